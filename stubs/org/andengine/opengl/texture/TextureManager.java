// Stand-in for AndEngine (not available here): keeps the set of loaded textures.
package org.andengine.opengl.texture;

import java.util.LinkedHashSet;
import java.util.Set;

public class TextureManager {

	private final Set<ITexture> mTexturesLoaded = new LinkedHashSet<ITexture>();

	/** Returns false when the texture was already loaded. */
	public boolean loadTexture(final ITexture pTexture) {
		return mTexturesLoaded.add(pTexture);
	}

	public boolean unloadTexture(final ITexture pTexture) {
		return mTexturesLoaded.remove(pTexture);
	}

	public boolean isTextureLoaded(final ITexture pTexture) {
		return mTexturesLoaded.contains(pTexture);
	}
}
