// Stand-in for Rajawali 0.10 (not available here): a named texture with its image source, offset and influence; nothing is uploaded.
package rajawali.materials.textures;

import android.graphics.Bitmap;

public abstract class ATexture {
	private final String mTextureName;
	private int mResourceId;
	private Bitmap mBitmap;
	private boolean mOffsetEnabled;
	private float mOffsetV;
	private float mInfluence = 1;

	protected ATexture(String textureName, int resourceId, Bitmap bitmap) {
		mTextureName = textureName;
		mResourceId = resourceId;
		mBitmap = bitmap;
	}

	public String getTextureName() {
		return mTextureName;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mResourceId = 0;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void enableOffset(boolean enable) {
		mOffsetEnabled = enable;
	}

	public boolean offsetEnabled() {
		return mOffsetEnabled;
	}

	public void setOffsetV(float offsetV) {
		mOffsetV = offsetV;
	}

	public float getOffsetV() {
		return mOffsetV;
	}

	public void setInfluence(float influence) {
		mInfluence = influence;
	}

	public float getInfluence() {
		return mInfluence;
	}

	public static class TextureException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureException(String message) {
			super(message);
		}
	}
}
