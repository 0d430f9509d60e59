/*
 * Records how a user engages with one news story and reports it as one News Summary event on
 * destroy. It notes whether an animal was viewed, whether the story was finished or shared,
 * whether its website was visited, and the time on screen. Time accumulates across onPause and
 * onResume in mTimeSpent, and 0 in mAnimalViewTimeStart marks a paused interval. Each
 * get-more-news click tags its own event and sets mDonotTageNews, which suppresses the summary at
 * destroy. The flag setters only set booleans that are read at destroy.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class NewsTracker {
	
	private static String EVENT_NEWS_SUMMERY="News Summary";
	private static String EVENT_GET_MORE_NEWS="Get more news";
	private static String ATTRIBUTE_ANIMAL_VIEWED="Animal Viewed";
	private static String ATTRIBUTE_NEWS_STORY="News Story";
	private static String ATTRIBUTE_STORY_COMPLETE="Story Complete";
	private static String ATTRIBUTE_STORY_SHARED="Story Shared";
	private static String ATTRIBUTE_TIME_SPENT="Time spent";
	private static String ATTRIBUTE_WEB_VISIT="Web Visit";
	private static String ATTRIBUTE_METHOD="Method";
	
	private Context mContext;
	private LocalyticsSession mLocalyticsSession;
	/**
	 * The story name, passed through unchanged as the News Story attribute.
	 */
	private String mNews;
	private boolean mAnimalViewd;
	private boolean mStoryComplete;
	private boolean mStoryShared;
	private boolean mWebVisit;
	private long mAnimalViewTimeStart;
	/**
	 * Whole seconds per interval, truncated by integer division; for example, 2999 ms adds 2.
	 */
	private long mAnimalViewTime;
	/**
	 * Milliseconds on screen; this is the value bucketed in the summary.
	 */
	private long mTimeSpent;
	/**
	 * Set by any get-more-news click; once it is set, the summary is not tagged for this instance.
	 */
	private boolean mDonotTageNews;
	
	public NewsTracker(Context context,String news){
		// Unlike the other trackers, this keeps the context as given rather than its application
		// context.
		mContext = context;
		mNews = news;
		try{
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		}catch(Exception e){
			e.printStackTrace();
		}
		mAnimalViewTimeStart = System.currentTimeMillis();
		Log.d("localytics", "initial upload");
	}
	/**
	 * Adds the running interval to both totals and zeroes the start, so onDestroy does not add it
	 * again.
	 */
	public void onPause(){
		mTimeSpent += System.currentTimeMillis()-mAnimalViewTimeStart;
		mAnimalViewTime += (System.currentTimeMillis()-mAnimalViewTimeStart)/1000;
		mAnimalViewTimeStart = 0;
	}
	
	public void onResume(){
		mAnimalViewTimeStart =System.currentTimeMillis();
	}
	
	public void onDestroy(){
		// A pause has already added the time up to it.
		if (mAnimalViewTimeStart != 0) {
			mTimeSpent += System.currentTimeMillis()-mAnimalViewTimeStart;
			mAnimalViewTime += (System.currentTimeMillis()-mAnimalViewTimeStart)/1000;
		}
		try{
			// A get-more-news click replaces the summary; without this check, both would be
			// tagged.
			if(!mDonotTageNews){
				tagNewsSummeryEvent();
			}
			mLocalyticsSession.close();
			mLocalyticsSession.upload();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void animalViewd(){
		mAnimalViewd = true;
	}
	public void storyComplete(){
		mStoryComplete = true;
	}
	public void storyShared(){
		mStoryShared = true;
	}
	public void webVisited() {
		mWebVisit = true;
	}
	
	/**
	 * Uses the same millisecond bucketing as the globe summary: 16000 ms fails <=15000, meets
	 * <=25000 and becomes "16-25". Each boolean is sent as "Yes" or "No".
	 */
	private void tagNewsSummeryEvent() {
		String timeSpentbucketed;
		if(mTimeSpent<=1000)
			timeSpentbucketed="0-1";
		else if(mTimeSpent<=5000)
			timeSpentbucketed="2-5";
		else if(mTimeSpent<=15000)
			timeSpentbucketed="6-15";
		else if(mTimeSpent<=25000)
			timeSpentbucketed="16-25";
		else
			timeSpentbucketed="25+";

		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMAL_VIEWED,mAnimalViewd?"Yes":"No");
		values.put(ATTRIBUTE_NEWS_STORY,mNews);
		values.put(ATTRIBUTE_STORY_COMPLETE,mStoryComplete?"Yes":"No");
		values.put(ATTRIBUTE_STORY_SHARED,mStoryShared?"Yes":"No");
		values.put(ATTRIBUTE_TIME_SPENT,timeSpentbucketed);
		values.put(ATTRIBUTE_WEB_VISIT,mWebVisit?"Yes":"No");
		
		mLocalyticsSession.tagEvent(EVENT_NEWS_SUMMERY, values);
	}
	
	/**
	 * Marks the visit as redirected so onDestroy skips the summary, then tags Get more news with
	 * the chosen method.
	 */
	public void followUsClick() {
		mDonotTageNews = true;
		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_METHOD,"Follow us");
		mLocalyticsSession.tagEvent(EVENT_GET_MORE_NEWS, values);
	}

	public void emailSignUpclick() {
		mDonotTageNews = true;
		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_METHOD,"Email sign up");
		mLocalyticsSession.tagEvent(EVENT_GET_MORE_NEWS, values);
	}

	public void visitOurWebsiteClick() {
		mDonotTageNews = true;
		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_METHOD,"Visit our website");
		mLocalyticsSession.tagEvent(EVENT_GET_MORE_NEWS, values);
	}

}
