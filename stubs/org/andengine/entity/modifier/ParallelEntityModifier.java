// Stand-in for AndEngine (not available here): runs its modifiers together and finishes when all of
// them have.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {

	private final IEntityModifier[] mEntityModifiers;

	/**
	 * An empty list is accepted and finishes on the first update having used no time; AndEngine's
	 * constructor throws IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		float secondsUsed = 0;
		boolean allFinished = true;
		for (final IEntityModifier entityModifier : mEntityModifiers) {
			secondsUsed = Math.max(secondsUsed, entityModifier.onUpdate(pSecondsElapsed, pItem));
			allFinished &= entityModifier.isFinished();
		}
		if (allFinished) {
			markFinished(pItem);
		}
		return secondsUsed;
	}
}
