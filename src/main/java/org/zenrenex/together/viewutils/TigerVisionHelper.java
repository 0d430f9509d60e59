/*
 * Builds the tiger vision panel and runs its drag-to-open interaction. getTigerVisionView
 * inflates, sizes and hides the views. animateViews then plays the intro once and, when the circle
 * animation ends, attaches this object as the touch listener. onTouch passes touches to touchDown,
 * touchMove and touchUp, which drag the day layout sideways between its captured start X and a
 * target 231 scaled units to the right. Dragging to the target or tapping the circle detaches the
 * listener, starts TigerVisionActivity and later restores the views; onResume re-attaches the
 * listener and reset undoes the intro.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.TigerVisionActivity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

public class TigerVisionHelper implements View.OnTouchListener {

    private static final int TARGET_PIVOT_X = 40;
    /**
     * Delays in milliseconds for Handler.postDelayed. The 1300 ms reset is posted at the same
     * moment as the 300 ms activity start, so the views are restored a full second after the
     * launch.
     */
    private static final int RESET_VIEWS_TIME_OUT = 1300;
    private static final int START_ACTIVITY_TIME_OUT = 300;
    private static final int RESET_VIEWS_TIME_OUT_FOR_SCROLLING = 800;
    /**
     * Extra line spacing in design pixels, multiplied by the width ratio before use; because it is
     * negative, it pulls the lines closer together.
     */
    private static final int DESCRIPTION_TEXT_LINE_SPACE = -28;
    private static final int DESCRIPTION_TEXT_MARGIN = 80;

    private Activity mActivity;
    private View mView;
    private TextView mDayText;
    private ImageView mNightImg;
    private ImageView mArrowImg;
    private RelativeLayout mDayLayout;
    private ImageView mDayCircleImg;
    private GestureDetector mGestureDetector;
    /**
     * True from an ACTION_DOWN inside the day layout until the following release or cancel, or
     * until a drag reaches the target.
     */
    private boolean mIsCircleImgClicked = false;
    private VerticalViewPager mWWFViewPager;
    /**
     * The day layout's X at the first touch. A value of 0 means not captured yet, so a layout that
     * really sits at X 0 is captured again on every touch.
     */
    private float mInitialPivotX = 0;
    /**
     * Set by animateViews and cleared by reset. It stops the intro from replaying and tells
     * onResume whether to re-attach the touch listener.
     */
    private boolean mIsResetRequired = false;
    private float mCircleTouchDownPointX;
    /**
     * Finger X minus layout X at touch down, so the layout keeps its offset under the finger.
     * Example: with the layout at 100 and a touch at 150 the value is 50, and a move to 300 places
     * the layout at 250.
     */
    private float mCircleDifferenceX;
    private SoundPool mSwipeSoundPool;
    private int mSwipeSoundId;
    private boolean mIsSwipeSoundPlaying = false;
    private float mTargetPivotX;

    public TigerVisionHelper(Activity activity, VerticalViewPager viewPager) {
        this.mActivity = activity;
        this.mWWFViewPager = viewPager;
        mGestureDetector = new GestureDetector(this.mActivity, new GestureListener());
        this.mSwipeSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        this.mSwipeSoundId = mSwipeSoundPool.load(mActivity, R.raw.wwf_swipe, 1);
    }

    /**
     * Must run before the other public methods, since they use mView and the views found here.
     * Sizes are design units times the width ratio, e.g. a ratio of 1.5 makes the day layout and
     * night image 286 px squares (191 × 1.5 = 286.5, truncated).
     */
    public View getTigerVisionView() {

        float widthRatio = AppUtils.getScreenWidthRatio(mActivity);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.tiger_vision_view, null, false);

        mDayLayout = (RelativeLayout) mView.findViewById(R.id.layout_tiger_vision_day);
        mNightImg = (ImageView) mView.findViewById(R.id.img_tiger_vision_night);
        mArrowImg = (ImageView) mView.findViewById(R.id.img_arrow);
        mDayCircleImg = (ImageView) mView.findViewById(R.id.img_circle);

        mArrowImg.getLayoutParams().width = (int) (11.0f * widthRatio);
        mArrowImg.getLayoutParams().height = (int) (21.5f * widthRatio);

        mDayLayout.getLayoutParams().width = (int) (191.0f * widthRatio);
        mDayLayout.getLayoutParams().height = (int) (191.0f * widthRatio);

        mNightImg.getLayoutParams().width = (int) (191.0f * widthRatio);
        mNightImg.getLayoutParams().height = (int) (191.0f * widthRatio);

        mArrowImg.setVisibility(View.GONE);
        mDayLayout.setVisibility(View.GONE);
        mNightImg.setVisibility(View.GONE);

        ReducedLineSpacingTextView descriptionText = (ReducedLineSpacingTextView) mView.findViewById(R.id.txt_tiger_vision_description);
        descriptionText.setLineSpacing(DESCRIPTION_TEXT_LINE_SPACE * widthRatio, 1);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) descriptionText.getLayoutParams();
        param.setMargins(0, (int) (DESCRIPTION_TEXT_MARGIN * widthRatio), (int) (DESCRIPTION_TEXT_MARGIN * widthRatio), 0);
        mDayText = (TextView) mView.findViewById(R.id.txt_day);

        AppUtils.setFont(mActivity, descriptionText, "fonts/wwf.ttf");
        AppUtils.setFont(mActivity, mDayText, "fonts/agaramondproitalic.ttf");

        return mView;
    }

    /**
     * Completes a tap. It slides the day layout by translationX to 231 scaled units, the same
     * distance as mTargetPivotX, over 800 ms, and when the slide ends it posts the activity start
     * and the view reset.
     */
    private void loadTigerVisionActivity() {

        float toX = 0;
        if(mActivity != null) {
            toX = 231.0f * AppUtils.getScreenWidthRatio(mActivity);
        }
        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mDayLayout, "translationX", toX);
        transAnimation.setDuration(800);
        transAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTigerVisionActivity();
                    }
                }, START_ACTIVITY_TIME_OUT);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetViewsOnClosingVisionActivity();
                    }
                }, RESET_VIEWS_TIME_OUT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mNightImg.setVisibility(View.VISIBLE);
        mArrowImg.setVisibility(View.GONE);
        transAnimation.start();
    }

    /**
     * Runs once until reset. The day text and circle fade in while the circle grows from 70% to
     * full size over 500 ms. Only when that set ends is touch handling attached, the night image
     * shown, and the arrow slid 20 scaled units right while fading in over 300 ms.
     */
    public void animateViews() {
        if(!mIsResetRequired) {
            mIsResetRequired = true;
                float toX = 0;
                if(mActivity != null) {
                    toX = 20.0f * AppUtils.getScreenWidthRatio(mActivity);
                }
                ObjectAnimator transAnimation = ObjectAnimator.ofFloat(this.mArrowImg, "translationX", 0, toX);
                transAnimation.setDuration(300);
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this.mArrowImg, "alpha", 0, 1);
                alphaAnimation.setDuration(300);
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(transAnimation, alphaAnimation);

                ObjectAnimator alphaCircleAnimation = ObjectAnimator.ofFloat(this.mDayCircleImg, "alpha", 0, 1);
                alphaCircleAnimation.setDuration(500);
                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(this.mDayCircleImg, "scaleX", 0.7f, 1);
                scaleXAnimation.setDuration(500);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.mDayCircleImg, "scaleY", 0.7f, 1);
                scaleYAnimator.setDuration(500);

                final AnimatorSet circleAnimatorSet = new AnimatorSet();
                circleAnimatorSet.playTogether(alphaCircleAnimation, scaleXAnimation, scaleYAnimator);
                circleAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mView.setOnTouchListener(TigerVisionHelper.this);
                        mNightImg.setVisibility(View.VISIBLE);
                        animatorSet.start();
                        mArrowImg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                ObjectAnimator alphaDayTxtAnimation = ObjectAnimator.ofFloat(this.mDayText, "alpha", 0, 1);
                alphaDayTxtAnimation.setDuration(500);

                mDayLayout.setVisibility(View.VISIBLE);
                circleAnimatorSet.start();
                alphaDayTxtAnimation.start();
            }
    }

    /**
     * The X check skips the move when no touch has captured a start position yet.
     */
    private void resetViewsOnClosingVisionActivity() {
        mDayLayout.setVisibility(View.VISIBLE);
        mNightImg.setVisibility(View.VISIBLE);
        mArrowImg.setVisibility(View.VISIBLE);
        if(mInitialPivotX != 0) {
            mDayLayout.setX(mInitialPivotX);
        }
    }

    /**
     * Does nothing unless the intro has run. Otherwise it detaches touches, hides the views and
     * returns the layout to its start X, so the next animateViews plays the intro again.
     */
    public void reset() {
        if(mIsResetRequired) {
            mIsResetRequired = false;
            mView.setOnTouchListener(null);
            mDayLayout.clearAnimation();
            mDayLayout.setVisibility(View.GONE);
            mNightImg.setVisibility(View.GONE);
            mArrowImg.setVisibility(View.GONE);
            if(mInitialPivotX != 0) {
                mDayLayout.setX(mInitialPivotX);
            }
        }
    }

    /**
     * A press on the circle that ends within 5 scaled px of where it began counts as a tap; with a
     * width ratio of 2 the limit is 10 px. Otherwise the circle animates back only if the finger
     * ends at or right of the start X, and releases outside the circle just re-enable paging.
     */
    private void touchUp(float x, float y) {

        float widthratio = AppUtils.getScreenWidthRatio(mActivity);
        // If the fingers have traveled less than a certain distance, load the tiger vision activity.
        if (mIsCircleImgClicked && (Math.abs(x - mCircleTouchDownPointX)) <= 5 * widthratio) {
            mView.setOnTouchListener(null);
            loadTigerVisionActivity();
        }
        // Else translate the views back to their normal positions.
        else {
            if(x >= mInitialPivotX) {
                if(mIsCircleImgClicked) {
                    animateCircleBackToOriginalPosition();
                }
            }
        }
        // Runs for every release and cancel, so the pagers locked by touchDown are always
        // unlocked.
        setParentPagingEnabled(true);
        this.mIsCircleImgClicked = false;
        mIsSwipeSoundPlaying = false;
    }

    /**
     * The start X is read on the first touch, once the layout has been positioned, and the target
     * is set 231 scaled units to its right.
     */
    private void touchDown(float x, float y) {
        if(mInitialPivotX == 0) {
            mInitialPivotX = mDayLayout.getX();
            mTargetPivotX = mInitialPivotX + 231.0f * AppUtils.getScreenWidthRatio(mActivity);
        }
        // If Tiger Vision image is clicked, set the flag to true.
        float pivotX = mDayLayout.getX();
        float pivotY = mDayLayout.getY();
        // Only a press inside the layout's current bounds starts a drag, locks the parent pagers
        // and hides the arrow.
        if ((x >= pivotX && x <= pivotX + mDayLayout.getWidth())
                && (y >= pivotY && y <= pivotY + mDayLayout.getHeight())) {
            this.mIsCircleImgClicked = true;
            this.mCircleTouchDownPointX = x;
            this.mCircleDifferenceX = x - pivotX;
            setParentPagingEnabled(false);
            this.mArrowImg.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while a press on the circle is active. Positions between start and target are
     * applied directly. Reaching or passing the target snaps the layout there, ends the drag,
     * detaches touches, starts the activity and posts the reset after 800 ms. Positions left of
     * the start X are ignored, so the layout stays where it last was.
     */
    private void touchMove(float x, float y) {
        float pivotX = x - mCircleDifferenceX;

        if (this.mIsCircleImgClicked) {
            if(!mIsSwipeSoundPlaying) {
                mSwipeSoundPool.play(mSwipeSoundId, 1, 1, 1, 0, 1f);
                mIsSwipeSoundPlaying = true;
            }
            if(pivotX >= mInitialPivotX && pivotX <= mTargetPivotX) {
                mDayLayout.setX(pivotX);
            }
            else if(pivotX >= mTargetPivotX) {
                mIsCircleImgClicked = false;
                mView.setOnTouchListener(null);
                mDayLayout.setX(mTargetPivotX);
                startTigerVisionActivity();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetViewsOnClosingVisionActivity();
                    }
                }, RESET_VIEWS_TIME_OUT_FOR_SCROLLING);
            }
        }
    }

    /**
     * View.setX works by changing translationX, so animating translationX to 0 puts the layout
     * back where its parent placed it. The arrow reappears when the animation ends.
     */
    private void animateCircleBackToOriginalPosition() {
        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mDayLayout, "translationX", 0);
        transAnimation.setDuration(400);
        transAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mArrowImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        transAnimation.start();
    }

    private void startTigerVisionActivity() {
        if(mActivity != null) {
            Intent intent = new Intent(mActivity, TigerVisionActivity.class);
            mActivity.startActivity(intent);
            this.mActivity.overridePendingTransition(android.R.anim.fade_in, R.anim.tiger_vision_fade_out);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(motionEvent.getX(), motionEvent.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                touchMove(motionEvent.getX(), motionEvent.getY());
                break;

            case MotionEvent.ACTION_UP:
                touchUp(motionEvent.getX(), motionEvent.getY());
                break;

            case MotionEvent.ACTION_CANCEL:
                touchUp(motionEvent.getX(), motionEvent.getY());
                break;

            default:
                break;
        }
        mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * A double tap is forwarded to the activity, so the activity must be an AnimalPanelActivity or
     * the cast throws.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            ((AnimalPanelActivity) mActivity).doubleTaped(true);
            return true;
        }
    }

    /**
     * Locks or unlocks both the vertical pager and its first child, which must be a WWFViewPager.
     */
    private void setParentPagingEnabled(boolean enabled) {
        ((WWFViewPager) mWWFViewPager.getChildAt(0)).setPagingEnabled(enabled);
        mWWFViewPager.setPagingEnabled(enabled);
    }

    public void onDestroy() {
        if(mSwipeSoundPool != null) {
            mSwipeSoundPool.release();
            mSwipeSoundPool = null;
        }
        mActivity = null;
        mWWFViewPager = null;
        mDayLayout = null;
        mNightImg = null;
        mArrowImg = null;
    }

    /**
     * The listener is removed whenever a tap or drag launches the activity, so it is restored here
     * if the intro has already played.
     */
    public void onResume() {
        if(mIsResetRequired) {
            if(mView != null) {
                mView.setOnTouchListener(this);
            }
        }
    }
}
