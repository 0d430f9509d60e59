/*
 * Holds one decoded bitmap for the whole process behind a lazily created singleton. loadBitmap
 * recycles the held bitmap and starts a background thread that decodes the file. A request counter
 * ensures only the newest load is kept, and results of older loads are recycled. The listener is
 * called on the decoding thread, and only when decoding produced a bitmap.
 */
package org.zenrenex.together.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHolder {
    private static BitmapHolder mInstance;
    /**
     * Null from the start of loadBitmap until the new decode completes, so getBitmap() can return
     * null in between.
     */
    private static volatile Bitmap mBitmap;
    private static int mRequestId;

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

    public synchronized void loadBitmap(String path, OnImageLoadedListener l) {

        mListener = l;

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }

        getBitmap(path);
    }

    private void getBitmap(final String path) {
        // Tags this load; a later loadBitmap increments the counter, so this thread's result
        // counts as stale.
        final int id = ++mRequestId;
        Thread t = new Thread() {
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    OnImageLoadedListener listener;
                    synchronized (BitmapHolder.this) {
                        // A newer request has started, so this bitmap is recycled and discarded
                        // instead of replacing the held one.
                        if (id != mRequestId) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        mBitmap = bitmap;
                        listener = mListener;
                    }

                    // Called outside the lock on the worker thread, so listeners must switch to
                    // the UI thread themselves before touching views.
                    if (listener != null && bitmap != null) {
                        listener.onImageLoaded();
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
