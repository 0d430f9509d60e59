/*
 * Sends one "Story Summary" event as soon as an instance is built: the constructor opens a
 * Localytics session and uploads, then uploadInfo tags the story count, uploads again and closes
 * the session, so nothing is left open afterwards.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

import org.zenrenex.together.utils.AppUtils;

public class AppInfo {

	private Context mContext;
	private LocalyticsSession mLocalyticsSession;

	private static final String EVENT_APP_INFO = "Story Summary";
	private static final String ATTRIBUTE_NO_OF_STORIES = "Number of Stories";	

	public AppInfo(Context context) {

		mContext = context;
		try {
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
			uploadInfo();
		} catch (Exception exeption) {
			exeption.printStackTrace();
		}
		Log.d("localytics", "initial upload");
	}

	/**
	 * Exceptions are caught here, so the constructor still logs after a failure.
	 */
	private void uploadInfo() {
		try {
			appInfo();
			mLocalyticsSession.upload();
			mLocalyticsSession.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		Log.d("localytics", "final upload");
	}

	private void appInfo() {
		String noOfStories;

		Map<String, String> values = new HashMap<String, String>();
		// The story count is "8" when the isPremium preference is true and "16" otherwise.
		noOfStories = AppUtils.getBooleanFromPreference(mContext, "isPremium") ? "8"
				: "16";

		values.put(ATTRIBUTE_NO_OF_STORIES, noOfStories);

		mLocalyticsSession.tagEvent(EVENT_APP_INFO, values);
		Log.d("localytics", "app info taged");

	}
}
