/*
 * Drives an interactive video sequence for a snow leopard tail panel, built from a
 * SnowLeopardTailEntity. A host inflates the panel with getTailView, calls animateViews to reveal
 * a follow button, and may call reset and onDestroy later. Releasing the follow button fades it
 * out and starts the video; Handler timers then pause playback three times to pop up fact circles,
 * and each tap on a circle resumes the video and schedules the next one. When the video completes,
 * a final fact and a replay button fade in. Replay fades everything out, resets the views and
 * brings the follow button back.
 */
package org.zenrenex.together.viewutils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.SnowLeopardTailEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.WWFVideoView;

/**
 * Helper class for snow leopard tail view
 * 
 */
public class SnowLeopardTailHelper implements OnClickListener, OnTouchListener, OnPreparedListener {

    /**
     * Milliseconds of playback before each pop-up: FIRST_DELAY counts from video start, and the
     * others count from the moment the previous circle is dismissed.
     */
    private static final int FIRST_DELAY = 3750;
    private static final int SECOND_DELAY = 3300;
    /**
     * Works out to 3200 ms, the wait before the third pop-up.
     */
    private int THIRD_DELAY = SECOND_DELAY - 100;

    /**
     * Base sizes in layout units; every use multiplies them by the screen width ratio before
     * converting to int.
     */
    private static final double ARROW_TOP_MARGIN = 32.0;
    private static final int POP_UP_CIRCLE_SIZE = 330;
    private static final int FACT_TEXT_LINE_SPACING = -12;
    private static final double FINAL_TEXT_LINE_SPACING = -12.5;
    private static final int REPLAY_BUTTON_PADDING = 20;
    private static final String SNOW_LEOPARD_TAIL_PATH = "/tail/";

    private Activity mActivity;

    private RelativeLayout mFollowBtnLayout;
    private RelativeLayout mPopupCircleLayout;

    private ReducedLineSpacingTextView mFactText;
    private ReducedLineSpacingTextView mFinalText;
    private WWFVideoView mVideoView;

    private ImageView mFollowCircleImg;
    private TextView mFollowText;
    private ImageView mArrowImg;
    private ImageView mFrameImg;
    private ImageView mReplayButton;

    private SoundPool mSoundPool;
    private int mClickSoundId;

    private SnowLeopardTailEntity mSnowLeopardTailEntity;

    private LocalImageLoader mImageLoader;

    private Handler mHandler;

    /**
     * Number of pop-up circles already shown in this run (0 to 3). It picks which fact is
     * displayed next and which delay follows a dismissal; resetViews sets it back to 0.
     */
    private int mCurrentPopUpCircle = 0;

    /**
     * True while a sequence is active. animateViews sets it, and reset clears it. The completion
     * listener only shows the final text while it is true.
     */
    private boolean mIsResetRequired = false;
    /**
     * Gates the pop-up timers. It becomes true when the follow button is released and false in
     * resetViews, so a timer that still fires after a reset shows nothing.
     */
    private boolean mShowPopup = false;

    /**
     * Loads the tap sound once. A pool limited to one stream means a new click cuts off any click
     * still playing.
     */
    public SnowLeopardTailHelper(Activity activity, SnowLeopardTailEntity entity) {
        mActivity = activity;
        mSnowLeopardTailEntity = entity;

        // Initialize sound pool to play sound
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
    }

    /**
     * Creates view with video and static text blocks
     */
    public View getTailView() {
        // Every hard-coded size below is scaled by this ratio. For example, a ratio of 1.5 turns
        // 57 into 85 px for the replay button.
        float scaleFactor = AppUtils.getScreenWidthRatio(mActivity);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tailView = inflater.inflate(R.layout.snow_leopard_tail_view, null, false);

        mImageLoader = new LocalImageLoader(mActivity);

        // Reference child views
        mFactText = (ReducedLineSpacingTextView) tailView.findViewById(R.id.txt_fact);
        mFinalText = (ReducedLineSpacingTextView) tailView.findViewById(R.id.txt_final);
        mFollowBtnLayout = (RelativeLayout) tailView.findViewById(R.id.layout_follw_btn);
        mPopupCircleLayout = (RelativeLayout) tailView.findViewById(R.id.layout_pop_up_circle);
        mArrowImg = (ImageView) tailView.findViewById(R.id.img_arrow);
        mFrameImg = (ImageView) tailView.findViewById(R.id.img_frame);
        mReplayButton = (ImageView) tailView.findViewById(R.id.img_replay);

        mReplayButton.getLayoutParams().width = (int) (57 * scaleFactor);
        mReplayButton.getLayoutParams().height = (int) (57 * scaleFactor);

        // The follow button stays hidden until animateViews or the replay path runs
        // zoomInFollowBtn.
        mFollowBtnLayout.setVisibility(View.GONE);
        mFollowCircleImg = (ImageView) tailView.findViewById(R.id.img_circle);
        // The static first frame covers the empty video view until playback is prepared. Its path
        // is "/animals/" + portrait key + "/tail/" + frame name.
        String viewpath = "/animals/" + mSnowLeopardTailEntity.getPortraitKey() + SNOW_LEOPARD_TAIL_PATH
                + mSnowLeopardTailEntity.getFirstFramePath();

        mImageLoader.displayImage(mActivity, viewpath, mFrameImg);

        mHandler = new Handler();

        // Order matters: setListeners attaches a completion listener to mVideoView, so the video
        // view must be looked up first.
        initializeVideoView(tailView);
        setFont(tailView);
        setSpacing(tailView);
        setListeners(tailView);

        return tailView;
    }

    private void initializeVideoView(View tailView) {
        mVideoView = (WWFVideoView) tailView.findViewById(R.id.video_tail);
        mVideoView.setOnPreparedListener(this);
    }

    /**
     * Sets font to views
     */
    private void setFont(View tailView) {
        float scaleFactor = AppUtils.getScreenWidthRatio(mActivity);

        mFollowText = (TextView) tailView.findViewById(R.id.txt_follow);
        AppUtils.setFont(mActivity, mFollowText, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(mActivity, mFinalText, "fonts/wwf.ttf");
        AppUtils.setFont(mActivity, mFactText, "fonts/wwf.ttf");
        // A negative extra spacing pulls lines together. With a ratio of 1.5, the fact text gets
        // -18 and the final text -18.75 px.
        mFactText.setLineSpacing(FACT_TEXT_LINE_SPACING * scaleFactor, 1);
        mFinalText.setLineSpacing((float) (FINAL_TEXT_LINE_SPACING * scaleFactor), 1);

        // The bottom padding keeps the final text clear of the replay button.
        mFinalText.setPadding(0, 0, 0, (int) (REPLAY_BUTTON_PADDING * scaleFactor));
    }

    /**
     * Sets view dimensions and margins
     */
    private void setSpacing(View tailView) {
        float scaleFactor = AppUtils.getScreenWidthRatio(mActivity);

        RelativeLayout followBtn = (RelativeLayout) tailView.findViewById(R.id.layout_follw_btn);
        // The follow button is square, e.g. 191 × 1.5 = 286 px per side.
        followBtn.getLayoutParams().width = (int) (191 * scaleFactor);
        followBtn.getLayoutParams().height = (int) (191 * scaleFactor);

        RelativeLayout popupCircle = (RelativeLayout) tailView.findViewById(R.id.layout_pop_up_circle);
        popupCircle.getLayoutParams().width = (int) (POP_UP_CIRCLE_SIZE * scaleFactor);
        popupCircle.getLayoutParams().height = (int) (POP_UP_CIRCLE_SIZE * scaleFactor);

        // Sets a bottom margin on the fact text only. The other margins are forced to 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFactText.getLayoutParams();
        lp.setMargins(0, 0, 0, (int) (ARROW_TOP_MARGIN * scaleFactor));

    }

    /**
     * Sets listeners to various views
     */
    private void setListeners(View leopardTailPanel) {
        // The follow button uses a touch listener rather than a click listener so that onTouch can
        // show a pressed state. The same listener is removed after the first release and
        // re-attached in showFinalText and reset.
        mFollowBtnLayout.setOnTouchListener(this);
        mPopupCircleLayout.setOnClickListener(this);
        mReplayButton.setOnClickListener(this);
        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is ignored once reset has cleared mIsResetRequired, so a video
                // finishing after a reset does not bring the final text back.
                if (mIsResetRequired) {
                    showFinalText();
                }
            }
        });
    }

    /**
     * Action listener for follow button
     * 
     */
    private void onClickFollowBtn() {
        // Arms the pop-up timers before the video is even loaded, because the first timer is only
        // posted from onPrepared.
        mShowPopup = true;
        mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFollowBtnLayout.setVisibility(View.GONE);
                // The video is only loaded after the fade finishes, so the button is fully gone
                // when playback begins.
                startVideo();
            }
        });
        mFollowBtnLayout.startAnimation(alphaAnimation);
    }

    /**
     * Action listener for popup circles, caters to hiding popup, restarting the video and scheduling the next pop up
     * 
     */
    private void onClickPopUpCircle() {
        mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The circle is hidden at the end of its fade-out, and then the paused video is
                // resumed.
                hidePopUpCircle();
                if (mVideoView != null) {
                    mVideoView.start();
                }
                // The counter was already incremented by showPopUpCircle. After fact 0 it is 1, so
                // SECOND_DELAY follows; after fact 1 it is 2, so THIRD_DELAY follows. After fact 2
                // it is 3 and no further timer is posted, so the video runs to completion.
                if (mCurrentPopUpCircle == 1) {
                    startTimer(SECOND_DELAY);
                } else if (mCurrentPopUpCircle == 2) {
                    startTimer(THIRD_DELAY);
                }
            }
        });
        mPopupCircleLayout.startAnimation(alphaAnimation);
    }

    /**
     * Hide whole popup circles layout
     * 
     */
    private void hidePopUpCircle() {
        mPopupCircleLayout.clearAnimation();
        mPopupCircleLayout.setVisibility(View.GONE);
        mFactText.clearAnimation();
        mFactText.setVisibility(View.GONE);
        if (mArrowImg != null) {
            mArrowImg.clearAnimation();
            mArrowImg.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the video path for the tail and starts it
     * 
     */
    private void startVideo() {

        // The video is read from app storage at FileUtility's root + "/animals/" + portrait key +
        // "/tail/" + video name.
        String videoPath = FileUtility.getFilePath(mActivity) + "/animals/"
                + mSnowLeopardTailEntity.getPortraitKey() + SNOW_LEOPARD_TAIL_PATH + mSnowLeopardTailEntity.getVideoPath();
        try {
            if (mVideoView != null) {
                // resetViews leaves the video view at alpha 0, so it is made opaque again before
                // each new playback.
                mVideoView.setAlpha(1.0f);
                // Playback does not start here. It starts in onPrepared, the prepared listener
                // registered in initializeVideoView, which also posts the first pop-up timer.
                mVideoView.setVideoPath(videoPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to schedule popup circles.
     * 
     * @param duration
     *            Duration after which the popup will be scheduled.
     */
    private void startTimer(int duration) {
        // Timers are posted on mHandler, so resetViews can cancel every pending pop-up at once
        // with removeCallbacksAndMessages.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // When the timer fires, the video is paused first and then the circle is
                    // shown. An IllegalStateException from the player is printed and swallowed,
                    // which skips the pop-up.
                    if (mShowPopup) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        showPopUpCircle();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, duration);
    }

    /**
     * Shows the final text and replay button with an alpha animation
     */
    private void showFinalText() {
        // The final text is the fourth fact, so the facts list must hold at least four entries.
        // Otherwise List.get throws.
        mFinalText.setText(mSnowLeopardTailEntity.getFacts().get(3));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        mFinalText.startAnimation(alphaAnimation);
        mFinalText.setVisibility(View.VISIBLE);
        // A single animation instance fades in both the text and the replay button, so they appear
        // in step.
        mReplayButton.startAnimation(alphaAnimation);
        mReplayButton.setVisibility(View.VISIBLE);
        // Re-enables the follow button's touch handling, which onTouch removed after the first
        // release.
        mFollowBtnLayout.setOnTouchListener(this);
    }

    /**
     * Hides the video and all its children after an alpha animation
     */
    private void hideVideoView() {
        // One animation instance is shared by up to three views. The reset and frame fade-in run
        // from its end callback.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // resetViews hides and clears the views; fadeInFrameImg then restores the first
                // frame and, when it finishes, shows the follow button again.
                resetViews();
                fadeInFrameImg();
            }
        });

        if (mVideoView != null) {
            mVideoView.startAnimation(alphaAnimation);
        }
        mFinalText.startAnimation(alphaAnimation);
        mReplayButton.startAnimation(alphaAnimation);

    }

    /**
     * Host-facing reset. It only acts when a sequence was started by animateViews, and it leaves
     * the frame image visible but does not show the follow button. Calling animateViews again is
     * what brings the button back.
     */
    public void reset() {
        if (mIsResetRequired) {
            mIsResetRequired = false;
            resetViews();
            mFollowBtnLayout.setOnTouchListener(this);
            if (mFrameImg != null) {
                mFrameImg.clearAnimation();
                mFrameImg.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Scales in the follow button and its label text with an alpha animation
     */
    private void zoomInFollowBtn() {
        // The circle fades in and grows from 70% to full size over 500 ms, while the label only
        // fades in. Both animator groups start together.
        ObjectAnimator alphaAnimCircle = ObjectAnimator.ofFloat(mFollowCircleImg, "alpha", 0f, 1f);
        alphaAnimCircle.setDuration(500);

        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mFollowCircleImg, "scaleX", 0.7f, 1f);
        scaleAnimX.setDuration(500);

        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mFollowCircleImg, "scaleY", 0.7f, 1f);
        scaleAnimY.setDuration(500);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(alphaAnimCircle, scaleAnimX, scaleAnimY);

        ObjectAnimator buttonAlphaAnim = ObjectAnimator.ofFloat(mFollowText, "alpha", 0f, 1f);
        buttonAlphaAnim.setDuration(500);

        // The follow button must be made visible before the animators run, because it may be GONE
        // after resetViews.
        mFollowBtnLayout.setVisibility(View.VISIBLE);
        scaleSet.start();
        buttonAlphaAnim.start();
    }

    /**
     * Starts the sequence at most once until reset clears the flag, so repeated calls do not
     * replay the button animation.
     */
    public void animateViews() {
        if (!mIsResetRequired) {
            mIsResetRequired = true;
            zoomInFollowBtn();
        }
    }

    /**
     * Resets all views to their initial states
     */
    private void resetViews() {
        // All steps share one try block, so an exception in any step prints its stack trace and
        // skips the steps after it.
        try {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mVideoView.stopPlayback();
            mVideoView.setAlpha(0.0f);
            mShowPopup = false;
            // Cancels every pending pop-up timer. The frame-hiding runnable from onPrepared uses a
            // separate Handler and is not affected.
            mHandler.removeCallbacksAndMessages(null);
            mFinalText.setVisibility(View.GONE);
            mFactText.clearAnimation();
            mFactText.setVisibility(View.GONE);
            mArrowImg.clearAnimation();
            mArrowImg.setVisibility(View.GONE);
            mPopupCircleLayout.clearAnimation();
            mPopupCircleLayout.setVisibility(View.GONE);
            mFollowBtnLayout.clearAnimation();
            mFollowBtnLayout.setVisibility(View.GONE);
            mReplayButton.setVisibility(View.GONE);
            // Restarts the fact sequence at the first fact for the next run.
            mCurrentPopUpCircle = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does an alpha animation on frame image
     * 
     */
    private void fadeInFrameImg() {
        // The frame image reappears over the stopped video. The follow button is animated in only
        // after this 500 ms fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zoomInFollowBtn();
            }
        });
        if (mFrameImg != null) {
            mFrameImg.startAnimation(alphaAnimation);
            mFrameImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pops up fun facts on the screen in the order of their presence in the facts list.
     */
    private void showPopUpCircle() {

        // Indexes 0–2 map to the first three facts. Any other count shows empty text, and the
        // final fact at index 3 is shown only by showFinalText.
        if (mCurrentPopUpCircle == 0) {
            mFactText.setText(mSnowLeopardTailEntity.getFacts().get(0));
        } else if (mCurrentPopUpCircle == 1) {
            mFactText.setText(mSnowLeopardTailEntity.getFacts().get(1));
        } else if (mCurrentPopUpCircle == 2) {
            mFactText.setText(mSnowLeopardTailEntity.getFacts().get(2));
        } else {
            mFactText.setText("");
        }
        // The circle grows from zero to full size around its own centre. The fact text and arrow
        // fade in only after the growth ends.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(500);
        final AlphaAnimation alpahAnimation = new AlphaAnimation(0.0f, 1.0f);
        alpahAnimation.setDuration(300);
        scaleAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFactText.setVisibility(View.VISIBLE);
                // The text and arrow share one fade, so they appear together.
                mFactText.startAnimation(alpahAnimation);
                if (mArrowImg != null) {
                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowImg.startAnimation(alpahAnimation);
                }
            }
        });
        mPopupCircleLayout.startAnimation(scaleAnim);
        mPopupCircleLayout.setVisibility(View.VISIBLE);
        // The counter is incremented after scheduling, so it now holds how many circles have been
        // shown. onClickPopUpCircle relies on this value.
        mCurrentPopUpCircle++;
    }

    @Override
    public void onClick(View v) {
        // The pop-up layout and the replay image are the only views given this click listener.
        // Replay plays the tap sound and then runs the fade-out and reset path.
        switch (v.getId()) {
        case R.id.layout_pop_up_circle:
            onClickPopUpCircle();
            break;
        case R.id.img_replay:
            mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
            hideVideoView();
            break;
        }
    }

    /**
     * Releases the sound pool and video, then drops view and activity references. The helper must
     * not be used after this call.
     */
    public void onDestroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }

        mActivity = null;
        mVideoView = null;
        mFollowCircleImg = null;
        mArrowImg = null;
        mFrameImg = null;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback and the first pop-up timer together, so FIRST_DELAY is measured from the
        // moment playback starts.
        mVideoView.start();
        startTimer(FIRST_DELAY);
        // Remove the frame image after a 500ms delay, once the video is showing
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mFrameImg != null) {
                    mFrameImg.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN shows the pressed icon and grey text. UP and CANCEL both restore the normal look
        // and start the video, so a cancelled press also counts as a tap.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mFollowCircleImg.setImageResource(R.drawable.interactive_icon_black_pressed);
            mFollowText.setTextColor(Color.GRAY);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mFollowCircleImg.setImageResource(R.drawable.facetime_circle_black);
            mFollowText.setTextColor(Color.BLACK);
            // Detaching the listener stops a second tap from starting the video again while the
            // sequence runs.
            mFollowBtnLayout.setOnTouchListener(null);
            onClickFollowBtn();
            break;
        }
        // Returning false leaves the event unconsumed, so other handling of the touch can still
        // run.
        return false;
    }

}
