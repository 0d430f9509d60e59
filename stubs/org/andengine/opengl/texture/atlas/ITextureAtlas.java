// Stand-in for AndEngine (not available here): a texture made of several sources.
package org.andengine.opengl.texture.atlas;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

public interface ITextureAtlas<T extends ITextureAtlasSource> extends ITexture {

	/** Places the source at (pTextureX, pTextureY); it must lie inside the texture. */
	void addTextureAtlasSource(T pTextureAtlasSource, int pTextureX, int pTextureY);

	void clearTextureAtlasSources();
}
