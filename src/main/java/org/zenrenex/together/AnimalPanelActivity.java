/*
 * Shows one animal's content as a grid of full-screen panels that the user swipes through, with a
 * background image that zooms into the grid on entry and back out on exit. initializeUI reads the
 * grid size, zoom offset and starting panel from the AnimalPanelInfo extra, then builds a
 * VerticalViewPager of rows whose WWFViewPager children hold every panel from the start;
 * addPanelView gives each panel its image and, where an entity's row and column match, one
 * interactive helper view. Page listeners keep mCurrentPanelRow and mCurrentPanelColumn up to
 * date, move the grid indicator, and when scrolling settles call panelSelected, which starts the
 * helper on the current panel and resets the others. When every cell has been viewed a share
 * corner opens; sharing zooms out, plays the origami video and starts ShareAppActivity, whose
 * result, like that of the animal grid, decides whether this screen finishes. The lifecycle
 * callbacks forward pause, resume and release to whichever helpers were built.
 */
package org.zenrenex.together;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.zenrenex.together.adapters.FirstThreatAdapter;
import org.zenrenex.together.adapters.SecondThreatAdapter;
import org.zenrenex.together.adapters.ThirdThreatAdapter;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.entities.AnimalThreatEntity;
import org.zenrenex.together.entities.ButterflyMiles;
import org.zenrenex.together.entities.ElephantTrunkEntity;
import org.zenrenex.together.entities.FacetimeEntity;
import org.zenrenex.together.entities.GalleryEntity;
import org.zenrenex.together.entities.GlobeFactsEntity;
import org.zenrenex.together.entities.GorillaNosePrintEntity;
import org.zenrenex.together.entities.IntroText;
import org.zenrenex.together.entities.PanelStatus;
import org.zenrenex.together.entities.SharkSenseEntity;
import org.zenrenex.together.entities.SharkSpecies;
import org.zenrenex.together.entities.SnowLeopardTailEntity;
import org.zenrenex.together.entities.TigerStripesEntity;
import org.zenrenex.together.entities.WhaleSoundEntity;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.listeners.OnSwipeOutListener;
import org.zenrenex.together.tracking.AnimalTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.utils.TextLineUtills;
import org.zenrenex.together.viewutils.AnimalDescriptionViewer;
import org.zenrenex.together.viewutils.BisonRoamHelper;
import org.zenrenex.together.viewutils.ButterflyMilesHelper;
import org.zenrenex.together.viewutils.DolphinEcholocationHelper;
import org.zenrenex.together.viewutils.ElephantSmearHelper;
import org.zenrenex.together.viewutils.ElephantTrunkHelper;
import org.zenrenex.together.viewutils.FacetimeHelper;
import org.zenrenex.together.viewutils.FactsHelper;
import org.zenrenex.together.viewutils.GalleryHelper;
import org.zenrenex.together.viewutils.GiantPandaBambooCuttingHelper;
import org.zenrenex.together.viewutils.GiantPandaButterStickHelper;
import org.zenrenex.together.viewutils.GiantPandaLogoMorphingHelper;
import org.zenrenex.together.viewutils.GorillaLeafHelper;
import org.zenrenex.together.viewutils.GorillaNosePrintsHelper;
import org.zenrenex.together.viewutils.InteractiveAEHelper;
import org.zenrenex.together.viewutils.InteractiveAEHelper.interactiveTypes;
import org.zenrenex.together.viewutils.NewsFactsViewer;
import org.zenrenex.together.viewutils.PenguinPerspectiveHelper;
import org.zenrenex.together.viewutils.PolarBearSwimmingHelper;
import org.zenrenex.together.viewutils.SharkBiteHelper;
import org.zenrenex.together.viewutils.SharkSenseHelper;
import org.zenrenex.together.viewutils.SharkSpeciesViewer;
import org.zenrenex.together.viewutils.SnowLeopardTailHelper;
import org.zenrenex.together.viewutils.TigerRoamViewHelper;
import org.zenrenex.together.viewutils.TigerStripesHelper;
import org.zenrenex.together.viewutils.TigerVisionHelper;
import org.zenrenex.together.viewutils.TurtleWaterAnimationHelper;
import org.zenrenex.together.viewutils.WhaleSoundHelper;
import org.zenrenex.together.widget.HorizontalParallaxTransformer;
import org.zenrenex.together.widget.VerticalPagerAdapter;
import org.zenrenex.together.widget.VerticalParallaxTransformer;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.VerticalViewPager1;
import org.zenrenex.together.widget.WWFTextView;
import org.zenrenex.together.widget.WWFVideoView;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Class name : AnimalPanelActivity.java
 * 
 * Description : This is a class is used for implementing entire functionality of animal panel. It implements all panel user interactions and navigation bar navigations.
 * Each panel views are created and inflated. All interactions corresponding to each panels are individual element helper class.  This will hold a variables for accessing 
 * device height, width, device height ratio, device width ratio and cell size of each panel. 
 */
public class AnimalPanelActivity extends BaseActivity implements NavigationBarHelper.OnNavigationBarItemClickListener,IAnimalPanelListener,OnSwipeOutListener {

	/**
	 * Codes of the panels seen, each stored as row * 10 + column, so row 2, column 1 is stored as
	 * 21. The set is static, so its entries outlive one instance of this activity within the
	 * process; initialize and resetGridArrows add to it.
	 */
	public static HashSet<Integer> mPanelViewedCount = new HashSet<Integer>();

	/**
	 * Grid indicator sizes in pixels, set from the screen ratios in initializeUI before initialize
	 * reads them. Because they are static, the values from the most recent initializeUI are the
	 * ones every instance reads.
	 */
	private static float GRID_INDICATOR_SIZE;
	private static float GRID_INDICATOR_WHITE_WIDTH;
	private static float GRID_INDICATOR_WHITE_HEIGHT;
	private static float GRID_INDICATOR_BLACK_BG_SIZE;
	/**
	 * The background image is always treated as three cells each way, whatever the grid size:
	 * getPanelStatus divides the image size by this value and multiplies the screen size by it.
	 */
	private static final int SCALE_UNIT = 3;

	/**
	 * Grid units from AppUtils, used only for the margins of the four indicator arrows in
	 * initialize.
	 */
	private int mGridUnitWidth;
	private int mGridUnitHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPanelRow;
	private int mPanelColumn;
	/**
	 * Row and column of the panel on screen. They start at the zoom point and are updated by the
	 * onPageSelected of the vertical pager and of the row pagers; addPanelView, the grid indicator
	 * and panelSelected all read them.
	 */
	private int mCurrentPanelRow;
	private int mCurrentPanelColumn;
	/**
	 * Last page selected on each pager, compared in setGridIndicatorItemOffset with the scroll
	 * position to tell a forward drag from a backward one.
	 */
	private int mPreviousVerticalPosition;
	private int mPreviousHorizontalPosition;
	/**
	 * Added to the current row and column when getPanelStatus finds the zoom cell in the
	 * background image; for example, column 1 with a column offset of 1 zooms on the third cell.
	 */
	private int mZoomPanelRowOffset;
	private int mZoomPanelColumnOffset;
	/**
	 * Sound ID returned by SoundPool.load for the tap sound. The terrain click passes it to play,
	 * and it is handed to each InteractiveAEHelper.
	 */
	private int mClickSoundStreamId;

	private float mScreenWidthRatio;
	private float mScreenHeightRatio;
	/**
	 * Set by the first back press that starts the zoom out. Nothing in this class clears it, so
	 * later back presses do nothing while the help overlay is off.
	 */
	private boolean mIsZoomingOut;
	/**
	 * Set when either pager selects a new page. panelSelected is called only while this flag is
	 * set, and it clears the flag.
	 */
	private boolean mPanelChanged;
	/**
	 * True while the help overlay is showing; onBackPressed then closes the overlay instead of
	 * zooming out.
	 */
	protected boolean mIsOverlayOn;
	/**
	 * Mirrors the per-animal preference portraitKey + "panel_viewed". Once it is true, the share
	 * corner is available and every viewed marker is shown.
	 */
	private boolean mIsAllPanelViewed;
	/**
	 * Set when the threat pagers are reset on leaving their panel, so their entry animations
	 * replay only on the next return.
	 */
	private boolean mIsThreatsRefreshed = false;
	protected boolean mHelpOverlayGotitSelected;
	/**
	 * mIsShareOpen means the large corner, revealed after all panels are viewed, is open; mIsOpen
	 * means the small corner opened by a tap is open. onClickShareIcon and onShare choose their
	 * reverse animation and sizes from these two flags.
	 */
	private boolean mIsShareOpen;
	private boolean mIsOpen;
	/**
	 * Cleared after the shark species arrows animate on entry and set again on leaving, so the
	 * arrows animate once per visit.
	 */
	private boolean mIsSharkSpeciesRefreshed = true;
	/**
	 * Set by the threat pagers' scroll callbacks and cleared by panelSelected before it resets
	 * them; setPageListener plays the swipe sound and reports a view only while it is set.
	 */
	protected boolean mIsSwipeSound = false;
	/**
	 * Set by onStop when it pauses the origami video because the app went to the background, so
	 * that onResume restarts it.
	 */
	private boolean mIsOrigamiVideoPlaying;
	/**
	 * Set by a zoom out that does not finish the screen; the video's completion opens the share
	 * screen only while this flag is set.
	 */
	private boolean mIsOrigamiAnimationDone;
	/**
	 * Tells the vertical pager's settling state that onPageSelected has already animated the
	 * marker; resetGridValue clears it.
	 */
	private boolean mIsPanelSelected;
	/**
	 * Set by a row pager's swipe-out callback and by a vertical scroll callback with zero offset.
	 * While either is set the blue marker shows, and fadeOutGridIndicator waits two seconds before
	 * fading.
	 */
	private boolean mIsHorizontalSwipeOut;
	private boolean mIsVerticalSwipeOut;
	/**
	 * While true, scroll callbacks do not move the grid indicator marker. State 1 (drag start)
	 * unlocks it, and the settle and idle states lock it again.
	 */
	private boolean mIsLocked = true;

	private Intent mNavigationIntent;
	private AnimalPanelInfo mAnimalPanelInfo;

	private RelativeLayout mMainLayout;
	private GestureDetector mGestureDetector ;
	/**
	 * Overwritten for every panel HorizontalAdapter builds, so once the grid exists it holds the
	 * frame of the last panel of the last row; zoomBGImage crossfades this frame in.
	 */
	private FrameLayout mFrameLayout;
	private WWFVideoView mOrigamiVideoView;
	private ImageView mTerrainImage;
	private RelativeLayout mTerrainLayout;
	private UIHandler mHandler;
	private RelativeLayout mIntroTextLayout;
	private RelativeLayout mHelpOverlay;
	private RelativeLayout mGridIndicatorImageLayout;
	private RelativeLayout mGridIndicatorLayout;
	private RelativeLayout mEnterLayout;
	/**
	 * mGridIndicatorImage is the marker that moves with scrolling, mGridIndicatorImageBlue is a
	 * marker placed on the current cell and shown after a swipe out, and mGridIndicatorImageBG is
	 * the grid drawn behind them.
	 */
	private ImageView mGridIndicatorImageBlue;
	private ImageView mGridIndicatorImageBG;
	private ImageView mGridIndicatorImage;
	private ImageView mGridLeftArrow;
	private ImageView mGridTopArrow;
	private ImageView mGridRightArrow;
	private ImageView mGridBottomArrow;

	/**
	 * Four separate pools: the tap sound from onCreate, the threat swipe sound created on first
	 * use, and the two help overlay sounds. onDestroy releases each one that exists.
	 */
	private SoundPool mClickSound;
	private SoundPool mSwipeSound;
	private SoundPool mHelpCloseSound;
	private SoundPool mHelpTapSound;
	/**
	 * mFrameAnimation is the frame animation last started on the share corner; delayed share steps
	 * and fadeOutShareTriange check whether it is still running. mTempFrameAnimation holds the
	 * large reveal animation so that loadBlueShareImages can walk its frames.
	 */
	private AnimationDrawable mFrameAnimation;
	private AnimationDrawable mTempFrameAnimation;
	private int mSwipeSoundId;

	private FacetimeHelper mFacetimeHelper;
	private WWFTextView mGoUPText;
	private WWFTextView mGoDownText;
	private WWFTextView mGoLeftText;
	private WWFTextView mGoRightText;
	private WhaleSoundHelper mWhaleSoundHelper;
	private PenguinPerspectiveHelper mPenguinPerspectiveHelper;
	private TigerVisionHelper mTigerVisionHelper;
	private ElephantSmearHelper mElephantSmearHelper;
	private GorillaNosePrintsHelper mGorillaNosePrintsHelper;
	private SnowLeopardTailHelper mSnowLeopardTailHelper;
	private TigerStripesHelper mTigerStripesHelper;
	private ElephantTrunkHelper mElephantTrunkHelper;
	private SharkBiteHelper mSharkBiteHelper;
	private BisonRoamHelper mBisonRoamHelper;
	private PolarBearSwimmingHelper mPolarBearSwimmingHelper;
	private GorillaLeafHelper mGorillaLeafHelper;
	private NewsFactsViewer mNewsFactsViewer;
	private String mCurrentNavigation;
	private AnimalTracker mTracker;
	private LocalImageLoader mImageLoader;
	private ButterflyMilesHelper mButterflyMilesHelper;
	public TigerRoamViewHelper mTigerRoamHelper;
	private ImageView mShare;
	private ImageView mShareText;
	private ImageView mShareIcon;
	/**
	 * One hidden marker per indicator cell, indexed [row][column]. A cell's marker shows once that
	 * cell has been viewed, and resetGridArrows checks them all to detect that every panel was
	 * seen.
	 */
	private ImageView[][] mImageView;
	private FrameLayout mBGLayout;
	private ImageView mBGImage;
	private String mAnimalName;
	private AnimalDescriptionViewer mAnimalDescriptionViewer;
	private GalleryHelper mGalleryHelper;
	private FactsHelper mFactsHelper;
	private GiantPandaButterStickHelper mGiantPandaButterStickHelper;
	private SharkSpeciesViewer mSharkSpeciesViewer;
	private DolphinEcholocationHelper mDolphinEcholocationHelper;
	private SharkSenseHelper mSharkSenseHelper;
	private GiantPandaBambooCuttingHelper mGiantPandaBambooCuttingHelper;
	private FirstThreatAdapter mFirstThreatAdapter;
	private SecondThreatAdapter mSecondThreatAdapter;
	private ThirdThreatAdapter mThirdThreatAdapter;
	private VerticalViewPager mVerticalViewPager;
	private TurtleWaterAnimationHelper mTurtleWaterAnimationHelper;
	private GiantPandaLogoMorphingHelper mGiantPandaLogoMorphingHelper;
	/**
	 * Shared by the polar bear ice, jaguar jaw, gorilla aggression and rhino skin panels, so
	 * onResume, panelSelected and onDestroy drive whichever of these was built last. Polar bear
	 * still has its own field on the next line.
	 */
	private InteractiveAEHelper mInteractiveAEHelper;
	private InteractiveAEHelper mPolarBearStillHelper;

	/**
	 * Turns paging on or off for the vertical pager and for the row pager at currentRow together,
	 * so neither swipe direction works while paging is off. Assumes the child at index currentRow
	 * is that row's WWFViewPager.
	 */
	public void parentScrollingEnabled(boolean b, int currentRow) {
		mVerticalViewPager.setPagingEnabled(b);
		((WWFViewPager) (mVerticalViewPager.getChildAt(currentRow))).setPagingEnabled(b);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_layout);

		/** Null check of SoundPool */
		if (mClickSound == null) {
			// One stream is enough for a tap sound. load returns a sound ID, not a stream ID, and
			// that sound ID is what play needs later.
			mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (mClickSound != null) {
				mClickSoundStreamId = mClickSound.load(this, R.raw.wwf_tapgo, 1);
			}
		}
		mNavigationIntent = getIntent();

		// Without the animal data extra no grid is built; only the tracker below is still created.
		if (mNavigationIntent != null && mNavigationIntent.hasExtra("intent_extras_animal_data")) {
			/**
			 * Getting Animal data,Animal Name from previous Activity
			 */
			mAnimalPanelInfo = (AnimalPanelInfo) mNavigationIntent.getSerializableExtra("intent_extras_animal_data");
			mCurrentNavigation = mNavigationIntent.getStringExtra("intent_extras_current_nav");
			mAnimalName = mNavigationIntent.getStringExtra("intent_extras_animal_name");
			// initializeUI reads all three extras, so they are stored before it runs.
			initializeUI();
		}
		// Created after initializeUI. onResume, onPause and onDestroy call it without a null
		// check, so it must exist from here on.
		mTracker = AnimalTracker.getInstance(getApplicationContext(), mAnimalPanelInfo);
	}

	/**
	 * Mehtod Name : startAudioPlayback Description : Switch condition is used here to set the audio using audio utils class as per the random number
	 */
	private void startAudioPlayback() {
		// Picks one of two panel music loops at random. When sound is on, changeAudio is used;
		// when muted, switchAudio is called with the same track.
		switch (AppUtils.generateRandomNumber(0, 1)) {
			case 0:
				if (!AudioUtils.smbIsAudioMute) {
					AudioUtils.changeAudio(this, R.raw.wwf_panel_loop_a, true);
				} else {
					AudioUtils.switchAudio(this, R.raw.wwf_panel_loop_a, true);
				}
				break;

			case 1:
				if (!AudioUtils.smbIsAudioMute) {
					AudioUtils.changeAudio(this, R.raw.wwf_panel_loop_b, true);
				} else {
					AudioUtils.switchAudio(this, R.raw.wwf_panel_loop_b, true);
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the origami video that onStop paused, then clears the flag so a second resume
		// does not restart it again.
		if (mOrigamiVideoView != null && mIsOrigamiVideoPlaying) {
			mOrigamiVideoView.start();
			mIsOrigamiVideoPlaying = false;
		}

		if (mFacetimeHelper != null) {
			mFacetimeHelper.onResume();
		}

		if (mWhaleSoundHelper != null) {
			mWhaleSoundHelper.onResume();
		}

		if (mTigerVisionHelper != null) {
			mTigerVisionHelper.onResume();
		}

		// The tilt listener is registered again only if the butterfly panel is the one on screen.
		// onStop unregisters it in every case, and panelSelected starts and resets that panel.
		if (mButterflyMilesHelper != null && mCurrentPanelRow == mAnimalPanelInfo.getButterflyMiles().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getButterflyMiles().getColumnPoistion()) {
			mButterflyMilesHelper.registerSensorListener();
		}

		if (mDolphinEcholocationHelper != null) {
			mDolphinEcholocationHelper.onResume();
		}

		if (mGiantPandaBambooCuttingHelper != null) {
			mGiantPandaBambooCuttingHelper.onResume();
		}

		if (mPenguinPerspectiveHelper != null) {
			mPenguinPerspectiveHelper.onResume();
		}
		if (mInteractiveAEHelper != null) {
			mInteractiveAEHelper.onResume();
		}

		if (mPolarBearStillHelper != null) {
			mPolarBearStillHelper.onResume();
		}
		mTracker.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mFacetimeHelper != null) {
			mFacetimeHelper.onPause();
		}

		if (mWhaleSoundHelper != null) {
			mWhaleSoundHelper.onPause();
		}

		if (mPolarBearSwimmingHelper != null) {
			mPolarBearSwimmingHelper.onPause();
		}

		if (mBisonRoamHelper != null) {
			mBisonRoamHelper.onPause();
		}
		if (mGorillaLeafHelper != null) {
			mGorillaLeafHelper.onPause();
		}
		if (mDolphinEcholocationHelper != null) {
			mDolphinEcholocationHelper.onPause();
		}
		mTracker.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The video is paused only when AppUtils.isApplicationSentToBackground reports true; the
		// flag lets onResume restart it.
		if (AppUtils.isApplicationSentToBackground(this) && mOrigamiVideoView != null && mOrigamiVideoView.isPlaying()) {
			mOrigamiVideoView.pause();
			mIsOrigamiVideoPlaying = true;
		}

		// The sensor listener and the echolocation are stopped on every stop, whichever panel is
		// showing.
		if (mButterflyMilesHelper != null) {
			mButterflyMilesHelper.unRegisterSensorListener();
		}

		if (mDolphinEcholocationHelper != null) {
			mDolphinEcholocationHelper.stop();
		}

	}

	@Override
	protected void onDestroy() {
		// Any playback is stopped before release, and the field is nulled so playOrigamiVideo
		// builds a new view if it runs again.
		if (mOrigamiVideoView != null) {
			if (mOrigamiVideoView.isPlaying()) {
				mOrigamiVideoView.stopPlayback();
			}
			mOrigamiVideoView.release();
			mOrigamiVideoView = null;
		}

		if (mButterflyMilesHelper != null) {
			mButterflyMilesHelper.onDestroy();
		}
		if (mAnimalDescriptionViewer != null) {
			mAnimalDescriptionViewer.onDestroy();
			mAnimalDescriptionViewer = null;
		}
		if (mGiantPandaLogoMorphingHelper != null) {
			mGiantPandaLogoMorphingHelper.release();
			mGiantPandaLogoMorphingHelper = null;
		}
		if (mGalleryHelper != null) {
			mGalleryHelper.onDestroy();
			mGalleryHelper = null;
		}
		if (mFirstThreatAdapter != null) {
			mFirstThreatAdapter.onDestroy();
			mFirstThreatAdapter = null;
		}
		if (mSecondThreatAdapter != null) {
			mSecondThreatAdapter.onDestroy();
			mSecondThreatAdapter = null;
		}
		if (mThirdThreatAdapter != null) {
			mThirdThreatAdapter.onDestroy();
			mThirdThreatAdapter = null;
		}
		// The threat pagers are dropped after their adapters have been destroyed.
		mVp3 = null;
		mVp2 = null;
		mVp1 = null;
		if (mFacetimeHelper != null) {
			mFacetimeHelper.onDestroy();
			mFacetimeHelper = null;
		}
		if (mGiantPandaButterStickHelper != null) {
			mGiantPandaButterStickHelper.onDestroy();
			mGiantPandaButterStickHelper = null;
		}
		if (mNewsFactsViewer != null) {
			mNewsFactsViewer.onDestroy();
			mNewsFactsViewer = null;
		}
		if (mWhaleSoundHelper != null) {
			mWhaleSoundHelper.onDestroy();
			mWhaleSoundHelper = null;
		}
		if (mPenguinPerspectiveHelper != null) {
			mPenguinPerspectiveHelper.onDestroy();
			mPenguinPerspectiveHelper = null;
		}
		if (mTigerVisionHelper != null) {
			mTigerVisionHelper.onDestroy();
			mTigerVisionHelper = null;
		}

		// These helpers are destroyed, but their fields keep their references.
		if (mElephantSmearHelper != null) {
			mElephantSmearHelper.onDestroy();
		}
		if (mGorillaNosePrintsHelper != null) {
			mGorillaNosePrintsHelper.onDestroy();
		}
		if (mSnowLeopardTailHelper != null) {
			mSnowLeopardTailHelper.onDestroy();
		}
		if (mTigerStripesHelper != null) {
			mTigerStripesHelper.onDestroy();
		}
		if (mElephantTrunkHelper != null) {
			mElephantTrunkHelper.onDestroy();
		}

		if (mSharkBiteHelper != null) {
			mSharkBiteHelper.onDestroy();
		}

		if (mBisonRoamHelper != null) {
			mBisonRoamHelper.release();
		}

		if (mPolarBearSwimmingHelper != null) {
			mPolarBearSwimmingHelper.release();
		}
		if (mGorillaLeafHelper != null) {
			mGorillaLeafHelper.release();
		}

		// Returns the music to the main loop as this screen closes. switchAudio is used whenever
		// AppUtils reports the app in the background; otherwise the same mute rule as
		// startAudioPlayback chooses between changeAudio and switchAudio.
		if (AppUtils.isApplicationSentToBackground(this)) {
			AudioUtils.switchAudio(this, R.raw.wwf_main_loop, true);
		} else {
			if (!AudioUtils.smbIsAudioMute) {
				AudioUtils.changeAudio(this, R.raw.wwf_main_loop, true);
			} else {
				AudioUtils.switchAudio(this, R.raw.wwf_main_loop, true);
			}
		}

		// Each SoundPool is released and nulled. The help sounds exist only if the help overlay
		// was shown, and the swipe sound exists only if a threat pager was swiped.
		if (mClickSound != null) {
			mClickSound.release();
			mClickSound = null;
		}

		if (mSwipeSound != null) {
			mSwipeSound.release();
			mSwipeSound = null;
		}

		if (mHelpCloseSound != null) {
			mHelpCloseSound.release();
			mHelpCloseSound = null;
		}

		if (mHelpTapSound != null) {
			mHelpTapSound.release();
			mHelpTapSound = null;
		}

		if (mTigerRoamHelper != null) {
			mTigerRoamHelper.onDestroy();
			mTigerRoamHelper = null;
		}

		if (mSharkSenseHelper != null) {
			mSharkSenseHelper.onDestro();
			mSharkSenseHelper = null;
		}

		if (mSharkSpeciesViewer != null) {
			mSharkSpeciesViewer.onDestro();
			mSharkSpeciesViewer = null;
		}

		if (mDolphinEcholocationHelper != null) {
			mDolphinEcholocationHelper.onDestroy();
			mDolphinEcholocationHelper = null;
		}

		if (mInteractiveAEHelper != null) {
			mInteractiveAEHelper.onDestroy();
		}
		if (mPolarBearStillHelper != null) {
			mPolarBearStillHelper.onDestroy();
		}
		if (mGiantPandaBambooCuttingHelper != null) {
			mGiantPandaBambooCuttingHelper.onDestroy();
		}

		if (mFactsHelper != null) {
			mFactsHelper.onDestroy();
			mFactsHelper = null;
		}

		// The image loader's context is cleared before the tracker and the text line cache are
		// released.
		if (mImageLoader != null) {
			mImageLoader.clearContext();
			mImageLoader = null;
		}

		mTracker.onDestroy();
		mTracker = null;
		TextLineUtills.clearTextLineCache();

		// super.onDestroy runs last, after every helper has been released.
		super.onDestroy();
	}

	/**
	 * Mehtod Name : addPanelView Description : Fills the given RelativeLayout with the panel image and the helper view of the panel element at this position. program difference between the panel
	 * element is make using if and else statement.
	 */
	private void addPanelView(int rowPosition, int columnPosition, RelativeLayout parentLayout) {
		// Every panel first gets its image as a full-size bottom layer, and any helper view is
		// added above it.
		ImageView image = new ImageView(this);
		image.setScaleType(ScaleType.FIT_XY);
		String portraitKey = "/animals/" + mAnimalPanelInfo.getPortraitKey();
		// Row and column are appended as text, not summed: row 1, column 2 gives
		// ".../panel_12.jpg".
		String action = portraitKey + "/panel_" + rowPosition + columnPosition + ".jpg";
		mImageLoader.displayImage(this, action, image);
		parentLayout.addView(image, -1, -1);

		SharkSpecies sharkSpecies = mAnimalPanelInfo.getSharkSpecies();

		// The checks below form one chain, so the first entity whose row and column match wins and
		// a panel gets at most one element. The intro text goes on the starting panel, because
		// mCurrentPanelRow and mCurrentPanelColumn still hold the zoom point while the grid is
		// being built.
		if (mAnimalPanelInfo.getIntroText() != null && mAnimalPanelInfo.getZoomPont() != null && mCurrentPanelRow == rowPosition && mCurrentPanelColumn == columnPosition) {
			IntroText introText = mAnimalPanelInfo.getIntroText();
			mAnimalDescriptionViewer = new AnimalDescriptionViewer(this, introText, mNavigationBarHelper.getNavigationBarWidth());
			mIntroTextLayout = mAnimalDescriptionViewer.getAnimDescriptionView();
			parentLayout.addView(mIntroTextLayout);
			LayoutParams params = (LayoutParams) mIntroTextLayout.getLayoutParams();
			// The intro view spans the full screen width and is pinned to the right edge.
			params.width = AppUtils.getScreenWidth(this);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		} else if (mAnimalPanelInfo.getGalleryEntity() != null && mAnimalPanelInfo.getGalleryEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGalleryEntity().getColumnPoistion() == columnPosition) {
			inflateGalleryView(parentLayout);
		} else if (mAnimalPanelInfo.getGlobeFacts() != null && mAnimalPanelInfo.getGlobeFacts().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGlobeFacts().getColumnPoistion() == columnPosition) {
			inflateFactsView(parentLayout);
		} else

		if (mAnimalPanelInfo.getNewsFacts() != null && mAnimalPanelInfo.getNewsFacts().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getNewsFacts().getColumnPoistion()) {
			mNewsFactsViewer = new NewsFactsViewer(this,  mAnimalPanelInfo.getXMLFileName(),mAnimalPanelInfo.getNewsFacts().getColor(),mPanelRow);
			RelativeLayout relativeLayout = mNewsFactsViewer.getViewPager(mNavigationBarHelper.getNavigationBarWidth());
			parentLayout.addView(relativeLayout);
			LayoutParams params = (LayoutParams) relativeLayout.getLayoutParams();
			// The width leaves room for the navigation bar on the left, and the view is pinned to
			// the right edge.
			params.width = AppUtils.getScreenWidth(this) - mNavigationBarHelper.getNavigationBarWidth();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		} else if (mAnimalPanelInfo.getFaceTime() != null && mAnimalPanelInfo.getFaceTime().getRowPoistion() == rowPosition && mAnimalPanelInfo.getFaceTime().getColumnPoistion() == columnPosition) {
			inflateFacetimeView(parentLayout);
		} else if (mAnimalPanelInfo.getTerrain() != null && mAnimalPanelInfo.getTerrain().getRowPoistion() == rowPosition && mAnimalPanelInfo.getTerrain().getColumnPoistion() == columnPosition) {
			inflateTerrainView(parentLayout);
		} else if (mAnimalPanelInfo.getButterflyMiles() != null && mAnimalPanelInfo.getButterflyMiles().getRowPoistion() == rowPosition && mAnimalPanelInfo.getButterflyMiles().getColumnPoistion() == columnPosition) {
			inflateButterflyMilesView(parentLayout);
		} else if (mAnimalPanelInfo.getThreats() != null && mAnimalPanelInfo.getThreats().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getThreats().getColumnPoistion()) {
			// The panel image path is stored on the threat entity before the threat pagers are
			// built.
			inflateThreatView(parentLayout, action);
		} else if (mAnimalPanelInfo.getTigerVision() != null && mAnimalPanelInfo.getTigerVision().getRowPoistion() == rowPosition && mAnimalPanelInfo.getTigerVision().getColumnPoistion() == columnPosition) {
			inflateTigerVisionView(parentLayout);
		} else if (mAnimalPanelInfo.getGorillaNosePrint() != null && mAnimalPanelInfo.getGorillaNosePrint().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGorillaNosePrint().getColumnPoistion() == columnPosition) {
			inflateGorillaNosePrintView(parentLayout);
		} else if (mAnimalPanelInfo.getElephantTrunk() != null && mAnimalPanelInfo.getElephantTrunk().getRowPoistion() == rowPosition && mAnimalPanelInfo.getElephantTrunk().getColumnPoistion() == columnPosition) {
			inflateElephantTrunkView(parentLayout);
		} else if (mAnimalPanelInfo.getPenguinPerspectiveEntity() != null && mAnimalPanelInfo.getPenguinPerspectiveEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getPenguinPerspectiveEntity().getColumnPoistion() == columnPosition) {
			inflatePenguinPerspectiveView(parentLayout);
		} else if (mAnimalPanelInfo.getGiantPandaBambooCuttingEntity() != null && mAnimalPanelInfo.getGiantPandaBambooCuttingEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGiantPandaBambooCuttingEntity().getColumnPoistion() == columnPosition) {
			inflateGiantPandaBambooCuttingView(parentLayout);
		} else if (mAnimalPanelInfo.getGiantPandaLogoMorphing() != null && mAnimalPanelInfo.getGiantPandaLogoMorphing().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getGiantPandaLogoMorphing().getColumnPoistion()) {
			// Logo morphing is added with the navigation bar margin (isFullView false) and then
			// set to fill the panel.
			mGiantPandaLogoMorphingHelper = new GiantPandaLogoMorphingHelper(parentLayout.getContext(), mAnimalPanelInfo.getGiantPandaLogoMorphing(), portraitKey + "/logo_morphing",mVerticalViewPager);
			View giantPandaLogoMorphing = mGiantPandaLogoMorphingHelper.getGiantPandaLogoMorphing();
			inflateView(parentLayout, giantPandaLogoMorphing, false);
			LayoutParams params = (LayoutParams) giantPandaLogoMorphing.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			giantPandaLogoMorphing.setLayoutParams(params);
		} else if (mAnimalPanelInfo.getBisonRoam() != null && mAnimalPanelInfo.getBisonRoam().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getBisonRoam().getColumnPoistion()) {
			// The bison, tiger roam, polar bear swim and gorilla leaf views are added full width
			// (isFullView true), reaching under the navigation bar area.
			mBisonRoamHelper = new BisonRoamHelper(parentLayout.getContext(), portraitKey + "/birds_sequence", mAnimalPanelInfo.getBisonRoam(),mVerticalViewPager);
			View birdsView = mBisonRoamHelper.getBisonRoamView();
			inflateView(parentLayout, birdsView, true);
			LayoutParams params = (LayoutParams) birdsView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			birdsView.setLayoutParams(params);
		}

		else if (mAnimalPanelInfo.getTigerRoam() != null && mAnimalPanelInfo.getTigerRoam().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getTigerRoam().getColumnPoistion()) {
			mTigerRoamHelper = new TigerRoamViewHelper(parentLayout.getContext(), mAnimalPanelInfo.getTigerRoam(), mNavigationBarHelper.getNavigationBarWidth());
			View tigerRoamView = mTigerRoamHelper.getTigerFlexInteractionView();
			inflateView(parentLayout, tigerRoamView, true);
			LayoutParams params = (LayoutParams) tigerRoamView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			tigerRoamView.setLayoutParams(params);
			tigerRoamView.invalidate();
		} else if (sharkSpecies != null && sharkSpecies.getRowPoistion() == rowPosition && sharkSpecies.getColumnPoistion() == columnPosition) {
			// The species viewer starts with its pagers reset and its arrows animating; once the
			// grid exists, initialize resets it again and hides its layout.
			mSharkSpeciesViewer = new SharkSpeciesViewer(parentLayout.getContext(), mVerticalViewPager, mNavigationBarHelper.getNavigationBarWidth(),sharkSpecies.getHintText());
			RelativeLayout relativeLayout = mSharkSpeciesViewer.getViewPager();
			parentLayout.addView(relativeLayout);
			LayoutParams params = (LayoutParams) relativeLayout.getLayoutParams();
			params.width = AppUtils.getScreenWidth(this) - mNavigationBarHelper.getNavigationBarWidth();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			mSharkSpeciesViewer.animateArrows();
			mSharkSpeciesViewer.resetViewPagers();
		}

		else if (mAnimalPanelInfo.getPolarBearIce() != null && mAnimalPanelInfo.getPolarBearIce().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getPolarBearIce().getColumnPoistion()) {

			// The interactive helper adds its own views to parentLayout. It receives the tap
			// sound, the navigation bar, the value of mIsOpen at build time and the grid's row
			// count.
			mInteractiveAEHelper = new InteractiveAEHelper();
			mInteractiveAEHelper.createUI(this, parentLayout, mClickSound, mClickSoundStreamId, mNavigationBarHelper, mIsOpen, interactiveTypes.PolarBearIce, mAnimalPanelInfo.getPolarBearIce(), mAnimalPanelInfo.getPolarBearIce().getRowPoistion(), mAnimalPanelInfo.getPolarBearIce().getColumnPoistion(),mVerticalViewPager,mPanelRow);
			Log.d("", "ssssssssssssssssssss " + mInteractiveAEHelper.isPolarBearIce());
		} else if (mAnimalPanelInfo.getPolarBearStill() != null && mAnimalPanelInfo.getPolarBearStill().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getPolarBearStill().getColumnPoistion()) {

			mPolarBearStillHelper = new InteractiveAEHelper();
			mPolarBearStillHelper.createUI(this, parentLayout, mClickSound, mClickSoundStreamId, mNavigationBarHelper, mIsOpen, interactiveTypes.PolarBearStill, mAnimalPanelInfo.getPolarBearStill(), mAnimalPanelInfo.getPolarBearStill().getRowPoistion(), mAnimalPanelInfo.getPolarBearStill().getColumnPoistion(),mVerticalViewPager,mPanelRow);

		} else if (mAnimalPanelInfo.getJaguarJawPower() != null && mAnimalPanelInfo.getJaguarJawPower().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getJaguarJawPower().getColumnPoistion()) {

			mInteractiveAEHelper = new InteractiveAEHelper();
			mInteractiveAEHelper.createUI(this, parentLayout, mClickSound, mClickSoundStreamId, mNavigationBarHelper, mIsOpen, interactiveTypes.JaguarJawPower, mAnimalPanelInfo.getJaguarJawPower(), mAnimalPanelInfo.getJaguarJawPower().getRowPoistion(), mAnimalPanelInfo.getJaguarJawPower().getColumnPoistion(),mVerticalViewPager,mPanelRow);

		} else if (mAnimalPanelInfo.getGorillaAggression() != null && mAnimalPanelInfo.getGorillaAggression().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getGorillaAggression().getColumnPoistion()) {

			mInteractiveAEHelper = new InteractiveAEHelper();
			mInteractiveAEHelper.createUI(this, parentLayout, mClickSound, mClickSoundStreamId, mNavigationBarHelper, mIsOpen, interactiveTypes.GorillaWarn, mAnimalPanelInfo.getGorillaAggression(), mAnimalPanelInfo.getGorillaAggression().getRowPoistion(), mAnimalPanelInfo.getGorillaAggression().getColumnPoistion(),mVerticalViewPager,mPanelRow);

		} else if (mAnimalPanelInfo.getRhinoSkin() != null && mAnimalPanelInfo.getRhinoSkin().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getRhinoSkin().getColumnPoistion()) {

			mInteractiveAEHelper = new InteractiveAEHelper();
			mInteractiveAEHelper.createUI(this, parentLayout, mClickSound, mClickSoundStreamId, mNavigationBarHelper, mIsOpen, interactiveTypes.RhinoSkin, mAnimalPanelInfo.getRhinoSkin(), mAnimalPanelInfo.getRhinoSkin().getRowPoistion(), mAnimalPanelInfo.getRhinoSkin().getColumnPoistion(),mVerticalViewPager,mPanelRow);

		} else if (mAnimalPanelInfo.getPolarBearSwim() != null && mAnimalPanelInfo.getPolarBearSwim().getRowPoistion() == rowPosition && columnPosition == mAnimalPanelInfo.getPolarBearSwim().getColumnPoistion()) {
			mPolarBearSwimmingHelper = new PolarBearSwimmingHelper(parentLayout.getContext());
			if (mPolarBearSwimmingHelper != null) {
				View polarBearSwimming = mPolarBearSwimmingHelper.getPolarBearSwimmingView(mAnimalPanelInfo.getPolarBearSwim().getHintText(), mAnimalPanelInfo.getPolarBearSwim().getVideoCompletionText(),mVerticalViewPager,mAnimalPanelInfo.getPortraitKey());
				inflateView(parentLayout, polarBearSwimming, true);
				LayoutParams params = (LayoutParams) polarBearSwimming.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;
				polarBearSwimming.setLayoutParams(params);

			}
		}

		else if (mAnimalPanelInfo.getTurtleAnimationSpecies() != null && mAnimalPanelInfo.getTurtleAnimationSpecies().getRowPoistion() == rowPosition && mAnimalPanelInfo.getTurtleAnimationSpecies().getColumnPoistion() == columnPosition) {

			inflateTurtleAnimationView(parentLayout);

		} else if (mAnimalPanelInfo.getTigerStripes() != null && mAnimalPanelInfo.getTigerStripes().getRowPoistion() == rowPosition && mAnimalPanelInfo.getTigerStripes().getColumnPoistion() == columnPosition) {
			inflateTigerStripesView(parentLayout);
		} else if (mAnimalPanelInfo.getmSnowLeopardTail() != null && mAnimalPanelInfo.getmSnowLeopardTail().getRowPoistion() == rowPosition && mAnimalPanelInfo.getmSnowLeopardTail().getColumnPoistion() == columnPosition) {
			inflateSnowLeopardView(parentLayout);
		} else if (mAnimalPanelInfo.getGorillaLeaf() != null && mAnimalPanelInfo.getGorillaLeaf().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGorillaLeaf().getColumnPoistion() == columnPosition) {
			mGorillaLeafHelper = new GorillaLeafHelper(parentLayout.getContext(),mVerticalViewPager, mNavigationBarHelper.getNavigationBarWidth());
			if (mGorillaLeafHelper != null) {
				View gorillaLeaf = mGorillaLeafHelper.getGorillaLeafView(mAnimalPanelInfo.getGorillaLeaf().getTitle(), mAnimalPanelInfo.getGorillaLeaf().getInfoList(), mAnimalPanelInfo.getGorillaLeaf().getHintText());
				inflateView(parentLayout, gorillaLeaf, true);
				LayoutParams params = (LayoutParams) gorillaLeaf.getLayoutParams();
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;
				gorillaLeaf.setLayoutParams(params);

			}
		} else if (mAnimalPanelInfo.getWhaleSound() != null && mAnimalPanelInfo.getWhaleSound().getRowPoistion() == rowPosition && mAnimalPanelInfo.getWhaleSound().getColumnPoistion() == columnPosition) {

			inflateWhaleSoundView(parentLayout);
		} else if (mAnimalPanelInfo.getElephantSmear() != null && mAnimalPanelInfo.getElephantSmear().getRowPoistion() == rowPosition && mAnimalPanelInfo.getElephantSmear().getColumnPoistion() == columnPosition) {
			inflateElephantSmearView(parentLayout);
		} else if (mAnimalPanelInfo.getDolphinNoiseEntity() != null && mAnimalPanelInfo.getDolphinNoiseEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getDolphinNoiseEntity().getColumnPoistion() == columnPosition) {
			inflateDolphinNoiseView(parentLayout);
		} else if (mAnimalPanelInfo.getShrkBiteEntity() != null && mAnimalPanelInfo.getShrkBiteEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getShrkBiteEntity().getColumnPoistion() == columnPosition) {
			inflateSharkBiteView(parentLayout);
		} else if (mAnimalPanelInfo.getGiantPandaButterStick() != null && mAnimalPanelInfo.getGiantPandaButterStick().getRowPoistion() == rowPosition && mAnimalPanelInfo.getGiantPandaButterStick().getColumnPoistion() == columnPosition) {
			inflateButterStickView(parentLayout);
		} else if (mAnimalPanelInfo.getSharkSenseEntity() != null && mAnimalPanelInfo.getSharkSenseEntity().getRowPoistion() == rowPosition && mAnimalPanelInfo.getSharkSenseEntity().getColumnPoistion() == columnPosition) {
			inflateSharkSenseView(parentLayout);
		} else {
			/** Placeholder text for panels without an element */
			TextView TV = new TextView(this);
			// 17 is Gravity.CENTER and rule 13 is RelativeLayout.CENTER_IN_PARENT, so the label
			// "item r c" sits in the middle of a panel that has no element.
			TV.setGravity(17);
			TV.setTextSize(20.0f);
			TV.setTextColor(Color.BLACK);
			TV.setText("item  " + rowPosition + "    " + columnPosition);
			parentLayout.addView(TV, -2, -2);
			LayoutParams params = (LayoutParams) TV.getLayoutParams();
			params.addRule(13, -1);

		}
	}

	@Override
	public void onBackPressed() {
		// With the help overlay up, back only closes the overlay and hides the grid indicator.
		// Otherwise the first press zooms out to the background and finishes the screen, and the
		// flag turns later presses into no-ops.
		if (!mIsOverlayOn) {
			if (!mIsZoomingOut) {
				mIsZoomingOut = true;
				doubleTaped(true);
			}
		} else {
			fadeOut(mHelpOverlay, 500);
			resetGridValue(View.GONE);
			mIsOverlayOn = false;
		}
	}

	/**
	 * Class Name : HorizontalAdapter Description : Pager adapter for the panels of one row. It holds the collection of panel views of the row.
	 */
	public class HorizontalAdapter extends PagerAdapter {
		/**
		 * Every panel of the row is built in the constructor and kept for the adapter's life;
		 * instantiateItem and destroyItem only attach and detach these views.
		 */
		private ArrayList<View> mPanelViews = new ArrayList<View>();

		public HorizontalAdapter(Context context, int rowPosition) {
			// Each panel is a FrameLayout wrapping the RelativeLayout that addPanelView fills.
			for (int i = 0; i < mPanelColumn; i++) {
				mFrameLayout = new FrameLayout(context);
				RelativeLayout parentLayout = new RelativeLayout(context);
				addPanelView(rowPosition, i, parentLayout);
				mFrameLayout.addView(parentLayout);
				mPanelViews.add(mFrameLayout);
				// mGestureDetector is read when a touch arrives, so the detector that initialize
				// creates after the adapters are built is the one used. onDown returns true, so
				// this listener keeps receiving the gesture and a double tap can be detected.
				mFrameLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return mGestureDetector.onTouchEvent(event);
					}
				});

			}

		}

		/** Method overriding functions */
		@Override
		public int getItemPosition(Object object) {
			// With POSITION_NONE, PagerAdapter removes the views that are no longer in the list.
			int index = mPanelViews.indexOf(object);

			// A view that is not in the list reports POSITION_NONE, so the pager drops it on a
			// data change.
			if (index == -1) {
				index = POSITION_NONE;
			}
			return index;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			// Nothing is inflated here: the view built in the constructor for this position is
			// attached.
			View v = mPanelViews.get(position);
			viewGroup.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup viewGroup, int position, Object object) {
			viewGroup.removeView(mPanelViews.get(position));
		}

		@Override
		public int getCount() {
			return mPanelViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Both overloads only insert into the list and return the position used.
		 */
		public int addView(View v) {
			return addView(v, mPanelViews.size());
		}

		public int addView(View v, int position) {
			mPanelViews.add(position, v);
			return position;
		}

		public View getView(int position) {
			return mPanelViews.get(position);
		}
	}

	/**
	 * Method Name : initialize Description : Creates the vertical pager of panels and sets up the grid indicator and the share corner views.
	 */
	private void initialize() {
		// The vertical pager is assigned before its adapter is built, because the panel helpers
		// created inside the adapter constructor receive mVerticalViewPager.
		mVerticalViewPager = new VerticalViewPager(this);
		mVerticalViewPager.setAdapter(new VerticalAdapter(this));
		mVerticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mVerticalViewPager.setCurrentItem(mCurrentPanelRow);
		// An offscreen limit equal to the row count keeps every row pager attached, so the
		// horizontal listener's loop over children reaches every row.
		mVerticalViewPager.setOffscreenPageLimit(mPanelRow);
		mGestureDetector = new GestureDetector(this,new GestureListener());
		mMainLayout.addView(mVerticalViewPager, -1, -1);

		mGridIndicatorLayout = (RelativeLayout) findViewById(R.id.grid_indicator_layout);
		mGridIndicatorImageLayout = (RelativeLayout) findViewById(R.id.grid_indicator_image_layout);
		mGridIndicatorImageBG = (ImageView) findViewById(R.id.grid_indicator_image_bg);
		mGridIndicatorImage = (ImageView) findViewById(R.id.grid_indicator_image);
		mGridIndicatorImageBlue = (ImageView) findViewById(R.id.grid_indicator_image_blue);
		mGridLeftArrow = (ImageView) findViewById(R.id.left_arrow);
		mGridTopArrow = (ImageView) findViewById(R.id.top_arrow);
		mGridRightArrow = (ImageView) findViewById(R.id.right_arrow);
		mGridBottomArrow = (ImageView) findViewById(R.id.bottom_arrow);

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mGridIndicatorLayout.getLayoutParams();
		// The indicator frame is GRID_INDICATOR_SIZE square; the grid image inside it is sized for
		// the actual grid.
		parms.width = (int) GRID_INDICATOR_SIZE;
		parms.height = (int) GRID_INDICATOR_SIZE;

		RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) mGridIndicatorImageLayout.getLayoutParams();
		// The width is one white cell per column plus a gap between neighbours: at ratio 1 with
		// three columns, 23.5 * 3 + 5 * 2 = 80.5 px. At ratio 1 with three rows, the height is 18
		// * 3 + 5 * 2 = 64 px.
		parms1.width = (int) (GRID_INDICATOR_WHITE_WIDTH * mPanelColumn + GRID_INDICATOR_BLACK_BG_SIZE * (mPanelColumn - 1));
		parms1.height = (int) (GRID_INDICATOR_WHITE_HEIGHT * mPanelRow + GRID_INDICATOR_BLACK_BG_SIZE * (mPanelRow - 1));

		RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) mGridIndicatorImageBG.getLayoutParams();
		parms2.width = (int) (GRID_INDICATOR_WHITE_WIDTH * mPanelColumn + GRID_INDICATOR_BLACK_BG_SIZE * (mPanelColumn - 1));
		parms2.height = (int) (GRID_INDICATOR_WHITE_HEIGHT * mPanelRow + GRID_INDICATOR_BLACK_BG_SIZE * (mPanelRow - 1));

		RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) mGridIndicatorImage.getLayoutParams();
		parms3.width = (int) GRID_INDICATOR_WHITE_WIDTH;
		parms3.height = (int) GRID_INDICATOR_WHITE_HEIGHT;

		RelativeLayout.LayoutParams parms4 = (RelativeLayout.LayoutParams) mGridIndicatorImageBlue.getLayoutParams();
		parms4.width = (int) GRID_INDICATOR_WHITE_WIDTH;
		parms4.height = (int) GRID_INDICATOR_WHITE_HEIGHT;

		// The starting panel counts as viewed: row 1, column 2 is stored as 12.
		int number = mCurrentPanelRow * 10 + mCurrentPanelColumn;
		mPanelViewedCount.add(number);

		// Cells sit one white size plus one gap apart, so at ratio 1 column 2 starts at x = (23.5
		// + 5) * 2 = 57.
		float destinationX = (GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn;
		float destinationY = (GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelRow;
		mGridIndicatorImage.setX(destinationX);
		mGridIndicatorImage.setY(destinationY);

		RelativeLayout.LayoutParams parms5 = (RelativeLayout.LayoutParams) mGridLeftArrow.getLayoutParams();
		// The left and right arrows sit half a grid unit in from their edges; the top and bottom
		// arrows sit a full unit in.
		parms5.leftMargin = mGridUnitWidth / 2;

		RelativeLayout.LayoutParams parms6 = (RelativeLayout.LayoutParams) mGridTopArrow.getLayoutParams();
		parms6.topMargin = mGridUnitHeight;

		RelativeLayout.LayoutParams parms7 = (RelativeLayout.LayoutParams) mGridRightArrow.getLayoutParams();
		parms7.rightMargin = mGridUnitWidth / 2;

		RelativeLayout.LayoutParams parms8 = (RelativeLayout.LayoutParams) mGridBottomArrow.getLayoutParams();
		parms8.bottomMargin = mGridUnitHeight;

		// Background drawables exist here for 3x3, 3x2 and 2x3 grids; other sizes get none set by
		// this code.
		if (mPanelRow == 3 && mPanelColumn == 3) {
			mGridIndicatorImageBG.setBackgroundResource(R.drawable.grid_9_layout);
		} else if (mPanelRow == 3 && mPanelColumn == 2) {
			mGridIndicatorImageBG.setBackgroundResource(R.drawable.grid_6_v_layout);
		} else if (mPanelRow == 2 && mPanelColumn == 3) {
			mGridIndicatorImageBG.setBackgroundResource(R.drawable.grid_6_h_layout);
		}

		RelativeLayout selectedLayout = (RelativeLayout) findViewById(R.id.grid_indicator_selected_layout);
		// One viewed marker per cell, placed on the same cell grid as the moving marker and hidden
		// until its cell is viewed.
		mImageView = new ImageView[mPanelRow][mPanelColumn];
		for (int i = 0; i < mPanelRow; i++) {
			for (int j = 0; j < mPanelColumn; j++) {
				ImageView image = new ImageView(this);
				image.setImageResource(R.drawable.page_indicator_selected);
				selectedLayout.addView(image);
				RelativeLayout.LayoutParams parms9 = (RelativeLayout.LayoutParams) image.getLayoutParams();
				parms9.width = (int) GRID_INDICATOR_WHITE_WIDTH;
				parms9.height = (int) GRID_INDICATOR_WHITE_HEIGHT;
				image.setX((GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * j);
				image.setY((GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * i);
				image.setVisibility(View.GONE);
				mImageView[i][j] = image;
			}
		}

		// Hides the indicator, and either directly or when the fade ends, runs resetGridArrows,
		// which shows the starting cell's marker.
		resetGridValue(View.GONE);


		// mSharkSpeciesViewer exists only if addPanelView built the species panel while the
		// adapter above was being constructed.
		if (mSharkSpeciesViewer != null) {
			mSharkSpeciesViewer.resetViewPagers();
			mSharkSpeciesViewer.hideSharkSpeciesLayout();
			mIsSharkSpeciesRefreshed = true;
		}

		// Three overlapping views in the bottom-right corner: the corner triangle, the share text
		// and the animal's share icon.
		mShare = new ImageView(this);
		mShareText = new ImageView(this);
		mShareIcon = new ImageView(this);
		mShare.setBackgroundResource(R.drawable.blue_corner);
		mMainLayout.addView(mShare, -2, -2);
		mMainLayout.addView(mShareText, -2, -2);
		mMainLayout.addView(mShareIcon, -2, -2);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// Sizes are design pixels multiplied by the width ratio: at ratio 1.5 the closed corner is
		// 75 px square.
		params.width = (int) (50 * mScreenWidthRatio);
		params.height = (int) (50 * mScreenWidthRatio);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mShareText.getLayoutParams();
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params1.width = (int) (226 * mScreenWidthRatio);
		params1.height = (int) (138 * mScreenWidthRatio);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mShareIcon.getLayoutParams();
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params2.width = (int) (50 * mScreenWidthRatio);
		params2.height = (int) (62.5f * mScreenWidthRatio);
		params2.bottomMargin = (int) (140 * mScreenWidthRatio);
		params2.rightMargin = (int) (30 * mScreenWidthRatio);

		// A per-animal preference records a completed grid. When it is set, the corner shows at
		// once and every cell marker is visible.
		mIsAllPanelViewed = AppUtils.getBooleanFromPreference(this, mAnimalPanelInfo.getPortraitKey() + "panel_viewed");
		if (mIsAllPanelViewed) {
			mShare.setVisibility(View.VISIBLE);
			mShareText.setImageResource(R.drawable.bg_blue_share_txt_share);

			for (int i = 0; i < mPanelRow; i++) {
				for (int j = 0; j < mPanelColumn; j++) {
					mImageView[i][j].setVisibility(View.VISIBLE);
				}
			}
		} else {
			mShare.setVisibility(View.GONE);
			mShareText.setImageResource(R.drawable.bg_blue_share_txt_foldit_up);
		}
		mShareText.setVisibility(View.GONE);
		mShareIcon.setVisibility(View.GONE);

		// Tapping the corner opens or closes it; tapping the text or the icon starts sharing.
		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickShareIcon();
			}
		});
		mShareText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onShare();
			}
		});

		mShareIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare();
			}
		});

		mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A new row was chosen, so it is recorded and the marker is animated now;
				// mIsPanelSelected tells the settling state not to animate again.
				mPanelChanged = true;
				mCurrentPanelRow = position;
				mPreviousVerticalPosition = position;
				mIsPanelSelected = true;
				setOffseValue();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Scroll offsets move the marker only while unlocked, that is, from a drag start
				// until it settles.
				if (!mIsLocked) {
					setGridIndicatorItemOffset(position, positionOffset, positionOffsetPixels, true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 starts a drag and unlocks the marker. State 2 locks it and animates to
				// the chosen cell unless onPageSelected already did. State 0 locks it and starts
				// hiding the indicator, which leads to panelSelected when the row changed.
				if (state == 1) {
					mIsLocked = false;
				} else if (state == 2) {
					mIsLocked = true;
					if (!mIsPanelSelected) {
						setOffseValue();
					}
				} else if (state == 0) {
					mIsLocked = true;
					resetGridValue(View.GONE);
				}
			}
		});
	}

	/**
	 * Method Name : loadBlueShareImages Description : Loads the share corner frame animations and touches every frame on a background thread.
	 */
	private void loadBlueShareImages() {
		// The small corner animation is walked in every case; the large reveal animation is walked
		// only while the grid is not yet complete.
		ImageView mFrameImage = new ImageView(this);
		mFrameImage.setBackgroundResource(R.drawable.bg_blue_cornor_animalion_list);
		mFrameAnimation = (AnimationDrawable) mFrameImage.getBackground();

		if (!mIsAllPanelViewed) {
			mFrameImage = new ImageView(this);
			mFrameImage.setBackgroundResource(R.drawable.bg_blue_cornor_large_animalion_list);
			mTempFrameAnimation = (AnimationDrawable) mFrameImage.getBackground();
		}

		final AnimationDrawable frameAnimation = mFrameAnimation;
		final AnimationDrawable tempFrameAnimation = mTempFrameAnimation;
		// getFrame is called for every frame on a worker thread. The final locals hand the
		// drawables to the thread, so later changes to the fields do not affect it.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				int i = 0;
				for (i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
					frameAnimation.getFrame(i);
				}

				if (!mIsAllPanelViewed) {
					if (tempFrameAnimation == null)
						return;
					for (i = 0; i < tempFrameAnimation.getNumberOfFrames(); i++) {
						tempFrameAnimation.getFrame(i);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Method Name : onShare Description : Folds the share corner back and starts the zoom out that leads to the origami video.
	 */
	private void onShare() {
		// Reverses whichever corner is open: the large one (359 x 351 design px) after the
		// all-viewed reveal, otherwise the small one (278.5 x 273).
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();

		if (mIsShareOpen) {
			fadeOut(mShareText, 700);
			fadeOut(mShareIcon, 500);
			mShare.setBackgroundResource(R.drawable.bg_blue_cornor_large_reverse_animalion_list);

			params.width = (int) (359 * mScreenWidthRatio);
			params.height = (int) (351 * mScreenWidthRatio);
		} else {
			fadeOut(mShareText, 500);
			mShare.setBackgroundResource(R.drawable.bg_blue_cornor_reverse_animalion_list);
			params.width = (int) (278.5f * mScreenWidthRatio);
			params.height = (int) (273 * mScreenWidthRatio);
		}

		// The background set above is an AnimationDrawable, so this cast holds and start plays it.
		mFrameAnimation = (AnimationDrawable) mShare.getBackground();
		mFrameAnimation.start();

		Handler handle = new Handler();
		// 988 ms after the reverse starts, the corner is reset to its closed 59 x 59 size and a
		// zoom out that does not finish the screen begins; its end plays the origami video, and
		// the video's end opens the share screen.
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsShareOpen = false;
				mIsOpen = false;
				mShare.setBackgroundResource(R.drawable.blue_corner);
				params.width = (int) (59 * mScreenWidthRatio);
				params.height = (int) (59 * mScreenWidthRatio);
				mShareText.setImageResource(R.drawable.bg_blue_share_txt_share);

				doubleTaped(false);
			}
		}, 988);

	}

	/**
	 * Method Name :onClickShareIcon Description : Opens or closes the share corner with its frame animation.
	 */
	public void onClickShareIcon() {
		// Three cases: the large reveal is open and closes; nothing is open and the small corner
		// opens with the share text; or the small corner is open and closes.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();
		if (mIsShareOpen) {
			mShare.setBackgroundResource(R.drawable.bg_blue_cornor_large_reverse_animalion_list);
			params.width = (int) (359 * mScreenWidthRatio);
			params.height = (int) (351 * mScreenWidthRatio);
			fadeOut(mShareIcon, 500);
			fadeOut(mShareText, 700);
		} else if (!mIsOpen) {
			mShare.setBackgroundResource(R.drawable.bg_blue_cornor_animalion_list);
			params.width = (int) (278.5f * mScreenWidthRatio);
			params.height = (int) (273 * mScreenWidthRatio);
			mShareText.setImageResource(R.drawable.bg_blue_share_txt_share);
		} else {
			mShare.setBackgroundResource(R.drawable.bg_blue_cornor_reverse_animalion_list);
			params.width = (int) (278.5f * mScreenWidthRatio);
			params.height = (int) (273 * mScreenWidthRatio);
			fadeOut(mShareText, 500);
		}
		mFrameAnimation = (AnimationDrawable) mShare.getBackground();
		mFrameAnimation.start();

		// The corner is disabled while the animation plays, so a tap cannot start a second one;
		// the delayed step enables it again.
		mShare.setEnabled(false);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the animation was stopped in the meantime, for example by
				// fadeOutShareTriange, the state is left as it was and the corner stays disabled
				// until fadeInShareTriangle enables it.
				if (mFrameAnimation == null || !mFrameAnimation.isRunning()) {
					return;
				}
				mShare.setEnabled(true);
				if (mIsShareOpen) {
					mIsShareOpen = false;
					mShare.setBackgroundResource(R.drawable.blue_corner);
					params.width = (int) (59 * mScreenWidthRatio);
					params.height = (int) (59 * mScreenWidthRatio);
				} else if (!mIsOpen) {
					mIsOpen = true;
					fadeIn(mShareText, 500);
				} else {
					mIsOpen = false;

					mShare.setBackgroundResource(R.drawable.blue_corner);

					params.width = (int) (59 * mScreenWidthRatio);
					params.height = (int) (59 * mScreenWidthRatio);
				}
			}
		}, 988);
	}

	/**
	 * Method Name :fadeIn Description : Makes the view visible and fades it in over the given time.
	 */
	private void fadeIn(View view, int time) {
		// The view is made visible first so a GONE view can animate; alpha starts at 0 whatever
		// its value was.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		fadeIn.setDuration(time);
		fadeIn.start();
	}

	/**
	 * Method Name :fadeOut Description : Fades the view out over the given time and hides it at the end.
	 */
	private void fadeOut(final View view, int time) {
		// The view is made visible so the fade shows even on a hidden view. At the end it is
		// hidden and alpha is reset to 1, so showing it later needs no alpha fix.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		fadeOut.setDuration(time);
		fadeOut.start();
		fadeOut.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	/**
	 * Method Name :fadeOutGridIndicator Description : Fades the grid indicator out, delayed after a swipe out, then refreshes the arrows and the selected panel.
	 */
	private void fadeOutGridIndicator(final View view) {
		view.setVisibility(View.VISIBLE);
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		fadeOut.setDuration(500);
		// After a swipe out the fade waits two seconds so the blue marker can be seen; otherwise
		// it starts at once.
		if (mIsHorizontalSwipeOut || mIsVerticalSwipeOut) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fadeOut.start();
				}
			}, 2000);
		} else {
			fadeOut.start();
		}

		fadeOut.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// When the fade ends, both swipe-out flags are cleared, the blue marker and the
				// indicator are hidden, the arrows and viewed markers are refreshed, and
				// panelSelected runs if the page changed. Panel helpers therefore start only after
				// the indicator is gone.
				mIsHorizontalSwipeOut = false;
				mIsVerticalSwipeOut = false;
				if (mGridIndicatorImageBlue.getVisibility() == View.VISIBLE) {
					fadeOut(mGridIndicatorImageBlue, 100);
				}
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
				resetGridArrows();
				if (mPanelChanged) {
					panelSelected();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	/**
	 * Method Name :resetGridValue Description : Shows or hides the grid indicator and refreshes the arrows.
	 */
	private void resetGridValue(int visibility) {
		// Any call ends the "already selected" state used by the vertical pager's settling branch.
		mIsPanelSelected = false;
		if (visibility == View.VISIBLE) {

			// When showing, the indicator fades in if it is hidden; otherwise only the arrows are
			// refreshed.
			if (mGridIndicatorLayout != null && mGridIndicatorLayout.getVisibility() == View.GONE) {
				fadeIn(mGridIndicatorLayout, 100);
			} else {
				resetGridArrows();
			}
		} else {
			// When hiding a visible indicator, the fade's end refreshes the arrows and runs
			// panelSelected. If the indicator is already hidden, both happen right away.
			if (mGridIndicatorLayout != null && mGridIndicatorLayout.getVisibility() == View.VISIBLE) {
				fadeOutGridIndicator(mGridIndicatorLayout);
			} else {
				resetGridArrows();
				if (mPanelChanged) {
					panelSelected();
				}
			}
		}
	}

	/**
	 * Method Name :setOffseValue Description : Animates the grid indicator marker to the current panel cell.
	 */
	private void setOffseValue() {
		// Animates the marker's translation toward the current cell. The duration is ten ms per
		// pixel, truncated before multiplying: a distance of 28.5 px gives 28 * 10 = 280 ms.
		float sourceX = mGridIndicatorImage.getX();
		float sourceY = mGridIndicatorImage.getY();
		float destinationX = (GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn;
		float destinationY = (GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelRow;
		float differanceX = destinationX - sourceX;
		float differanceY = destinationY - sourceY;

		ObjectAnimator animatorX = ObjectAnimator.ofFloat(mGridIndicatorImage, "translationX", destinationX);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(mGridIndicatorImage, "translationY", destinationY);

		animatorX.setDuration((long) Math.abs(differanceX) * 10);
		animatorY.setDuration((long) Math.abs(differanceY) * 10);

		// Only one axis animates per call, and X is checked first; a single pager move changes
		// either the column or the row.
		if (differanceX != 0) {
			animatorX.start();
		} else if (differanceY != 0) {
			animatorY.start();
		}
	}

	/**
	 * Method Name :resetGridArrows Description : Updates the grid arrows for the current panel, marks it as viewed and opens the share corner once all panels are viewed.
	 */
	private void resetGridArrows() {
		// Arrows show only toward neighbouring panels: column 0 hides the left arrow, the last
		// column hides the right one, and rows are handled the same way.
		if (mCurrentPanelColumn == 0) {
			mGridLeftArrow.setVisibility(View.GONE);
			mGridRightArrow.setVisibility(View.VISIBLE);
		} else if (mCurrentPanelColumn == mPanelColumn - 1) {
			mGridLeftArrow.setVisibility(View.VISIBLE);
			mGridRightArrow.setVisibility(View.GONE);
		} else {
			mGridLeftArrow.setVisibility(View.VISIBLE);
			mGridRightArrow.setVisibility(View.VISIBLE);
		}

		if (mCurrentPanelRow == 0) {
			mGridTopArrow.setVisibility(View.GONE);
			mGridBottomArrow.setVisibility(View.VISIBLE);
		} else if (mCurrentPanelRow == mPanelRow - 1) {
			mGridTopArrow.setVisibility(View.VISIBLE);
			mGridBottomArrow.setVisibility(View.GONE);
		} else {
			mGridTopArrow.setVisibility(View.VISIBLE);
			mGridBottomArrow.setVisibility(View.VISIBLE);
		}

		// The current cell is marked viewed both in the indicator and in the static set.
		mImageView[mCurrentPanelRow][mCurrentPanelColumn].setVisibility(View.VISIBLE);
		int number = mCurrentPanelRow * 10 + mCurrentPanelColumn;
		mPanelViewedCount.add(number);
		// If the grid was completed earlier, nothing more is checked. Otherwise the first unseen
		// cell returns with mIsShareOpen false; if every marker is visible, the grid is complete.
		if (!mIsAllPanelViewed) {
			for (int i = 0; i < mPanelRow; i++) {
				for (int j = 0; j < mPanelColumn; j++) {
					if (mImageView[i][j].getVisibility() != View.VISIBLE) {
						mIsShareOpen = false;
						return;
					} else {
						mIsShareOpen = true;
					}
				}
			}

			if (mIsShareOpen) {
				mIsAllPanelViewed = true;
				// Completion is saved under the animal's key, so initialize and
				// fadeInShareTriangle see it from now on.
				AppUtils.saveToPreference(this, mAnimalPanelInfo.getPortraitKey() + "panel_viewed", mIsAllPanelViewed);
				mShare.setBackgroundResource(R.drawable.bg_blue_cornor_large_animalion_list);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();
				params.width = (int) (359 * mScreenWidthRatio);
				params.height = (int) (351 * mScreenWidthRatio);
				mShareText.setImageResource(R.drawable.bg_blue_share_txt_foldit_up);

				// The share icon drawable is looked up by name: "panel_viewed_share_" followed by
				// the portrait key.
				String shareIconName = "panel_viewed_share_" + mAnimalPanelInfo.getPortraitKey();
				mShareIcon.setImageResource(getResources().getIdentifier(shareIconName, "drawable", getPackageName()));

				// The corner is disabled during the 650 ms reveal; afterwards the text and icon
				// fade in if the animation is still running, and the corner is enabled again.
				mShare.setEnabled(false);
				mShare.setVisibility(View.VISIBLE);
				mFrameAnimation = (AnimationDrawable) mShare.getBackground();
				mFrameAnimation.start();

				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mFrameAnimation != null && mFrameAnimation.isRunning()) {
							fadeIn(mShareText, 500);
							fadeIn(mShareIcon, 500);
						}
						mShare.setEnabled(true);
					}
				}, 650);
			}
		}
	}

	/**
	 * Method Name :setGridIndicatorItemOffset Description : Moves the grid indicator marker along with the scroll offset of the vertical or horizontal pager.
	 */
	private void setGridIndicatorItemOffset(int position, float positionOffset, int positionOffsetPixels, boolean isVerticalSwipe) {

		// The indicator fades in as soon as a drag moves it.
		if (mGridIndicatorLayout != null && mGridIndicatorLayout.getVisibility() == View.GONE) {
			fadeIn(mGridIndicatorLayout, 100);
		}

		// On a vertical drag, X is pinned to the current column and Y moves by the scrolled
		// fraction of the screen height times one cell step.
		if (isVerticalSwipe) {
			mIsHorizontalSwipeOut = false;
			mGridIndicatorImage.setX((GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn);

			// Moving forward: y = step * row + offsetPixels * step / screenHeight. At ratio 1 the
			// step is 23, so row 1 with 500 of 1000 px scrolled gives 23 + 11.5 = 34.5.
			if (mPreviousVerticalPosition <= position) {
				mGridIndicatorImage.setY((GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelRow + (positionOffsetPixels * (GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE)) / mScreenHeight);
			} else {
				// Moving back: the covered distance is screenHeight minus the offset, and it is
				// subtracted. Row 1 with an offset of 800 of 1000 gives 23 - 200 * 23 / 1000 =
				// 18.4.
				mGridIndicatorImage.setY((GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelRow - ((mScreenHeight - positionOffsetPixels) * (GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE)) / mScreenHeight);
			}

			// A scroll callback with zero offset is treated as a vertical swipe out, and the blue
			// marker fades in. Any movement clears that state and fades the blue marker out.
			if (positionOffset == 0 && positionOffsetPixels == 0) {
				mIsVerticalSwipeOut = true;
				if (mGridIndicatorImageBlue != null && mGridIndicatorImageBlue.getVisibility() != View.VISIBLE) {
					fadeIn(mGridIndicatorImageBlue, 400);
				}
			} else {
				mIsVerticalSwipeOut = false;
				if (mGridIndicatorImageBlue != null && mGridIndicatorImageBlue.getVisibility() == View.VISIBLE) {
					fadeOut(mGridIndicatorImageBlue, 100);
				}
			}
		} else {
			// A horizontal drag uses the same formulas with column, width and screen width, and
			// leaves Y untouched.
			if (mPreviousHorizontalPosition <= position) {
				mGridIndicatorImage.setX((GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn + (positionOffsetPixels * (GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE)) / mScreenWidth);
			} else {
				mGridIndicatorImage.setX((GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn - ((mScreenWidth - positionOffsetPixels) * (GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE)) / mScreenWidth);
			}

			// Here the blue marker shows only if the row pager has already reported a swipe out
			// through onSwipeOut.
			if (positionOffset == 0 && positionOffsetPixels == 0) {
				if (mIsHorizontalSwipeOut) {
					if (mGridIndicatorImageBlue != null && mGridIndicatorImageBlue.getVisibility() != View.VISIBLE) {
						fadeIn(mGridIndicatorImageBlue, 400);
					}
				}
			} else {
				mIsHorizontalSwipeOut = false;

				if (mGridIndicatorImageBlue != null && mGridIndicatorImageBlue.getVisibility() == View.VISIBLE) {
					fadeOut(mGridIndicatorImageBlue, 100);
				}
			}
		}

		// The blue marker is placed on the current cell at the end of every call, whatever the
		// moving marker does.
		mGridIndicatorImageBlue.setX((GRID_INDICATOR_WHITE_WIDTH + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelColumn);
		mGridIndicatorImageBlue.setY((GRID_INDICATOR_WHITE_HEIGHT + GRID_INDICATOR_BLACK_BG_SIZE) * mCurrentPanelRow);
	}

	/**
	 * Method Name :initializeUI Description : Reads the screen metrics, sets up the navigation bar and builds the panel grid for the animal.
	 */

	private void initializeUI() {

		mGridUnitWidth = AppUtils.getScreenWidthGridUnit(this);
		mGridUnitHeight = AppUtils.getScreenHeightGridUnit(this);
		mScreenWidth = AppUtils.getScreenWidth(this);
		mScreenHeight = AppUtils.getScreenHeight(this);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);

		// Design sizes are scaled to the screen: at width ratio 1.5 the indicator is 286.5 px
		// square and a cell is 35.25 px wide.
		GRID_INDICATOR_SIZE = 191 * mScreenWidthRatio;
		GRID_INDICATOR_WHITE_WIDTH = 23.5f * mScreenWidthRatio;
		GRID_INDICATOR_WHITE_HEIGHT = 18f * mScreenHeightRatio;
		GRID_INDICATOR_BLACK_BG_SIZE = 5f * mScreenWidthRatio;

		// The handler is created here during onCreate, on the main thread, so the zoom, video and
		// share messages run there.
		mHandler = new UIHandler(this);
		mImageLoader = new LocalImageLoader(this);

		// The navigation bar stays disabled until the entry crossfade ends.
		mNavigationBarHelper = new NavigationBarHelper(this, false, this);
		mNavigationBarHelper.setNavigationBarEnabled(false);
		mNavigationBarHelper.animateNavigationIcon(false, mCurrentNavigation, null, mAnimalName, true, false);

		mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		// Grid size, zoom offset and zoom point are each [row, column], and the zoom point is also
		// the starting panel. All of them must be set before initialize builds the pagers.
		if (mAnimalPanelInfo != null && mAnimalPanelInfo.getPortraitKey() != null) {
			int[] gridSize = mAnimalPanelInfo.getGridSize();
			mPanelRow = gridSize[0];
			mPanelColumn = gridSize[1];

			int[] zoomOffset = mAnimalPanelInfo.getZoomOffset();
			mZoomPanelRowOffset = zoomOffset[0];
			mZoomPanelColumnOffset = zoomOffset[1];

			int[] zoomPoints = mAnimalPanelInfo.getZoomPont();
			mCurrentPanelRow = zoomPoints[0];
			mCurrentPanelColumn = zoomPoints[1];

			initialize();
			// addBGLayout needs the vertical pager and the panel positions set up by initialize.
			addBGLayout();

		}
	}

	/**
	 * Method Name :addBGLayout Description : Adds the title, enter hint and full background image, and schedules the zoom into the grid.
	 */
	private void addBGLayout() {

		mEnterLayout = (RelativeLayout) findViewById(R.id.panel_enter_layout);
		ImageView titleImage = (ImageView) findViewById(R.id.panel_title);
		ImageView enterImage = (ImageView) findViewById(R.id.panel_enter);

		String portraitKey = "/animals/" + mAnimalPanelInfo.getPortraitKey();
		// The title image comes from the animal's folder, like the panel images.
		String action = portraitKey + "/title.png";
		mImageLoader.displayImage(this, action, titleImage);

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mEnterLayout.getLayoutParams();
		parms.bottomMargin = (int) (239 * mScreenHeightRatio);

		RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) enterImage.getLayoutParams();
		parms1.topMargin = (int) (28 * mScreenHeightRatio);
		parms1.width = (int) (71.5f * mScreenWidthRatio);
		parms1.height = (int) (58 * mScreenWidthRatio);

		action = portraitKey + "/bg.jpg";
		mBGLayout = new FrameLayout(this);
		// The background layer swallows every touch, so the panels under it cannot be swiped while
		// it is shown.
		mBGLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mBGLayout.setClickable(false);

		mBGImage = new ImageView(this);
		mBGImage.setScaleType(ScaleType.FIT_XY);

		PanelStatus panelStatus = getPanelStatus();
		// The image is sized by getPanelStatus so that it extends past the screen by the offset
		// point on each side, and it is placed at x = left, y = top.
		mBGLayout.addView(mBGImage, (int) panelStatus.getBGImageWidth(), (int) panelStatus.getBGImageHeight());

		mBGImage.setImageBitmap(FileUtility.getBitmap(this, action));
		mBGImage.setX(panelStatus.getOffsetX());
		mBGImage.setY(panelStatus.getOffsetY());

		// It is added after the pager, so it lies on top of it.
		mMainLayout.addView(mBGLayout, -1, -1);
		mBGLayout.setVisibility(View.VISIBLE);
		mVerticalViewPager.setVisibility(View.VISIBLE);

		// After two seconds, message 113 reaches UIHandler, which calls zoomBGImage.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				message.what = 113;
				mHandler.sendMessage(message);
			}
		}, 2000);
	}

	/**
	 * Method Name :zoomBGImage Description : Zooms the background image into the current panel and then crossfades to the panel pager.
	 */
	private void zoomBGImage() {

		// xDelta and yDelta are the top-left corner of the zoom cell in the unscaled image.
		PanelStatus panelStatus = getPanelStatus();
		float xDelta = panelStatus.getZoomPointX();
		float yDelta = panelStatus.getZoomPointY();

		// With the pivot at the top-left, scaling grows from that corner, so translating by -delta
		// * scale brings the cell's corner to the screen origin.
		mBGImage.setPivotX(0);
		mBGImage.setPivotY(0);

		ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(mEnterLayout, "alpha", 1f, 0f);
		fadeOutAnimation.setDuration(500);

		ObjectAnimator scaleXToGridAnimation = ObjectAnimator.ofFloat(mBGImage, "scaleX", 1f, panelStatus.getScaleFactorX());
		scaleXToGridAnimation.setDuration(1500);

		ObjectAnimator scaleYToGridAnimation = ObjectAnimator.ofFloat(mBGImage, "scaleY", 1f, panelStatus.getScaleFactorY());
		scaleYToGridAnimation.setDuration(1500);

		ObjectAnimator moveXToGridOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationX", 0);
		ObjectAnimator moveYToGridOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationY", 0);

		moveXToGridOriginAnimation.setDuration(1500);
		moveYToGridOriginAnimation.setDuration(1500);

		// With the getPanelStatus example, an xDelta of 493.33 times a scale of 2.594 is 1280, one
		// screen width, so the translation target is -1280.
		ObjectAnimator moveXToImageOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationX", -xDelta * panelStatus.getScaleFactorX());
		ObjectAnimator moveYToImageOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationY", -yDelta * panelStatus.getScaleFactorY());

		moveXToImageOriginAnimation.setDuration(1500);
		moveYToImageOriginAnimation.setDuration(1500);

		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.playTogether(fadeOutAnimation, scaleXToGridAnimation, scaleYToGridAnimation, moveXToGridOriginAnimation, moveYToGridOriginAnimation, moveXToImageOriginAnimation, moveYToImageOriginAnimation);
		animatorSet.start();
		// The panel music starts together with the zoom.
		startAudioPlayback();
		animatorSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// If the background was hidden before the zoom ended, nothing else happens.
				if (mBGImage == null || mBGImage.getVisibility() != View.VISIBLE) {
					return;
				}

				// The pagers are set to the starting panel before the crossfade. The row pager is
				// taken by child index, so that index must match its row.
				mVerticalViewPager.setCurrentItem(mCurrentPanelRow);
				WWFViewPager viewPager = (WWFViewPager) mVerticalViewPager.getChildAt(mCurrentPanelRow);
				viewPager.setCurrentItem(mCurrentPanelColumn);
				crossfadeIn(mBGLayout, mFrameLayout);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	/**
	 * onDown returns true so the detector keeps the gesture, and a double tap on any panel zooms
	 * out and finishes the screen.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			doubleTaped(true);
			return true;
		}
	}

	/**
	 * Method Name :doubleTaped Description : Zooms from the current panel back out to the full background image, then finishes or plays the origami video.
	 */
	public void doubleTaped(final boolean isFinish) {
		// Puts the background into its fully zoomed state for the current panel: the scale
		// factors, plus a translation to the current zoom cell recomputed from the current row and
		// column, so the zoom out starts where the user is.
		PanelStatus panelStatus = getPanelStatus();
		final float xDelta = panelStatus.getZoomPointX();
		final float yDelta = panelStatus.getZoomPointY();

		final float currentTransX = mBGImage.getTranslationX();
		final float currentTransY = mBGImage.getTranslationY();

		// On each axis the second setter decides the value, which ends at -delta * scale.
		mBGImage.setTranslationX(-currentTransX);
		mBGImage.setTranslationX(-xDelta * panelStatus.getScaleFactorX());

		mBGImage.setTranslationY(-currentTransY);
		mBGImage.setTranslationY(-yDelta * panelStatus.getScaleFactorY());

		mBGImage.setScaleX(panelStatus.getScaleFactorX());
		mBGImage.setScaleY(panelStatus.getScaleFactorY());
		mBGImage.setVisibility(View.VISIBLE);
		mBGLayout.setVisibility(View.VISIBLE);

		// The image fades in over the panels for 500 ms, then scales back to 1 and moves to the
		// offset point over 1500 ms.
		ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(mBGImage, "alpha", 0f, 1f);
		fadeInAnimation.setDuration(500);

		ObjectAnimator scaleXToImage = ObjectAnimator.ofFloat(mBGImage, "scaleX", panelStatus.getScaleFactorX(), 1f);
		scaleXToImage.setStartDelay(500);
		scaleXToImage.setDuration(1500);

		ObjectAnimator scaleYToImage = ObjectAnimator.ofFloat(mBGImage, "scaleY", panelStatus.getScaleFactorY(), 1f);
		scaleYToImage.setStartDelay(500);
		scaleYToImage.setDuration(1500);

		ObjectAnimator moveXToImageOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationX", panelStatus.getOffsetX());
		moveXToImageOriginAnimation.setStartDelay(500);
		moveXToImageOriginAnimation.setDuration(1500);

		ObjectAnimator moveYToImageOriginAnimation = ObjectAnimator.ofFloat(mBGImage, "translationY", panelStatus.getOffsetY());
		moveYToImageOriginAnimation.setStartDelay(500);
		moveYToImageOriginAnimation.setDuration(1500);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(fadeInAnimation, scaleXToImage, scaleYToImage, moveXToImageOriginAnimation, moveYToImageOriginAnimation);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// With isFinish true the screen closes with a fade. With false, the zoom out is
				// marked done and the origami video plays; its completion opens the share screen.
				if (isFinish) {
					finish();
					overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
				} else {
					mIsOrigamiAnimationDone = true;
					playOrigamiVideo();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	/**
	 * Maps message codes to activity methods: 113 zooms in, 112 plays the origami video, 111 opens
	 * the share screen, and other codes are ignored.
	 */
	private static class UIHandler extends Handler {
		private AnimalPanelActivity mAnimalPanel;

		public UIHandler(AnimalPanelActivity animalPanel) {
			mAnimalPanel = animalPanel;
		}

		@Override
		public void handleMessage(Message msg) {
			int message = msg.what;
			switch (message) {
				case 113:
					mAnimalPanel.zoomBGImage();
					break;
				case 112:
					mAnimalPanel.playOrigamiVideo();
					break;
				case 111:
					mAnimalPanel.launchShareActivity();
					break;
			}
		}
	}

	/**
	 * Class Name : VerticalAdapter Description : Pager adapter for the rows of the panel grid. Each row is a horizontal pager kept in the collection of views.
	 */
	class VerticalAdapter extends VerticalPagerAdapter {
		/**
		 * One WWFViewPager per row, all built up front, so every panel of the grid exists once
		 * this constructor returns.
		 */
		private ArrayList<View> views = new ArrayList<View>();

		public VerticalAdapter(Context context) {

			for (int i = 0; i < mPanelRow; i++) {

				WWFViewPager viewPager = new WWFViewPager(context);
				// Each row reports swipes past its edge to onSwipeOut.
				viewPager.setOnSwipeOutListener(AnimalPanelActivity.this);
				
				// The row pagers use the row count as their offscreen limit; for 2x3 and 3x3 grids
				// that is at least 2, enough to keep all three columns attached.
				viewPager.setOffscreenPageLimit(mPanelRow);
				viewPager.setAdapter(new HorizontalAdapter(context, i));
				viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
				views.add(viewPager);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The new column is applied to every row pager, so a later vertical move
						// keeps the same column.
						mPanelChanged = true;
						mCurrentPanelColumn = position;
						mPreviousHorizontalPosition = position;
						for (int i = 0; i < mVerticalViewPager.getChildCount(); i++) {
							WWFViewPager viewPager = (WWFViewPager) mVerticalViewPager.getChildAt(i);
							viewPager.setCurrentItem(position);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Scroll offsets move the marker horizontally only while a drag has
						// unlocked it.
						if (!mIsLocked) {
							setGridIndicatorItemOffset(position, positionOffset, positionOffsetPixels, false);							
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// SCROLL_STATE_DRAGGING (1) unlocks the marker, and SCROLL_STATE_IDLE (0)
						// locks it and hides the indicator, which leads to panelSelected. Unlike
						// the vertical pager, there is no settling case here.
						if (state == 1) {
							mIsLocked = false;
						} else if (state == 0) {
							mIsLocked = true;
							resetGridValue(View.GONE);
						}
					}
				});
			}
		}

		@Override
		public int getItemPosition(Object object) {
			int index = views.indexOf(object);

			if (index == -1) {
				index = POSITION_NONE;
			}
			return index;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			View v = views.get(position);
			viewGroup.addView(v);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup viewGroup, int position, Object object) {
			viewGroup.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int addView(View v) {
			return addView(v, views.size());
		}

		public int addView(View v, int position) {
			views.add(position, v);
			return position;
		}

		public View getView(int position) {
			return views.get(position);
		}
	}

	private void crossfadeIn(View globeView, View animalView) {

		// Fades the background out and the panel frame in together over one second.
		ObjectAnimator fadeBuildAnimation = ObjectAnimator.ofFloat(globeView, "alpha", 1f, 0f);
		ObjectAnimator finalAnimation = ObjectAnimator.ofFloat(animalView, "alpha", 0f, 1f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.playTogether(fadeBuildAnimation, finalAnimation);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The background is hidden and its alpha reset to 1, ready for doubleTaped to show
				// it again.
				globeView.setVisibility(View.GONE);
				globeView.setAlpha(1f);

				// The parallax transformers are set only now, after the entry animation.
				setTransformer();

				mNavigationBarHelper.setNavigationBarEnabled(true);

				// The help overlay shows unless the user chose not to see it again; then the share
				// animation frames are walked.
				if (!AppUtils.getBooleanFromPreference(AnimalPanelActivity.this, "dont_display_help")) {
					initializeHelpOverlay();
				}
				loadBlueShareImages();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any return removes the origami flag from the reused navigation intent, hides the
		// background and discards the video view, so the next share builds a new one.
		mNavigationIntent.removeExtra("intent_extras_origami_video");

		if (mBGLayout != null) {
			mBGLayout.setVisibility(View.GONE);
		}

		if (mOrigamiVideoView != null) {
			if (mOrigamiVideoView.isPlaying()) {
				mOrigamiVideoView.stopPlayback();
			}
			mOrigamiVideoView.seekTo(0);
			mOrigamiVideoView.setAlpha(0.0f);
			mOrigamiVideoView.release();
			mOrigamiVideoView = null;
		}

		// Request 5 is the animal grid opened by onClickAnimal.
		if (requestCode == 5) {

			// Result 1 passes on result 2, with this animal as the previous navigation, and zooms
			// out to finish. Result 4 passes on result 1 and finishes. Result 9 restarts at
			// SplashActivity in a cleared task. Result 0 animates the navigation icon back.
			if (resultCode == 1) {
				mNavigationBarHelper.setOpenIcon(mAnimalName);
				data.putExtra("intent_extras_previous_nav", mAnimalName);
				data.putExtra("intent_extras_from_panel", true);
				setResult(2, data);

				doubleTaped(true);

			} else if (resultCode == 4) {
				setResult(1, data);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (resultCode == 9) {
				data = new Intent(this, SplashActivity.class);
				data.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
				data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(data);
				overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
				finish();
			} else if (resultCode == 0) {
				mNavigationBarHelper.animateNavigationIcon(true, mAnimalName, null, mAnimalName, true, true);
			}
		} else if (requestCode == 7) {
			if (resultCode == 1) {
				setResult(1, data);
				finish();
				overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
			} else if (resultCode == 2) {
				data.putExtra("intent_extras_previous_nav", mAnimalName);
				setResult(2, data);
				finish();
				overridePendingTransition(R.anim.fade_in_activity, 0);
			}
		} else if (requestCode == 8 && resultCode == RESULT_OK) {

			double lat = data.getDoubleExtra("latitude", 0);
			double lon = data.getDoubleExtra("longitude", 0);
			boolean isLocationEnabled = data.getBooleanExtra("is_loaction_available", false);
			if(mFactsHelper != null) {
				mFactsHelper.setLocationForKindleDevices(isLocationEnabled,lat,lon);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private PanelStatus getPanelStatus() {

		// The offset point is [left, top, right, bottom] in design pixels. When the array is
		// non-empty all four entries are read; when it is null or empty all four are 0.
		int[] mOffsetPoint = mAnimalPanelInfo.getOffsetPoint();

		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;

		if (mOffsetPoint != null && mOffsetPoint.length > 0) {
			left = mOffsetPoint[0] * mScreenWidthRatio;
			top = mOffsetPoint[1] * mScreenHeightRatio;
			right = mOffsetPoint[2] * mScreenWidthRatio;
			bottom = mOffsetPoint[3] * mScreenHeightRatio;
		}

		float screenWidth = AppUtils.getScreenWidth(this);
		float screenHeight = AppUtils.getScreenHeight(this);

		// The background spans the screen plus the offset on each side. Example: ratio 1, a 1280 x
		// 800 screen and offsets 100, 50, 100, 50 give 1480 x 900.
		float bgImageWidth = Math.abs(left) + screenWidth + Math.abs(right);
		float bgImageHeight = Math.abs(top) + screenHeight + Math.abs(bottom);

		// It is split into three cells each way: 493.33 x 300 in the example.
		float bgImageCellWidth = bgImageWidth / SCALE_UNIT;
		float bgImageCellHeight = bgImageHeight / SCALE_UNIT;

		// Corner of the zoom cell: column 1 with column offset 0 gives x = 493.33, and row 0 gives
		// y = 0.
		float xZoomPoint = bgImageCellWidth * (mCurrentPanelColumn + mZoomPanelColumnOffset);
		float yZoomPoint = bgImageCellHeight * (mCurrentPanelRow + mZoomPanelRowOffset);

		// Scaling by three screens over the image size makes one cell fill the screen: 3840 / 1480
		// = 2.594 and 2400 / 900 = 2.667, and 493.33 * 2.594 = 1280.
		float cellWidth = screenWidth * SCALE_UNIT;
		float cellHeight = screenHeight * SCALE_UNIT;
		float scaleFactorX = cellWidth / bgImageWidth;
		float scaleFactorY = cellHeight / bgImageHeight;

		PanelStatus panelStatus = new PanelStatus(xZoomPoint, yZoomPoint);
		panelStatus.setBGImageWidth(bgImageWidth);
		panelStatus.setBGImageHeight(bgImageHeight);
		panelStatus.setOffsetX(left);
		panelStatus.setOffsetY(top);
		panelStatus.setScaleFactorX(scaleFactorX);
		panelStatus.setScaleFactorY(scaleFactorY);

		return panelStatus;
	}

	private void inflateView(RelativeLayout layout, View view, boolean isFullView) {

		// A null layout or view adds nothing. Unless isFullView is set, the view's left margin
		// clears the navigation bar.
		if (layout == null || view == null) {
			return;
		}
		layout.addView(view);
		if (!isFullView) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.leftMargin = mNavigationBarHelper.getNavigationBarWidth();
		}
	}

	public void addTigerRoamView(RelativeLayout layout) {
		// Builds a new tiger roam helper and view in layout, replacing mTigerRoamHelper;
		// panelSelected uses this to put a fresh view in place when the tiger roam panel is left.
		mTigerRoamHelper = new TigerRoamViewHelper(layout.getContext(), mAnimalPanelInfo.getTigerRoam(), mNavigationBarHelper.getNavigationBarWidth());
		View tigerRoamView	 = mTigerRoamHelper.getTigerFlexInteractionView();
		inflateView(layout, tigerRoamView, true);
		LayoutParams params = (LayoutParams) tigerRoamView.getLayoutParams();
		params.width=LayoutParams.MATCH_PARENT;
		params.height=LayoutParams.MATCH_PARENT;
		tigerRoamView.setLayoutParams(params);
		tigerRoamView.invalidate();

	}

	private void panelSelected() {
		// Requests a garbage collection, then clears the change flag so this runs once per settled
		// move.
		System.gc();
		mPanelChanged = false;
		
		// Each helper exists only if addPanelView built its panel, and then its entity is
		// non-null, so the getters below are not null-checked. On its own panel a helper starts;
		// on any other panel it resets, so leaving a panel stops its animation.
		if(mFactsHelper != null){
			if(mCurrentPanelRow == mAnimalPanelInfo.getGlobeFacts().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGlobeFacts().getColumnPoistion()){
				mFactsHelper.setDistance();
			}else{
				mFactsHelper.reset();
			}
		}
		
		if (mFacetimeHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getFaceTime().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getFaceTime().getColumnPoistion()) {
				mFacetimeHelper.facetimeEnterAnimation();
			} else {
				mFacetimeHelper.reset();
			}
		}
		
		if (mInteractiveAEHelper != null) {
			if (mCurrentPanelRow == mInteractiveAEHelper.getRow() && mCurrentPanelColumn == mInteractiveAEHelper.getColumn()) {
				mInteractiveAEHelper.animate(this);
			} else {
				mInteractiveAEHelper.reset();
			}
		}
		if (mPolarBearStillHelper != null) {
			if (mCurrentPanelRow == mPolarBearStillHelper.getRow() && mCurrentPanelColumn == mPolarBearStillHelper.getColumn()) {
				mPolarBearStillHelper.animate(this);
				Log.d("", "now animateee");
			} else {
				mPolarBearStillHelper.reset();
				Log.d("", "cant animatee");
			}
		}
		if (mTigerVisionHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getTigerVision().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getTigerVision().getColumnPoistion()) {
				mTigerVisionHelper.animateViews();
			} else {
				mTigerVisionHelper.reset();
			}
		}

		if (mElephantSmearHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getElephantSmear().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getElephantSmear().getColumnPoistion()) {
				mElephantSmearHelper.animateViews();
			} else {
				mElephantSmearHelper.reset();
			}
		}

		if (mTigerStripesHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getTigerStripes().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getTigerStripes().getColumnPoistion()) {
				mTigerStripesHelper.animateViews(600);
			} else {
				mTigerStripesHelper.reset();
			}
		}

		if (mElephantTrunkHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getElephantTrunk().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getElephantTrunk().getColumnPoistion()) {

				mElephantTrunkHelper.animateViews();
			} else {
				mElephantTrunkHelper.reset();
			}
		}

		if (mPenguinPerspectiveHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getPenguinPerspectiveEntity().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getPenguinPerspectiveEntity().getColumnPoistion()) {

				mPenguinPerspectiveHelper.animateViews();
			} else {
				mPenguinPerspectiveHelper.reset();
			}
		}

		if (mGiantPandaBambooCuttingHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getGiantPandaBambooCuttingEntity().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGiantPandaBambooCuttingEntity().getColumnPoistion()) {

				mGiantPandaBambooCuttingHelper.animateViews();
			} else {
				mGiantPandaBambooCuttingHelper.reset();
			}
		}

		if (mSnowLeopardTailHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getmSnowLeopardTail().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getmSnowLeopardTail().getColumnPoistion()) {
				mSnowLeopardTailHelper.animateViews();
			} else {
				mSnowLeopardTailHelper.reset();
			}
		}

		if (mGorillaNosePrintsHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getGorillaNosePrint().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGorillaNosePrint().getColumnPoistion()) {
				mGorillaNosePrintsHelper.animateViews();
			} else {
				mGorillaNosePrintsHelper.reset();
			}
		}

		if (mWhaleSoundHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getWhaleSound().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getWhaleSound().getColumnPoistion()) {
				mWhaleSoundHelper.animateViews();
			} else {
				mWhaleSoundHelper.reset();
			}
		}

		// These helpers call reset to start on their own panel, and clear or stop when another
		// panel shows.
		if (mGiantPandaLogoMorphingHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getGiantPandaLogoMorphing().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGiantPandaLogoMorphing().getColumnPoistion()) {
				mGiantPandaLogoMorphingHelper.reset();
			} else {
				mGiantPandaLogoMorphingHelper.clear();
			}
		}

		if (mBisonRoamHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getBisonRoam().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getBisonRoam().getColumnPoistion()) {
				mBisonRoamHelper.reset();
			} else {
				mBisonRoamHelper.clear();
			}
		}
		if (mPolarBearSwimmingHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getPolarBearSwim().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getPolarBearSwim().getColumnPoistion()) {
				mPolarBearSwimmingHelper.reset();
			} else {
				mPolarBearSwimmingHelper.stop();
			}
		}

		if (mGorillaLeafHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getGorillaLeaf().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGorillaLeaf().getColumnPoistion()) {
				mGorillaLeafHelper.reset();
			} else {
				mGorillaLeafHelper.clear();
			}
		}

		if (mTigerRoamHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getTigerRoam().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getTigerRoam().getColumnPoistion()) {
				mTigerRoamHelper.startingZoomInAnim();
			} else {
				// Leaving the tiger roam panel stops its thread, replaces its view with a new one
				// and hides it.
				mTigerRoamHelper.stopHumanThraed();
				RelativeLayout parent = (RelativeLayout) mTigerRoamHelper.mView.getParent();
				parent.removeView(mTigerRoamHelper.mView);
				addTigerRoamView(parent);
				mTigerRoamHelper.hideTigerRoamView();

			}
		}
		// Terrain has no helper: its layout fades in on its panel and is hidden on any other
		// panel.
		if (mAnimalPanelInfo.getTerrain() != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getTerrain().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getTerrain().getColumnPoistion()) {
				startTerrainViewAnimation();
			} else {
				mTerrainLayout.setVisibility(View.GONE);
			}
		}

		if (mAnimalPanelInfo.getThreats() != null && mCurrentPanelRow == mAnimalPanelInfo.getThreats().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getThreats().getColumnPoistion()) {
			// On the threats panel all three pagers show, and their entry animations replay only
			// after a reset.
			if (mVp1 != null && mVp2 != null && mVp3 != null) {

				mVp1.setVisibility(View.VISIBLE);
				mVp2.setVisibility(View.VISIBLE);
				mVp3.setVisibility(View.VISIBLE);

				if (mIsThreatsRefreshed) {

					((FirstThreatAdapter) mVp1.getAdapter()).animateViews(mVp1.findViewWithTag(mVp1.getCurrentItem()), 300);
					((SecondThreatAdapter) mVp2.getAdapter()).animateViews(mVp2.findViewWithTag(mVp2.getCurrentItem()), 300);
					((ThirdThreatAdapter) mVp3.getAdapter()).animateViews(mVp3.findViewWithTag(mVp3.getCurrentItem()), 300);
					mIsThreatsRefreshed = false;
				}
			}
		} else {

			if (mVp1 != null && mVp2 != null && mVp3 != null) {

				// On leaving, the swipe flag is cleared and the outer pagers are hidden so their
				// selection plays no swipe sound. All three pagers return to item 9, the start
				// page that inflateThreatView uses, and their views and the middle pager's arrows
				// are reset.
				mIsSwipeSound = false;
				mVp1.setVisibility(View.INVISIBLE);
				mVp3.setVisibility(View.INVISIBLE);

				mVp1.setCurrentItem(9);
				mVp2.setCurrentItem(9);
				mVp3.setCurrentItem(9);

				((FirstThreatAdapter) mVp1.getAdapter()).resetViews(mVp1.findViewWithTag(mVp1.getCurrentItem()));
				((SecondThreatAdapter) mVp2.getAdapter()).resetViews(mVp2.findViewWithTag(mVp2.getCurrentItem()));
				((ThirdThreatAdapter) mVp3.getAdapter()).resetViews(mVp3.findViewWithTag(mVp3.getCurrentItem()));

				((SecondThreatAdapter) mVp2.getAdapter()).hideArrows(mVp2.findViewWithTag(mVp2.getCurrentItem()));
				mIsThreatsRefreshed = true;

			}
		}

		if (mSharkSpeciesViewer != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getSharkSpecies().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getSharkSpecies().getColumnPoistion()) {
				// The species arrows animate once per visit; leaving resets the pagers and hides
				// the arrows.
				if (mIsSharkSpeciesRefreshed) {

					mSharkSpeciesViewer.resetViewPagers();
					mSharkSpeciesViewer.animateArrows();
					mIsSharkSpeciesRefreshed = false;

				}
			} else {
				mSharkSpeciesViewer.resetViewPagers();
				mSharkSpeciesViewer.hideSharkSpeciesArrows();
				mIsSharkSpeciesRefreshed = true;
			}
		}

		if (mTurtleWaterAnimationHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getTurtleAnimationSpecies().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getTurtleAnimationSpecies().getColumnPoistion()) {

				mTurtleWaterAnimationHelper.initializeAnimations();

			} else {
				mTurtleWaterAnimationHelper.resetViews();
			}
		}

		// On the dolphin panel the background music pauses unless muted. Any other selection
		// resumes it and stops the echolocation.
		if (mDolphinEcholocationHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getDolphinNoiseEntity().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getDolphinNoiseEntity().getColumnPoistion()) {

				mDolphinEcholocationHelper.initialize();
				if (!AudioUtils.smbIsAudioMute) {
					AudioUtils.pauseAudio();
				}
			} else {
				mDolphinEcholocationHelper.resetViews();
				if (!AudioUtils.smbIsAudioMute) {
					AudioUtils.resumeAudio();
				}
				mDolphinEcholocationHelper.stop();
			}
		}
		if (mSharkSenseHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getSharkSenseEntity().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getSharkSenseEntity().getColumnPoistion()) {

				mSharkSenseHelper.animateViews();
			} else {
				mSharkSenseHelper.resetViews();
			}
		}

		if (mSharkBiteHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getShrkBiteEntity().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getShrkBiteEntity().getColumnPoistion()) {
				mSharkBiteHelper.startBiting();
			} else {
				mSharkBiteHelper.resetView();
			}
		}

		if (mButterflyMilesHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getButterflyMiles().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getButterflyMiles().getColumnPoistion()) {
				mButterflyMilesHelper.startButterflyMiles();
			} else {
				mButterflyMilesHelper.resetButterflyMiles();
			}
		}

		if (mGiantPandaButterStickHelper != null) {
			if (mCurrentPanelRow == mAnimalPanelInfo.getGiantPandaButterStick().getRowPoistion() && mCurrentPanelColumn == mAnimalPanelInfo.getGiantPandaButterStick().getColumnPoistion()) {
				mGiantPandaButterStickHelper.animateViews();
			} else {
				mGiantPandaButterStickHelper.reset();
			}
		}

		// The intro text animates on the starting panel and is hidden on any other panel.
		if (mIntroTextLayout != null) {
			if (mAnimalPanelInfo.getIntroText() != null && mAnimalPanelInfo.getZoomPont() != null && mCurrentPanelRow == mAnimalPanelInfo.getZoomPont()[0] && mCurrentPanelColumn == mAnimalPanelInfo.getZoomPont()[1]) {
				if (mAnimalDescriptionViewer != null) {
					mAnimalDescriptionViewer.AnimateIntroText();
				}
			} else {
				if (mAnimalDescriptionViewer != null) {
					mAnimalDescriptionViewer.hideIntroText();
				}
			}
		}

	}

	private void inflateGalleryView(RelativeLayout layout) {
		GalleryEntity galleryEntity = mAnimalPanelInfo.getGalleryEntity();

		// The entity gets the animal's portrait key before the helper is built from it.
		galleryEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mGalleryHelper = new GalleryHelper(this, mAnimalPanelInfo.getGalleryEntity(), mVerticalViewPager, mPanelRow);
		final View galleryView = mGalleryHelper.getGalleryView();
		((RelativeLayout) galleryView).setGravity(Gravity.CENTER);
		layout.addView(galleryView);
		final RelativeLayout navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);

		// Posted so the navigation bar has been laid out and getWidth returns its real width,
		// which becomes the grid's left margin.
		navigationBar.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout layout = (RelativeLayout) galleryView.findViewById(R.id.grid_layout);
				LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
				LayoutParams galleryParams = (LayoutParams) galleryView.getLayoutParams();

				layoutParams.leftMargin = navigationBar.getWidth();
				galleryParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			}
		});
	}

	private void inflateFactsView(RelativeLayout layout) {

		// Built only when the animal has an XML file name, which is passed with the "/xml/"
		// prefix.
		if (mAnimalPanelInfo.getXMLFileName() != null) {
			GlobeFactsEntity globeFactsEntity = mAnimalPanelInfo.getGlobeFacts();
			globeFactsEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
			mFactsHelper = new FactsHelper(this,  "/xml/" +mAnimalPanelInfo.getXMLFileName(), globeFactsEntity);
			final View view = mFactsHelper.getFactsView();
			layout.addView(view);

			final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.navigation_bar);
			// Posted for the same reason as the gallery: the margin needs the navigation bar's
			// laid-out width.
			parentLayout.post(new Runnable() {
				public void run() {
					LayoutParams params = (LayoutParams) view.getLayoutParams();
					params.setMargins(parentLayout.getWidth(), 0, 0, 0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				}
			});
		}
	}

	private void inflateDolphinNoiseView(RelativeLayout layout) {

		// The echolocation view is centred in the panel; panelSelected starts and resets it, and
		// the lifecycle methods pause, stop and release it.
		mDolphinEcholocationHelper = new DolphinEcholocationHelper(this, mAnimalPanelInfo.getDolphinNoiseEntity());
		View view = mDolphinEcholocationHelper.getDolphinInteractiveView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

	}

	/**
	 * Method Name: inflateTurtleAnimationView Description: This method represents creating and configuring views related to TurtleAnimation View
	 */

	private void inflateTurtleAnimationView(RelativeLayout layout) {

		// The turtle view is centred in the panel; panelSelected starts its animations on entry
		// and resets them on leaving.
		mTurtleWaterAnimationHelper = new TurtleWaterAnimationHelper(this, mAnimalPanelInfo.getTurtleAnimationSpecies());
		View view = mTurtleWaterAnimationHelper.getTurtleWaterAnimationView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateFacetimeView(RelativeLayout layout) {

		FacetimeEntity facetimeEntity = mAnimalPanelInfo.getFaceTime();
		// The facetime helper also gets the vertical pager and the navigation bar, and it is
		// centred in the panel.
		facetimeEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mFacetimeHelper = new FacetimeHelper(this, mAnimalPanelInfo.getFaceTime(),mVerticalViewPager,mNavigationBarHelper);
		final View view = mFacetimeHelper.getFacetimeView();
		layout.addView(view);

		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateTigerVisionView(RelativeLayout layout) {
		mTigerVisionHelper = new TigerVisionHelper(this,mVerticalViewPager);
		final View view = mTigerVisionHelper.getTigerVisionView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateTigerStripesView(RelativeLayout layout) {

		TigerStripesEntity tigerStripesEntity = mAnimalPanelInfo.getTigerStripes();
		// Tiger stripes, snow leopard tail, gorilla nose print, elephant trunk and whale sound
		// each copy the portrait key into their entity before building their helper.
		tigerStripesEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mTigerStripesHelper = new TigerStripesHelper(this, tigerStripesEntity);
		final View view = mTigerStripesHelper.getTigerStripesView();
		layout.addView(view);
	}

	private void inflateSnowLeopardView(RelativeLayout layout) {

		SnowLeopardTailEntity snowLeopardTailEntity = mAnimalPanelInfo.getmSnowLeopardTail();
		snowLeopardTailEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mSnowLeopardTailHelper = new SnowLeopardTailHelper(this, snowLeopardTailEntity);
		final View view = mSnowLeopardTailHelper.getTailView();
		layout.addView(view);
	}

	private void inflateSharkSenseView(RelativeLayout layout) {
		SharkSenseEntity sharkSenseEntity = mAnimalPanelInfo.getSharkSenseEntity();
		mSharkSenseHelper = new SharkSenseHelper(this, sharkSenseEntity);
		final View view = mSharkSenseHelper.getSharkSenseView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		// The shark sense view is a square of 191 design pixels, the same base size as the grid
		// indicator.
		params.width = (int) (191 * AppUtils.getScreenWidthRatio(this));
		params.height = (int) (191 * AppUtils.getScreenWidthRatio(this));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateGorillaNosePrintView(RelativeLayout layout) {

		GorillaNosePrintEntity gorillaNosePrintEntity = mAnimalPanelInfo.getGorillaNosePrint();
		gorillaNosePrintEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mGorillaNosePrintsHelper = new GorillaNosePrintsHelper(this, gorillaNosePrintEntity);
		final View view = mGorillaNosePrintsHelper.getGorillaNoseprintView();
		layout.addView(view);
	}

	private void inflateSharkBiteView(RelativeLayout layout) {

		mSharkBiteHelper = new SharkBiteHelper(this,mVerticalViewPager, mAnimalPanelInfo.getShrkBiteEntity());
		final View view = mSharkBiteHelper.getSharkBiteView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateTerrainView(RelativeLayout layout) {

		Resources resources =getResources();

		mTerrainLayout = new RelativeLayout(this);
		mTerrainImage = new ImageView(this);

		mTerrainImage.setImageResource(R.drawable.bg_terrain);
		final TextView terrainText = new TextView(this);

		terrainText.setText(resources.getString(R.string.terrain));
		terrainText.setTextColor(resources.getColorStateList(R.drawable.bg_terrain_text));
		// getDimension returns pixels; dividing by density and setting the size in dip gives back
		// the same pixels. For example, 24 px at density 2 is 12 dip, drawn as 24 px.
		terrainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getDimension(R.dimen.interactive_load) / resources.getDisplayMetrics().density);
		AppUtils.setFont(this, terrainText, "fonts/agaramondproitalic.ttf");

		mTerrainLayout.addView(mTerrainImage);
		mTerrainLayout.addView(terrainText);

		// Clickable so the whole block takes the tap.
		mTerrainLayout.setClickable(true);
		layout.addView(mTerrainLayout);

		LayoutParams params = (LayoutParams) mTerrainLayout.getLayoutParams();
		params.width = (int) GRID_INDICATOR_SIZE;
		params.height = (int) GRID_INDICATOR_SIZE;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		LayoutParams params1 = (LayoutParams) mTerrainImage.getLayoutParams();
		params1.width = (int) GRID_INDICATOR_SIZE;
		params1.height = (int) GRID_INDICATOR_SIZE;
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		LayoutParams params2 = (LayoutParams) terrainText.getLayoutParams();
		params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		mTerrainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap shows the pressed state, plays the tap sound and opens TerrainActivity
				// with a fade.
				mTerrainImage.setPressed(true);
				terrainText.setPressed(true);

				if (mClickSound != null) {
					mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1.0f);
				}
				startActivity(new Intent(AnimalPanelActivity.this, TerrainActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private void startTerrainViewAnimation() {

		// Scales the image up from 0.8 and fades the layout in over 500 ms; the layout is made
		// visible right after the animation starts.
		mTerrainLayout.setPivotX(mTerrainImage.getWidth() / 2);
		mTerrainLayout.setPivotY(mTerrainImage.getHeight() / 2);

		ObjectAnimator buildAnimation = ObjectAnimator.ofFloat(mTerrainImage, "scaleX", 0.8f, 1f);
		ObjectAnimator materialAnimation = ObjectAnimator.ofFloat(mTerrainImage, "scaleY", 0.8f, 1f);
		ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(mTerrainLayout, "alpha", 0f, 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(fadeInAnimation, buildAnimation, materialAnimation);
		animatorSet.setDuration(500);
		animatorSet.start();

		mTerrainLayout.setVisibility(View.VISIBLE);
	}

	private void inflateButterflyMilesView(RelativeLayout layout) {

		ButterflyMiles butterflyMiles = mAnimalPanelInfo.getButterflyMiles();

		mButterflyMilesHelper = new ButterflyMilesHelper(this, butterflyMiles);
		// The butterfly view fills the panel; onResume, onStop and panelSelected manage its sensor
		// listener and animation.
		layout.addView(mButterflyMilesHelper.getButterflyMilesView(), -1, -1);
	}

	private void inflateElephantTrunkView(RelativeLayout layout) {

		ElephantTrunkEntity elephantTrunkEntity = mAnimalPanelInfo.getElephantTrunk();
		elephantTrunkEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mElephantTrunkHelper = new ElephantTrunkHelper(this, elephantTrunkEntity);
		View view = mElephantTrunkHelper.getTrunkView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();

		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.navigation_bar);
		// The trunk helper sizes its pager from the navigation bar width once the bar has been
		// laid out.
		relativeLayout.post(new Runnable() {
			@Override
			public void run() {
				mElephantTrunkHelper.setViewPagerSize(relativeLayout.getWidth());
			}
		});
	}

	private void inflatePenguinPerspectiveView(RelativeLayout layout) {
		mPenguinPerspectiveHelper = new PenguinPerspectiveHelper(this,mVerticalViewPager);
		View view = mPenguinPerspectiveHelper.getPenguinPerspectiveView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateGiantPandaBambooCuttingView(RelativeLayout layout) {
		mGiantPandaBambooCuttingHelper = new GiantPandaBambooCuttingHelper(this,mVerticalViewPager);
		View view = mGiantPandaBambooCuttingHelper.getbambooCuttingView();
		layout.addView(view);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	}

	private void inflateThreatView(final RelativeLayout layout, String path) {

		final AnimalThreatEntity threatEntity = mAnimalPanelInfo.getThreats();
		// The panel image path built by addPanelView is stored on the entity.
		threatEntity.setImageFilePath(path);

		LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		// Three vertical pagers from threats_main; each starts at item 9 and gets the shared page
		// listener.
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.threats_main, null);

		// Each pager is a VerticalViewPager1, and the outer vertical pager is set as its parent.
		mVp1 = (VerticalViewPager) view.findViewById(R.id.first_vp);
		((VerticalViewPager1) mVp1).setParent(mVerticalViewPager);
		mFirstThreatAdapter = new FirstThreatAdapter(this, threatEntity, mNavigationBarHelper.getNavigationBarWidth(), threatEntity.getTextColor());
		mVp1.setAdapter(mFirstThreatAdapter);
		mVp1.setPagingEnabled(true);
		mVp1.setCurrentItem(9);
		setPageListener(mVp1);

		mVp2 = (VerticalViewPager) view.findViewById(R.id.second_vp);
		((VerticalViewPager1) mVp2).setParent(mVerticalViewPager);
		mSecondThreatAdapter = new SecondThreatAdapter(this, threatEntity, mNavigationBarHelper.getNavigationBarWidth(), threatEntity.getTextColor());
		mVp2.setAdapter(mSecondThreatAdapter);
		mVp2.setPagingEnabled(true);
		mVp2.setCurrentItem(9);
		setPageListener(mVp2);

		mVp3 = (VerticalViewPager) view.findViewById(R.id.third_vp);
		((VerticalViewPager1) mVp3).setParent(mVerticalViewPager);
		mThirdThreatAdapter = new ThirdThreatAdapter(this, threatEntity, mNavigationBarHelper.getNavigationBarWidth(), threatEntity.getTextColor());
		mVp3.setAdapter(mThirdThreatAdapter);
		mVp3.setPagingEnabled(true);
		mVp3.setCurrentItem(9);
		setPageListener(mVp3);

		layout.addView(view);


		View spaceview1=view.findViewById(R.id.spaceview1); 
		View spaceview2=view.findViewById(R.id.spaceview2);
		// The spacer heights are 220 design pixels scaled by the width ratio, and the whole block
		// clears the navigation bar.
		spaceview1.getLayoutParams().height=(int) (220*AppUtils.getScreenWidthRatio(this));
		spaceview2.getLayoutParams().height=(int) (220*AppUtils.getScreenWidthRatio(this));
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.leftMargin = mNavigationBarHelper.getNavigationBarWidth();
	}

	/**
	 * The three threat pagers; they stay null unless the threats panel was built, and
	 * panelSelected checks all three before using them.
	 */
	private VerticalViewPager mVp1, mVp2, mVp3;

	private void inflateWhaleSoundView(RelativeLayout layout) {

		WhaleSoundEntity whaleSoundEntity = mAnimalPanelInfo.getWhaleSound();
		whaleSoundEntity.setPortraitKey(mAnimalPanelInfo.getPortraitKey());
		mWhaleSoundHelper = new WhaleSoundHelper(this, whaleSoundEntity,mVerticalViewPager);
		View whaleSoundView = mWhaleSoundHelper.getWhaleSoundView();
		layout.addView(whaleSoundView);
	}

	private void inflateElephantSmearView(RelativeLayout layout) {
		mElephantSmearHelper = new ElephantSmearHelper(this,mVerticalViewPager);
		View elephantsSmearView = mElephantSmearHelper.getSmearView();
		layout.addView(elephantsSmearView);
	}

	private void inflateButterStickView(RelativeLayout layout) {
		mGiantPandaButterStickHelper = new GiantPandaButterStickHelper(this,mVerticalViewPager);
		View butterStickView = mGiantPandaButterStickHelper.getButterStickView();
		layout.addView(butterStickView);
	}

	private void setPageListener(final VerticalViewPager vp) {

		vp.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// A swipe counts only on a visible pager after a scroll callback. The swipe sound
				// pool is created on first use, and each counted swipe is reported to the tracker.
				if (vp.getVisibility() == View.VISIBLE && mIsSwipeSound) {
					if(mSwipeSound == null) {
						mSwipeSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
						mSwipeSoundId = mSwipeSound.load(AnimalPanelActivity.this, R.raw.wwf_swipe, 1);
						mSwipeSound.play(mSwipeSoundId, 1f, 1f, 1, 0, 1f);	
					} else {
						mSwipeSound.play(mSwipeSoundId, 1f, 1f, 1, 0, 1f);	
					}
					
					
					AnimalTracker.getInstance().threatsViewd();
					
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any scroll arms the sound for the next selection; panelSelected disarms it
				// before it resets the pagers.
				mIsSwipeSound = true;

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClickHome() {

	}

	@Override
	public void onClickAnimal() {
		// Opens the animal grid as request 5; REORDER_TO_FRONT brings an existing instance forward
		// instead of creating another.
		final Intent intent = new Intent(this, AnimalGridPanelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("intent_extras_previous_nav", mAnimalName);
		intent.putExtra("intent_extras_animal_name", mAnimalName);
		startActivityForResult(intent, 5);
		mNavigationBarHelper.animateAnimalGridIcon(mAnimalName, mAnimalName);
	}

	@Override
	public void onClickGlobe() {
		// Globe, Share App and News Feed set result 1 with the chosen destination on the
		// navigation intent, then zoom out and finish.
		mNavigationIntent.putExtra("intent_extras_previous_nav", mAnimalName);
		mNavigationIntent.putExtra("intent_extras_current_nav", "Globe");
		mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
		setResult(1, mNavigationIntent);

		doubleTaped(true);
	}

	@Override
	public void onClickShare() {
		mNavigationIntent.putExtra("intent_extras_previous_nav", mAnimalName);
		mNavigationIntent.putExtra("intent_extras_current_nav", "Share App");
		mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
		setResult(1, mNavigationIntent);

		doubleTaped(true);
	}

	@Override
	public void onClickNewsFeed() {
		mNavigationIntent.putExtra("intent_extras_previous_nav", mAnimalName);
		mNavigationIntent.putExtra("intent_extras_current_nav", "News Feed");
		mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
		setResult(1, mNavigationIntent);

		doubleTaped(true);
	}

	@Override
	public void onClickMusic() {

	}

	@Override
	public void onClickAbout() {

	}

	/** This method will load the help Overlay on the screen. */
	private void initializeHelpOverlay() {
		// Set first so a back press closes the overlay.
		mIsOverlayOn = true;

		final SoundPool soundPool1 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		final int soundId1 = soundPool1.load(getApplicationContext(), R.raw.wwf_close_go, 1);

		final SoundPool soundPool2 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		final int soundId2 = soundPool2.load(getApplicationContext(), R.raw.wwf_tapgo, 1);
		// Stored in fields so that onDestroy releases them.
		mHelpCloseSound = soundPool1;
		mHelpTapSound = soundPool2;

		mHelpOverlay = (RelativeLayout) findViewById(R.id.help_overlay);
		LinearLayout gotItLayout = (LinearLayout) findViewById(R.id.got_it_layout);
		LinearLayout picAnotherAnimalLayout = (LinearLayout) findViewById(R.id.pic_another_animal_layout);
		LinearLayout closeLayout = (LinearLayout) findViewById(R.id.cloase_help_layout);
		final WWFTextView closeInstructions = (WWFTextView) findViewById(R.id.close_txt);
		mGoRightText = (WWFTextView) findViewById(R.id.go_right_txt);
		mGoLeftText = (WWFTextView) findViewById(R.id.go_left_txt);
		mGoUPText = (WWFTextView) findViewById(R.id.go_top_txt);
		mGoDownText = (WWFTextView) findViewById(R.id.go_bottom_txt);
		final WWFTextView picAnotherAnimal = (WWFTextView) findViewById(R.id.pick_another_txt);
		TextView doubleTaptoCloase = (TextView) findViewById(R.id.double_tap_txt);

		final WWFTextView gotIt = (WWFTextView) findViewById(R.id.got_it_txt);
		TextView stopShowing = (TextView) findViewById(R.id.stop_showing_txt);

		AppUtils.setFont(this, closeInstructions, "fonts/wwf.ttf");
		AppUtils.setFont(this, gotIt, "fonts/wwf.ttf");
		AppUtils.setFont(this, mGoRightText, "fonts/wwf.ttf");
		AppUtils.setFont(this, mGoLeftText, "fonts/wwf.ttf");
		AppUtils.setFont(this, mGoUPText, "fonts/wwf.ttf");
		AppUtils.setFont(this, mGoDownText, "fonts/wwf.ttf");
		AppUtils.setFont(this, picAnotherAnimal, "fonts/wwf.ttf");
		AppUtils.setFont(this, doubleTaptoCloase, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, stopShowing, "fonts/agaramondproitalic.ttf");

		// Letter spacing is 8 design pixels scaled by the width ratio.
		closeInstructions.setCustomLetterSpacing(8f * mScreenWidthRatio);
		closeInstructions.setText(getResources().getString(R.string.help_overlay_close_help));

		gotIt.setCustomLetterSpacing(8f * mScreenWidthRatio);
		gotIt.setText(getResources().getString(R.string.help_overlay_got_it));

		picAnotherAnimal.setCustomLetterSpacing(8f * mScreenWidthRatio);
		picAnotherAnimal.setText(getResources().getString(R.string.help_overlay_pick_another_animal));

		mGoRightText.setCustomLetterSpacing(8f * mScreenWidthRatio);
		mGoRightText.setText(getResources().getString(R.string.help_overlay_this_way));

		mGoLeftText.setCustomLetterSpacing(8f * mScreenWidthRatio);
		mGoLeftText.setText(getResources().getString(R.string.help_overlay_or_this_way));

		mGoUPText.setCustomLetterSpacing(8f * mScreenWidthRatio);
		mGoUPText.setText(getResources().getString(R.string.help_overlay_or_this_way));

		mGoDownText.setCustomLetterSpacing(8f * mScreenWidthRatio);
		mGoDownText.setText(getResources().getString(R.string.help_overlay_or_this_way));

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picAnotherAnimalLayout.getLayoutParams();
		layoutParams.setMargins((int) (79.0 * mScreenWidthRatio), (int) (220.0 * mScreenHeightRatio), 0, 0);
		picAnotherAnimalLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gotItLayout.getLayoutParams();
		layoutParams1.setMargins((int) (105.0 * mScreenWidthRatio), 0, 0, (int) (43.0 * mScreenHeightRatio));
		gotItLayout.setLayoutParams(layoutParams1);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
		layoutParams2.setMargins(0, (int) (36.5 * mScreenHeightRatio), (int) (36.5 * mScreenWidthRatio), 0);
		closeLayout.setLayoutParams(layoutParams2);

		final ImageView gotItToggleButton = (ImageView) findViewById(R.id.got_it);
		gotItToggleButton.getLayoutParams().width = (int) (57 * mScreenWidthRatio);
		gotItToggleButton.getLayoutParams().height = (int) (57 * mScreenWidthRatio);
		gotItToggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPool2.play(soundId2, 1, 1, 1, 0, 1.0f);
				// The toggle only records the choice; it is saved when the overlay closes.
				if (mHelpOverlayGotitSelected) {
					mHelpOverlayGotitSelected = false;
					gotItToggleButton.setImageResource(R.drawable.help_gotit_btn);
				} else {
					mHelpOverlayGotitSelected = true;
					gotItToggleButton.setImageResource(R.drawable.help_gotit_btn_press);
				}
			}
		});

		final ImageView gotItBg = (ImageView) findViewById(R.id.got_it_bg);
		gotItBg.getLayoutParams().height = (int) (136.6 * mScreenWidthRatio);
		gotItBg.getLayoutParams().width = (int) (396.6 * mScreenWidthRatio);

		final ImageView XBtn = (ImageView) findViewById(R.id.close_help_btn);
		XBtn.getLayoutParams().width = (int) (57 * mScreenWidthRatio);
		XBtn.getLayoutParams().height = (int) (57 * mScreenWidthRatio);

		final ImageView closeHelpBtn = (ImageView) findViewById(R.id.close_help);
		closeHelpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int resId = view.getId();
				// Closing plays the close sound, fades the overlay and the indicator out, and
				// saves "dont_display_help" if the toggle is on.
				switch (resId) {
					case R.id.close_help:
						soundPool1.play(soundId1, 1, 1, 1, 0, 1.0f);
						mIsOverlayOn = false;
						fadeOut(mHelpOverlay, 500);
						resetGridValue(View.GONE);
						if (mHelpOverlayGotitSelected) {
							AppUtils.saveToPreference(getApplicationContext(), "dont_display_help", true);
						}
						break;
				}
			}
		});

		float centreX = AppUtils.getScreenWidth(this) / 2;
		float centreY = AppUtils.getScreenHeight(this) / 2;

		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mGoRightText.getLayoutParams();
		// The direction labels sit outside the indicator, half its size plus 20 px from the
		// centre. At ratio 1 on a 1280 px wide screen, the right label's left margin is (int)(95.5
		// + 640 + 20) = 755.
		layoutParams3.setMargins((int) ((GRID_INDICATOR_SIZE / 2) + centreX + (20f * mScreenWidthRatio)), 0, 0, 0);
		mGoRightText.setLayoutParams(layoutParams3);

		RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) mGoLeftText.getLayoutParams();
		layoutParams4.setMargins(0, 0, (int) ((GRID_INDICATOR_SIZE / 2) + centreX + (20f * mScreenWidthRatio)), 0);
		mGoLeftText.setLayoutParams(layoutParams4);

		RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) mGoUPText.getLayoutParams();
		layoutParams5.setMargins(0, 0, 0, (int) ((GRID_INDICATOR_SIZE / 2) + centreY + (20f * mScreenHeightRatio)));
		mGoUPText.setLayoutParams(layoutParams5);

		RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mGoDownText.getLayoutParams();
		layoutParams6.setMargins(0, (int) ((GRID_INDICATOR_SIZE / 2) + centreY + (20f * mScreenHeightRatio)), 0, 0);
		mGoDownText.setLayoutParams(layoutParams6);

		// The overlay swallows touches, so the panels below do not react.
		mHelpOverlay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		// A label pointing off the grid is hidden; on a middle column or row both labels show.
		if (mCurrentPanelColumn == 0) {
			mGoLeftText.setVisibility(View.GONE);
		} else if (mCurrentPanelColumn == mPanelColumn - 1) {
			mGoRightText.setVisibility(View.GONE);
		} else {
			mGoLeftText.setVisibility(View.VISIBLE);
			mGoRightText.setVisibility(View.VISIBLE);
		}

		if (mCurrentPanelRow == 0) {
			mGoUPText.setVisibility(View.GONE);
		} else if (mCurrentPanelRow == mPanelRow - 1) {
			mGoDownText.setVisibility(View.GONE);
		} else {
			mGoUPText.setVisibility(View.VISIBLE);
			mGoDownText.setVisibility(View.VISIBLE);
		}

		fadeIn(mHelpOverlay, 500);

		// The grid indicator appears together with the overlay.
		if (mGridIndicatorLayout != null && mGridIndicatorLayout.getVisibility() == View.GONE) {
			fadeIn(mGridIndicatorLayout, 500);
		} else {
			resetGridArrows();
		}

	}

	/** This method will slide out the NavigationBar to the left side of the screen. */

	@Override
	public void slideOutnavigationBar(int duration) {

		RelativeLayout navigationGridBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		// Moves the bar left by its own width; slideInNavigationBar brings it back to translation
		// 0.
		ObjectAnimator navigationSlideAnimation = ObjectAnimator.ofFloat(navigationGridBar, "translationX", 0, -navigationGridBar.getWidth());
		navigationSlideAnimation.setDuration(duration);
		navigationSlideAnimation.start();
	}

	/** This method will slide the NavigationBar back into the screen. */

	@Override
	public void slideInNavigationBar(int duration) {

		RelativeLayout navigationGridBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		ObjectAnimator navigationSlideAnimation = ObjectAnimator.ofFloat(navigationGridBar, "translationX", 0);
		navigationSlideAnimation.setDuration(duration);
		navigationSlideAnimation.start();

	}

	/**
	 * 
	 * This method will fade in the share triangle icon once all panels are viewed.
	 */
	@Override
	public void fadeInShareTriangle(int duration) {

		try {

			// The views are enabled first, even when the grid is not complete and the method
			// returns.
			mShare.setEnabled(true);
			mShareIcon.setEnabled(true);
			mShareText.setEnabled(true);

			mIsAllPanelViewed = AppUtils.getBooleanFromPreference(this, mAnimalPanelInfo.getPortraitKey() + "panel_viewed");
			if (!mIsAllPanelViewed) {
				return;
			}
			ObjectAnimator shareTriangleAnimation = null;

			if (mShare != null) {
				shareTriangleAnimation = ObjectAnimator.ofFloat(mShare, "alpha", 0f, 1f);
				shareTriangleAnimation.setDuration(duration);
				shareTriangleAnimation.start();

				// Resets the corner to its closed 50 design px size, with the text and icon hidden
				// and both open flags cleared.
				mShare.setBackgroundResource(R.drawable.blue_corner);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShare.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				params.width = (int) (50 * mScreenWidthRatio);
				params.height = (int) (50 * mScreenWidthRatio);

				mShareText.setVisibility(View.GONE);
				mShareIcon.setVisibility(View.GONE);
				mIsOpen = false;
				mIsShareOpen = false;
				mShare.setEnabled(true);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * This method will fade out the visible share triangle views and disable them.
	 */

	@Override
	public void fadeOutShareTriange(int duration) {
		try {

			// Stopping the frame animation makes delayed share steps that check isRunning skip
			// their work.
			if (mFrameAnimation != null && mFrameAnimation.isRunning()) {
				mFrameAnimation.stop();
			}

			mShare.clearAnimation();
			mShareIcon.clearAnimation();
			mShareText.clearAnimation();

			ObjectAnimator shareTriangleAnimation = null;

			// Only views that are visible fade out; then all three are disabled.
			if (mShare != null && mShare.getVisibility() == View.VISIBLE) {
				shareTriangleAnimation = ObjectAnimator.ofFloat(mShare, "alpha", 1f, 0f);
				shareTriangleAnimation.setDuration(duration);
				shareTriangleAnimation.start();
			}

			if (mShareIcon != null && mShareIcon.getVisibility() == View.VISIBLE) {
				shareTriangleAnimation = ObjectAnimator.ofFloat(mShareIcon, "alpha", 1f, 0f);
				shareTriangleAnimation.setDuration(duration);
				shareTriangleAnimation.start();
			}

			if (mShareText != null && mShareText.getVisibility() == View.VISIBLE) {
				shareTriangleAnimation = ObjectAnimator.ofFloat(mShareText, "alpha", 1f, 0f);
				shareTriangleAnimation.setDuration(duration);
				shareTriangleAnimation.start();

			}
			mShare.setEnabled(false);
			mShareIcon.setEnabled(false);
			mShareText.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Method Name: playOrigamiVideo Description: Plays the origami video of the animal and launches the share screen when it completes.
	 */

	private void playOrigamiVideo() {
		// The video view is built once, full screen over everything and transparent, from
		// origami_video.mp4 in the animal's folder under FileUtility's path.
		if (mOrigamiVideoView == null) {
			mOrigamiVideoView = new WWFVideoView(this);
			mOrigamiVideoView.setVisibility(View.GONE);
			mMainLayout.addView(mOrigamiVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			mOrigamiVideoView.setAlpha(0.0f);
			mOrigamiVideoView.setVisibility(View.VISIBLE);

			String videoFileName = FileUtility.getFilePath(this) + "/animals/" + mAnimalPanelInfo.getPortraitKey() + "/origami_video.mp4";
			try {
				mOrigamiVideoView.setVideoPath(videoFileName);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		mOrigamiVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// Playback starts 200 ms after preparation, and the view becomes opaque at the
				// same moment.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mOrigamiVideoView.start();
						mOrigamiVideoView.setAlpha(1.0f);
					}
				}, 200);
			}
		});
		mOrigamiVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The share screen opens only after a zoom out that did not finish the screen; the
				// flag is cleared first so it opens once.
				if (mIsOrigamiAnimationDone) {
					mIsOrigamiAnimationDone = false;
					launchShareActivity();
				}
			}
		});

		mOrigamiVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				return false;
			}
		});
	}

	/**
	 * Method Name: launchShareActivity Description: This method represents launch activity.
	 */

	private void launchShareActivity() {
		// Reuses the navigation intent, adds the portrait key and the origami flag, and retargets
		// it at ShareAppActivity as request 7; onActivityResult removes the flag.
		mNavigationIntent.putExtra("intent_extras_animal_portrait_key", mAnimalPanelInfo.getPortraitKey());
		mNavigationIntent.putExtra("intent_extras_origami_video", true);
		mNavigationIntent.setClass(this, ShareAppActivity.class);
		startActivityForResult(mNavigationIntent, 7);
		overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
	}

	private void setTransformer() {
		try {
			if (mVerticalViewPager != null) {
				// Vertical parallax goes on the vertical pager and horizontal parallax on the
				// first three row pagers by child index; each transformer receives
				// R.id.parallax_view. Errors are printed, not thrown.
				mVerticalViewPager.setPageTransformer(false, new VerticalParallaxTransformer(R.id.parallax_view));

				if (mVerticalViewPager.getChildCount() > 0 && mVerticalViewPager.getChildAt(0) != null) {
					((WWFViewPager) (mVerticalViewPager.getChildAt(0))).setPageTransformer(false, new HorizontalParallaxTransformer(R.id.parallax_view));
				}
				if (mVerticalViewPager.getChildCount() > 1 && mVerticalViewPager.getChildAt(1) != null) {
					((WWFViewPager) (mVerticalViewPager.getChildAt(1))).setPageTransformer(false, new HorizontalParallaxTransformer(R.id.parallax_view));
				}
				if (mVerticalViewPager.getChildCount() > 2 && mVerticalViewPager.getChildAt(2) != null) {
					((WWFViewPager) (mVerticalViewPager.getChildAt(2))).setPageTransformer(false, new HorizontalParallaxTransformer(R.id.parallax_view));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSwipeOut() {
		// Called by a row pager on a swipe past its edge; setGridIndicatorItemOffset then shows
		// the blue marker, and fadeOutGridIndicator delays its fade.
		mIsHorizontalSwipeOut = true;	
		
	}
	
}
