/*
 * Static helpers used across the app: screen metrics and scaling ratios, a list of shared portrait
 * keys, typed wrappers around one preference file, and device checks such as network, GPS, camera,
 * screen and lock state. The class keeps no fields that change. Everything either persists through
 * SharedPreferences or is read fresh from a system service or the display on each call. Several
 * helpers cast the given Context to Activity, so callers must pass an Activity to those.
 */
package org.zenrenex.together.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

	/**
	 * Cap on the number of keys setSharedOrigami keeps.
	 */
	private static final int SHARE_ORIGAMI_SIZE = 14;

	private static final int SCREEN_UNIT = 100;

	/**
	 * File behind every saveToPreference, get...FromPreference and removeFromPreference call; the
	 * shared-origami list lives in a separate file.
	 */
	private static final String APP_PREFERENCE_FILE_NAME = "WWFTogether";

	public static void setFont(Context context, TextView view, final String path) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), path);
		view.setTypeface(tf);
	}

	/**loading a webpage from given url
	 * @param context
	 * @param url
	 */
	public static void loadWebPage(Context context, String url) {
		// Hands the parsed url to whichever installed app handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}

	/**checking whether network connection is available or not
	 * @param context
	 * @return true if connected, false otherwise
	 */
	public static boolean isNetworkAvailable(final Context context) {
		// Stays false when the service or an active network is missing; it becomes true only if
		// the active network reports connected.
		boolean connected = false;

		ConnectivityManager ConnectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ConnectMgr != null) {
			NetworkInfo NetInfo = ConnectMgr.getActiveNetworkInfo();
			if (NetInfo != null)
				connected = NetInfo.isConnected();
		}
		return connected;
	}

	/**
	 * Appends a key to the comma-joined list stored under animal_share_preferences, oldest first.
	 * There is no duplicate check, so sharing a key twice stores it twice.
	 */
	public static void setSharedOrigami(final Context context,
			final String portraitKey) {
		// Blank or whitespace-only keys return before any write, so past this point the key is
		// always appended and dataList is non-null when joined.
		if (portraitKey == null || portraitKey.trim().length() <= 0)
			return;
		SharedPreferences preferences = context.getSharedPreferences(
				"animal_share_preferences", Context.MODE_PRIVATE);

		String preferenceData = preferences.getString(
				"animal_share_preferences", null);
		ArrayList<String> dataList = null;

		if (preferenceData != null && preferenceData.length() > 0) {
			dataList = new ArrayList<String>(
					Arrays.asList(TextUtils.split(preferenceData, ",")));
		}
		if (portraitKey != null && portraitKey.length() > 0) {
			if (dataList == null)
				dataList = new ArrayList<String>();
			dataList.add(portraitKey);
		}
		// drop the oldest entry once the limit is exceeded
		if (dataList != null && dataList.size() > SHARE_ORIGAMI_SIZE) {
			// Removes one entry per call: with 14 stored, adding a 15th makes the size 15 and
			// index 0 is dropped, leaving 14.
			dataList.remove(0);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("animal_share_preferences",
				TextUtils.join(",", dataList));
		// commit() writes synchronously on the calling thread.
		editor.commit();

	}

	/**
	 * Returns null rather than an empty list when nothing is stored or the stored string is blank,
	 * so callers must null-check.
	 */
	public static ArrayList<String> getSharedOrigamiList(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"animal_share_preferences", Context.MODE_PRIVATE);

		String preferenceData = preferences.getString(
				"animal_share_preferences", null);
		ArrayList<String> dataList = null;

		if (preferenceData != null && preferenceData.trim().length() > 0) {
			dataList = new ArrayList<String>(
					Arrays.asList(TextUtils.split(preferenceData, ",")));
		}
		return dataList;
	}

	public static boolean isOrigamiShared(final Context context,
			final String portraitKey) {
		ArrayList<String> dataList = getSharedOrigamiList(context);
		if (dataList != null && dataList.size() > 0) {
			for (String data : dataList) {
				// Stored entries are trimmed before comparing but the key is not, and a null key
				// never matches.
				if (portraitKey != null
						&& portraitKey.equals(data.trim()))
					return true;
			}
		}
		return false;
	}

	public static int getScreenWidth(final Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight(final Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	public static float getDeviceDensityRatio(final Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Divides by 160, Android's baseline density, so a 320 dpi screen returns 2.0.
		return dm.densityDpi / 160f;
	}

	public static float getScreenWidthRatio(final Activity activity) {
		// Width relative to 1280 px: a 640 px wide screen gives 0.5.
		return (float) getScreenWidth(activity)
				/ 1280.0f;
	}

	public static float getScreenHeightRatio(final Activity activity) {
		// Height relative to 800 px: a 1200 px tall screen gives 1.5.
		return (float) getScreenHeight(activity)
				/ 800.0f;
	}

	public static int getScreenWidthGridUnit(final Context context) {
		// Integer division splits the width into 32 columns and drops the remainder, so 1280 px
		// gives 40 and 1000 px gives 31; a non-Activity context makes the cast throw.
		return getScreenWidth((Activity) context) / 32;
	}

	public static int getScreenHeightGridUnit(final Context context) {
		// Same integer division into 20 rows: 800 px gives 40.
		return getScreenHeight((Activity) context) / 20;
	}

	public static void showToastMessage(final Context context,
			final String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAlert(final Context context, final String title,
			final String message) {

		// Nothing is shown while the activity is finishing; the context must be an Activity.
		if (!((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Not cancelable, so only the OK button closes it.
			builder.setTitle(title).setMessage(message).setCancelable(false);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		}

	}

	public static boolean isSdCardPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isLoactionServiceAvailable(final Context context) {
		final LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Only the GPS provider is checked, so network-based location alone gives false.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false;
		} else {
			return true;
		}
	}

	public static void saveToPreference(final Context context,
			final String key, long value) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);

		final SharedPreferences.Editor spEdit = sp.edit();
		spEdit.putLong(key, value);
		spEdit.commit();
	}

	public static void saveToPreference(final Context context,
			final String key, boolean value) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);

		final SharedPreferences.Editor spEdit = sp.edit();
		spEdit.putBoolean(key, value);
		spEdit.commit();
	}

	public static void saveToPreference(final Context context,
			final String key, String value) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);

		final SharedPreferences.Editor spEdit = sp.edit();
		spEdit.putString(key, value);
		spEdit.commit();
	}

	public static long getLongFromPreference(final Context context,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);
		// A missing key reads as 0.
		return sp.getLong(key, 0);
	}

	public static boolean getBooleanFromPreference(final Context context,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}

	public static String getStringFromPreference(final Context context,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);
		// A missing key reads as the empty string, not null.
		return sp.getString(key, "");
	}

	public static void removeFromPreference(final Context context,
			final String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				APP_PREFERENCE_FILE_NAME, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor spEdit = sp.edit();
		spEdit.remove(key);
		spEdit.commit();
	}

	/**
	 * Checking camera is available in an android device.
	 * 
	 * @param context
	 * @return true if camera feature available, false otherwise.
	 */
	public static boolean isCameraAvailable(final Context context) {
		// True if either a back-facing or a front-facing camera feature is present.
		return (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA) || context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT));
	}

	public static int getRequiredHeight(final Context context,
			final int percentage) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Multiplies before dividing so integer truncation happens once: 50 percent of 1080 px is
		// 540.
		return (metrics.heightPixels * percentage) / 100;
	}

	public static int getRequiredWidth(final Context context,
			final int percentage) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (metrics.widthPixels * percentage) / 100;
	}

	public static float getWidthRatio(final int width, final int staticwidth) {
		// The float cast avoids integer division, so 720 over 1280 gives 0.5625; a zero
		// staticwidth yields Infinity or NaN instead of throwing.
		return (float) width / staticwidth;
	}

	public static float getHeightRatio(final int height, final int staticheight) {
		return (float) height / staticheight;
	}

	/**
	 * Checking whether application has been sent to background.
	 * 
	 * @param context
	 * @return true if sent to background, false otherwise
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Activity.ACTIVITY_SERVICE);
		// Only the top task is inspected. The app counts as backgrounded when that task's top
		// activity belongs to another package, and an empty list counts as foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checking whether screen is off
	 * 
	 * @param context
	 * @return true if screen off, false otherwise.
	 */
	public static boolean isScreenOff(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Inverts isScreenOn, so true means the display is off.
		return !powerManager.isScreenOn();
	}

	/**
	 * Get manufacturer of android device.
	 * 
	 * @return manufacturer name.
	 */
	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Get the model of android.
	 * 
	 * @return model name.
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Checking whether it's Kindle Fire device or not.
	 * 
	 * @return true if the manufacturer is Amazon
	 */
	public static boolean isKindleFire() {
		// Exact, case-sensitive match on the manufacturer string.
		return (Build.MANUFACTURER.equals("Amazon"));
	}

	public static int generateRandomNumber(int a, int b) {
		// Inclusive at both ends: Math.random() lies in [0,1), so with a=1 and b=6 the product
		// stays below 6 and the result runs from 1 to 6.
		return a + (int) (Math.random() * ((b - a) + 1));
	}

	/**
	 * Checking whether screen is in locked state or not.
	 * 
	 * @param context
	 *            Context of the Application.
	 * @return true if screen in locked state.
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager myKeyManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (myKeyManager.inKeyguardRestrictedInputMode()) {
			// it is locked
			return true;
		} else {
			// it is not locked
			return false;
		}
	}
}
