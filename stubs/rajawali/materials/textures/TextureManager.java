// Stand-in for Rajawali 0.10 (not available here): the shared list of textures in use; replacing one stands for re-uploading it, which here only counts.
package rajawali.materials.textures;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureManager {
	private static TextureManager sInstance;

	private final List<ATexture> mTextures = new CopyOnWriteArrayList<ATexture>();
	private Context mContext;
	private int mReplaceCount;

	public static synchronized TextureManager getInstance() {
		if (sInstance == null) {
			sInstance = new TextureManager();
		}
		return sInstance;
	}

	/** Drops the shared instance; the next getInstance() starts an empty one. */
	public static synchronized void clearInstance() {
		sInstance = null;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addTexture(ATexture texture) {
		if (!mTextures.contains(texture)) {
			mTextures.add(texture);
		}
	}

	/** Takes the texture's current bitmap as its new image. */
	public void replaceTexture(ATexture texture) {
		addTexture(texture);
		mReplaceCount++;
	}

	public List<ATexture> getTextures() {
		return mTextures;
	}

	public int getReplaceCount() {
		return mReplaceCount;
	}
}
