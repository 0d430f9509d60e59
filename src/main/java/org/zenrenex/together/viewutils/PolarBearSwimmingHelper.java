/*
 * Builds and drives an interactive panel where the user turns a dial clockwise to play a looping
 * swim video, while a days/hours/minutes/seconds counter grows with the total angle turned.
 * getPolarBearSwimmingView inflates and scales the layout and installs the touch and replay
 * handlers. Turning calls startSwimLoop, lifting the finger calls stopSwimLoop, and each accepted
 * move feeds updateTime. When the accumulated angle reaches TOTAL_ROTATION_ANGLE, the dial
 * disappears, the video stops, the panel image fades in and clockCompleted shows the replay
 * button, which resets the angle state and brings the dial back. The host calls reset when the
 * page becomes active, stop when it leaves, onPause on pause and release to free the players;
 * rotation progress and mbIsReplayShowing persist across stop and reset.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFVideoView;
import org.zenrenex.together.widget.WWFViewPager;

public class PolarBearSwimmingHelper {

	/**
	 * Displayed time per degree of accumulated clockwise rotation: 236000 ms is 3 minutes 56
	 * seconds, so one full turn of 360 degrees shows 00:23:36:00.
	 */
	private static final int ANGLE_TIME_IN_MILLI_SECONDS = 236000;
	/**
	 * Accumulated degrees that complete the clock, about 12.9 full turns. While the total stays
	 * below this, angle times ANGLE_TIME_IN_MILLI_SECONDS (at most 4649 * 236000 = 1,097,164,000)
	 * stays within int range in updateTime.
	 */
	private static final int TOTAL_ROTATION_ANGLE = 4650;
	/**
	 * These design-unit sizes and margins are multiplied by the screen width or height ratio in
	 * getPolarBearSwimmingView; square items use the width ratio for both sides so they stay
	 * square.
	 */
	private static final int DOUBLE_LINE_WIDTH = 17;
	private static final int DOUBLE_LINE_HEIGHT = 13;
	private static final int CIRCLE_DIMENSION = 129;
	private static final int CIRCLE_BOTTOM_MARGIN = 140;
	private static final int TIMER_BOTTOM_MARGIN = 340;
	private static final float HELP_LEFT_MARGIN = 99.5f;
	private static final int REPLAY_BOTTOM_MARGIN = 150;
	private static final int VIDEO_COMPLETION_TEXT_LINE_SPACING = -27;
	private static final float HELP_BOTTOM_MARGIN = 36.5f;

	private Context mContext;
	private ViewGroup mTimer, mCircle, mCircleBackground, mHelp;
	private TextView mMinutes, mSeconds, mHours, mDays, mVideoCompletionText, mMinutesText, mSecondsText, mHoursText, mDaysText, mColon1, mColon2, mColon3;
	private ImageView mArrow, mReplay, mDoubleLine, mNeedle;
	/**
	 * mFirstTime is false until the first move of each gesture, mClockCompletedAnimationRunning
	 * blocks a second completion sequence while one is pending, and mbIsReplayShowing tells reset
	 * to restore the completed state.
	 */
	private boolean mFirstTime, mClockCompletedAnimationRunning, mbIsReplayShowing;
	/**
	 * True between reset and stop; while it holds, repeated reset calls only pause the drag sound,
	 * and while it is false, stop calls only pause it.
	 */
	private boolean mbIsViewActive;
	/**
	 * Touch point of the previous move event, compared with the current point to decide rotation
	 * direction; it is not cleared when a gesture ends.
	 */
	private Vector2 mPrevious;
	private ImageView mPanelImage;
	private String mPanelImagePath;
	private WWFVideoView mVideo;
	/**
	 * Player handed over in onPrepared; it is null until the video is prepared and after release,
	 * and each video start or pause checks it first.
	 */
	private MediaPlayer mMp;
	private String mVideoPath;
	private MediaPlayer mDragSound;
	/**
	 * mTotalRotationAngle is the accumulated clockwise degrees, mLastRotationAngle the dial angle
	 * of the previous move, and mLastTotalRotationAngle the total at the last counter refresh.
	 */
	private int mTotalRotationAngle, mLastRotationAngle, mLastTotalRotationAngle;
	private boolean mVideoPLaying;
	private SoundPool mClickSound;
	/**
	 * Holds the id returned by SoundPool.load, which play takes as its first argument.
	 */
	private int mClickSoundStreamId;
	private HintTextViewer mHintTextViewer;

	public PolarBearSwimmingHelper(Context context) {
		mContext = context;
	}

	public View getPolarBearSwimmingView(String hintText, String videoCompletionText, final VerticalViewPager wwfViewPager, String portraitKey) {
		View mPolarBearSwimmingView;
		mPolarBearSwimmingView = LayoutInflater.from(mContext).inflate(R.layout.polar_bear_swimming, null);
		// Both casts require the context to be an Activity; the ratios scale the fixed design-unit
		// sizes used below.
		float mHorizontalScaleFactor = AppUtils.getScreenWidthRatio((Activity) mContext);
		float mVerticalScaleFactor = AppUtils.getScreenHeightRatio((Activity) mContext);
		mHintTextViewer = new HintTextViewer(mContext, hintText);
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		((ViewGroup) mPolarBearSwimmingView).addView(mHelp);
		mVideo = (WWFVideoView) mPolarBearSwimmingView.findViewById(R.id.video);
		mTimer = (ViewGroup) mPolarBearSwimmingView.findViewById(R.id.timer);
		mCircle = (ViewGroup) mPolarBearSwimmingView.findViewById(R.id.circle);
		mCircleBackground = (ViewGroup) mPolarBearSwimmingView.findViewById(R.id.circle_background);
		mDays = (TextView) mPolarBearSwimmingView.findViewById(R.id.days);
		mHours = (TextView) mPolarBearSwimmingView.findViewById(R.id.hours);
		mMinutes = (TextView) mPolarBearSwimmingView.findViewById(R.id.minutes);
		mSeconds = (TextView) mPolarBearSwimmingView.findViewById(R.id.seconds);
		mArrow = (ImageView) mPolarBearSwimmingView.findViewById(R.id.arrow);
		mReplay = (ImageView) mPolarBearSwimmingView.findViewById(R.id.replay);
		mVideoCompletionText = (TextView) mPolarBearSwimmingView.findViewById(R.id.video_completion_text);
		mNeedle = (ImageView) mPolarBearSwimmingView.findViewById(R.id.needle);
		mDoubleLine = (ImageView) mPolarBearSwimmingView.findViewById(R.id.double_line);
		mDaysText = (TextView) mPolarBearSwimmingView.findViewById(R.id.days_text);
		mHoursText = (TextView) mPolarBearSwimmingView.findViewById(R.id.hours_text);
		mMinutesText = (TextView) mPolarBearSwimmingView.findViewById(R.id.minutes_text);
		mSecondsText = (TextView) mPolarBearSwimmingView.findViewById(R.id.seconds_text);
		mColon1 = (TextView) mPolarBearSwimmingView.findViewById(R.id.colon_1);
		mColon2 = (TextView) mPolarBearSwimmingView.findViewById(R.id.colon_2);
		mColon3 = (TextView) mPolarBearSwimmingView.findViewById(R.id.colon_3);
		mPanelImage = (ImageView) mPolarBearSwimmingView.findViewById(R.id.panel_image);
		// A negative extra spacing pulls the completion text lines closer together, scaled with
		// screen width.
		mVideoCompletionText.setLineSpacing(VIDEO_COMPLETION_TEXT_LINE_SPACING * mHorizontalScaleFactor, 1.0f);
		mVideoCompletionText.setText(videoCompletionText);

		// Layout params are changed in place without setLayoutParams, which is enough because the
		// freshly inflated view has not been laid out yet.
		LayoutParams layoutParams = mHelp.getLayoutParams();
		((RelativeLayout.LayoutParams) layoutParams).leftMargin = (int) (HELP_LEFT_MARGIN * mHorizontalScaleFactor);
		((RelativeLayout.LayoutParams) layoutParams).bottomMargin = (int) (HELP_BOTTOM_MARGIN * mVerticalScaleFactor);
		
		layoutParams = mCircle.getLayoutParams();
		((RelativeLayout.LayoutParams) layoutParams).bottomMargin = (int) (CIRCLE_BOTTOM_MARGIN * mVerticalScaleFactor);

		layoutParams = mTimer.getLayoutParams();
		((RelativeLayout.LayoutParams) layoutParams).bottomMargin = (int) (TIMER_BOTTOM_MARGIN * mVerticalScaleFactor);

		layoutParams = mReplay.getLayoutParams();
		((RelativeLayout.LayoutParams) layoutParams).width = (int) (57 * mHorizontalScaleFactor);
		((RelativeLayout.LayoutParams) layoutParams).height = (int) (57 * mHorizontalScaleFactor);
		((RelativeLayout.LayoutParams) layoutParams).bottomMargin = (int) (REPLAY_BOTTOM_MARGIN * mVerticalScaleFactor);

		mDoubleLine.getLayoutParams().width = (int) (DOUBLE_LINE_WIDTH * mHorizontalScaleFactor);
		mDoubleLine.getLayoutParams().height = (int) (DOUBLE_LINE_HEIGHT * mHorizontalScaleFactor);

		mCircleBackground.getLayoutParams().width = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);
		mCircleBackground.getLayoutParams().height = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);
		mNeedle.getLayoutParams().width = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);
		mNeedle.getLayoutParams().height = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);
		mArrow.getLayoutParams().width = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);
		mArrow.getLayoutParams().height = (int) (CIRCLE_DIMENSION * mHorizontalScaleFactor);

		AppUtils.setFont(mContext, mDays, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mHours, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mMinutes, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mSeconds, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mVideoCompletionText, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mDaysText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mContext, mHoursText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mContext, mMinutesText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mContext, mSecondsText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mContext, mColon1, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mColon2, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mColon3, "fonts/wwf.ttf");

		// Only the path is stored here; reset loads the bitmap the first time the panel image has
		// no drawable.
		mPanelImagePath = "/animals/" + portraitKey + "/panel_10.jpg";

		// The video lives in the app's file storage under the portrait key; mMp stays null until
		// onPrepared runs.
		mVideoPath = FileUtility.getFilePath(mContext) + "/animals/" + portraitKey + "/swim/polar_bear_swim_loop.mp4";
		try {
			mVideo.setVideoPath(mVideoPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mVideo.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Caching the player here enables the video work in startSwimLoop, stopSwimLoop
				// and onPause. Looping keeps the swim going for as long as the user keeps turning.
				mMp = mp;
				mMp.setLooping(true);
			}
		});

		mVideo.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Errors are reported as handled and otherwise ignored. With no prepared player,
				// turning the dial still advances the counter but plays no video.
				return true;
			}
		});

		// The platform click sound is turned off because the SoundPool tap sound is played
		// instead.
		mReplay.setSoundEffectsEnabled(false);
		mReplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mClickSound != null)
						mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);

					// Zeroing all three angle fields restarts the count; a total below
					// TOTAL_ROTATION_ANGLE also lets stopSwimLoop and onPause act again.
					mTotalRotationAngle = 0;
					mLastRotationAngle = 0;
					mLastTotalRotationAngle = 0;

					mNeedle.setRotation(0);
					// The completion sequence called stopPlayback, so the path is set again and
					// new listeners capture the newly prepared player into mMp.
					mVideo.setVideoPath(mVideoPath);
					mVideo.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mMp = mp;
							mMp.setLooping(true);
						}
					});

					mVideo.setOnErrorListener(new OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							return true;
						}
					});
					mDays.setText("00");
					mHours.setText("00");
					mMinutes.setText("00");
					mSeconds.setText("00");

					mReplay.setVisibility(View.GONE);
					mVideoCompletionText.setVisibility(View.GONE);

					// The enter animation fades the timer from alpha 0 back to 1, undoing the
					// fade-out run at completion.
					circleAndTimerEnterAnimation();
					mbIsReplayShowing = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mCircle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					final int action = event.getAction();
					// The needle's size gives the dial centre in the touched view's coordinates;
					// the int division drops any half pixel.
					double mCenterX = mNeedle.getWidth() / 2, mCenterY = mNeedle.getHeight() / 2;
					float mAngle;
					float x = event.getX();
					float y = event.getY();

					switch (action) {
						// Paging is switched off on the vertical pager and on its child at index
						// 1, which must be a WWFViewPager, so the drag turns the dial instead of
						// swiping pages.
						case MotionEvent.ACTION_DOWN:
							((WWFViewPager) wwfViewPager.getChildAt(1)).setPagingEnabled(false);
							wwfViewPager.setPagingEnabled(false);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// Clearing mFirstTime makes the first move of the next gesture count
							// zero degrees, so the jump from where the last gesture ended is not
							// added.
							mFirstTime = false;
							if (mVideoPLaying)
								stopSwimLoop();
							mVideoPLaying = false;
							((WWFViewPager) wwfViewPager.getChildAt(1)).setPagingEnabled(true);
							wwfViewPager.setPagingEnabled(true);
							break;
						case MotionEvent.ACTION_MOVE:
							Vector2 center = new Vector2((float) mCenterX, (float) mCenterY);
							Vector2 current = new Vector2(x, y);

							// Seeding with the current point on the very first move gives a zero
							// cross product, so that move does not count as clockwise.
							if (mPrevious == null)
								mPrevious = new Vector2(current);

							boolean isClockWise = isClockWise(center, mPrevious, current);
							mPrevious = current;

							// Angle of the touch point measured clockwise from twelve o'clock
							mAngle = (int) Math.toDegrees(Math.atan2(x - mCenterX, mCenterY - y));
							// With screen y growing downward, atan2(dx, -dy) gives 0 straight
							// above the centre, 90 to the right, 180 below and -90 to the left,
							// which becomes 270 here.
							if (mAngle < 0)
								mAngle += 360;

							// The difference from the previous move is wrapped into 0..359: going
							// from 350 to 10 degrees gives -340 + 360 = 20.
							int mAngleDiff = (int) (mAngle - mLastRotationAngle);
							mLastRotationAngle = (int) mAngle;
							if (mAngleDiff < 0)
								mAngleDiff += 360;

							if (!mFirstTime) {
								mFirstTime = true;
								mAngleDiff = 0;
							}

							// A move counts only if it advances the angle and has a clockwise
							// cross product. A backward step such as 10 to 8 wraps to 358, but the
							// direction test is what keeps it out.
							if (mAngleDiff > 0 && isClockWise) {
								mNeedle.setRotation(mAngle);
								if (!mVideoPLaying) {
									mVideoPLaying = true;
									startSwimLoop();
								}
								mTotalRotationAngle += mAngleDiff;

								// The flag lets this block run once per completion even if more
								// moves arrive; the total is clamped so updateTime shows the fixed
								// final values.
								if (mTotalRotationAngle >= TOTAL_ROTATION_ANGLE && !mClockCompletedAnimationRunning) {
									mClockCompletedAnimationRunning = true;
									mTotalRotationAngle = TOTAL_ROTATION_ANGLE;
									// Hiding the dial ends further turning; the video keeps
									// running until the delayed task stops it after 2500 ms.
									mCircle.setVisibility(View.GONE);
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											if (mVideo != null && mMp != null)
												mVideo.stopPlayback();

											mPanelImage.setVisibility(View.VISIBLE);
											AnimatorSet panelImageEnterAnimatorSet = new AnimatorSet();
											// The panel fades in and then the timer fades out,
											// each for 500 ms because the set's duration applies
											// to every child; clockCompleted runs only after both.
											ObjectAnimator alphaPanelEnter = ObjectAnimator.ofFloat(mPanelImage, "alpha", new float[] {0,1});
											ObjectAnimator alphaTimerExit = ObjectAnimator.ofFloat(mTimer, "alpha", new float[] {1,0});

											panelImageEnterAnimatorSet.playSequentially(alphaPanelEnter, alphaTimerExit);
											panelImageEnterAnimatorSet.setDuration(500);
											panelImageEnterAnimatorSet.addListener(new AnimatorListener() {
												
												@Override
												public void onAnimationStart(Animator animation) {}
												
												@Override
												public void onAnimationRepeat(Animator animation) {}
												
												@Override
												public void onAnimationEnd(Animator animation) {
													clockCompleted();
												}

												@Override
												public void onAnimationCancel(Animator animation) {}
											});
											
											panelImageEnterAnimatorSet.start();
										}
									}, 2500);
									// The drag sound is paused here because stopSwimLoop skips the
									// pause once the total has reached the limit.
									pauseTimerSound();
								}
								// Runs on every accepted move; updateTime decides whether the
								// counter text actually changes.
								updateTime();
							}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		mHelp.setVisibility(View.GONE);

		return mPolarBearSwimmingView;
	}

	/**
	 * Switches the counter to the white scheme used while turning, then stretches the video to
	 * fill its parent and starts it. It also resumes the looping drag sound, creating it on first
	 * use. Without a prepared player, only the colours and sound change.
	 */
	private void startSwimLoop() {
		changeColor(Color.WHITE);
		if (mVideo != null && mMp != null) {
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mVideo.setLayoutParams(mLayoutParams);
			mMp.start();
			fadeOutPanelImage();
		}

		if (mDragSound == null) {
			mDragSound = MediaPlayer.create(mContext, R.raw.wwf_rotate_loop);
			mDragSound.setLooping(true);
			mDragSound.start();
		} else
			mDragSound.start();
	}

	/**
	 * Runs when the finger lifts after turning. Below the limit, it restores the idle black
	 * scheme, brings the panel image back over the paused video and pauses the drag sound.
	 */
	private void stopSwimLoop() {
		if (mVideo != null && mMp != null)
			mMp.pause();

		if (mTotalRotationAngle < TOTAL_ROTATION_ANGLE) {
			changeColor(Color.BLACK);
			fadeInPanelImage();
			pauseTimerSound();
		}
	}

	/**
	 * When this view animation ends, the panel stays visible at full opacity, covering the paused
	 * video.
	 */
	private void fadeInPanelImage() {
		mPanelImage.setVisibility(View.VISIBLE);
		Animation panelImageEnterAnimation = new AlphaAnimation(0, 1);
		panelImageEnterAnimation.setDuration(500);
		panelImageEnterAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		mPanelImage.startAnimation(panelImageEnterAnimation);
	}

	/**
	 * After the 1000 ms fade the panel is set GONE so it no longer covers the playing video.
	 */
	private void fadeOutPanelImage() {
		Animation panelImageEnterAnimation = new AlphaAnimation(1, 0);
		panelImageEnterAnimation.setDuration(1000);
		panelImageEnterAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPanelImage.setVisibility(View.GONE);
			}
		});
		mPanelImage.startAnimation(panelImageEnterAnimation);
	}

	// Sign of the cross product of (start - center) and (end - center)
	private boolean isClockWise(Vector2 center, Vector2 start, Vector2 end) {
		// In screen coordinates, where y grows downward, a positive value means a clockwise turn:
		// from straight above (0, -1) to the right (1, 0) gives 0*0 - (-1)*1 = 1.
		float det = (start.x - center.x) * (end.y - center.y) - (start.y - center.y) * (end.x - center.x);
		return (det > 0);
	}

	/**
	 * At or past the limit the counter shows fixed final values; otherwise the total angle is
	 * converted to days, hours, minutes and seconds.
	 */
	private void updateTime() {
		try {
			if (mTotalRotationAngle >= TOTAL_ROTATION_ANGLE) {
				mDays.setText("12");
				mHours.setText("16");
				mMinutes.setText("48");
				mSeconds.setText("00");
			} else {
				// The default of 5 forces a refresh while nothing has been shown yet; after that
				// the text changes only once the total has grown at least 5 degrees since the last
				// refresh.
				int mAngleDiff = 5;
				if (mLastTotalRotationAngle != 0)
					mAngleDiff = mTotalRotationAngle - mLastTotalRotationAngle;

				if (mAngleDiff >= 5) {
					// Each degree of rotation stands for a fixed amount of time
					int mRemainingTimeInMilliSeconds = mTotalRotationAngle * ANGLE_TIME_IN_MILLI_SECONDS;
					long days = TimeUnit.MILLISECONDS.toDays(mRemainingTimeInMilliSeconds);
					mRemainingTimeInMilliSeconds -= TimeUnit.DAYS.toMillis(days);
					long hours = TimeUnit.MILLISECONDS.toHours(mRemainingTimeInMilliSeconds);
					mRemainingTimeInMilliSeconds -= TimeUnit.HOURS.toMillis(hours);
					long minutes = TimeUnit.MILLISECONDS.toMinutes(mRemainingTimeInMilliSeconds);
					mRemainingTimeInMilliSeconds -= TimeUnit.MINUTES.toMillis(minutes);
					long seconds = TimeUnit.MILLISECONDS.toSeconds(mRemainingTimeInMilliSeconds);

					mDays.setText(String.format("%02d", days));
					mHours.setText(String.format("%02d", hours));
					mMinutes.setText(String.format("%02d", minutes));
					mSeconds.setText(String.format("%02d", seconds));
					mLastTotalRotationAngle = mTotalRotationAngle;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final step of the completion sequence. It hides the timer and dial, sets the black scheme,
	 * and stops the arrow animation that changeColor just started. It then fades in the replay
	 * controls and records that they are showing.
	 */
	private void clockCompleted() {
		try {
			mTimer.setVisibility(View.GONE);
			changeColor(Color.BLACK);
			mCircle.setVisibility(View.GONE);
			mArrow.clearAnimation();
			replayEnterAnimation();
			mClockCompletedAnimationRunning = false;
			mbIsReplayShowing = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Color.BLACK selects the idle scheme with dark drawables and a visible, rotating arrow; any
	 * other value selects the white drawables and hides the arrow.
	 */
	private void changeColor(int mColor) {
		try {
			mDays.setTextColor(mColor);
			mHours.setTextColor(mColor);
			mMinutes.setTextColor(mColor);
			mSeconds.setTextColor(mColor);
			mDaysText.setTextColor(mColor);
			mHoursText.setTextColor(mColor);
			mMinutesText.setTextColor(mColor);
			mSecondsText.setTextColor(mColor);
			mColon1.setTextColor(mColor);
			mColon2.setTextColor(mColor);
			mColon3.setTextColor(mColor);

			if (mColor == Color.BLACK) {
				mDoubleLine.setImageResource(R.drawable.timer1);
				mNeedle.setImageResource(R.drawable.needle_black);
				mCircleBackground.setBackgroundResource(R.drawable.timer);
				mArrow.setVisibility(View.VISIBLE);
				Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_around_center_point);
				mArrow.startAnimation(mAnimation);
			} else {
				mDoubleLine.setImageResource(R.drawable.timer1_white);
				mNeedle.setImageResource(R.drawable.needle_white);
				mCircleBackground.setBackgroundResource(R.drawable.timer_01);
				mArrow.clearAnimation();
				mArrow.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the panel becomes active and restores either the replay controls or the dial,
	 * depending on whether the clock was completed. It creates the tap SoundPool only once.
	 */
	public void reset() {
		pauseTimerSound();
		if (!mbIsViewActive) {
			// The bitmap is read from storage only while the panel image has no drawable, so later
			// resets reuse it.
			if (mPanelImage.getDrawable() == null)
						mPanelImage.setImageBitmap(FileUtility.getBitmap(mContext, mPanelImagePath));

			mHintTextViewer.hintTextFadeIn();
			
			if (mbIsReplayShowing) {
				mVideoCompletionText.setVisibility(View.VISIBLE);
				mReplay.setVisibility(View.VISIBLE);
			} else
				circleAndTimerEnterAnimation();

			mHelp.setVisibility(View.VISIBLE);
			mbIsViewActive = true;

			if (mClickSound == null) {
				mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				if (mClickSound != null)
					mClickSoundStreamId = mClickSound.load(mContext, R.raw.wwf_tapgo, 1);
			}
		}
	}

	/**
	 * Frees the video player, drag sound and SoundPool and nulls their fields. startSwimLoop
	 * creates the drag sound again on demand, and reset does the same for the SoundPool when the
	 * view is inactive.
	 */
	public void release() {
		try {
			if (mMp != null)
				mMp.release();

			mMp = null;
			// With mVideo null, startSwimLoop, stopSwimLoop, onPause and the completion task all
			// skip the video.
			mVideo = null;

			if (mDragSound != null)
				mDragSound.release();
			mDragSound = null;

			if (mClickSound != null)
				mClickSound.release();
			mClickSound = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posting with zero delay on a Handler bound to the calling thread's looper runs the animation
	 * after the current message, such as the click or reset call, has finished.
	 */
	private void circleAndTimerEnterAnimation() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTimer.setVisibility(View.VISIBLE);
				mCircle.setVisibility(View.VISIBLE);

				AnimatorSet circleAndTimerEnterAnimatorSet = new AnimatorSet();

				// All three start together: the dial grows from 75% to full size in 250 ms while
				// the timer fades in over 750 ms.
				ObjectAnimator scaleXCircle = ObjectAnimator.ofFloat(mCircle, "scaleX", new float[] {0.75f, 1});
				scaleXCircle.setDuration(250);
				ObjectAnimator scaleYCircle = ObjectAnimator.ofFloat(mCircle, "scaleY", new float[] {0.75f, 1});
				scaleYCircle.setDuration(250);
				ObjectAnimator alphaTimerEnter = ObjectAnimator.ofFloat(mTimer, "alpha", new float[] {0,1});
				alphaTimerEnter.setDuration(750);
				
				circleAndTimerEnterAnimatorSet.playTogether(scaleXCircle, scaleYCircle, alphaTimerEnter);
				circleAndTimerEnterAnimatorSet.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {}
					
					@Override
					public void onAnimationRepeat(Animator animation) {}
					
					@Override
					public void onAnimationEnd(Animator animation) {}
					
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
				
				circleAndTimerEnterAnimatorSet.start();
				
				// The arrow's rotation animation restarts each time the dial enters.
				Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_around_center_point);
				mArrow.startAnimation(mAnimation);
			}
		}, 0);
	}

	/**
	 * Pauses the drag sound. If the video is prepared and the clock is not yet completed, it also
	 * pauses the video and returns to the idle scheme with the panel image shown.
	 */
	public void onPause() {
		pauseTimerSound();
		if (mVideo != null && mMp != null) {
			if (mTotalRotationAngle < TOTAL_ROTATION_ANGLE) {
				changeColor(Color.BLACK);
				mMp.pause();
				fadeInPanelImage();
			}
		}
	}

	private void pauseTimerSound() {
		try {
			if (mDragSound != null)
				mDragSound.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades the replay button and completion text from transparent to opaque together over 500 ms.
	 */
	private void replayEnterAnimation() {
		mReplay.setVisibility(View.VISIBLE);
		mVideoCompletionText.setVisibility(View.VISIBLE);

		AnimatorSet replayEnterAnimatorSet = new AnimatorSet();
		ObjectAnimator alphaReplayEnter = ObjectAnimator.ofFloat(mReplay, "alpha", new float[] {0,1});
		ObjectAnimator alphaTextViewEnter = ObjectAnimator.ofFloat(mVideoCompletionText, "alpha", new float[] {0,1});
		replayEnterAnimatorSet.playTogether(alphaReplayEnter, alphaTextViewEnter);
		replayEnterAnimatorSet.setDuration(500);
		replayEnterAnimatorSet.start();
	}

	/**
	 * Hides every interactive part and the hint when the panel leaves view. Rotation progress and
	 * mbIsReplayShowing are kept, so the next reset resumes where the user stopped.
	 */
	public void stop() {
		pauseTimerSound();
		if (mbIsViewActive) {
			mHintTextViewer.resetHintView();
			mTimer.setVisibility(View.GONE);
			mCircle.setVisibility(View.GONE);
			mVideoCompletionText.setVisibility(View.GONE);
			mReplay.setVisibility(View.GONE);
			mHelp.setVisibility(View.GONE);
			mArrow.clearAnimation();
			mbIsViewActive = false;
		}
	}
}
