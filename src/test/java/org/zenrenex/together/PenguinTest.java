/*
 * Robolectric tests that drive the penguin perspective screen with simulated accelerometer
 * readings and check the 3D scene and on-screen text that follow. setUp registers an accelerometer
 * with the shadow sensor service. tilt() turns a pitch angle into a gravity reading and sends it
 * to every listener. The scene objects are reached through the GL surface's touch listener, which
 * is the renderer. The first test opens the screen the way a user does: it copies the content
 * files, swipes the panel's pagers, taps the circle and builds the started activity from the
 * intent the panel sent. The second test starts the screen directly to check the small-tilt and
 * clamping cases.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.rajawali.PenguinPerspectiveRenderer;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

import rajawali.Object3D;
import rajawali.primitives.Cube;

/** The penguin's perspective, opened from the perspective cell of the penguin's panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PenguinTest {

	private Application mApp;
	/**
	 * Shadow-backed sensor service; setUp registers the accelerometer with it and tilt() sends
	 * readings through it.
	 */
	private SensorManager mSensors;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mSensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		// Registered before any activity is built, so this is the sensor that tilt() gets back
		// from getDefaultSensor.
		shadowOf(mSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void thePanelsPerspectiveCellOpensThePenguinThatTurnsWithTheTiltAndCloseGoesBack() throws Exception {
		// Only the regular files directly inside each folder are copied; the panel loads its data
		// from them on the app's file path.
		copyContent("animals/penguin");
		copyContent("xml");
		AnimalPanelInfo info = (AnimalPanelInfo) FileUtility.loadJSONFromAssets(mApp, "penguin.json", new AnimalPanelInfo());
		Intent intent = new Intent(mApp, AnimalPanelActivity.class).putExtra("intent_extras_animal_data", info)
				.putExtra("intent_extras_current_nav", "Penguins").putExtra("intent_extras_animal_name", "Penguins");
		ActivityController<AnimalPanelActivity> panelController = Robolectric.buildActivity(AnimalPanelActivity.class, intent).setup();
		AnimalPanelActivity panel = panelController.get();
		// Lets the panel finish loading before the pager is swiped.
		idle(1000);
		// Swipe to the perspective cell, row 1, column 2.
		VerticalViewPager rows = findFirst(panel.getWindow().getDecorView(), VerticalViewPager.class);
		// The scroll is smooth, so the page only settles as frames() draws the window over the
		// following second.
		rows.setCurrentItem(1, true);
		frames(panel, 1000);
		((WWFViewPager) rows.getChildAt(1)).setCurrentItem(2, true);
		frames(panel, 1500);
		View circle = panel.findViewById(R.id.layout_circle);
		assertEquals(View.VISIBLE, circle.getVisibility());
		touch(circle, MotionEvent.ACTION_DOWN);
		touch(circle, MotionEvent.ACTION_UP);
		idle(600);
		// getNextStartedActivity removes the intent it returns, so later checks see only
		// activities started after this point.
		Intent opened = shadowOf(panel).getNextStartedActivity();
		assertEquals(PenguinPerspectiveActivity.class.getName(), opened.getComponent().getClassName());
		// The panel is paused and stopped as if covered, so restart().resume() later brings it
		// back in a lifecycle order the controller accepts.
		panelController.pause().stop();

		PenguinPerspectiveActivity penguin = Robolectric.buildActivity(PenguinPerspectiveActivity.class, opened).setup().get();
		idle(200);
		// Loaded: the loader is gone, the penguin swims, and the screen asks for a tilt.
		assertEquals(View.GONE, penguin.findViewById(R.id.layout_facetime_view_indiactor).getVisibility());
		assertEquals(mApp.getString(R.string.penguin_instruction_tilt_to_sky), text(penguin, R.id.txt_center_instruction));
		Object3D bird = penguinModel(penguin);
		// Two readings of Y taken 300 ms apart differ only while the swim animation moves the
		// model.
		double swimY = bird.getY();
		idle(300);
		assertTrue(bird.getY() != swimY);

		// The first reading sets the angle later readings are measured from; with a baseline of 0,
		// a pitch of 30 is an offset of 30.
		tilt(0);
		tilt(30);
		// Tilted to the ground: the water rises, the penguin shows its back and the fact says why.
		assertEquals(-100 + 30, water(penguin).getY(), 1e-4);
		assertEquals(-18 + 30 / 40.0 * 45, bird.getRotX(), 1e-4);
		assertEquals(mApp.getString(R.string.penguin_tilt_to_ground_fact), text(penguin, R.id.txt_fact));
		assertEquals(mApp.getString(R.string.penguin_instruction_tilt_to_sky), text(penguin, R.id.txt_instruction));
		assertEquals(View.INVISIBLE, penguin.findViewById(R.id.txt_center_instruction).getVisibility());

		// An offset of -30 from the same baseline: water Y = -130, and the fact and instruction
		// swap to the sky pair.
		tilt(-30);
		assertEquals(-100 - 30, water(penguin).getY(), 1e-4);
		assertEquals(mApp.getString(R.string.penguin_tilt_to_sky_fact), text(penguin, R.id.txt_fact));
		assertEquals(mApp.getString(R.string.penguin_instruction_tilt_to_ground), text(penguin, R.id.txt_instruction));

		closeButton(penguin).performClick();
		assertTrue(penguin.isFinishing());
		// Back on the panel, the circle opens the penguin again.
		panelController.restart().resume();
		idle(600);
		touch(circle, MotionEvent.ACTION_DOWN);
		touch(circle, MotionEvent.ACTION_UP);
		idle(600);
		assertEquals(PenguinPerspectiveActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		// Back again, a tap and then leaving the panel at once opens nothing.
		panelController.pause().stop().restart().resume();
		idle(600);
		touch(circle, MotionEvent.ACTION_DOWN);
		touch(circle, MotionEvent.ACTION_UP);
		// The panel is destroyed before the idle below runs, so no intent is queued from this tap.
		panelController.pause().stop().destroy();
		idle(600);
		assertNull(shadowOf(panel).getNextStartedActivity());
	}

	@Test
	public void smallTiltsKeepThePenguinNoddingAndTheTurnStopsAtFortyDegrees() {
		PenguinPerspectiveActivity penguin = Robolectric.buildActivity(PenguinPerspectiveActivity.class,
				new Intent(mApp, PenguinPerspectiveActivity.class)).setup().get();
		idle(200);
		// The baseline here is 10, so 17 is an offset of 7 and 30 an offset of 20, giving the
		// expected water Y of -100 and then -80.
		tilt(10);
		tilt(17);
		// Within 8 degrees of where the device was first held: the penguin keeps nodding.
		assertEquals(-100, water(penguin).getY(), 1e-4);
		assertEquals(View.VISIBLE, penguin.findViewById(R.id.txt_center_instruction).getVisibility());
		double nod = penguinModel(penguin).getRotX();
		idle(300);
		assertTrue(penguinModel(penguin).getRotX() != nod);

		tilt(30);
		// Followed, but short of the 25 degrees that bring a fact.
		assertEquals(-100 + 20, water(penguin).getY(), 1e-4);
		assertEquals(View.INVISIBLE, penguin.findViewById(R.id.txt_fact).getVisibility());
		double rotX = penguinModel(penguin).getRotX();
		idle(300);
		// A tolerance of 1e-9 over 300 ms: once the tilt is followed, rotX no longer changes on
		// its own.
		assertEquals(rotX, penguinModel(penguin).getRotX(), 1e-9);

		// 80 is 70 past the baseline; the expectations cap it at 40, giving water Y -60 and rotX
		// -18 + 45 = 27.
		tilt(80);
		assertEquals(-100 + 40, water(penguin).getY(), 1e-4);
		assertEquals(-18 + 45, penguinModel(penguin).getRotX(), 1e-4);
		assertEquals(View.VISIBLE, penguin.findViewById(R.id.txt_fact).getVisibility());
	}

	/**
	 * Gives the accelerometer's reading with the device pitched back by the given degrees (0:
	 * upright), 50 ms after the last one. On the landscape screen (ROTATION_90) the device's x
	 * axis points up the screen.
	 */
	private void tilt(double pitch) {
		// The axis mapping below holds only for ROTATION_90, so the rotation set by the landscape
		// qualifier is checked first.
		assertEquals(Surface.ROTATION_90, ((android.view.WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation());
		// Runs 50 ms of main-looper time before each reading, so work the screen posted after the
		// previous reading runs first.
		idleExactly(50);
		double radians = Math.toRadians(pitch);
		// Gravity of 9.81 split between x (cosine) and z (sine): pitch 0 gives {9.81, 0, 0}, pitch
		// 30 about {8.50, 0, 4.91}.
		float[] values = { (float) (9.81 * Math.cos(radians)), 0, (float) (9.81 * Math.sin(radians)) };
		shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(mSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
	}

	private static PenguinPerspectiveRenderer renderer(Activity penguin) {
		GLSurfaceView surface = findFirst(penguin.getWindow().getDecorView(), GLSurfaceView.class);
		// The cast fails if any other touch listener is set on the surface.
		return (PenguinPerspectiveRenderer) shadowOf(surface).getOnTouchListener();
	}

	private static Object3D penguinModel(Activity penguin) {
		// The first scene child that is not a Cube is taken as the penguin, in the scene's child
		// order.
		for (Object3D child : renderer(penguin).getCurrentScene().getChildrenCopy()) {
			if (!(child instanceof Cube)) {
				return child;
			}
		}
		throw new AssertionError("no penguin in the scene");
	}

	/** The water: a cube whose top face is the water line. */
	private static Object3D water(Activity penguin) {
		// The first Cube in child order is taken as the water.
		for (Object3D child : renderer(penguin).getCurrentScene().getChildrenCopy()) {
			if (child instanceof Cube) {
				return child;
			}
		}
		throw new AssertionError("no water in the scene");
	}

	/** The layout's one clickable image: its android:onClick calls onClickClose. */
	private static View closeButton(Activity penguin) {
		ViewGroup container = penguin.findViewById(R.id.main_conatiner);
		// Looks one level down only; a child ViewGroup with no children gives null at index 0,
		// which fails instanceof and is skipped.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ImageView
					&& ((ViewGroup) child).getChildAt(0).isClickable()) {
				return ((ViewGroup) child).getChildAt(0);
			}
		}
		throw new AssertionError("no close button");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, at (10, 10) in the view's
		// coordinates; the event is recycled after dispatch because obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findFirst(View view, Class<T> type) {
		// Depth-first, checking the parent before its children; returns null if no view in the
		// tree has the type.
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void copyContent(String folder) throws Exception {
		File to = new File(FileUtility.getFilePath(mApp), folder);
		to.mkdirs();
		try (Stream<Path> files = Files.list(Paths.get("stubs/content/app", folder))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(file)) {
					// Without REPLACE_EXISTING the copy throws if the file is already there, so
					// each folder is copied at most once per test.
					Files.copy(file, new File(to, file.getFileName().toString()).toPath());
				}
			}
		}
	}

	/** Runs the clock and draws the screen at each step, as the device does (pagers scroll as they draw). */
	private static void frames(Activity activity, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
		// 50 ms steps, each followed by a full-window draw: frames(panel, 1000) gives 20 steps and
		// 20 draws.
		for (long t = 0; t < millis; t += 50) {
			idleExactly(50);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	private static void idleExactly(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper's clock, giving the app's own threads time between steps. */
	private static void idle(long millis) {
		// Each 100 ms of looper time is followed by 10 ms of real sleep, so idle(1000) takes ten
		// steps and about 100 ms of wall time.
		for (long t = 0; t < millis; t += 100) {
			idleExactly(100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
