/*
 * Drives a microphone-controlled dolphin scene: a 100 ms handler loop samples a SoundMeter, and
 * loud samples gradually uncover a looping video by fading an overlay, revealing eight concentric
 * circles and raising the video volume. Sustained quiet after the first reveal steps the circles
 * back down, and revealing all eight stops the sensor and shows a text fact for the current clip.
 * setUpNextRound resets counters and views, reloads the video and optionally restarts listening;
 * the replay button, resetViews and onResume all use it. getDolphinInteractiveView must run before
 * initialize, because the circle list, overlay and video view are only bound there.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.DolphinNoiseEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.utils.SoundMeter;
import org.zenrenex.together.widget.WWFTextView;
import org.zenrenex.together.widget.WWFVideoView;

public class DolphinInteractiveWithMic {
    private DolphinNoiseEntity mDolphinNoiseEntity;
    private LocalImageLoader mImageLoader;
    private Activity mActivity; 
    private WWFVideoView mVideoView;
    private ImageView mOverlay;
    private ArrayList<ImageView> mCircleImagesViews;
    private RelativeLayout mCircleLayout;
    private LinearLayout mMakeNoiseTextLayout;
    private WWFTextView mDescriptionText;
    protected MediaPlayer mMediaPlayer;
    private ImageView mReplay;
   

    /**
     * Index of the clip and fact message in use; the replay button cycles it 0, 1, 2, 0, so the
     * entity's video path and message arrays are read only at those indices.
     */
    private int mCurrentVideoIndex;
    private float mWidthRatio;
    /**
     * Overlay opacity tracked by hand, because a fill-after AlphaAnimation does not change the
     * view's alpha property; it drops 0.125 per revealed circle and rises 0.125 per hidden one.
     */
    private float mAlpha;
    
    private boolean mKeepListening;
    /**
     * True at the start of each round; the first loud sample of a round starts the video and
     * resets mAlpha to 1.0.
     */
    private boolean mFirstRun;
    /**
     * Set once three quiet samples arrive with no loud one between them; circles can only be
     * hidden after that.
     */
    private boolean mLongSilence;
    
    private final long POLL_INTERVAL = 100;
   
    private long FADEOUT_DURATION=500;
    private final long FADEIN_DURATION=500;
    
    
    /**
     * Index of the next circle to reveal, which equals the number shown (0 to 8); it also sets the
     * video volume.
     */
    private int mNextCircle;
    
    /**
     * A sampled amplitude above this counts as loud; at or below it counts as quiet.
     */
    private final double NOISE_LIMIT = 1.75;
    /**
     * Four loud samples reveal one circle, so at a 100 ms poll each circle needs at least 400 ms
     * of sound; the samples need not be consecutive, because quiet samples clear mUpCount only
     * when a long silence begins.
     */
    private final int UP_COUNT_LIMIT = 4;
    private final int DOWN_COUNT_LIMIT = 3;
    private final int LONG_SILENCE_LIMIT=3;

    /**
     * Eight steps of 0.125 take the overlay from 1.0 to exactly 0.0, matching the eight circles,
     * so the mAlpha<=0 check fires on the eighth reveal.
     */
    private final float ALHA_UNIT=0.125f;
    /**
     * Volume is 0.075 times the circles shown, so 0.6 with all eight shown, until showFacts sets
     * full volume.
     */
    private final float VOLUME_UNIT=0.075f;
    
    /**
     * Codes for setUpNextRound; only CONTINUE restarts listening once the round's animations end.
     */
    private final int SETUP_NEXT_ROUND_AND_CONTINUE=0;
    private final int SETUP_NEXT_ROUND_AND_STOP=1; 
    
    private int mUpCount;
    private int mDownCount;
    private int mSilenceCount;
    
    private Runnable mListen;
    private Handler mHandler = new Handler();
    private SoundMeter mSensor;
    
    /**
     * True from startListning until resetViews; onPause and onResume use it so that a scene paused
     * while running restarts.
     */
    private boolean mIsrunning;
    
    private boolean mFadingOut;
    private RelativeLayout mFinalTextLayout;
    /**
     * Set by the first reveal of a round; until then quiet samples are ignored.
     */
    private boolean mListenForStageDown;
    
    /**
     * Only prepares state and the poll runnable; no views are bound and nothing runs until
     * getDolphinInteractiveView and initialize are called.
     */
    public DolphinInteractiveWithMic(Activity activity, DolphinNoiseEntity dolphinNoiseEntity) {
       mAlpha=1.0f;
       mKeepListening = true;
       mFirstRun = true;
       mLongSilence=false;
       mNextCircle=0;
        mActivity = activity;
        mDolphinNoiseEntity = dolphinNoiseEntity;
        mSensor=new SoundMeter();
        mImageLoader = new LocalImageLoader(mActivity);
        mCurrentVideoIndex = 0;
        mWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
        // Polls once per POLL_INTERVAL and reschedules itself only while mKeepListening is true;
        // clearing it or removeCallbacks ends the loop.
        mListen = new Runnable() {
            @Override
            public void run() {
                double amp = mSensor.getAmplitude();
               
                if(mKeepListening)
                    updateDisplay(amp);
                if(mKeepListening)
                    mHandler.postDelayed(this, POLL_INTERVAL);
            }
        };
    }
    
    /**
     * Inflates the layout, binds every view into fields and scales sizes by the screen-width
     * ratio; it must be called once before initialize or any other method that touches views.
     */
    public View getDolphinInteractiveView() {
      
        View view = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dolphin_interactive_layout, null,false);
        
        //set up for replay
        mReplay=(ImageView) view.findViewById(R.id.dolphin_flex_replay);
        
        //set up for circle layout
        mCircleLayout = (RelativeLayout) view.findViewById(R.id.dolphin_noise_circle_layout);
        
        //set up for description layout
        mDescriptionText = (WWFTextView) view.findViewById(R.id.dolphin_flex_desc);
        
        //set up for the make noise text layout
        mMakeNoiseTextLayout = (LinearLayout) view.findViewById(R.id.dolphin_flex_bite_layout);
        WWFTextView makeSoneNoiceText=(WWFTextView) view.findViewById(R.id.dolphin_flex_bite_text);
        AppUtils.setFont(mActivity, makeSoneNoiceText, "fonts/wwf.ttf");
        
        ImageView underline=(ImageView) view.findViewById(R.id.dolphin_flex_undeline);
        LinearLayout.LayoutParams lParams=(LinearLayout.LayoutParams) underline.getLayoutParams();
        // The existing LayoutParams are edited in place; the view has not been laid out yet, so
        // the changes apply at first layout. For example, a ratio of 1.5 gives a 15 px margin.
        lParams.topMargin=(int) (10*mWidthRatio);
        
        
        AppUtils.setFont(mActivity, mDescriptionText, "fonts/wwf.ttf");
        mDescriptionText.setLineSpacing(-23 * mWidthRatio, 1.0f);
        mDescriptionText.setCustomLetterSpacing(-1.0f* mWidthRatio);
        
        //set for the final text
        mFinalTextLayout=(RelativeLayout) view.findViewById(R.id.dolphin_noise_final_fact_layout);
        
        //set up for overlay
        mOverlay = (ImageView) view.findViewById(R.id.dolphin_flex_overlay_for_video);
        mImageLoader.displayImage(mActivity, "/animals/dolphin/panel_00.jpg", mOverlay);
        // Makes the overlay fill its parent so it covers the whole video.
        RelativeLayout.LayoutParams rParams=(RelativeLayout.LayoutParams) mOverlay.getLayoutParams();
        rParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
        rParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;


        //set up video 
        mVideoView = (WWFVideoView) view.findViewById(R.id.dolphin_flex_video_player);
        setUpCircleImages(view);
        // Replay button is a square of 57 times the ratio.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReplay.getLayoutParams();
        params.height = (int)( 57*mWidthRatio);
        params.width = (int)(57*mWidthRatio);
        // Each tap advances to the next clip and starts a fresh round that restarts listening.
        mReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentVideoIndex = ++mCurrentVideoIndex;
                if (mCurrentVideoIndex > 2) {
                    mCurrentVideoIndex = 0;
                    Log.d("noise", "aaa Video updated to 0 from 2");
                    
                }
                setUpNextRound(SETUP_NEXT_ROUND_AND_CONTINUE);

                
            }
        });
        
        
        return view;
    }
    
    /**
     * Removes any pending poll before posting, so repeated calls never run two loops at once.
     */
    private void startListning() {
        mIsrunning=true;
        mKeepListening=true;
        mSensor.start();
        Log.d("noise", "aaa stsrt listneng:sensor started");
        mHandler.removeCallbacks(mListen);
        mHandler.postDelayed(mListen, POLL_INTERVAL);
    }
   
    // Loud samples reveal circles one by one; sustained silence hides them again
    private void updateDisplay(double signalEMA) {
        
        Log.d("noise","aaa noice:"+signalEMA);
        if(signalEMA>NOISE_LIMIT){
            mDownCount=0;
            if(mFadingOut){
            }
        // mAlpha is reset here rather than in setUpNextRound, so a new round starts fully covered
        // on its first loud sample.
        if(mFirstRun){
            mFirstRun=false;
            mAlpha=1.0f;
            mVideoView.start();
            Log.d("noise", "aaa alpha unit:"+Float.toString(ALHA_UNIT));
            Log.d("noise", "aaa first run");
        }
        // A loud sample also clears all silence state, so a new silence phase must build up from
        // zero.
        mUpCount++;
        mLongSilence=false;
        mSilenceCount=0;
        mDownCount=0;
        
            // Every fourth counted loud sample reveals a circle, so 32 loud samples reveal all
            // eight.
            if(mUpCount==UP_COUNT_LIMIT){
                mUpCount=0;
                Log.d("noise", "aaa fadin a circle");
                animateStageUp();
                if(!mListenForStageDown)
                    mListenForStageDown=true;

                // After the eighth reveal, clearing mKeepListening also stops the runnable from
                // rescheduling itself.
                if(mAlpha<=0){
                    mListenForStageDown=false;
                    mKeepListening=false;
                    mHandler.removeCallbacks(mListen);
                    mSensor.stop();
                    Log.d("noise", "aaa sensor stoped");
                    showFacts();
                }
            }
        }else{
            // Quiet samples count only after at least one circle has been revealed this round.
            if(mListenForStageDown){
                mSilenceCount++;
                mDownCount++;
                // The third quiet sample marks a long silence and zeroes the counters, which also
                // discards progress toward the next circle. mSilenceCount keeps rising, so this
                // branch fires once until a loud sample resets it.
                if(mSilenceCount==LONG_SILENCE_LIMIT&& !mLongSilence){
                        Log.d("noise", "aaa long silence");
                        mLongSilence=true;
                        
                        mDownCount=0;
                        mUpCount=0;
                        mFadingOut=true;
                }else if(mLongSilence&&mDownCount==DOWN_COUNT_LIMIT && mNextCircle>0){
                    if(mAlpha<1.0f){
                            Log.d("noise", "aaa stage down");
                            animateStageDown();
                            mDownCount=0;
                    } 
                }                
            }
        }
    }

    /**
     * Pre-decrementing mNextCircle hides the most recently revealed circle, then sets the volume
     * to match the remaining count, for example 0.075 with one circle left.
     */
    private void animateStageDown() {
        
        AlphaAnimation anim=new AlphaAnimation(mAlpha, mAlpha+ALHA_UNIT);
        mAlpha+=ALHA_UNIT;
        Log.d("Level", "aaa alpha--:"+Float.toString(mAlpha));
        anim.setFillAfter(true);
        anim.setDuration(300);
        mOverlay.startAnimation(anim);
        
        fadeOut(mCircleImagesViews.get(--mNextCircle));
        mMediaPlayer.setVolume(VOLUME_UNIT*mNextCircle, VOLUME_UNIT*mNextCircle);
    }

    /**
     * Post-incrementing reveals the circle at the current index and then sets the volume from the
     * new count; the first reveal shows circle 0 at volume 0.075. The null check is there because
     * the player exists only after the video is prepared.
     */
    private void animateStageUp() {
        AlphaAnimation anim=new AlphaAnimation(mAlpha, mAlpha-ALHA_UNIT);
        mAlpha-=ALHA_UNIT;
        
        anim.setFillAfter(true);
        anim.setDuration(500);
        
        fadeIn(mCircleImagesViews.get(mNextCircle++));
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(VOLUME_UNIT*mNextCircle, VOLUME_UNIT*mNextCircle);
        }
        mOverlay.startAnimation(anim);
    }

    private void showFacts() {
        Log.d("noise", "aaa next roud");
        // Uses the fact message for the current clip index.
        mDescriptionText.setText(mDolphinNoiseEntity.getMessages()[mCurrentVideoIndex]);
        
        
        mCircleLayout
        .animate()
        .alpha(0.0f)
        .setDuration(FADEOUT_DURATION)
        .setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade ends, it hides the circles and the prompt and restores the
                // layout's alpha so the next round can fade it in again. It then plays the video
                // at full volume and fades in the fact text.
                mCircleLayout.setVisibility(View.INVISIBLE);
                for (int i = 0; i < mCircleImagesViews.size(); i++) {
                    mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
                }
                mMakeNoiseTextLayout.setVisibility(View.INVISIBLE);
                mCircleLayout.setAlpha(1.0f);
                mCircleLayout.setVisibility(View.VISIBLE);
                
                mMediaPlayer.setVolume(1,1);
               
                fadeIn(mFinalTextLayout);
            
                
            }
        });
        
    }  
    
    private void setUpNextRound(final int code) {
        mUpCount=0;
        mLongSilence=false;
        mSilenceCount=0;
        mDownCount=0;
        // Counters reset at once, so a poll arriving during the animations starts from zero.
        mNextCircle=0;
        
        fadeOut(mFinalTextLayout);
        
        // The overlay animates back to full opacity over 500 ms; the rest of the setup is chained
        // on its end.
        AlphaAnimation anim=new AlphaAnimation(0, 1);
        anim.setFillAfter(true);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("noise", "aaa overlay fadeout");
                Log.d("noise", "aaa keeplistening "+mKeepListening);
                // The layout is made transparent and its circles hidden before it becomes visible,
                // so it fades in empty.
                mCircleLayout.setAlpha(0);
                for (int i = 0; i < mCircleImagesViews.size(); i++) {
                    mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
                }
                mCircleLayout.setVisibility(View.VISIBLE);
                mMakeNoiseTextLayout.setVisibility(View.VISIBLE);
                mCircleLayout
                .animate()
                .alpha(1.0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter(){
                    
                    @Override
                    public void onAnimationEnd(
                            Animator animation) {
                        Log.d("noise", "xxx end of makenoisetxtfadeinkeeplistening "+mKeepListening);
                        mMakeNoiseTextLayout.setVisibility(View.VISIBLE);
                        // Reloads the video for the current index, which replay may have changed;
                        // mFirstRun makes the next loud sample start it.
                        initializeVideoView();
                        mFadingOut=false;
                        mFirstRun=true;
                        mLongSilence=false;
                        
                        mUpCount=0;
                        mDownCount=0;
                      
                        // With the STOP code, used by resetViews, the poll loop stays stopped.
                        if(code==SETUP_NEXT_ROUND_AND_CONTINUE){
                            startListning();
                            Log.d("noise", "xxx end of makenoisetxtfadeinkeeplistening "+mKeepListening);
                        }
                        
                    }
                    
                });
                
            }
        });
        
        mOverlay.startAnimation(anim);
        
        
    }
    
    /**
     * Binds the eight circles in reveal order; the list index is the order they appear.
     */
    private void setUpCircleImages(View view){
        mCircleImagesViews = new ArrayList<ImageView>();
        ImageView circle1 = (ImageView) view.findViewById(R.id.dolphin_flex_circle1);
        mCircleImagesViews.add(circle1);

        ImageView circle2 = (ImageView) view.findViewById(R.id.dolphin_flex_circle2);
        mCircleImagesViews.add(circle2);

        ImageView circle3 = (ImageView) view.findViewById(R.id.dolphin_flex_circle3);
        mCircleImagesViews.add(circle3);

        ImageView circle4 = (ImageView) view.findViewById(R.id.dolphin_flex_circle4);
        mCircleImagesViews.add(circle4);

        ImageView circle5 = (ImageView) view.findViewById(R.id.dolphin_flex_circle5);
        mCircleImagesViews.add(circle5);

        ImageView circle6 = (ImageView) view.findViewById(R.id.dolphin_flex_circle6);
        mCircleImagesViews.add(circle6);

        ImageView circle7 = (ImageView) view.findViewById(R.id.dolphin_flex_circle7);
        mCircleImagesViews.add(circle7);

        ImageView circle8 = (ImageView) view.findViewById(R.id.dolphin_flex_circle8);
        mCircleImagesViews.add(circle8);

        for (int i = 0; i < mCircleImagesViews.size(); i++) {
            ImageView circleImage = mCircleImagesViews.get(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleImage.getLayoutParams();
            // Each ring is 43 larger than the one before, from 300 at i=0 to 601 at i=7 (times the
            // ratio), and centring makes them concentric.
            params.height = (int)( (300 + i * 43)*mWidthRatio);
            params.width = (int)((300 + i * 43)*mWidthRatio);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }
    
    
    /**
     * Cancels the pending poll and stops the sensor but leaves the flags as they are, so onResume
     * can tell the scene was running.
     */
    public void stop() {
        mHandler.removeCallbacks(mListen);
        mSensor.stop();
        Log.d("noise", "aaa sensor stoped");
        
    }
    
    private void fadeIn(final View view){
        
        // Alpha is forced to 0 first because fadeOut leaves views transparent and invisible; this
        // makes every fade start from transparent.
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
        view
        .animate()
        .alpha(1.0f)
        .setDuration(FADEIN_DURATION)
        .setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
               view.setVisibility(View.VISIBLE);
                
            }
        });
        
    }
    
    private void fadeOut(final View view){
        
        // The view ends invisible as well as transparent; fadeIn undoes both.
        view
        .animate()
        .alpha(0.0f)
        .setDuration(FADEOUT_DURATION)
        .setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
               view.setVisibility(View.INVISIBLE);
                
            }
        });
        
        
    }
    
    /**
     * Starts the first round; it needs the views bound by getDolphinInteractiveView.
     */
    public void initialize(){
        for (int i = 0; i < mCircleImagesViews.size(); i++) {
            mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
        }
        initializeVideoView();
        startListning();
    }
    
    private void initializeVideoView(){
        try {
            mVideoView.setVideoPath(FileUtility.getFilePath(mActivity) + "/animals/" + mDolphinNoiseEntity.getVideoPaths()[mCurrentVideoIndex]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "Video no :" + mCurrentVideoIndex);
        // The MediaPlayer is available only once preparation finishes; it is kept for volume
        // changes, looped, and muted until circles raise the volume.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                mp.setLooping(true);
                mMediaPlayer.setVolume(0,0);
            }
        });
        
   
    }
    
    /**
     * Clears the running flags so onPause and onResume do nothing, stops the loop, hides the
     * circles after 500 ms to let running fades finish, then resets the round without restarting
     * listening.
     */
    public void resetViews(){
        mIsrunning=false;
        mKeepListening=false;
        Log.d("noise", "xxx resetviews");
        stop();
        mCircleLayout.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                for (int i = 0; i < mCircleImagesViews.size(); i++) {
                    mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
                } 
                
            }
        }, 500);
        
        mFinalTextLayout.setVisibility(View.INVISIBLE);
        setUpNextRound(SETUP_NEXT_ROUND_AND_STOP);
    }

    public void onPause() {
        // Stops only a running scene; mIsrunning stays true, so onResume restarts it.
        if(mIsrunning)
        stop();
    }

    /**
     * Starts a new round, which restarts the poll loop after its animations, and starts the sensor
     * straight away.
     */
    public void onResume() {
        if(mIsrunning){
        setUpNextRound(SETUP_NEXT_ROUND_AND_CONTINUE);
        mSensor.start();
        }
        
    }
    
    public void onDestroy(){
        // Releases the video view; call it last, since the other methods use this view.
        mVideoView.release();
    }

}
