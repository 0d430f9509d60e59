package org.zenrenex.together.widget;

import java.io.FileDescriptor;
import java.io.IOException;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video view drawn in a TextureView, so that it can be faded, scaled and pivoted like any other
 * view. It is backed by one MediaPlayer, made on the first setVideoPath and reused for every later
 * path, so a player handed to a listener stays the view's player until release(). The listeners
 * receive that MediaPlayer and may be set before or after the path. The player works without a
 * surface too: it then plays sound only, and gets the surface once the texture is available.
 * Calls made in a state the player does not allow are ignored instead of throwing; after
 * release() every call is ignored.
 */
public class WWFVideoView extends TextureView {

	private MediaPlayer mPlayer;
	private Surface mSurface;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private boolean mReleased;
	private int mGeneration;
	private float mLeftVolume = 1.0f;
	private float mRightVolume = 1.0f;

	private volatile MediaPlayer.OnPreparedListener mOnPreparedListener;
	private volatile MediaPlayer.OnCompletionListener mOnCompletionListener;
	private volatile MediaPlayer.OnErrorListener mOnErrorListener;

	public WWFVideoView(Context context) {
		super(context);
		setSurfaceTextureListener(mSurfaceListener);
	}

	public WWFVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(mSurfaceListener);
	}

	/**
	 * Sets a file path or URL and starts preparing it; the prepared listener is called once it is
	 * ready. May be called from a worker thread. A failure leaves the view idle.
	 */
	public synchronized void setVideoPath(String path) throws IOException {
		MediaPlayer player = idlePlayer();
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			throw openFailed(e);
		}
	}

	/**
	 * Sets a part of an open file, such as a raw resource, and starts preparing it. The descriptor
	 * may be closed as soon as this returns.
	 */
	public synchronized void setVideoPath(FileDescriptor fd, long offset, long length) throws IOException {
		MediaPlayer player = idlePlayer();
		if (player == null) {
			return;
		}
		try {
			player.setDataSource(fd, offset, length);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			throw openFailed(e);
		}
	}

	/**
	 * Starts or resumes playback. Before the video is prepared the start is remembered and done on
	 * prepare; without a path it is ignored.
	 */
	public synchronized void start() {
		if (mPlayer == null) {
			return;
		}
		if (!mPrepared) {
			mStartWhenPrepared = true;
			return;
		}
		try {
			mPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/** Pauses playback, or cancels a start still waiting for prepare. */
	public synchronized void pause() {
		mStartWhenPrepared = false;
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	public synchronized boolean isPlaying() {
		try {
			return mPrepared && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public synchronized void seekTo(int msec) {
		if (mPrepared) {
			try {
				mPlayer.seekTo(msec);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/** Sets the volume of both channels, from 0 to 1; it is kept for a player not made yet. */
	public synchronized void setVolume(float leftVolume, float rightVolume) {
		mLeftVolume = leftVolume;
		mRightVolume = rightVolume;
		if (mPlayer != null) {
			try {
				mPlayer.setVolume(leftVolume, rightVolume);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops playback and frees the video; the player goes back to idle, so setVideoPath is needed
	 * before playing again.
	 */
	public synchronized void stopPlayback() {
		mGeneration++;
		mPrepared = false;
		mStartWhenPrepared = false;
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/** Same as stopPlayback: the view is idle and ready for a new path. */
	public void reset() {
		stopPlayback();
	}

	/** Frees the player for good. Every later call, setVideoPath included, is ignored. */
	public synchronized void release() {
		stopPlayback();
		mReleased = true;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	/**
	 * As with MediaPlayer, returning false from the listener (or setting none) makes the player
	 * call the completion listener after an error.
	 */
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/** Returns the player reset to idle, making it on first use; null after release(). */
	private MediaPlayer idlePlayer() {
		if (mReleased) {
			return null;
		}
		stopPlayback();
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(mPreparedListener);
			mPlayer.setOnCompletionListener(mCompletionListener);
			mPlayer.setOnErrorListener(mErrorListener);
			mPlayer.setVolume(mLeftVolume, mRightVolume);
			if (mSurface != null) {
				mPlayer.setSurface(mSurface);
			}
		}
		return mPlayer;
	}

	/** Leaves the player idle and reports any failure to open a video as an IOException. */
	private IOException openFailed(Exception e) {
		stopPlayback();
		return e instanceof IOException ? (IOException) e : new IOException("Cannot open video", e);
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			final int generation;
			synchronized (WWFVideoView.this) {
				if (mp != mPlayer) {
					return;
				}
				mPrepared = true;
				generation = mGeneration;
			}
			MediaPlayer.OnPreparedListener listener = mOnPreparedListener;
			if (listener != null) {
				listener.onPrepared(mp);
			}
			// The listener may already have started, paused or stopped the video.
			synchronized (WWFVideoView.this) {
				if (generation != mGeneration) {
					return;
				}
				if (mStartWhenPrepared && mp == mPlayer && !isPlaying()) {
					start();
				}
				mStartWhenPrepared = false;
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			MediaPlayer.OnCompletionListener listener = mOnCompletionListener;
			if (listener != null) {
				listener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			synchronized (WWFVideoView.this) {
				mPrepared = false;
				mStartWhenPrepared = false;
			}
			MediaPlayer.OnErrorListener listener = mOnErrorListener;
			return listener != null && listener.onError(mp, what, extra);
		}
	};

	/** Hands the texture's surface to the player while it exists. */
	private final SurfaceTextureListener mSurfaceListener = new SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
			synchronized (WWFVideoView.this) {
				mSurface = new Surface(texture);
				if (mPlayer != null) {
					mPlayer.setSurface(mSurface);
				}
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
			synchronized (WWFVideoView.this) {
				if (mPlayer != null) {
					mPlayer.setSurface(null);
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
			}
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture texture) {
		}
	};
}
