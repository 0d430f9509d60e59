// Stand-in for Rajawali 0.10 (not available here): a cube of the given edge length; it draws nothing.
package rajawali.primitives;

import rajawali.Object3D;

public class Cube extends Object3D {
	private final float mSize;

	public Cube(float size) {
		mSize = size;
	}

	public float getSize() {
		return mSize;
	}
}
