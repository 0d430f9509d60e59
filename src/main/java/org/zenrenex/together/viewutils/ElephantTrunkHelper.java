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

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.adapters.ElephantTrunkAdapter;
import org.zenrenex.together.entities.ElephantTrunkEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Elephant trunk panel: a pager of trunk facts to swipe through, with arrow pages between them and
 * a hint.
 */
public class ElephantTrunkHelper implements View.OnTouchListener, ViewPager.OnPageChangeListener {

	private static final int ARROW_ANIMATION_DURATION = 600;
	private static final float HELP_LEFT_MARGIN = 99.5f;
	private static final float HELP_BOTTOM_MARGIN = 36.5f;

	private Activity mActivity;
	private ElephantTrunkEntity mElephantTrunkEntity;
	private View mView;
	private View mContainer;
	private WWFViewPager mTrunkViewPager;
	private ElephantTrunkAdapter mElephantTrunkAdapter;
	private HintTextViewer mHintTextViewer;
	private ViewGroup mHelp;
	private GestureDetector mGestureDetector;
	private SoundPool mSwipeSoundPool;
	private int mSwipeSoundId;
	/** First page of the sixth of the adapter's ten copies, so there is room to swipe both ways. */
	private int mStartItem;
	private boolean mIsResetRequired = false;

	public ElephantTrunkHelper(Activity activity, ElephantTrunkEntity elephantTrunkEntity) {
		mActivity = activity;
		mElephantTrunkEntity = elephantTrunkEntity;
		mGestureDetector = new GestureDetector(mActivity, new GestureListener());
		mSwipeSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSwipeSoundId = mSwipeSoundPool.load(mActivity, R.raw.wwf_swipe, 1);
	}

	/**
	 * The view is full screen; the caller centres it in the panel.
	 */
	public View getTrunkView() {
		float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
		float heightRatio = AppUtils.getScreenHeightRatio(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.elephant_trunk_view, null, false);
		mView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getScreenWidth(mActivity), AppUtils.getScreenHeight(mActivity)));

		mContainer = mView.findViewById(R.id.layout_trunk_view_container);
		mTrunkViewPager = (WWFViewPager) mView.findViewById(R.id.view_pager_elephant_trunk);
		mElephantTrunkAdapter = new ElephantTrunkAdapter(mActivity, mElephantTrunkEntity);
		mStartItem = mElephantTrunkAdapter.getCount() / 2;
		mTrunkViewPager.setAdapter(mElephantTrunkAdapter);
		mTrunkViewPager.setCurrentItem(mStartItem);
		mTrunkViewPager.setOnPageChangeListener(this);
		mTrunkViewPager.setOnTouchListener(this);

		mHintTextViewer = new HintTextViewer(mActivity, mActivity.getString(R.string.elephant_trunk_hint_text));
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		((ViewGroup) mView).addView(mHelp);
		ViewGroup.MarginLayoutParams helpParams = (ViewGroup.MarginLayoutParams) mHelp.getLayoutParams();
		helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * widthRatio);
		helpParams.bottomMargin = (int) (HELP_BOTTOM_MARGIN * heightRatio);
		mHelp.setVisibility(View.GONE);
		return mView;
	}

	/**
	 * Fits the pager between the navigation bar on the left and an equal margin on the right.
	 */
	public void setViewPagerSize(int navigationBarWidth) {
		if (mContainer == null) {
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
		params.width = AppUtils.getScreenWidth(mActivity) - 2 * navigationBarWidth;
		params.leftMargin = navigationBarWidth;
		mContainer.setLayoutParams(params);
	}

	/**
	 * Called when the panel becomes the current one: plays the arrows and fades the hint in.
	 */
	public void animateViews() {
		if (!mIsResetRequired && mTrunkViewPager != null) {
			mIsResetRequired = true;
			animateArrows(mTrunkViewPager.getCurrentItem(), ARROW_ANIMATION_DURATION);
			mHelp.setVisibility(View.VISIBLE);
			mHintTextViewer.hintTextFadeIn();
		}
	}

	/**
	 * Called when another panel is current: back to the first page, hint hidden.
	 */
	public void reset() {
		if (mIsResetRequired && mTrunkViewPager != null) {
			mIsResetRequired = false;
			mTrunkViewPager.setCurrentItem(mStartItem, false);
			mHintTextViewer.resetHintView();
			mHelp.setVisibility(View.GONE);
		}
	}

	public void onDestroy() {
		try {
			if (mSwipeSoundPool != null) {
				mSwipeSoundPool.release();
				mSwipeSoundPool = null;
			}
			if (mHintTextViewer != null) {
				mHintTextViewer.onDestroy();
				mHintTextViewer = null;
			}
			if (mTrunkViewPager != null) {
				mTrunkViewPager.setOnPageChangeListener(null);
				mTrunkViewPager.setOnTouchListener(null);
			}
			mTrunkViewPager = null;
			mElephantTrunkAdapter = null;
			mContainer = null;
			mHelp = null;
			mView = null;
			mActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Plays the arrow animation when the page at this position is an arrow page (empty fact). */
	private void animateArrows(int position, int duration) {
		View page = mTrunkViewPager.findViewWithTag(position);
		int count = mElephantTrunkEntity.getFacts().size();
		if (page != null && count > 0 && TextUtils.isEmpty(mElephantTrunkEntity.getFacts().get(position % count))) {
			mElephantTrunkAdapter.animateViews(page, duration);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's own pagers stay still while the facts are swiped.
		int action = event.getAction();
		boolean enabled = action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE;
		((AnimalPanelActivity) mActivity).parentScrollingEnabled(enabled, mElephantTrunkEntity.getRowPoistion());
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING && mSwipeSoundPool != null) {
			mSwipeSoundPool.play(mSwipeSoundId, 1, 1, 1, 0, 1f);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			animateArrows(mTrunkViewPager.getCurrentItem(), ARROW_ANIMATION_DURATION);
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
