package org.zenrenex.together.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A ViewPager that loops: swiping on from the last page shows the first one, and swiping back
 * from the first page shows the last one.
 * 
 * With two or more pages, ViewPager is given one extra page at each end, a copy of the page
 * that comes there in the loop (the last page before the first, the first after the last). When
 * the pager comes to rest on a copy, it jumps without animation to the page the copy stands
 * for. getAdapter, getCurrentItem, setCurrentItem and the page change listener all use the
 * positions of the adapter that was set.
 */
public class LoopingViewPager extends ViewPager {

	private PagerAdapter mAdapter;
	private LoopAdapter mLoopAdapter;
	private ViewPager.OnPageChangeListener mListener;
	private int mLastSelected = -1;
	/**
	 * True while ViewPager's arrow key paging or accessibility scrolling runs, which call
	 * setCurrentItem with the looping adapter's positions.
	 */
	private boolean mArrowScrolling;

	public LoopingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null && mAdapter != null) {
					mListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				int realPosition = toRealPosition(position);
				// A jump from a copy to its page selects the page already reported.
				if (realPosition != mLastSelected) {
					mLastSelected = realPosition;
					if (mListener != null) {
						mListener.onPageSelected(realPosition);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE) {
					jumpFromCopy();
				}
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		LoopAdapter oldLoopAdapter = mLoopAdapter;
		mAdapter = adapter;
		mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
		mLastSelected = adapter == null ? -1 : 0;
		super.setAdapter(mLoopAdapter);
		if (oldLoopAdapter != null) {
			oldLoopAdapter.release();
		}
		if (isLooping()) {
			super.setCurrentItem(1, false);
		}
	}

	/** Returns the adapter that was set, not the looping one ViewPager works with. */
	@Override
	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public int getCurrentItem() {
		return toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(mArrowScrolling ? item : toLoopPosition(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(mArrowScrolling ? item : toLoopPosition(item), smoothScroll);
	}

	@Override
	public boolean arrowScroll(int direction) {
		mArrowScrolling = true;
		try {
			return super.arrowScroll(direction);
		} finally {
			mArrowScrolling = false;
		}
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		mArrowScrolling = action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
				|| action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
		try {
			return super.performAccessibilityAction(action, arguments);
		} finally {
			mArrowScrolling = false;
		}
	}

	private boolean isLooping() {
		return mAdapter != null && mAdapter.getCount() > 1;
	}

	/** Position in the adapter that was set of a position in the looping adapter. */
	private int toRealPosition(int loopPosition) {
		if (!isLooping()) {
			return loopPosition;
		}
		int count = mAdapter.getCount();
		return (loopPosition - 1 + count) % count;
	}

	/** Position in the looping adapter of a position in the adapter that was set. */
	private int toLoopPosition(int realPosition) {
		if (!isLooping()) {
			return realPosition;
		}
		int count = mAdapter.getCount();
		return (realPosition % count + count) % count + 1;
	}

	/** Moves the pager, without animation, from an end copy to the page it stands for. */
	private void jumpFromCopy() {
		if (!isLooping()) {
			return;
		}
		int loopPosition = super.getCurrentItem();
		if (loopPosition == 0 || loopPosition == mAdapter.getCount() + 1) {
			super.setCurrentItem(toLoopPosition(toRealPosition(loopPosition)), false);
		}
	}

	/**
	 * The adapter ViewPager works with: the pages of the set adapter with a copy added at each
	 * end. Every call is handed on to the set adapter with the page's own position.
	 */
	private class LoopAdapter extends PagerAdapter {
		private final PagerAdapter mRealAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		LoopAdapter(PagerAdapter adapter) {
			mRealAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mRealAdapter.unregisterDataSetObserver(mObserver);
		}

		private int real(int position) {
			int count = mRealAdapter.getCount();
			return count > 1 ? (position - 1 + count) % count : position;
		}

		@Override
		public int getCount() {
			int count = mRealAdapter.getCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mRealAdapter.instantiateItem(container, real(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRealAdapter.destroyItem(container, real(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mRealAdapter.setPrimaryItem(container, real(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are made again when the data changes: a page's place cannot be told from its
			// object, as the end copies share positions with other pages.
			return mRealAdapter.getItemPosition(object) == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
		}

		@Override
		public float getPageWidth(int position) {
			return mRealAdapter.getPageWidth(real(position));
		}

		@Override
		public Parcelable saveState() {
			return mRealAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mRealAdapter.restoreState(state, loader);
		}
	}
}
