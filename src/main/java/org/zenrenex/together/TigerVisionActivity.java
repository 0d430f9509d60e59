/*
 * Shows a tiger's and a human's view of the same night scene side by side, with eyelids that open
 * slowly on creation and then blink on a timer, and, when the device has a camera, a switch to a
 * live camera version of the same comparison. In camera mode a TextureView is added to the tiger
 * frame. Once its surface is ready, the first back-facing camera (or camera 0) previews into it,
 * and frame updates copy a quarter-size snapshot into the human image, which carries the dark
 * colour filter. One main-thread handler drives the blink loop, the once-a-second coordinate loop
 * and the delayed finish. onPause stops blinking and tears the camera down, and onResume restarts
 * blinking, plus the camera only if camera mode was chosen.
 */
package org.zenrenex.together;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.zenrenex.together.tracking.AnimalTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.GPSManager;

/**
 * Tiger vision: the same night scene as a tiger and as a human sees it, side by side, with eyes
 * that open and blink. The camera switch shows the device camera the same way: the live picture
 * for the tiger, and a copy darkened by the black overlay for the human.
 */
public class TigerVisionActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

	private static final int REQUEST_CAMERA_PERMISSION = 1;
	/**
	 * Milliseconds between blinks; the first blink after each resume also waits this long, because
	 * onResume posts the loop with this delay.
	 */
	private static final int BLINK_INTERVAL = 4000;
	/**
	 * Minimum gap in milliseconds between copies to the human side, so there are at most about 6
	 * or 7 copies per second (1000 / 150).
	 */
	private static final int HUMAN_FRAME_INTERVAL = 150;
	private static final int COORDINATES_INTERVAL = 1000;
	/**
	 * Used both for the close button's fade and for the wait before finish, so the close sound has
	 * time to start.
	 */
	private static final int CLOSE_DELAY = 500;
	/** The human copy of the camera picture is a quarter of the preview's size. */
	private static final int HUMAN_FRAME_SCALE = 4;

	/**
	 * Created with the activity, so it uses the main looper and every posted runnable may touch
	 * views.
	 */
	private final Handler mHandler = new Handler();
	private SoundPool mClickSound;
	private int mClickSoundId;

	private View mStaticLayout;
	private View mCameraLayout;
	private View[] mTopLids;
	private View[] mBottomLids;
	private ViewGroup mCameraFrame;
	private ImageView mCameraHumanImage;
	private ImageView mSwitchCamera;
	private TextView mCoordinatesText;
	private TextureView mTextureView;
	/**
	 * Reused target for each copy, sized when the surface becomes ready; null stops
	 * onSurfaceTextureUpdated from copying.
	 */
	private Bitmap mHumanFrame;
	private long mLastHumanFrameTime;

	private Camera mCamera;
	private GPSManager mGPSManager;
	/** True while the camera view is chosen, also while paused. */
	private boolean mIsCameraMode;
	/**
	 * Set by the first close so that repeated taps or back presses do not queue a second finish.
	 */
	private boolean mIsClosing;

	/**
	 * Re-posts itself, so it keeps running until onPause or onDestroy removes it; blink() itself
	 * does nothing in camera mode.
	 */
	private final Runnable mBlink = new Runnable() {
		public void run() {
			blink();
			mHandler.postDelayed(this, BLINK_INTERVAL);
		}
	};

	/**
	 * Started by showCameraVision and removed by showStaticVision or onDestroy; it runs once at
	 * once and then every second.
	 */
	private final Runnable mUpdateCoordinates = new Runnable() {
		public void run() {
			showCoordinates();
			mHandler.postDelayed(this, COORDINATES_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiger_vision);
		// Scales the 57-unit close button below to the screen width.
		float widthRatio = AppUtils.getScreenWidthRatio(this);

		mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mClickSound.load(this, R.raw.wwf_close_go, 1);

		mStaticLayout = findViewById(R.id.layout_static_vision);
		mCameraLayout = findViewById(R.id.layout_camera_vision);
		// Index 0 is the tiger eye and index 1 the human eye; the lid loops treat both alike.
		mTopLids = new View[] { findViewById(R.id.layout_eye_lid_up_tiger), findViewById(R.id.layout_eye_lid_up_human) };
		mBottomLids = new View[] { findViewById(R.id.layout_eye_lid_down_tiger), findViewById(R.id.layout_eye_lid_down_human) };
		mCameraFrame = (ViewGroup) findViewById(R.id.frame_camera_tiger);
		mCameraHumanImage = (ImageView) findViewById(R.id.img_camera_human);
		mSwitchCamera = (ImageView) findViewById(R.id.switch_camera);
		mCoordinatesText = (TextView) findViewById(R.id.txt_coordinates);

		// The human sees the same scene through the black overlay.
		int overlay = getResources().getColor(R.color.tiger_vision_black_overlay);
		((ImageView) findViewById(R.id.img_human_vision)).setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);
		// SRC_ATOP tints only the image's drawn pixels, so the overlay colour's alpha decides how
		// dark the human side looks.
		mCameraHumanImage.setColorFilter(overlay, PorterDuff.Mode.SRC_ATOP);

		TextView tigerText = (TextView) findViewById(R.id.txt_tiger_vision);
		TextView humanText = (TextView) findViewById(R.id.txt_human_vision);
		TextView cameraText = (TextView) findViewById(R.id.txt_camera);
		tigerText.setText(getString(R.string.tiger_vision_text).toUpperCase(Locale.US));
		humanText.setText(getString(R.string.human_vision_text).toUpperCase(Locale.US));
		cameraText.setText(getString(R.string.camera));
		AppUtils.setFont(this, tigerText, "fonts/wwf.ttf");
		AppUtils.setFont(this, humanText, "fonts/wwf.ttf");
		AppUtils.setFont(this, mCoordinatesText, "fonts/wwf.ttf");
		AppUtils.setFont(this, cameraText, "fonts/agaramondproitalic.ttf");

		// The switch is offered only when both checks pass; otherwise it is hidden and camera mode
		// can never start.
		if (AppUtils.isCameraAvailable(this) && Camera.getNumberOfCameras() > 0) {
			View.OnClickListener switchListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsCameraMode) {
						showStaticVision();
					} else {
						showCameraVision();
					}
				}
			};
			mSwitchCamera.setOnClickListener(switchListener);
			cameraText.setOnClickListener(switchListener);
		} else {
			// Without a camera there is only the static comparison.
			mSwitchCamera.setVisibility(View.GONE);
			cameraText.setVisibility(View.GONE);
		}
		mSwitchCamera.setImageResource(R.drawable.camera_bg_off);

		final ImageView closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.getLayoutParams().width = (int) (57 * widthRatio);
		closeButton.getLayoutParams().height = (int) (57 * widthRatio);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fade runs alongside close(), which waits the same CLOSE_DELAY before
				// finishing.
				closeButton.animate().alpha(0f).setDuration(CLOSE_DELAY);
				close();
			}
		});

		mCameraLayout.setVisibility(View.GONE);
		mCoordinatesText.setVisibility(View.INVISIBLE);
		openEyes(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A delayed post, and it is removed in onPause, so a pause and resume never leaves two
		// blink loops running.
		mHandler.postDelayed(mBlink, BLINK_INTERVAL);
		// Restores the camera when camera mode was chosen before the pause, since onPause releases
		// it.
		if (mIsCameraMode) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mBlink);
		// Releases the camera and removes the preview view while in the background; mIsCameraMode
		// stays set so that onResume can restart it.
		stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also drops the coordinate loop and any pending finish posted by close().
		mHandler.removeCallbacksAndMessages(null);
		stopCamera();
		if (mGPSManager != null) {
			mGPSManager.clearContext();
			mGPSManager = null;
		}
		if (mClickSound != null) {
			mClickSound.release();
			mClickSound = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Routes back through close() so the sound, the delay and the double-press guard apply
		// here too.
		close();
	}

	/**
	 * Plays the close sound and returns to the panel with a fade.
	 */
	private void close() {
		if (mIsClosing) {
			return;
		}
		mIsClosing = true;
		if (mClickSound != null) {
			// Arguments are left and right volume 1, priority 0, no loop, normal rate.
			mClickSound.play(mClickSoundId, 1, 1, 0, 0, 1);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(R.anim.tiger_vision_fade_in, android.R.anim.fade_out);
			}
		}, CLOSE_DELAY);
	}

	/**
	 * Opens the eyelids of both eyes; the first time slowly.
	 */
	private void openEyes(boolean slow) {
		for (View lid : mTopLids) {
			lid.startAnimation(AnimationUtils.loadAnimation(this, slow ? R.anim.tiger_vision_slide_up_top_slow
					: R.anim.tiger_vision_slide_up_top));
		}
		for (View lid : mBottomLids) {
			lid.startAnimation(AnimationUtils.loadAnimation(this, slow ? R.anim.tiger_vision_slide_down_bottom_slow
					: R.anim.tiger_vision_slide_down_bottom));
		}
	}

	/**
	 * Closes both eyes and opens them again.
	 */
	private void blink() {
		if (mIsCameraMode) {
			return;
		}
		// Keeps the last top-lid animation, so the listener below reopens the eyes once per blink
		// rather than once per lid.
		Animation close = null;
		for (View lid : mTopLids) {
			close = AnimationUtils.loadAnimation(this, R.anim.tiger_vision_slide_down_top);
			lid.startAnimation(close);
		}
		for (View lid : mBottomLids) {
			lid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tiger_vision_slide_up_bottom));
		}
		close.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isFinishing()) {
					openEyes(false);
				}
			}
		});
	}

	private void showCameraVision() {
		// On API 23 and later the camera permission is asked for at run time; this call returns,
		// and a grant re-enters through onRequestPermissionsResult, while a denial leaves the
		// static view.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			return;
		}
		mIsCameraMode = true;
		mSwitchCamera.setImageResource(R.drawable.camera_bg_on);
		mStaticLayout.setVisibility(View.GONE);
		mCameraLayout.setVisibility(View.VISIBLE);
		mCameraLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tiger_vision_fade_in));
		// Created on the first switch and kept across later switches until onDestroy.
		if (mGPSManager == null) {
			mGPSManager = new GPSManager(this);
		}
		mHandler.post(mUpdateCoordinates);
		startCamera();
	}

	private void showStaticVision() {
		mIsCameraMode = false;
		stopCamera();
		mHandler.removeCallbacks(mUpdateCoordinates);
		mSwitchCamera.setImageResource(R.drawable.camera_bg_off);
		mCameraLayout.setVisibility(View.GONE);
		mStaticLayout.setVisibility(View.VISIBLE);
		mStaticLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tiger_vision_fade_in));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted result re-enters showCameraVision; any other result changes nothing.
		if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			showCameraVision();
		}
	}

	/**
	 * Puts a preview surface in the tiger's frame; the camera opens when the surface is ready.
	 */
	private void startCamera() {
		// An existing preview view means a start is already under way, so repeated resumes or
		// switches never add a second one.
		if (mTextureView != null) {
			return;
		}
		mTextureView = new TextureView(this);
		mTextureView.setSurfaceTextureListener(this);
		// Index 0 puts the preview beneath the frame's other children.
		mCameraFrame.addView(mTextureView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void stopCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
		if (mTextureView != null) {
			// The camera is already released above, so the listener is cleared before removal to
			// keep the destroy callback from running for this view.
			mTextureView.setSurfaceTextureListener(null);
			mCameraFrame.removeView(mTextureView);
			mTextureView = null;
		}
		// A null frame stops copying until a new surface creates a fresh bitmap.
		mHumanFrame = null;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		try {
			// Stays 0 when no camera faces back.
			int cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			// Re-read for the chosen id, because the loop leaves info holding the last camera
			// checked when none faces back.
			Camera.getCameraInfo(cameraId, info);
			mCamera = Camera.open(cameraId);
			mCamera.setDisplayOrientation(displayOrientation(info));
			mCamera.setPreviewTexture(surface);
			mCamera.startPreview();
			// For example, a 1080x1920 surface gives a 270x480 bitmap; Math.max keeps each side at
			// least 1 for surfaces under 4 pixels, since a zero-size bitmap cannot be created.
			mHumanFrame = Bitmap.createBitmap(Math.max(1, width / HUMAN_FRAME_SCALE), Math.max(1, height / HUMAN_FRAME_SCALE),
					Bitmap.Config.ARGB_8888);
			AnimalTracker tracker = AnimalTracker.getInstance();
			if (tracker != null) {
				tracker.tigervisionPicture();
			}
		} catch (Exception e) {
			// No usable camera: back to the static comparison.
			e.printStackTrace();
			// Open may have succeeded before a later step threw, so the camera is released here.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			// Posted so the preview view is removed after this callback returns; the flag check
			// skips it if the user has already switched back.
			mHandler.post(new Runnable() {
				public void run() {
					if (mIsCameraMode) {
						showStaticVision();
					}
				}
			});
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	/**
	 * Copies the tiger's picture to the human's side a few times a second.
	 */
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		long now = System.currentTimeMillis();
		if (mTextureView == null || mHumanFrame == null || now - mLastHumanFrameTime < HUMAN_FRAME_INTERVAL) {
			return;
		}
		mLastHumanFrameTime = now;
		// Scales the current preview frame into the existing bitmap instead of allocating a new
		// one each time.
		mTextureView.getBitmap(mHumanFrame);
		mCameraHumanImage.setImageBitmap(mHumanFrame);
		// The same bitmap object is set again each time, so the view is invalidated to redraw its
		// new pixels.
		mCameraHumanImage.invalidate();
	}

	/** The rotation that shows the camera picture upright on the current display. */
	private int displayOrientation(Camera.CameraInfo info) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front camera's picture is mirrored, so the sum is inverted; e.g. orientation 270
			// on a display rotated 90 gives (360 - 0) % 360 = 0.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// For example, a back camera with orientation 90 gives 90 on an unrotated display and 0
		// when the display is rotated 90.
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Shows where the picture is taken, once there is a location fix.
	 */
	private void showCoordinates() {
		if (mGPSManager == null) {
			return;
		}
		double latitude = mGPSManager.getLatitude();
		double longitude = mGPSManager.getLongitude();
		// Exactly 0,0 counts as no fix yet, and the text is hidden until a real position arrives.
		if (latitude == 0 && longitude == 0) {
			mCoordinatesText.setVisibility(View.INVISIBLE);
			return;
		}
		// For example, latitude -33.8688 and longitude 151.2093 show as 33.8688° S and 151.2093°
		// E; the US locale keeps the decimal point a dot.
		mCoordinatesText.setText(String.format(Locale.US, "%.4f\u00b0 %s   %.4f\u00b0 %s", Math.abs(latitude),
				latitude >= 0 ? "N" : "S", Math.abs(longitude), longitude >= 0 ? "E" : "W"));
		mCoordinatesText.setVisibility(View.VISIBLE);
	}
}
