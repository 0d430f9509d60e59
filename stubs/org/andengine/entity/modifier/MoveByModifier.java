// Stand-in for AndEngine (not available here): moves an entity by a distance over the duration,
// relative to wherever it is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends DurationEntityModifier {

	private final float mX, mY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		super(pDuration);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsUsed, final float pPercentageDone) {
		final float part = getDuration() > 0 ? pSecondsUsed / getDuration() : 1;
		pItem.setPosition(pItem.getX() + mX * part, pItem.getY() + mY * part);
	}
}
