/*
 * Plays one app-wide music track through a single shared static MediaPlayer and fades its volume
 * up or down with CountDownTimers. Each track gets a volume ceiling in mMaxVolume, and
 * mCurrentVolume holds the last volume applied so a fade-out can be skipped when the track is
 * already silent. startAudio and fadeInAudio create the player, switchAudio and changeAudio
 * replace it, and stopAndreleaseAudio and releaseAudio dispose of it. checkForAudioPause and
 * checkForAudioResume read app and screen state from AppUtils and fade out or back in, unless the
 * mute flag is set.
 */
package org.zenrenex.together.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import org.zenrenex.together.R;

public class AudioUtils {

    /**
     * Player shared by every method here; each create call overwrites it, and the two release
     * methods set it to null.
     */
    public static MediaPlayer smAudioPlayer;

    /**
     * A fade runs 1500 ms with a tick every 15 ms, so about 100 volume steps per fade.
     */
    private static final long FADE_DURATION = 1500;
    private static final long INTERVAL = 15;

    private static final float MINIMUM_VOLUME = 0f;
    /**
     * Volume ceilings: 0.4 for most tracks, 0.8 for the tracks matched by the resource checks
     * below.
     */
    private static final float MAXIMUM_VOLOUME_PANEL = 0.4f ;
    private static final float MAXIMUM_VOLOUME_PORTRAIT = 0.8f;

    public static boolean smbIsOtherAudioPlaying;
    /**
     * While true, checkForAudioPause and checkForAudioResume do nothing; both release methods
     * reset it to false.
     */
    public static boolean smbIsAudioMute;
    /**
     * Set by checkForAudioPause and read by checkForAudioResume to decide whether a fade-in is
     * owed; cleared after resuming or on release.
     */
    public static boolean smbIsAppInBackground;
    public static boolean smbIsScreenOff;

    /**
     * Ceiling for the current track, reassigned on every create or change; all fade formulas scale
     * by it.
     */
    private static float mMaxVolume ;
    /**
     * Last volume pushed to the player; pauseAudio compares it with 0 to avoid fading an already
     * silent track.
     */
    private static float mCurrentVolume;

    /**
     * Plays the track straight away at its full ceiling, with no fade.
     */
    public static void startAudio(Context appContext, int resId, boolean looping) {
        try {
            // Both the main loop and the intro get the 0.8 ceiling; any other resource gets 0.4.
            if(resId == R.raw.wwf_main_loop || resId == R.raw.wwf_intro) {
                mMaxVolume = MAXIMUM_VOLOUME_PORTRAIT;
            }  else {
                mMaxVolume = MAXIMUM_VOLOUME_PANEL;
            }
            // The application context keeps the static player from holding a reference to the
            // calling activity.
            smAudioPlayer = MediaPlayer.create(appContext.getApplicationContext(), resId);
            smAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if(smAudioPlayer != null) {
                smAudioPlayer.setLooping(looping);
                smAudioPlayer.start();
                smAudioPlayer.setVolume(mMaxVolume, mMaxVolume);
                mCurrentVolume = mMaxVolume;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as startAudio, but playback starts at volume 0 and resumeAudio fades it up to the
     * ceiling.
     */
    public static void fadeInAudio(Context appContext, int resId, boolean looping) {
        try {

            if(resId == R.raw.wwf_main_loop || resId == R.raw.wwf_intro) {
                mMaxVolume = MAXIMUM_VOLOUME_PORTRAIT;
            }  else {
                mMaxVolume = MAXIMUM_VOLOUME_PANEL;
            }

            smAudioPlayer = MediaPlayer.create(appContext.getApplicationContext(), resId);
            smAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if(smAudioPlayer != null) {
                smAudioPlayer.setLooping(looping);
                // Muting before start() keeps the first frames from playing at full volume before
                // the fade begins.
                smAudioPlayer.setVolume(0,0);
                mCurrentVolume = 0;
                smAudioPlayer.start();
                resumeAudio();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Only changes volume: it fades a player that is already playing from 0 up to mMaxVolume over
     * 1.5 s and does not start or unpause it.
     */
    public static void resumeAudio() {
        try {
            if (smAudioPlayer != null) {
                    smAudioPlayer.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
                    mCurrentVolume = MINIMUM_VOLUME;
                    new CountDownTimer(FADE_DURATION, INTERVAL) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Fraction of the fade elapsed, 0 to 1; e.g. 750 ms left gives 0.5, so
                            // with a 0.8 ceiling the volume is 0.4.
                            float time = (FADE_DURATION - millisUntilFinished) / (float) FADE_DURATION;
                            try {
                                float volume = time * mMaxVolume;
                                smAudioPlayer.setVolume(volume, volume);
                                mCurrentVolume = volume;
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                // Ticks may stop short of the last step, so the exact ceiling is
                                // set once the timer ends.
                                smAudioPlayer.setVolume(mMaxVolume, mMaxVolume);
                                mCurrentVolume = mMaxVolume;
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                        }
                    }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades to silence rather than pausing the player, so the track keeps running muted and
     * resumeAudio can bring it back.
     */
    public static void pauseAudio() {
        try {
            // Skips the fade when the volume is already 0, e.g. on a second pause while already
            // silent.
            if(mCurrentVolume != MINIMUM_VOLUME) {
                if (smAudioPlayer != null) {
                    // Jumps to the ceiling first so the fade-out always starts from full volume,
                    // whatever the current level.
                    smAudioPlayer.setVolume(mMaxVolume, mMaxVolume);
                    mCurrentVolume = mMaxVolume;
                    new CountDownTimer(FADE_DURATION, INTERVAL) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                float time = (FADE_DURATION - millisUntilFinished) / (float) FADE_DURATION;
                                // Linear fade-down; with a 0.4 ceiling and 1200 ms left, time is
                                // 0.2 and volume is 0.4 - 0.08 = 0.32.
                                float volume = mMaxVolume - (time * mMaxVolume);
                                smAudioPlayer.setVolume(volume, volume);
                                mCurrentVolume = volume;
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                smAudioPlayer.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
                                mCurrentVolume = MINIMUM_VOLUME;
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the current player and starts the new track at volume 0 with no fade; it
     * stays silent until resumeAudio or another fade raises it.
     */
    public static void switchAudio(Context appContext, int resId, boolean looping) {
        try {
            // Here only the main loop gets the 0.8 ceiling; every other resource, the intro
            // included, gets 0.4.
            if(resId == R.raw.wwf_main_loop) {
                mMaxVolume = MAXIMUM_VOLOUME_PORTRAIT;
            }  else {
                mMaxVolume = MAXIMUM_VOLOUME_PANEL;
            }
            // Acts only when a player already exists; with none, nothing is created.
            if(smAudioPlayer != null) {
                smAudioPlayer.stop();
                smAudioPlayer.release();
                smAudioPlayer = MediaPlayer.create(appContext.getApplicationContext(), resId);
                smAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (smAudioPlayer != null) {
                    smAudioPlayer.setLooping(looping);
                    smAudioPlayer.setVolume(0, 0);
                    mCurrentVolume = 0;
                    smAudioPlayer.start();
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Fades the current track out over 1.5 s, then on finish swaps in the new track and fades it
     * in with resumeAudio, about 3 s in all.
     */
    public static void changeAudio(final Context appContext, final int resId, final boolean looping) {
        try {
            if (smAudioPlayer != null) {
                new CountDownTimer(FADE_DURATION, INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            float time = (FADE_DURATION - millisUntilFinished) / (float) FADE_DURATION;
                            // Fades from the old ceiling, since mMaxVolume is not changed until
                            // onFinish.
                            float volume = mMaxVolume - (time * mMaxVolume);
                            smAudioPlayer.setVolume(volume, volume);
                            mCurrentVolume = volume;
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            // The new ceiling is chosen only after the fade-out so the outgoing
                            // track fades from its own level; only the main loop gets 0.8 here.
                            if(resId == R.raw.wwf_main_loop) {
                                mMaxVolume = MAXIMUM_VOLOUME_PORTRAIT;
                            }  else {
                                mMaxVolume = MAXIMUM_VOLOUME_PANEL;
                            }
                            smAudioPlayer.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
                            mCurrentVolume = MINIMUM_VOLUME;
                            smAudioPlayer.stop();
                            smAudioPlayer.release();
                            smAudioPlayer = MediaPlayer.create(appContext.getApplicationContext(), resId);
                            smAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            if (smAudioPlayer != null) {
                                smAudioPlayer.setLooping(looping);
                                smAudioPlayer.start();
                                // The new player starts at whatever volume it was created with,
                                // and resumeAudio then sets it to 0 and fades it up.
                                resumeAudio();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the track out over 1.5 s, then stops and releases it and clears the shared state.
     */
    public static void stopAndreleaseAudio() {
        try {
            if(smAudioPlayer != null) {
                // The timer works on this captured player, so it stops the one that was playing
                // even if smAudioPlayer is replaced during the fade.
                final MediaPlayer player = smAudioPlayer;
                new CountDownTimer(FADE_DURATION, INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            float time = (FADE_DURATION - millisUntilFinished) / (float) FADE_DURATION;
                            float volume = mMaxVolume - (time * mMaxVolume);
                            player.setVolume(volume, volume);
                            mCurrentVolume = volume;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            player.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
                            player.stop();
                            player.release();
                            // Shared state is reset only if no newer player was created meanwhile;
                            // otherwise the new track and its flags are left alone.
                            if (smAudioPlayer == player) {
                                mCurrentVolume = MINIMUM_VOLUME;
                                smAudioPlayer = null;
                                smbIsAudioMute = false;
                                smbIsAppInBackground = false;
                                smbIsScreenOff = false;
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Immediate stop and release with no fade; with no player the resulting exception is caught
     * and printed.
     */
    public static void releaseAudio (){
        try {
            smAudioPlayer.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
            mCurrentVolume = MINIMUM_VOLUME;
            smAudioPlayer.stop();
            smAudioPlayer.release();
            smAudioPlayer = null;
            smbIsAudioMute = false;
            smbIsAppInBackground = false;
            smbIsScreenOff = false;
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Records background and screen-off state for checkForAudioResume, then fades out if either
     * holds and audio is not muted.
     */
    public static void checkForAudioPause(Context context) {
        smbIsAppInBackground = AppUtils.isApplicationSentToBackground(context);
        smbIsScreenOff = AppUtils.isScreenOff(context);

        if(!smbIsAudioMute) {
            if (smbIsAppInBackground || smbIsScreenOff) {
                  pauseAudio();
            }
        }
    }

    public static void checkForAudioResume(final Context context) {
        boolean bIsScreenLocked = AppUtils.isScreenLocked(context);
        // Waits while the lock screen shows, so music returns only once the user is actually back
        // in the app.
        if(!bIsScreenLocked){
            if(!smbIsAudioMute) {
                if (smbIsAppInBackground || smbIsScreenOff) {
                    resumeAudio();
                        // Clearing both flags means a repeat call does nothing until
                        // checkForAudioPause records a new background or screen-off state.
                        smbIsAppInBackground = false;
                        smbIsScreenOff = false;
                }
            }
        }
    }

    public static void setOtherAudioPlaying(boolean b) {
        smbIsOtherAudioPlaying = b;
    }
}
