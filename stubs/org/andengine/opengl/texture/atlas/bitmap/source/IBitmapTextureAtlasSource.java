// Stand-in for AndEngine (not available here): a bitmap source of a texture atlas.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

public interface IBitmapTextureAtlasSource extends ITextureAtlasSource {

	/** Returns the source's image, or null when it cannot be read. */
	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
