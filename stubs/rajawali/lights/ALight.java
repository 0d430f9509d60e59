// Stand-in for Rajawali 0.10 (not available here): a light's colour and power.
package rajawali.lights;

import rajawali.ATransformable3D;

public abstract class ALight extends ATransformable3D {
	private final float[] mColor = { 1, 1, 1 };
	private float mPower = 0.5f;

	public void setColor(float r, float g, float b) {
		mColor[0] = r;
		mColor[1] = g;
		mColor[2] = b;
	}

	public float[] getColor() {
		return mColor;
	}

	public void setPower(float power) {
		mPower = power;
	}

	public float getPower() {
		return mPower;
	}
}
