// Stand-in for AndEngine (not available here): OpenGL state flags (only dithering is used; nothing
// is drawn).
package org.andengine.opengl.util;

public class GLState {

	private boolean mDitherEnabled;

	/** Returns true when dithering was off before. */
	public boolean enableDither() {
		final boolean changed = !mDitherEnabled;
		mDitherEnabled = true;
		return changed;
	}
}
