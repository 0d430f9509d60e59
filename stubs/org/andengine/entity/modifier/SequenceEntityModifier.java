// Stand-in for AndEngine (not available here): runs its modifiers one after another (time left
// over by one goes to the next); onModifierFinished(IModifier, IEntity) is called as each one
// finishes, and onModifierFinished(IEntity) once after the last.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float secondsLeft = pSecondsElapsed;
		while (!isFinished()) {
			if (mCurrentIndex >= mEntityModifiers.length) {
				markFinished(pItem);
				break;
			}
			final IEntityModifier current = mEntityModifiers[mCurrentIndex];
			secondsLeft -= current.onUpdate(secondsLeft, pItem);
			if (!current.isFinished()) {
				break;
			}
			onModifierFinished(current, pItem);
		}
		return pSecondsElapsed - secondsLeft;
	}

	/** Called when one of the sequence's modifiers has finished; moves on to the next one. */
	public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
		if (++mCurrentIndex == mEntityModifiers.length) {
			markFinished(pItem);
		}
	}
}
