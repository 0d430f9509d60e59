package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

/**
 * The hint of a panel or game: a small hint button at the bottom left that opens into a bubble
 * with the hint text when tapped, and closes again when the bubble is tapped.
 * <p>
 * getHintTextView returns a full-size layer without a parent, so the caller adds it to its own
 * RelativeLayout or FrameLayout and moves the button with the left and bottom margins.
 */
public class HintTextViewer {

	/** Light button and bubble, for dark scenes (hint_btn_invert, hint_btn_exapanded_invert). */
	public static final int STYLE_INVERT = 0;
	/** The default look (hint_btn_selector, hint_btn_expanded). */
	public static final int STYLE_NORMAL = 1;

	private static final int FADE_IN_DURATION = 1000;
	private static final int OPEN_DURATION = 300;
	private static final float BUTTON_SIZE = 57f;
	private static final float BUBBLE_MAX_WIDTH = 420f;

	private Context mContext;
	private String mHintText;
	private int mStyle;
	private View mView;
	private ImageView mNormalView;
	private TextView mScaledView;
	private Animator mAnimator;

	public HintTextViewer(Context context, String hintText) {
		this(context, hintText, STYLE_NORMAL);
	}

	/**
	 * @param style STYLE_NORMAL or STYLE_INVERT
	 */
	public HintTextViewer(Context context, String hintText, int style) {
		mContext = context;
		mHintText = hintText;
		mStyle = style;
	}

	public View getHintTextView() {
		float ratio = mContext instanceof Activity ? AppUtils.getScreenWidthRatio((Activity) mContext) : 1f;
		mView = LayoutInflater.from(mContext).inflate(R.layout.hint_text_layout, null, false);
		// The parent turns these into its own kind of params when the layer is added.
		mView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mNormalView = (ImageView) mView.findViewById(R.id.normalview);
		mScaledView = (TextView) mView.findViewById(R.id.scaledview);
		mNormalView.getLayoutParams().width = (int) (BUTTON_SIZE * ratio);
		mNormalView.getLayoutParams().height = (int) (BUTTON_SIZE * ratio);
		mScaledView.setMaxWidth((int) (BUBBLE_MAX_WIDTH * ratio));
		mScaledView.setText(mHintText);
		AppUtils.setFont(mContext, mScaledView, "fonts/wwf.ttf");

		Resources resources = mContext.getResources();
		if (mStyle == STYLE_INVERT) {
			StateListDrawable button = new StateListDrawable();
			button.addState(new int[] { android.R.attr.state_pressed }, resources.getDrawable(R.drawable.hint_btn_invert_pressed));
			button.addState(new int[] {}, resources.getDrawable(R.drawable.hint_btn_invert));
			mNormalView.setImageDrawable(button);
			mScaledView.setBackgroundResource(R.drawable.hint_btn_exapanded_invert);
			mScaledView.setTextColor(Color.BLACK);
		} else {
			mNormalView.setImageResource(R.drawable.hint_btn_selector);
			mScaledView.setBackgroundResource(R.drawable.hint_btn_expanded);
			mScaledView.setTextColor(Color.WHITE);
		}

		mNormalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHint();
			}
		});
		mScaledView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeHint();
			}
		});
		resetHintView();
		return mView;
	}

	/**
	 * Shows the closed hint button, fading it in.
	 */
	public void hintTextFadeIn() {
		if (mNormalView == null) {
			return;
		}
		resetHintView();
		mNormalView.setAlpha(0f);
		start(ObjectAnimator.ofFloat(mNormalView, "alpha", 0f, 1f), FADE_IN_DURATION, null);
	}

	/**
	 * Closes the bubble at once and shows the plain hint button.
	 */
	public void resetHintView() {
		if (mNormalView == null) {
			return;
		}
		cancelAnimation();
		mScaledView.setVisibility(View.GONE);
		mNormalView.setAlpha(1f);
		mNormalView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both the button and the bubble until resetHintView or hintTextFadeIn.
	 */
	public void hideHintView() {
		if (mNormalView == null) {
			return;
		}
		cancelAnimation();
		mScaledView.setVisibility(View.GONE);
		mNormalView.setVisibility(View.INVISIBLE);
	}

	public void onDestroy() {
		cancelAnimation();
		if (mNormalView != null) {
			mNormalView.setOnClickListener(null);
			mScaledView.setOnClickListener(null);
		}
		mNormalView = null;
		mScaledView = null;
		mView = null;
		mContext = null;
	}

	/** Grows the bubble out of the button's corner. */
	private void openHint() {
		cancelAnimation();
		mNormalView.setVisibility(View.GONE);
		mScaledView.setVisibility(View.VISIBLE);
		mScaledView.setAlpha(0f);
		mScaledView.post(new Runnable() {
			public void run() {
				if (mScaledView == null) {
					return;
				}
				mScaledView.setPivotX(0);
				mScaledView.setPivotY(mScaledView.getHeight());
				AnimatorSet open = new AnimatorSet();
				open.playTogether(ObjectAnimator.ofFloat(mScaledView, "alpha", 0f, 1f),
						ObjectAnimator.ofFloat(mScaledView, "scaleX", 0.2f, 1f),
						ObjectAnimator.ofFloat(mScaledView, "scaleY", 0.2f, 1f));
				start(open, OPEN_DURATION, null);
			}
		});
	}

	/** Shrinks the bubble back into the button. */
	private void closeHint() {
		cancelAnimation();
		AnimatorSet close = new AnimatorSet();
		close.playTogether(ObjectAnimator.ofFloat(mScaledView, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(mScaledView, "scaleX", 1f, 0.2f),
				ObjectAnimator.ofFloat(mScaledView, "scaleY", 1f, 0.2f));
		start(close, OPEN_DURATION, new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled && mScaledView != null) {
					mAnimator = null;
					resetHintView();
				}
			}
		});
	}

	private void start(Animator animator, int duration, Animator.AnimatorListener listener) {
		animator.setDuration(duration);
		if (listener != null) {
			animator.addListener(listener);
		}
		mAnimator = animator;
		animator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			Animator animator = mAnimator;
			mAnimator = null;
			animator.cancel();
		}
		if (mScaledView != null) {
			mScaledView.setScaleX(1f);
			mScaledView.setScaleY(1f);
			mScaledView.setAlpha(1f);
		}
	}
}
