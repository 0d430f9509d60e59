// Stand-in for Rajawali 0.10 (not available here): curves joined end to end, each taking an equal share of t.
package rajawali.curves;

import java.util.ArrayList;
import java.util.List;

import rajawali.math.vector.Vector3;

public class CompoundCurve3D implements ICurve3D {
	private final List<ICurve3D> mCurves = new ArrayList<ICurve3D>();

	public void addCurve(ICurve3D curve) {
		mCurves.add(curve);
	}

	public void calculatePoint(Vector3 result, double t) {
		int count = mCurves.size();
		if (count == 0) {
			return;
		}
		double scaled = Math.max(0, Math.min(1, t)) * count;
		int index = Math.min((int) scaled, count - 1);
		mCurves.get(index).calculatePoint(result, scaled - index);
	}
}
