package org.zenrenex.together;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.PhotoView;
import org.zenrenex.together.widget.WWFTextView;

public class TerrainActivity extends BaseActivity implements PhotoView.ZoomViewListener {

  /**
   * Base offsets that the hint icons slide in zoomEnds, scaled by mScreenWidthRatio; ZOOM_POINT1
   * moves the LT and RB icons and ZOOM_POINT2 moves the RT and LB icons.
   */
  private static final int ZOOM_POINT1 = 111;
  private static final int ZOOM_POINT2 = 99;
  /**
   * Thresholds for onZooming: below MIN_ZOOM_LIMIT shows the caption, above MAX_ZOOM_LIMIT replays
   * the hint, and anything between hides both. MAX_ZOOM sits just above MAX_ZOOM_LIMIT, so the
   * starting zoom already lies in the upper band.
   */
  private static final float MIN_ZOOM_LIMIT = (float) 1.1;
  private static final float MAX_ZOOM_LIMIT = (float) 2.7;
  private static final float MAX_ZOOM = (float) 2.8;
  private Resources mResources;
  private WWFTextView mTerrainText;
  private TextView mTerrainCopyrightText;
  private RelativeLayout mZoomOutLayout;
  /**
   * Latches that stop onZooming from re-running an end-band action on every zoom event; both are
   * cleared only in the middle band.
   */
  private boolean mIsZoomIn;
  private boolean mIsZoomOut;
  private float mScreenWidthRatio;
  private float mScreenHeightRatio;
  private SoundPool mClickSound;
  private int mClickSoundStreamId;
  /**
   * Latest fade-out of the zoom-out layout, kept so onZooming can avoid starting a second fade and
   * zoomEnds can cancel a running one.
   */
  private ObjectAnimator mZoomOutFadeAnimator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_terrain);
    mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
    mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);
    mResources = getResources();

    // A SoundPool limited to one stream; the click is loaded once here and released in onDestroy.
    if (mClickSound == null) {
      mClickSound = new SoundPool(1,
          AudioManager.STREAM_MUSIC, 0);
      if (mClickSound != null) {
        // load returns a sound id, which play takes later.
        mClickSoundStreamId = mClickSound.load(this,
            R.raw.wwf_close_go, 1);
      }
    }
    mZoomOutLayout = (RelativeLayout) findViewById(R.id.zoom_out_layout);
    RelativeLayout.LayoutParams zoomOutLayoutParams =
        (RelativeLayout.LayoutParams) mZoomOutLayout.getLayoutParams();
    // Both sides use the width ratio, so the layout stays square whatever the screen aspect; with
    // a ratio of 0.5 it becomes 200 by 200 px.
    zoomOutLayoutParams.width = (int) (400 * mScreenWidthRatio);
    zoomOutLayoutParams.height = (int) (400 * mScreenWidthRatio);
    ImageView photoImageView = (ImageView) findViewById(
        R.id.photo_imageview);
    photoImageView.setImageResource(R.drawable.foot_image);
    mTerrainText = (WWFTextView) findViewById(R.id.terrain_text);
    mTerrainCopyrightText = (TextView) findViewById(R.id.terrain_copyright_text);
    // Uppercasing with Locale.US keeps the result independent of the device locale.
    mTerrainText.setText(mResources.getString(R.string.terrain_text).toUpperCase(
        Locale.US));
    // setting the line spacing
    mTerrainText.setLineSpacing(-12 * mScreenHeightRatio, 1f);
    //setting the letter spacing
    mTerrainText.setCustomLetterSpacing(-0.5f * mScreenWidthRatio);
    AppUtils.setFont(TerrainActivity.this,
        mTerrainText,
        "fonts/wwf.ttf");
    AppUtils.setFont(TerrainActivity.this,
        mTerrainCopyrightText,
        "fonts/agaramondproitalic.ttf");

    PhotoView zoomView = (PhotoView)
        findViewById(R.id.photo_view);
    zoomView.setMaxZoom(MAX_ZOOM, MAX_ZOOM);
    zoomView.setListner(this);
    // Starts fully zoomed around the screen centre, which matches the hint played below and the
    // mIsZoomIn latch set after it.
    zoomView.reset(MAX_ZOOM, MAX_ZOOM,
        AppUtils.getScreenWidth(this) / 2,
        AppUtils.getScreenHeight(this) / 2);

    final ImageView closeButton = (ImageView) findViewById(R.id.close_button);
    RelativeLayout.LayoutParams closeButtonLayoutParams =
        (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
    closeButtonLayoutParams.width = (int) (57 * mScreenWidthRatio);
    closeButtonLayoutParams.height = (int) (57 * mScreenWidthRatio);
    closeButtonLayoutParams.rightMargin = (int) (36.5 * mScreenWidthRatio);
    closeButtonLayoutParams.topMargin = (int) (36.5 * mScreenWidthRatio);
    RelativeLayout.LayoutParams copyrightTextParams = (RelativeLayout.LayoutParams) mTerrainCopyrightText.getLayoutParams();
    copyrightTextParams.leftMargin = (int) (36.5 * mScreenWidthRatio);
    copyrightTextParams.bottomMargin = (int) (36.5 * mScreenWidthRatio);

    zoomEnds();

    // Set after the first hint, so zoom events at the starting zoom, which exceed MAX_ZOOM_LIMIT,
    // do not replay it until the zoom has passed through the middle band.
    mIsZoomIn = true;

    closeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        closeButton.animate().alpha(0f).setDuration(500);
        if (mClickSound != null) {
          // Full volume on both channels, priority 0, loop 0 for a single play, and rate 1 for
          // normal speed.
          mClickSound.play(mClickSoundStreamId,
                           1,
                           1,
                           0,
                           0,
                           1);
        }
        // The 500 ms delay matches the button fade, so the activity finishes only after the button
        // has disappeared.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            TerrainActivity.this.finish();
            TerrainActivity.this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
          }
        }, 500);
      }
    });

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees the loaded click sound with the activity.
    if (mClickSound != null) {
      mClickSound.release();
    }
  }

  /**
   * Replays the zoom hint. The zoom-out layout fades in while each corner icon fades in and slides
   * over 1000 ms: LT right and down, RT left and down, RB left and up, LB right and up. Every run
   * starts alpha and translation at 0, so repeated calls restart the same motion rather than
   * adding to it.
   */
  private void zoomEnds() {
    TextView zoomOutText = (TextView) findViewById(R.id.zoom_out_text);
    AppUtils.setFont(this, zoomOutText, "fonts/agaramondproitalic.ttf");
    ImageView zoomIconLT = (ImageView) findViewById(R.id.zoom_icon_lt);
    ImageView zoomIconRT = (ImageView) findViewById(R.id.zoom_icon_rt);
    ImageView zoomIconRB = (ImageView) findViewById(R.id.zoom_icon_rb);
    ImageView zoomIconLB = (ImageView) findViewById(R.id.zoom_icon_lb);
    ObjectAnimator alphaZoomOutAnimation =
        ObjectAnimator.ofFloat(mZoomOutLayout, "alpha", 0f, 1f);
    ObjectAnimator alphaLTAnimation = ObjectAnimator.ofFloat(zoomIconLT, "alpha", 0f, 1f);
    ObjectAnimator scaleLTAnimationXTranslate = ObjectAnimator.ofFloat(zoomIconLT,
        "translationX", 0,
        ZOOM_POINT1 * mScreenWidthRatio);
    ObjectAnimator scaleLTAnimationYTranslate = ObjectAnimator.ofFloat(zoomIconLT,
        "translationY", 0,
        ZOOM_POINT1 * mScreenWidthRatio);
    ObjectAnimator alphaRTAnimation = ObjectAnimator.ofFloat(zoomIconRT, "alpha", 0f, 1f);
    ObjectAnimator scaleRTAnimationXTranslate = ObjectAnimator.ofFloat(zoomIconRT,
        "translationX", 0,
        -ZOOM_POINT2 * mScreenWidthRatio);
    ObjectAnimator scaleRTAnimationYTranslate = ObjectAnimator.ofFloat(zoomIconRT,
        "translationY", 0,
        ZOOM_POINT2 * mScreenWidthRatio);
    final ObjectAnimator alphaRBAnimation = ObjectAnimator.ofFloat(zoomIconRB, "alpha", 0f, 1f);
    final ObjectAnimator scaleRBAnimationXTranslate = ObjectAnimator.ofFloat(zoomIconRB,
        "translationX", 0,
        -ZOOM_POINT1 * mScreenWidthRatio);
    final ObjectAnimator scaleRBAnimationYTranslate = ObjectAnimator.ofFloat(zoomIconRB,
        "translationY", 0,
        -ZOOM_POINT1 * mScreenWidthRatio);
    ObjectAnimator alphaLBAnimation = ObjectAnimator.ofFloat(zoomIconLB, "alpha", 0f, 1f);
    ObjectAnimator scaleLBAnimationXTranslate = ObjectAnimator.ofFloat(zoomIconLB,
        "translationX", 0,
        ZOOM_POINT2 * mScreenWidthRatio);
    ObjectAnimator scaleLBAnimationYTranslate = ObjectAnimator.ofFloat(zoomIconLB,
        "translationY", 0,
        -ZOOM_POINT2 * mScreenWidthRatio);
    AnimatorSet zoomOutTextSetAnimator =
        new AnimatorSet();
    zoomOutTextSetAnimator.playTogether(alphaZoomOutAnimation,
        alphaLTAnimation,
        scaleLTAnimationXTranslate,
        scaleLTAnimationYTranslate,
        alphaRTAnimation,
        scaleRTAnimationXTranslate,
        scaleRTAnimationYTranslate,
        alphaRBAnimation,
        scaleRBAnimationXTranslate,
        scaleRBAnimationYTranslate,
        alphaLBAnimation,
        scaleLBAnimationXTranslate,
        scaleLBAnimationYTranslate);
    zoomOutTextSetAnimator.setDuration(1000);
    // Cancelling a running fade-out fires its end listener, which sets the layout GONE. The layout
    // is made visible only afterwards, below, so the cancelled fade cannot hide the new hint.
    if (mZoomOutFadeAnimator != null) {
      mZoomOutFadeAnimator.cancel();
    }
    zoomOutTextSetAnimator.start();
    if (mZoomOutLayout != null) {
      mZoomOutLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Makes the view visible first so the 500 ms alpha rise from 0 to 1 can be seen.
   */
  private void fadeIn(final View view) {
    view.setVisibility(View.VISIBLE);
    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
    alphaAnimation.setDuration(500);
    alphaAnimation.start();
  }

  /**
   * Fades the view from full alpha to 0 over 500 ms and records the animator in
   * mZoomOutFadeAnimator for the checks in onZooming and zoomEnds.
   */
  private void fadeOut(final View view) {
    view.setVisibility(View.VISIBLE);
    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.0f);
    mZoomOutFadeAnimator = alphaAnimation;
    alphaAnimation.setDuration(500);
    alphaAnimation.start();
    alphaAnimation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Hiding the view and restoring alpha to 1 means a later VISIBLE shows it opaque; this
        // also runs when zoomEnds cancels the fade.
        view.setVisibility(View.GONE);
        view.setAlpha(1.0f);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
  }

  @Override
  public void onZoomStarted(float x, float y) {
  }

  /**
   * Example: at zoom 1.05, below 1.1, the first event sets mIsZoomOut and fades in the caption,
   * and later events do nothing. At 1.5, both latches clear, the caption hides and a visible hint
   * starts fading. At 2.75, the hint then replays once.
   */
  @Override
  public void onZooming(float zoom, float x, float y) {
    if (zoom < MIN_ZOOM_LIMIT) {
      if (!mIsZoomOut) {
        mIsZoomOut = true;
        showTerrainText();
      }
    } else if (zoom > MAX_ZOOM_LIMIT) {
      if (!mIsZoomIn) {
        mIsZoomIn = true;
        zoomEnds();
      }
    } else {
      mIsZoomIn = false;
      mIsZoomOut = false;
      if (mTerrainText != null) {
        mTerrainText.setVisibility(View.GONE);
      }
      if (mTerrainCopyrightText != null) {
        mTerrainCopyrightText.setVisibility(View.GONE);
      }
      if (mZoomOutLayout != null) {
        // Checked so repeated zoom events in the middle band do not restart the fade on a layout
        // that is already hidden or fading.
        if (mZoomOutLayout.getVisibility() == View.VISIBLE
            && (mZoomOutFadeAnimator == null || !mZoomOutFadeAnimator.isRunning())) {
          fadeOut(mZoomOutLayout);
        }
      }
    }
  }

  @Override
  public void onZoomEnded(float zoom, float x, float y) {
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Same fade transition as the close button uses.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Fades in both texts and hides the hint layout at once, without a fade.
   */
  private void showTerrainText() {
    if (mTerrainText != null) {
      fadeIn(mTerrainText);
    }
    if (mTerrainCopyrightText != null) {
      fadeIn(mTerrainCopyrightText);
    }
    if (mZoomOutLayout != null) {
      mZoomOutLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onZoomOut(float x, float y) {
  }
}
