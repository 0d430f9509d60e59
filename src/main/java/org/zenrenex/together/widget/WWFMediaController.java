package org.zenrenex.together.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import org.zenrenex.together.R;

/**
 * Play controls for a video, laid out from media_controller at the bottom of the anchor view:
 * play/pause, rewind and fast forward, a seek bar between the current and total times, and a full
 * screen toggle. show() brings it up, and it hides itself after a few seconds.
 */
public class WWFMediaController extends FrameLayout {

	/**
	 * The player the controller drives, implemented by the video's owner.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int DRAGGING_TIMEOUT = 3600000;
	private static final int REWIND_TIME = 5000;
	private static final int FAST_FORWARD_TIME = 15000;
	private static final int PROGRESS_MAX = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private View mRoot;
	private ImageView mPauseButton;
	private ImageView mFullscreenButton;
	private View mRewButton;
	private View mFfwdButton;
	private ProgressBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private boolean mShowing;
	private boolean mDragging;

	private final Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	// Refreshes the seek bar and times each second while the video plays.
	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			int position = setProgress();
			if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
				mHandler.postDelayed(this, 1000 - (position % 1000));
			}
		}
	};

	public WWFMediaController(Context context) {
		super(context);
	}

	/**
	 * Sets the view the controls are shown in, at its bottom, and builds the controls.
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		removeAllViews();
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, false);
		addView(mRoot);
		initControllerView(mRoot);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
		updateFullScreen();
	}

	/**
	 * Shows the controls for a few seconds.
	 */
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * Drops the player and takes the controls off the anchor, before the player is released.
	 */
	public void resetMediaPlayer() {
		hide();
		mHandler.removeCallbacks(mFadeOut);
		mPlayer = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(DEFAULT_TIMEOUT);
		return true;
	}

	private void initControllerView(View root) {
		mPauseButton = (ImageView) root.findViewById(R.id.pause);
		mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
				show(DEFAULT_TIMEOUT);
			}
		});

		mFullscreenButton = (ImageView) root.findViewById(R.id.fullscreen);
		mFullscreenButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doToggleFullScreen();
				show(DEFAULT_TIMEOUT);
			}
		});

		mRewButton = root.findViewById(R.id.rew);
		mRewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				seekBy(-REWIND_TIME);
			}
		});

		mFfwdButton = root.findViewById(R.id.ffwd);
		mFfwdButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				seekBy(FAST_FORWARD_TIME);
			}
		});

		// There is a single video, so there is no previous or next one to go to.
		root.findViewById(R.id.prev).setVisibility(View.GONE);
		root.findViewById(R.id.next).setVisibility(View.GONE);

		mProgress = (ProgressBar) root.findViewById(R.id.mediacontroller_progress);
		mProgress.setMax(PROGRESS_MAX);
		if (mProgress instanceof SeekBar) {
			((SeekBar) mProgress).setOnSeekBarChangeListener(mSeekListener);
		}

		mEndTime = (TextView) root.findViewById(R.id.time);
		mCurrentTime = (TextView) root.findViewById(R.id.time_current);
	}

	private void show(int timeout) {
		if (!mShowing && mAnchor != null && mRoot != null) {
			setProgress();
			mPauseButton.requestFocus();
			disableUnsupportedButtons();
			mAnchor.addView(this, bottomLayoutParams());
			mShowing = true;
		}
		updatePausePlay();
		updateFullScreen();

		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);

		mHandler.removeCallbacks(mFadeOut);
		if (timeout != 0) {
			mHandler.postDelayed(mFadeOut, timeout);
		}
	}

	private void hide() {
		if (mShowing && mAnchor != null) {
			mAnchor.removeView(this);
		}
		mHandler.removeCallbacks(mShowProgress);
		mShowing = false;
	}

	private ViewGroup.LayoutParams bottomLayoutParams() {
		if (mAnchor instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			return params;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}

	private void disableUnsupportedButtons() {
		if (mPlayer == null) {
			return;
		}
		mPauseButton.setEnabled(mPlayer.canPause());
		mRewButton.setEnabled(mPlayer.canSeekBackward());
		mFfwdButton.setEnabled(mPlayer.canSeekForward());
	}

	/**
	 * Shows the player's position on the seek bar and the time labels.
	 * 
	 * @return the position in milliseconds
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging || mRoot == null) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (PROGRESS_MAX * (long) position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * PROGRESS_MAX / 100);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	private void seekBy(int offset) {
		if (mPlayer == null) {
			return;
		}
		mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() + offset));
		setProgress();
		show(DEFAULT_TIMEOUT);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void doToggleFullScreen() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.toggleFullScreen();
		// The player resizes the anchor through its layout params; this lays it out again.
		if (mAnchor != null) {
			mAnchor.requestLayout();
		}
		updateFullScreen();
	}

	private void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.media_pause : R.drawable.media_play);
	}

	private void updateFullScreen() {
		if (mFullscreenButton == null || mPlayer == null) {
			return;
		}
		mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? R.drawable.media_fullscreen_shrink
				: R.drawable.media_fullscreen_stretch);
	}

	private static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			show(DRAGGING_TIMEOUT);
			mDragging = true;
			// No refresh while dragging, or it would move the thumb under the finger.
			mHandler.removeCallbacks(mShowProgress);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser || mPlayer == null) {
				return;
			}
			int position = (int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX);
			mPlayer.seekTo(position);
			mCurrentTime.setText(stringForTime(position));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			setProgress();
			updatePausePlay();
			show(DEFAULT_TIMEOUT);
		}
	};
}
