package org.zenrenex.together.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHolder {
    private static BitmapHolder mInstance;
    private static Bitmap mBitmap;

    private OnImageLoadedListener mListener;

    private BitmapHolder() {

    }

    public static BitmapHolder getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapHolder();
        }

        return mInstance;
    }

    public interface OnImageLoadedListener {
        public void onImageLoaded();
    }

    public void loadBitmap(String path, OnImageLoadedListener l) {

        mListener = l;

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }

        getBitmap(path);
    }

    private void getBitmap(final String path) {
        Thread t = new Thread() {
            public void run() {
                try {
                    mBitmap = BitmapFactory.decodeFile(path);

                    if (mListener != null && mBitmap != null) {
                        mListener.onImageLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
