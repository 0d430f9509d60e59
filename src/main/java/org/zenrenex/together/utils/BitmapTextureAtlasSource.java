package org.zenrenex.together.utils;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * A bitmap made at run time (for example text views drawn into a bitmap) as the source of an
 * AndEngine texture atlas.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {

	private final Bitmap mBitmap;

	public BitmapTextureAtlasSource(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public int getTextureWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getTextureHeight() {
		return mBitmap.getHeight();
	}

	/** A copy in the requested config, which the texture may recycle after use. */
	@Override
	public Bitmap onLoadBitmap(Bitmap.Config bitmapConfig) {
		return mBitmap.copy(bitmapConfig, false);
	}
}
