// Stand-in for AndEngine (not available here): screen orientations (only the one the games use).
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
