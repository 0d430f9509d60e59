package org.zenrenex.together.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Base class of the adapters that fill a VerticalViewPager. It is a PagerAdapter whose pages
 * are stacked top to bottom: instantiateItem and destroyItem receive the VerticalViewPager
 * itself as container, and getPageWidth is read as a fraction of the pager's height.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
