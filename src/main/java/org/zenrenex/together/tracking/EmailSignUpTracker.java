/*
 * Records an email signup flow for one screen location in Localytics. The constructor opens a
 * session, emailSignUpStart tags the start event at once, and newEmailAdded only sets a flag.
 * onDestroy tags the summary with that flag and the location before uploading and closing.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class EmailSignUpTracker {

	/**
	 * Static, so every instance shares the application context stored by the most recent
	 * constructor.
	 */
	private static Context mContext;
	private LocalyticsSession mLocalyticsSession;
	private String mLoaction;
	
	/**
	 * False until newEmailAdded is called; read only by the summary at onDestroy.
	 */
	private boolean newtoFile;
	
	private static final String EVENT_EMAIL_SIGNUP_START = "Email signup start";
	private static final String EVENT_EMAIL_SIGNUP_SUMMARY = "Email signup summary";
	private static final String ATTRIBUTE_NEW_TO_FILE = "New to file";
	private static final String ATTRIBUTE_LOCATION = "Location";
	
	public static final String LOCATION_HOW_YOU_CAN_HELP = "How you can help";
	public static final String LOCATION_AFTER_SHARING = "After sharing";

	public EmailSignUpTracker(Context context,String location) {

		this.mContext = context.getApplicationContext();
		this.mLoaction =  location;
		try {
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		} catch (Exception exeption) {
			exeption.printStackTrace();
		}
		Log.d("localytics", "initial upload");
	}

	public void newEmailAdded(){
		
		this.newtoFile = true;
	}
	

	public void emailSignUpStart() {
		
		Log.d("localytics", "email signup start");
		mLocalyticsSession.tagEvent(EVENT_EMAIL_SIGNUP_START);
	
	}

	public void onDestroy() {

		try {
			// The summary must be tagged while the session is still open, so it comes before
			// close.
			emailSignUpSummary();
			mLocalyticsSession.upload();
			mLocalyticsSession.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		Log.d("localytics", "final upload");
	}

	private void emailSignUpSummary() {

	
		Map<String,String> values = new HashMap<String,String>();
		// Reports "Yes" if newEmailAdded was called at any time before onDestroy.
		values.put(ATTRIBUTE_NEW_TO_FILE, newtoFile ? "Yes" : "No");
		values.put(ATTRIBUTE_LOCATION, mLoaction);
		
		mLocalyticsSession.tagEvent(EVENT_EMAIL_SIGNUP_SUMMARY,values);
		Log.d("localytics","email sigun summary");
		
	}

}
