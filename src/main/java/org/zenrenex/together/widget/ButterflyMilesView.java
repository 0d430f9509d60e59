/*
 * Animates a butterfly icon and a dot inside a frame layout, and draws a black curved line from
 * the butterfly to a point behind the dot. Each drawPath call advances one frame. It turns the
 * icon one degree toward its target angle, moves the dot up and moves the butterfly by the rule of
 * the current step. It then rebuilds the path and invalidates, so dispatchDraw paints the line
 * over both images. mStep runs from 1 to 9, changing at vertical bounds or when the butterfly
 * touches the dot, and three of those touches call the stage listener.
 */
package org.zenrenex.together.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

public class ButterflyMilesView extends FrameLayout {

	private Paint mPaint;
	private Path mPath;
	
	private ImageView mIcon;
	private ImageView mDot;
	
	private Context mContext;
	private float mScreenWidthRatio ;
	private float mScreenHeightRatio ;
	
	/**
	 * Current phase, 1 to 9. It picks the butterfly's motion, the curve shape, and which bound or
	 * touch moves it on.
	 */
	private int mStep = 1;
	
	private float BUTTERFLY_WIDTH = 80;
	private float BUTTERFLY_HEIGHT = 80;
	private float DOT_WIDTH = 7;
	private float DOT_HEIGHT = 7;
	private float BUTTERFLY_HALF_WIDTH = 28;
	private float BUTTERFLY_HALF_HEIGHT = 28;
	private float DOT_HALF_WIDTH = 3;
	private float DOT_HALF_HEIGHT = 3;
	
	/**
	 * The start positions offset the point (640, 536), in reference units, by half an image size;
	 * init then scales them with the rest.
	 */
	private float BUTTERFLY_POSITION_X = 640 - BUTTERFLY_HALF_WIDTH;
	private float BUTTERFLY_POSITION_Y = 536 - BUTTERFLY_HALF_HEIGHT;
	private float DOT_POSITION_X = 640 - DOT_HALF_WIDTH;
	private float DOT_POSITION_Y = 536 - DOT_HALF_HEIGHT;
	private float DOT_MOVE = 5;
	
	private float BUTTERFLY_MOVE_X1 = 1.5f;
	private float BUTTERFLY_MOVE_Y1 = 3f;
	private float BUTTERFLY_MOVE_X2 = 2f;
	private float BUTTERFLY_MOVE_Y2 = 2f;
	
	/**
	 * A dot that rises above DOT_MIN_POINT is sent back down, to DOT_MAX_POINT2 or, after step 3,
	 * to DOT_MAX_POINT1. The butterfly changes step when its y passes BUTTERFLY_MAX_POINT downward
	 * or BUTTERFLY_MIN_POINT upward.
	 */
	private float DOT_MIN_POINT = -200;
	private float DOT_MAX_POINT1 = 2108;
	private float DOT_MAX_POINT2 = 1340;
	private float BUTTERFLY_MIN_POINT = 80;
	private float BUTTERFLY_MAX_POINT = 720;


	private float CURVE_SPEED1 = 0.5f;
	private float CURVE_SPEED2 = 0.25f;
	private float LINE_STOKE_WIDTH = 1;
	
	/**
	 * Path points: 1 is the anchor on the butterfly, 3 is the line's end near the dot, 4 is the
	 * dot's centre, and 2 and 5 are the control points of the curves into and out of point 4.
	 */
	private float mX1, mY1, mX2, mY2, mX3, mY3, mX4, mY4, mX5, mY5;
	private float mCurve = 0, mCurve2 = 0;
	
	private float ROTATION_DEGREE1 = -10f;
	private float ROTATION_DEGREE2 = -15f;
	private float ROTATION_DEGREE3 = -40f;
	private float ROTATION_DEGREE4 = 40f;
	private float ROTATION_DEGREE5 = -30f;
	
	/**
	 * mDegreeCounter is the icon's present angle and mDegree the angle it is turning toward while
	 * a rotation flag is set.
	 */
	private float mDegreeCounter;
	private float mDegree;
	private boolean mIsClockwiseRotation;
	private boolean mIsAnticlockwiseRotation;
	/**
	 * mIsOutOfScreen freezes the line's end once the dot first wraps. mIsOutOfScreen2 marks a wrap
	 * after step 3 and makes steps 4 and 7 draw one curve instead of two.
	 */
	private boolean mIsOutOfScreen;
	private boolean mIsOutOfScreen2;
	private float mPointY;
	private OnConpleteStageListener mOnConpleteStageListener;
	
	public interface OnConpleteStageListener{
		void onCompleteFirstStage();
		void onCompleteSecondStage();
		void onCompleteThirdStage();
	};

	public ButterflyMilesView(Context context) {
		super(context);
		init(context);
	}

	public ButterflyMilesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ButterflyMilesView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setOnConpleteStageListener(OnConpleteStageListener listener)
	{
		this.mOnConpleteStageListener= listener;
	}
	private void init(Context context) {
		// The context is cast to Activity, so this view must be created with an Activity context
		// or construction throws ClassCastException.
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) context);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) context);

		// scale dimensions to the screen
		BUTTERFLY_WIDTH *=mScreenWidthRatio;
		BUTTERFLY_HEIGHT *= mScreenHeightRatio;
		DOT_WIDTH *= mScreenWidthRatio;
		DOT_HEIGHT *= mScreenHeightRatio;
		BUTTERFLY_HALF_WIDTH *= mScreenWidthRatio;
		BUTTERFLY_HALF_HEIGHT *= mScreenHeightRatio;
		DOT_HALF_WIDTH *= mScreenWidthRatio;
		DOT_HALF_HEIGHT *= mScreenHeightRatio;
		BUTTERFLY_POSITION_X *= mScreenWidthRatio;
		BUTTERFLY_POSITION_Y *= mScreenHeightRatio;
		DOT_POSITION_X *= mScreenWidthRatio;
		DOT_POSITION_Y *= mScreenHeightRatio;
		DOT_MOVE *= mScreenHeightRatio;
		DOT_MIN_POINT *= mScreenHeightRatio;
		DOT_MAX_POINT1 *= mScreenHeightRatio;
		DOT_MAX_POINT2 *= mScreenHeightRatio;
		BUTTERFLY_MIN_POINT *= mScreenHeightRatio;
		BUTTERFLY_MAX_POINT *= mScreenHeightRatio;
		CURVE_SPEED1 *= mScreenWidthRatio;
		CURVE_SPEED2 *= mScreenWidthRatio;
		LINE_STOKE_WIDTH *= mScreenWidthRatio;
		BUTTERFLY_MOVE_X1 *= mScreenWidthRatio;
		BUTTERFLY_MOVE_Y1 *= mScreenHeightRatio;
		BUTTERFLY_MOVE_X2 *= mScreenWidthRatio;
		BUTTERFLY_MOVE_Y2 *= mScreenHeightRatio;
		
		
		mIcon = new ImageView(context);
		mDot  = new ImageView(context);
		mIcon.setImageResource(R.drawable.butterfly_icon);
		mDot.setImageResource(R.drawable.butterfly_dot);
		
		addView(mIcon, (int) BUTTERFLY_WIDTH, (int) BUTTERFLY_WIDTH);
		addView(mDot, (int) DOT_WIDTH, (int) DOT_HEIGHT);

		//Set initial properties
		resetValues();
		mPaint = new Paint() {
			{
				setStyle(Paint.Style.STROKE);
				setStrokeCap(Paint.Cap.ROUND);
				// The width was already multiplied by mScreenWidthRatio in init, so it is used
				// as is here.
				setStrokeWidth(LINE_STOKE_WIDTH);
				setColor(Color.BLACK);
				setAntiAlias(true);
			}
		};
		mPath = new Path();
		
	}
	
	public void resetValues()
	{
		mIcon.setX( BUTTERFLY_POSITION_X );
		mIcon.setY( BUTTERFLY_POSITION_Y );
		
		mDot.setX( DOT_POSITION_X );
		mDot.setY( DOT_POSITION_Y );
		// The line end's x is taken once here and stays fixed until the next reset; only its y
		// follows the dot.
		mX3 = mDot.getX() + DOT_MOVE;
		rotateImage(0);
		mDegreeCounter = 0;
		mIsClockwiseRotation = false;
		mIsAnticlockwiseRotation = false;
		mDegree = 0;
		
		mStep = 1;
		mIsOutOfScreen =false;
		mIsOutOfScreen2=false;
		mCurve2 = 0;
		mCurve = 0;
		// init calls this before mPath exists, so no frame is drawn then; later resets draw a
		// frame at once.
		if (null != mPath)
			drawPath();
		
	}
	
	/**
	 * Sets an absolute angle rather than adding one, because a fresh matrix is built on every call
	 * and turns the drawable about the centre of its bounds.
	 */
	private void rotateImage(float degree)
	{
		Matrix matrix =new Matrix();
		mIcon.setScaleType(ImageView.ScaleType.MATRIX);
		
		matrix.postRotate(degree, (mIcon.getDrawable().getBounds().width()/2), (mIcon.getDrawable().getBounds().height()/2));
		mIcon.setImageMatrix(matrix);
		
	}

	public void drawPath() {
		
		// Turns one degree per call toward mDegree. Once the target is reached, or if the angle is
		// already past it, the flag clears and the target goes back to 0. Example: from 0 toward
		// -10 takes ten calls.
		if(mIsAnticlockwiseRotation){
			if(mDegreeCounter > mDegree){
				mDegreeCounter = mDegreeCounter -1;
				rotateImage(mDegreeCounter);
			}else{
				mIsAnticlockwiseRotation = false;
				mDegree = 0;
			}
		}else if(mIsClockwiseRotation){
			if(mDegreeCounter< mDegree){
				mDegreeCounter = mDegreeCounter +1;
				rotateImage(mDegreeCounter);
			}else{
				mIsClockwiseRotation = false;
				mDegree = 0;
			}
		}
		
		// Example at ratio 1: a dot at y -202 is above -200, so mPointY becomes -197 and the dot
		// jumps to 1340, or to 2108 once mStep is over 3. It does not move up on that call.
		if(mDot.getY() < DOT_MIN_POINT){
			mIsOutOfScreen = true;
			mPointY = mDot.getY() + DOT_MOVE;
			if(mStep > 3){
				mIsOutOfScreen2 = true;
				mDot.setY(DOT_MAX_POINT1);
			}else{
				mDot.setY(DOT_MAX_POINT2);
			}
		}else{

			mDot.setY(mDot.getY() - DOT_MOVE);
		}
		// Before the first wrap the end trails the dot by one step; after it, the end stays where
		// the dot left the screen.
		if(mIsOutOfScreen)
			mY3 =mPointY ;
		else 
			mY3 = mDot.getY() + DOT_MOVE;

		
		// Bounds are checked before the move, so a step change already picks the motion of this
		// call. Reaching the lower bound sends steps 1, 4 and 7 to the upward steps 2, 5 and 8.
		if( mIcon.getY() > BUTTERFLY_MAX_POINT)
		{
			if(mStep == 1){
				mStep = 2;
				mIsAnticlockwiseRotation = true;
				mDegree = ROTATION_DEGREE1;
			}else if(mStep== 4){
				mStep = 5;
				mIsClockwiseRotation = true;
				mDegree = ROTATION_DEGREE1;
			}else if (mStep == 7){
				mStep =8;
				mIsAnticlockwiseRotation = true;
				mDegree = ROTATION_DEGREE2;
			}
		}
		// Passing the upper bound turns the upward steps 2, 5 and 8 into the moves toward the dot,
		// steps 3, 6 and 9.
		if(mIcon.getY() < BUTTERFLY_MIN_POINT )
		{			
			if(mStep == 2){
				mStep = 3;
				mIsAnticlockwiseRotation = true;
				mDegree = ROTATION_DEGREE3;
			}else if(mStep== 5){
				mStep = 6;
				mIsClockwiseRotation = true;
				mDegree = ROTATION_DEGREE4;
			}else if(mStep== 8){
				mStep = 9;
				mIsAnticlockwiseRotation = true;
				mDegree = ROTATION_DEGREE3;
			}
		}
		 if(mStep == 1 || mStep == 7 )
		{			
			//move down and to the left
			
			mIcon.setX(mIcon.getX() - BUTTERFLY_MOVE_X1);
			mIcon.setY(mIcon.getY() + BUTTERFLY_MOVE_Y1);
		}else if(mStep == 2 || mStep == 5 || mStep == 8 )
		{					
			//move straight up
			mIcon.setY(mIcon.getY() - BUTTERFLY_MOVE_Y1);
		}else if(mStep == 3 )
		{			
			//go to dot
			mIcon.setX(mIcon.getX() + BUTTERFLY_MOVE_X1);
			mIcon.setY(mIcon.getY() + BUTTERFLY_MOVE_Y1);
			// Touching the dot ends stage one. Step 4 then carries the butterfly on down and right
			// while it turns to -30 degrees.
			if(isCoincide())
			{
				mStep = 4;
				mIsClockwiseRotation = true;
				mDegree = ROTATION_DEGREE5;
				completeFirstStage();
				
			}
		}else	if(mStep == 4 )
		{			
			//go to dot
			mIcon.setX(mIcon.getX() + BUTTERFLY_MOVE_X1);
			mIcon.setY(mIcon.getY() + BUTTERFLY_MOVE_Y1);
		}else if(mStep == 6 )
		{			
			//move down and to the left towards the dot
			mIcon.setX(mIcon.getX() - BUTTERFLY_MOVE_X2);
			mIcon.setY(mIcon.getY() + BUTTERFLY_MOVE_Y2);
			if(isCoincide())
			{
				mStep = 7;
				mIsAnticlockwiseRotation = true;
				mDegree = -10;
				completeSecondStage();
			}
		}else if(mStep ==  9 )
		{			
			//move down and to the right towards the dot
			mIcon.setX(mIcon.getX() + BUTTERFLY_MOVE_X2);
			mIcon.setY(mIcon.getY() + BUTTERFLY_MOVE_Y2);
			// mStep stays 9 here, so the third-stage callback repeats on every call while the two
			// still overlap.
			if(isCoincide())
			{
				completeThirdStage();
			}
		}
		
		mX1 = mIcon.getX() + BUTTERFLY_HALF_WIDTH;
		mY1 = mIcon.getY() + BUTTERFLY_HALF_HEIGHT;
		
		// Steps 4 and 7 bend the line through the dot's centre until the dot wraps after step 3.
		// Other steps draw a single curve whose control point drifts further from the midpoint of
		// anchor and end on every frame.
		if(mStep == 4)
		{
			mCurve2 += CURVE_SPEED1;
			mCurve += CURVE_SPEED2;
			if(mIsOutOfScreen2)
			{
				mX2 = (mX1 +  mX3)/2  + mCurve2;
				mY2 = (mY1 +  mY3)/2  - mCurve2;
			}
			else
			{
				mX4 = mDot.getX() + DOT_HALF_WIDTH;
				mY4 = mDot.getY() + DOT_HALF_HEIGHT;
				mX2 = (mX1 +  mX4)/2  + mCurve2;
				mY2 = (mY1 +  mY4)/2  - mCurve2;
				mX5 = (mX4 +  mX3)/2  - mCurve;
				mY5 = (mY4 +  mY3)/2  + mCurve;
			}
		}else if(mStep == 5 || mStep == 6)
		{
			mCurve2 += CURVE_SPEED2;
			mX2 = (mX1 +  mX3)/2  + mCurve2;
			mY2 = (mY1 +  mY3)/2  + mCurve2;
		}else if(mStep == 7)
		{
			mCurve2 -= CURVE_SPEED2;
			mCurve += CURVE_SPEED1;
			if(mIsOutOfScreen2)
			{
				mX2 = (mX1 +  mX3)/2 - mCurve;
				mY2 = (mY1 +  mY3)/2 - mCurve;
			}
			else
			{
				mX4 = mDot.getX() + DOT_HALF_WIDTH;
				mY4 = mDot.getY() + DOT_HALF_HEIGHT;
				mX2 = (mX1 +  mX4)/2  - mCurve;
				mY2 = (mY1 +  mY4)/2  - mCurve;
				mX5 = (mX4 +  mX3)/2 + mCurve2;
				mY5 = (mY4 +  mY3)/2 + mCurve2;
			}
		}else
		{
			// Example: anchor (400, 600) and end (640, 540) give the midpoint (520, 570); with
			// mCurve at 10 the control point is (510, 560).
			mCurve += CURVE_SPEED2;
			mX2 = (mX1 +  mX3)/2 - mCurve;
			mY2 = (mY1 +  mY3)/2 - mCurve;
		}
		
		mPath.reset();
		mPath.moveTo(mX1, mY1);
	
		// The path is rebuilt from scratch on every frame. In the two-curve case the second curve
		// starts at the dot's centre.
		if(mStep == 1 || mStep == 2 ||  mStep == 3 || mStep == 5 || mStep == 6
				||  mStep == 8 || mStep == 9 ){
			mPath.quadTo(mX2, mY2, mX3, mY3);
		}else if(mStep == 4 || mStep == 7 ){
			if(mIsOutOfScreen2)
				mPath.quadTo(mX2, mY2, mX3, mY3);
			else{
				mPath.quadTo(mX2, mY2, mX4, mY4);
				mPath.moveTo(mX4, mY4);
				mPath.quadTo(mX5, mY5, mX3, mY3);
			}
		}

		invalidate();
	}
	
	/**
	 * True when the dot's top-left corner lies inside the box from the icon's top-left out by half
	 * its width and height. Example: an icon at (100, 200) with halves of 28 accepts a dot at
	 * (120, 210) but not one at (130, 210).
	 */
	private boolean isCoincide()	{
		boolean isCoinside = false;
		float btf_min_x = mIcon.getX(); 
		float btf_min_y = mIcon.getY(); 
		float btf_max_x = btf_min_x + BUTTERFLY_HALF_WIDTH; 
		float btf_max_y = btf_min_y +  BUTTERFLY_HALF_HEIGHT; 
		float dot_x = mDot.getX();
		float dot_y = mDot.getY();
		
		if(btf_min_x <= dot_x && dot_x <= btf_max_x && btf_min_y <= dot_y && dot_y <= btf_max_y)
		{
			isCoinside = true;
		}
			
		return isCoinside;
	}
	
	private void completeFirstStage() {		
		// The listener is called without a null check, so it must be set before the butterfly
		// first touches the dot.
		mOnConpleteStageListener.onCompleteFirstStage();
	}
	
	private void completeSecondStage() {
		// Step 7 builds its curve from zero, and clearing the flag makes it draw through the dot
		// again until the dot next wraps.
		mCurve = 0;
		mIsOutOfScreen2 = false;
		mOnConpleteStageListener.onCompleteSecondStage();
	}
	
	private void completeThirdStage() {
		mOnConpleteStageListener.onCompleteThirdStage();						
	}


	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the line appears over the butterfly and the dot.
		super.dispatchDraw(canvas);
		canvas.save();
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}

}
