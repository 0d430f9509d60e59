package org.zenrenex.together.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class WWFTextView extends TextView {

	private float mLetterSpacing = 0.0f;
	private CharSequence mOriginalText;

	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public WWFTextView(Context context) {
		super(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file. This version uses a default style of
	 * 0, so the only attribute values applied are those in the Context's Theme
	 * and the given AttributeSet.
	 * 
	 * <p>
	 * The method onFinishInflate() will be called after all children have been
	 * added.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public WWFTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style. This
	 * constructor of View allows subclasses to use their own base style when
	 * they are inflating. For example, a Button class's constructor would call
	 * this version of the super class constructor and supply
	 * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
	 * theme's button style to modify all of the base view attributes (in
	 * particular its background) as well as the Button class's attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public WWFTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Grows the measured height by how much the font's line spacing exceeds the line height,
		// so glyphs of fonts with large ascent or descent are not cut off.
		int padding = getPaint().getFontMetricsInt(null) - getLineHeight();

		if (padding > 0) {
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
					+ padding);
		}
	}

	/**
	 * Sets the custom letter spacing, applied by scaling no-break spaces
	 * inserted between the characters.
	 */
	public void setCustomLetterSpacing(float letterSpacing) {
		this.mLetterSpacing = letterSpacing;
		applyLetterSpacing();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The unspaced text is kept so getText returns what the caller set, not the version with
		// inserted spaces.
		this.mOriginalText = text == null ? "" : text;
		applyLetterSpacing();
	}

	@Override
	public CharSequence getText() {
		// Callers never see the no-break spaces shown on screen.
		return mOriginalText;
	}

	private String appendSpace() {
		StringBuilder builder = new StringBuilder();

		// A no-break space goes between each pair of characters but not after the last, so "abc"
		// becomes a, space, b, space, c with length 5.
		for (int counter = 0; counter < mOriginalText.length(); counter++) {
			builder.append(mOriginalText.charAt(counter));
			if ((counter + 1) < mOriginalText.length()) {
				// A no-break space prevents line wrapping at the inserted gaps.
				builder.append("\u00A0");
			}
		}

		return builder.toString();
	}

	private void applyLetterSpacing() {
		String finalString = appendSpace();
		SpannableString finalSpannableString = new SpannableString(finalString);

		float letterSpacingBuf = mLetterSpacing;

		// -1 is treated as a special value giving a scale of 0.01; any other value v gives (v + 1)
		// / 10, so 0 gives 0.1 and 1 gives 0.2.
		if (mLetterSpacing == -1f) {
			letterSpacingBuf = 0.1f;
		} else {
			letterSpacingBuf += 1.0f;
		}

		if (finalString.length() > 1) {
			// Odd indices are exactly the inserted spaces, so only they are scaled and the real
			// characters keep their width.
			for (int counter = 1; counter < finalString.length(); counter += 2) {
				finalSpannableString.setSpan(new ScaleXSpan(
						letterSpacingBuf / 10), counter, counter + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// The base setText is called directly, since calling this class's setText would overwrite
		// mOriginalText with the spaced text.
		super.setText(finalSpannableString, BufferType.SPANNABLE);
	}
}
