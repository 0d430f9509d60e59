package org.zenrenex.together.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * A frame animation that tells a listener when it has played through. It takes the frames,
 * durations and one-shot setting of a source AnimationDrawable, and calls
 * IAnimationFinishListener.onAnimationFinished() once, when the last frame has been shown for
 * its duration.
 */
public class TileAnimationDrawable extends AnimationDrawable {

	/** Told when the animation has shown its last frame. */
	public interface IAnimationFinishListener {
		void onAnimationFinished();
	}

	private final IAnimationFinishListener mListener;
	private boolean mStarted;
	private boolean mFinishScheduled;

	private final Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onAnimationFinished();
			}
		}
	};

	public TileAnimationDrawable(AnimationDrawable source, IAnimationFinishListener listener) {
		mListener = listener;
		for (int i = 0; i < source.getNumberOfFrames(); i++) {
			addFrame(source.getFrame(i), source.getDuration(i));
		}
		setOneShot(source.isOneShot());
	}

	@Override
	public void start() {
		mStarted = true;
		super.start();
	}

	@Override
	public boolean selectDrawable(int index) {
		boolean changed = super.selectDrawable(index);
		// Once started, the first time the animation shows its last frame the listener is called
		// after that frame's duration.
		if (mStarted && !mFinishScheduled && index == getNumberOfFrames() - 1) {
			mFinishScheduled = true;
			scheduleSelf(mFinishRunnable, SystemClock.uptimeMillis() + getDuration(index));
		}
		return changed;
	}
}
