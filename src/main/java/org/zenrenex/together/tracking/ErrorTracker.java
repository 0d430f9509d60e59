/*
 * Sends error reports to Localytics. The constructor opens one session, each log method tags an
 * "Error Summary" event and uploads at once, and onDestroy closes the session and uploads what
 * remains.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class ErrorTracker {

	private Context mContext;
	private LocalyticsSession mLocalyticsSession;

	public ErrorTracker(Context context) {

		mContext = context;
		try {
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		} catch (Exception exeption) {
			exeption.printStackTrace();
		}

		Log.d("localytics", "initial upload");
	}

	public void onDestroy() {

		try {
			mLocalyticsSession.close();
			mLocalyticsSession.upload();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void logError(String error) {

		Map<String, String> values = new HashMap<String, String>();
		values.put("Error", error);
		try {
			// Uploads right after tagging, so the error is sent without waiting for onDestroy.
			mLocalyticsSession.tagEvent("Error Summary", values);
			mLocalyticsSession.upload();
			Log.d("localytics", ">>>>>>>>>>>>>upload>>>>>>>>>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void logFileConnectonError(String error) {

		Map<String, String> values = new HashMap<String, String>();
		// Same event name as logError, told apart only by the FileConnectionError attribute key.
		values.put("FileConnectionError", error);
		try {
			mLocalyticsSession.tagEvent("Error Summary", values);
			mLocalyticsSession.upload();
			Log.d("localytics", ">>>>>>>>>>>>>upload");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
