// Stand-in for AndEngine (not available here): the engine. A frame loop on the main looper (every
// 16 ms, timed by SystemClock, so Robolectric's clock drives it) updates the engine's handlers and
// the scene; the render view's touches become scene TouchEvents; the accelerometer is read through
// the device's SensorManager. Nothing is drawn.
package org.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener, SensorEventListener {

	private static final long FRAME_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final EngineLock mEngineLock = new EngineLock();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private SoundManager mSoundManager;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private Scene mScene;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMillis;
	/**
	 * Frames run here on the main looper; AndEngine's Engine runs onUpdate on its own update
	 * thread instead, so in this stub game code and UI code never run at the same time.
	 */
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTickMillis) / 1000f;
			mLastTickMillis = now;
			mHandler.postDelayed(this, FRAME_MILLIS);
			onUpdate(secondsElapsed);
		}
	};

	private IAccelerationListener mAccelerationListener;
	private AccelerationData mAccelerationData;

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public Camera getCamera() {
		return mEngineOptions.getCamera();
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		if (!mEngineOptions.getAudioOptions().needsSound()) {
			throw new IllegalStateException("To enable the SoundManager, call EngineOptions.getAudioOptions().setNeedsSound(true)");
		}
		if (mSoundManager == null) {
			mSoundManager = new SoundManager();
		}
		return mSoundManager;
	}

	public EngineLock getEngineLock() {
		return mEngineLock;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs pRunnable at the start of the next frame, under the engine lock. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public boolean isRunning() {
		return mRunning;
	}

	/** Starts (or keeps) the frame loop. */
	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	public void onDestroy() {
		stop();
		if (mSoundManager != null) {
			mSoundManager.release();
		}
	}

	/** One frame: the runnables queued for it, the engine's update handlers, then the scene (its modifiers, handlers and children). */
	public void onUpdate(final float pSecondsElapsed) {
		mEngineLock.lock();
		try {
			final ArrayList<Runnable> runnables;
			synchronized (mUpdateThreadRunnables) {
				runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
				mUpdateThreadRunnables.clear();
			}
			for (final Runnable runnable : runnables) {
				runnable.run();
			}
			for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
				if (mUpdateHandlers.contains(updateHandler)) {
					updateHandler.onUpdate(pSecondsElapsed);
				}
			}
			if (mScene != null) {
				mScene.onUpdate(pSecondsElapsed);
			}
		} finally {
			mEngineLock.unlock();
		}
	}

	/** Converts a touch on the render view from view pixels to camera (scene) coordinates. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		// Touches reach the scene even while the engine is stopped, and the method always returns
		// true; AndEngine's Engine hands a touch on only while running, and returns false
		// otherwise.
		if (mScene != null) {
			final Camera camera = getCamera();
			final float scaleX = pView.getWidth() > 0 ? camera.getWidth() / pView.getWidth() : 1;
			final float scaleY = pView.getHeight() > 0 ? camera.getHeight() / pView.getHeight() : 1;
			// Only pointer 0's coordinates and the unmasked action are passed on, so a multi-touch
			// event is reported as one touch of the first finger; AndEngine's touch handling
			// treats each pointer separately.
			final TouchEvent touchEvent = TouchEvent.obtain(camera.getXMin() + pMotionEvent.getX() * scaleX,
					camera.getYMin() + pMotionEvent.getY() * scaleY, pMotionEvent.getAction(), pMotionEvent.getPointerId(0), pMotionEvent);
			mEngineLock.lock();
			try {
				mScene.onSceneTouchEvent(touchEvent);
			} finally {
				mEngineLock.unlock();
			}
		}
		return true;
	}

	public boolean enableAccelerationSensor(final Context pContext, final IAccelerationListener pAccelerationListener) {
		final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			return false;
		}
		final int rotation = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		sensorManager.unregisterListener(this, accelerometer);
		mAccelerationListener = pAccelerationListener;
		mAccelerationData = new AccelerationData(rotation);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		return true;
	}

	public boolean disableAccelerationSensor(final Context pContext) {
		final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mAccelerationListener = null;
		if (accelerometer == null) {
			return false;
		}
		sensorManager.unregisterListener(this, accelerometer);
		return true;
	}

	@Override
	public void onSensorChanged(final SensorEvent pEvent) {
		final IAccelerationListener listener = mAccelerationListener;
		if (listener != null) {
			mAccelerationData.setValues(pEvent.values);
			listener.onAccelerationChanged(mAccelerationData);
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
		final IAccelerationListener listener = mAccelerationListener;
		if (listener != null) {
			listener.onAccelerationAccuracyChanged(mAccelerationData);
		}
	}

	/** Held while a frame or a touch is processed; games take it around body removal. */
	public static class EngineLock extends ReentrantLock {
		/**
		 * A plain reentrant lock here; AndEngine's EngineLock also carries the conditions that
		 * hand control between its update and draw threads.
		 */
		private static final long serialVersionUID = 1L;
	}
}
