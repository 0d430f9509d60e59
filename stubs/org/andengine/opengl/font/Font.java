// Stand-in for AndEngine (not available here): a font (typeface and size) drawn into a texture.
// Nothing is drawn; load() loads the texture.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font {

	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mTexture = pTexture;
		mTypeface = pTypeface;
		mSize = pSize;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getSize() {
		return mSize;
	}

	public void load() {
		mTexture.load();
	}
}
