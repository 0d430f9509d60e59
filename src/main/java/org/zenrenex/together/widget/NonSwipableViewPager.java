package org.zenrenex.together.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off with setPagingEnabled(false). While it is off,
 * the pager neither takes nor handles touches, nor tells a parent pager that it can scroll, so
 * touches stay with its pages and its parents; setCurrentItem still turns pages.
 */
public class NonSwipableViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public NonSwipableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return mPagingEnabled && super.canScrollHorizontally(direction);
	}
}
