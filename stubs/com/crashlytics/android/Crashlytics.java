// Stand-in for the Crashlytics 1.x SDK (not available here): it only records that it was
// started; no crash reports are collected or sent.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	private static boolean sStarted;

	public static void start(Context context) {
		sStarted = true;
	}

	public static boolean isStarted() {
		return sStarted;
	}
}
