// Stand-in for AndEngine (not available here): a bitmap texture atlas of a fixed size holding its
// sources; a source that does not fit is refused. Nothing is uploaded or drawn.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITextureAtlas<IBitmapTextureAtlasSource> {

	private final TextureManager mTextureManager;
	private final int mWidth, mHeight;
	private final List<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

	/**
	 * pTextureOptions is ignored here, unlike AndEngine, where the options set the texture's
	 * filtering and wrapping.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mTextureManager = pTextureManager;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void load() {
		mTextureManager.loadTexture(this);
	}

	@Override
	public void unload() {
		mTextureManager.unloadTexture(this);
	}

	public List<IBitmapTextureAtlasSource> getTextureAtlasSources() {
		return mTextureAtlasSources;
	}

	@Override
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) {
		checkBounds(pTextureX, pTextureY, pTextureAtlasSource.getTextureWidth(), pTextureAtlasSource.getTextureHeight());
		mTextureAtlasSources.add(pTextureAtlasSource);
	}

	/** Clears an area of the atlas; as nothing is drawn, only its bounds are checked. */
	public void addEmptyTextureAtlasSource(final int pTextureX, final int pTextureY, final int pWidth, final int pHeight) {
		checkBounds(pTextureX, pTextureY, pWidth, pHeight);
	}

	@Override
	public void clearTextureAtlasSources() {
		mTextureAtlasSources.clear();
	}

	private void checkBounds(final int pTextureX, final int pTextureY, final int pWidth, final int pHeight) {
		if (pTextureX < 0 || pTextureY < 0) {
			throw new IllegalArgumentException("Illegal negative texture position supplied: (" + pTextureX + ", " + pTextureY + ")");
		}
		if (pTextureX + pWidth > mWidth || pTextureY + pHeight > mHeight) {
			throw new IllegalArgumentException("Supplied pTextureAtlasSource must not exceed bounds of Texture.");
		}
	}
}
