package org.zenrenex.together.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Page transformer of a VerticalViewPager that gives a parallax effect: the views with the given
 * id inside each page move at half the page speed, so they lag behind the page as it slides
 * up or down.
 */
public class VerticalParallaxTransformer implements VerticalViewPager.PageTransformer {

	private final int mViewId;

	public VerticalParallaxTransformer(int viewId) {
		mViewId = viewId;
	}

	@Override
	public void transformPage(View page, float position) {
		shift(page, -position * page.getHeight() * 0.5f);
	}

	/** Sets the vertical offset of every view with the id under the given view. */
	private void shift(View view, float offset) {
		if (view.getId() == mViewId) {
			view.setTranslationY(offset);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shift(group.getChildAt(i), offset);
			}
		}
	}
}
