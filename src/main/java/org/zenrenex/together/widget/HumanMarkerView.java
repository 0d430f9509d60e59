/*
 * Builds an animated panel that inflates a layout, sizes its images from the screen width and
 * fades in a description text. When that fade ends, a HumanDrawThread starts with the human
 * layout, the replay button and the two coordinate arrays. Tapping replay plays a click sound,
 * stops the thread and swaps to the third layout. It then runs a chain in which each step starts
 * from the previous one's end callback: fade out the centre layout, slide the tiger down, swap its
 * image, then scale the red circle while the tiger fades. When the scale ends, control passes to
 * AnimalPanelActivity, which replaces its tiger roam view and zooms in; onDestroy stops the thread
 * and releases the sound pool.
 */
package org.zenrenex.together.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.HumanDrawThread;

/**
 * Acts as the listener for the two view Animations it starts, mAlphaAnimation and mSacleAnimation,
 * and onAnimationEnd tells them apart by identity; the ObjectAnimator steps use their own
 * anonymous listeners instead.
 */
public class HumanMarkerView extends RelativeLayout implements Animation.AnimationListener {
    /** The blue circle view. */
    private View mCircleView;
    /** The human view and the third view. */
    private RelativeLayout mHumanView, mThirdView;
    /** The human thread. */
    private HumanDrawThread mHumanThread;
    /** The replay button, the tiger image and the miles text image. */
    private ImageView mReplay, mTigerBlack, mMilestextBold;
    /** The description two text. */
    private String mDesc2 = "THAT'S ABOUT THE SAME SIZE AS ALL OF NEW YORK\nCITY, WHERE ROUGHLY 8,000,000 PEOPLE LIVE.";
    /** Miles in sqr info text. */
    private WWFTextView mMilesDesc;
    /** The alpha animation. */
    private AlphaAnimation mAlphaAnimation;
    /** The centre layout. */
    private LinearLayout mCentreLayout;
    private boolean isAddHuman;

    private Context mContext;
    /**
     * Replaced by a freshly loaded instance on each scaleAnim call, so it always holds the
     * animation that is running, which the identity check in onAnimationEnd relies on.
     */
    private Animation mSacleAnimation;
    private Animation mTransAnimation;
    /** The button dimension. */
    private int mButtonDimen;
    private int mTigerWidth;
    private int mTigerHeight;
    private int mMilesTextHeight;
    private int mMilesTextWidth;
    /**
     * Pool limited to one simultaneous stream on STREAM_MUSIC; mClickSoundId is the handle
     * returned by load and is what play needs.
     */
    private SoundPool mClickSound;
    private int mClickSoundId;
    /**
     * Paired index by index with MYpoint as x and y positions; only the drawing thread uses them.
     */
    private int[] MXpoint = { 257, 256, 257, 233, 229, 223, 222, 206,
            203, 184, 185, 182, 193, 176, 163, 161, 155, 146, 136, 137,
            124, 111, 113, 102, 96, 87, 90, 103, 78, 69, 77, 61, 51, 55, 44, 138, 102, 76,
            50, 69, 88, 109, 123, 165, 189, 200, 174, 147, 123, 105, 83,
            212, 197, 171, 154, 182, 146,
            253, 232, 215, 202, 187,
            274, 254, 236, 217, 201,
            270, 254, 279, 233,
            292, 306, 327, 302, 309, 322, 347, 373,
            319, 338, 354, 368, 391, 412,
            343, 363, 380, 396, 417, 440,
            366, 386, 428, 407, 382, 436, 456,
            474, 408, 425, 442, 462, 482,
            417, 486, 504, 523, 538, 557,
            503, 521, 538, 551,
            502, 526, 539, 558,
            483, 499, 442, 396, 353, 329, 308,
            432, 415, 390, 371, 352,
            469, 446, 425, 401, 383, 362, 343, 324, 301, 281,
            491, 463, 441, 413, 387, 367, 344, 326, 406, 363
    };

    private int[] MYpoint = { 504, 454, 357, 486, 422, 374, 458, 413,
            360, 335, 382, 429, 478, 494, 350, 403, 476, 316, 355, 403,
            435, 465, 373, 417, 357, 398, 446, 310, 355, 388, 274, 324, 379, 283, 325, 236,
            226, 229, 200, 182, 168, 182, 192, 205, 207, 166, 163, 171,
            153, 127, 121, 117, 121, 115, 115, 78, 69, 114, 86, 65, 50,
            32, 83, 68, 40, 22, 6, 32, 11, -12, -18, 49, 2, -7, 105,
            69, 40, 11, -12, 105, 68, 59, 31, 22, 11, 114, 97, 69,
            67, 58, 39, 144, 156, 132, 120, 114, 86, 77, 66,
            206, 187, 191, 207, 203, 156, 157, 174, 185, 198, 223, 218,
            233, 247, 271, 266, 282, 305, 329, 325, 325, 327, 344, 359,
            367, 337, 368, 336, 386, 389, 399, 387, 385, 411, 428, 434,
            435, 353, 471, 476, 484, 401, 442, 448, 456, 486, 480, 503,
            517, 502, 523 };

    /**
     * Instantiates a new human marker view.
     *
     * @param context
     *            the context
     */
    public HumanMarkerView(Context context) {
        super(context);
        mContext = context;
        // The pool is created before init so the replay listener set up there finds it already in
        // place.
        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mClickSoundId = mClickSound.load(mContext, R.raw.wwf_close_go, 1);
        init();

    }

    /**
     * Instantiates a new human marker view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public HumanMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mClickSoundId = mClickSound.load(mContext, R.raw.wwf_close_go, 1);
        init();
        invalidate();
    }

    /**
     * Instantiates a new human marker view.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public HumanMarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // This constructor loads wwf_tapgo, the same sound the replay listener loads when it has
        // to rebuild the pool, while the other two constructors load wwf_close_go.
        mClickSoundId = mClickSound.load(mContext, R.raw.wwf_tapgo, 1);
        init();
        invalidate();
    }

    /**
     * Inits the view and its objects.
     */
    private void init() {
        // RelativeLayout skips its own drawing by default, and clearing that flag lets this view
        // draw.
        setWillNotDraw(false);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout_* attributes of the layout's root, and the
        // inflated tree is attached only by addView at the end of init.
        View injectView = layoutInflater.inflate(R.layout.human_draw_layout,null, false);
        // Base sizes are multiplied by the screen width ratio and truncated; with a ratio of 1.5
        // the tiger becomes 138 x 63 (63.75 truncated). The cast needs the view to be built with
        // an Activity context.
        mTigerWidth = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 92f);
        mTigerHeight = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 42.5f);
        mButtonDimen = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 57.0f);
        mMilesTextWidth = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 189.0f);
        mMilesTextHeight = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 44.0f);

        mCentreLayout = (LinearLayout) injectView.findViewById(R.id.human_marker_second_blue_layout);
        mThirdView = (RelativeLayout) injectView.findViewById(R.id.human_marker_bluecirclayout2);
        mHumanView = (RelativeLayout) injectView.findViewById(R.id.human_marker_bluecirclayout1);
        mTigerBlack = (ImageView) injectView.findViewById(R.id.human_marker_tiger_black);
        // Layout params are changed in place before the tree is attached, so the new sizes apply
        // at its first layout pass.
        mTigerBlack.getLayoutParams().width = mTigerWidth;
        mTigerBlack.getLayoutParams().height = mTigerHeight;
        mMilesDesc = (WWFTextView) injectView.findViewById(R.id.human_marker_miles_desc);
        AppUtils.setFont(mContext, mMilesDesc, "fonts/wwf.ttf");
        mMilesDesc.setText(mDesc2);
        // The negative extra spacing pulls the lines closer and scales with screen height; a
        // height ratio of 2 gives -9 pixels per line.
        mMilesDesc.setLineSpacing(AppUtils.getScreenHeightRatio((Activity) mContext) * -4.5f, 1.0f);
        mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setStartOffset(500);
        // The animation waits 500 ms and then fades in over 1000 ms; setting the listener right
        // after startAnimation still catches its end, since it only runs on later frames.
        mMilesDesc.startAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(this);
        mMilestextBold = (ImageView) injectView.findViewById(R.id.human_marker_miles_image);
        mMilestextBold.getLayoutParams().width = mMilesTextWidth;
        mMilestextBold.getLayoutParams().height = mMilesTextHeight;
        mReplay = (ImageView) injectView.findViewById(R.id.human_marker_replay_img);
        mReplay.getLayoutParams().width = mButtonDimen;
        mReplay.getLayoutParams().height = mButtonDimen;
        mReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pool is null after onDestroy, so a tap at that point builds a new one before
                // playing.
                if (mClickSound== null) {
                    mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    mClickSoundId = mClickSound.load(mContext, R.raw.wwf_tapgo, 1);
                    mClickSound.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1f);
                } else {
                    mClickSound.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1f);
                }


                // The drawing thread is stopped before its layout is hidden so it stops working on
                // a view that is gone.
                if (mHumanThread != null)
                    mHumanThread.stopThread();

                mHumanView.setVisibility(View.GONE);
                mThirdView.setVisibility(View.VISIBLE);
                // Fades the centre layout out over 200 ms; the rest of the sequence waits for its
                // end callback.
                ObjectAnimator alphaCentreLayout = ObjectAnimator.ofFloat(mCentreLayout, "alpha", 1.0f, 0.0f);
                alphaCentreLayout.setDuration(200);
                alphaCentreLayout.start();
                alphaCentreLayout.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCentreLayout.setVisibility(View.GONE);
                        // Rebinds mTigerBlack to the tiger inside the third layout, so
                        // translateAnim, scaleAnim and the image swaps all act on that copy from
                        // here on.
                        mTigerBlack = (ImageView) mThirdView.findViewById(R.id.human_marker_tiger_black2);
                        mTigerBlack.getLayoutParams().width = mTigerWidth;
                        mTigerBlack.getLayoutParams().height = mTigerHeight;
                        translateAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
        });
        addView(injectView);
    }

    /**
     * Translate animation for the tiger; once it ends, the white tiger image
     * is shown and the scale animation starts.
     */
    private void translateAnim() {
        // With a single value, the animator moves from the current translationY to 110 times the
        // width ratio; a ratio of 1.5 slides the tiger 165 pixels down over one second.
        ObjectAnimator tigerTranslate = ObjectAnimator.ofFloat(mTigerBlack, "translationY",AppUtils.getScreenWidthRatio((Activity) mContext) * (110.0f));
        tigerTranslate.setDuration(1000);
        tigerTranslate.start();
        tigerTranslate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the slide ends, the tiger is shown in white before the circle scale and
                // fade begin.
                mTigerBlack.setImageResource(R.drawable.tiger_w);
                scaleAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }

    /**
     * Scale animation for the big red circle and fade out of the tiger.
     */
    private void scaleAnim() {
        mSacleAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.tiger_circle_scale_down);
        ImageView redCircle = (ImageView) mThirdView
                .findViewById(R.id.human_marker_circle_b2);
        redCircle.setImageResource(R.drawable.red_circle_big);
        redCircle.startAnimation(mSacleAnimation);

        // The tiger fades over 450 ms, running alongside the circle scale rather than after it.
        ObjectAnimator tigerAlpha = ObjectAnimator.ofFloat(mTigerBlack, "alpha",
                1.0f, 0.0f);
        tigerAlpha.setDuration(450);
        tigerAlpha.start();

        // The scale animation's end is what hands control to the activity in onAnimationEnd.
        mSacleAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mTransAnimation) {
            mTigerBlack.setImageResource(R.drawable.tiger_w);
            scaleAnim();
        } else if (animation == mSacleAnimation) {
            // Stops drawing, then swaps the activity's tiger roam view. The context must be an
            // AnimalPanelActivity. The parent is read before removeView, because getParent returns
            // null once the view is removed.
            stopHumanThraed();
            final AnimalPanelActivity panelActivity = (AnimalPanelActivity) mContext;
            final RelativeLayout relativeLayout = (RelativeLayout) panelActivity.mTigerRoamHelper.mView.getParent();
            panelActivity.mTigerRoamHelper.removeTigerHintText();
            relativeLayout.removeView(panelActivity.mTigerRoamHelper.mView);
            panelActivity.addTigerRoamView(relativeLayout);
            panelActivity.mTigerRoamHelper.startingZoomInAnim();
        } else if (animation == mAlphaAnimation) {
            // The first fade of the description text ending is what starts the coordinate drawing.
            startHumanMarkerThread();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Sets the blue circle view.
     *
     * @param inCircleView
     *            the in circle view
     */
    public void setBlueCircleLayout(View inCircleView) {
        mCircleView = inCircleView;
    }

    /**
     * Public so the owner can stop drawing, and it does nothing when no thread was ever started.
     */
    public void stopHumanThraed() {
        if (mHumanThread != null)
            mHumanThread.stopThread();
    }

    /**
     * Starts the human thread.
     */
    private void startHumanMarkerThread() {
        // At most one thread exists while the field is set; stopping it leaves the field non-null,
        // so no new thread starts until onDestroy clears it.
        if (mHumanThread == null) {
            // The thread gets the human layout, the replay button and both coordinate arrays by
            // reference, so it reads these exact array objects.
            mHumanThread = new HumanDrawThread(mContext, mHumanView, mReplay, MXpoint, MYpoint);
            mHumanThread.start();
        }
    }

    /**
     * Releases the click sound and clears the view references.
     */
    public void onDestroy() {
        mReplay = null;
        mTigerBlack = null;
        mMilestextBold = null;
        stopHumanThraed();
        mHumanThread = null;
        // Releasing frees the pool's resources, and nulling it lets the replay listener build a
        // fresh pool if it is tapped afterwards.
        if ( mClickSound!= null){
            mClickSound.release();
        }
        mClickSound = null;
    }

}
