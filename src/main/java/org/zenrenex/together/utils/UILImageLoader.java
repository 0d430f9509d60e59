package org.zenrenex.together.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The app's one Universal Image Loader, for network images (gallery, news) cached in memory and on
 * disc.
 */
public class UILImageLoader {

	private static DisplayImageOptions sDisplayImageOptions;

	/**
	 * Sets up the shared ImageLoader on the first call; later calls do nothing.
	 */
	public static synchronized void init(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			imageLoader.init(new ImageLoaderConfiguration.Builder(appContext)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(getDisplayImageOptions())
					.build());
		}
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Options with memory and disc caching, so a loaded image can be found again with
	 * getImageLoader().getDiscCache().get(uri).
	 */
	public static synchronized DisplayImageOptions getDisplayImageOptions() {
		if (sDisplayImageOptions == null) {
			sDisplayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return sDisplayImageOptions;
	}
}
