/*
 * Tags one Sharing summary event per share, with the content, destination and location passed by
 * the caller. The constructor opens a session that shareSummary reuses, and onDestroy uploads and
 * closes it.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class ShareTracker {

	private static final String EVENT_SHARING_SUMMARY = "Sharing summary";
	private static final String ATTRIBUTE_DESTINATION = "Sharing destination";
	private static final String ATTRIBUTE_CONTENT = "Content shared";
	private static final String ATTRIBUTE_LOCATION="Location";
	
	/**
	 * Destination labels for callers; shareSummary accepts any string.
	 */
	public static final String DESTINATION_EMAIL="Email";
	public static final String DESTINATION_FACEBOOK = "Facebook";
	public static final String DESTINATION_TWITTER= "Twitter";

	private LocalyticsSession mLocalyticsSession;

	/**
	 * Static, so each new tracker overwrites it for all instances; only the constructor reads it.
	 */
	private static Context mContext;

	public ShareTracker(Context context) {
		mContext = context.getApplicationContext();
		try {
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("localytics", "initial upload");
	}

	/**
	 * Values are stored as given with no checks, so a null argument goes into the map as null.
	 */
	public void shareSummary(String Content,String destination,String location){
		Map<String, String> values = new HashMap<String,String>();
		values.put (ATTRIBUTE_CONTENT, Content);
		values.put(ATTRIBUTE_DESTINATION, destination);
		values.put(ATTRIBUTE_LOCATION, location);
		mLocalyticsSession.tagEvent(EVENT_SHARING_SUMMARY, values);
		Log.d("localytics", "share event: "+Content+" "+destination+" "+location);
	}
	
	/**
	 * Upload then close, as in the other trackers; nothing is tagged here.
	 */
	public void onDestroy(){
		try{
			mLocalyticsSession.upload();
			mLocalyticsSession.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "final upload");
	}



}
