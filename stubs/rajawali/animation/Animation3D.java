// Stand-in for Rajawali 0.10 (not available here): an animation that moves, turns or scales one scene item.
package rajawali.animation;

import rajawali.ATransformable3D;

public abstract class Animation3D extends Animation {
	protected ATransformable3D mTransformable3D;

	public void setTransformable3D(ATransformable3D transformable3D) {
		mTransformable3D = transformable3D;
	}

	@Override
	protected void eventStart() {
		if (mTransformable3D != null) {
			captureStart(mTransformable3D);
		}
	}

	@Override
	protected void applyTransformation(double interpolatedTime) {
		if (mTransformable3D != null) {
			apply(mTransformable3D, interpolatedTime);
		}
	}

	/** Records the target's state at the start of a play. */
	protected void captureStart(ATransformable3D target) {
	}

	protected abstract void apply(ATransformable3D target, double interpolatedTime);
}
