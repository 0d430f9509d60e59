/*
 * Builds a panel that pages through the nose print images under a gorilla mask, using
 * ArrowPagerHelper with a GorillaNoseAdapter. The mask image loads from a path made of the
 * portrait key and the entity's mask name, and only when that name is not empty. When a page is
 * selected, and again when paging settles, the adapter is asked to show the description for the
 * page at that position.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.zenrenex.together.R;
import org.zenrenex.together.adapters.GorillaNoseAdapter;
import org.zenrenex.together.entities.GorillaNosePrintEntity;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.WWFViewPager;

import java.util.List;

/**
 * Gorilla nose prints panel: a pager of nose prints under a gorilla mask. Swiping to the marked
 * print shows its title and description; arrow pages show the swipe arrows.
 */
public class GorillaNosePrintsHelper extends ArrowPagerHelper {

	private GorillaNosePrintEntity mGorillaNosePrintEntity;
	private View mView;
	private GorillaNoseAdapter mGorillaNoseAdapter;

	public GorillaNosePrintsHelper(Activity activity, GorillaNosePrintEntity gorillaNosePrintEntity) {
		super(activity, gorillaNosePrintEntity.getRowPoistion());
		mGorillaNosePrintEntity = gorillaNosePrintEntity;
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

		mGorillaNoseAdapter = new GorillaNoseAdapter(mActivity, mGorillaNosePrintEntity);
		setUpPager((WWFViewPager) mView.findViewById(R.id.view_pager_gorilla_nose), mGorillaNoseAdapter);
		return mView;
	}

	@Override
	public void onDestroy() {
		mGorillaNoseAdapter = null;
		mView = null;
		super.onDestroy();
	}

	@Override
	protected List<String> getPageEntries() {
		// Each image path becomes one page.
		return mGorillaNosePrintEntity.getImagePaths();
	}

	@Override
	protected void animateArrowPage(View page, int duration) {
		mGorillaNoseAdapter.animateViews(page, duration);
	}

	@Override
	public void onPageSelected(int position) {
		showNoseDescription(position);
	}

	@Override
	protected void onPageIdle(int position) {
		showNoseDescription(position);
		// The description is shown before the base class handles the idle page.
		super.onPageIdle(position);
	}

	private void showNoseDescription(int position) {
		// The page is found by a tag equal to its position, and a page that has not been built yet
		// is skipped.
		View page = mViewPager.findViewWithTag(position);
		if (page != null) {
			mGorillaNoseAdapter.showNoseDescription(page, position);
		}
	}
}
