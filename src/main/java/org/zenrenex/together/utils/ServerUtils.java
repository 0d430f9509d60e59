/*
 * Fetches the news feed over HTTP on a background thread and stores it in the app's files folder,
 * with readBytes draining the response into memory first. The feed is written to a temporary file
 * that is then renamed to the kept name, so a failed write leaves the previous copy in place.
 */
package org.zenrenex.together.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerUtils {

	/**
	 * In milliseconds, used for both the connect and the read timeout: 20 s each.
	 */
	private static final int TIMEOUT_DURATION = 20000;

	/**
	 * Reads the stream to its end.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 only at the end of the stream; each chunk of up to 8192 bytes is
		// appended as it comes.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * Fetches the news feed in the background and keeps it as Constants.NEWS_FEED_FILE in the
	 * app's files folder; the kept copy stays when there is no network or the fetch fails.
	 */
	public static void updateNewsFeed(final Context context) {
		final Context appContext = context.getApplicationContext();
		if (!AppUtils.isNetworkAvailable(appContext)) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							Constants.NEWS_FEED_URL).openConnection();
					connection.setConnectTimeout(TIMEOUT_DURATION);
					connection.setReadTimeout(TIMEOUT_DURATION);
					byte[] feed;
					try {
						// Any answer other than 200 ends the thread before anything is written;
						// the finally block still disconnects.
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return;
						}
						InputStream in = connection.getInputStream();
						feed = readBytes(in);
						in.close();
					} finally {
						connection.disconnect();
					}
					File temp = new File(appContext.getFilesDir(), Constants.NEWS_FEED_FILE + ".tmp");
					FileOutputStream out = new FileOutputStream(temp);
					try {
						out.write(feed);
					} finally {
						out.close();
					}
					temp.renameTo(new File(appContext.getFilesDir(), Constants.NEWS_FEED_FILE));
				} catch (Exception e) {
					Log.d("WWFTogether", "news feed update failed " + e.getMessage());
				}
			}
		}.start();
	}
}
