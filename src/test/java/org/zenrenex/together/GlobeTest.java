/*
 * Drives the globe activity in Robolectric, with the globe textures, range maps and fact files
 * copied to where the first-run download leaves them. The tests check how the 3D sphere is scaled,
 * turned and moved, which views show, the facts and distance shown, the range map painted onto the
 * globe's texture, and the results handed back to the hub activity. The sphere and its texture are
 * reached through the renderer, which is the GL surface view's touch listener. idle advances the
 * main clock in 100 ms steps with short real sleeps, and idleUntil polls for a condition under the
 * same clock.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.localytics.android.LocalyticsSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.zenrenex.together.rajawali.WWFRajawaliRenderer;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

import rajawali.Object3D;
import rajawali.materials.textures.ATexture;
import rajawali.primitives.Plane;

/** The globe of species ranges, opened from the navigation bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GlobeTest {

	/**
	 * Row positions of species in the globe's list, passed to choose.
	 */
	private static final int GIANT_PANDAS = 0, TIGERS = 1, RHINOS = 2, SHARKS = 11;

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// What the first run's download leaves: the globe textures and range maps, the fact files,
		// and the flag that asks for the globe's intro.
		copyContent("globe");
		copyContent("xml");
		// Set to true so the intro shows. Finishing the intro clears the flag.
		AppUtils.saveToPreference(mApp, "is_globe_intro_sequence_needed", true);
	}

	@Test
	public void choosingASpeciesTurnsTheGlobeToItsRangeShowsItsFactsAndTheOrigamiOpensItsPortrait() {
		AnimalPortraitActivity hub = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().get();
		hub.findViewById(R.id.nav_globe_image).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();
		// The hub opens the globe for a result with request code 7.
		assertEquals(7, opened.requestCode);
		// Counts the tagged analytics events so far, so that exactly one more must follow the
		// globe's close.
		int eventsBefore = LocalyticsSession.getTaggedEvents().size();
		ActivityController<GlobeActivity> controller = Robolectric.buildActivity(GlobeActivity.class, opened.intent).setup();
		GlobeActivity globe = controller.get();
		// 1.2 s lets the grow-in and the turn finish before the sphere is read.
		idle(1200);
		Object3D sphere = sphere(globe);
		// The globe grows in and turns to its resting place; the white cover is gone.
		assertEquals(0.072, sphere.getScale().x, 1e-9);
		assertEquals(286, sphere.getRotY(), 1e-9);
		assertEquals(View.GONE, globe.findViewById(R.id.overlay_bg_image).getVisibility());
		assertEquals(View.VISIBLE, globe.findViewById(R.id.intro_text_container).getVisibility());
		globe.findViewById(R.id.intro_spin_icon).performClick();
		assertEquals(View.VISIBLE, globe.findViewById(R.id.species_list_layout).getVisibility());
		assertEquals(View.GONE, globe.findViewById(R.id.intro_text_container).getVisibility());

		// Choosing pandas, going back to the list and choosing tigers makes two species viewed,
		// which the summary event is expected to report as "2-4".
		choose(globe, GIANT_PANDAS);
		globe.findViewById(R.id.listviewclick).performClick();
		choose(globe, TIGERS);
		// The range of the sample's tigers lies around 12.6 E 11.7 S.
		assertEquals(11.7, sphere.getRotX(), 1e-6);
		assertEquals(282.6, sphere.getRotY(), 1e-6);
		// The sphere also moves to x -0.635 while the facts show.
		assertEquals(-0.635, sphere.getPosition().x, 1e-6);
		assertEquals(View.VISIBLE, globe.findViewById(R.id.globe_activity_animal_thumb).getVisibility());
		assertEquals(View.GONE, globe.findViewById(R.id.species_list).getVisibility());
		assertEquals("TIGERS", text(globe, R.id.facts_animal_name_txt));
		assertEquals("ENDANGERED", text(globe, R.id.facts_threat_txt));

		// The origami icon finishes the globe. After the teardown the hub receives the result and
		// pages to the tigers' portrait.
		globe.findViewById(R.id.origamiicon).performClick();
		assertTrue(globe.isFinishing());
		controller.pause().stop().destroy();
		shadowOf(hub).receiveResult(opened.intent, shadowOf(globe).getResultCode(), shadowOf(globe).getResultIntent());
		assertEquals(TIGERS, ((ViewPager) hub.findViewById(R.id.animal_portrait_view_pager)).getCurrentItem());
		List<LocalyticsSession.Event> events = LocalyticsSession.getTaggedEvents();
		LocalyticsSession.Event summary = events.get(events.size() - 1);
		assertEquals(eventsBefore + 1, events.size());
		assertEquals("Globe viewing summary", summary.name);
		assertEquals("2-4", summary.attributes.get("Animals viewed"));
	}

	@Test
	public void theIntroShowsOnlyWhileItsFlagIsSetAndDraggingTheGlobeEndsItAndTurnsIt() {
		GlobeActivity globe = startGlobe();
		assertEquals(View.VISIBLE, globe.findViewById(R.id.intro_text_container).getVisibility());
		Object3D sphere = sphere(globe);
		View surface = globe.findViewById(R.id.glsurfaceview);
		// A drag of 50 px left and 10 px down. At 5 px a degree, that is +10 on Y and -2 on X from
		// the resting 286 and -12.
		touch(surface, MotionEvent.ACTION_DOWN, 600, 400);
		touch(surface, MotionEvent.ACTION_MOVE, 550, 410);
		idleUntil(() -> sphere.getRotY() != 286);
		// 5 pixels of drag turn the globe by a degree.
		assertEquals(286 + 10, sphere.getRotY(), 1e-6);
		assertEquals(-12 - 2, sphere.getRotX(), 1e-6);
		// The drag also ends the intro, shows the species list and clears the flag, so the second
		// start below shows no intro.
		idleUntil(() -> globe.findViewById(R.id.intro_text_container).getVisibility() == View.GONE);
		assertEquals(View.GONE, globe.findViewById(R.id.intro_text_container).getVisibility());
		assertEquals(View.VISIBLE, globe.findViewById(R.id.species_list_layout).getVisibility());
		assertFalse(AppUtils.getBooleanFromPreference(globe, "is_globe_intro_sequence_needed"));

		GlobeActivity again = startGlobe();
		assertEquals(View.GONE, again.findViewById(R.id.intro_text_container).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.species_list_layout).getVisibility());
	}

	@Test
	public void aSpeciesWithARangeMapGetsItPaintedOnTheGlobeAndOneWithoutShowsRangeUnknown() {
		GlobeActivity globe = startGlobe();
		ATexture texture = globeTexture(globe);
		choose(globe, GIANT_PANDAS);
		// The painted texture is polled for, up to about 10 s, until the bitmap's shadow
		// description names a range image.
		idleUntil(() -> shadowOf(texture.getBitmap()).getDescription().contains("range"));
		Bitmap painted = texture.getBitmap();
		// The range map is drawn over the globe's texture where its pivot (100, 120 of 4000 x 2000) falls.
		assertTrue(shadowOf(painted).getDescription().contains("globe_main_texture.jpg"));
		assertTrue(shadowOf(painted).getDescription().contains("giant_panda_range.png at (1,1)"));
		assertEquals(View.VISIBLE, globe.findViewById(R.id.globe_activity_animal_thumb).getVisibility());
		assertEquals(View.GONE, globe.findViewById(R.id.globe_activity_range_unknown_img).getVisibility());

		// Back to the list: the globe slides back to the middle with its plain texture.
		globe.findViewById(R.id.listviewclick).performClick();
		// Going back to the list returns the sphere to x 0 within 600 ms.
		idle(600);
		assertEquals(View.VISIBLE, globe.findViewById(R.id.species_list).getVisibility());
		assertEquals(0, sphere(globe).getPosition().x, 1e-6);

		choose(globe, SHARKS);
		// No placement data: the globe turns to its resting place and says the range is unknown.
		assertEquals(-12, sphere(globe).getRotX(), 1e-6);
		assertEquals(286, sphere(globe).getRotY(), 1e-6);
		assertEquals(View.VISIBLE, globe.findViewById(R.id.globe_activity_range_unknown_img).getVisibility());
		assertEquals(View.GONE, globe.findViewById(R.id.globe_activity_animal_thumb).getVisibility());
		assertEquals("SHARKS", text(globe, R.id.facts_animal_name_txt));
		// The texture must not carry a shark range image.
		assertFalse(shadowOf(texture.getBitmap()).getDescription().contains("shark_range.png"));
	}

	@Test
	public void theDistanceComesFromTheDevicesFixOrOnAnAmazonDeviceFromTheMapActivity() throws Exception {
		LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled with a last known fix at 34.34 N 108.94 E, the point the distance is
		// measured from.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location xian = new Location(LocationManager.GPS_PROVIDER);
		xian.setLatitude(34.34);
		xian.setLongitude(108.94);
		xian.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, xian);

		// A fact file without a latitude: nothing to measure from, so no distance row (not the last
		// species' one left standing).
		File rhino = new File(FileUtility.getFilePath(mApp), "xml/rhino.xml");
		// Empties the latitude element of the rhino fact file copied in setUp, rewriting the file
		// in place.
		Files.write(rhino.toPath(), new String(Files.readAllBytes(rhino.toPath()), "UTF-8")
				.replace("<app-latitude>-2.0</app-latitude>", "<app-latitude></app-latitude>").getBytes("UTF-8"));

		GlobeActivity globe = startGlobe();
		choose(globe, GIANT_PANDAS);
		// The pandas' fact file puts them at 31.0 N 103.5 E, 392 miles from the device.
		assertDistance(globe, "392");
		globe.findViewById(R.id.listviewclick).performClick();
		choose(globe, RHINOS);
		// With no latitude, both the distance row and its label are hidden.
		assertEquals(View.GONE, globe.findViewById(R.id.dist_relative_lout).getVisibility());
		assertEquals(View.GONE, globe.findViewById(R.id.facts_distance_label_txt).getVisibility());

		// With this manufacturer the globe starts the map activity for a result after a species is
		// chosen. That activity finishes within 100 ms, and once its result is handed back the
		// same 392 miles show.
		ShadowBuild.setManufacturer("Amazon");
		globe = startGlobe();
		choose(globe, GIANT_PANDAS);
		ShadowActivity.IntentForResult map = shadowOf(globe).getNextStartedActivityForResult();
		assertEquals(AmazonMapActivity.class.getName(), map.intent.getComponent().getClassName());
		AmazonMapActivity mapActivity = Robolectric.buildActivity(AmazonMapActivity.class, map.intent).setup().get();
		idle(100);
		assertTrue(mapActivity.isFinishing());
		shadowOf(globe).receiveResult(map.intent, shadowOf(mapActivity).getResultCode(), shadowOf(mapActivity).getResultIntent());
		assertDistance(globe, "392");
	}

	@Test
	public void backAndTheNavigationBarHandTheirChoiceToTheHub() {
		AnimalPortraitActivity hub = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().get();
		hub.findViewById(R.id.nav_globe_image).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(hub).getNextStartedActivityForResult();

		// News: the hub opens the news feed in the globe's place.
		GlobeActivity globe = Robolectric.buildActivity(GlobeActivity.class, opened.intent).setup().get();
		globe.findViewById(R.id.nav_news_feed_image).performClick();
		assertTrue(globe.isFinishing());
		shadowOf(hub).receiveResult(opened.intent, shadowOf(globe).getResultCode(), shadowOf(globe).getResultIntent());
		assertEquals(NewsActivity.class.getName(),
				shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The animal grid: the chosen animal's portrait comes up in the hub.
		globe = Robolectric.buildActivity(GlobeActivity.class, opened.intent).setup().get();
		globe.findViewById(R.id.nav_animal_image).performClick();
		ShadowActivity.IntentForResult grid = shadowOf(globe).getNextStartedActivityForResult();
		assertEquals(AnimalGridPanelActivity.class.getName(), grid.intent.getComponent().getClassName());
		// Replies for the grid with result code 1, position 4 and an animal name. The globe then
		// finishes and the hub pages to position 4.
		shadowOf(globe).receiveResult(grid.intent, 1, new Intent().putExtra("intent_extras_animal_portrait_position", 4)
				.putExtra("intent_extras_animal_name", "Bison"));
		assertTrue(globe.isFinishing());
		shadowOf(hub).receiveResult(opened.intent, shadowOf(globe).getResultCode(), shadowOf(globe).getResultIntent());
		assertEquals(4, ((ViewPager) hub.findViewById(R.id.animal_portrait_view_pager)).getCurrentItem());

		// Back: the hub is told where navigation comes from.
		globe = Robolectric.buildActivity(GlobeActivity.class, opened.intent).setup().get();
		// Back cancels but still sets a result intent naming "Globe" as the current item and
		// "Giant Pandas" as the previous one.
		globe.onBackPressed();
		assertTrue(globe.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(globe).getResultCode());
		assertEquals("Globe", shadowOf(globe).getResultIntent().getStringExtra("intent_extras_current_nav"));
		assertEquals("Giant Pandas", shadowOf(globe).getResultIntent().getStringExtra("intent_extras_previous_nav"));
	}

	/** Opens the globe as the hub's navigation bar does, and lets it come in. */
	private GlobeActivity startGlobe() {
		// The extras the navigation bar passes: the previous item, the current item and the animal
		// on show.
		Intent intent = new Intent(mApp, GlobeActivity.class).putExtra("intent_extras_previous_nav", "Giant Pandas")
				.putExtra("intent_extras_current_nav", "Globe").putExtra("intent_extras_animal_name", "Giant Pandas");
		GlobeActivity globe = Robolectric.buildActivity(GlobeActivity.class, intent).setup().get();
		idle(1200);
		return globe;
	}

	/** Taps the species' row and waits for the globe's turn and the facts. */
	private static void choose(GlobeActivity globe, int position) {
		ListView list = globe.findViewById(R.id.species_list);
		// The row's child view is indexed from the first visible row, so TIGERS at 1 with row 0
		// first visible is child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(700);
		// After 700 ms it keeps waiting until the facts name is filled in.
		idleUntil(() -> text(globe, R.id.facts_animal_name_txt).length() > 0);
	}

	/** The distance counts up to its value. */
	private static void assertDistance(Activity globe, String miles) {
		// Waits until the counting text reaches the value, then asserts it, so a timeout fails
		// showing the last text.
		idleUntil(() -> text(globe, R.id.facts_distance_txt).equals(miles));
		assertEquals(miles, text(globe, R.id.facts_distance_txt));
	}

	private static void idleUntil(java.util.function.BooleanSupplier done) {
		// Up to 100 rounds of idle(100), about 10 s of looper time. On timeout it returns quietly
		// and leaves the check to the caller.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle(100);
		}
	}

	private static WWFRajawaliRenderer renderer(Activity globe) {
		GLSurfaceView surface = globe.findViewById(R.id.glsurfaceview);
		// The renderer is installed as the GL surface's touch listener, and it is read back from
		// there.
		return (WWFRajawaliRenderer) shadowOf(surface).getOnTouchListener();
	}

	/** The globe: the scene's one object that is not a flat plane. */
	private static Object3D sphere(Activity globe) {
		// Walks a copy of the scene's children and returns the first that is not a Plane. Finding
		// none fails the test.
		for (Object3D child : renderer(globe).getCurrentScene().getChildrenCopy()) {
			if (!(child instanceof Plane)) {
				return child;
			}
		}
		throw new AssertionError("no globe in the scene");
	}

	private static ATexture globeTexture(Activity globe) {
		// The sphere's first texture is the one the range maps are painted onto.
		return sphere(globe).getMaterial().getTextureList().get(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void copyContent(String folder) throws Exception {
		File to = new File(FileUtility.getFilePath(mApp), folder);
		to.mkdirs();
		// Copies only the folder's direct entries, not subfolders, into FileUtility's path.
		// Files.copy throws if a target file already exists.
		try (Stream<Path> files = Files.list(Paths.get("stubs/content/app", folder))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, new File(to, file.getFileName().toString()).toPath());
			}
		}
	}

	/** Runs the main looper's clock, giving the app's own threads time between steps. */
	private static void idle(long millis) {
		// Runs in 100 ms steps with a 10 ms real sleep after each. The count rounds up, so
		// idle(50) still runs one step and idle(1200) runs twelve.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
