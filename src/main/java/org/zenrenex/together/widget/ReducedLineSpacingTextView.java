/*
 * Text view that adds height after normal measuring when the font's own line spacing is larger
 * than the view's line height, so that text is not cut off.
 */
package org.zenrenex.together.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReducedLineSpacingTextView extends TextView {

	public ReducedLineSpacingTextView(Context pContext, AttributeSet pAttrs,
			int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	public ReducedLineSpacingTextView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public ReducedLineSpacingTextView(Context pContext) {
		super(pContext);
	}

	@Override     
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);

		// Grow the height when the font's line spacing exceeds the line height, so glyphs aren't cut off
		int lExtraVerticalSpace = this.getPaint().getFontMetricsInt(null) - this.getLineHeight();

		if (lExtraVerticalSpace > 0) {
			this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() + lExtraVerticalSpace);
		}
	}
}
