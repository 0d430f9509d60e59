/*
 * Drives the help screen under Robolectric in a 1280 x 800 landscape configuration. Each test
 * starts the activity with the extras that start() sets, moves the paused main looper forward by
 * fixed amounts, and then reads the game-engine scene, the views, the started intents and the
 * latest dialog. The scene is read through its sprites' tags: 0 to 15 mark the falling faces and
 * negative tags mark the fixed images. Touches are given in scene units and scaled to the render
 * view, and tilts go as accelerometer events to the sensor that setUp registers. Sign-up results
 * are checked by reading the newsletter list back over HTTP.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

/** How you can help: the origami rain, the e-mail sign-up, follow us and the web links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HelpTest {

	/** One tick of the rain timer (0.9 s) per face, the sixteen faces and a little more. */
	private static final long RAIN_MILLIS = 16 * 900 + 1000;

	/**
	 * The application under test, set afresh for each test; it is the context for the
	 * shared-origami records and for the folder of cached text images.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		mApp = RuntimeEnvironment.getApplication();
		// Robolectric's sensor manager starts with no sensors, so the accelerometer is added here.
		// That lets tilt find it with getDefaultSensor and send events to the listeners the screen
		// registered.
		shadowOf(mApp.getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void origamiRainDropsTheFacesAndASharedOrigamiFollowsTiltAndOpensTheShareScreen() {
		// The tiger is recorded as shared before the screen starts, and that is what adds a
		// seventeenth face, tagged 13, after the sixteen.
		AppUtils.setSharedOrigami(mApp, "tiger");
		HowYouCanHelpActivity help = start();
		// One tick past RAIN_MILLIS: 15400 + 900 = 16300 ms, so the extra face after the sixteen
		// has time to drop as well.
		idle(RAIN_MILLIS + 900);
		assertEquals(View.GONE, help.findViewById(R.id.how_you_can_help_engine_cover).getVisibility());
		List<Sprite> faces = faces(help);
		assertEquals(17, faces.size());
		for (int i = 0; i < 16; i++) {
			assertEquals(i, faces.get(i).getTag());
			assertTrue(faces.get(i).getY() > 100); // fallen from y = -220 into the scene
		}
		assertEquals(13, faces.get(16).getTag()); // the tiger's origami
		// Rendering leaves both text images as PNG files in the howyoucanhelp folder under the
		// app's file path. The next test relies on that cache.
		File texts = new File(FileUtility.getFilePath(help), "howyoucanhelp");
		assertTrue(new File(texts, "howyoucanhelp_top.png").isFile());
		assertTrue(new File(texts, "howyoucanhelp_bottom.png").isFile());
		assertEquals(View.GONE, help.findViewById(R.id.center_container).getVisibility());

		// The faces get 3 s to settle before the tilt and 3 s after it. The mean x of all
		// seventeen must then rise by more than 100 scene units.
		idle(3000);
		float before = meanX(faces);
		// Traced through tilt, this sends (-2, 9.81, 0) on a display at ROTATION_90 and (-9.81,
		// -2, 0) on any other rotation.
		tilt(help, 9.81f, -2f); // to the right, level: gravity (9.81, 0)
		idle(3000);
		assertTrue(meanX(faces) > before + 100);

		Sprite tiger = faces.get(16);
		float[] centre = tiger.getSceneCenterCoordinates();
		// Only the started intent is checked: a tap on the tiger sprite's scene centre must start
		// the share screen for a result, with request code 7 and the tiger's key. The share screen
		// itself is never created.
		touch(help, centre[0], centre[1]);
		ShadowActivity.IntentForResult share = shadowOf(help).getNextStartedActivityForResult();
		assertEquals(ShareAppActivity.class.getName(), share.intent.getComponent().getClassName());
		assertEquals(7, share.requestCode);
		assertEquals("tiger", share.intent.getStringExtra("intent_extras_animal_portrait_key"));
	}

	@Test
	public void theTextImagesAreDrawnOnceAndABrokenOneIsDrawnAgain() throws Exception {
		// The path is fixed before any activity runs, so all three starts are checked against the
		// same cached file.
		File top = new File(FileUtility.getFilePath(mApp), "howyoucanhelp/howyoucanhelp_top.png");
		start();
		idle(1000);
		assertTrue(BitmapFactory.decodeFile(top.getPath()).getWidth() > 0);
		// Marks the file with a known time. An unchanged time after the second start shows the
		// image was read back, not written again.
		top.setLastModified(1000);

		HowYouCanHelpActivity second = start();
		// The cached images are in the scene before any layout pass, the text views are hidden.
		assertEquals(View.GONE, second.findViewById(R.id.center_container).getVisibility());
		assertEquals(3, unTagged(second)); // background, top and bottom text
		idle(1000);
		assertEquals(1000, top.lastModified());

		// Bytes that BitmapFactory cannot decode. The third start must replace the broken cache
		// with a valid image.
		Files.write(top.toPath(), "not a picture".getBytes());
		HowYouCanHelpActivity third = start();
		idle(1000);
		assertTrue(BitmapFactory.decodeFile(top.getPath()).getWidth() > 0);
		assertEquals(View.GONE, third.findViewById(R.id.center_container).getVisibility());
	}

	@Test
	public void comingBackFromAShareDropsThatOrigamiOnlyWhenItWasShared() {
		HowYouCanHelpActivity help = start();
		// With no origami shared, the rain holds the sixteen faces only.
		idle(RAIN_MILLIS);
		assertEquals(16, faces(help).size());

		// The whale is tapped first and only afterwards recorded as shared. So whether a face is
		// added depends on the shared record when the result arrives, not at the tap.
		Intent shared = shareAndComeBack(help, "whale");
		AppUtils.setSharedOrigami(mApp, "whale");
		// Robolectric hands this result to the activity for the intent that shareAndComeBack
		// started. Even a cancelled result carries the animal key back.
		shadowOf(help).receiveResult(shared, Activity.RESULT_CANCELED,
				new Intent().putExtra("intent_extras_animal_portrait_key", "whale"));
		idle(100);
		assertEquals(17, faces(help).size());
		// 15 is the whale's index in the key list of shareAndComeBack.
		assertEquals(15, faces(help).get(16).getTag());

		// The bison is never recorded as shared, so its result adds no face and the count stays at
		// 17.
		Intent notShared = shareAndComeBack(help, "bison");
		shadowOf(help).receiveResult(notShared, Activity.RESULT_CANCELED,
				new Intent().putExtra("intent_extras_animal_portrait_key", "bison"));
		idle(100);
		assertEquals(17, faces(help).size());
	}

	@Test
	public void moreShowsAndHidesTheFurtherButtonsAndTheBarLeavesForTheGlobeOrBack() {
		HowYouCanHelpActivity help = start();
		// 2.5 s is past the 2.1 s at which the sign-up tests find the first-visit dialog showing,
		// so it is dismissed before the buttons are clicked.
		idle(2500);
		dismissDialog();
		View more = help.findViewById(R.id.left_container);
		assertEquals(View.GONE, more.getVisibility());
		// img_more toggles the further buttons: the first click shows left_container and the
		// second hides it again.
		help.findViewById(R.id.img_more).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		help.findViewById(R.id.img_more).performClick();
		assertEquals(View.GONE, more.getVisibility());

		// The globe in the nav bar finishes the screen with result code 1 and Globe as the current
		// nav.
		help.findViewById(R.id.nav_globe_image).performClick();
		assertTrue(help.isFinishing());
		assertEquals(1, shadowOf(help).getResultCode());
		assertEquals("Globe", shadowOf(help).getResultIntent().getStringExtra("intent_extras_current_nav"));

		HowYouCanHelpActivity again = start();
		idle(100);
		// A back press returns RESULT_CANCELED and echoes the two nav extras that start() passed
		// in.
		again.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertEquals("Share App", shadowOf(again).getResultIntent().getStringExtra("intent_extras_current_nav"));
		assertEquals("Tigers", shadowOf(again).getResultIntent().getStringExtra("intent_extras_previous_nav"));
	}

	@Test
	public void emailSignUpOpensOnTheFirstVisitAndPostsTheAddress() throws Exception {
		HowYouCanHelpActivity help = start();
		// 2.1 s is enough for the sign-up dialog to be showing on a first visit.
		// ShadowDialog.getLatestDialog returns the last dialog Robolectric saw shown in this test,
		// whichever activity showed it.
		idle(2100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EmailSignupDialog && dialog.isShowing());

		// signUp returns once the dialog leaves its busy state. An accepted address then gets the
		// thank-you heading and a hidden input container.
		signUp(dialog, "ann@mail.example");
		assertEquals(help.getString(R.string.thank_you), text(dialog, R.id.email_signup_dialog_heading));
		assertEquals(View.GONE, dialog.findViewById(R.id.edit_text_conatiner).getVisibility());
		// The address counts as posted only if the newsletter list read back from the server
		// contains it.
		assertTrue(subscribers().contains("ann@mail.example"));
	}

	@Test
	public void aRefusedAddressShowsTheErrorAndLaterVisitsOpenTheSignUpOnlyFromItsButton() throws Exception {
		start();
		idle(2100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// For an address the app refuses, the dialog shows both error texts and the icon and
		// re-enables the text box for another try. Nothing reaches the list.
		signUp(dialog, "ann at mail");
		assertEquals(mApp.getString(R.string.email_error_heading), text(dialog, R.id.email_signup_dialog_heading));
		assertEquals(mApp.getString(R.string.email_error_description), text(dialog, R.id.email_signup_dialog_description));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.email_signup_error_icon).getVisibility());
		assertTrue(dialog.findViewById(R.id.email_signup_dialog_textbox).isEnabled());
		assertFalse(subscribers().contains("ann at mail"));
		dialog.findViewById(R.id.email_signup_dialog_close_button).performClick();
		assertFalse(dialog.isShowing());

		// A second visit in the same test: after 3 s the latest dialog is still the one closed
		// above, so no sign-up opened by itself. It opens only from img_email_signup, which
		// img_more reveals.
		HowYouCanHelpActivity second = start();
		idle(3000);
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		second.findViewById(R.id.img_more).performClick();
		second.findViewById(R.id.img_email_signup).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmailSignupDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void followUsOpensItsFourPagesInTheBrowser() {
		HowYouCanHelpActivity help = start();
		idle(2500);
		dismissDialog();
		help.findViewById(R.id.img_more).performClick();
		// Follow us opens a ShareDialog whose four buttons each start an ACTION_VIEW intent from
		// the help activity.
		help.findViewById(R.id.img_follow_us).performClick();
		Dialog follow = ShadowDialog.getLatestDialog();
		assertTrue(follow instanceof ShareDialog && follow.isShowing());
		List<String> urls = new ArrayList<String>();
		for (int id : new int[] { R.id.img_follow_facebook, R.id.img_follow_twitter, R.id.img_follow_youtube,
				R.id.img_follow_gplus }) {
			// getNextStartedActivity removes the intent it returns. Reading it right after each
			// click keeps the list in button order.
			follow.findViewById(id).performClick();
			Intent browser = shadowOf(help).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			urls.add(browser.getDataString());
		}
		assertEquals(Arrays.asList("https://www.facebook.com/exampleorg", "https://twitter.com/example_org",
				"http://www.youtube.com/exampleorg", "https://plus.google.com/+ExampleOrg/posts"), urls);
		follow.findViewById(R.id.share_dialog_close_button).performClick();
		assertFalse(follow.isShowing());
	}

	@Test
	public void adoptDonateAndWebsiteOpenTheirPagesInTheBrowser() {
		HowYouCanHelpActivity help = start();
		idle(2500);
		dismissDialog();
		help.findViewById(R.id.img_more).performClick();
		List<String> urls = new ArrayList<String>();
		// The three pages are read in this order. For adopt only the prefix is compared, so its
		// query is left unchecked.
		for (int id : new int[] { R.id.img_adopt, R.id.img_donate, R.id.img_visit_website }) {
			help.findViewById(id).performClick();
			Intent browser = shadowOf(help).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			urls.add(browser.getDataString());
		}
		assertTrue(urls.get(0).startsWith("http://gifts.zenrenex.org/gift-center/gifts/Species-Adoptions.aspx?"));
		assertEquals(Arrays.asList("http://www.zenrenex.org/app-donate", "http://zenrenex.org/"), urls.subList(1, 3));
	}

	@Test
	public void sharedOrigamiKeepsTheLatestFourteenAndIgnoresAnEmptyKey() {
		// Before anything is shared the list is null rather than empty, and a blank key leaves it
		// null.
		assertNull(AppUtils.getSharedOrigamiList(mApp));
		AppUtils.setSharedOrigami(mApp, " ");
		assertNull(AppUtils.getSharedOrigamiList(mApp));
		// Fifteen keys go into a list that keeps fourteen. The oldest, animal0, is dropped, which
		// leaves animal1 to animal14 in the order they were added.
		for (int i = 0; i < 15; i++) {
			AppUtils.setSharedOrigami(mApp, "animal" + i);
		}
		List<String> kept = AppUtils.getSharedOrigamiList(mApp);
		assertEquals(14, kept.size());
		assertEquals("animal1", kept.get(0));
		assertEquals("animal14", kept.get(13));
		assertFalse(AppUtils.isOrigamiShared(mApp, "animal0"));
		assertTrue(AppUtils.isOrigamiShared(mApp, "animal14"));
	}

	/** Starts the screen as the hub's Share button does. */
	private HowYouCanHelpActivity start() {
		// Every start passes the same three extras. The back-press test expects Share App and
		// Tigers to come back in the result.
		Intent intent = new Intent(mApp, HowYouCanHelpActivity.class).putExtra("intent_extras_previous_nav", "Tigers")
				.putExtra("intent_extras_current_nav", "Share App").putExtra("intent_extras_animal_name", "Tigers");
		return Robolectric.buildActivity(HowYouCanHelpActivity.class, intent).setup().get();
	}

	/** Taps the face of the key's animal (they are all in the scene at the end of the rain). */
	private Intent shareAndComeBack(HowYouCanHelpActivity help, String key) {
		// A face's tag is its key's index here, for example bison 0, tiger 13 and whale 15. A key
		// not in the list gives -1, which no face carries, so face stays null and the tap below
		// throws.
		int tag = Arrays.asList("bison", "dolphin", "elephant", "gorilla", "jaguar", "monarch_butterfly", "orangutan",
				"giant_panda", "penguin", "polar_bear", "rhino", "shark", "snow_leopard", "tiger", "marine_turtle",
				"whale").indexOf(key);
		Sprite face = null;
		// When two faces share a tag, as a shared extra face does with its original, the later one
		// in scene order is tapped.
		for (Sprite sprite : faces(help)) {
			if (sprite.getTag() == tag) {
				face = sprite;
			}
		}
		float[] centre = face.getSceneCenterCoordinates();
		touch(help, centre[0], centre[1]);
		// Returns the share screen's intent, which the caller hands back to receiveResult.
		return shadowOf(help).getNextStartedActivityForResult().intent;
	}

	/**
	 * Collects the sprites tagged 0 or more, in scene child order; the tests treat these as the
	 * faces.
	 */
	private static List<Sprite> faces(HowYouCanHelpActivity help) {
		Scene scene = help.getEngine().getScene();
		List<Sprite> faces = new ArrayList<Sprite>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof Sprite && child.getTag() >= 0) {
				faces.add((Sprite) child);
			}
		}
		return faces;
	}

	/**
	 * Counts the sprites with a negative tag, the images that are not faces.
	 */
	private static int unTagged(HowYouCanHelpActivity help) {
		Scene scene = help.getEngine().getScene();
		int count = 0;
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof Sprite && scene.getChildByIndex(i).getTag() < 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Average x of the faces. An empty list gives 0 / 0, which is NaN in float arithmetic.
	 */
	private static float meanX(List<Sprite> faces) {
		float sum = 0;
		for (Sprite face : faces) {
			sum += face.getX();
		}
		return sum / faces.size();
	}

	/** An accelerometer reading of the device, in the axes of the screen (x right, y down). */
	private void tilt(Activity activity, float x, float y) {
		SensorManager sensors = mApp.getSystemService(SensorManager.class);
		// At ROTATION_90, screen x goes to device y and screen y to device x. At any other
		// rotation x is negated and y kept, so tilt(9.81, -2) sends (-9.81, -2, 0).
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		float[] values = rotation == android.view.Surface.ROTATION_90 ? new float[] { y, x, 0 }
				: new float[] { -x, y, 0 };
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
	}

	/** A tap on the render view at a point of the 1280 x 800 scene. */
	private static void touch(HowYouCanHelpActivity help, float sceneX, float sceneY) {
		View surface = help.findViewById(R.id.origami_animation);
		// Scales scene units to view pixels; on a 640 x 400 view, the scene point (640, 400)
		// becomes (320, 200).
		float x = sceneX * surface.getWidth() / 1280f;
		float y = sceneY * surface.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		// Down and up at one point, 50 ms apart, with no move between them.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		surface.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		surface.dispatchTouchEvent(up);
	}

	private static void signUp(Dialog dialog, String address) throws InterruptedException {
		((EditText) dialog.findViewById(R.id.email_signup_dialog_textbox)).setText(address);
		dialog.findViewById(R.id.email_signup_button).performClick();
		View progress = dialog.findViewById(R.id.email_signup_progress_bar);
		// Waits up to 100 rounds while all three busy signs hold: text box disabled, progress bar
		// visible and input container visible. It stops as soon as any one changes, such as the
		// container hiding on success or the box re-enabling after an error.
		for (int i = 0; i < 100 && dialog.findViewById(R.id.email_signup_dialog_textbox).isEnabled() == false
				&& progress.getVisibility() == View.VISIBLE
				&& dialog.findViewById(R.id.edit_text_conatiner).getVisibility() == View.VISIBLE; i++) {
			// Each round sleeps 50 ms on the wall clock and then runs 50 ms of the main looper, so
			// time passes both for other threads and for tasks posted to the looper.
			Thread.sleep(50);
			idle(50);
		}
	}

	/** The addresses the newsletter server keeps (it may run in another class loader or process). */
	private static List<String> subscribers() throws Exception {
		// The response is decoded as UTF-8 and split on newlines, one address per line.
		try (InputStream in = new URL("http://newsletter.example/t/app-email-android.php").openStream()) {
			return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
		}
	}

	/**
	 * Closes the first-visit sign-up when one was shown; with no dialog yet there is nothing to
	 * do.
	 */
	private static void dismissDialog() {
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task due in that time;
		// SystemClock moves with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
