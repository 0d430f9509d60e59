/*
 * Counts animal views and totals on-screen time for the globe, then reports both as ranges, with
 * the sound state, in one summary event when torn down. The constructor opens a LocalyticsSession
 * and starts the clock. onPuse folds the running interval into mGloabViewTime and zeroes the
 * start, and onresume restarts it. onDestroy adds any open interval, then tags the summary,
 * uploads and closes. Errors during session setup and teardown are printed rather than thrown.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

import org.zenrenex.together.utils.AudioUtils;

public class GlobeTracker {
	
	private static final String ATTRIBUTE_TIME_SPENT_RANGE = "Time spent";
	private static final String ATTRIBUTE_SOUND = "Sound";
	private static final String ATTRIBUTE_ANIMALS_VIEWED_RANGE = "Animals viewed";
	private static final String EVENT_GLOBE_VIEWING_SUMMARY = "Globe viewing summary";
	
	private int mAnimalsViewed;
	private Context mContext;
	private LocalyticsSession mLocalyticsSession;
	/**
	 * Total viewing time in milliseconds, summed at each pause and at destroy.
	 */
	private long mGloabViewTime;
	/**
	 * Start of the current interval; 0 marks a paused interval, which onDestroy checks before
	 * adding.
	 */
	private long mGloabViewTimeStart;
	
	public GlobeTracker(Context context) {
		// The application context is used, so the session does not hold on to the calling screen.
		mContext =context.getApplicationContext();
		try{
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "initial upload");
		mGloabViewTimeStart = System.currentTimeMillis();
	}
	
	public void animalViewed(){
		// Each call adds one, so repeated views of the same animal count again.
		++mAnimalsViewed;
		Log.d("localytics", "AnimalsViewed"+mAnimalsViewed);
	}
	
	/**
	 * The thresholds are in milliseconds and the labels are ranges. For example, 3200 ms passes
	 * the 1000 check, meets <=5000 and yields "2-5". Animal counts map the same way, so 3 views
	 * give "2-4". This runs only from onDestroy, after the final interval has been added.
	 */
	private void globeViewingSuumery(){
		String audio;
		// Sound is reported as Enabled unless AudioUtils.smbIsAudioMute is true at the moment the
		// summary is built.
		if(!AudioUtils.smbIsAudioMute)
			audio="Enabled";
		else 
			audio="Disabled";
		Log.d("localytics", "gloab summary");
		String timeSpentbucketed;
		if(mGloabViewTime<=1000)
			timeSpentbucketed="0-1";
		else if(mGloabViewTime<=5000)
			timeSpentbucketed="2-5";
		else if(mGloabViewTime<=15000)
			timeSpentbucketed="6-15";
		else if(mGloabViewTime<=25000)
			timeSpentbucketed="16-25";
		else
			timeSpentbucketed="25+";
		
		String animalsViewedbucketed;
		if(mAnimalsViewed<=1)
			animalsViewedbucketed="0-1";
		else if(mAnimalsViewed<=4)
			animalsViewedbucketed="2-4";
		else if(mAnimalsViewed<=10)
			animalsViewedbucketed="5-10";
		else
			animalsViewedbucketed="11+";
		
		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMALS_VIEWED_RANGE, animalsViewedbucketed);
		values.put(ATTRIBUTE_TIME_SPENT_RANGE,  timeSpentbucketed);
		values.put(ATTRIBUTE_SOUND, audio);
		
		mLocalyticsSession.tagEvent(EVENT_GLOBE_VIEWING_SUMMARY, values);
	}
	public void onDestroy() {
		// Adds the running interval, unless a pause already has, before summarising. The summary
		// has to be tagged before upload and close so that it is included in the final upload.
		if (mGloabViewTimeStart != 0)
			mGloabViewTime += System.currentTimeMillis()-mGloabViewTimeStart;
		try{
			globeViewingSuumery();
			mLocalyticsSession.upload();
			mLocalyticsSession.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "final upload");
	}
	public void onPuse() {
		mGloabViewTime += System.currentTimeMillis()-mGloabViewTimeStart;
		mGloabViewTimeStart = 0;
	}
	public void onresume() {
		mGloabViewTimeStart = System.currentTimeMillis();
	}

}
