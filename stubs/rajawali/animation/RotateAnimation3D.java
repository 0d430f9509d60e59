// Stand-in for Rajawali 0.10 (not available here): turns an item from its rotation at the start to the given angles (degrees), each axis the short way round.
package rajawali.animation;

import rajawali.ATransformable3D;
import rajawali.math.vector.Vector3;

public class RotateAnimation3D extends Animation3D {
	private final Vector3 mRotateTo;
	private final Vector3 mRotateFrom = new Vector3();
	private final Vector3 mDelta = new Vector3();

	public RotateAnimation3D(double xRotate, double yRotate, double zRotate) {
		mRotateTo = new Vector3(xRotate, yRotate, zRotate);
	}

	@Override
	protected void captureStart(ATransformable3D target) {
		mRotateFrom.setAll(target.getRotation());
		mDelta.setAll(shortest(mRotateTo.x - mRotateFrom.x), shortest(mRotateTo.y - mRotateFrom.y),
				shortest(mRotateTo.z - mRotateFrom.z));
	}

	@Override
	protected void apply(ATransformable3D target, double t) {
		target.setRotation(mRotateFrom.x + mDelta.x * t, mRotateFrom.y + mDelta.y * t, mRotateFrom.z + mDelta.z * t);
	}

	/** The same turn in the range -180..180 degrees. */
	private static double shortest(double degrees) {
		return ((degrees % 360) + 540) % 360 - 180;
	}
}
