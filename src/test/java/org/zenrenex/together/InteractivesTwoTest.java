/*
 * Robolectric tests that open one cell of an animal's panel and drive its interactive. Each test
 * calls openCell, then feeds input and checks views, text, media state and private helper fields
 * read by reflection. Input comes as single- and two-finger MotionEvents dispatched at the decor
 * view, accelerometer events, and a microphone level served by the LoudMicrophone shadow. Time
 * moves only through idle and frames, because setUp pauses the frame clock, and a few waits also
 * sleep on the wall clock. The event builders share mDownTime so every event of a gesture carries
 * its own down time, and LoudMicrophone.sLevel is static state shared by all tests.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFVideoView;

/**
 * Panel interactives, each reached in its animal's panel as the portraits open it and driven by
 * touches, tilts, the microphone level and the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractivesTwoTest {

	/**
	 * Application from Robolectric; openCell uses it to load the panel JSON and build the intent,
	 * and tests use it for system services and the package manager.
	 */
	private Application mApp;
	/**
	 * Down time of the gesture in progress. event() sets it on ACTION_DOWN and pinch() sets it
	 * before its first finger, so every later event of that gesture reports the same down time.
	 */
	private long mDownTime;

	/**
	 * Runs before each test, and the order matters: content is installed first, then one file is
	 * decoded from the same file path.
	 */
	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The level is static and outlives a test, so it is cleared here; a loud value left by one
		// dolphin test would otherwise count as noise in the next.
		LoudMicrophone.sLevel = 0;
		// The frames come with the clock, as on the device, instead of moving the clock on.
		ShadowChoreographer.setPaused(true);
		// Every media source reports a 1000 ms duration with no preparation delay (MediaInfo takes
		// the duration, then the delay). The snow leopard test replaces this with 15000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Must come before the decode below, which reads a file under
		// FileUtility.getFilePath(mApp).
		PortraitTest.installContent(mApp);
		// The graphics runtime reads its first file on this thread: begun on one of the image
		// loader's threads, it can't find its classes and aborts the process.
		BitmapFactory.decodeFile(FileUtility.getFilePath(mApp) + "/animals/whale/title.png");
	}

	// ---- Polar bear swim ----

	@Test
	public void polarBearCircularDragSwimsCountsTheTimeAndShowsTheCompletionText() {
		// Row 1, column 0 of the polar bear panel holds the swim dial.
		AnimalPanelActivity panel = openCell("polar_bear", 1, 0);
		WWFVideoView video = panel.findViewById(R.id.video);
		// Holds the dial's centre x, centre y and radius, in that order, as onDial expects.
		float[] dial = dialCentre(panel);
		down(panel, onDial(dial, 0));
		// onDial puts 0 degrees straight up, so these 10-degree steps turn the finger clockwise
		// through a quarter circle.
		for (int degrees = 0; degrees <= 90; degrees += 10) {
			move(panel, onDial(dial, degrees));
		}
		assertTrue(video.isPlaying());
		// 90 degrees at 236 s each is 21240 s, which is 5 h 54 min, so the hours read 05.
		assertEquals("05", text(panel, R.id.hours));
		// The drag continues to 4700 degrees: 4700 × 236 = 1109200 s. That is 12 days (1036800 s)
		// plus about 20 h, hence the days reading of 12 asserted below.
		for (int degrees = 100; degrees <= 4700; degrees += 10) {
			move(panel, onDial(dial, degrees));
		}
		up(panel, onDial(dial, 4700));
		// Lets the video and the completion step run after the finger lifts.
		idle(4000);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.video_completion_text).getVisibility());
		assertEquals("Polar bears can swim for days to find ice.", text(panel, R.id.video_completion_text));
		assertEquals("12", text(panel, R.id.days));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.replay).getVisibility());
	}

	/** 236 s of swimming per degree; only clockwise turns count, and not the gap between drags. */
	@Test
	public void swimTimeCountsClockwiseDegreesOnly() {
		// The swim dial again, this time checked through the full days:hours:minutes:seconds
		// reading.
		AnimalPanelActivity panel = openCell("polar_bear", 1, 0);
		float[] dial = dialCentre(panel);
		down(panel, onDial(dial, 0.5));
		for (int degrees = 0; degrees <= 90; degrees += 10) {
			move(panel, onDial(dial, degrees + 0.5));
		}
		// 90 clockwise degrees × 236 s = 21240 s, which reads as 00:05:54:00.
		assertEquals("00:05:54:00", clock(panel));
		// Turning back counter-clockwise to the start must leave the count where it was.
		for (int degrees = 80; degrees >= 0; degrees -= 10) {
			move(panel, onDial(dial, degrees + 0.5));
		}
		up(panel, onDial(dial, 0.5));
		assertEquals("00:05:54:00", clock(panel));

		// The new drag starts 180 degrees away from where the last one lifted. That jump is not
		// counted; only the 90 degrees turned next are, doubling the time to 42480 s = 11:48:00.
		down(panel, onDial(dial, 180.5));
		for (int degrees = 180; degrees <= 270; degrees += 10) {
			move(panel, onDial(dial, degrees + 0.5));
		}
		up(panel, onDial(dial, 270.5));
		assertEquals("00:11:48:00", clock(panel));
	}

	// ---- Marine turtle dive ----

	@Test
	public void turtleTiltScrollsThroughTheWaterAndMovesTheSpeciesDoubleTapResets() throws Exception {
		SensorManager sensors = (SensorManager) mApp.getSystemService(Activity.SENSOR_SERVICE);
		// Registers an accelerometer with the shadow SensorManager so the panel finds one to
		// listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AnimalPanelActivity panel = openCell("marine_turtle", 1, 2);
		idle(1500);
		View scroll = panel.findViewById(R.id.scroll);
		// Child 1 of the scroll container is taken as the first species view; its x is compared
		// before the tilt, after it, and after the reset.
		View firstSpecies = ((ViewGroup) panel.findViewById(R.id.scroll_container)).getChildAt(1);
		float startX = firstSpecies.getX();
		// A level reading first, then 30 readings at 20 degrees.
		tilt(sensors, 0);
		for (int i = 0; i < 30; i++) {
			tilt(sensors, 20);
		}
		assertTrue(scroll.getScrollY() > 0);
		assertTrue(text(panel, R.id.animation_text).endsWith(" ft"));
		assertTrue(firstSpecies.getX() > startX);

		// Two taps on the turtle overlay about 100 ms apart make the double tap. It must put the
		// scroll, the text and the species back to their starting state.
		float[] centre = centre(panel.findViewById(R.id.turtle_anim_overlay));
		tap(panel, centre);
		idle(100);
		tap(panel, centre);
		assertEquals(0, scroll.getScrollY());
		assertEquals("Tilt", text(panel, R.id.animation_text));
		assertEquals(startX, firstSpecies.getX(), 0.01f);
		// After the reset the test expects the panel itself to be finishing.
		idle(2500);
		assertTrue(panel.isFinishing());
	}

	// ---- Tiger stripes ----

	@Test
	public void tigerSwipesChangeTheStripesBehindTheMasks() {
		AnimalPanelActivity panel = openCell("tiger", 1, 3);
		ViewPager stripes = panel.findViewById(R.id.view_pager_tiger_stripes);
		// The stripe pager starts at item 50, and each left swipe advances it by one.
		assertEquals(50, stripes.getCurrentItem());
		swipeLeft(panel);
		assertEquals(51, stripes.getCurrentItem());
		swipeLeft(panel);
		assertEquals(52, stripes.getCurrentItem());
		// At item 52 only the second of the three masks shows.
		assertEquals(View.GONE, panel.findViewById(R.id.img_mask1).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.img_mask2).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.img_mask3).getVisibility());
	}

	// ---- Snow leopard tail ----

	@Test
	public void snowLeopardFollowPlaysTheTailStoppingAtEachFactThenTheFinalText() {
		// A 15 s video for this test, long enough for the three fact stops and the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		AnimalPanelActivity panel = openCell("snow_leopard", 1, 2);
		WWFVideoView video = panel.findViewById(R.id.video_tail);
		// The follow button starts the tail video.
		tap(panel, centre(panel.findViewById(R.id.layout_follw_btn)));
		idle(1500);
		assertTrue(video.isPlaying());
		String[] facts = { "The tail is almost as long as the body.", "It keeps the cat balanced on steep rocks.",
				"It wraps around the face like a scarf." };
		for (String fact : facts) {
			// Between stops the video plays for about 3.8 s, then pauses on the next fact. Tapping
			// the pop-up circle starts it again within 600 ms.
			idle(3800);
			assertFalse(video.isPlaying());
			assertEquals(fact, text(panel, R.id.txt_fact));
			tap(panel, centre(panel.findViewById(R.id.layout_pop_up_circle)));
			idle(600);
			assertTrue(video.isPlaying());
		}
		// After the last fact the rest of the video runs and the final text and replay icon
		// appear.
		idle(5000);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.txt_final).getVisibility());
		assertEquals("Follow us to help protect snow leopards.", text(panel, R.id.txt_final));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.img_replay).getVisibility());
	}

	// ---- Gorilla leaves ----

	@Test
	public void gorillaLeavesDraggedInShowTheInfoTextsThenReplayStartsOver() throws Exception {
		AnimalPanelActivity panel = openCell("gorilla", 2, 2);
		String[] info = { "Gorillas eat up to 30 kg of leaves a day.", "They build a fresh nest of leaves every night.",
				"Their diet spreads seeds through the forest." };
		ViewGroup leaves = panel.findViewById(R.id.leaves_layout);
		// Three rounds, one per info text. The first waits 6.5 s for the leaves to fall; later
		// rounds wait 1.2 s.
		for (int round = 0; round < 3; round++) {
			idle(round == 0 ? 6500 : 1200);
			List<View> falling = new ArrayList<>();
			for (int i = 0; i < leaves.getChildCount(); i++) {
				// An untagged leaf is one not yet placed. Placed leaves are tagged "done", which
				// the end of each round checks.
				if (leaves.getChildAt(i).getTag() == null) {
					falling.add(leaves.getChildAt(i));
				}
			}
			// Six leaves fall in the first round and four in each later one.
			assertEquals(round == 0 ? 6 : 4, falling.size());
			if (round == 0) {
				// a leaf in view is dragged across the screen without turning the page
				View top = leafInView(falling);
				// Removed from the list because it is placed by a drag through the decor view; the
				// rest are dispatched to directly.
				falling.remove(top);
				float[] from = { top.getX() + top.getWidth() / 2f, top.getY() + top.getHeight() / 2f };
				down(panel, from);
				for (int i = 1; i <= 10; i++) {
					// Ten steps carry the leaf sideways to x 640, then one more move takes it to
					// the screen centre 640,400.
					move(panel, new float[] { from[0] + (640 - from[0]) * i / 10, from[1] });
				}
				move(panel, new float[] { 640, 400 });
				up(panel, new float[] { 640, 400 });
				// The leaf's centre lands on x 640 within a pixel.
				assertEquals(640, top.getX() + top.getWidth() / 2f, 1);
				// The row 2 pager must still show column 2, so the leaf drag did not page
				// sideways.
				assertEquals(2, ((ViewPager) find(panel.findViewById(R.id.main_layout), VerticalViewPager.class).getChildAt(2))
						.getCurrentItem());
			}
			for (View leaf : falling) {
				// the leaf follows the finger's screen position
				leaf.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { leaf.getX(), leaf.getY() }));
				leaf.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[] { 640, 400 }));
				leaf.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[] { 640, 400 }));
			}
			assertEquals(info[round], text(panel, R.id.info));
			assertEquals("done", falling.get(0).getTag());
		}
		// Reaches the gorilla helper's drag SoundPool by reflection and checks the leaf drag sound
		// was played on it.
		assertTrue(shadowOf((SoundPool) field(field(panel, "mGorillaLeafHelper"), "mDragSound"))
				.wasResourcePlayed(R.raw.wwf_gorilla_leaf_drag));
		// After the third round the replay button shows; tapping it brings back six fresh,
		// untagged leaves.
		idle(1100);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.replay).getVisibility());
		tap(panel, centre(panel.findViewById(R.id.replay)));
		idle(2500);
		assertEquals(6, leaves.getChildCount());
		assertEquals(null, leaves.getChildAt(0).getTag());
	}

	/** The uppermost leaf whose middle is on the screen, clear of the leaves above it and the hint. */
	private static View leafInView(List<View> leaves) {
		// Walks from the last leaf to the first, so leaves later in the list are treated as lying
		// on top.
		for (int i = leaves.size() - 1; i >= 0; i--) {
			View leaf = leaves.get(i);
			float x = leaf.getX() + leaf.getWidth() / 2f, y = leaf.getY() + leaf.getHeight() / 2f;
			// The centre must be more than 60 px inside a 1280 by 800 screen and outside the
			// lower-left corner where x < 250 and y > 650.
			boolean clear = x > 60 && x < 1220 && y > 60 && y < 740 && !(x < 250 && y > 650);
			// A leaf later in the list covers this one when the centres are closer than half that
			// leaf's diagonal. For a 100 by 100 leaf that distance is about 70.7 px. The loop
			// stops at the first cover found.
			for (int j = i + 1; j < leaves.size() && clear; j++) {
				View above = leaves.get(j);
				clear = Math.hypot(above.getX() + above.getWidth() / 2f - x, above.getY() + above.getHeight() / 2f - y)
						> Math.hypot(above.getWidth(), above.getHeight()) / 2;
			}
			if (clear) {
				return leaf;
			}
		}
		// Fails the test if every candidate is off screen or covered.
		throw new AssertionError("no leaf in view");
	}

	// ---- Whale noise dial ----

	@Test
	public void whaleDialPlaysTheSixRecordingsInTurn() throws Exception {
		AnimalPanelActivity panel = openCell("whale", 1, 2);
		// Gives the whale dial its 2.5 s to appear before the finger goes down.
		idle(2500);
		MediaPlayer[] sounds = whaleSounds(panel);
		// 132 degrees is the marker's start, where the first arc begins.
		down(panel, atAngle(panel, 132));
		// the arcs start at 132, 166, 208, 235, 276 and 332 degrees of the dial
		int[] arcs = { 150, 190, 220, 250, 300, 380 };
		int angle = 132;
		for (int arc = 0; arc < arcs.length; arc++) {
			while (angle < arcs[arc]) {
				// Steps of 2 degrees give the dial a steady turn instead of one jump.
				angle += 2;
				move(panel, atAngle(panel, angle));
			}
			assertTrue("recording " + arc, sounds[arc].isPlaying());
			for (int other = 0; other < sounds.length; other++) {
				// The recording of the arc before may still be fading out, so only it and the
				// current one are allowed to play.
				if (other != arc && other != arc - 1) {
					assertFalse("recording " + other + " in arc " + arc, sounds[other].isPlaying());
				}
			}
		}
	}

	/**
	 * The marker turns with the finger but not back past its start; in each arc the new recording
	 * fades in as the one before fades out.
	 */
	@Test
	public void whaleDialChoosesTheSoundsAndTheirVolumesByAngle() throws Exception {
		AnimalPanelActivity panel = openCell("whale", 1, 2);
		idle(2500);
		MediaPlayer[] sounds = whaleSounds(panel);
		// The finger goes down on the marker's start and first turns the wrong way, to 100
		// degrees.
		down(panel, atAngle(panel, 132));
		// Turning back below the start leaves the marker at 132, so nothing plays.
		for (int angle = 130; angle >= 100; angle -= 2) {
			move(panel, atAngle(panel, angle));
		}
		for (MediaPlayer sound : sounds) {
			assertFalse(sound.isPlaying());
		}
		// 55 degrees on from the start is 187, half way through the arc of 166 to 208
		for (int angle = 102; angle <= 155; angle += 2) {
			move(panel, atAngle(panel, angle));
		}
		assertTrue(sounds[0].isPlaying());
		assertTrue(sounds[1].isPlaying());
		// At 187, (187 − 166) / 42 = 0.5 of the way into the arc, so both volumes sit near one
		// half.
		assertEquals(0.5f, shadowOf(sounds[1]).getLeftVolume(), 0.03f);
		assertEquals(0.5f, shadowOf(sounds[0]).getLeftVolume(), 0.03f);
		// near the end of the arc of 208 to 235 the street noise has taken over from the conversation
		for (int angle = 157; angle <= 197; angle += 2) {
			move(panel, atAngle(panel, angle));
		}
		float street = shadowOf(sounds[2]).getLeftVolume();
		assertTrue(street > 0.6f);
		// The incoming and outgoing volumes of an arc add up to one.
		assertEquals(1f, street + shadowOf(sounds[1]).getLeftVolume(), 0.001f);
	}

	/**
	 * A bare tap on the start point must not set the marker moving or start any sound.
	 */
	@Test
	public void whaleDialFirstTapLeavesTheMarkerAtItsStart() throws Exception {
		AnimalPanelActivity panel = openCell("whale", 1, 2);
		idle(2500);
		MediaPlayer[] sounds = whaleSounds(panel);
		tap(panel, atAngle(panel, 132));
		// the marker would slide on a timer of the wall clock, half a degree per 10 ms
		for (int i = 0; i < 50; i++) {
			sleep(20);
			idle(16);
		}
		// Reads the helper's private angle by reflection; any slide would have moved it off 132.
		assertEquals(132f, (float) field(field(panel, "mWhaleSoundHelper"), "mAngleInDegrees"), 0f);
		for (MediaPlayer sound : sounds) {
			assertFalse(sound.isPlaying());
		}
	}

	// ---- Elephant smear ----

	@Test
	public void elephantCircleDragSmearsTheMudAndMovesTheArrows() {
		// Row 2, column 0 of the elephant panel holds the smear.
		AnimalPanelActivity panel = openCell("elephant", 2, 0);
		View smear = panel.findViewById(R.id.view_smear);
		View arrows = panel.findViewById(R.id.img_arrow);
		assertEquals(View.VISIBLE, smear.getVisibility());
		assertEquals(View.VISIBLE, arrows.getVisibility());
		float[] start = centre(smear);
		down(panel, start);
		// The guide arrows hide as soon as the finger goes down.
		assertEquals(View.GONE, arrows.getVisibility());
		// A 300 px drag to the left in ten 30 px steps.
		for (int i = 1; i <= 10; i++) {
			move(panel, new float[] { start[0] - 30 * i, start[1] });
		}
		up(panel, new float[] { start[0] - 300, start[1] });
		idle(400);
		assertEquals(View.VISIBLE, arrows.getVisibility());
		// The margin is 40 design px and the circle 191 design px, both scaled by the screen width
		// ratio; the circle size is truncated to whole pixels.
		float margin = 40 * AppUtils.getScreenWidthRatio(panel);
		float circle = (int) (191 * AppUtils.getScreenWidthRatio(panel));
		// The arrows' left edge settles at the finger's end x, less half the circle and the
		// margin. At ratio 1 with the drag starting at x 640, that is 640 − 300 − 95.5 − 40 =
		// 204.5.
		assertEquals(start[0] - 300 - circle / 2 - margin, centre(arrows)[0] - arrows.getWidth() / 2f, 2f);

		// Draws the smear view into its own bitmap so the mud can be read pixel by pixel. The top
		// byte of each pixel is its alpha.
		Bitmap shot = Bitmap.createBitmap(smear.getWidth(), smear.getHeight(), Bitmap.Config.ARGB_8888);
		smear.draw(new Canvas(shot));
		int[] origin = new int[2];
		smear.getLocationInWindow(origin);
		// the mud is where the circle passed, and not elsewhere
		int[] smeared = { (int) (start[0] - 150 - origin[0]), (int) (start[1] - origin[1]) };
		assertNotEquals(0, shot.getPixel(smeared[0], smeared[1]) >>> 24);
		// A point 250 px above the drag's start, which the circle never reached, stays fully
		// transparent.
		assertEquals(0, shot.getPixel((int) (start[0] - origin[0]), (int) (start[1] - 250 - origin[1])) >>> 24);

		// leaving the cell wipes the mud; coming back brings the circle in at the middle again
		VerticalViewPager rows = find(panel.findViewById(R.id.main_layout), VerticalViewPager.class);
		((ViewPager) rows.getChildAt(2)).setCurrentItem(1);
		// Drawing frames for a second lets the page change settle before paging back.
		frames(panel, 1000);
		((ViewPager) rows.getChildAt(2)).setCurrentItem(0);
		frames(panel, 1500);
		// Clears the old picture so the redraw shows only what the view now holds.
		shot.eraseColor(0);
		smear.draw(new Canvas(shot));
		assertEquals(0, shot.getPixel(smeared[0], smeared[1]) >>> 24);
		// The arrows are back beside the circle's start point.
		assertEquals(start[0] - circle / 2 - margin, centre(arrows)[0] - arrows.getWidth() / 2f, 2f);
	}

	// ---- Dolphin make some noise ----

	@Test
	@Config(shadows = LoudMicrophone.class)
	public void dolphinLoudNoiseOnTheMicrophonePlaysTheVideoAndShowsTheMessage() {
		// Declares a microphone so the panel takes the recording path instead of press-and-hold.
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		AnimalPanelActivity panel = openCell("dolphin", 0, 0);
		WWFVideoView video = panel.findViewById(R.id.dolphin_flex_video_player);
		// Any level well above the threshold counts as noise.
		LoudMicrophone.sLevel = 10000;
		idle(300);
		assertTrue(video.isPlaying());
		idle(3000);
		// The eighth circle shows after about 3.3 s of noise.
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_flex_circle8).getVisibility());
		idle(1100);
		assertEquals("Dolphins click to find fish.", text(panel, R.id.dolphin_flex_desc));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_noise_final_fact_layout).getVisibility());

		// Silence before the replay, so the noise that follows starts the second round and its
		// fact.
		LoudMicrophone.sLevel = 0;
		tap(panel, centre(panel.findViewById(R.id.dolphin_flex_replay)));
		idle(1500);
		LoudMicrophone.sLevel = 10000;
		idle(4000);
		assertEquals("The echo tells them how far away it is.", text(panel, R.id.dolphin_flex_desc));
	}

	/** A sample counts as noise only above 1.75 units of 2700; four in a row show a circle. */
	@Test
	@Config(shadows = LoudMicrophone.class)
	public void dolphinNoiseThresholdAndSilenceTakeCirclesAway() {
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		AnimalPanelActivity panel = openCell("dolphin", 0, 0);
		WWFVideoView video = panel.findViewById(R.id.dolphin_flex_video_player);
		// 1.75 × 2700 = 4725, so this level is not noise and the video must stay still.
		LoudMicrophone.sLevel = 4725;
		idle(1000);
		assertFalse(video.isPlaying());
		// One unit above the threshold counts as noise.
		LoudMicrophone.sLevel = 4726;
		// The first circle is still hidden after 350 ms of noise and shows by 450 ms; the second
		// follows 400 ms later.
		idle(350);
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.dolphin_flex_circle1).getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_flex_circle1).getVisibility());
		idle(400);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_flex_circle2).getVisibility());
		LoudMicrophone.sLevel = 0;
		// three quiet samples mark the silence, then every three more take a circle away
		idle(1200);
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.dolphin_flex_circle2).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_flex_circle1).getVisibility());
	}

	@Test
	@Config(shadows = LoudMicrophone.class)
	public void dolphinMicrophoneRecordsOnlyWhileItsCellIsShown() throws Exception {
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		AnimalPanelActivity panel = openCell("dolphin", 0, 0);
		// Reflection down the echolocation helper and its interactive helper to the level meter,
		// whose recorder is checked below.
		Object meter = field(field(field(panel, "mDolphinEcholocationHelper"), "mDolphinInteractiveHelper"), "mSensor");
		MediaRecorder recorder = (MediaRecorder) field(meter, "mRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) shadowOf(recorder)).getState());
		VerticalViewPager rows = find(panel.findViewById(R.id.main_layout), VerticalViewPager.class);
		// Moving to another row must stop and release the recorder and clear the meter's reference
		// to it.
		rows.setCurrentItem(1);
		frames(panel, 1000);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) shadowOf(recorder)).getState());
		assertEquals(null, field(meter, "mRecorder"));
		// Noise after leaving the cell must not start the video.
		LoudMicrophone.sLevel = 10000;
		idle(1000);
		assertFalse(((WWFVideoView) panel.findViewById(R.id.dolphin_flex_video_player)).isPlaying());
	}

	/**
	 * With no microphone feature declared, the panel falls back to press-and-hold.
	 */
	@Test
	public void dolphinWithoutMicrophonePressAndHoldPlaysTheDolphinSoundAndShowsTheMessage() throws Exception {
		AnimalPanelActivity panel = openCell("dolphin", 0, 0);
		// The noise player of the second interactive helper, which must be loaded from the dolphin
		// sound resource.
		MediaPlayer sound = (MediaPlayer) field(field(field(panel, "mDolphinEcholocationHelper"), "mDolphinInteractiveHelper2"),
				"mNoiseMediaPlayer");
		assertEquals(R.raw.dolphin_sound, shadowOf(sound).getSourceResId());
		float[] button = centre(panel.findViewById(R.id.dolphin_flex_bite_layout));
		down(panel, button);
		// Within a second of holding, the sound plays at a volume above zero and the video runs.
		idle(1000);
		assertTrue(sound.isPlaying());
		assertTrue(shadowOf(sound).getLeftVolume() > 0);
		assertTrue(((WWFVideoView) panel.findViewById(R.id.dolphin_flex_video_player)).isPlaying());
		// The hold lasts about 7 s in all before the finger lifts; 600 ms later the fact and its
		// layout show.
		idle(6000);
		up(panel, button);
		idle(600);
		assertEquals("Dolphins click to find fish.", text(panel, R.id.dolphin_flex_desc));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.dolphin_noise_final_fact_layout).getVisibility());
	}

	// ---- Shark bite ----

	@Test
	public void sharkPinchClosesTheTeethAndShowsTheMessageSpreadOpensThem() {
		// Row 1, column 2 of the shark panel holds the bite.
		AnimalPanelActivity panel = openCell("shark", 1, 2);
		idle(1700);
		View upper = panel.findViewById(R.id.shark_bite_top_teath);
		// The upper teeth start above the top of their parent, with the jaws open.
		assertTrue(upper.getY() < 0);
		// A pinch from 300 to 40 px apart closes the jaws to y 0 within 4 px.
		pinch(panel, 300, 40);
		assertEquals(0f, upper.getY(), 4f);
		idle(900);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.shark_bite_text_layout).getVisibility());
		assertEquals("Rows of teeth", text(panel, R.id.shark_bite_text_head));
		idle(900);
		// Spreading the fingers from 100 to 300 px opens the jaws again and hides the message.
		pinch(panel, 100, 300);
		idle(1800);
		assertTrue(upper.getY() < 0);
		assertEquals(View.GONE, panel.findViewById(R.id.shark_bite_text_layout).getVisibility());

		idle(1700);
		// The bite circle closes the jaws without a pinch and shows the second heading.
		tap(panel, centre(panel.findViewById(R.id.shark_bite_bite_circle)));
		idle(2200);
		assertEquals(0f, upper.getY(), 1f);
		assertEquals("Always sharp", text(panel, R.id.shark_bite_text_head));
		idle(900);
		// Replay opens the jaws again.
		tap(panel, centre(panel.findViewById(R.id.shark_bite_replay)));
		idle(1800);
		assertTrue(upper.getY() < 0);
	}

	/**
	 * Each step of a pinch closes the jaws by the share the fingers have closed; the mouth counts as
	 * closed, with its message, only once a step reaches the line.
	 */
	@Test
	public void sharkSmallPinchLeavesTheMouthOpenAndSpreadingWidensIt() {
		AnimalPanelActivity panel = openCell("shark", 1, 2);
		idle(1700);
		View upper = panel.findViewById(R.id.shark_bite_top_teath);
		// The open position is negative, above the parent's top.
		float open = upper.getY();
		// Closing the fingers by 10 of 300 px moves the teeth only part of the way. With open at
		// −200, part must lie between −200 and −100.
		pinch(panel, 300, 290);
		float part = upper.getY();
		assertTrue(part > open);
		assertTrue(part < open / 2);
		idle(900);
		assertEquals(View.GONE, panel.findViewById(R.id.shark_bite_text_layout).getVisibility());
		// Spreading back to 300 px lifts the teeth above where the small pinch left them.
		pinch(panel, 290, 300);
		assertTrue(upper.getY() < part);
		pinch(panel, 300, 100);
		idle(900);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.shark_bite_text_layout).getVisibility());
	}

	// ---- Panda butter stick ----

	@Test
	public void pandaGuidedDragShowsTheFactImageAndReplayStartsOver() {
		// Row 2, column 2 of the panda panel holds the butter stick.
		AnimalPanelActivity panel = openCell("giant_panda", 2, 2);
		idle(1500);
		View stick = panel.findViewById(R.id.butter_stick_view);
		View arrow = panel.findViewById(R.id.img_butter_stick_arrow);
		assertEquals(View.VISIBLE, stick.getVisibility());
		int[] origin = new int[2];
		stick.getLocationInWindow(origin);
		float ratio = AppUtils.getScreenWidthRatio(panel);
		// Both points are measured from the stick's centre in design px scaled by the width ratio:
		// left is 400 to its left and y is 200 below it.
		float left = origin[0] + stick.getWidth() / 2f - 400 * ratio;
		float y = origin[1] + stick.getHeight() / 2f + 200 * ratio;
		// The finger goes down 170 design px left of the centre and is then moved 800 design px to
		// the right in 40 steps, ending 630 right of it.
		down(panel, new float[] { left + 230 * ratio, y });
		assertEquals(View.GONE, arrow.getVisibility());
		for (int i = 1; i <= 40; i++) {
			move(panel, new float[] { left + 230 * ratio + 20 * i * ratio, y });
		}
		up(panel, new float[] { left + 1030 * ratio, y });
		// Lifting at the end of the guided drag shows the info image.
		View info = panel.findViewById(R.id.img_butter_stick_info);
		assertEquals(View.VISIBLE, info.getVisibility());
		idle(900);
		tap(panel, centre(info));
		idle(900);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.img_butter_stick_fact).getVisibility());
		idle(900);
		View replay = panel.findViewById(R.id.img_butter_stick_replay_icon);
		assertEquals(View.VISIBLE, replay.getVisibility());
		// Replay hides the fact and info again and shows the stick.
		tap(panel, centre(replay));
		idle(1000);
		assertEquals(View.GONE, panel.findViewById(R.id.img_butter_stick_fact).getVisibility());
		assertEquals(View.VISIBLE, stick.getVisibility());
		assertEquals(View.GONE, info.getVisibility());
	}

	// ---- Shark sense ----

	@Test
	public void sharkSenseButtonOpensTheSensesAndEachBallTapShowsTheNextText() {
		// Row 1, column 3 of the shark panel holds the sense button.
		AnimalPanelActivity panel = openCell("shark", 1, 3);
		idle(1000);
		tap(panel, centre(panel.findViewById(R.id.sense_circle)));
		Intent started = shadowOf(panel).getNextStartedActivity();
		assertEquals(SharkSenseActivity.class.getName(), started.getComponent().getClassName());

		// Robolectric does not start the recorded intent, so the sense activity is built from it
		// here.
		SharkSenseActivity sense = Robolectric.buildActivity(SharkSenseActivity.class, started).setup().get();
		VideoView video = sense.findViewById(R.id.video_shark_sense);
		// The video view is not prepared by itself, so a player prepared from the view's own path
		// is passed to its prepared listener.
		MediaPlayer player = preparedPlayer(shadowOf(video).getVideoPath());
		((ShadowVideoView) shadowOf(video)).getOnPreparedListener().onPrepared(player);
		idle(1000);
		assertTrue(player.isPlaying());
		assertEquals(View.INVISIBLE, sense.findViewById(R.id.black_view).getVisibility());
		assertEquals("250 m", text(sense, R.id.distance_txt));
		ImageView shark = sense.findViewById(R.id.shark_img);
		// Polls for up to 50 rounds, sleeping on the wall clock and idling the main looper, until
		// the shark's drawable becomes an AnimationDrawable.
		for (int i = 0; i < 50 && !(shark.getDrawable() instanceof AnimationDrawable); i++) {
			sleep(100);
			idle(100);
		}
		assertTrue(((AnimationDrawable) shark.getDrawable()).isRunning());

		String[] headers = { "Hearing", "Smell", "Sight", "Electric sense" };
		// Each tap on the white ball shows the next sense heading. Replay and 2.5 s bring the ball
		// back for the next one.
		for (String header : headers) {
			View ball = sense.findViewById(R.id.white_ball);
			assertEquals(View.VISIBLE, ball.getVisibility());
			tap(sense, centre(ball));
			assertEquals(header, text(sense, R.id.sense_header));
			idle(1100);
			tap(sense, centre(sense.findViewById(R.id.sense_replay)));
			idle(2500);
		}
	}

	// ---- Origami ending ----

	@Test
	public void origamiEndingZoomsOutPlaysTheVideoAndStartsTheShareScreen() throws Exception {
		// every cell of the whale was seen on an earlier visit
		AppUtils.saveToPreference(mApp, "whalepanel_viewed", true);
		// Row 0, column 0 of the whale panel shows the share corner once the saved preference
		// marks the panel as viewed.
		AnimalPanelActivity panel = openCell("whale", 0, 0);
		View corner = (View) field(panel, "mShare");
		View text = (View) field(panel, "mShareText");
		assertEquals(View.VISIBLE, corner.getVisibility());
		tap(panel, centre(corner));
		idle(1600);
		assertEquals(View.VISIBLE, text.getVisibility());
		tap(panel, centre(text));
		// 3.3 s after tapping the share text, the background is shown and the origami video is
		// playing.
		idle(3300);
		View background = (View) field(panel, "mBGLayout");
		assertEquals(View.VISIBLE, background.getVisibility());
		ViewGroup main = panel.findViewById(R.id.main_layout);
		// The origami video is taken to be the last child added to the main layout.
		WWFVideoView origami = (WWFVideoView) main.getChildAt(main.getChildCount() - 1);
		assertTrue(origami.isPlaying());
		// The share screen must not start before the video has had its time.
		assertEquals(null, shadowOf(panel).getNextStartedActivityForResult());
		idle(1100);
		ShadowActivity.IntentForResult share = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(ShareAppActivity.class.getName(), share.intent.getComponent().getClassName());
		// The share screen is started for a result with request code 7 and the animal key and
		// origami flag as extras.
		assertEquals(7, share.requestCode);
		assertEquals("whale", share.intent.getStringExtra("intent_extras_animal_portrait_key"));
		assertTrue(share.intent.getBooleanExtra("intent_extras_origami_video", false));
		assertFalse(panel.isFinishing());
	}

	// ---- the device ----

	/** The microphone's level, as MediaRecorder reports its peak amplitude. */
	@Implements(MediaRecorder.class)
	public static class LoudMicrophone extends ShadowMediaRecorder {
		static int sLevel;

		/**
		 * Serves the set level wherever the code asks the recorder for its peak amplitude.
		 */
		@Implementation
		protected int getMaxAmplitude() {
			return sLevel;
		}
	}

	/** Opens the animal's panel as the portraits do, closes the help and moves to the cell. */
	private AnimalPanelActivity openCell(String key, int row, int column) {
		// Loads the animal's JSON asset into an AnimalPanelInfo, which travels in the intent as
		// the panel data.
		AnimalPanelInfo info = (AnimalPanelInfo) FileUtility.loadJSONFromAssets(mApp, key + ".json", new AnimalPanelInfo());
		Intent intent = new Intent(mApp, AnimalPanelActivity.class).putExtra("intent_extras_animal_data", info)
				.putExtra("intent_extras_current_nav", key).putExtra("intent_extras_animal_name", key);
		// setup() runs the activity through create, start and resume; 5 s on the clock then lets
		// the opening finish.
		AnimalPanelActivity panel = Robolectric.buildActivity(AnimalPanelActivity.class, intent).setup().get();
		idle(5000);
		// The help overlay is closed by clicking its close button, followed by 600 ms of frames.
		panel.findViewById(R.id.close_help).performClick();
		frames(panel, 600);
		VerticalViewPager rows = find(panel.findViewById(R.id.main_layout), VerticalViewPager.class);
		((ViewPager) rows.getChildAt(rows.getCurrentItem())).setCurrentItem(column);
		frames(panel, 1000);
		rows.setCurrentItem(row);
		frames(panel, 1000);
		return panel;
	}

	/** Lets the clock run while the screen draws its frames, as the device does. */
	private static void frames(Activity activity, long millis) {
		// A throwaway 1280 by 800 surface for the decor view to draw into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
		// Steps of 48 ms run at least the given time, rounded up: 1000 ms becomes 21 steps, or
		// 1008 ms. Each step draws one frame after the idle.
		for (long t = 0; t < millis; t += 48) {
			idle(48);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/**
	 * Looks only at the group's direct children and returns the first one of the type, or null
	 * when none matches.
	 */
	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return type.cast(group.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * The needle's half size is added to the circle's top-left corner in the window, in whole
	 * pixels. The radius is 0.4 of the needle's width, so a 200 px needle gives a radius of 80.
	 */
	private float[] dialCentre(Activity panel) {
		View circle = panel.findViewById(R.id.circle);
		View needle = panel.findViewById(R.id.needle);
		float[] origin = corner(circle);
		return new float[] { origin[0] + needle.getWidth() / 2, origin[1] + needle.getHeight() / 2, needle.getWidth() * 0.4f };
	}

	/**
	 * 0 degrees lies straight above the centre, and because screen y grows downward the angle
	 * turns clockwise. At 90 degrees the point is one radius to the right.
	 */
	private static float[] onDial(float[] dial, double degrees) {
		double radians = Math.toRadians(degrees);
		return new float[] { (float) (dial[0] + dial[2] * Math.sin(radians)), (float) (dial[1] - dial[2] * Math.cos(radians)) };
	}

	/**
	 * A point on the whale dial's ring (210 design px from the screen's centre) at the angle
	 * measured as atan2 does on the screen, from the x axis towards y.
	 */
	private static float[] atAngle(Activity panel, double degrees) {
		// The dial is centred on the screen; at 0 degrees the point lies to the right, and at 90
		// degrees below.
		float[] centre = { AppUtils.getScreenWidth(panel) / 2f, AppUtils.getScreenHeight(panel) / 2f };
		float radius = 210 * AppUtils.getScreenWidthRatio(panel);
		double radians = Math.toRadians(degrees);
		return new float[] { (float) (centre[0] + radius * Math.cos(radians)), (float) (centre[1] + radius * Math.sin(radians)) };
	}

	/**
	 * Joins the four counters as days:hours:minutes:seconds.
	 */
	private static String clock(Activity panel) {
		return text(panel, R.id.days) + ":" + text(panel, R.id.hours) + ":" + text(panel, R.id.minutes) + ":"
				+ text(panel, R.id.seconds);
	}

	private static MediaPlayer[] whaleSounds(Activity panel) throws Exception {
		Object helper = field(panel, "mWhaleSoundHelper");
		// The order matches the dial's arcs, from the first arc to the last.
		String[] names = { "mRustlingLeavesMediaPalyer", "mConversationMediaPalyer", "mStreetNoiseMediaPalyer",
				"mDanceClubMediaPalyer", "mJetEngineMediaPalyer", "mBlueWhaleMediaPalyer" };
		MediaPlayer[] players = new MediaPlayer[names.length];
		for (int i = 0; i < names.length; i++) {
			players[i] = (MediaPlayer) field(helper, names[i]);
		}
		return players;
	}

	/** Holds the device tilted by the angle and lets the sensor's next reading through. */
	private static void tilt(SensorManager sensors, double degrees) throws InterruptedException {
		// The two tilted axes share the angle's share of gravity and the third takes the rest, so
		// the vector keeps length g. At 20 degrees, each tilted axis is about 3.35 and the third
		// about 8.58.
		float g = SensorManager.GRAVITY_EARTH;
		float along = (float) (g * Math.sin(Math.toRadians(degrees)));
		float up = (float) Math.sqrt(g * g - 2 * along * along);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { along, along, up })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		// the helper takes at most one reading per 30 ms of the wall clock
		Thread.sleep(35);
		idle(35);
	}

	/**
	 * Drags from x 900 to 400 along y 400 in 50 px steps, 10 ms apart, then draws frames for 800
	 * ms while the pager settles.
	 */
	private void swipeLeft(Activity activity) {
		down(activity, new float[] { 900, 400 });
		for (int i = 1; i <= 10; i++) {
			idle(10);
			move(activity, new float[] { 900 - 50 * i, 400 });
		}
		up(activity, new float[] { 400, 400 });
		frames(activity, 800);
	}

	/** Two fingers above and below the centre, from the distance to the distance in 20 steps. */
	private void pinch(Activity activity, float from, float to) {
		// The centre of a 1280 by 800 screen.
		float x = 640, y = 400;
		View root = activity.getWindow().getDecorView();
		mDownTime = SystemClock.uptimeMillis();
		// The first finger goes down alone, then the second joins as pointer index 1.
		root.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, 1, x, y, from));
		root.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
		for (int i = 1; i <= 20; i++) {
			idle(10);
			// Twenty steps, 10 ms apart, move the fingers' distance in equal parts.
			root.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 20));
		}
		// The second finger lifts first, then the last finger with a one-pointer ACTION_UP.
		root.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
		root.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_UP, 1, x, y, to));
	}

	/**
	 * Builds a one- or two-finger event. Finger 0 sits half the distance above the point and
	 * finger 1 half below, and the event carries the down time set by pinch.
	 */
	private MotionEvent twoFingers(int action, int count, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = y + (i == 0 ? -distance / 2 : distance / 2);
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Prepares a player on the given path; the media info provider set in setUp answers for it.
	 * Checked failures become test failures.
	 */
	private static MediaPlayer preparedPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return player;
	}

	/**
	 * The view's top-left corner in window coordinates, which match the decor view's touch
	 * coordinates.
	 */
	private static float[] corner(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return new float[] { location[0], location[1] };
	}

	private static float[] centre(View view) {
		float[] corner = corner(view);
		return new float[] { corner[0] + view.getWidth() / 2f, corner[1] + view.getHeight() / 2f };
	}

	/**
	 * A single-finger event. Only ACTION_DOWN starts a new down time; later moves and ups reuse
	 * it.
	 */
	private MotionEvent event(int action, float[] point) {
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = SystemClock.uptimeMillis();
		}
		return MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
	}

	/**
	 * Dispatched at the decor view so the touch is routed through the view tree as on a device.
	 */
	private void down(Activity activity, float[] point) {
		activity.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, point));
	}

	private void move(Activity activity, float[] point) {
		activity.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, point));
	}

	private void up(Activity activity, float[] point) {
		activity.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_UP, point));
	}

	/**
	 * Holds the finger down for 50 ms so the touch registers as a tap and not a long press, then
	 * gives 10 ms for the click to run.
	 */
	private void tap(Activity activity, float[] point) {
		down(activity, point);
		idle(50);
		up(activity, point);
		idle(10);
	}

	/**
	 * Fails with a ClassCastException if the view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Looks for the field in the object's class first, then in each superclass, so private fields
	 * declared higher up are found too. Fails only when no class in the chain declares the name.
	 */
	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Sleeps on the wall clock, which idle does not move, for code timed by real time.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the clock run, with a frame every 16 ms. */
	private static void idle(long millis) {
		// Advances the paused main looper in slices of at most 16 ms, the last slice taking the
		// remainder: idle(35) runs 16, 16 and then 3 ms.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
		}
	}
}
