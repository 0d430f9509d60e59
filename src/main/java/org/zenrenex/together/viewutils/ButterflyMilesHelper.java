/*
 * Drives a shake-to-count butterfly screen: the accelerometer listener turns each large enough
 * change in acceleration into one step that draws more of the path in ButterflyMilesView and
 * advances a miles counter. The view reports three stage completions back through its listener
 * interface. Stages one and two pause the sensor and show a description circle; a tap resumes
 * counting from a fixed total. Stage three stops counting and offers replay. getButterflyMilesView
 * must run before the start, reset and sensor methods, since they use the views it binds, and
 * mStage, mMilesValue, mMilesIncValue and mIsFade are shared by the sensor path, the stage
 * callbacks and the click handlers.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.ButterflyMiles;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.ButterflyMilesView;
import org.zenrenex.together.widget.WWFTextView;
import org.zenrenex.together.widget.WWFVideoView;

public class ButterflyMilesHelper implements SensorEventListener, ButterflyMilesView.OnConpleteStageListener {

	/**
	 * Fixed counter texts shown when each stage completes, in the same four-digit form the
	 * formatter produces.
	 */
	private static final String MILES_COUNT_TEXT1 = "0,934";
	private static final String MILES_COUNT_TEXT2 = "1,868";
	private static final String MILES_COUNT_TEXT3 = "2,800";

	/**
	 * Miles added per counted shake in the first, second and third leg; mMilesIncValue takes each
	 * in turn.
	 */
	private static final float MILES_RATE1 = 2.64f;
	private static final float MILES_RATE2 = 2.02f;
	private static final float MILES_RATE3 = 2.01f;
	
	/**
	 * Totals that mMilesValue is set to when the user leaves the first and second descriptions,
	 * matching the first two fixed texts, so counting resumes from the number just shown.
	 */
	private static final int MILES_COUNT1 = 934;
	private static final int MILES_COUNT2 = 1868;

	
	private static final String MILES = " MILES";

	/**
	 * Added before formatting so the number gets an extra leading digit; dropping the first
	 * character then gives a zero-padded count, e.g. 0 becomes 10000, "10,000", then "0,000". The
	 * padding holds for counts from 0 to 9999.
	 */
	private static final long MILES_VALUE = 10000;
	
	/**
	 * A reading counts as a shake when its summed x+y+z acceleration differs from the previous
	 * accepted reading by more than this; readings no more than TIME_THRESHOLD milliseconds after
	 * the last accepted one are ignored.
	 */
	private static final float SHAKE_THRESHOLD = 0.5f;
	private static final int TIME_THRESHOLD = 1;

	/**
	 * Help overlay margins at the reference size, multiplied by the screen ratios.
	 */
	private static final int HELP_LEFT_MARGIN = 105;
	private static final int HELP_BOTTOM_MARGIN = 42;

	/**
	 * Components of the last accepted accelerometer reading, the baseline for the next shake test.
	 */
	private float mLastX = 0, mLastY = 0, mLastZ = 0;

	// Class Members
	private Activity mActivity;
	private ImageView mVideoViewImage;
	private WWFVideoView mVideoView;
	private ButterflyMilesView mButterflyMilesView;
	private ImageView mReplay;
	private ImageView mTapToAdvance;
	private WWFTextView mHintText;
	private WWFTextView mDesctiption;
	private RelativeLayout mDesctiptionLayout;
	private TextView mMilesCountText;
	private ViewGroup mHelp;
	private ButterflyMiles mButterflyMiles;

	private float mScreenWidthRatio;
	private float mScreenHeightRatio;
	private Resources mResources;
	private DecimalFormat mDecimalFormat;

	private UIHandler mHandler;

	private HintTextViewer mHintTextViewer;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Accumulates fractional steps; only its integer part is ever shown.
	 */
	private float mMilesValue;
	private float mMilesIncValue;
	
	/**
	 * Zero until the first accepted reading, which therefore only seeds the baseline and never
	 * counts as a shake.
	 */
	private long mLastTime;
	/**
	 * 0 while counting the first leg, 1 and 2 after the first and second stage completions, 3
	 * after the last; miles and path stop advancing at 3.
	 */
	private int mStage;
	/**
	 * Set once the background video starts; resetButterflyMiles does not clear it, so the video
	 * keeps looping across replays.
	 */
	private boolean mIsPlaying;
	/**
	 * True once the hint has been faded out for the current leg, so updateMiles fades it only on
	 * the first count after each start, reset or description tap.
	 */
	private boolean mIsFade;

	
	public ButterflyMilesHelper(Activity activity, ButterflyMiles butterflyMiles) {
		this.mActivity = activity;
		this.mButterflyMiles = butterflyMiles;

		mScreenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(mActivity);

		mResources = this.mActivity.getResources();
		mHandler = new UIHandler(this);
		mDecimalFormat = new DecimalFormat("#,###,###");
		mMilesValue = 0f;
		mMilesIncValue = MILES_RATE1;
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE); 
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 

		
	}

	
	/**
	 * Inflates the layout, binds the views, places the help overlay, loads the placeholder still
	 * and sets the counter to "0,000 MILES". The view is inflated without a parent, and each call
	 * rebinds every field to a new tree.
	 */
	public View getButterflyMilesView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.butterfly_miles, null);
		mVideoView = (WWFVideoView) view.findViewById(R.id.bg_video);
		mVideoViewImage = (ImageView)view.findViewById(R.id.bg_video_image);
		mButterflyMilesView = (ButterflyMilesView)view.findViewById(R.id.butterfly_Miles_view);
		mButterflyMilesView.setOnConpleteStageListener(this);
		mReplay = (ImageView)view.findViewById(R.id.butterfly_replay);
		mMilesCountText = (TextView) view.findViewById(R.id.miles_count_text);
		mHintText = (WWFTextView) view.findViewById(R.id.flap_your_wings);
		mDesctiptionLayout = (RelativeLayout) view.findViewById(R.id.description_circle_layout);
		mDesctiption = (WWFTextView) view.findViewById(R.id.description_circle);
		mTapToAdvance = (ImageView) view.findViewById(R.id.tap_to_advance);

		// Adding help text to the view
		mHintTextViewer = new HintTextViewer(mActivity, mButterflyMiles.getHintText());
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		((ViewGroup) view).addView(mHelp);

		// Positioning the help text
		RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
		// Margins are set on the params obtained after addView; the cast requires the root of the
		// inflated layout to be a RelativeLayout.
		helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * mScreenWidthRatio);
		helpParams.bottomMargin = (int) (HELP_BOTTOM_MARGIN * mScreenHeightRatio);

		
		// The still is chosen by the entity's row and column positions concatenated, e.g. row 2
		// and column 3 give panel_23.jpg; it stays until the video has played for a second.
		String filePath = "/animals/monarch_butterfly/panel_"+this.mButterflyMiles.getRowPoistion()+this.mButterflyMiles.getColumnPoistion()+".jpg";
		
		mVideoViewImage.setImageBitmap(FileUtility.getBitmap(mActivity, filePath));
		
		AppUtils.setFont(mActivity, mMilesCountText, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mHintText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mDesctiption, "fonts/agaramondproitalic.ttf");

		String value = mDecimalFormat.format((int)mMilesValue + MILES_VALUE);
		mMilesCountText.setText(value.substring(1, value.length()) + MILES);
		mHintText.setLineSpacing(6f * mScreenHeightRatio, 1f);
		mDesctiption.setLineSpacing(6f * mScreenHeightRatio, 1f);
		mDesctiption.setCustomLetterSpacing(-0.5f * mScreenWidthRatio);




		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mDesctiptionLayout.getLayoutParams();

		// Both sides use the width ratio so the circle stays square on any aspect ratio;
		// zoomInDesctiptionLayout pivots on the same 500-unit size.
		parms.width = (int) (500 * mScreenWidthRatio);
		parms.height = (int) (500 * mScreenWidthRatio);

		RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) mDesctiption.getLayoutParams();
		parms1.topMargin = (int) (220 * mScreenWidthRatio);
		parms1.bottomMargin = (int) (36 * mScreenHeightRatio);
		
		RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) mReplay.getLayoutParams();
		parms2.width = (int) (57 * mScreenWidthRatio);
		parms2.height = (int) (57 * mScreenWidthRatio);
		parms2.topMargin = (int) (28 * mScreenWidthRatio);
		
		// initialized event for description
		mDesctiptionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDescription();
			}
		});
		mTapToAdvance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDescription();
			}
		});
		// Restores the counter to full size after onCompleteThirdStage shrank it, clears the
		// counting state, then listens again; registration has to come after the reset, because
		// resetButterflyMiles unregisters the listener.
		mReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReplay.setVisibility(View.GONE);
				zoomInText();
				resetButterflyMiles();
				registerSensorListener();
			}
		});
		
		
		return view;
	}
	
	/**
	 * After stage 1 or 2 the total jumps to that stage's fixed count and the next leg's rate is
	 * set; the sensor is then re-registered only when the zoom-out ends. In any other stage it is
	 * registered here at once. Clearing mIsFade makes the hint fade again on the next count.
	 */
	private void onClickDescription(){
		mIsFade = false;
		if (mStage == 1) {
			mMilesValue = MILES_COUNT1;	
			mMilesIncValue = MILES_RATE2;
		} else if (mStage == 2) {
			mMilesValue = MILES_COUNT2;
			mMilesIncValue = MILES_RATE3;
		}else{
			registerSensorListener();
		}
		zoomOutDesctiptionLayout();
		
	}
	
	/**
	 * Stops listening, zeroes count and rate, restores the first hint, hides the description and
	 * replay button and resets the path view. mStage becomes 0 before any zoom-out started here
	 * can end, so that animation's end does not register the sensor, though it still swaps the
	 * hint for the keep-flapping text; the caller must register again.
	 */
	public void resetButterflyMiles() {
		unRegisterSensorListener();
		mMilesValue = 0f;
		mMilesIncValue = MILES_RATE1;
		String value = mDecimalFormat.format((int)mMilesValue + MILES_VALUE);
		mMilesCountText.setText(value.substring(1, value.length()) + MILES);
		mHintText.setText(mResources.getString(R.string.flap_your_wings));
		fadeIn(mHintText);
		if(mDesctiptionLayout!=null && mDesctiptionLayout.getVisibility() == View.VISIBLE){
			zoomOutDesctiptionLayout();
		}
		if(mReplay!=null && mReplay.getVisibility() == View.VISIBLE){
			mReplay.setVisibility(View.GONE);
		}
		
		mButterflyMilesView.resetValues();
		mStage = 0;
		mIsFade = false;
		
	}
	/**
	 * Begins counting from stage 0 without touching the counter or views.
	 */
	public void startButterflyMiles(){
		mStage = 0;
		mIsFade = false;
		registerSensorListener();
	}
	/**
	 * Used both to start and to resume; unregisterListener(this) below removes this listener from
	 * every sensor it was registered for.
	 */
	public void registerSensorListener() { 
		if (mSensorManager != null) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME); 
		}
	}
	
	public void unRegisterSensorListener() { 
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this); 
		}
	}
	
	private void playBGVideo() {
		String videoFilePath = FileUtility.getFilePath(this.mActivity)+ "/animals/monarch_butterfly/flex_bg_video.mp4";
		try {
			this.mVideoView.setVideoPath(videoFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Loops the video; one second after playback starts, message 112 goes to mHandler,
				// whose handleMessage hides the placeholder still.
				mp.setLooping(true);
				mp.start();
				// Hide the placeholder image once the video has started
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = 112;
						mHandler.sendMessage(message);
					}
				}, 1000);
			}
		});
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.start();
	}
	/**
	 * Adds the current leg's rate and redraws the counter; e.g. at 100.0 in the first leg one
	 * shake gives 102.64, formatted from 10102 as "0,102 MILES".
	 */
	private void updateMiles(){
		if(mStage < 3){
			mMilesValue = mMilesValue+mMilesIncValue;
			String value = mDecimalFormat.format((int)mMilesValue + MILES_VALUE);
			mMilesCountText.setText(value.substring(1, value.length()) + MILES);
		if(!mIsFade){
			fadeOut(mHintText);
			mIsFade = true;
		}	
	}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis(); 

	    float x = event.values[0]; 
	    float y = event.values[1]; 
	    float z = event.values[2]; 

	    // Once enough time has passed, the reading becomes the new baseline whether or not it
	    // counts as a shake.
	    if ((currentTime - mLastTime) > TIME_THRESHOLD) { 
	      // Compares only the sums of the components: sums of 9.8 then 10.5 give 0.7, above 0.5,
	      // so one count; 9.8 then 10.1 give 0.3 and no count.
	      float speed = Math.abs(x + y + z - mLastX - mLastY - mLastZ); 
	      if (mLastTime != 0 && speed > SHAKE_THRESHOLD) {
	    	  // The first counted shake starts the background video, whatever the stage.
	    	  if(!mIsPlaying){
	    		  playBGVideo();
	    		  mIsPlaying = true;
	    	  }
	          // After the last stage no path or miles are added, though the baseline keeps
	          // updating until the listener is removed.
	          if(mStage < 3){
	        	  mButterflyMilesView.drawPath();
	        	  updateMiles();
	          } 
	      } 
	      mLastTime = currentTime; 
	      mLastX = x; 
	      mLastY = y; 
	      mLastZ = z; 
	    } 
	}


	/**
	 * Grows the circle from 10% to full size in 500 ms about its center, using the 500-unit size
	 * from getButterflyMilesView instead of getWidth. Text and tap image drop to transparent
	 * within 1 ms, then fade in over 400 ms once the circle is full size.
	 */
	private void zoomInDesctiptionLayout() {
		mDesctiptionLayout.setVisibility(View.VISIBLE);		

		
		mDesctiptionLayout.setPivotX((int) (500 * mScreenWidthRatio)/2);
		mDesctiptionLayout.setPivotY((int) (500 * mScreenWidthRatio)/2);
		
		ObjectAnimator scaleXToGrid = ObjectAnimator.ofFloat(mDesctiptionLayout,"scaleX", 0.1f, 1f);
		ObjectAnimator scaleYToGrid = ObjectAnimator.ofFloat(mDesctiptionLayout,"scaleY", 0.1f, 1f);
		
		ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(mDesctiption, "alpha", 1f, 0f);
		ObjectAnimator fadeOutImage = ObjectAnimator.ofFloat(mTapToAdvance, "alpha", 1f, 0f);
		
		ObjectAnimator fadeInText = ObjectAnimator.ofFloat(mDesctiption, "alpha", 0f, 1f);
		ObjectAnimator fadeInImage = ObjectAnimator.ofFloat(mTapToAdvance, "alpha", 0f, 1f);
		
		scaleXToGrid.setDuration(500);
		scaleYToGrid.setDuration(500);
				

		fadeOutText.setDuration(1);
		fadeOutImage.setDuration(1);
		
		fadeInText.setStartDelay(500);
		fadeInImage.setStartDelay(500);
		fadeInText.setDuration(400);
		fadeInImage.setDuration(400);
		
		
		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.playTogether(fadeOutText,fadeOutImage,fadeInText,fadeInImage,scaleXToGrid,scaleYToGrid);

		animatorSet.start();
	}
	
	/**
	 * Fades the text and image out over 400 ms, then shrinks the circle to nothing over the next
	 * 500 ms, 900 ms in all. The listener is added after start but still receives the end, which
	 * refreshes the counter from mMilesValue, shows it with the keep-flapping hint, hides the
	 * circle and resumes listening unless mStage is 0.
	 */
	private void zoomOutDesctiptionLayout() {
		mDesctiptionLayout.setVisibility(View.VISIBLE);		

		mDesctiptionLayout.setPivotX(mDesctiptionLayout.getWidth()/2);
		mDesctiptionLayout.setPivotY(mDesctiptionLayout.getHeight()/2);
				
			
		ObjectAnimator scaleXToGrid = ObjectAnimator.ofFloat(mDesctiptionLayout,"scaleX", 1f, 0f);
		ObjectAnimator scaleYToGrid = ObjectAnimator.ofFloat(mDesctiptionLayout,"scaleY", 1f, 0f);
		
		ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(mDesctiption, "alpha", 1f, 0f);
		ObjectAnimator fadeOutImage = ObjectAnimator.ofFloat(mTapToAdvance, "alpha", 1f, 0f);
		
		
		fadeOutText.setDuration(400);
		fadeOutImage.setDuration(400);
		scaleXToGrid.setStartDelay(400);
		scaleYToGrid.setStartDelay(400);
		scaleXToGrid.setDuration(500);
		scaleYToGrid.setDuration(500);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(fadeOutText,fadeOutImage,scaleXToGrid,scaleYToGrid);
		animatorSet.start();
		
	    animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			
				
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				String value = mDecimalFormat.format((int)mMilesValue + MILES_VALUE);
				mMilesCountText.setText(value.substring(1, value.length()) + MILES);
				mMilesCountText.setVisibility(View.VISIBLE);
				mHintText.setText(mResources.getString(R.string.keep_flapping));
				mHintText.setVisibility(View.VISIBLE);
				mDesctiptionLayout.setVisibility(View.GONE);
				if (mStage != 0) {
					registerSensorListener();
				}
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				
				
			}
		});
	}
	
	/**
	 * Scales the counter from half to full size over one second, undoing zoomOutText; the pivot
	 * comes from the measured size, so it is centered only once the view has been laid out.
	 */
	private void zoomInText() {
		mMilesCountText.setVisibility(View.VISIBLE);		
		
		mMilesCountText.setPivotX(mMilesCountText.getWidth()/2);
		mMilesCountText.setPivotY(mMilesCountText.getHeight()/2);
				
			
		ObjectAnimator scaleXToGrid = ObjectAnimator.ofFloat(mMilesCountText,"scaleX", 0.5f, 1f);
		ObjectAnimator scaleYToGrid = ObjectAnimator.ofFloat(mMilesCountText,"scaleY", 0.5f, 1f);
			
	
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.playTogether(scaleXToGrid,scaleYToGrid);
		animatorSet.start();

	}
	
	/**
	 * Shrinks the counter to half size over one second; the scale stays at 0.5 until zoomInText
	 * runs on replay.
	 */
	private void zoomOutText() {

				
		mMilesCountText.setPivotX(mMilesCountText.getWidth()/2);
		mMilesCountText.setPivotY(mMilesCountText.getHeight()/2);
				
			
		ObjectAnimator scaleXToGrid = ObjectAnimator.ofFloat(mMilesCountText,"scaleX", 1f, 0.5f);
		ObjectAnimator scaleYToGrid = ObjectAnimator.ofFloat(mMilesCountText,"scaleY", 1f, 0.5f);
			
	
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.playTogether(scaleXToGrid,scaleYToGrid);
		animatorSet.start();

		
	}
	
	/**
	 * Stops listening, fixes the counter text at "0,934 MILES" and hides it with the hint while
	 * the first description zooms in; counting resumes through onClickDescription.
	 */
	@Override
	public void onCompleteFirstStage() {
		unRegisterSensorListener();
		mStage = 1;
		mMilesCountText.setText(MILES_COUNT_TEXT1+MILES);
		mMilesCountText.setVisibility(View.GONE);
		mHintText.setVisibility(View.GONE);
		mDesctiption.setText(mButterflyMiles.getFirstDescription());
		zoomInDesctiptionLayout();

	}
	/**
	 * Same as the first stage, with "1,868 MILES" and the second description.
	 */
	@Override
	public void onCompleteSecondStage() {
		unRegisterSensorListener();
		mStage = 2;
		mMilesCountText.setText(MILES_COUNT_TEXT2+MILES);
		mMilesCountText.setVisibility(View.GONE);
		mHintText.setVisibility(View.GONE);
		mDesctiption.setText(mButterflyMiles.getSecondDescription());
		zoomInDesctiptionLayout();


	}
	/**
	 * Stops listening, shows "2,800 MILES" shrunk, the third description in the hint line and the
	 * replay button; no circle appears, so only replay registers the sensor again.
	 */
	@Override
	public void onCompleteThirdStage() {
		mStage = 3;
		mMilesCountText.clearAnimation();
		unRegisterSensorListener();
		mMilesCountText.setText(MILES_COUNT_TEXT3+MILES);
		mHintText.setText(mButterflyMiles.getThirdDescription());
		zoomOutText();
		fadeIn(mHintText);
		mReplay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Makes the view visible before animating so the fade from transparent is seen; lasts one
	 * second.
	 */
	private void fadeIn(final View view){
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.start();
		alphaAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
								
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
							
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				view.clearAnimation();		
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
				
			}
		});
	}
	
/**
 * Fades out over two seconds, then sets the view GONE and restores alpha to 1, so a later
 * setVisibility(VISIBLE), as in the zoom-out listener, shows it fully opaque.
 */
private void fadeOut(final View view){
	view.setVisibility(View.VISIBLE);
	ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
	alphaAnimation.setDuration(2000);
	alphaAnimation.start();
	alphaAnimation.addListener(new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator arg0) {
							
		}
		
		@Override
		public void onAnimationRepeat(Animator arg0) {
						
		}
		
		@Override
		public void onAnimationEnd(Animator arg0) {
			view.setVisibility(View.GONE);
			view.setAlpha(1.0f);
			view.clearAnimation();
		}
		
		@Override
		public void onAnimationCancel(Animator arg0) {
			
			
		}
	});
}
	/**
	 * This method is called when application is destroyed to release all the
	 * resources.
	 */
	public void onDestroy() {
		// Stops playback only if running, then releases and clears the field, so a second call
		// does nothing.
		if (this.mVideoView != null) {
			if (this.mVideoView.isPlaying()) {
				this.mVideoView.stopPlayback();
			}
			this.mVideoView.release();
			this.mVideoView = null;
		}
	}

	/**
	 * This is the private class which is extending Handler for
	 * ButterflyMilesHelper
	 */
	private static class UIHandler extends Handler {

		/**
		 * Set once from the helper's constructor so handleMessage can reach its views.
		 */
		private ButterflyMilesHelper mCurrentHelper;

		public UIHandler(ButterflyMilesHelper currentHelper) {
			mCurrentHelper = currentHelper;
		}

		/**
		 * This method is used to update UI after specific operation using
		 * handler
		 */
		@Override
		public void handleMessage(Message msg) {
			int message = msg.what;
			switch (message) {
			// Sent from the video's prepared listener one second after playback starts.
			case 112:
				mCurrentHelper.mVideoViewImage.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	}
	
}
