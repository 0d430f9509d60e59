package org.zenrenex.together.widget;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager whose pages are stacked vertically and turned by swiping up and down.
 * 
 * It runs the support ViewPager on a turned axis: touch events reach ViewPager with their x and
 * y swapped (and scaled to the pager's width and height), and every page is moved from its place
 * in ViewPager's horizontal strip to the same place in a vertical one. The pages are kept among
 * the children in page order, so getChildAt(i) is page i once all pages exist. Paging by touch
 * can be switched off with setPagingEnabled.
 */
public class VerticalViewPager extends ViewPager {

	/**
	 * Receives the page changes of a VerticalViewPager. Scroll states are those of ViewPager:
	 * 0 idle, 1 dragging, 2 settling.
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Changes a page as it scrolls. Position is 0 for the page in view, -1 for the page above it
	 * and 1 for the page below it.
	 */
	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	private boolean mPagingEnabled = true;
	private VerticalPagerAdapter mVerticalAdapter;
	private AdapterBridge mBridge;
	private OnPageChangeListener mListener;
	private PageTransformer mTransformer;
	private int mScrollState = SCROLL_STATE_IDLE;
	/** Position of the page being instantiated, or -1 when no page is. */
	private int mInstantiatingPosition = -1;
	/** Page position of each page view added by the adapter. */
	private final Map<View, Integer> mPagePositions = new WeakHashMap<View, Integer>();

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, Math.round(positionOffset * getClientHeight()));
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		AdapterBridge oldBridge = mBridge;
		mVerticalAdapter = adapter;
		mBridge = adapter == null ? null : new AdapterBridge(adapter);
		super.setAdapter(mBridge);
		if (oldBridge != null) {
			oldBridge.release();
		}
	}

	@Override
	public VerticalPagerAdapter getAdapter() {
		return mVerticalAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the transformer called for every page as the pager scrolls. Pages never overlap, so
	 * the drawing order stays forward whatever reverseDrawingOrder says.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mTransformer = transformer;
		placePages();
	}

	/**
	 * Turns paging by touch on or off. While off, the pager neither takes nor handles touches,
	 * so they go to its children and parents; setCurrentItem still works.
	 */
	public void setPagingEnabled(boolean enabled) {
		if (!enabled && mPagingEnabled && mScrollState == SCROLL_STATE_DRAGGING) {
			// A drag cut off here would never see its up event: cancel it so the pager settles.
			long now = SystemClock.uptimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		swapXY(ev);
		try {
			return super.onInterceptTouchEvent(ev);
		} finally {
			swapXY(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		swapXY(ev);
		try {
			return super.onTouchEvent(ev);
		} finally {
			swapXY(ev);
		}
	}

	/**
	 * Swaps the event's x and y, scaled so that the pager's height maps onto its width. Doing it
	 * twice gives the event back unchanged.
	 */
	private void swapXY(MotionEvent ev) {
		float ratio = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
		Matrix swap = new Matrix();
		swap.setValues(new float[] { 0, ratio, 0, 1 / ratio, 0, 0, 0, 0, 1 });
		ev.transform(swap);
	}

	/**
	 * ViewPager asks this, with swapped coordinates, before taking a drag from its children: here
	 * it asks whether a child under the touch can scroll vertically instead.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		float ratio = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
		return canScrollVertically(v, checkV, Math.round(dx / ratio), y * ratio, x / ratio);
	}

	private static boolean canScrollVertically(View v, boolean checkV, int dy, float x, float y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float childX = x + v.getScrollX() - child.getLeft() - child.getTranslationX();
				float childY = y + v.getScrollY() - child.getTop() - child.getTranslationY();
				if (child.getVisibility() == VISIBLE && childX >= 0 && childX < child.getWidth() && childY >= 0
						&& childY < child.getHeight() && canScrollVertically(child, true, dy, childX, childY)) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(-dy);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return mPagingEnabled && super.canScrollHorizontally(direction);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	/** ViewPager's edge glow is drawn on the left and right, which are not this pager's ends. */
	@Override
	public void setOverScrollMode(int mode) {
		super.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Puts a page the adapter adds among the children in page order. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mInstantiatingPosition >= 0) {
			mPagePositions.put(child, mInstantiatingPosition);
			if (index < 0) {
				for (int i = 0; i < getChildCount(); i++) {
					Integer position = mPagePositions.get(getChildAt(i));
					if (position != null && position > mInstantiatingPosition) {
						index = i;
						break;
					}
				}
			}
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		placePages();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		placePages();
	}

	/**
	 * Moves every page from its place in ViewPager's horizontal strip to the matching place in the
	 * vertical strip, then calls the page transformer.
	 */
	private void placePages() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		int height = getClientHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			float position = (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width;
			child.setTranslationX(-position * width);
			child.setTranslationY(position * height);
			if (mTransformer != null) {
				mTransformer.transformPage(child, position);
			}
		}
	}

	private int getClientHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * The PagerAdapter that ViewPager works with: it hands every call on to the
	 * VerticalPagerAdapter, with this pager as container, and follows its data changes.
	 */
	private class AdapterBridge extends PagerAdapter {
		private final VerticalPagerAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		AdapterBridge(VerticalPagerAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(VerticalViewPager.this);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			mInstantiatingPosition = position;
			try {
				return mAdapter.instantiateItem(VerticalViewPager.this, position);
			} finally {
				mInstantiatingPosition = -1;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(VerticalViewPager.this, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mAdapter.setPrimaryItem(VerticalViewPager.this, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(VerticalViewPager.this);
		}

		@Override
		public int getItemPosition(Object object) {
			return mAdapter.getItemPosition(object);
		}

		@Override
		public float getPageWidth(int position) {
			return mAdapter.getPageWidth(position);
		}

		@Override
		public Parcelable saveState() {
			return mAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mAdapter.restoreState(state, loader);
		}
	}
}
