// Stand-in for Rajawali 0.10 (not available here): a light shining along a direction.
package rajawali.lights;

import rajawali.math.vector.Vector3;

public class DirectionalLight extends ALight {
	private final Vector3 mDirection;

	public DirectionalLight(double xDir, double yDir, double zDir) {
		mDirection = new Vector3(xDir, yDir, zDir);
	}

	public Vector3 getDirection() {
		return mDirection;
	}
}
