// Stand-in for the Localytics SDK session (not available here): it keeps the events it is
// given, in memory, and sends nothing anywhere.
package com.localytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

	/**
	 * One tagged event: its name, a copy of its attributes (empty if none were given) and
	 * whether the session was open when it was tagged.
	 */
	public static final class Event {
		public final String name;
		public final Map<String, String> attributes;
		public final boolean sessionOpen;

		Event(String name, Map<String, String> attributes, boolean sessionOpen) {
			this.name = name;
			this.attributes = Collections.unmodifiableMap(attributes);
			this.sessionOpen = sessionOpen;
		}
	}

	private static final List<Event> sEvents = new ArrayList<Event>();

	private boolean mOpen;

	public LocalyticsSession(Context context) {
	}

	public void open() {
		mOpen = true;
	}

	public void close() {
		mOpen = false;
	}

	public void upload() {
	}

	public void tagEvent(String event) {
		tagEvent(event, null);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		Map<String, String> copy = new HashMap<String, String>();
		if (attributes != null) {
			copy.putAll(attributes);
		}
		synchronized (sEvents) {
			sEvents.add(new Event(event, copy, mOpen));
		}
	}

	/**
	 * Every event tagged so far, by all sessions, oldest first.
	 */
	public static List<Event> getTaggedEvents() {
		synchronized (sEvents) {
			return new ArrayList<Event>(sEvents);
		}
	}
}
