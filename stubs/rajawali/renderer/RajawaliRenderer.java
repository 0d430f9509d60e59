// Stand-in for Rajawali 0.10 (not available here): holds the scene, runs initScene once the host has given it a surface view, and advances the scene's animations on the main looper's clock at the frame rate; it draws nothing.
package rajawali.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import rajawali.Camera;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.TextureManager;
import rajawali.scene.RajawaliScene;

public class RajawaliRenderer {
	protected Context mContext;
	protected GLSurfaceView mSurfaceView;
	protected TextureManager mTextureManager;
	protected MaterialManager mMaterialManager;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final RajawaliScene mCurrentScene = new RajawaliScene();
	private long mFrameDelay = 1000 / 60;
	private long mLastFrameTime;
	private boolean mSceneInitialized;
	private boolean mRendering;
	private boolean mRenderingWanted = true;

	private final Runnable mInitTask = new Runnable() {
		public void run() {
			if (!mSceneInitialized && mSurfaceView != null && mContext != null) {
				mSceneInitialized = true;
				initScene();
				if (mRenderingWanted) {
					startRendering();
				}
			}
		}
	};

	private final Runnable mFrameTask = new Runnable() {
		public void run() {
			if (!mRendering) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			double delta = now - mLastFrameTime;
			mLastFrameTime = now;
			mCurrentScene.updateAnimations(delta);
			if (mRendering) {
				mHandler.postDelayed(this, mFrameDelay);
			}
		}
	};

	public RajawaliRenderer(Context context) {
		mContext = context;
		mTextureManager = TextureManager.getInstance();
		mTextureManager.setContext(context);
		mMaterialManager = MaterialManager.getInstance();
		mMaterialManager.setContext(context);
	}

	/** Builds the scene; runs once, on the main thread, after the surface view has been set. */
	protected void initScene() {
	}

	/** The host's surface: the scene is set up once it is there. */
	public void setSurfaceView(GLSurfaceView surfaceView) {
		mSurfaceView = surfaceView;
		mHandler.post(mInitTask);
	}

	public boolean isSceneInitialized() {
		return mSceneInitialized;
	}

	public void setFrameRate(int frameRate) {
		mFrameDelay = Math.max(1, 1000 / Math.max(1, frameRate));
	}

	public RajawaliScene getCurrentScene() {
		return mCurrentScene;
	}

	public Camera getCurrentCamera() {
		return mCurrentScene.getCamera();
	}

	/** Resumes the frame loop (once the scene exists). */
	public void startRendering() {
		mRenderingWanted = true;
		if (!mSceneInitialized || mRendering) {
			return;
		}
		mRendering = true;
		mLastFrameTime = SystemClock.uptimeMillis();
		mHandler.postDelayed(mFrameTask, mFrameDelay);
	}

	/** Pauses the frame loop; animations keep their place. */
	public void stopRendering() {
		mRenderingWanted = false;
		mRendering = false;
		mHandler.removeCallbacks(mFrameTask);
	}

	public void onSurfaceDestroyed() {
		stopRendering();
		mHandler.removeCallbacks(mInitTask);
		mCurrentScene.destroyScene();
	}
}
