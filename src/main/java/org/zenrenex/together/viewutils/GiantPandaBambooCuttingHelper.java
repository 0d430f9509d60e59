/*
 * Shows a round button on a panda page; once the button is released, it plays a click, hides the
 * navigation bar and share triangle through the hosting activity, and opens
 * GiantPandaBambooCuttingInteractive. The caller inflates the view with getbambooCuttingView and
 * then calls animateViews to zoom the button in. It calls reset to hide the button, onResume to
 * bring it back after returning from the launched activity, and onDestroy to release the sound
 * pool. The mIsResetRequired flag ties these together: it is true from animateViews until reset,
 * and onResume redoes the zoom-in only while it is true.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.interactives.GiantPandaBambooCuttingInteractive;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

public class GiantPandaBambooCuttingHelper implements View.OnTouchListener {

    private Activity mActivity;
    private VerticalViewPager mWWFViewPager;
    private ImageView mGrowCircleImg;
    private TextView mGrowText;
    private RelativeLayout mGrowBtnLayout;
    /**
     * True while the button has been shown and not yet hidden by reset, which keeps animateViews
     * from zooming in a second time.
     */
    private boolean mIsResetRequired = false;
    /**
     * Stays null when the activity does not implement IAnimalPanelListener; each use checks for
     * null, so the bar and triangle calls are then skipped.
     */
    private IAnimalPanelListener mAnimalPanelListener;
    private SoundPool mSoundPool;
    private int mClickSoundId;

    public GiantPandaBambooCuttingHelper(Activity activity, VerticalViewPager wwfViewPager) {
        this.mActivity = activity;
        this.mWWFViewPager = wwfViewPager;
        if (activity instanceof IAnimalPanelListener) {
            this.mAnimalPanelListener = (IAnimalPanelListener) activity;
        }
        // One stream is enough for the single click sound, which is loaded here so it is ready
        // before the first tap.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
    }

    public View getbambooCuttingView() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.giant_panda_bamboo_helper, null, false);
        float screenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
        mGrowBtnLayout = (RelativeLayout) inflatedView.findViewById(R.id.layout_grow_btn);
        // Kept hidden until animateViews or onResume runs zoomInGrowBtn.
        mGrowBtnLayout.setVisibility(View.GONE);
        mGrowBtnLayout.setOnTouchListener(this);
        // Each side is 191 scaled by the screen width ratio and truncated, e.g. a ratio of 1.5
        // gives 286 pixels.
        mGrowBtnLayout.getLayoutParams().width = (int) (191 * screenWidthRatio);
        mGrowBtnLayout.getLayoutParams().height = (int) (191 * screenWidthRatio);
        mGrowText = (TextView) inflatedView.findViewById(R.id.txt_grow);
        AppUtils.setFont(mActivity, mGrowText, "fonts/agaramondproitalic.ttf");
        mGrowCircleImg = (ImageView) inflatedView.findViewById(R.id.img_circle);
        return inflatedView;
    }

    public void animateViews() {
        if (!mIsResetRequired) {
            mIsResetRequired = true;
            zoomInGrowBtn();
        }
    }

    public void reset() {
        if (mIsResetRequired) {
            mIsResetRequired = false;
            mGrowBtnLayout.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        if (mIsResetRequired) {
            if (mAnimalPanelListener != null) {
                mAnimalPanelListener.slideInNavigationBar(500);
                mAnimalPanelListener.fadeInShareTriangle(500);
            }
            // The release handler faded the layout to alpha 0 and removed the touch listener, so
            // both are restored here before the button zooms in again.
            mGrowBtnLayout.setAlpha(1);
            mGrowBtnLayout.setVisibility(View.GONE);
            zoomInGrowBtn();
            mGrowBtnLayout.setOnTouchListener(this);
        }
    }

    private void zoomInGrowBtn() {
        final ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofFloat(mGrowCircleImg, "alpha", 0.f, 1.f);
        circleAlphaAnimator.setDuration(500);
        final ObjectAnimator circleScaleXAnimator = ObjectAnimator.ofFloat(mGrowCircleImg, "scaleX", 0.7f, 1.f);
        circleScaleXAnimator.setDuration(500);
        final ObjectAnimator circleScaleYAnimator = ObjectAnimator.ofFloat(mGrowCircleImg, "scaleY", 0.7f, 1.f);
        circleScaleYAnimator.setDuration(500);
        AnimatorSet circleAnimatorSet = new AnimatorSet();
        circleAnimatorSet.playTogether(circleAlphaAnimator, circleScaleXAnimator, circleScaleYAnimator);
        final ObjectAnimator labelAlphaAnimator = ObjectAnimator.ofFloat(mGrowText, "alpha", 0.f, 1.f);
        labelAlphaAnimator.setDuration(500);
        // Made visible before the animations start so the circle's fade from alpha 0 and scale
        // from 0.7 to full size can be seen; the label fades on its own animator alongside, both
        // over 500 ms.
        mGrowBtnLayout.setVisibility(View.VISIBLE);
        circleAnimatorSet.start();
        labelAlphaAnimator.start();
    }

    private void startBambooCuttingActivity() {
        if (mAnimalPanelListener != null) {
            mAnimalPanelListener.slideOutnavigationBar(500);
            mAnimalPanelListener.fadeOutShareTriange(500);
        }
        final Intent intent = new Intent(mActivity, GiantPandaBambooCuttingInteractive.class);
        mActivity.startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Paging is turned off while the finger is down so the pagers do not take the
                // press as the start of a page swipe.
                setParentPagingEnabled(false);
                mGrowCircleImg.setImageResource(R.drawable.penguin_circle_grey);
                mGrowText.setTextColor(Color.GRAY);
                break;

            // A cancelled touch is handled the same way as a release
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setParentPagingEnabled(true);
                mGrowCircleImg.setImageResource(R.drawable.facetime_circle_white);
                mGrowText.setTextColor(Color.WHITE);
                // Removing the listener stops further touches from launching the activity again;
                // onResume sets it back.
                mGrowBtnLayout.setOnTouchListener(null);
                mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
                mGrowBtnLayout.animate().alpha(0).setDuration(500);
                startBambooCuttingActivity();
                break;
            default :
                break;
        }
        return true;
    }

    private void setParentPagingEnabled(boolean enable) {
        try {
            // The horizontal pager is taken as the vertical pager's third child; if looking it up
            // or casting it throws, the exception is printed and the outer pager's paging is left
            // unchanged as well.
            WWFViewPager viewPager = (WWFViewPager) mWWFViewPager.getChildAt(2);
            viewPager.setPagingEnabled(enable);
            mWWFViewPager.setPagingEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // After this the click sound can no longer play; the activity reference is kept.
        mSoundPool.release();
        mWWFViewPager = null;
    }
}
