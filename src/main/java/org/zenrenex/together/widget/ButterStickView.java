package org.zenrenex.together.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

/**
 * The ButterStick view provides user interface for skipping the current
 * content and also to navigate to the next habitat.
 */
public class ButterStickView extends View{

	public static final String TAG                 = "ButterStick";

	public static final float INCREMENT_VALUE      = 5f;
	public static final int THRESHOLD_VALUE        = 30;
	public  static final float STARTING_POINT_X    = 214.12f;
	public  static final float STARTING_POINT_Y    = 172.94f;
	public static final float PIVOT_POINT_X        = 308f;
	public static final float PIVOT_POINT_Y        = 307f;
	public static final double ANGLE_90            = 1.5707963267944118;
	
	/**
	 * If you change the butter stick image then you should specify 
	 * the new image dimensions here.
	 */
	public static final int BUTTER_STICK_IMAGE_WIDTH  = 800; 
	public static final int BUTTER_STICK_IMAGE_HEIGHT  = 528; 
	
	private Paint mPaint;
	private GestureDetector mGestureDetector;
	private Context mContext;
	private float mPreviousX;
	private ButterStickListener mButterStickListener;
	private Bitmap  mBitmap;
	
	/*
	 * The current x and y position
	 */
	private float mCurrentPointX;
	private float mCurrentpointY;
	
	/*
	 * The staring x and y position
	 */
	private float mStaringPointX;
	private float mStartingPointY;
	private Path clippingPath;
	private float mDifference; 
		
	/*
	 * Threshold angle of movement
	 */
	private double mAngle = 0.500909495322218;
	
	/*
	 * The fixed point from which the butter stick will flip.
	 */
	private float mPivotX;
	private float mPivotY;
	
	private boolean mIsButterStickClicked = false;
	private VerticalViewPager mWWFViewPager;
	private float mThresholdDifference;
	private boolean mIsEndReached         = false;
	private MediaPlayer mDragMediaPlayer;
	
	/*
	 * width and height of the butter stick
	 */
	private int mButterStickWidth;
	private int mButterStickHeight;
	
	/**
	 * A listener to listen to touch events like, ButterStick is touched/touch moved/touch end reached etc.
	 */
	public interface ButterStickListener{
		public void onButterStickClicked();
		public void onTouchMove();
		public void onEndReached();
		public void onButterStickViewFocusChanged(float finalPointX, float finalPointY, float startX,float startY);
		
	}

	public ButterStickView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public ButterStickView(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize(){
		
		float deviceWidth = AppUtils.getScreenWidthRatio(((Activity)mContext));
				
		clippingPath = new Path();
		
		/*
		 * The threshold is scaled by the screen width ratio.
		 */
		mThresholdDifference = ((THRESHOLD_VALUE)*deviceWidth);
		// Starting the difference at the threshold makes the first clip place the edge exactly at
		// the threshold point.
		mDifference = mThresholdDifference; 
		mGestureDetector  = new GestureDetector(mContext, new GestureListener());
		mDragMediaPlayer = MediaPlayer.create(mContext, R.raw.wwf_rotate_loop);
		mDragMediaPlayer.setLooping(true);
		mPaint = new Paint();
		
		
	}
	
	public void setViewPager(VerticalViewPager wwfViewPager){
		mWWFViewPager      = wwfViewPager;
	}
	
	public void setListener(ButterStickListener butterStickListener){
		mButterStickListener = butterStickListener;
	}
	
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldW, int oldH) {
		super.onSizeChanged(newWidth, newHeight, oldW, oldH);

		if (newWidth > 0 && newHeight > 0) {

			float deviceWidth = AppUtils.getScreenWidthRatio(((Activity)mContext));
			mBitmap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.butter_stick_img);
			// Both sides use the width ratio so the image keeps its 800 by 528 proportions on
			// every screen.
			mBitmap=Bitmap.createScaledBitmap(mBitmap, ((int)(BUTTER_STICK_IMAGE_WIDTH*deviceWidth)), ((int)(BUTTER_STICK_IMAGE_HEIGHT*deviceWidth)), false);

			if (mBitmap != null) {

				mButterStickWidth 	= mBitmap.getWidth();
				mButterStickHeight   = mBitmap.getHeight();

				/*
				 * The butter stick should be layout on the center of the
				 * canvas.
				 */
				mPivotY = newHeight / 2 - mButterStickHeight/2;
				mPivotX = newWidth / 2 - mButterStickWidth/2;

				Shader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
				Matrix matrix = new Matrix();
				// Shifts the shader so the bitmap lines up with the centred stick instead of the
				// canvas origin.
				matrix.setTranslate(mPivotX, mPivotY);
				shader.setLocalMatrix(matrix);
				mPaint.setShader(shader);
			}

			/*
			 * Starting point will always be same.
			 * 
			 * (mPivotX,mPivotY) makes the starting point move
			 * along the pivot point.
			 */
			mStaringPointX = mPivotX + STARTING_POINT_X * deviceWidth;
			mStartingPointY = mPivotY
					+ mButterStickHeight - STARTING_POINT_Y
					* deviceWidth;
			mCurrentPointX = mStaringPointX;
			mCurrentpointY = mStartingPointY;
			
			/*
			 * Initial the clipping path.
			 */
			clipButterStick();
			invalidate();
			
			float finalPointX = mStaringPointX+mThresholdDifference; 
			float finalPointY = (float) ( mStartingPointY - Math.sin(mAngle)*mThresholdDifference);
	
			// The listener must be set before the first layout; a null listener here throws.
			mButterStickListener.onButterStickViewFocusChanged(finalPointX,finalPointY,mStaringPointX,mStartingPointY);

			
		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Sets mIsButterStickClicked only for an opaque pixel left of the current edge, so
			// taps on the cut-away part are ignored.
			validateTouchPosition(x, y);
			/*
			 * Set touch enabled when the user presses on the butter stick
			 * path.
			 */
			if (mIsButterStickClicked) {
				mButterStickListener.onButterStickClicked();
				// Paging is turned off during a drag so the pagers do not take the horizontal
				// movement.
				setParentPagingEnabled(false);
				touch_start(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsButterStickClicked) {
				touch_move(x, y);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsButterStickClicked) {
				touch_up(x, y);
				invalidate();
			}
			// Cleared on every UP so the next gesture has to hit the stick again.
			mIsButterStickClicked = false;
			setParentPagingEnabled(true);
			break;
		}
		// Every event is also passed to the detector so a double tap anywhere on the view is
		// caught.
		mGestureDetector.onTouchEvent(event);

		return true;

	}

	private void touch_start(float x, float y) {
		mPreviousX = x;
		mDragMediaPlayer.start();
	}

	private void touch_move(float x, float y) {

		/*
		 * The current x is always 'x'
		 */

		mDifference = x - mPreviousX;

		/*
		 * Moving back after the end was reached notifies the listener
		 * and clears the end reached state.
		 */
		if(mDifference < 0f && mIsEndReached){
			mButterStickListener.onTouchMove();
			mIsEndReached = false;
		}
	
	
		clipButterStick();
		
		mPreviousX = x;

	}

	private void touch_up(float x, float y) {
		mDragMediaPlayer.pause();
	}

	/**
	 * This method will create a path for the butter stick in the canvas
	 */
	private void clipButterStick(){
		// Moves the cut edge only while the new x lies between the threshold point and the right
		// edge of the stick; below it snaps back, beyond it the end is reported.
		if (((mCurrentPointX + mDifference) >= (mStaringPointX+mThresholdDifference) && (mCurrentPointX + mDifference) <= (mPivotX+mButterStickWidth))) {

			/*
			 * Increment the position of the current x and y by the difference
			 */
			mCurrentPointX = mCurrentPointX + mDifference;
			// y falls by sin(mAngle) per pixel of x, so the edge slides along a line about 0.48
			// steep; a 10 px drag raises it about 4.8 px.
			mCurrentpointY = ((float) (mCurrentpointY - Math.sin(mAngle)
					* mDifference));
			/*
			 * The difference between the new current y position and the top
			 * of the butter stick.
			 */
			double height = mCurrentpointY - mPivotY;
			double toggleRadian = ANGLE_90 - mAngle;

			// The cut edge runs at mAngle from the horizontal, so over a rise of height it shifts
			// tan(90° - angle) * height to the left.
			double base = Math.tan(toggleRadian) * height;
			float endPointX = (float)(mCurrentPointX - base);
			float endPointY = mPivotY;
			float endPointYRevol = endPointY+mButterStickHeight;
			float endPointXRevol = 0f;
			
			/*
			 * Create a path with the following coordinates and fill the region with the paint of the path. 
			 */
			clippingPath.reset();
			clippingPath.moveTo(mCurrentPointX, mCurrentpointY);
			clippingPath.lineTo(mCurrentPointX, endPointYRevol);
			// The region from x 0 to the slanted edge is filled, so the stick is painted from its
			// left side up to the cut.
			clippingPath.lineTo(endPointXRevol, endPointYRevol);  
			clippingPath.lineTo(endPointXRevol, endPointY);
			clippingPath.lineTo(endPointX, endPointY);
			clippingPath.lineTo(mCurrentPointX, mCurrentpointY);
			
			
			
		}else if((mCurrentPointX + mDifference) < (mStaringPointX+mThresholdDifference)){
			// Clamps to the threshold point, which is the same point reported to the listener in
			// onSizeChanged.
			mCurrentPointX = mStaringPointX+mThresholdDifference;
			mCurrentpointY = (float) (mStartingPointY -Math.sin(mAngle)*mThresholdDifference);
			
			/*
			 * The difference between the new current y position and the top
			 * of the butter stick.
			 */
			double height = mCurrentpointY - mPivotY;
			double toggleRadian = ANGLE_90 - mAngle;

			double base = Math.tan(toggleRadian) * height;
			float endPointX = (float)(mCurrentPointX - base);
			float endPointY = mPivotY;
			float endPointYRevol = endPointY+mButterStickHeight;
			float endPointXRevol = 0f;
			
			/*
			 * Create a path with the following coordinates and fill the region with the paint of the path. 
			 */
			clippingPath.reset();
			clippingPath.moveTo(mCurrentPointX, mCurrentpointY);
			clippingPath.lineTo(mCurrentPointX, endPointYRevol);
			clippingPath.lineTo(endPointXRevol, endPointYRevol);  
			clippingPath.lineTo(endPointXRevol, endPointY);
			clippingPath.lineTo(endPointX, endPointY);
			clippingPath.lineTo(mCurrentPointX, mCurrentpointY);
			
			
			
		}else{
			
			/*
			 * End of the butter stick reached, so 
			 * fire the end reached event.
			 */
			mButterStickListener.onEndReached();
			mIsEndReached = true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawPath(clippingPath, mPaint);
		
	}
	
	/*
	 * Enable or disable paging of the parent pagers.
	 */
	private void setParentPagingEnabled(boolean scrollingEnabled){
		
		// Expects the pager's third child to be a WWFViewPager; other layouts throw on the cast.
		WWFViewPager wwfViewPager = (WWFViewPager)mWWFViewPager.getChildAt(2);
		wwfViewPager.setPagingEnabled(scrollingEnabled);
		mWWFViewPager.setPagingEnabled(scrollingEnabled);
	}
	
	private void validateTouchPosition(float touchX,float touchY){
		
	try{
		if(touchX < mPivotX || touchX >= mPivotX+(mButterStickWidth) || touchY < mPivotY || touchY >= (mPivotY + (mButterStickHeight))){
			// Touch outside the butter stick bounds
		}else{
			
				
				int xcor = (int)(touchX-mPivotX);
				int ycor = (int)(touchY-mPivotY);
				// xcor and ycor are relative to the bitmap's top left and fall within its bounds
				// after the check above.
				int pixel = mBitmap.getPixel(xcor , ycor);
				if(pixel != 0){
					if(touchX >= mCurrentPointX){
						// Touch on the part beyond the current clipping edge
					}else{
						mIsButterStickClicked = true;
					}
				}
				
								
				
			}
	}catch(Exception ex){
		ex.printStackTrace();
		// Any failure during the hit test counts as a hit, so the drag still starts.
		mIsButterStickClicked = true;
	}
	}
	
	/**
	 * Alias method of resetting the view.
	 */
	public void reset(){
		mCurrentPointX = mStaringPointX;
		mCurrentpointY = mStartingPointY;
		mDifference = mThresholdDifference; 
		// mDifference reset to the threshold drives the clip back to the threshold point.
		clipButterStick();
		invalidate();
		
	}
	
	/*
	 * Accessors for the angle of rotation and the starting geometry
	 */
	public double getAngle(){
		return mAngle;
	}
	
	
	public float getStartingPontY(){
		return mStartingPointY;
	}
	
	public float getThresholdDifference(){
		return mThresholdDifference;
	}
	
	public void onDestroy(){
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		
		// After this the view must not be touched or resized again, since the bitmap, pager and
		// player it uses are gone.
		mContext = null;
		mWWFViewPager = null;
		
		if(mDragMediaPlayer != null){
			mDragMediaPlayer.release();
			mDragMediaPlayer = null;
		}
		
	}
	
	/*
	 * Listen to tap events
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			((AnimalPanelActivity)mContext).doubleTaped(true);
			return true;
		}

		
	}
}
