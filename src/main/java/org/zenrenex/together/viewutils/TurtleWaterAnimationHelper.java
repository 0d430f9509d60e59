/*
 * Drives a tilt-controlled dive scene in which accelerometer readings become a tilt angle. Tilting
 * forward past a threshold scrolls a tall water background down while ten species images slide
 * along precomputed paths, two of them rotating, and a depth label counts feet; tilting back
 * reverses each step. The required call order is: the constructor captures screen metrics and
 * species data; getTurtleWaterAnimationView builds and sizes the views; initializeAnimations loads
 * the backgrounds and calls StartAnimation, which registers the sensor. The flags mStart, mReady,
 * mAnimEnd, mColor and mShowingFinalText are shared by the sensor path, the replay button, the
 * double-tap handler and resetViews.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.TurtleAnimationSpecies;
import org.zenrenex.together.entities.TurtleAnimationSpeciesItem;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.NonScrollableScrollView;
import org.zenrenex.together.widget.WWFTextView;

/**
 * Receives accelerometer events itself once StartAnimation registers it, and resetViews
 * unregisters it.
 */
public class TurtleWaterAnimationHelper implements SensorEventListener {
  
  private ImageView mBgWaweImage;
  private ImageView mBgWater1;
  private ImageView mBgWater2;
  private ImageView mBgWater3;
  private ImageView mBgWater4;
  private ImageView mBgWater5;
  
  /**
   * Becomes true once the scroll passes half the screen height and swapColors has switched the
   * controls to the white drawables; it returns to false when scrolling back above that point.
   */
  private boolean mColor;
  private float mUnit;
  /**
   * Reference tilt captured from the first reading after mStart; every later reading is compared
   * with it.
   */
  private double mInitialrotaion;
  /**
   * False until that reference is captured, so the first reading after a start or reset only
   * records the angle and moves nothing.
   */
  private boolean mReady;
  private double mCurrentAngle;
  private boolean mStart;
  /**
   * Set when a forward step would pass the end of the last species range or the scrollable height;
   * while set, forward tilts show the final text instead of scrolling.
   */
  private boolean mAnimEnd;
  private ImageView mAnimReplay;
  
  TurtleAnimationSpecies mTurtleAnimationSpecies;
  private ArrayList<TurtleAnimationSpeciesItem> mSpecieList;
  private int[] mSpecieDrawables;
  /**
   * Screen height in pixels; species y positions and the background layout are offset by it, so
   * the scene starts one screen below the top.
   */
  private float mHeight;
  private float mDownArrowY;

  private ImageView mCircle;
  private ImageView mDownArrow;
  private ImageView mUpArrow;
  private ImageView mRuleLines;
  private WWFTextView mAnimationtext;
  private RelativeLayout mScrollContainer;
  private LinearLayout mImageLayout;
  Activity mActivity;
  private LocalImageLoader mImageLoader;
  private NonScrollableScrollView mScroller;
  /**
   * Scroll target computed on each handled reading; showRuleLines reads it, so it must be set
   * before that call.
   */
  private int mNewY;
  /**
   * Degrees beyond the reference needed to scroll forward; scrolling back needs only 2 degrees the
   * other way, which leaves a dead zone between them.
   */
  private final static double TILT_ANGLE_UNIT = 8;
  /**
   * Pixels per step before scaling: with mWidthRatio 1.5, each handled reading scrolls 9 pixels.
   */
  private final static int TURTLE_ANIM_SCROLL_SPEED = 6;

  private ArrayList<ImageView> mSpecieImageViews;
  /**
   * Design width and height of each species image, by the same index as mSpecieDrawables, scaled
   * by mWidthRatio in setUpSpecies.
   */
  private float[][] mSpecieSize;
  private float mHeightRaio;
  private float mWidthRatio;
  private NumberFormat mNumberFormat;
  
  private SensorManager mSensorManager;

  private final static long TIME_OUT = 500;
  /**
   * Minimum milliseconds between handled sensor events; events arriving sooner are dropped.
   */
  private final static long SENSER_THRESHOLD = 30;
  private long mLastTime;
  /**
   * Guards the final-text fade so it starts once when the end is reached and fades out once when
   * tilting back.
   */
  private boolean mShowingFinalText;
  private final static long FADE_DURATION = 800;

  /**
   * Acts only when the view has no view animation and is not already visible, starting from alpha
   * 0; repeated calls on a shown view do nothing, which lets updateViews call showCircle on every
   * neutral reading.
   */
  private void fadeIn(final View view) {


    if (view.getAnimation() == null) {
      if (view.getVisibility() != View.VISIBLE) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.VISIBLE);
          }
        });
      }
    }

  }

  /**
   * Starts only from full opacity, so a view already fading or hidden at lower alpha is skipped;
   * at the end alpha is restored to 1 while the view is invisible, ready for the next show.
   */
  private void fadeOut(final View view) {
    if (view.getAnimation() == null) {
      if (view.getAlpha() == 1f) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(1f);
          }
        });
      }
    }
  }

  private ObjectAnimator mCircleFadeinAnimation;
  private ObjectAnimator mCircleFadeoutAnimation;
  private ObjectAnimator mUpArrowFadeinAnimation;
  private ObjectAnimator mUpArrowFadeoutAnimation;
  private ObjectAnimator mDownArrowFadeinAnimation;
  private ObjectAnimator mDownArrowFadeoutAnimation;
  private AnimatorSet mFadeOutAnimSet;
  private RelativeLayout mAnimNotifierLayout;
  private LinearLayout mAnimFinalTxtLayout;
  private ObjectAnimator mReplayFadeoutAnimation;
  private Animator mFactFadeOutAnimation;

  private boolean mZoomingOut = false;

  /**
   * Builds the reusable ObjectAnimators. It must run after getTurtleWaterAnimationView has looked
   * up the target views, and after the constructor has created mFactAndReplayFadeoutAnimation,
   * which it fills.
   */
  private void setUpAnimations() {
    mFadeOutAnimSet = new AnimatorSet();
    mCircleFadeoutAnimation = ObjectAnimator.ofFloat(mCircle, "alpha", 1, 0).setDuration(FADE_DURATION);
    mCircleFadeoutAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mCircle.setVisibility(View.INVISIBLE);
      }
    });
    mUpArrowFadeoutAnimation = ObjectAnimator.ofFloat(mUpArrow, "alpha", 1, 0).setDuration(FADE_DURATION);
    mUpArrowFadeoutAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mUpArrow.setVisibility(View.INVISIBLE);
      }
    });
    mDownArrowFadeoutAnimation = ObjectAnimator.ofFloat(mDownArrow, "alpha", 1, 0).setDuration(FADE_DURATION);
    mDownArrowFadeoutAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mDownArrow.setVisibility(View.INVISIBLE);
      }
    });

    // showRuleLines starts this set to hide the circle and both arrows together once scrolling
    // begins.
    mFadeOutAnimSet.playTogether(mUpArrowFadeoutAnimation, mDownArrowFadeoutAnimation, mCircleFadeoutAnimation);

    mCircleFadeinAnimation = ObjectAnimator.ofFloat(mCircle, "alpha", 0, 1).setDuration(FADE_DURATION);
    mCircleFadeinAnimation.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        mCircle.setVisibility(View.VISIBLE);
      }
    });
    mUpArrowFadeinAnimation = ObjectAnimator.ofFloat(mUpArrow, "alpha", 0, 1).setDuration(FADE_DURATION);
    mUpArrowFadeinAnimation.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        mCircle.setVisibility(View.VISIBLE);
      }
    });
    mDownArrowFadeinAnimation = ObjectAnimator.ofFloat(mDownArrow, "alpha", 0, 1).setDuration(FADE_DURATION);
    mDownArrowFadeinAnimation.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        mCircle.setVisibility(View.VISIBLE);
      }
    });

    // The notifier is hidden while the final text fades and shown again at the end, when the
    // layout is hidden and its alpha reset to 1 for the next fade-in.
    mFactFadeOutAnimation = ObjectAnimator.ofFloat(mAnimFinalTxtLayout, "alpha", 1, 0).setDuration(FADE_DURATION);
    mFactFadeOutAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        mAnimNotifierLayout.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mAnimFinalTxtLayout.setVisibility(View.INVISIBLE);
        mAnimFinalTxtLayout.setAlpha(1f);
        mAnimNotifierLayout.setVisibility(View.VISIBLE);
      }
    });


    mReplayFadeoutAnimation = ObjectAnimator.ofFloat(mAnimReplay, "alpha", 1, 0).setDuration(FADE_DURATION);
    mReplayFadeoutAnimation.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {

        mAnimReplay.setVisibility(View.INVISIBLE);
        mAnimReplay.setAlpha(1f);

      }
    });
    mFactAndReplayFadeoutAnimation.playTogether(mReplayFadeoutAnimation, mFactFadeOutAnimation);

  }

  /**
   * Converts each species' design coordinates into screen pixels. x is scaled by mWidthRatio; y is
   * scaled and then offset by mHeight. For example, start (100, 200) with ratio 1.5 and height
   * 1920 becomes (150, 2220). It needs exactly ten species: mSpecieDrawables and mSpecieSize hold
   * ten entries, and indexes 2, 6 and 9 are read directly.
   */
  private void setUpSpecies() {
    mSpecieDrawables = new int[10];
    mSpecieDrawables[0] = R.drawable.marine_turtle_dive1;
    mSpecieDrawables[1] = R.drawable.marine_turtle_dive2;
    mSpecieDrawables[2] = R.drawable.marine_turtle_dive3;
    mSpecieDrawables[3] = R.drawable.marine_turtle_dive4;
    mSpecieDrawables[4] = R.drawable.marine_turtle_dive5;
    mSpecieDrawables[5] = R.drawable.marine_turtle_dive6;
    mSpecieDrawables[6] = R.drawable.marine_turtle_dive7;
    mSpecieDrawables[7] = R.drawable.marine_turtle_dive8;
    mSpecieDrawables[8] = R.drawable.marine_turtle_dive9;
    mSpecieDrawables[9] = R.drawable.marine_turtle_dive10;

    for (int i = 0; i < mSpecieList.size(); i++) {

      TurtleAnimationSpeciesItem item = mSpecieList.get(i);
      float[] temp = item.getEndPoint();
      temp[0] = temp[0] * mWidthRatio;
      temp[1] = temp[1] * mWidthRatio + mHeight;
      mSpecieList.get(i).setEndPoint(temp);

      // temp now holds the scaled start point, which is where the image is placed below.
      temp = item.getSartPoint();
      temp[0] = temp[0] * mWidthRatio;
      temp[1] = temp[1] * mWidthRatio + mHeight;
      
      mSpecieList.get(i).setStartPoint(temp);

      ImageView imageView = new ImageView(mActivity);

      imageView.setImageResource(mSpecieDrawables[i]);
      mScrollContainer.addView(imageView);
      imageView.setX(temp[0]);
      imageView.setY(temp[1]);

      // The view is added first so getLayoutParams returns the params the RelativeLayout
      // generated, which are then sized.
      RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) imageView.getLayoutParams());
      params.height = (int) (mSpecieSize[i][1] * mWidthRatio);
      params.width = (int) (mSpecieSize[i][0] * mWidthRatio);
      mSpecieImageViews.add(imageView);

      temp = item.getRange();
      temp[0] = temp[0] * mWidthRatio;
      temp[1] = temp[1] * mWidthRatio;
      mSpecieList.get(i).setRange(temp);
      // Movement per scrolled pixel inside the range. For example, start x 150, end x 450 and
      // range 2400 to 3000 give 300 / 600 = 0.5. A range with equal ends gives an infinite or NaN
      // delta in float arithmetic.
      mSpecieList.get(i).setDeltaX((mSpecieList.get(i).getEndPoint()[0] - mSpecieList.get(i).getSartPoint()[0])
          / (mSpecieList.get(i).getRange()[1] - mSpecieList.get(i).getRange()[0]));
      mSpecieList.get(i).setDeltaY((mSpecieList.get(i).getEndPoint()[1] - mSpecieList.get(i).getSartPoint()[1])
          / (mSpecieList.get(i).getRange()[1] - mSpecieList.get(i).getRange()[0]));
    }

     Resources resources = mActivity.getResources();
     // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, so
     // navBarHeight stays 0.
     int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
     int navBarHeight = 0;
     if (resourceId > 0) {
       navBarHeight = resources.getDimensionPixelSize(resourceId);
     }
     int screenHeight = (int) mHeight;
     // shift the last species' range up by the navigation bar height
     if (screenHeight % 400 != 0) {
       float[] temp = mSpecieList.get(9).getRange();
       temp[0] = temp[0] - navBarHeight;
       temp[1] = temp[1] - navBarHeight;
       mSpecieList.get(mSpecieList.size() - 1).setRange(temp);
     }
     // Species 2 and 6 turn through 40 degrees across their range; a range 800 pixels long gives
     // 0.05 degrees per pixel. updateViews applies this to species whose path is 2, and
     // cancelImageRotations clears it.
     mSpecieList.get(2).setDeltaAngle(40f / (mSpecieList.get(2).getRange()[1] - mSpecieList.get(2).getRange()[0]));
     mSpecieList.get(6).setDeltaAngle(40f / (mSpecieList.get(6).getRange()[1] - mSpecieList.get(6).getRange()[0]));

     // feet per scrolled pixel
     mUnit = 4035 / mSpecieList.get(mSpecieList.size() - 1).getRange()[1];
     
  }

  /**
   * Inflates the layout and binds every view field. It must run before initializeAnimations, and
   * positionArrows, setUpSpecies and setUpAnimations are called last because they use the bound
   * views.
   */
  public View getTurtleWaterAnimationView() {
    View view = ((LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.turtle_water_animation, null, false);
    mImageLayout = (LinearLayout) view.findViewById(R.id.bg);
    mScroller = (NonScrollableScrollView) view.findViewById(R.id.scroll);
    mScrollContainer = (RelativeLayout) view.findViewById(R.id.scroll_container);
    mAnimNotifierLayout = (RelativeLayout) view.findViewById(R.id.turtle_anim_notifier_layout);

    mAnimReplay = (ImageView) view.findViewById(R.id.turtle_anim_replay);
    mAnimationtext = (WWFTextView) view.findViewById(R.id.animation_text);
    mAnimFinalTxtLayout = (LinearLayout) view.findViewById(R.id.turtle_anim_final_txt_layout);
    mScroller.setSmoothScrollingEnabled(true);
    mCircle = (ImageView) view.findViewById(R.id.circle);
    mDownArrow = (ImageView) view.findViewById(R.id.down_arrow);
    mUpArrow = (ImageView) view.findViewById(R.id.up_arrow);
    mRuleLines = (ImageView) view.findViewById(R.id.rule_lines);
    // lets set up the bg image
    mBgWaweImage = (ImageView) view.findViewById(R.id.bg_wave);
    mBgWater1 = (ImageView) view.findViewById(R.id.bg_water_1);
    mBgWater2 = (ImageView) view.findViewById(R.id.bg_water_2);
    mBgWater3 = (ImageView) view.findViewById(R.id.bg_water_3);
    mBgWater4 = (ImageView) view.findViewById(R.id.bg_water_4);
    mBgWater5 = (ImageView) view.findViewById(R.id.bg_water_5);
    
    

    AppUtils.setFont(mActivity, mAnimationtext, "fonts/agaramondproitalic.ttf");
    mAnimationtext.setCustomLetterSpacing(-1f);
    WWFTextView labelHead = (WWFTextView) view.findViewById(R.id.turtle_anim_final_text_head);
    WWFTextView labelDesc = (WWFTextView) view.findViewById(R.id.turtle_anim_final_text_desc);
    AppUtils.setFont(mActivity, labelDesc, "fonts/wwf.ttf");
    AppUtils.setFont(mActivity, labelHead, "fonts/wwf.ttf");
     labelDesc.setLineSpacing(-12.0f, 1.0f);
     labelHead.setCustomLetterSpacing(-1f);
     labelDesc.setCustomLetterSpacing(-1f);
    labelHead.setText(R.string.turtle_anim_head);
    labelDesc.setText(R.string.turtle_anim_desc);
    
    ImageView overlayimage = (ImageView) view.findViewById(R.id.turtle_anim_overlay);

    // Feeds touches to the gesture detector for double-tap detection. Scrolling is disabled on
    // finger down so only tilting moves the scene, and returning true consumes every event.
    overlayimage.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_DOWN){
          mScroller.setScrollingEnabled(false);
        }
        if(event.getAction() == MotionEvent.ACTION_CANCEL){
          mScroller.setScrollingEnabled(true);
        }

        return true;
      }
    });

    mAnimReplay.getLayoutParams().height = (int) (mWidthRatio * 57f);
    mAnimReplay.getLayoutParams().width = (int) (mWidthRatio * 57f);
    // Hides the final text and controls and clears the state flags, then scrolls back to the top
    // over 2.5 seconds before restarting the intro.
    mAnimReplay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        
        fadeOut(mAnimFinalTxtLayout);
        fadeOut(mAnimReplay);
        mShowingFinalText = false;
        swapColors();
        mShowingFinalText = false;
        mUpArrow.setVisibility(View.INVISIBLE);
        mAnimNotifierLayout.setVisibility(View.INVISIBLE);
        mRuleLines.setVisibility(View.INVISIBLE);
        mCircle.clearAnimation();
        
        mCircle.setVisibility(View.INVISIBLE);
        mDownArrow.clearAnimation();
        mDownArrow.setVisibility(View.INVISIBLE);
        // Clearing mReady makes the first reading after the restart capture a fresh reference
        // angle.
        mReady = false;
        mAnimEnd = false;
        Log.d("test", "from scroller:" + mScroller.getScrollY());
        Log.d("test", "from variable:" + mFinalScrollerValue);
        // Pixels per remaining millisecond. If the last range ends at 6000, this is 2.4, so with
        // 1000 ms left the tick scrolls to 2400, reaching about 0 as the countdown ends.
        final float fullScrollUnit = mSpecieList.get(mSpecieList.size() - 1).getRange()[1] / 2500;
        Log.d("test", "calculated:" + fullScrollUnit);
        CountDownTimer countDown = new CountDownTimer(2500, 10) {

          @Override
          public void onTick(long millisUntilFinished) {
            mScroller.smoothScrollTo(0, (int) (fullScrollUnit * millisUntilFinished));
          }

          @Override
          public void onFinish() {
            resetViews();
            StartAnimation();
          }
        };
        countDown.start();
      }
    });

    mScroller.setHorizontalScrollBarEnabled(false);
     mAnimationtext.setText("Tilt");
    // Puts the background one screen down, matching the mHeight offset given to every species y.
    mImageLayout.setY(mHeight);
    positionArrows();
    setUpSpecies();
    setUpAnimations();
    return view;
  }

  /**
   * Sizes the circle to 191 design pixels, centred. The up arrow sits above the circle's top edge
   * (half of 191 is 95.5) with a 20.5 gap, and the down arrow starts at the circle's bottom edge;
   * mDownArrowY is kept so resetViews can restore it.
   */
  private void positionArrows() {

    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mUpArrow.getLayoutParams());

    RelativeLayout.LayoutParams rParams = ((RelativeLayout.LayoutParams) mCircle.getLayoutParams());
    rParams.height = (int) (191.0 * mWidthRatio);
    rParams.width = (int) (191.0 * mWidthRatio);
    rParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    RelativeLayout.LayoutParams rParams1 = ((RelativeLayout.LayoutParams) mRuleLines.getLayoutParams());
    rParams1.width = (int) (163.0 * mWidthRatio);
    rParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

    // logic for the up arrow position
    RelativeLayout.LayoutParams rParams2 = ((RelativeLayout.LayoutParams) mUpArrow.getLayoutParams());
    rParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);

    mUpArrow.setY((float) ((mHeight / 2) - (95.5 * mWidthRatio) - (20.5 * mWidthRatio) - mUpArrow.getHeight()));

    RelativeLayout.LayoutParams rParams3 = ((RelativeLayout.LayoutParams) mDownArrow.getLayoutParams());
    rParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);

    mDownArrowY = (float) ((mHeight / 2f) + (95.5 * mWidthRatio));

    mDownArrow.setY(mDownArrowY);

  }

  private GestureDetector mGestureDetector;
  private Handler mHandler = new Handler();
  long now;
  private boolean mfadingInCircle = false;
  protected boolean mFadungOutFinalText;
  private ObjectAnimator mFadeOutAnimation;
  private int mFinalScrollerValue;
  private int mRotaionState;
  private AnimatorSet mFactAndReplayFadeoutAnimation;

  /**
   * Moves the scene by one step for a tilt reading. Take a reference of 30 degrees: a reading of
   * 40 (difference 10, above 8) steps forward, 27 (difference -3) steps back, and 35 falls in the
   * neutral zone, which only shows the circle.
   */
  public void updateViews(double currentAngle) {
    // mZoomingOut is set by a double tap and nothing in this class clears it, so afterwards
    // readings only reach this first branch.
    if (!mReady && mStart) {
      mInitialrotaion = currentAngle;
      mReady = true;
    } else if (mReady && !mZoomingOut) {
      if (currentAngle - mInitialrotaion > TILT_ANGLE_UNIT && !mAnimEnd) {
        mNewY = (int) (mScroller.getScrollY() + (mWidthRatio * TURTLE_ANIM_SCROLL_SPEED));
        if (mScroller.getScrollY() > mHeight / 2 && !mColor) {
          swapColors();
          mColor = true;
        }
       // For example, mUnit 0.5 and mNewY 1200 show "600 ft", with grouping from the default
       // locale NumberFormat.
       mAnimationtext.setText(mNumberFormat.format((int) (mUnit * mNewY)) + " ft");
        // Forward scrolling stops at whichever comes first: the end of the last species range or
        // the scrollable background height.
        if (mNewY <= mSpecieList.get(mSpecieList.size() - 1).getRange()[1] && mNewY <= getTotalHeight()) {
          // do the animation but lerp the particles

          showRuleLines();
          mScroller.scrollTo(0, mNewY);

          for (int i = 0; i < mSpecieList.size(); i++) {
            // Only species whose range strictly contains the new scroll position move on this
            // step.
            if (mNewY > mSpecieList.get(i).getRange()[0] && mNewY < mSpecieList.get(i).getRange()[1]) {
              ImageView image = mSpecieImageViews.get(i);
              float x = image.getX();
              // The step is truncated to whole pixels before multiplying, so each species moves
              // delta times the same integer step the scroll used.
              float dx = (mSpecieList.get(i).getDeltaX() * (int) (TURTLE_ANIM_SCROLL_SPEED * mWidthRatio));
              image.setX(x + dx);
              float y = image.getY();
              float dy = (mSpecieList.get(i).getDeltaY() * (int) (TURTLE_ANIM_SCROLL_SPEED * mWidthRatio));
              image.setY(y + dy);
              if (mSpecieList.get(i).getPath() == 2) {
                // The rotation is set absolutely from the distance past the range start, so it
                // does not accumulate across steps.
                float newAngle = mNewY - mSpecieList.get(i).getRange()[0];// rotate according to Y
                image.setRotation(mSpecieList.get(i).getDeltaAngle() * newAngle);

              }

            }
          }
        } else {
          // last image
          mAnimEnd = true;
          if (!mShowingFinalText) {
            mFinalScrollerValue = mNewY - TURTLE_ANIM_SCROLL_SPEED;
            mAnimNotifierLayout.setVisibility(View.INVISIBLE);
            mAnimFinalTxtLayout.clearAnimation();
            mAnimReplay.clearAnimation();

             fadeIn(mAnimFinalTxtLayout);
             fadeIn(mAnimReplay);
            mShowingFinalText = true;
          }
        }
      } else if (currentAngle - mInitialrotaion < -2) {//This to reverse anims
        mAnimEnd = false;
        if (mShowingFinalText) {

          // Skips a restart while the fade-out is already running, so repeated readings do not
          // restart it.
          if (!mFactFadeOutAnimation.isRunning()) {
            mAnimNotifierLayout.setVisibility(View.VISIBLE);
            mAnimFinalTxtLayout.clearAnimation();
            mAnimReplay.clearAnimation();

            mFactAndReplayFadeoutAnimation.start();
            Log.d("tag", "@@@isrunning:--" + mFactFadeOutAnimation.isRunning());
             fadeOut(mAnimReplay);

            mShowingFinalText = false;
          }

        }
        // The range test uses the position before this step. A species moved forward while inside
        // its range (tested at the new position) is therefore moved back by the same amount when
        // returning from that position.
        int previousY = mScroller.getScrollY();
        mNewY = previousY - (int) (mWidthRatio * TURTLE_ANIM_SCROLL_SPEED);
        if (mScroller.getScrollY() < mHeight / 2 && mColor) {
          swapColors();
          mColor = false;
        }
        showRuleLines();
        mScroller.scrollTo(0, mNewY);
        // Clamped after scrolling so the label and the top check below never see a negative depth.
        if (mNewY < 0) {
          mNewY = 0;
        }
        if (mNewY == 0) {
          mAnimationtext.setText("Tilt");
          // hide the rule lines at the top
          mRuleLines.setVisibility((View.INVISIBLE));
        } else {
          mAnimationtext.setText(mNumberFormat.format((int) (mUnit * mNewY)) + " ft");
        }
        for (int i = 0; i < mSpecieList.size(); i++) {
          if (previousY > mSpecieList.get(i).getRange()[0] && previousY < mSpecieList.get(i).getRange()[1]) {
            ImageView image = mSpecieImageViews.get(i);
            image.setX(image.getX() - (mSpecieList.get(i).getDeltaX() * (int) (TURTLE_ANIM_SCROLL_SPEED * mWidthRatio)));
            image.setY(image.getY() - (mSpecieList.get(i).getDeltaY() * (int) (TURTLE_ANIM_SCROLL_SPEED * mWidthRatio)));
            if (mSpecieList.get(i).getPath() == 2) {
              float newAngle = mNewY - mSpecieList.get(i).getRange()[0];// start of the range
              image.setRotation(mSpecieList.get(i).getDeltaAngle() * newAngle);

            }

          }
        }
      } else {
        // Neutral zone: the controls reappear unless the end has been reached.
        if (!mAnimEnd) {

           showCircle();
        }
      }
    }
  }

  /**
   * At the top the up arrow stays hidden, since there is nothing above; otherwise it fades in with
   * the down arrow and circle.
   */
  private void showCircle() {

    if (mScroller.getScrollY() == 0) {
      mUpArrow.setVisibility(View.INVISIBLE);
    } else {

      if (mUpArrow.getVisibility() != View.VISIBLE) {
        fadeIn(mUpArrow);
      }

    }
    fadeIn(mDownArrow);
    fadeIn(mCircle);
  }

  /**
   * Does nothing while the final text is showing. At or above the top it shows the circle instead;
   * otherwise it shows the rule lines and, if the circle is visible, fades the circle and arrows
   * out without restarting a running fade.
   */
  private void showRuleLines() {
    if (mAnimFinalTxtLayout.getVisibility() != View.VISIBLE) {
      if (mNewY <= 0) {
        showCircle();
      } else if (!mAnimEnd && !mfadingInCircle) {
        fadeIn(mRuleLines);

        if (mCircle.getVisibility() == View.VISIBLE) {
          if (!mFadeOutAnimSet.isRunning()) mFadeOutAnimSet.start();
        }

      }

    }
  }

  /**
   * Picks the palette from the current mColor before the caller flips it, so false switches to
   * white and true back to black. Both branches reset the label to "Tilt", which the forward path
   * overwrites in the same step.
   */
  private void swapColors() {
    if (mColor) {
      mCircle.setImageResource(R.drawable.turtle_circle_black);
      mUpArrow.setImageResource(R.drawable.turtle_black_arrow_up);
      mRuleLines.setImageResource(R.drawable.turtle_black_rule_lines);
      mDownArrow.setImageResource(R.drawable.turtle_black_arrow_down);
      mAnimationtext.setTextColor(Color.BLACK);
      mAnimationtext.setText("Tilt");
    } else {
      mCircle.setImageResource(R.drawable.turtle_circle_white);
      mUpArrow.setImageResource(R.drawable.turtle_white_arrow_up);
      mRuleLines.setImageResource(R.drawable.turtle_white_rule_lines);
      mDownArrow.setImageResource(R.drawable.turtle_white_arrow_down);
      mAnimationtext.setTextColor(Color.WHITE);
      mAnimationtext.setText("Tilt");
    }
  }

  /**
   * Loads the wave and five water tiles through LocalImageLoader, adds bottom padding scaled from
   * 750 design pixels to the last tile, then starts the intro.
   */
  public void initializeAnimations() {
    String imgpath = "/animals/marine_turtle/bg_water.png";
    mImageLoader.displayImage(mActivity, imgpath, mBgWaweImage);

    imgpath = "/animals/marine_turtle/marineturtle_flexint1_water_1.jpg";
    mImageLoader.displayImage(mActivity, imgpath, mBgWater1);

    imgpath = "/animals/marine_turtle/marineturtle_flexint1_water_2.jpg";
    mImageLoader.displayImage(mActivity, imgpath, mBgWater2);

    imgpath = "/animals/marine_turtle/marineturtle_flexint1_water_3.jpg";
    mImageLoader.displayImage(mActivity, imgpath, mBgWater3);

    imgpath = "/animals/marine_turtle/marineturtle_flexint1_water_4.jpg";
    mImageLoader.displayImage(mActivity, imgpath, mBgWater4);

    imgpath = "/animals/marine_turtle/marineturtle_flexint1_water_5.jpg";
    mImageLoader.displayImage(mActivity, imgpath, mBgWater5);
    mBgWater5.setPadding(0, 0, 0, (int) (750f * mWidthRatio));

    StartAnimation();
  }

  /**
   * Registers the accelerometer at the fastest rate (onSensorChanged throttles it). The intro
   * plays only when the circle is not visible: after 500 ms the label fades in and the circle
   * fades and grows from half size over 700 ms, then the down arrow drops over 400 ms.
   */
  public void StartAnimation() {
    mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        SensorManager.SENSOR_DELAY_FASTEST);

    if (mCircle.getVisibility() != View.VISIBLE) {


      mCircle.setAlpha(0.0f);
      mCircle.setVisibility(View.VISIBLE);


      ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha", 0, 1);
      ObjectAnimator circleScaleXAnimator = ObjectAnimator.ofFloat(mCircle, "scaleX", 0.5f, 1f);
      ObjectAnimator circleScaleYAnimator = ObjectAnimator.ofFloat(mCircle, "scaleY", 0.5f, 1f);
      
      
      
      
      // The drop starts at mDownArrowY and moves 20.5 scaled pixels lower.
      float initiay = (float) ((mHeight / 2f) + ((95.5 * mWidthRatio)));
      float finaly =
          (float) ((mHeight / 2f) + ((95.5 * mWidthRatio) + (20.5 * mWidthRatio)));
      ObjectAnimator arrowYAnimation =
          ObjectAnimator.ofFloat(mDownArrow, "translationY", initiay, finaly);
      
      ObjectAnimator arrowAlphaAnimator = ObjectAnimator.ofFloat(mDownArrow, "alpha", 0, 1);


      final AnimatorSet arrowAnimatorSet = new AnimatorSet();
      arrowAnimatorSet.playTogether(arrowAlphaAnimator, arrowYAnimation);
      arrowAnimatorSet.setDuration(400);


      final AnimatorSet circleAnimatorSet = new AnimatorSet();
      circleAnimatorSet.playTogether(circleAlphaAnimator, circleScaleXAnimator, circleScaleYAnimator);
      circleAnimatorSet.setDuration(700);
      circleAnimatorSet.addListener(new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

          mAnimationtext.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            arrowAnimatorSet.start();

            mScroller.setVisibility(View.VISIBLE);
            // Readings are ignored until this point, because updateViews captures a reference only
            // when mStart is true.
            mStart = true;
            // Repositions the up arrow now that arrow heights are measured, using the same gap as
            // positionArrows.
            mUpArrow.setY((float) ((mHeight / 2) - (95.5 * mWidthRatio) - (20.5 * mWidthRatio) - mDownArrow.getHeight()));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
      });
      
      mAnimationtext.setAlpha(0.0f);
      
      mDownArrow.setAlpha(0.0f);
      mDownArrow.setVisibility(View.VISIBLE);
      
      mAnimationtext.setVisibility(View.VISIBLE);
      
      final ObjectAnimator labelAlphaAnimator = ObjectAnimator.ofFloat(mAnimationtext, "alpha", 0.0f, 1.0f);
      labelAlphaAnimator.setDuration(700);
      
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        
        @Override
        public void run() {
          labelAlphaAnimator.start();
          circleAnimatorSet.start();
        }
      }, 500);
    }
  }

  /**
   * Returns the scene to its starting state: the sensor is unregistered (the null check covers
   * StartAnimation never having run), the scroll goes to 0, species return to their start points
   * and all controls are hidden. mStart stays true and mReady false, so the next registration
   * captures a new reference.
   */
  public void resetViews() {
    if (mSensorManager != null) {
      mSensorManager.unregisterListener(this);
    }


    mAnimFinalTxtLayout.clearAnimation();
    mAnimReplay.clearAnimation();
    mCircle.clearAnimation();
    mDownArrow.clearAnimation();
    mUpArrow.clearAnimation();


    // Switches back to the black controls if the white ones are showing.
    if (mColor) {
      swapColors();
      mColor = false;
    }
    cancelImageRotations();
    mStart = true;
    mReady = false;
    mAnimEnd = false;
    mScroller.scrollTo(0, 0);

    mAnimationtext.setText("Tilt");

    // Start points were already converted to pixels in setUpSpecies, so they are applied directly.
    for (int i = 0; i < mSpecieImageViews.size(); i++) {
      mSpecieImageViews.get(i).setX(mSpecieList.get(i).getSartPoint()[0]);
      mSpecieImageViews.get(i).setY(mSpecieList.get(i).getSartPoint()[1]);
    }
    mAnimFinalTxtLayout.setVisibility(View.INVISIBLE);
    mAnimReplay.setVisibility(View.INVISIBLE);
    mAnimFinalTxtLayout.setVisibility(View.INVISIBLE);
    mAnimReplay.setVisibility(View.INVISIBLE);
    mAnimNotifierLayout.setVisibility(View.VISIBLE);

    mCircle.setVisibility(View.INVISIBLE);
    mDownArrow.setVisibility(View.INVISIBLE);
    mUpArrow.setVisibility(View.INVISIBLE);
    mRuleLines.setVisibility(View.INVISIBLE);
    
    mAnimationtext.setVisibility(View.INVISIBLE);

    

    mDownArrow.setY(mDownArrowY);
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      
      @Override
      public void run() {
      }
      
    }, 450);
  }

  /**
   * Clears the rotation of the two species given a delta angle in setUpSpecies.
   */
  private void cancelImageRotations() {
    mSpecieImageViews.get(2).setRotation(0);
    mSpecieImageViews.get(6).setRotation(0);
  }

  /**
   * Maximum scroll is the sum of the six background heights minus one screen. For example, 9000 -
   * 1920 = 7080; before layout every height is 0, so the floor returns the screen height.
   */
  private int getTotalHeight() {
    int height =
        (int) (mBgWater1.getHeight() + mBgWater2.getHeight() + mBgWater3.getHeight() + mBgWater4.getHeight()
            + mBgWater5.getHeight() + mBgWaweImage.getHeight() - mHeight);

    if (height < mHeight) {
      // the scrollable height must not be smaller than the visible screen height
      return (int) mHeight;
    }

    return height;
  }

  /**
   * Captures screen height and ratios, species data and the display rotation once. The rotation is
   * not re-read later, so getCurrentOrientation keeps using the axis chosen here.
   */
  public TurtleWaterAnimationHelper(final Activity activity, TurtleAnimationSpecies turtleAnimationSpecies) {
    mActivity = activity;
    mHeight = AppUtils.getScreenHeight(mActivity);
    AppUtils.getScreenWidth(mActivity);
    mHeightRaio = AppUtils.getScreenHeightRatio(mActivity);
    mWidthRatio = AppUtils.getScreenWidthRatio(mActivity);
    mTurtleAnimationSpecies = turtleAnimationSpecies;
    mSpecieList = mTurtleAnimationSpecies.getAllSpecies();
    mImageLoader = new LocalImageLoader(mActivity);
    mSpecieImageViews = new ArrayList<ImageView>();
    mColor = false;

    // Design sizes as width then height, ten entries, one per species drawable.
    mSpecieSize = new float[][] { { 68, 53 }, { 553, 262 }, { 418, 281 }, { 530, 205 }, { 318, 268 },
        { 587, 206 }, { 1197, 554 }, { 227, 96 }, { 336, 157 }, { 96, 84 } };
    
    mNumberFormat = NumberFormat.getInstance();
    
    mGestureDetector = new GestureDetector(mActivity, new GestureListener());
    
    mRotaionState = ((WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay()
        .getRotation();
     // Created here because setUpAnimations adds animators to it with playTogether.
     mFactAndReplayFadeoutAnimation  = new AnimatorSet();
  }

  public void onStop() {
  }

  /**
   * onDown returns true so GestureDetector keeps tracking the gesture and can report double taps.
   */
  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // A double tap freezes tilt handling through mZoomingOut, resets the scene and tells the
      // hosting AnimalPanelActivity.
      mZoomingOut = true;
      resetViews();
      ((AnimalPanelActivity) mActivity).doubleTaped(true);
      return true;
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * Throttles the fastest-rate stream: with events every 5 ms, only one per interval longer than
   * 30 ms reaches updateViews.
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    now = System.currentTimeMillis();
    if (now - mLastTime > SENSER_THRESHOLD) {
      mLastTime = now;
      updateViews(getCurrentOrientation(event));
    }
  }

  /**
   * Returns the angle in degrees between gravity and a device axis: acos of the component over the
   * vector length, 0 to 180. Rotations 0 and 2 use the y axis, 1 and 3 the x axis, with the sign
   * negated for 0 and 1. For example, at rotation 0 a phone lying flat, (0, 0, 9.81), gives -90,
   * and an upright phone, (0, 9.81, 0), gives 0. An unknown rotation returns 0.
   */
  private float getCurrentOrientation(SensorEvent event) {
    float currentAngle = 0;
    double modulus = Math.sqrt((event.values[0] * event.values[0]) + (event.values[1] * event.values[1]) + //
        (event.values[2] * event.values[2]));
    switch (mRotaionState) {
      case 0:
        currentAngle = (float) -Math.toDegrees(Math.acos(event.values[1] / modulus));
        break;
      case 1:
        currentAngle = (float) -Math.toDegrees(Math.acos(event.values[0] / modulus));
        break;
      case 2:
        currentAngle = (float) (Math.toDegrees(Math.acos(event.values[1] / modulus)));
        break;
      case 3:
        currentAngle = (float) Math.toDegrees(Math.acos(event.values[0] / modulus));
        break;
      default:
        break;
    }
    return currentAngle;
  }
}
