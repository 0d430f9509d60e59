/*
 * Runs an AndEngine scene with a zero-gravity Box2D world: eight dynamic circles spawn on a ring
 * outside the screen and are pulled toward a point near the centre, and after five seconds a
 * static centre circle fades in. Taps on the centre circle push every on-screen circle outward
 * with a large impulse and step a warning-text sprite through a series of images. Once any circle
 * has come within 450 of the approach point and afterwards all of them are beyond 475, the bodies
 * are destroyed and the final and restart views fade in; restart rebuilds the circles. The warning
 * images are drawn from TextViews into PNG files under basePath, then loaded as textures. The
 * physics-update thread and the UI thread share the tap, text-index and damping fields.
 */
package org.zenrenex.together.interactives;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.modifier.IModifier;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.GorillaAggressionModel;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.viewutils.HintTextViewer;
import org.zenrenex.together.widget.WWFTextView;

public class GorillaAggression extends SimpleLayoutGameActivity implements
		ContactListener, IOnAreaTouchListener {
	private static final String TAG = "GorillaAggression";
	private static int CAMERA_WIDTH = 1280;
	/**
	 * Replaced in onCreateEngineOptions by a height that keeps the display's aspect ratio at the
	 * fixed 1280 width.
	 */
	private static int CAMERA_HEIGHT = 800;

	/* background */
	private static int BG_WIDTH = 1280;
	private static int BG_HEIGHT = 800;
	private static final int GORILLA_DIAMETER = 100;
	private static Handler mHandler;
	protected ViewGroup mHelp;
	/**
	 * Density 1, elasticity 1 and friction 0, so the circles bounce fully off each other and slide
	 * without friction.
	 */
	private final FixtureDef GORILLA_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1, 1, 0f);
	private Scene mScene;
	private BitmapTextureAtlas mBackgroundTexture;
	private ITextureRegion mBgTexture;
	/**
	 * True while a text change is animating; onAreaTouched ignores taps on the centre circle while
	 * it is set.
	 */
	private boolean isMaleGorillaInactive;
	private BitmapTextureAtlas mBitmapTextureAtlasMale;
	private TextureRegion mTROpponent;
	private TextureRegion mTRMale;
	private boolean isMaleGorillaCreated;
	private TimerHandler mCentralGorillaTimer;
	private TimerHandler mUpdatePositionTimer;
	/**
	 * Kept so destroyPhysicsObjects can unregister a text fade-out that is still running.
	 */
	AlphaModifier mLastModifier;
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int NUM_OF_DESCRIPTIONS = 4;
	protected static final int SHOW_ANIMAL_ACTION = 1;

	private static final float ANIMATION_DURATION = 0.9f;
	private static final float ANIMATION_DURATION_FAST = 0.5f;
	private static final float ANIMATION_DURATION_QUICK = 0.1f;

	private boolean restart;
	private boolean isFirstTouch;
	/**
	 * Guards the one-time render-and-save of the warning texts inside the global layout listener.
	 */
	private boolean isGLayoutDone;
	private float spriteScaleX = 1.54f;
	private float spriteScaleY = 1.1f;

	private final int WARN_TEXT_MAX_WIDTH = 140;
	private final int WARN_TEXT_MAX_HEIGHT = 102;

	private PhysicsWorld mPhysicsWorld;
	/**
	 * Shared by all circles: applyImpulseToBodies sets it to 35, and updateTimer adds 1 to it for
	 * each fast circle on each tick.
	 */
	private float mCurrentImpulseDamping;
	/**
	 * Turns on the end-of-round check once any circle has come within 450 of the approach point,
	 * so circles that are still far away at spawn do not end the round.
	 */
	private boolean bStartCheckingPositions;
	/**
	 * Target point for the pull force and the end-of-round distance checks, in scene pixels.
	 */
	private Vector2 mDirectionToApproach;
	/**
	 * Angle of the previous spawn, used to spread consecutive spawn positions apart.
	 */
	private float mPrevAngel;
	/**
	 * Index of the warning image to show next, in the range 0 to 4; 0 selects f0.png.
	 */
	private int mCurrentShowingText;
	private final int kTotalNumOfGorillas = 8;
	private static final int kVelocityIteration = 8;
	private static final int kPositionIteration = 1;

	private Sprite mMaleGorillaSprite;
	/**
	 * Holds the dynamic circles only; each sprite's user data is its Box2D Body.
	 */
	ArrayList<Sprite> mGorillaSprites;

	/* Sounds */
	private Sound mGorillaWarnSound;
	private SoundPool mSoundPool;
	private int mClickSoundId;
	private int mCloseSoundId;

	/* black background */
	private BitmapTextureAtlas mBlackAtlas;
	private TextureRegion mBlackTextureRegion;
	private Sprite mBlackSprite;

	/* Text for Warn */
	private final String ASSET_WARN = "warn.png";
	private final String ASSET_WARN_MSG1 = "f0.png";
	private final String ASSET_WARN_MSG2 = "f1.png";
	private final String ASSET_WARN_MSG3 = "f2.png";
	private final String ASSET_WARN_MSG4 = "f3.png";
	private final String ASSET_WARN_MSG5 = "f4.png";

	private Sprite mTextWarn;

	ArrayList<Sprite> mTextWarnMsg;
	private TextureRegion mWarnTexture;
	private BitmapTextureAtlas mBitmapTextureAtlasText;

	/* View animator */
	protected View closeButton;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// With a 1920x1080 display the height becomes 1080 / 1920 * 1280 = 720, so the camera
		// keeps the 1280 width and fills the screen.
		final DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		CAMERA_HEIGHT = (int) ((double) DM.heightPixels / DM.widthPixels * CAMERA_WIDTH);
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// A pool with a single stream, so starting one of these sounds can cut off the other.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mSoundPool.load(this, R.raw.wwf_tapgo, 1);
		mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);

		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}
	
	private String basePath;

	@Override
	public void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// Graphics, sounds and the saved warning images are all resolved relative to this
		// directory.
		basePath =  String.format("%s/animals/", FileUtility.getFilePath(this))+"gorilla/";
		final int size = 144;
		final BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), size, size, TextureOptions.BILINEAR);

		mTROpponent = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(bitmapTextureAtlas,
						FileBitmapTextureAtlasSource.create(new File(
								basePath + "gfx/WSF_Gorilla_FI3_circle_solid.png"), 0, 0),
						0, 0);

		bitmapTextureAtlas.load();

		// The centre circle gets an atlas of its own so that its image can be swapped to the ring
		// later without changing the other circles' texture.
		mBitmapTextureAtlasMale = new BitmapTextureAtlas(getTextureManager(),
				size, size, TextureOptions.BILINEAR);

		mTRMale = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(
						mBitmapTextureAtlasMale,
						FileBitmapTextureAtlasSource.create(new File(
								basePath + "gfx/WSF_Gorilla_FI3_circle_solid.png"), 0, 0),
						0, 0);

		mBitmapTextureAtlasMale.load();
		

		mBackgroundTexture = new BitmapTextureAtlas(getTextureManager(),
				BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);

		mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(
				mBackgroundTexture, FileBitmapTextureAtlasSource
						.create(new File(
								basePath + "panel_10.jpg"), 0, 0), 0, 0);

		mBackgroundTexture.load();

		/* Load audio objects */
		try {
			// If loading fails the sound stays null, and maleGorillaTap then skips playing it.
			mGorillaWarnSound = SoundFactory.createSoundFromPath(
					mEngine.getSoundManager(), basePath + "mfx/WWF_Gorilla_Warn.ogg");
		} catch (final Exception e) {
			e.printStackTrace();
		}

		
		/* black */
		mBlackAtlas = new BitmapTextureAtlas(getTextureManager(),
				BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
		// Unlike the other images, the overlay comes from the app's assets rather than from
		// basePath.
		mBlackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBlackAtlas, this, "gfx/black_overlay.png",
						0, 0);
		mEngine.getTextureManager().loadTexture(mBlackAtlas);

	}

	@Override
	protected void onSetContentView() {

		// initUIComponents only posts its work to a Handler, so that work runs after
		// super.onSetContentView has installed the layout and its views can be found.
		initUIComponents();

		super.onSetContentView();

	}

	@Override
	public Scene onCreateScene() {
		mScene = new Scene();
		setBackground();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The overlay starts fully transparent and fades in to opaque over one second.
				mBlackSprite = new Sprite(0, 0, mBlackTextureRegion,
						getVertexBufferObjectManager());
				mBlackSprite.setZIndex(0);
				mBlackSprite.setAlpha(0f);

				final AlphaModifier modifier = new AlphaModifier(1, 0, 1);
				mBlackSprite.registerEntityModifier(modifier);

				mScene.attachChild(mBlackSprite);
				mScene.sortChildren();

			}
		});

		mTextWarnMsg = new ArrayList<Sprite>();

		mGorillaSprites = new ArrayList<Sprite>();
		// Steps at a fixed 60 Hz with zero gravity; the false argument disables body sleeping, so
		// slow circles keep receiving forces.
		mPhysicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, 0), false,
				kVelocityIteration, kPositionIteration);
		mPhysicsWorld.setContinuousPhysics(true);

		mScene.setOnAreaTouchListener(this);

		// Offset by 30 from the screen centre; distances in updateTimer are measured from this
		// point using the sprites' scene coordinates.
		mDirectionToApproach = new Vector2((CAMERA_WIDTH / 2) - 30,
				(CAMERA_HEIGHT / 2) - 30);

		// The timer repeats, but onMaleCreation unregisters it on its first call, so the centre
		// circle is made once per round, five seconds after initializeAEObjects registers the
		// timer.
		mCentralGorillaTimer = new TimerHandler(5f, true, onMaleCreation);
		mUpdatePositionTimer = new TimerHandler(1 / 60f, true,
				onPositionUpdate);

		mScene.registerUpdateHandler(mPhysicsWorld);
		initializeAEObjects();

		mPhysicsWorld.setContactListener(this);
		return mScene;
	}

	ITimerCallback onMaleCreation = new ITimerCallback() {

		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			createCenterGorilla();
			final ParallelEntityModifier animGorilla = new ParallelEntityModifier(
					new AlphaModifier(ANIMATION_DURATION_FAST, 0, 1),
					new ScaleModifier(ANIMATION_DURATION_FAST, 0.7f, 1f));
			mMaleGorillaSprite.registerEntityModifier(animGorilla);

			mScene.unregisterUpdateHandler(mCentralGorillaTimer);
		}

	};

	private void createCenterGorilla() {

		// Centred using the other circles' region size; both regions are 144 pixels square.
		mMaleGorillaSprite = new Sprite((CAMERA_WIDTH - mTROpponent.getWidth()) / 2f,
				(CAMERA_HEIGHT - mTROpponent.getHeight()) / 2f, mTRMale,
				getVertexBufferObjectManager());

		// Static body, so the centre circle does not move while the others bounce off it.
		final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
				mMaleGorillaSprite, BodyDef.BodyType.StaticBody, GORILLA_FIXTURE_DEF);
		mMaleGorillaSprite.setUserData(body);
		mMaleGorillaSprite.setZIndex(0);
		mScene.attachChild(mMaleGorillaSprite);
		mScene.sortChildren();
		changeGorillaInactiveStatus(false);
		// mTextWarn exists only after internalFetch has built it, and it is attached together with
		// the centre circle.
		if(mTextWarn != null)
			mScene.attachChild(mTextWarn);
		// The connector copies the body's position to the sprite but not its rotation.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				mMaleGorillaSprite, body, true, false));
		mScene.registerTouchArea(mMaleGorillaSprite);
		// destroyPhysicsObjects and closeActivity check this flag before touching
		// mMaleGorillaSprite.
		isMaleGorillaCreated = true;
	}

	ITimerCallback onPositionUpdate = new ITimerCallback() {

		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {

			updateTimer();

		}

	};

	private void addRandomGorilla() {

		final Vector2 bodyPoint = getRandomPosition();
		final Sprite sprite = new Sprite(bodyPoint.x, bodyPoint.y, mTROpponent,
				getVertexBufferObjectManager());

		final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
				sprite, BodyDef.BodyType.DynamicBody, GORILLA_FIXTURE_DEF);
		// Initial value only; updateTimer resets each circle's damping on every tick.
		body.setLinearDamping(0.35f);
		mGorillaSprites.add(sprite);
		sprite.setUserData(body);
		mScene.attachChild(sprite);

		final AlphaModifier modifier = new AlphaModifier(ANIMATION_DURATION_FAST,
				0, 1) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);
			}
		};
		sprite.registerEntityModifier(modifier);

		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite,
				body, true, false));

	}

	private void initializeAEObjects() {

		for (int i = 0; i < kTotalNumOfGorillas; i++)
			addRandomGorilla();

		mScene.registerUpdateHandler(mUpdatePositionTimer);
		mScene.registerUpdateHandler(mCentralGorillaTimer);

	}

	private void recreateGorillas() {
		// Puts the solid image back at 0,0 of the centre circle's atlas, where
		// changeSolidImageToCirle placed the ring during the previous round.
		BitmapTextureAtlasTextureRegionFactory
				.createFromSource(
						mBitmapTextureAtlasMale,
						FileBitmapTextureAtlasSource.create(new File(
								basePath + "gfx/WSF_Gorilla_FI3_circle_solid.png")),
						0, 0);
		initializeAEObjects();
		// Returns the warning sprite's texture to warn.png for the new round.
		setWarnText();
	}

	/**
	 * Called on every position update tick: checks where each sprite is and
	 * applies force or damping based on its individual position and speed
	 */
	void updateTimer() {

		boolean _areAllBodiesOutOfBoundary = true;
		int countcheck = 0;
		for (final Sprite sprite : mGorillaSprites) {

			final Body body = (Body) sprite.getUserData();
			final Vector2 pos = new Vector2(sprite.getX(), sprite.getY());
			final float distance = getDistanceFrom(pos, mDirectionToApproach);

			// Example: a circle at (400, 300) with the approach point at (610, 370) is about 221
			// away, so it counts as inside both bounds.
			if (475 > distance) {
				_areAllBodiesOutOfBoundary = false;
			}
			if (450 > distance) {
				bStartCheckingPositions = true;
			}
			final Vector2 _force = getForceToApplyForPos(pos,
					mDirectionToApproach);

			countcheck++;
			final Vector2 velocity = body.getLinearVelocity();
			final float speed = velocity.len();
			// Slow circles are pushed toward the approach point with light damping; faster circles
			// get no force and more damping the faster they move.
			if (speed < 2.0f) {
				body.applyForce(_force, body.getWorldCenter(), true);
				body.setLinearDamping(0.25f);
			} else {
				if (speed < 2.5f) {
					body.setLinearDamping(1.0f);
				} else {
					if (speed < 5.0f) {
						body.setLinearDamping(2.0f);
					} else {
						// Circles moving at 5 or more are usually fresh from a tap impulse;
						// example: two of them in one tick right after a tap get damping 36 and
						// 37.
						mCurrentImpulseDamping += 1.0f;
						body.setLinearDamping(mCurrentImpulseDamping);
					}

				}
			}

		}

		// With no circles inside 475 the flag stays true, but the round ends only after checking
		// has been armed; the timer is unregistered so the removal runs once.
		if (_areAllBodiesOutOfBoundary && bStartCheckingPositions) {
			bStartCheckingPositions = false;
			mScene.unregisterUpdateHandler(mUpdatePositionTimer);
			removeAllGorillas();

		}

	}

	private Vector2 getRandomPosition() {
		// With the 1280 camera width the radius is 740, more than the 640 half-width, so circles
		// start off the left and right edges of the screen.
		final float fRadius = (CAMERA_WIDTH / 2) + 100;
		// nextInt() % 360 lies between -359 and 359, and the value is passed straight to Math.cos
		// and Math.sin, which read it as radians.
		float angle = new Random().nextInt() % 360;

		if (Math.abs(mPrevAngel - angle) < 20.0f) {
			// push the angle away from the previous one so that
			// neighbouring gorillas don't start too close to each other
			int sign = new Random().nextInt(10);
			sign = sign % 2;
			if (sign == 0) {
				sign = -1;
			}
			angle = angle + ((new Random().nextInt(25) + 25) * sign);

		}

		final float xComp = (float) ((float) (CAMERA_WIDTH / 2) + (fRadius * Math
				.cos(angle)));
		final float yComp = (float) ((float) (CAMERA_HEIGHT / 2) + (fRadius * Math
				.sin(angle)));

		mPrevAngel = angle;
		return new Vector2(xComp, yComp);
	}

	/**
	 * get distance between two points
	 * 
	 * @param pointA first point
	 * @param pointB second point
	 * @return distance between the points
	 */
	private float getDistanceFrom(final Vector2 pointA, final Vector2 pointB) {

		final float dx = pointA.x - pointB.x;
		final float dy = pointA.y - pointB.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private void applyImpulseToBodies() {

		for (int i = 0; i < mGorillaSprites.size(); i++) {
			final Sprite sprite = mGorillaSprites.get(i);
			final Body body = (Body) sprite.getUserData();
			final Vector2 bodyPos = body.getPosition();
			// Requires the centre circle to exist; this is reached only from taps on that circle.
			final Vector2 direction = ((Body) mMaleGorillaSprite.getUserData())
					.getPosition();

			/* Only push bodies that are on or near the screen */
			if ((bodyPos.x * 32.0f) > (CAMERA_WIDTH + 75)) {

			} else if ((bodyPos.x * 32.0f) < (-25)) {
			} else if ((bodyPos.y * 32.0f) < (-25)) {
			} else if ((bodyPos.y * 32.0f) > (CAMERA_HEIGHT + 75)) {
			} else {
				Vector2 impulse = getImpulseToApplyToBody(bodyPos, direction);
				body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
				// Damping of 35 soon brakes the impulse; updateTimer then raises it further while
				// the circle is still fast.
				mCurrentImpulseDamping = 35.0f;
				body.setLinearDamping(mCurrentImpulseDamping);
			}
		}
	}

	Vector2 getForceToApplyForPos(final Vector2 position,
			final Vector2 direction) {

		Vector2 vec1 = direction;
		Vector2 vec2 = position;

		// Vector2.sub changes the receiver in place, so the position vector passed in becomes the
		// result; the result points from the target to the position, and the negative scale turns
		// it into a pull of 50 toward the target.
		vec1 = vec2.sub(vec1);
		vec1.nor();
		vec1 = vec1.scl(-50.0f);

		return vec1;

	}

	Vector2 getImpulseToApplyToBody(Vector2 body, Vector2 direction) {

		Vector2 vec1 = direction;
		Vector2 vec2 = body;

		// Same in-place subtraction, but the positive scale gives a push of 4000 directed away
		// from the centre circle.
		vec1 = vec2.sub(vec1);
		vec1.nor();
		vec1 = vec1.scl(4000);

		return vec1;

	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		final IAreaShape touchedSprite = (IAreaShape) pTouchArea;

		// Only the centre circle is registered as a touch area; returning false leaves the event
		// unconsumed.
		if (touchedSprite.equals(mMaleGorillaSprite)) {
			if (pSceneTouchEvent.isActionDown()) {
				if (!isMaleGorillaInactive)
					maleGorillaTap();
			}

		} 
		return false;
	}

	void maleGorillaTap() {
		if (mGorillaWarnSound != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mGorillaWarnSound.play();

				}
			});
		}

		if (!isFirstTouch) {
			// The first tap runs here on the update thread, as the later taps do, so the
			// impulses and modifiers never meet a physics step and isFirstTouch is set before
			// the next tap is handled.
			final Vector2 _point = new Vector2(
					mMaleGorillaSprite.getX(), mMaleGorillaSprite
							.getY());
			checkPointOnCenterBody(_point);

			final SequenceEntityModifier scaleUpandDown = new SequenceEntityModifier(
					new ScaleModifier(ANIMATION_DURATION_QUICK, 1f,
							1.2f), new ScaleModifier(
							ANIMATION_DURATION_QUICK, 1.2f, 1f));
			mMaleGorillaSprite.registerEntityModifier(scaleUpandDown);

		} else {
			
			// After the first tap the y value is mirrored against the camera height before the
			// test.
			final Vector2 _point = new Vector2(mMaleGorillaSprite.getX(),
					CAMERA_HEIGHT - mMaleGorillaSprite.getY());
			
			checkPointOnCenterBody(_point);

			
		}

	}

	/**
	 * Runs from updateTimer; the UI views are faded in on the UI thread because the timer runs on
	 * the engine's update thread.
	 */
	private void removeAllGorillas() {
		destroyPhysicsObjects();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view2 = findViewById(R.id.final_container);
				view2.setAlpha(0F);
				view2.setVisibility(View.VISIBLE);
				view2.animate().alpha(1F).setDuration(300);
				view2 = findViewById(R.id.restart);
				view2.setAlpha(0F);
				view2.setVisibility(View.VISIBLE);
				view2.animate().alpha(1F).setDuration(300);
			}

		});
	}

	boolean checkPointOnCenterBody(final Vector2 point) {
		final Body body = (Body) mMaleGorillaSprite.getUserData();
		// The point is converted to metres by dividing by 32, with y mirrored again; the test
		// result is only logged and the flow below does not depend on it.
		Fixture _fixt = body.getFixtureList().get(0);
		Log.d("", "test point "
				+ _fixt.testPoint(new Vector2(point.x / 32, (CAMERA_HEIGHT - point.y) / 32))
				+ " at " + (int) point.x + " and " + (int) point.y);
		// The first tap swaps the solid circle for the ring and shows the first message; each
		// later tap advances the message; every tap pushes the circles outward.
		if (!isFirstTouch) {
			isFirstTouch = true;
			animateCenterSolidCircle();
			applyImpulseToBodies();
		} else {
			changeButtonText();
			applyImpulseToBodies();
		}

		return true;

	}

	private void changeButtonText() {
		final SequenceEntityModifier changeGorillaSize = new SequenceEntityModifier(
				new ScaleModifier(ANIMATION_DURATION_QUICK, 1f, 1.2f),
				new ScaleModifier(ANIMATION_DURATION_QUICK, 1.2f, 1f)) {
			// counts finished scale steps; the text fades once both are done
			int iCount = 0;

			@Override
			public void onModifierFinished(
					final IModifier<IEntity> pModifier,
					final IEntity pItem) {
				iCount++;
				if (iCount == 2) {
					fadeWarnText();
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};
		// Blocks taps from the start of the pulse until changeWarnText's fade-in finishes.
		changeGorillaInactiveStatus(true);
		mMaleGorillaSprite.registerEntityModifier(changeGorillaSize);

	}

	private void changeGorillaInactiveStatus(final boolean isActive) {
		// Passing true blocks taps on the centre circle.
		isMaleGorillaInactive = isActive;
	}

	private void fadeWarnText() {

		final AlphaModifier modifier = new AlphaModifier(ANIMATION_DURATION_QUICK,
				1, 0) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				// The index wraps after 4; example: at 4 it becomes 5 and then 0, so f0.png shows
				// again.
				mCurrentShowingText++;
				if (mCurrentShowingText > 4)
					mCurrentShowingText = 0;

				changeWarnText();
				super.onModifierFinished(pItem);
			}
		};
		mTextWarn.registerEntityModifier(modifier);
		mLastModifier = modifier;

	}

	private void changeSolidImageToCirle() {
		// The sprite's region mTRMale points at this atlas at 0,0, so the ring image takes the
		// solid image's place on the existing sprite.
		mBitmapTextureAtlasMale.clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromSource(
				mBitmapTextureAtlasMale, FileBitmapTextureAtlasSource
						.create(new File(basePath
								+ "gfx/WSF_Gorilla_FI3_circle_ring.png")), 0, 0);

		final ParallelEntityModifier alphaScaleUp = new ParallelEntityModifier(
				new AlphaModifier(ANIMATION_DURATION_QUICK, 0f, 1f),
				new ScaleModifier(ANIMATION_DURATION_QUICK, 0.7f, 1f));
		mMaleGorillaSprite.registerEntityModifier(alphaScaleUp);

		// On the first tap the index is still 0, so the first message shown is f0.png.
		changeWarnText();

	}

	private void changeWarnText() {

		String warnTextFile = null;

		try {
			// Index 0 and any other value outside 1 to 4 fall to f0.png.
			switch (mCurrentShowingText) {
			case 1:
				warnTextFile = getSavePath(ASSET_WARN_MSG2);
				break;
			case 2:
				warnTextFile = getSavePath(ASSET_WARN_MSG3);
				break;
			case 3:
				warnTextFile = getSavePath(ASSET_WARN_MSG4);
				break;
			case 4:
				warnTextFile = getSavePath(ASSET_WARN_MSG5);
				break;
			default:
				warnTextFile = getSavePath(ASSET_WARN_MSG1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		changeWarnAtlas(warnTextFile);

		mTextWarn.setAlpha(0f);
		final AlphaModifier modifier = new AlphaModifier(0.5f, 0, 1) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				// Taps are accepted again only when the new text has fully faded in.
				changeGorillaInactiveStatus(false);
				super.onModifierFinished(pItem);
			}
		};
		mTextWarn.registerEntityModifier(modifier);
	}

	private void changeWarnAtlas(String warnTextFile) {

		// Reserves the whole text slot so that a shorter image does not leave parts of the
		// previous image visible.
		mBitmapTextureAtlasText.addEmptyTextureAtlasSource(0, 0, (int) getResources().getDimension(R.dimen.ga_text_width), (int)(WARN_TEXT_MAX_HEIGHT * AppUtils.getScreenWidthRatio(this)));

		FileBitmapTextureAtlasSource warnText = FileBitmapTextureAtlasSource
				.create(new File(warnTextFile), 0, 0);
		mWarnTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(
				mBitmapTextureAtlasText, warnText, 0, ((int)(WARN_TEXT_MAX_HEIGHT * AppUtils.getScreenWidthRatio(this)) - warnText.getTextureHeight()) / 2);
		// Scales by the inverse ratio, so a slot scaled up for the screen is drawn back at camera
		// size.
		mTextWarn.setScale((float) (1 / AppUtils.getScreenWidthRatio(this)));

		mBitmapTextureAtlasText.load();
	}

	private void setWarnText() {

		String warnMessage = null;
		try {
			warnMessage = getSavePath(ASSET_WARN);
			changeWarnAtlas(warnMessage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void animateCenterSolidCircle() {

		final ParallelEntityModifier blurPetiteSolid = new ParallelEntityModifier(
				new ScaleModifier(ANIMATION_DURATION, 1f, 0.7f),
				new AlphaModifier(ANIMATION_DURATION, 1f, 0f)) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				changeSolidImageToCirle();
				super.onModifierFinished(pItem);
			}
		};
		mMaleGorillaSprite.registerEntityModifier(blurPetiteSolid);

	}

	public void destroyPhysicsObjects() {
		// The whole cleanup is skipped while the world is inside a step, since Box2D bodies cannot
		// be destroyed then.
		if (!mPhysicsWorld.isLocked()) {
			// Holds the engine lock so the update thread does not run timers or steps while the
			// bodies and sprites are removed.
			mEngine.getEngineLock().lock();

			try {
				for (final Sprite sprite : mGorillaSprites) {
					cleanAndRemoveSprite(sprite);
				}

				if (isMaleGorillaCreated) {
					cleanAndRemoveSprite(mMaleGorillaSprite);
				}

				mScene.detachChild(mTextWarn);

				// A fade-out that is cut off would leave the text invisible, so the saved modifier
				// is removed and alpha reset to 1 for the next round.
				if (mTextWarn.getEntityModifierCount() > 0) {
					mTextWarn.unregisterEntityModifier(mLastModifier);
					mTextWarn.setAlpha(1f);
				}

			} catch (final Exception inE) {
				inE.printStackTrace();
			}
			// A fresh list is assigned instead of clearing the old one, so code that still holds
			// the old list does not see it change.
			mGorillaSprites = new ArrayList<Sprite>();
			// Runs after the catch, so the engine lock is released even if a removal throws.
			mEngine.getEngineLock().unlock();
			System.gc();
		}
	}

	private void cleanAndRemoveSprite(final Sprite sprite) {
		final PhysicsConnector facePhysicsConnector = mPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						sprite);
		// The body is destroyed before its connector is unregistered; a missing connector skips
		// both steps, and the sprite is still detached and disposed.
		if (facePhysicsConnector != null
				&& facePhysicsConnector.getBody() != null)
			mPhysicsWorld.destroyBody(facePhysicsConnector.getBody());
		if (facePhysicsConnector != null)
			mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

		mScene.unregisterTouchArea(sprite);
		mScene.detachChild(sprite);
		sprite.dispose();
	}

	private void setBackground() {

		// Stretched to the camera size, which can differ from the 1280x800 atlas after the height
		// is recomputed.
		final Sprite bgSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				mBgTexture, getVertexBufferObjectManager());
		bgSprite.setZIndex(0);
		mScene.attachChild(bgSprite);
		mScene.sortChildren();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_gorilla_aggression;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.gorilla_aggression;
	}

	/**
	 * The view passed in is the one that was clicked, and it is hidden here; recreateGorillas
	 * re-registers both timers, so a new centre circle appears five seconds later.
	 */
	public void restart(final View view) {

		isMaleGorillaCreated = false;
		restart = true;
		isFirstTouch = false;
		mCurrentImpulseDamping = 0.0f;
		mCurrentShowingText = 0;
		bStartCheckingPositions = false;
		mSoundPool.play(mClickSoundId, (float) 1.0, (float) 1.0, 1, 0, 1.0f);
		view.setVisibility(View.GONE);
		findViewById(R.id.final_container).setVisibility(View.GONE);

		recreateGorillas();
	}

	@Override
	public void beginContact(final Contact contact) {

		contact.getFixtureA().getBody();
		contact.getFixtureB().getBody();
	}

	@Override
	public void endContact(final Contact contact) {

	}

	@Override
	public void preSolve(final Contact contact, final Manifold oldManifold) {

	}

	@Override
	public void postSolve(final Contact contact, final ContactImpulse impulse) {

	}

	public boolean onCollision(final IShape pCheckShape,
			final IShape pTargetShape) {

		return false;
	}

	public void closeActivity(final View v) {
		mSoundPool.play(mCloseSoundId, (float) 1.0, (float) 1.0, 1, 0, 1.0f);
		closeButton.animate().alpha(0.0f).setDuration(500);
		findViewById(R.id.final_container).animate().alpha(0F).setDuration(500);
		findViewById(R.id.restart).animate().alpha(0f).setDuration(500);

		// One modifier is shared by all the faded entities; its completion callback calls finish,
		// so the activity closes after a one-second fade.
		final AlphaModifier modifier = new AlphaModifier(1, 1, 0) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {

				super.onModifierFinished(pItem);
				finish();
			}
		};

		if (mGorillaSprites.size() != 0) {
			for (final Sprite sprite : mGorillaSprites) {
				sprite.registerEntityModifier(modifier);

			}
		}

		if (isMaleGorillaCreated) {
			mTextWarn.registerEntityModifier(modifier);
			mMaleGorillaSprite.registerEntityModifier(modifier);
		}

		// The overlay always gets the modifier, so it runs even when there are no circles and no
		// centre circle.
		mBlackSprite.registerEntityModifier(modifier);
	}

	@Override
	protected void onDestroy() {
		try {
			if (mSoundPool != null)
				mSoundPool.release();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		mHandler = null;

		// Removes the bodies and sprites before the engine is torn down by super.onDestroy.
		destroyPhysicsObjects();
		

		super.onDestroy();
	}

	private void initUIComponents() {

		mHandler = new Handler();
		mHandler.post(new Runnable() {

			private String warn5;
			private String warn4;
			private String warn3;
			private String warn2;
			private String warn1;
			private String warn;
			
			private WWFTextView tvWarn;

			private WWFTextView tvMsg1;

			private WWFTextView tvMsg2;

			private WWFTextView tvMsg3;

			private WWFTextView tvMsg4;

			private WWFTextView tvMsg5;


			@Override
			public void run() {
				
				String description = "";
				String help = "";
				// Without a "model" extra, every text is empty.
				if (getIntent().getSerializableExtra("model") != null) {
					GorillaAggressionModel mGorillaAggressionModel = (GorillaAggressionModel) getIntent()
							.getSerializableExtra("model");
					warn = mGorillaAggressionModel.getWarn();
					warn1 = mGorillaAggressionModel.getWarn1();
					warn2 = mGorillaAggressionModel.getWarn2();
					warn3 = mGorillaAggressionModel.getWarn3();
					warn4 = mGorillaAggressionModel.getWarn4();
					warn5 = mGorillaAggressionModel.getWarn5();
					description = mGorillaAggressionModel.getDescription();
					help = mGorillaAggressionModel.getHelp();

				} else {
					warn = "";
					warn1 = "";
					warn2 = "";
					warn3 = "";
					warn4 = "";
					warn5 = "";
					description = "";
					help = "";
				}

					final float widthRatio = AppUtils.getScreenWidthRatio(GorillaAggression.this);
			        final HintTextViewer mHintTextViewer = new HintTextViewer(GorillaAggression.this,help);
			        mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
			        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.helpTag);
			        layout.addView(mHelp);
			        final RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) mHelp.getLayoutParams();
			        helpParams.leftMargin=((int)(36.5*widthRatio));
			        helpParams.bottomMargin=(int)(36.5*widthRatio);
			        mHintTextViewer.hintTextFadeIn();


				final WWFTextView tvFinal1 = (WWFTextView) findViewById(R.id.ga_final_msg1);
				AppUtils.setFont(GorillaAggression.this, tvFinal1, "fonts/wwf.ttf");
				tvFinal1.setCustomLetterSpacing((float) (-0.5 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				tvFinal1.setText(description);
				tvFinal1.setLineSpacing((float) (-27.0 * AppUtils.getScreenHeightRatio(GorillaAggression.this)), 1f);
				
				closeButton = findViewById(R.id.gs_close);
				closeButton.getLayoutParams().width = (int) (57 * AppUtils.getScreenWidthRatio(GorillaAggression.this));
				closeButton.getLayoutParams().height = (int) (57 * AppUtils.getScreenHeightRatio(GorillaAggression.this));
                closeButton.animate().alpha(0.0f);
                final RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeImgParams.rightMargin = (int) (36.5 * AppUtils.getScreenWidthRatio(GorillaAggression.this));
                closeImgParams.topMargin = (int) (36.5 * AppUtils.getScreenHeightRatio(GorillaAggression.this));

                closeButton.animate().alpha(1.0f).setDuration(500);
                
                final View restart = findViewById(R.id.restart);
                restart.getLayoutParams().width = (int) (57 * AppUtils.getScreenWidthRatio(GorillaAggression.this));
                restart.getLayoutParams().height = (int) (57 * AppUtils.getScreenHeightRatio(GorillaAggression.this));

				boolean textsExist;
				try {
					// This Runnable can run before onCreateResources, so basePath may still be
					// unset here and is computed the same way.
					if(basePath == null) basePath =  String.format("%s/animals/", FileUtility.getFilePath(GorillaAggression.this))+"gorilla/";
					// Only f0.png is checked: once it exists, the saved images are reused on later
					// launches and the TextViews are not rendered again.
					textsExist = (new File(getSavePath("f0.png")).exists());
			        if(textsExist) {
			        	findViewById(R.id.center_scroller).setVisibility(View.GONE);
			        	internalFetch();
			        	return;
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			    
				tvWarn = (WWFTextView) findViewById(R.id.ga_warn);
				tvWarn.setCustomLetterSpacing(16);
				AppUtils.setFont(GorillaAggression.this, tvWarn, "fonts/agaramondproitalic.ttf");
				tvWarn.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				// The warning text gets a blank line before and after it.
				tvWarn.setText("\n" + warn + "\n");
				tvWarn.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				tvMsg1 = (WWFTextView) findViewById(R.id.ga_warn_msg1);
				AppUtils.setFont(GorillaAggression.this, tvMsg1, "fonts/agaramondproitalic.ttf");
				tvMsg1.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				tvMsg1.setText(warn1);
				tvMsg1.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				tvMsg2 = (WWFTextView) findViewById(R.id.ga_warn_msg2);
				AppUtils.setFont(GorillaAggression.this, tvMsg2, "fonts/agaramondproitalic.ttf");
				tvMsg2.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				tvMsg2.setText(warn2);
				tvMsg2.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				tvMsg3 = (WWFTextView) findViewById(R.id.ga_warn_msg3);
				AppUtils.setFont(GorillaAggression.this, tvMsg3, "fonts/agaramondproitalic.ttf");
				tvMsg3.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				tvMsg3.setText(warn3);
				tvMsg3.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				tvMsg4 = (WWFTextView) findViewById(R.id.ga_warn_msg4);
				AppUtils.setFont(GorillaAggression.this, tvMsg4, "fonts/agaramondproitalic.ttf");
				tvMsg4.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				tvMsg4.setText(warn4);
				tvMsg4.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				tvMsg5 = (WWFTextView) findViewById(R.id.ga_warn_msg5);
				tvMsg5.setCustomLetterSpacing((float) (0.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)));
				AppUtils.setFont(GorillaAggression.this, tvMsg5, "fonts/agaramondproitalic.ttf");
				tvMsg5.setText(warn5);
				tvMsg5.setLineSpacing((float) (4.0 * AppUtils.getScreenWidthRatio(GorillaAggression.this)), 1f);

				final View scroll = findViewById(R.id.center_scroller);
				ViewTreeObserver vtObserver = scroll.getViewTreeObserver();

				vtObserver
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// Global layout fires many times. The flag makes the one-time
								// render-and-save happen only once; it needs no scene, so a
								// layout that comes before the scene renders the texts too.
								if (!isGLayoutDone) {
									isGLayoutDone = true;
									
									// Each TextView is drawn at its measured size and saved under
									// the asset name that changeWarnText and internalFetch later
									// read.
									Bitmap warn = textToBitmap(tvWarn);
									Bitmap b1 = textToBitmap(tvMsg1);
									Bitmap b2 = textToBitmap(tvMsg2);
									Bitmap b3 = textToBitmap(tvMsg3);
									Bitmap b4 = textToBitmap(tvMsg4);
									Bitmap b5 = textToBitmap(tvMsg5);
									saveFile(warn, ASSET_WARN);
									saveFile(b1, ASSET_WARN_MSG1);
									saveFile(b2, ASSET_WARN_MSG2);
									saveFile(b3, ASSET_WARN_MSG3);
									saveFile(b4, ASSET_WARN_MSG4);
									saveFile(b5, ASSET_WARN_MSG5);
									
									scroll.setVisibility(View.GONE);
									
									// Builds the text atlas and sprite from the warn.png just
									// saved.
									internalFetch();


								}

							}
						});

				

			}

		});

	}
	
	private void internalFetch () {
		// The slot is ga_text_width wide and 102 scaled by the screen width ratio high;
		// changeWarnAtlas reuses the same slot for each message.
		mBitmapTextureAtlasText = new BitmapTextureAtlas(getTextureManager(),
				 (int) getResources().getDimension(R.dimen.ga_text_width), 
				 (int) (WARN_TEXT_MAX_HEIGHT * AppUtils.getScreenWidthRatio(this)),
				 
				TextureOptions.BILINEAR);

		try {
			FileBitmapTextureAtlasSource warnText = FileBitmapTextureAtlasSource
					.create(new File(getSavePath(ASSET_WARN)), 0, 0);
			mWarnTexture = BitmapTextureAtlasTextureRegionFactory
					.createFromSource(
							mBitmapTextureAtlasText,
							warnText,
							0,
							((int)(WARN_TEXT_MAX_HEIGHT * AppUtils.getScreenWidthRatio(this)) - warnText
									.getTextureHeight()) / 2);
		} catch (Exception in) {
			in.printStackTrace();
		}

		mBitmapTextureAtlasText.load();
		// Centred on the camera; the sprite is only attached to the scene in createCenterGorilla.
		mTextWarn = new Sprite(CAMERA_WIDTH / 2 - (mWarnTexture.getWidth() / 2f),
				CAMERA_HEIGHT / 2 - (mWarnTexture.getHeight() / 2f),
				mWarnTexture, getVertexBufferObjectManager()) {
			
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
			        // Dithering is switched on just for this sprite's draw.
			        pGLState.enableDither();
			        super.preDraw(pGLState, pCamera);
			} 
		};
		mTextWarn.setScale((float) (1 / AppUtils.getScreenWidthRatio(this)));
		mTextWarn.setZIndex(0);
	}
	
	 Bitmap textToBitmap(View v) {
		 
		    // Needs a measured view, because Bitmap.createBitmap rejects a zero width or height;
		    // the global layout listener calls it only after layout.
		    Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(b);
		    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		    v.draw(c);
		    return b;
	 }
	 
	 void saveFile(Bitmap cs, String name) {
		 
		    try 
		    {
		        // Overwrites any earlier image of the same name; a failed write is only logged.
		        FileOutputStream out = new FileOutputStream(basePath + "gfx/"+name);
		        // PNG is lossless, so the quality value of 100 does not change the output.
		        cs.compress(Bitmap.CompressFormat.PNG, 100, out);
		        out.close();

		    } 
		    catch (IOException e) 
		    {
		        Log.e("file save", "problem saving image", e);
		        e.printStackTrace();
		    }
		 
	 }
	 
	 String getSavePath (String file) throws Exception {
		 // Callers catch this and fall back: the path stays null or the step is skipped.
		 if(basePath == null) throw new Exception();
		 return basePath + "gfx/"+file;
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
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Clears the final and centre containers on the UI thread when the activity stops.
				ViewGroup vGroup = (ViewGroup) findViewById(R.id.final_container);
				vGroup.removeAllViews();
				ViewGroup vGroup1 = (ViewGroup) findViewById(R.id.center_container);
				vGroup1.removeAllViews();
				
			}
		});

	}

}
