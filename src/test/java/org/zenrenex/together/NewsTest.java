/*
 * Robolectric tests for the news screens. Most tests build the hub or the news list from an
 * intent, tap views, and read the intents the shadows record. They then build the next screen from
 * the exact intent that was started. To mimic the result chain from story to list to hub, they
 * hand each screen's result to the one below it through receiveResult. setUp copies a stub feed
 * into the file kept in mFeed before each test, so lists have stories without fetching. idle and
 * waitFor drive the main looper and give the app's own threads time, which matters wherever a
 * result arrives off the main thread.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import com.facebook.Request;
import com.facebook.widget.WebDialog;

import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.entities.AnimalList;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.entities.Story;
import org.zenrenex.together.parsers.StoryParser;
import org.zenrenex.together.social.WWFTwitterAuthentication;
import org.zenrenex.together.utils.Constants;
import org.zenrenex.together.utils.FileUtility;

/**
 * The news jobs: the list from the hub's News item, the story screen, the get-more-news drop-down
 * and a push notification; then StoryParser's rules and the results between list and story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NewsTest {

	/**
	 * The Robolectric application. It serves as the context for built intents, the source of
	 * system services such as ConnectivityManager, and the owner of the files directory.
	 */
	private Application mApp;
	/**
	 * The kept feed file. setUp fills it; the no-kept-feed test deletes it and then waits for the
	 * list to write it again.
	 */
	private File mFeed;

	@Before
	public void setUp() throws Exception {
		// Started before any activity is built, so each test begins with it running.
		ContentServer.start();
		mApp = RuntimeEnvironment.getApplication();
		// Every media source reports a 1000 ms duration and no preparation delay, so any player a
		// screen creates can prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Reported as mounted so that external storage looks usable to the screens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 (1,048,576) blocks as total, free and available, so any free-space
		// check on external storage passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// The feed as ServerUtils.updateNewsFeed keeps it (ContentTest fetches it from the server).
		mFeed = new File(mApp.getFilesDir(), Constants.NEWS_FEED_FILE);
		// REPLACE_EXISTING lets the copy overwrite a feed left in the same files directory by an
		// earlier test. Without it, Files.copy throws FileAlreadyExistsException.
		Files.copy(new File("stubs/content/news/news_feed.xml").toPath(), mFeed.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void newsItemOfTheHubListsTheKeptStoriesAndATileOpensItsStory() {
		// The hub is built first so that newsIntentOf returns exactly the extras the hub sends,
		// rather than a hand-made intent.
		AnimalPortraitActivity hub = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().get();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsIntentOf(hub)).setup().get();

		// The lit news icon marks the news feed as the current section of the navigation bar.
		assertEquals(View.VISIBLE, news.findViewById(R.id.nav_news_feed_image_on).getVisibility());
		assertEquals("TIGER NUMBERS RISE IN THE WILD", text(news.findViewById(R.id.item_0), R.id.title));
		assertEquals("April 10, 2014", text(news.findViewById(R.id.item_0), R.id.date));
		// Rhinos and elephants: two origami icons; the tenth story has no tile.
		assertEquals(2, ((ViewGroup) news.findViewById(R.id.item_2).findViewById(R.id.species)).getChildCount());
		assertEquals("MONARCHS REACH THEIR WINTER FORESTS", text(news.findViewById(R.id.item_8), R.id.title));
		assertEquals("GET MORE NEWS", ((TextView) news.findViewById(R.id.get_more_news_text)).getText().toString());

		// The third tile is tapped, so STORY_INDEX must be 2. The whole story list travels with
		// it, which lets the story screen page through every tile's story.
		news.findViewById(R.id.item_2).performClick();
		ShadowActivity.IntentForResult story = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(NewsDetailActivity.class.getName(), story.intent.getComponent().getClassName());
		assertEquals(2, story.intent.getIntExtra("STORY_INDEX", -1));
		assertEquals(9, ((ArrayList<?>) story.intent.getSerializableExtra("STORY_LIST")).size());
		// The list names itself as the previous section and passes on the animal name it received
		// from the hub.
		assertEquals("News Feed", story.intent.getStringExtra("intent_extras_previous_nav"));
		assertEquals("Giant Pandas", story.intent.getStringExtra("intent_extras_animal_name"));
	}

	@Test
	public void storyScreenShowsTheStoryPagesOnAndItsSpeciesTagTurnsTheCarousel() {
		AnimalPortraitActivity hub = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().get();
		Intent newsIntent = newsIntentOf(hub);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsIntent).setup().get();
		news.findViewById(R.id.item_0).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(news).getNextStartedActivityForResult();
		// The story screen is built from the very intent the list started, so it gets the index,
		// story list and navigation extras.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened.intent).setup().get();

		View page = currentPage(detail);
		assertEquals("TIGER NUMBERS RISE IN THE WILD", text(page, R.id.title));
		assertEquals("April 10, 2014 by A. Rivera", text(page, R.id.date_and_author));
		assertEquals("A tiger walks through tall grass at dusk.", text(page, R.id.caption));
		assertTrue(text(page, R.id.content).startsWith("For the first time in a century"));
		assertEquals("STORY 1", ((TextView) detail.findViewById(R.id.story_index)).getText().toString());
		// On the first story the left arrow is hidden, since there is no earlier story.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.story_arrow_left).getVisibility());
		ImageView hero = (ImageView) page.findViewById(R.id.image);
		// The hero image is set off the main thread, so this polls until a drawable appears or 20
		// s pass.
		waitFor(() -> hero.getDrawable() != null);

		page.findViewById(R.id.news_web_link_btn).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.charity.example/news/tiger-numbers-rise-in-the-wild", browser.getDataString());

		detail.findViewById(R.id.story_arrow_right).performClick();
		// Lets the pager's scroll to the next page run before the index label and arrows are read.
		idle(1000);
		assertEquals("STORY 2", ((TextView) detail.findViewById(R.id.story_index)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.story_arrow_left).getVisibility());
		page = currentPage(detail);
		assertEquals("NEW RESERVE FOR GIANT PANDAS", text(page, R.id.title));

		// The giant pandas tag: result 2 with the portrait position, passed up by the list, turns
		// the hub's carousel to it (the hub starts on the first portrait, so go there from another).
		ViewPager carousel = (ViewPager) hub.findViewById(R.id.animal_portrait_view_pager);
		carousel.setCurrentItem(3, false);
		((ViewGroup) page.findViewById(R.id.news_portrait_link)).getChildAt(0).performClick();
		// The species tag finishes the story screen with result code 2 and portrait position 0,
		// which is the giant pandas' place in the carousel.
		assertTrue(detail.isFinishing());
		assertEquals(2, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals(0, result.getIntExtra("intent_extras_animal_portrait_position", -1));
		// Stands in for the platform delivering the story screen's result to the list. The list
		// then finishes with the same code, as the next two checks show.
		shadowOf(news).receiveResult(opened.intent, 2, result);
		assertTrue(news.isFinishing());
		assertEquals(2, shadowOf(news).getResultCode());
		// newsIntent is the intent the hub started with request code 7, so the hub treats this as
		// the list's result.
		shadowOf(hub).receiveResult(newsIntent, 2, shadowOf(news).getResultIntent());
		// Gives the carousel time to move. Because it was set to 3 above, ending on 0 shows that
		// the result moved it.
		idle(500);
		assertEquals(0, carousel.getCurrentItem());
	}

	@Test
	public void theRightArrowStopsAtTheLastStoryOfAShortList() {
		AnimalPortraitActivity hub = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().get();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsIntentOf(hub)).setup().get();
		news.findViewById(R.id.item_1).performClick();
		Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;
		ArrayList<?> stories = (ArrayList<?>) opened.getSerializableExtra("STORY_LIST");
		// subList returns a view that is not Serializable, so it is copied into a new ArrayList
		// before being put back as the extra. The list now holds three stories, and the second is
		// opened.
		opened.putExtra("STORY_LIST", new ArrayList<>(stories.subList(0, 3)));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();

		// One step right from story 2 reaches story 3, the last of the three, so the right arrow
		// must be hidden.
		detail.findViewById(R.id.story_arrow_right).performClick();
		idle(1000);
		assertEquals("STORY 3", ((TextView) detail.findViewById(R.id.story_index)).getText().toString());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.story_arrow_right).getVisibility());
	}

	@Test
	public void storySharesCarryTheStoryAndTheTweetItsShortenedUrl() {
		// Tile 2 is the rhino story whose long link is checked below.
		NewsDetailActivity detail = openStory(newsFromHubIntent(), 2);
		View page = currentPage(detail);
		String longUrl = "http://www.charity.example/news/rangers-stop-rhino-poachers";

		// Facebook: once signed in, the feed dialog posts the story's link with its title.
		page.findViewById(R.id.news_share_facebook_btn).performClick();
		// Lets the sign-in and the feed dialog appear before the dialog is read.
		idle(500);
		((WebDialog) ShadowDialog.getLatestDialog()).share();
		// The newest entry in Request.POSTED is taken as the post the share just made.
		Bundle post = Request.POSTED.get(Request.POSTED.size() - 1);
		assertEquals(longUrl, post.getString("link"));
		// The description is the story title, one space, then the long link.
		assertEquals("Rangers stop rhino poachers " + longUrl, post.getString("description"));

		page.findViewById(R.id.news_share_twitter_btn).performClick();
		// The tweet screen is only started after the link is shortened, which happens off the main
		// thread, so this polls for it.
		Intent tweet = waitForStarted(detail);
		assertEquals(WWFTwitterAuthentication.class.getName(), tweet.getComponent().getClassName());
		String message = tweet.getStringExtra("intent_extras_message_body");
		// The short code is not fixed, so the pattern accepts any word characters after the
		// shortener's path.
		assertTrue(message, message.matches("Rangers stop rhino poachers http://bit\\.ly/\\w+"));

		((ViewGroup) page.findViewById(R.id.share_btn_layout)).getChildAt(3).performClick(); // Email
		// openStory cleared earlier starts, and waitForStarted consumed the tweet intent, so the
		// next started intent is the email.
		Intent email = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The subject is the story title prefixed with the app's news label.
		assertEquals("Together news: Rangers stop rhino poachers", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(longUrl));
	}

	@Test
	public void getMoreNewsFollowsVisitsAndSignsUpForTheNewsletter() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsFromHubIntent()).setup().get();
		View container = news.findViewById(R.id.get_more_news_drop_down_container);
		// The drop-down must be open before its sign-up field and buttons can be used.
		openDropDown(news);

		((EditText) news.findViewById(R.id.email_signup_edit_text)).setText("reader@example.org");
		news.findViewById(R.id.email_signup_button).performClick();
		View confirmation = news.findViewById(R.id.email_signup_confirmation);
		// Sign-up finishes off the main thread, so this waits for the confirmation rather than
		// checking it at once.
		waitFor(() -> confirmation.getVisibility() == View.VISIBLE);
		assertEquals("Thank you. You are now signed up for news updates.", ((TextView) confirmation).getText().toString());
		// After a successful sign-up the address field is hidden, leaving only the confirmation.
		assertEquals(View.GONE, news.findViewById(R.id.email_signup_edit_text).getVisibility());

		news.findViewById(R.id.visit_our_page).performClick();
		assertEquals("http://www.nature-org.example/together", shadowOf(news).getNextStartedActivity().getDataString());
		// Leaving for the page closes the drop-down; 1500 ms lets its closing animation end.
		idle(1500);
		assertEquals(View.GONE, container.getVisibility());

		// Opened again because the visit closed it.
		openDropDown(news);
		news.findViewById(R.id.follow_us).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newsletterSignUpShowsTheErrorTextTheEmptyToastAndTheNoNetworkAlert() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsFromHubIntent()).setup().get();
		openDropDown(news);
		EditText address = (EditText) news.findViewById(R.id.email_signup_edit_text);
		View error = news.findViewById(R.id.email_signup_error_description);

		address.setText("not an address");
		news.findViewById(R.id.email_signup_button).performClick();
		// An address the sign-up rejects shows the error description but keeps the field visible
		// for correction, as the next check shows.
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, address.getVisibility());

		// Only spaces counts as no address at all, which gives the toast rather than the error
		// text.
		address.setText("   ");
		news.findViewById(R.id.email_signup_button).performClick();
		assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());

		// With no active network, the connectivity check reports offline, and a valid address then
		// gets the alert instead of a sign-up.
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		address.setText("reader@example.org");
		news.findViewById(R.id.email_signup_button).performClick();
		assertEquals("Please connect to the internet to sign up for news.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void latestNewsPushOpensTheNewsList() {
		// A push whose alert is the latest-news text makes the notification screen finish and
		// start the news list.
		Activity push = Robolectric.buildActivity(RecieveNotificaionActivity.class,
				pushIntent("{\"alert\": \"Latest news: tigers are back\"}")).setup().get();
		assertTrue(push.isFinishing());
		Intent next = shadowOf(push).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());

		// The list is built from the push's intent, which carries none of the hub's extras, and
		// still shows the kept feed with news lit.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().get();
		assertEquals("TIGER NUMBERS RISE IN THE WILD", text(news.findViewById(R.id.item_0), R.id.title));
		assertEquals(View.VISIBLE, news.findViewById(R.id.nav_news_feed_image_on).getVisibility());
	}

	@Test
	public void anyOtherPushOrNoneRestartsTheAppFromItsLauncher() {
		// Three cases: an alert with other text, empty push data, and an intent without push
		// extras.
		for (Intent intent : new Intent[] { pushIntent("{\"alert\": \"Tigers need you\"}"), pushIntent("{}"),
				new Intent(mApp, RecieveNotificaionActivity.class) }) {
			Activity push = Robolectric.buildActivity(RecieveNotificaionActivity.class, intent).setup().get();
			assertTrue(push.isFinishing());
			// These starts are recorded on the application's shadow rather than the activity's, so
			// they are read from mApp.
			Intent next = shadowOf(mApp).getNextStartedActivity();
			assertEquals(AssetsDownloadActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(Intent.ACTION_MAIN, next.getAction());
			assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
		}
	}

	@Test
	public void storyParserLinksSpeciesByNameOnceAndFormatsTheDate() throws Exception {
		// The species come from the app's bundled configuration asset, so the parser has portraits
		// to match story tags against.
		ArrayList<Species> species = ((AnimalList) FileUtility.loadJSONFromAssets(mApp, "wwf_config.json",
				new AnimalList())).getAnimalList();
		// The first story tags tigers twice, with different case, plus a name with no portrait. It
		// should yield exactly tiger and rhino, each once. The second story has no species element
		// and a publication date that is not a date.
		ArrayList<Story> stories = StoryParser.getStories(stream("<stories><story><title>T</title>"
				+ "<publication_date>2014-01-05</publication_date><species><title>tigers</title>"
				+ "<title>Tigers</title><title>Unicorns</title><title>Rhinos</title></species></story>"
				+ "<story><title>No species</title><publication_date>Spring</publication_date></story></stories>"),
				species);
		assertEquals(2, stories.size());
		ArrayList<String> keys = new ArrayList<String>();
		for (Species s : stories.get(0).getmSpeciesList()) {
			keys.add(s.getPortraitKey());
		}
		assertEquals(2, keys.size());
		assertTrue(keys.contains("tiger") && keys.contains("rhino"));
		// An ISO date becomes month name, two-digit day, comma and year.
		assertEquals("January 05, 2014", stories.get(0).getmPublicationDate());
		// No species element gives a null list, not an empty one. A date that does not parse is
		// kept as written.
		assertNull(stories.get(1).getmSpeciesList());
		assertEquals("Spring", stories.get(1).getmPublicationDate());
	}

	@Test
	public void storyParserGivesAnEmptyListForNoStoriesAndNullForABrokenFeed() {
		ArrayList<Species> none = new ArrayList<Species>();
		// An empty root gives an empty list, while truncated XML and a null stream both give null.
		assertTrue(StoryParser.getStories(stream("<stories/>"), none).isEmpty());
		assertNull(StoryParser.getStories(stream("<stories><story><title>T</title></stor"), none));
		assertNull(StoryParser.getStories(null, none));
	}

	@Test
	public void withNoKeptFeedTheListFetchesItOrShowsTheNoNetworkAlert() throws Exception {
		// The delete succeeding also shows that setUp's copy was in place.
		assertTrue(mFeed.delete());
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class, newsFromHubIntent()).setup().get();
		assertEquals("Stories need an internet connection to show their pictures and links.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Without a feed or a network, the tiles stay invisible behind the alert.
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.item_0).getVisibility());

		// A connected Wi-Fi network makes the next list fetch the feed.
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<NewsActivity> online = Robolectric.buildActivity(NewsActivity.class, newsFromHubIntent())
				.setup();
		waitFor(() -> mFeed.isFile());
		// Pausing and resuming makes the list read the feed that has now been written, so the
		// first tile shows.
		online.pause().resume();
		assertEquals(View.VISIBLE, online.get().findViewById(R.id.item_0).getVisibility());
	}

	@Test
	public void listPassesNavigationResultsUpAndKeepsItselfOnBackToList() {
		Intent fromHub = newsFromHubIntent();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, fromHub).setup().get();
		news.findViewById(R.id.item_1).performClick();
		Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;

		// Back to list: the story screen closes and the list stays.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		detail.findViewById(R.id.back_to_list).performClick();
		assertTrue(detail.isFinishing());
		// The story screen's own result is passed back; the list stays open because back-to-list
		// sends nothing it passes up.
		shadowOf(news).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertFalse(news.isFinishing());

		// The globe from the story's navigation bar: result 1 naming it, passed up by the list.
		detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		detail.findViewById(R.id.nav_globe_image).performClick();
		// The globe in the story's navigation bar gives result code 1. The list forwards it with
		// the section named Globe.
		assertEquals(1, shadowOf(detail).getResultCode());
		shadowOf(news).receiveResult(opened, 1, shadowOf(detail).getResultIntent());
		assertTrue(news.isFinishing());
		assertEquals(1, shadowOf(news).getResultCode());
		assertEquals("Globe", shadowOf(news).getResultIntent().getStringExtra("intent_extras_current_nav"));

		// Back on the list: cancelled, with the news feed as the section left.
		NewsActivity again = Robolectric.buildActivity(NewsActivity.class, newsFromHubIntent()).setup().get();
		// Back on the list gives RESULT_CANCELED, still naming the news feed as the current
		// section.
		again.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertEquals("News Feed", shadowOf(again).getResultIntent().getStringExtra("intent_extras_current_nav"));
	}

	@Test
	public void aListOpenedByAPushRestartsTheAppWhereItWouldPassAResultUp() {
		// Built with no hub extras, like the list a latest-news push opens.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(mApp, NewsActivity.class))
				.setup().get();
		news.findViewById(R.id.item_0).performClick();
		Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;
		// Result 2 would normally go up to the hub. With no hub below, the list starts the splash
		// screen on a cleared task instead, then finishes.
		shadowOf(news).receiveResult(opened, 2, new Intent().putExtra("intent_extras_animal_portrait_position", 1));
		Intent restart = shadowOf(news).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		// Bitwise test that FLAG_ACTIVITY_CLEAR_TASK is among the flags set on the restart intent.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(news.isFinishing());
	}

	/** Taps the hub's News item: the intent the hub starts the list with. */
	private static Intent newsIntentOf(AnimalPortraitActivity hub) {
		// The checks below pin the screen and request code 7. The carousel test later hands the
		// list's result back to the hub under this intent.
		hub.findViewById(R.id.nav_news_feed_image).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(NewsActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(7, forResult.requestCode);
		return forResult.intent;
	}

	/** The intent of the hub's News item (AnimalPortraitActivity.onClickNewsFeed) on its first portrait. */
	private Intent newsFromHubIntent() {
		// The same extras as newsIntentOf for a hub on its first portrait, for tests that need no
		// hub activity.
		return new Intent(mApp, NewsActivity.class).putExtra("intent_extras_previous_nav", "Giant Pandas")
				.putExtra("intent_extras_current_nav", "News Feed").putExtra("intent_extras_animal_name", "Giant Pandas");
	}

	/** Opens the story screen as a list tile does. */
	private NewsDetailActivity openStory(Intent newsIntent, int tile) {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, newsIntent).setup().get();
		// Maps tile 0 to 2 onto the first three tile ids; any other value throws
		// ArrayIndexOutOfBoundsException.
		news.findViewById(new int[] { R.id.item_0, R.id.item_1, R.id.item_2 }[tile]).performClick();
		Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		// Drops intents started while the story screen was set up, so the tests read only what the
		// buttons start.
		shadowOf(detail).clearNextStartedActivities();
		return detail;
	}

	private static View currentPage(NewsDetailActivity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.news_detail_layout);
		// Each page is tagged with its position. getCurrentItem autoboxes to an Integer, so
		// findViewWithTag finds the page on screen.
		return pager.findViewWithTag(pager.getCurrentItem());
	}

	private static void openDropDown(Activity activity) {
		activity.findViewById(R.id.get_more_news).performClick();
		// 1500 ms lets the drop-down's opening run before its visibility is checked.
		idle(1500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.get_more_news_drop_down_container).getVisibility());
	}

	private Intent pushIntent(String data) {
		// Carries the channel and JSON data under the com.parse extra keys the notification screen
		// reads.
		return new Intent(mApp, RecieveNotificaionActivity.class).putExtra("com.parse.Channel", "PaidUser")
				.putExtra("com.parse.Data", data);
	}

	private static String text(View parent, int id) {
		// The view must be a TextView, or the cast throws ClassCastException.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ByteArrayInputStream stream(String xml) {
		// The parser reads the XML from these UTF-8 bytes.
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Intent waitForStarted(Activity activity) {
		// A one-element array lets the lambda keep the intent, since it may only capture
		// effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns. Assigning inside the condition keeps the
		// first intent that is not null.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Lets the main looper and the app's own threads run until the condition holds (at most 20 s). */
	private static void waitFor(BooleanSupplier condition) {
		// The 20 s limit is real wall-clock time, which bounds waits on the app's threads as well
		// as the looper.
		long end = System.currentTimeMillis() + 20000;
		boolean met;
		// met holds the latest check. If the condition already holds, nothing idles at all; if the
		// deadline passes first, met stays false.
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			idle(50);
		}
		// Fails the test when the deadline passed without the condition holding.
		assertTrue(met);
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by the given time and runs every task that falls
		// due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			// Ten real milliseconds give background threads a chance to post their results before
			// the next check.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
