// Stand-in for Rajawali 0.10 (not available here): a cubic Bezier curve from point0 to point1.
package rajawali.curves;

import rajawali.math.vector.Vector3;

public class CubicBezierCurve3D implements ICurve3D {
	private final Vector3 mPoint0, mControl0, mControl1, mPoint1;

	public CubicBezierCurve3D(Vector3 point0, Vector3 control0, Vector3 control1, Vector3 point1) {
		mPoint0 = point0.clone();
		mControl0 = control0.clone();
		mControl1 = control1.clone();
		mPoint1 = point1.clone();
	}

	public void calculatePoint(Vector3 result, double t) {
		double u = 1 - t;
		double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
		result.setAll(a * mPoint0.x + b * mControl0.x + c * mControl1.x + d * mPoint1.x,
				a * mPoint0.y + b * mControl0.y + c * mControl1.y + d * mPoint1.y,
				a * mPoint0.z + b * mControl0.z + c * mControl1.z + d * mPoint1.z);
	}
}
