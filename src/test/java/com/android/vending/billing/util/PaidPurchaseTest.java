/*
 * Robolectric tests that drive AnimalPortraitActivity on a 1280x800 landscape screen and check the
 * paid path into an animal's panel. setUp installs content through PortraitTest.installContent.
 * Each test builds the activity with window focus, moves the view pager to page 12, and expects a
 * tap on that page to start AnimalPanelActivity for "Monarch Butterflies". The tests share one
 * piece of state, the static IabHelper.sOwnedSkus set, which each test fills and tearDown empties.
 * idle advances the main looper in 100 ms steps with short real sleeps.
 */
package com.android.vending.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.parse.PushService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.AnimalPortraitActivity;
import org.zenrenex.together.PortraitTest;
import org.zenrenex.together.PurchaseDialog;
import org.zenrenex.together.R;
import org.zenrenex.together.RecieveNotificaionActivity;
import org.zenrenex.together.utils.AppUtils;

/**
 * The paid side of the purchase gate, with the billing stand-in set by this test to hold the
 * animal pack (it lives in the stand-in's package for that).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidPurchaseTest {

	private AnimalPortraitActivity mPortrait;

	@Before
	public void setUp() throws Exception {
		PortraitTest.installContent(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// The set is static, so it is emptied here; otherwise a SKU added by one test could make
		// the next one start as already owning the pack.
		IabHelper.sOwnedSkus.clear();
	}

	@Test
	public void aPaidTierUnlocksTheAnimalPlaysTheUnlockAndSubscribesToPaidPushes() {
		startPortrait();
		// The store now holds the pack the user is about to choose.
		IabHelper.sOwnedSkus.add("org.zenrenex.together.animalpack10");
		// The SKU was added only after the activity started, and this tap is expected to open a
		// PurchaseDialog; the second test adds its SKU before start and expects no dialog.
		page(12).findViewById(R.id.animal_portrait_layout).performClick();
		idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PurchaseDialog);
		dialog.findViewById(R.id.purchase10).performClick();
		idle(200);

		// The unlock is checked without the isPremium preference: the preference stays false, and
		// the paid push subscription and unlock animation are asserted instead.
		assertFalse(AppUtils.getBooleanFromPreference(mPortrait, "isPremium"));
		assertEquals(RecieveNotificaionActivity.class, PushService.getSubscribedActivity("PaidUser"));
		ImageView enter = (ImageView) page(12).findViewById(R.id.animal_portrait_enter);
		assertTrue(((AnimationDrawable) enter.getBackground()).isRunning());
		// After 1.5 s more of clock, the save_wallpaper view on the same page must be visible.
		idle(1500);
		assertEquals(View.VISIBLE, page(12).findViewById(R.id.save_wallpaper).getVisibility());

		enterAndExpectThePanel();
	}

	@Test
	public void aPurchaseFoundAtStartOpensLockedAnimalsWithoutTheDialog() {
		// The SKU is owned before the activity is built, which is the "found at start" case.
		IabHelper.sOwnedSkus.add("org.zenrenex.together.animalpack");
		startPortrait();
		assertFalse(AppUtils.getBooleanFromPreference(mPortrait, "isPremium"));
		enterAndExpectThePanel();
	}

	/** Starts the hub, gives it the focus and moves to the first locked animal. */
	private void startPortrait() {
		mPortrait = Robolectric.buildActivity(AnimalPortraitActivity.class).setup().windowFocusChanged(true).get();
		idle(500);
		((ViewPager) mPortrait.findViewById(R.id.animal_portrait_view_pager)).setCurrentItem(12, false);
		idle(500);
	}

	private void enterAndExpectThePanel() {
		page(12).findViewById(R.id.animal_portrait_layout).performClick();
		Intent panel = null;
		// This polls up to 100 times at 100 ms, so up to 10 s of looper time, and stops as soon as
		// a started activity appears. If none appears, panel stays null and getComponent below
		// fails the test.
		for (int i = 0; i < 100 && panel == null; i++) {
			idle(100);
			panel = shadowOf(mPortrait).getNextStartedActivity();
		}
		// This passes if the latest dialog is not a PurchaseDialog or is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof PurchaseDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals(AnimalPanelActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals("Monarch Butterflies", panel.getStringExtra("intent_extras_animal_name"));
	}

	private View page(int position) {
		// findViewWithTag finds the page whose tag equals the boxed position; it returns null if
		// no such view is found.
		return ((ViewPager) mPortrait.findViewById(R.id.animal_portrait_view_pager)).findViewWithTag(position);
	}

	private static void idle(long millis) {
		// The time rounds up to whole 100 ms steps, so idle(150) runs two steps (200 ms) and
		// idle(0) runs none. The 10 ms real sleep each step gives other threads time to run.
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
