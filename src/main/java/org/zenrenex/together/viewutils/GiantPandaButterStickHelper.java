/*
 * Runs a panda page made of a ButterStickView the user drags, a hint label, an arrow cue, an info
 * icon, a fact image and a replay icon, all sized by the screen width ratio. The stick view
 * reports its geometry through onButterStickViewFocusChanged, which places the arrow and info icon
 * and calls reset. animateViews then fades the stick and arrow in and slides the arrow along the
 * stick's angle. Touch moves hide the info icon and reaching the end shows it; tapping it zooms
 * the fact image out of the icon and then shows replay, and tapping replay fades the fact out and
 * restarts the stick fade-in. mIsResetRequired makes reset and animateViews alternate.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.ButterStickView;
import org.zenrenex.together.widget.VerticalViewPager;

public class GiantPandaButterStickHelper implements ButterStickView.ButterStickListener {

    /**
     * These margins and sizes are layout units, multiplied by the screen width ratio and truncated
     * to pixels when applied.
     */
    private static final float HELP_BOTTOM_MARGIN = 36.5f;
    private static final float HELP_LEFT_MARGIN = 99.5f;
    /**
     * Distance below the vertical screen centre at which the replay icon is placed, before
     * scaling.
     */
    private static int REPLAY_ICON_PADDING = 95;
    /**
     * How far right the arrow slides, before scaling; at a ratio of 1.5 this is 45 pixels.
     */
    private static float ARROW_ANIMATION_DISTANCE = 30;
    private static float ARROW_WIDTH = 43.5f;
    private static float ARROW_HEIGHT = 28;
    private static float INFO_ICON_WIDTH = 138.24f;
    private static float INFO_ICON_HEIGHT = 138.24f;
    private static float FACT_IMAGE_WIDTH = 487.06f;
    private static float FACT_IMAGE_HEIGHT = 487.06f;

    private Activity mActivity;
    private ViewGroup mHelp;
    private ImageView mArrowImg;
    private ImageView mInfoImg;
    private ImageView mFactImage;
    private ImageView mReplayImg;
    private ButterStickView mButterStickView;
    private VerticalViewPager mWWFViewPager;
    /**
     * Arrow and info icon positions captured in onButterStickViewFocusChanged; reset and the
     * replay tap return the arrow to this spot, and the fact image starts its zoom from the info
     * icon spot.
     */
    private float mStartingArrowPositionY;
    private float mStartingArrowPositionX;
    private float mStartingInfoIconPositionX;
    private float mStartingInfoIconPositionY;

    private SoundPool mSoundPool;
    private int mClickSoundId;
    private HintTextViewer mHintTextViewer;
    /**
     * Starts true so the first reset, from onButterStickViewFocusChanged, actually clears the
     * views; animateViews does nothing until a reset has set it to false.
     */
    private boolean mIsResetRequired = true;

    public GiantPandaButterStickHelper(Activity activity, VerticalViewPager wwfViewPager) {
        // If creating the pool or loading the sound throws, the exception is printed and the
        // helper is still built, with mClickSoundId left at 0.
        try {
            this.mActivity = activity;
            this.mWWFViewPager = wwfViewPager;
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getButterStickView() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.giant_panda_butter_stick_view, null, false);
        initializeViews(inflatedView);
        return inflatedView;
    }

    private void initializeViews(View inflatedView) {
        final float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
        mButterStickView = (ButterStickView) inflatedView.findViewById(R.id.butter_stick_view);
        // The stick view reports its events back to this helper through the ButterStickListener
        // methods at the end of the class.
        mButterStickView.setViewPager(mWWFViewPager);
        mButterStickView.setListener(this);
        mHintTextViewer = new HintTextViewer(mActivity, mActivity.getResources().getString(R.string.giant_panda_butter_stick_hint_text));
        mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
        ((ViewGroup) inflatedView).addView(mHelp);
        // The hint view has just been attached to the inflated root, and this cast expects it to
        // carry RelativeLayout params there.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
        layoutParams.leftMargin = (int) (HELP_LEFT_MARGIN * widthRatio);
        layoutParams.bottomMargin = (int) (HELP_BOTTOM_MARGIN * widthRatio);
        // Hidden until animateViews shows it together with the hint fade-in.
        mHelp.setVisibility(View.GONE);
        mArrowImg = (ImageView) inflatedView.findViewById(R.id.img_butter_stick_arrow);
        mArrowImg.getLayoutParams().width = (int) (ARROW_WIDTH * widthRatio);
        mArrowImg.getLayoutParams().height = (int) (ARROW_HEIGHT * widthRatio);
        mInfoImg = (ImageView) inflatedView.findViewById(R.id.img_butter_stick_info);
        mInfoImg.getLayoutParams().width = (int) (INFO_ICON_WIDTH * widthRatio);
        mInfoImg.getLayoutParams().height = (int) (INFO_ICON_HEIGHT * widthRatio);
        mInfoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click sound first, then the fact image zooms in while the stick and info icon
                // fade out; the end of the fact animation brings in the replay icon.
                mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
                fadeInFactImage();
                fadeOutButterStick();
                fadeOutInfoIcon();
            }
        });
        mFactImage = (ImageView) inflatedView.findViewById(R.id.img_butter_stick_fact);
        mFactImage.getLayoutParams().width = (int) (FACT_IMAGE_WIDTH * widthRatio);
        mFactImage.getLayoutParams().height = (int) (FACT_IMAGE_HEIGHT * widthRatio);
        mFactImage.setVisibility(View.GONE);
        mReplayImg = (ImageView) inflatedView.findViewById(R.id.img_butter_stick_replay_icon);
        mReplayImg.getLayoutParams().width = (int) (57 * widthRatio);
        mReplayImg.getLayoutParams().height = (int) (57 * widthRatio);
        mReplayImg.setVisibility(View.GONE);
        // The replay icon sits REPLAY_ICON_PADDING, scaled, below half the screen height, e.g. a
        // 1920-pixel-high screen at ratio 1.5 gives 960 + 142.5 = 1102.5.
        final float replayButtonPivotY = AppUtils.getScreenHeight(mActivity) / 2 + REPLAY_ICON_PADDING * widthRatio;
        mReplayImg.setY(replayButtonPivotY);
        mReplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);
                // The arrow goes back to its start first, because the end of the fact fade-out
                // calls fadeInButterStick, which slides the arrow again from there.
                resetArrowImg();
                fadeOutReplayButton();
                fadeOutFactImage();
            }
        });
    }

    public void animateViews() {
        // Acts only after a reset; a replay icon left visible from the previous visit is hidden
        // before the stick fades back in.
        if (!mIsResetRequired) {
            mIsResetRequired = true;
            if (mReplayImg.getVisibility() == View.VISIBLE) {
                mReplayImg.setVisibility(View.GONE);
            }
            fadeInButterStick();
            mHintTextViewer.hintTextFadeIn();
            mHelp.setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        // Acts only in the initial state or after animateViews, so repeated calls do nothing.
        // Every part goes back to GONE, view animations on the info, fact and replay images are
        // cleared, and the arrow returns to its stored start.
        if (mIsResetRequired) {
            mIsResetRequired = false;
            mButterStickView.reset();
            mButterStickView.setVisibility(View.GONE);
            mHintTextViewer.resetHintView();
            mHelp.setVisibility(View.GONE);
            mArrowImg.setX(mStartingArrowPositionX);
            mArrowImg.setY(mStartingArrowPositionY);
            mArrowImg.setVisibility(View.GONE);
            mInfoImg.clearAnimation();
            mInfoImg.setVisibility(View.GONE);
            mFactImage.clearAnimation();
            mFactImage.setVisibility(View.GONE);
            mReplayImg.clearAnimation();
            mReplayImg.setVisibility(View.GONE);
        }
    }

    private void fadeInButterStick() {
        // One AlphaAnimation instance drives both the stick and the arrow over 800 ms, and its end
        // listener starts the arrow slide.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateArrowImg();
            }
        });
        mButterStickView.startAnimation(alphaAnimation);
        mButterStickView.setVisibility(View.VISIBLE);
        mArrowImg.startAnimation(alphaAnimation);
        mArrowImg.setVisibility(View.VISIBLE);
    }

    private void fadeOutButterStick() {
        // Any running fade on the stick is cleared so this fade-out replaces it; the view is set
        // GONE straight away rather than when the fade ends.
        mButterStickView.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(800);
        mButterStickView.startAnimation(alphaAnimation);
        mButterStickView.setVisibility(View.GONE);
    }

    private void animateArrowImg() {
        float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
        // Target X is the start plus 30 scaled; target Y rises by sin(angle) times the stick's
        // threshold difference, so the arrow follows the stick's slope. Math.sin takes radians,
        // e.g. an angle of 0.5 with a difference of 100 gives a rise of about 47.9 pixels.
        float mTargetArrowPositionX = mStartingArrowPositionX + (ARROW_ANIMATION_DISTANCE * widthRatio);
        float y = (float) (mStartingArrowPositionY - Math.sin(mButterStickView.getAngle()) * mButterStickView.getThresholdDifference());
        float mTargetArrowPositionY = y;
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mArrowImg, "translationX", mStartingArrowPositionX, mTargetArrowPositionX);
        translateXAnimator.setDuration(500);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mArrowImg, "translationY", mStartingArrowPositionY, mTargetArrowPositionY);
        translateYAnimator.setDuration(500);
        // Both translations run together over 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateXAnimator, translateYAnimator);
        animatorSet.start();
    }

    private void resetArrowImg() {
        mArrowImg.setX(mStartingArrowPositionX);
        mArrowImg.setY(mStartingArrowPositionY);
    }

    private void fadeInInfoIcon() {
        // Shown only when the fact image is not on screen and the icon is fully gone. An
        // end-reached event while the fact is displayed, or while the icon is showing or still
        // fading out, therefore changes nothing.
        if (mFactImage.getVisibility() != View.VISIBLE && mInfoImg.getVisibility() == View.GONE) {
            ObjectAnimator alphAnimator = ObjectAnimator.ofFloat(mInfoImg, "alpha", 0, 1);
            alphAnimator.setDuration(800);
            mInfoImg.setVisibility(View.VISIBLE);
            alphAnimator.start();
        }
    }

    private void fadeOutInfoIcon() {
        if (mInfoImg.getVisibility() == View.VISIBLE) {
            ObjectAnimator alphAnimator = ObjectAnimator.ofFloat(mInfoImg, "alpha", 1, 0);
            alphAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility drops to GONE only after the 800 ms fade, which is what lets
                    // fadeInInfoIcon show the icon again later.
                    mInfoImg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            alphAnimator.setDuration(800);
            alphAnimator.start();
        }
    }

    private void fadeInFactImage() {
        float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mFactImage, "alpha", 0, 1);
        alphaAnimator.setDuration(800);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mFactImage, "scaleX", 0, 1);
        scaleXAnimator.setDuration(800);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mFactImage, "scaleY", 0, 1);
        scaleYAnimator.setDuration(800);
        // Pivot at the bottom-left corner so the 0-to-1 scale grows the image up and to the right
        // from that corner.
        mFactImage.setPivotX(0);
        mFactImage.setPivotY((int) (FACT_IMAGE_HEIGHT * widthRatio));
        // The image starts with its bottom-left corner on the info icon's centre (the Y offset
        // uses the width, equal to the height for this square image) and ends centred on screen.
        // At ratio 1 on a 1080-pixel-wide screen, the end X is 540 - 243 = 297.
        float translationStartingPointX = (mStartingInfoIconPositionX + mInfoImg.getWidth() / 2);
        float translationStartingPointY = (mStartingInfoIconPositionY + mInfoImg.getHeight() / 2) - ((int) FACT_IMAGE_WIDTH * widthRatio);
        float translationEndingPointX = (AppUtils.getScreenWidth(mActivity) / 2) - ((int) (FACT_IMAGE_WIDTH * widthRatio) / 2);
        float translationEndingPointY = (AppUtils.getScreenHeight(mActivity) / 2) - ((int) (FACT_IMAGE_HEIGHT * widthRatio) / 2);
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(mFactImage, "translationX", translationStartingPointX, translationEndingPointX);
        translateXAnimator.setDuration(800);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mFactImage, "translationY", translationStartingPointY, translationEndingPointY);
        translateYAnimator.setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, translateXAnimator, translateYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The replay icon appears only once the zoom has finished.
                fadeInReplayButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.start();
        // While the fact image is visible, fadeInInfoIcon's check keeps the info icon from
        // returning.
        mFactImage.setVisibility(View.VISIBLE);
    }

    private void fadeOutFactImage() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mFactImage, "alpha", 1, 0);
        alphaAnimator.setDuration(800);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the fact, resetting the stick view and fading it back in also restarts
                // the arrow slide, so a replay brings back the stick's opening animation.
                mFactImage.setVisibility(View.GONE);
                mButterStickView.reset();
                fadeInButterStick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        alphaAnimator.start();
    }

    private void fadeInReplayButton() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mReplayImg, "alpha", 0, 1);
        alphaAnimator.setDuration(800);
        alphaAnimator.start();
        mReplayImg.setVisibility(View.VISIBLE);
    }

    private void fadeOutReplayButton() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mReplayImg, "alpha", 1, 0);
        alphaAnimator.setDuration(800);
        alphaAnimator.start();
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mReplayImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onButterStickViewFocusChanged(float arrowPositionX, float arrowPositionY, float infoIconPositionX, float infoIconPositionY) {
        float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
        // The info icon is placed with its right edge at the reported X, by subtracting its
        // truncated scaled width, and its top at the reported Y. The arrow gets its bottom on the
        // reported Y, e.g. 28 pixels above it at ratio 1.
        mStartingInfoIconPositionX = infoIconPositionX - (int) (INFO_ICON_WIDTH * widthRatio);
        mStartingInfoIconPositionY = infoIconPositionY;
        mInfoImg.setX(mStartingInfoIconPositionX);
        mInfoImg.setY(mStartingInfoIconPositionY);
        mInfoImg.setVisibility(View.GONE);
        float mPositionY = (float) (arrowPositionY - (int) (ARROW_HEIGHT * widthRatio));
        mStartingArrowPositionX = arrowPositionX;
        mStartingArrowPositionY = mPositionY;
        mArrowImg.setX(arrowPositionX);
        mArrowImg.setY(mPositionY);
        mArrowImg.setVisibility(View.GONE);
        // If animateViews ran since the last reset, or none has run yet, reset clears the page;
        // either way animateViews can run next.
        reset();
    }

    @Override
    public void onButterStickClicked() {
        // A tap on the stick hides the arrow cue until the next fadeInButterStick.
        if (mArrowImg.getVisibility() == View.VISIBLE) {
            mArrowImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEndReached() {
        // The info icon is offered only when the drag reaches the end, and onTouchMove fades it
        // out again on any further move.
        fadeInInfoIcon();
    }

    @Override
    public void onTouchMove() {
        fadeOutInfoIcon();
    }

    public void onDestroy() {
        // Each reference is dropped after its cleanup and each release is null-checked, so a
        // second call does nothing more.
        mActivity = null;
        mWWFViewPager = null;
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mButterStickView != null) {
            mButterStickView.onDestroy();
            mButterStickView = null;
        }
        if (mHintTextViewer != null) {
            mHintTextViewer.onDestroy();
            mHintTextViewer = null;
        }
        mHelp = null;
        mArrowImg = null;
        mInfoImg = null;
        mFactImage = null;
        mReplayImg = null;
    }
}
