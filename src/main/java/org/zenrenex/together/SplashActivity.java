/*
 * Runs the intro sequence before the animal portrait screen. A plain launch plays part one of the
 * intro video with intro audio, refreshes the news feed, loads the species list and starts a
 * service that updates XML files. A launch carrying "intent_extras_current_nav" skips all of that
 * and shows only the start prompt. During part one, the logo shows for five seconds and then gives
 * way to a skip link. When part one ends or the link is tapped, the start prompt appears. Tapping
 * it plays part two and switches to the looping main audio. When part two completes, message 111
 * reaches UIHandler, which shows a background and moves on to AnimalPortraitActivity.
 */
package org.zenrenex.together;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.zenrenex.together.entities.SpeciesList;
import org.zenrenex.together.listeners.PurchaseListner;
import org.zenrenex.together.tracking.ErrorTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.Constants;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.PurchaseHelper;
import org.zenrenex.together.utils.ServerUtils;
import org.zenrenex.together.widget.WWFVideoView;

/**
 * Splash screen activity that plays the intro video.
 * 
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener,
		PurchaseListner {

	private WWFVideoView mVideoView;
	private ImageView mMainLayout;
	private ImageView mIntroLogoImage;
	private ImageView mIntroImage;
	private TextView mSkipText;
	private RelativeLayout mStartTextLayout;
	private TextView mStartText;
	private ImageView mAudioIconImage;
	/**
	 * Created in onCreate on the main thread, so messages it handles touch views on that thread.
	 */
	private UIHandler mHandler;
	private SoundPool mClickSound;
	/**
	 * Holds the id returned by SoundPool.load, which play() expects.
	 */
	private int mClickSoundStreamId;
	/**
	 * Makes sure only the first completion of part two posts message 111, so the next activity is
	 * launched once.
	 */
	private boolean mIsVideoFinished;
	/**
	 * Start and skip both call switchToMainLoop; this flag lets the audio switch happen only on
	 * the first call.
	 */
	private boolean mIsAudioSwitchedToMainLoop;
	/**
	 * Set in onStop only when the app is backgrounded mid-playback; onResume restarts the video
	 * only then and clears the flag.
	 */
	private boolean mIsVideoPlaying;
	private PurchaseHelper mPurchaseHelper;
	private SpeciesList mSpeciesList;
	private Intent mUpdateXMLFileIntent;
	private ErrorTracker mErrorTracker;

	/**
	 * 
	 * A Handler for handling messages
	 */
	private static class UIHandler extends Handler {
		private SplashActivity mSplashActivity;

		public UIHandler(SplashActivity splashActivity) {
			mSplashActivity = splashActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			int message = msg.what;
			switch (message) {

			// Show main layout
			case 111:

				mSplashActivity.showMainLayout();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		SharedPreferences settings = getSharedPreferences("shared_preferences",
				0);
		boolean premiumStatet = settings.getBoolean("isPremium", true);
		if (premiumStatet == false) {
			AppUtils.saveToPreference(SplashActivity.this, "isPremium", false);

		}

		mHandler = new UIHandler(this);
		mMainLayout = (ImageView) findViewById(R.id.main_layout);
		mIntroLogoImage = (ImageView) findViewById(R.id.intro_logo_image);
		mIntroImage = (ImageView) findViewById(R.id.intro_image);
		mSkipText = (TextView) findViewById(R.id.skip_text);
		mStartTextLayout = (RelativeLayout) findViewById(R.id.start_text_layout);
		mStartText = (TextView) findViewById(R.id.start_text);
		mAudioIconImage = (ImageView) findViewById(R.id.audio_icon_image_view);

		// Modify margins
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mAudioIconImage
				.getLayoutParams();
		// Design margins are scaled by the screen height ratio, e.g. 36 at a ratio of 1.5 becomes
		// 54 px. The params are edited in place before the first layout pass, so they take effect
		// without setLayoutParams.
		parms.bottomMargin = (int) (36 * AppUtils.getScreenHeightRatio(this));

		RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) mSkipText
				.getLayoutParams();
		parms1.bottomMargin = (int) (42.5f * AppUtils
				.getScreenHeightRatio(this));

		RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) mStartText
				.getLayoutParams();
		parms2.bottomMargin = (int) (82.5f * AppUtils
				.getScreenHeightRatio(this));

		// Modify animal image height and width
		RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) mIntroImage
				.getLayoutParams();
		// Width and height use separate ratios, so the image's proportions follow the screen's: a
		// width ratio of 0.5 gives 166 px wide.
		parms3.width = (int) (332 * AppUtils.getScreenWidthRatio(this));
		parms3.height = (int) (329 * AppUtils.getScreenHeightRatio(this));
		parms3.topMargin = (int) (247.5f * AppUtils.getScreenHeightRatio(this));

		// Initialize the SoundPool instance
		if (mClickSound == null) {
			// One stream on the music channel. load() is asynchronous, so a tap before the sample
			// finishes loading may play nothing.
			mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

			if (mClickSound != null) {
				mClickSoundStreamId = mClickSound.load(this,
						R.raw.wwf_tapgo, 1);

			}
		}

		Intent intent = getIntent();
		// With the extra, the video, news feed update, species load and XML update are all
		// skipped.
		if (intent != null && intent.hasExtra("intent_extras_current_nav")) {
			manageLayoutVisibility();
		} else {

			playVideo1();

			// Update the news feed
			ServerUtils.updateNewsFeed(this);

			loadSpeciesList();
			// Must run after loadSpeciesList, because it reads mSpeciesList, which would otherwise
			// still be null.
			startXmlUpdate();

		}

	}

	/**
	 * Manage visibility of layout according current navigation
	 */
	private void manageLayoutVisibility() {
		mMainLayout.setImageResource(R.drawable.wwf_intro_bg);
		mMainLayout.setVisibility(View.VISIBLE);
		fadeIn(mStartTextLayout);
		mIntroLogoImage.setVisibility(View.GONE);
		mAudioIconImage.setVisibility(View.GONE);
		mSkipText.setVisibility(View.GONE);

	}

	/**
	 * Starts a timer of 5 seconds, call hideIntroIcons() after it completes 5
	 * seconds
	 */
	private void startTimer() {
		// Waits off the UI thread, then posts hideIntroIcons back to it; because the post sits in
		// finally, the icons are hidden even if the sleep is interrupted.
		Thread timer = new Thread() {

			@Override
			public void run() {

				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideIntroIcons();

						}
					});
				}
			}
		};
		timer.start();
	}

	/**
	 * Starts a timer of 1/2 second, hides the background image after it
	 * completes
	 */
	private void startTimer2() {
		// Half a second after the start prompt begins fading, the background image is removed so
		// part two shows through.
		Thread timer = new Thread() {

			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mMainLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		};
		timer.start();
	}

	/**
	 * This function fades out the logo and audio icon, fades in the skip text
	 * and hides the launch text
	 */
	private void hideIntroIcons() {
		fadeOut(mIntroLogoImage, 1000);
		fadeOut(mAudioIconImage, 1000);
		fadeIn(mSkipText);
		mStartTextLayout.setVisibility(View.GONE);
	}

	/**
	 * This function shows the intro background, fades out the skip text and
	 * fades in the launch text
	 */
	private void showIntroIcons() {
		mMainLayout.setImageResource(R.drawable.wwf_intro_bg);
		mMainLayout.setVisibility(View.VISIBLE);
		fadeOut(mSkipText, 500);
		fadeIn(mStartTextLayout);

	}

	/**
	 * This function fade in the view
	 * 
	 * @param view
	 */
	private void fadeIn(View view) {
		// Made visible first so the 2000 ms rise from alpha 0 to 1 can be seen even on a view that
		// was GONE.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha",
				0, 1);
		alphaAnimation.setDuration(2000);
		alphaAnimation.start();

	}

	/**
	 * This function fade out the view with View.GONE visibility Animator
	 * 
	 * @param view
	 * @param milliSeconds
	 */
	private void fadeOut(final View view, int milliSeconds) {
		// Forced visible so even a hidden view plays the fade. When the fade ends, the listener
		// sets GONE and restores alpha 1, so a later plain setVisibility(VISIBLE) shows the view
		// fully opaque.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1,
				0);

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
				view.setVisibility(View.GONE);
				view.setAlpha(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				
			}
		});
	}

	/**
	 * Show main layout with a background
	 */
	private void showMainLayout() {
		mMainLayout.setImageResource(R.drawable.giant_panda_bg_cropped);
		mMainLayout.setVisibility(View.VISIBLE);
		launchAnimalPortraitActivity();
	}

	/**
	 * Play opening video with part1
	 */
	private void playVideo1() {

		// Load video file from raw resource
		AssetFileDescriptor afd = getResources().openRawResourceFd(
				R.raw.wwf_intro_video_part1);
		try {
			// On the first pass the view is looked up and given the part-one path; playback then
			// waits for onPrepared.
			if (mVideoView == null) {
				mVideoView = (WWFVideoView) findViewById(R.id.video_view);
				mVideoView.setVideoPath(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} else {

				mVideoView.start();
				fadeOut(mMainLayout, 1000);
				startTimer();
			}

		} catch (IOException e) {
			e.printStackTrace();
			mVideoView.start();
			fadeOut(mMainLayout, 1000);
			startTimer();

		} finally {
			try {
				afd.close();
			} catch (Exception e) {
			}
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				(new Handler()).postDelayed(new Runnable() {

					@Override
					public void run() {
						mVideoView.start();
						fadeOut(mMainLayout, 1000);
						startTimer();

					}
				}, 100);

			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Drop the finished video view
				if (mVideoView != null) {
					// Dropping the reference after part one means playVideo2 looks the view up
					// again and loads part two rather than restarting the old source. It also
					// keeps onStop, onResume and onDestroy from touching the view between the two
					// parts.
					mVideoView = null;
				}
				showIntroIcons();
			}
		});

		// Start playing audio
		AudioUtils.startAudio(this, R.raw.wwf_intro, false);

	}

	/**
	 * Play opening video with part2
	 */
	private void playVideo2() {

		// Load video file from raw resource
		AssetFileDescriptor afd = getResources().openRawResourceFd(
				R.raw.wwf_intro_video_part2);
		try {
			if (mVideoView == null) {
				// After part one or a skip, mVideoView is null, so this branch loads part two.
				mVideoView = (WWFVideoView) findViewById(R.id.video_view);
				mVideoView.setVideoPath(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} else {
				mVideoView.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				afd.close();
			} catch (Exception e) {
			}
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoView.start();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				if (!mIsVideoFinished) {
					mIsVideoFinished = true;

					// Ask the handler to show the main layout
					Message message = mHandler.obtainMessage();
					// 111 is the only code UIHandler acts on; it shows the main layout and leaves
					// this activity.
					message.what = 111;
					mHandler.sendMessage(message);
				}
			}
		});

		fadeOut(mStartTextLayout, 1000);
		startTimer2();

	}

	private void switchToMainLoop() {
		if (!mIsAudioSwitchedToMainLoop) {
			mIsAudioSwitchedToMainLoop = true;
			// When "Launching_Portrait" is set, the audio is left alone and the flag is cleared,
			// so later calls can switch tracks. Otherwise: with no player yet, the main loop
			// starts; when muted, nothing changes; when playing, the track is changed; when
			// stopped, the main loop fades in.
			if (!AppUtils.getBooleanFromPreference(this,
					"Launching_Portrait")) {
				if (AudioUtils.smAudioPlayer == null) {
					AudioUtils.startAudio(this, R.raw.wwf_main_loop, true);
				} else {

					// Change audio if audio is not mute
					if (AudioUtils.smbIsAudioMute == false) {
						// 1- Change audio if audio is already playing
						if (AudioUtils.smAudioPlayer.isPlaying()) {
							AudioUtils.changeAudio(this, R.raw.wwf_main_loop,
									true);
						} else {
							// 2- Fade in audio if audio is not playing
							AudioUtils.fadeInAudio(this, R.raw.wwf_main_loop,
									true);

						}

					}
				}
			} else {
				AppUtils.saveToPreference(this,
						"Launching_Portrait", false);
			}
		}
	}

	private void launchAnimalPortraitActivity() {
		Intent intent = new Intent(SplashActivity.this,
				AnimalPortraitActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in_activity,
				R.anim.fade_out_activity);

		// Finishing removes the splash screen from the back stack, so Back from the portrait
		// screen does not return here.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_text_layout:

			mStartText.setPressed(true);

			// Play SoundPool Click sound
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);

			}
			// Part two starts before the audio switch, so the tap also begins the fade that hides
			// the start prompt.
			playVideo2();

			switchToMainLoop();
			break;

		case R.id.skip_text:

			// Play SoundPool Click sound
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);

			}

			// Skipping stops and drops part one, so the next start tap loads part two from
			// scratch.
			showIntroIcons();
			if (mVideoView != null) {
				if (mVideoView.isPlaying()) {
					mVideoView.stopPlayback();
				}
				mVideoView = null;
			}
			switchToMainLoop();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops and releases the shared audio player before the default handling closes
			// the activity.
			AudioUtils.stopAndreleaseAudio();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null && mIsVideoPlaying) {
			mVideoView.start();
			mIsVideoPlaying = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only pauses when AppUtils reports the app went to the background, recording that
		// playback should resume.
		if (AppUtils.isApplicationSentToBackground(this)) {
			if (mVideoView != null) {
				if (mVideoView.isPlaying()) {
					mIsVideoPlaying = true;
					mVideoView.pause();
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Release video and audio instances
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}
			// The view and the SoundPool are released here, so neither is used after destroy.
			mVideoView.release();
			mVideoView = null;

		}
		if (mClickSound != null) {
			mClickSound.release();
		}

		if (mErrorTracker != null) {
			mErrorTracker = null;
		}
	}

	@Override
	public void QuerryFininshed() {

		Log.d("IAP", "querry finished in splash activity");
		if (mPurchaseHelper.isPremium()) {
			AppUtils.saveToPreference(SplashActivity.this, "isPremium", false);
			Log.d("IAP", "user is premium");

		} else {
			AppUtils.saveToPreference(SplashActivity.this, "isPremium", true);
		}

	}

	@Override
	public void PurchaseFinished() {
		if (mPurchaseHelper.isPremium()) {
			AppUtils.saveToPreference(SplashActivity.this, "isPremium", false);

		}

	}
	
	/**
	 * Loads the species data from the assets
	 */
	private void loadSpeciesList() {
		mSpeciesList = (SpeciesList) FileUtility.loadJSONFromAssets(this, "species_list.json", new SpeciesList());
	}

	/**
	 * Starts Intent service for updating XML files
	 */
	private void startXmlUpdate() {

		mErrorTracker = new ErrorTracker(this);

		if (AppUtils.isNetworkAvailable(getApplicationContext())) {

			// A null list counts as a parse failure: it is logged and no update service is
			// started.
			if (mSpeciesList.getSpeciesList() != null) {

				mUpdateXMLFileIntent = new Intent(this,
						XMLFilesUpdateService.class);
				// The service receives the species list under "filename" and Constants.XML_URL
				// under "urlpath".
				mUpdateXMLFileIntent.putExtra("filename",
						mSpeciesList.getSpeciesList());
				mUpdateXMLFileIntent.putExtra("urlpath", Constants.XML_URL);
				startService(mUpdateXMLFileIntent);

			} else {
				if (mErrorTracker != null) {
					// Error tracking
					mErrorTracker.logError("JSON Parsing Error in Species List");
				}
			}
		} else {
			if (mErrorTracker != null) {
				// Error tracking
				mErrorTracker
						.logError("Network Error : No Network connections found.");
			}
		}

	}

}
