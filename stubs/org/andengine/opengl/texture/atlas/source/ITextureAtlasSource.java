// Stand-in for AndEngine (not available here): an image placed into a texture atlas.
package org.andengine.opengl.texture.atlas.source;

public interface ITextureAtlasSource {

	int getTextureWidth();

	int getTextureHeight();
}
