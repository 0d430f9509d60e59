/*
 * Reports one summary event per origami screen, giving the animal, whether instructions were
 * viewed, whether the video completed, and the sound state. The constructor opens a session, the
 * two setters flip flags, and onDestroy tags the summary, then uploads and closes.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

import org.zenrenex.together.utils.AudioUtils;

public class OrigamiTracker {

	private static final String ATTRIBUTE_VIDEO_COMPLETED = "Video completed";
	private static final String ATTRIBUTE_SOUND = "Sound";
	private static final String ATTRIBUTE_INSTRUCTIONS_VIEWED = "Instructions viewed";
	private static final String ATTRIBUTE_ANIMAL = "Animal";
	private static final String EVENT_ORIGAMI = "Origami summary";
	
	/**
	 * Package-private flags, set by the setters and read once in origamiSummary.
	 */
	boolean mIstructionViewed;
	boolean mVideoCompleted;
	private String mAnimal;
	private Context mContext;
	private LocalyticsSession mLocalyticsSession;
	
	public OrigamiTracker(Context context,String animal){
		mContext = context.getApplicationContext();
		// Underscores become spaces, so "a_b" is reported as "a b".
		mAnimal = animal.replace("_", " ");
		try{
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "initial upload");
	}
	
	public void onDestroy() {
		try{
			// The summary is tagged before the upload so that the upload can carry it.
			origamiSummary();
			mLocalyticsSession.upload();
			mLocalyticsSession.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("localytics", "final upload");
	}
	
	public void instructionViewed(){
		mIstructionViewed=true;
	}
	
	public void vedioCompleted(){
		mVideoCompleted=true;
	}
	
	private void origamiSummary(){
		String audio;
		// The sound state is read when the summary is built, not when the screen opened.
		if(!AudioUtils.smbIsAudioMute)
			audio="Enabled";
		else 
			audio="Disabled";
		Map<String, String>  values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMAL, mAnimal);
		values.put(ATTRIBUTE_INSTRUCTIONS_VIEWED, mIstructionViewed? "Yes":"No");
		values.put(ATTRIBUTE_SOUND, audio);
		values.put(ATTRIBUTE_VIDEO_COMPLETED, mVideoCompleted? "Yes":"No");
		mLocalyticsSession.tagEvent(EVENT_ORIGAMI, values);
		
	}
	
	
	
}
