/*
 * Robolectric tests that open the animal panel activity and check its grid of cells, zoom,
 * indicator, help overlay, share corner and the cells' own widgets, by sending it synthetic
 * touches and advancing the main looper by hand. show() builds each activity and keeps it in
 * mShown. Every touch helper dispatches to mShown's decor view, so a test must show an activity
 * before any gesture. idle() advances the clock in 16 ms frames and calls computeScroll on each
 * visible view so that pagers settle without drawing. Work that runs on other threads, such as
 * image downloads, video start or distance updates, is awaited by alternating a real sleep with
 * idle until a view changes or a round limit runs out.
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
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.CirclePageIndicator;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFVideoView;

/** The animal panel and its common cells, from the hub's Enter on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PanelTest {

	/** One cell step of the grid indicator on a 1280x800 screen: 23.5 + 5 wide, 18 + 5 high. */
	private static final float STEP_X = 28.5f;
	/**
	 * Row step used by assertIndicatorOn, which allows half a step either way; cell (2,1) expects
	 * x near 28.5 and y near 46.
	 */
	private static final float STEP_Y = 23f;

	/**
	 * The activity that touch, pointers and idle act on. JUnit makes a new instance for each test,
	 * so this starts null and idle skips its frame pass until show or the terrain test sets it.
	 */
	private Activity mShown;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		// Every media source reports a 20000 ms duration with no preparation delay, so the shadow
		// MediaPlayer can prepare the facetime video.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		// AudioUtils keeps its mute flag and player in static fields that outlive a test, so both
		// are reset before each one.
		AudioUtils.smbIsAudioMute = false;
		AudioUtils.smAudioPlayer = null;
		PortraitTest.installContent(RuntimeEnvironment.getApplication());
	}

	@Test
	public void panelStoryZoomsInPagesEveryCellAndOpensTheShareCorner() {
		// The same intent is reused for the second visit below, so both visits share the
		// preferences the first one saves.
		Intent enter = enterIntent("rhino", "Rhinos");
		AnimalPanelActivity panel = show(enter);
		ImageView background = background(panel);
		assertEquals(1f, background.getScaleX(), 0f);
		idle(5000);
		// After the 5 s zoom-in the scale is 3, one cell of the 3x3 grid across the screen; the
		// background's container is then hidden.
		assertEquals(3f, background.getScaleX(), 0.01f);
		assertEquals(View.GONE, ((View) background.getParent()).getVisibility());
		assertIndicatorOn(panel, 0, 0);
		View help = panel.findViewById(R.id.help_overlay);
		assertEquals(View.VISIBLE, help.getVisibility());
		// Got it is tapped before closing, and the second visit checks that help then stays
		// hidden; the last test closes help without Got it and sees it return.
		tap(panel.findViewById(R.id.got_it));
		tap(panel.findViewById(R.id.close_help));
		idle(1000);
		assertEquals(View.GONE, help.getVisibility());

		// Down, right, up, left, up and right: every cell of the 3x3 grid, paged each way.
		int[][] moves = { { 0, -1 }, { 0, -1 }, { -1, 0 }, { -1, 0 }, { 0, 1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		// moves[i] is the dx, dy passed to swipe and cells[i] the row and column expected after
		// it. dx -1 goes to the next column and dy -1 to the next row, so {0,-1} from (0,0) lands
		// on (1,0).
		int[][] cells = { { 1, 0 }, { 2, 0 }, { 2, 1 }, { 2, 2 }, { 1, 2 }, { 1, 1 }, { 0, 1 }, { 0, 2 } };
		// The corner is checked before each swipe, so it stays hidden until the ninth cell is
		// reached. After move i there are i + 2 ticks: the start cell plus i + 1 cells visited.
		for (int i = 0; i < moves.length; i++) {
			assertEquals(View.GONE, shareCorner(panel).getVisibility());
			swipe(moves[i][0], moves[i][1]);
			idle(1500);
			assertIndicatorOn(panel, cells[i][0], cells[i][1]);
			assertEquals(i + 2, ticks(panel));
		}
		// With all nine cells visited, the rhinopanel_viewed preference is set and the share
		// corner and its text are shown.
		assertTrue(AppUtils.getBooleanFromPreference(panel, "rhinopanel_viewed"));
		assertEquals(View.VISIBLE, shareCorner(panel).getVisibility());
		assertEquals(View.VISIBLE, shareText(panel).getVisibility());

		// A double tap at (900,150) finishes the panel within the 2.5 s idled after it.
		doubleTap(900, 150);
		idle(2500);
		assertTrue(panel.isFinishing());

		// On the second visit the help stays hidden, and all 9 ticks and the share corner are
		// shown straight after the zoom-in.
		AnimalPanelActivity again = show(enter);
		idle(5000);
		assertEquals(View.GONE, again.findViewById(R.id.help_overlay).getVisibility());
		assertEquals(9, ticks(again));
		assertEquals(View.VISIBLE, shareCorner(again).getVisibility());
		// Back also finishes the panel.
		again.onBackPressed();
		idle(2500);
		assertTrue(again.isFinishing());
	}

	@Test
	public void introTextSitsLeftCentreOnTheZoomCellAndHidesElsewhere() {
		AnimalPanelActivity panel = enter("rhino");
		TextView intro = panel.findViewById(R.id.animal_intro_text);
		// The grandparent of the intro text is the block whose visibility and alpha change from
		// cell to cell.
		View block = (View) intro.getParent().getParent();
		assertEquals("A rhino's horn is made of keratin, like our hair and nails.", intro.getText().toString());
		assertEquals(Color.WHITE, intro.getCurrentTextColor());
		assertEquals(View.VISIBLE, block.getVisibility());
		// Position 3, left centre: two navigation bar widths in, about the middle of the height.
		View text = (View) intro.getParent();
		int[] at = new int[2];
		text.getLocationInWindow(at);
		assertEquals(2 * panel.findViewById(R.id.navigation_bar).getWidth(), at[0]);
		// The text's vertical centre must lie within 50 px of 400, half the 800 px screen height.
		assertEquals(400, at[1] + text.getHeight() / 2, 50);
		// Going to the next column leaves the block INVISIBLE, not GONE; coming back shows it
		// again at full alpha.
		swipe(-1, 0);
		idle(1500);
		assertEquals(View.INVISIBLE, block.getVisibility());
		swipe(1, 0);
		idle(1500);
		assertEquals(View.VISIBLE, block.getVisibility());
		assertEquals(1f, block.getAlpha(), 0f);
	}

	@Test
	public void galleryThumbnailOpensTheFullScreenPagerWithTheServedImage() {
		// ImageLoader is a singleton that can outlive a test, so it is destroyed here and this
		// test starts with it uninitialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		AnimalPanelActivity panel = enter("rhino");
		// The gallery is cell (0,1), one column on from the start cell.
		swipe(-1, 0);
		idle(1500);
		GridView grid = panel.findViewById(R.id.grid);
		assertEquals(8, grid.getChildCount());
		for (int i = 0; i < 8; i++) {
			assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_img)).getDrawable());
		}
		// The pager first shows page 0, whose full-screen image (rhino_1.jpg) starts loading; the
		// pages around page 34 that share that file delete it while it is still being written.
		// Thumbnail 1 shows rhino_2.jpg, which no other load writes.
		tap(grid.getChildAt(1));
		idle(1000);
		View full = panel.findViewById(R.id.layout_full_screen_iamge_conatainer);
		assertEquals(View.VISIBLE, full.getVisibility());
		// The zoom image stays visible when the zoom-in ends: the full-screen pager lies above it.
		ViewGroup gallery = (ViewGroup) full.getParent();
		assertTrue(gallery.indexOfChild(full) > gallery.indexOfChild(panel.findViewById(R.id.expanded_image)));
		ViewPager pager = panel.findViewById(R.id.view_pager_gallery);
		// Item 33 = 1 + 8 * 4: thumbnail 1 shifted by four whole rounds of the 8 images.
		assertEquals(1 + 8 * 4, pager.getCurrentItem());
		assertEquals("Placeholder image", ((TextView) panel.findViewById(R.id.txt_copyright_gallery)).getText().toString());
		// Pager pages are found by their position as tag.
		View page = pager.findViewWithTag(pager.getCurrentItem());
		ImageView hq = page.findViewById(R.id.img_hq);
		// Downloaded on the image loader's threads in real time.
		for (int i = 0; i < 1000 && hq.getVisibility() != View.VISIBLE; i++) {
			sleep(20);
			idle(48);
		}
		assertEquals(View.VISIBLE, hq.getVisibility());
		assertNotNull(hq.getDrawable());
		idle(500);
		// Half a second after the high-quality image shows, img_gallery is gone.
		assertEquals(View.GONE, page.findViewById(R.id.img_gallery).getVisibility());

		// The info button shows the description of photo 2; tapping the description container
		// closes it again before the gallery is closed.
		tap(panel.findViewById(R.id.img_info_gallery));
		idle(500);
		assertEquals("RHINO PHOTO 2.", ((TextView) panel.findViewById(R.id.txt_description_gallery)).getText().toString());
		tap(panel.findViewById(R.id.description_container));
		idle(500);
		tap(panel.findViewById(R.id.img_close_gallery));
		idle(1000);
		assertEquals(View.GONE, full.getVisibility());
		// Closing the full-screen pager leaves expanded_image INVISIBLE and the panel pageable:
		// one more swipe reaches cell (0,2).
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.expanded_image).getVisibility());
		swipe(-1, 0);
		idle(1500);
		assertIndicatorOn(panel, 0, 2);
	}

	@Test
	public void factsCellShowsTheSpeciesFactsAndTheDistanceFromTheDevice() {
		LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// The simulated fix is set before the panel opens.
		shadowOf(locationManager).simulateLocation(location(-1.29, 36.82));
		AnimalPanelActivity panel = enter("rhino");
		// Two swipes to the next column reach the facts cell at (0,2).
		swipe(-1, 0);
		idle(1500);
		swipe(-1, 0);
		idle(1500);
		assertEquals("RHINO", text(panel, R.id.facts_animal_name_txt));
		// The population is shown with digit grouping.
		assertEquals("27,000", text(panel, R.id.facts_population_txt));
		assertEquals("12 FT", text(panel, R.id.facts_length_txt));
		assertNotNull(((ImageView) panel.findViewById(R.id.img_globe)).getDrawable());
		assertDistance(panel, -1.29, 36.82);
	}

	@Test
	public void newsFactsLoopThroughTheArticlesWithTheIndicatorFollowing() {
		AnimalPanelActivity panel = enter("rhino");
		// One swipe down reaches the news cell at (1,0).
		swipe(0, -1);
		idle(1500);
		ViewPager news = panel.findViewById(R.id.newsfacts_view);
		CirclePageIndicator indicator = panel.findViewById(R.id.indicator);
		assertEquals("PROTECTING HABITAT", shownTitle(news));
		assertEquals(0, filledDot(indicator));
		String[] titles = { "STOPPING ILLEGAL TRADE", "COUNTING THE POPULATION", "PROTECTING HABITAT" };
		for (int i = 0; i < 3; i++) {
			// Flings at y 400 cross the news pager, while swipe() uses y 120 for horizontal moves;
			// the panel stays on (1,0), as the last line checks.
			swipeAt(400, -1, 0);
			idle(1500);
			assertEquals(titles[i], shownTitle(news));
			// Titles and dots wrap: after three forward flings the first title is back with dot 0,
			// and a backward fling from there gives the third title with dot 2.
			assertEquals((i + 1) % 3, filledDot(indicator));
		}
		swipeAt(400, 1, 0);
		idle(1500);
		assertEquals("COUNTING THE POPULATION", shownTitle(news));
		assertEquals(2, filledDot(indicator));
		assertIndicatorOn(panel, 1, 0);
	}

	@Test
	public void facetimeTapPlaysTheVideoWithItsTextsAndPausesTheMusic() throws Exception {
		// Music is started first so the test can see the video mute it and restore it.
		AudioUtils.startAudio(RuntimeEnvironment.getApplication(), R.raw.wwf_main_loop, true);
		AnimalPanelActivity panel = enter("rhino");
		// Down, then one column on: the facetime cell at (1,1).
		swipe(0, -1);
		idle(1500);
		swipe(-1, 0);
		idle(1500);
		assertFalse(AudioUtils.smbIsAudioMute);
		tap(panel.findViewById(R.id.img_faceime_icon));
		WWFVideoView video = panel.findViewById(R.id.video_facetime);
		// Polls for up to 250 rounds of 10 ms sleep and 16 ms idle while the video starts.
		for (int i = 0; i < 250 && !video.isPlaying(); i++) {
			sleep(10);
			idle(16);
		}
		idle(2500);
		assertTrue(video.isPlaying());
		assertTrue(AudioUtils.smbIsAudioMute);
		// While the video plays the music player's volume is 0 and the mute flag is set.
		assertEquals(0f, shadowOf(AudioUtils.smAudioPlayer).getLeftVolume(), 0f);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.facetime_text_container).getVisibility());
		assertEquals("Face to face", text(panel, R.id.txt_facetime_title));
		assertEquals("Meet the rhino up close.", text(panel, R.id.txt_facetime_description));
		MediaPlayer player = player(video);
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
		// The volume checkbox switches the video's own player between volume 0 and 1.
		tap(panel.findViewById(R.id.checkbox_facetime_volume));
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		tap(panel.findViewById(R.id.checkbox_facetime_volume));
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

		// Closing stops and hides the video, clears the mute flag, and 1.5 s later the music
		// volume is above 0.3.
		tap(panel.findViewById(R.id.img_close_facetime));
		idle(1500);
		assertFalse(video.isPlaying());
		assertEquals(View.GONE, video.getVisibility());
		assertFalse(AudioUtils.smbIsAudioMute);
		assertTrue(shadowOf(AudioUtils.smAudioPlayer).getLeftVolume() > 0.3f);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.img_faceime_icon).getVisibility());
	}

	@Test
	public void terrainButtonOpensTheTerrainWhoseZoomSwapsHintAndCaption() {
		AnimalPanelActivity panel = enter("rhino");
		// Two swipes down reach row 2, column 0, where the Terrain button is.
		for (int i = 0; i < 2; i++) {
			swipe(0, -1);
			idle(1500);
		}
		tapText(panel, "Terrain");
		// Robolectric only records the started activity, so the test builds it from that intent
		// itself.
		Intent next = shadowOf(panel).getNextStartedActivity();
		assertEquals(TerrainActivity.class.getName(), next.getComponent().getClassName());
		TerrainActivity terrain = Robolectric.buildActivity(TerrainActivity.class, next).setup().get();
		// Gestures and idle frames now go to the terrain activity.
		mShown = terrain;
		idle(1200);
		View hint = terrain.findViewById(R.id.zoom_out_layout);
		View caption = terrain.findViewById(R.id.terrain_text);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, caption.getVisibility());
		// Fingers moving from 500 px apart to 190 px apart hide the hint and show the caption;
		// spreading them back reverses that.
		pinch(500, 190);
		idle(800);
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("EVERY STEP COUNTS ON THIS TERRAIN", text(terrain, R.id.terrain_text));
		pinch(190, 500);
		idle(1200);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, caption.getVisibility());
		tap(terrain.findViewById(R.id.close_button));
		idle(600);
		assertTrue(terrain.isFinishing());
	}

	@Test
	public void threatsCellPagesThreeThreatPagersOverThePanelImage() {
		AnimalPanelActivity panel = enter("rhino");
		// Two swipes down and one column on reach the threats cell at (2,1).
		swipe(0, -1);
		idle(1500);
		swipe(0, -1);
		idle(1500);
		swipe(-1, 0);
		idle(1500);
		int[] pagers = { R.id.first_vp, R.id.second_vp, R.id.third_vp };
		String[] threats = { "Poaching", "Illegal trade", "Habitat loss" };
		for (int i = 0; i < 3; i++) {
			ViewPager pager = panel.findViewById(pagers[i]);
			assertEquals(View.VISIBLE, pager.getVisibility());
			// Each of the three pagers starts on item 9; the middle one draws its image in
			// bgpanel2, the others in bgpanel1.
			assertEquals(9, pager.getCurrentItem());
			assertNotNull(((ImageView) pager.findViewWithTag(9).findViewById(i == 1 ? R.id.bgpanel2 : R.id.bgpanel1)).getDrawable());
			int[] at = new int[2];
			pager.getLocationInWindow(at);
			// A vertical fling at the pager's horizontal centre and y 600 moves that pager to item
			// 10 and leaves the panel on (2,1).
			swipeFrom(at[0] + pager.getWidth() / 2f, 600, 0, -1);
			idle(1500);
			assertEquals(10, pager.getCurrentItem());
			assertEquals(threats[i], ((TextView) pager.findViewWithTag(10).findViewById(R.id.threat_header)).getText().toString());
		}
		assertIndicatorOn(panel, 2, 1);
		// Leaving the cell puts the first pager back on item 9 and makes it INVISIBLE.
		swipe(1, 0);
		idle(1500);
		assertIndicatorOn(panel, 2, 0);
		assertEquals(9, ((ViewPager) panel.findViewById(R.id.first_vp)).getCurrentItem());
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.first_vp).getVisibility());
	}

	@Test
	public void factsOnAnAmazonDeviceTakeTheLocationFromTheMapsActivity() {
		// The real manufacturer is restored in the finally block so that later tests see it
		// unchanged.
		String manufacturer = Build.MANUFACTURER;
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
		try {
			LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			shadowOf(locationManager).simulateLocation(location(-1.29, 36.82));
			AnimalPanelActivity panel = enter("rhino");
			swipe(-1, 0);
			idle(1500);
			swipe(-1, 0);
			idle(1500);
			// On this manufacturer the facts cell starts AmazonMapActivity for a result, with
			// request code 8.
			ShadowActivity.IntentForResult map = shadowOf(panel).getNextStartedActivityForResult();
			assertEquals(AmazonMapActivity.class.getName(), map.intent.getComponent().getClassName());
			assertEquals(8, map.requestCode);
			AmazonMapActivity maps = Robolectric.buildActivity(AmazonMapActivity.class, map.intent).setup().get();
			// Running the main looper lets the map activity finish with its result, which is then
			// delivered back to the panel.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(maps.isFinishing());
			shadowOf(panel).receiveResult(map.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
			assertDistance(panel, -1.29, 36.82);
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		}
	}

	@Test
	public void factsWithLocationOffShowTheDistanceIconWhoseTapGivesTheLocationError() {
		LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// With GPS off, the distance text is INVISIBLE and the alert appears only when the
		// distance icon is tapped.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AnimalPanelActivity panel = enter("rhino");
		swipe(-1, 0);
		idle(1500);
		swipe(-1, 0);
		idle(1500);
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.facts_distance_txt).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(panel.findViewById(R.id.facts_distance_icon));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(panel.getString(R.string.location_error_title), shadowOf(alert).getTitle().toString());
		assertEquals(panel.getString(R.string.location_error_description), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void facetimeWithAMissingVideoShowsTheErrorAlert() {
		String video = FileUtility.getFilePath(RuntimeEnvironment.getApplication()) + "/animals/rhino/facetime.mp4";
		// The video file is deleted and the shadow player is made to throw FileNotFoundException
		// for its path.
		new File(video).delete();
		ShadowMediaPlayer.addException(DataSource.toDataSource(video), new FileNotFoundException(video));
		AudioUtils.startAudio(RuntimeEnvironment.getApplication(), R.raw.wwf_main_loop, true);
		AnimalPanelActivity panel = enter("rhino");
		swipe(0, -1);
		idle(1500);
		swipe(-1, 0);
		idle(1500);
		tap(panel.findViewById(R.id.img_faceime_icon));
		// Polls for up to 250 rounds until the error alert appears.
		for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			sleep(10);
			idle(16);
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(alert).getTitle().toString());
		assertEquals(panel.getString(R.string.facetime_error), shadowOf(alert).getMessage().toString());
		// After the error, the video is hidden, the icon can be tapped again and the music comes
		// back above 0.3 volume.
		assertEquals(View.GONE, panel.findViewById(R.id.video_facetime).getVisibility());
		assertTrue(panel.findViewById(R.id.img_faceime_icon).isClickable());
		assertFalse(AudioUtils.smbIsAudioMute);
		idle(1500);
		assertTrue(shadowOf(AudioUtils.smAudioPlayer).getLeftVolume() > 0.3f);
	}

	@Test
	public void zoomGeometryComesFromZoomPointZoomOffsetAndOffsetPoint() {
		// Offsets widen the background to 1536x960, so a third of it is 512x320 and a scale of
		// 3840/1536 = 2.5 makes one third fill the screen. The zoom offset moves the background
		// third one column on from the zoom point (1,1); the pager opens on cell (1,1) of the
		// 2x4 grid, whose indicator is 4 cells of 23.5 and 3 gaps of 5 wide, 2 of 18 and 1 high.
		AnimalPanelActivity panel = show(intent(config("\"grid_size\": [2, 4], \"zoom_point\": [1, 1], \"zoom_offset\": [0, 1],"
				+ " \"offset_point\": [-128, -80, 128, 80], \"intro_text\": {\"text\": \"Intro\", \"color\": 1}")));
		ImageView background = background(panel);
		assertEquals(1536, background.getLayoutParams().width);
		assertEquals(960, background.getLayoutParams().height);
		assertEquals(-128f, background.getX(), 0f);
		assertEquals(-80f, background.getY(), 0f);
		idle(5000);
		// Translation is -1024 * 2.5 = -2560: two thirds of 512 across, column 1 plus the offset
		// of 1. Vertically it is -320 * 2.5 = -800, one third of 320 down.
		assertEquals(2.5f, background.getScaleX(), 0.001f);
		assertEquals(2.5f, background.getScaleY(), 0.001f);
		assertEquals(-1024 * 2.5f, background.getTranslationX(), 0.5f);
		assertEquals(-320 * 2.5f, background.getTranslationY(), 0.5f);
		assertIndicatorOn(panel, 1, 1);
		View cells = panel.findViewById(R.id.grid_indicator_image_layout);
		// 4 * 23.5 + 3 * 5 = 109 wide and 2 * 18 + 5 = 41 high.
		assertEquals(109, cells.getWidth());
		assertEquals(41, cells.getHeight());
		View intro = (View) cell(panel, 1, 1).findViewById(R.id.animal_intro_text).getParent().getParent();
		assertEquals(View.VISIBLE, intro.getVisibility());
	}

	@Test
	public void eachCellGetsTheFirstElementOfTheChainAtItsPosition() {
		AnimalPanelActivity panel = show(intent(config("\"grid_size\": [1, 3], \"zoom_point\": [0, 0], \"zoom_offset\": [0, 0],"
				+ " \"intro_text\": {\"text\": \"Intro\"},"
				+ " \"facetime\": {\"position\": [0, 0], \"video_url\": \"facetime.mp4\"},"
				+ " \"gallery\": {\"position\": [0, 1], \"info\": []},"
				+ " \"globe_facts\": {\"position\": [0, 1], \"name\": \"Rhino\"}")));
		// At (0,0) the intro, placed at the zoom point, wins over facetime. At (0,1) the gallery
		// wins over the facts listed after it. The empty cell (0,2) gets a placeholder text with
		// its row and column.
		assertNotNull(cell(panel, 0, 0).findViewById(R.id.animal_intro_text));
		assertNull(cell(panel, 0, 0).findViewById(R.id.img_faceime_icon));
		assertNotNull(cell(panel, 0, 1).findViewById(R.id.grid));
		assertNull(cell(panel, 0, 1).findViewById(R.id.factslayout));
		assertNotNull(findText(cell(panel, 0, 2), "item  0    2"));
	}

	@Test
	public void shareCornerWaitsForEveryCellOfItsAnimalAndHelpComesBackWithoutGotIt() {
		// On a 1x2 grid a single swipe visits every cell.
		AnimalPanelActivity panel = show(intent(config("\"grid_size\": [1, 2], \"zoom_point\": [0, 0], \"zoom_offset\": [0, 0]")));
		idle(5000);
		// Help is closed without Got it, which is why it returns on the jaguar panel below.
		tap(panel.findViewById(R.id.close_help));
		idle(1000);
		assertEquals(1, ticks(panel));
		assertEquals(View.GONE, shareCorner(panel).getVisibility());
		swipe(-1, 0);
		idle(1500);
		assertEquals(2, ticks(panel));
		assertTrue(AppUtils.getBooleanFromPreference(panel, "rhinopanel_viewed"));
		assertEquals(View.VISIBLE, shareCorner(panel).getVisibility());

		// The rhino's viewed state does not carry over: the jaguar panel starts with one tick and
		// no share corner.
		AnimalPanelActivity other = show(enterIntent("jaguar", "Jaguars"));
		idle(5000);
		assertEquals(View.VISIBLE, other.findViewById(R.id.help_overlay).getVisibility());
		assertEquals(1, ticks(other));
		assertEquals(View.GONE, shareCorner(other).getVisibility());
	}

	// ---------------------------------------------------------------------------------------
	// Helpers

	/** Opens the panel of an animal as the hub's Enter does, help turned off, and lets it zoom in. */
	private AnimalPanelActivity enter(String key) {
		// Setting dont_display_help keeps the help overlay from covering the cells in tests that
		// do not test it.
		AppUtils.saveToPreference(RuntimeEnvironment.getApplication(), "dont_display_help", true);
		AnimalPanelActivity panel = show(enterIntent(key, key));
		idle(5000);
		return panel;
	}

	private AnimalPanelActivity show(Intent intent) {
		// setup() runs create, start and resume and makes the activity visible, so its views are
		// laid out for gestures.
		AnimalPanelActivity panel = Robolectric.buildActivity(AnimalPanelActivity.class, intent).setup().get();
		mShown = panel;
		return panel;
	}

	/** The intent with which the hub's Enter starts the panel of an animal (launchPanelActivity). */
	private static Intent enterIntent(String key, String name) {
		// Loads the animal's asset JSON into the panel info that the intent carries.
		AnimalPanelInfo info = (AnimalPanelInfo) FileUtility.loadJSONFromAssets(RuntimeEnvironment.getApplication(),
				key + ".json", new AnimalPanelInfo());
		return new Intent(RuntimeEnvironment.getApplication(), AnimalPanelActivity.class)
				.putExtra("intent_extras_animal_data", info).putExtra("intent_extras_current_nav", name)
				.putExtra("intent_extras_animal_name", name);
	}

	/** The full background image the panel zooms from: the last child of main_layout holds it. */
	private static ImageView background(AnimalPanelActivity panel) {
		ViewGroup main = panel.findViewById(R.id.main_layout);
		return (ImageView) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0);
	}

	/** The blue share corner: the first view main_layout holds after the pager. */
	private static View shareCorner(AnimalPanelActivity panel) {
		return ((ViewGroup) panel.findViewById(R.id.main_layout)).getChildAt(1);
	}

	/** The text the share corner shows when it is open: the view after the corner. */
	private static View shareText(AnimalPanelActivity panel) {
		return ((ViewGroup) panel.findViewById(R.id.main_layout)).getChildAt(2);
	}

	/** A panel config of the rhino's content with the given members. */
	private static AnimalPanelInfo config(String members) {
		// Gson fills a panel info from the rhino's portrait key and layout file plus the given
		// members.
		return new Gson().fromJson("{\"portrait_key\": \"rhino\", \"xml_config\": \"rhino.xml\", " + members + "}",
				AnimalPanelInfo.class);
	}

	private static Intent intent(AnimalPanelInfo info) {
		return new Intent(RuntimeEnvironment.getApplication(), AnimalPanelActivity.class)
				.putExtra("intent_extras_animal_data", info).putExtra("intent_extras_current_nav", "Rhinos")
				.putExtra("intent_extras_animal_name", "Rhinos");
	}

	/** The view of a cell of the panel grid. */
	private static View cell(AnimalPanelActivity panel, int row, int column) {
		ViewGroup main = panel.findViewById(R.id.main_layout);
		// Child 0 of main_layout is the vertical pager of rows. Its child at the row index is that
		// row's pager, whose adapter returns the view of a column.
		VerticalViewPager rows = (VerticalViewPager) main.getChildAt(0);
		ViewPager cells = (ViewPager) rows.getChildAt(row);
		return ((AnimalPanelActivity.HorizontalAdapter) cells.getAdapter()).getView(column);
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Waits for the facts cell's distance count to reach the miles from here to the rhino's range. */
	private void assertDistance(Activity panel, double latitude, double longitude) {
		float[] metres = new float[1];
		// Straight-line metres from the point (-2.0, 35.0) to the given fix, divided by 1609.34
		// and rounded to whole miles, then formatted with digit grouping as the cell shows it.
		Location.distanceBetween(-2.0, 35.0, latitude, longitude, metres);
		String miles = NumberFormat.getInstance().format(Math.round(metres[0] / 1609.34));
		// Polls for up to 250 rounds, because the distance text reaches its final value only after
		// some time.
		for (int i = 0; i < 250 && !miles.equals(text(panel, R.id.facts_distance_txt)); i++) {
			sleep(10);
			idle(16);
		}
		assertEquals(miles, text(panel, R.id.facts_distance_txt));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Turns the checked exception into a test failure so that callers need no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	private static int ticks(AnimalPanelActivity panel) {
		ViewGroup ticks = panel.findViewById(R.id.grid_indicator_selected_layout);
		int count = 0;
		for (int i = 0; i < ticks.getChildCount(); i++) {
			// Each visible child of the selected layout is one cell that has been visited.
			count += ticks.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return count;
	}

	private static void assertIndicatorOn(AnimalPanelActivity panel, int row, int column) {
		View marker = panel.findViewById(R.id.grid_indicator_image);
		// Half a step of tolerance accepts any marker within its cell; column 2 expects x 57 ±
		// 14.25.
		assertEquals("column", column * STEP_X, marker.getX(), STEP_X / 2);
		assertEquals("row", row * STEP_Y, marker.getY(), STEP_Y / 2);
	}

	/**
	 * Presses and releases at the view's centre in window coordinates, 50 ms apart, so the view
	 * must be laid out and on screen.
	 */
	private void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	/**
	 * Two taps, each held 32 ms with 64 ms after it, which stays within the platform's double-tap
	 * timeout.
	 */
	private void doubleTap(float x, float y) {
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			touch(down, down, MotionEvent.ACTION_DOWN, x, y);
			idle(32);
			touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
			idle(64);
		}
	}

	/** The page a pager shows now: the child at its scroll position. */
	private static String shownTitle(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// After settling, the page whose left edge equals the pager's scroll is the one
			// filling it. Mid-scroll no page matches and this throws.
			if (page.getLeft() == pager.getScrollX()) {
				return ((TextView) page.findViewById(R.id.title)).getText().toString();
			}
		}
		throw new AssertionError("no page in view");
	}

	/** Which dot the indicator draws filled: it draws every page's dot, then the filled one. */
	private static int filledDot(View indicator) {
		final List<Float> xs = new ArrayList<Float>();
		// A canvas that records each drawCircle's x is passed to draw, so the dot positions can be
		// read without any pixels.
		indicator.draw(new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				xs.add(cx);
			}
		});
		// The last circle drawn is the filled one. The TreeSet sorts the other xs and drops
		// duplicates, so the spacing is the gap between the first two dots. With dots at 10, 30
		// and 50 and the filled one at 50, the result is (50 - 10) / 20 = 2.
		float filled = xs.remove(xs.size() - 1);
		TreeSet<Float> dots = new TreeSet<Float>(xs);
		float spacing = dots.higher(dots.first()) - dots.first();
		return Math.round((filled - dots.first()) / spacing);
	}

	/** The MediaPlayer behind a video view. */
	private static MediaPlayer player(WWFVideoView video) throws Exception {
		// The player is read by reflection from the private mPlayer field.
		Field field = WWFVideoView.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(video);
	}

	/** Taps the first text view on screen with this text. */
	private void tapText(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		tap(view);
	}

	private static View findText(View view, String text) {
		// Invisible subtrees are skipped, as are matching views whose top-left lies outside the
		// 1280x800 screen, such as off-screen pager pages.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			if (at[0] >= 0 && at[0] < 1280 && at[1] >= 0 && at[1] < 800) {
				return view;
			}
		}
		// Search is depth-first in child order, and the first match found wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Two fingers on the screen's middle row, moving from the one distance apart to the other. */
	private void pinch(float from, float to) {
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 1;
		// The first finger goes down alone. Then pointer index 1 joins it, and both move
		// symmetrically about x 640 on y 400.
		touch(down, down, MotionEvent.ACTION_DOWN, 640 - from / 2, 400);
		pointers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, from);
		// Ten moves, 16 ms apart, from the start gap to the end gap in equal steps. From 500 to
		// 190 the gap shrinks 31 px each time: 469, 438, and so on down to 190.
		for (int i = 1; i <= 10; i++) {
			idle(16);
			pointers(down, MotionEvent.ACTION_MOVE, ids, from + (to - from) * i / 10);
		}
		// Pointer index 1 lifts first, then the last finger ends the gesture at the final gap.
		pointers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, to);
		touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 640 - to / 2, 400);
	}

	private void pointers(long down, int action, MotionEvent.PointerProperties[] ids, float apart) {
		MotionEvent.PointerCoords left = new MotionEvent.PointerCoords();
		left.x = 640 - apart / 2;
		left.y = 400;
		MotionEvent.PointerCoords right = new MotionEvent.PointerCoords();
		right.x = 640 + apart / 2;
		right.y = 400;
		// A two-pointer event with no meta, button or edge state, precision 1, device 0, source 0
		// and flags 0.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids,
				new MotionEvent.PointerCoords[] { left, right }, 0, 0, 1, 1, 0, 0, 0, 0);
		mShown.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A fling across the screen near its top or bottom edge, clear of the cells' own strips: dx -1
	 * goes to the next column, dy -1 to the next row.
	 */
	private void swipe(int dx, int dy) {
		// Horizontal flings run at y 120, starting at x 740 for dx -1 and moving to 540. Vertical
		// flings run at x 640 for dx 0: dy -1 starts at y 750 and ends at 550, dy 1 starts at 50
		// and ends at 250.
		swipeFrom(640 - dx * 100, dy == 0 ? 120 : 400 - dy * 350, dx, dy);
	}

	/** A horizontal fling across the given height of the screen. */
	private void swipeAt(float y, int dx, int dy) {
		swipeFrom(640 - dx * 100, y, dx, dy);
	}

	private void swipeFrom(float x, float y, int dx, int dy) {
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x, y);
		// Five moves of 40 px each. idle(10) runs one whole 16 ms frame, so the moves are 16 ms
		// apart, about 2500 px/s. The up is sent at 200 px with no idle before it.
		for (int i = 1; i <= 5; i++) {
			idle(10);
			touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * 40 * i, y + dy * 40 * i);
		}
		touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx * 200, y + dy * 200);
	}

	private void touch(long down, long time, int action, float x, float y) {
		// A single-pointer event, recycled once the decor view has handled it.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		mShown.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Lets the clock run in 16 ms frames. At each frame the views are asked to compute their
	 * scroll, as drawing does on a device (Robolectric draws nothing), so pagers settle.
	 */
	private void idle(long millis) {
		// Rounds up to whole frames: idle(10) runs one 16 ms frame, idle(50) four frames or 64 ms.
		// Each frame advances the paused main looper's clock and runs the tasks that fall due.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (mShown != null) {
				frame(mShown.getWindow().getDecorView());
			}
		}
	}

	private static void frame(View view) {
		// Invisible subtrees get no computeScroll, just as they would not be drawn.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				frame(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
