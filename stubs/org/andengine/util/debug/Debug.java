// Stand-in for AndEngine (not available here): debug logging.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {

	public static void d(final String pMessage) {
		Log.d("AndEngine", pMessage);
	}
}
