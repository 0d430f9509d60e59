// Stand-in for Rajawali 0.10 (not available here): a scene's objects, lights, camera, background colour and registered animations.
package rajawali.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.Camera;
import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.lights.ALight;

public class RajawaliScene {
	private final List<Object3D> mChildren = new CopyOnWriteArrayList<Object3D>();
	private final List<ALight> mLights = new CopyOnWriteArrayList<ALight>();
	private final List<Animation> mAnimations = new CopyOnWriteArrayList<Animation>();
	private final Camera mCamera = new Camera();
	private int mBackgroundColor = 0xff000000;

	/**
	 * In this stub the child joins the scene at once, as do the lights and animations below. The
	 * real scene queues such changes and applies them on the next frame.
	 */
	public boolean addChild(Object3D child) {
		return mChildren.add(child);
	}

	public List<Object3D> getChildrenCopy() {
		return new ArrayList<Object3D>(mChildren);
	}

	public boolean addLight(ALight light) {
		return mLights.add(light);
	}

	public List<ALight> getLights() {
		return new ArrayList<ALight>(mLights);
	}

	public boolean registerAnimation(Animation animation) {
		if (mAnimations.contains(animation)) {
			return false;
		}
		return mAnimations.add(animation);
	}

	public boolean unregisterAnimation(Animation animation) {
		return mAnimations.remove(animation);
	}

	public boolean hasAnimation(Animation animation) {
		return mAnimations.contains(animation);
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public Camera getCamera() {
		return mCamera;
	}

	/** Advances every registered animation; listeners may (un)register animations meanwhile. */
	public void updateAnimations(double deltaMilliseconds) {
		for (Animation animation : mAnimations) {
			animation.update(deltaMilliseconds);
		}
	}

	/** Drops the scene's content, as when its GL surface goes away. */
	public void destroyScene() {
		mAnimations.clear();
		mChildren.clear();
		mLights.clear();
	}
}
