package org.zenrenex.together;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenrenex.together.rajawali.PenguinPerspectiveRenderer;
import org.zenrenex.together.utils.AppUtils;

/**
 * The penguin's perspective, opened from the penguin panel (PenguinPerspectiveHelper): a 3-D
 * penguin over dark water. Tilting the device to the sky or to the ground shows the penguin from
 * below or from above, with the fact that goes with each view. Closing returns to the panel.
 */
public class PenguinPerspectiveActivity extends BaseActivity implements
		PenguinPerspectiveRenderer.OnPenguinDataLoadListener, SensorEventListener {

	/** The renderer's starting X rotation of the penguin. */
	private static final double DEFAULT_ROT_X = -18;
	/** Degrees of device tilt, from where it was first held, that give the whole effect. */
	private static final float MAX_TILT = 40;
	/** Tilt after which the penguin follows the device instead of its idle nodding. */
	private static final float START_TILT = 8;
	/** Tilt after which the sky or ground fact shows. */
	private static final float FACT_TILT = 25;
	/**
	 * Water line shift for a full tilt: with the camera at z 45 and the water's front face at z
	 * -50, +40 fills the view with water and -40 takes it out of view.
	 */
	private static final double MAX_WATER_SHIFT = 40;
	/** Penguin X rotation for a full tilt: its back turns to the viewer looking down. */
	private static final double MAX_PENGUIN_TURN = 45;
	private static final long SENSOR_INTERVAL = 30;

	private static final int VIEW_NONE = 0;
	private static final int VIEW_SKY = 1;
	private static final int VIEW_GROUND = 2;

	private PenguinPerspectiveRenderer mRenderer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private int mDisplayRotation;
	private long mLastSensorTime;
	private Float mNeutralPitch;
	private boolean mIsLoaded;
	private boolean mIsFollowingTilt;
	private int mView = VIEW_NONE;

	private View mLoader;
	private ImageView mLoaderAnim;
	private View mBgMask;
	private TextView mCenterInstruction;
	private TextView mInstruction;
	private TextView mFact;
	private View mBubble;

	private SoundPool mSoundPool;
	private int mCloseSoundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_penguin_perspective);

		mLoader = findViewById(R.id.layout_facetime_view_indiactor);
		mLoaderAnim = (ImageView) findViewById(R.id.img_faceime_loader_anim);
		mBgMask = findViewById(R.id.bg_mask);
		mCenterInstruction = (TextView) findViewById(R.id.txt_center_instruction);
		mInstruction = (TextView) findViewById(R.id.txt_instruction);
		mFact = (TextView) findViewById(R.id.txt_fact);
		mBubble = findViewById(R.id.img_bubble);
		AppUtils.setFont(this, mCenterInstruction, "fonts/wwf.ttf");
		AppUtils.setFont(this, mInstruction, "fonts/wwf.ttf");
		AppUtils.setFont(this, mFact, "fonts/agaramondproitalic.ttf");
		mCenterInstruction.setVisibility(View.INVISIBLE);
		mInstruction.setVisibility(View.INVISIBLE);
		mFact.setVisibility(View.INVISIBLE);
		mBubble.setVisibility(View.INVISIBLE);

		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mDisplayRotation = getWindowManager().getDefaultDisplay().getRotation();

		// The layout has no surface of its own: it goes under everything else in the container.
		GLSurfaceView surfaceView = new GLSurfaceView(this);
		((ViewGroup) findViewById(R.id.main_conatiner)).addView(surfaceView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The renderer takes this activity as its load listener.
		mRenderer = new PenguinPerspectiveRenderer(this);
		mRenderer.setSurfaceView(surfaceView);

		showLoader();
	}

	private void showLoader() {
		mLoader.setVisibility(View.VISIBLE);
		mLoader.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_facetime_loader));
		mLoaderAnim.setBackgroundResource(R.drawable.activity_indiactor_animation_list);
		Drawable frames = mLoaderAnim.getBackground();
		if (frames instanceof AnimationDrawable) {
			((AnimationDrawable) frames).start();
		}
	}

	private void hideLoader() {
		Drawable frames = mLoaderAnim.getBackground();
		if (frames instanceof AnimationDrawable) {
			((AnimationDrawable) frames).stop();
		}
		mLoader.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out_facetime));
		mLoader.setVisibility(View.GONE);
	}

	@Override
	public void onLoadComplete() {
		// Posted: the renderer reports before it has put the penguin in the scene.
		mHandler.post(new Runnable() {
			public void run() {
				if (mIsLoaded || isFinishing()) {
					return;
				}
				mIsLoaded = true;
				hideLoader();
				mBgMask.startAnimation(AnimationUtils.loadAnimation(PenguinPerspectiveActivity.this, android.R.anim.fade_out));
				mBgMask.setVisibility(View.GONE);
				showText(mCenterInstruction, R.string.penguin_instruction_tilt_to_sky);
				// The penguin swims and nods until the device is tilted.
				mRenderer.startPenguinTranslateAnimation();
				mRenderer.startPenguinRotationAnimation();
			}
		});
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		if (!mIsLoaded || now - mLastSensorTime < SENSOR_INTERVAL) {
			return;
		}
		mLastSensorTime = now;

		// Gravity in screen axes: x to the right, y up the screen, z out of it.
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float screenX = x, screenY = y;
		switch (mDisplayRotation) {
		case Surface.ROTATION_90:
			screenX = -y;
			screenY = x;
			break;
		case Surface.ROTATION_180:
			screenX = -x;
			screenY = -y;
			break;
		case Surface.ROTATION_270:
			screenX = y;
			screenY = -x;
			break;
		default:
			break;
		}
		// Pitch: 0 held upright, 90 lying face up; it grows as the back of the device turns to the
		// ground. Roll: the turn of the device in the screen's plane.
		float pitch = (float) Math.toDegrees(Math.atan2(z, screenY));
		float roll = (float) Math.toDegrees(Math.atan2(screenX, Math.hypot(screenY, z)));
		if (mNeutralPitch == null) {
			mNeutralPitch = pitch;
		}
		float tilt = Math.max(-MAX_TILT, Math.min(MAX_TILT, pitch - mNeutralPitch));
		onTilt(tilt, roll);
	}

	/**
	 * Moves the scene for a tilt from -MAX_TILT (to the sky) to MAX_TILT (to the ground): the
	 * water rises as the view turns down and the penguin turns its back or its belly to the
	 * viewer; the roll keeps the water line level.
	 */
	private void onTilt(float tilt, float roll) {
		if (!mIsFollowingTilt) {
			if (Math.abs(tilt) < START_TILT) {
				return;
			}
			mIsFollowingTilt = true;
			mRenderer.stopPenguinRotationAnimation();
			hideText(mCenterInstruction);
		}
		double amount = tilt / MAX_TILT;
		mRenderer.changeWaterLevel(amount * MAX_WATER_SHIFT);
		mRenderer.setPenguinRotationX(DEFAULT_ROT_X + amount * MAX_PENGUIN_TURN);
		mRenderer.setWaterRotationZ(roll);
		mRenderer.setPenguinRotationZ(roll);

		int view = tilt <= -FACT_TILT ? VIEW_SKY : tilt >= FACT_TILT ? VIEW_GROUND : mView;
		if (view != mView) {
			mView = view;
			// Each view's fact, and the way to the other view.
			boolean sky = view == VIEW_SKY;
			showText(mFact, sky ? R.string.penguin_tilt_to_sky_fact : R.string.penguin_tilt_to_ground_fact);
			showText(mInstruction, sky ? R.string.penguin_instruction_tilt_to_ground
					: R.string.penguin_instruction_tilt_to_sky);
			if (mBubble.getVisibility() != View.VISIBLE) {
				mBubble.setVisibility(View.VISIBLE);
				mBubble.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
		}
	}

	private void showText(TextView view, int textId) {
		view.setText(textId);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}

	private void hideText(TextView view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** The close button (android:onClick in the layout): back to the panel. */
	public void onClickClose(View view) {
		if (mSoundPool != null) {
			mSoundPool.play(mCloseSoundId, 1f, 1f, 1, 0, 1f);
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAccelerometer != null) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
		mRenderer.startRendering();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		mRenderer.stopRendering();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		mRenderer.onDestroy();
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}
}
