// Stand-in for Rajawali 0.10 (not available here): moves an item along a curve.
package rajawali.animation;

import rajawali.ATransformable3D;
import rajawali.curves.ICurve3D;
import rajawali.math.vector.Vector3;

public class SplineTranslateAnimation3D extends Animation3D {
	private final ICurve3D mSplinePath;
	private final Vector3 mPoint = new Vector3();

	public SplineTranslateAnimation3D(ICurve3D splinePath) {
		mSplinePath = splinePath;
	}

	@Override
	protected void apply(ATransformable3D target, double t) {
		mSplinePath.calculatePoint(mPoint, t);
		target.setPosition(mPoint);
	}
}
