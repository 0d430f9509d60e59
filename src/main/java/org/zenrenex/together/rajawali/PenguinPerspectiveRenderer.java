/*
 * Renders an OBJ penguin model above a large coloured cube using Rajawali. initScene builds the
 * light, camera, cube and penguin. The public setters then move or tilt the penguin and cube. They
 * ignore calls while either object is still null. The start methods register back-and-forth
 * animations that repeat until the matching stop method pauses and unregisters them. onDestroy
 * drops the context and clears the shared texture and material managers.
 */
package org.zenrenex.together.rajawali;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.zenrenex.together.R;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.Animation3D;
import rajawali.animation.RotateAnimation3D;
import rajawali.animation.SplineTranslateAnimation3D;
import rajawali.curves.CompoundCurve3D;
import rajawali.curves.CubicBezierCurve3D;
import rajawali.lights.PointLight;
import rajawali.materials.Material;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.primitives.Cube;
import rajawali.renderer.RajawaliRenderer;

public class PenguinPerspectiveRenderer extends RajawaliRenderer implements View.OnTouchListener {
	private Object3D mPenguin;
	private Object3D mCube;
	private PointLight mLight;
	private Context mPenguinperspectiveContext;
	private RotateAnimation3D mRotateAnimation3D;
	private Animation3D mTranslateAnimation;
	/**
	 * With the cube centred on its position, lowering it by CUBE_SIZE / 2 = 100 puts its top face
	 * at y 0.
	 */
	private int CUBE_SIZE = 200;
	private int CUBE_Z_VALUE = -150;
	/**
	 * Y rotation applied at setup and reused as the rotation animation's y value.
	 */
	private int DEFULT_Y_AXIS_ROTATION = 85;
	
	public interface OnPenguinDataLoadListener {
		public void onLoadComplete();
	}
	
	private OnPenguinDataLoadListener mOnPenguinDataLoadListener;
	
	/**
	 * The load listener is taken from the context only when the context implements the interface.
	 * Otherwise load completion goes unreported.
	 */
	public PenguinPerspectiveRenderer(Context context) {
		super(context);
		mPenguinperspectiveContext = context;
		
		if (context instanceof OnPenguinDataLoadListener) {
			mOnPenguinDataLoadListener = (OnPenguinDataLoadListener) context;
		}
	}

	@Override
	protected void initScene() {
		mLight = new PointLight();
		mLight.setPosition(0.0, 0.0, 4.0);
		mLight.setPower(3.0f);
		getCurrentScene().addLight(mLight);
		getCurrentCamera().setZ(45);
		try {
			LoaderOBJ objParser = new LoaderOBJ(
					mPenguinperspectiveContext.getResources(), mTextureManager,
					R.raw.penguin_obj);
			objParser.parse();
			mPenguin = objParser.getParsedObject();
			
			// Fired right after parsing, before the penguin has a material or is added to the
			// scene.
			if (mOnPenguinDataLoadListener != null) {
				mOnPenguinDataLoadListener.onLoadComplete();
			}
			
			mCube = new Cube(CUBE_SIZE);
			Material mCubeMaterial = new Material();
			mCubeMaterial
					.setColor((mPenguinperspectiveContext.getResources()
							.getColor(R.color.penguin_dark_background)));
			mCube.setMaterial(mCubeMaterial);
			mCube.setZ(CUBE_Z_VALUE);
			// Base height -(200 / 2) = -100, the same base that changeWaterLevel offsets from.
			mCube.setY(-(CUBE_SIZE / 2));
			getCurrentScene().addChild(mCube);
			
			Material material = new Material();
			material.addTexture(new Texture("earthColors",
					R.drawable.penguin_texture));
			// A colour influence of 0 lets the texture alone colour the penguin.
			material.setColorInfluence(0f);
			mPenguin.setMaterial(material);
			
			getCurrentScene().addChild(mPenguin);
			mPenguin.setRotY(DEFULT_Y_AXIS_ROTATION);
			mPenguin.setRotX(-18.0d);	
		} catch (ParsingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getCurrentScene().setBackgroundColor(
				mPenguinperspectiveContext.getResources().getColor(
						R.color.penguin_white_background));
		
		mSurfaceView.setOnTouchListener(this);
	}

	public void startPenguinRotationAnimation() {
		try {
			// Each call builds, registers and stores a new animation. Call stop before starting
			// again, since the stop method only reaches the instance currently in the field.
			mRotateAnimation3D = new RotateAnimation3D(18.0, DEFULT_Y_AXIS_ROTATION, 0.0);
			mRotateAnimation3D.setDurationMilliseconds(1800);
			// Plays for 1800 ms forward, then reverses, and repeats until paused.
			mRotateAnimation3D.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
			mRotateAnimation3D.setInterpolator(new AccelerateDecelerateInterpolator());
			mRotateAnimation3D.setTransformable3D(mPenguin);
			getCurrentScene().registerAnimation(mRotateAnimation3D);
			mRotateAnimation3D.play();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopPenguinRotationAnimation() {
		try {
			if (mRotateAnimation3D != null) {
				// Pausing and then unregistering takes the animation out of the scene. The field
				// is kept, so a second stop repeats both calls on the same instance.
				mRotateAnimation3D.pause();
				getCurrentScene().unregisterAnimation(mRotateAnimation3D);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopPenguinTranslateAnimation() {
		try {
			if (mTranslateAnimation != null) {
				mTranslateAnimation.pause();
				getCurrentScene().unregisterAnimation(mTranslateAnimation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startPenguinTranslateAnimation() {
		
		try {
			CompoundCurve3D mBezierPath = new CompoundCurve3D();
			// All four control points lie on x 0 and z 0. The path therefore moves the penguin
			// straight along y from -1 to 1, and back, each leg taking 1200 ms.
			mBezierPath.addCurve(new CubicBezierCurve3D(
					new Vector3(0.0f, -1.0f, 0.0f), new Vector3(0.0f, -1.0f,
							0.0f), new Vector3(0.0f, 1.0f, 0.0f),
					new Vector3(0.0f, 1.0f, 0.0f)));

			mTranslateAnimation = new SplineTranslateAnimation3D(mBezierPath);
			mTranslateAnimation.setDurationMilliseconds(1200);
			mTranslateAnimation.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
			mTranslateAnimation.setTransformable3D(mPenguin);
			getCurrentScene().registerAnimation(mTranslateAnimation);
			mTranslateAnimation.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the view's other handling still
		// receives it.
		return false;
	}

	public void setPenguinTranslationY(double value) {
		if (mPenguin != null) {
			mPenguin.setY(value);
		}
	}

	public void setPenguinRotationX(double value) {
		if (mPenguin != null) {
			mPenguin.setRotX(value);
		}
	}

	/**
	 * Adds to the current x rotation rather than replacing it. For example, -18 plus 5 gives -13.
	 */
	public void setPenguinRelativeRotationX(double value) {
		if (mPenguin != null) {
			double rotationX = mPenguin.getRotX();
			mPenguin.setRotX(rotationX + value);
		}
	}
	
	public void setPenguinRotationZ(double value) {
		if (mPenguin != null) {
			mPenguin.setRotZ(value);
		}
	}

	public void setWaterRotationZ(double value) {
		if (mCube != null) {
			mCube.setRotZ(value);
		}
	}

	public void changeWaterLevel(double value) {
		if (mCube != null) {
			// Offsets from the -100 base, so a value of 30 puts the cube's centre at y -70.
			mCube.setY(-(CUBE_SIZE / 2) + value);
		}
	}
	
	public void onDestroy() {
		try {
			// Steps run in order: context, surface, then the texture and material managers. The
			// first exception skips every later step.
			mPenguinperspectiveContext = null;
			onSurfaceDestroyed();
			TextureManager.clearInstance();
			
			if (mTextureManager != null)
			mTextureManager.setContext(null);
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
