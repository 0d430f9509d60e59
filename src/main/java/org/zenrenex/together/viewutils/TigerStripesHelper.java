/*
 * Builds a tiger-stripes panel: a pager of stripe pages with three mask images stacked over it,
 * four edge "hotspot" bars, and a pair of hint arrows. Setting up the view sizes and wires
 * everything, and then animateViews and reset turn the panel on and off through shared flags. As a
 * swipe starts, a sound plays and the arrows hide. When the pager comes to rest on an even page it
 * shows the next mask in turn and brings the arrows back after a delay. A double tap is passed on
 * to the hosting activity.
 */
package org.zenrenex.together.viewutils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.adapters.TigerStripesAdapter;
import org.zenrenex.together.entities.TigerStripesEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.NonSwipableViewPager;

public class TigerStripesHelper implements View.OnTouchListener, ViewPager.OnPageChangeListener {

	private Activity mActivity;
	private TigerStripesEntity mTigerStripesEntity;
	/**
	 * Page the pager starts on and returns to on reset; mPreviousScrollImagePosition starts at the
	 * same value, so coming to rest on the starting page does not change the mask.
	 */
	private static final int CURRENT_ITEM_POSITION = 50;
	/**
	 * Index of the mask to show next, cycling 1, 2, 0, 1… so the first page change shows the
	 * second mask.
	 */
	private int mMaskImagePosition = 1;
	private int mPreviousScrollImagePosition = CURRENT_ITEM_POSITION;
	private boolean mIsPageActive = false;
	private boolean mIsScrolling = false;
	/**
	 * Set by animateViews and cleared by reset, so each of them acts only once per activation.
	 */
	private boolean mIsResetRequired = false;
	private NonSwipableViewPager mStripesViewPager;
	private ArrayList<ImageView> mMaskImages;
	private LocalImageLoader mImageLoader;
	private TigerStripesAdapter mTigerStripesAdapter;
	private GestureDetector mGestureDetector;
	private View mView;
	private SoundPool mSwipeSoundPool;
	private int mSwipeSoundId;
	
	private static final int OVERLAY_IMG_SIZE = 150;
	private static final float ARROW_WIDTH = 40.5f;
	private static final float ARROW_HEIGHT = 79f;
	private static final int ARROW_VISIBILITY_TIME_OUT = 400;
	private LinearLayout mArrowLayout;

	public TigerStripesHelper(Activity activity, TigerStripesEntity tigerStripesEntity) {
		super();
		this.mActivity = activity;
		this.mTigerStripesEntity = tigerStripesEntity;
		this.mImageLoader = new LocalImageLoader(mActivity);
		this.mGestureDetector = new GestureDetector(mActivity, new GestureListener());
		// With at most one stream, a new swipe sound can take the place of one still playing.
		this.mSwipeSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		this.mSwipeSoundId = mSwipeSoundPool.load(mActivity, R.raw.wwf_swipe, 1);
	}
	
	/**
	 * The init calls use mView and must run after inflating; this method must also run before
	 * reset or animateViews, which use the fields it fills.
	 */
	public View getTigerStripesView(){
		
		final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.tiger_stripes_view, null, false);
		initializemaskImages();
		initializeViewPager();
		initializeHotSpotArea();
		initializeArrowLayout();
		return mView;
	}
	
	private void initializemaskImages() {
		
		ImageView mMaskImage1 = (ImageView) mView.findViewById(R.id.img_mask1);
		ImageView mMaskImage2 = (ImageView) mView.findViewById(R.id.img_mask2);
		ImageView mMaskImage3 = (ImageView) mView.findViewById(R.id.img_mask3);
		
		mMaskImages = new ArrayList<ImageView>();
		mMaskImages.add(mMaskImage1);
		mMaskImages.add(mMaskImage2);
		mMaskImages.add(mMaskImage3);
		
		// Assumes getMaskImgPaths has at least three entries, one per mask view.
		String maskImgpath1 = "/animals/"+mTigerStripesEntity.getPortraitKey()+"/stripes/"+mTigerStripesEntity.getMaskImgPaths().get(0);
		String maskImgpath2 = "/animals/"+mTigerStripesEntity.getPortraitKey()+"/stripes/"+mTigerStripesEntity.getMaskImgPaths().get(1);
		String maskImgpath3 = "/animals/"+mTigerStripesEntity.getPortraitKey()+"/stripes/"+mTigerStripesEntity.getMaskImgPaths().get(2);
		
		mImageLoader.displayImage(mActivity,maskImgpath1, mMaskImages.get(0));
		mImageLoader.displayImage(mActivity,maskImgpath2, mMaskImages.get(1));
		mImageLoader.displayImage(mActivity,maskImgpath3, mMaskImages.get(2));
		
	}

	/**
	 * Method to initialize view pager and its adapter
	 */
	private void initializeViewPager() {
		mStripesViewPager = (NonSwipableViewPager)mView.findViewById(R.id.view_pager_tiger_stripes);
		mTigerStripesAdapter = new TigerStripesAdapter(mActivity,mTigerStripesEntity);
		mStripesViewPager.setAdapter(mTigerStripesAdapter);
		// The pager listens to itself only after moving to the start page.
		mStripesViewPager.setCurrentItem(CURRENT_ITEM_POSITION);
		mStripesViewPager.setOnPageChangeListener(this);
		mStripesViewPager.setOnTouchListener(this);
	}

	/**
	 * Method to initialize hotspot area
	 */
	private void initializeHotSpotArea() {
		float screenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);

		ImageView topBarImg = (ImageView)mView.findViewById(R.id.img_top_bar);
		ImageView bottomBarImg = (ImageView)mView.findViewById(R.id.img_bottom_bar);
		ImageView rightBarImg = (ImageView)mView.findViewById(R.id.img_right_bar);
		ImageView leftBarImg = (ImageView)mView.findViewById(R.id.img_left_bar);
		
		// Sizes scale with the screen ratio, e.g. a ratio of 2.0 gives 150 × 2.0 = 300 px bars.
		topBarImg.getLayoutParams().height = (int)(OVERLAY_IMG_SIZE * screenWidthRatio);
		bottomBarImg.getLayoutParams().height =  (int)(OVERLAY_IMG_SIZE * screenWidthRatio);
		rightBarImg.getLayoutParams().width =  (int)(OVERLAY_IMG_SIZE * screenWidthRatio);
		leftBarImg.getLayoutParams().width =  (int)(OVERLAY_IMG_SIZE * screenWidthRatio);

		// The bars share this class's onTouch, which switches paging off while a bar is held.
		topBarImg.setOnTouchListener(this);
		bottomBarImg.setOnTouchListener(this);
		leftBarImg.setOnTouchListener(this);
		rightBarImg.setOnTouchListener(this);
	}
	
	/**
	 * Method to size the arrows and hide the arrow layout
	 */
	private void initializeArrowLayout(){
		float widthratio = AppUtils.getScreenWidthRatio(mActivity);
		mArrowLayout = (LinearLayout)mView.findViewById(R.id.layout_arrow);
		ImageView arrowLeft = (ImageView)mView.findViewById(R.id.img_arrow_left);
		ImageView arrowRight = (ImageView)mView.findViewById(R.id.img_arrow_right);
		// With a ratio of 2.0, each arrow becomes (int) 81.0 = 81 px wide and (int) 158.0 = 158 px
		// high.
		arrowLeft.getLayoutParams().width = (int) (widthratio * ARROW_WIDTH);
		arrowLeft.getLayoutParams().height = (int) (widthratio * ARROW_HEIGHT);
		arrowRight.getLayoutParams().width = (int) (widthratio * ARROW_WIDTH);
		arrowRight.getLayoutParams().height = (int) (widthratio * ARROW_HEIGHT);
		mArrowLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Method to reset stripes view
	 */
	public void reset(){

		if (mIsResetRequired) {
			mIsResetRequired = false;
			mIsPageActive = false;
			// Returning to page 50 leaves mPreviousScrollImagePosition as it was; mIsPageActive is
			// false first, so the settle handler does nothing.
			mStripesViewPager.setCurrentItem(CURRENT_ITEM_POSITION);
			ImageView arrowLeft = (ImageView)mView.findViewById(R.id.img_arrow_left);
			ImageView arrowRight = (ImageView)mView.findViewById(R.id.img_arrow_right);
			arrowLeft.clearAnimation();
			arrowRight.clearAnimation();
			mArrowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Method to applying animation on views
	 */
	public void animateViews(int duration){
		
		// A second call before reset does nothing, so the arrow animation does not restart over
		// itself.
		if (!mIsResetRequired) {
			mIsResetRequired = true;
			mIsPageActive = true;
			arrowLayoutAnimation(duration);
		}
	}
	
	/**
	 * Apply animation on arrowLayout
	 * @param duration
	 */
	private void arrowLayoutAnimation(int duration){
		
		// Each arrow fades in while sliding 30 units outward, the left one left and the right one
		// right, scaled by the screen ratio.
		float translationAmt = 30 * AppUtils.getScreenWidthRatio(mActivity);
		
		ImageView arrowLeft = (ImageView)mView.findViewById(R.id.img_arrow_left);
		ImageView arrowRight = (ImageView)mView.findViewById(R.id.img_arrow_right);
		
		LinearLayout arrLayout = (LinearLayout)mView.findViewById(R.id.layout_arrow);
		
		ObjectAnimator leftArrowAlphaAnimation = ObjectAnimator.ofFloat(arrowLeft, "alpha", 0f, 1f); 
        leftArrowAlphaAnimation.setDuration(duration);
        ObjectAnimator leftArrowtranslateAnimation = ObjectAnimator.ofFloat(arrowLeft, "translationX", 0f, -translationAmt);
        leftArrowtranslateAnimation.setDuration(duration);
        
        ObjectAnimator rightArrowAlphaAnimation = ObjectAnimator.ofFloat(arrowRight, "alpha", 0f, 1f);
        rightArrowAlphaAnimation.setDuration(duration);
        
        ObjectAnimator rightArrowtranslateAnimation = ObjectAnimator.ofFloat(arrowRight, "translationX", 0f,	translationAmt);
        rightArrowtranslateAnimation.setDuration(duration);
        
        AnimatorSet leftArrowAnimatorSet = new AnimatorSet();
        leftArrowAnimatorSet.playTogether(leftArrowtranslateAnimation,leftArrowAlphaAnimation);
        
        AnimatorSet rightArrowAnimatorSet = new AnimatorSet();
        rightArrowAnimatorSet.playTogether(rightArrowtranslateAnimation,rightArrowAlphaAnimation);

        // The layout is hidden at setup and on drag, so it must be shown before the animators
        // start.
        arrLayout.setVisibility(View.VISIBLE);
        leftArrowAnimatorSet.start();
        rightArrowAnimatorSet.start();
        
	}
	
	/**
	 * Method to start animation with some starting delay
	 * @param duration
	 * @param delay
	 */
	private void animateArrowWithStartingDelay(final int duration,final int delay){

		// The flags are read when the post runs, not when it is scheduled, so a drag or a reset
		// during the delay stops the arrows from reappearing.
		new Handler().postDelayed(new Runnable() {
			
		        @Override
		        public void run() {
		        	if (!mIsScrolling && mIsPageActive) {
		        		// The duration argument sets the animation length; the delay argument sets
		        		// how long the post waits.
		        		arrowLayoutAnimation(duration);
					}
		        }
		    }, delay);
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching a hotspot bar disables paging until the touch ends
		if (v.getId() == R.id.img_top_bar || v.getId() == R.id.img_bottom_bar || v.getId() == R.id.img_right_bar || v.getId() == R.id.img_left_bar){
			// Paging stays off from finger down until up or cancel, so a drag that starts on a bar
			// does not turn the page.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				mStripesViewPager.setPagingEnabled(false);
			}
			if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ){
				mStripesViewPager.setPagingEnabled(true);
			}	
		}
		// Detect double taps on the view
		mGestureDetector.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the pager still handles swipes after the
		// gesture detector has seen it.
		return false;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		// State 0 is the idle state after a swipe settles; nothing happens unless animateViews has
		// activated the panel.
		if ( state == 0 && mIsPageActive ) {
			// Only even pages change the mask. Going from 50 to 52 shows the next mask in the
			// cycle.
			if ( mStripesViewPager.getCurrentItem()%2 == 0 ) {
				// Coming to rest again on the same even page, for example after a swipe that snaps
				// back, leaves the mask unchanged.
				if (mPreviousScrollImagePosition != mStripesViewPager.getCurrentItem()) {
					mPreviousScrollImagePosition = mStripesViewPager.getCurrentItem();
					mMaskImages.get(0).setVisibility(View.GONE);
					mMaskImages.get(1).setVisibility(View.GONE);
					mMaskImages.get(2).setVisibility(View.GONE);
					
					mMaskImages.get(mMaskImagePosition).setVisibility(View.VISIBLE);
					
					// From 1 the index goes to 2, and from 2 it goes to 0, so the three masks take
					// turns.
					if (mMaskImagePosition <= 1) {
						mMaskImagePosition ++;
					}else{
						
						mMaskImagePosition = 0;
					}
				}
				// Apply arrow animation after some delay on every image 
				mIsScrolling = false;
				// The arrows come back 600 ms after settling and take 300 ms to fade in.
				animateArrowWithStartingDelay(300, 600);
				
			}else{
				// Any odd page resets the marker, so a later return to an even page, even the one
				// just left, counts as a change.
				mPreviousScrollImagePosition = -1;
			}
		}
		
		// State 1 means the user has started dragging.
		if (state == 1) {
			// Stop arrow animation whenever any swiping action performed
			mIsScrolling = true;
			// Play swipe sound when dragging starts
			mSwipeSoundPool.play(mSwipeSoundId, 1, 1, 1, 0, 1.0f);
			
			ImageView arrowLeft = (ImageView)mView.findViewById(R.id.img_arrow_left);
			ImageView arrowRight = (ImageView)mView.findViewById(R.id.img_arrow_right);
			arrowLeft.clearAnimation();
			arrowRight.clearAnimation();
			mArrowLayout.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
	}

	@Override
	public void onPageSelected(int position) {

	}

	
	/**
	 * Call only once the panel is no longer in use, because the fields cleared here are used
	 * without null checks by the touch and page callbacks.
	 */
	public void onDestroy(){
		
		try{
			// Release sound pool
			if (mSwipeSoundPool != null) {
				mSwipeSoundPool.release();
			}
			
			// Clean all view related instances
			mActivity = null;
			mStripesViewPager = null;
			if (mMaskImages != null) {
				mMaskImages.clear();
				mMaskImages = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e){
			
			((AnimalPanelActivity)mActivity).doubleTaped(true);
			return true;
		}
		
	}
	
	
	
}
