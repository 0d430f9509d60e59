/*
 * Builds the tiger roaming panel and drives its zoom interaction. The caller inflates the layout,
 * scales its child views by the screen width ratio and registers itself with the PhotoView. Zoom
 * callbacks then swap the tiger images, show a distance counter and play a throttled sound. When a
 * zoom ends, a one-second slide moves the tiger into a result layout whose button shows a second
 * description and the human marker. The constructor and getTigerFlexInteractionView must run
 * before the other methods, which use the views they set up, and onDestroy must come last because
 * it nulls the context and most views.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.TigerRoam;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.HumanMarkerView;
import org.zenrenex.together.widget.PhotoView;
import org.zenrenex.together.widget.WWFTextView;

public class TigerRoamViewHelper implements PhotoView.ZoomViewListener, Animation.AnimationListener {
	private Context mContext;
	public View mView;
	private Animation zoomInAnim;
	private HumanMarkerView mHumanMarker;
	private ImageView mSmallRedCircle, mTigerWhite, mLeftBottomArrow, mRightTopArrow, mBlueCircle,
			mTigerBlack, mMilestextBold, mInfoBtn,mTigerWhite1,mTigerBlack1;
	private RelativeLayout mBlueCircleLayout;
	private PhotoView mPhotoView;
	private RelativeLayout.LayoutParams mPhotoviewParams;
	private int mPhotoViewHeight,mTigerWidth,mTigerHeight,mButtonDimen,mMilesTextWidth,mMilesTextHeight;
	/**
	 * Sizes in this block are design units. setContents multiplies each by the screen width ratio
	 * and truncates it to whole pixels.
	 */
	public  static final float TIGER_HEIGHT = 42.5f;
	public  static final float BUTTON_DIMEN = 57;
	public  static final float MILES_TEXT_WIDTH = 189;
	public  static final float MILES_TEXT_HEIGHT = 44;
	
	public  static final int TIGER_WIDTH = 92;
	private static final float HELP_LEFT_MARGIN = 99.5f;
	private static final float HELP_BOTTOM_MARGIN = 36.5f;
	
	public static final int MILES_TEXT_LEFT_IMG_WIDTH = 36;
	public static final int MILES_TEXT_RIGHT_IMG_WIDTH = 169;
	
	private static final int SMALL_IMAGE_WIDTH = 120;
	private static final int PHOTOVIEW_HEIGHT = 590;
	
	private int mNavigationBarWidth;

	private TigerRoam mTigerRoamEntity;
	
	public static boolean mIsHelpViewAdded;
	/**
	 * mPanelChanged starts true, so the first startingZoomInAnim plays the entry zoom.
	 * mIsZoomEnded blocks a second onZoomEnded while the slide animation is running.
	 */
	private boolean mPanelChanged = true,mIsZoomEnded=false;

	private float mScreenWidthRatio,mScreenHeightRatio;
	private ViewGroup mHelp;
	private HintTextViewer mHintTextViewer;
	private TextView mMilestext;
	private WWFTextView mMilesDesc;
	private String mHintText,mDesc1,mDesc2;
	private ObjectAnimator mTransAnim;
	/**
	 * Size of the photo view divided by the size of the small circle. It is also the PhotoView's
	 * maximum zoom, so a full zoom makes the small circle fill the photo view.
	 */
	private float mZoomRatio;
	private Animation transAnimation;
	private int mTigerRoamZoominSoundID,mClickSoundId;
	private SoundPool mTigerRoamSoundPool;
	/**
	 * Starts at 0, so the first throttled zoom sound plays at once.
	 */
	private long mPreviousTimeInMilliseconds;
	private MediaPlayer mClickSound;
	public TigerRoamViewHelper(final Context context,final TigerRoam tigerRoamEntity, final int margin) {
		mContext = context;
		mTigerRoamEntity = tigerRoamEntity;
		// With a null entity the two descriptions and the hint text stay null. hideTigerRoamView
		// would then throw, because it reads the column position from the entity.
		if (mTigerRoamEntity != null) {
			mDesc1 = mTigerRoamEntity.getMilesDes1();
			mDesc2 = mTigerRoamEntity.getMilesDes2();
			mHintText = mTigerRoamEntity.getHintText();
		}
		mNavigationBarWidth = margin;
		if (mTigerRoamSoundPool == null) {
			// Up to 5 simultaneous streams, stream type 3 (the music stream), quality 0. Loading
			// runs in the background, so a play call made before loading finishes may be silent.
			mTigerRoamSoundPool = new SoundPool(5, 3, 0);
			mTigerRoamZoominSoundID = mTigerRoamSoundPool.load(mContext, R.raw.wwf_rotate_loop, 1);
			mClickSoundId  = mTigerRoamSoundPool.load(mContext, R.raw.wwf_tapgo, 1);
		}
	}

	/**
	 * @return The inflated tiger roam interaction view.
	 */
	public View getTigerFlexInteractionView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.activity_help_anim_main, null, false);
		// setContents must run before addHintTextView, because that method uses mView and the
		// screen ratios set here.
		setContents();
		addHintTextView();
		return mView;
	}
	
	private void setContents() {
		// The context is cast to Activity, so a helper built with a non-Activity context fails
		// here.
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mContext);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
		mBlueCircleLayout = (RelativeLayout) mView.findViewById(R.id.bluecirclelayout);
		
		mMilesDesc = (WWFTextView) mView.findViewById(R.id.miles_desc);
		mPhotoView = (PhotoView) mView.findViewById(R.id.photoview);
		mSmallRedCircle = (ImageView) mView.findViewById(R.id.photo_imageview);
		// For example, with a width ratio of 1.5 the small red circle becomes 180 by 180 pixels.
		mSmallRedCircle.getLayoutParams().height = (int)(SMALL_IMAGE_WIDTH * mScreenWidthRatio);
		mSmallRedCircle.getLayoutParams().width = (int) (SMALL_IMAGE_WIDTH * mScreenWidthRatio);
		mPhotoviewParams = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
		mPhotoViewHeight = (int) (PHOTOVIEW_HEIGHT * mScreenWidthRatio);
		// Only the numerator is truncated. At ratio 1.5 this gives 885 / 180.0 ≈ 4.917, and at
		// ratio 1 it gives 590 / 120 = 4.917.
		mZoomRatio = mPhotoViewHeight / (SMALL_IMAGE_WIDTH * mScreenWidthRatio);
		mTigerWidth = (int) (TIGER_WIDTH * mScreenWidthRatio);
		mTigerHeight = (int) (TIGER_HEIGHT * mScreenWidthRatio);
		mButtonDimen = (int) (BUTTON_DIMEN * mScreenWidthRatio);
		mMilesTextWidth = (int) (MILES_TEXT_WIDTH * mScreenWidthRatio);
		mMilesTextHeight = (int) (MILES_TEXT_HEIGHT * mScreenWidthRatio);
		
		mPhotoviewParams.width = mPhotoViewHeight;
		mPhotoviewParams.height = mPhotoViewHeight;

		mBlueCircle = (ImageView) mView.findViewById(R.id.circle_blue);
		mBlueCircle.getLayoutParams().width = mPhotoViewHeight;
		mBlueCircle.getLayoutParams().height = mPhotoViewHeight;

		mTigerBlack = (ImageView) mView.findViewById(R.id.tiger_black);
		mTigerBlack.getLayoutParams().width = mTigerWidth;
		mTigerBlack.getLayoutParams().height = mTigerHeight;
		// Kept invisible with alpha 0, not through visibility, so it keeps its layout position.
		// translateAnim reads that position as the slide target, and the animation end sets alpha
		// back to 1.
		mTigerBlack.setAlpha(0);

		mTigerBlack1 = (ImageView) mView.findViewById(R.id.tiger_black1);
		mTigerBlack1.getLayoutParams().width = mTigerWidth;
		mTigerBlack1.getLayoutParams().height = mTigerHeight;
		float mTigerX,mTigerY;
		// On a 1080×1920 screen at ratio 1, the tiger is 92×42 pixels (42.5 truncated). That
		// places it at X = 540 − 46 = 494 and Y = 960 − 21 = 939. The integer halving drops half a
		// pixel for odd sizes.
		float screeHeight = (float) (AppUtils.getScreenHeight((Activity) mContext)/2.0);
		float screenWidth = (float) (AppUtils.getScreenWidth((Activity) mContext)/2.0);
		// Centre the moving tiger on the screen
		mTigerX = screenWidth - (mTigerWidth/2);
		mTigerBlack1.setX( mTigerX);
		mTigerY = screeHeight - (mTigerHeight/2);
		mTigerBlack1.setY( mTigerY);

		
		mMilestext = (TextView) mView.findViewById(R.id.miles_text);
		mMilestextBold = (ImageView) mView.findViewById(R.id.miles_image);
		mInfoBtn = (ImageView) mView.findViewById(R.id.replay_img);
		mMilestextBold.getLayoutParams().width = mMilesTextWidth;
		mMilestextBold.getLayoutParams().height = mMilesTextHeight;
		
		mInfoBtn.getLayoutParams().width = mButtonDimen;
		mInfoBtn.getLayoutParams().height = mButtonDimen;

		mPhotoView.setMaxZoom(mZoomRatio, mZoomRatio);
		// From here on the PhotoView calls onZoomStarted, onZooming, onZoomOut and onZoomEnded on
		// this helper.
		mPhotoView.setListner(TigerRoamViewHelper.this);

		

		mRightTopArrow = (ImageView) mView.findViewById(R.id.right_top_arrow);
		mLeftBottomArrow = (ImageView) mView.findViewById(R.id.left_bottom_arrow);
		mRightTopArrow.getLayoutParams().width = (int) (24.5f * mScreenWidthRatio);
		mRightTopArrow.getLayoutParams().height = (int) (26.5f * mScreenWidthRatio);

		mLeftBottomArrow.getLayoutParams().width = (int) (24.5f * mScreenWidthRatio);
		mLeftBottomArrow.getLayoutParams().height = (int) (26.5f * mScreenWidthRatio);

		//zoom anim
		mTigerWhite = (ImageView) mView.findViewById(R.id.tiger_white);
		mTigerWhite.getLayoutParams().width = mTigerWidth;
		mTigerWhite.getLayoutParams().height = mTigerHeight;

		mTigerWhite1 = (ImageView) mView.findViewById(R.id.tiger_white1);
		mTigerWhite1.getLayoutParams().width = mTigerWidth;
		mTigerWhite1.getLayoutParams().height = mTigerHeight;

		mHumanMarker = (HumanMarkerView) mView.findViewById(R.id.human_marker);
		mHumanMarker.getLayoutParams().width = mPhotoViewHeight;
		mHumanMarker.getLayoutParams().height = mPhotoViewHeight;
		
		AppUtils.setFont(mContext, (TextView) mMilesDesc, "fonts/wwf.ttf");
		AppUtils.setFont(mContext, mMilestext, "fonts/agaramondproitalic.ttf");
		// A negative extra spacing pulls the description lines closer together, scaled to screen
		// height.
		mMilesDesc.setLineSpacing(-4.5f * mScreenHeightRatio, 1f);
	}

	public void addHintTextView() {
		// The hint is built and added only once. removeTigerHintText empties the hint but keeps
		// mHelp, so later calls do not add a second one.
		if (mHelp == null) {
			mHintTextViewer = new HintTextViewer(mContext, mHintText);
			mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
			((ViewGroup) mView).addView(mHelp);
			// The cast assumes the inflated root is a RelativeLayout. The parent assigns the
			// params during addView, so the margins can only be set after that call.
			RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
			helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * mScreenWidthRatio);
			helpParams.bottomMargin = (int) (HELP_BOTTOM_MARGIN * mScreenHeightRatio);
		}
	}

	public void removeTigerHintText() {
		if (mHelp != null)
			mHelp.removeAllViews();
	}
	public void hideTigerHintView() {
		if (mHelp != null) {
			mHelp.setVisibility(View.INVISIBLE);
		}
	}

	public void animateTigerHintView() {
		if (mHintTextViewer != null) {
		
			// Resets first so that the fade-in starts from the hint's initial state each time.
			mHintTextViewer.resetHintView();
			mHintTextViewer.hintTextFadeIn();
		}
	}
	
	@Override
	public void onZoomStarted(float centerX, float centerY) {
		// When a zoom begins, the second white tiger replaces the first and the guide arrows are
		// hidden until the next entry animation.
		mTigerWhite1.setVisibility(View.VISIBLE);
		mTigerWhite.setVisibility(View.GONE);
		mLeftBottomArrow.setVisibility(View.GONE);
		mRightTopArrow.setVisibility(View.GONE);
	}

	@Override
	public void onZooming(float scale, float centerX, float centerY) {
		// Recreates the pool if it was released. The new sample may not have finished loading when
		// play is called.
		if (mTigerRoamSoundPool == null) {
			mTigerRoamSoundPool = new SoundPool(5, 3, 0);
			mTigerRoamZoominSoundID = mTigerRoamSoundPool.load(mContext, R.raw.wwf_rotate_loop, 1);
			mTigerRoamSoundPool.play(mTigerRoamZoominSoundID, 1f, 1f, 0, 0, 1.0f);
		} else {
			// Throttle the zoom sound so it is not replayed on every zoom step
			long currentTimeInMilliseconds = System.currentTimeMillis();
			long diff = currentTimeInMilliseconds - mPreviousTimeInMilliseconds;
			// The sound replays at most once per 580 ms, however often zoom steps arrive.
			if (diff > 580) {
				mTigerRoamSoundPool.play(mTigerRoamZoominSoundID, 1f, 1f, 0, 0, 1.0f);
				mPreviousTimeInMilliseconds = currentTimeInMilliseconds;
			}
		}
		// Converts the zoom centre to the displayed counter. With a zoom ratio of 4.917 and
		// centerX 2.0, this is 386 / 4.917 ≈ 78.5, times 2 = 157, truncated to an int.
		int dist = (int) ((386f / mZoomRatio) * centerX);
		mMilestext.setText(String.valueOf(dist));
	}

	@Override
	public void onZoomOut(float centerX, float centerY) {
	}

	@Override
	public void onZoomEnded(float scale, float centerX, float centerY) {
		// Runs once per reveal: it is skipped while the slide is running or while the result
		// layout is already visible. After the info button hides that layout, a later zoom end can
		// run it again.
		if(!mIsZoomEnded && mBlueCircleLayout.getVisibility() != View.VISIBLE){
			mIsZoomEnded=true;
			mPhotoView.setVisibility(View.GONE);
			mMilestext.setVisibility(View.GONE);
			mTigerWhite1.setVisibility(View.GONE);
			
			mTigerBlack1.setVisibility(View.VISIBLE);
			mTigerBlack.setAlpha(0);
	
			mBlueCircleLayout.setVisibility(View.VISIBLE);
			translateAnim();
			
			mMilesDesc.setText(mDesc1);
			// A new listener replaces the previous one each time this branch runs. The first tap
			// switches from the first description to the second and swaps the circle for the human
			// marker.
			mInfoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mTigerRoamSoundPool == null) {
						mTigerRoamSoundPool = new SoundPool(5, 3, 0);
						mClickSoundId  = mTigerRoamSoundPool.load(mContext, R.raw.wwf_tapgo, 1);
						mTigerRoamSoundPool.play(mClickSoundId, 1f, 1f, 0, 0, 1.0f);
					} else {
						mTigerRoamSoundPool.play(mClickSoundId, 1f, 1f, 0, 0, 1.0f);
					}
					mTigerWhite1.setVisibility(View.GONE);
					mTigerWhite.setVisibility(View.GONE);
					mInfoBtn.setImageResource(R.drawable.roam_reply_selector);
					
					mMilesDesc.setText(mDesc2);
					mBlueCircleLayout.setVisibility(View.INVISIBLE);
					mHumanMarker.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	private void translateAnim() {
		Log.d("TAG", ">>>>>translateAnim = ");
		// The animator is built only once, from the positions the views have on the first call.
		// Later changes in layout do not affect the slide.
		if (mTransAnim == null) {
			mTransAnim = ObjectAnimator.ofFloat(mTigerBlack1, "translationY", new float[] { mTigerBlack1.getY(),
					(mTigerBlack.getY() + mBlueCircleLayout.getY()) });
			mTransAnim.setDuration(1000);
			mTransAnim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					mTigerBlack1.setVisibility(View.GONE);
					// This ending both reveals the result views and clears mIsZoomEnded, which
					// lets onZoomEnded run again.
					mTigerBlack.setAlpha(1);

					mMilestextBold.setVisibility(View.VISIBLE);
					mMilesDesc.setVisibility(View.VISIBLE);
					mInfoBtn.setVisibility(View.VISIBLE);
					mIsZoomEnded =false;
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
		// Prevents a restart while the slide is already running.
		if (!mTransAnim.isRunning()) {
			Log.d("TAG", ">>>>>mTransAnim.isRunning()");
			mTransAnim.start();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == transAnimation) {
			mTigerBlack1.setVisibility(View.GONE);
			mTigerBlack.setAlpha(1);

			mMilestextBold.setVisibility(View.VISIBLE);
			mMilesDesc.setVisibility(View.VISIBLE);
			mInfoBtn.setVisibility(View.VISIBLE);
		} else if (animation == zoomInAnim) {
			mLeftBottomArrow.setVisibility(View.VISIBLE);
			mRightTopArrow.setVisibility(View.VISIBLE);
			mMilestext.setVisibility(View.VISIBLE);

			ObjectAnimator transArrowTopAnimX = ObjectAnimator.ofFloat(mRightTopArrow, "translationX",
					new float[] { 5 });
			ObjectAnimator transArrowTopAnimY = ObjectAnimator.ofFloat(mRightTopArrow, "translationY",
					new float[] { -5 });

			ObjectAnimator transArrowBottomAnimX = ObjectAnimator.ofFloat(mLeftBottomArrow, "translationX",
					new float[] { -5 });
			ObjectAnimator transArrowBottomAnimY = ObjectAnimator.ofFloat(mLeftBottomArrow, "translationY",
					new float[] { 5 });
			ObjectAnimator alphaTopArrow = ObjectAnimator.ofFloat(mRightTopArrow, "alpha", 0.6f,1.0f);
			ObjectAnimator alphaBottomArrow = ObjectAnimator.ofFloat(mLeftBottomArrow, "alpha", 0.6f,1.0f);
			ObjectAnimator milesAlphaAnim = ObjectAnimator.ofFloat(mMilestext, "alpha", 0.0f, 1.0f);
			AnimatorSet arrowAnim = new AnimatorSet();
			arrowAnim.playTogether(alphaTopArrow,alphaBottomArrow, transArrowTopAnimX, transArrowTopAnimY, transArrowBottomAnimX,
					transArrowBottomAnimY, milesAlphaAnim);
			arrowAnim.setDuration(200);
			arrowAnim.start();
			
			// Clearing the flag stops startingZoomInAnim from replaying the entry zoom until
			// hideTigerRoamView sets it again.
			mPanelChanged = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	
	private void resetViews() {
		// Does nothing unless the panel was hidden since the last entry zoom finished.
		if(mPanelChanged) {
			mView.setVisibility(View.VISIBLE);
			mLeftBottomArrow.setVisibility(View.GONE);
			mRightTopArrow.setVisibility(View.GONE);
			
			mMilestext.setVisibility(View.GONE);
			if(mHintTextViewer != null) {
				mHintTextViewer.resetHintView();
				mHintTextViewer.hintTextFadeIn();
			}
			zoomInAnim = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_facetime);
			mPhotoView.startAnimation(zoomInAnim);
			// The listener is what lets onAnimationEnd recognise zoomInAnim and reveal the arrows.
			zoomInAnim.setAnimationListener(this);
		}
	}
	
    public void startingZoomInAnim() {
		resetViews();
	}

	public void hideTigerRoamView() {
		// The context must be the AnimalPanelActivity. Scrolling of its parent is enabled again
		// for this entity's column.
		AnimalPanelActivity panelActivity = (AnimalPanelActivity) mContext;
		panelActivity.parentScrollingEnabled(true,mTigerRoamEntity.getColumnPoistion());
		mPanelChanged = true;
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
	}

	public void stopHumanThraed() {
		mHumanMarker.stopHumanThraed();
	}

	/**
	 * Unlike resetViews, the hint is reset here but not faded in. It stays hidden until the next
	 * entry zoom.
	 */
	public void onAnotherPanelSelected() {
		hideTigerRoamView();
		mLeftBottomArrow.setVisibility(View.GONE);
		mRightTopArrow.setVisibility(View.GONE);
		mMilestext.setVisibility(View.GONE);
		if(mHintTextViewer != null) {
			mHintTextViewer.resetHintView();
		}
	}
	
	/**
	 * After this call, most methods would throw because the context and views are null. The pool
	 * and player are released before their references are dropped.
	 */
	public void onDestroy() {
		if(mHumanMarker != null){
			mHumanMarker.stopHumanThraed();
			mHumanMarker.onDestroy();
		}
		mHumanMarker = null;
		
		mContext = null;
		mSmallRedCircle = null; 
		mTigerWhite = null;
		mLeftBottomArrow = null;
		mRightTopArrow = null;
		mBlueCircle = null;
		mTigerBlack = null; 
		mMilestext = null;
		mMilestextBold = null;
		mInfoBtn = null;
		mTigerWhite1 = null;
		
		if (mHintTextViewer != null)
			mHintTextViewer.onDestroy();
		mHintTextViewer = null; 
		if (mTigerRoamSoundPool != null)
			mTigerRoamSoundPool.release();
		mTigerRoamSoundPool = null; 
		if(mClickSound != null)
			mClickSound.release();
		mClickSound = null;
		if(mPhotoView != null)
			mPhotoView.onDestroy(); //This is custom implemented method
		mPhotoView = null;
	}

}
