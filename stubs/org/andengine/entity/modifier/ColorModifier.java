// Stand-in for AndEngine (not available here): changes an entity's colour (red, green, blue) from
// one colour to another; the colours' values are taken when the modifier is made.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

public class ColorModifier extends DurationEntityModifier {

	private final float mFromRed, mFromGreen, mFromBlue, mToRed, mToGreen, mToBlue;

	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
		super(pDuration);
		mFromRed = pFromColor.getRed();
		mFromGreen = pFromColor.getGreen();
		mFromBlue = pFromColor.getBlue();
		mToRed = pToColor.getRed();
		mToGreen = pToColor.getGreen();
		mToBlue = pToColor.getBlue();
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsUsed, final float p) {
		pItem.setColor(mFromRed + (mToRed - mFromRed) * p, mFromGreen + (mToGreen - mFromGreen) * p, mFromBlue + (mToBlue - mFromBlue) * p);
	}
}
