// Stand-in for Rajawali 0.10 (not available here): a material's colour, lighting settings and textures; no shader is built.
package rajawali.materials;

import java.util.ArrayList;
import java.util.List;

import rajawali.materials.methods.IDiffuseMethod;
import rajawali.materials.methods.ISpecularMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.TextureManager;

public class Material {
	/** The texture units a GLES 2 fragment shader is guaranteed to have. */
	private static final int MAX_TEXTURES = 8;

	private final List<ATexture> mTextures = new ArrayList<ATexture>();
	private int mColor = 0xff000000;
	private float mColorInfluence = 1;
	private boolean mLightingEnabled;
	private IDiffuseMethod mDiffuseMethod;
	private ISpecularMethod mSpecularMethod;

	public void addTexture(ATexture texture) throws ATexture.TextureException {
		if (mTextures.contains(texture)) {
			return;
		}
		// This stub caps each material at a fixed eight textures. The real Material takes its cap
		// from the GPU's count of texture image units.
		if (mTextures.size() == MAX_TEXTURES) {
			throw new ATexture.TextureException("Maximum number of textures for this material has been reached: "
					+ MAX_TEXTURES);
		}
		mTextures.add(texture);
		TextureManager.getInstance().addTexture(texture);
	}

	public List<ATexture> getTextureList() {
		return mTextures;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setColorInfluence(float influence) {
		mColorInfluence = influence;
	}

	public float getColorInfluence() {
		return mColorInfluence;
	}

	public void enableLighting(boolean enable) {
		mLightingEnabled = enable;
	}

	public boolean lightingEnabled() {
		return mLightingEnabled;
	}

	public void setDiffuseMethod(IDiffuseMethod diffuseMethod) {
		mDiffuseMethod = diffuseMethod;
	}

	public IDiffuseMethod getDiffuseMethod() {
		return mDiffuseMethod;
	}

	public void setSpecularMethod(ISpecularMethod specularMethod) {
		mSpecularMethod = specularMethod;
	}

	public ISpecularMethod getSpecularMethod() {
		return mSpecularMethod;
	}
}
