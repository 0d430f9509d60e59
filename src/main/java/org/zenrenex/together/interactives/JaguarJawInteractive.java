/*
 * Runs a landscape AndEngine activity in which a ball, pulled toward smaller y by doubled gravity,
 * is held by a 26-link Box2D chain whose far end is pinned to a kinematic hook, while the player
 * drags links with a mouse joint. onCreateScene builds the walls, two sensor walls and a
 * one-second timer that calls addPhysicsElements. The activity registers itself as an update
 * handler, so flags raised in Box2D contact callbacks or button clicks are acted on in onUpdate,
 * outside the world step. When a link touches a sensor wall, processChainBreak cuts the ball free,
 * turns gravity toward the floor and enables tilt control. The ball's first floor contact after a
 * break plays a sound, shakes the view and shows the restart button, and a restart tears the chain
 * down and rebuilds it.
 */
package org.zenrenex.together.interactives;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.File;
import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.math.MathUtils;
import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.PhysicsEditorShapeLibrary;

/**
 * The touch, scene-touch, accelerometer, contact and update callbacks are all implemented here, so
 * they share the flags and bodies below. Physics and scene work happens on the engine's update
 * thread, and each view change is posted with runOnUiThread.
 */
public class JaguarJawInteractive extends SimpleLayoutGameActivity implements IOnAreaTouchListener, IOnSceneTouchListener,
		IAccelerationListener, ContactListener, IUpdateHandler {

	private static final String TAG = "FlexPolarInt2";
	private PhysicsWorld mPhysicsWorld;
	private Body mGroundBody;
	/**
	 * Opened in onCreateScene with shapes/jaguar.xml, and used in addPhysicsElements to build the
	 * ball body from its "jaguar_ball" shape.
	 */
	private PhysicsEditorShapeLibrary physicsEditorShapeLibrary;
	/**
	 * The bottom wall body. beginContact compares contact bodies against it to detect the ball
	 * landing.
	 */
	private Body mFloorBody;
	/**
	 * The single drag joint, or null when nothing is being dragged. Each path that creates one
	 * first checks that it is null, so at most one exists at a time.
	 */
	private MouseJoint mMouseJointActive;
	TextureRegion mBallTextureRegion;
	private TextureRegion mChainLink1, mChainLink2, mDottedLine,
			mSensorWall, mJaguarBall;
	Body mCurrentBody;
	Vector2 mBodyDownAt;
	/**
	 * Makes the landing effects run once per break. onUpdate clears it again on restart.
	 */
	private boolean isHitGround;
	Sprite circle1;
	Sprite pullBall1;
	/**
	 * Index i matches the link's sprite tag and the Integer stored as its body's user data. Each
	 * sprite's own user data holds its body, which createMouseJoint reads back.
	 */
	Sprite[] link;
	Body[] linkBody;
	private Scene mScene;
	private static Handler mHandler;

	/**
	 * Each category is a distinct power of two, so categories can be added together to form the
	 * masks below.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_CHAIN = 2;
	public static final short CATEGORYBIT_CIRCLE = 4;
	public static final short CATEGORYBIT_SENSOR = 8;

	/**
	 * Box2D lets two fixtures collide only when each mask contains the other's category. Example:
	 * chain (mask 2+4+8 = 14) and sensor (mask 2+8 = 10) do collide. Chain and circle do not,
	 * because the circle mask 1+4 = 5 lacks 2, so the ball passes through its own chain. Walls
	 * (mask 5) likewise ignore links.
	 */
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL
			+ CATEGORYBIT_CIRCLE;
	public static final short MASKBITS_CHAIN = CATEGORYBIT_CHAIN
			+ CATEGORYBIT_CIRCLE + CATEGORYBIT_SENSOR;
	public static final short MASKBITS_CIRCLE = CATEGORYBIT_WALL
			+ CATEGORYBIT_CIRCLE;
	/**
	 * The wall, chain and circle bits together: 1 + 2 + 4.
	 */
	public static final short MASKBITS_CIRCLE_1 = 7;
	public static final short MASKBITS_SENSOR = CATEGORYBIT_CHAIN
			+ CATEGORYBIT_SENSOR;

	
	private TextureRegion mBlackTextureRegion;

	private Sprite mBlackSprite;

	private int mScreenWidth;

	private int mScreenHeight;

	private static final FixtureDef FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(0f, 0f, 0f);

	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group index.
	 * Walls are only used on static bodies, so zero density does not matter.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(0f, 0f, 1f, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);

	/**
	 * Fixtures sharing a positive group index always collide, so links hit one another whatever
	 * their masks say. Directly jointed neighbours are still kept apart by the revolute joints'
	 * default collideConnected of false.
	 */
	public static final FixtureDef CHAIN_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1f, 0.3f, 0f, false, CATEGORYBIT_CHAIN,
					MASKBITS_CHAIN, (short) 1);
	public static final FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(2f, 0.3f, 1f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_CIRCLE, (short) 2);
	public static final FixtureDef CIRCLE_1_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(2f, 0.3f, 1f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_CIRCLE_1, (short) 2);

	/**
	 * Passed with the sensor flag false. onCreateScene sets isSensor on this shared def before the
	 * sensor bodies are built from it.
	 */
	public static final FixtureDef SENSOR_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(0f, 0f, 1f, false, CATEGORYBIT_SENSOR,
					MASKBITS_SENSOR, (short) 0);

	private BitmapTextureAtlas mBlackAtlas;

	private ITextureRegion mBgTexture;

	/**
	 * Static sensor walls on either side of the centre. A link touching either one triggers the
	 * chain break.
	 */
	private Body mBodyChainBoundsLeft;
	private Body mBodyChainBoundsRight;
	private BitmapTextureAtlas mBackgroundTexture;
	/**
	 * True from processChainBreak until the next restart. While set, it blocks new drags and break
	 * detection and enables the landing check in beginContact.
	 */
	private boolean isChainBroken;
	/**
	 * The link body that touched a sensor wall, recorded in beginContact. processChainBreak
	 * removes its first joint to split the chain there.
	 */
	private Body mBrokenChain;

	private Sound mBallDropSound;
	private Body mBallBody;

	/**
	 * Kinematic anchor at the chain's far end. destroyPhysicsObjects destroys it on restart, and
	 * addPhysicsElements makes a new one.
	 */
	private Body mHookBody;
	/**
	 * A sensor fixture, so the hook takes part in the joint without colliding with the links.
	 */
	private FixtureDef anchorFixtureDef;
	private FixtureDef chainBoundFixtureDef;
	/**
	 * Counts ticks of the initial delay timer. The first tick starts the scene's physics elements.
	 */
	private int mInitialDelayValue;
	private TimerHandler mInitialDelayTimer;
	/**
	 * Replaces the mass Box2D derived from the ball shape's density.
	 */
	private static final float BALL_MASS = 4f;
	private Font mFont;
	private Font mCustomBoldFont;
	private Font mCustomItalicFont;
	private static final float ANIMATION_RESET_ALPHA_DURATION = 0.5f;
	protected static final int SHOW_ANIMAL_ACTION = 1;
	private static final float ANIMATION_SHAKE_DELAY = 0.08f;

	private boolean isGLayoutDone;
	private static final String FLEX_INTERACTIVE_SHAPE_XML = "jaguar.xml";
	private static final int MAX_FORCE = 250;
	/**
	 * The scene is laid out in a 1280 x 800 camera space, which FillResolutionPolicy stretches to
	 * fill the screen.
	 */
	private static int CAMERA_HEIGHT = 800;
	private static int CAMERA_WIDTH = 1280;
	private static int BG_WIDTH = 1280;
	private static int BG_HEIGHT = 800;
	protected static final int CHAIN_LINK_COUNT = 6;
	protected View closeButton;
	private int mCloseSoundId;
	private SoundPool mSoundPool;
	private int mClickSoundId;
	/**
	 * Changes the dotted-line view on the UI thread, because it is called from the update thread.
	 * The view is reset to transparent, given the new visibility, then faded to opaque over 500
	 * ms.
	 */
	private void dottedLineVisibility(final int state) {
		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				View dotted = findViewById(R.id.dotted_line);
				dotted.setAlpha(0F);
				dotted.setVisibility(state);
				dotted.animate().alpha(1F).setDuration(500);
			}
		});
	}

	/**
	 * Fixes a 1280 x 800 landscape camera and loads the click and close sounds for the overlay
	 * buttons.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The pool allows only one stream, so starting the click or close sound can cut off the
		// other.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mSoundPool.load(this, R.raw.wwf_tapgo, 1);
		mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);

		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				camera);
		// Sound support must be on for SoundFactory to create the ball-drop sound in
		// onCreateResources.
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources() {
		// An empty base path makes the overlay's asset path "gfx/black_overlay.png" resolve from
		// the assets root.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		String basePath = FileUtility.getFilePath(this)+"/animals/" + "jaguar/";

		Log.d("", "base path isssssssss "+basePath);
		// Regions are packed by hand: link 1 at (0,0), link 2 at (50,0) and the dotted line at
		// (0,83). Each image must fit its slot in this 256 x 256 atlas without overlapping the
		// others.
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		mChainLink1 = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlas,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "gfx/jaguar_chainlink1.png"), 0, 0), 0, 0);
		mChainLink2 = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlas,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "gfx/jaguar_chainlink2.png"), 0, 0), 50, 0);
		mDottedLine = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlas,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "gfx/jaguar_dottedline.png"), 0, 0), 0, 83);
		// Loaded only after all three regions are placed on the atlas.
		bitmapTextureAtlas.load();

		BitmapTextureAtlas bitmapTextureAtlasBall = new BitmapTextureAtlas(
				getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		mJaguarBall = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlasBall,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "gfx/jaguar_ball.png"), 0, 0), 0, 0);
		bitmapTextureAtlasBall.load();

		mBackgroundTexture = new BitmapTextureAtlas(getTextureManager(),
				BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(mBackgroundTexture,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "panel_11.jpg")), 0, 0);
		mBackgroundTexture.load();

		BitmapTextureAtlas bitmapTextureAtlasSensor = new BitmapTextureAtlas(
				getTextureManager(), 10, 1280, TextureOptions.BILINEAR);
		mSensorWall = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlasSensor,
						FileBitmapTextureAtlasSource.create(new File(basePath
								+ "gfx/transparent_wall.png")), 0, 0);
		bitmapTextureAtlasSensor.load();
		try {
			mBallDropSound = SoundFactory.createSoundFromPath(
					mEngine.getSoundManager(), basePath + "mfx/"
							+ "WWF_Jaguar_BallDrop.ogg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBlackAtlas = new BitmapTextureAtlas(getTextureManager(), BG_WIDTH,
				BG_HEIGHT, TextureOptions.BILINEAR);

		// Used as mBlackSprite, which fades in when the scene opens and fades out before the
		// activity finishes.
		mBlackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBlackAtlas, this, "gfx/black_overlay.png", 0,
						0);
		mEngine.getTextureManager().loadTexture(mBlackAtlas);
	}

	private float spriteScaleX = 1.2f;
	private float spriteScaleY = 1.2f;
	
	@Override
	protected void onSetContentView() {
		mHandler = new Handler();
		mHandler.post(loadInteractive2);
		super.onSetContentView();
	}

	/**
	 * A width in screen pixels, scaled by the width ratio. DOTTED_LINE_WIDTH is in camera pixels
	 * and places the sensor walls at 640 - 240 = 400 and 640 + 240 = 880.
	 */
	private final int DOTTED_LINE_WIDTH_BASE = 250;
	private static final int DOTTED_LINE_WIDTH = 480;

	/**
	 * Sizes the overlay views by the screen ratios from AppUtils. Example with ratioW 1.5: dotted
	 * line (int)(250 x 1.5) = 375 px, close button (int)(57 x 1.5) = 85 px, margins (int)(36.5 x
	 * 1.5) = 54 px. The close button then fades in over 500 ms.
	 */
	Runnable loadInteractive2 = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			float ratioW = AppUtils.getScreenWidthRatio(JaguarJawInteractive.this);
			float ratioH = AppUtils.getScreenHeightRatio(JaguarJawInteractive.this);
			int dotWidth = (int) (DOTTED_LINE_WIDTH_BASE * ratioW);
			ImageView iv = (ImageView) findViewById(R.id.dotted_line);
			iv.getLayoutParams().width = dotWidth;
			closeButton = findViewById(R.id.btn_int2_close);
			closeButton.getLayoutParams().width = (int) (57 * ratioW);
			closeButton.getLayoutParams().height = (int) (57 * ratioH);
			closeButton.animate().alpha(0f);
			
		    final RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
			closeImgParams.rightMargin = (int) (36.5 * ratioW);
			closeImgParams.topMargin = (int) (36.5 * ratioH);
			closeButton.animate().alpha(1f).setDuration(500);
			View restart = findViewById(R.id.restart);
			restart.getLayoutParams().width = (int) (57 * ratioW);
			restart.getLayoutParams().height = (int) (57 * ratioW);
			
			final RelativeLayout.LayoutParams restartImgParams = (RelativeLayout.LayoutParams) restart.getLayoutParams();
			restartImgParams.bottomMargin = (int) (36.5 * ratioW);
			restartImgParams.leftMargin = (int) (36.5 * ratioW);
		}
	};

	Runnable loadInteractive = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			final ImageView iv = (ImageView) findViewById(R.id.dotted_line);
			iv.setVisibility(View.VISIBLE);
			iv.setScaleType(ScaleType.MATRIX);
			ValueAnimator anim = ValueAnimator.ofInt(0, (int) (DOTTED_LINE_WIDTH_BASE * AppUtils
							.getScreenWidthRatio(JaguarJawInteractive.this)));
			anim.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(
						ValueAnimator valueAnimator) {
					iv.setVisibility(View.VISIBLE);
					int val = (Integer) valueAnimator
							.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = iv
							.getLayoutParams();
					layoutParams.width = val;
					iv.setLayoutParams(layoutParams);
					iv.invalidate();
				}
			});
			anim.setDuration(1400);
			anim.start();
		}
	};
	

	@Override
	public Scene onCreateScene() {
		mScene = new Scene();
		Sprite bgSprite = new Sprite(0, 0, mBgTexture,
				getVertexBufferObjectManager());
		SpriteBackground bg = new SpriteBackground(bgSprite);
		mScene.setBackground(bg);
		

		// A black overlay that fades from transparent to opaque over 1.5 s, drawn over the
		// background.
		mBlackSprite = new Sprite(0, 0, mBlackTextureRegion,
				getVertexBufferObjectManager());
		mBlackSprite.setZIndex(0);

		mBlackSprite.setAlpha(0f);
		AlphaModifier modifier = new AlphaModifier(1.5f, 0.0f, 1.0f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
			}
		};
		mBlackSprite.registerEntityModifier(modifier);
		mScene.attachChild(mBlackSprite);
		mScene.sortChildren();
		
		// Gravity points toward smaller y, the roof side, away from the floor at y = 799. This
		// pulls the ball, which starts above the screen, away from the hook below and keeps the
		// chain taut.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, -SensorManager.GRAVITY_EARTH * 2),false);
		// A shared static anchor. It is the second body of the ball's prismatic joint and bodyA of
		// every mouse joint, and createMouseJoint keeps it at the origin.
		mGroundBody = mPhysicsWorld.createBody(new BodyDef());
		// Continuous collision keeps fast bodies from passing through thin walls between steps.
		mPhysicsWorld.setContinuousPhysics(true);
		mScene.setOnAreaTouchListener(this);
		VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();

		// Zero-thickness edge rectangles. Only ground, left and right get bodies below; roof is
		// only drawn.
		final Rectangle ground = new Rectangle(0, CAMERA_HEIGHT - 1, CAMERA_WIDTH, 0, vertexBufferObjectManager);
		final Rectangle roof = new Rectangle(0, 0, CAMERA_WIDTH, 0, vertexBufferObjectManager);
		final Rectangle left = new Rectangle(0, 0, 0, CAMERA_HEIGHT, vertexBufferObjectManager);
		final Rectangle right = new Rectangle(CAMERA_WIDTH - 1, 0, 0, CAMERA_HEIGHT, vertexBufferObjectManager);

		anchorFixtureDef = PhysicsFactory.createFixtureDef(0f, 0f, 0f);
		anchorFixtureDef.isSensor = true;
		
		// Creates mInitialDelayTimer. This must run before the timer is registered further down.
		delay();
		

		// Must come before the two createBoxBody calls that use this def, so the walls report
		// contacts without pushing links back.
		SENSOR_FIXTURE_DEF.isSensor = true;

		Rectangle LeftbreakCircleChainSensor = new Rectangle(CAMERA_WIDTH
				/ 2 -Math.abs(mDottedLine.getWidth()/2) - 10, 100, 10, CAMERA_HEIGHT,
				this.getVertexBufferObjectManager());
		Rectangle rightBreakCircleChainSensor = new Rectangle(CAMERA_WIDTH
				/ 2 +  Math.abs(mDottedLine.getWidth()/2), 100, 10, CAMERA_HEIGHT,
				this.getVertexBufferObjectManager());
		// Invisible sensor-wall sprites at x = 400 and x = 880. Their bodies follow from the
		// sprites' size and position.
		Sprite sLeft = new Sprite( (CAMERA_WIDTH / 2) - DOTTED_LINE_WIDTH/2, 0,
				mSensorWall, getVertexBufferObjectManager());
		Sprite sRight = new Sprite(CAMERA_WIDTH / 2+DOTTED_LINE_WIDTH/2, 0,
				mSensorWall, getVertexBufferObjectManager());
		mBodyChainBoundsLeft = PhysicsFactory.createBoxBody(mPhysicsWorld,
				sLeft, BodyType.StaticBody, SENSOR_FIXTURE_DEF);
		mBodyChainBoundsRight = PhysicsFactory.createBoxBody(mPhysicsWorld,
				sRight, BodyType.StaticBody, SENSOR_FIXTURE_DEF);

		sLeft.setUserData(mBodyChainBoundsLeft);
		sRight.setUserData(mBodyChainBoundsRight);
		mScene.attachChild(sLeft);
		mScene.attachChild(sRight);

		this.mFloorBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
				ground, BodyType.StaticBody, WALL_FIXTURE_DEF);
		ground.setUserData(mFloorBody);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, left,
				BodyType.StaticBody, WALL_FIXTURE_DEF);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, right,
				BodyType.StaticBody, WALL_FIXTURE_DEF);
		mScene.attachChild(ground);
		mScene.attachChild(roof);
		mScene.attachChild(left);
		mScene.attachChild(right);
		physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
		physicsEditorShapeLibrary.open(this, "shapes/"
				+ FLEX_INTERACTIVE_SHAPE_XML);
		// The physics world steps the simulation, the timer delays the chain build, and this
		// activity's onUpdate handles the break and restart flags.
		mScene.registerUpdateHandler(this.mPhysicsWorld);
		mScene.registerUpdateHandler(this.mInitialDelayTimer);
		mScene.registerUpdateHandler(this);

		mPhysicsWorld.setContactListener(this);
		mScene.setOnSceneTouchListener(this);

		return mScene;
	}

	/**
	 * Builds the ball, 26 links and the hook, all joined together. It runs once from the delay
	 * timer and again on each restart, after destroyPhysicsObjects has removed the old bodies.
	 */
	private void addPhysicsElements() {
		TextureRegion mBallTextureRegion = mJaguarBall;

		// Links are placed 60 px apart starting at y = -670, so link 25 sits at -670 + 25 x 60 =
		// 830, and the hook goes one link further on at 890.
		int nBodies = 26;
		int chainLinkHeight = 60;
		float startPosX = CAMERA_WIDTH / 2;

		float startPosY = -670;
		double ax[];
		double ay[];

		ax = new double[nBodies];
		ay = new double[nBodies];

		link = new Sprite[nBodies];
		linkBody = new Body[nBodies];

		// The ball is centred on x = 640 with its top at y = -670, above the visible screen.
		circle1 = new Sprite(
				startPosX - mBallTextureRegion.getWidth() / 2,
				startPosY, 
				mBallTextureRegion,
				getVertexBufferObjectManager());
		mBallBody = physicsEditorShapeLibrary.createBody("jaguar_ball",
				circle1, mPhysicsWorld, CIRCLE_FIXTURE_DEF);
		// The mass data returned by getMassData is a copy, so it is written back to the body.
		MassData ballMassData = mBallBody.getMassData();
		ballMassData.mass = BALL_MASS;
		mBallBody.setMassData(ballMassData);
		circle1.setUserData(mBallBody);

		// The connector copies the body's position and rotation to the sprite on each step.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(circle1,
				mBallBody, true, true));
		mScene.attachChild(circle1);
		
		// Keeps the ball on a vertical track around its start point, anchored to the shared ground
		// body.
		createPrismaticJoint(mBallBody);

		ax[0] = startPosX;
		ay[0] = startPosY + 0;

		// Link 0 uses the link-2 texture, the same as every other even index.
		link[0] = new Sprite(
				(float) ax[0] - mChainLink2.getWidth() / 2,
				(float) ay[0], 
				(ITextureRegion) mChainLink2,
				getVertexBufferObjectManager());
		link[0].setTag(0);

		linkBody[0] = PhysicsFactory.createBoxBody(mPhysicsWorld, link[0],
				BodyType.DynamicBody, CHAIN_FIXTURE_DEF);
		linkBody[0].setUserData(new Integer(0));
		link[0].setUserData(linkBody[0]);

		// Only links are touch areas, so only links can start a drag. The ball cannot.
		mScene.registerTouchArea(link[0]);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(link[0],
				linkBody[0], true, true));
		mScene.attachChild(link[0]);
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();

		// Joins the ball to link 0 at a point 0.375 m along +y from the link's centre, letting it
		// swing only ±30 degrees.
		Vector2 pivot = new Vector2(linkBody[0].getWorldCenter().x,
				linkBody[0].getWorldCenter().y + 0.375f);
		revoluteJointDef.initialize(mBallBody, linkBody[0], pivot);
		revoluteJointDef.enableMotor = false;
		revoluteJointDef.enableLimit = true;
		revoluteJointDef.lowerAngle = MathUtils.degToRad(-30);
		revoluteJointDef.upperAngle = MathUtils.degToRad(30);
		revoluteJointDef.referenceAngle = 0.0f;
		mPhysicsWorld.createJoint(revoluteJointDef);

		for (int i = 1; i < nBodies; i++) {

			ax[i] = ax[i - 1];
			if(i==1){
				ay[i] = ay[i - 1] + chainLinkHeight;
			}
			else{
				ay[i] = ay[i - 1] + chainLinkHeight;
			}
			

			// Even indices use link 2 and odd indices use link 1, so the textures alternate along
			// the chain.
			TextureRegion textRegion = i % 2 == 0 ? mChainLink2 : mChainLink1;

			link[i] = new Sprite((float) ax[i] - textRegion.getWidth() / 2,
					(float) ay[i], textRegion, this.getVertexBufferObjectManager());
			link[i].setTag(i);
			// Each new link fades in over 0.5 s, which hides the rebuild on restart.
			AlphaModifier alphaModifier = new AlphaModifier(0.5f, 0.0f, 1.0f);
			link[i].registerEntityModifier(alphaModifier);

			linkBody[i] = PhysicsFactory.createBoxBody(this.mPhysicsWorld,
					link[i], BodyType.DynamicBody, CHAIN_FIXTURE_DEF);

			linkBody[i].setUserData(new Integer(i));
			link[i].setUserData(linkBody[i]);

			mScene.registerTouchArea(link[i]);

			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
					link[i], linkBody[i], true, true));
			mScene.attachChild(link[i]);
			revoluteJointDef = new RevoluteJointDef();

			// Each link hangs from the previous one at a point 0.375 m along +y from that link's
			// centre, with up to ±90 degrees of swing.
			pivot = new Vector2(linkBody[i - 1].getWorldCenter().x,
					linkBody[i - 1].getWorldCenter().y + 0.375f);
			revoluteJointDef.initialize(linkBody[i], linkBody[i - 1], pivot);
			revoluteJointDef.enableMotor = false;
			revoluteJointDef.enableLimit = true;
			if(i!=2||i!=3){
				revoluteJointDef.lowerAngle = MathUtils.degToRad(-90);
				revoluteJointDef.upperAngle = MathUtils.degToRad(90);
			}

			revoluteJointDef.referenceAngle = 0.0f;
			mPhysicsWorld.createJoint(revoluteJointDef);
		}
		int pos_index = nBodies -1;
		Log.d("", "vals i "+pos_index+" pos "+ay[pos_index]);
		// A 20 x 20 box centred on x = 640 (630 + 10), one link height past the last link.
		Rectangle rectAnchor = new Rectangle((float)(ax[pos_index]-10), (float)(ay[pos_index]+chainLinkHeight), 20f, 20f, getVertexBufferObjectManager());
		// A kinematic body is not moved by forces or joints, so the chain's far end stays where it
		// was placed.
		mHookBody = PhysicsFactory.createBoxBody(mPhysicsWorld,
				rectAnchor, BodyType.KinematicBody, anchorFixtureDef);

		
		mScene.attachChild(rectAnchor);
		RevoluteJointDef jDef = new RevoluteJointDef();

		// The anchor is the last link's own centre, so the link pivots about its middle.
		jDef.initialize(mHookBody, linkBody[pos_index],
				       linkBody[pos_index].getWorldCenter());
		// The hook joint swings within ±15 degrees.
		jDef.lowerAngle = (float) MathUtils.degToRad(-15);
		jDef.upperAngle = (float) MathUtils.degToRad(15);
		jDef.referenceAngle = 0.0f;
		jDef.enableMotor = false;
		jDef.enableLimit = true;
		mPhysicsWorld.createJoint(jDef);
	}


	/**
	 * Called only from onUpdate after beginContact sets processBreak, because Box2D forbids
	 * destroying joints inside its contact callbacks. Frees the ball from its first listed joint
	 * and from the hook, then splits the chain at mBrokenChain.
	 */
	void processChainBreak() {
		isChainBroken = true;
		dottedLineVisibility(View.GONE);
		mPhysicsWorld.destroyJoint(mBallBody.getJointList().get(0).joint);
		

		for (int i = 0; i < mBallBody.getFixtureList().size; i++) {
		}

		Fixture fix = mBallBody.getFixtureList().get(0);
		Log.d("", "ffffffffffixx type " + fix.getType() + " gi "
				+ fix.getFilterData().categoryBits);
		CIRCLE_1_FIXTURE_DEF.shape = new PolygonShape();
		mBallBody.setActive(true);

		//  Destroy the joint with the rope
		if(mHookBody!=null && mHookBody.getJointList().size>0){
			mPhysicsWorld.destroyJoint(mHookBody.getJointList().get(0).joint);	
		}
		

		// Splits the chain at the link that touched a sensor wall by removing that link's first
		// joint.
		var joints = mBrokenChain.getJointList();
		Log.d("", "JE count " + joints.size);

		if (joints.size >= 1) {
			mPhysicsWorld.destroyJoint(joints.get(0).joint);
		}
		// Gravity now points toward the floor. Once the accelerometer reports,
		// onAccelerationChanged replaces it with tilt on x and twice Earth gravity on y.
		mPhysicsWorld.setGravity(new Vector2(0, SensorManager.GRAVITY_EARTH));
		Log.d("", "masssssssss " + mBallBody.getMass());
		enableAccelerationSensor(this);
		// Ends any drag in progress so the freed parts fall without being held.
		if (mMouseJointActive != null) {
			Log.d("", "mouse joint destory");
			mPhysicsWorld.destroyJoint(mMouseJointActive);
			mMouseJointActive = null;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_jaguar_jaw;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		// This render view is also the one the shake callback moves.
		return R.id.polarbear_flex;
	}

	/**
	 * Set by beginContact when a link touches a sensor wall, then read and cleared by onUpdate.
	 */
	boolean processBreak;
	/**
	 * Set by the restart button and cleared when the ball's fade-out finishes and the scene has
	 * been rebuilt.
	 */
	boolean restart;

	/**
	 * Lets the body slide only along the vertical axis through its current centre, within ±2.8125
	 * m of that start point, with no motor. It does not collide with the ground anchor.
	 */
	public PrismaticJoint createPrismaticJoint(Body body) {
		PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
		prismaticJointDef.initialize(body, mGroundBody,
				body.getWorldCenter(), new Vector2(0, -1));
		prismaticJointDef.lowerTranslation = -2.8125f;
		prismaticJointDef.upperTranslation = 2.8125f;
		prismaticJointDef.enableLimit = true;
		prismaticJointDef.maxMotorForce = 0;
		prismaticJointDef.motorSpeed = 0;
		prismaticJointDef.enableMotor = false;
		prismaticJointDef.collideConnected = false;
		return (PrismaticJoint) this.mPhysicsWorld.createJoint(prismaticJointDef);
	}

	/**
	 * Starts a drag on the body stored in the touched shape's user data. The joint's target begins
	 * at the touched point, so the body does not jump.
	 */
	public MouseJoint createMouseJoint(final IAreaShape pFace,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final Body body = (Body) pFace.getUserData();
		final MouseJointDef mouseJointDef = new MouseJointDef();
		
		// Moves the touch from the sprite's top-left origin to its centre and into meters, giving
		// a body-local point. Example: a 40 x 60 sprite touched at (20, 30) gives (0, 0), the
		// body's centre.
		final Vector2 localPoint = Vector2Pool.obtain(
				(pTouchAreaLocalX - pFace.getWidth() * 0.5f) / PIXEL_TO_METER_RATIO_DEFAULT,
				(pTouchAreaLocalY - pFace.getHeight() * 0.5f) / PIXEL_TO_METER_RATIO_DEFAULT);
		
		// Keeps the shared ground body at the origin. Because the ground body is also the
		// ball's prismatic anchor, moving it would shift that constraint too.
		this.mGroundBody.setTransform(0, 0, 0);

		mouseJointDef.bodyA = this.mGroundBody;
		mouseJointDef.bodyB = body;
		mouseJointDef.dampingRatio = 0; 
		mouseJointDef.frequencyHz = 30;
		// Scales the pull with the body's mass. Example: a link of 0.5 kg gets 0.5 x 1000 = 500,
		// which becomes 1500 before a break and 250 after.
		mouseJointDef.maxForce = body.getMass() * 1000;
		float maxForce = mouseJointDef.maxForce;
		mouseJointDef.maxForce =  maxForce *  (isChainBroken ? 0.5f : 3) ;
		
		// The dragged body may still collide with the ground anchor it is joined to.
		mouseJointDef.collideConnected = true;
		
		// Setting the target copies the point's values, so the pooled vector can be recycled right
		// after.
		mouseJointDef.target.set(body.getWorldPoint(localPoint));
		
		Vector2Pool.recycle(localPoint);

		return (MouseJoint) this.mPhysicsWorld.createJoint(mouseJointDef);
	}

	/**
	 * Drives drags on links. Down starts a joint, move updates its target or starts one if a drag
	 * slides onto a link, and up, outside or cancel release it. Returns false only for other
	 * actions.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean handled = true; 
		final int action = pSceneTouchEvent.getAction();
		switch (action) {
		case TouchEvent.ACTION_DOWN:
			if (this.mMouseJointActive == null && !isChainBroken) {
				final IAreaShape face = (IAreaShape) pTouchArea;
				mMouseJointActive = this.createMouseJoint(face,
						pTouchAreaLocalX, pTouchAreaLocalY);
			}
			break;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_OUTSIDE:
		case TouchEvent.ACTION_CANCEL:
			if (this.mMouseJointActive != null) {
				this.mPhysicsWorld.destroyJoint(this.mMouseJointActive);
				this.mMouseJointActive = null;
			}
			break;
		case TouchEvent.ACTION_MOVE:
			if (this.mMouseJointActive != null) {
				// The target is the scene touch point converted from pixels to meters.
				Vector2 vec = Vector2Pool.obtain(
						pSceneTouchEvent.getX() / PIXEL_TO_METER_RATIO_DEFAULT,
						pSceneTouchEvent.getY() / PIXEL_TO_METER_RATIO_DEFAULT);
				this.mMouseJointActive.setTarget(vec);
				Vector2Pool.recycle(vec);
				if(!isChainBroken && (pSceneTouchEvent.getX() > (CAMERA_WIDTH+mDottedLine.getWidth())/2)) {
				}
				else{
				}
				
			}else{
				if(!isChainBroken){
					final IAreaShape face1 = (IAreaShape) pTouchArea;
					mMouseJointActive = this.createMouseJoint(face1,
							pTouchAreaLocalX, pTouchAreaLocalY);	
				}
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!pSceneTouchEvent.isActionUp() && !pSceneTouchEvent.isActionOutside()) {
			if (pSceneTouchEvent.isActionMove()) {
				if (this.mMouseJointActive != null) {
					
					Vector2 vec = Vector2Pool.obtain(
							pSceneTouchEvent.getX() / PIXEL_TO_METER_RATIO_DEFAULT,
							pSceneTouchEvent.getY() / PIXEL_TO_METER_RATIO_DEFAULT);
					this.mMouseJointActive.setTarget(vec);
					Vector2Pool.recycle(vec);
				}
			}
			
			return false;
		} else {
			if (this.mMouseJointActive != null) {
				
				this.mPhysicsWorld.destroyJoint(this.mMouseJointActive);
				this.mMouseJointActive = null;
			}
		}
		return true;
	}

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

	}

	/**
	 * Only the x component follows the tilt. The y component stays at twice Earth gravity toward
	 * the floor. Tilt is enabled only after a break.
	 */
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		final Vector2 gravity = Vector2Pool.obtain(
				pAccelerationData.getX(),
				SensorManager.GRAVITY_EARTH * 2);
		this.mPhysicsWorld.setGravity(gravity);
		Vector2Pool.recycle(gravity);
	}

	@Override
	public void beginContact(Contact contact) {
		Body b1 = contact.getFixtureA().getBody();
		Body b2 = contact.getFixtureB().getBody();
		// Only the first floor contact of the ball after a break counts. isHitGround stops repeats
		// until restart.
		if (!isHitGround && isChainBroken
				&& ((mFloorBody.equals(b1) && mBallBody.equals(b2))
				|| (mFloorBody.equals(b2) && mBallBody.equals(b1)))) {
			isHitGround = true;
			mBallDropSound.play();
			
			animateScreen();
			// The restart button's fade runs on the UI thread, and the button is set visible when
			// its 2 s fade to opaque ends.
			runOnUiThread(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run () {

					final View restartView = findViewById(R.id.restart);
					restartView.animate().alpha (1.0f).setDuration (2000).setListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							restartView.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				
}});
			
		} else if (!isChainBroken&&
				(mBodyChainBoundsLeft.equals(b1) || mBodyChainBoundsRight
						.equals(b1)
						|| mBodyChainBoundsLeft.equals(b2) || mBodyChainBoundsRight
						.equals(b2))) {
			if (mBodyChainBoundsLeft.equals(b1)
					|| mBodyChainBoundsRight.equals(b1)) {
				mBrokenChain = b2;
			} else {
				mBrokenChain = b1;
			}

			// No new break is queued while a restart is in progress.
			if(!restart) {
				processBreak = true;	
			}
		} 
	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	public boolean onCollision(IShape pCheckShape, IShape pTargetShape) {
		return false;
	}

	/**
	 * Starts the screen shake on a repeating 0.08 s timer tied to the scene.
	 */
	private void animateScreen() {
		shakeTimer = new TimerHandler(ANIMATION_SHAKE_DELAY, true, shake);
		mScene.registerUpdateHandler(shakeTimer);
	}

	final int pivotChainPositionFromCenter = 12;
	int shakeCount = 11, shakeShiftX = 5, shakeShiftY = -3;
	TimerHandler shakeTimer;
	
	/**
	 * Each tick flips both shifts and moves the render view by them. Starting from a count of 11,
	 * ticks run until the count reaches 1, giving ten shifts of alternating sign. The x moves sum
	 * to 5 x (-5) + 5 x 5 = 0, so the view ends where it began, and the shifts return to their
	 * starting signs for the next shake.
	 */
	ITimerCallback shake = new ITimerCallback() {
		public void onTimePassed(final TimerHandler pTimerHandler) {
			shakeCount--;
			if (shakeCount <= 1) {
				mScene.unregisterUpdateHandler(shakeTimer);
			} 
			shakeShiftX *= -1;
			shakeShiftY *= -1;
			runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					View view = findViewById(R.id.polarbear_flex);
					view.setX(view.getX()+shakeShiftX);
					view.setY(view.getY()+shakeShiftY);
				}
			});

		}
	};

	/**
	 * Plays the click, raises the restart flag that onUpdate acts on, and fades the restart button
	 * out over 2 s before hiding it.
	 */
	public void restart(View view){
		restart = true;
		mSoundPool.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		
            runOnUiThread(new Runnable() {

                    @SuppressLint("NewApi")
                    @Override
                    public void run () {

                            final View restartView = findViewById(R.id.restart);
                            restartView.animate().alpha (0f).setDuration (2000).setListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animator animation) {
									restartView.setVisibility(View.GONE);
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
									
								}
							});
                    }});
	}
	
	/**
	 * Fades the links, the ball and the black overlay out, and finishes the activity when the
	 * overlay's 1 s fade ends.
	 */
	public void closeActivity(View v) {
		mSoundPool.play(mCloseSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		closeButton.animate().alpha(0f).setDuration(500);
		// link and circle1 stay null until the delay timer first builds the chain, so closing
		// before then fades only the overlay.
		if (link != null) {
			for (int i = 0, lastChain = link.length; i < lastChain; i++) {
					AlphaModifier modifier = new AlphaModifier(0.5f, 1.0f, 0.0f);
					link[i].registerEntityModifier(modifier);
			}
			
		}
		AlphaModifier modifier = new AlphaModifier(1.0f, 1.0f, 0.0f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				finish();
			}
		};
		mBlackSprite.registerEntityModifier(modifier);
		if (link != null) {
			circle1.registerEntityModifier(modifier);
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			if (mSoundPool != null) {
				mSoundPool.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		disableAccelerationSensor();
		mHandler = null;
		super.onDestroy();
		
	}
	@Override
	public void onUpdate(float pSecondsElapsed) {
		if(restart){
			restartWithAnimation();
			isChainBroken = false;
			isHitGround = false;
			shakeCount = 11;
		}
		else if(processBreak){
			processChainBreak();
			processBreak = false;
		}
	}
	@Override
	public void reset() {
		
		
	}
	/**
	 * Fades out the links and ball over 0.5 s. When the ball's fade ends, it rebuilds the scene
	 * and clears the restart flag. The dotted line is shown again at once.
	 */
	private void restartWithAnimation() {
			for (int i = 0, lastChain = link.length; i < lastChain; i++) {
					AlphaModifier modifier = new AlphaModifier(0.5f, 1.0f, 0.0f);
					link[i].registerEntityModifier(modifier);
			}
			circle1.registerEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.0f) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					restart();
					restart = false;
					super.onModifierFinished(pItem);
				}
			});
			dottedLineVisibility(View.VISIBLE);
		}
	/**
	 * Unregisters this handler so onUpdate cannot act on stale bodies during the rebuild. It then
	 * swaps in fresh bodies, turns gravity back toward smaller y and registers the handler again.
	 */
	private void restart() {
		mScene.unregisterUpdateHandler(this);
		destroyPhysicsObjects();
		setBackground();
		disableAccelerationSensor();
		addPhysicsElements();
		mPhysicsWorld.setGravity(new Vector2(0, -SensorManager.GRAVITY_EARTH * 2));
		mScene.registerUpdateHandler(this);
	}

	/**
	 * Works only when the world is not mid-step. Holds the engine lock while destroying every link
	 * and ball body and the hook, which also removes their joints. The walls, sensors and ground
	 * anchor are kept.
	 */
	public void destroyPhysicsObjects() {
		if (!mPhysicsWorld.isLocked()) {
			mEngine.getEngineLock().lock();
				for (int j = 0; j < link.length; j++) {
					cleanAndRemoveSprite(link[j]);
				}
				cleanAndRemoveSprite(circle1);
				
				mPhysicsWorld.destroyBody(mHookBody);
				mEngine.getEngineLock().unlock();
			System.gc();
		}
	}
	
	/**
	 * Requires that the sprite has a registered physics connector. The connector is unregistered
	 * before its body is destroyed, so it no longer syncs the sprite, and the sprite is then
	 * removed from touch handling and the scene.
	 */
	private void cleanAndRemoveSprite(Sprite sprite) {
		final PhysicsConnector facePhysicsConnector = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite);
		this.mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		this.mPhysicsWorld.destroyBody(facePhysicsConnector.getBody());
		this.mScene.unregisterTouchArea(sprite);
		this.mScene.detachChild(sprite);
		sprite.dispose();
	}
	
	/**
	 * Sets a new background sprite built from the loaded background texture.
	 */
	private void setBackground(){
		Sprite bgSprite = new Sprite(0, 0, mBgTexture,
				getVertexBufferObjectManager());
		SpriteBackground bg = new SpriteBackground(bgSprite);
		mScene.setBackground(bg);
	}
	@Override
	protected synchronized void onResume() {
		super.onResume();
		AudioUtils.checkForAudioResume(this);
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}


	@Override
	protected void onStop() {
		super.onStop();
		AudioUtils.checkForAudioPause(this);
	}

	
	private void delay() {
		// A repeating 1 s timer that unregisters itself on its first tick, so addPhysicsElements
		// and the dotted-line fade-in run once, about a second after the scene starts.
		mInitialDelayTimer = new TimerHandler(1.0f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				JaguarJawInteractive.this.mInitialDelayValue++;

				if (JaguarJawInteractive.this.mInitialDelayValue == 1) {
					JaguarJawInteractive.this.mScene
							.unregisterUpdateHandler(JaguarJawInteractive.this.mInitialDelayTimer);
					
					addPhysicsElements();
					dottedLineVisibility(View.VISIBLE);
				}
			}
		});
	}

}
