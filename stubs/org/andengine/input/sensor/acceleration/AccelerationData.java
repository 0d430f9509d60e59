// Stand-in for AndEngine (not available here): an accelerometer reading (m/s^2) turned into
// screen axes for the display rotation, x to the right and y downward, so that a device held
// upright reads y = +9.81, the way gravity pulls in the scene.
package org.andengine.input.sensor.acceleration;

import android.view.Surface;

public class AccelerationData {

	private final int mDisplayRotation;
	private float mX, mY;

	public AccelerationData(final int pDisplayRotation) {
		mDisplayRotation = pDisplayRotation;
	}

	public void setValues(final float[] pValues) {
		switch (mDisplayRotation) {
			case Surface.ROTATION_90:
				mX = pValues[1];
				mY = pValues[0];
				break;
			case Surface.ROTATION_180:
				mX = pValues[0];
				mY = -pValues[1];
				break;
			case Surface.ROTATION_270:
				mX = -pValues[1];
				mY = -pValues[0];
				break;
			default:
				mX = -pValues[0];
				mY = pValues[1];
				break;
		}
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
