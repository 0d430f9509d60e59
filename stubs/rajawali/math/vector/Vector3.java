// Stand-in for Rajawali 0.10 (not available here): a plain 3-component vector.
package rajawali.math.vector;

public class Vector3 {
	public double x, y, z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3 setAll(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 setAll(Vector3 other) {
		return setAll(other.x, other.y, other.z);
	}

	public Vector3 clone() {
		return new Vector3(x, y, z);
	}

	@Override
	public String toString() {
		return "Vector3(" + x + ", " + y + ", " + z + ")";
	}
}
