/*
 * Runs the whole app as one long Robolectric test, acting as the system around it. It keeps its
 * own back stack of activity controllers, with parallel lists of request codes and starting
 * intents. settle drives everything in 100 ms ticks of main-looper clock: each tick draws a frame,
 * then either launches one pending activity start or tears down one finishing activity, and runs
 * any started services. finish hands results to the activity below and restarts it when it becomes
 * the front. report prints the front screen's visible texts, plus those of its dialog, and saves a
 * numbered PNG.
 */
package org.zenrenex.together;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.zenrenex.stubs.ContentServer;

/**
 * The app's host under Robolectric: starts the launcher activity as the device would, starts the
 * activities and services it starts, hands results back, plays media and lets the clock run;
 * performs the taps given as -Dtaps=id,id:millis,... (each followed by 15 s of the clock, or the
 * given time) and after each step prints the front screen and writes its picture to
 * target/screens/. -Dskip_download=true puts the file on the SD card by which
 * the launcher skips its download. Run through the README's start command, not the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * mStack, mRequestCodes and mIntents are parallel lists indexed by stack position. start
	 * appends to all three and finish removes the same index from each, so they must always change
	 * together. The last entry is the front activity.
	 */
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private final List<Integer> mRequestCodes = new ArrayList<>();
	private final List<Intent> mIntents = new ArrayList<>();
	/**
	 * This holds the activities that start paused and stopped when another was launched on top.
	 * finish uses it to destroy them without a second pause and stop.
	 */
	private final List<Activity> mStopped = new ArrayList<>();
	private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
	private int mStep;
	/**
	 * This bitmap is reused for every frame and reallocated only when the decor's size changes.
	 */
	private Bitmap mFrame;

	@Test
	public void run() throws Exception {
		System.setProperty("contentserver.log", "true");
		ContentServer.start();
		// Every media source reports a 3000 ms duration and a 100 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage gets 1 << 20 = 1,048,576 blocks for its total, free and available
		// counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		if (Boolean.getBoolean("skip_download")) {
			new File(Environment.getExternalStorageDirectory(), "wwf_dontdownload").createNewFile();
		}
		// This resolves the entry activity the way a home screen would; get(0) throws if the
		// package declares no launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// Request code -1 marks a start that expects no result, so finish hands nothing back for
		// it.
		start(launcher, -1);
		settle(1000);
		report("launch");
		settle(15000);
		report("start");
		// For example, -Dtaps=play,menu:3000 taps play and runs 15000 ms, then taps menu and runs
		// 3000 ms. An unset property gives one empty entry, which is skipped.
		for (String step : System.getProperty("taps", "").split(",")) {
			String[] parts = step.trim().split(":");
			String tap = parts[0];
			if (tap.isEmpty()) {
				continue;
			}
			Activity front = front();
			// getIdentifier returns 0 for an unknown name; that case is reported the same way as a
			// view missing from the front window.
			int id = front.getResources().getIdentifier(tap, "id", front.getPackageName());
			View view = id == 0 ? null : front.getWindow().getDecorView().findViewById(id);
			if (view == null) {
				System.out.println("HOST: no view " + tap + " on " + front.getClass().getSimpleName());
				continue;
			}
			if (view.isClickable()) {
				view.performClick();
			} else {
				touch(view);
			}
			settle(parts.length > 1 ? Long.parseLong(parts[1]) : 15000);
			report("tap " + tap);
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		// A finishing front activity is not stopped here; settle tears it down later through
		// finish.
		if (!mStack.isEmpty() && !front().isFinishing()) {
			mStack.get(mStack.size() - 1).pause().stop();
			mStopped.add(front());
		}
		// buildActivity only makes the controller; setup on the next lines runs the lifecycle up
		// to resumed and visible.
		mStack.add(Robolectric.buildActivity(type, intent));
		mRequestCodes.add(requestCode);
		mIntents.add(intent);
		mStack.get(mStack.size() - 1).setup().windowFocusChanged(true);
	}

	/** A finger's tap on the middle of a view that isn't clickable: it reaches what lies there. */
	private static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			// The events are dispatched from the root view, so normal hit testing picks the view
			// under the point, as with a real finger.
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Starts each service the app starts (an IntentService handles its intent on its own thread)
	 * and destroys it once it stops itself.
	 */
	@SuppressWarnings("unchecked")
	private void runServices() throws ClassNotFoundException {
		Intent intent;
		// This drains every service start queued since the last tick.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(
					intent.getComponent().getClassName());
			mServices.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
			System.out.println("HOST started service " + type.getSimpleName());
		}
		// The loop runs backwards so that removing index i does not shift entries not yet checked.
		for (int i = mServices.size() - 1; i >= 0; i--) {
			Service service = mServices.get(i).get();
			if (shadowOf(service).isStoppedBySelf()) {
				mServices.remove(i).destroy();
				System.out.println("HOST service " + service.getClass().getSimpleName() + " ran and stopped");
			}
		}
	}

	private Activity front() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** Lets the main looper's clock and the app's own threads run for the given time. */
	private void settle(long millis) throws Exception {
		// The loop ends early once the stack is empty, that is, once the app has finished its last
		// activity.
		for (long t = 0; t < millis && !mStack.isEmpty(); t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			frame();
			Thread.sleep(5);
			// The request code taken here is the one finish later uses to decide whether a result
			// goes back.
			ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
			// This pops one entry from the application's own started-activity queue and drops it;
			// launches are taken only from the front activity's record above.
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			runServices();
			// An intent without a component is not launched, and the tick falls through to the
			// finishing check. After a launch the finishing check waits for the next tick.
			if (next != null && next.intent.getComponent() != null) {
				start(next.intent, next.requestCode);
				continue;
			}
			// The scan runs from the top, so the highest finishing activity is handled first.
			for (int i = mStack.size() - 1; i >= 0; i--) {
				Activity activity = mStack.get(i).get();
				if (activity.isFinishing() && !activity.isDestroyed()) {
					// One screen a step: the one below may start another as it takes the result.
					finish(i);
					break;
				}
			}
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = mStack.remove(index);
		int requestCode = mRequestCodes.remove(index);
		Intent intent = mIntents.remove(index);
		Activity activity = controller.get();
		// An activity already stopped by start only needs destroy; a running one is paused and
		// stopped first so its lifecycle stays in order.
		if (mStopped.remove(activity)) {
			controller.destroy();
		} else {
			controller.pause().stop().destroy();
		}
		// A result goes back only for a request code of 0 or more and only when an activity lies
		// below. That activity receives the finished one's result code and data.
		if (requestCode >= 0 && index > 0) {
			ShadowActivity result = shadowOf(activity);
			shadowOf(mStack.get(index - 1).get()).receiveResult(intent, result.getResultCode(),
					result.getResultIntent());
		}
		// After the removal, index equal to the size means the top activity was removed; only then
		// is the new top restarted and resumed.
		if (index == mStack.size() && !mStack.isEmpty()) {
			mStopped.remove(front());
			mStack.get(mStack.size() - 1).restart().resume();
		}
	}

	/**
	 * Draws the front screen as the display does at this moment (its frame time runs the view
	 * animations, and drawing ends the scrolls).
	 */
	private Bitmap frame() {
		View root = front().getWindow().getDecorView();
		// mAttachInfo is a hidden View field reached by reflection. It is null while the decor is
		// detached, and the drawing time is then left alone.
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		// The minimum of 1 is there because createBitmap rejects a zero width or height, which a
		// decor has before layout.
		int width = Math.max(1, root.getWidth());
		int height = Math.max(1, root.getHeight());
		if (mFrame == null || mFrame.getWidth() != width || mFrame.getHeight() != height) {
			mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// The bitmap is cleared to transparent so the last frame cannot show where the views draw
		// nothing.
		mFrame.eraseColor(0);
		root.draw(new Canvas(mFrame));
		return mFrame;
	}

	private void report(String step) throws Exception {
		if (mStack.isEmpty()) {
			System.out.println("HOST [" + step + "] the app has finished");
			return;
		}
		Activity front = front();
		View root = front.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog's context may be a wrapper; unwrapping it to its Activity tells whether the
		// dialog belongs to the front screen, so a dialog left over from a lower screen is not
		// reported.
		Context owner = dialog == null ? null : dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		if (dialog != null && dialog.isShowing() && owner == front) {
			texts.add("dialog:");
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}
		System.out.println("HOST [" + step + "] " + front.getClass().getSimpleName() + " " + texts);
		Bitmap bitmap = frame();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Step 3 on an activity named X gives 03_X.png; the two-digit number keeps the files in
		// step order up to 99.
		File file = new File(dir, String.format("%02d_%s.png", mStep++, front.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// Views that are not VISIBLE are skipped along with their whole subtree, so hidden texts
		// stay out of the report.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// This also covers TextView subclasses such as Button; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
