package org.zenrenex.together.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Works around the platform's android.text.TextLine cache, a static array that keeps the last
 * laid-out lines, and with their text the views and activity they came from.
 */
public class TextLineUtills {

	/**
	 * Empties TextLine.sCached. Where the field can't be reached it does nothing.
	 */
	public static void clearTextLineCache() {
		try {
			Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
			field.setAccessible(true);
			Object cached = field.get(null);
			if (cached != null) {
				synchronized (cached) {
					for (int i = 0; i < Array.getLength(cached); i++) {
						Array.set(cached, i, null);
					}
				}
			}
		} catch (Throwable e) {
			// Not there, or hidden from reflection on this platform version.
		}
	}
}
