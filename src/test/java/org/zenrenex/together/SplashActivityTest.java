/*
 * Drives the splash screen in a landscape tablet configuration under Robolectric: it starts the
 * activity with fake media, clicks skip, then clicks the start prompt. Between steps it advances
 * the main looper's fake clock, so that delayed tasks posted by the activity get to run.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SplashActivityTest {

	@Test
	public void skipShowsThePromptAndStartOpensThePortraits() {
		// Every media source reports a 2000 ms duration and no preparation delay, so playback can
		// end within the idled time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(500);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.intro_logo_image).getVisibility());

		splash.findViewById(R.id.skip_text).performClick();
		idle(2500);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.start_text_layout).getVisibility());

		splash.findViewById(R.id.start_text_layout).performClick();
		idle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AnimalPortraitActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * Runs each main-looper task that falls due within this span of fake time; the test's checks
	 * rely on the activity's delays fitting inside these waits.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
