/*
 * Shows a rhino-skin panel on which small insect sprites, each driven by a Box2D body in a
 * gravity-free world, swarm onto a horizontal band across the screen centre and scatter when the
 * device is shaken. onCreateScene builds the sprites, bodies and band, then registers a 0.04 s
 * timer that pushes every insect each tick, either toward random points around the band or back
 * toward where it spawned, depending on isApproaching. A second, one-shot timer turns on the
 * accelerometer after three seconds. Strong changes in acceleration switch the swarm to dispersing
 * for a fraction of a second. Once a whole level of insects has settled on the band, a first
 * message fades in; sustained shaking after that swaps it for the title and description text
 * views.
 */
package org.zenrenex.together.interactives;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.RhinoSkin;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.WWFTextView;

public class RhinoSkinVibration extends SimpleLayoutGameActivity implements IAccelerationListener {

	private static final String TAG = "RhinoVibration"; 

	/**
	 * Static and overwritten in onCreateEngineOptions to match the display's aspect ratio, so the
	 * width stays 1280 while the height varies.
	 */
	private static int CAMERA_WIDTH = 1280; 
	private static int CAMERA_HEIGHT = 800;

	private static int BG_WIDTH = 1280; 
	private static int BG_HEIGHT = 800;

	private final int kPositionIteration = 1; 
	private final int kVelocityIteration = 8;

	private Scene mScene;
	private BitmapTextureAtlas mBackgroundTexture;
	private ITextureRegion mBgTexture;

	private BitmapTextureAtlas mBlackAtlas;
	private Sprite mBlackSprite;
	private TextureRegion mBlackTextureRegion;

	private Sprite mBackSprite;

	private TextureRegion mTRBand;
	private Sprite mSpriteBand;
	Vector2 kBandSize;

	private PhysicsWorld mPhysicsWorld;

	private ArrayList<Sprite> mInsectSprite;	
	private TextureRegion mTexture;
	Vector2 kGenPoint, kSnapPoint;
	Vector2 blueBarSize;

	/**
	 * Magnitude of the desired velocity in both seek methods; the force applied is this desired
	 * vector minus the body's current velocity.
	 */
	final float kMaxSteeringForceForArrival = 1.85f; 
	final float kMaxSteeringForceForSeek = 4.0f;	 
	final float kArrivalDistance = 0.5f; // 0.5 meter
	/**
	 * Spawn heights in pixels: normally kGenPoint.y plus up to 50 (900 to 950, below an 800-high
	 * panel), or with 30% odds kYMinimum plus up to 50 (-60 to -10, above it).
	 */
	final float kYVarience = 50.0f;
	final float kYMinimum = -60.0f; 

	/**
	 * Scaled in calculateCircleFittingMap to 20 * 0.5 / 16 = 0.625 per dot.
	 */
	final float kRadiusOfDot = 20.0f; // Radius of each dot in layers. A constant
	/**
	 * Number of rings, and so the map keys 0 to 4 that the position timer loops over.
	 */
	final int kMaxLevelOfFit = 5;
	/**
	 * Level index to the insects placed in that ring; filled by calculateCircleFittingMap and
	 * given bodies in initialize.
	 */
	HashMap<Integer, ArrayList<RhinoInsectObject>> mInsectPositionMap;

	Body mCenterBody;

	WWFTextView mTVMessage;
	String mShakeOff, mThickSkin, mDescription, basePath ;
	private static Handler mHandler;
	private int mCloseSoundId;
	
	protected View closeButton;
	private SoundPool mSoundPool;

	/**
	 * Collision filtering: two bodies touch only when each mask has a bit of the other's category.
	 * Insect mask 1 and insect category 2 share no bit, so insects pass through each other but
	 * still collide with the skin (mask 3 includes category 2).
	 */
	public static final short CATEGORYBIT_INSECT = 2;
	public static final short CATEGORYBIT_SKIN = 1;
	public static final short MASKBITS_INSECT = CATEGORYBIT_SKIN; 
	public static final short MASKBITS_SKIN = CATEGORYBIT_SKIN + CATEGORYBIT_INSECT;

	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group index;
	 * the band is static, so its zero density has no effect on motion.
	 */
	public static final FixtureDef SKIN_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, false, CATEGORYBIT_SKIN, MASKBITS_SKIN, (short)0);

	public static final FixtureDef INSECT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.032f, 0.0f, 0.2f, false, CATEGORYBIT_INSECT, MASKBITS_INSECT, (short)0);
	public static final double RHINO_SKIN_TRACKING = 0.0;
	/**
	 * Multiplied by the screen width ratio and passed as extra line spacing for the description,
	 * so a negative value tightens the lines.
	 */
	public static final double RHINO_SKIN_LEADING = -11.0 ;

	private float spriteScaleX = 1.54f;
	private float spriteScaleY = 1.1f;
	
	final float kDEG_TO_RAD = 0.017453292f;
	final float kRAD_TO_DEG = 57.29578f;

	final int kAccelerometerFrequency = 30; 
	private TimerHandler mEnableAccTimer;

	private final long	ANIMATION_FAST = 500;
	
	/**
	 * Previous accelerometer reading; both at zero means no reading has been taken yet, and the
	 * next one becomes the baseline.
	 */
	float mOldAccX, mOldAccY;
	/**
	 * Grows by 1/30 for each strong reading after the first settle; set to 3 once the description
	 * is shown so that it cannot show again.
	 */
	float mShakeDuration;

	/**
	 * Position timer ticks since the last settle check; update() runs on the 11th tick, roughly
	 * every 0.44 s.
	 */
	int mCheckCounter;

	/**
	 * True means each tick attracts insects to the band; false means it steers them back toward
	 * their spawn points.
	 */
	boolean isApproaching;
	private boolean isFirstTimeApproached;
	private TimerHandler mUpdatePositionTimer;

	/**
	 * mDelta is the time spent dispersing, advanced by 0.01 per tick until it reaches
	 * mDurationOfDisperse.
	 */
	float mDelta;
	float mDurationOfDisperse;

	@Override
	public EngineOptions onCreateEngineOptions() {	
		
		DisplayMetrics DM = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		
		// A 1920x1080 display gives (1080 / 1920) * 1280 = 720, so the camera keeps the screen's
		// shape without letterboxing.
		CAMERA_HEIGHT = (int) (((double)DM.heightPixels/DM.widthPixels) * CAMERA_WIDTH);
		
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);		
		// A pool allowing one stream at a time; the close sound is loaded here so it is ready by
		// the time closeActivity plays it.
		mSoundPool	= new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
		return engineOptions;
	}

	@Override
	public void onCreateResources() {	
		// An empty base path makes the asset name "gfx/black_overlay.png" resolve from the asset
		// root, while the other three images are read as files under the app's rhino folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		basePath = FileUtility.getFilePath(RhinoSkinVibration.this) + "/animals/" + "rhino/";
		// Insect, band and panel images each get their own atlas, with the region placed at 0,0.
		BitmapTextureAtlas fileAtlas = new BitmapTextureAtlas(getTextureManager(), 20, 20, TextureOptions.BILINEAR);
		mTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(fileAtlas,FileBitmapTextureAtlasSource.create(new File(basePath + "gfx/rhino_flexint1_bug.png"), 0, 0),0,0);		
		fileAtlas.load();

		BitmapTextureAtlas bandAtlas = new BitmapTextureAtlas(getTextureManager(), 1280, 227, TextureOptions.BILINEAR);
		mTRBand = BitmapTextureAtlasTextureRegionFactory.createFromSource(bandAtlas,FileBitmapTextureAtlasSource.create(new File(basePath + "gfx/rhino_flexInt1_bluebar.png"), 0, 0),0,0);
		bandAtlas.load();

		mBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),	BG_WIDTH, BG_HEIGHT , TextureOptions.BILINEAR);
		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBackgroundTexture,FileBitmapTextureAtlasSource.create(new File(basePath +"panel_12.jpg"), 0, 0),0,0);
		mBackgroundTexture.load();

		mBlackAtlas = new BitmapTextureAtlas(getTextureManager(), BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
		mBlackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBlackAtlas, this, "gfx/black_overlay.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mBlackAtlas);

	}

	@Override
	protected void onSetContentView(){
		super.onSetContentView();	

		// Without the serialized model all three texts are empty, so the text views show nothing
		// but the scene still runs.
		if(getIntent().getSerializableExtra("model")!=null){
			RhinoSkin rhino = (RhinoSkin)getIntent().getSerializableExtra("model");
			mShakeOff = rhino.getName();		
			mThickSkin = rhino.getTitle();
			mDescription = rhino.getDescription();
			
		}else{
			mShakeOff = "";
			mThickSkin = "";
			mDescription = "";
		}
		
		// The view lookups run in a posted Runnable, after this method returns, rather than
		// directly here.
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mTVMessage = (WWFTextView) findViewById(R.id.rhino_shake);
				AppUtils.setFont(RhinoSkinVibration.this, mTVMessage, "fonts/agaramondproitalic.ttf");
				mTVMessage.setCustomLetterSpacing( (float) (0.0 * AppUtils.getScreenWidthRatio(RhinoSkinVibration.this)));
				mTVMessage.setText(mShakeOff);
				
				closeButton = findViewById(R.id.rs_close);							
				// The close button is 57 design pixels square with 36.5-pixel margins, scaled by
				// the screen width and height ratios.
				closeButton.getLayoutParams().width = (int) (57f* AppUtils.getScreenWidthRatio(RhinoSkinVibration.this));
				closeButton.getLayoutParams().height = (int) (57f* AppUtils.getScreenHeightRatio(RhinoSkinVibration.this));
				RelativeLayout.LayoutParams	closeImgParams  = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();							
				closeImgParams.rightMargin = (int) (36.5 * AppUtils.getScreenWidthRatio(RhinoSkinVibration.this));							
				closeImgParams.topMargin = (int) (36.5 * AppUtils.getScreenHeightRatio(RhinoSkinVibration.this));
				// The close button fades in 100 ms after it is sized.
				mHandler.postDelayed(loadAnimation,100);
				
			}
		});
		
	}

	@Override
	public Scene onCreateScene() {

		mScene = new Scene();
		
		setBackground();
		
		// The black overlay (z 0) fades in from 0 to 1 over 1.5 s while the back sprite (z 6,
		// above everything) fades from 1 to 0, so the scene is revealed darkened; closeActivity
		// reverses the back sprite's fade.
		mBlackSprite = new Sprite(0, 0, mBlackTextureRegion, getVertexBufferObjectManager());
		mBlackSprite.setZIndex(0);		
		mBlackSprite.setAlpha(0);
		AlphaModifier modifier = new AlphaModifier(1.5f, 0, 1);
		mBlackSprite.registerEntityModifier(modifier);
		mScene.attachChild(mBlackSprite);  
		mScene.sortChildren();

		mBackSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTexture, getVertexBufferObjectManager());
		mBackSprite.setZIndex(6);
		AlphaModifier modifier1 = new AlphaModifier(1.5f, 1, 0);
		mBackSprite.registerEntityModifier(modifier1);
		mScene.attachChild(mBackSprite);		
		mScene.sortChildren();

		// Create physics world without gravity
		// FixedStepPhysicsWorld - smoother with fixed time each update call
		mPhysicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0.0f, 0.f), true, 8, 1);
		// Continuous collision stops fast insects from passing through the thin static band; the
		// world above takes 60 fixed steps per second with 8 velocity and 1 position iterations.
		mPhysicsWorld.setContinuousPhysics(true);

		// The band's x is the full width and its y is half the band image's height, both in
		// pixels; blueBarSize divides by 32 to get meters, so a 227-pixel band gives 113.5 px, or
		// about 3.55 m.
		kBandSize = new Vector2(CAMERA_WIDTH, mTRBand.getHeight() / 2);
		blueBarSize = new Vector2(kBandSize.x / 32, kBandSize.y/32);
		// Spawn x is a fraction of this width, and its y sits below the panel.
		kGenPoint = new Vector2(CAMERA_WIDTH, 900);
		kSnapPoint = new Vector2(CAMERA_WIDTH/2, CAMERA_HEIGHT/2);
		
		mInsectSprite = new ArrayList<Sprite>();		
		// Order matters: initialize needs the world and kGenPoint, and createCentralBand sets
		// mCenterBody, which the attraction timer reads on its first tick.
		initialize();
		createCentralBand();


		// Repeats every 0.04 s, so about 25 steering passes per second.
		mUpdatePositionTimer = new TimerHandler(0.04f, true, onPositionUpdate);
		mScene.registerUpdateHandler(mUpdatePositionTimer);
		isApproaching = true;
		// Fires once: its callback unregisters it, so the accelerometer turns on three seconds
		// after the scene starts.
		mEnableAccTimer = new TimerHandler(3.0f, true, enableAcceleration);
		mScene.registerUpdateHandler(mEnableAccTimer);		
		// Registering the world makes it step with the scene's updates.
		mScene.registerUpdateHandler(mPhysicsWorld);

		return mScene;
	}

	void initVariables(){

	}

	// Used the circle packing algorithm 
	void initialize(){
		// Only the ring sizes come from the circle fit; each insect actually spawns at a random
		// point off screen and is given its own dynamic body here.
		mInsectPositionMap = new HashMap<Integer, ArrayList<RhinoInsectObject>>();
		calculateCircleFittingMap();

		Iterator<Integer> iter = mInsectPositionMap.keySet().iterator();
		while(iter.hasNext()){
			int level = iter.next();
			ArrayList<RhinoInsectObject> insects = mInsectPositionMap.get(level);

			for(int i = 0; i < insects.size(); i++) {
				RhinoInsectObject insect = insects.get(i);
				// r1 sets both x and y, so spawn position along the width and height move
				// together; r1 = 0.5 gives x 640 and y 925 (or -35 in the 30% case).
				final float r1 = new Random().nextFloat();
				final float r2 = new Random().nextFloat();
				float y = kGenPoint.y + r1 * kYVarience;
				if(r2 < 0.3f){
					y = kYMinimum + r1 * kYVarience;
				}
				Log.d("", i + " generated at " + r1*kGenPoint.x + " and " + y);
				Sprite circle = new Sprite(r1*kGenPoint.x,y, mTexture, this.getVertexBufferObjectManager());

				Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, circle, BodyDef.BodyType.DynamicBody, INSECT_FIXTURE_DEF);
				// This position, in meters, becomes the point that disperseInsectAtLevel steers
				// the insect back toward.
				insect.setInitialPosition(body.getPosition());
				insect.setBody(body);
				circle.setUserData(body);										
				// The connector copies the body's position to the sprite but not its rotation.
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(circle, body, true, false));
				mInsectSprite.add(circle);
				mScene.attachChild(circle);
			}
		}
	}

	private void createCentralBand(){
		// Centred vertically: for an 800-high camera and a 227-high band, y = (800 - 227) / 2 =
		// 286.5.
		mSpriteBand = new Sprite(0, (CAMERA_HEIGHT - mTRBand.getHeight())/2, mTRBand, this.getVertexBufferObjectManager());

		// A static box sized to the sprite; insects collide with it because of the skin filter
		// bits.
		final Body body = PhysicsFactory.createBoxBody(this.mPhysicsWorld, mSpriteBand, BodyDef.BodyType.StaticBody, SKIN_FIXTURE_DEF);
		mSpriteBand.setUserData(body);
		mSpriteBand.setAlpha(0.0f);
		mSpriteBand.setZIndex(2);
		mScene.attachChild(mSpriteBand);
		mScene.sortChildren();

		// Alpha rises from 0 to 1 over one second, fading the band in.
		AlphaModifier fadeout = new AlphaModifier(1f, 0f, 1f);        	
		mSpriteBand.registerEntityModifier(fadeout);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSpriteBand, body, true, false));
		// The band's body centre, in meters, is the reference point for attraction and for the
		// over-the-band test.
		mCenterBody = body;
	}

	// Fill the map with the following logic:
	// 1. Fill a layer of circles in a circular ring until there is no more space
	// available for them.
	// 2. Move to a wider ring (with bigger radius) and start filling it in a
	// similar fashion.
	// Those logics are simplified making an assumption that all circles are mutually tangents
	// to one another

	void calculateCircleFittingMap(){
		// fill concentric rings of circles only if there is sufficient space for them
		for(int i = 0; i < kMaxLevelOfFit; i++) {
			// Each ring i forms an isosceles triangle from the centre with two sides of (i + 1) *
			// 2r and a base of 2r; the cosine works out to 1 - 1/(2(i + 1)^2), so the counts do
			// not depend on the radius.
			float radius = kRadiusOfDot * 0.5f / 16.0f;
			float a = (i + 1) * radius * 2; // 2 * radius of all small circles
			float b = radius * 2;
			float c = a;

			// Law of Cosine
			float cosB = (a*a + c*c - b*b) / (2 * a * c);
			float angleB = (float) Math.acos(cosB) * kRAD_TO_DEG;

			// Number of dots that can fit in a circle
			int numberOfDots = (int) (360 / angleB);

			// Traced through: ring 0 gives cos 0.5 = 60 degrees, so 6 dots; ring 1 gives 0.875,
			// about 29 degrees, so 12; then 18, 25 and 31, which makes 92 insects across the five
			// levels.
			ArrayList<RhinoInsectObject> dots = new ArrayList<RhinoInsectObject>();
			for(int j = 0; j < numberOfDots; j++) {
				RhinoInsectObject obj = new RhinoInsectObject();
				dots.add(obj);
			}
			mInsectPositionMap.put(i,dots);
		}
	}

	// Seek object to a point
	void applySeekBehaviorForObject(Body object, Vector2 point) {
		// Classic seek steering: the target is copied from the pool, the direction is normalised
		// and scaled to 4, and the force applied is that minus the current velocity, so an insect
		// already moving at speed 4 toward the target gets no force.
		Vector2 pos = object.getPosition();
		Vector2 target = Vector2Pool.obtain(point);
		Vector2 desiredForce = Vector2Pool.obtain(target.sub(pos));	
		desiredForce.nor();
		desiredForce = desiredForce.scl(kMaxSteeringForceForSeek);
		object.applyForce(desiredForce.sub(object.getLinearVelocity()), object.getWorldCenter(), true);
		Vector2Pool.recycle(target);
		Vector2Pool.recycle(desiredForce);
	}
	
	/**
	 * Pushes each insect of the level toward its recorded spawn position.
	 */
	void disperseInsectAtLevel(int level) {
		ArrayList<RhinoInsectObject> dots = mInsectPositionMap.get(level);
		for(int i = 0; i < dots.size(); i++) {
			RhinoInsectObject dot = dots.get(i);
			applySeekBehaviorForObject(dot.getBody(), dot.getInitialPosition());
		}
	}
	
	/**
	 * Seek toward point, except in a zone at the band's near edge. inPos.y above CAMERA_HEIGHT/64
	 * (half the screen height in meters) marks an insect that spawned below the centre; the zone
	 * is within 0.6 m of the band's lower edge for those insects, or its upper edge for insects
	 * that spawned above.
	 */
	void applySeekBehaviorForObject(Body object, Vector2 point, Vector2 inPos) {

		// point.sub mutates the caller's vector; attractInsectAtLevel passes a pooled vector it
		// recycles afterwards.
		Vector2 pos = object.getPosition();
		Vector2 desiredForce = Vector2Pool.obtain(point.sub(pos));
		desiredForce.nor();
		
		Vector2 targetPos = mCenterBody.getPosition();
		if ((inPos.y > CAMERA_HEIGHT/64.0 && pos.y < targetPos.y + blueBarSize.y + 0.6)
				|| (inPos.y < CAMERA_HEIGHT/64.0 && pos.y > targetPos.y - (blueBarSize.y) - 0.6)){
			// Only drive left or right to simulate sliding up over the band.
			desiredForce.y = 0.0f;				
			int multipyFactor;
			// Thresholds in meters: 1280 * 0.85 / 32 = 34 m (1088 px) and 1280 * 0.2 / 32 = 8 m
			// (256 px). The right branch yields -4 to 0, the left 0 to 4, and the middle either
			// sign.
			if (pos.x > ((CAMERA_WIDTH * 0.85)/32)){ // If the fly has climbed too far on the right, drive back left.
				multipyFactor = (new Random().nextInt(1000)*-1) % 5 ;
			}else if(pos.x < ((CAMERA_WIDTH * 0.2)/32)){ // If the fly has climbed too far left, drive back right.
				multipyFactor = (new Random().nextInt(1000)) % 5 ;
			}else{									// If drive direction is unspecified
				multipyFactor = (new Random().nextInt(1000)) % 5 ;
				if(new Random().nextBoolean())		// drive direction is random
					multipyFactor *= -1;
			}
			// The sideways push is an integer from -4 to 4, so the insect jitters along the band
			// instead of pushing into it.
			desiredForce.x = multipyFactor;			// set the x vector to drive side to side
		}else{
			desiredForce = desiredForce.scl(kMaxSteeringForceForSeek);			
		}

		// The same velocity subtraction as in the plain seek, so in the zone the insect's vertical
		// speed is damped toward zero.
		object.applyForce(desiredForce.sub(object.getLinearVelocity()), object.getWorldCenter(), true);

		Vector2Pool.recycle(desiredForce);
	}

	void attractInsectAtLevel(int level) {
		ArrayList<RhinoInsectObject> dots = mInsectPositionMap.get(level);
		Vector2 seekPoint;
		Vector2 midPoint = mCenterBody.getPosition();
		// For a 1280 width cW is 20 m, half the panel in meters; cH is the half-band height
		// divided by 64, about 1.77 m for a 227-pixel band.
		float cW = kBandSize.x/64; // Dist to access edge of panel.
		float cH = kBandSize.y/64; // Dist to access edge of band.


		for(int i = 0; i < dots.size(); i++) {

			RhinoInsectObject dot = dots.get(i);

			seekPoint = Vector2Pool.obtain();
			boolean isNegative = new Random().nextBoolean();
			float r1 = new Random().nextFloat();
			if(isNegative){
				r1 *= -1;
			}
			isNegative = new Random().nextBoolean();
			float r2 = new Random().nextFloat();
			if(isNegative){
				r2 *= -1;
			}
			
			// use the center body's position to calculate the initial seek position
			seekPoint.x = midPoint.x + (cW * r1) + (new Random().nextInt() % 50 * r1);
			// Java's % keeps the sign, so nextInt() % 50 lies in -49 to 49 and the x offset can
			// reach nearly 69 m on either side of the centre; y stays within cH of the band
			// centre.
			seekPoint.y = midPoint.y + (cH * r2);

			// A fresh random point each tick for every insect keeps the swarm moving instead of
			// settling on fixed spots.
			applySeekBehaviorForObject(dot.getBody(), seekPoint, dot.getInitialPosition());
			Vector2Pool.recycle(seekPoint);

		}
	}

	ITimerCallback onPositionUpdate = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {

			// Settle checks stop once isFirstTimeApproached is set; until then update() runs every
			// 11th tick.
			mCheckCounter++;
			if(!isFirstTimeApproached && mCheckCounter > 10) {
				update();
				mCheckCounter = 0;
			}

			// mDurationOfDisperse lies between 0.02 and 0.04, so a shake disperses for only a few
			// 0.01 steps, about 0.1 s, before attraction resumes and mDelta resets.
			if(!isApproaching) {
				if(mDurationOfDisperse <= mDelta) {
					isApproaching = true;
					mDelta = 0.0f;
				}
				else {
					float delta = 0.01f;
					mDelta += delta;
				}
			}

			// Every level is steered on every tick, so each insect gets one force per tick.
			for(int i = 0; i < kMaxLevelOfFit; i++) {
				if(isApproaching) {
					attractInsectAtLevel(i);
				}
				else {
					disperseInsectAtLevel(i);
				}
			}
		}
	};

	ITimerCallback enableAcceleration = new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// Registers this activity as the acceleration listener, then removes the timer so this
			// runs only once.
			enableAccelerationSensor(RhinoSkinVibration.this);
			mScene.unregisterUpdateHandler(mEnableAccTimer);
		}
	};

	private void setBackground(){
		// The panel image drawn as the scene background with GL dithering turned on for its draw.
		Sprite centerSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTexture, this.getVertexBufferObjectManager()){

			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither(); 
			}
		};

		SpriteBackground bg = new SpriteBackground(centerSprite){};
		mScene.setBackground(bg);
	}

	@Override
	protected int getLayoutID() {		
		// SimpleLayoutGameActivity inflates this layout and renders the engine into the view with
		// the id returned below.
		return R.layout.activity_rhino_vibration;	
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rhino_vibration;
	}

	public void restart(View view) {
		// Clearing the old readings makes the next sensor sample the new baseline; with
		// isApproaching false and a zero duration, the next tick switches straight back to
		// attracting.
		mOldAccX = mOldAccY = 0;
		mDelta = 0.0f;
		mDurationOfDisperse = 0.0f;
		isApproaching = false;
		view.setVisibility(View.GONE);
	}

	public void closeActivity(View v){
		
		// Plays the close sound, fades the button, hides the three texts, then fades the top back
		// sprite from 0 to 1 over one second and finishes the activity when that fade ends.
		mSoundPool.play(mCloseSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		closeButton.animate().alpha(0f).setDuration(ANIMATION_FAST) ;
		
		findViewById(R.id.rhino_shake).setAlpha(0f);
		findViewById(R.id.rhino_thickskin).setAlpha(0f);
		findViewById(R.id.rhino_armor).setAlpha(0f);

		AlphaModifier modifier = new AlphaModifier(1.0f, 0, 1){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				finish();									
			}
		};
		mBackSprite.registerEntityModifier(modifier);		
				
	}

	@Override
	public void onAccelerationAccuracyChanged(
			AccelerationData pAccelerationData) {

	}

	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {

		// The first reading becomes the baseline, so its delta is zero and it can never count as a
		// shake.
		if(mOldAccX == 0 && mOldAccY == 0) {
			mOldAccX = pAccelerationData.getX();
			mOldAccY = pAccelerationData.getY();
		}

		float deltaX = pAccelerationData.getX() - mOldAccX;
		float deltaY = pAccelerationData.getY() - mOldAccY;
		mOldAccX = pAccelerationData.getX();
		mOldAccY = pAccelerationData.getY();

		// Shake strength is the change in x and y since the last reading; going from (0.1, 0.0) to
		// (0.5, 0.3) gives sqrt(0.16 + 0.09) = 0.5, which exceeds 0.47 and triggers dispersal.
		float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		if(length > .47f) {
			mDurationOfDisperse = (new Random().nextFloat() + 1.0f) * 0.02f;

			isApproaching = false;

			// Shakes count toward the description only after an insect level first settled; about
			// thirty strong readings push mShakeDuration past 1.
			if(isFirstTimeApproached){
				mShakeDuration = (float) (mShakeDuration + 0.03333333333333333);
				if(mShakeDuration > 1 && isFirstTimeApproached && mShakeDuration < 2){
					descriptionAnimation();
					mShakeDuration = 3;
				}
	
			}
		}
	}
	
	// Stage to hold the detail level of Rhino skin
		private void descriptionAnimation(){
			// Posted to the UI thread because the views are changed here, though the caller runs
			// on the sensor path. The first message fades out; when that ends it is removed and
			// both detail texts fade in from zero alpha.
			runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mTVMessage.animate().alpha(0f).setDuration(ANIMATION_FAST).setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mTVMessage.setVisibility(View.GONE);

							WWFTextView TVThickSkin = (WWFTextView) findViewById(R.id.rhino_thickskin);
							AppUtils.setFont(RhinoSkinVibration.this, TVThickSkin, "fonts/wwf.ttf");
							TVThickSkin.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(RhinoSkinVibration.this)));
							TVThickSkin.setText(mThickSkin);
							TVThickSkin.setAlpha(0f);
							TVThickSkin.setVisibility(View.VISIBLE);
							TVThickSkin.animate().setDuration(ANIMATION_FAST).alpha(1.0f);

							WWFTextView TVArmor = (WWFTextView) findViewById(R.id.rhino_armor);
							AppUtils.setFont(RhinoSkinVibration.this, TVArmor, "fonts/wwf.ttf");
							TVArmor.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(RhinoSkinVibration.this)));
							TVArmor.setText(mDescription);
							// Line spacing becomes -11 times the width ratio, tightening the
							// description's lines.
							TVArmor.setLineSpacing((float) (RHINO_SKIN_LEADING * AppUtils.getScreenWidthRatio(RhinoSkinVibration.this)), 1.0f);
							TVArmor.setAlpha(0f);
							TVArmor.setVisibility(View.VISIBLE);
							TVArmor.animate().setDuration(ANIMATION_FAST).alpha(1.0f);

						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				}
			});
		}

		/**
		 * Posts to the UI thread because update() runs from the engine's timer; the message fades
		 * in from zero alpha.
		 */
		@SuppressLint("NewApi")
		void showShakeOffAnimation(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTVMessage.setText(" "+mShakeOff+" "); // padded with spaces to fit italic
					mTVMessage.setAlpha(0f);
					mTVMessage.setVisibility(View.VISIBLE);
					mTVMessage.animate().setDuration(ANIMATION_FAST).alpha(1.0f);
				}
			});
		}		

		
		void update(){
			Iterator<Integer> iter = mInsectPositionMap.keySet().iterator();
			while(iter.hasNext()){
				int level = iter.next();
				ArrayList<RhinoInsectObject> insects = mInsectPositionMap.get(level);
				boolean shouldShow = true;
				for(int i = 0; i < insects.size(); i++) {
					RhinoInsectObject insect = insects.get(i);
					Body b = insect.getBody();
					Vector2 pos = b.getPosition();
					// Body positions are in meters, so multiplying by 32 gives pixels; for an
					// 800-high camera the window is 262.5 to 537.5.
					float y = pos.y * 32;
					// An insect counts as settled when it is within 57.5+80 pixels of the screen
					// centre line. Any insect below that lower bound keeps the whole level from
					// showing, and so does any insect above the upper limit.
					if(!(y < CAMERA_HEIGHT * 0.5 + 57.5 + 80)) { // 80 pixel variance to fly over the band
						shouldShow = false;
					} else if(y < CAMERA_HEIGHT * 0.5 - 57.5 - 80) {
						shouldShow = false;
					}
				}

				// Each level whose insects all lie in the window triggers the message and sets the
				// flag that ends further settle checks.
				if(shouldShow) {
					showShakeOffAnimation();
					isFirstTimeApproached = true;
				}
			}
		}

		/**
		 * Resume and stop hand audio state to AudioUtils; resume and pause also request garbage
		 * collection.
		 */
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

	/**
	 * Insect bodies are destroyed while the world and scene still exist, since
	 * cleanAndRemoveSprite uses both; only then are the scene and world disposed and nulled.
	 * Releasing the sound pool is wrapped so that a failure there does not skip the rest.
	 */
	@Override
	protected void onDestroy() {
		try{
			if(mSoundPool != null)		
			    mSoundPool.release();		
		}catch(Exception ex){
		    ex.printStackTrace();		
		}

		// unregister accelerometer sensor
		disableAccelerationSensor();
		for (Sprite sprite : mInsectSprite) {
			cleanAndRemoveSprite(sprite);
		}
		
		mScene.unregisterUpdateHandler(mUpdatePositionTimer);
		mScene.unregisterUpdateHandler(mEnableAccTimer);

		mScene.clearEntityModifiers();
		mScene.clearTouchAreas();
		mScene.clearUpdateHandlers();		
		mScene.dispose();
		mScene = null ;
		
		mPhysicsWorld.clearForces();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.reset();
		mPhysicsWorld.dispose();
		mPhysicsWorld = null ;
		mHandler = null;
		
		super.onDestroy();
	}
	
	private void cleanAndRemoveSprite(Sprite sprite){
		// Expects a connector registered for the sprite, which initialize creates for each insect;
		// it unregisters it, destroys its body, then detaches and disposes the sprite.
		PhysicsConnector facePhysicsConnector = mPhysicsWorld.getPhysicsConnectorManager().
				findPhysicsConnectorByShape(sprite);
				mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector); 
				if(facePhysicsConnector.getBody()!=null)
				mPhysicsWorld.destroyBody(facePhysicsConnector.getBody());
				mScene.detachChild(sprite); 
				sprite.dispose();
	}

	Runnable loadAnimation = new Runnable() {
		
		@Override
		public void run() {
			
			// Runs 100 ms after the views are set up, fading the close button from half to full
			// opacity.
			ImageView v =  (ImageView)findViewById(R.id.rs_close);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
			v.setAlpha(0.5f);
			v.setVisibility(View.VISIBLE);		
			v.animate().setDuration(ANIMATION_FAST).alpha(1.0f);
		}
	};

}
