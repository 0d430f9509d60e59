package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.SmearView;
import org.zenrenex.together.widget.VerticalViewPager;

/**
 * Elephant smear panel: a SmearView whose circle smears the mud image over the panel, with an
 * intro circle, arrows around the circle that show it can be dragged, and a label.
 */
public class ElephantSmearHelper implements SmearView.onSmearTouchListener {

	/** Size of SmearView's circle in design pixels. */
	private static final float CIRCLE_SIZE = 191f;
	/** The arrows image is the circle plus this margin on every side. */
	private static final float ARROWS_MARGIN = 40f;
	private static final int INTRO_DURATION = 500;
	private static final int ARROWS_FADE_DURATION = 300;

	private Activity mActivity;
	private VerticalViewPager mVerticalViewPager;
	private View mView;
	private SmearView mSmearView;
	private ImageView mCircleImg;
	private ImageView mArrowImg;
	private TextView mSmearText;
	private AnimatorSet mIntroAnimator;
	private float mWidthRatio;
	private boolean mIsResetRequired = false;

	public ElephantSmearHelper(Activity activity, VerticalViewPager viewPager) {
		mActivity = activity;
		mVerticalViewPager = viewPager;
		mWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
	}

	public View getSmearView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.elephant_smear_view, null, false);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mSmearView = (SmearView) mView.findViewById(R.id.view_smear);
		// SmearView calls the listener without a null check, so both are set before any touch.
		mSmearView.setViewPager(mVerticalViewPager);
		mSmearView.setSmearListener(this);

		mCircleImg = (ImageView) mView.findViewById(R.id.img_circle);
		mCircleImg.getLayoutParams().width = (int) (CIRCLE_SIZE * mWidthRatio);
		mCircleImg.getLayoutParams().height = (int) (CIRCLE_SIZE * mWidthRatio);

		mArrowImg = (ImageView) mView.findViewById(R.id.img_arrow);
		mArrowImg.getLayoutParams().width = (int) ((CIRCLE_SIZE + 2 * ARROWS_MARGIN) * mWidthRatio);
		mArrowImg.getLayoutParams().height = (int) ((CIRCLE_SIZE + 2 * ARROWS_MARGIN) * mWidthRatio);

		mSmearText = (TextView) mView.findViewById(R.id.txt_smear);
		AppUtils.setFont(mActivity, mSmearText, "fonts/agaramondproitalic.ttf");

		hideViews();
		return mView;
	}

	/**
	 * Called when the panel becomes the current one: the intro circle grows in at the centre, then
	 * the smear circle, its arrows and the label appear.
	 */
	public void animateViews() {
		if (mIsResetRequired || mView == null) {
			return;
		}
		mIsResetRequired = true;
		mCircleImg.setVisibility(View.VISIBLE);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mCircleImg, "alpha", 0f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCircleImg, "scaleX", 0.7f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCircleImg, "scaleY", 0.7f, 1f);
		ObjectAnimator textAlpha = ObjectAnimator.ofFloat(mSmearText, "alpha", 0f, 1f);
		mIntroAnimator = new AnimatorSet();
		mIntroAnimator.playTogether(alpha, scaleX, scaleY, textAlpha);
		mIntroAnimator.setDuration(INTRO_DURATION);
		mIntroAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled || mSmearView == null) {
					return;
				}
				mSmearView.setVisibility(View.VISIBLE);
				mCircleImg.setVisibility(View.GONE);
				// The smear circle starts at the centre of the SmearView.
				int size = (int) (CIRCLE_SIZE * mWidthRatio);
				showArrows((mSmearView.getWidth() / 2) - (size / 2), (mSmearView.getHeight() / 2) - (size / 2));
			}
		});
		mSmearText.setVisibility(View.VISIBLE);
		mIntroAnimator.start();
	}

	/**
	 * Called when another panel is current: wipes the smear and hides the circle, arrows and
	 * label until animateViews.
	 */
	public void reset() {
		if (!mIsResetRequired || mView == null) {
			return;
		}
		mIsResetRequired = false;
		if (mIntroAnimator != null) {
			mIntroAnimator.cancel();
			mIntroAnimator = null;
		}
		mSmearView.reset();
		hideViews();
	}

	public void onDestroy() {
		if (mIntroAnimator != null) {
			mIntroAnimator.cancel();
			mIntroAnimator = null;
		}
		if (mSmearView != null) {
			mSmearView.onDestroy();
		}
		mSmearView = null;
		mCircleImg = null;
		mArrowImg = null;
		mSmearText = null;
		mView = null;
		mVerticalViewPager = null;
		mActivity = null;
	}

	/**
	 * The circle was touched: the arrows go while it is dragged.
	 */
	@Override
	public void hideArrows() {
		if (mArrowImg != null) {
			mArrowImg.animate().cancel();
			mArrowImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The circle was let go with its top left corner at (x, y) of the SmearView: the arrows fade in
	 * around it.
	 */
	@Override
	public void showArrows(float x, float y) {
		if (mArrowImg == null) {
			return;
		}
		float margin = ARROWS_MARGIN * mWidthRatio;
		mArrowImg.setX(mSmearView.getX() + x - margin);
		mArrowImg.setY(mSmearView.getY() + y - margin);
		mArrowImg.setAlpha(0f);
		mArrowImg.setVisibility(View.VISIBLE);
		mArrowImg.animate().alpha(1f).setDuration(ARROWS_FADE_DURATION);
	}

	private void hideViews() {
		// The SmearView stays laid out while invisible, so its bitmaps keep their size.
		mSmearView.setVisibility(View.INVISIBLE);
		mCircleImg.setVisibility(View.GONE);
		mArrowImg.setVisibility(View.GONE);
		mSmearText.setVisibility(View.INVISIBLE);
	}
}
