// Stand-in for Rajawali 0.10 (not available here): a timed animation the scene advances each frame, with delay, interpolator, repeat mode and listeners.
package rajawali.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Animation {

	public enum RepeatMode {
		/** Plays once and ends. */
		NONE,
		/** Plays forwards, then backwards, and so on until paused. */
		REVERSE_INFINITE
	}

	private enum State {
		PAUSED, PLAYING, ENDED
	}

	private final List<IAnimationListener> mListeners = new CopyOnWriteArrayList<IAnimationListener>();
	private Interpolator mInterpolator = new LinearInterpolator();
	private RepeatMode mRepeatMode = RepeatMode.NONE;
	private long mDuration;
	private long mDelay;
	private double mElapsed;
	private double mDelayElapsed;
	private boolean mStarted;
	private boolean mReversing;
	private State mState = State.PAUSED;

	public void setDurationMilliseconds(long duration) {
		mDuration = duration;
	}

	public void setDelayMilliseconds(long delay) {
		mDelay = delay;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void registerListener(IAnimationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** Starts or resumes; an animation that has ended plays again from its start. */
	public void play() {
		if (mState == State.ENDED) {
			rewind();
		}
		mState = State.PLAYING;
	}

	public void pause() {
		if (mState == State.PLAYING) {
			mState = State.PAUSED;
		}
	}

	/** Stops and rewinds to the start (delay included) without touching the target. */
	public void reset() {
		mState = State.PAUSED;
		rewind();
	}

	public boolean isPlaying() {
		return mState == State.PLAYING;
	}

	public boolean isEnded() {
		return mState == State.ENDED;
	}

	private void rewind() {
		mElapsed = 0;
		mDelayElapsed = 0;
		mStarted = false;
		mReversing = false;
	}

	/** Advances by the given time; called by the scene on every frame. */
	public void update(double deltaMilliseconds) {
		if (mState != State.PLAYING) {
			return;
		}
		double delta = deltaMilliseconds;
		if (mDelayElapsed < mDelay) {
			mDelayElapsed += delta;
			if (mDelayElapsed < mDelay) {
				return;
			}
			delta = mDelayElapsed - mDelay;
		}
		if (!mStarted) {
			mStarted = true;
			eventStart();
			for (IAnimationListener listener : mListeners) {
				listener.onAnimationStart(this);
			}
		}
		mElapsed += delta;
		boolean ended = false;
		if (mElapsed >= mDuration) {
			if (mRepeatMode == RepeatMode.REVERSE_INFINITE && mDuration > 0) {
				mElapsed %= mDuration;
				mReversing = !mReversing;
				for (IAnimationListener listener : mListeners) {
					listener.onAnimationRepeat(this);
				}
			} else {
				mElapsed = mDuration;
				ended = true;
			}
		}
		double fraction = mDuration > 0 ? mElapsed / mDuration : 1;
		if (mReversing) {
			fraction = 1 - fraction;
		}
		double interpolatedTime = mInterpolator.getInterpolation((float) fraction);
		applyTransformation(interpolatedTime);
		for (IAnimationListener listener : mListeners) {
			listener.onAnimationUpdate(this, interpolatedTime);
		}
		if (ended) {
			mState = State.ENDED;
			for (IAnimationListener listener : mListeners) {
				listener.onAnimationEnd(this);
			}
		}
	}

	/** Called once when a play from the start begins (after the delay). */
	protected void eventStart() {
	}

	/** Applies the animation at the given interpolated time (0 at the start, 1 at the end). */
	protected abstract void applyTransformation(double interpolatedTime);
}
