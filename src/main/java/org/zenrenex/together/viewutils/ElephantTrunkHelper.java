/*
 * Builds a full-screen panel that pages through the entity's trunk facts with ArrowPagerHelper,
 * whose pager gets an ElephantTrunkAdapter. It adds a hint layer on top. The overrides give the
 * base class its page entries, the arrow page animation and the show and reset hooks, and those
 * hooks fade the hint in or hide it. setViewPagerSize narrows the pager once the navigation bar
 * width is known, and it does nothing before getTrunkView has run.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.zenrenex.together.R;
import org.zenrenex.together.adapters.ElephantTrunkAdapter;
import org.zenrenex.together.entities.ElephantTrunkEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFViewPager;

import java.util.List;

/**
 * Elephant trunk panel: a pager of trunk facts to swipe through, with arrow pages between them and
 * a hint.
 */
public class ElephantTrunkHelper extends ArrowPagerHelper {

	private static final float HELP_LEFT_MARGIN = 99.5f;
	private static final float HELP_BOTTOM_MARGIN = 36.5f;

	private ElephantTrunkEntity mElephantTrunkEntity;
	private View mView;
	private View mContainer;
	private ElephantTrunkAdapter mElephantTrunkAdapter;
	private HintTextViewer mHintTextViewer;
	private ViewGroup mHelp;

	public ElephantTrunkHelper(Activity activity, ElephantTrunkEntity elephantTrunkEntity) {
		super(activity, elephantTrunkEntity.getRowPoistion());
		mElephantTrunkEntity = elephantTrunkEntity;
	}

	/**
	 * The view is full screen; the caller centres it in the panel.
	 */
	public View getTrunkView() {
		float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
		float heightRatio = AppUtils.getScreenHeightRatio(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.elephant_trunk_view, null, false);
		// Sized to the whole screen in pixels instead of to match the parent.
		mView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getScreenWidth(mActivity), AppUtils.getScreenHeight(mActivity)));

		mContainer = mView.findViewById(R.id.layout_trunk_view_container);
		mElephantTrunkAdapter = new ElephantTrunkAdapter(mActivity, mElephantTrunkEntity);
		setUpPager((WWFViewPager) mView.findViewById(R.id.view_pager_elephant_trunk), mElephantTrunkAdapter);

		mHintTextViewer = new HintTextViewer(mActivity, mActivity.getString(R.string.elephant_trunk_hint_text));
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		((ViewGroup) mView).addView(mHelp);
		ViewGroup.MarginLayoutParams helpParams = (ViewGroup.MarginLayoutParams) mHelp.getLayoutParams();
		helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * widthRatio);
		// The left margin follows the width ratio and the bottom margin follows the height ratio,
		// like the other panels' hints.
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
		// Example: a 1280 pixel screen and an 80 pixel bar give a width of 1120 and a left margin
		// of 80, so 80 pixels are left free on the right.
		params.width = AppUtils.getScreenWidth(mActivity) - 2 * navigationBarWidth;
		params.leftMargin = navigationBarWidth;
		// Setting the params again makes the container lay out with the new size.
		mContainer.setLayoutParams(params);
	}

	/** Fades the hint in. */
	@Override
	protected void onShown() {
		// This assumes getTrunkView has already built the hint.
		mHelp.setVisibility(View.VISIBLE);
		mHintTextViewer.hintTextFadeIn();
	}

	/** Hides the hint. */
	@Override
	protected void onReset() {
		mHintTextViewer.resetHintView();
		mHelp.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		if (mHintTextViewer != null) {
			mHintTextViewer.onDestroy();
			mHintTextViewer = null;
		}
		mElephantTrunkAdapter = null;
		mContainer = null;
		mHelp = null;
		mView = null;
		// The fields here are cleared before the base class tears down its own state.
		super.onDestroy();
	}

	@Override
	protected List<String> getPageEntries() {
		return mElephantTrunkEntity.getFacts();
	}

	@Override
	protected void animateArrowPage(View page, int duration) {
		// The adapter animates the arrow page's views over the given duration.
		mElephantTrunkAdapter.animateViews(page, duration);
	}
}
