// Stand-in for Rajawali 0.10 (not available here): the shared material manager, holding the context only.
package rajawali.materials;

import android.content.Context;

public class MaterialManager {
	private static MaterialManager sInstance;

	private Context mContext;

	public static synchronized MaterialManager getInstance() {
		if (sInstance == null) {
			sInstance = new MaterialManager();
		}
		return sInstance;
	}

	/** Drops the shared instance; the next getInstance() starts a new one. */
	public static synchronized void clearInstance() {
		sInstance = null;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
