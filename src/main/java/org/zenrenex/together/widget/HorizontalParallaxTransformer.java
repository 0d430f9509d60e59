package org.zenrenex.together.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page transformer of a horizontal ViewPager that gives a parallax effect: the views with the
 * given id inside each page move at half the page speed, so they lag behind the page as it
 * slides left or right.
 */
public class HorizontalParallaxTransformer implements ViewPager.PageTransformer {

	private final int mViewId;

	public HorizontalParallaxTransformer(int viewId) {
		mViewId = viewId;
	}

	@Override
	public void transformPage(View page, float position) {
		shift(page, -position * page.getWidth() * 0.5f);
	}

	/** Sets the horizontal offset of every view with the id under the given view. */
	private void shift(View view, float offset) {
		if (view.getId() == mViewId) {
			view.setTranslationX(offset);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shift(group.getChildAt(i), offset);
			}
		}
	}
}
