package org.zenrenex.together;

import android.media.MediaPlayer;

import java.util.ArrayList;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Part of the host: a player keeps one playback event due at a time, as on a device.
 * (Robolectric's own shadow schedules the next playback event twice when a looping player
 * restarts, so the events of a looping track double at every loop and the clock soon stalls.)
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

	private MediaEvent mPlayback;

	@Override
	public void postEventDelayed(MediaEvent event, long delay) {
		// Playback events are the shadow's run lists; any one still due is replaced.
		if (event instanceof ArrayList) {
			if (mPlayback != null) {
				getHandler().removeMessages(1, mPlayback);
			}
			mPlayback = event;
		}
		super.postEventDelayed(event, delay);
	}
}
