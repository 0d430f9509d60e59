package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.adapters.GorillaNoseAdapter;
import org.zenrenex.together.entities.GorillaNosePrintEntity;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Gorilla nose prints panel: a pager of nose prints under a gorilla mask. Swiping to the marked
 * print shows its title and description; arrow pages show the swipe arrows.
 */
public class GorillaNosePrintsHelper implements View.OnTouchListener, ViewPager.OnPageChangeListener {

	private static final int ARROW_ANIMATION_DURATION = 600;

	private Activity mActivity;
	private GorillaNosePrintEntity mGorillaNosePrintEntity;
	private View mView;
	private WWFViewPager mNoseViewPager;
	private GorillaNoseAdapter mGorillaNoseAdapter;
	private GestureDetector mGestureDetector;
	private SoundPool mSwipeSoundPool;
	private int mSwipeSoundId;
	/** First page of the sixth of the adapter's ten copies, so there is room to swipe both ways. */
	private int mStartItem;
	private boolean mIsResetRequired = false;

	public GorillaNosePrintsHelper(Activity activity, GorillaNosePrintEntity gorillaNosePrintEntity) {
		mActivity = activity;
		mGorillaNosePrintEntity = gorillaNosePrintEntity;
		mGestureDetector = new GestureDetector(mActivity, new GestureListener());
		mSwipeSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSwipeSoundId = mSwipeSoundPool.load(mActivity, R.raw.wwf_swipe, 1);
	}

	public View getGorillaNoseprintView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.gorilla_nose_print_view, null, false);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		String maskPath = mGorillaNosePrintEntity.getMaskImagePath();
		if (!TextUtils.isEmpty(maskPath)) {
			ImageView maskImage = (ImageView) mView.findViewById(R.id.img_gorilla_mask);
			new LocalImageLoader(mActivity).displayImage(mActivity,
					"/animals/" + mGorillaNosePrintEntity.getPortraitKey() + "/nose/" + maskPath, maskImage);
		}

		mNoseViewPager = (WWFViewPager) mView.findViewById(R.id.view_pager_gorilla_nose);
		mGorillaNoseAdapter = new GorillaNoseAdapter(mActivity, mGorillaNosePrintEntity);
		mStartItem = mGorillaNoseAdapter.getCount() / 2;
		mNoseViewPager.setAdapter(mGorillaNoseAdapter);
		mNoseViewPager.setCurrentItem(mStartItem);
		mNoseViewPager.setOnPageChangeListener(this);
		mNoseViewPager.setOnTouchListener(this);
		return mView;
	}

	/**
	 * Called when the panel becomes the current one: plays the arrows of the page shown.
	 */
	public void animateViews() {
		if (!mIsResetRequired && mNoseViewPager != null) {
			mIsResetRequired = true;
			animateArrows(mNoseViewPager.getCurrentItem(), ARROW_ANIMATION_DURATION);
		}
	}

	/**
	 * Called when another panel is current: goes back to the first page.
	 */
	public void reset() {
		if (mIsResetRequired && mNoseViewPager != null) {
			mIsResetRequired = false;
			mNoseViewPager.setCurrentItem(mStartItem, false);
		}
	}

	public void onDestroy() {
		try {
			if (mSwipeSoundPool != null) {
				mSwipeSoundPool.release();
				mSwipeSoundPool = null;
			}
			if (mNoseViewPager != null) {
				mNoseViewPager.setOnPageChangeListener(null);
				mNoseViewPager.setOnTouchListener(null);
			}
			mNoseViewPager = null;
			mGorillaNoseAdapter = null;
			mView = null;
			mActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Plays the arrow animation when the page at this position is an arrow page. */
	private void animateArrows(int position, int duration) {
		View page = mNoseViewPager.findViewWithTag(position);
		int count = mGorillaNosePrintEntity.getImagePaths().size();
		if (page != null && count > 0 && TextUtils.isEmpty(mGorillaNosePrintEntity.getImagePaths().get(position % count))) {
			mGorillaNoseAdapter.animateViews(page, duration);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's own pagers stay still while the prints are swiped.
		int action = event.getAction();
		boolean enabled = action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE;
		((AnimalPanelActivity) mActivity).parentScrollingEnabled(enabled, mGorillaNosePrintEntity.getRowPoistion());
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public void onPageSelected(int position) {
		View page = mNoseViewPager.findViewWithTag(position);
		if (page != null) {
			mGorillaNoseAdapter.showNoseDescription(page, position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING && mSwipeSoundPool != null) {
			mSwipeSoundPool.play(mSwipeSoundId, 1, 1, 1, 0, 1f);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			int position = mNoseViewPager.getCurrentItem();
			View page = mNoseViewPager.findViewWithTag(position);
			if (page != null) {
				mGorillaNoseAdapter.showNoseDescription(page, position);
			}
			animateArrows(position, ARROW_ANIMATION_DURATION);
		}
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
