// Stand-in for Parse 1.x PushService (no Parse push server here): it keeps the channels subscribed to,
// each with the activity its pushes open; no push is ever delivered.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushService {

	private static final Map<String, Class<? extends Activity>> sSubscriptions =
			new LinkedHashMap<String, Class<? extends Activity>>();

	/** @throws IllegalArgumentException for a channel name Parse refuses */
	public static synchronized void subscribe(Context context, String channel,
			Class<? extends Activity> cls) {
		if (channel == null || !channel.matches("^$|^[a-zA-Z][A-Za-z0-9_-]*$")) {
			throw new IllegalArgumentException("Invalid channel name: " + channel);
		}
		sSubscriptions.put(channel, cls);
	}

	/** The channels subscribed to, in order. */
	public static synchronized Set<String> getSubscriptions(Context context) {
		return new LinkedHashSet<String>(sSubscriptions.keySet());
	}

	/** The activity a push on the channel opens, or null when not subscribed to it. */
	public static synchronized Class<? extends Activity> getSubscribedActivity(String channel) {
		return sSubscriptions.get(channel);
	}
}
