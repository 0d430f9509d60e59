/*
 * Declares a text transformation method and a focus-change callback with the same signatures as
 * the platform TransformationMethod.
 */
package org.zenrenex.together.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * 
 * Mirrors the methods of the TransformationMethod interface.
 *
 */
public interface TransformationMethodCompat {
	public CharSequence getTransformation(CharSequence source, View v);
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect mPreviouslyFocusedRect);
}
