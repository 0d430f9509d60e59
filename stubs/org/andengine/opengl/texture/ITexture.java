// Stand-in for AndEngine (not available here): a texture, loaded into and unloaded from the
// engine's TextureManager (nothing goes to a GPU).
package org.andengine.opengl.texture;

public interface ITexture {

	int getWidth();

	int getHeight();

	void load();

	void unload();
}
