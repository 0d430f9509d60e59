package org.zenrenex.together.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.zenrenex.together.entities.IDataModel;

/**
 * Access to the downloaded content folder and to the JSON models in the apk's assets.
 */
public class FileUtility {

	public interface OnJsonLoadedListener {
		void onJsonLoaded(IDataModel builtObject);
	}

	/**
	 * @return the folder the content zip is unzipped into, without a trailing slash
	 */
	public static String getFilePath(Context context) {
		return context.getExternalFilesDir(null).getPath();
	}

	/**
	 * Decodes an image of the content folder; the path is relative to getFilePath.
	 */
	public static Bitmap getBitmap(Context context, String path) {
		return BitmapFactory.decodeFile(getFilePath(context) + path);
	}

	public static Drawable getDrawable(Context context, String absolutePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Loads the frames folder + prefix + i + ".png", i from 0 to count - 1, scaled to width x height.
	 */
	public static Drawable[] getAnimationDrawables(Context context, String folder, String prefix,
			int count, int width, int height) {
		Drawable[] drawables = new Drawable[count];
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(getFilePath(context) + folder + prefix + i + ".png");
			if (bitmap != null) {
				if (width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				drawables[i] = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		return drawables;
	}

	/**
	 * Parses a JSON file of the assets into an object of the template's class.
	 * 
	 * @return the parsed object, or null when the file can't be read or parsed
	 */
	public static IDataModel loadJSONFromAssets(Context context, String fileName, IDataModel template) {
		try {
			Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
			try {
				return new Gson().fromJson(reader, template.getClass());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses on a worker thread and hands the result to the listener on the UI thread.
	 */
	public static void loadJSONFromAssets(final Context context, final String fileName,
			final IDataModel template, final OnJsonLoadedListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final IDataModel builtObject = loadJSONFromAssets(context, fileName, template);
				handler.post(new Runnable() {
					public void run() {
						listener.onJsonLoaded(builtObject);
					}
				});
			}
		}.start();
	}

	/** Closes a stream, if any, printing a failure to close instead of throwing it. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
