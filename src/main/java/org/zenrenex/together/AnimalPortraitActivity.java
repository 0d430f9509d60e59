/*
 * Shows a horizontally paged gallery of species portraits built from a bundled JSON config, with
 * arrow buttons, a parallax effect while swiping, and per-page overlays for entering a species or
 * saving its wallpaper. onCreate reads the lock flag, creates the purchase helper when locked, and
 * builds the pager through loadAnimalList and initializeUI; every scroll callback then feeds
 * setPortraitItemOffset to shift images and overlays. Entering a species starts a bitmap load, a
 * JSON parse and a fixed fade-out delay in parallel, and launchPanelActivity proceeds only after
 * all three have set their flags. Results from child screens (request codes 5 and 7) move the
 * pager, sometimes behind a temporary two-page pager that animates the jump, and update the
 * navigation bar icons. Purchase callbacks clear the lock and replay unlock animations, while
 * wallpaper saving downloads on a worker thread and reports back through UIHandler.
 */
package org.zenrenex.together;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.parse.PushService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.zenrenex.together.entities.AnimalList;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.entities.IDataModel;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.listeners.PurchaseListner;
import org.zenrenex.together.tracking.AppInfo;
import org.zenrenex.together.tracking.PurchaseTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.BitmapHolder;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.utils.PurchaseHelper;
import org.zenrenex.together.widget.WWFViewPager;

public class AnimalPortraitActivity extends BaseActivity implements NavigationBarHelper.OnNavigationBarItemClickListener,PurchaseListner, BitmapHolder.OnImageLoadedListener, FileUtility.OnJsonLoadedListener {

	/**
	 * Name of the SharedPreferences file behind mSp, which is read for the "isPremium" lock flag
	 * and the per-species "enterAnimalButton" flags.
	 */
	private static final String APP_PREFERENCE_FILE_NAME = "WWFTogether";
	
	private LocalImageLoader mImageLoader;
	private PurchaseHelper mPurchaseHelper;
	private SharedPreferences mSp;

	private ImageView mArrowLeft, mArrowRight;
	private WWFViewPager mViewPager;
	private ViewPager mTempViewPager;

	private BitmapHolder mBitmapHolder;
	private AnimalList mAnimalList;
	private Species mSpecies;
	/**
	 * When true, species whose isLocked() is true behave as locked: entering them starts the
	 * purchase flow and their save-wallpaper icon stays hidden. It is loaded from the "isPremium"
	 * preference with a default of true and cleared by the purchase callbacks.
	 */
	private boolean		mAnimalLock;

	private SoundPool mClickSound;
	private int mClickSoundStreamId;
	private Resources mResources;
	private AppInfo mAppinfo;
	/**
	 * Per-position widths in layout units, scaled by mScreenWidthRatio in setPortraitItemOffset to
	 * centre a resting page's enter layout. They are indexed by main-pager position, so the array
	 * must have at least as many entries as the species list.
	 */
	private int[] mEnterLayoutWidth = { 340, 396, 320, 350, 322, 376, 340, 256, 436, 436, 322, 340, 466, 380, 368, 444, 0 };
	private ViewPagerAdapter mAdaper;
	/**
	 * Chooses FixedSpeedScroller's duration, 1000 ms when true and 1500 ms when false. Arrow taps
	 * clear it, a page coming to rest sets it again, and UIHandler toggles it around the temporary
	 * pager's animation.
	 */
	private boolean mIsScrollDefault;
	/**
	 * mPosition is the selected page and mPortraitSize the species count. mPreviousPosition is the
	 * last page that came to rest, which setPortraitItemOffset compares with the scroll position
	 * to tell forward swipes from backward ones.
	 */
	private int mPosition, mPortraitSize, mPreviousPosition;
	/**
	 * Last navigation item handed to the navigation bar helper, so it can animate from the
	 * previous icon to the current one.
	 */
	private String mPreviousNavigation;
	private int mAnimalPortraitPosition;
	private int mScreenWidth;
	private float mScreenWidthRatio, mScreenHeightRatio;
	private boolean mIsEnterClicked;
	/**
	 * Together with mIsBitmapLoaded and mIsJsonParsed, this gates launchPanelActivity. Each
	 * asynchronous step sets its own flag, and onResume clears all three so the next entry has to
	 * complete them again.
	 */
	private boolean mIsFadeOutDone;
	private AnimalPanelInfo mAnimalPanelInfo;
	private boolean mIsBitmapLoaded;
	private boolean mIsJsonParsed;
	/**
	 * Stays 0 until the window first gains focus. The adapter leaves page 0's overlays untouched
	 * while it is 0, and onResume uses it to skip showTitle before that first focus.
	 */
	private int mFirstLaunch;
	private UIHandler mHandler;
	/**
	 * Set when a navigation result asks for another screen, so the next onResume skips showTitle
	 * once and then clears the flag.
	 */
	private boolean mIsFromNavigation;
	private boolean mPageScrolledBeforeUnlockAnimation;
	/**
	 * Runs the delayed unlock animation. Its pending callbacks are removed when a drag or settle
	 * starts, so the animation does not play on a page that is leaving.
	 */
	private Handler mUnlockAnimationHandler = new Handler();
	/**
	 * Direction for the temporary pager: true starts on item 0 and scrolls to item 1, false starts
	 * on item 1 and scrolls to item 0.
	 */
	private boolean mIsScrollLeft;
	/**
	 * Page on which the purchase flow was started; updateAnimalPortrait plays the unlock sequence
	 * on that page.
	 */
	private int mCurrentPannel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_animal_portrait);
		mFirstLaunch = 0;
		mHandler = new UIHandler(this);
		mSp = getApplicationContext().getSharedPreferences(APP_PREFERENCE_FILE_NAME, 0);
		// A fresh install has no stored value and so starts locked. The purchase helper is created
		// only in that case, so mPurchaseHelper stays null otherwise, and onActivityResult and
		// launchAnimalPanelActivity check it before use.
		mAnimalLock=mSp.getBoolean("isPremium", true);
		Log.d("IAP", "ap start :lock:"+mAnimalLock);
		if(mAnimalLock){			
			mPurchaseHelper=PurchaseHelper.getInstance(this);
			Log.d("IAP", "instatiated");
		}
		mScreenWidth = AppUtils.getScreenWidth(this);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);
		mBitmapHolder = BitmapHolder.getInstance();
		mImageLoader = new LocalImageLoader(this);
		mResources = getResources();

		if (mClickSound == null) {
			mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (mClickSound != null) {
				// SoundPool.load returns a sound ID rather than a stream ID, and
				// launchAnimalPanelActivity passes it to play on every enter tap.
				mClickSoundStreamId = mClickSound.load(this, R.raw.wwf_tapgo, 1);
			}
		}

		mAppinfo = new AppInfo(this);

		// Must run before displayBuildNumber, because the navigation bar helper that supplies the
		// bar width is created inside initializeUI.
		loadAnimalList();
		displayBuildNumber();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs showTitle only on the first focus gain, when the page views exist. Later returns to
		// this screen rely on onResume instead.
		if (hasFocus && mFirstLaunch == 0) {
			mFirstLaunch = 1;
			showTitle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String animalName = null;

		// Request 5 comes from the animal grid opened by onClickAnimal. Result 1 jumps to the
		// chosen species, 9 restarts the splash screen, 0 restores the current icon, and 4
		// forwards the returned intent to another screen.
		if (requestCode == 5) {
			if (resultCode == 1) {

				if (data != null && data.hasExtra("intent_extras_animal_portrait_position")) {
					mAnimalPortraitPosition = data.getIntExtra("intent_extras_animal_portrait_position", 0);
					animalName = data.getStringExtra("intent_extras_animal_name");

					// A forward jump plays the temporary pager from the current species to the
					// target, and a backward jump plays from the target to the current species in
					// reverse; equal positions skip it. For example, going from 2 to 5 calls
					// setTempPager(true, 2, 5), which shows pages [2, 5] starting on item 0. The
					// real pager then jumps without animation underneath.
					if (mAnimalPortraitPosition > mPosition) {
						setTempPager(true, mPosition, mAnimalPortraitPosition);
					} else if (mAnimalPortraitPosition < mPosition) {
						setTempPager(false, mAnimalPortraitPosition, mPosition);
					}

					mViewPager.setCurrentItem(mAnimalPortraitPosition, false);
				}

				mNavigationBarHelper.animateNavigationIcon(true, animalName, null, mSpecies.getName(), true, true);

				// Plays the one-time unlock animation if the newly shown species qualifies.
				showUnlockAnimation();

			} else if (resultCode == 9) {

				Intent splashIntent = new Intent(this, SplashActivity.class);
				splashIntent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
				// NEW_TASK together with CLEAR_TASK drops the whole back stack so the splash
				// screen becomes the new root, and finish then closes this instance.
				splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(splashIntent);
				this.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
				finish();

			} else if (resultCode == 0) {

				mNavigationBarHelper.animateNavigationIcon(true, mSpecies.getName(), null, mSpecies.getName(), true, true);

			} else if (resultCode == 4) {

				launchActivity(data);
			}
		} else if (requestCode == 7) {

			if (resultCode == 1) {

				// Result 1 means the child wants to hop to another navigation screen. The flag
				// makes the following onResume skip showTitle, since this screen is immediately
				// covered again.
				mIsFromNavigation = true;
				launchActivity(data);

			} else if (resultCode == 2) {

				if (data != null && data.hasExtra("intent_extras_animal_portrait_position")) {
					mAnimalPortraitPosition = data.getIntExtra("intent_extras_animal_portrait_position", 0);
					animalName = data.getStringExtra("intent_extras_animal_name");
					// Only returns from the species panel animate the jump through the temporary
					// pager; other sources jump directly.
					if (data.getBooleanExtra("intent_extras_from_panel", false)) {
						if (mAnimalPortraitPosition > mPosition) {
							setTempPager(true, mPosition, mAnimalPortraitPosition);
						} else if (mAnimalPortraitPosition < mPosition) {
							setTempPager(false, mAnimalPortraitPosition, mPosition);
						}

						mViewPager.setCurrentItem(mAnimalPortraitPosition, false);
					} else {
						mViewPager.setCurrentItem(mAnimalPortraitPosition, false);
					}
				}

				// The returned previous-navigation name, or null, lets the helper animate from
				// whichever icon the child screen last showed.
				if (data!=null && data.hasExtra("intent_extras_previous_nav")) {
					mPreviousNavigation = data.getStringExtra("intent_extras_previous_nav");
				} else {
					mPreviousNavigation = null;
				}

				mNavigationBarHelper.animateNavigationIcon(true, animalName, mPreviousNavigation, mSpecies.getName(), true, true);

				// After the animation, the current species becomes the previous item for the next
				// icon change.
				mPreviousNavigation = mSpecies.getName();

				showUnlockAnimation();
			} else if (resultCode == 0) {

				if (data!=null && data.hasExtra("intent_extras_previous_nav")) {
					String previousNavigation = data.getStringExtra("intent_extras_previous_nav");
					String currentNavigation = data.getStringExtra("intent_extras_current_nav");

					mNavigationBarHelper.animateNavigationIcon(true, previousNavigation, currentNavigation, mSpecies.getName(), true,
							false);

				}
			} else if (resultCode == 3) {
				if (data != null && data.hasExtra("intent_extras_animal_portrait_position")) {
					mAnimalPortraitPosition = data.getIntExtra("intent_extras_animal_portrait_position", 0);
					animalName = data.getStringExtra("intent_extras_animal_name");
					mViewPager.setCurrentItem(mAnimalPortraitPosition, false);
				}

				if (data!=null && data.hasExtra("intent_extras_previous_nav")) {
					mPreviousNavigation = data.getStringExtra("intent_extras_previous_nav");
				} else {
					mPreviousNavigation = null;
				}

				mNavigationBarHelper.animateNavigationIcon(true, animalName, mPreviousNavigation, mSpecies.getName(), true, false);
				mPreviousNavigation = mSpecies.getName();
			}
		}else{
			// Any other request code is treated as a billing result and passed to the purchase
			// helper. Exceptions are printed and swallowed, so a failed purchase result leaves the
			// screen unchanged.
			if(mPurchaseHelper!=null) {
				try{
					mPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reuses the returned intent and retargets its class according to the
	 * "intent_extras_current_nav" extra, with request 7 so the result comes back here. A null
	 * intent, a missing extra or an unmatched value does nothing.
	 */
	private void launchActivity(Intent intent) {
		if (intent!=null && intent.hasExtra("intent_extras_current_nav")) {

			String currentNavigation = intent.getStringExtra("intent_extras_current_nav");

			if ("Globe".equals(currentNavigation)) {
				intent.setClass(this, GlobeActivity.class);
				startActivityForResult(intent, 7);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else if ("Share App".equals(currentNavigation)) {
				intent.setClass(this, HowYouCanHelpActivity.class);
				startActivityForResult(intent, 7);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else if ("News Feed".equals(currentNavigation)) {
				intent.setClass(this, NewsActivity.class);
				startActivityForResult(intent, 7);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * Shows the app's version code only when a marker file exists at the external storage root.
	 * The label is shifted right by the navigation bar width so the bar does not cover it, and any
	 * failure, including a missing package info, is printed and ignored.
	 */
	private void displayBuildNumber() {

		try {
			String path = Environment.getExternalStorageDirectory().getPath() + "/wwf_showbuildnumber";

			File buildNumberFile = new File(path);

			if (buildNumberFile != null && buildNumberFile.exists()) {
				AppUtils.setFont(this, (TextView) findViewById(R.id.build), "fonts/wwf.ttf");
				((TextView) findViewById(R.id.build)).setText(String.format(getString(R.string.build),
						getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));

				RelativeLayout.LayoutParams buildLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.build).getLayoutParams();
				buildLayoutParams.leftMargin += mNavigationBarHelper.getNavigationBarWidth();
				((TextView) findViewById(R.id.build)).setLayoutParams(buildLayoutParams);
				((TextView) findViewById(R.id.build)).setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Audio teardown is skipped while the "Launching_Portrait" preference is true. Otherwise
		// playback is stopped and released, or only released when the shared mute flag is set.
		if (!AppUtils.getBooleanFromPreference(this, "Launching_Portrait")) {
			if (!AudioUtils.smbIsAudioMute)
				AudioUtils.stopAndreleaseAudio();
			else
				AudioUtils.releaseAudio();
		}

		if (mClickSound != null)
			mClickSound.release();

		mNavigationBarHelper.onDestroy();
	}

	private void loadAnimalList() {
		// Uses the synchronous three-argument loader, which returns the parsed list directly.
		// mPosition still has its default of 0 here, so the first species becomes mSpecies.
		mAnimalList = (AnimalList) FileUtility.loadJSONFromAssets(this, "wwf_config.json", new AnimalList());
		mSpecies = mAnimalList.getAnimalList().get(mPosition);
		initializeUI();
	}

	private void initializeUI() {
		mNavigationBarHelper = new NavigationBarHelper(this,true, this);
		mNavigationBarHelper.animateNavigationIcon(false, mSpecies.getName(), null, mSpecies.getName(), true, false);
		mPreviousNavigation = mSpecies.getName();
		mArrowLeft = (ImageView) findViewById(R.id.portrait_arrow_left);
		mArrowRight = (ImageView) findViewById(R.id.portrait_arrow_right);

		// Margins are reference layout units multiplied by the screen ratios; with a width ratio
		// of 1.5, the left margin becomes (int)(60.5 * 1.5) = 90 px.
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mArrowLeft.getLayoutParams();
		parms.leftMargin = (int) (60.5f * mScreenWidthRatio);
		parms.topMargin = (int) (331.0f * mScreenHeightRatio);

		RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) mArrowRight.getLayoutParams();
		parms1.rightMargin = (int) (14.5f * mScreenWidthRatio);
		parms1.topMargin = (int) (331.0f * mScreenHeightRatio);

		mArrowLeft.setPadding((int) (30.0f * mScreenWidthRatio), (int) (30.0f * mScreenHeightRatio), (int) (30.0f * mScreenWidthRatio), (int) (30.0f * mScreenHeightRatio));
		mArrowRight.setPadding((int) (30.0f * mScreenWidthRatio), (int) (30.0f * mScreenHeightRatio), (int) (30.0f * mScreenWidthRatio), (int) (30.0f * mScreenHeightRatio));

		mViewPager = (WWFViewPager) findViewById(R.id.animal_portrait_view_pager);
		mTempViewPager = (ViewPager) findViewById(R.id.animal_portrait_temp_view_pager);
		mAdaper = new ViewPagerAdapter(this, mAnimalList.getAnimalList());
		mViewPager.setAdapter(mAdaper);

		// Swap in a scroller with a fixed page transition duration
		try {
			Field mScroller;
			// This reflectively replaces ViewPager's private scroller, so page changes use
			// FixedSpeedScroller's 1000 or 1500 ms durations.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			// The field is private to ViewPager, so access has to be forced. If any reflective
			// step throws, the pager keeps its default scroller and only the stack trace is
			// printed.
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
			mScroller.set(mViewPager, scroller);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		mPortraitSize = mAnimalList.getAnimalList().size();
		// Keeps up to three pages on each side alive, so the neighbour lookups by tag in
		// setPortraitItemOffset usually find a view.
		mViewPager.setOffscreenPageLimit(3);
		mPreviousPosition = 0;
		mPosition = 0;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mSpecies = mAnimalList.getAnimalList().get(position);
				mPosition = position;

				mNavigationBarHelper.animateNavigationPortraitIcon(mSpecies.getName(), mPreviousNavigation, mSpecies.getName());

				mPreviousNavigation = mSpecies.getName();

				// The first page hides the left arrow and the last page hides the right arrow,
				// because clicking either would otherwise ask for a position outside the list.
				if (position == 0) {
					mArrowLeft.setVisibility(View.GONE);
					mArrowRight.setVisibility(View.VISIBLE);
				} else if (position == mPortraitSize - 1) {
					mArrowLeft.setVisibility(View.VISIBLE);
					mArrowRight.setVisibility(View.GONE);
				} else {
					mArrowLeft.setVisibility(View.VISIBLE);
					mArrowRight.setVisibility(View.VISIBLE);
				}

				int lastIndex = mAnimalList.getAnimalList().size()-1;

				// When the second-to-last page is selected, the last page's gift views are
				// refreshed before they are swiped in; with 17 species, selecting 15 refreshes
				// page 16.
				if (position ==  lastIndex - 1) {
					refreshGiftView(lastIndex);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setPortraitItemOffset(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// Arriving at rest schedules the unlock animation, and starting a drag or settle
				// cancels any pending one, so it only plays on a page the user stays on.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					showUnlockAnimation();
				}
				if(state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING){

					mUnlockAnimationHandler.removeCallbacksAndMessages(null);

				}
			}
		});

		mArrowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the arrows blocks repeat taps until the page comes to rest, where
				// setPortraitItemOffset enables them again. Because this also clears
				// mIsScrollDefault, an arrow-driven change scrolls over 1500 ms instead of 1000
				// ms.
				setArrowEnabled(false);
				mViewPager.setCurrentItem(mPosition - 1, true);
			}
		});

		mArrowRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setArrowEnabled(false);
				mViewPager.setCurrentItem(mPosition + 1, true);
			}
		});

	}
	private void showUnlockAnimation(){
		final View view = mViewPager.findViewWithTag(mPosition);
		ImageView enterImage = (ImageView) view.findViewById(R.id.animal_portrait_enter);
		final 	ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
		// Plays only when the species' enter flag is still true (an absent key counts as true),
		// the species is locked, and the global lock is off, that is, for a species opened by
		// purchase but not yet shown its unlock sequence.
		if (mSp.getBoolean("enterAnimalButton" + mSpecies.getPortraitKey(), true)&& mSpecies.isLocked()&&!mAnimalLock) {
			
				if (saveWallpaper != null & saveWallpaper.getVisibility() != View.VISIBLE){
					fadeIn(saveWallpaper, 1000);
				}
				
				enterImage.setBackgroundResource(R.drawable.unlock_sequence_list);
					final AnimationDrawable frameAnimation = (AnimationDrawable) enterImage.getBackground();
					if (frameAnimation != null) {
						mPageScrolledBeforeUnlockAnimation = false;

						// The 1 s delay lets the page settle, and scroll-state changes can cancel
						// the delay through mUnlockAnimationHandler.
						mUnlockAnimationHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								frameAnimation.start();

								// Writing false makes the unlock sequence play only once per
								// species. The key is built from mPosition as read when the
								// runnable fires.
								AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton" +
										mAnimalList.getAnimalList().get(mPosition).getPortraitKey(), false);
							}
						}, 1000);

					}
		}
	}
	/**
	 * Overlays the main pager with a two-page pager holding only the start and target species, so
	 * a long jump is shown as a single-page slide. After 500 ms, message 113 scrolls it to the
	 * other page at 1500 ms, and once a page is selected, message 112 hides it 1.5 s later.
	 */
	private void setTempPager(boolean isScrollLeft, int firstPosition, int secondPosition) {
		mIsScrollLeft = isScrollLeft;

		ArrayList<Species> listData = new ArrayList<Species>();
		listData.add(mAnimalList.getAnimalList().get(firstPosition));
		listData.add(mAnimalList.getAnimalList().get(secondPosition));

		ViewPagerAdapter adaper = new ViewPagerAdapter(this, listData);
		mTempViewPager.setAdapter(adaper);
		mTempViewPager.setVisibility(View.VISIBLE);

		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mTempViewPager.getContext());
			mScroller.set(mTempViewPager, scroller);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// A left scroll starts on item 0 and ends on 1; otherwise it starts on 1 and ends on 0, so
		// the target species is always the item the animation lands on.
		if (isScrollLeft) {
			mTempViewPager.setCurrentItem(0, false);
		} else
			mTempViewPager.setCurrentItem(1, false);

		// The 500 ms wait gives the new adapter time to create its two pages before UIHandler
		// starts the animated scroll.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				message.what = 113;
				mHandler.sendMessage(message);
			}
		}, 500);

		mTempViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The check is true whenever the animation lands on its target (item 1 for a left
				// scroll, item 0 for a right one), so the overlay is then removed.
				if (mIsScrollLeft || position == 0)
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = 112;
							mHandler.sendMessage(message);
						}
					}, 1500);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setTempPortraitItemOffset(position, positionOffset, positionOffsetPixels);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setArrowEnabled(boolean isEnabled) {
		mIsScrollDefault = isEnabled;
		mArrowLeft.setEnabled(isEnabled);
		mArrowRight.setEnabled(isEnabled);
	}

	/**
	 * Parallax layout for the main pager: pages scroll at full speed while their portrait images
	 * move at half speed and the overlays at a quarter. Each page view is found through its
	 * position tag, and a missing view is skipped.
	 */
	private void setPortraitItemOffset(int position, float positionOffset, int positionOffsetPixels) {
		View view;

		Species species = mAnimalList.getAnimalList().get(position);

		// A zero offset means the pager is at rest. The arrows are re-enabled, the resting
		// position is recorded for the next direction check, and the neighbours are pre-shifted to
		// where a new swipe will start them.
		if (positionOffset == 0 && positionOffsetPixels == 0) {
			setArrowEnabled(true);
			mPreviousPosition = position;
			view = mViewPager.findViewWithTag(position);
			if (view != null) {
				((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				// Centres the enter layout using the width table. With a 1080 px screen, a ratio
				// of 1.5 and a table width of 340, x = 540 - 255 = 285.
				enterLayout.setX(mScreenWidth / 2 - mEnterLayoutWidth[position] * mScreenWidthRatio / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				// The save-wallpaper icon is hidden on the last page and on locked species while
				// the global lock is on.
				if (position == mAnimalList.getAnimalList().size() - 1 || species.isLocked()&&mAnimalLock) {
					saveWallpaper.setVisibility(View.INVISIBLE);
				} else {
					saveWallpaper.setVisibility(View.VISIBLE);
					int width = saveWallpaper.getWidth();
					// getWidth is 0 before layout, so positioning waits until the icon has been
					// measured.
					if (width > 0)
						saveWallpaper.setX((float) (mScreenWidth - width - 36.5 * mScreenWidthRatio));
				}
			}
			view = mViewPager.findViewWithTag(position + 1);
			if (view != null) {
				ImageView portraitImageNext = ((ImageView) view.findViewById(R.id.animal_portrait_image));
				// The next page's image starts half a screen left (-540 on a 1080 px screen), so
				// as the page slides in, the image appears to lag behind it.
				portraitImageNext.setX(mScreenWidth * -1 / 2);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				enterLayout.setX(mScreenWidth * 3 / 4 - enterLayout.getWidth() / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4));

				if (enterLayout != null && enterLayout.getVisibility() != View.VISIBLE) {
					enterLayout.setVisibility(View.VISIBLE);
					enterLayout.setEnabled(true);
				}
			}
			view = mViewPager.findViewWithTag(position - 1);
			if (view != null) {
				ImageView portraitImagePrevious = ((ImageView) view.findViewById(R.id.animal_portrait_image));
				portraitImagePrevious.setX(mScreenWidth / 2);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				enterLayout.setX(mScreenWidth / 4 - enterLayout.getWidth() / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio - mScreenWidth / 4));

				if (enterLayout != null && enterLayout.getVisibility() != View.VISIBLE) {
					enterLayout.setVisibility(View.VISIBLE);
					enterLayout.setEnabled(true);
				}
			}
		} else {
			// ViewPager reports the left-hand page as position. If that page is at or beyond the
			// last resting page, the swipe is moving forward, from position to position + 1.
			if (mPreviousPosition <= position) {
				view = mViewPager.findViewWithTag(position);
				if (view != null) {
					((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 2 - (positionOffsetPixels / 4 + enterLayout.getWidth() / 2));

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					if (mAnimalList.getAnimalList().size() == position + 1 || species.isLocked()&&mAnimalLock) {
						saveWallpaper.setVisibility(View.INVISIBLE);
					} else {
						saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio - positionOffsetPixels / 4));
					}
				}
				view = mViewPager.findViewWithTag(position + 1);
				if (view != null) {
					ImageView portraitImageNext = ((ImageView) view.findViewById(R.id.animal_portrait_image));
					// While moving forward, the incoming image moves half the pixel offset; at an
					// offset of 540 on a 1080 px screen it sits at -540 + 270 = -270, and it
					// reaches 0 when the swipe completes.
					portraitImageNext.setX(mScreenWidth * -1 / 2 + positionOffsetPixels / 2);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth * 3 / 4 - (positionOffsetPixels / 4 + enterLayout.getWidth() / 2));

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					saveWallpaper
					.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4 - positionOffsetPixels / 4));
				}
			} else {
				// In a backward swipe, position + 1 is the page being left and position is the one
				// arriving. Each offset is therefore measured from the right, as mScreenWidth -
				// positionOffsetPixels.
				view = mViewPager.findViewWithTag(position + 1);
				if (view != null) {
					((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 2 - enterLayout.getWidth() / 2 + (mScreenWidth - positionOffsetPixels) / 4);

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					if (mAnimalList.getAnimalList().size() == position + 1 || species.isLocked()&&mAnimalLock) {
						saveWallpaper.setVisibility(View.INVISIBLE);
					} else {
						saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + (mScreenWidth - positionOffsetPixels)
								/ 4));
					}
				}
				view = mViewPager.findViewWithTag(position);
				if (view != null) {
					ImageView portraitImagePrevious = ((ImageView) view.findViewById(R.id.animal_portrait_image));
					portraitImagePrevious.setX(positionOffsetPixels / 2);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 4 - enterLayout.getWidth() / 2 + (mScreenWidth - positionOffsetPixels) / 4);

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4 - (mScreenWidth - positionOffsetPixels) / 4));
				}
			}
		}
	}

	/**
	 * Applies the same parallax math to the temporary pager. Pages are looked up by child index
	 * instead of tag, the direction comes from mIsScrollLeft instead of the resting position, and
	 * no visibility rules are applied.
	 */
	private void setTempPortraitItemOffset(int position, float positionOffset, int positionOffsetPixels) {
		View view;
		if (positionOffset == 0 && positionOffsetPixels == 0) {
			view = mTempViewPager.getChildAt(position);
			if (view != null) {
				((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				enterLayout.setX(mScreenWidth / 2 - enterLayout.getWidth() / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio));
			}
			view = mTempViewPager.getChildAt(position + 1);
			if (view != null) {
				ImageView portraitImageNext = ((ImageView) view.findViewById(R.id.animal_portrait_image));
				portraitImageNext.setX(mScreenWidth * -1 / 2);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				enterLayout.setX(mScreenWidth * 3 / 4 - enterLayout.getWidth() / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4));
			}
			view = mTempViewPager.getChildAt(position - 1);
			if (view != null) {
				ImageView portraitImagePrevious = ((ImageView) view.findViewById(R.id.animal_portrait_image));
				portraitImagePrevious.setX(mScreenWidth / 2);

				RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

				enterLayout.setX(mScreenWidth / 4 - enterLayout.getWidth() / 2);

				ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
				saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio - mScreenWidth / 4));
			}
		} else {
			if (mIsScrollLeft) {
				view = mTempViewPager.getChildAt(position);
				if (view != null) {
					((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 2 - (positionOffsetPixels / 4 + enterLayout.getWidth() / 2));

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio - positionOffsetPixels / 4));
				}
				view = mTempViewPager.getChildAt(position + 1);
				if (view != null) {
					ImageView portraitImageNext = ((ImageView) view.findViewById(R.id.animal_portrait_image));
					portraitImageNext.setX(mScreenWidth * -1 / 2 + positionOffsetPixels / 2);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth * 3 / 4 - (positionOffsetPixels / 4 + enterLayout.getWidth() / 2));

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					saveWallpaper
					.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4 - positionOffsetPixels / 4));
				}
			} else {
				view = mTempViewPager.getChildAt(position + 1);
				if (view != null) {
					((ImageView) view.findViewById(R.id.animal_portrait_image)).setX(0);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 2 - enterLayout.getWidth() / 2 + (mScreenWidth - positionOffsetPixels) / 4);

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);

					saveWallpaper.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + (mScreenWidth - positionOffsetPixels) / 4));
				}
				view = mTempViewPager.getChildAt(position);
				if (view != null) {
					ImageView portraitImagePrevious = ((ImageView) view.findViewById(R.id.animal_portrait_image));
					portraitImagePrevious.setX(positionOffsetPixels / 2);

					RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);

					enterLayout.setX(mScreenWidth / 4 - enterLayout.getWidth() / 2 + (mScreenWidth - positionOffsetPixels) / 4);

					ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);
					saveWallpaper
					.setX((float) (mScreenWidth - saveWallpaper.getWidth() - 36.5 * mScreenWidthRatio + mScreenWidth / 4 - (mScreenWidth - positionOffsetPixels) / 4));
				}
			}

		}
	}

	/**
	 * Makes the view visible first, so the alpha animation from 0 to 1 is actually drawn.
	 */
	private void fadeIn(View view, int duration) {
		view.setVisibility(View.VISIBLE);

		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		alphaAnimation.setDuration(duration);
		alphaAnimation.start();
	}

	/**
	 * Fades out over 400 ms, then sets GONE and restores full alpha, so a later visibility change
	 * or fadeIn does not start from transparent.
	 */
	private void fadeOut(final View view) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		alphaAnimation.setDuration(400);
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
				view.setAlpha(1);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/**
	 * Fades in the current page's enter layout, its wallpaper icon when the species is not held by
	 * the lock, and each arrow unless the page is at that end of the list. Views that are already
	 * visible are left alone.
	 */
	private void showTitle() {
		if (mViewPager != null) {
			final View view = mViewPager.findViewWithTag(mPosition);
			if (view != null) {
				final View enterLayout = view.findViewById(R.id.animal_portrait_layout);
				enterLayout.setEnabled(true);
				final ImageView wallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);

				if (enterLayout != null && enterLayout.getVisibility() != View.VISIBLE) {
					fadeIn(enterLayout, 1000);
				}

				// The condition reduces to "not (locked and lock on)", the same rule used to hide
				// the icon in setPortraitItemOffset.
				if (wallpaper != null && wallpaper.getVisibility() != View.VISIBLE
						&& ((mSpecies.isLocked() && !mAnimalLock) || !mSpecies.isLocked())) {
					fadeIn(wallpaper, 1000);
				}

				if (mPosition != 0 && mArrowLeft.getVisibility() != View.VISIBLE) {
					fadeIn(mArrowLeft, 1000);
				}

				if (mPosition != mAnimalList.getAnimalList().size() - 1 && mArrowRight.getVisibility() != View.VISIBLE) {
					fadeIn(mArrowRight, 1000);
				}
			}
		}
	}

	/**
	 * Disables the enter layout so it cannot be tapped twice, plays the enter animation and fades
	 * out the wallpaper icon and arrows. After 1666 ms it sets the fade-out gate and tries to
	 * launch the panel.
	 */
	private void hideTitle() {

		if (mViewPager != null) {
			final View view = mViewPager.findViewWithTag(mPosition);
			if (view != null) {
				final View enterLayout = view.findViewById(R.id.animal_portrait_layout);
				enterLayout.setEnabled(false);
				ImageView enterImage = (ImageView) view.findViewById(R.id.animal_portrait_enter);
				enterImage.setBackgroundResource(R.drawable.bg_enter_animation_list);
				AnimationDrawable frameAnimation = (AnimationDrawable) enterImage.getBackground();
				frameAnimation.start();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mIsFadeOutDone = true;
						launchPanelActivity();
					}
				}, 1666);

				fadeOut(view.findViewById(R.id.save_wallpaper));
				if (mArrowLeft != null && mArrowLeft.getVisibility() == View.VISIBLE) {
					fadeOut(mArrowLeft);
				}
				if (mArrowRight != null && mArrowRight.getVisibility() == View.VISIBLE) {
					fadeOut(mArrowRight);
				}
			}
		}
	}

	/**
	 * For a species held by the lock, this starts the purchase flow and remembers the page for
	 * updateAnimalPortrait. Otherwise it locks paging, hides the overlays, clears the species'
	 * unlock-animation flag, and starts the bitmap and JSON loads whose callbacks feed
	 * launchPanelActivity.
	 */
	private void launchAnimalPanelActivity() {

		if (mClickSound != null) {
			mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
		}
		if (mSpecies.isLocked()&&mAnimalLock) {
			if(mPurchaseHelper!=null)
				mPurchaseHelper.unlockAnimals(this);
			mCurrentPannel=mPosition;
		} else {
			mViewPager.setPagingEnabled(false);
			hideTitle();
			AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton"
					+ mSpecies.getPortraitKey(), false);
			String filePath = FileUtility.getFilePath(this) + "/animals/" + mSpecies.getPortraitKey() + "/bg.jpg";
			mBitmapHolder.loadBitmap(filePath, this);
			FileUtility.loadJSONFromAssets(this, mSpecies.getJSONFileName(), new AnimalPanelInfo(), this);
		} 
	}

	private void launchPanelActivity() {
		// Called by the fade-out timer, onImageLoaded and onJsonLoaded in whatever order they
		// finish. Only the call that finds all three gates set starts the panel.
		if (mIsBitmapLoaded && mIsJsonParsed && mIsFadeOutDone) {
			mNavigationBarHelper.setNavigationBarEnabled(false);
			Intent intent = new Intent(this, AnimalPanelActivity.class);
			intent.putExtra("intent_extras_animal_data", mAnimalPanelInfo);
			intent.putExtra("intent_extras_current_nav", mSpecies.getName());
			intent.putExtra("intent_extras_animal_name", mSpecies.getName());
			startActivityForResult(intent, 7);
			this.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);

			// After 3.5 s, by which point the panel has covered this screen, the enter image is
			// reset and the layout faded out so a return starts clean. The navigation bar is also
			// re-enabled.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					View view = mViewPager.findViewWithTag(mPosition);
					ImageView leaveImage = (ImageView) view.findViewById(R.id.animal_portrait_enter);
					leaveImage.setBackgroundResource(R.drawable.portrait_loader1);
					fadeOut(view.findViewById(R.id.animal_portrait_layout));
					mNavigationBarHelper.setNavigationBarEnabled(true);
				}
			}, 3500);

		}
	}

	/**
	 * Without a network connection, only an alert is shown. Otherwise a confirmation dialog that
	 * cannot be dismissed by back or outside taps asks before downloading.
	 */
	private void showSaveImageDialog() {
		if (AppUtils.isNetworkAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(mResources.getString(R.string.save_image))
			.setMessage(mResources.getString(R.string.save_image_message)).setCancelable(false);

			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					saveImageToGallery();
				}
			});

			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});

			builder.show();
		} else {
			AppUtils.showAlert(this, mResources.getString(R.string.alert_dialog_title), mResources.getString(R.string.alert_dialog_message));
		}
	}

	/**
	 * The download runs on a worker thread because it uses the network. The outcome is posted to
	 * mHandler, which was created on the UI thread, as 114 for a saved image and 115 for a failed
	 * download.
	 */
	private void saveImageToGallery() {
		Thread saveImageThread = new Thread(new Runnable() {

			@Override
			public void run() {

				Bitmap bitmap = getBitmapFromURL(getWallpaperUrl(mSpecies.getPortraitKey()));

				Message message = mHandler.obtainMessage();
				if (bitmap != null) {
					// Stores the bitmap in the system image gallery, with the species name as both
					// title and description.
					MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, mSpecies.getName(), mSpecies.getName());
					message.what = 114;
				} else {
					message.what = 115;
				}
				mHandler.sendMessage(message);
			}
		});

		saveImageThread.start();
	}

	/**
	 * Returns the decoded image, or null when the connection fails or the data cannot be decoded.
	 * The finally block still closes the stream and disconnects after a successful return, and
	 * ignores any errors while doing so.
	 */
	public static Bitmap getBitmapFromURL(String src) {

		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null)
					input.close();

				if (connection != null)
					connection.disconnect();

			} catch (Exception e) {

			}
		}

		return null;
	}

	/**
	 * Appends a per-species file name to a fixed base address. An unknown key returns the base
	 * address unchanged.
	 */
	private String getWallpaperUrl(String key) {
		String wallpaperLink = "http://mobileapp.example/Android/wallpapers/";

		if ("giant_panda".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_GiantPandas.jpg";
		} else if ("tiger".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Tigers.jpg";
		} else if ("rhino".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Rhinos.jpg";
		} else if ("marine_turtle".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_MarineTurtles.jpg";
		} else if ("bison".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Bison.jpg";
		} else if ("whale".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Whales.jpg";
		} else if ("gorilla".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Gorillas.jpg";
		}else if ("snow_leopard".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_SnowLeopards.jpg";
		}else if ("elephant".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Elephants.jpg";
		}else if ("dolphin".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Dolphins.jpg";
		}else if ("jaguar".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Jaguars.jpg";
		}else if ("shark".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Sharks.jpg";
		}else if ("monarch_butterfly".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_MonarchButterflies.jpg";
		}else if ("polar_bear".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_PolarBears.jpg";
		}else if ("penguin".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Penguins.jpg";
		}else if ("orangutan".equals(key)) {
			wallpaperLink = wallpaperLink + "WWFTogether_Wallpaper_Orangutans.jpg";
		}

		return wallpaperLink;
	}


	
	/**
	 * Called when the purchase helper finishes querying existing purchases. A premium result
	 * clears the lock and stores false under "isPremium", and any other result stores true.
	 */
	@Override
	public void QuerryFininshed(){
		if(mPurchaseHelper.isPremium()){
			mAnimalLock=false;
			AppUtils.saveToPreference(getApplicationContext(), "isPremium", false);
			Log.d("IAP", "lock:false-written");
			if(AppUtils.getBooleanFromPreference(getApplicationContext(), "AppRuningForFirstTime")){
				Log.d("IAP", "writing unlock sequence pref");
				int size=mAnimalList.getAnimalList().size();
				// On the first run, the second half of the list is marked to play its unlock
				// sequence once; with 17 species, indexes 8 through 16 are marked.
				for (int x = size/2; x < size; x++) {
					AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton"
							+ mAnimalList.getAnimalList().get(x).getPortraitKey(), true);
				}
				AppUtils.saveToPreference(getApplicationContext(), "AppRuningForFirstTime",false);
			}
		}else{
			AppUtils.saveToPreference(getApplicationContext(), "isPremium", true);
			Log.d("IAP", "lock:true-written");
			
		}
		
	}
	
	/**
	 * Called when a purchase flow ends. A premium result is tracked as "Purchased", the lock is
	 * cleared in both the activity and the adapter, and the unlock flags and animations are
	 * applied; any other result is tracked as "Cancelled".
	 */
	@Override
	public void PurchaseFinished(){
		Log.d("IAP", "purchse finish in portrait");
		if(mPurchaseHelper.isPremium()){	
			PurchaseTracker.getInstatce(getApplicationContext()).purchaseFlowCompleted("Purchased");
			Log.d("IAP", "success in portrait");
			mAnimalLock=false;
			mAdaper.mLocked=false;
			mAdaper.mJustUnlocked=true;
			mAdaper.notifyDataSetChanged();
			AppUtils.saveToPreference(getApplicationContext(), "isPremium", false);
			// Uses fixed indexes 8 through 15, so the species list must have at least 16 entries
			// here.
			for (int x = 8; x < 16; x++) {
				AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton"
						+ mAnimalList.getAnimalList().get(x).getPortraitKey(), true);
			}
			updateAnimalPortrait();
			// Subscribes to the "PaidUser" push channel, with notification taps opening
			// RecieveNotificaionActivity.
			PushService.subscribe(getApplicationContext(), "PaidUser",
					RecieveNotificaionActivity.class);
		}else{
			PurchaseTracker.getInstatce(getApplicationContext()).purchaseFlowCompleted("Cancelled");
		}
		
	}
	/**
	 * Marks the second half of the list for its one-time unlock sequence, then plays that sequence
	 * right away on the page where the purchase began. It clears the flag for the current page so
	 * showUnlockAnimation does not replay it there, and fades in that page's wallpaper icon.
	 */
	private void updateAnimalPortrait(){
		Log.d("IAP", "Updating locks");
		
		int size=mAnimalList.getAnimalList().size();
		
		for (int x = size/2; x < size; x++) {
			AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton"
					+ mAnimalList.getAnimalList().get(x).getPortraitKey(), true);
		}
		View view = mViewPager.findViewWithTag(mCurrentPannel);
			ImageView enterImage = (ImageView) view.findViewById(R.id.animal_portrait_enter);
			enterImage.setBackgroundResource(R.drawable.unlock_sequence_list);
			AnimationDrawable frameAnimation = (AnimationDrawable) enterImage.getBackground();
			frameAnimation.start();
		AppUtils.saveToPreference(getApplicationContext(), "enterAnimalButton"
				+ mAnimalList.getAnimalList().get(mPosition).getPortraitKey(), false);
		ImageView saveWallpaper = (ImageView) mViewPager.findViewWithTag(mPosition).findViewById(R.id.save_wallpaper);
		fadeIn(saveWallpaper, 1000);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mViewPager.setPagingEnabled(true);

		// Runs showTitle on ordinary returns. It is skipped before the first focus, which
		// onWindowFocusChanged handles, and after a navigation hop, where the flag is cleared
		// instead.
		if (mFirstLaunch > 0 && !mIsFromNavigation) {
			showTitle();
		} else {
			mIsFromNavigation = false;
		}

		// Clears the launch gates so the next enter tap has to wait for a fresh bitmap load, JSON
		// parse and fade-out.
		mIsBitmapLoaded = false;
		mIsJsonParsed = false;
		mIsEnterClicked = false;
		mIsFadeOutDone = false;

		// Returning while the last page is shown reloads its gift view, or swaps in the offline
		// image.
		int lastIndex = mAnimalList.getAnimalList().size()-1;
		if (mPosition ==  lastIndex) {
			refreshGiftView(mPosition);
		}
	}

	/**
	 * Home, music and about taps do nothing on this screen.
	 */
	@Override
	public void onClickHome() {

	}

	@Override
	public void onClickAnimal() {

		Intent intent = new Intent(this, AnimalGridPanelActivity.class);
		// REORDER_TO_FRONT brings an existing grid instance forward instead of stacking a new one.
		// Its result arrives under request 5.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("intent_extras_previous_nav", mSpecies.getName());
		intent.putExtra("intent_extras_animal_name", mSpecies.getName());
		startActivityForResult(intent, 5);

		mNavigationBarHelper.animateAnimalGridIcon(mSpecies.getName(), mSpecies.getName());
	}

	@Override
	public void onClickGlobe() {

		Intent intent = new Intent(this, GlobeActivity.class);
		intent.putExtra("intent_extras_previous_nav", mSpecies.getName());
		// The "Globe" value matches the one launchActivity checks, so a later navigation result
		// can reopen this screen.
		intent.putExtra("intent_extras_current_nav", "Globe");
		intent.putExtra("intent_extras_animal_name", mSpecies.getName());
		startActivityForResult(intent, 7);
		this.overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);

	}

	@Override
	public void onClickShare() {

		Intent intent = new Intent(this, HowYouCanHelpActivity.class);
		intent.putExtra("intent_extras_previous_nav", mSpecies.getName());
		// The "Share App" value matches launchActivity's check for the help screen.
		intent.putExtra("intent_extras_current_nav", "Share App");
		intent.putExtra("intent_extras_animal_name", mSpecies.getName());
		startActivityForResult(intent, 7);
		this.overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);

	}

	@Override
	public void onClickNewsFeed() {

		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("intent_extras_previous_nav", mSpecies.getName());
		// The "News Feed" value matches launchActivity's check for the news screen.
		intent.putExtra("intent_extras_current_nav", "News Feed");
		intent.putExtra("intent_extras_animal_name", mSpecies.getName());
		startActivityForResult(intent, 7);
		this.overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);

	}

	@Override
	public void onClickMusic() {

	}

	@Override
	public void onClickAbout() {

	}

	/**
	 * Builds one page per species, for both the main pager and the two-item temporary pager. Every
	 * page is tagged with its adapter position, which is how the activity finds pages with
	 * findViewWithTag.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<Species> mAnimalList;
		private LayoutInflater mLayoutInflater;
		private boolean mLocked;
		private boolean	mJustUnlocked=false;

		public ViewPagerAdapter(Context context, ArrayList<Species> animalList) {
			mLayoutInflater = LayoutInflater.from(context);
			mAnimalList = animalList;
			mLocked=mAnimalLock;
		}

		@Override
		public int getCount() {
			// A null or empty list yields zero pages.
			return mAnimalList != null && mAnimalList.size() > 0 ? mAnimalList.size() : 0;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Species species = mAnimalList.get(position);

			View view = mLayoutInflater.inflate(R.layout.animal_portrait_item, container, false);
			// The tag equals the adapter position. In the temporary pager it is 0 or 1, not the
			// species' index in the full list.
			view.setTag(position);

			RelativeLayout parentLayout = ((RelativeLayout) view.findViewById(R.id.parent_layout));
			RelativeLayout enterLayout = (RelativeLayout) view.findViewById(R.id.animal_portrait_layout);
			ImageView titleImage = (ImageView) view.findViewById(R.id.animal_portrait_title);
			ImageView enterImage = (ImageView) view.findViewById(R.id.animal_portrait_enter);
			ImageView saveWallpaper = (ImageView) view.findViewById(R.id.save_wallpaper);

			// The wallpaper icon is square, since both sides use the width ratio; its margin of
			// 36.5 units matches the x offset used in the parallax code.
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) saveWallpaper.getLayoutParams();
			parms.width = (int) (57.0f * mScreenWidthRatio);
			parms.height = (int) (57.0f * mScreenWidthRatio);
			parms.rightMargin = (int) (36.5 * mScreenWidthRatio);
			parms.topMargin = (int) (36.5 * mScreenHeightRatio);

			RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) enterLayout.getLayoutParams();
			parms1.bottomMargin = (int) (239.0f * mScreenHeightRatio);

			RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) enterImage.getLayoutParams();
			parms2.topMargin = (int) (28.0f * mScreenHeightRatio);
			parms2.width = (int) (71.5f * mScreenWidthRatio);
			parms2.height = (int) (58.0f * mScreenWidthRatio);

			RelativeLayout giftPanelLayout = (RelativeLayout) view.findViewById(R.id.gift_panel_layout);
			LinearLayout giftPanelLayout2 = (LinearLayout) view.findViewById(R.id.gift_panel_layout2);
			final WebView giftPanel = (WebView) view.findViewById(R.id.gift_panel);

			View spaceViewTop = view.findViewById(R.id.gift_spaceview1);
			View spaceViewBottomLeft = view.findViewById(R.id.gift_spaceview2);
			View spaceViewBottomRight = view.findViewById(R.id.gift_spaceview3);

			RelativeLayout.LayoutParams buttonExitrms = (RelativeLayout.LayoutParams) spaceViewTop.getLayoutParams();
			buttonExitrms.height = (int) (200 * mScreenHeightRatio);

			RelativeLayout.LayoutParams bottomLeftlayoutParms = (RelativeLayout.LayoutParams) spaceViewBottomLeft.getLayoutParams();
			bottomLeftlayoutParms.width = (int) (500 * mScreenWidthRatio);
			bottomLeftlayoutParms.height = (int) (200 * mScreenHeightRatio);

			RelativeLayout.LayoutParams bottomRightlayoutParms = (RelativeLayout.LayoutParams) spaceViewBottomRight.getLayoutParams();
			bottomRightlayoutParms.width = (int) (500 * mScreenWidthRatio);
			bottomRightlayoutParms.height = (int) (200 * mScreenHeightRatio);			

			final ImageView giftFullImage = (ImageView) view.findViewById(R.id.gift_full_image);

			final ImageView portraitImageView = (ImageView) view.findViewById(R.id.animal_portrait_image);
			// A species with a non-blank base URL is shown as a web gift page instead of a
			// portrait. The portrait, wallpaper icon and enter layout are hidden, and the URL is
			// loaded with JavaScript in a transparent WebView.
			if (species.getBaseURL() != null && species.getBaseURL().trim().length() > 0) {
				parentLayout.setBackgroundResource(R.drawable.wwf_bgtexture);
				portraitImageView.setVisibility(View.GONE);
				saveWallpaper.setVisibility(View.INVISIBLE);
				enterLayout.setVisibility(View.INVISIBLE);
				giftPanelLayout.setVisibility(View.VISIBLE);
				giftPanel.setBackgroundColor(Color.TRANSPARENT);
				giftPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				giftPanel.clearCache(false);
				giftPanel.setWebViewClient(new WebViewController());
				giftPanel.getSettings().setJavaScriptEnabled(true);
				giftPanel.loadUrl(species.getBaseURL());

				// Paging is turned off while a finger is on the web panel, so its gestures are not
				// taken as swipes. Returning false still lets the WebView handle the touch.
				giftPanel.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mViewPager.setPagingEnabled(false);
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							mViewPager.setPagingEnabled(true);
						}
						return false;
					}
				});

				// Offline, the web panel is swapped for a local placeholder image, and tapping it
				// shows the no-connection alert.
				if (AppUtils.isNetworkAvailable(AnimalPortraitActivity.this)) {
					giftPanelLayout.setVisibility(View.VISIBLE);
					giftPanelLayout2.setVisibility(View.GONE);
				} else {
					giftPanelLayout.setVisibility(View.GONE);
					giftPanelLayout2.setVisibility(View.VISIBLE);
					String filePath = "/gifts//gifts_no_internet_connection.png";
					mImageLoader.displayImage(AnimalPortraitActivity.this, filePath, giftFullImage);

					giftPanelLayout2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppUtils.showAlert(AnimalPortraitActivity.this, mResources.getString(R.string.alert_dialog_title),
									mResources.getString(R.string.alert_dialog_message));
						}
					});
				}
			} else {
				parentLayout.setBackgroundResource(android.R.color.white);
				portraitImageView.setVisibility(View.VISIBLE);
				// Page 0 keeps its overlays at their layout default until the first focus, when
				// showTitle fades them in. Every other page shows them right away.
				if (position != 0 || mFirstLaunch > 0) {
					saveWallpaper.setVisibility(View.VISIBLE);
					enterLayout.setVisibility(View.VISIBLE);
				}

				giftPanelLayout.setVisibility(View.GONE);

				String filePath = "/animals/" + species.getPortraitKey() + "/bg_cropped.jpg";
				// The giant panda portrait comes from a bundled drawable; every other species
				// loads its cropped background from the file path.
				if (species.getPortraitKey().equals("giant_panda")) {
					portraitImageView.setImageResource(R.drawable.giant_panda_bg_cropped);
				} else {
					mImageLoader.displayImage(AnimalPortraitActivity.this, filePath, portraitImageView);
				}

				filePath = "/animals/" + species.getPortraitKey() + "/title.png";
				mImageLoader.displayImage(AnimalPortraitActivity.this, filePath, titleImage);
				// The icon is hidden for locked species while the stored "isPremium" value,
				// defaulting to true, is true. Both remaining branches show it.
				if(species.isLocked()&&mSp.getBoolean("isPremium", true)){
					Log.d("IAP", "lock");
					saveWallpaper.setVisibility(View.INVISIBLE);
				}else if(species.isLocked()&& (AppUtils.getBooleanFromPreference(getApplicationContext(), "isPremium"))
						&& (AppUtils.getBooleanFromPreference(getApplicationContext(), "enterAnimalButton" + species.getPortraitKey()))) {
					saveWallpaper.setVisibility(View.VISIBLE);
				} else {
					saveWallpaper.setVisibility(View.VISIBLE);
					Log.d("IAP", "enter");
				}
				// A locked species whose enter flag is true or absent shows the unlock sequence
				// frames; all others show the regular enter animation frames.
				if (species.isLocked() && mSp.getBoolean("enterAnimalButton" + species.getPortraitKey(), true)) {
					enterImage.setBackgroundResource(R.drawable.unlock_sequence_list);	
				} else {
					enterImage.setBackgroundResource(R.drawable.bg_enter_animation_list);					
					Log.d("IAP", "enter:AppUtils.getBooleanFromPreference(Constants.ENTER_ANIMAL_BUTTON_STATE + species.getPortraitKey()"+AppUtils.getBooleanFromPreference(getApplicationContext(), "enterAnimalButton" + species.getPortraitKey()));
				}
			}

			saveWallpaper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSaveImageDialog();
				}
			});

			// The enter image is marked pressed so it shows feedback before the launch or purchase
			// logic runs.
			enterLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ImageView) v.findViewById(R.id.animal_portrait_enter)).setPressed(true);
					launchAnimalPanelActivity();

				}
			});

			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the inflated page view
			// itself as the key.
			return view == (RelativeLayout) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
			System.gc();
		}
	}

	/**
	 * Ignores any requested duration and reads the activity's mIsScrollDefault on each scroll:
	 * 1000 ms when true, 1500 ms when false. As an inner class it shares that flag with both
	 * pagers.
	 */
	public class FixedSpeedScroller extends Scroller {
		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			if (mIsScrollDefault)
				super.startScroll(startX, startY, dx, dy, 1000);
			else
				super.startScroll(startX, startY, dx, dy, 1500);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			if (mIsScrollDefault)
				super.startScroll(startX, startY, dx, dy, 1000);
			else
				super.startScroll(startX, startY, dx, dy, 1500);
		}
	}

	/**
	 * Gate for the background bitmap requested in launchAnimalPanelActivity.
	 */
	@Override
	public void onImageLoaded() {
		mIsBitmapLoaded = true;
		launchPanelActivity();
	}

	@Override
	public void onJsonLoaded(IDataModel builtObject) {
		mIsJsonParsed = true;
		mAnimalPanelInfo = (AnimalPanelInfo) builtObject;
		launchPanelActivity();
	}

	/**
	 * Runs on the UI thread for timer and worker messages. 112 hides the temporary pager and
	 * restores 1000 ms scrolls, 113 switches to 1500 ms and scrolls the temporary pager to its
	 * target, and 114 and 115 show the save result.
	 */
	private static class UIHandler extends Handler {
		private AnimalPortraitActivity mAnimalPortrait;

		public UIHandler(AnimalPortraitActivity animalPortrait) {
			mAnimalPortrait = animalPortrait;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 112:
				mAnimalPortrait.mIsScrollDefault = true;
				mAnimalPortrait.mTempViewPager.setVisibility(View.GONE);
				break;
			case 113:
				mAnimalPortrait.mIsScrollDefault = false;
				// A left scroll moves to item 1 and a right scroll to item 0, matching the start
				// items chosen in setTempPager.
				if (mAnimalPortrait.mIsScrollLeft)
					mAnimalPortrait.mTempViewPager.setCurrentItem(1, true);
				else
					mAnimalPortrait.mTempViewPager.setCurrentItem(0, true);
				break;
			case 114:
				AppUtils.showAlert(mAnimalPortrait, mAnimalPortrait.mResources.getString(R.string.saved_image), mAnimalPortrait.mResources.getString(R.string.saved_image_message));
				break;
			case 115:
				AppUtils.showAlert(mAnimalPortrait, mAnimalPortrait.mResources.getString(R.string.saved_image), mAnimalPortrait.mResources.getString(R.string.saved_image_problem));
				break;
			}
		}
	}

	/**
	 * Called with the last index. It always hides the page's wallpaper icon, then reloads the gift
	 * WebView when online or shows the offline placeholder otherwise; it does nothing if that page
	 * is not currently alive.
	 */
	private void refreshGiftView(int lastIndex) {
		final View view = mViewPager.findViewWithTag(lastIndex);

		if (view != null) {
			ImageView saveWallpaperIcon = (ImageView) view.findViewById(R.id.save_wallpaper);
			saveWallpaperIcon.setVisibility(View.INVISIBLE);

			View giftView = view.findViewById(R.id.gift_panel_layout);
			View giftView2 = view.findViewById(R.id.gift_panel_layout2);

			if (AppUtils.isNetworkAvailable(AnimalPortraitActivity.this)) {
				WebView giftPanel = (WebView) view.findViewById(R.id.gift_panel);
				giftPanel.reload();
				giftView.setVisibility(View.VISIBLE);
				giftView2.setVisibility(View.GONE);
			} else {
				giftView.setVisibility(View.GONE);
				giftView2.setVisibility(View.VISIBLE);
				ImageView giftFullImage = (ImageView) view.findViewById(R.id.gift_full_image);
				String filePath = "/gifts//gifts_no_internet_connection.png";
				mImageLoader.displayImage(AnimalPortraitActivity.this, filePath, giftFullImage);
			}
		}
	}

	/**
	 * Client for the gift WebView that sends every link navigation to an external viewer.
	 * Returning true stops the WebView from loading the link itself, so only the URL passed to
	 * loadUrl is shown in place.
	 */
	private class WebViewController extends WebViewClient {
		private boolean mIsWebBrowser;

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			return true;
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
}
