// Stand-in for AndEngine (not available here): scales an entity from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier {

	private final float mFromScale, mToScale;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		super(pDuration);
		mFromScale = pFromScale;
		mToScale = pToScale;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsUsed, final float pPercentageDone) {
		pItem.setScale(mFromScale + (mToScale - mFromScale) * pPercentageDone);
	}
}
