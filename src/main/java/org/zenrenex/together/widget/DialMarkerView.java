/*
 * Shows a wedge of a scaled white dot image. setClipping builds a pie-slice path that starts at
 * 132 degrees and sweeps by the given angle. onDraw clips the canvas to that path and then draws
 * the image at a position worked out the same way as in DialMarkerBaseView.
 */
package org.zenrenex.together.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

/**
 * This class draws a clockwise clipping of the base white dots image with the
 * given sweep angle.
 * 
 */
public class DialMarkerView extends View {

	private Context mContext;
	/**
	 * Point of the unscaled image that is placed at the view's centre.
	 */
	public static final float PIVOT_POINT_X = 308F;
	public static final float PIVOT_POINT_Y = 307F;
	public static final int DIAL_MARKER_IMAGE_WIDTH = 630;
	public static final int DIAL_MARKER_IMAGE_HEIGHT = 540;

	private Bitmap mBitmap;
	private Path mClippingPath;
	private float mPivotX;
	private float mPivotY;

	public DialMarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiallize(context);
	}

	public DialMarkerView(Context context) {
		super(context);
		initiallize(context);
	}

	private void initiallize(Context context) {

		mContext = context;
		mClippingPath = new Path();

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.dial_dots_white);

		mBitmap = Bitmap.createScaledBitmap(
				bitmap,
				(int) (DIAL_MARKER_IMAGE_WIDTH * AppUtils
						.getScreenWidthRatio((Activity) mContext)),
				(int) (DIAL_MARKER_IMAGE_HEIGHT * AppUtils
						.getScreenWidthRatio((Activity) mContext)), false);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero-size pass keeps the previous pivots.
		if (w > 0 && h > 0) {
			mPivotX = w / 2
					- PIVOT_POINT_X
					* AppUtils.getScreenWidthRatio((Activity) mContext);
			mPivotY = h / 2
					- PIVOT_POINT_Y
					* AppUtils.getScreenWidthRatio((Activity) mContext);
		}
	}

	/**
	 * Method to set the desired sweep angle of the visible dots.
	 * 
	 * @param sweepAngle
	 *            sweep angle
	 */
	public void setClipping(float sweepAngle) {

		// Both centre coordinates add half the width, so the circle fits a square the width of the
		// bitmap (radius 315 at ratio 1). The pivots come from onSizeChanged and the path is not
		// rebuilt on a resize, so this must run after the latest size change.
		float inPivotX = mPivotX + mBitmap.getWidth() / 2;
		float inPivotY = mPivotY + mBitmap.getWidth() / 2;

		float radius = mBitmap.getWidth() / 2;
		mClippingPath.reset();
		mClippingPath.setLastPoint(inPivotX, inPivotY);

		// Android angles grow clockwise because y points down, so 132 degrees lies lower left. At
		// radius 315 that point is about (-211, 234) from the centre.
		mClippingPath.lineTo(
				radius * FloatMath.cos((float) Math.toRadians(132)) + inPivotX,
				radius * FloatMath.sin((float) Math.toRadians(132)) + inPivotY);

		RectF oval = new RectF(mPivotX, mPivotY, (mPivotX+mBitmap.getWidth()), (mPivotY+mBitmap.getWidth()));
		// Positive sweeps run clockwise; a sweep of 90 ends at 222 degrees, upper left.
		mClippingPath.addArc(oval, 132, sweepAngle);
		mClippingPath.lineTo(inPivotX, inPivotY);
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the part of the bitmap inside the wedge is drawn.
		canvas.clipPath(mClippingPath);
		canvas.drawBitmap(mBitmap, mPivotX, mPivotY, null);
	}

}
