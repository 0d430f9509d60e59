// Stand-in for AndEngine (not available here): fades an entity's alpha from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends DurationEntityModifier {

	private final float mFromAlpha, mToAlpha;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsUsed, final float pPercentageDone) {
		pItem.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentageDone);
	}

	/** A new modifier with the same duration and alphas, without this one's overrides. */
	public AlphaModifier deepCopy() {
		return new AlphaModifier(getDuration(), mFromAlpha, mToAlpha);
	}
}
