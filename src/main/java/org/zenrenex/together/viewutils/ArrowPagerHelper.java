package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.widget.WWFViewPager;

import java.util.List;

/**
 * A panel cell with a looping pager in which pages with an empty entry are arrow pages (the
 * elephant's trunk facts, the gorilla's nose prints): the swipe sound, the start page, the arrow
 * animation, the paging lock of the panel's row while it is swiped and the double tap.
 */
public abstract class ArrowPagerHelper implements View.OnTouchListener, ViewPager.OnPageChangeListener {

	protected static final int ARROW_ANIMATION_DURATION = 600;

	protected Activity mActivity;
	protected WWFViewPager mViewPager;
	private GestureDetector mGestureDetector;
	private SoundPool mSwipeSoundPool;
	private int mSwipeSoundId;
	private final int mRow;
	/** First page of the sixth of the adapter's ten copies, so there is room to swipe both ways. */
	private int mStartItem;
	private boolean mIsResetRequired = false;

	protected ArrowPagerHelper(Activity activity, int row) {
		mActivity = activity;
		mRow = row;
		mGestureDetector = new GestureDetector(mActivity, new GestureListener());
		mSwipeSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSwipeSoundId = mSwipeSoundPool.load(mActivity, R.raw.wwf_swipe, 1);
	}

	/** The pager's entries, one a page in turn; an empty one is an arrow page. */
	protected abstract List<String> getPageEntries();

	/** Plays the arrows of an arrow page. */
	protected abstract void animateArrowPage(View page, int duration);

	protected void setUpPager(WWFViewPager pager, PagerAdapter adapter) {
		mViewPager = pager;
		mStartItem = adapter.getCount() / 2;
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(mStartItem);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
	}

	/**
	 * Called when the panel becomes the current one: plays the arrows of the page shown.
	 */
	public void animateViews() {
		if (!mIsResetRequired && mViewPager != null) {
			mIsResetRequired = true;
			animateArrows(mViewPager.getCurrentItem());
			onShown();
		}
	}

	/**
	 * Called when another panel is current: goes back to the first page.
	 */
	public void reset() {
		if (mIsResetRequired && mViewPager != null) {
			mIsResetRequired = false;
			mViewPager.setCurrentItem(mStartItem, false);
			onReset();
		}
	}

	protected void onShown() {
	}

	protected void onReset() {
	}

	/** Called when the pager comes to rest on this page. */
	protected void onPageIdle(int position) {
		animateArrows(position);
	}

	public void onDestroy() {
		try {
			if (mSwipeSoundPool != null) {
				mSwipeSoundPool.release();
				mSwipeSoundPool = null;
			}
			if (mViewPager != null) {
				mViewPager.setOnPageChangeListener(null);
				mViewPager.setOnTouchListener(null);
			}
			mViewPager = null;
			mActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Plays the arrow animation when the page at this position is an arrow page. */
	private void animateArrows(int position) {
		View page = mViewPager.findViewWithTag(position);
		List<String> entries = getPageEntries();
		if (page != null && !entries.isEmpty() && TextUtils.isEmpty(entries.get(position % entries.size()))) {
			animateArrowPage(page, ARROW_ANIMATION_DURATION);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's own pagers stay still while this pager is swiped.
		int action = event.getAction();
		boolean enabled = action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE;
		((AnimalPanelActivity) mActivity).parentScrollingEnabled(enabled, mRow);
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING && mSwipeSoundPool != null) {
			mSwipeSoundPool.play(mSwipeSoundId, 1, 1, 1, 0, 1f);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			onPageIdle(mViewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			((AnimalPanelActivity) mActivity).doubleTaped(true);
			return true;
		}
	}
}
