/*
 * Drives an interactive sound dial: the user drags a ball around a circle, and the ball's angle
 * chooses which pair of six looping sound tracks plays, how loudly each plays, which label image
 * shows and how much of the dial marker is clipped. Touches go through onTouch to touchStart,
 * touchMove and touchUp. A drag updates the shared angle fields and calls onBallMoved, which fans
 * out to setText, changeSound, setVolume and setArrowVisibility. On release, a Timer animates the
 * ball to the nearest arc boundary, posting each step back to the UI thread. The host must call
 * getWhaleSoundView before any other method, and later animateViews/reset, onPause/onResume and
 * onDestroy to match its own lifecycle.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.WhaleSoundEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.DialMarkerView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Listens to its own fade-out animation so it can swap the label image once the label is
 * invisible, and to touches on the whole inflated view.
 */
public class WhaleSoundHelper implements Animation.AnimationListener, View.OnTouchListener {

	/**
	 * Layout-space centre of the ball image, recomputed by initializeBall before every placement;
	 * setBallAtAngle measures its circle from this point.
	 */
	private float mCenterX;
	private float mCenterY;

	/**
	 * Last position computed by setBallAtAngle. initializeBall resets it to the centre, so each
	 * placement's offset is simply radius times cos/sin.
	 */
	private float mPreviousX;
	private float mPreviousY;

	private Activity mActivity;
	private WhaleSoundEntity mWhaleSoundEntity;
	private VerticalViewPager mWWFViewPager;

	/**
	 * Six looping tracks, one per arc in order. Each arc plays its own track plus the previous
	 * one, and the two are cross-faded by volume.
	 */
	private MediaPlayer mRustlingLeavesMediaPalyer;
	private MediaPlayer mConversationMediaPalyer;
	private MediaPlayer mStreetNoiseMediaPalyer;
	private MediaPlayer mDanceClubMediaPalyer;
	private MediaPlayer mJetEngineMediaPalyer;
	private MediaPlayer mBlueWhaleMediaPalyer;

	private ImageView mCircleImg;
	private ImageView mRedCircleImg;
	private ImageView mArrowImg;
	private ImageView mBallImg;
	private ImageView mLabelImg;
	private DialMarkerView mdDialMarkerView;

	private Animation mFadeOutAnim;
	private Animation mFadeInAnim;

	/**
	 * Screen centre, used both as the pivot for touch angles and as the anchor when the ball is
	 * positioned.
	 */
	private float mScreenCenterX;
	private float mScreenCenterY;

	/**
	 * Starting values only; initializeArrowImg overwrites both with the ball's position.
	 */
	private float mTrinagleImgX = 463;
	private float mTriangleImgY = 522;
	private float mCircleRadius;
	/**
	 * Ball angle in degrees, normalised to -180..180 with screen y pointing down, so angles grow
	 * clockwise and 90 is straight below the centre.
	 */
	private float mAngleInDegrees;

	private GestureDetector mGestureDetector;

	private static final String WHALE_SOUND_PATH = "/sound/";

	/**
	 * Touch angles in [MIN_ANGLE, MAX_ANGLE) are refused, which leaves a gap at the bottom of the
	 * dial. MAX_ANGLE is also the starting and reset position.
	 */
	private static final int MIN_ANGLE = 44;
	private static final int MAX_ANGLE = 132;

	private SoundPool mDragSoundPool;
	private int mDragSoundId;
	private int mDragPlayId;
	
	private long mPreviousTimeInMilliseconds;

	private static final int BACKGROUND_CIRCLE_SIZE = 520;
	private static final float COPYRIGHT_TEXT_MARGIN = 20F;
	private static final float BALL_IMG_SIZE = 47;
	private static final float ARROW_IMAGE_WIDTH = 11.5f;
	private static final float ARROW_IMAGE_HEIGHT = 11f;
	private static final double TEXT_WIDTH = 373.5;
	private static final double TEXT_HEIGHT = 230.5;
	private static final double TEXT_PIVOT_Y = 136;

	/**
	 * atan2 angle of the previous touch point; touchMove turns it into a per-event delta.
	 */
	private double mPreviousAngle;
	private double mAngleInRadians;

	/**
	 * Indexes 0 to 5 match the six arcs; index 6 is shown when the ball is within 5 degrees of the
	 * end of the travel.
	 */
	private int[] mTextImgs = { R.drawable.whale_sound_text_1, R.drawable.whale_sound_text_2, R.drawable.whale_sound_text_3,
			R.drawable.whale_sound_text_4, R.drawable.whale_sound_text_5, R.drawable.whale_sound_text_6, R.drawable.whale_sound_text_7 };
	/**
	 * Arc whose tracks changeSound last started; -1 means none. It is compared first so that
	 * players are only started or paused when the arc changes.
	 */
	private int mCurrentArc = -1;
	private boolean mIsCircleClicked = false;

	/**
	 * Working angle of a snap animation, advanced on the Timer thread.
	 */
	private float mMoveToAngle;
	private Timer mSnapTimer;
	/**
	 * True between animateViews and reset. It keeps those two from running twice and gates
	 * onPause/onResume.
	 */
	private boolean mIsResetRequired = false;

	public WhaleSoundHelper(Activity activity, WhaleSoundEntity whaleSoundEntity, VerticalViewPager wwFViewPager) {
		mActivity = activity;
		mWhaleSoundEntity = whaleSoundEntity;
		mWWFViewPager = wwFViewPager;
		// Only the fade-out animation has this listener, so onAnimationEnd fires once the old
		// label has faded and can swap in the new one.
		mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
		mFadeOutAnim.setAnimationListener(this);
		mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
		// Used only for double-tap detection; onTouch feeds it every event.
		mGestureDetector = new GestureDetector(mActivity, new GestureListener());
	}

	/**
	 * Inflates the layout, then wires views and loads the sounds. Every other method depends on
	 * the fields set here, so it must be called first.
	 */
	public View getWhaleSoundView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View whaleSoundView = inflater.inflate(R.layout.whale_sound_view, null, false);

		initializeView(whaleSoundView);
		initializeMediaPlayers();

		return whaleSoundView;
	}

	private void initializeMediaPlayers() {
		try {
			// A pool with a single stream, so a new drag sound replaces one still playing.
			mDragSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			mDragSoundId = mDragSoundPool.load(mActivity, R.raw.wwf_rotate_loop, 1);

			// Each track path is built from the app's file directory, the "/animals/" folder, the
			// entity's portrait key, "/sound/" and the matching entry of getSounds(). The list
			// must hold at least six names.
			String mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey()
					+ WHALE_SOUND_PATH + mWhaleSoundEntity.getSounds().get(0);

			mRustlingLeavesMediaPalyer = new MediaPlayer();
			mRustlingLeavesMediaPalyer.reset();

			mRustlingLeavesMediaPalyer.setDataSource(mediaPath);

			mRustlingLeavesMediaPalyer.setLooping(true);
			// Players start silent; setVolume raises them only once the ball enters their arc.
			mRustlingLeavesMediaPalyer.setVolume(0, 0);
			mRustlingLeavesMediaPalyer.prepare();

			mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey() + WHALE_SOUND_PATH
					+ mWhaleSoundEntity.getSounds().get(1);

			mConversationMediaPalyer = new MediaPlayer();
			mConversationMediaPalyer.reset();
			mConversationMediaPalyer.setDataSource(mediaPath);
			mConversationMediaPalyer.setLooping(true);
			mConversationMediaPalyer.setVolume(0, 0);
			mConversationMediaPalyer.prepare();

			mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey() + WHALE_SOUND_PATH
					+ mWhaleSoundEntity.getSounds().get(2);

			mStreetNoiseMediaPalyer = new MediaPlayer();
			mStreetNoiseMediaPalyer.reset();
			mStreetNoiseMediaPalyer.setDataSource(mediaPath);
			mStreetNoiseMediaPalyer.setLooping(true);
			mStreetNoiseMediaPalyer.setVolume(0, 0);
			mStreetNoiseMediaPalyer.prepare();

			mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey() + WHALE_SOUND_PATH
					+ mWhaleSoundEntity.getSounds().get(3);

			mDanceClubMediaPalyer = new MediaPlayer();
			mDanceClubMediaPalyer.reset();
			mDanceClubMediaPalyer.setDataSource(mediaPath);

			mDanceClubMediaPalyer.setLooping(true);
			mDanceClubMediaPalyer.setVolume(0, 0);
			mDanceClubMediaPalyer.prepare();

			mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey() + WHALE_SOUND_PATH
					+ mWhaleSoundEntity.getSounds().get(4);

			mJetEngineMediaPalyer = new MediaPlayer();
			mJetEngineMediaPalyer.reset();
			mJetEngineMediaPalyer.setDataSource(mediaPath);
			mJetEngineMediaPalyer.setLooping(true);
			mJetEngineMediaPalyer.setVolume(0, 0);
			mJetEngineMediaPalyer.prepare();

			mediaPath = FileUtility.getFilePath(mActivity) + "/animals/" + mWhaleSoundEntity.getPortraitKey() + WHALE_SOUND_PATH
					+ mWhaleSoundEntity.getSounds().get(5);

			mBlueWhaleMediaPalyer = new MediaPlayer();
			mBlueWhaleMediaPalyer.reset();
			mBlueWhaleMediaPalyer.setDataSource(mediaPath);
			mBlueWhaleMediaPalyer.setLooping(true);
			mBlueWhaleMediaPalyer.setVolume(0, 0);
			mBlueWhaleMediaPalyer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initializeView(View view) {
		view.setOnTouchListener(this);

		float screenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
		float screenHeightratio = AppUtils.getScreenHeightRatio(mActivity);

		mCircleImg = (ImageView) view.findViewById(R.id.img_circle);
		// Both sides are scaled by the width ratio so the circles stay round whatever the screen's
		// aspect.
		mCircleImg.getLayoutParams().width = (int) (BACKGROUND_CIRCLE_SIZE * screenWidthRatio);
		mCircleImg.getLayoutParams().height = (int) (BACKGROUND_CIRCLE_SIZE * screenWidthRatio);

		mRedCircleImg = (ImageView) view.findViewById(R.id.img_red_circle);
		mRedCircleImg.getLayoutParams().width = (int) (BACKGROUND_CIRCLE_SIZE * screenWidthRatio);
		mRedCircleImg.getLayoutParams().height = (int) (BACKGROUND_CIRCLE_SIZE * screenWidthRatio);

		mLabelImg = (ImageView) view.findViewById(R.id.img_label);
		mLabelImg.getLayoutParams().width = (int) (TEXT_WIDTH * screenWidthRatio);
		mLabelImg.getLayoutParams().height = (int) (TEXT_HEIGHT * screenWidthRatio);
		mLabelImg.setImageResource(mTextImgs[0]);
		// The tag holds the current arc index, which setText and onAnimationEnd read. Setting it
		// to 0 here keeps it in step with the first image.
		mLabelImg.setTag(0);

		// Centres the label horizontally. Its top sits TEXT_PIVOT_Y scaled units above the
		// screen's vertical centre.
		float labelImgX = (float) (AppUtils.getScreenWidth(mActivity) / 2 - (TEXT_WIDTH / 2) * screenWidthRatio);
		float labelImgY = (float) (AppUtils.getScreenHeight(mActivity) / 2 - TEXT_PIVOT_Y * screenHeightratio);

		mLabelImg.setX(labelImgX);
		mLabelImg.setY(labelImgY);

		mdDialMarkerView = (DialMarkerView) view.findViewById(R.id.dial_marker_view);
		mdDialMarkerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TextView copyrightTxt = (TextView) view.findViewById(R.id.txt_whale_sound_copyright);
		AppUtils.setFont(mActivity, copyrightTxt, "fonts/agaramondproitalic.ttf");
		// The left inset is scaled the same way as the bottom margin.
		int leftmargin = (int) (83F * screenWidthRatio);
		int bottomMargin = (int) (COPYRIGHT_TEXT_MARGIN * screenWidthRatio);
		copyrightTxt.setPadding(leftmargin, 0, 0, bottomMargin);

		mArrowImg = (ImageView) view.findViewById(R.id.img_triangle);
		mArrowImg.getLayoutParams().width = (int) (ARROW_IMAGE_WIDTH * screenWidthRatio);
		mArrowImg.getLayoutParams().height = (int) (ARROW_IMAGE_HEIGHT * screenWidthRatio);

		mScreenCenterX = AppUtils.getScreenWidth(mActivity) / 2;
		mScreenCenterY = AppUtils.getScreenHeight(mActivity) / 2;

		mBallImg = (ImageView) view.findViewById(R.id.img_ball);
		mBallImg.getLayoutParams().width = (int) (BALL_IMG_SIZE * screenWidthRatio);
		mBallImg.getLayoutParams().height = (int) (BALL_IMG_SIZE * screenWidthRatio);
		// The ball's path has a diameter of 420 design units, so the radius is 210 times the width
		// ratio, inside the 520-unit background circle.
		mCircleRadius = 420F * screenWidthRatio / 2;

		// post defers the work until the ball has been laid out, so getLeft and getWidth are valid
		// for initializeBall. The extra 2-second delay then puts the ball at the start angle.
		mBallImg.post(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Convert degree to radians
						double radians = Math.toRadians(MAX_ANGLE);
						mAngleInRadians = radians;
						mAngleInDegrees = MAX_ANGLE;

						initializeBall();
						setBallAtAngle(radians);
						initializeArrowImg();
					}
				}, 2000);
			}
		});
	}

	/**
	 * Parks the arrow exactly on the ball's starting position and records that position as the
	 * base point for animateArrowImg. The arrow stays hidden until animateViews.
	 */
	private void initializeArrowImg() {
		float ballX = mBallImg.getX();
		float ballY = mBallImg.getY();

		mArrowImg.setX(ballX);
		mArrowImg.setY(ballY);

		mTrinagleImgX = ballX;
		mTriangleImgY = ballY;

		mArrowImg.setVisibility(View.GONE);
	}

	/**
	 * Fades the arrow in while sliding it 10 scaled units up and to the left from the recorded
	 * base point, over 500 ms.
	 */
	private void animateArrowImg() {
		float screenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);

		float startPointX = mTrinagleImgX;
		float endPointX = mTrinagleImgX - (10 * screenWidthRatio);

		float startPointY = mTriangleImgY;
		float endPointY = mTriangleImgY - (10 * screenWidthRatio);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mArrowImg, "alpha", 0f, 1F);
		alphaAnimator.setDuration(500);

		ObjectAnimator translateAnimatorX = ObjectAnimator.ofFloat(mArrowImg, "translationX", startPointX, endPointX);
		translateAnimatorX.setDuration(500);

		ObjectAnimator translateAnimatorY = ObjectAnimator.ofFloat(mArrowImg, "translationY", startPointY, endPointY);
		translateAnimatorY.setDuration(500);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimator, translateAnimatorX, translateAnimatorY);
		animatorSet.start();

		mArrowImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the arrow out in 50 ms and only marks it GONE when the fade ends. The visibility check
	 * stops repeated calls during a drag from restarting the fade.
	 */
	private void hideArrowImg() {
		if (mArrowImg.getVisibility() == View.VISIBLE) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mArrowImg, "alpha", 1F, 0f);
			alphaAnimator.setDuration(50);
			alphaAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mArrowImg.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			alphaAnimator.start();
		}
	}

	/**
	 * Mirror of hideArrowImg. The GONE check means the fade only starts on the first call after
	 * the arrow was hidden.
	 */
	private void showArrowImg() {
		if (mArrowImg.getVisibility() == View.GONE) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mArrowImg, "alpha", 0f, 1F);
			alphaAnimator.setDuration(50);
			alphaAnimator.start();
			mArrowImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a 0..360 angle onto the dial's continuous range of 132 to 404 by pushing the small
	 * angles past 360. For example, 30 becomes 390, while 200 stays 200. The 112 threshold falls
	 * inside the refused gap.
	 */
	private void onBallMoved(float angleDegree) {
		if (angleDegree < 112) {
			angleDegree = 360 + angleDegree;
		}

		clipView(angleDegree);
	}

	/**
	 * Every visual and audio update for one ball angle goes through here. The catch keeps a
	 * failing player or view from breaking the touch or timer path.
	 */
	private void clipView(float angleDegree) {
		try {
			// The clipping grows with the distance travelled from the start, from 0 at 132 to 272
			// at 404.
			mdDialMarkerView.setClipping(Math.abs(MAX_ANGLE - angleDegree));
			setText(angleDegree);
			changeSound(angleDegree);
			setVolume(angleDegree);
			setArrowVisibility(angleDegree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setArrowVisibility(float angleDegree) {
		// The arrow is only shown while the ball sits at, or within 2 degrees of, the start
		// position.
		if (angleDegree <= 134) {
			showArrowImg();
		} else {
			hideArrowImg();
		}
	}

	/**
	 * Pauses the app's global audio, unless it is muted, so the dial sounds play alone, and starts
	 * the arrow hint. reset undoes both.
	 */
	public void animateViews() {
		// reset only if animation runs completely
		if (!mIsResetRequired) {
			mIsResetRequired = true;

			if (!AudioUtils.smbIsAudioMute) {
				AudioUtils.pauseAudio();
			}
			animateArrowImg();
		}
	}

	/**
	 * Restores global audio and returns the ball to the start angle. resetVolumeIndicator pauses
	 * every track through changeSound, and then the arrow is hidden.
	 */
	public void reset() {
		if (mIsResetRequired) {
			mIsResetRequired = false;

			if (!AudioUtils.smbIsAudioMute) {
				AudioUtils.resumeAudio();
			}
			resetVolumeIndicator();
			mArrowImg.clearAnimation();
			mArrowImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the arc boundary closest to the release angle. For example, 150 lies in 132..166
	 * with midpoint 149, so the ball snaps forward to 166, and 250 lies in 235..276 with midpoint
	 * 255.5, so it snaps back to 235. Angles outside 132..404 do not snap.
	 */
	private void computeTargetAngle(float angleDegree) {
		if (angleDegree >= 132 && angleDegree < 166) {
			// Integer division, which is exact here because 132 + 166 is even.
			float midPoint = (132 + 166) / 2;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 132);
			else
				smoothScrollTo(angleDegree, 166);
		} else if (angleDegree >= 166 && angleDegree < 208) {
			float midPoint = (166 + 208) / 2;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 166);
			else
				smoothScrollTo(angleDegree, 208);
		} else if (angleDegree >= 208 && angleDegree < 235) {
			float midPoint = (208 + 235) / 2F;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 208);
			else
				smoothScrollTo(angleDegree, 235);
		} else if (angleDegree >= 235 && angleDegree < 276) {
			float midPoint = (235 + 276) / 2F;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 235);
			else
				smoothScrollTo(angleDegree, 276);
		} else if (angleDegree >= 276 && angleDegree < 332) {
			float midPoint = (276 + 332) / 2;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 276);
			else
				smoothScrollTo(angleDegree, 332);
		} else if (angleDegree >= 332 && angleDegree < 404) {
			float midPoint = (332 + 404) / 2;
			if (angleDegree < midPoint)
				smoothScrollTo(angleDegree, 332);
			else
				smoothScrollTo(angleDegree, 404);
		}
	}

	/**
	 * Moves the angle towards toAngle by 0.5 degrees every 10 ms and ends exactly on toAngle. Any
	 * snap already running is cancelled first, so only one snap runs at a time. Going from 150 to
	 * 166 takes 32 steps, about 320 ms. Equal angles start no timer.
	 */
	private void smoothScrollTo(float fromAngle, final float toAngle) {
		if (mSnapTimer != null) {
			mSnapTimer.cancel();
			mSnapTimer = null;
		}
		if (fromAngle < toAngle) {
			final Timer forwardTimer = new Timer();
			mSnapTimer = forwardTimer;
			mMoveToAngle = fromAngle;

			TimerTask forwardTimerTask = new TimerTask() {
				@Override
				public void run() {
					mMoveToAngle += 0.5;
					if (mMoveToAngle >= toAngle) {
						// Cancels from inside its own task, so the final step clamps to the target
						// rather than overshooting it.
						forwardTimer.cancel();
						setClipAngle(toAngle);
					} else {
						setClipAngle(mMoveToAngle);
					}
				}
			};
			forwardTimer.scheduleAtFixedRate(forwardTimerTask, 0, 10);
		} else if (fromAngle > toAngle) {
			final Timer backwardTimer = new Timer();
			mSnapTimer = backwardTimer;
			mMoveToAngle = fromAngle;

			TimerTask backwardTimerTask = new TimerTask() {
				@Override
				public void run() {
					mMoveToAngle -= 0.5;
					if (mMoveToAngle <= toAngle) {
						backwardTimer.cancel();
						setClipAngle(toAngle);
					} else {
						setClipAngle(mMoveToAngle);
					}
				}
			};
			backwardTimer.scheduleAtFixedRate(backwardTimerTask, 0, 10);
		}
	}

	private void setClipAngle(final float angle) {
		// TimerTask runs on the Timer's background thread, so view and player updates are posted
		// to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clipView(angle);
				autoBallMove(angle);
			}
		});
	}

	/**
	 * Converts the dial's 132..404 range back to the -180..180 form used by touchMove, so a later
	 * drag continues from the right value. For example, 368 becomes 8 and 235 becomes -125.
	 */
	private void autoBallMove(float angle) {
		angle = angle % 360;
		if (angle >= 180) {
			angle = angle - 360;
		}
		initializeBall();
		setBallAtAngle(Math.toRadians(angle));

		mAngleInRadians = Math.toRadians(angle);
		mAngleInDegrees = angle;
	}

	/**
	 * Puts the ball back at MAX_ANGLE and runs the normal update path for 132, which pauses every
	 * track, sets mCurrentArc to -1, selects label 0 and shows the arrow.
	 */
	private void resetVolumeIndicator() {
		double radians = Math.toRadians(MAX_ANGLE);
		mAngleInRadians = radians;

		initializeBall();
		setBallAtAngle(radians);

		mAngleInDegrees = (float) Math.toDegrees(mAngleInRadians);
		double mAngleInDegrees360 = ((double) mAngleInDegrees + 360) % 360;
		onBallMoved((float) mAngleInDegrees360);
	}

	/**
	 * Sets the current track's volume to how far the angle has moved through the arc, and the
	 * previous track's volume to the rest. For example, at 187 in 166..208 the offset is 21 of 42,
	 * so both tracks play at 0.5. At 208 the current track is at full volume and the previous one
	 * is silent.
	 */
	private void setMediaPlayerVolume(float angle, float fromAngle, float toAngle, MediaPlayer currentMediaPlayer, MediaPlayer previousMediaPlayer) {
		float diffRange = toAngle - fromAngle;
		float offset = angle - fromAngle;
		float volume = (offset / diffRange);

		try {
			volume = Math.abs(volume);
			if(currentMediaPlayer != null){
				currentMediaPlayer.setVolume(volume, volume);
			}
			if(previousMediaPlayer != null){
				previousMediaPlayer.setVolume(1F - volume, 1F - volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setVolume(float angle) {
		// Angles at or below 132 are not handled here, because changeSound pauses every track
		// there.
		if (angle > 132 && angle <= 166) {
			setMediaPlayerVolume(angle, 132, 166, mRustlingLeavesMediaPalyer, null);
		} else if (angle > 166 && angle <= 208) {
			setMediaPlayerVolume(angle, 166, 208, mConversationMediaPalyer, mRustlingLeavesMediaPalyer);
		} else if (angle > 208 && angle <= 235) {
			setMediaPlayerVolume(angle, 208, 235, mStreetNoiseMediaPalyer, mConversationMediaPalyer);
		} else if (angle > 235 && angle <= 276) {
			setMediaPlayerVolume(angle, 235, 276, mDanceClubMediaPalyer, mStreetNoiseMediaPalyer);
		} else if (angle > 276 && angle <= 332) {
			setMediaPlayerVolume(angle, 276, 332, mJetEngineMediaPalyer, mDanceClubMediaPalyer);
		} else if (angle > 332 && angle <= 404) {
			setMediaPlayerVolume(angle, 332, 404, mBlueWhaleMediaPalyer, mJetEngineMediaPalyer);
		}
	}

	/**
	 * Keeps exactly the pair of tracks for the angle's arc playing and pauses the rest. Arc 0 has
	 * no previous track, so it plays one. Arc bounds match setVolume, with the lower end
	 * exclusive.
	 */
	private void changeSound(float angle) {
		if (angle <= 132) {
			pauseAllMediaPlayers();
			// Resetting to -1 makes sure that re-entering any arc starts its tracks again.
			mCurrentArc = -1;
		} else if (angle > 132 && angle <= 166) {
			if (mCurrentArc != 0) {
				mCurrentArc = 0;
				if (!mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.start();
				}
				if (mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.pause();
				}
				if (mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.pause();
				}
				if (mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.pause();
				}
				if (mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.pause();
				}
				if (mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.pause();
				}
			}
		} else if (angle > 166 && angle <= 208) {
			if (mCurrentArc != 1) {
				mCurrentArc = 1;
				if (!mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.start();
				}
				if (!mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.start();
				}
				if (mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.pause();
				}
				if (mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.pause();
				}
				if (mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.pause();
				}
				if (mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.pause();
				}
			}
		} else if (angle > 208 && angle <= 235) {
			if (mCurrentArc != 2) {
				mCurrentArc = 2;
				if (!mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.start();
				}
				if (!mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.start();
				}
				if (mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.pause();
				}
				if (mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.pause();
				}
				if (mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.pause();
				}
				if (mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.pause();
				}
			}
		} else if (angle > 235 && angle <= 276) {
			if (mCurrentArc != 3) {
				mCurrentArc = 3;
				if (!mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.start();
				}
				if (!mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.start();
				}
				if (mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.pause();
				}
				if (mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.pause();
				}
				if (mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.pause();
				}
				if (mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.pause();
				}
			}
		} else if (angle > 276 && angle <= 332) {
			if (mCurrentArc != 4) {
				mCurrentArc = 4;
				if (!mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.start();
				}
				if (!mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.start();
				}
				if (mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.pause();
				}
				if (mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.pause();
				}
				if (mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.pause();
				}
				if (mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.pause();
				}
			}
		} else if (angle > 332 && angle <= 404) {
			if (mCurrentArc != 5) {
				mCurrentArc = 5;

				if (!mJetEngineMediaPalyer.isPlaying()) {
					mJetEngineMediaPalyer.start();
				}
				if (!mBlueWhaleMediaPalyer.isPlaying()) {
					mBlueWhaleMediaPalyer.start();
				}
				if (mRustlingLeavesMediaPalyer.isPlaying()) {
					mRustlingLeavesMediaPalyer.pause();
				}
				if (mConversationMediaPalyer.isPlaying()) {
					mConversationMediaPalyer.pause();
				}
				if (mStreetNoiseMediaPalyer.isPlaying()) {
					mStreetNoiseMediaPalyer.pause();
				}
				if (mDanceClubMediaPalyer.isPlaying()) {
					mDanceClubMediaPalyer.pause();
				}
			}
		}
	}

	/**
	 * Pauses only tracks that are playing. The players are kept prepared so that start can resume
	 * them later.
	 */
	private void pauseAllMediaPlayers() {
		if (mRustlingLeavesMediaPalyer.isPlaying()) {
			mRustlingLeavesMediaPalyer.pause();
		}

		if (mConversationMediaPalyer.isPlaying()) {
			mConversationMediaPalyer.pause();
		}

		if (mStreetNoiseMediaPalyer.isPlaying()) {
			mStreetNoiseMediaPalyer.pause();
		}

		if (mDanceClubMediaPalyer.isPlaying()) {
			mDanceClubMediaPalyer.pause();
		}

		if (mJetEngineMediaPalyer.isPlaying()) {
			mJetEngineMediaPalyer.pause();
		}

		if (mBlueWhaleMediaPalyer.isPlaying()) {
			mBlueWhaleMediaPalyer.pause();
		}
	}

	/**
	 * Maps the angle to a label index and starts a fade only when the index changes. The new image
	 * is applied later, in onAnimationEnd. Bounds here include the lower end, unlike changeSound.
	 */
	private void setText(float angle) {
		if (angle >= 132 && angle < 166) {
			int arc = 0;
			// setTag(arc) autoboxes through Integer.valueOf, which returns cached instances for
			// small values. Reference comparison therefore matches equal indexes 0 to 6.
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 166 && angle < 208) {
			int arc = 1;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 208 && angle < 235) {
			int arc = 2;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 235 && angle < 276) {
			int arc = 3;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 276 && angle < 332) {
			int arc = 4;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 332 && angle < 399) {
			int arc = 5;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		} else if (angle >= 399) {
			int arc = 6;
			if (mLabelImg.getTag() != Integer.valueOf(arc)) {
				mLabelImg.setTag(arc);
				fadeText(arc);
			}
		}
	}

	/**
	 * The arc argument goes unused; onAnimationEnd reads the index back from the tag.
	 */
	private void fadeText(int arc) {
		mLabelImg.startAnimation(mFadeOutAnim);
	}

	private void showRedCircle() {
		if (mRedCircleImg != null) {
			mRedCircleImg.setVisibility(View.VISIBLE);
			// Fades the red circle in each time the label changes to index 6.
			mRedCircleImg.startAnimation(mFadeInAnim);
		}
	}

	private void hideRedCircle() {
		// clearAnimation stops a fade-in still running before the circle is hidden.
		if (mRedCircleImg != null && mRedCircleImg.getVisibility() == View.VISIBLE) {
			mRedCircleImg.clearAnimation();
			mRedCircleImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Disables swiping of the vertical pager and its first two children during a drag, so the drag
	 * turns the dial instead of changing pages. Both children must be WWFViewPager instances.
	 */
	private void setParentPagingEnabled(boolean enabled) {
		((WWFViewPager) mWWFViewPager.getChildAt(1)).setPagingEnabled(enabled);
		((WWFViewPager) mWWFViewPager.getChildAt(0)).setPagingEnabled(enabled);
		mWWFViewPager.setPagingEnabled(enabled);
	}

	/**
	 * Runs when the label has faded out. It sets the image for the tag's index and fades it back
	 * in. Only index 6 shows the red circle; the others hide it.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		int tag = (Integer) mLabelImg.getTag();
		if (tag == 0) {
			mLabelImg.setImageResource(mTextImgs[0]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 1) {
			mLabelImg.setImageResource(mTextImgs[1]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 2) {
			mLabelImg.setImageResource(mTextImgs[2]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 3) {
			mLabelImg.setImageResource(mTextImgs[3]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 4) {
			mLabelImg.setImageResource(mTextImgs[4]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 5) {
			mLabelImg.setImageResource(mTextImgs[5]);
			mLabelImg.startAnimation(mFadeInAnim);
			hideRedCircle();
		} else if (tag == 6) {
			mLabelImg.setImageResource(mTextImgs[6]);
			mLabelImg.startAnimation(mFadeInAnim);
			showRedCircle();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Releases the drag sound pool and all six players. Calling any playback method afterwards
	 * would use released objects.
	 */
	public void onDestroy() {
		try {
			mDragSoundPool.release();
			mRustlingLeavesMediaPalyer.stop();
			mRustlingLeavesMediaPalyer.release();

			mConversationMediaPalyer.stop();
			mConversationMediaPalyer.release();

			mStreetNoiseMediaPalyer.stop();
			mStreetNoiseMediaPalyer.release();

			mDanceClubMediaPalyer.stop();
			mDanceClubMediaPalyer.release();

			mJetEngineMediaPalyer.stop();
			mJetEngineMediaPalyer.release();

			mBlueWhaleMediaPalyer.stop();
			mBlueWhaleMediaPalyer.release();

			mCircleImg = null;
			mRedCircleImg = null;
			mWWFViewPager = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the ball image so its centre lies on the dial circle at the given angle. Because
	 * initializeBall runs first, the offset is radius times (cos, sin); at 180 degrees the ball
	 * centre sits one radius left of the screen centre.
	 */
	private void setBallAtAngle(double radians) {
		float newX = (float) (mCenterX + mCircleRadius * Math.cos(radians));
		float newY = (float) (mCenterY + mCircleRadius * Math.sin(radians));

		float x = newX - mPreviousX;
		float y = newY - mPreviousY;

		mPreviousX = newX;
		mPreviousY = newY;

		float newImageX = mScreenCenterX + x - (mBallImg.getWidth() / 2);
		float newImageY = mScreenCenterY + y - (mBallImg.getWidth() / 2);

		mBallImg.setX(newImageX);
		mBallImg.setY(newImageY);
	}

	/**
	 * Must run before each setBallAtAngle, because it resets the previous position that
	 * setBallAtAngle subtracts. It needs the ball to be laid out.
	 */
	private void initializeBall() {
		int cxImage = mBallImg.getWidth() / 2;
		int cyImage = mBallImg.getHeight() / 2;

		mCenterX = mBallImg.getLeft() + cxImage;
		mCenterY = mBallImg.getTop() + cyImage;

		mPreviousX = mCenterX;
		mPreviousY = mCenterY;
	}

	/**
	 * Starts a drag only when the touch lands inside the square bounding the background circle. It
	 * records the starting touch angle and resets the drag-sound timer, so the first sound plays
	 * after more than 580 ms of dragging.
	 */
	private void touchStart(float x, float y) {
		// BACKGROUND_CIRCLE_SIZE / 2 is integer division, 260, before the ratio is applied.
		float circleRadius = BACKGROUND_CIRCLE_SIZE / 2 * AppUtils.getScreenWidthRatio(mActivity);

		if (x >= (mScreenCenterX - circleRadius) && x <= (mScreenCenterX + circleRadius) && y >= (mScreenCenterY - circleRadius)
				&& y <= (mScreenCenterY + circleRadius)) {
			mIsCircleClicked = true;
			setParentPagingEnabled(false);

			mPreviousAngle = Math.atan2(y - mScreenCenterY, x - mScreenCenterX);

			mPreviousTimeInMilliseconds = System.currentTimeMillis();
		}
	}

	/**
	 * Rotates the ball by the change in touch angle around the screen centre, not to the touch
	 * point itself, so the ball keeps its offset from the finger.
	 */
	private void touchMove(float x, float y) {
		double radians = Math.atan2(y - mScreenCenterY, x - mScreenCenterX);
		double dAngleInRadians = radians - mPreviousAngle;

		mPreviousAngle = radians;
		// Jumps of more than 40 degrees are ignored, including the near-360-degree jump when atan2
		// wraps past 180. The previous angle was already updated, so the next event measures from
		// here.
		if (!(Math.abs(Math.toDegrees(dAngleInRadians)) > 40)) {

			double layout = mAngleInRadians + dAngleInRadians;
			layout = Math.toDegrees(this.normalizeAngleInRadians(layout));
			// The ball may not enter the gap at the bottom. For example, from 130 a move of +5
			// would reach 135 and is applied, but from 135 a move of -5 would reach 130 and is
			// refused, so the ball cannot move backwards past the start.
			if (layout >= MIN_ANGLE && layout < MAX_ANGLE) {

			} else {
				mAngleInRadians += dAngleInRadians;
				mAngleInRadians = this.normalizeAngleInRadians(mAngleInRadians);
				mAngleInDegrees = (float) Math.toDegrees(mAngleInRadians);

				initializeBall();
				setBallAtAngle(mAngleInRadians);

				// Shifts the -180..180 angle into 0..360 before onBallMoved lifts the low values
				// past 360. For example, -20 becomes 340.
				double mAngleInDegrees360 = ((double) mAngleInDegrees + 360) % 360;
				onBallMoved((float) mAngleInDegrees360);
			}

			long currentTimeInMiliseconds = System.currentTimeMillis();
			if ((currentTimeInMiliseconds - mPreviousTimeInMilliseconds) > 580) { // play the drag sound at most every 580 ms
				mDragPlayId = mDragSoundPool.play(mDragSoundId, 0.7f, 0.7f, 1, 0, 1.0f);
				mPreviousTimeInMilliseconds = currentTimeInMiliseconds;
			}
		}
	}

	/**
	 * Maps the release angle into the 132..404 range, as onBallMoved does, so the snap sees a
	 * continuous value.
	 */
	private void touchUp() {

		float mTotalAngle = mAngleInDegrees;
		if (mAngleInDegrees < 112) {
			mTotalAngle = 360 + mAngleInDegrees;
		}

		computeTargetAngle(mTotalAngle);
	}

	/**
	 * Wraps any angle into (-180, 180] degrees. For example, 200 degrees becomes -160.
	 */
	private double normalizeAngleInRadians(double angle) {
		while (angle <= -Math.toRadians(180)) {
			angle += Math.toRadians(360);
		}

		while (angle > Math.toRadians(180)) {
			angle -= Math.toRadians(360);
		}

		return angle;
	}

	/**
	 * Returning true for every event keeps MOVE and UP events coming to this view. The drag
	 * handlers only run while the first touch hit the dial.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStart(event.getX(), event.getY());
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mIsCircleClicked) {
				touchMove(event.getX(), event.getY());
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mIsCircleClicked) {
				touchUp();
			}
			mIsCircleClicked = false;
			// Paging is re-enabled and the drag sound stopped on every release or cancel, whether
			// or not a drag took place.
			setParentPagingEnabled(true);

			mDragSoundPool.stop(mDragPlayId);
		}

		// Every event is also passed to the gesture detector so double taps are seen alongside
		// drags.
		mGestureDetector.onTouchEvent(event);

		return true;
	}

	/**
	 * While the dial is active, re-applies the stored angle, which moves the ball and restarts the
	 * tracks that onPause stopped.
	 */
	public void onResume() {
		if (mIsResetRequired) {
			double mAngleInDegrees360 = ((double) mAngleInDegrees + 360) % 360;

			initializeBall();
			setBallAtAngle(mAngleInRadians);

			onBallMoved((float) mAngleInDegrees360);
		}
	}

	public void onPause() {
		if (mIsResetRequired) {
			// Setting mCurrentArc to -1 makes the next changeSound start its tracks again rather
			// than treating the arc as current.
			pauseAllMediaPlayers();
			mCurrentArc = -1;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			((AnimalPanelActivity) mActivity).doubleTaped(true);
			return true;
		}
	}
}
