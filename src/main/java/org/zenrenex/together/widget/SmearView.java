/*
 * Lets the user drag a circle image and paints a thick stroke along the drag path; when a mask
 * image exists in the app's files, the stroke's paint is shaded with it, so the image shows
 * through wherever the circle has passed. A down touch inside the circle locks the pagers, hides
 * the arrows, starts the path and plays a sound. Each move extends the path, moves the circle and
 * replays the sound after an interval. Up or cancel commits the path to an offscreen bitmap, shows
 * the arrows at the circle and unlocks paging. onSizeChanged must run before drawing or touching,
 * since it creates that bitmap and its canvas.
 */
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
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

public class SmearView extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private Context mContext;
    private Paint mPaint;
    private float mX, mY;
    /**
     * Stroke width before it is scaled by the screen width ratio in initialize.
     */
    private static final int STROKE_WIDTH = 92;
    private Bitmap mCircleBitmap;
    private float mCircleDifferenceX;
    private float mCircleDifferenceY;
    private float mCirclePivotX;
    private float mCirclePivotY;
    /**
     * Set only by a down touch inside the circle's bounds and cleared on every up or cancel; move
     * and up handling do nothing while it is false.
     */
    private boolean mIsCircleClicked = false;
    private VerticalViewPager mWWFViewPager;
    private GestureDetector mGestureDetector;
    /**
     * Time of the last sound play; touchMove measures the replay interval from it.
     */
    private long mPreviousTimeInMilliseconds;
    private int mDragSoundId;
    private int mDragPlayId;
    private SoundPool mDragSoundPool;
    /**
     * Stays true until the first down touch, so reset() does nothing if nothing was touched since
     * the last reset.
     */
    private boolean mIsReset = true;
    private onSmearTouchListener mSmearTouchListener;
    
    public SmearView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}
    
    public SmearView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	initialize();
    }
    
    public void setViewPager(VerticalViewPager frameLayout){
    	mWWFViewPager = frameLayout;
    }
    
    public void setSmearListener(onSmearTouchListener listener){
    	mSmearTouchListener = listener;
    }
	
    /**
     * Initializes the fields.
     */
    private void initialize(){
    	// The ratio scales both the stroke width and the circle size; the context must be an
    	// Activity for this cast.
    	float ratio = AppUtils.getScreenWidthRatio((Activity)mContext);
    	mPath = new Path();
    	mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(STROKE_WIDTH * ratio);
		
		mCircleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.facetime_circle_black);
		// The circle becomes a square of 191 scaled by the ratio, e.g. ratio 0.5 gives (int) 95.5
		// = 95 px.
		int width = (int)( 191 * ratio);
		int height = width;
		// Both factors divide by width because the target is square; a non-square source is
		// stretched to fit.
		float scaleWidth = ((float) width) / mCircleBitmap.getWidth();
		float scaleHeight = ((float) width) / mCircleBitmap.getHeight();
		float pivotPointX = width/2.0f;
		float pivotPointY = height/2.0f;
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight, pivotPointX, pivotPointY);

		Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas scaledCanvas = new Canvas(scaledBitmap);
		scaledCanvas.setMatrix(matrix);
		// The source is drawn centered on the target center and the matrix scales about that
		// center, so it fills the square: source 382 px, width 191 gives scale 0.5, left edge
		// -95.5, mapped to 95.5 + (-95.5 - 95.5) * 0.5 = 0.
		scaledCanvas.drawBitmap(mCircleBitmap, pivotPointX - mCircleBitmap.getWidth()/2, pivotPointY - mCircleBitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
		mCircleBitmap = scaledBitmap;
		mGestureDetector = new GestureDetector(mContext, new GestureListener());
		// At most one stream plays at a time.
		mDragSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mDragSoundId = mDragSoundPool.load(mContext, R.raw.wwf_elephant_smear, 1);
    }
    
    @Override
    protected void onSizeChanged(int mWidth, int mHeight, int oldw, int oldh) {
    	super.onSizeChanged(mWidth, mHeight, oldw, oldh);
    	if(mWidth > 0 && mHeight > 0){
        	// A new offscreen bitmap is made on every size change, so earlier committed strokes
        	// are dropped.
        	mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        	mCanvas = new Canvas(mBitmap);
        	String cleanImage = FileUtility.getFilePath(mContext) + "/animals/" + "elephant" + File.separator + "smear_mask.jpg";
    		
    		// decodeFile gives null when the file can't be read; then no shader is set and strokes
    		// use the paint's own color.
    		Bitmap bitmap = BitmapFactory.decodeFile(cleanImage);
    		if(bitmap!=null){
    		    Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
    			BitmapShader bitmapShader = new BitmapShader(targetBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    			//Set shader to the paint so that any subsequent drawing operation will be done on the shader image
    			mPaint.setShader(bitmapShader);
    		}  
    		
    		// Centers the circle using integer division of the sizes.
    		mCirclePivotX = (mWidth / 2) - (mCircleBitmap.getWidth() / 2);
			mCirclePivotY = (mHeight / 2) - (mCircleBitmap.getHeight() / 2);
        }
    }

    @Override
	protected void onDraw(Canvas canvas) {
		// Draw order matters: committed strokes, then the live path, then the circle on top of
		// both.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
		canvas.drawBitmap(mCircleBitmap, mCirclePivotX, mCirclePivotY, null);
	}
    
	/**
	 * Action event performed when the down action is performed on the screen
	 */
    private void touchStart(float x, float y) {
        // Each drag starts a fresh path beginning at the touch point.
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        mDragPlayId = mDragSoundPool.play(mDragSoundId, 1, 1, 1, 0, 1f);
        mPreviousTimeInMilliseconds = System.currentTimeMillis();
    }
	
	/**
	 * Action event performed when the user move his finger on the screen
	 */
	private void touchMove(float x, float y) {
            // Curves to the midpoint of the previous and new points, using the previous point as
            // control, which smooths the stroke: previous (0,0), new (10,20) ends at (5,10).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);    
            mX = x;
            mY = y;
            long mCurrentTimeInMilliseconds = System.currentTimeMillis();
            long difference = mCurrentTimeInMilliseconds - mPreviousTimeInMilliseconds;
            // Replays the sound only once more than 1962 ms have passed since the last play, e.g.
            // 2000 ms replays, 1500 ms does not.
            if(difference > 1962){
            	mDragPlayId = mDragSoundPool.play(mDragSoundId, 1, 1, 1, 0, 1f);
            	mPreviousTimeInMilliseconds = mCurrentTimeInMilliseconds;
            }
    }
    
	/**
	 * Action event performed when the user lift his finger from the screen.
	 */
    private void touchUp() {
    	// Closes the last half segment left by the midpoint curves.
    	mPath.lineTo(mX, mY);
    	// commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Decides whether this drag moves the circle; touches elsewhere leave the flag false.
			validateTouchPosition(x, y);
			if(mIsCircleClicked){
				setParentPagingEnabled(false);
				mSmearTouchListener.hideArrows();
				touchStart(x, y);
				// Keeps the grab offset, so the circle does not jump under the finger.
				moveCircle(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mIsCircleClicked){
				touchMove(x, y);
				moveCircle(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(mIsCircleClicked) {
				touchUp();
				moveCircle(x, y);
				invalidate();
				// These coordinates equal the circle's new top-left pivot.
				mSmearTouchListener.showArrows(x - mCircleDifferenceX,y - mCircleDifferenceY);
			}
			// Runs for every up or cancel, even when the circle was not grabbed.
			setParentPagingEnabled(true);
			mIsCircleClicked = false;
			mDragSoundPool.stop(mDragPlayId);
			break;
		}
		// Every event also reaches the detector so double taps are seen; returning true keeps the
		// rest of the gesture coming to this view.
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
    /**
	 * Validates the position of the touch on the screen
	 */
    private void validateTouchPosition(float x, float y) {
    	// Hit test against the circle's bounding square with inclusive edges, not the round shape.
    	if(x >= mCirclePivotX && x <= mCirclePivotX + mCircleBitmap.getWidth() && y >= mCirclePivotY
				&& y <= mCirclePivotY + mCircleBitmap.getHeight()){
			mIsCircleClicked = true;
			// Offset of the touch inside the square, kept for the whole drag.
			mCircleDifferenceX = x - mCirclePivotX;
			mCircleDifferenceY = y - mCirclePivotY;
		}
		// Any down touch, inside the circle or not, marks the view as changed.
		if(mIsReset){
			mIsReset = false;
		}
	}
    
    /**
	 * Move the circle image on the screen according to the position of the
	 * touch.
	 */
	private void moveCircle(float x, float y){
		// Pivot is the touch point minus the grab offset.
		mCirclePivotX = x  - mCircleDifferenceX;
		mCirclePivotY = y - mCircleDifferenceY;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector go on to recognise double taps.
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			((AnimalPanelActivity)mContext).doubleTaped(true);
			return true;
		}
	}

    /**
	 * Either lock or unlock the parent scrolling. If the touch is on the smear view (circle image) then lock the
	 * parent scrolling else unlock the parent scrolling.
	 * @param enabled
	 */
	private void setParentPagingEnabled(boolean enabled) {
		((WWFViewPager)mWWFViewPager.getChildAt(2)).setPagingEnabled(enabled);
		// Toggles the outer pager as well as its third child, cast to WWFViewPager.
		mWWFViewPager.setPagingEnabled(enabled);
	}
	
    public void reset() {
		if (!mIsReset) {
			// Recenters the circle and swaps in an empty bitmap of the current size, wiping all
			// strokes; the paint's shader stays.
			mCirclePivotX = (getWidth() / 2) - (mCircleBitmap.getWidth() / 2);
			mCirclePivotY = (getHeight() / 2) - (mCircleBitmap.getHeight() / 2);
			mBitmap = null;
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			invalidate();
			mIsReset = true;
		}
	}
    
    public void onDestroy(){
    	if(mDragSoundPool !=null){
    		// Releases the sound pool once; the null check makes repeated calls harmless for it.
    		mDragSoundPool.release();
    		mDragSoundPool = null;
    	}
    	mBitmap = null;
    	mCanvas = null;
    	mContext = null;
    	mCircleBitmap = null;
    	mWWFViewPager = null;
    }
    
    /**
     * Callbacks around a drag; showArrows receives the circle's final top-left position.
     */
    public interface onSmearTouchListener{
    	public void hideArrows();
    	public void showArrows(float x, float y);
    }
}
