// Stand-in for AndEngine (not available here): a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {

	ITexture getTexture();

	float getTextureX();

	float getTextureY();

	float getWidth();

	float getHeight();

	void set(float pTextureX, float pTextureY, float pWidth, float pHeight);
}
