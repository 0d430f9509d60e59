/*
 * Renders a textured globe model with Rajawali, in front of a large background plane and above a
 * transparent shadow plane, lit by five directional lights. initScene builds the scene and tells
 * the listener that rendering is ready. It then hooks touch input and prepares the slide
 * animations. Callers can zoom the globe in, slide it and its shadow sideways, animate it to a
 * rotation, or swap its texture. Drags rotate the sphere on short-lived threads under mTouchLock,
 * while mIsGlobeRotating blocks drags during animated rotations. When a scroll animation ends, a
 * worker thread under mTextureLock draws species range images onto the main texture and swaps that
 * composite onto the globe.
 */
package org.zenrenex.together.rajawali;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.RangeMapData;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.IAnimationListener;
import rajawali.animation.RotateAnimation3D;
import rajawali.animation.ScaleAnimation3D;
import rajawali.animation.TranslateAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.MaterialManager;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * Registers itself as the surface view's touch listener in initScene, so drags reach onTouch only
 * after the scene is built.
 */
public class WWFRajawaliRenderer extends RajawaliRenderer implements View.OnTouchListener
{
	private static final String TAG = "WWFRajawaliRenderer";
	/**
	 * Last composite handed to the globe texture; kept so the next composite can recycle it once
	 * it has replaced this one.
	 */
	private Bitmap mTempBitmap;
	
	/** The sphere that will be spinning. */
	private Object3D mSphere;
	private DirectionalLight mLight;
	private Texture mTexture;
	private Material mMaterial;
	/**
	 * Last touch point, written by onTouch on ACTION_DOWN and by drag threads, always under
	 * mTouchLock.
	 */
	private float prevX, prevY;
	private final Object mTouchLock = new Object();
	/**
	 * Serializes texture-composition threads so only one composite is built and swapped at a time.
	 */
	private final Object mTextureLock = new Object();
	double mDeltaX;
	double mDeltaY;
	double mTargetX;
	double mTargetY;
	/**
	 * Cleared on each ACTION_DOWN, so globeRotateStarted fires once per drag on its first move.
	 */
	private boolean mIsRotationStartNotified = false;
	boolean mReferY = true;
	/**
	 * True after a slide to the left; slideGlobe reads it to decide whether a right slide may
	 * return the globe.
	 */
	private boolean globeIsLeft;
	private Vector3 mOriginalPosition;
	private Vector3 mSlidePosition;
	private Vector3 mOriginalShadowPosition;
	private Vector3 mSlideShadowPosition;
	private Plane shadowPlane;
	private TranslateAnimation3D globeAnimation;
	private TranslateAnimation3D globeAnimationReturn;
	private TranslateAnimation3D shadowAnimation;
	private TranslateAnimation3D shadowAnimationReturn;
	/**
	 * Called without a null check in initScene and onTouch, so it must be set before the scene
	 * initializes.
	 */
	private OnGlobeRotateListener mGlobeRotateCompleteListener;

	public static final int SLIDE_LEFT = 0;
	public static final int SLIDE_RIGHT = 1;

	protected ImageView mGlobeShadow;
	private boolean mIsGlobeRotating = false;
	
	/**
	 * Nothing here clears this flag, so onGlobeClicked is sent for the first touch-down only.
	 */
	private boolean mIsGlobeClickNotified = false;

	public void setOnGlobeRotateCompleteListener(OnGlobeRotateListener listener)
	{
		mGlobeRotateCompleteListener = listener;
	}

	public WWFRajawaliRenderer(Context context)
	{
		super(context);
		setFrameRate(60);
	}

	@Override
	protected void initScene()
	{
		try
		{
			// A weak key light points straight along -z. The four lights below tilt it left,
			// right, up and down with powers 0.41 to 0.44, and they supply most of the shading.
			mLight = new DirectionalLight(0, 0, -1.0); 
			mLight.setColor(1.0f, 1.0f, 1.0f);
			mLight.setPower(0.12f);
			getCurrentScene().addLight(mLight);
			
			DirectionalLight leftLight = new DirectionalLight(-1.5,0,-1.0);
			leftLight.setColor(1.0f, 1.0f, 1.0f);
			leftLight.setPower(.41f);
			getCurrentScene().addLight(leftLight);
			
			DirectionalLight rightLight = new DirectionalLight(1.5,0,-1.0);
			rightLight.setColor(1.0f, 1.0f, 1.0f);
			rightLight.setPower(.42f);
			getCurrentScene().addLight(rightLight);
			
			DirectionalLight toplight = new DirectionalLight(0,1.5,-1.0);
			toplight.setColor(1.0f, 1.0f, 1.0f);
			toplight.setPower(.44f);
			getCurrentScene().addLight(toplight);
			
			DirectionalLight bottomlight = new DirectionalLight(0,-1.5,-1.0);
			bottomlight.setColor(1.0f, 1.0f, 1.0f);
			bottomlight.setPower(.41f);
			getCurrentScene().addLight(bottomlight);
			
			setBackground();
			final String filePath = FileUtility.getFilePath(mContext) + "/globe/" + "initial_range_map.jpg";

			// decodeFile returns null for a missing or unreadable file; then no texture is
			// attached and mTexture stays null.
			Bitmap initialBmp = BitmapFactory.decodeFile(filePath);
			mMaterial = new Material();
			mMaterial.setColorInfluence(0f);

			if (initialBmp != null)
			{
				mTexture = new Texture("myTex", initialBmp);
				
				mTexture.enableOffset(true);
				// Texture offsets are fractions of the image, so the map shifts by 4% of its
				// height.
				mTexture.setOffsetV(-0.04f);
				mTexture.setInfluence(1);
			
				mMaterial.addTexture(mTexture);
			}		

			// Set the material lighting on.
			mMaterial.enableLighting(true);
		
			// Setting the diffuse method to Lambert will make the object diffuse.
			mMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());

			// Set the specular method to Phong. This will make the lighting look shiny.
			SpecularMethod.Phong phong = new SpecularMethod.Phong();
			phong.setShininess(150);
			phong.setIntensity(.1f);
			mMaterial.setSpecularMethod(phong);
	
			// The slide target differs only in x by -0.635. The shadow positions use the same x
			// values, so both planes move in step.
			mOriginalPosition = new Vector3(0f, -.02, .75f);
			mSlidePosition = new Vector3(-.6350f, -.02, .75f);
			
			mOriginalShadowPosition = new Vector3(0f, -1f, 1);
			mSlideShadowPosition = new Vector3(-.6350f, -1f, 1);
			
			// Must follow the shadow-position assignments, because setShadow places the plane at
			// mOriginalShadowPosition.
			setShadow();
			
			LoaderOBJ objParser = new LoaderOBJ(mContext.getResources(), mTextureManager, R.raw.globe_obj);
			objParser.parse();
			
			mSphere = objParser.getParsedObject(); 
			
			mSphere.setMaterial(mMaterial);
			mSphere.setPosition(mOriginalPosition);
			// Zero scale keeps the globe invisible until zoomInAndRotateGlobe grows it.
			mSphere.setScale(0, 0, 0);
			mSphere.setRotX(18);
			mSphere.setRotY(210);
			
			getCurrentScene().addChild(mSphere);		
			
			mGlobeRotateCompleteListener.onRenderingCompleted();
			
			mSurfaceView.setOnTouchListener(this);
			
			// Needs both mSphere and shadowPlane, so it runs last.
			setAnimations();
		}
		catch (ATexture.TextureException e)
		{
			// A texture or parse failure skips the remaining setup; globeAnimation then stays null
			// and slideGlobe does nothing.
			e.printStackTrace();
		}
		catch (ParsingException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Grows the globe from its current scale to 0.072 over 800 ms, with y slightly stretched to
	 * 0.073. After a 500 ms delay, it rotates the globe to (-12, 286) over 500 ms. End listeners
	 * pin the exact final values. Each call registers two new animations.
	 */
	public void zoomInAndRotateGlobe()
	{
		ScaleAnimation3D scaleAnimation = new ScaleAnimation3D(new Vector3(0.072,0.073, 0.072));
		scaleAnimation.setDurationMilliseconds(800);
		scaleAnimation.setTransformable3D(mSphere);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		scaleAnimation.registerListener(new IAnimationListener() {
			public void onAnimationEnd(Animation animation) {
				mSphere.setScale(0.072,0.073, 0.072);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationUpdate(Animation animation,double interpolatedTime) {
			}
		});
		getCurrentScene().registerAnimation(scaleAnimation);
		
		RotateAnimation3D rotateZoomInAnim = new RotateAnimation3D(-12,286,0);
		rotateZoomInAnim.setDelayMilliseconds(500);
		rotateZoomInAnim.setDurationMilliseconds(500);
		rotateZoomInAnim.setTransformable3D(mSphere);
		rotateZoomInAnim.setInterpolator(new DecelerateInterpolator());
		rotateZoomInAnim.registerListener(new IAnimationListener() {
			public void onAnimationEnd(Animation animation) {
				mSphere.setRotX(-12);
				mSphere.setRotY(286);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationUpdate(Animation animation,double interpolatedTime) {
			}
		});
		getCurrentScene().registerAnimation(rotateZoomInAnim);
		
		scaleAnimation.play();
		rotateZoomInAnim.play();
		
	}

	/**
	 * Builds four 500 ms translations, an outward and a return move for both the globe and the
	 * shadow. They are registered but not played; slideGlobe plays them.
	 */
	private void setAnimations() 
	{
		globeAnimation = new TranslateAnimation3D (
										mOriginalPosition,
										mSlidePosition);
									        
		globeAnimation.setInterpolator(new DecelerateInterpolator());
		globeAnimation.setDurationMilliseconds(500);
		globeAnimation.setTransformable3D(mSphere);
		
		shadowAnimation = new TranslateAnimation3D(
						mOriginalShadowPosition,
						mSlideShadowPosition);
		
		shadowAnimation.setInterpolator(new DecelerateInterpolator());
		shadowAnimation.setDurationMilliseconds(500);
		shadowAnimation.setTransformable3D(shadowPlane);
		
        globeAnimationReturn = new TranslateAnimation3D (
				mSlidePosition,
				mOriginalPosition);
							        
        globeAnimationReturn.setInterpolator(new DecelerateInterpolator());
        globeAnimationReturn.setDurationMilliseconds(500);
        globeAnimationReturn.setTransformable3D(mSphere);
        

		shadowAnimationReturn = new TranslateAnimation3D(
						mSlideShadowPosition,
						mOriginalShadowPosition);

		shadowAnimationReturn.setInterpolator(new DecelerateInterpolator());
		shadowAnimationReturn.setDurationMilliseconds(500);
		shadowAnimationReturn.setTransformable3D(shadowPlane);
		
		getCurrentScene().registerAnimation(globeAnimation);
		getCurrentScene().registerAnimation(globeAnimationReturn);
	
		getCurrentScene().registerAnimation(shadowAnimation);
		getCurrentScene().registerAnimation(shadowAnimationReturn);
	}

	/**
	 * Example: globe centred and SLIDE_RIGHT, so neither branch runs and nothing moves. SLIDE_LEFT
	 * always plays the outward pair, even if the globe is already left. The opposite pair is reset
	 * each time so it can play again.
	 */
	public void slideGlobe(int slideStartPoint) 
	{
		if (globeAnimation == null || globeAnimationReturn == null)
			return;

		if (globeIsLeft && slideStartPoint == SLIDE_RIGHT) 
		{
			globeAnimationReturn.play();
			shadowAnimationReturn.play();

			globeAnimation.reset();
			shadowAnimation.reset();

			globeIsLeft = false;
		} 
		else if (slideStartPoint == SLIDE_LEFT) 
		{
			globeAnimation.play();
			shadowAnimation.play();

			globeAnimationReturn.reset();
			shadowAnimationReturn.reset();

			globeIsLeft = true;
		}
	}

	private void setBackground()
	{
		Material material = new Material();
		Texture cloudyBackgroundTexture = new Texture("backgroundImage",R.drawable.globetexturetile_512x512);
		

		try
		{
			material.addTexture(cloudyBackgroundTexture);
		} 
		catch (ATexture.TextureException e)
		{
			Log.e(TAG,e.getMessage(), e);
		}
		material.setColorInfluence(0f);
		
		// The cast requires mContext to be an Activity.
		float widthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
		
		// Only the last constructor argument depends on the width ratio: 3 when the ratio is at
		// most 1.5, otherwise 4.
		if (widthRatio <= 1.5)
			largeCanvasPlane = new Plane(6f, 4f, 1, 1,3); 
		else
			largeCanvasPlane = new Plane(6f, 4f, 1, 1,4);
		
		largeCanvasPlane.setMaterial(material);
		// Turning the plane 180 degrees about y makes it face the camera, which looks along -z.
		largeCanvasPlane.setRotation(0, 180, 0);
		getCurrentScene().addChild(largeCanvasPlane);
	}
	
	private void setShadow()
	{
		Material material = new Material();
		Texture tex = new Texture("shadowImage", R.drawable.wwf_globeshadow_ui);
		tex.setInfluence(1);
		try
		{
			material.addTexture(tex);
		} 
		catch (ATexture.TextureException e)
		{
			Log.e(TAG,e.getMessage(), e);
		}
		material.enableLighting(true);
	
		material.setColorInfluence(0f);
				
		// A 1.7 by 0.5 plane, drawn transparent so the shadow image's alpha blends over the
		// background.
		shadowPlane = new Plane(1.7f, 0.5f, 1, 1); 
		shadowPlane.setMaterial(material);
		shadowPlane.setRotation(0, 180, 0);
		shadowPlane.setPosition(mOriginalShadowPosition);
		shadowPlane.setTransparent(true);
		getCurrentScene().addChild(shadowPlane);
		
	}

	private Plane largeCanvasPlane;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true for every action keeps this view receiving the MOVE events of the
		// gesture.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (!mIsGlobeClickNotified) {
				mGlobeRotateCompleteListener.onGlobeClicked();
				mIsGlobeClickNotified = true;
			}
			// While an animated rotation runs, touches neither reset the drag origin nor rotate
			// the globe.
			if (!mIsGlobeRotating) {
				synchronized (mTouchLock) {
					mIsRotationStartNotified = false;
					prevX = event.getX();
					prevY = event.getY();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!mIsGlobeRotating) {
				moveSphere(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}
	
	/**
	 * Each MOVE event starts its own thread. The lock keeps the read-modify-write of prevX, prevY
	 * and the sphere's rotation from overlapping.
	 */
	private void moveSphere(final float ix, final float iy) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				synchronized (mTouchLock) {
					if (!mIsRotationStartNotified) {
						mGlobeRotateCompleteListener.globeRotateStarted();
						mIsRotationStartNotified = true;
					}

					// Five pixels of drag give one degree. Example: dragging from x=300 to x=250
					// gives (300-250)/5 = 10, which is added to the y rotation.
					float x = (prevX - ix) / 5;
					float y = (prevY - iy) / 5;
					// The modulo keeps the y angle between -360 and 360.
					mSphere.setRotY((mSphere.getRotY() + x) % 360.0);
					// Limit the vertical tilt to less than 60 degrees either way
					if (Math.abs(mSphere.getRotX() + y) < 60) {
						mSphere.setRotX(mSphere.getRotX() + y);
					}
					prevX = ix;
					prevY = iy;
				}
			}
		});
		thread.start();

	}
	
	/**
	 * replaceTexture re-uploads the changed bitmap. Any failure, including a null mTexture, is
	 * only printed.
	 */
	public void changeTextureImage(Bitmap bmp) {
		try {
			mTexture.setBitmap(bmp);
			mTextureManager.replaceTexture(mTexture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDefaultTexture()
	{
		try {
			// Restores the plain main map without any range overlays.
			final String filePath = FileUtility.getFilePath(mContext) + "/globe/" + "globe_main_texture.jpg";
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			mTexture.setBitmap(bmp);
			mTextureManager.replaceTexture(mTexture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetGlobePosition() {
		// Set before the animation starts, so drags stop at once; the end listener clears it.
		mIsGlobeRotating = true;
		RotateAnimation3D rotateAnim = new RotateAnimation3D(0, 0, 0);
		rotateAnim.setDurationMilliseconds(500);
		rotateAnim.setInterpolator(new DecelerateInterpolator());
		rotateAnim.setTransformable3D(mSphere);
		rotateAnim.registerListener(new IAnimationListener()
		{

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsGlobeRotating = false;
				mSphere.setRotX(0);
				mSphere.setRotY(0);
				// Unregisters the animation because each call creates a new one.
				getCurrentScene().unregisterAnimation(rotateAnim);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationUpdate(Animation animation,
					double interpolatedTime) {

			}
		});
		getCurrentScene().registerAnimation(rotateAnim);
		
		rotateAnim.play();
		
	}

	/**
	 * Animates to the given x and y angles with no z rotation. When it ends, it notifies the
	 * listener, starts the species texture rebuild and pins the final rotation.
	 */
	public void smoothScrollTo(double rotX, double rotY, Species selectedSpecies) {
		mIsGlobeRotating = true;
		RotateAnimation3D rotateAnim = new RotateAnimation3D(rotX, rotY, 0);
		rotateAnim.setDurationMilliseconds(500);
		rotateAnim.setInterpolator(new DecelerateInterpolator());
		rotateAnim.setTransformable3D(mSphere);
		rotateAnim.registerListener(new IAnimationListener()
		{

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsGlobeRotating = false;
				if (mGlobeRotateCompleteListener != null)
				mGlobeRotateCompleteListener.globeRotateComplete();
				changeTexture(selectedSpecies);
				mSphere.setRotation(new Vector3(rotX, rotY, 0));
				getCurrentScene().unregisterAnimation(rotateAnim);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationUpdate(Animation animation,
					double interpolatedTime) {

			}
		});
		getCurrentScene().registerAnimation(rotateAnim);
		
		rotateAnim.play();
		
	}

	/**
	 * A null species leaves the current texture unchanged. Otherwise the composite is built off
	 * the render thread.
	 */
	private void changeTexture(final Species selectedSpecies)
	{
		if (selectedSpecies != null)
		{
			Thread thread = new Thread(new Runnable() {
				public void run()
				{
					synchronized (mTextureLock)
					{
						final Bitmap bmp = getFinalImage(selectedSpecies.getRangeMapData());

						if (bmp != null)
						{
							changeTextureImage(bmp);
							// The old composite is recycled only after the new one has been given
							// to the texture.
							if (mTempBitmap != null)
							{
								mTempBitmap.recycle();
								System.gc();
							}
							mTempBitmap = bmp;
						}
					}
				}
			});
			thread.start();			
		}
	}
	
	/**
	 * Copies the main map into a new bitmap and draws each range image onto it at its pivot.
	 * Pivots are scaled from 4000x2000 to the map's real size. Returns null on any exception, for
	 * example when the main map cannot be decoded.
	 */
	private Bitmap getFinalImage(ArrayList<RangeMapData> rangeMapDataArray)
	{
		try 
		{
			Bitmap b;
			String filePath;
			final String globeMainMap = FileUtility.getFilePath(mContext) + "/globe/" + "globe_main_texture.jpg";
			
			b = BitmapFactory.decodeFile(globeMainMap);
			
			// Creating a new bitmap with the same size and config makes it mutable, so the Canvas
			// can draw onto it.
			Bitmap finalBitmap = Bitmap.createBitmap(b.getWidth(),b.getHeight(),b.getConfig());
			Canvas c = new Canvas(finalBitmap);
			Paint p = new Paint();
			c.drawBitmap(b, new Matrix(), p);
			
			// Pivot coordinates refer to a 4000x2000 map
			double scaleX = (double)4000/b.getWidth();
			// Example: for a 2000x1000 map both scales are 2, so pivot (1200, 600) lands at (600,
			// 300). Overlays are drawn at their own size and are not rescaled.
			double scaleY = (double)2000/b.getHeight();
			
			for(int i=0;i<rangeMapDataArray.size();i++)
			{
				// An entry with -1 in either pivot has no placement and is skipped; so is an image
				// that fails to decode.
				if (rangeMapDataArray.get(i).getPivotX() == -1 || rangeMapDataArray.get(i).getPivotY() == -1) {
					continue; // If data is not given for that image, then skip it. 
				}
				filePath = FileUtility.getFilePath(mContext) + "/globe/" + rangeMapDataArray.get(i).getImageName();
				Bitmap b1 = BitmapFactory.decodeFile(filePath);
				if (b1 == null)
					continue;
				int newX = (int) (rangeMapDataArray.get(i).getPivotX() / scaleX);
				int newY = (int) (rangeMapDataArray.get(i).getPivotY() / scaleY);
				c.drawBitmap(b1, newX, newY,null);
				b1.recycle();
				System.gc();
			}
			
			b.recycle();
			System.gc();
			
			return finalBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Callbacks from this renderer: rotation start and end, the first touch, and scene readiness.
	 */
	public interface OnGlobeRotateListener
	{
		public void globeRotateComplete();
		
		public void globeRotateStarted();
		
		public void onGlobeClicked();
		
		public void onRenderingCompleted();
	}

	/**
	 * Clears the context, then runs surface teardown. It also clears the shared texture and
	 * material manager instances and detaches this renderer's references to them. Any exception is
	 * printed.
	 */
	public void onDestroy() {
		try {

			mContext = null;
			onSurfaceDestroyed();
			TextureManager.clearInstance();
			if (mTextureManager != null) {
				mTextureManager.setContext(null);
			}
			mTextureManager = null;
			MaterialManager.clearInstance();
			if (mMaterialManager != null) {
				mMaterialManager.setContext(null);
			}
			mMaterialManager = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
