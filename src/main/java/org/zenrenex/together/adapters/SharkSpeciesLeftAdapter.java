/*
 * Supplies 70 pages for the left panel of a vertical shark-species pager, cycling through the
 * first seven entries of the species list. Each page shows the species' black image twice, with
 * its height scaled by the screen height ratio, and up and down arrows sized by the width ratio.
 * getCurrentId maps a page position back to a species id with the same modulo rule. animateViews
 * shows and animates the arrows on a page passed in by the caller.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.SharkSpeciesEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalPagerAdapter;
import org.zenrenex.together.widget.VerticalViewPager;

/**
 * Custom Left-Panel Adapter for vertical view pager
 */
public class SharkSpeciesLeftAdapter extends VerticalPagerAdapter {

	private Context mContext;
	private static final int LEFT_VIEWPAGER_WIDTH = 322;
	private static final int MIDDLE_VIEWPAGER_HEIGHT = 464;
	/**
	 * Cleared once the first page is built and never set back to true.
	 */
	public boolean mIsFirstTime = true;
	private int mPanel;
	public int[] mFirstImages = { R.drawable.shark_flexint1_intro_left,
			R.drawable.shark_flexint1_intro_middle,
			R.drawable.shark_flexint1_intro_right };
	private LayoutInflater mLayoutInflater;
	/**
	 * The list must hold at least seven entries, because pages index it by position % 7.
	 */
	public ArrayList<SharkSpeciesEntity> mSharkSpeciesArrayEntity;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - activity context.
	 * @param sharkSpeciesEntity
	 *            shark species entity list.
	 * @param panel 
	 */
	public SharkSpeciesLeftAdapter(Context context,
			ArrayList<SharkSpeciesEntity> sharkSpeciesEntity, int panel) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mSharkSpeciesArrayEntity = sharkSpeciesEntity;
		this.mPanel = panel;

	}

	@Override
	public int getCount() {
		// Ten passes over the seven species.
		return 70;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = mLayoutInflater.inflate(
				R.layout.shark_species_first_item, container, false);

		view.setTag(position);
		ImageView imageview = (ImageView) view
				.findViewById(R.id.shark_species_imageview);
		// position % 7 picks the species; for example, position 15 uses entry 1.
		imageview.setImageResource(mSharkSpeciesArrayEntity.get(position % 7)
				.getBlackImageResId());
		// The tag keeps the drawable resource id, so code holding the view can tell which image is
		// shown.
		imageview.setTag(mSharkSpeciesArrayEntity.get(position % 7)
				.getBlackImageResId());

		ImageView imageview1 = (ImageView) view
				.findViewById(R.id.shark_species_imageview1);
		imageview1.setImageResource(mSharkSpeciesArrayEntity.get(position % 7)
				.getBlackImageResId());
		imageview1.setTag(mSharkSpeciesArrayEntity.get(position % 7)
				.getBlackImageResId());
		// Both image heights are the 464 design height times the screen height ratio, for example
		// 696 px at a ratio of 1.5.
		imageview.getLayoutParams().height = (int) (AppUtils
				.getScreenHeightRatio((Activity) mContext) * MIDDLE_VIEWPAGER_HEIGHT);
		imageview1.getLayoutParams().height = (int) (AppUtils
				.getScreenHeightRatio((Activity) mContext) * MIDDLE_VIEWPAGER_HEIGHT);

		ImageView up_arrow = (ImageView) view
				.findViewById(R.id.shark_species_up_arrow);
		ImageView down_arrow = (ImageView) view
				.findViewById(R.id.shark_species_down_arrow);

		// Both arrow dimensions use the width ratio, so the arrows keep their 80:42 shape.
		up_arrow.getLayoutParams().width = (int) (AppUtils
				.getScreenWidthRatio((Activity) mContext) * 80);
		up_arrow.getLayoutParams().height = (int) (AppUtils
				.getScreenWidthRatio((Activity) mContext) * 42);
		down_arrow.getLayoutParams().width = (int) (AppUtils
				.getScreenWidthRatio((Activity) mContext) * 80);
		down_arrow.getLayoutParams().height = (int) (AppUtils
				.getScreenWidthRatio((Activity) mContext) * 42);

		((VerticalViewPager) container).addView(view);
		mIsFirstTime = false;
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView((View) object);
	}

	public int getCurrentId(int position) {
		// Uses the same modulo mapping as instantiateItem, so position 15 returns the id of entry
		// 1.
		return mSharkSpeciesArrayEntity.get(position % 7).getId();
	}

	/**
	 * The arrows are looked up without null checks, so the view must be a page built by this
	 * adapter.
	 */
	public void animateViews(View view, int duration) {
		if (view != null) {
			ImageView up_arrow = (ImageView) view
					.findViewById(R.id.shark_species_up_arrow);
			ImageView down_arrow = (ImageView) view
					.findViewById(R.id.shark_species_down_arrow);

			up_arrow.setVisibility(View.VISIBLE);
			down_arrow.setVisibility(View.VISIBLE);

			// Up arrow traveling animation
			Animation threat_arrow_up_anim = AnimationUtils.loadAnimation(
					mContext, R.anim.threat_arrow_up_anim);
			up_arrow.startAnimation(threat_arrow_up_anim);

			// down arrow traveling animation
			Animation threat_arrow_down_anim = AnimationUtils.loadAnimation(
					mContext, R.anim.threat_arrow_down_anim);
			down_arrow.startAnimation(threat_arrow_down_anim);
		}

	}

}
