/*
 * Runs the app's content jobs in Robolectric against a local content server started before each
 * test: the first-run asset download activity and its no-network alert, the fact-file update
 * service, and the news feed fetch. Each test gives the app mounted external storage with space
 * reported. It then drives the job and checks the files it leaves under FileUtility's path or the
 * app's files directory, and the preference flags it sets. Jobs that work on their own threads get
 * real time from short sleeps while the main looper's clock is advanced.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.zenrenex.stubs.ContentServer;
import org.zenrenex.together.entities.AnimalList;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.entities.SpeciesList;
import org.zenrenex.together.entities.Story;
import org.zenrenex.together.parsers.StoryParser;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.Constants;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.ServerUtils;

/** The content jobs against the content server stand-in: download, fact-file update, news feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ContentTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Started first so every job in the test finds the server up.
		ContentServer.start();
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage with 1 << 20 (1,048,576) blocks reported as total, free and available
		// gives the download room to unpack into.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	@Test
	public void firstRunDownloadsAndUnzipsTheContentThenOpensTheSplash() throws Exception {
		Activity download = Robolectric.buildActivity(AssetsDownloadActivity.class).setup().get();
		// Polls up to 300 times. Each poll advances the main clock 100 ms, so there are up to 30 s
		// of looper time, until the download activity starts its next activity.
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			idle(100);
			next = shadowOf(download).getNextStartedActivity();
		}
		// The next activity must be the splash. The files and the flag checked below show that the
		// content was fetched and unpacked.
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(FileUtility.getFilePath(download), "animals/tiger/bg.jpg").isFile());
		assertTrue(new File(FileUtility.getFilePath(download), "xml/tiger.xml").isFile());
		assertTrue(AppUtils.getBooleanFromPreference(download, "downloadedappassets"));
	}

	@Test
	public void withNoNetworkTheDownloadShowsItsErrorAlert() {
		// A null active network is how the connectivity shadow reports no connection.
		shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(AssetsDownloadActivity.class).setup();
		// Up to 50 rounds of 100 ms for the alert to appear. The message check runs afterwards
		// either way.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle(100);
		}
		assertEquals("No Network. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void factFileIsReplacedOnlyWhenItsETagChanged() throws Exception {
		// A local file and a saved ETag that differs from the one the server sends, so the first
		// update must overwrite the file.
		File local = new File(FileUtility.getFilePath(mApp), "xml/tiger.xml");
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), "stale".getBytes());
		AppUtils.saveToPreference(mApp, "ETag_tiger.xml", "\"stale\"");
		runXmlUpdate("tiger");
		String served = new String(Files.readAllBytes(local.toPath()));
		assertTrue(served.contains("<species>"));

		// After the first run the test expects the stored ETag to match the server's, so this
		// changed local copy must survive the second run untouched.
		Files.write(local.toPath(), "kept".getBytes());
		runXmlUpdate("tiger");
		assertEquals("kept", new String(Files.readAllBytes(local.toPath())));
	}

	@Test
	public void newsFeedIsKeptWhereTheNewsListReadsIt() throws Exception {
		File feed = new File(mApp.getFilesDir(), Constants.NEWS_FEED_FILE);
		// The feed is written while the test thread waits, so the test sleeps in real time, up to
		// 100 x 100 ms, until the file appears, rather than advancing the looper.
		ServerUtils.updateNewsFeed(mApp);
		for (int i = 0; i < 100 && !feed.isFile(); i++) {
			Thread.sleep(100);
		}
		// Stories are linked to animals from the asset config, so the feed is read the way the
		// news list reads it.
		AnimalList animals = (AnimalList) FileUtility.loadJSONFromAssets(mApp, "wwf_config.json", new AnimalList());
		List<Story> stories = StoryParser.getStories(new FileInputStream(feed), animals.getAnimalList());
		assertTrue(stories.size() >= 9);
		assertTrue(stories.get(0).getmTitle().length() > 0);
		assertTrue(stories.get(0).getmSpeciesList().size() > 0);
	}

	/**
	 * Picks the species whose portrait key equals key, so "tiger" keeps just the tiger entry of
	 * species_list.json. It then runs the service's handleIntent on the test thread, so any file
	 * is written by the time this returns.
	 */
	private void runXmlUpdate(String key) {
		SpeciesList list = (SpeciesList) FileUtility.loadJSONFromAssets(mApp, "species_list.json", new SpeciesList());
		ArrayList<Species> one = new ArrayList<Species>();
		for (Species species : list.getSpeciesList()) {
			if (species.getPortraitKey().equals(key)) {
				one.add(species);
			}
		}
		// The selected species go in as a serializable ArrayList extra named "filename", with the
		// base URL beside it.
		Intent intent = new Intent(mApp, XMLFilesUpdateService.class).putExtra("filename", one)
				.putExtra("urlpath", Constants.XML_URL);
		Robolectric.buildIntentService(XMLFilesUpdateService.class, intent).create().handleIntent();
	}

	/**
	 * Advances the main looper's clock by the whole span in one step, then sleeps 10 ms of real
	 * time so other threads can move on.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
