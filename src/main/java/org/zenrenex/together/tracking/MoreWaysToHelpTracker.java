/*
 * Reports which option a user picks on a help screen. Each click method tags a shared summary
 * event whose Method attribute names the choice, and four of the five also tag a separate start
 * event for that choice. One LocalyticsSession is opened and uploaded in the constructor, and
 * uploaded then closed in onDestroy, so the click methods run between the two. Errors while
 * opening or closing are printed, not thrown.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class MoreWaysToHelpTracker {

	 private static final String EVENT_MORE_WAYS_TO_HELP_SUMMARY="More ways to help summary";
	 private static final String ATTRIBUTE_METHOD="Method";
	 private static final String EVENT_MORE_WAYS_TO_HELP_FOLLOW_US="Follow us start";
	 private static final String EVENT_ADOPTION_START="Adoption start";
	 private static final String EVENT_DONATION_START="Donation start";
	 private static final String EVENT_VISIT_OUR_WEBSITE="Visit Our Website";
	 
	 private Context mContext;
	 /**
	  * Created in the constructor and reused by every click method until onDestroy.
	  */
	 private LocalyticsSession mLocalyticsSession;
	 public MoreWaysToHelpTracker(Context context) {
		mContext = context.getApplicationContext();
		try{
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "initial upload");
	}
	 
	 public void adoptClick(){
		 Map<String, String>  values = new HashMap<String, String>();
		 values.put(ATTRIBUTE_METHOD, "Adopt");
		 // The summary event is tagged first, then the start event for the choice, both on the
		 // same session.
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_SUMMARY, values);
		 mLocalyticsSession.tagEvent(EVENT_ADOPTION_START);
		 Log.d("localytics", "adopt event");
	 }
	 
	 public void followUsClick(){
		 Map<String, String>  values = new HashMap<String, String>();
		 values.put(ATTRIBUTE_METHOD, "Follow us");
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_SUMMARY, values);
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_FOLLOW_US);
		 Log.d("localytics", "follow us event");
	 }
	 
	 public void donateClick(){
		 Map<String, String>  values = new HashMap<String, String>();
		 values.put(ATTRIBUTE_METHOD, "Donate");
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_SUMMARY, values);
		 mLocalyticsSession.tagEvent(EVENT_DONATION_START);
		 Log.d("localytics", "donate event");
	 }
	 
	 public void visitOurWebsiteClick(){
		 Map<String, String>  values = new HashMap<String, String>();
		 // The Method value here differs from the event name EVENT_VISIT_OUR_WEBSITE only in
		 // capitalisation; both are sent as written.
		 values.put(ATTRIBUTE_METHOD, "Visit our website");
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_SUMMARY, values);
		 mLocalyticsSession.tagEvent(EVENT_VISIT_OUR_WEBSITE);
		 Log.d("localytics", "visit ebsite event");
	 }
	 
	 /**
	  * Only the summary is tagged here; sharing has no separate start event.
	  */
	 public void shareAppClick(){
		 Map<String, String>  values = new HashMap<String, String>();
		 values.put(ATTRIBUTE_METHOD, "Share the app");
		 mLocalyticsSession.tagEvent(EVENT_MORE_WAYS_TO_HELP_SUMMARY, values);
		 Log.d("localytics", "share app event");
	 }
	 
	 /**
	  * This only uploads and closes; unlike the summary-style trackers, no event is tagged here.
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
