/*
 * Zooms and pans the single child view of this frame layout with a two-finger pinch, easing the
 * drawn scale and focus point toward target values on every frame. A pinch in dispatchTouchEvent
 * changes only the targets, through smoothZoomTo. dispatchDraw then moves the current values a
 * step closer, builds the matrix and draws the child, either from its drawing cache during
 * animation or directly. It then invalidates again, so drawing repeats each frame. An optional
 * minimap in the top-left corner shows the visible part as a rectangle.
 */
package org.zenrenex.together.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.zenrenex.together.AnimalPanelActivity;

public class PhotoView extends FrameLayout {

	/**
	 * As used here, onZoomOut fires when the requested zoom is exactly 1 on both axes.
	 * onZoomStarted and onZooming fire when the zoom is accepted, and onZoomEnded fires when both
	 * axes meet or exceed the maximum.
	 */
	public interface ZoomViewListener {
		void onZooming(float zoom, float percent, float bound);
		void onZoomStarted(float zoom, float percent);
		void onZoomEnded(float zoom, float percent, float limit);
		void onZoomOut(float zoom, float percent);
	}

	private Context mContext;

	/**
	 * mZoomX/mZoomY are the scale being drawn, and mSmoothZoomX/mSmoothZoomY are the scale it is
	 * easing toward; both stay at 1 or above.
	 */
	private float mZoomX = 1.0f;
	private float mZoomY = 1.0f;
	private float mMaxZoomX = 1.0f;
	private float mMaxZoomY = 1.0f;
	private float mSmoothZoomX = 1.0f;
	private float mSmoothZoomY = 1.0f;

	private float touchStartX, touchStartY, touchLastX, touchLastY;
	private long lastTapTime = 0;

	// Usado no zoom
	private boolean showMinimap = false;
	private int miniMapColor = Color.BLACK;
	private int miniMapHeight = -1;
	private String miniMapCaption;
	private float miniMapCaptionSize = 10;
	private int miniMapCaptionColor = Color.WHITE;

	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint();

	private Bitmap mBitmap;
	/**
	 * Current (zoomX/zoomY) and target (smoothZoomX/smoothZoomY) focus points, in view pixels,
	 * that are placed at the view's center.
	 */
	private float zoomX, zoomY, smoothZoomX, smoothZoomY;

	private ZoomViewListener mListener;

	// variaveis usadas no zoom com 2 dedos
	private float startd, lastd, lastdx1, lastdx2, lastdy1, lastdy2;
	private boolean scrolling, pinching;

	public PhotoView(Context context) {
		super(context);
		mContext = context;
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	public PhotoView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		mContext = context;
	}

	public float getZoomX() {
		return mZoomX;
	}

	public float getZoomY() {
		return mZoomY;
	}

	/**
	 * Values below 1 are ignored and the previous maximum is kept.
	 */
	public void setMaxZoom(float x, float y) {
		if (x < 1.0f || y < 1.0f) {
			return;
		}

		mMaxZoomX = x;
		mMaxZoomY = y;
	}

	public void setMiniMapEnabled(boolean enabled) {
		showMinimap = enabled;
	}

	public boolean isMiniMapEnabled() {
		return showMinimap;
	}

	public void setMiniMapHeight(int height) {
		if (height >= 0) {
			miniMapHeight  = height;
		}
	}

	public int getMiniMapHeight() {
		return miniMapHeight;
	}

	public void setMiniMapColor(int color) {
		miniMapColor = color;
	}

	public int getMiniMapColor() {
		return miniMapColor;
	}

	public String getMiniMapCaption() {
		return miniMapCaption;
	}

	public void setMiniMapCaption(String text) {
		miniMapCaption = text;
	}

	public float getMiniMapCaptionSize() {
		return miniMapCaptionSize;
	}

	public void setMiniMapCaptionSize(float size) {
		miniMapCaptionSize = size;
	}

	public int getMiniMapCaptionColor() {
		return miniMapCaptionColor;
	}

	public void setMiniMapCaptionColor(int color) {
		miniMapCaptionColor = color;
	}

	/**
	 * Sets the current and target values to the same numbers, so the next frame jumps there with
	 * no easing.
	 */
	public void reset(float x, float y, float s, float t) {
		mSmoothZoomX = x;
		mSmoothZoomY = y;

		mZoomX = x;
		mZoomY = y;

		smoothZoomX = s;
		smoothZoomY = t;

		zoomX = s;
		zoomY = t;
	}

	/**
	 * With a maximum of 3, x=3.2 and y=3.2 only fire onZoomEnded, while x=3.2 and y=2 match no
	 * branch and change nothing. Accepted values set the current zoom too, so the scale jumps
	 * instead of easing.
	 */
	public void smoothZoomTo(float x, float y, float s, float t) {
		if (x == 1f && y == 1f) {
			if (mListener != null) {
				mListener.onZoomOut(mMaxZoomX, mMaxZoomY);
			}

		} else if ( x <= mMaxZoomX && y <= mMaxZoomY){
			mSmoothZoomX = clamp(1.0f, x, mMaxZoomX);
			mSmoothZoomY = clamp(1.0f, y, mMaxZoomY);

			mZoomX = x;
			mZoomY = y;

			smoothZoomX = s;
			smoothZoomY = t;

			if (mListener != null) {
				mListener.onZoomStarted(mMaxZoomX, mMaxZoomY);
				mListener.onZooming( mZoomX, mZoomY, mZoomY );
			}

		} else if (x >= mMaxZoomX && y >= mMaxZoomY ) {
			if (mListener != null) {
				mListener.onZoomEnded(mMaxZoomX, mMaxZoomY, 0);
			}
		}
	}

	public ZoomViewListener getListener() {
		return mListener;
	}

	public void setListner(ZoomViewListener listener) {
		mListener = listener;
	}

	/**
	 * Focus coordinate multiplied by the current drawn scale.
	 */
	public float getZoomFocusX(){
		return zoomX * mZoomX;
	}

	public float getZoomFocusY(){
		return zoomY * mZoomY;
	}

	/**
	 * Always consumes the event. Children receive only two-finger events, and only as a cancel
	 * sent from processDoubleTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		int ptrCnt = me.getPointerCount();
		// Se 2 dedos
		if (ptrCnt == 2) {
			processDoubleTouchEvent(me);
		}
		getRootView().invalidate();
		invalidate();
		return true;
	}

	// Controle do zoom por 2 dedos
	private void processDoubleTouchEvent(MotionEvent me) {
		lastdx1 = me.getX(0);
		lastdy1 = me.getY(0);
		lastdx2 = me.getX(1);
		lastdy2 = me.getY(1);

		// Scaling by d/(d - dd), which is d/lastd, keeps the zoom proportional to the finger
		// spread: lastd 100 and d 110 take zoom 2.0 to 2.2.
		float d = (float) Math.hypot(me.getX(1) - me.getX(0), me.getY(1)
				- me.getY(0));
		float dd = d - lastd;
		lastd = d;

		float f = Math.abs(d - startd);
		Math.atan2(me.getY(1) - me.getY(0), me.getX(1) - me.getX(0));

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startd = d;
			pinching = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// The pinch starts only after the spread changes by more than 30 px from startd, and
			// it then stays on until an action other than DOWN or MOVE.
			if (pinching || f > 30) {
				pinching = true;

				smoothZoomTo(
						Math.max(1.0f, mZoomX * d / (d - dd)),
						Math.max(1.0f, mZoomY * d / (d - dd)), zoomX
						- 0.0f / mZoomX, zoomY - 0.0f / mZoomY);
			}
			break;

		default:
			pinching = false;
			break;

		}

		// Se contexto atual está correto
		if (mContext instanceof AnimalPanelActivity) {
			// While pinching, the hosting activity is told to disable scrolling for indices 0 to
			// 2, and to re-enable them otherwise.
			if (pinching) {
				((AnimalPanelActivity) mContext).parentScrollingEnabled(false, 0);
				((AnimalPanelActivity) mContext).parentScrollingEnabled(false, 1);
				((AnimalPanelActivity) mContext).parentScrollingEnabled(false, 2);

			} else {
				((AnimalPanelActivity) mContext).parentScrollingEnabled(true, 0);
				((AnimalPanelActivity) mContext).parentScrollingEnabled(true, 1);
				((AnimalPanelActivity) mContext).parentScrollingEnabled(true, 2);
			}
		}

		// enviando cancel event
		me.setAction(MotionEvent.ACTION_CANCEL);
		// The event has been rewritten to ACTION_CANCEL, so children drop any gesture in progress.
		super.dispatchTouchEvent(me);
	}

	private float minValue(float a, float b) {
		return a < b ? a : b;
	}

	private float clamp(float min, float i, float max) {
		return Math.max(min, Math.min(i, max));
	}

	private float lerp(float v1, float v2, float a) {
		return v1 + a * (v2 - v1);
	}

	/**
	 * Moves cur toward target by exactly amt, or snaps to target when it is closer than amt.
	 */
	private float bias(float cur, float target, float amt) {
		if (Math.abs(target - cur) >= amt) {
			return cur + Math.signum(target - cur) * amt;
		} else {
			return target;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Each frame steps 0.05 toward the target, then covers 20% of what is left: from 1 toward
		// 2 gives 1.05, then 1.24.
		mZoomX = lerp(bias(mZoomX, mSmoothZoomX, 0.05f), mSmoothZoomX, 0.20f);
		mZoomY = lerp(bias(mZoomY, mSmoothZoomY, 0.05f), mSmoothZoomY, 0.20f);

		// Keeps the focus far enough from the edges that the visible window, half-width
		// 0.5*W/zoom, stays inside the view: W=1000 and zoom 2 give the range [250, 750].
		smoothZoomX = clamp(0.5f * getWidth() / mSmoothZoomX, smoothZoomX,
				getWidth() - 0.5f * getWidth() / mSmoothZoomX);
		smoothZoomY = clamp(0.5f * getHeight() / mSmoothZoomY, smoothZoomY,
				getHeight() - 0.5f * getHeight() / mSmoothZoomY);

		zoomX = lerp(bias(zoomX, smoothZoomX, 0.1f), smoothZoomX, 0.35f);
		zoomY = lerp(bias(zoomY, smoothZoomY, 0.1f), smoothZoomY, 0.35f);

		boolean animation = Math.abs(mZoomY - mSmoothZoomY) > 0.0000001f
				|| Math.abs(zoomX - smoothZoomX) > 0.0000001f
				|| Math.abs(zoomY - smoothZoomY) > 0.0000001f;

		// The easing above still advances when there is no child; only drawing is skipped.
		if (getChildCount() == 0) {
			return;
		}

		// The matrix maps the focus point to the view's center at the current scale, then offsets
		// by the child's position so the child draws in its own coordinates.
		mMatrix.setTranslate(0.5f * getWidth(), 0.5f * getHeight());
		mMatrix.preScale(mZoomX, mZoomY);
		mMatrix.preTranslate(
				-clamp(0.5f * getWidth() / mZoomX, zoomX,
						getWidth() - 0.5f * getWidth() / mZoomX),
						-clamp(0.5f * getHeight() / mZoomY, zoomY,
								getHeight() - 0.5f * getHeight() / mZoomY));

		View child = getChildAt(0);
		mMatrix.preTranslate(child.getLeft(), child.getTop());

		// The child's drawing cache is fetched once per animation. It is cleared whenever drawing
		// falls back to the direct path, so the next animation fetches a fresh one.
		if (animation && mBitmap == null && isAnimationCacheEnabled()) {
			child.setDrawingCacheEnabled(true);
			mBitmap = child.getDrawingCache();
		}

		if (animation && isAnimationCacheEnabled() && mBitmap != null
				&& canvas != null && mMatrix != null) {
			try {
				mPaint.setColor(Color.WHITE);
				canvas.drawBitmap(mBitmap, mMatrix, mPaint);
			} catch (IllegalArgumentException e) {
				mBitmap = null;
				canvas.save();
				canvas.concat(mMatrix);
				child.draw(canvas);
				canvas.restore();
			}
		} else {
			mBitmap = null;
			canvas.save();
			canvas.concat(mMatrix);
			child.draw(canvas);
			canvas.restore();
		}

		if (showMinimap) {

			// The default height, a quarter of the view height, is stored and kept from then on.
			if (miniMapHeight < 0) {
				miniMapHeight = getHeight() / 4;
			}

			// Keeps the view's aspect ratio: an 800x1200 view gives a 300 px high, 200 px wide
			// minimap.
			float miniMapWidth = (float) miniMapHeight * getWidth() / getHeight();

			canvas.translate(10, 10);

			// & binds before |, so the RGB comes from miniMapColor and the alpha is always 0x80.
			mPaint.setColor(0x80000000 | 0x00FFFFFF & miniMapColor);
			canvas.drawRect(0, 0, miniMapWidth, miniMapHeight, mPaint);

			if (miniMapCaption != null && miniMapCaption.length() > 0) {
				mPaint.setTextSize(miniMapCaptionSize);
				mPaint.setColor(miniMapCaptionColor);
				mPaint.setAntiAlias(true); // ajuste para ficar nítida
				canvas.drawText(miniMapCaption, 10,
						10 + miniMapCaptionSize,
						mPaint);
				mPaint.setAntiAlias(false);
			}

			mPaint.setColor(0x80000000 | 0x00FFFFFF & miniMapColor);
			float tmpX = zoomX * miniMapWidth / getWidth();
			float tmpY = zoomY * miniMapHeight / getHeight();
			// Rectangle of the visible area, centered on the scaled focus, with half-sizes divided
			// by the current zoom.
			canvas.drawRect(tmpX - 0.5f * miniMapWidth / mZoomX, tmpY
					- 0.5f * miniMapHeight  / mZoomY, tmpX + 0.5f
					* miniMapWidth / mZoomX, tmpY + 0.5f * miniMapHeight
					/ mZoomY, mPaint);

			canvas.translate(-10, -10);
		}
		// Invalidating on every frame keeps dispatchDraw running, which drives the easing.
		getRootView().invalidate();
		invalidate();
	}

	/**
	 * Must be the last call: afterwards mPaint and mMatrix are null, and dispatchDraw uses both.
	 */
	public void onDestroy(){
		mContext = null;
		if( mBitmap != null ){
			mBitmap.recycle();
		}
		mBitmap = null;
		mPaint.reset();
		mPaint = null;
		mMatrix.reset();
		mMatrix = null;
	}
}
