// Stand-in for AndEngine (not available here): an image file as atlas source; its size is read
// from the file (0 x 0 when the file is missing or unreadable).
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public class FileBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {

	private final File mFile;
	private final int mTextureWidth, mTextureHeight;

	private FileBitmapTextureAtlasSource(final File pFile, final int pTextureWidth, final int pTextureHeight) {
		mFile = pFile;
		mTextureWidth = pTextureWidth;
		mTextureHeight = pTextureHeight;
	}

	public static FileBitmapTextureAtlasSource create(final File pFile) {
		return create(pFile, 0, 0);
	}

	/**
	 * pTextureX and pTextureY are ignored here, unlike AndEngine, where they become the source's
	 * position in the atlas.
	 */
	public static FileBitmapTextureAtlasSource create(final File pFile, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (pFile.isFile()) {
			BitmapFactory.decodeFile(pFile.getPath(), options);
		} else {
			Log.e("AndEngine", "Failed loading Bitmap in FileBitmapTextureAtlasSource. File: " + pFile);
		}
		return new FileBitmapTextureAtlasSource(pFile, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}

	@Override
	public int getTextureWidth() {
		return mTextureWidth;
	}

	@Override
	public int getTextureHeight() {
		return mTextureHeight;
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		return BitmapFactory.decodeFile(mFile.getPath(), options);
	}
}
