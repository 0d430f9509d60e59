// Stand-in for AndEngine (not available here): an entity modifier that runs for a fixed duration.
// A single instance registered on several entities advances once per entity update and finishes
// once (on the entity that reaches the end).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final float mDuration;
	private float mSecondsElapsed;

	public DurationEntityModifier(final float pDuration) {
		mDuration = pDuration;
	}

	public float getDuration() {
		return mDuration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		final float secondsUsed;
		final boolean done = pSecondsElapsed >= mDuration - mSecondsElapsed;
		if (done) {
			secondsUsed = mDuration - mSecondsElapsed;
			mSecondsElapsed = mDuration;
		} else {
			secondsUsed = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		onSetValue(pItem, secondsUsed, mDuration > 0 ? mSecondsElapsed / mDuration : 1);
		if (done) {
			markFinished(pItem);
		}
		return secondsUsed;
	}

	/** Applies the change for pSecondsUsed more seconds, pPercentageDone of the duration being over. */
	protected abstract void onSetValue(IEntity pItem, float pSecondsUsed, float pPercentageDone);
}
