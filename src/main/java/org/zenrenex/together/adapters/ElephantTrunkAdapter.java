package org.zenrenex.together.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.ElephantTrunkEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;

/**
 * ElephantTrunkAdapter is a PagerAdapter implementation that acts as the 
 * page provider for the view pager widget that pages through all the 
 * facts about the Elephant's Trunk.
 * 
 */
public class ElephantTrunkAdapter extends PagerAdapter {

	/**
	 * Working copy of the facts, filled only by the constructor; the caller's entity is never
	 * changed.
	 */
	private ElephantTrunkEntity mElephantTrunkEntity;
	private int mWidthGridUnit;
	private Activity mActivity;
	private static final float ARROW_WIDTH=40.5f;
	private static final float ARROW_HEIGHT=79f;


	public ElephantTrunkAdapter(Activity activity, ElephantTrunkEntity entity)
	{
		this.mActivity=activity;
		// The facts are copied into a fresh entity so the repeated list does not grow the caller's
		// list.
		this.mElephantTrunkEntity = new ElephantTrunkEntity();
		ArrayList<String> archiveList = new ArrayList<String>();
		this.mElephantTrunkEntity.setFacts(archiveList);
		// repeat the facts so the pager can be swiped through many times
		for(int i =0; i < 10 ; i++) {
			// With n source facts, getCount() is 10 * n; for 4 facts the pager has 40 pages, and
			// page 5 shows fact 1 again.
			this.mElephantTrunkEntity.getFacts().addAll(entity.getFacts());
		}
		// Read once here; every page's description container is 22 of these units wide.
		this.mWidthGridUnit=AppUtils.getScreenWidthGridUnit(mActivity);
	}

	@Override
	public int getCount() {
		return this.mElephantTrunkEntity.getFacts().size();
	}

	/**
	 * Returns the view that contains all the trunk facts
	 *
	 * @param container The container to which the newly created views are
	 *                  added.
	 * @param position  The position of the page in the pager.
	 * @return Returns the created view.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemView = inflater.inflate(R.layout.elephant_trunk_item, container, false);
		// The position tag lets callers find this page's view in the pager later.
		itemView.setTag(position);

		//resize arrows according to the screen width ratio
		setArrowSize(itemView);

		LinearLayout arrowLayout =(LinearLayout)itemView.findViewById(R.id.layout_arrow);
		ReducedLineSpacingTextView animalAnatomyElephantTrunkTextView = (ReducedLineSpacingTextView) itemView
				.findViewById(R.id.txt_trunk_description);

		RelativeLayout descriptionContainer =(RelativeLayout)itemView.findViewById(R.id.layout_description_container);
		// Width is a fixed 22 grid units, centred, so the text column keeps the same share of the
		// screen on every device.
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(mWidthGridUnit * 22, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );

		descriptionContainer.setLayoutParams(rlp);

		// An empty fact marks an arrow page: the text is hidden and the arrows play at once with a
		// zero duration, so they appear already moved out.
		if(TextUtils.isEmpty(this.mElephantTrunkEntity.getFacts().get(position))) {
			animalAnatomyElephantTrunkTextView.setVisibility(View.GONE);
			arrowLayout.setVisibility(View.VISIBLE);
			animateViews(itemView, 0);
		}
		else {
			arrowLayout.setVisibility(View.GONE);		
			animalAnatomyElephantTrunkTextView.setVisibility(View.VISIBLE);

			AppUtils.setFont(mActivity,
					animalAnatomyElephantTrunkTextView, "fonts/wwf.ttf");

			//set line spacing based on screen width ratio
			animalAnatomyElephantTrunkTextView.setLineSpacing((float) (-52.5*AppUtils.getScreenWidthRatio(mActivity)), 1f);			//adjust line spacing for the text

			//get fact item from entity at it's respective index. Make sure the text is properly capitalized
			animalAnatomyElephantTrunkTextView.setText(mElephantTrunkEntity.getFacts().get
					(position).toUpperCase(Locale.ENGLISH));

		}



		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;				
		((ViewPager) container).removeView(view);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast assumes the item layout's root is a RelativeLayout; any other root type throws
		// ClassCastException here.
		return view == ((RelativeLayout) object);
	}

	//resize arrow width and height based on the screen width ration
	private void setArrowSize(View view){
		float ratio = AppUtils.getScreenWidthRatio(mActivity);
		ImageView leftArrow=(ImageView)view.findViewById(R.id.img_arrow_left);
		ImageView rightArrow=(ImageView)view.findViewById(R.id.img_arrow_right);

		leftArrow.getLayoutParams().width=(int) (ARROW_WIDTH*ratio);
		leftArrow.getLayoutParams().height=(int) (ARROW_HEIGHT*ratio);


		rightArrow.getLayoutParams().width=(int) (ARROW_WIDTH*ratio);
		rightArrow.getLayoutParams().height=(int)(ARROW_HEIGHT*ratio);
	}

	/**
	 *  Start the arrows shoot out animation
	 */
	public void animateViews(View view, int delay) {
		// The arrows move apart by 30 units scaled to width, left one to -30 * ratio and right one
		// to +30 * ratio.
		float ratio=(AppUtils.getScreenWidthRatio(mActivity))* 30f;
		ImageView leftArrow=(ImageView)view.findViewById(R.id.img_arrow_left);
		ImageView rightArrow=(ImageView)view.findViewById(R.id.img_arrow_right);
		LinearLayout arrLayout =(LinearLayout)view.findViewById(R.id.layout_arrow);

		ObjectAnimator leftAlphaObject = ObjectAnimator.ofFloat(leftArrow, "alpha", 0f, 1f);
		// The delay argument is used as the duration of every animator, not as a start delay; 0
		// makes the move instant.
		leftAlphaObject.setDuration(delay);

		ObjectAnimator translateObject1 = ObjectAnimator.ofFloat(leftArrow, "translationX", 0f, -ratio);
		translateObject1.setDuration(delay);

		ObjectAnimator rightAlphaObject = ObjectAnimator.ofFloat(rightArrow, "alpha", 0f, 1f);
		rightAlphaObject.setDuration(delay);

		ObjectAnimator translateObject2 = ObjectAnimator.ofFloat(rightArrow, "translationX", 0f, ratio);
		translateObject2.setDuration(delay);

		AnimatorSet set1 = new AnimatorSet();
		set1.playTogether(translateObject1, leftAlphaObject);

		AnimatorSet set2 = new AnimatorSet();
		set2.playTogether(translateObject2, rightAlphaObject);

		arrLayout.setVisibility(View.VISIBLE);
		set1.start();
		set2.start();
	}


}
