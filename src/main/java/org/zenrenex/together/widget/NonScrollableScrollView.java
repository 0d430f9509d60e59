package org.zenrenex.together.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling by finger can be turned off with setScrollingEnabled(false).
 * While it is off, the view neither takes nor handles touches; scrollTo and smoothScrollTo
 * still move it.
 */
public class NonScrollableScrollView extends ScrollView {

	private boolean mScrollingEnabled = true;

	public NonScrollableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mScrollingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScrollingEnabled && super.onTouchEvent(event);
	}
}
