/*
 * Runs a face-to-face video panel for one animal entity. It inflates a layout, plays an entry
 * animation for the icon, and plays the video on tap: the path is set on a background thread,
 * onPrepared starts playback muted, and after 500 ms the sound fades in and the video zooms in
 * from the centre. It then shows a title and description that hide themselves after 10 seconds
 * unless the video has been touched. Closing, completion and player errors undo these steps, and
 * background music is paused and resumed through the shared AudioUtils mute flag. Call
 * getFacetimeView first, because every other method uses the views it finds. Listeners are
 * attached only by facetimeEnterAnimation, and after onDestroy the helper must not be used.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.zenrenex.together.NavigationBarHelper;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.FacetimeEntity;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.tracking.AnimalTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFVideoView;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * A single instance takes the video player's prepared, completion and error callbacks, taps on the
 * icon (the only view given this as click listener) and touches on the playing video; the close,
 * replay and volume controls use their own anonymous listeners.
 */
public class FacetimeHelper implements OnPreparedListener, OnCompletionListener, OnClickListener, OnTouchListener, OnErrorListener {

	private Activity mActivity;
	private FacetimeEntity mFaceTimeEntity;
	private VerticalViewPager mWWFViewPager;
	private ImageView mFacetimeImg;
	private ImageView mFacetimeCircleImg;
	private ImageView mFacetimeLabelImg;
	private ImageView mCloseImg;
	private ImageView mReplayImg;
	private RelativeLayout mContainer;
	private IAnimalPanelListener mAnimalPanelListener;
	/**
	 * Set as soon as a hide starts; showVideoDescription and hideViewsOnVideoClosed clear it.
	 */
	private boolean mIsDescriptionHidden = false;
	/**
	 * Set by the first touch on the video; it stops new auto-hide timers and makes a pending one
	 * do nothing, and is cleared when the video closes.
	 */
	private boolean mDisabletimer = false;
	/**
	 * Set by facetimeEnterAnimation and cleared by reset, so each of the two acts only once until
	 * the other has run.
	 */
	private boolean mIsResetRequired = false;
	/**
	 * Records that onPause paused a video that was playing, so onResume restarts only that video.
	 */
	private boolean mResumeVideo = false;

	private View mView;
	private WWFVideoView mVideoView;
	private SoundPool mSoundPool;
	private int mClickSoundId;
	private int mCloseSoundId;
	private CheckBox mVolumeCheckBox;
	private NavigationBarHelper mNavigationBarHelper;
	/**
	 * True only when this helper paused the background music itself, so resuming never unmutes
	 * music the user had muted.
	 */
	private boolean mMuteAudioForcefully;
	/**
	 * Set on the first onPrepared of a play session and cleared by hideViewsOnVideoClosed; it
	 * gates completion handling and the auto-hide runnable, and stops a second prepare from
	 * replaying the zoom.
	 */
	private boolean mIsPlaying;

	/**
	 * Milliseconds, so 10 seconds.
	 */
	private static final int HIDE_DESCRIPTION_TIME_OUT = 10000;
	private static final long FADE_OUT_DURATION = 1000;
	private static final float MINIMUM_VOLUME = 0;
	private static final float MAXIMUM_VOLUME = 1;

	private static final long FADE_IN_DURATION = 1500;
	/**
	 * Tick period in milliseconds for both volume fades; a 1500 ms fade-in gets about 100 steps.
	 */
	private static final long INTERVAL = 15;

	/**
	 * The last volume set by a fade; fadeOutAudio does nothing while this is 0. muteAudio and
	 * unMuteAudio do not update it.
	 */
	private float mCurrentVolume;

	private Handler mDescriptionHandler;
	/**
	 * Kept so a pending hide can be removed before a new one is posted, leaving at most one
	 * queued.
	 */
	private Runnable mHideDescriptionRunnable;

	/**
	 * 
	 * @param activity
	 *            Current activity reference
	 * @param faceTimeEntity
	 *            facetime animal entity
	 */
	public FacetimeHelper(Activity activity, FacetimeEntity faceTimeEntity, VerticalViewPager WWFViewPager, NavigationBarHelper navigationBarHelper) {
		// panel calls for the navigation bar and share triangle are made only when the activity
		// implements IAnimalPanelListener.
		mActivity = activity;
		mFaceTimeEntity = faceTimeEntity;
		mWWFViewPager = WWFViewPager;
		if (activity instanceof IAnimalPanelListener) {
			mAnimalPanelListener = (IAnimalPanelListener) activity;
		}
		// One stream at most, so only one effect plays at a time; loading is asynchronous.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
		mCloseSoundId = mSoundPool.load(mActivity, R.raw.wwf_close_go, 1);
		mNavigationBarHelper = navigationBarHelper;
	}

	/**
	 * To get the facetime view
	 * 
	 * @return facetime view
	 */
	public View getFacetimeView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the layout is built unattached; the caller adds the returned view to
		// its parent.
		mView = inflater.inflate(R.layout.facetime_view, null, false);

		// init must run first, because setFaceTimeIconSize uses the icon it finds.
		init();
		setFaceTimeIconSize();
		return mView;
	}

	/**
	 * initializes facetime view
	 */
	private void init() {

		// Design pixel sizes are scaled by this ratio and truncated; at a ratio of 0.5, 57 becomes
		// 28.5 and then 28 px.
		float ratio = AppUtils.getScreenWidthRatio(mActivity);

		mVideoView = (WWFVideoView) mView.findViewById(R.id.video_facetime);
		mFacetimeImg = (ImageView) mView.findViewById(R.id.img_faceime_icon);
		mFacetimeCircleImg = (ImageView) mView.findViewById(R.id.img_faceime_circle);
		mFacetimeLabelImg = (ImageView) mView.findViewById(R.id.img_faceime_label);
		mCloseImg = (ImageView) mView.findViewById(R.id.img_close_facetime);
		mReplayImg = (ImageView) mView.findViewById(R.id.img_facetime_replay);
		mVolumeCheckBox = (CheckBox) mView.findViewById(R.id.checkbox_facetime_volume);
		mContainer = (RelativeLayout) mView.findViewById(R.id.layout_facetime_container);

		mCloseImg.getLayoutParams().width = (int) (57 * ratio);
		mCloseImg.getLayoutParams().height = (int) (57 * ratio);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseImg.getLayoutParams();
		params.topMargin = (int) (36.5 * ratio);
		params.rightMargin = (int) (36.5 * ratio);

		mReplayImg.getLayoutParams().width = (int) (57f * ratio);
		mReplayImg.getLayoutParams().height = (int) (57f * ratio);

		mVolumeCheckBox.getLayoutParams().width = (int) (57f * ratio);
		mVolumeCheckBox.getLayoutParams().height = (int) (57f * ratio);

		// With a null colour the layout's own drawables stay; any colour other than "black" gets
		// the white set.
		if (mFaceTimeEntity.getColor() != null) {
			if (mFaceTimeEntity.getColor().equals("black")) {
				mFacetimeImg.setImageResource(R.drawable.facetime_icon_selector_black);
				mFacetimeCircleImg.setImageResource(R.drawable.facetime_circle_black);
				mFacetimeLabelImg.setImageResource(R.drawable.facetoface_text_black);
			} else {
				mFacetimeImg.setImageResource(R.drawable.facetime_icon_selector_white);
				mFacetimeCircleImg.setImageResource(R.drawable.facetime_circle_white);
				mFacetimeLabelImg.setImageResource(R.drawable.facetoface_text_white);
			}
		}
	}

	/**
	 * Changes facetime icon image size
	 */
	private void setFaceTimeIconSize() {
		float ratio = AppUtils.getScreenWidthRatio(mActivity);

		mFacetimeImg.getLayoutParams().width = (int) (191 * ratio);
		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.facetiem_anim_container);
		layout.getLayoutParams().width = (int) (191 * ratio);
		layout.getLayoutParams().height = (int) (191 * ratio);
	}

	/**
	 * Used to reset facetime view
	 */
	public void reset() {
		// Acts only after an entry animation, and clearing the flag lets the next
		// facetimeEnterAnimation run.
		if (mIsResetRequired) {
			mIsResetRequired = false;
			try {
				mFacetimeImg.clearAnimation();
				mFacetimeImg.setVisibility(View.GONE);
				mContainer.setVisibility(View.GONE);

				// Only a video that is playing is stopped and reset; a paused one is just hidden.
				if (mVideoView != null && mVideoView.isPlaying()) {
					mVideoView.stopPlayback();
					mVideoView.reset();
				}

				mVideoView.setVisibility(View.GONE);
				hideViewsOnVideoClosed();
				resumeBackgroundMusic();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used to zoom video from center
	 */
	private void zoomInVideo() {

		if (mAnimalPanelListener != null) {
			// The navigation bar and share triangle leave in 500 ms while the video grows.
			mAnimalPanelListener.slideOutnavigationBar(500);
			mAnimalPanelListener.fadeOutShareTriange(500);
		}

		// Alpha runs for 1200 ms and scale for 800 ms, so the video reaches full size before it is
		// fully opaque.
		ObjectAnimator videoAlphaAnimation = ObjectAnimator.ofFloat(mVideoView, "alpha", 0, 1);
		videoAlphaAnimation.setDuration(1200L);

		ObjectAnimator videoScaleXAnimation = ObjectAnimator.ofFloat(mVideoView, "scaleX", 0, 1);
		videoScaleXAnimation.setDuration(800L);

		ObjectAnimator videoScaleYAnimation = ObjectAnimator.ofFloat(mVideoView, "scaleY", 0, 1);
		videoScaleYAnimation.setDuration(800L);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(videoAlphaAnimation, videoScaleXAnimation, videoScaleYAnimation);

		int x = AppUtils.getScreenWidth(mActivity) / 2;
		int y = AppUtils.getScreenHeight(mActivity) / 2;
		// The pivot is in the view's own coordinates, so it is the screen centre only when the
		// view starts at the screen's top-left.
		mVideoView.setPivotX(x);
		mVideoView.setPivotY(y);

		animatorSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Controls appear only once the zoom ends; unchecking the box means sound on, and
				// it fires the change listener only if the box was checked.
				mVideoView.setAlpha(1F);
				mCloseImg.setVisibility(View.VISIBLE);
				mVolumeCheckBox.setVisibility(View.VISIBLE);
				mVolumeCheckBox.setChecked(false);
				showVideoDescription();
				// The touch toggle is attached after the zoom, so touches during the animation
				// leave the description alone.
				mVideoView.setOnTouchListener(FacetimeHelper.this);
				
				//Facetime tracker
				AnimalTracker.getInstance().facetimeEnter();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animatorSet.start();
	}

	/**
	 * Used to show video description
	 */
	private void showVideoDescription() {
		mIsDescriptionHidden = false;
		ReducedLineSpacingTextView title = (ReducedLineSpacingTextView) mView.findViewById(R.id.txt_facetime_title);
		TextView description = (TextView) mView.findViewById(R.id.txt_facetime_description);
		final LinearLayout layout = (LinearLayout) mView.findViewById(R.id.facetime_text_container);

		// A negative extra spacing, scaled by the width ratio, packs the title's lines tighter.
		title.setLineSpacing((float) (-25 * AppUtils.getScreenWidthRatio(mActivity)), 1);
		AppUtils.setFont(mActivity, title, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, description, "fonts/agaramondproitalic.ttf");

		title.setText(mFaceTimeEntity.getVideoTitle());
		description.setText(mFaceTimeEntity.getVideoDescription());

		// The fade starts from alpha 0, so making the layout visible right after shows no flash.
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(layout, "alpha", 0, 1);
		alphaAnimation.setDuration(500L);
		alphaAnimation.start();
		layout.setVisibility(View.VISIBLE);

		// hide video description after specified duration
		if (!mDisabletimer) {
			if (mDescriptionHandler == null) {
				mDescriptionHandler = new Handler();
			}
			// Removing the earlier runnable means repeated shows keep only the newest 10-second
			// hide.
			mDescriptionHandler.removeCallbacks(mHideDescriptionRunnable);
			mHideDescriptionRunnable = new Runnable() {

				@Override
				public void run() {
					// The state is checked again when the runnable runs, because the video may
					// have closed or been touched during the wait.
					if (mIsPlaying && !mIsDescriptionHidden && !mDisabletimer) {
						hideVideoDescription();
					}
				}

			};
			mDescriptionHandler.postDelayed(mHideDescriptionRunnable, HIDE_DESCRIPTION_TIME_OUT);
		}

	}

	/**
	 * Used to hide video description
	 */
	private void hideVideoDescription() {
		try {
			// The flag is set before the fade, so the timer and replay see the description as
			// hidden at once.
			mIsDescriptionHidden = true;
			final LinearLayout layout = (LinearLayout) mView.findViewById(R.id.facetime_text_container);
			ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(layout, "alpha", 1, 0);
			alphaAnimation.setDuration(500L);
			alphaAnimation.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// GONE is set only at the end, so a touch during the 500 ms fade still finds
					// the layout visible and fades it again.
					layout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			alphaAnimation.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used to make facetime icon alpha to zero
	 */
	private void fadeOutfacetimeIcon() {
		// Only alpha changes; the icon stays visible until resetFacetimeIconAndPanel restores
		// alpha 1.
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mFacetimeImg, "alpha", 1, 0);
		alphaAnimation.setDuration(500L);
		alphaAnimation.start();
	}

	/**
	 * used to show replay button after video completes
	 */
	private void showReplaybutton() {
		// Each completion swaps the volume box for the replay button and sets a fresh click
		// listener on it.
		mVolumeCheckBox.setVisibility(View.GONE);
		mReplayImg.setVisibility(View.VISIBLE);

		mReplayImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onReplayButtonClick();
			}

		});
	}

	/**
	 * Called when replay button is clicked
	 */
	private void onReplayButtonClick() {
		mReplayImg.setVisibility(View.GONE);
		mVolumeCheckBox.setVisibility(View.VISIBLE);
		// If the box was checked, this unmutes the video and plays the click sound through the
		// change listener.
		mVolumeCheckBox.setChecked(false);
		mVideoView.start();
		mVideoView.requestFocus();
		// The description is hidden on replay rather than shown again.
		if (!mIsDescriptionHidden) {
			hideVideoDescription();
		}
		// onCompletion resumed the music, so it is paused again for the replay.
		pauseBackgroundMusic();
	}

	/**
	 * Used to hide views after video finished playing
	 */
	private void hideViewsOnVideoClosed() {
		// Resetting the three flags makes the next play behave like the first: onPrepared zooms
		// again and the auto-hide timer works again.
		try {
			final LinearLayout layout = (LinearLayout) mView.findViewById(R.id.facetime_text_container);
			mCloseImg.setVisibility(View.GONE);
			mVolumeCheckBox.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			mReplayImg.setVisibility(View.GONE);
			mVideoView.setOnTouchListener(null);
			mIsPlaying = false;
			mIsDescriptionHidden = false;
			mDisabletimer = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used to reset facetime icon and its panel
	 */
	private void resetFacetimeIconAndPanel() {
		// Reverses zoomInVideo's panel moves and the icon fade; the icon becomes clickable again
		// because onClick disabled it.
		if (mAnimalPanelListener != null) {
			mAnimalPanelListener.slideInNavigationBar(500);
			mAnimalPanelListener.fadeInShareTriangle(500);
		}
		mFacetimeImg.setVisibility(View.VISIBLE);
		mFacetimeImg.setAlpha(1f);
		mFacetimeImg.setClickable(true);
	}

	/**
	 * Used to start facetime icon's entry animation
	 */
	public void facetimeEnterAnimation() {
		// The container shows the circle growing from 70% and fading in together with the label;
		// when it ends, the container is hidden and the icon appears. Listeners are attached here,
		// so taps and video callbacks work only after the first entry animation.
		if (!mIsResetRequired) {
			mIsResetRequired = true;
			mFacetimeImg.setVisibility(View.GONE);

			// Circle animation
			ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mFacetimeCircleImg, "alpha", 0, 1);
			alphaAnimation.setDuration(500L);

			ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(mFacetimeCircleImg, "scaleX", 0.7f, 1);
			scaleXAnimation.setDuration(500L);

			ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mFacetimeCircleImg, "scaleY", 0.7f, 1);
			scaleYAnimation.setDuration(500L);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(alphaAnimation, scaleXAnimation, scaleYAnimation);
			animatorSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mContainer.setVisibility(View.GONE);
					mFacetimeImg.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			ObjectAnimator textAnimatorAlpha = ObjectAnimator.ofFloat(mFacetimeLabelImg, "alpha", 0, 1);
			textAnimatorAlpha.setDuration(500L);
			mContainer.setVisibility(View.VISIBLE);
			animatorSet.start();
			textAnimatorAlpha.start();

			setListeners();
		}
	}

	/**
	 * To attach all the listeners
	 */
	private void setListeners() {

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mFacetimeImg.setOnClickListener(this);

		mCloseImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickCloseImg();
			}
		});

		mVolumeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The click sound plays on every change, including changes made by setChecked in
				// code.
				mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
				// Checked means muted.
				if (isChecked) {
					muteAudio();
				} else {
					unMuteAudio();
				}
			}
		});
	}

	/**
	 * Used to mute audio instantly.
	 */
	private void muteAudio() {
		mVideoView.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
	}

	/**
	 * Used to unmute audio instantly.
	 */
	private void unMuteAudio() {
		mVideoView.setVolume(MAXIMUM_VOLUME, MAXIMUM_VOLUME);
	}

	/**
	 * Used to pause background music
	 */
	private void pauseBackgroundMusic() {

		// The mute flag is shared static state: if the user had already muted, the music is left
		// alone and the forced flag stays false.
		AudioUtils.setOtherAudioPlaying(true);
		if (!AudioUtils.smbIsAudioMute) {
			AudioUtils.pauseAudio();
			mMuteAudioForcefully = true;
			AudioUtils.smbIsAudioMute = true;
		}
	}
	
	/**
	 * used to resume back ground music
	 */
	private void resumeBackgroundMusic() {
		AudioUtils.setOtherAudioPlaying(false);
		// Only a mute set by this helper is cleared. If the user had muted, the flag stays true
		// and the music is not resumed; the forced flag is then cleared so a later call cannot
		// unmute.
		if (mMuteAudioForcefully) {
			AudioUtils.smbIsAudioMute = false;
		}
		if (!AudioUtils.smbIsAudioMute) {
			AudioUtils.resumeAudio();
		}
		if (mNavigationBarHelper != null) {
			mNavigationBarHelper.drawAudioState();
		}
		mMuteAudioForcefully = false;
	}

	/**
	 * Called when clicked on close in facetime video view
	 */
	private void onClickCloseImg() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The close sound is played from a separate thread.
				mSoundPool.play(mCloseSoundId, 1, 1, 1, 0, 1);
			}
		});
		thread.start();
		// With sound on, the video fades out over one second and is then stopped and reset; when
		// muted, it is stopped and reset at once.
		if (!mVolumeCheckBox.isChecked()) {
			fadeOutAudio(true);
		} else {
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}
			mVideoView.reset();
		}
		setParentPagingEnabled(true);

		// Alpha lasts 600 ms against 800 ms of scaling, so the video is invisible before it
		// finishes shrinking.
		ObjectAnimator videoAlphaAnimation = ObjectAnimator.ofFloat(mVideoView, "alpha", 1, 0);
		videoAlphaAnimation.setDuration(600L);

		ObjectAnimator videoScaleXAnimation = ObjectAnimator.ofFloat(mVideoView, "scaleX", 1, 0);
		videoScaleXAnimation.setDuration(800L);

		ObjectAnimator videoScaleYAnimation = ObjectAnimator.ofFloat(mVideoView, "scaleY", 1, 0);
		videoScaleYAnimation.setDuration(800L);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(videoAlphaAnimation, videoScaleXAnimation, videoScaleYAnimation);

		int x = AppUtils.getScreenWidth(mActivity) / 2;
		int y = AppUtils.getScreenHeight(mActivity) / 2;
		mVideoView.setPivotX(x);
		mVideoView.setPivotY(y);

		animatorSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
				//Resume background audio
				resumeBackgroundMusic();
				// Music resumes and the video is hidden only after the shrink, so the two sounds
				// do not overlap.
				mVideoView.setVisibility(View.GONE);

				//Facetime exit tracker
				AnimalTracker.getInstance().facetimeExit();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		//Facetime audio status tracker
		if (mVolumeCheckBox != null) {
			// The tracker is told true for audio when the box is unchecked, that is, when sound
			// was on.
			if (mVolumeCheckBox.isChecked()) {
				AnimalTracker.getInstance().facetimeAudio(false);
			} else {
				AnimalTracker.getInstance().facetimeAudio(true);
			}
		}

		// Controls hide and the icon and panel return at once, while the shrink still runs.
		hideViewsOnVideoClosed();
		resetFacetimeIconAndPanel();
		animatorSet.start();
	}

	/**
	 * Used to allow/disallow scrolling of parent view pagers
	 */
	private void setParentPagingEnabled(boolean pagingEnabled) {
		((WWFViewPager) mWWFViewPager.getChildAt(mFaceTimeEntity.getRowPoistion())).setPagingEnabled(pagingEnabled);
		// The row's horizontal pager, found as the vertical pager's child at the entity's row
		// position, is toggled along with the vertical pager, so neither can swipe during
		// playback.
		mWWFViewPager.setPagingEnabled(pagingEnabled);
	}

	/**
	 * Called when video completes
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion counts only during a play session; the video stays visible and offers replay.
		if (mIsPlaying) {
			
			resumeBackgroundMusic();
			showReplaybutton();
		}
	}

	/**
	 * Called when video is prepared
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts and paging is locked on every prepare. Only the first prepare of a
		// session starts muted and, 500 ms later, runs the fade-in, icon fade and zoom; mIsPlaying
		// is set at once so a repeat prepare skips this.
		mp.start();
		setParentPagingEnabled(false);
		if (!mIsPlaying) {
			mp.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fadeInAudio();
					fadeOutfacetimeIcon();
					zoomInVideo();
				}
			}, 500);
			mIsPlaying = true;
		}
	}

	/**
	 * Stops video to pause
	 */
	public void onPause() {
		try {
			// Only a video that is playing is paused and marked for resume.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mResumeVideo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes video
	 */
	public void onResume() {
		try {
			if (mResumeVideo) {
				mVideoView.start();
				mResumeVideo = false;
			}
			if (mMuteAudioForcefully) {
				// The flag is cleared only while the navigation bar redraws its audio state, then
				// set back to true so the music stays paused by this helper.
				AudioUtils.smbIsAudioMute = false;
				if (mNavigationBarHelper != null) {
					mNavigationBarHelper.drawAudioState();
				}
				AudioUtils.smbIsAudioMute = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Destroys facetime view and its resources
	 */
	public void onDestroy() {
		// References are dropped and the sound pool and video view are released; no other method
		// may be called afterwards.
		mActivity = null;
		mWWFViewPager = null;
		mFacetimeImg = null;
		mFacetimeLabelImg = null;
		mFacetimeCircleImg = null;
		mCloseImg = null;
		mReplayImg = null;

		try {
			if (mSoundPool != null) {
				mSoundPool.release();
			}

			if (mVideoView != null) {
				mVideoView.release();
				mVideoView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called when facetime image is clicked
	 */
	@Override
	public void onClick(View v) {
		// The icon stays unclickable until close, error or a failed path sets it clickable again.
		// The video is made visible at alpha 0 so it can prepare unseen before the zoom.
		mFacetimeImg.setClickable(false);
		mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
		pauseBackgroundMusic();
		mVideoView.setAlpha(0);
		mVideoView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The path is <files path>/animals/<portraitKey>/<videoUrl>; setting it leads
					// to onPrepared. If it throws, the music, alert and icon are restored on the
					// UI thread.
					String filePath = FileUtility.getFilePath(mActivity) + "/animals/" + mFaceTimeEntity.getPortraitKey() + File.separator
							+ mFaceTimeEntity.getVideoUrl();
					mVideoView.setVideoPath(filePath);
				} catch (Exception ex) {
					ex.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							resumeBackgroundMusic();
							AppUtils.showAlert(mActivity, "Error", mActivity.getResources().getString(R.string.facetime_error));
							mVideoView.setVisibility(View.GONE);
							mFacetimeImg.setClickable(true);
						}
					});
				}
			}
		}).start();

		// This runs right away, while the path thread may still be running.
		mVideoView.requestFocus();
	}

	/**
	 * Called when touched
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch turns off the auto-hide timer until the video closes; each touch then
		// toggles the description. Returning false lets the video view handle the event as well.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDisabletimer = true;
			final LinearLayout layout = (LinearLayout) mView.findViewById(R.id.facetime_text_container);
			if (layout.getVisibility() == View.VISIBLE) {
				hideVideoDescription();
			} else {
				showVideoDescription();
			}
		}
		return false;
	}

	/**
	 * Used to fadein audio over specified duration.
	 */
	private void fadeInAudio() {
		try {
			if (mVideoView != null) {
				mVideoView.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
				mCurrentVolume = MINIMUM_VOLUME;
				new CountDownTimer(FADE_IN_DURATION, INTERVAL) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Linear ramp: at 750 ms left, the ratio is (1500 - 750) / 1500 = 0.5,
						// giving volume 0.5. onFinish sets exactly 1, because the last tick may
						// stop short.
						float ratio = (float) (FADE_IN_DURATION - millisUntilFinished) / (float) FADE_IN_DURATION;
						float volume = ratio * MAXIMUM_VOLUME;
						try {
							mVideoView.setVolume(volume, volume);
							mCurrentVolume = volume;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						try {
							mVideoView.setVolume(MAXIMUM_VOLUME, MAXIMUM_VOLUME);
							mCurrentVolume = MAXIMUM_VOLUME;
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
	 * Used to fadeout audio over specified duration.
	 * 
	 * @param stopPlayback
	 *            whether to stop and reset the video once the fade ends
	 */
	private void fadeOutAudio(final boolean stopPlayback) {
		try {
			// Skipped while the last fade volume is 0. Otherwise it jumps to full volume and falls
			// linearly over one second: at 250 ms left, the ratio is 0.75, giving volume 0.25.
			if (mCurrentVolume != MINIMUM_VOLUME && mVideoView != null) {
				mVideoView.setVolume(MAXIMUM_VOLUME, MAXIMUM_VOLUME);
				mCurrentVolume = MAXIMUM_VOLUME;
				new CountDownTimer(FADE_OUT_DURATION, INTERVAL) {

					@Override
					public void onTick(long millisUntilFinished) {
						float ratio = ((float) (FADE_OUT_DURATION - millisUntilFinished)) / ((float) FADE_OUT_DURATION);
						float volume = MAXIMUM_VOLUME - (ratio * MAXIMUM_VOLUME);
						try {
							mVideoView.setVolume(volume, volume);
							mCurrentVolume = volume;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						try {
							mVideoView.setVolume(MINIMUM_VOLUME, MINIMUM_VOLUME);
							mCurrentVolume = MINIMUM_VOLUME;
							// The video is stopped and reset only after it has fallen silent.
							if (stopPlayback) {
								if (mVideoView.isPlaying()) {
									mVideoView.stopPlayback();
								}
								mVideoView.reset();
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
	 * Called on video player error.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			// The same teardown as closing, but with no animation and no tracking.
			hideViewsOnVideoClosed();
			resetFacetimeIconAndPanel();
			setParentPagingEnabled(true);
			resumeBackgroundMusic();
			mVideoView.reset();
			mVideoView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true tells MediaPlayer the error was handled, so the completion listener is
		// not called.
		return true;
	}
}
