/*
 * Pages of gorilla nose-print images for a ViewPager. The constructor builds a private entity
 * whose path list is the given list repeated ten times, so 3 paths give 30 pages, and it copies
 * the key, title and description. instantiateItem inflates a page and sizes its arrows. An empty
 * path turns the page into an arrow page. Any other path loads a nose image with the arrows and
 * text hidden. The caller passes a page view to showNoseDescription or animateViews: the first
 * fades in the title and description on one particular image page, and the second shows and
 * animates the arrows.
 */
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.GorillaNosePrintEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;

public class GorillaNoseAdapter extends PagerAdapter{

	private Activity mActivity;
	private LocalImageLoader mImageLoader;
	private GorillaNosePrintEntity mGorillaNosePrintEntity;

	/**
	 * Base arrow size in design units, scaled by the screen width ratio in setArrowSize.
	 */
	private static final float ARROW_WIDTH = 40.5f;
	private static final float ARROW_HEIGHT = 79f;
	
	public GorillaNoseAdapter(Activity activity, GorillaNosePrintEntity gorillaNosePrintEntity){
		mActivity = activity;
		mImageLoader = new LocalImageLoader(mActivity);

		// The repeats go into a new list, so the caller's entity and its path list are not grown.
		mGorillaNosePrintEntity = new GorillaNosePrintEntity();
		ArrayList<String>imgPaths = new ArrayList<String>();
		mGorillaNosePrintEntity.setImagePaths(imgPaths);
		// Ten copies of the input list; an empty input list gives a pager with no pages.
		for(int i=0; i<10; i++){
			mGorillaNosePrintEntity.getImagePaths().addAll(gorillaNosePrintEntity.getImagePaths());
		}
		mGorillaNosePrintEntity.setPortraitKey(gorillaNosePrintEntity.getPortraitKey());
		mGorillaNosePrintEntity.setTitle(gorillaNosePrintEntity.getTitle());
		mGorillaNosePrintEntity.setDescription(gorillaNosePrintEntity.getDescription());
	}
	
	@Override
	public int getCount() {
		return mGorillaNosePrintEntity.getImagePaths().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object here is the root view returned by instantiateItem, and the cast needs that
		// root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		((ViewPager) container).removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = inflater.inflate(R.layout.gorilla_nose_item, container, false);
		itemView.setTag(position);
		
		setArrowSize(itemView);
		
		LinearLayout arrowLayout  = (LinearLayout)itemView.findViewById(R.id.layout_arrow);
		RelativeLayout textLayout = (RelativeLayout)itemView.findViewById(R.id.layout_text);
		
		ImageView noseImag 		   	= (ImageView)itemView.findViewById(R.id.img_nose_print);
			
		ImageView leftArrrow = (ImageView)itemView.findViewById(R.id.img_arrow_left);
		// This replaces the width set by setArrowSize, while the height it set stays. At ratio 2
		// each arrow ends up 100 wide and 158 high.
		leftArrrow.getLayoutParams().width = (int)(50f * AppUtils.getScreenWidthRatio(mActivity));
		
		ImageView rightArrow = (ImageView)itemView.findViewById(R.id.img_arrow_right);
		rightArrow.getLayoutParams().width = (int)(50f * AppUtils.getScreenWidthRatio(mActivity));
		
		//add images
		if(TextUtils.isEmpty(mGorillaNosePrintEntity.getImagePaths().get(position))){
			// A duration of 0 puts the arrows straight into their end state: fully opaque and
			// moved outward.
			animateViews(itemView, 0);
			
			textLayout.setVisibility(View.GONE);
			noseImag.setVisibility(View.GONE);
		}else{
			// On image pages the arrows stay hidden, and the text stays hidden until
			// showNoseDescription reveals it.
			arrowLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			noseImag.setVisibility(View.VISIBLE);
			
			// The path is "/animals/" plus the portrait key plus "/nose/" plus the page's file
			// name.
			String imgPath = "/animals/" + mGorillaNosePrintEntity.getPortraitKey() +  "/nose/" + mGorillaNosePrintEntity.getImagePaths().get(position);
			
			mImageLoader.displayImage(mActivity, imgPath, noseImag);
		}
		
		((ViewPager) container).addView(itemView);

		return itemView;
	}

	/**
	 * Sizes both arrows from the scaled base size, truncating to whole pixels: at ratio 1.5 this
	 * gives 60 x 118.
	 */
	private void setArrowSize(View view){
		
		float widthratio = AppUtils.getScreenWidthRatio(mActivity);

		ImageView arrowLeft = (ImageView)view.findViewById(R.id.img_arrow_left);
		ImageView arrowRight = (ImageView)view.findViewById(R.id.img_arrow_right);
		
		arrowLeft.getLayoutParams().width = ((int)(ARROW_WIDTH * widthratio));
		arrowLeft.getLayoutParams().height = ((int)(ARROW_HEIGHT * widthratio));
		
		arrowRight.getLayoutParams().width = ((int)(ARROW_WIDTH * widthratio));
		arrowRight.getLayoutParams().height = ((int)(ARROW_HEIGHT * widthratio));
		
	}
	
	/***
	 * 
	 * @param view
	 * 
	 * Method to show gorilla nose description
	 */

	public void showNoseDescription(View view, int position){

		// Only the page whose path is exactly this file name can show the text; calls for any
		// other page do nothing.
		if(mGorillaNosePrintEntity.getImagePaths().get(position).equals("gorilla_nose4.png")){
			RelativeLayout textLayout = (RelativeLayout)view.findViewById(R.id.layout_text);
			
			// Once the text is visible, later calls skip the setup and the fade, so the animation
			// plays once per page view.
			if(textLayout.getVisibility() == View.GONE){
				TextView titleText = (TextView)view.findViewById(R.id.txt_nose_title);
				ReducedLineSpacingTextView descriptionText = (ReducedLineSpacingTextView)view.findViewById(R.id.txt_nose_description);
				
				// The English locale keeps upper-casing the same whatever the device language is.
				titleText.setText(mGorillaNosePrintEntity.getTitle().toUpperCase(Locale.ENGLISH));
				descriptionText.setText(mGorillaNosePrintEntity.getDescription().toUpperCase(Locale.ENGLISH));

				AppUtils.setFont(mActivity, descriptionText, "fonts/wwf.ttf");
				AppUtils.setFont(mActivity, titleText, "fonts/wwf.ttf");
	
				// The negative extra spacing pulls the description lines together by 8 pixels at
				// ratio 1, scaled with the screen.
				descriptionText.setLineSpacing((float)(-8 * AppUtils.getScreenWidthRatio(mActivity)), 1f);
				
				Animation fadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in_nose);
				
				textLayout.setVisibility(View.VISIBLE);
				textLayout.startAnimation(fadeInAnimation);
			}
		}
	}
	
	/**
	 * Both arrows fade from 0 to 1 alpha over the given milliseconds. The left arrow slides 30 *
	 * ratio pixels left and the right arrow slides the same distance right.
	 */
	public void animateViews(View view, int duration){
		
		float translationAmt = (30f * AppUtils.getScreenWidthRatio(mActivity));

		ImageView arrowLeft  	= (ImageView)view.findViewById(R.id.img_arrow_left);
		ImageView arrowRight 	= (ImageView)view.findViewById(R.id.img_arrow_right);
		LinearLayout arrLayout 	= (LinearLayout)view.findViewById(R.id.layout_arrow);
		
		ObjectAnimator leftArrowAlphaAnimation = ObjectAnimator.ofFloat(arrowLeft, "alpha", 0f, 1f);
		leftArrowAlphaAnimation.setDuration(duration);

		ObjectAnimator leftArrowtranslateAnimation = ObjectAnimator.ofFloat(arrowLeft, "translationX", 0f, -(translationAmt));
		leftArrowtranslateAnimation.setDuration(duration);

		ObjectAnimator rightArrowAlphaAnimation = ObjectAnimator.ofFloat(arrowRight, "alpha", 0f, 1f);
		rightArrowAlphaAnimation.setDuration(duration);

		ObjectAnimator rightArrowtranslateAnimation = ObjectAnimator.ofFloat(arrowRight, "translationX", 0f, translationAmt);
		rightArrowtranslateAnimation.setDuration(duration);

		AnimatorSet leftArrowAnimatorSet = new AnimatorSet();
		leftArrowAnimatorSet.playTogether(leftArrowtranslateAnimation, leftArrowAlphaAnimation);

		AnimatorSet rightArrowAnimatorSet = new AnimatorSet();
		rightArrowAnimatorSet.playTogether(rightArrowtranslateAnimation, rightArrowAlphaAnimation);

		// The arrow layout is made visible before the animations start, because image pages set it
		// to GONE.
		arrLayout.setVisibility(View.VISIBLE);
		leftArrowAnimatorSet.start();
		rightArrowAnimatorSet.start();
	}
}
