/*
 * Reports download outcomes to Localytics through one session per instance: the constructor opens
 * and uploads it, each LogDownloadStatus call tags a "Download Summary" event, and onDestroy
 * closes and uploads it, so status calls belong between construction and onDestroy.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class DownloadTracker {

	private Context mContext;
	private LocalyticsSession mLocalyticsSession;
	/**
	 * Status values meant for LogDownloadStatus; they are not final, so any code can reassign
	 * them.
	 */
	public static String STATUS_RESUMED = "Resumed";
	public static String STATUS_CANCELLED = "Cancelled";
	public static String STATUS_COMPLETED = "Completed";
	public static String STATUS_FAILED = "Failed";
	private String ATTRIBUTE_STATUS = "Status";
	private String EVENT_DOWNLOAD_SUMMARY = "Download Summary";

	public DownloadTracker(Context context) {

		mContext = context;
		try {
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		} catch (Exception exeption) {
			exeption.printStackTrace();
		}

		Log.d("localytics", "initial download tacker upload");
	}


	public void onDestroy() {
		try {
			
			mLocalyticsSession.close();
			mLocalyticsSession.upload();
			Log.d("localytics", "final upload");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}


	/**
	 * Any string is accepted as the status; a tagging failure is printed and dropped.
	 */
	public void LogDownloadStatus(String ststus) {
		
		Map<String,String> values = new HashMap<String, String>();
		values.put(ATTRIBUTE_STATUS, ststus);
		try{
			mLocalyticsSession.tagEvent(EVENT_DOWNLOAD_SUMMARY,values);
			Log.d("localytics", "download summary taged");
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
}
