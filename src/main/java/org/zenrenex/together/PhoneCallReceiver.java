/*
 * Pauses the app's audio when a call rings or is answered and resumes it when the call state
 * returns to idle, doing nothing while the shared mute flag in AudioUtils is set.
 */
package org.zenrenex.together;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.zenrenex.together.utils.AudioUtils;

/**
 * 
 * Class used to handle audio out focuses due to phone calls
 * 
 * 
 */
public class PhoneCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
         // The state is compared case-insensitively with the three TelephonyManager call states;
         // any other value is ignored.
         String Extra = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
		// When phone is ringing pause the music
		if (Extra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
			if(!AudioUtils.smbIsAudioMute){
        		AudioUtils.pauseAudio(); 
        	}
		} else if (Extra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
        	if(!AudioUtils.smbIsAudioMute){
        		AudioUtils.pauseAudio(); 
			}
		} else if (Extra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
			// Skipping resume while muted keeps a call from restarting audio the user had
			// silenced.
			if(!AudioUtils.smbIsAudioMute){
        		AudioUtils.resumeAudio(); 
        	}
		}
     
	}

}
