/*
 * Fades an assigned arrow image out and calls a listener when the vertical scroll offset lands on
 * a set height, and fades the arrow back in when the offset leaves that height.
 */
package org.zenrenex.together.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that fades a scroll arrow out when the given scroll height is
 * reached and back in when scrolled away from it.
 */
public class CustomScrollView extends ScrollView {
	private OnScrollCompleteListener mScrollCompleteListener;

	private ImageView mScrollArrow;
	private int mScrollHeight;

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void setScrollArrowImage(ImageView scrollArrow){
		mScrollArrow = scrollArrow;
	}
	public void setScrollCompleteListener(OnScrollCompleteListener scrollCompleteListener){
		mScrollCompleteListener = scrollCompleteListener;
	}

	public void setScrllHeight(int scrollHeight){
		mScrollHeight =scrollHeight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		try {
			// The test is exact equality, so a scroll that skips past mScrollHeight triggers
			// neither the fade nor the listener.
			if (t == mScrollHeight) {
				// Alpha must be exactly 1 or 0, so no new fade starts mid-animation, and the
				// listener fires once per arrival while the arrow is fully shown.
				if (mScrollArrow.getAlpha() == 1) {
					ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
							mScrollArrow, "alpha", 1, 0);
					alphaAnim.setDuration(500);
					alphaAnim.start();
					if (mScrollCompleteListener != null) {
						mScrollCompleteListener.scrollCompleted();
					}
				}
			} else if (mScrollArrow.getAlpha() == 0) {
				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mScrollArrow,
						"alpha", 0, 1);
				alphaAnim.setDuration(500);
				alphaAnim.start();
			}

		} catch (Exception e) {
			// If no arrow was set, getAlpha throws, and the exception is printed here without
			// stopping the scroll.
			e.printStackTrace();

		}
	}

	public interface OnScrollCompleteListener {
		void scrollCompleted();
	}
}
