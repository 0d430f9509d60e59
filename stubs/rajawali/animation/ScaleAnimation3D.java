// Stand-in for Rajawali 0.10 (not available here): scales an item from its scale at the start to the given scale.
package rajawali.animation;

import rajawali.ATransformable3D;
import rajawali.math.vector.Vector3;

public class ScaleAnimation3D extends Animation3D {
	private final Vector3 mToScale;
	private final Vector3 mFromScale = new Vector3();

	public ScaleAnimation3D(Vector3 toScale) {
		mToScale = toScale.clone();
	}

	@Override
	protected void captureStart(ATransformable3D target) {
		mFromScale.setAll(target.getScale());
	}

	@Override
	protected void apply(ATransformable3D target, double t) {
		target.setScale(mFromScale.x + (mToScale.x - mFromScale.x) * t, mFromScale.y + (mToScale.y - mFromScale.y) * t,
				mFromScale.z + (mToScale.z - mFromScale.z) * t);
	}
}
