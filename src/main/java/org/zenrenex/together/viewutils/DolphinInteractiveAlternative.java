/*
 * Drives a press-and-hold interaction: a touch area records whether a finger is down, and a
 * Handler tick every 300 ms passes that flag to updateDisplay. Each third held tick dims an image
 * overlay by one eighth, shows the next of eight nested circles and raises the looping video's
 * volume. Release followed by enough silent ticks undoes one stage at a time. After eight stages
 * the overlay reaches zero alpha, listening stops and showFacts shows the message for the current
 * video; replay then moves the video index on and setUpNextRound restores overlay and counters.
 * getDolphinInteractiveView must run first, since it creates the views and the noise player that
 * every other method uses.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.DolphinNoiseEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.WWFTextView;
import org.zenrenex.together.widget.WWFVideoView;

public class DolphinInteractiveAlternative {
    
	private Activity mActivity;
	private ImageView mOverlay;
	private ArrayList<ImageView> mCircleImagesViews;
	private RelativeLayout mCircleLayout;
	private ImageView mUnderlineImage;
	private WWFTextView mDescriptionText;
	/**
	 * Set only in the video view's onPrepared callback, so it stays null until the first video is
	 * prepared.
	 */
	protected MediaPlayer mMediaPlayer;
	private ImageView mReplay;
	private RelativeLayout mMakeNoiseTextLayout;
	private DolphinNoiseEntity mDolphinNoiseEntity;
	private LocalImageLoader mImageLoader;
    /**
     * Tick period of the polling loop; with UP_COUNT_LIMIT of 3, a held press advances one stage
     * about every 900 ms.
     */
    private final long POLL_INTERVAL = 300;
    private final long FADE_DURATION = 500 ;
    private final int UP_COUNT_LIMIT = 3;
    private final int DOWN_COUNT_LIMIT = 3;
    private int mCurrentVideoIndex;
    private final int LONG_SILENCE_LIMIT = 3;
    /**
     * Overlay alpha step per stage; 0.125 is exact in binary, so eight steps take mAlpha from 1.0
     * to exactly 0, which ends the round.
     */
    private final float ALHA_UNIT = 0.125f;
    private final float VOLUME_UNIT = 0.075f;
    /**
     * Codes for setUpNextRound: 0 restarts polling and the noise player after the fade-in, 1
     * leaves them stopped.
     */
    private final int SETUP_NEXT_ROUND_AND_CONTINUE = 0;
    private final int SETUP_NEXT_ROUND_AND_STOP = 1;
    private Handler mHandler = new Handler();
    private float mWidthRatio;
    private RelativeLayout mFinalTextLayout;
    /**
     * Tick counters: held ticks toward the next stage, silent ticks toward the next stage down,
     * and silent ticks since the last press.
     */
    private int mUpCount,mDownCount,mSilenceCount;
    private float mAlpha = 1.0f;
    /**
     * Gates updateDisplay inside the tick; cleared when a round completes and set again at the end
     * of setUpNextRound.
     */
    private boolean mKeepListening = true;
    private boolean mFirstRun=true,mLongSilence=false ;
    /**
     * Index of the next circle to show, equal to the number currently shown, from 0 to 8.
     */
    private int mNextCircle=0;
    protected boolean mPress;
    /**
     * Stays false until the first stage up, so silence before any progress changes nothing.
     */
    private boolean mListenForStageDown;
    protected ObjectAnimator mFadeInText;
    protected ObjectAnimator mFadeInUnderline;
	private boolean mFadingOut;
	private MediaPlayer mNoiseMediaPlayer;
	private WWFTextView mPressAndHoldText;
	private WWFVideoView mVideoView;
    // Polls the press state at a fixed interval
    private Runnable mListen = new Runnable (){

        public void run() {
            if(mKeepListening){
                updateDisplay(mPress);
            }
            // Reschedules even while mKeepListening is false, so a finished round leaves empty
            // ticks running; only removeCallbacks, as in stop, ends the loop.
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    }; 

	public DolphinInteractiveAlternative(Activity activity,DolphinNoiseEntity dolphinNoiseEntity) {
			mActivity = activity;
			mDolphinNoiseEntity = dolphinNoiseEntity;
			mImageLoader = new LocalImageLoader(mActivity);
			mCurrentVideoIndex = 0;
			mWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
	}
	
	public View getDolphinInteractiveView() {
		// Inflated without a parent; the caller attaches the returned view.
		final View view = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dolphin_interactive_layout2, null, false);
		mReplay = (ImageView) view.findViewById(R.id.dolphin_flex_replay);
		mCircleLayout = (RelativeLayout) view.findViewById(R.id.dolphin_noise_circle_layout);
		mDescriptionText = (WWFTextView) view.findViewById(R.id.dolphin_flex_desc);
		mMakeNoiseTextLayout =(RelativeLayout) view.findViewById(R.id.dolphin_flex_bite_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMakeNoiseTextLayout.getLayoutParams();
		// Sizes scale from design units by the screen width ratio; with a ratio of 0.5 the touch
		// area is (int)171.5 = 171 px square.
		params.height = (int)(343f * mWidthRatio);
		params.width = (int)(343f * mWidthRatio);
		final WWFTextView makeSoneNoiceText = (WWFTextView) view.findViewById(R.id.dolphin_flex_bite_text);
		AppUtils.setFont(mActivity, makeSoneNoiceText, "fonts/wwf.ttf");
		mPressAndHoldText = (WWFTextView) view.findViewById(R.id.press_and_hold_text);
		AppUtils.setFont(mActivity, mPressAndHoldText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mDescriptionText, "fonts/wwf.ttf");
		mUnderlineImage = (ImageView) view.findViewById(R.id.underline);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mUnderlineImage.getLayoutParams();
		rParams.topMargin = (int)(10f * mWidthRatio);
		mDescriptionText.setLineSpacing(-23f * mWidthRatio, 1f);
		mDescriptionText.setCustomLetterSpacing(-1f * mWidthRatio);
		mFinalTextLayout = (RelativeLayout) view.findViewById(R.id.dolphin_noise_final_fact_layout);
		mOverlay = (ImageView) view.findViewById(R.id.dolphin_flex_overlay_for_video);
		mImageLoader.displayImage(mActivity, "/animals/dolphin/panel_00.jpg", mOverlay);
		RelativeLayout.LayoutParams rParams1 = (RelativeLayout.LayoutParams) mOverlay.getLayoutParams();
		rParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		
		mVideoView = (WWFVideoView) view.findViewById(R.id.dolphin_flex_video_player);
		setUpCircleImages(view);
		
		RelativeLayout.LayoutParams params1 = ((RelativeLayout.LayoutParams) mReplay.getLayoutParams());
		params1.height = (int)(57f * mWidthRatio);
		params1.width = (int)(57f * mWidthRatio);
		mReplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cycles 0, 1, 2, 0; the entity's video and message arrays must hold at least
				// three entries for this index.
				mCurrentVideoIndex = mCurrentVideoIndex + 1;
				if(mCurrentVideoIndex > 2){
					mCurrentVideoIndex = 0;
					Log.d("noise", "aaa Video updated to 0 from 2");
				}
				setUpNextRound(SETUP_NEXT_ROUND_AND_CONTINUE);
			}
		});
		mMakeNoiseTextLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes ACTION_DOWN, which this view needs to receive the
				// matching UP or CANCEL; CANCEL is handled like UP so a stolen gesture does not
				// leave mPress true.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				 case MotionEvent.ACTION_DOWN:
                     mPress = true;
                     fadeinUnderline();
				break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.d("noice", "action up");
					mPress = false;
					fadeinPresAndHoldText();
				}
				return true;
			}
		});
		// Looped here but muted until updateDisplay ramps its volume while the area is held.
		mNoiseMediaPlayer = MediaPlayer.create(mActivity, R.raw.dolphin_sound);
		mNoiseMediaPlayer.setLooping(true);
		return view;
		
	}
	
	/**
	 * Cancels a running underline fade and zeroes the underline, so after release only the
	 * press-and-hold hint fades in; fadeinUnderline mirrors this on press.
	 */
	protected void fadeinPresAndHoldText() {
		if((mFadeInUnderline != null) && mFadeInUnderline.isRunning()) {
			mFadeInUnderline.cancel();
		}
		mUnderlineImage.setAlpha(0f);
		mFadeInText =  ObjectAnimator.ofFloat(mPressAndHoldText, View.ALPHA, 0f, 1f);
		mFadeInText.setDuration(FADE_DURATION);
		mFadeInText.start();
		
	}
	protected void fadeinUnderline() {
		if ((mFadeInText != null) && mFadeInText.isRunning()) {
            mFadeInText.cancel();
        }
		mPressAndHoldText.setAlpha(0f);
		mFadeInUnderline = ObjectAnimator.ofFloat(mUnderlineImage, View.ALPHA, 0f, 1f);
        mFadeInUnderline.setDuration(FADE_DURATION);
        mFadeInUnderline.start();
		
	}
	/**
	 * Removing before posting keeps a single tick chain even if called repeatedly; the noise
	 * player restarts muted.
	 */
	public void startListning() {
		Log.d("noise","aaa sensor started");
		mHandler.removeCallbacks(mListen);
		mHandler.postDelayed(mListen, POLL_INTERVAL); 
		mNoiseMediaPlayer.setVolume(0, 0);
		if(!mNoiseMediaPlayer.isPlaying()) {
			mNoiseMediaPlayer.start();
		}
	}
	
	private float mNoiseVolume = 0f; 
	private void updateDisplay(boolean noice) {
		Log.d("noise","aaa noice:"+noice);
		if(noice) {
			if(mFadingOut) {
			}
			// First held tick of a round resets mAlpha, starts the video and primes mUpCount to 2,
			// so the increment below reaches the limit at once and the first circle appears on
			// that tick. Stage n then lands on held tick 1 + 3(n - 1); the eighth on tick 22,
			// about 6.6 s of holding.
			if(mFirstRun) {
				mFirstRun = false;
				mAlpha = 1.0f;
				mVideoView.start();
				mUpCount =2 ;
				Log.d("noise","aaa alpha unit:"+Float.toString(ALHA_UNIT));
				Log.d("noise", "aaa first run");
			}
			mUpCount = mUpCount + 1;
			mLongSilence = false ;
			mSilenceCount = 0;
			mDownCount = 0;
			// Noise volume climbs 0.1 per held tick and is clamped at 1, so it peaks after about
			// ten ticks.
			if(mNoiseVolume < 1f) {
				mNoiseVolume  = Math.min(1f, mNoiseVolume + 0.1f);
				Log.d("noise", "bbb vol up"+mNoiseVolume);
				mNoiseMediaPlayer.setVolume(mNoiseVolume, mNoiseVolume);
			}
			if(mUpCount == UP_COUNT_LIMIT ) {
				mUpCount = 0;
				Log.d("noise", "aaa fadin a circle");
				animateStageUp();
				if(!mListenForStageDown)
					mListenForStageDown = true;
				// animateStageUp has already lowered mAlpha, so this sees the post-stage value;
				// after the eighth stage it is 0 and the round ends.
				if(mAlpha <=0) {
					mListenForStageDown = false;
					mKeepListening = false;
					mPress = false;
					mHandler.removeCallbacks(mListen);
					Log.d("noise","aaa sensor stoped");
					showFacts();
				}
			}
		}
		else if(mListenForStageDown){
			mSilenceCount = mSilenceCount + 1; 
			mDownCount = mDownCount + 1;
			
			// Lowers by 0.1 only while the result stays above 0, so this path never sets the noise
			// volume to 0.
			if (mNoiseMediaPlayer.isPlaying() && (mNoiseVolume - 0.1f) > 0) {
				mNoiseVolume -= 0.1f;
				Log.d("noise", "bbb vol down" + mNoiseVolume);
				mNoiseMediaPlayer.setVolume(mNoiseVolume, mNoiseVolume);
			}

			// Three silent ticks mark a long silence and restart mDownCount; mSilenceCount keeps
			// growing past the limit, but the equality test and mLongSilence flag make this fire
			// once until a press resets both.
			if ((mSilenceCount == LONG_SILENCE_LIMIT) && !mLongSilence) {
				Log.d("noise", "aaa long silence");
				mLongSilence = true;
				mDownCount = 0;
				mUpCount = 0;
				mFadingOut = true;
			} else if (mLongSilence && (mDownCount == DOWN_COUNT_LIMIT)
					&& (mNextCircle > 0) && (mAlpha < 1.0f)) {
				Log.d("noise", "aaa stage down");
				animateStageDown();
				mDownCount = 0;
				
			}
		}
			
	}
	
	private void animateStageDown() {
		// Reverses animateStageUp: overlay alpha rises one step, the latest circle (index
		// mNextCircle - 1) fades out, and the video volume drops to match the remaining count.
		AlphaAnimation anim = new AlphaAnimation(mAlpha, (mAlpha + ALHA_UNIT));
		mAlpha = mAlpha + ALHA_UNIT;
		Log.d("Level", "aaa alpha--:"+Float.toString(mAlpha));
		anim.setFillAfter(true);
		anim.setDuration(900);
		mOverlay.startAnimation(anim);
		fadeOut(mCircleImagesViews.get(--mNextCircle));
		mMediaPlayer.setVolume( mNextCircle * VOLUME_UNIT, mNextCircle * VOLUME_UNIT);
	}

	/**
	 * Example: after the third stage, mAlpha is 0.625 and the video volume is 3 * 0.075 = 0.225.
	 * With all 8 circles, the volume is 0.6. The video volume is set only once mMediaPlayer has
	 * been set in onPrepared.
	 */
	private void animateStageUp() {
		AlphaAnimation anim = new AlphaAnimation(mAlpha, (mAlpha - ALHA_UNIT));
		mAlpha = mAlpha - ALHA_UNIT;
		anim.setFillAfter(true);
		anim.setDuration(500);
		// Post-increment shows circle mNextCircle and then counts it, so the volume below uses the
		// new count.
		fadeIn(mCircleImagesViews.get(mNextCircle++));
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume( mNextCircle * VOLUME_UNIT, mNextCircle * VOLUME_UNIT);
		}
		// setFillAfter keeps the overlay at the new alpha after the animation, since
		// AlphaAnimation does not change the view's own alpha property.
		mOverlay.startAnimation(anim);
	}

	private void showFacts() {
		Log.d("noise", "aaa next roud");
		// The message index follows the current video, so replay changes both the clip and the
		// fact text.
		mDescriptionText.setText(mDolphinNoiseEntity.getMessages()[mCurrentVideoIndex]);
		// Fades the circle container out, then hides each circle and the touch area and restores
		// the container to full alpha, so setUpNextRound can fade it back in empty; the video goes
		// to full volume for the fact screen.
		mCircleLayout.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCircleLayout.setVisibility(View.INVISIBLE);
                for (int i=0; i<mCircleImagesViews.size(); i++) {
                    mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
                }
                mMakeNoiseTextLayout.setVisibility(View.INVISIBLE);
                mCircleLayout.setAlpha(1.0f);
                mCircleLayout.setVisibility(View.VISIBLE);
                mMediaPlayer.setVolume(1f,1f);
                fadeIn(mFinalTextLayout);
            }
        });
		
	}
	
	private void setUpNextRound(final int code) {
		mUpCount = 0;
		mLongSilence = false ;
		mSilenceCount = 0;
		mDownCount = 0;
		// mAlpha is not reset here; the next round's first held tick sets it back to 1.
		mNextCircle = 0;
		fadeOut(mFinalTextLayout);
		if(mNoiseMediaPlayer.isPlaying()) {
			mNoiseMediaPlayer.setVolume(0, 0);
			mNoiseVolume = 0f;
		}
		// Fades the overlay from 0 to 1 so the image covers the video again; only when this ends
		// is the video source reset and the circle layer faded in.
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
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
				Log.d("noise","aaakeeplistening "+mKeepListening);
				initializeVideoView();
				mCircleLayout.setAlpha(0f);
				mCircleLayout.setVisibility(View.VISIBLE);
				mMakeNoiseTextLayout.setVisibility(View.VISIBLE);
				mCircleLayout.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
		            @Override
		            public void onAnimationEnd(Animator animation) {
		                Log.d("noise","aaa end of makenoisetxtfadeinkeeplistening "+mKeepListening);
						mMakeNoiseTextLayout.setVisibility(View.VISIBLE);
						mKeepListening = true;
						mFadingOut = false;
						mFirstRun = true;
						mLongSilence = false ;
						mUpCount = 0;
						mDownCount =0;
						// 0 is SETUP_NEXT_ROUND_AND_CONTINUE; with 1, as resetViews passes,
						// polling stays off until initialize or startListning runs.
						if(code==0)
							startListning();
		            }
		        });
				
				
			}
		});
		
		mOverlay.startAnimation(anim);
	}
	
	private void setUpCircleImages(View view) {
		mCircleImagesViews = new ArrayList<ImageView>();
		ImageView image;
		image = (ImageView) view.findViewById(R.id.dolphin_flex_circle1);
		mCircleImagesViews.add(image);
		ImageView image1;
		image1 = (ImageView) view.findViewById(R.id.dolphin_flex_circle2);
		mCircleImagesViews.add(image1);
		ImageView image2;
		image2 = (ImageView) view.findViewById(R.id.dolphin_flex_circle3);
		mCircleImagesViews.add(image2);
		ImageView image3;
		image3 = (ImageView) view.findViewById(R.id.dolphin_flex_circle4);
		mCircleImagesViews.add(image3);
		ImageView image4;
		image4 = (ImageView) view.findViewById(R.id.dolphin_flex_circle5);
		mCircleImagesViews.add(image4);
		ImageView image5;
		image5 = (ImageView) view.findViewById(R.id.dolphin_flex_circle6);
		mCircleImagesViews.add(image5);
		ImageView image6;
		image6 = (ImageView) view.findViewById(R.id.dolphin_flex_circle7);
		mCircleImagesViews.add(image6);
		ImageView image7;
		image7 = (ImageView) view.findViewById(R.id.dolphin_flex_circle8);
		mCircleImagesViews.add(image7);
		
		ImageView animImage;
		RelativeLayout.LayoutParams params;
		for (int i=0; i<mCircleImagesViews.size(); i++) {
			animImage = mCircleImagesViews.get(i);
			params = (RelativeLayout.LayoutParams) animImage.getLayoutParams();
			// Circles grow by 43 units per index, from 300 for the first to 601 for the eighth,
			// and all share one center, forming concentric rings.
			params.height = (int) ((300+i*43) * mWidthRatio);
			params.width = (int) ((300+i*43) * mWidthRatio);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
	}
	public void stop() {
		mHandler.removeCallbacks(mListen);
		Log.d("noise","aaa sensor stoped");
	}
	
	private void fadeIn(final View view) {
        // Starting from 0 alpha and VISIBLE makes the fade show even when the view was hidden.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }
	
	 private void fadeOut(final View view) {
        // Leaves the view INVISIBLE after the fade, keeping its layout space.
        view.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
	 
	 /**
	  * Hides all circles, loads the current video and starts the polling loop without touching the
	  * noise player.
	  */
	 public void initialize() {
		 for (int i=0; i<mCircleImagesViews.size(); i++) {
             mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
         }
		 initializeVideoView();
		 Log.d("noise","aaa sensor started");
	 	mHandler.removeCallbacks(mListen);
	 	mHandler.postDelayed(mListen, POLL_INTERVAL); 
	 }
	 
	 private void initializeVideoView() {
		 try {
				// The path is the app's file directory plus /animals/ plus the entry for the
				// current index; an IOException is only printed and the listener below is still
				// installed.
				mVideoView.setVideoPath(FileUtility.getFilePath(mActivity)+"/animals/"+mDolphinNoiseEntity.getVideoPaths()[mCurrentVideoIndex]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		 Log.d("TAG", "Video no :"+mCurrentVideoIndex);
		 mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Keeps the prepared player so stage changes can set its volume; it loops
					// muted until the first held tick starts the video.
					mMediaPlayer = mp;
					mp.setLooping(true);
					mMediaPlayer.setVolume(0, 0);
					
				}
			});
	 }
	 public void resetViews() {
		 Log.d("noise", "resetviews");
		 stop();
		 mOverlay.setAlpha(1f);
		 // Circles are hidden after 500 ms, matching the overlay fade that setUpNextRound starts
		 // below.
		 mCircleLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 for (int i=0; i<mCircleImagesViews.size(); i++) {
		                mCircleImagesViews.get(i).setVisibility(View.INVISIBLE);
		            }
				
			}
		}, 500);
		 	
         mFinalTextLayout.setVisibility(View.INVISIBLE);
         setUpNextRound(SETUP_NEXT_ROUND_AND_STOP);
	}
	 
	 /**
	  * Stops polling, pauses both the noise player and the video, and zeroes the tracked noise
	  * volume so the next ramp starts from silence.
	  */
	 public void onPause() {
		 stop();
		 if (mNoiseMediaPlayer != null && mNoiseMediaPlayer.isPlaying()) {
			 mNoiseMediaPlayer.pause();
			 mNoiseVolume = 0f;
		 }
		 mVideoView.pause();
	 }
	 public void onResume() {
		 // Passes code 0, so after the overlay fade the round restarts and polling resumes.
		 setUpNextRound(0);
	 }

	public void onDestroy() {
		// Polling stops first so no later tick touches the released players.
		stop();
		mVideoView.release();
		if (mNoiseMediaPlayer != null) {
			mNoiseMediaPlayer.release();
		}
		
	}
	 
}
