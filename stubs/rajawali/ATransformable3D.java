// Stand-in for Rajawali 0.10 (not available here): position, rotation (degrees) and scale of a scene item.
package rajawali;

import rajawali.math.vector.Vector3;

/**
 * Keeps an item's position, rotation in degrees and scale as three vectors, changed in place by
 * the setters; the getters return those same vectors, so changes to them move the item.
 */
public abstract class ATransformable3D {
	protected final Vector3 mPosition = new Vector3();
	/** Rotation about the x, y and z axes, in degrees. */
	protected final Vector3 mRotation = new Vector3();
	protected final Vector3 mScale = new Vector3(1, 1, 1);

	public void setPosition(Vector3 position) {
		mPosition.setAll(position);
	}

	public void setPosition(double x, double y, double z) {
		mPosition.setAll(x, y, z);
	}

	public Vector3 getPosition() {
		return mPosition;
	}

	public void setX(double x) {
		mPosition.x = x;
	}

	public void setY(double y) {
		mPosition.y = y;
	}

	public void setZ(double z) {
		mPosition.z = z;
	}

	public double getX() {
		return mPosition.x;
	}

	public double getY() {
		return mPosition.y;
	}

	public double getZ() {
		return mPosition.z;
	}

	public void setRotX(double rotX) {
		mRotation.x = rotX;
	}

	public void setRotY(double rotY) {
		mRotation.y = rotY;
	}

	public void setRotZ(double rotZ) {
		mRotation.z = rotZ;
	}

	public double getRotX() {
		return mRotation.x;
	}

	public double getRotY() {
		return mRotation.y;
	}

	public double getRotZ() {
		return mRotation.z;
	}

	public void setRotation(double rotX, double rotY, double rotZ) {
		mRotation.setAll(rotX, rotY, rotZ);
	}

	public void setRotation(Vector3 rotation) {
		mRotation.setAll(rotation);
	}

	public Vector3 getRotation() {
		return mRotation;
	}

	public void setScale(double scaleX, double scaleY, double scaleZ) {
		mScale.setAll(scaleX, scaleY, scaleZ);
	}

	public Vector3 getScale() {
		return mScale;
	}
}
