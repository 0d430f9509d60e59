/*
 * Builds a panel of three side-by-side vertical pagers, each cycling through species images, and
 * reacts when all three columns come to rest on the same species. The host calls getViewPager
 * first, which inflates the layout, places the hint view and wires the pagers. This object is the
 * page-change listener for all three columns, so every scroll in any column goes through the same
 * callbacks. When scrolling settles, onPageScrollStateChanged compares the three adapters' ids
 * and, on a match, recolours the current images and shows a title and description; the next
 * noticeable scroll fades that text out and reverts the images. resetViewPagers returns every
 * column to page 35 with its intro image, and onDestro releases the references and the sound pool.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.adapters.SharkSpeciesLeftAdapter;
import org.zenrenex.together.adapters.SharkSpeciesMiddleAdapter;
import org.zenrenex.together.adapters.SharkSpeciesRightAdapter;
import org.zenrenex.together.entities.SharkSpeciesArrayListEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.VerticalViewPager1;

/**
 * This is a class for Protect the sharks 1 layout. This class observe the
 * scrolling of each Viewpager. If the image is matched on each scrolling of
 * viewpager then it change the color of image and set the description of
 * corresponding image. This class will return a view which can be added to
 * another layout. Description of image is set after matching is performed.
 */
public class SharkSpeciesViewer implements VerticalViewPager.OnPageChangeListener {
	/**
	 * Host context. getViewPager and setContents cast it to Activity to read the screen ratios, so
	 * it must be an Activity.
	 */
	private Context mContext;

	/**
	 * One of the three columns. Each reports to this listener, and page p of a column shows entry
	 * p % 7 of its panel data.
	 */
	private VerticalViewPager mLeftViewPager;

	private VerticalViewPager mMiddleViewPager;

	private VerticalViewPager mRightViewPager;

	/**
	 * Offset from the latest onPageScrolled call; it is only read within that same call.
	 */
	private float mPositionOffset;

	/**
	 * Outer pager that each column receives through setParent in setContents.
	 */
	private VerticalViewPager mVerticalViewPager;

	/**
	 * Each adapter's getCurrentId(position) is compared across the three columns to detect a
	 * match. The reset and arrow methods toggle its mIsFirstTime flag.
	 */
	private SharkSpeciesLeftAdapter mLeftAdapter;

	private SharkSpeciesRightAdapter mRightAdpter;

	private SharkSpeciesMiddleAdapter mMiddleAdapter;

	/**
	 * This is a member of SharkSpeciesArrayListEntity Class which used to get
	 * the image details
	 */
	private SharkSpeciesArrayListEntity mSharkSpeciesArrayListEntity;

	/**
	 * Container of mTitle and mDesc. It is made visible on a match, then faded out and set
	 * INVISIBLE when a scroll starts again.
	 */
	private LinearLayout mSharkDescLayout;

	private TextView mTitle;

	private TextView mDesc;

	private RelativeLayout mRelativeLayout;

	/**
	 * Set once the fade-in for a match has run, so a repeated idle callback on the same match does
	 * not restart it. Any scroll whose offset reaches 0.05 clears it.
	 */
	private boolean mIsMatching;

	private static final int MIDDLE_VIEWPAGER_HEIGHT = 208;

	/**
	 * Subtracted from the scaled left margin of the hint view in getViewPager.
	 */
	private int mNavigationBarWidth;

	private String mHintText;

	/**
	 * Hint view that getViewPager adds as a child of mRelativeLayout. Its margins are adjusted
	 * there.
	 */
	private ViewGroup mHelp;

	private HintTextViewer mHintTextViewer;

	/**
	 * Guards the description fade-out so that only one runs between page selections.
	 * onPageSelected clears it.
	 */
	private boolean mIsAnimated;

	/**
	 * Set by onPageScrolled and cleared by resetViewPagers. A page selection therefore plays the
	 * swipe sound only if onPageScrolled has run since the last reset.
	 */
	private boolean mIsSwipeSound = false;

	/**
	 * Sound effect for swipe
	 */
	private SoundPool mSwipeSound;
	/**
	 * The stream id for swipe sound effect
	 */
	private int mSwipeSoundStreamId;

	private static final int LEFT_VIEWPAGER_WIDTH = 515;
	/**
	 * Base width in layout units. setContents multiplies it by the screen width ratio and applies
	 * the result to all three columns; for example, a ratio of 1.5 gives 459 pixels.
	 */
	private static final int MIDDLE_VIEWPAGER_WIDTH = 306;
	private static final int RIGHT_VIEWPAGER_WIDTH = 461;

	/**
	 * Base margins for the hint view. getViewPager scales them by the screen width and height
	 * ratios.
	 */
	private static final int HELP_LEFT_MARGIN = 105;
	private static final int HELP_BOTTOM_MARGIN = 42;

	/**
	 * Only stores the arguments and creates the data entity. No views exist until getViewPager
	 * runs, and every other public method except hideSharkSpeciesLayout and onDestro uses those
	 * views.
	 */
	public SharkSpeciesViewer(Context context, VerticalViewPager parentPager,
			int navigationBarWidth, String hintText) {
		this.mContext = context;

		this.mVerticalViewPager = parentPager;

		this.mSharkSpeciesArrayListEntity = new SharkSpeciesArrayListEntity();

		mNavigationBarWidth = navigationBarWidth;

		mHintText = hintText;
	}

	/**
	 * Return the base view which requires to be add to other view. Internally
	 * it inflate the different view and set the each views properties and set
	 * attach the listner etc to desired views.
	 */
	public RelativeLayout getViewPager() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated without a parent, so the XML root's layout attributes are not
		// applied. The params built below supply the root's layout instead.
		mRelativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.shark_species_main, null);

		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.alignWithParent = true;
		// -1 is RelativeLayout.TRUE here, which turns centre-in-parent on.
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		mRelativeLayout.setLayoutParams(mLayoutParams);

		mHintTextViewer = new HintTextViewer(mContext, mHintText);

		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();

		mRelativeLayout.addView(mHelp);

		// The cast relies on addView having given mHelp RelativeLayout params. The margins are
		// then changed in place on that params object.
		RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) mHelp
				.getLayoutParams();

		// Example: with a width ratio of 1.5 and a navigation bar 40 wide, the margin is 1.5 * 105
		// - 40 = 117.5, truncated to 117.
		mLp.leftMargin = (int) ((AppUtils
				.getScreenWidthRatio((Activity) mContext))
				* HELP_LEFT_MARGIN - mNavigationBarWidth);

		// Example: with a height ratio of 1.5, the margin is 1.5 * 42 = 63.
		mLp.bottomMargin = (int) (AppUtils
				.getScreenHeightRatio((Activity) mContext) * HELP_BOTTOM_MARGIN);

		// setContents looks up its views inside mRelativeLayout, so it must run after the
		// inflation above.
		setContents();

		return mRelativeLayout;
	}

	/**
	 * In this method it sets up the three view pagers and the description text
	 * views.
	 */
	private void setContents() {

		// The cast to VerticalViewPager1 requires the layout to inflate that subclass for each of
		// the three column ids.
		mLeftViewPager = (VerticalViewPager) mRelativeLayout
				.findViewById(R.id.first_species_vp);
		((VerticalViewPager1) mLeftViewPager).setParent(mVerticalViewPager);

		// Each adapter gets its own column's list from the shared entity. Later lookups index the
		// same lists with position % 7.
		mLeftAdapter = new SharkSpeciesLeftAdapter(mContext,
				mSharkSpeciesArrayListEntity.getLeftPanelData(), 0);
		mMiddleAdapter = new SharkSpeciesMiddleAdapter(mContext,
				mSharkSpeciesArrayListEntity.getMiddlePanelData(), 1);

		mRightAdpter = new SharkSpeciesRightAdapter(mContext,
				mSharkSpeciesArrayListEntity.getRightPanelData(), 2);

		mLeftViewPager.setAdapter(mLeftAdapter);
		mLeftViewPager.setPagingEnabled(true);
		mLeftViewPager.setOffscreenPageLimit(0);

		// All three pagers share this listener, and the callbacks do not say which column moved.
		// The handlers therefore read the current item of every column.
		mLeftViewPager.setOnPageChangeListener(this);

		mMiddleViewPager = (VerticalViewPager) mRelativeLayout
				.findViewById(R.id.second_species_vp);
		((VerticalViewPager1) mMiddleViewPager).setParent(mVerticalViewPager);
		mMiddleViewPager.setAdapter(mMiddleAdapter);
		mMiddleViewPager.setPagingEnabled(true);
		mMiddleViewPager.setOffscreenPageLimit(0);

		mMiddleViewPager.setOnPageChangeListener(this);

		mRightViewPager = (VerticalViewPager) mRelativeLayout
				.findViewById(R.id.third_species_vp);
		((VerticalViewPager1) mRightViewPager).setParent(mVerticalViewPager);

		// The title and description views live inside the description layout, so they are looked
		// up through it.
		mSharkDescLayout = (LinearLayout) mRelativeLayout
				.findViewById(R.id.shark_desc_layout);
		mTitle = (TextView) mSharkDescLayout.findViewById(R.id.shark_title);
		mDesc = (TextView) mSharkDescLayout.findViewById(R.id.shark_desc);

		mRightViewPager.setAdapter(mRightAdpter);
		mRightViewPager.setPagingEnabled(true);
		mRightViewPager.setOffscreenPageLimit(0);

		mRightViewPager.setOnPageChangeListener(this);

		// Starting page for each column. Since 35 % 7 = 0, each column opens on entry 0, with page
		// 34 (entry 6) and page 36 (entry 1) as its neighbours.
		mRightViewPager.setCurrentItem(35);
		mLeftViewPager.setCurrentItem(35);
		mMiddleViewPager.setCurrentItem(35);

		// resetViewPagers reads the pagers, adapters, text views and hint viewer, so it can only
		// run once all of them are assigned above.
		resetViewPagers();

		LinearLayout.LayoutParams mLp = (LinearLayout.LayoutParams) mLeftViewPager
				.getLayoutParams();

		// Each column's width is replaced by the scaled base width from MIDDLE_VIEWPAGER_WIDTH.
		mLp.width = (int) (MIDDLE_VIEWPAGER_WIDTH * AppUtils
				.getScreenWidthRatio((Activity) mContext));

		mLp = (LinearLayout.LayoutParams) mMiddleViewPager.getLayoutParams();

		mLp.width = (int) (MIDDLE_VIEWPAGER_WIDTH * AppUtils
				.getScreenWidthRatio((Activity) mContext));

		mLp = (LinearLayout.LayoutParams) mRightViewPager.getLayoutParams();

		mLp.width = (int) (MIDDLE_VIEWPAGER_WIDTH * AppUtils
				.getScreenWidthRatio((Activity) mContext));

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		mPositionOffset = positionOffset;

		// Arms the swipe sound for the next onPageSelected call.
		mIsSwipeSound = true;

		final int leftPosition = mLeftViewPager.getCurrentItem();
		final int rightPosition = mRightViewPager.getCurrentItem();
		final int middlePosition = mMiddleViewPager.getCurrentItem();

		// Offsets below 0.05 count as no movement, so small movements around a resting page keep
		// the match and its description.
		if (Math.abs(this.mPositionOffset) >= 0.05) {

			mIsMatching = false;

			// The description starts fading out at most once per page selection; mIsAnimated
			// blocks the repeat scroll callbacks that follow.
			if (mSharkDescLayout.getVisibility() == View.VISIBLE
					&& mIsAnimated == false) {
				mIsAnimated = true;
				AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				mAlphaAnimation.setDuration(250);

				mSharkDescLayout.startAnimation(mAlphaAnimation);

				mAlphaAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								
								// INVISIBLE hides the description but keeps its space, so the
								// layout around it does not shift.
								mSharkDescLayout.setVisibility(View.INVISIBLE);
							}
						});
				
			}
			// A column's page view is found by a tag equal to its position. It may not exist yet,
			// hence the null checks before each lookup.
			if (mLeftViewPager.findViewWithTag(leftPosition) != null) {

				if (mLeftViewPager.findViewWithTag(leftPosition).findViewById(
						R.id.shark_species_imageview) != null) {

					ImageView leftImage = (ImageView) mLeftViewPager
							.findViewWithTag(leftPosition).findViewById(
									R.id.shark_species_imageview);

					ImageView leftBGImage = (ImageView) mLeftViewPager
							.findViewWithTag(leftPosition).findViewById(
									R.id.shark_species_imageview1);

					// The image tag holds the resource id that is currently shown. The unboxing
					// cast requires that it was set as an Integer.
					int tag = (Integer) leftImage.getTag();

					// A tag equal to the blue id means this column is still showing the matched
					// colouring. The code then reverts it: black in front, blue behind, and the
					// tag updated to black so the next scroll skips this block.
					if (tag == mSharkSpeciesArrayListEntity
							.getLeftPanelData().get(leftPosition % 7)
							.getBlueImageResId()) {

						AlphaAnimation mAlphaAnimation = new AlphaAnimation(
								0.1f, 1.0f);
						mAlphaAnimation.setDuration(450);

						leftImage.setImageResource(mSharkSpeciesArrayListEntity
								.getLeftPanelData().get(leftPosition % 7)
								.getBlackImageResId());
						leftBGImage.setImageResource(mSharkSpeciesArrayListEntity
								.getLeftPanelData().get(leftPosition % 7)
								.getBlueImageResId());

						leftImage.setTag(mSharkSpeciesArrayListEntity
								.getLeftPanelData().get(leftPosition % 7)
								.getBlackImageResId());

						// The front image fades from 0.1 to full opacity over 450 ms.
						leftImage.startAnimation(mAlphaAnimation);

						// The arrows are set GONE only when both exist in the page view.
						if (mLeftViewPager.findViewWithTag(leftPosition)
								.findViewById(R.id.shark_species_up_arrow) != null
								&& mLeftViewPager.findViewWithTag(leftPosition)
										.findViewById(
												R.id.shark_species_down_arrow) != null) {

							((ImageView) mLeftViewPager.findViewWithTag(
									leftPosition).findViewById(
									R.id.shark_species_up_arrow))
									.setVisibility(View.GONE);
							((ImageView) mLeftViewPager.findViewWithTag(
									leftPosition).findViewById(
									R.id.shark_species_down_arrow))
									.setVisibility(View.GONE);

						}
					}

				}

			}
			// Same revert as for the left column, applied to the right column's current page.
			if (mRightViewPager.findViewWithTag(rightPosition) != null) {
				if (mRightViewPager.findViewWithTag(rightPosition).findViewById(
						R.id.shark_species_imageview) != null) {
					ImageView rightImage = (ImageView) mRightViewPager
							.findViewWithTag(rightPosition).findViewById(
									R.id.shark_species_imageview);
					ImageView rightBGImage = (ImageView) mRightViewPager
							.findViewWithTag(rightPosition).findViewById(
									R.id.shark_species_imageview1);
					int tag = (Integer) rightImage.getTag();

					if (tag == mSharkSpeciesArrayListEntity
							.getRightPanelData().get(rightPosition % 7)
							.getBlueImageResId()) {

						AlphaAnimation mAlphaAnimation = new AlphaAnimation(
								0.1f, 1.0f);
						mAlphaAnimation.setDuration(450);

						rightImage.setImageResource(mSharkSpeciesArrayListEntity
								.getRightPanelData().get(rightPosition % 7)
								.getBlackImageResId());
						rightBGImage.setImageResource(mSharkSpeciesArrayListEntity
								.getRightPanelData().get(rightPosition % 7)
								.getBlueImageResId());

						rightImage.setTag(mSharkSpeciesArrayListEntity
								.getRightPanelData().get(rightPosition % 7)
								.getBlackImageResId());
						rightImage.startAnimation(mAlphaAnimation);

						if (mRightViewPager.findViewWithTag(rightPosition)
								.findViewById(R.id.shark_species_up_arrow) != null
								&& mRightViewPager.findViewWithTag(rightPosition)
										.findViewById(
												R.id.shark_species_down_arrow) != null) {

							((ImageView) mRightViewPager.findViewWithTag(
									rightPosition).findViewById(
									R.id.shark_species_up_arrow))
									.setVisibility(View.GONE);
							((ImageView) mRightViewPager.findViewWithTag(
									rightPosition).findViewById(
									R.id.shark_species_down_arrow))
									.setVisibility(View.GONE);

						}
					}

				}
			}
			// Same revert, applied to the middle column.
			if (mMiddleViewPager.findViewWithTag(middlePosition) != null) {
				if (mMiddleViewPager.findViewWithTag(middlePosition)
						.findViewById(R.id.shark_species_imageview) != null) {
					ImageView middleImage = (ImageView) mMiddleViewPager
							.findViewWithTag(middlePosition).findViewById(
									R.id.shark_species_imageview);
					ImageView middleBGImage = (ImageView) mMiddleViewPager
							.findViewWithTag(middlePosition).findViewById(
									R.id.shark_species_imageview1);
					int tag = (Integer) middleImage.getTag();

					if (tag == mSharkSpeciesArrayListEntity
							.getMiddlePanelData().get(middlePosition % 7)
							.getBlueImageResId()) {

						AlphaAnimation mAlphaAnimation = new AlphaAnimation(
								0.1f, 1.0f);
						mAlphaAnimation.setDuration(450);

						middleImage
								.setImageResource(mSharkSpeciesArrayListEntity
										.getMiddlePanelData()
										.get(middlePosition % 7)
										.getBlackImageResId());
						middleBGImage
								.setImageResource(mSharkSpeciesArrayListEntity
										.getMiddlePanelData()
										.get(middlePosition % 7)
										.getBlueImageResId());
						middleImage.setTag(mSharkSpeciesArrayListEntity
								.getMiddlePanelData()
								.get(middlePosition % 7).getBlackImageResId());

						middleImage.startAnimation(mAlphaAnimation);

						if (mMiddleViewPager.findViewWithTag(middlePosition)
								.findViewById(R.id.shark_species_up_arrow) != null
								&& mMiddleViewPager.findViewWithTag(middlePosition)
										.findViewById(
												R.id.shark_species_down_arrow) != null) {

							((ImageView) mMiddleViewPager.findViewWithTag(
									middlePosition).findViewById(
									R.id.shark_species_up_arrow))
									.setVisibility(View.GONE);
							((ImageView) mMiddleViewPager.findViewWithTag(
									middlePosition).findViewById(
									R.id.shark_species_down_arrow))
									.setVisibility(View.GONE);

						}
					}

				}
			}

			// Once the left column is on neighbour page 34 or 36, page 35's view gets entry 0's
			// black image if it still shows the intro drawable. resetImage's tag check makes later
			// calls do nothing.
			if (leftPosition == 36 || leftPosition == 34) {

				View firstView = mLeftViewPager.findViewWithTag(35);

				resetImage(firstView, mSharkSpeciesArrayListEntity
						.getLeftPanelData().get(0).getBlackImageResId(),
						R.drawable.shark_flexint1_intro_left);
			}
			if (middlePosition == 36 || middlePosition == 34) {
				View firstView = mMiddleViewPager.findViewWithTag(35);

				resetImage(firstView, mSharkSpeciesArrayListEntity
						.getMiddlePanelData().get(0).getBlackImageResId(),
						R.drawable.shark_flexint1_intro_middle);

			}
			if (rightPosition == 36 || rightPosition == 34) {
				View firstView = mRightViewPager.findViewWithTag(35);

				resetImage(firstView, mSharkSpeciesArrayListEntity
						.getRightPanelData().get(0).getBlackImageResId(),
						R.drawable.shark_flexint1_intro_right);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

		// Re-arms the description fade-out for the next scroll.
		mIsAnimated = false;

		if (mIsSwipeSound) {

			// The sound pool is created on the first selection that follows a scroll. It allows
			// one stream on the music stream.
			if (mSwipeSound == null) {

				mSwipeSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

				if (mSwipeSound != null) {

					// load returns a sound id, which is stored and reused by later play calls.
					mSwipeSoundStreamId = mSwipeSound.load(mContext,
							R.raw.wwf_swipe, 1);
					// Arguments: full left and right volume, priority 0, loop 0 (play once) and
					// normal rate 1.
					mSwipeSound.play(mSwipeSoundStreamId, 1, 1, 0, 0, 1);
				}
			} else {
				mSwipeSound.play(mSwipeSoundStreamId, 1, 1, 0, 0, 1);
			}
		}
	}

	/**
	 * Swaps a page's intro drawable for the given image, with the same image in the background
	 * layer. Arrows are made INVISIBLE, not GONE, so they keep their space. Nothing happens when
	 * the view is null or its tag is not oldImgResId.
	 */
	private void resetImage(View firstView, int newImgResiD, int oldImgResId) {
		if (firstView != null) {

			ImageView firstImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview);
			ImageView firstBGImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview1);
			if (firstImgView != null) {
				// The tag, not the drawable, records which image is shown, so the comparison
				// relies on every setter updating the tag.
				int imgRes = (Integer) firstImgView.getTag();
				if (imgRes == oldImgResId) {

					firstImgView.setImageResource(newImgResiD);
					firstImgView.setTag(newImgResiD);
					firstBGImgView.setImageResource(newImgResiD);

					ImageView upArrow = (ImageView) firstView
							.findViewById(R.id.shark_species_up_arrow);
					if (upArrow != null) {

						Log.d("TAG", "resetImage up arrow>>>>");

						upArrow.setVisibility(View.INVISIBLE);
					}
					ImageView downArrow = (ImageView) firstView
							.findViewById(R.id.shark_species_down_arrow);

					if (downArrow != null) {

						Log.d("TAG", "resetImage downArrow>>>>");

						downArrow.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Only the idle state (0) is acted on, so matching is checked once a scroll has settled.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

		// scroll state idle
		if (state == 0) {

			final int leftPosition = mLeftViewPager.getCurrentItem();
			final int rightPosition = mRightViewPager.getCurrentItem();
			final int middlePosition = mMiddleViewPager.getCurrentItem();

			// Each adapter maps a position to an id. A match requires all three ids to be equal.
			int leftId = mLeftAdapter.getCurrentId(leftPosition);

			int rightId = mRightAdpter.getCurrentId(rightPosition);

			int middleId = mMiddleAdapter.getCurrentId(middlePosition);

			if (leftId == rightId && leftId == middleId) {

				AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(
						(float) 0.1, (float) 1.0);
				mAlphaAnimation1.setDuration(250);

				AlphaAnimation mAlphaAnimation2 = new AlphaAnimation(
						(float) 0.1, (float) 1.0);
				mAlphaAnimation2.setDuration(250);

				AlphaAnimation mAlphaAnimation3 = new AlphaAnimation(
						(float) 0.1, (float) 1.0);
				mAlphaAnimation3.setDuration(250);

				// These lookups have no null checks, so the matched state assumes the current page
				// views of all three columns exist.
				ImageView leftImage = (ImageView) mLeftViewPager
						.findViewWithTag(leftPosition).findViewById(
								R.id.shark_species_imageview);
				ImageView leftBGImage = (ImageView) mLeftViewPager
						.findViewWithTag(leftPosition).findViewById(
								R.id.shark_species_imageview1);
				// Matched colouring: blue in front, black behind, and the tag set to blue. This is
				// the exact state that onPageScrolled tests for when it reverts.
				leftImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getLeftPanelData().get(leftPosition % 7)
								.getBlueImageResId());

				leftImage.setTag(mSharkSpeciesArrayListEntity.getLeftPanelData()
						.get(leftPosition % 7).getBlueImageResId());

				leftBGImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getLeftPanelData().get(leftPosition % 7)
								.getBlackImageResId());

				ImageView rightImage = (ImageView) mRightViewPager
						.findViewWithTag(rightPosition).findViewById(
								R.id.shark_species_imageview);

				ImageView rightBGImage = (ImageView) mRightViewPager
						.findViewWithTag(rightPosition).findViewById(
								R.id.shark_species_imageview1);

				rightImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getRightPanelData().get(rightPosition % 7)
								.getBlueImageResId());

				rightImage.setTag(mSharkSpeciesArrayListEntity
						.getRightPanelData().get(rightPosition % 7)
						.getBlueImageResId());

				rightBGImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getRightPanelData().get(rightPosition % 7)
								.getBlackImageResId());

				ImageView middleImage = (ImageView) mMiddleViewPager
						.findViewWithTag(middlePosition).findViewById(
								R.id.shark_species_imageview);

				ImageView middleBGImage = (ImageView) mMiddleViewPager
						.findViewWithTag(middlePosition).findViewById(
								R.id.shark_species_imageview1);

				middleImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getMiddlePanelData().get(middlePosition % 7)
								.getBlueImageResId());

				middleImage.setTag(mSharkSpeciesArrayListEntity
						.getMiddlePanelData().get(middlePosition % 7)
						.getBlueImageResId());

				middleBGImage
						.setImageResource(mSharkSpeciesArrayListEntity
								.getMiddlePanelData().get(middlePosition % 7)
								.getBlackImageResId());

				AlphaAnimation mAlphaAnimation = new AlphaAnimation((float) 0.1,
						(float) 1.0);
				mAlphaAnimation.setDuration(250);

				mSharkDescLayout.setVisibility(View.VISIBLE);

				// The text comes from leftId; because all three ids are equal here, any of them
				// would select the same entry.
				mTitle.setText(mSharkSpeciesArrayListEntity
						.getSharkSpeceisDescObject(leftId).getSharkName());

				AppUtils.setFont(mContext, mTitle, "fonts/wwf.ttf");

				mDesc.setText(mSharkSpeciesArrayListEntity
						.getSharkSpeceisDescObject(leftId).getSharkDesc());

				AppUtils.setFont(mContext, mDesc,
						"fonts/agaramondproitalic.ttf");

				// The fade-ins run only on the first idle callback of a match. The images and text
				// above are still set on every idle callback.
				if (!mIsMatching) {

					leftImage.startAnimation(mAlphaAnimation1);
					rightImage.startAnimation(mAlphaAnimation2);
					middleImage.startAnimation(mAlphaAnimation3);

					mSharkDescLayout.startAnimation(mAlphaAnimation);

					mIsMatching = true;

				}
			}
		}
	}

	/**
	 * Reset the first view of view pager to the default color of image.
	 * 
	 * @param firstView
	 * @param inMatchId
	 */
	private void resetFirstView(View firstView, int inMatchId) {
		// Puts the intro drawable in both layers and sets the tag to it, so resetImage can
		// recognise the view later. Unlike resetImage, it makes both arrows VISIBLE.
		if (firstView != null) {
			ImageView firstImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview);
			ImageView firstBGImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview1);
			if (firstImgView != null) {
				firstImgView.setImageResource(inMatchId);
				firstImgView.setTag(inMatchId);
				firstBGImgView.setImageResource(inMatchId);

				ImageView upArrow = (ImageView) firstView
						.findViewById(R.id.shark_species_up_arrow);
				if (upArrow != null) {
					upArrow.setVisibility(View.VISIBLE);
				}
				ImageView downArrow = (ImageView) firstView
						.findViewById(R.id.shark_species_down_arrow);

				if (downArrow != null) {

					Log.d("TAG", "down arrow>>>>");

					downArrow.setVisibility(View.VISIBLE);
				}

			}

		}
	}

	/**
	 * Reset all the Viewpager to there default position
	 */
	public void resetViewPagers() {

		// Undoes hideSharkSpeciesLayout.
		mRelativeLayout.setVisibility(View.VISIBLE);

		mIsSwipeSound = false;

		// Re-arms animateArrows and hideSharkSpeciesArrows; after this reset, only the first of
		// the two to be called will act.
		mIsViewActive = false;

		Log.d("TAG", "reset View Pager");

		// Each adapter's flag is set before its pager moves back to page 35, and the page view is
		// then looked up by tag. A view that does not exist yet comes back null and is skipped.
		mLeftAdapter.mIsFirstTime = true;
		mLeftViewPager.setCurrentItem(35);

		View firstLeftView = mLeftViewPager.findViewWithTag(35);
		resetFirstView(firstLeftView, R.drawable.shark_flexint1_intro_left);

		mMiddleAdapter.mIsFirstTime = true;
		mMiddleViewPager.setCurrentItem(35);
		View firstMiddleView = mMiddleViewPager.findViewWithTag(35);

		resetFirstView(firstMiddleView, R.drawable.shark_flexint1_intro_middle);

		mRightAdpter.mIsFirstTime = true;
		mRightViewPager.setCurrentItem(35);
		View firstRightView = mRightViewPager.findViewWithTag(35);

		resetFirstView(firstRightView, R.drawable.shark_flexint1_intro_right);

		// Clears the description left over from an earlier match.
		mTitle.setText("");

		mDesc.setText("");

		mHintTextViewer.resetHintView();

		// The neighbours follow p % 7: page 34 gets entry 6's black image and page 36 gets entry
		// 1's. resetPrevOrNextView also hides their arrows.
		View prevLeftItem = mLeftViewPager.findViewWithTag(34);
		resetPrevOrNextView(
				prevLeftItem,
				mSharkSpeciesArrayListEntity.getLeftPanelData().get(6)
						.getBlackImageResId());

		View nextLeftItem = mLeftViewPager.findViewWithTag(36);
		resetPrevOrNextView(
				nextLeftItem,
				mSharkSpeciesArrayListEntity.getLeftPanelData().get(1)
						.getBlackImageResId());

		View prevMiddleItem = mMiddleViewPager.findViewWithTag(34);
		resetPrevOrNextView(
				prevMiddleItem,
				mSharkSpeciesArrayListEntity.getMiddlePanelData().get(6)
						.getBlackImageResId());

		View nextMiddleItem = mMiddleViewPager.findViewWithTag(36);
		resetPrevOrNextView(
				nextMiddleItem,
				mSharkSpeciesArrayListEntity.getMiddlePanelData().get(1)
						.getBlackImageResId());

		View prevRightItem = mRightViewPager.findViewWithTag(34);
		resetPrevOrNextView(
				prevRightItem,
				mSharkSpeciesArrayListEntity.getRightPanelData().get(6)
						.getBlackImageResId());

		View nextRightItem = mRightViewPager.findViewWithTag(36);
		resetPrevOrNextView(
				nextRightItem,
				mSharkSpeciesArrayListEntity.getRightPanelData().get(1)
						.getBlackImageResId());

	}

	/**
	 * Reset the previous and next view of view pager to the default color
	 * of image.
	 * 
	 * @param firstView
	 * @param inMatchId
	 */
	private void resetPrevOrNextView(View firstView, int inMatchId) {

		// Same swap as resetFirstView, but both arrows are set GONE, and only when they are not
		// GONE already.
		if (firstView != null) {
			ImageView firstImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview);
			ImageView firstBGImgView = (ImageView) firstView
					.findViewById(R.id.shark_species_imageview1);
			if (firstImgView != null) {

				firstImgView.setImageResource(inMatchId);
				firstImgView.setTag(inMatchId);
				firstBGImgView.setImageResource(inMatchId);

				ImageView upArrow = (ImageView) firstView
						.findViewById(R.id.shark_species_up_arrow);
				if (upArrow != null && upArrow.getVisibility() != View.GONE) {
					upArrow.setVisibility(View.GONE);
				}
				ImageView downArrow = (ImageView) firstView
						.findViewById(R.id.shark_species_down_arrow);

				if (downArrow != null
						&& downArrow.getVisibility() != View.GONE) {

					Log.d("TAG", "down arrow>>>>");

					downArrow.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Guard shared by animateArrows and hideSharkSpeciesArrows. Whichever runs first after a reset
	 * sets it, and the other then does nothing until the next resetViewPagers.
	 */
	private boolean mIsViewActive;

	/**
	 * Starts the arrow animations on page 35 of every column and fades the hint in, once per
	 * reset.
	 */
	public void animateArrows() {

		if (mIsViewActive == false) {
			// Clears each adapter's mIsFirstTime flag before touching the arrows.
			mLeftAdapter.mIsFirstTime = false;
			mMiddleAdapter.mIsFirstTime = false;
			mRightAdpter.mIsFirstTime = false;

			mIsViewActive = true;

			View firstLeftView = mLeftViewPager.findViewWithTag(35);

			animateArrow(firstLeftView, 300);

			View firstMiddleView = mMiddleViewPager.findViewWithTag(35);

			animateArrow(firstMiddleView, 300);

			View firstRightView = mRightViewPager.findViewWithTag(35);

			animateArrow(firstRightView, 300);

			// The hint view is reset before it fades in, so the fade starts from its reset state.
			mHintTextViewer.resetHintView();

			mHintTextViewer.hintTextFadeIn();

		}

	}

	/**
	 * This perform the animation for the arrow which shows the up down motion
	 * 
	 * @param view
	 * @param duration
	 */
	private void animateArrow(View view, int duration) {

		// Does nothing unless the view and both of its arrows exist. The motion itself comes from
		// the two XML animations loaded below.
		if (view != null
				&& view.findViewById(R.id.shark_species_up_arrow) != null
				&& view.findViewById(R.id.shark_species_down_arrow) != null) {

			ImageView arrowUp = (ImageView) view
					.findViewById(R.id.shark_species_up_arrow);
			ImageView arrowDown = (ImageView) view
					.findViewById(R.id.shark_species_down_arrow);

			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.VISIBLE);

			Animation upArrowAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.threat_arrow_up_anim);
			arrowUp.startAnimation(upArrowAnim);

			Animation downArrowAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.threat_arrow_down_anim);
			arrowDown.startAnimation(downArrowAnim);
		}

	}

	/**
	 * The null check lets this run before getViewPager has built the layout.
	 */
	public void hideSharkSpeciesLayout() {
		if (mRelativeLayout != null)
			mRelativeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Helper method which will make arrow invisible
	 */
	public void hideSharkSpeciesArrows() {
		// Same guard and flag handling as animateArrows, but the arrows and hint are hidden
		// instead of animated.
		if (mIsViewActive == false) {
			mLeftAdapter.mIsFirstTime = false;
			mMiddleAdapter.mIsFirstTime = false;
			mRightAdpter.mIsFirstTime = false;

			mIsViewActive = true;

			View firstLeftView = mLeftViewPager.findViewWithTag(35);

			hideArrow(firstLeftView);

			View firstMiddleView = mMiddleViewPager.findViewWithTag(35);

			hideArrow(firstMiddleView);

			View firstRightView = mRightViewPager.findViewWithTag(35);

			hideArrow(firstRightView);

			mHintTextViewer.hideHintView();
		}
	}

	/**
	 * Helper method for making arrow invisible
	 * 
	 * @param view
	 */
	private void hideArrow(View view) {
		// Arrows are made INVISIBLE, so they keep their place in the page layout.
		if (view != null
				&& view.findViewById(R.id.shark_species_up_arrow) != null
				&& view.findViewById(R.id.shark_species_down_arrow) != null) {

			ImageView arrowUp = (ImageView) view
					.findViewById(R.id.shark_species_up_arrow);
			ImageView arrowDown = (ImageView) view
					.findViewById(R.id.shark_species_down_arrow);

			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Clears the references and releases resources. No other method should be called afterwards,
	 * since they dereference the fields nulled here.
	 */
	public void onDestro() {

		mContext = null;

		mLeftViewPager = null;

		mMiddleViewPager = null;

		mRightViewPager = null;

		mVerticalViewPager = null;

		mLeftAdapter = null;

		mMiddleAdapter = null;

		mRightAdpter = null;

		// The hint viewer and data entity get their own onDestroy before their references are
		// dropped.
		if (mHintTextViewer != null) {

			mHintTextViewer.onDestroy();

			mHintTextViewer = null;
		}

		if (mSharkSpeciesArrayListEntity != null) {

			mSharkSpeciesArrayListEntity.onDestroy();

			mSharkSpeciesArrayListEntity = null;
		}
		// Releases the sound pool's resources; it is only non-null if a swipe sound was ever
		// played.
		if (mSwipeSound != null) {

			mSwipeSound.release();

			mSwipeSound = null;
		}

	}

}
