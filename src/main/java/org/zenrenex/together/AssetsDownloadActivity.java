/*
 * Makes sure the app's downloadable assets are on the device before moving on to the splash
 * screen. onCreate first checks for a marker folder and a preference flag, and if neither lets it
 * skip, downloadAssets shows an animated loading screen and runs DownloadTask in the background.
 * The task picks an archive by screen width, resumes a partial file with an HTTP Range request,
 * and extracts it into the app's external files directory. It reports each stage through a
 * ResultReceiver, whose codes drive the on-screen percentage, the error dialogs and the final
 * fade-out. Two preference flags carry progress across launches: one is set once every archive
 * byte is saved, the other once extraction finishes.
 */
package org.zenrenex.together;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.zenrenex.together.tracking.DownloadTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.ServerUtils;

public class AssetsDownloadActivity extends Activity {

	/**
	 * Preference key set after a successful unzip and again in start(). When it is true, later
	 * launches skip straight to the splash screen.
	 */
	private static final String DOWNLOADED_APP_ASSETS = "downloadedappassets";
	/**
	 * Preference key set once the whole archive is on disk. On the next run the task goes straight
	 * to unzipping instead of downloading again.
	 */
	private static final String ALL_BYTES_DOWNLOADED = "AllBytesDownloaded";
	/**
	 * Margin added to each width threshold. A device counts as "normal" up to 1600 px and "large"
	 * up to 2240 px; anything wider is "xlarge".
	 */
	private static final int COMPARE_UNIT = 320;
	private static final int LARGE_SCREEN_WIDTH = 1920;
	private static final int NORMAL_SCREEN_WIDTH = 1280;
	private static final int TIMEOUT_DURATION = 20000; // 20 Seconds
	/**
	 * Created on the main thread in downloadAssets before the task runs, because doInBackground
	 * reads this field to send every status.
	 */
	private DownloadReceiver mReceiver;

	/**
	 * Result codes passed from the background task to DownloadReceiver.onReceiveResult; each one
	 * selects a UI reaction there.
	 */
	public static final int STATUS_DOWNLOAD_PROGRESS = 0x1;
	public static final int STATUS_DOWNLOAD_COMPLETED = 0x2;
	public static final int STATUS_UNZIPING_STARTED = 0x3;
	public static final int STATUS_UNZIPING_COMPLETED = 0x4;
	public static final int STATUS_ERROR = 0x5;
	public static final int STATUS_UNZIPPING_PROGRESS = 0x6;

	private static final int FACTS_TIME_INTERVAL = 7000; // 7 Secs
	
	private static final String TAG = "WWFTogether";
	private File mFile;
	private TextView mPercentage;
	private ImageView mLoader;
	private View mAssetsLoaderBG;
	private ImageView mFacts;
	private ImageView mLIneRule;
	private CountDownTimer mFactsCounDownTimer;
	/**
	 * Number of the fact image now shown, from 1 to 16. It selects the drawable named
	 * "assets_loader_fact_" plus this number.
	 */
	private int mFactIndex;
	private DownloadTracker mDownloadTracker;
	private DownloadTask mTask;

	private static final String FILE_NAME = "WWFTogether.zip";
	private static final String SLASH = "/";
	/**
	 * The "devicetype" segment is replaced with normal, large or xlarge in doInBackground before
	 * the connection is opened.
	 */
	private static final String APP_ASSETS_DOWNLOAD_URL = "https://assets.example/Android/AppAssets/devicetype/"
			+ FILE_NAME;
	public static final String PROGRESS = "Progress";
	public static final String STATUS = "Status";
	public static final String RECEIVER = "Receiver";
	public static final String ERROR_MESSAGE = "ErrorMessage";
	public static final String KEY_URL = "url";
	public static final String FAILURE_CODE = "failurecode";
	public static final String FAILURE_REASON = "failurereason";
	
	/**
	 * If the marker folder exists on external storage, the download is skipped entirely and the
	 * splash screen opens at once.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_assets_downloader);

		resetGlobeIntroStatus();
		
		try {
			Crashlytics.start(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String MKFILE_DIR_LOCATION =  Environment.getExternalStorageDirectory()
				.getPath() + "/wwf_dontdownload";
		
		mFile = new File(MKFILE_DIR_LOCATION);
		
		if (mFile != null && mFile.exists()) {
			start();
		} else {
			download();
		}
	};

	private void resetGlobeIntroStatus() {
		try {
			AppUtils.saveToPreference(this, "is_globe_intro_sequence_needed", true);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sets the downloaded flag before leaving, so the next launch also bypasses downloading.
	 * finish() removes this screen from the back stack.
	 */
	private void start() {
		AppUtils.saveToPreference(this, DOWNLOADED_APP_ASSETS, true);
		Intent i = new Intent(AssetsDownloadActivity.this, SplashActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Nothing is downloaded unless external storage is mounted; otherwise only a toast is shown
	 * and the screen stays open.
	 */
	private void download() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (AppUtils.getBooleanFromPreference(this,
					DOWNLOADED_APP_ASSETS)) {
				start();
			} else {
				downloadAssets();
			}
		} else {
			Toast.makeText(this, R.string.sd_card_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must run on the main thread: it binds the views, starts the animations, and creates the
	 * receiver whose Handler posts results back to this thread.
	 */
	public void downloadAssets() {
		mPercentage = (TextView) findViewById(R.id.percentage);
		mLoader = (ImageView) findViewById(R.id.assets_loader);
		mAssetsLoaderBG = findViewById(R.id.assets_loader_bg);
		mFacts = (ImageView) findViewById(R.id.assets_loader_facts);
		mLIneRule = (ImageView) findViewById(R.id.assets_loader_line_rule);

		// Fades the background in over one second. Only when that ends do the percentage, loader,
		// line rule and first fact appear and the fact rotation begin.
		AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
		inAnimation.setDuration(1000);
		inAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPercentage.setVisibility(View.VISIBLE);
				mLoader.setVisibility(View.VISIBLE);
				mFacts.setVisibility(View.VISIBLE);
				mFacts.setImageResource(R.drawable.assets_loader_fact_1);
				AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
				inAnimation.setDuration(1000);
				mFacts.startAnimation(inAnimation);
				mFactIndex = 1;
				mLIneRule.setVisibility(View.VISIBLE);

				// Both the duration and the interval are 7000 ms, so onTick never does useful
				// work; only onFinish matters, firing once per start().
				mFactsCounDownTimer = new CountDownTimer(FACTS_TIME_INTERVAL,
						FACTS_TIME_INTERVAL) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					// Fades the current fact out, swaps the image, fades the new one in, and
					// restarts this same timer. This gives an endless 7-second cycle until
					// cancel() is called.
					@Override
					public void onFinish() {
						AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
						outAnimation.setDuration(1000);
						outAnimation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// Wraps after the sixteenth image, so the order runs 1, 2,
										// …, 16, 1.
										if (mFactIndex == 16) {
											mFactIndex = 1;
										} else {
											mFactIndex++;
										}

										mFacts.setImageResource(getResources()
												.getIdentifier(
														"assets_loader_fact_"
																+ mFactIndex,
														"drawable",
														getPackageName()));
										AlphaAnimation inAnimation = new AlphaAnimation(
												0f, 1f);
										inAnimation.setDuration(1000);
										mFacts.startAnimation(inAnimation);
										if (mFactsCounDownTimer != null) {
											mFactsCounDownTimer.start();

										}
									}
								});
						mFacts.startAnimation(outAnimation);

					}
				};
				if (mFactsCounDownTimer != null) {
					mFactsCounDownTimer.start();

				}

			}
		});
		mAssetsLoaderBG.startAnimation(inAnimation);

		AppUtils.setFont(this, mPercentage, "fonts/agaramondproitalic.ttf");
		mLoader.setImageResource(R.drawable.assets_loader_sequence);
		AnimationDrawable loader = (AnimationDrawable) mLoader.getDrawable();
		loader.start();

		// The receiver is assigned before execute() so the background thread never reads a null
		// mReceiver.
		mTask = new DownloadTask(this);
		mReceiver = new DownloadReceiver(new Handler());
		mTask.execute();

		// Shows 0% right away; real values arrive later through DownloadReceiver.
		mPercentage.setText(String.format(getString(R.string.download_percentage),
				0));

		Log.d("AUDIO", "download task started");

		mDownloadTracker = new DownloadTracker(this);
		if (mDownloadTracker != null) {
			mDownloadTracker.LogDownloadStatus(DownloadTracker.STATUS_RESUMED);
		}
	}

	/**
	 * Receives status codes from the background task. Because its Handler was created on the main
	 * thread, onReceiveResult runs there and can update views directly.
	 */
	private class DownloadReceiver extends ResultReceiver {

		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			switch (resultCode) {
			case STATUS_DOWNLOAD_PROGRESS:
			case STATUS_UNZIPPING_PROGRESS:
				int progress = resultData.getInt(PROGRESS);

				// Values above 100 are ignored, so an overshooting estimate never shows more than
				// 100%.
				if (progress <= 100) {
					mPercentage.setText(String.format(
							getString(resultCode == STATUS_DOWNLOAD_PROGRESS ? R.string.download_percentage
									: R.string.unzipping_percentage), progress));
				}

				break;
			case STATUS_DOWNLOAD_COMPLETED:
				Log.d("AUDIO", "download completed");
				mPercentage.setText(getString(R.string.unzipping_percentage, 0));
				break;
			case STATUS_UNZIPING_STARTED:
				Log.d("AUDIO", "unzipping started");
				mPercentage.setText(getString(R.string.unzipping_percentage, 0));

				break;
			// Hides the progress views and stops the fact timer, then fades the background out;
			// start() runs only after that one-second fade ends.
			case STATUS_UNZIPING_COMPLETED:
				Log.d("AUDIO", "unzipping completed");
				// Showing the animation for a sec then loading the splash

				mPercentage.setVisibility(View.GONE);
				mLoader.setVisibility(View.GONE);
				mFacts.setVisibility(View.GONE);
				mLIneRule.setVisibility(View.GONE);
				if (mFactsCounDownTimer != null) {
					mFactsCounDownTimer.cancel();
				}

				AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
				outAnimation.setDuration(1000);
				outAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AssetsDownloadActivity.this.start();
					}
				});
				mAssetsLoaderBG.startAnimation(outAnimation);
				if (mDownloadTracker != null) {
					mDownloadTracker
							.LogDownloadStatus(DownloadTracker.STATUS_COMPLETED);
				}
				break;
			// Skipped when the activity is finishing, since a dialog cannot be shown then. The
			// dialog cannot be dismissed except by OK, which closes the activity.
			case STATUS_ERROR:
				try {
					if (!isFinishing()) {
						Log.d("AUDIO", "error");
						String errorMessage = resultData
								.getString(ERROR_MESSAGE);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AssetsDownloadActivity.this);
						builder.setMessage(errorMessage).setCancelable(false);

						builder.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										AssetsDownloadActivity.this.finish();
									}
								});

						builder.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Back asks for confirmation instead of leaving. Answering yes logs a cancellation and ends
	 * the process; answering no keeps the download going.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.cancel_download_message))
					.setCancelable(false);

			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							if (mDownloadTracker != null) {
								mDownloadTracker
										.LogDownloadStatus(DownloadTracker.STATUS_CANCELLED);
							}
							finish();
							System.exit(0);
						}
					});
			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asynchronous download task
	 * 
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Runs the download and the unzip off the main thread. It talks to the UI only through
		 * mReceiver, reusing one Bundle for every message it sends.
		 */
		public DownloadTask(Context context) {
		}

		/**
		 * Downloads to FILE_NAME inside the app's external files directory and extracts there as
		 * well. A saved ALL_BYTES_DOWNLOADED flag means a previous run already received every
		 * byte, so only unzipping is retried.
		 */
		@Override
		@SuppressLint("NewApi")
		protected String doInBackground(String... sUrl) {
			String ZipFileLocation = getApplicationContext().getExternalFilesDir(
					null).toString();
			File dirUnzipped = new File(ZipFileLocation);
			dirUnzipped.mkdirs();

			File outputFile = new File(dirUnzipped, FILE_NAME);
			ResultReceiver receiver = mReceiver;
			Bundle resultData = new Bundle();

			if (AppUtils.getBooleanFromPreference(
					getApplicationContext(), ALL_BYTES_DOWNLOADED)) {
				Log.d(TAG, "Download already completed");

				receiver.send(STATUS_UNZIPING_STARTED, resultData);
				if (unZip(outputFile.getPath(), ZipFileLocation)) {
					receiver.send(STATUS_UNZIPING_COMPLETED, resultData);
				} else {
					resultData.putString(ERROR_MESSAGE,
							"Some error occured while unzipping.");
					receiver.send(STATUS_ERROR, resultData);
					if (mDownloadTracker != null) {
						mDownloadTracker
								.LogDownloadStatus(DownloadTracker.STATUS_FAILED);
					}
				}

				return null;
			} else {
				if (AppUtils
						.isNetworkAvailable(getApplicationContext())) {
					Log.d(TAG, "Assets download started");
					InputStream IS = null;
					FileOutputStream fos = null;
					HttpURLConnection connection = null;
					long BytesDownloaded = 0;
					WakeLock wl = null;

					try {
						// A partial wake lock keeps the CPU running while the screen is off. It is
						// released in the finally block whatever the outcome.
						PowerManager pm = (PowerManager) getApplicationContext()
								.getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock(
								PowerManager.PARTIAL_WAKE_LOCK,
								getClass().getName());

						if (wl != null) {
							wl.acquire();
						}
						float widthInPixels = getApplicationContext()
								.getResources().getDisplayMetrics().widthPixels;
						// determine the url based on the device screen
						// width
						String devcieType;
						// Example: a width of 1920 px exceeds 1600 but not 2240, so the "large"
						// archive is requested.
						if (widthInPixels <= (NORMAL_SCREEN_WIDTH + COMPARE_UNIT)) {
							devcieType = "normal";
						} else if (widthInPixels <= (LARGE_SCREEN_WIDTH + COMPARE_UNIT)) {
							devcieType = "large";
						} else {
							devcieType = "xlarge";
						}
						String Url = APP_ASSETS_DOWNLOAD_URL.replace(
								"devicetype", devcieType);

						Log.d(TAG, "device type " + devcieType);
						Log.d(TAG, "downloading from " + Url);
						Log.d(TAG, "Saving to " + ZipFileLocation);

						URL url = new URL(Url);
						connection = (HttpURLConnection) url
								.openConnection();
						connection.setConnectTimeout(TIMEOUT_DURATION);

						// A first connection is opened only to learn the full archive size, then
						// closed; the actual transfer uses a second connection.
						long TotalBytes = connection.getContentLength();
						connection.disconnect();
						Log.d(TAG, "Total file size is " + TotalBytes
								+ " bytes");
						// The existing file's length is how much a previous, interrupted run
						// already saved; it becomes the resume offset.
						BytesDownloaded = outputFile.length();
						Log.d(TAG, "Already downloaded "
								+ BytesDownloaded + " bytes");

						// Example: with 3,000,000 of 12,000,000 bytes already saved, this reports
						// 25% before any new data arrives.
						int iProgress = (int) ((BytesDownloaded * 100) / TotalBytes);
						resultData.putInt(PROGRESS, iProgress);
						receiver.send(STATUS_DOWNLOAD_PROGRESS, resultData);

						// To Resume download, we send the header
						connection = (HttpURLConnection) url
								.openConnection();
						connection.setConnectTimeout(TIMEOUT_DURATION);
						connection.setReadTimeout(TIMEOUT_DURATION);
						// Requests only the missing tail. For the example above the header is
						// "bytes=3000000-12000000".
						String range = "bytes=" + BytesDownloaded + "-"
								+ TotalBytes;
						connection.setRequestProperty("Range", range);

						// Compute the available space in the sd card
						StatFs stat = new StatFs(Environment
								.getExternalStorageDirectory().getPath());
						long availableSpace;
						// Before API 18 only the int getters exist, so one is widened to long to
						// keep the product from overflowing.
						if (Build.VERSION.SDK_INT < 18) {
							availableSpace = ((long) stat.getAvailableBlocks())
									* stat.getBlockSize();
						} else {
							availableSpace = stat.getAvailableBlocksLong()
									* stat.getBlockSizeLong();
						}
						// Requires free space of twice the archive size, leaving room for the
						// archive plus its extracted contents. Example: a 500 MB archive needs
						// 1000 MB free.
						if (availableSpace < (TotalBytes * 2)) {
							resultData
									.putString(ERROR_MESSAGE,
											"Required amount of memory is not available");
							receiver.send(STATUS_ERROR, resultData);
							return null;
						}

						IS = new BufferedInputStream(
								connection.getInputStream());
						// Any reply other than 206 Partial Content means the server sent the whole
						// file. The offset is then reset so the file is overwritten rather than
						// appended to.
						if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
							BytesDownloaded = 0;
						}
						if (BytesDownloaded == 0) {
							fos = new FileOutputStream(outputFile);
						} else {
							fos = new FileOutputStream(outputFile, true);
						}
						BufferedOutputStream bout = new BufferedOutputStream(
								fos, 4096);
						byte[] data = new byte[4096];
						int Count;
						// Reads in 4096-byte chunks and sends a progress update after each chunk.
						while ((Count = IS.read(data)) != -1) {
							bout.write(data, 0, Count);
							BytesDownloaded = BytesDownloaded + Count;
							iProgress = (int) ((BytesDownloaded * 100) / TotalBytes);
							resultData.putInt(PROGRESS,
									iProgress);
							receiver.send(STATUS_DOWNLOAD_PROGRESS,
									resultData);
							Log.d(TAG, "downloaded " + BytesDownloaded);
							Log.d(TAG, "downloaded progress " + iProgress);
						}
						Log.d(TAG, "Total downloaded bytes "
								+ BytesDownloaded);

						IS.close();
						bout.close();
						// Only an exact byte match counts as complete. The flag is saved before
						// unzipping, so a failed unzip retries extraction next time without
						// downloading again.
						if (BytesDownloaded == TotalBytes) {
							Log.d(TAG, "Download completed");
							AppUtils.saveToPreference(
									getApplicationContext(),
									ALL_BYTES_DOWNLOADED, true);
							receiver.send(STATUS_DOWNLOAD_COMPLETED,
									resultData);
							receiver.send(STATUS_UNZIPING_STARTED,
									resultData);
							// Call unzip
							if (unZip(outputFile.getPath(),
									ZipFileLocation)) {
								receiver.send(
										STATUS_UNZIPING_COMPLETED,
										resultData);
							} else {
								resultData
										.putString(
												ERROR_MESSAGE,
												"Some error occured while unzipping.");
								receiver.send(STATUS_ERROR,
										resultData);
								if (mDownloadTracker != null) {
									mDownloadTracker
											.LogDownloadStatus(DownloadTracker.STATUS_FAILED);
								}
							}
						} else {
							resultData
									.putString(ERROR_MESSAGE,
											"Some error occured while downloading.");
							receiver.send(STATUS_ERROR, resultData);

						}
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						Log.d(TAG,
								"Socket Time Out exception occured while downloading. "
										+ e.getMessage());
						Log.d(TAG,
								"Number of bytes downloaded is "
										+ BytesDownloaded);
						if (AppUtils
								.isNetworkAvailable(getApplicationContext())) {
							resultData
									.putString(
											ERROR_MESSAGE,
											"Connection timed out. Please check your network and try again later.");
						} else {
							resultData
									.putString(
											ERROR_MESSAGE,
											"Network disconnected. Please try again later.");
						}
						receiver.send(STATUS_ERROR, resultData);
					} catch (Exception inEx) {
						inEx.printStackTrace();
						Log.d(TAG, "Some exception occured while downloading. "
								+ inEx.getMessage());
						Log.d(TAG,
								"Number of bytes downloaded is "
										+ BytesDownloaded);
						if (AppUtils
								.isNetworkAvailable(getApplicationContext())) {
							resultData
									.putString(
											ERROR_MESSAGE,
											"Unable to connect to server. Please check your network and try again later.");
						} else {
							resultData
									.putString(
											ERROR_MESSAGE,
											"Network disconnected. Please try again later.");
						}
						receiver.send(STATUS_ERROR, resultData);
					} finally {
						// Closing fos also covers the case where an exception skipped
						// bout.close().
						FileUtility.closeQuietly(IS);
						FileUtility.closeQuietly(fos);
						if (connection != null) {
							connection.disconnect();
						}
						if (wl != null) {
							wl.release();
						}
					}
				} else {
					resultData
							.putString(ERROR_MESSAGE,
									"No Network. Please try again later.");
					receiver.send(STATUS_ERROR, resultData);

				}
			}
			return null;
		}

		/**
		 * Creates location + dir as a folder, with any missing parents, unless it is already a
		 * directory.
		 */
		private void dirChecker(String dir, String location) {
			File f = new File(location + dir);
			if (!f.isDirectory()) {
				f.mkdirs();
			}

		}

		/**
		 * Resolves name against location and throws if the canonical result lies outside it. For
		 * example, "../x" is rejected, while "a/b" stays under the base.
		 */
		private File entryFile(String location, String name) throws IOException {
			File base = new File(location);
			File target = new File(base, name);
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!targetPath.equals(basePath)
					&& !targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Entry is outside of the target directory: " + name);
			}
			return target;
		}

		/**
		 * Extracts every entry of zipFile under location and returns true only if all entries were
		 * written. On success it also sets the downloaded flag and deletes the archive.
		 */
		private boolean unZip(String zipFile, String location) {
			boolean zipSuccess=false;
			int size;
			int progress;
			int iBuffer = 8192;
			long bytesUnZipped = 0;
			long totalBytesToUnzip;
			FileInputStream fin = null;
			ZipInputStream zin = null;
			Bundle resultData = new Bundle();
			
			try {
				Log.d(TAG, "zip file path " + zipFile);
				Log.d(TAG, "unzip location " + location);
				
				fin = new FileInputStream(zipFile);
				zin = new ZipInputStream(fin);
				ZipEntry ze = null;
				
				// Progress is measured against the archive's length on disk, using each entry's
				// compressed size as it goes.
				File totalZipLen = new File(zipFile);
				totalBytesToUnzip = totalZipLen.length();
				
				Log.d(TAG, "total file length is  " + totalBytesToUnzip);

				while ((ze = zin.getNextEntry()) != null) {
					Log.d(TAG, "Unzipping " + ze.getName());

					try {
						// Every entry, directories included, passes the path check before anything
						// is written.
						File target = entryFile(location, ze.getName());
						if (ze.isDirectory()) {
							dirChecker(ze.getName(), location + "/");
						} else {
							// The file is opened at target directly. Its parent folder must
							// already exist, for example from an earlier directory entry, or the
							// open throws and the whole unzip fails.
							FileOutputStream fout = new FileOutputStream(target);
							try {
								byte[] buffer = new byte[iBuffer];
								while ((size = zin.read(buffer)) != -1) {
									fout.write(buffer, 0, size);
								}
							} finally {
								fout.close();
							}
							zin.closeEntry();
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new IOException(e);
					}
					// Example: an entry compressed to 2,500,000 bytes in a 10,000,000-byte archive
					// moves progress up by 25. Headers keep the sum of compressed sizes below the
					// archive length.
					bytesUnZipped +=  ze.getCompressedSize();
					progress = (int) ((bytesUnZipped * 100)/ totalBytesToUnzip);
					resultData.putInt(PROGRESS, progress);
					mReceiver.send(STATUS_UNZIPPING_PROGRESS, resultData);
				}
				zin.close();
				Log.d(TAG, "unzipping completed.");
				// Written only after every entry succeeded. The next launch then skips to the
				// splash screen through download().
				AppUtils.saveToPreference(AssetsDownloadActivity.this, DOWNLOADED_APP_ASSETS, true);

				Log.d(TAG, "Deleting zip file ");
				File file = new File(zipFile);
				file.delete();
				Log.d(TAG, "Deleted zip file ");
				zipSuccess=true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "error in unzipping. "+e.getMessage());
			} finally {
				FileUtility.closeQuietly(zin);
				FileUtility.closeQuietly(fin);
			}
			
			return zipSuccess;
		}
	}

	/**
	 * Lets the tracker release whatever it holds when the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloadTracker != null) {
			mDownloadTracker.onDestroy();
		}
	}

}
