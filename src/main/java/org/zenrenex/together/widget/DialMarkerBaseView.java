/*
 * Draws one scaled dot image, placed so that its reference point (308, 307) in reference units
 * sits at the view's centre.
 */
package org.zenrenex.together.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

/**
 * 
 * This class draws base offset dots image. 
 * 
 */
public class DialMarkerBaseView extends View {

	private float mPivotX;
	private float mPivotY;
	private Context mContext;
	private Bitmap mBitmap;

	public DialMarkerBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public DialMarkerBaseView(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {

		mContext = context;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.dial_dots);

		// Both sides use the width ratio, which keeps the image's 630 by 540 proportions.
		mBitmap = Bitmap.createScaledBitmap(
				bitmap,
				(int) (630 * AppUtils
						.getScreenWidthRatio((Activity) mContext)),
				(int) (540 * AppUtils
						.getScreenWidthRatio((Activity) mContext)), false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example at ratio 1 in a 1000 by 800 view: the image's top-left lands at (192, 93).
		// getWidth() / 2 uses integer division.
		mPivotX = getWidth() / 2
				- 308F * AppUtils.getScreenWidthRatio((Activity) mContext);
		mPivotY = getHeight() / 2
				- 307F * AppUtils.getScreenWidthRatio((Activity) mContext);

		canvas.drawBitmap(mBitmap, mPivotX, mPivotY, null);
	}

}
