/*
 * Shows a circular perspective button and launches PenguinPerspectiveActivity when it is tapped.
 * The owner inflates the view with getPenguinPerspectiveView, calls animateViews to fade it in and
 * reset to hide it, and forwards onResume and onDestroy. A tap turns off paging in the vertical
 * pager and in its first child, plays a click, slides the navigation bar out and starts the
 * activity half a second later. On return, onResume re-enables paging, slides the bar back and
 * fades the button in again. mIsResetRequired records whether the button is currently shown.
 */
package org.zenrenex.together.viewutils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.PenguinPerspectiveActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

public class PenguinPerspectiveHelper implements View.OnTouchListener {
	private ImageView mCircleImg;
	private RelativeLayout mCircleLayout;
	private TextView mPerspectiveText;
	private Activity mActivity;
	private IAnimalPanelListener mAnimalPanelListener;
	private boolean mIsResetRequired = false;
	/**
	 * Created with a limit of one stream, so it plays at most one sound at a time.
	 */
	private SoundPool mSoundPool;
	private int mClickSoundId;
	private VerticalViewPager mWWFViewPager; 
	public PenguinPerspectiveHelper(Activity activity, VerticalViewPager wwfViewPager) {
		mActivity = activity;
		mWWFViewPager = wwfViewPager;
		// The listener is optional; without it the navigation bar and the share triangle are left
		// alone.
		if (activity instanceof IAnimalPanelListener) {
			mAnimalPanelListener = (IAnimalPanelListener) activity;
		}
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
	}

	public View getPenguinPerspectiveView() {

		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.penguin_perspective_view, null, false);

		initializeViews(view);

		return view;
	}

	private void initializeViews(View parentView) {

		float widthRatio = AppUtils.getScreenWidthRatio(mActivity);

		mCircleImg = (ImageView) parentView.findViewById(R.id.img_circle);
		// The circle is 189 units scaled by the width ratio, e.g. 189 px at a ratio of 1.0.
		mCircleImg.getLayoutParams().width = (int) (189 * widthRatio);
		mCircleImg.getLayoutParams().height = (int) (189 * widthRatio);

		mPerspectiveText = (TextView) parentView.findViewById(R.id.txt_perspective);
		AppUtils.setFont(mActivity, mPerspectiveText, "fonts/agaramondproitalic.ttf");

		mCircleLayout = (RelativeLayout) parentView.findViewById(R.id.layout_circle);
		mCircleLayout.setOnTouchListener(this);
	}

	public void animateViews() {
		// The fade-in runs only once until reset clears the flag, so repeated calls while the
		// button is shown do nothing.
		if (!mIsResetRequired) {
			mIsResetRequired = true;
			fadeInPerspectiveIcon();
		}
	}

	private void setParentPagingEnabled(boolean enabled){
		// Expects the first child of the vertical pager to be a WWFViewPager; both levels are
		// switched so that neither one takes the gesture on the button.
		WWFViewPager wwfViewPager = (WWFViewPager)mWWFViewPager.getChildAt(0);
		wwfViewPager.setPagingEnabled(enabled);		
		mWWFViewPager.setPagingEnabled(enabled);
	}
	
	private void fadeInPerspectiveIcon() {
		ObjectAnimator circleAnimaAlpha = ObjectAnimator.ofFloat(mCircleImg, "alpha", new float[] { 0.0f, 1f });
		circleAnimaAlpha.setDuration(500);

		ObjectAnimator circleAnimaScaleX = ObjectAnimator.ofFloat(mCircleImg, "scaleX", new float[] { 0.7f, 1f });
		circleAnimaScaleX.setDuration(500);

		ObjectAnimator circleAnimaScaleY = ObjectAnimator.ofFloat(mCircleImg, "scaleY", new float[] { 0.7f, 1f });
		circleAnimaScaleY.setDuration(500);

		AnimatorSet circleAnimationSet = new AnimatorSet();
		circleAnimationSet.playTogether(circleAnimaAlpha, circleAnimaScaleX, circleAnimaScaleY);
		// The set's duration overrides its children's, keeping all three animations at 500 ms.
		circleAnimationSet.setDuration(500);
		circleAnimationSet.start();

		ObjectAnimator circleAnimaAlphaText = ObjectAnimator.ofFloat(mPerspectiveText, "alpha", new float[] { 0f, 1f });
		circleAnimaAlphaText.setDuration(500);
		circleAnimaAlphaText.start();

		mCircleLayout.setVisibility(View.VISIBLE);
		// Restores full opacity, since fadeOutPerspectiveIcon animates the layout down to 0.
		mCircleLayout.setAlpha(1f);
	}

	public void reset() {

		if (mIsResetRequired) {
			mIsResetRequired = false;
			mCircleLayout.setVisibility(View.GONE);
		}
	}

	private void startPenguinperspectivActivity() {
		if (mAnimalPanelListener != null) {
			mAnimalPanelListener.slideOutnavigationBar(500);
			mAnimalPanelListener.fadeOutShareTriange(500);
		}
		// The 500 ms delay matches the navigation bar and share triangle animations, and the null
		// check skips the launch if onDestroy ran in between.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mActivity == null) {
					return;
				}
				Intent intent = new Intent(mActivity, PenguinPerspectiveActivity.class);
				mActivity.startActivity(intent);
				fadeOutPerspectiveIcon();
			}
		}, 500);

	}

	private void fadeOutPerspectiveIcon() {
		ObjectAnimator circleAlphaAnima = ObjectAnimator.ofFloat(mCircleLayout, "alpha", new float[] { 1f, 0f });
		circleAlphaAnima.setDuration(500);
		circleAlphaAnima.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Paging stays off from here until onResume runs while the button is shown.
			setParentPagingEnabled(false);
			mCircleImg.setImageResource(R.drawable.penguin_circle_grey);
			mPerspectiveText.setTextColor(Color.GRAY);
			break;
		case MotionEvent.ACTION_UP:
			mCircleImg.setImageResource(R.drawable.facetime_circle_white);
			mPerspectiveText.setTextColor(Color.WHITE);
			// The listener is removed on up and on cancel so the activity starts only once;
			// onResume attaches it again.
			mCircleLayout.setOnTouchListener(null);
			mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1f);
			startPenguinperspectivActivity();
			break;
		case MotionEvent.ACTION_CANCEL:
			mCircleImg.setImageResource(R.drawable.facetime_circle_white);
			mPerspectiveText.setTextColor(Color.WHITE);
			mCircleLayout.setOnTouchListener(null);
			// A cancelled gesture also starts the activity, but without the click sound.
			startPenguinperspectivActivity();
			break;
		default:
			break;
		}
		// Consumes every event, so the pager underneath never sees a touch on the button.
		return true;
	}

	public void onResume() {

		// Acts only when the button was shown, that is after animateViews and before reset.
		if (mIsResetRequired) {
			setParentPagingEnabled(true);
			if (mAnimalPanelListener != null) {
				mAnimalPanelListener.slideInNavigationBar(500);
				mAnimalPanelListener.fadeInShareTriangle(500);
			}
			fadeInPerspectiveIcon();
			mCircleLayout.setOnTouchListener(this);
		}
	}

	/**
	 * Releases the SoundPool, after which the helper must not be used.
	 */
	public void onDestroy() {

		mActivity = null;
		mCircleImg = null;
		mWWFViewPager = null; 
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}
}
