/*
 * Exercises an animal panel's interactive cells under Robolectric at 1280 x 800 landscape. Each
 * test copies one animal's content from stubs/content/app into the app's files and opens the panel
 * activity with the animal data from its asset JSON. It then closes the help overlay and swipes
 * the column and row pagers until the wanted cell shows. Cells are driven by touch events sent
 * through the window, accelerometer readings and time. Time moves in 16 ms frames on a paused
 * choreographer, and after each frame every ViewPager's scroll is advanced by hand. Some waits
 * also sleep on the wall clock, for readings and loads timed by it. The last tests check the rules
 * behind these cells: the butterfly path view's stages on their own, then the short tiger-vision
 * drag and a partial shark line-up.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.ButterflyMilesView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFVideoView;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Panel interactives: each cell reached from the panel the portrait screen opens, with the content
 * in place, and driven by swipes, taps, sensor events and the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class InteractivesOneTest {

	/**
	 * Application context, used for the sensor manager, the file path the content is copied to and
	 * the strings the cells show.
	 */
	private Application mApp;
	/** Tiger vision in tiger.json (a first-row cell: its helper locks the first row's pager). */
	private static final int[] TIGER_VISION = { 0, 3 };
	/** Panda logo morphing in giant_panda.json, a first-row cell for the same reason. */
	private static final int[] LOGO_MORPHING = { 0, 3 };

	/**
	 * Controller of the panel last opened by openCell. The tiger vision test uses it to pause and
	 * stop the panel around the vision screen and restart it afterwards.
	 */
	private ActivityController<AnimalPanelActivity> mController;
	/**
	 * The open panel activity. Its decor view receives the drags, and frames walks it for pagers.
	 */
	private AnimalPanelActivity mPanel;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Frames come at the clock's pace, as on a device, instead of running animations through.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// Every media source reports a 60 s duration and prepares with no delay, so a cell's
		// background video can start, as the butterfly test expects.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Registers the accelerometer that shake looks up with getDefaultSensor.
		shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void butterflyShakesAddMilesThroughTheThreeStages() {
		// Row 1, column 2 of the monarch butterfly's panel.
		openCell("monarch_butterfly", "Monarch Butterfly", 1, 2);
		ViewGroup cell = cell(R.id.butterfly_Miles_view);
		TextView miles = (TextView) find(cell, R.id.miles_count_text);
		assertEquals("0,000 MILES", miles.getText().toString());

		// A tap on normalview swaps in the scaled hint text.
		find(cell, R.id.normalview).performClick();
		frames(500);
		assertEquals("Tilt to fly with the monarchs.", ((TextView) find(cell, R.id.scaledview)).getText().toString());

		// The first reading only sets the baseline; the second is the flap.
		shake(2);
		frames(1200);
		assertTrue(((WWFVideoView) find(cell, R.id.bg_video)).isPlaying());
		assertEquals(View.GONE, find(cell, R.id.bg_video_image).getVisibility());
		assertEquals("0,002 MILES", miles.getText().toString());

		View circle = find(cell, R.id.description_circle_layout);
		TextView description = (TextView) find(cell, R.id.description_circle);
		// Each stage pairs its circle text with the count shown once tap_to_advance has closed the
		// circle.
		String[][] stages = { { "Monarchs fly up to 3,000 miles.", "0,934 MILES" },
				{ "They find the same forests every winter.", "1,868 MILES" } };
		for (String[] stage : stages) {
			// Keeps flapping until the stage's circle appears; the mile count is hidden while the
			// circle shows.
			shakeUntilVisible(circle);
			assertEquals(stage[0], description.getText().toString());
			assertEquals(View.GONE, miles.getVisibility());
			find(cell, R.id.tap_to_advance).performClick();
			frames(1200);
			assertEquals(View.GONE, circle.getVisibility());
			assertEquals(View.VISIBLE, miles.getVisibility());
			assertEquals(stage[1], miles.getText().toString());
		}
		// The third stage ends on the replay button and the full 2,800 miles.
		shakeUntilVisible(find(cell, R.id.butterfly_replay));
		assertEquals("2,800 MILES", miles.getText().toString());
		assertEquals("Tilt your device to follow them.", ((TextView) find(cell, R.id.flap_your_wings)).getText().toString());

		// Replay goes back to 0,000 miles and the original hint. Unlike the test's very first
		// reading, a single reading now counts as a flap.
		find(cell, R.id.butterfly_replay).performClick();
		frames(1200);
		assertEquals("0,000 MILES", miles.getText().toString());
		assertEquals(mApp.getString(R.string.flap_your_wings), ((TextView) find(cell, R.id.flap_your_wings)).getText().toString());
		shake(1);
		assertEquals("0,002 MILES", miles.getText().toString());
	}

	@Test
	public void tigerVisionDragOpensTheVisionScreenWithTheCameraAndCloseReturns() {
		// Camera 0 is registered as back-facing, the camera feature is reported and the permission
		// granted, so the vision screen can open a camera.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
		openCell("tiger", "Tiger", TIGER_VISION[0], TIGER_VISION[1]);
		View day = find(cell(R.id.layout_tiger_vision_day), R.id.layout_tiger_vision_day);
		float start = day.getX();
		int[] at = new int[2];
		// Window coordinates of the circle's centre, because drag sends its events to the decor
		// view.
		day.getLocationInWindow(at);
		float x = at[0] + day.getWidth() / 2f;
		float y = at[1] + day.getHeight() / 2f;
		// A 300 px drag to the right in 10 moves starts the vision screen and leaves the circle to
		// the right of its resting x.
		drag(mPanel.getWindow().getDecorView(), x, y, x + 300, y, 10);
		Intent next = shadowOf(mPanel).getNextStartedActivity();
		assertEquals(TigerVisionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(start + 231, day.getX(), 0.5f);

		// The panel is paused and stopped before the vision activity is built, as when one
		// activity covers another. It is restarted only after the vision screen is destroyed.
		mController.pause().stop();
		ActivityController<TigerVisionActivity> visionController = Robolectric.buildActivity(TigerVisionActivity.class, next).setup();
		TigerVisionActivity tigerVision = visionController.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("TIGER VISION", ((TextView) tigerVision.findViewById(R.id.txt_tiger_vision)).getText().toString());
		assertEquals("HUMAN VISION", ((TextView) tigerVision.findViewById(R.id.txt_human_vision)).getText().toString());
		// switch_camera swaps the static pictures for the camera layout.
		tigerVision.findViewById(R.id.switch_camera).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, tigerVision.findViewById(R.id.layout_camera_vision).getVisibility());
		assertEquals(View.GONE, tigerVision.findViewById(R.id.layout_static_vision).getVisibility());
		TextureView preview = (TextureView) ((ViewGroup) tigerVision.findViewById(R.id.frame_camera_tiger)).getChildAt(0);
		// The listener is called by hand with a 580 x 420 surface. The camera is expected to open
		// then, and camera 0 is the only one registered.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 580, 420);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// Close finishes the vision screen within 600 ms. Back on the panel, the circle is at rest
		// and visible again.
		tigerVision.findViewById(R.id.close_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(tigerVision.isFinishing());
		visionController.pause().stop().destroy();
		mController.restart().start().resume();
		frames(1500);
		assertEquals(start, day.getX(), 0.5f);
		assertEquals(View.VISIBLE, day.getVisibility());

		// A tap on the circle opens tiger vision again.
		drag(mPanel.getWindow().getDecorView(), x, y, x, y, 1);
		frames(1500);
		assertEquals(TigerVisionActivity.class.getName(), shadowOf(mPanel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gorillaNoseSwipedToTheMarkedPrintShowsItsDescription() {
		openCell("gorilla", "Gorilla", 1, 2);
		ViewGroup cell = cell(R.id.view_pager_gorilla_nose);
		// Pages are found by findViewWithTag with their position, so each nose page is tagged with
		// its position.
		ViewPager noses = (ViewPager) find(cell, R.id.view_pager_gorilla_nose);
		frames(500);
		assertTrue(((ImageView) find(cell, R.id.img_gorilla_mask)).getDrawable() != null);
		int start = noses.getCurrentItem();
		View arrows = noses.findViewWithTag(start).findViewById(R.id.layout_arrow);
		assertEquals(View.VISIBLE, arrows.getVisibility());
		for (int i = 1; i <= 3; i++) {
			// Each swipe from x 1000 to 300 moves one page on. Only the third page from the start
			// shows layout_text, the marked print.
			swipe(1000, 400, 300, 400);
			assertEquals(start + i, noses.getCurrentItem());
			View text = noses.findViewWithTag(start + i).findViewById(R.id.layout_text);
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, text.getVisibility());
		}
		View page = noses.findViewWithTag(start + 3);
		assertEquals("NOSE PRINTS", ((TextView) page.findViewById(R.id.txt_nose_title)).getText().toString());
		assertEquals("EVERY GORILLA HAS A UNIQUE NOSE PRINT, LIKE A FINGERPRINT.",
				((TextView) page.findViewById(R.id.txt_nose_description)).getText().toString());
		// cell.getParent().getParent() is the column pager that cell() stops below. Its item must
		// still be 2, so the nose pager took all the swipes.
		assertEquals("the panel stays on its cell", 2, ((ViewPager) cell.getParent().getParent()).getCurrentItem());
	}

	@Test
	public void elephantTrunkFactsAreSwipedThroughWithTheHint() {
		openCell("elephant", "Elephant", 1, 2);
		ViewGroup cell = cell(R.id.view_pager_elephant_trunk);
		ViewPager facts = (ViewPager) find(cell, R.id.view_pager_elephant_trunk);
		frames(1500);
		find(cell, R.id.normalview).performClick();
		frames(500);
		// The hint is read after normalview is tapped and 500 ms of frames have run.
		assertEquals(mApp.getString(R.string.elephant_trunk_hint_text), ((TextView) find(cell, R.id.scaledview)).getText().toString());
		int start = facts.getCurrentItem();
		assertEquals(View.VISIBLE, facts.findViewWithTag(start).findViewById(R.id.layout_arrow).getVisibility());
		String[] shown = { "THE TRUNK CAN LIFT 350 KG.", "IT CAN HOLD 8 LITRES OF WATER.", "IT HAS AROUND 40,000 MUSCLES." };
		for (int i = 0; i < shown.length; i++) {
			// Three forward swipes show three facts. The backward swipe at the end goes one page
			// back, to start + 2.
			swipe(1000, 400, 300, 400);
			assertEquals(start + i + 1, facts.getCurrentItem());
			assertEquals(shown[i], ((TextView) facts.findViewWithTag(start + i + 1).findViewById(R.id.txt_trunk_description))
					.getText().toString());
		}
		swipe(300, 400, 1000, 400);
		assertEquals(start + 2, facts.getCurrentItem());
		assertEquals("the panel stays on its cell", 2, ((ViewPager) cell.getParent().getParent()).getCurrentItem());
	}

	@Test
	public void pandaLogoSliderStopsStepThroughTheMorphFrames() {
		openCell("giant_panda", "Giant Panda", LOGO_MORPHING[0], LOGO_MORPHING[1]);
		ViewGroup cell = cell(R.id.year_layout);
		View years = find(cell, R.id.year_layout);
		ImageView logo = (ImageView) find(cell, R.id.image);
		TextView fact = (TextView) find(cell, R.id.text);
		assertEquals("Pandas eat bamboo for 14 hours a day.", fact.getText().toString());

		// A tap on the third stop plays frames 0 to 106, once the frames have been read.
		for (int i = 0; i < 100 && !(logo.getDrawable() instanceof AnimationDrawable); i++) {
			sleep(50);
			tap(years, 150, 30);
		}
		AnimationDrawable frames = (AnimationDrawable) logo.getDrawable();
		assertEquals(107, frames.getNumberOfFrames());
		assertEquals("Fewer than 2,000 pandas live in the wild.", fact.getText().toString());
		frames(3000);
		// After 3 s of frames the slider circle rests at the third stop, 120 px along.
		assertEquals(120f, find(cell, R.id.slider_circle).getTranslationX(), 0.5f);

		// The circle dragged from the third stop back to the second plays frames 107 down to 60.
		View windowRoot = mPanel.getWindow().getDecorView();
		int[] at = new int[2];
		years.getLocationInWindow(at);
		// A drag from x 150 to x 90 in 6 moves, in window coordinates. Frames 107 down to 60 make
		// 107 - 60 + 1 = 48.
		drag(windowRoot, at[0] + 150, at[1] + 30, at[0] + 90, at[1] + 30, 6);
		frames = (AnimationDrawable) logo.getDrawable();
		assertEquals(48, frames.getNumberOfFrames());
		assertEquals("A newborn panda weighs about as much as a stick of butter.", fact.getText().toString());
		assertEquals("the panel stays on its cell", LOGO_MORPHING[1], ((ViewPager) cell.getParent().getParent()).getCurrentItem());
	}

	@Test
	public void bisonCircleDragPlaysItsSoundAndSendsTheBirdsAlongTheirPaths() {
		openCell("bison", "Bison", 1, 2);
		ViewGroup cell = cell(R.id.birds_layout);
		ViewGroup birds = (ViewGroup) find(cell, R.id.birds_layout);
		View circle = find(cell, R.id.circle);
		View circleLayout = find(cell, R.id.circle_layout);
		View arrow = find(cell, R.id.arrow_up);
		assertEquals(View.VISIBLE, circleLayout.getVisibility());
		assertEquals(View.VISIBLE, find(cell, R.id.normalview).getVisibility());
		// The helper's private state is read by reflection. mFrames is null until its frames are
		// loaded, and the loop waits up to 100 × 50 ms of wall clock for that.
		Object helper = field(mPanel, "mBisonRoamHelper");
		for (int i = 0; i < 100 && field(helper, "mFrames") == null; i++) {
			sleep(50);
		}

		int[] at = new int[2];
		circle.getLocationInWindow(at);
		View window = mPanel.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		float x = at[0] + circle.getWidth() / 2f;
		float y = at[1] + circle.getHeight() / 2f;
		// Down at the circle's centre, then one move 100 px left and 50 px down. The circle layout
		// follows the move exactly, and two birds are added to birds_layout.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x - 100, y + 50, 0));
		// The drag sound comes from the helper's own SoundPool, checked through Robolectric's
		// shadow.
		SoundPool dragSound = (SoundPool) field(helper, "mDragSound");
		assertTrue(shadowOf(dragSound).wasResourcePlayed(R.raw.wwf_bison_circle_drag));
		assertEquals(-100f, circleLayout.getTranslationX(), 0.5f);
		assertEquals(50f, circleLayout.getTranslationY(), 0.5f);
		assertEquals(View.INVISIBLE, arrow.getVisibility());
		assertEquals(2, birds.getChildCount());
		// Bird 1 flies its 4 s curve from (0, 200) through (400, 50) and (800, 300) to (1280, 100),
		// 100 px lower; bird 2 its 5 s curve from (1280, 100) to (0, 150), 150 px lower.
		View bird = birds.getChildAt(0);
		assertEquals(0f, bird.getX(), 0.5f);
		assertEquals(300f, bird.getY(), 0.5f);
		assertEquals(1280f, birds.getChildAt(1).getX(), 0.5f);
		assertEquals(250f, birds.getChildAt(1).getY(), 0.5f);
		assertTrue(((AnimationDrawable) ((ImageView) bird).getDrawable()).isRunning());
		// 2000 ms is half of bird 1's 4 s flight. A cubic curve at t = 0.5 weights its points 1,
		// 3, 3 and 1 over 8, so x = (0 + 1200 + 2400 + 1280) / 8 = 610 and y = (200 + 150 + 900 +
		// 100) / 8 + 100 = 268.75. The tolerances allow for frame timing.
		frames(2000);
		assertEquals(610f, bird.getX(), 20f);
		assertEquals(268.75f, bird.getY(), 10f);

		// Lifting the finger and running 3.5 s more, 5.5 s in all, outlasts both flights. Both
		// birds are then removed, and the circle comes back with its arrow.
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 100, y + 50, 0));
		frames(3500);
		assertEquals(0, birds.getChildCount());
		assertEquals(0f, circleLayout.getTranslationX(), 0.5f);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals("the panel stays on its cell", 2, ((ViewPager) cell.getParent().getParent()).getCurrentItem());
	}

	@Test
	public void tigerRoamPinchZoomsIntoTheRangeAndThePeopleAreDrawn() {
		openCell("tiger", "Tiger", 1, 2);
		// Row 1, column 2 of the tiger's panel; the cell holds the photo view.
		ViewGroup cell = cell(R.id.photoview);
		frames(1000);
		assertEquals(View.VISIBLE, find(cell, R.id.normalview).getVisibility());
		TextView miles = (TextView) find(cell, R.id.miles_text);
		assertEquals(View.VISIBLE, miles.getVisibility());
		View photo = find(cell, R.id.photoview);
		int[] at = new int[2];
		photo.getLocationInWindow(at);

		// Two fingers 100 px apart spread to 200 px: twice the zoom, 386 / (590 / 120) * 2 miles.
		View window = mPanel.getWindow().getDecorView();
		float x = at[0] + 200;
		float y = at[1] + 295;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The second pointer, index 1, goes down 100 px right of the first. The action carries the
		// pointer index in its upper bits.
		window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 100));
		for (int d = 110; d <= 200; d += 10) {
			window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, x, y, d));
		}
		// 590 / 120 ≈ 4.917, and 386 / 4.917 ≈ 78.5, which doubled gives 157.
		assertEquals("157", miles.getText().toString());
		assertEquals(View.VISIBLE, photo.getVisibility());
		// On to 520 px, past the 4.9 times the range allows: the zoom ends on the tiger's range.
		for (int d = 220; d <= 520; d += 20) {
			window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, x, y, d));
		}
		// Both fingers lift. Since the zoom went past the range, the photo is swapped for the blue
		// circle at once.
		window.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 520));
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(View.GONE, photo.getVisibility());
		assertEquals(View.VISIBLE, find(cell, R.id.bluecirclelayout).getVisibility());
		frames(1500);
		TextView description = (TextView) find(cell, R.id.miles_desc);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("A tiger can roam up to 20 miles in a night.", description.getText().toString());
		assertEquals(View.VISIBLE, find(cell, R.id.miles_image).getVisibility());

		find(cell, R.id.replay_img).performClick();
		assertEquals("That is like walking across a city and back.", description.getText().toString());
		View marker = find(cell, R.id.human_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		View replay = find(cell, R.id.human_marker_replay_img);
		// Waits up to 200 rounds of a 50 ms sleep plus 50 ms of frames for the human marker's
		// replay button.
		for (int i = 0; i < 200 && replay.getVisibility() != View.VISIBLE; i++) {
			sleep(50);
			frames(50);
		}
		assertEquals(View.VISIBLE, replay.getVisibility());
		ViewGroup people = (ViewGroup) find(cell, R.id.human_marker_bluecirclayout1);
		// The group holds one view besides the 150 people it draws.
		assertEquals(1 + 150, people.getChildCount());
		View person = people.getChildAt(1);
		assertEquals(257, ((ViewGroup.MarginLayoutParams) person.getLayoutParams()).leftMargin);
		assertEquals(504, ((ViewGroup.MarginLayoutParams) person.getLayoutParams()).topMargin);

		// Replay: the tiger drops into the red circle, then a fresh map takes the cell's place.
		int views = cell.getChildCount();
		replay.performClick();
		frames(3000);
		// The child count after the replay equals the count before it, so the fresh map takes the
		// old one's place instead of adding to it.
		assertEquals(views, cell.getChildCount());
		assertEquals(View.VISIBLE, find(cell, R.id.photoview).getVisibility());
		assertEquals(View.GONE, find(cell, R.id.human_marker).getVisibility());
	}

	@Test
	public void sharkSpeciesLinedUpShowsTheMatchDescription() {
		// Row 1, column 1 of the shark panel.
		openCell("shark", "Shark", 1, 1);
		ViewGroup cell = cell(R.id.shark_desc_layout);
		View description = find(cell, R.id.shark_desc_layout);
		int[] columns = { R.id.first_species_vp, R.id.second_species_vp, R.id.third_species_vp };
		// Every column starts on its intro page 35; one page down each shows the great white.
		for (int i = 0; i < columns.length; i++) {
			assertEquals(View.INVISIBLE, description.getVisibility());
			// swipeUp moves a column one page down, from 35 to 36. The description appears only
			// once all three columns match.
			swipeUp((ViewPager) find(cell, columns[i]));
			assertEquals(36, ((ViewPager) find(cell, columns[i])).getCurrentItem());
		}
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("GREAT WHITE SHARK", ((TextView) find(cell, R.id.shark_title)).getText().toString());
		assertEquals("Approximately 16-20 feet long and weighs up to 7,000 pounds.",
				((TextView) find(cell, R.id.shark_desc)).getText().toString());
		// Here the row pager is three levels up: a VerticalViewPager that must still be on row 1.
		assertEquals("the panel stays on its cell", 1, ((VerticalViewPager) cell.getParent().getParent().getParent()).getCurrentItem());
	}

	// ---- the rules the jobs rest on

	@Test
	public void butterflyPathCompletesItsThreeStagesInOrderAndStartsOverOnReset() {
		final List<Integer> stages = new ArrayList<Integer>();
		// The path view is built on a plain activity, outside any panel, so only its own stage
		// logic runs.
		ButterflyMilesView path = new ButterflyMilesView(Robolectric.buildActivity(Activity.class).setup().get());
		path.setOnConpleteStageListener(new ButterflyMilesView.OnConpleteStageListener() {
			public void onCompleteFirstStage() {
				stages.add(1);
			}

			public void onCompleteSecondStage() {
				stages.add(2);
			}

			public void onCompleteThirdStage() {
				stages.add(3);
			}
		});
		// Each flap is one step; the step of the first stage's end is kept.
		int firstStage = 0;
		// Up to 3000 drawPath calls, ending once the third stage is reported. firstStage keeps the
		// step on which the first listener call arrived.
		for (int step = 1; step <= 3000 && !stages.contains(3); step++) {
			path.drawPath();
			if (firstStage == 0 && !stages.isEmpty()) {
				firstStage = step;
			}
		}
		assertEquals(Arrays.asList(1, 2, 3), stages);

		// Replay: the path starts over (the reset draws its first step itself).
		stages.clear();
		path.resetValues();
		int again = 0;
		while (stages.isEmpty() && again < 3000) {
			path.drawPath();
			again++;
		}
		assertEquals(Arrays.asList(1), stages);
		// Because resetValues draws the first step itself, the first stage ends one call earlier
		// than before. If it first ended on step 10, it now ends after 9 calls.
		assertEquals(firstStage - 1, again);
	}

	@Test
	public void tigerVisionShortDragSlidesTheCircleBackAndOpensNothing() {
		openCell("tiger", "Tiger", TIGER_VISION[0], TIGER_VISION[1]);
		View day = find(cell(R.id.layout_tiger_vision_day), R.id.layout_tiger_vision_day);
		float start = day.getX();
		int[] at = new int[2];
		day.getLocationInWindow(at);
		float x = at[0] + day.getWidth() / 2f;
		float y = at[1] + day.getHeight() / 2f;
		// A 100 px drag to the right moves the circle exactly with the finger. Released there, it
		// slides back within 600 ms and starts nothing.
		drag(mPanel.getWindow().getDecorView(), x, y, x + 100, y, 5);
		assertEquals(start + 100, day.getX(), 0.5f);
		frames(600);
		assertEquals(start, day.getX(), 0.5f);
		// A drag to the left leaves the circle where it rests.
		drag(mPanel.getWindow().getDecorView(), x, y, x - 100, y, 5);
		assertEquals(start, day.getX(), 0.5f);
		frames(600);
		// A tap beside the circle, at the x of the last touch on it, is no tap on the circle.
		float beside = y + day.getHeight();
		drag(mPanel.getWindow().getDecorView(), x, beside, x, beside, 1);
		frames(600);
		assertEquals(start, day.getX(), 0.5f);
		assertEquals(null, shadowOf(mPanel).getNextStartedActivity());
	}

	@Test
	public void sharkSpeciesPartialLineUpShowsNothingAndLeavingTheMatchHidesIt() {
		openCell("shark", "Shark", 1, 1);
		ViewGroup cell = cell(R.id.shark_desc_layout);
		View description = find(cell, R.id.shark_desc_layout);
		ViewPager left = (ViewPager) find(cell, R.id.first_species_vp);
		ViewPager middle = (ViewPager) find(cell, R.id.second_species_vp);
		ViewPager right = (ViewPager) find(cell, R.id.third_species_vp);
		// One page down in each column, then a second in the right one, leaves them on 36, 36 and
		// 37.
		swipeUp(left);
		swipeUp(middle);
		swipeUp(right);
		swipeUp(right);
		// Left and middle show the great white (36), the right one the whale shark (37).
		assertEquals(37, right.getCurrentItem());
		assertEquals(View.INVISIBLE, description.getVisibility());
		// Moving the right column back to 36 lines all three up again. The middle column's matched
		// image switches to its blue drawable, which the view records in its tag.
		swipeDown(right);
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("GREAT WHITE SHARK", ((TextView) find(cell, R.id.shark_title)).getText().toString());
		ImageView matched = (ImageView) middle.findViewWithTag(36).findViewById(R.id.shark_species_imageview);
		assertEquals(R.drawable.shark_flexint1_greatwhite_blue_middle, ((Integer) matched.getTag()).intValue());

		// Leaving the match hides the description and turns the middle image back to its dark
		// drawable.
		swipeUp(middle);
		assertEquals(View.INVISIBLE, description.getVisibility());
		assertEquals(R.drawable.shark_flexint1_greatwhite_dark_middle, ((Integer) matched.getTag()).intValue());
	}

	// ---- driving the app

	/**
	 * Opens the animal's panel as the portrait screen does, closes the help overlay and swipes
	 * from the zoom-in cell (0, 0) to the cell.
	 */
	private void openCell(String key, String name, int row, int column) {
		// The content is copied into the app's animals and xml folders before the panel is built,
		// under the same key as the asset JSON.
		copy(Paths.get("stubs/content/app/animals", key), Paths.get(FileUtility.getFilePath(mApp), "animals", key));
		copy(Paths.get("stubs/content/app/xml", key + ".xml"), Paths.get(FileUtility.getFilePath(mApp), "xml", key + ".xml"));
		AnimalPanelInfo info = (AnimalPanelInfo) FileUtility.loadJSONFromAssets(mApp, key + ".json", new AnimalPanelInfo());
		Intent intent = new Intent(mApp, AnimalPanelActivity.class).putExtra("intent_extras_animal_data", info)
				.putExtra("intent_extras_current_nav", name).putExtra("intent_extras_animal_name", name);
		// setup runs the activity through create, start, postCreate, resume and visible.
		mController = Robolectric.buildActivity(AnimalPanelActivity.class, intent).setup();
		mPanel = mController.get();
		// The panel gets 5 s of frames before the help overlay's close button is clicked, then 1 s
		// for the overlay to go.
		frames(5000);
		mPanel.findViewById(R.id.close_help).performClick();
		frames(1000);
		VerticalViewPager rows = null;
		ViewGroup main = (ViewGroup) mPanel.findViewById(R.id.main_layout);
		// If main_layout held several VerticalViewPagers the last would be kept. With none, rows
		// stays null and the swipe loops throw.
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof VerticalViewPager) {
				rows = (VerticalViewPager) main.getChildAt(i);
			}
		}
		// A swipe the panel does not take (its grid indicator still fading, say) is tried again.
		for (int i = 0; i < 3 * column && ((ViewPager) rows.getChildAt(0)).getCurrentItem() < column; i++) {
			// Columns are reached on the first row's pager, rows.getChildAt(0), before any row is
			// changed. Column 2, for example, allows up to 6 swipes from x 1000 to 300.
			swipe(1000, 400, 300, 400);
		}
		for (int i = 0; i < 3 * row && rows.getCurrentItem() < row; i++) {
			// Each upward swipe, from y 650 to y 150 at x 640, moves one row down, with at most
			// three tries per row.
			swipe(640, 650, 640, 150);
		}
		assertEquals(column, ((ViewPager) rows.getChildAt(0)).getCurrentItem());
		assertEquals(row, rows.getCurrentItem());
	}

	/** Puts a file or folder of the downloaded content where the app reads it. */
	private static void copy(Path source, Path target) {
		// Turns the checked exceptions of PortraitTest.copyTree into an unchecked one, so openCell
		// needs no throws clause.
		try {
			PortraitTest.copyTree(source, target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lets the clock run frame by frame; each frame the pagers advance their scrolling, as the
	 * device's drawing of the window does.
	 */
	private void frames(long millis) {
		// Steps of 16 ms while t < millis, so time is rounded up to whole frames: frames(500) runs
		// 32 frames (512 ms) and frames(1500) runs 94 (1504 ms).
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The walk starts again from the decor view after each frame, so every pager in the
			// window advances its scroll once per frame.
			computeScroll(mPanel.getWindow().getDecorView());
		}
	}

	/**
	 * Depth first: a ViewPager's own computeScroll runs before its children are visited, so pagers
	 * inside another pager's pages are reached too.
	 */
	private static void computeScroll(View view) {
		if (view instanceof ViewPager) {
			view.computeScroll();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				computeScroll(group.getChildAt(i));
			}
		}
	}

	/** A one-finger drag over the window, then the settling time. */
	private void swipe(float x1, float y1, float x2, float y2) {
		// Ten moves 10 ms apart make a 100 ms drag, and the 1.5 s of frames that follow let the
		// pager settle on its page.
		drag(mPanel.getWindow().getDecorView(), x1, y1, x2, y2, 10);
		frames(1500);
	}

	/** An upward swipe over the middle of the view, through the window. */
	private void swipeUp(View view) {
		swipeVertically(view, -150);
	}

	private void swipeDown(View view) {
		swipeVertically(view, 150);
	}

	/** A 300 px vertical swipe through the middle of the view, towards dy (negative: up). */
	private void swipeVertically(View view, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		// Runs from y - dy to y + dy, so dy = -150 goes from 150 px below the centre to 150 px
		// above it.
		drag(mPanel.getWindow().getDecorView(), x, y - dy, x, y + dy, 10);
		frames(1500);
	}

	/** A two-finger event: one finger at (x, y), the other distance px to its right. */
	private static MotionEvent pinch(long down, int action, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		// Pointer ids 0 and 1, both fingers, each with pressure and size 1.
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + i * distance;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// 10 ms of looper time passes before each event is built, so successive pinch events carry
		// later event times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// Two pointers with no meta or button state, precision 1, device 0, no edge flags and a
		// touchscreen source.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** A tap at the view's own coordinates. */
	private static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, and 50 ms of looper time then runs anything the view
		// posted.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Down, steps moves 10 ms apart, up, at the view's own coordinates. */
	private static void drag(View view, float x1, float y1, float x2, float y2, int steps) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Move i lies at fraction i / steps of the way. A 300 px drag in 10 steps moves 30 px each
		// time, and with one step the only move is at the end point, which makes drag(x, y, x, y,
		// 1) a tap.
		for (int i = 1; i <= steps; i++) {
			// 10 ms of looper time before each move gives the moves rising event times, from which
			// a velocity can be measured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * Accelerometer readings that swing by 1 or 2 m/s2 each, a few milliseconds apart; a frame
	 * passes every 25 readings.
	 */
	private void shake(int count) {
		SensorManager manager = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < count; i++) {
			// mShakes carries over between calls within a test, so x runs 1, 2, 0, 1, 2, ...
			// across the whole test: swings of 1, 2 and 1 around a steady 9.8 on z.
			mShakes++;
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { mShakes % 3, 0, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			// A 2 ms wall-clock gap between readings. Every 25th reading also lets one 16 ms frame
			// of looper time pass.
			sleep(2);
			if (mShakes % 25 == 0) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		}
	}

	/**
	 * Readings sent so far in this test. JUnit builds a fresh instance for each test, so the count
	 * starts at 0 every time.
	 */
	private int mShakes;

	/** The helper times the readings by the wall clock. */
	private static void sleep(long millis) {
		try {
			// An interrupt becomes an unchecked exception, so callers need no throws clause.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void shakeUntilVisible(View view) {
		// Up to 3000 single readings, checking the view after each. The assert fails the test if
		// the view never appears, and 1 s of frames follows.
		for (int i = 0; i < 3000 && view.getVisibility() != View.VISIBLE; i++) {
			shake(1);
		}
		assertEquals(View.VISIBLE, view.getVisibility());
		frames(1000);
	}

	/** A private field of the app's object, for state no view shows (a helper's sound, frames). */
	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's runtime class, not its superclasses. A
			// missing or unreadable field fails the test with an AssertionError.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The cell (the panel of the row pager) that holds the view with this id. */
	private ViewGroup cell(int anchorId) {
		View view = mPanel.findViewById(anchorId);
		assertNotNull(view);
		// Climbs from the anchor until the view's grandparent is a WWFViewPager, so the result
		// sits two levels below that pager on the anchor's path. It is the anchor itself if the
		// anchor already sits there, and the anchor must lie inside such a pager.
		while (!(view.getParent().getParent() instanceof WWFViewPager)) {
			view = (View) view.getParent();
		}
		return (ViewGroup) view;
	}

	private static View find(ViewGroup cell, int id) {
		// findViewById searches the cell itself and everything below it, and a missing id fails
		// the test at once.
		View view = cell.findViewById(id);
		assertNotNull(view);
		return view;
	}
}
