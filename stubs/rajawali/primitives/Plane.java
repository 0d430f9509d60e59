// Stand-in for Rajawali 0.10 (not available here): a flat rectangle of the given size; it keeps its dimensions and draws nothing.
package rajawali.primitives;

import rajawali.Object3D;

public class Plane extends Object3D {
	private final float mWidth, mHeight;
	private final int mNumTextureTiles;

	public Plane(float width, float height, int segmentsW, int segmentsH) {
		this(width, height, segmentsW, segmentsH, 1);
	}

	public Plane(float width, float height, int segmentsW, int segmentsH, int numTextureTiles) {
		mWidth = width;
		mHeight = height;
		mNumTextureTiles = numTextureTiles;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public int getNumTextureTiles() {
		return mNumTextureTiles;
	}
}
