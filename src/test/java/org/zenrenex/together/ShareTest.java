/*
 * Robolectric tests that start ShareAppActivity from intents built like the help screen's, click
 * its share, play, adopt and origami controls, and check the views, started intents, dialogs,
 * toasts, posted requests and tagged analytics events that result. setUp starts ContentServer,
 * records in mVideos every media source a shadowed MediaPlayer is asked about, and copies the
 * tiger's origami files into the app's file path. Tests that start activities use start, which
 * idles the main looper 100 ms after setup. Asynchronous outcomes are awaited with waitFor, which
 * alternates real sleeps with looper time so both worker threads and main-thread callbacks
 * advance.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.localytics.android.LocalyticsSession;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.social.WWFTwitterAuthentication;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.WWFMediaController;
import org.zenrenex.together.widget.WWFVideoView;

/** The share screen: origami, video, Facebook, Twitter, e-mail, adopt and the origami instructions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShareTest {

	/**
	 * The tiger share video. The play test first checks with a HEAD request that it answers 200,
	 * then expects it to be the only source prepared.
	 */
	private static final String TIGER_VIDEO = "http://media.charity.example/Android/share/video/Share_Tigers.mp4";

	/**
	 * Reassigned in every setUp. It is used for preferences, system services, strings, the package
	 * manager and the content file path.
	 */
	private Application mApp;
	/** The video sources the app's players were given. */
	private final List<DataSource> mVideos = new ArrayList<DataSource>();

	/**
	 * Runs before every test, so each test gets a running ContentServer, an empty source list, no
	 * active Facebook session and freshly copied tiger files.
	 */
	@Before
	public void setUp() throws Exception {
		// Started first, ahead of any activity and of the HEAD, sign-in page and status requests
		// the tests make themselves.
		ContentServer.start();
		mApp = RuntimeEnvironment.getApplication();
		// Each source is recorded and reported as a 20000 ms clip with a 300 ms preparation delay.
		// The 20000 ms is why the controller's time reads 00:20 and why idling 20000 ms reaches
		// the end of playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			mVideos.add(source);
			return new ShadowMediaPlayer.MediaInfo(20000, 300);
		});
		// Clears a session an earlier test may have opened, so the first Facebook test starts
		// signed out and the click has to open one.
		Session.setActiveSession(null);
		// The tiger's content as the download leaves it.
		File tiger = new File(FileUtility.getFilePath(mApp), "animals/tiger");
		// Creates the animals/tiger directory and its parents, because Files.copy does not create
		// the target's directories.
		tiger.mkdirs();
		// REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when the files
		// are already there from an earlier run.
		for (String name : new String[] { "origami_icon.jpg", "origami_instructions.pdf" }) {
			Files.copy(new File("stubs/content/app/animals/tiger", name).toPath(), new File(tiger, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * A positive bitmap width shows the origami background was decoded from the copied icon file
	 * rather than left empty.
	 */
	@Test
	public void theAnimalsShareScreenShowsItsOrigamiAndTextAndBackReturnsItsKey() {
		ShareAppActivity share = startForTiger();
		assertEquals("Share the story of the tigers with your friends and family.", text(share, R.id.share_app_text));
		View origami = share.findViewById(R.id.share_bg_view_origami);
		assertTrue(((BitmapDrawable) origami.getBackground()).getBitmap().getWidth() > 0);
		assertEquals(R.drawable.bg_share_animal_tiger,
				shadowOf(((ImageView) share.findViewById(R.id.origami_button)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, share.findViewById(R.id.app_share_adopt_layout).getVisibility());

		// Back must finish with result 0, which is RESULT_CANCELED, and still hand back the
		// portrait key the screen was started with.
		share.onBackPressed();
		assertTrue(share.isFinishing());
		assertEquals(0, shadowOf(share).getResultCode());
		assertEquals("tiger", shadowOf(share).getResultIntent().getStringExtra("intent_extras_animal_portrait_key"));
	}

	@Test
	public void withoutAnAnimalTheScreenSharesTheAppAndItsTrailer() throws Exception {
		// Same navigation extras as helpIntent but no portrait key. The share-app button must then
		// start ShareAppActivity for a result without adding the key.
		Intent toHelp = new Intent(mApp, HowYouCanHelpActivity.class).putExtra("intent_extras_previous_nav", "Tigers")
				.putExtra("intent_extras_current_nav", "Share App").putExtra("intent_extras_animal_name", "Tigers");
		HowYouCanHelpActivity help = Robolectric.buildActivity(HowYouCanHelpActivity.class, toHelp).setup().get();
		// Lets the help screen's posted startup work run before the click.
		idle(100);
		help.findViewById(R.id.img_share_app).performClick();
		Intent intent = shadowOf(help).getNextStartedActivityForResult().intent;
		assertFalse(intent.hasExtra("intent_extras_animal_portrait_key"));
		ShareAppActivity share = start(intent);
		assertEquals("Share the story of the animals with your friends and family.", text(share, R.id.share_app_text));
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_bg_view_app).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.share_bg_view_origami).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.app_share_adopt_layout).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.origami_button_layout).getVisibility());
		share.findViewById(R.id.loader_animation).performClick();
		// A source reaches the provider only when a player prepares it, so the test polls until
		// one is recorded and then checks the first.
		waitFor(() -> mVideos.isEmpty() ? null : "prepared");
		assertEquals(DataSource.toDataSource("http://media.charity.example/Android/share/video/Share_Trailer_Android.mp4"),
				mVideos.get(0));
	}

	@Test
	public void playStreamsTheVideoWithItsControllerAfterTheLoader() throws Exception {
		// Confirms the server answers for the tiger video before the activity tries to stream it.
		assertEquals(200, status(TIGER_VIDEO));
		ShareAppActivity share = startForTiger();
		ImageView loader = (ImageView) share.findViewById(R.id.loader_animation);
		loader.performClick();
		loader.performClick(); // a second tap while it loads starts nothing more
		// The loader's frame animation runs while the stream prepares.
		assertTrue(((AnimationDrawable) loader.getBackground()).isRunning());
		ViewGroup anchor = (ViewGroup) share.findViewById(R.id.video_anchor_view);
		WWFVideoView video = (WWFVideoView) anchor.getChildAt(0);
		waitFor(() -> video.isPlaying() ? "playing" : null); // prepared on a worker thread
		// Exactly one source, so the second tap prepared nothing.
		assertEquals(Arrays.asList(DataSource.toDataSource(TIGER_VIDEO)), mVideos);
		// The loader is still visible when playback starts and must be gone after 800 ms of looper
		// time.
		assertEquals(View.VISIBLE, loader.getVisibility());
		idle(800);
		assertEquals(View.GONE, loader.getVisibility());

		// A tap on the video adds the controller as the anchor's second child.
		touch(video);
		WWFMediaController controller = (WWFMediaController) anchor.getChildAt(1);
		controller.findViewById(R.id.pause).performClick();
		assertFalse(video.isPlaying());
		controller.findViewById(R.id.pause).performClick();
		assertTrue(video.isPlaying());
		assertEquals("00:20", ((TextView) controller.findViewById(R.id.time)).getText().toString());
		// Read before fullscreen so the expected rectangle uses the windowed screen width.
		int width = AppUtils.getScreenWidth(share);
		controller.findViewById(R.id.fullscreen).performClick();
		idle(100);
		assertEquals(new Rect(0, 0, width, AppUtils.getScreenHeight(share)), onScreen(anchor));
		controller.findViewById(R.id.fullscreen).performClick();
		idle(100);
		// Windowed, the anchor is 630 by 355 design units scaled by the screen ratios, centred
		// horizontally and 165 units from the top. With a width ratio of 1.0 on a 1280-pixel
		// screen, small is 630 and the anchor spans x from 325 to 955.
		int small = (int) (630 * AppUtils.getScreenWidthRatio(share));
		int top = (int) (165 * AppUtils.getScreenHeightRatio(share));
		assertEquals(new Rect((width - small) / 2, top, (width + small) / 2, top + (int) (355 * AppUtils.getScreenHeightRatio(share))),
				onScreen(anchor));
		// After 3500 ms without input the controller removes itself, leaving only the video view.
		idle(3500);
		assertEquals(1, anchor.getChildCount()); // the controls hide by themselves

		// Once the 20000 ms clip and its fade are over, the video view is removed, the anchor is
		// hidden and the loader is back.
		idle(20000); // to the end of the video and its fade
		assertEquals(View.VISIBLE, loader.getVisibility());
		assertEquals(View.GONE, anchor.getVisibility());
		assertEquals(0, anchor.getChildCount());
	}

	@Test
	public void aStreamErrorTakesTheVideoAwayAndGivesBackThePlayButtonAndTheMusic() throws Exception {
		ShareAppActivity share = startForTiger();
		ImageView loader = (ImageView) share.findViewById(R.id.loader_animation);
		loader.performClick();
		ViewGroup anchor = (ViewGroup) share.findViewById(R.id.video_anchor_view);
		WWFVideoView video = (WWFVideoView) anchor.getChildAt(0);
		waitFor(() -> video.isPlaying() ? "playing" : null);
		idle(800);
		// The music button stays disabled while the video plays.
		assertFalse(share.findViewById(R.id.nav_music_image).isEnabled());
		// The player is a private field of WWFVideoView, so it is read by reflection to reach its
		// shadow.
		MediaPlayer player = ReflectionHelpers.getField(video, "mPlayer");
		// Simulates the media server dying mid-stream, which fires the player's error listener.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// Gives the error handling 1100 ms to remove the video and re-enable the music button.
		idle(1100);
		assertEquals(View.VISIBLE, loader.getVisibility());
		assertEquals(0, anchor.getChildCount());
		assertTrue(share.findViewById(R.id.nav_music_image).isEnabled());
	}

	@Test
	public void withNoNetworkPlayShowsTheAlert() {
		ShareAppActivity share = startForTiger();
		// A null active network makes the device look offline. The play click must then show the
		// alert and add no video view.
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		share.findViewById(R.id.loader_animation).performClick();
		assertEquals(mApp.getString(R.string.alert_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ViewGroup) share.findViewById(R.id.video_anchor_view)).getChildCount());
	}

	@Test
	public void facebookSignsInFirstThenPostsThroughTheFeedDialog() {
		ShareAppActivity share = startForTiger();
		// Counts are taken relative to the list size because earlier tests may already have
		// posted.
		int posts = Request.POSTED.size();
		share.findViewById(R.id.app_share_facebook).performClick();
		// Right after the click the session is not yet open. It opens after 100 ms of looper time,
		// and the feed dialog follows.
		assertFalse(Session.getActiveSession().isOpened());
		idle(100);
		assertTrue(Session.getActiveSession().isOpened());
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		// Acts as the user publishing from the dialog, which should post once and toast success.
		feed.share();
		idle(100);
		assertEquals(mApp.getString(R.string.posted_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, Request.POSTED.size());
		assertEquals("https://www.youtube.com/watch?v=0qHCu6sUMng", Request.POSTED.get(posts).getString("link"));
		assertTrue(Request.POSTED.get(posts).getString("description").startsWith("I just folded the tiger in Together"));
	}

	@Test
	public void facebookSignedInOpensItsDialogAtOnceAndTheFacebookAppPostsByItself() {
		Session session = new Session(mApp);
		Session.setActiveSession(session);
		// Opened and idled before the activity starts, so the click finds a signed-in session and
		// opens the feed dialog at once.
		session.openForRead(new Session.OpenRequest(null));
		idle(100);
		ShareAppActivity share = startForTiger();
		share.findViewById(R.id.app_share_facebook).performClick();
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		int posts = Request.POSTED.size();
		// Cancelling must toast and post nothing.
		feed.cancel();
		idle(100);
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, Request.POSTED.size());

		// With a package of this name installed, the click posts directly. No new dialog appears
		// (the latest is still the cancelled feed) and exactly one request is added.
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(mApp.getPackageManager()).installPackage(facebookApp);
		ShareAppActivity withApp = startForTiger();
		withApp.findViewById(R.id.app_share_facebook).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == feed);
		assertEquals(posts + 1, Request.POSTED.size());
		assertEquals("https://www.youtube.com/watch?v=0qHCu6sUMng", Request.POSTED.get(posts).getString("link"));
	}

	@Test
	public void twitterSignsInThroughItsPageThenPostsTheStatus() throws Exception {
		ShareAppActivity share = startForTiger();
		share.findViewById(R.id.app_share_tweet).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(WWFTwitterAuthentication.class.getName(), intent.getComponent().getClassName());
		WWFTwitterAuthentication twitter = Robolectric.buildActivity(WWFTwitterAuthentication.class, intent).setup().get();
		WebView page = (WebView) twitter.findViewById(R.id.twitter_login_view);
		// Polls until the sign-in WebView has loaded a URL and returns it.
		String url = waitFor(() -> shadowOf(page).getLastLoadedUrl());
		assertTrue(url.startsWith("https://api.twitter.com/oauth/authenticate?oauth_token="));

		// Handing the page's authorize link to the WebViewClient must be intercepted (return
		// true). The activity then stores the tokens and hides the page.
		String link = allowLink(url);
		assertTrue(link.startsWith("oauth://t4jwwf?"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		waitFor(() -> page.getVisibility() == View.GONE ? "signed in" : null);
		SharedPreferences tokens = mApp.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
		assertTrue(tokens.getString("oauth_token", "").startsWith("1001-"));
		assertFalse(tokens.getString("oauth_token_secret", "").isEmpty());

		String status = ((EditText) twitter.findViewById(R.id.twitter_share_text)).getText().toString();
		assertEquals("I just folded the tiger in Together by @together_app https://www.youtube.com/watch?v=0qHCu6sUMng", status);
		twitter.findViewById(R.id.button_post).performClick();
		// Posting runs off the main thread and finishes the activity when done.
		waitFor(() -> twitter.isFinishing() ? "done" : null);
		assertEquals(mApp.getString(R.string.posted_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(statuses().contains(status));
		// A successful tweet records the tiger origami as shared and tags a sharing summary for
		// Twitter.
		assertTrue(AppUtils.isOrigamiShared(mApp, "tiger"));
		assertEquals(Arrays.asList("tiger origami", "Twitter", "How You Can Help (App Share)"), lastShare());
	}

	@Test
	public void twitterSignedInPostsAtOnceAndAnEmptyOrRefusedPostShowsTheError() throws Exception {
		SharedPreferences tokens = mApp.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
		// Preloaded tokens and the logged-in flag mean no sign-in page loads. commit writes them
		// synchronously before the activity reads them.
		tokens.edit().putString("oauth_token", "1001-revoked").putString("oauth_token_secret", "s")
				.putBoolean("isTwitterLogedIn", true).commit();
		// Without the portrait key, the prefilled status is the app download text.
		ShareAppActivity share = start(helpIntent());
		share.findViewById(R.id.app_share_tweet).performClick();
		Intent intent = shadowOf(share).getNextStartedActivity();
		WWFTwitterAuthentication twitter = Robolectric.buildActivity(WWFTwitterAuthentication.class, intent).setup().get();
		WebView page = (WebView) twitter.findViewById(R.id.twitter_login_view);
		assertEquals(View.GONE, page.getVisibility());
		assertNull(shadowOf(page).getLastLoadedUrl());

		EditText text = (EditText) twitter.findViewById(R.id.twitter_share_text);
		assertEquals("Download Together by @together_app http://youtu.be/pCkjfC5se7c", text.getText().toString());
		// A whitespace-only status is rejected with a toast, and the activity stays open.
		text.setText("  ");
		twitter.findViewById(R.id.button_post).performClick();
		assertEquals(mApp.getString(R.string.enter_status_message), ShadowToast.getTextOfLatestToast());
		assertFalse(twitter.isFinishing());

		// The post with these tokens ends in the posting-error toast. The status is absent from
		// the server's list and the shared origami list stays null.
		text.setText("Download Together");
		twitter.findViewById(R.id.button_post).performClick();
		waitFor(() -> twitter.isFinishing() ? "done" : null);
		assertEquals(mApp.getString(R.string.posting_error), ShadowToast.getTextOfLatestToast());
		assertFalse(statuses().contains("Download Together"));
		assertNull(AppUtils.getSharedOrigamiList(mApp));
	}

	@Test
	public void eMailSendsTheMessageAndRecordsTheOrigami() {
		ShareAppActivity share = startForTiger();
		share.findViewById(R.id.app_share_email).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The subject is built from the animal name extra, Tigers.
		assertEquals("Together - Tigers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.startsWith("I just folded the tiger in Together"));
		assertTrue(body.contains("Watch the video: https://www.youtube.com/watch?v=0qHCu6sUMng"));
		// Sending e-mail records the origami and tags an Email sharing summary, as the Twitter
		// path does.
		assertTrue(AppUtils.isOrigamiShared(mApp, "tiger"));
		assertEquals(Arrays.asList("tiger origami", "Email", "How You Can Help (App Share)"), lastShare());
	}

	@Test
	public void adoptOpensTheAnimalsAdoptionPage() {
		ShareAppActivity share = startForTiger();
		share.findViewById(R.id.app_share_adopt).performClick();
		Intent browser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Tiger.aspx?"));
	}

	@Test
	public void theOrigamiInstructionsOpenInAPdfViewerOrTheAlertSaysThereIsNone() {
		ShareAppActivity share = startForTiger();
		// No activity resolves a PDF view intent yet, so the click shows the no-reader alert and
		// starts nothing.
		share.findViewById(R.id.origami_button_layout).performClick();
		assertEquals(mApp.getString(R.string.no_pdf_reader_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(share).getNextStartedActivity());

		// Registers a viewer for ACTION_VIEW on application/pdf. The second click then starts a
		// view intent on the copied instructions file's URI.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.pdf";
		viewer.activityInfo.name = "org.example.pdf.Viewer";
		viewer.filter = new IntentFilter(Intent.ACTION_VIEW);
		viewer.filter.addCategory(Intent.CATEGORY_DEFAULT);
		viewer.match = IntentFilter.MATCH_CATEGORY_TYPE;
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
		share.findViewById(R.id.origami_button_layout).performClick();
		Intent pdf = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals(Uri.fromFile(new File(FileUtility.getFilePath(mApp), "animals/tiger/origami_instructions.pdf")),
				pdf.getData());
	}

	/** The intent the origami rain gives the share screen for a face (the help screen's own intent and the key). */
	private ShareAppActivity startForTiger() {
		// The portrait key switches the screen to the animal's origami layout, adopt link and
		// tiger texts.
		return start(helpIntent().putExtra("intent_extras_animal_portrait_key", "tiger"));
	}

	/**
	 * Without a portrait key this intent opens the screen in its app-sharing form.
	 */
	private Intent helpIntent() {
		return new Intent(mApp, ShareAppActivity.class).putExtra("intent_extras_previous_nav", "Tigers")
				.putExtra("intent_extras_current_nav", "Share App").putExtra("intent_extras_animal_name", "Tigers");
	}

	/**
	 * setup drives the activity through create, start, resume and visible. The 100 ms idle then
	 * runs work it posted.
	 */
	private static ShareAppActivity start(Intent intent) {
		ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, intent).setup().get();
		idle(100);
		return share;
	}

	/** The sign-in page as the WebView loads it, and the target of its Authorize link. */
	private static String allowLink(String url) throws Exception {
		// Fetches the same page the WebView loaded and takes the first href on it. The HTML escape
		// is undone, so "a=1&amp;b=2" becomes "a=1&b=2".
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1).replace("&amp;", "&");
		}
	}

	/** The statuses the Twitter stand-in keeps (it may run in another class loader or process). */
	private static List<String> statuses() throws Exception {
		// A GET on the update endpoint returns the posted statuses, one per line.
		try (InputStream in = new URL("https://api.twitter.com/1.1/statuses/update.json").openStream()) {
			return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
		}
	}

	/**
	 * HEAD fetches only the status code, with no body to read.
	 */
	private static int status(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("HEAD");
		return c.getResponseCode();
	}

	/**
	 * Fails unless the latest tagged event is a sharing summary. It returns the content,
	 * destination and location attributes in that order, and throws if no event was tagged.
	 */
	private static List<String> lastShare() {
		List<LocalyticsSession.Event> events = LocalyticsSession.getTaggedEvents();
		LocalyticsSession.Event last = events.get(events.size() - 1);
		assertEquals("Sharing summary", last.name);
		return Arrays.asList(last.attributes.get("Content shared"), last.attributes.get("Sharing destination"),
				last.attributes.get("Location"));
	}

	/**
	 * Returns null while the awaited state has not been reached.
	 */
	private interface Probe {
		String get();
	}

	/** Lets the main looper and the app's threads run until the probe answers. */
	private static String waitFor(Probe probe) throws InterruptedException {
		// Up to 200 rounds of 25 ms real sleep, letting worker threads run, plus 25 ms of looper
		// time for main-thread callbacks. That is about five seconds of each before the
		// AssertionError.
		for (int i = 0; i < 200; i++) {
			String value = probe.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(25);
			idle(25);
		}
		throw new AssertionError("timed out");
	}

	private static void touch(View view) {
		// A down and an up 50 ms apart at the same point make a tap, which the video view answers
		// by showing its controller.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static Rect onScreen(View view) {
		// Filled with the view's x and y on screen. The result is its screen rectangle, which the
		// fullscreen checks compare.
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper's clock by the given time and runs every task due within it,
	 * including delayed posts.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
