// Stand-in for Rajawali 0.10 (not available here): moves an item in a straight line between two positions.
package rajawali.animation;

import rajawali.ATransformable3D;
import rajawali.math.vector.Vector3;

public class TranslateAnimation3D extends Animation3D {
	private final Vector3 mFrom;
	private final Vector3 mTo;

	public TranslateAnimation3D(Vector3 fromPosition, Vector3 toPosition) {
		mFrom = fromPosition.clone();
		mTo = toPosition.clone();
	}

	@Override
	protected void apply(ATransformable3D target, double t) {
		target.setPosition(mFrom.x + (mTo.x - mFrom.x) * t, mFrom.y + (mTo.y - mFrom.y) * t, mFrom.z + (mTo.z - mFrom.z) * t);
	}
}
