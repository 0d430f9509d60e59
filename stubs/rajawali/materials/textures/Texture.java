// Stand-in for Rajawali 0.10 (not available here): a texture from a drawable resource or a bitmap.
package rajawali.materials.textures;

import android.graphics.Bitmap;

public class Texture extends ATexture {

	public Texture(String textureName, int resourceId) {
		super(textureName, resourceId, null);
	}

	public Texture(String textureName, Bitmap bitmap) {
		super(textureName, 0, bitmap);
	}
}
