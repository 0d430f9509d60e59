// Stand-in for Rajawali 0.10 (not available here): a 3-D curve sampled by t from 0 to 1.
package rajawali.curves;

import rajawali.math.vector.Vector3;

public interface ICurve3D {
	/** Writes the point at t (0 to 1) into result. */
	void calculatePoint(Vector3 result, double t);
}
