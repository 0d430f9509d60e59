/*
 * Drives a pinch-to-bite screen. Two teeth images start just off the top and bottom edges and
 * close as the user pinches or taps a hint circle. Once closed, a fact cycled from the entity
 * fades in, then a replay button, and then pinching and tapping are re-enabled. Spreading the
 * fingers while the mouth is closed, or pressing replay, fades the fact out and runs two opening
 * stages that end in startBiting again. getSharkBiteView must run before startBiting, because it
 * binds every view and creates the sound pool. resetView cancels any running stage and hides the
 * screen.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.ShrkBiteEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFTextView;

/**
 * Acts as the background's touch listener. The fields below hold the views bound by
 * getSharkBiteView, the chained animators, and the flags that gate which gesture is allowed at
 * each stage.
 */
public class SharkBiteHelper implements View.OnTouchListener {
    private RelativeLayout mBg;
    private VerticalViewPager mViewPager;

    /**
     * Touch states for the pinch tracker. TOUCH means one finger is down, and PINCH means a second
     * finger went down, so ACTION_MOVE resizes the jaws only in PINCH.
     */
    private final int IDLE = 0;
    private final int TOUCH = 1;
    private final int PINCH = 2;
    private ShrkBiteEntity mSharkBiteEntity;
    private final String UPPER_TEETH_IMAGE_PATH = "shark/upper_teeth.png";
    private final String LOWER_TEETH_IMAGE_PATH = "shark/lower_teeth.png";

    /**
     * Duration in milliseconds of the single-step snap done by animateFinalBite.
     */
    private final long FINAL_TEETH_BITE_DURATION = 150;
    /**
     * Design size of the hint circle before scaling by mWidthRatio. Half of it is also used as the
     * circle's radius when showArrowAnimation places the arrows.
     */
    private final float CIRCLE_DIMEN = 191;
    private Activity mActivity;
    private LocalImageLoader mImageLoader;
    private ImageView mCircle;
    private ImageView mUpArrow;
    private ImageView mDownArrow;
    private WWFTextView mBiteText;
    private ImageView mUpperTeath;
    private ImageView mLowerTeath;
    /**
     * Distance between the first two pointers when the pinch started. Every later move is compared
     * against it, not against the previous move.
     */
    private float dist0;

    private float distCurrent;
    /**
     * Off-screen rest positions of the jaws, set by positionJaws. The opening stage 2 animates
     * back to them, and moveAway never moves the lower jaw past mInitialLowerY.
     */
    private float mInitialUpperY;
    private float mInitialLowerY;
    private float mFinalUpperY;
    private float mFinalLowerY;
    /**
     * One of IDLE, TOUCH or PINCH, written by onTouch.
     */
    private int touchState;
    private float mHeight;
    /**
     * Master gate for pinch handling. onTouch ignores every event while it is false. It is cleared
     * whenever a scripted animation runs and is set again only when the arrow or replay fade-in
     * ends.
     */
    private boolean mRespodToPinch;
    /**
     * Index of the next fact to show. showFacts advances it and wraps it to 0.
     */
    private int mMessageIndex;
    private ImageView mReplay;
    private WWFTextView mFinalTextHead;
    private WWFTextView mFinalTextDesc;
    private LinearLayout mSharkBiteTextLayout;
    private ObjectAnimator mFactFadein;
    private ObjectAnimator mReplayFadein;
    private AnimatorSet mMouthCloseStage1Animation;
    private AnimatorSet mMouthCloseStage2Animation;
    private AnimatorSet mMouthOpenStage1Animation;
    private AnimatorSet mMouthOpenStage2Animation;
    private GestureDetector mGestureDetector;
    /**
     * Scale factors from AppUtils that turn design-pixel constants into screen pixels.
     */
    private float mHeightRatio;

    private float mWidthRatio;

    private final long TIME_OUT = 500;
    /**
     * True once the jaws count as shut. It decides whether a spreading pinch reopens the mouth or
     * only widens the gap.
     */
    private boolean mMouthClosed;

    private SoundPool mSoundPool;
    private int mClickSoundId;
    private final int DISCRIPTION_LINE_SPACING = 5;
    private final int HEADING_LINE_SPACING = -36;
    /**
     * Set by startBiting so that resetView does its work only after a round has started, and only
     * once per round.
     */
    private boolean mIsreasetNeeded = false;
    /**
     * Lets a press on the hint circle run the scripted bite. It is set at the same moments as
     * mRespodToPinch and cleared as soon as that bite starts.
     */
    private boolean mEnableFullBite = false;

    /**
     * Caches the screen height and scale ratios once. Later geometry uses them, so a change in
     * screen size afterward is not picked up. The gesture detector is only used for double taps,
     * and onDoubleTap casts the activity, so it must be an AnimalPanelActivity.
     */
    public SharkBiteHelper(Activity activity, VerticalViewPager wwfViewPager,
            ShrkBiteEntity shrkBiteEntity) {
        mActivity = activity;
        mImageLoader = new LocalImageLoader(mActivity);
        mHeight = AppUtils.getScreenHeight(mActivity);
        mHeightRatio = AppUtils.getScreenHeightRatio(mActivity);
        mWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
        mViewPager = wwfViewPager;
        mSharkBiteEntity = shrkBiteEntity;
        mGestureDetector = new GestureDetector(mActivity, new GestureListener());
    }

    /**
     * Inflates the layout, binds and styles every view, and installs the touch, press and replay
     * handlers. The other public methods depend on these fields, so this must be called first.
     */
    public View getSharkBiteView() {
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.shark_bite_layout, null, false);
        mUpArrow = (ImageView) view.findViewById(R.id.shark_bite_up_arrow);
        mDownArrow = (ImageView) view.findViewById(R.id.shark_bite_down_arrow);
        mReplay = (ImageView) view.findViewById(R.id.shark_bite_replay);
        mCircle = (ImageView) view.findViewById(R.id.shark_bite_bite_circle);
        mBiteText = (WWFTextView) view.findViewById(R.id.shark_bite_text);
        AppUtils.setFont(mActivity, mBiteText, "fonts/agaramondproitalic.ttf");
        mFinalTextHead = (WWFTextView) view.findViewById(R.id.shark_bite_text_head);
        mFinalTextDesc = (WWFTextView) view.findViewById(R.id.shark_bite_text_disc);
        mSharkBiteTextLayout = (LinearLayout) view.findViewById(R.id.shark_bite_text_layout);
        mUpperTeath = (ImageView) view.findViewById(R.id.shark_bite_top_teath);
        mLowerTeath = (ImageView) view.findViewById(R.id.shark_bite_bottom_teath);
        mBg = (RelativeLayout) view.findViewById(R.id.shark_bite_bg);
        // Sizes the replay button and circle from design pixels. For example, a width ratio of 1.5
        // gives a replay button of 85 px (85.5 truncated) and a circle of 286 px.
        mReplay.getLayoutParams().height = (int) (mWidthRatio * 57);
        mReplay.getLayoutParams().width = (int) (mWidthRatio * 57);
        mCircle.getLayoutParams().height = (int) (mWidthRatio * CIRCLE_DIMEN);
        mCircle.getLayoutParams().width = (int) (mWidthRatio * CIRCLE_DIMEN);
        AppUtils.setFont(mActivity, mFinalTextHead, "fonts/wwf.ttf");
        AppUtils.setFont(mActivity, mFinalTextDesc, "fonts/agaramondproitalic.ttf");
        // A negative added spacing on the heading pulls its lines closer together, and both
        // amounts scale with the screen height ratio.
        mFinalTextDesc.setLineSpacing(DISCRIPTION_LINE_SPACING * mHeightRatio, 1f);
        mFinalTextHead.setLineSpacing(HEADING_LINE_SPACING * mHeightRatio, 1f);
        mFinalTextHead.setCustomLetterSpacing(-1 * mWidthRatio);
        mFinalTextDesc.setCustomLetterSpacing(-1 * mWidthRatio);
        mImageLoader.displayImage(mActivity, "/animals/"
                + UPPER_TEETH_IMAGE_PATH, mUpperTeath);
        mImageLoader.displayImage(mActivity, "/animals/"
                + LOWER_TEETH_IMAGE_PATH, mLowerTeath);

        // The background receives pinches, while the circle gets its own listener for the
        // press-to-bite shortcut.
        mBg.setOnTouchListener(this);
        mCircle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("bite", "circle ontouch");

                // On press, the circle, arrows and label switch to their pressed look. The bite
                // itself starts only when mEnableFullBite is set, that is, after the entry or
                // replay fade-in has finished.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCircle.setImageResource(R.drawable.penguin_circle_grey);
                    mUpArrow.setImageResource(R.drawable.turtle_white_arrow_down);
                    mDownArrow.setImageResource(R.drawable.turtle_white_arrow_up);
                    mBiteText.setTextColor(Color.WHITE);
                    Log.d("TAG", "circle click" + mEnableFullBite);
                    // Fades the circle and arrows over 800 ms, then hides them and restores their
                    // alpha to 1, so the next entrance can fade them in from a clean state. Only
                    // after that does the scripted two-stage bite begin.
                    if (mEnableFullBite) {
                        mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1f);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(mUpArrow, View.ALPHA, 1f, 0f);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDownArrow, View.ALPHA, 1f, 0f);
                        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mCircle, View.ALPHA, 1f, 0f);
                        AnimatorSet set = new AnimatorSet();
                        set.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mCircle.setVisibility(View.INVISIBLE);
                                mUpArrow.setVisibility(View.INVISIBLE);
                                mDownArrow.setVisibility(View.INVISIBLE);
                                mCircle.setAlpha(1f);
                                mUpArrow.setAlpha(1f);
                                mDownArrow.setAlpha(1f);
                                animateSharkBite();
                            }
                        });
                        set.setDuration(800);
                        set.playTogether(anim, anim2, anim3);
                        set.start();

                        // Both flags are cleared at once, so a second press or a pinch during the
                        // fade cannot start another bite.
                        mBiteText.setVisibility(View.GONE);
                        mEnableFullBite = false;
                        mRespodToPinch = false;

                    }
                }
                // Release restores the idle black look, whether or not a bite was triggered.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCircle.setImageResource(R.drawable.turtle_circle_black);
                    mUpArrow.setImageResource(R.drawable.turtle_black_arrow_down);
                    mDownArrow.setImageResource(R.drawable.turtle_black_arrow_up);
                    mBiteText.setTextColor(Color.BLACK);
                }

                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        // Replay disables itself at once so repeated taps cannot queue several reopen sequences.
        // It also blocks pinching until the next fade-in completes.
        mReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1f);
                mReplay.setEnabled(false);
                mRespodToPinch = false;
                fadeOutFacts();

            }
        });
        // A pool with at most one stream, holding only the tap sound used by the circle and replay
        // handlers.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
        return view;
    }

    /**
     * Starts a new round. It resets the flags, hides the fact and replay, parks the jaws
     * off-screen and plays the circle entrance. It also recalled from the end of opening stage 2.
     */
    public void startBiting() {
        Log.d("bite", "function:startbiting");
        mMouthClosed = false;
        mIsreasetNeeded = true;
        mEnableFullBite = false;
        mReplay.setVisibility(View.INVISIBLE);
        mSharkBiteTextLayout.setVisibility(View.GONE);
        mReplay.setVisibility(View.GONE);
        mSharkBiteTextLayout.setVisibility(View.GONE);
        positionJaws();
        showEnterAnimation();
        // The fade-ins are rebuilt on each round. resetView strips their listeners, so rebuilding
        // gives each round exactly one chain: fact fade-in, then replay fade-in, then pinch and
        // full bite re-enabled.
        mFactFadein = ObjectAnimator.ofFloat(mSharkBiteTextLayout, View.ALPHA, 0f, 1f);
        mFactFadein.setDuration(800);
        mReplayFadein = ObjectAnimator.ofFloat(mReplay, View.ALPHA, 0f, 1f);
        mReplayFadein.setDuration(800);
        mReplayFadein.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mReplay.setEnabled(true);
                mReplay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRespodToPinch = true;
                mEnableFullBite = true;
            }

        });
        mFactFadein.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is forced to 0 before the layout becomes visible, so it does not flash at
                // full opacity. fadeOutFacts leaves it at 0 in any case.
                mSharkBiteTextLayout.setAlpha(0f);
                mSharkBiteTextLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mReplayFadein.start();
            }
        });
    }

    /**
     * Places the upper jaw with its bottom edge at the top of the screen and the lower jaw with
     * its top edge at the bottom. For example, with a 1920 px screen and a 400 px upper jaw, the
     * upper y is -400 and the lower y is 1920.
     */
    private void positionJaws() {
        mInitialUpperY = -mUpperTeath.getHeight();
        mInitialLowerY = mHeight;
        // With the same numbers and a width ratio of 1, the final upper y is -400 + 960 + 25 =
        // 585, and the final lower y is 1920 - 960 - 25 = 935.
        mFinalUpperY = mInitialUpperY + mHeight / 2f + 25 * mWidthRatio;
        mFinalLowerY = mInitialLowerY - mHeight / 2f - 25 * mWidthRatio;
        mUpperTeath.setY(mInitialUpperY);
        mLowerTeath.setY(mInitialLowerY);
        mUpperTeath.setVisibility(View.VISIBLE);
        mLowerTeath.setVisibility(View.VISIBLE);
    }

    /**
     * Tracks a two-finger pinch on the background. The starting finger distance is taken on the
     * second finger's down, and each move is turned into a jaw step by updateView. The method
     * always returns true so the background keeps receiving the rest of the gesture. Any exception
     * is printed and swallowed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("bite", "bg ontouch:Responf to pinch= " + mRespodToPinch);
        try {
            if (mRespodToPinch) {
                // The detector sees every event while pinching is allowed, so a double tap can
                // reach the activity.
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A single finger lets the vertical pager page as usual.
                    case MotionEvent.ACTION_DOWN:
                        touchState = TOUCH;
                        mViewPager.setPagingEnabled(true);
                        break;

                    // The second finger switches into a pinch. It blocks paging so the pager does
                    // not scroll while the jaws move, and it fades out the hints over 400 ms.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchState = PINCH;
                        mViewPager.setPagingEnabled(false);
                        // The pinch length is the straight-line distance between pointers 0 and 1.
                        float distx = event.getX(0) - event.getX(1);
                        float disty = event.getY(0) - event.getY(1);
                        dist0 = FloatMath.sqrt(distx * distx + disty * disty);
                        mBiteText.setVisibility(View.GONE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(mUpArrow, View.ALPHA, 1f, 0f);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDownArrow, View.ALPHA, 1f, 0f);
                        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mCircle, View.ALPHA, 1f, 0f);
                        AnimatorSet set = new AnimatorSet();
                        set.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mCircle.setVisibility(View.INVISIBLE);
                                mUpArrow.setVisibility(View.INVISIBLE);
                                mDownArrow.setVisibility(View.INVISIBLE);
                                mCircle.setAlpha(1f);
                                mUpArrow.setAlpha(1f);
                                mDownArrow.setAlpha(1f);
                            }
                        });
                        set.setDuration(400);
                        set.playTogether(anim, anim2, anim3);
                        set.start();
                        break;
                    // Lifting the last finger ends tracking, and lifting one of two fingers drops
                    // back to TOUCH, so further moves stop resizing the jaws.
                    case MotionEvent.ACTION_UP:
                        touchState = IDLE;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchState = TOUCH;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchState == PINCH) {
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            distCurrent = FloatMath.sqrt(x * x + y * y);
                            updateView();
                        }
                        break;
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return true;
    }

    /**
     * Turns the pinch ratio into a jaw move. For example, if dist0 = 400 and the current distance
     * is 300, the ratio is 0.75 and moveClose(0.25) runs. A current distance of 500 gives
     * moveAway(0.25). A ratio of exactly 1 does nothing.
     */
    private void updateView() {
        Log.d("bite", "bg updating");

        if (mRespodToPinch) {
            float curScale = distCurrent / dist0;

            if (curScale < 1f) {
                moveClose(1f - curScale);
            } else if (curScale > 1f) {
                moveAway(curScale - 1f);
            }
        }
    }

    /**
     * Moves each jaw outward by a fraction of the lower jaw's remaining gap to its rest position.
     * For example, with a rest position of 1920, a lower y of 1720 and a scale of 0.25, the delta
     * is 50 px, so the lower jaw goes to 1770 and the upper jaw rises by 50.
     */
    private void moveAway(float scale) {
        float delta = (mInitialLowerY - mLowerTeath.getY()) * scale;
        // Once the mouth is closed, any spread is taken as a request to reopen. It fades out the
        // fact, and the reopen animation follows.
        if (mMouthClosed) {
            mRespodToPinch = false;
            fadeOutFacts();
        } else if (mLowerTeath.getY() + delta <= mInitialLowerY) {
            mUpperTeath.setY(mUpperTeath.getY() - delta);
            mLowerTeath.setY(mLowerTeath.getY() + delta);
        }
    }

    /**
     * Moves each jaw toward its shut position by the given fraction of its own remaining gap.
     * Because each move event takes a fraction of what is left, the jaws approach shut
     * geometrically rather than reaching it in one step.
     */
    private void moveClose(float scale) {
        Log.d("bite", "move close:mouth cosed= " + mMouthClosed);
        if (!mMouthClosed) {
            // Shut means the lower jaw's bottom edge sits on the screen bottom and the upper jaw's
            // top is at 0. For example, with a 1920 px screen, a 400 px jaw, a lower y of 1920 and
            // a scale of 0.25, the lower delta is 400 × 0.25 = 100.
            float deltayLower = (mLowerTeath.getY() - (mHeight - mLowerTeath.getHeight())) * scale;
            float deltayUpper = -(mUpperTeath.getY()) * scale;
            // The truncation to int lets the geometric approach finish. For example, with a target
            // of 1520, a lower y of 1521 and a delta of 0.25, the result truncates to 1520, which
            // is not greater, so the mouth counts as closed.
            if ((int) mLowerTeath.getY() - deltayLower > (int) (mHeight - mLowerTeath.getHeight())) {
                mUpperTeath.setY(mUpperTeath.getY() + deltayUpper);
                mLowerTeath.setY(mLowerTeath.getY() - deltayLower);
            } else {
                // The jaws stay where the last step left them. Pinching stops until the fact and
                // replay have faded in.
                mMouthClosed = true;
                mRespodToPinch = false;
                showFacts();
            }
        }

    }

    /**
     * Snaps both jaws to the shut position in a single 150 ms step, then shows the fact. Pinching
     * is blocked from the start.
     */
    private void animateFinalBite() {
        mRespodToPinch = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mUpperTeath, "y", mUpperTeath.getY(), 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLowerTeath, "y", mLowerTeath.getY(), mHeight
                - mLowerTeath.getHeight());
        AnimatorSet mFinalBiteAnimation = new AnimatorSet();
        mFinalBiteAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                showFacts();
                mMouthClosed = true;
            }
        });
        mFinalBiteAnimation.setDuration(FINAL_TEETH_BITE_DURATION);
        mFinalBiteAnimation.playTogether(anim, anim2);
        mFinalBiteAnimation.start();
    }

    private void animateSharkBite() {
        animateMouthCloseStage1();
    }

    /**
     * Shows the heading and description at mMessageIndex, then advances the index, cycling by the
     * heading array's length. For three messages the order is 0, 1, 2, 0. The description array
     * must be at least as long as the heading array.
     */
    private void showFacts() {
        mFinalTextHead.setText(mSharkBiteEntity.getMessageHead()[mMessageIndex]);
        mFinalTextDesc.setText(mSharkBiteEntity.getMessageDesc()[mMessageIndex]);
        mMessageIndex++;
        if (mMessageIndex == mSharkBiteEntity.getMessageHead().length) {
            mMessageIndex = 0;
        }
        mCircle.setVisibility(View.INVISIBLE);
        mBiteText.setVisibility(View.GONE);
        // mFactFadein exists only after startBiting has run, and its end triggers the replay
        // fade-in.
        mFactFadein.start();
    }

    /**
     * Runs only while the circle is not visible. That avoids replaying the entrance over a circle
     * already on screen, and each normal path hides the circle before calling startBiting.
     */
    private void showEnterAnimation() {
        if (mCircle.getVisibility() != View.VISIBLE) {
            mCircle.setImageResource(R.drawable.turtle_circle_black);
            mUpArrow.setImageResource(R.drawable.turtle_black_arrow_down);
            mDownArrow.setImageResource(R.drawable.turtle_black_arrow_up);
            mBiteText.setTextColor(Color.BLACK);
            mRespodToPinch = false;

            // The circle grows from half size to full size and fades in while the label fades in
            // with it. All of this runs for 700 ms, and when it ends the arrows animate in.
            final ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha",
                    0f, 1f);
            final ObjectAnimator circleScaleXAnimator = ObjectAnimator.ofFloat(mCircle, "scaleX",
                    0.5f, 1f);
            final ObjectAnimator circleScaleYAnimator = ObjectAnimator.ofFloat(mCircle, "scaleY",
                    0.5f, 1f);

            mBiteText.setAlpha(0f);
            mBiteText.setVisibility(View.VISIBLE);
            final ObjectAnimator labelAlphaAnimator = ObjectAnimator.ofFloat(mBiteText, "alpha",
                    0f, 1f);
            labelAlphaAnimator.setDuration(700);

            final AnimatorSet circleAnimatorSet = new AnimatorSet();
            circleAnimatorSet.playTogether(circleAlphaAnimator, circleScaleXAnimator,
                    circleScaleYAnimator, labelAlphaAnimator);

            circleAnimatorSet.setDuration(700);
            circleAnimatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    mCircle.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showArrowAnimation();

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            // The Handler is bound to the calling thread's looper. The entrance therefore starts
            // 500 ms later on that same thread, and it is not cancelled by resetView.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    circleAnimatorSet.start();
                }
            }, 500);

        }
    }

    /**
     * Slides both arrows 20 scaled pixels toward the circle while fading them in. Pinch and full
     * bite are enabled only when this ends.
     */
    public void showArrowAnimation() {
        // For example, with a 1920 px screen and a ratio of 1, the upper arrow's bottom edge moves
        // from 960 - 95.5 - 40 = 824.5 to 844.5. The lower arrow's top moves from 1095.5 to
        // 1075.5.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                mUpArrow,
                "y",
                mHeight / 2f - CIRCLE_DIMEN / 2 * mWidthRatio - 20 * 2 * mWidthRatio
                        - mUpArrow.getHeight(), mHeight / 2f - CIRCLE_DIMEN / 2 * mWidthRatio - 20
                        * mWidthRatio - mUpArrow.getHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDownArrow, "y", mHeight / 2f + CIRCLE_DIMEN
                / 2 * mWidthRatio + 20 * 2 * mWidthRatio, mHeight / 2f + CIRCLE_DIMEN / 2
                * mWidthRatio + 20 * mWidthRatio);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mUpArrow, "alpha", 0f, 1f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mDownArrow, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mUpArrow.setVisibility(View.VISIBLE);
                mDownArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRespodToPinch = true;
                mEnableFullBite = true;
            }
        });
        set.playTogether(anim1, anim2, anim3, anim4);
        set.setDuration(400);
        set.start();
    }

    /**
     * Stops everything a round started and parks the screen. It does nothing unless startBiting
     * has run since the last reset.
     */
    public void resetView() {
        Log.d("bite", "reste");
        if (mIsreasetNeeded) {
            // Listeners are removed before each cancel because cancelling an AnimatorSet also
            // delivers onAnimationEnd. Without this, a cancelled stage would still chain into the
            // next stage, into showFacts or into startBiting.
            if (mMouthCloseStage1Animation != null && mMouthCloseStage1Animation.isRunning()) {
                mMouthCloseStage1Animation.removeAllListeners();
                mMouthCloseStage1Animation.cancel();
            }
            if (mMouthCloseStage2Animation != null && mMouthCloseStage2Animation.isRunning()) {
                mMouthCloseStage2Animation.removeAllListeners();
                mMouthCloseStage2Animation.cancel();
            }
            if (mMouthOpenStage1Animation != null && mMouthOpenStage1Animation.isRunning()) {
                mMouthOpenStage1Animation.removeAllListeners();
                mMouthOpenStage1Animation.cancel();
            }
            if (mMouthOpenStage2Animation != null && mMouthOpenStage2Animation.isRunning()) {
                mMouthOpenStage2Animation.removeAllListeners();
                mMouthOpenStage2Animation.cancel();
            }
            if (mFactFadein != null && mFactFadein.isRunning()) {
                mFactFadein.removeAllListeners();
                mFactFadein.cancel();
                Log.d("bite", "fadein cancel");

            }
            if (mReplayFadein != null && mReplayFadein.isRunning()) {
                mReplayFadein.removeAllListeners();
                mReplayFadein.cancel();
            }
            // Clears the listener on the text layout's fade-out, so a cancelled fade cannot start
            // opening stage 1.
            mSharkBiteTextLayout.animate().setListener(null).cancel();
            Log.d("bite", "reseting");
            mIsreasetNeeded = false;
            mRespodToPinch = false;
            mCircle.setVisibility(View.INVISIBLE);
            mUpArrow.setVisibility(View.INVISIBLE);
            mDownArrow.setVisibility(View.INVISIBLE);
            mReplay.setVisibility(View.INVISIBLE);
            mBiteText.setVisibility(View.GONE);
            mSharkBiteTextLayout.setVisibility(View.GONE);
            mReplay.setVisibility(View.GONE);
            mSharkBiteTextLayout.setVisibility(View.GONE);
            positionJaws();
        }

    }

    /**
     * Fades the replay button and the fact out over 400 ms. When the fact layout's fade ends, the
     * layout is removed and the mouth starts to reopen.
     */
    private void fadeOutFacts() {
        mReplay.animate().alpha(0f).setDuration(400);
        mSharkBiteTextLayout.animate().alpha(0f).setDuration(400)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSharkBiteTextLayout.setVisibility(View.GONE);
                        animateMouthOpenStage1();
                    }
                });
    }

    /**
     * Opening stage 1 slowly parts the jaws over 1000 ms, leaving a gap of 151 scaled pixels
     * centred on the screen. Stage 2 then follows.
     */
    private void animateMouthOpenStage1() {
        mRespodToPinch = false;
        // The upper jaw's bottom edge stops 75.5 scaled pixels above the centre, and the lower
        // jaw's top stops the same distance below it.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mUpperTeath, "y", mUpperTeath.getY(),
                mHeight / 2f - 75.5f * mHeightRatio - mUpperTeath.getHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLowerTeath, "y", mLowerTeath.getY(), mHeight
                / 2f + 75.5f * mHeightRatio);

        mMouthOpenStage1Animation = new AnimatorSet();
        mMouthOpenStage1Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animateMouthOpenStage2();
            }

        });
        mMouthOpenStage1Animation.playTogether(anim1, anim2);
        mMouthOpenStage1Animation.setDuration(1000);

        mMouthOpenStage1Animation.start();
    }

    /**
     * Opening stage 2 returns both jaws to their off-screen rest positions in 300 ms and then
     * starts a fresh round.
     */
    private void animateMouthOpenStage2() {
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mUpperTeath, "y", mUpperTeath.getY(),
                mInitialUpperY);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mLowerTeath, "y", mLowerTeath.getY(),
                mInitialLowerY);

        mMouthOpenStage2Animation = new AnimatorSet();
        mMouthOpenStage2Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The closed flag must be cleared before startBiting, so the next pinch closes the
                // jaws instead of reopening them.
                mMouthClosed = false;
                startBiting();

            }

        });
        mMouthOpenStage2Animation.playTogether(anim3, anim4);
        mMouthOpenStage2Animation.setDuration(300);

        mMouthOpenStage2Animation.start();
    }

    /**
     * Closing stage 1 hides the hints and, over 1000 ms, brings the jaws to a gap of 231 scaled
     * pixels around the centre. Stage 2 then follows.
     */
    private void animateMouthCloseStage1() {
        mRespodToPinch = false;
        mCircle.setVisibility(View.INVISIBLE);
        mUpArrow.setVisibility(View.INVISIBLE);
        mDownArrow.setVisibility(View.INVISIBLE);
        mBiteText.setVisibility(View.GONE);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mUpperTeath, "y", mUpperTeath.getY(),
                mHeight / 2f - 115.5f * mHeightRatio - mUpperTeath.getHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLowerTeath, "y", mLowerTeath.getY(), mHeight
                / 2f + 115.5f * mHeightRatio);
        mMouthCloseStage1Animation = new AnimatorSet();
        mMouthCloseStage1Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animateMouthCloseStage2();
            }

        });
        mMouthCloseStage1Animation.playTogether(anim1, anim2);
        mMouthCloseStage1Animation.setDuration(1000);

        mMouthCloseStage1Animation.start();

    }

    /**
     * Closing stage 2 shuts the jaws in 200 ms, using the same target as the pinch close. It then
     * shows the fact and marks the mouth closed.
     */
    private void animateMouthCloseStage2() {
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mUpperTeath, "y", mUpperTeath.getY(), 0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mLowerTeath, "y", mLowerTeath.getY(), mHeight
                - mLowerTeath.getHeight());

        mMouthCloseStage2Animation = new AnimatorSet();
        mMouthCloseStage2Animation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                showFacts();
                mMouthClosed = true;
            }
        });
        mMouthCloseStage2Animation.playTogether(anim3, anim4);
        mMouthCloseStage2Animation.setDuration(200);

        mMouthCloseStage2Animation.start();
    }

    /**
     * Reports only double taps. onDown returns true, and a double tap is passed to the activity as
     * an AnimalPanelActivity.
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
     * Frees the sound pool created in getSharkBiteView. The null check covers the case where the
     * view was never built.
     */
    public void onDestroy() {

        if (mSoundPool != null) {
            mSoundPool.release();
        }

    }
}
