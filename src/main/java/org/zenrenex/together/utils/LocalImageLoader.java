package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images of the downloaded content folder into ImageViews. Decoding runs on a worker
 * thread, the bitmap is set on the UI thread, and decoded bitmaps are kept in a memory cache shared
 * by all loaders.
 */
public class LocalImageLoader {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/** One eighth of the heap, counted in kilobytes. */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getByteCount() / 1024);
		}
	};

	private Context mContext;
	/** The path each view is waiting for; a reused view only takes the image it asked for last. */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public LocalImageLoader(Activity activity) {
		mContext = activity;
	}

	/**
	 * Shows the image at path, relative to FileUtility.getFilePath, in the view. A missing or
	 * unreadable file leaves the view as it is. Call on the UI thread.
	 */
	public void displayImage(Context context, final String path, final ImageView imageView) {
		if (context == null) {
			context = mContext;
		}
		if (context == null || path == null || imageView == null) {
			return;
		}
		final String fullPath = FileUtility.getFilePath(context) + path;
		Bitmap cached = CACHE.get(fullPath);
		if (cached != null) {
			mPending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		mPending.put(imageView, fullPath);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int maxWidth = Math.max(imageView.getWidth(), metrics.widthPixels);
		final int maxHeight = Math.max(imageView.getHeight(), metrics.heightPixels);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(fullPath, maxWidth, maxHeight);
				if (bitmap == null) {
					return;
				}
				CACHE.put(fullPath, bitmap);
				HANDLER.post(new Runnable() {
					public void run() {
						if (fullPath.equals(mPending.get(imageView))) {
							mPending.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Drops the context, the pending loads and the cached bitmaps.
	 */
	public void clearContext() {
		mContext = null;
		mPending.clear();
		CACHE.evictAll();
	}

	/**
	 * Decodes the file, halving its size while it stays at least twice the given bounds.
	 */
	private static Bitmap decode(String fullPath, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fullPath, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= maxWidth
					&& options.outHeight / (sampleSize * 2) >= maxHeight) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(fullPath, options);
		} catch (OutOfMemoryError e) {
			CACHE.evictAll();
			return null;
		}
	}
}
