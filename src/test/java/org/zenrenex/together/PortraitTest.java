/*
 * Robolectric tests with native graphics for the hub activity and the screens it opens. setUp
 * resets the static audio state, starts the stub content server, gives every media source a fixed
 * duration and copies the content tree onto the app's file path. startPortrait builds the hub and
 * gives it focus. idle() advances the main looper in steps and draws the hub's window into an
 * off-screen canvas unless mCovered is set. Tests that open another screen build it from the hub's
 * recorded intent, read its result from the shadow and hand that result back to the hub with
 * receiveResult. waitFor polls until work on the app's own threads has landed.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.BitmapHolder;
import org.zenrenex.together.utils.FileUtility;

/**
 * The hub and what hangs off it: portrait carousel, purchase gate (unpaid side), wallpaper, gifts
 * page, animal grid, navigation bar, music and calls, About page. Real image decoding, so that
 * the content the code loads has to be there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitTest {

	private AnimalPortraitActivity mPortrait;
	/** While another screen covers the hub, its frames are not drawn. */
	private boolean mCovered;
	/**
	 * Off-screen canvas matching the configured 1280 by 800 screen.
	 */
	private final Canvas mFrame = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() throws Exception {
		// AudioUtils keeps its player and mute flag in static fields that outlive a test; clearing
		// them starts each test with no player and unmuted.
		AudioUtils.smAudioPlayer = null;
		AudioUtils.smbIsAudioMute = false;
		ContentServer.start();
		// Every data source reports a 2000 ms duration and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		installContent(RuntimeEnvironment.getApplication());
	}

	/** Puts the content where the first-run download leaves it (stubs/content/app, unzipped). */
	public static void installContent(Context context) throws IOException {
		// Storage is reported as mounted before the path is looked up and filled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		copyTree(Paths.get("stubs/content/app"), Paths.get(FileUtility.getFilePath(context)));
	}

	/** Copies a file or folder of the content to target, making the folders it needs. */
	static void copyTree(Path source, Path target) throws IOException {
		// Files.walk yields source itself first; relativizing it gives an empty path, so its copy
		// is target. For example, source/xml/a.xml is copied to target/xml/a.xml.
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					// Parent folders are created for each file as well, so a lone file as source
					// still gets its folder; REPLACE_EXISTING lets the copy overwrite files
					// already there.
					Files.createDirectories(copy.getParent());
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@Test
	public void carouselShowsEveryAnimalAndEnterStartsItsPanel() {
		startPortrait();
		// Seventeen pages; the last one, index 16, is the gifts page.
		assertEquals(17, pager().getAdapter().getCount());
		// Both drawables stay null until loading on the app's threads finishes.
		waitFor(() -> image(0, R.id.animal_portrait_title) != null && image(1, R.id.animal_portrait_image) != null);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.animal_portrait_layout).getVisibility());
		assertEquals(View.GONE, mPortrait.findViewById(R.id.portrait_arrow_left).getVisibility());

		mPortrait.findViewById(R.id.portrait_arrow_right).performClick();
		idle(2000);
		assertEquals(1, pager().getCurrentItem());
		assertEquals(View.VISIBLE, mPortrait.findViewById(R.id.portrait_arrow_left).getVisibility());
		swipeLeft();
		assertEquals(2, pager().getCurrentItem());
		// 640 is half the 1280 px width: the page left behind holds its image at that offset once
		// the swipe settles.
		assertEquals(0f, page(2).findViewById(R.id.animal_portrait_image).getX(), 0.5f);
		assertEquals(640f, page(1).findViewById(R.id.animal_portrait_image).getX(), 0.5f);

		page(2).findViewById(R.id.animal_portrait_layout).performClick();
		ImageView enter = (ImageView) page(2).findViewById(R.id.animal_portrait_enter);
		assertTrue(((AnimationDrawable) enter.getBackground()).isRunning());
		// The tap starts the enter animation at once, but the panel starts later; peek leaves the
		// intent for getNextStartedActivity to take.
		waitFor(() -> shadowOf(mPortrait).peekNextStartedActivity() != null);
		Intent panel = shadowOf(mPortrait).getNextStartedActivity();
		assertEquals(AnimalPanelActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals("Rhinos", panel.getStringExtra("intent_extras_current_nav"));
		assertEquals("Rhinos", panel.getStringExtra("intent_extras_animal_name"));
		AnimalPanelInfo info = (AnimalPanelInfo) panel.getSerializableExtra("intent_extras_animal_data");
		assertEquals("rhino", info.getPortraitKey());
		assertNotNull(BitmapHolder.getInstance().getBitmap());
	}

	@Test
	public void lockedAnimalOpensThePurchaseDialogAndStaysLockedWhenTheStoreAnswersUnpaid() {
		startPortrait();
		// The inventory query at start has written its answer.
		assertTrue(AppUtils.getBooleanFromPreference(mPortrait, "isPremium"));

		// Without a smooth scroll, the pager jumps straight to page 12.
		pager().setCurrentItem(12, false);
		idle(500);
		assertEquals(View.INVISIBLE, page(12).findViewById(R.id.save_wallpaper).getVisibility());
		page(12).findViewById(R.id.animal_portrait_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PurchaseDialog);
		for (int tier : new int[] { R.id.purchase, R.id.purchase5, R.id.purchase10, R.id.purchase25, R.id.purchase50 }) {
			assertTrue(dialog.findViewById(tier).isShown());
		}
		dialog.findViewById(R.id.purchase5).performClick();
		idle(500);
		// Choosing the $5 tier and being answered unpaid logs an event with Amount $5 and result
		// Cancelled.
		LocalyticsSession.Event summary = lastEvent();
		assertEquals("$5", summary.attributes.get("Amount"));
		assertEquals("Cancelled", summary.attributes.get("Purchase result"));
		assertTrue(AppUtils.getBooleanFromPreference(mPortrait, "isPremium"));
		// No intent was recorded, so the animal's panel was not opened.
		assertNull(shadowOf(mPortrait).getNextStartedActivity());

		page(12).findViewById(R.id.animal_portrait_layout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.closePopUp).performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		// Closing the dialog without choosing a tier logs NA as the amount.
		assertEquals("NA", lastEvent().attributes.get("Amount"));
		assertTrue(AppUtils.getBooleanFromPreference(mPortrait, "isPremium"));
		assertNull(shadowOf(mPortrait).getNextStartedActivity());
	}

	@Test
	public void saveWallpaperFetchesItAndInsertsItIntoTheGallery() {
		startPortrait();
		page(0).findViewById(R.id.save_wallpaper).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mPortrait.getString(R.string.save_image_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm dialog stays the newest until the save finishes and shows its result, so
		// identity is compared.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		assertEquals(mPortrait.getString(R.string.saved_image_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(mPortrait.getContentResolver())
				.getInsertStatements();
		// Only the newest insert is checked; page 0's wallpaper is saved under that animal's
		// display name.
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("Giant Pandas", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}

	@Test
	public void saveWallpaperWithNoNetworkOnlyAlerts() {
		startPortrait();
		shadowOf(mPortrait.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		page(0).findViewById(R.id.save_wallpaper).performClick();
		assertEquals(mPortrait.getString(R.string.alert_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void giftsPageShowsTheNoConnectionImageOfflineAndItsWebPageOnline() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Kept so the network can be restored later in the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		startPortrait();
		pager().setCurrentItem(16, false);
		idle(500);
		View offline = page(16).findViewById(R.id.gift_panel_layout2);
		assertEquals(View.VISIBLE, offline.getVisibility());
		assertEquals(View.GONE, page(16).findViewById(R.id.gift_panel_layout).getVisibility());
		waitFor(() -> image(16, R.id.gift_full_image) != null);
		offline.performClick();
		assertEquals(mPortrait.getString(R.string.alert_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Back online, the page is refreshed as the carousel comes near it.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Moving to 15 makes page 16 a neighbour again, which is expected to show it with the web
		// layout and load the gifts address.
		pager().setCurrentItem(15, false);
		idle(500);
		assertEquals(View.VISIBLE, page(16).findViewById(R.id.gift_panel_layout).getVisibility());
		assertEquals(View.GONE, offline.getVisibility());
		WebView web = (WebView) page(16).findViewById(R.id.gift_panel);
		assertEquals("http://gifts.zenrenex.org/gift-center/gifts/Species-Adoptions.aspx",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void animalGridTapReturnsThePositionAndTheCarouselMovesThere() {
		// Marks the tiger's panel as viewed, so the tiger tile should carry a bookmark on the
		// grid.
		AppUtils.saveToPreference(RuntimeEnvironment.getApplication(), "tigerpanel_viewed", true);
		startPortrait();
		clickVisible(R.id.nav_animal_image, R.id.nav_animal_image_on);
		ShadowActivity.IntentForResult started = startedForResult();
		// The grid is started with request code 5.
		assertEquals(5, started.requestCode);
		assertEquals(AnimalGridPanelActivity.class.getName(), started.intent.getComponent().getClassName());

		AnimalGridPanelActivity grid = Robolectric.buildActivity(AnimalGridPanelActivity.class, started.intent)
				.setup().get();
		mCovered = true;
		// Tiles are numbered by grid position; the paid animals show their locked tiles.
		assertEquals(drawable(grid, "anim_monarch_butterfly_locked"),
				shadowOf(((ImageView) grid.findViewById(12)).getDrawable()).getCreatedFromResId());
		assertEquals(drawable(grid, "anim_tiger"),
				shadowOf(((ImageView) grid.findViewById(1)).getDrawable()).getCreatedFromResId());
		idle(3000);
		// Index 1 in a tile's parent is its bookmark image; tile 2 has no drawable there.
		ImageView tigerBookmark = (ImageView) ((ViewGroup) grid.findViewById(1).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, tigerBookmark.getVisibility());
		assertNotNull(tigerBookmark.getDrawable());
		assertNull(((ImageView) ((ViewGroup) grid.findViewById(2).getParent()).getChildAt(1)).getDrawable());

		grid.findViewById(5).performClick();
		idle(3000);
		assertTrue(grid.isFinishing());
		assertEquals(1, shadowOf(grid).getResultCode());
		Intent data = shadowOf(grid).getResultIntent();
		// A tap on tile 5 finishes the grid with result code 1 and position 5 in its extra.
		assertEquals(5, data.getIntExtra("intent_extras_animal_portrait_position", -1));

		mCovered = false;
		// The hub receives the grid's result as the system would deliver it.
		shadowOf(mPortrait).receiveResult(started.intent, 1, data);
		idle(3000);
		assertEquals(5, pager().getCurrentItem());
		assertEquals(View.GONE, mPortrait.findViewById(R.id.animal_portrait_temp_view_pager).getVisibility());
	}

	@Test
	public void gridResultsSendTheCarouselHomeToANavigatedScreenOrBack() {
		startPortrait();
		// A tap on the globe in the grid's bar should make the hub start the globe with request
		// code 7.
		runGrid(R.id.nav_globe_image);
		ShadowActivity.IntentForResult relaunched = startedForResult();
		assertEquals(GlobeActivity.class.getName(), relaunched.intent.getComponent().getClassName());
		assertEquals(7, relaunched.requestCode);

		// The back key gives a result that starts nothing and leaves the hub running.
		runGrid(0);
		assertNull(shadowOf(mPortrait).getNextStartedActivity());
		assertFalse(mPortrait.isFinishing());

		runGrid(R.id.nav_home_image);
		Intent splash = shadowOf(mPortrait).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.hasExtra("intent_extras_current_nav"));
		assertTrue(mPortrait.isFinishing());
	}

	@Test
	public void navigationBarOpensEachScreenTogglesMusicAndGoesHome() {
		// Starts the looping main music first, so smAudioPlayer exists for the volume checks.
		AudioUtils.startAudio(RuntimeEnvironment.getApplication(), R.raw.wwf_main_loop, true);
		startPortrait();
		// Each row holds a navigation button, the activity it should start and the current-nav
		// extra it should carry.
		Object[][] screens = { { R.id.nav_globe_image, GlobeActivity.class, "Globe" },
				{ R.id.nav_share_image, HowYouCanHelpActivity.class, "Share App" },
				{ R.id.nav_news_feed_image, NewsActivity.class, "News Feed" } };
		for (Object[] screen : screens) {
			mPortrait.findViewById((Integer) screen[0]).performClick();
			ShadowActivity.IntentForResult started = startedForResult();
			assertEquals(((Class<?>) screen[1]).getName(), started.intent.getComponent().getClassName());
			assertEquals(7, started.requestCode);
			assertEquals(screen[2], started.intent.getStringExtra("intent_extras_current_nav"));
			// The hub is still on page 0, so that page's name is passed as the previous screen.
			assertEquals("Giant Pandas", started.intent.getStringExtra("intent_extras_previous_nav"));
		}
		mPortrait.findViewById(R.id.nav_about_image).performClick();
		ShadowActivity.IntentForResult about = startedForResult();
		assertEquals(AboutPageActivity.class.getName(), about.intent.getComponent().getClassName());
		assertEquals(7, about.requestCode);

		ImageView music = (ImageView) mPortrait.findViewById(R.id.nav_music_image);
		music.performClick();
		idle(2000);
		assertTrue(AudioUtils.smbIsAudioMute);
		assertEquals(R.drawable.nav_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
		// Muting sets the left volume to 0 and shows the off icon; unmuting restores 0.8 and the
		// on icon.
		assertEquals(0f, shadowOf(AudioUtils.smAudioPlayer).getLeftVolume(), 0.01f);
		music.performClick();
		idle(2000);
		assertFalse(AudioUtils.smbIsAudioMute);
		assertEquals(R.drawable.nav_music_on, shadowOf(music.getDrawable()).getCreatedFromResId());
		assertEquals(0.8f, shadowOf(AudioUtils.smAudioPlayer).getLeftVolume(), 0.01f);

		mPortrait.findViewById(R.id.nav_home_image).performClick();
		Intent home = shadowOf(mPortrait).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
		// The flags must be exactly these two, with no others set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertTrue(mPortrait.isFinishing());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, home).setup().get();
		idle(1500);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.start_text_layout).getVisibility());
	}

	@Test
	public void musicSwitchesToTheMainLoopAndARingingCallPausesItUntilIdle() {
		// Built without extras; after 500 ms the player holds the intro track.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(500);
		assertEquals(rawSource(R.raw.wwf_intro), shadowOf(AudioUtils.smAudioPlayer).getDataSource());
		splash.findViewById(R.id.skip_text).performClick();
		idle(2500);
		splash.findViewById(R.id.start_text_layout).performClick();
		idle(4000);
		MediaPlayer player = AudioUtils.smAudioPlayer;
		assertEquals(rawSource(R.raw.wwf_main_loop), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.01f);

		// A ringing call drops the left volume to 0, and the idle state brings it back to 0.8.
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		idle(2000);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0.01f);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		idle(2000);
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.01f);
	}

	@Test
	public void anOffHookCallPausesTheMusicAndCallsLeaveMutedMusicAlone() {
		// No activity is built; the call handling acts on the player that AudioUtils holds.
		AudioUtils.startAudio(RuntimeEnvironment.getApplication(), R.raw.wwf_main_loop, true);
		MediaPlayer player = AudioUtils.smAudioPlayer;
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		idle(2000);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0.01f);

		// With the mute flag set, the end of the call leaves the volume at 0.
		AudioUtils.smbIsAudioMute = true;
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		idle(2000);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0.01f);

		// Unmuted, the idle state restores 0.8; muted again, a ringing call leaves that 0.8
		// untouched.
		AudioUtils.smbIsAudioMute = false;
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		idle(2000);
		AudioUtils.smbIsAudioMute = true;
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		idle(2000);
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.01f);
	}

	@Test
	public void aboutPageCreditsOpenTheirSitesAndCloseReturns() {
		startPortrait();
		mPortrait.findViewById(R.id.nav_about_image).performClick();
		Intent intent = startedForResult().intent;
		AboutPageActivity about = Robolectric.buildActivity(AboutPageActivity.class, intent).setup().get();
		assertEquals("Studio One",
				((TextView) about.findViewById(R.id.cust_name1).findViewById(R.id.abt_name_text)).getText().toString());
		int[] names = { R.id.cust_name1, R.id.cust_name2, R.id.cust_name2a, R.id.cust_name3, R.id.cust_name4,
				R.id.cust_name5, R.id.cust_name5a, R.id.privacy_tv };
		String[] urls = { "http://studio-one.example", "http://www.design-partner.example",
				"http://www.design-partner.example", "http://www.sound-partner.example",
				"http://www.agency-partner.example", "http://www.zoo-partner.example",
				"http://www.park-partner.example", "http://organization.example/pages/privacy-policy" };
		// Names and addresses are paired by index, with the privacy link last.
		for (int i = 0; i < names.length; i++) {
			about.findViewById(names[i]).performClick();
			Intent browser = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(urls[i], browser.getDataString());
		}

		about.findViewById(R.id.closebtn).performClick();
		// Close does not finish the page at once; the page is finishing only after 600 ms of idle.
		assertFalse(about.isFinishing());
		idle(600);
		assertTrue(about.isFinishing());
	}

	/** Starts the hub as the splash screen does, and gives its window the focus. */
	private void startPortrait() {
		// Window focus is given as well, since setup() alone does not deliver it.
		mPortrait = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().windowFocusChanged(true).get();
		idle(1500);
	}

	/**
	 * Opens the grid from the navigation bar, lets its tiles play, taps the given view of its
	 * navigation bar (0: the back key) and hands its result to the carousel.
	 */
	private void runGrid(int tap) {
		clickVisible(R.id.nav_animal_image, R.id.nav_animal_image_on);
		ShadowActivity.IntentForResult started = startedForResult();
		AnimalGridPanelActivity grid = Robolectric.buildActivity(AnimalGridPanelActivity.class, started.intent)
				.setup().get();
		mCovered = true;
		idle(3000);
		// 0 stands for the back key, which is sent straight to onKeyDown.
		if (tap == 0) {
			grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			grid.findViewById(tap).performClick();
		}
		idle(3000);
		assertTrue(grid.isFinishing());
		mCovered = false;
		// Passes on the result code and intent exactly as the grid set them.
		shadowOf(mPortrait).receiveResult(started.intent, shadowOf(grid).getResultCode(),
				shadowOf(grid).getResultIntent());
		idle(1000);
	}

	/** A finger drags the carousel 500 px to the left. */
	private void swipeLeft() {
		long t = SystemClock.uptimeMillis();
		ViewPager pager = pager();
		// Down at x 900, then five moves of 100 px every 20 ms to x 400, then up at 100 ms: a 500
		// px drag at 5 px per ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 400, 0));
		for (int i = 1; i <= 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 900 - 100 * i, 400, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 400, 0));
		idle(2000);
	}

	private ViewPager pager() {
		return (ViewPager) mPortrait.findViewById(R.id.animal_portrait_view_pager);
	}

	private View page(int position) {
		// Pages are looked up by their Integer position tag; the result is null for a page the
		// pager has not created.
		return pager().findViewWithTag(position);
	}

	private Object image(int position, int id) {
		// Null until the image has been loaded into the view.
		return ((ImageView) page(position).findViewById(id)).getDrawable();
	}

	/**
	 * The navigation button exists in two variants, and whichever is visible gets the tap.
	 */
	private void clickVisible(int... ids) {
		for (int id : ids) {
			View view = mPortrait.findViewById(id);
			if (view.getVisibility() == View.VISIBLE) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("none of the views is visible");
	}

	/** The last activity the carousel started for a result (taken off both of the host's lists). */
	private ShadowActivity.IntentForResult startedForResult() {
		// Starting for a result is recorded in both lists; the plain entry is removed so later
		// getNextStartedActivity calls see only newer starts.
		shadowOf(mPortrait).getNextStartedActivity();
		return shadowOf(mPortrait).getNextStartedActivityForResult();
	}

	private static void callState(String state) {
		// Delivered as the system's phone-state broadcast, carrying only the state extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	private static DataSource rawSource(int rawId) {
		// The same resource URI form the player gets, so the data sources compare equal.
		return DataSource.toDataSource("android.resource://org.zenrenex.together/" + rawId);
	}

	private static int drawable(Activity activity, String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	private static LocalyticsSession.Event lastEvent() {
		List<LocalyticsSession.Event> events = LocalyticsSession.getTaggedEvents();
		// Throws when no event has been logged yet.
		return events.get(events.size() - 1);
	}

	/** Runs the clock until the condition holds, giving the app's threads real time. */
	private void waitFor(BooleanSupplier condition) {
		// At most 100 rounds, each of 100 ms of looper time plus about 50 ms of real sleep: about
		// 10 s of clock and 5 s of wall time before the final assert.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle(100);
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Lets the clock run, drawing the hub's frames as the display would (that ends its pager's
	 * scrolls and runs its view animations).
	 */
	private void idle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (mPortrait != null && !mCovered) {
				View root = mPortrait.getWindow().getDecorView();
				// The drawing time that view animations read is set to the current uptime before
				// each draw, so they advance with the looper's clock.
				ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
						SystemClock.uptimeMillis());
				root.draw(mFrame);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
