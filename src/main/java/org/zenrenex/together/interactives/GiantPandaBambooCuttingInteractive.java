/*
 * Runs a bamboo-cutting scene: stalks built from randomly chosen textures grow up from below the
 * screen, the player swipes across them to cut off falling pieces, and leaves and fact panels
 * change as the stalks regrow. onCreateScene lays out stalks and leaves, and a one-second timer
 * then starts a fast growth timer. When every stalk reaches the top, that timer gives the stalks
 * static Box2D bodies, registers them as touch areas and shows the next fact panel. The touch
 * handlers record which stalks a swipe crosses, getAllPoints turns the swipe line into a cut
 * height per stalk, and spriteSplitting replaces each cut stalk with a dynamic falling piece and a
 * static stump. After every touch event checkHeight starts regrowth once the stalks are short: it
 * destroys bodies, waits three seconds, clears pieces and leaves, and grows the stalks again from
 * the stump tops.
 */
package org.zenrenex.together.interactives;

import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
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
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.color.Color;
import org.zenrenex.together.R;
import org.zenrenex.together.tracking.AnimalTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.viewutils.HintTextViewer;

/**
 * The activity serves as both the area touch listener for the stalks and the scene touch listener.
 * Both are installed only when a growth round finishes, so no cutting happens while stalks are
 * rising.
 */
public class GiantPandaBambooCuttingInteractive extends SimpleLayoutGameActivity implements IOnAreaTouchListener, IOnSceneTouchListener {

	/**
	 * Box2D treats these values as bit fields, so 3 and 5 carry category 1's bit as well as a bit
	 * of their own.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_SET1_TOP = 2;
	public static final short CATEGORYBIT_SET1_BOTTOM = 3;
	public static final short CATEGORYBIT_SET2_TOP = 4;
	public static final short CATEGORYBIT_SET2_BOTTOM = 5;

	/**
	 * Box2D lets two fixtures collide only when each fixture's mask shares a bit with the other's
	 * category. SET1_TOP (category 2, mask 1) against SET1_BOTTOM (category 3, mask 4) gives 1&3=1
	 * but 4&2=0, so falling pieces pass through stumps. Top against top gives 1&2=0, and bottom
	 * against bottom gives 4&3=0, so neither group collides within itself.
	 */
	public static final short MASKBITS_WALL = 7;
	public static final short MASKBITS_SET1_TOP = CATEGORYBIT_WALL;
	public static final short MASKBITS_SET1_BOTTOM = 4;

	/**
	 * The arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index. The wall definition has zero density, while the stalk and leaf definitions use 1.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
	public static final FixtureDef SET1_TOP_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f, false, CATEGORYBIT_SET1_TOP, MASKBITS_SET1_TOP, (short) 0);
	public static final FixtureDef SET1_BOTTOM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f, false, CATEGORYBIT_SET1_BOTTOM, MASKBITS_SET1_BOTTOM,
			(short) 0);

	/**
	 * Scene units. The stalk textures are 856 rows tall, so a full stalk's bottom 56 rows lie
	 * below the visible 800.
	 */
	private final int CAMERA_WIDTH = 1280;
	private final int CAMERA_HEIGHT = 800;
	/**
	 * Seconds timeDelay waits after regrowth starts before it clears the old pieces and leaves and
	 * registers the growth timer.
	 */
	private static final float ANIMATION_DURATION_FAST = 3f;
	private String mBasePath;
	private BitmapTextureAtlas mBackgroundTexture;
	private TextureRegion mBgTexture;

	/**
	 * 0 while the growth timer should keep extending stalks. It becomes 1 once all stalks reach
	 * the top and is reset to 0 by clearSpriteBodies.
	 */
	int mCounter = 0;
	private Scene mScene;
	private PhysicsWorld mPhysicsWorld;

	private BitmapTextureAtlas mSet1BottomAtlas1;
	private BitmapTextureAtlas mSet1BottomAtlas2;
	private BitmapTextureAtlas mSet1BottomAtlas3;
	private BitmapTextureAtlas mSet1BottomAtlas4;

	/**
	 * One region per stalk texture. Growth and cutting re-crop these shared regions with set()
	 * just before each new sprite is built from them, so a region's bounds matter only at that
	 * moment.
	 */
	private ITextureRegion[] mTextureRegion = new TextureRegion[4];

	/**
	 * Stalks are indexed left to right. Entries are replaced with new sprites on every growth tick
	 * and every cut, so an index keeps naming the same stalk while the sprite object behind it
	 * changes.
	 */
	private Sprite mSet1BottomSprites[];
	private Body mSet1BottomBodies[];

	private Sprite mBackgroundSprite;

	ArrayList<Float> mPositions = new ArrayList<Float>();

	private float mSlope;
	private float mWidth, mHeight;
	/**
	 * Each leaf is placed on a different stalk, so attachLeaves needs at least this many stalks.
	 */
	private int NUMBER_OF_LEAVES = 15;
	private BitmapTextureAtlas mLeafAtlas1;
	private BitmapTextureAtlas mLeafAtlas2;
	private BitmapTextureAtlas mLeafAtlas3;
	private BitmapTextureAtlas mLeafAtlas4;
	private BitmapTextureAtlas mLeafAtlas5;
	private ITextureRegion[] mLeafTextureRegion = new TextureRegion[5];
	/**
	 * mTimerHandler drives the growth ticks, mDealyTimerHandler the pause before regrowth, and
	 * mInitialDelayTimer the one-second start.
	 */
	private TimerHandler mTimerHandler, mDealyTimerHandler, mInitialDelayTimer;
	private WeldJoint mWeldJoint;
	/**
	 * Entry i of both arrays is leaf i. A body exists only once the leaf has been attached to the
	 * scene.
	 */
	private Sprite[] mLeafSprite;
	private Body[] mLeafBody;
	private int mLeafIndex;

	/**
	 * Left x of each stalk in creation order. It is filled once and reused by every attachLeaves
	 * call.
	 */
	private ArrayList<Integer> xPositionArrayList = new ArrayList<Integer>();
	/**
	 * Entry i is the index of the stalk that leaf i sits on. Growth and cutting find a stalk's
	 * leaf with indexOf(stalkIndex).
	 */
	private ArrayList<Integer> leafPositions = new ArrayList<Integer>();

	/**
	 * These lists run in parallel: getAllPoints fills them and spriteSplitting reads them.
	 * Position i in each holds, for the i-th stalk a swipe cuts, the sprite, its x and top y as
	 * recorded, and the swipe line's point over it.
	 */
	private ArrayList<Integer> mSpriteXValues = new ArrayList<Integer>();
	private ArrayList<Integer> mSpriteYValues = new ArrayList<Integer>();
	private ArrayList<Float> mTouchedAreaXValues = new ArrayList<Float>();
	private ArrayList<Float> mTouchedAreaYValues = new ArrayList<Float>();
	private ArrayList<Sprite> mSpriteSetValues = new ArrayList<Sprite>();
	private ArrayList<Sprite> mSpriteSetList = new ArrayList<Sprite>();

	/**
	 * mSpriteSet stops a stalk from being recorded twice, while mSpriteSetList keeps stalks in
	 * first-touch order. Its first and last entries therefore mark where the swipe entered and
	 * left.
	 */
	private Set<Sprite> mSpriteSet = new HashSet<Sprite>();

	/**
	 * True when the next area touch starts a new swipe. That touch clears it, and spriteSplitting
	 * sets it again at the end.
	 */
	private boolean mScreenTouched = true;
	/**
	 * Keeps the cut sound to one play per swipe; it is cleared on release.
	 */
	private boolean isSoundPlayed = false;
	private int mScenePositionX;
	/**
	 * Fact shown, cycling 1, 2, 3 with each completed growth round after the first.
	 */
	private int mCurrentShowingText = 1;
	/**
	 * 0 until the first fact panel has been created.
	 */
	private int mPandaFactCtr = 0;
	
	private BitmapTextureAtlas mFactAtlas1;
	private BitmapTextureAtlas mFactAtlas2;
	private BitmapTextureAtlas mFactAtlas3;
	
	private TextureRegion[] mFactTextureRegion = new TextureRegion[3];
	
	
	protected Sprite mPandaFactSprite;
	private Sound mBambooCutSound;
	private boolean mTimeToGrow;
	/**
	 * Per stalk during growth: mSpriteHeights is the visible height and mSpriteCounter the top y.
	 * The top starts at 856 (nothing shown) or at the stump top and falls to 0.
	 */
	private int[] mSpriteHeights;
	private int[] mSpriteCounter;
	private int mPrevRandomNum;
	private int mRandomNum;
	/**
	 * Falling pieces made by spriteSplitting. garbageCollection destroys them and empties both
	 * lists.
	 */
	private ArrayList<Sprite> mlocalSpriteList = new ArrayList<Sprite>();
	private ArrayList<Body> mLocalBodyList = new ArrayList<Body>();
	/**
	 * Static, so it outlives one activity instance; onCreateScene resets it. At 0 growth starts
	 * from the bottom, and later calls start from the current stumps.
	 */
	private static int mGrowAnimationCounter;
	/**
	 * Number of stalks counted from the left that are at the top. It is reset whenever the count
	 * breaks or reaches the total.
	 */
	private int mCtr;

	/**
	 * Index 0 to 2 of the fact image showing. It also picks which stalk range and height
	 * displayReplayButton checks.
	 */
	private int mFactNo;

	private ViewGroup mHelp;
	private ImageView mRestartImg;
	private boolean isReplayBtnShown = false;
	private ImageView mCloseImg;
	private HintTextViewer mHintTextViewer;
	protected int mOriginalSpriteHeight;
	protected int mTextureRegionIndex;
	/**
	 * Set by attachBamboo to the number of stalks actually created.
	 */
	private int NUMBER_OF_SPRITES;
	protected int mInitialDelayValue;
	private int mIndex;
	private int mFirstSpriteIndex, mLastSpriteIndex;
	/**
	 * Release x minus swipe start x. Its sign picks the direction cut pieces spin.
	 */
	private int mSwipeDirection;
	private SoundPool mSoundPool;
	private int mClickSoundId;
	private int mCloseSoundId;

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCounter = 0;
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// NUMBER_OF_SPRITES is still 0 here; attachBamboo sets it later, during scene creation.
		Log.d("TAG", "NUMBER_OF_SPRITES" + NUMBER_OF_SPRITES);

		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		// A pool that plays one stream at a time. restart and closeActivity play the close sound
		// loaded below.
		mSoundPool = new SoundPool (1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mSoundPool.load(this, R.raw.wwf_tapgo, 1);
		mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);
		
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// With an empty base path, the asset names below are full paths inside the assets folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		
		// The background image is read from app file storage under this path, not from assets.
		mBasePath = FileUtility.getFilePath(this) + "/animals/" + "giant_panda/";
		Log.d("TAG2", "mbase" + mBasePath);

		// 1
		this.mSet1BottomAtlas1 = new BitmapTextureAtlas(this.getTextureManager(), 64, 856, TextureOptions.BILINEAR);
		// Each region covers the whole 856-row texture. The four widths 64, 41, 42 and 37 are
		// distinct, and later code relies on that to recover a stalk's texture from its sprite
		// width.
		this.mTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSet1BottomAtlas1, this, "gfx/panda_bamboo_1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mSet1BottomAtlas1);

		// 2
		this.mSet1BottomAtlas2 = new BitmapTextureAtlas(this.getTextureManager(), 41, 856, TextureOptions.BILINEAR);
		this.mTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSet1BottomAtlas2, this, "gfx/panda_bamboo_2.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mSet1BottomAtlas2);

		// 3
		this.mSet1BottomAtlas3 = new BitmapTextureAtlas(this.getTextureManager(), 42, 856, TextureOptions.BILINEAR);
		this.mTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSet1BottomAtlas3, this, "gfx/panda_bamboo_3.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mSet1BottomAtlas3);

		// 4
		this.mSet1BottomAtlas4 = new BitmapTextureAtlas(this.getTextureManager(), 37, 856, TextureOptions.BILINEAR);
		this.mTextureRegion[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSet1BottomAtlas4, this, "gfx/panda_bamboo_4.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mSet1BottomAtlas4);

		// 1
		this.mLeafAtlas1 = new BitmapTextureAtlas(this.getTextureManager(), 201, 249, TextureOptions.BILINEAR);
		// The leaf widths 201, 150, 133, 98 and 173 are also distinct, which lets attachLeaf find
		// a leaf's region from its width.
		this.mLeafTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLeafAtlas1, this, "gfx/panda_leaves_1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLeafAtlas1);

		// 2
		this.mLeafAtlas2 = new BitmapTextureAtlas(this.getTextureManager(), 150, 221, TextureOptions.BILINEAR);
		this.mLeafTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLeafAtlas2, this, "gfx/panda_leaves_2.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLeafAtlas2);

		// 3
		this.mLeafAtlas3 = new BitmapTextureAtlas(this.getTextureManager(), 133, 193, TextureOptions.BILINEAR);
		this.mLeafTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLeafAtlas3, this, "gfx/panda_leaves_3.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLeafAtlas3);

		// 4
		this.mLeafAtlas4 = new BitmapTextureAtlas(this.getTextureManager(), 98, 143, TextureOptions.BILINEAR);
		this.mLeafTextureRegion[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLeafAtlas4, this, "gfx/panda_leaves_4.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLeafAtlas4);

		// 5
		this.mLeafAtlas5 = new BitmapTextureAtlas(this.getTextureManager(), 173, 204, TextureOptions.BILINEAR);
		this.mLeafTextureRegion[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mLeafAtlas5, this, "gfx/panda_leaves_5.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLeafAtlas5);
		
				
		// Full-screen fact panels, one per fact number 0 to 2.
		mFactAtlas1 = new BitmapTextureAtlas(this.getTextureManager(), 1280, 800, TextureOptions.BILINEAR);
		this.mFactTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFactAtlas1, this, "gfx/panda_fact1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mFactAtlas1);
		
		mFactAtlas2 = new BitmapTextureAtlas(this.getTextureManager(), 1280, 800, TextureOptions.BILINEAR);
		this.mFactTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFactAtlas2, this, "gfx/panda_fact2.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mFactAtlas2);
		
		mFactAtlas3 = new BitmapTextureAtlas(this.getTextureManager(), 1280, 800, TextureOptions.BILINEAR);
		this.mFactTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFactAtlas3, this, "gfx/panda_fact3.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mFactAtlas3);

		// A loading failure is only printed. Scene setup carries on without the sound.
		try {
			mBambooCutSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/wwf_panda_bamboocut.ogg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**** Background *******/
		this.mBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1280, 800, TextureOptions.BILINEAR);

		// Built from a file source rather than an asset, using the base path above.
		this.mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(this.mBackgroundTexture, FileBitmapTextureAtlasSource.create(new File(mBasePath + "panel_21.jpg"), 0, 0), 0, 0);
		this.mBackgroundTexture.load();
	}

	@Override
	public Scene onCreateScene() {
		// Reset because the counter is static and would otherwise carry over from an earlier
		// activity instance.
		mGrowAnimationCounter = 0;

		mScene = new Scene();
		
		Sprite bgSprite = new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager());
		bgSprite.setZIndex(0);
		mScene.attachChild(bgSprite);
		mScene.sortChildren();

		// Positive y gravity pulls bodies down the screen, since scene y grows downward.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		// A second copy of the background at z 10 and alpha 0 lies over everything. closeActivity
		// fades it in to cover the scene before finishing.
		this.mBackgroundSprite = new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager());
		this.mBackgroundSprite.setZIndex(10);
		this.mBackgroundSprite.setAlpha(0);
		mScene.attachChild(mBackgroundSprite);
		mScene.sortChildren();

		// attachBamboo must run first, because attachLeaves reads the stalk x positions and counts
		// it produces.
		attachBamboo();
		attachLeaves();
		// delay only builds the start timer; it is registered two lines below.
		delay();
		// Registering the world makes it step every frame, and the physics connectors copy body
		// positions onto sprites.
		mScene.registerUpdateHandler(mPhysicsWorld);
		mScene.registerUpdateHandler(mInitialDelayTimer);
		return mScene;
	}

	/**
	 * Builds a repeating one-second timer whose first tick starts growth.
	 */
	private void delay() {
		mInitialDelayTimer = new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mInitialDelayValue++;
				// On the first tick the growth timer is created by bambooGrowingAnimation and then
				// registered. mTimerHandler is null until that call, so the order matters.
				if (mInitialDelayValue == 1) {
					mScene.unregisterUpdateHandler(mInitialDelayTimer);
					bambooGrowingAnimation();
					mScene.registerUpdateHandler(mTimerHandler);
				}
			}
		});
	}

	/**
	 * Builds stalk sprites left to right, records their x positions and sizes the per-stalk arrays
	 * from the count. The sprites are not attached here; the first growth tick rebuilds and
	 * attaches each one.
	 */
	private void attachBamboo() {
		ArrayList<Sprite> bambooSpriteArrayList = new ArrayList<Sprite>();
		int positionX = 0;
		int randomNumber = 0;
		int index;
		// Stops after 45 stalks or once the next x passes the right edge of the camera.
		for (index = 0; index < 45 && positionX <= CAMERA_WIDTH; index++) {

			// generateRandom never returns the previous stalk's value, so neighbours always use
			// different textures.
			randomNumber = generateRandom(index);
			
			// Texture 1 is the widest (64). It is pulled 17 units left so it overlaps the previous
			// stalk.
			if (randomNumber == 1) {
				positionX -= 17;
			}

			bambooSpriteArrayList.add(new Sprite(positionX, 0, mTextureRegion[randomNumber - 1], getVertexBufferObjectManager()));
			xPositionArrayList.add(positionX);
			// The next stalk starts 8 units left of this one's right edge. For example, a first
			// stalk using texture 1 sits at -17 and the next x is -17+64-8=39; texture 3 (width
			// 42) there gives 39+42-8=73.
			positionX = (int) (positionX + bambooSpriteArrayList.get(index).getWidth() - 8);
		}
		// After the loop, index equals the number of stalks created.
		NUMBER_OF_SPRITES = index;
		// initializeArrays replaces mSet1BottomSprites with an empty array, so it must run before
		// the assignment below, which fills it with the created sprites.
		initializeArrays();
		Log.d("KG", "xxx " + bambooSpriteArrayList.size());
		mSet1BottomSprites = bambooSpriteArrayList.toArray(new Sprite[bambooSpriteArrayList.size()]);
		if (bambooSpriteArrayList.size() != 0) {
			bambooSpriteArrayList.clear();
		}
	}

	/**
	 * Sizes every per-stalk and per-leaf array. It must run after NUMBER_OF_SPRITES is known.
	 */
	private void initializeArrays() {
		Log.d("TAG", "NUMBER_OF_SPRITES" + NUMBER_OF_SPRITES);
		mSet1BottomSprites = new Sprite[NUMBER_OF_SPRITES];
		mSet1BottomBodies = new Body[NUMBER_OF_SPRITES];
		mLeafSprite = new Sprite[NUMBER_OF_LEAVES];
		mLeafBody = new Body[NUMBER_OF_LEAVES];
		mSpriteHeights = new int[NUMBER_OF_SPRITES];
		mSpriteCounter = new int[NUMBER_OF_SPRITES];

	}

	/**
	 * Returns 1 to 4 and, for i above 0, never the previous call's value. On a repeat it recurses;
	 * the inner call stores the new value in mRandomNum and mPrevRandomNum, so the outer call
	 * returns that field rather than the rejected pick.
	 */
	private int generateRandom(int i) {
		// Gen Random number between 1 and 4.
		mRandomNum = (int) ((Math.random() * 4 + 1));

		if (i == 0) {
			mPrevRandomNum = mRandomNum;
		}

		else {
			if (mRandomNum == mPrevRandomNum) {
				generateRandom(i);
			} else {
				mPrevRandomNum = mRandomNum;
			}
		}

		return mRandomNum;
	}

	/**
	 * Creates NUMBER_OF_LEAVES leaf sprites, each on a different random stalk at a random height,
	 * and records each leaf's stalk index in leafPositions. The sprites are only positioned here;
	 * growth attaches them and gives them bodies.
	 */
	private void attachLeaves() {
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		tempList.addAll(xPositionArrayList);
		int randomX, randomY, randomNum2;
		for (int i = 0; i < NUMBER_OF_LEAVES; i++) {
			// Shuffling, then taking and removing the first entry each round, draws stalks without
			// repeats. The list must hold at least NUMBER_OF_LEAVES entries.
			Collections.shuffle(tempList);
			// indexOf maps the chosen x back to its stalk index.
			leafPositions.add(xPositionArrayList.indexOf(tempList.get(0)));
			Log.d("TAG2", "position " + xPositionArrayList.indexOf(tempList.get(0)));
			randomX = tempList.get(0);
			// Random Y - 20 to 499.
			randomY = (int) ((Math.random() * (500 - 20) + 20));
			// Random number between 1 and 5
			randomNum2 = (int) ((Math.random() * (6 - 1) + 1));

			mLeafSprite[i] = new Sprite(randomX, randomY, mLeafTextureRegion[randomNum2 - 1], getVertexBufferObjectManager());
			// Centres the leaf on the stalk's left edge and the random y. For example, texture 1
			// (201x249) at y 50 gets a top of 50-124.5=-74.5, which the growth loop never reaches;
			// it is attached when growth completes instead.
			mLeafSprite[i].setPosition(randomX - mLeafSprite[i].getWidth() / 2, randomY - mLeafSprite[i].getHeight() / 2);

			tempList.remove(0);
		}
		tempList.clear();
		Log.d("TAG2", "total size " + leafPositions.size());
	}

	/**
	 * Seeds each stalk's starting top and builds the repeating growth timer, but does not register
	 * it. Callers register it: delay directly, and clearSpriteBodies through timeDelay.
	 */
	private void bambooGrowingAnimation() {

		Log.d("TAG", "growing animation");
		Log.d("KG", "temp sizes" + mlocalSpriteList.size() + " " + mLocalBodyList.size());
		
		if (mGrowAnimationCounter == 0) {
			for (int iCount = 0; iCount < NUMBER_OF_SPRITES; iCount++) {
				mSpriteHeights[iCount] = 0;
				// 856 is the texture height, so every stalk starts with no visible rows.
				mSpriteCounter[iCount] = 856;
			}
			++mGrowAnimationCounter;
		} else {
			for (int iCount = 0; iCount < NUMBER_OF_SPRITES; iCount++) {
				mSpriteHeights[iCount] = 0;
				// Regrowth starts each stalk from the current top of its stump.
				mSpriteCounter[iCount] = (int) mSet1BottomSprites[iCount].getY();
			}
			++mGrowAnimationCounter;
		}
		
		// Ticks every 0.01 s until all stalks reach the top, then unregisters itself.
		mTimerHandler = new TimerHandler(0.01f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				synchronized (mTimerHandler) {
					// Becomes false once the round completes and mCounter is set to 1, so ticks
					// that arrive before unregistering do nothing.
					if (mCounter == 0) {

						// ----[Grow code]----
						for (int iCount = 0; iCount < NUMBER_OF_SPRITES; iCount++) {

							// Visible height is the rows from the current top down to 856.
							mSpriteHeights[iCount] = 856 - mSpriteCounter[iCount];

							if (mSet1BottomSprites[iCount] != null) {
								mSet1BottomSprites[iCount].detachSelf();
							}

							// Widths are distinct per texture, so the width identifies which
							// shared region to re-crop.
							if (mSet1BottomSprites[iCount].getWidth() == 64) {
								mTextureRegionIndex = 0;
							} else if (mSet1BottomSprites[iCount].getWidth() == 41) {
								mTextureRegionIndex = 1;
							} else if (mSet1BottomSprites[iCount].getWidth() == 42) {
								mTextureRegionIndex = 2;
							} else if (mSet1BottomSprites[iCount].getWidth() == 37) {
								mTextureRegionIndex = 3;
							}

							// Crops the texture's rows from the current top down to 856 and draws
							// them at that same y. Image rows line up with screen rows, so the
							// stalk appears to rise out of the ground.
							mTextureRegion[mTextureRegionIndex].set(0, mSpriteCounter[iCount], mSet1BottomSprites[iCount].getWidth(), mSpriteHeights[iCount]);
							int xposition = (int) mSet1BottomSprites[iCount].getX();
							mSet1BottomSprites[iCount] = new Sprite(xposition, mSpriteCounter[iCount], mTextureRegion[mTextureRegionIndex], getVertexBufferObjectManager());
							mSet1BottomSprites[iCount].setZIndex(2);

							mScene.attachChild(mSet1BottomSprites[iCount]);
							mScene.sortChildren();

							// Random rise of 1 to 6 units for this tick.
							int randomNum = (int) ((Math.random() * (7 - 1) + 1));
							int decVal = mSpriteCounter[iCount] - randomNum;
							// Clamps the top at 0. For example, a top at 3 and a step of 5 gives
							// -2, so the top becomes 0.
							if (decVal < 0) {
								mSpriteCounter[iCount] = mSpriteCounter[iCount] - mSpriteCounter[iCount];
							} else {
								mSpriteCounter[iCount] = mSpriteCounter[iCount] - randomNum;
							}

							// Each stalk carries at most one leaf, since attachLeaves assigns
							// leaves to distinct stalks.
							mLeafIndex = leafPositions.indexOf(iCount);
							if (mLeafIndex != -1) {

								// Once the stalk top has risen to or past the leaf's top, the leaf
								// gets a static body and a 0.5 s fade from 0.2 to 1. The hasParent
								// check keeps this from happening twice.
								if ((mLeafSprite[mLeafIndex].getY()) >= mSpriteCounter[iCount] && !mLeafSprite[mLeafIndex].hasParent()) {
									Log.d("TAG2", "positions---- " + iCount);
									mLeafBody[mLeafIndex] = PhysicsFactory.createBoxBody(mPhysicsWorld, mLeafSprite[mLeafIndex], BodyType.StaticBody, SET1_TOP_FIXTURE_DEF);
									mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mLeafSprite[mLeafIndex], mLeafBody[mLeafIndex], true, true));
									mLeafSprite[mLeafIndex].setZIndex(4);
									mLeafSprite[mLeafIndex].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
									IEntityModifier iem = new AlphaModifier(0.5f, 0.2f, 1.0f);
									iem.setAutoUnregisterWhenFinished(true);
									mLeafSprite[mLeafIndex].registerEntityModifier(iem);
									mScene.attachChild(mLeafSprite[mLeafIndex]);
								}
							}

						}
						// Count the sprites that have fully grown to the top
						int i;
						// Counts stalks at the top from the left and stops at the first one still
						// rising, so mCtr reaches the total only when every stalk is at y 0.
						for (i = 0; i < NUMBER_OF_SPRITES; i++) {
							if ((int) mSet1BottomSprites[i].getY() == 0) {

								++mCtr;
							} else {
								mCtr = 0;
								break;
							}
						}

						if (mCtr == NUMBER_OF_SPRITES) {
							Log.d("TAG", "INDEX -------->" + mCtr);
							mCtr = 0;
							if (mCounter == 0) {
								// From here stalk touches reach onAreaTouched. Touches elsewhere
								// go to onSceneTouchEvent.
								mScene.setOnAreaTouchListener(GiantPandaBambooCuttingInteractive.this);
								Log.d("KG", "INDEX -------->KGKGKGKGKGKKG");
								mScene.setOnSceneTouchListener(GiantPandaBambooCuttingInteractive.this);
							}
							mCounter = 1;

							// ----[/Grow code]----
							Log.d("TAG", "Growing Stopped---------");

							mScene.unregisterUpdateHandler(mTimerHandler);
							for (i = 0; i < NUMBER_OF_LEAVES; i++) {
								// Leaves whose top lies above 0 can never meet the growth loop's
								// test, because tops stop at 0. They are attached here with a 3 s
								// color change toward their current color.
								if (mLeafSprite[i].getY() < 0 && !mLeafSprite[i].hasParent()) {
									Log.d("TAG2", "positions---- " + i);
									mLeafBody[i] = PhysicsFactory.createBoxBody(mPhysicsWorld, mLeafSprite[i], BodyType.StaticBody, SET1_TOP_FIXTURE_DEF);
									mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mLeafSprite[i], mLeafBody[i], true, true));
									mLeafSprite[i].setZIndex(4);
									mLeafSprite[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
									IEntityModifier iem = new ColorModifier(3, new Color(0.8f, 1f, 1f, 0.9f), mLeafSprite[i].getColor());
									iem.setAutoUnregisterWhenFinished(true);
									mLeafSprite[i].registerEntityModifier(iem);
									mScene.attachChild(mLeafSprite[i]);
								}
							}
							// Gives each full stalk a static body, stores the body as user data
							// and makes it touchable.
							for (int iCount = 0; iCount < NUMBER_OF_SPRITES; iCount++) {
								mSet1BottomBodies[iCount] = PhysicsFactory.createBoxBody(mPhysicsWorld, mSet1BottomSprites[iCount], BodyType.StaticBody, SET1_BOTTOM_FIXTURE_DEF);
								mSet1BottomSprites[iCount].setUserData(mSet1BottomBodies[iCount]);
								mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSet1BottomSprites[iCount], mSet1BottomBodies[iCount], true, true));
								mScene.registerTouchArea(mSet1BottomSprites[iCount]);
							}
							// The first completed round shows fact 1 directly. Later rounds
							// advance the fact number and cross-fade to it.
							if (mPandaFactCtr == 0) {
								++mPandaFactCtr;
								mPandaFactSprite = new Sprite(0, 0, mFactTextureRegion[0], getVertexBufferObjectManager());
								mPandaFactSprite.setZIndex(1);
								IEntityModifier iem = new AlphaModifier(2f, 0.0f, 1.0f);
								iem.setAutoUnregisterWhenFinished(true);
								mPandaFactSprite.registerEntityModifier(iem);
								mScene.attachChild(mPandaFactSprite);
								mScene.sortChildren();
								Log.d("TAG2", "attach the scene");
							} else {
								Log.d("TAG2", "tstint" + mPandaFactCtr);
								++mCurrentShowingText;
								if (mCurrentShowingText > 3) {
									mCurrentShowingText = 1;
								}
								fadePandaFactText();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Collects stalks touched during a swipe. On release it computes the cuts. After every event
	 * it checks whether to show the replay button or start regrowth.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		
		// The first stalk touch of a swipe records its start x for the spin direction and its
		// start point for the cut line.
		if (mScreenTouched) {
			Log.d("TAG", "touched ACTION_DOWN ");
			mScenePositionX = (int) pSceneTouchEvent.getX();
			Log.d("TAG", "pSceneTouchEvent >>>>>>>> " + mScenePositionX);
			mScreenTouched = false;
			Log.d("PTS", "touched ACTION_DOWN --------------------------------------");
			mX1 = (int) pSceneTouchEvent.getX();
			mY1 = (int) pSceneTouchEvent.getY();
			Log.d("PTS", "x :" + mX1 + "  y: " + mY1);
		}

		// Down and move events add the touched stalk once to the set and once, in touch order, to
		// the list.
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
			if (!isSoundPlayed) {
				mBambooCutSound.play();
				isSoundPlayed = true;
			}
			Log.d("TAG", "ACTION_MOVE --------------------------------------");

			// Only stalk sprites are registered as touch areas, so the cast always sees a Sprite.
			Sprite sprite = (Sprite) pTouchArea;
			if (!mSpriteSet.contains(sprite)) {
				Log.d("TAG2", "indexes " + mIndex);
				Log.d("TAG", "ELEMENT ADDED");
				mSpriteSet.add((Sprite) pTouchArea);
				mSpriteSetList.add((Sprite) pTouchArea);
			}
		}

		// Release point ends the swipe. Cuts are computed only if at least one stalk was touched.
		if (pSceneTouchEvent.isActionUp()) {
			Log.d("PTS", "isActionUp --------------------------------------");
			mX2 = (int) pSceneTouchEvent.getX();
			mY2 = (int) pSceneTouchEvent.getY();
			Log.d("PTS", "x :" + mX2 + "  y: " + mY2);
			
			if (mSpriteSetList.size() != 0) {
				getAllPoints((int)pSceneTouchEvent.getX());
			}
		}
		Log.d("TAG1", "ACTION_UP checkHeight --------------------------------------");

		// Runs on every event, including down and move, so regrowth can start as soon as the
		// stalks are short.
		displayReplayButton();
		checkHeight();

		return true;
	}

	/**
	 * Swipe start and end. getAllPoints also moves mX1 and mY1 along the swipe line as a cursor.
	 */
	private float mX1, mX2;
	private float mY1, mY2;

	/**
	 * Turns the recorded swipe into cut points. It walks the stalks between the first and last
	 * touched, steps the swipe line one stalk width at a time, and records every stalk whose top
	 * lies above the line. It then calls spriteSplitting, which clears all the swipe state.
	 */
	private void getAllPoints(int inX) {
		
		if (mSpriteSetList.size() != 0) {
			Log.d("PTS", mSpriteSetList.size() + "FIRST SPRITE NO " + Arrays.asList(mSet1BottomSprites).indexOf(mSpriteSetList.get(0)));
			// Index of the first and last touched stalk, taken from their places in
			// mSet1BottomSprites.
			mFirstSpriteIndex = Arrays.asList(mSet1BottomSprites).indexOf(mSpriteSetList.get(0));
			mLastSpriteIndex = Arrays.asList(mSet1BottomSprites).indexOf(mSpriteSetList.get(mSpriteSetList.size() - 1));
			Log.d("PTS", "LAST SPRITE NO " + Arrays.asList(mSet1BottomSprites).indexOf(mSpriteSetList.get(mSpriteSetList.size() - 1)));
		}
		// A single touched stalk is cut at the point where the swipe started.
		if (mSpriteSetList.size() == 1) {
			mSpriteSetValues.add(mSet1BottomSprites[mFirstSpriteIndex]);
			mSpriteXValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getX());
			mSpriteYValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getY());
			mTouchedAreaXValues.add(mX1);
			mTouchedAreaYValues.add(mY1);
			spriteSplitting(inX);
		} else {
			// Swipe moving right, or straight up or down.
			if ((mX2 - mX1) >= 0) {
				mWidth = mX2 - mX1;
				// Scene y grows downward, so mHeight is positive when the swipe rises.
				mHeight = mY1 - mY2;
				if (mWidth != 0) {
					// For example, a swipe from (100,400) to (300,300) gives width 200, height 100
					// and slope 0.5. Crossing a stalk 40 wide then moves the line's y from 400 to
					// 380.
					mSlope = (float) (mHeight / mWidth);
					Log.d("PTS", "width " + mWidth + " height " + mHeight);
					Log.d("PTS", "Slope " + mSlope);
					Log.d("TAG", "mSpriteSet.size()" + mSpriteSet.size());

					// Walk along the swipe line from left to right, collecting the sprites it crosses
					while (mFirstSpriteIndex <= mLastSpriteIndex) {
						// A line y larger than the stalk's top y lies below the top, so this stalk
						// is cut there. Otherwise the line passes above it and the stalk is
						// skipped.
						if (mY1 > mSet1BottomSprites[mFirstSpriteIndex].getY()) {

							mSpriteSetValues.add(mSet1BottomSprites[mFirstSpriteIndex]);
							mSpriteXValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getX());
							mSpriteYValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getY());
							mTouchedAreaXValues.add(mX1);
							mTouchedAreaYValues.add(mY1);
							mX1 = (int) (mX1 + mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							mY1 = mY1 - (mSlope * mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							Log.d("PTS", "_x " + mX1 + "_ y " + mY1);
							++mFirstSpriteIndex;
						} else {
							mX1 = (int) (mX1 + mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							mY1 = mY1 - (mSlope * mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							Log.d("PTS", "_x " + mX1 + "_ y " + mY1);
							++mFirstSpriteIndex;
						}
					}
					Log.d("PTS", "SIZEEEE " + mSpriteSetValues.size());
				}
				// Still called when mWidth is 0. The lists may then be empty, and spriteSplitting
				// only resets the swipe state.
				spriteSplitting(inX);
			} else {
				// Swipe moving left: width and height are measured from the end point back to the
				// start.
				mWidth = mX1 - mX2;
				mHeight = mY2 - mY1;
				mSlope = (float) (mHeight / mWidth);
				Log.d("PTS", "width " + mWidth + " height " + mHeight);
				Log.d("PTS", "Slope " + mSlope);
				if (mWidth != 0 || mHeight != 0) {
					// Walk along the swipe line from right to left, collecting the sprites it crosses
					while (mFirstSpriteIndex >= mLastSpriteIndex) {
						
						if (mY1 > mSet1BottomSprites[mFirstSpriteIndex].getY()) {
							Log.d("PTS", "here ");
							mSpriteSetValues.add(mSet1BottomSprites[mFirstSpriteIndex]);
							mSpriteXValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getX());
							mSpriteYValues.add((int) mSet1BottomSprites[mFirstSpriteIndex].getY());
							mTouchedAreaXValues.add(mX1);
							mTouchedAreaYValues.add(mY1);
							mX1 = (int) (mX1 - mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							// Moving left along a swipe from (500,300) to (300,400), with slope
							// 0.5, the line drops 0.5 units per unit of x. A stalk 40 wide moves y
							// from 300 to 320.
							mY1 = mY1 + (mSlope * mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							Log.d("PTS", "_x " + mX1 + "_ y " + mY1);
							--mFirstSpriteIndex;
						}
						
						else {
							mX1 = (int) (mX1 - mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							mY1 = mY1 + (mSlope * mSet1BottomSprites[mFirstSpriteIndex].getWidth());
							Log.d("PTS", "_x " + mX1 + "_ y " + mY1);
							--mFirstSpriteIndex;
						}
					}
					// Puts all five parallel lists back into left-to-right order together, so
					// their positions still match.
					Collections.reverse(mSpriteSetValues);
					Collections.reverse(mSpriteXValues);
					Collections.reverse(mSpriteYValues);
					Collections.reverse(mTouchedAreaXValues);
					Collections.reverse(mTouchedAreaYValues);
					spriteSplitting(inX);
				}
			}
		}
	}

	/**
	 * Starts regrowth when every stalk except the last is under 150 units tall. The loop stops at
	 * the first stalk that is not.
	 */
	private void checkHeight() {
		for (int i = 0; i < NUMBER_OF_SPRITES - 1; i++) {
			Log.d("TAG1", "checkHeight " + (856 - mSet1BottomSprites[i].getY()));
			
			// Height is 856 minus the top y. For example, a top at 750 gives 106, which is under
			// 150.
			if (!((856 - mSet1BottomSprites[i].getY()) < 150)) {
				mTimeToGrow = false;
				break;
			} else {
				mTimeToGrow = true;
			}
		}

		if (mTimeToGrow) {

			// View changes must run on the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					findViewById(R.id.restartBtn).animate().alpha(1).setDuration(500);
					findViewById(R.id.restartBtn).setVisibility(View.GONE);
					isReplayBtnShown = false;

				}
			});
			clearSpriteBodies();
		}
	}
	
	
	/**
	 * Ends a cutting round: removes stalk touch, destroys stalk bodies and schedules regrowth. The
	 * scene listener and stalk touch areas are restored when the next growth round completes.
	 */
	private void clearSpriteBodies() {
		mScene.setOnSceneTouchListener(null);
		AnimalTracker.getInstance().bambooRegrown();
		Log.d("TAG2", "###########time to grow");
		for (int i = 0; i < NUMBER_OF_SPRITES; i++) {
			Log.d("TAG2", "checkHeight " + (856 - mSet1BottomSprites[i].getY()));
			mScene.unregisterTouchArea(mSet1BottomSprites[i]);
		}
		
		// The engine lock keeps the update thread from stepping the world while bodies are
		// destroyed. If the world reports it is locked, the bodies are left in place.
		mEngine.getEngineLock().lock();
		if (!mPhysicsWorld.isLocked()) {
			for (int i = 0; i < NUMBER_OF_SPRITES; i++) {
				destroyBodyOf(mSet1BottomSprites[i]);
			}
		}
		mEngine.getEngineLock().unlock();

		// Re-enables the growth branch of the timer callback.
		mCounter = 0;
		System.gc();
		// Both handlers are built before the delay timer is registered. When the delay fires it
		// registers mTimerHandler, which must already hold the new growth handler by then.
		timeDelay();
		bambooGrowingAnimation();
		mScene.registerUpdateHandler(mDealyTimerHandler);
	}

	/** Unregisters the sprite's physics connector, if it has one, and destroys its body. */
	private void destroyBodyOf(Sprite sprite) {
		// Sprites that never got a connector are skipped.
		final PhysicsConnector connector = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite);
		if (connector != null) {
			mPhysicsWorld.unregisterPhysicsConnector(connector);
			mPhysicsWorld.destroyBody(connector.getBody());
		}
	}

	/**
	 * Shows the replay button once every stalk in a range chosen by the current fact is shorter
	 * than a set height. It does nothing while the button is already shown.
	 */
	private void displayReplayButton() {
		if (!isReplayBtnShown) {
			// -1 before any check, 1 when every stalk in the range is short, 0 when one is not.
			int allStalksShort = -1;
			int startValue, endValue;
			int expectedHeight;
			// For example, with fact 0 the stalks at indices 7 to 33 must each be under 250 units
			// tall.
			switch (mFactNo) {
				case 0:
					startValue = 7;
					endValue = 34;
					expectedHeight = 250;
					break;
				case 1:
					startValue = 8;
					endValue = 28;
					expectedHeight = 300;
					break;
				case 2:
					startValue = 10;
					endValue = 29;
					expectedHeight = 300;
					break;
				default:
					startValue = 7;
					endValue = 30;
					expectedHeight = 250;
					break;
			}
			// The range needs stalks up to index endValue-1.
			for (int iForLoop = startValue; iForLoop < endValue; iForLoop++) {
				if (!((856 - mSet1BottomSprites[iForLoop].getY()) < expectedHeight)) {
					allStalksShort = 0;
					break;
				} else {
					allStalksShort = 1;
				}
			}
			if (allStalksShort > 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.restartBtn).setAlpha(0);
						findViewById(R.id.restartBtn).setVisibility(View.VISIBLE);
						findViewById(R.id.restartBtn).animate().alpha(1).setDuration(500);
						isReplayBtnShown = true;
					}
				});
				allStalksShort = 0;
			}
			Log.d("KG", "tess " + allStalksShort);
		}
	}

	/**
	 * Click handler for the replay button: hides the button and starts regrowth at once, whatever
	 * the stalk heights.
	 */
	public void restart(View iView) {
		mSoundPool.play(mCloseSoundId, 1, 1, 1, 0, 1);
		findViewById(R.id.restartBtn).animate().alpha(0).setDuration(500);
		findViewById(R.id.restartBtn).setVisibility(View.GONE);
		isReplayBtnShown = false;
		// Holds the engine lock for the whole regrowth start; clearSpriteBodies takes the same
		// lock again inside.
		mEngine.getEngineLock().lock();
		try {
			mTimeToGrow = false;
			Log.d("KG", "RESTART BUTTON PRESSED");
			clearSpriteBodies();
		} finally {
			mEngine.getEngineLock().unlock();
		}
	}

	/**
	 * For each recorded stalk, removes the stalk and creates a dynamic piece for the part above
	 * the cut line and a static stump below it. A leaf above the cut is welded to the piece. At
	 * the end it clears all swipe state so the next touch starts fresh.
	 */
	private boolean spriteSplitting(int inNewX) {
		isSoundPlayed = false;
		int newX = inNewX;
		// Sign of the horizontal travel sets the spin direction below.
		mSwipeDirection = newX - mScenePositionX;

		Log.d("TAG1", "ACTION_UP ");
		Log.d("TAG", "mSpriteSet SIZE ---" + mSpriteSet.size());

		int spriteHeight;
		
		int textureRegionNo = -1;
		
		int counter = 0;
		int originalSpriteHeight = 856;
		// counter indexes the parallel lists and advances only for stalks still found in
		// mSet1BottomSprites.
		Iterator<Sprite> iterate = mSpriteSetValues.iterator();

		while (iterate.hasNext()) {
			Sprite iter = iterate.next();
			mIndex = Arrays.asList(mSet1BottomSprites).indexOf(iter);
			if (mIndex != -1) {

				// Stalk x and top y as recorded by getAllPoints, and the cut line's y over that
				// stalk.
				int pX = mSpriteXValues.get(counter);
				int pY = mSpriteYValues.get(counter);
				float updatedPointY = mTouchedAreaYValues.get(counter);

				if (iter.getWidth() == 64) {
					textureRegionNo = 0;
				} else if (iter.getWidth() == 41) {
					textureRegionNo = 1;
				} else if (iter.getWidth() == 42) {
					textureRegionNo = 2;

				} else if (iter.getWidth() == 37) {
					textureRegionNo = 3;

				}
				
				Log.d("TAG1", "YOOO  "  +textureRegionNo);
				
				// Stump height runs from the cut down to 856. For example, a cut at 400 leaves
				// 456.
				spriteHeight = (int) (originalSpriteHeight - updatedPointY);
				
				int currentSpriteHeight = 856;
				Log.d("TAG", "spriteHeight to be cut  >>>>>>>>>>>>>>>>>>>>>>>" + (currentSpriteHeight - (currentSpriteHeight - (updatedPointY - pY))));
				
				
				if (pY > updatedPointY) {
					updatedPointY += pY;
					float a = currentSpriteHeight - (currentSpriteHeight - (updatedPointY - pY));
					Log.d("TAG3", " a" + a);
				
				} else {
					float b = currentSpriteHeight - (currentSpriteHeight - (updatedPointY - pY));
					Log.d("TAG3", " b" + b);
				}

				
				// The old stalk's touch area, sprite and body are all removed before the two
				// replacements are made.
				mScene.unregisterTouchArea(mSet1BottomSprites[mIndex]);
				mScene.detachChild(mSet1BottomSprites[mIndex]);
				destroyBodyOf(mSet1BottomSprites[mIndex]);
				mSet1BottomSprites[mIndex].dispose();


				// Upper, falling part of the cut bamboo
				mTextureRegion[textureRegionNo].set(0, pY, (int) iter.getWidth(), originalSpriteHeight - (originalSpriteHeight - (updatedPointY - pY)));
				// The piece covers texture rows from the stalk top down to the cut. For example, a
				// top at 0 and a cut at 400 give a 400-row piece drawn at y 0.
				Sprite sprite = new Sprite(pX, pY, mTextureRegion[textureRegionNo], getVertexBufferObjectManager());

				// A dynamic body with the top fixture, so gravity pulls the piece down and, by the
				// filter bits, it passes through stumps.
				Body localSpriteBody = PhysicsFactory.createBoxBody(mPhysicsWorld, sprite, BodyType.DynamicBody, SET1_TOP_FIXTURE_DEF);

				sprite.setUserData(localSpriteBody);
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, localSpriteBody, true, true));
				sprite.setZIndex(3);

				// Pieces shorter than 70 units spin at a random 5 to 10. Longer ones turn at 0.2.
				// The sign depends on which way the swipe went.
				float mAngularVelocityTemp = (float) ((Math.random() * (10 - 5) + 5));
				float mAngularVelocityTemp2 = 0.2f;

				if (mSwipeDirection < 0) {
					if (sprite.getHeight() < 70) {
						localSpriteBody.setAngularVelocity(mAngularVelocityTemp);
					} else {
						localSpriteBody.setAngularVelocity(mAngularVelocityTemp2);
					}
				} else {
					if (sprite.getHeight() < 70) {
						localSpriteBody.setAngularVelocity(-mAngularVelocityTemp);
					} else {
						localSpriteBody.setAngularVelocity(-mAngularVelocityTemp2);
					}
				}

				mScene.sortChildren();
				// Tracked so garbageCollection can destroy the piece during regrowth.
				mlocalSpriteList.add(sprite);
				mLocalBodyList.add(localSpriteBody);
				mScene.attachChild(sprite);

				mLeafIndex = leafPositions.indexOf(mIndex);
				if (mLeafIndex != -1) {
					Log.d("TAG2", "leaf position " + leafPositions.contains(mIndex));
					Log.d("TAG2", "leaf mLeafSprite[mIndexLeaf].getY() " + mLeafSprite[mLeafIndex].getY());
					
					// A leaf whose top is at or above the cut line goes with the piece.
					if (pY == 0) {
						if (mLeafSprite[mLeafIndex].getY() <= updatedPointY) {

							Log.d("TAG2", "LEAF PRESENT top cut>>>>> ");
							attachLeaf(localSpriteBody);
						}

						else {
							Log.d("TAG2", "LEAF NOT PRESENT top cut>>>>> ");
						}
					} else if (mLeafSprite[mLeafIndex].getY() <= updatedPointY || pY == 0) {
						Log.d("TAG2", "LEAF PRESENT >>>>> ");
						attachLeaf(localSpriteBody);
					} else {
						Log.d("TAG2", "LEAF NOOT PRESENT >>>>> ");
					}
				}

				// Remaining, static part of the bamboo
				mTextureRegion[textureRegionNo].set(0, (int) updatedPointY, (int) iter.getWidth(), spriteHeight);
				// The stump's top sits exactly at the cut line.
				mSet1BottomSprites[mIndex] = new Sprite(pX, updatedPointY, mTextureRegion[textureRegionNo], getVertexBufferObjectManager());

				mSet1BottomBodies[mIndex] = PhysicsFactory.createBoxBody(mPhysicsWorld, mSet1BottomSprites[mIndex], BodyType.StaticBody, SET1_BOTTOM_FIXTURE_DEF);
				mSet1BottomSprites[mIndex].setUserData(mSet1BottomBodies[mIndex]);
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSet1BottomSprites[mIndex], mSet1BottomBodies[mIndex], true, true));
				mSet1BottomSprites[mIndex].setZIndex(2);
				mScene.attachChild(mSet1BottomSprites[mIndex]);
				mScene.sortChildren();
				// Registered again so the stump can be cut in a later swipe.
				mScene.registerTouchArea(mSet1BottomSprites[mIndex]);

				counter++;
			}

		}

		// Resets every piece of swipe state so the next touch starts a new swipe.
		mScenePositionX = 0;
		mSwipeDirection = 0;

		mScreenTouched = true;
		mSpriteSet.clear();
		mSpriteSetList.clear();
		mFirstSpriteIndex = -1;
		mLastSpriteIndex = -1;
		mSpriteSetValues.clear();
		mSpriteXValues.clear();
		mSpriteYValues.clear();
		mTouchedAreaXValues.clear();
		mTouchedAreaYValues.clear();

		return true;

	}
	
	/**
	 * Replaces leaf mLeafIndex, which the caller must set first, with a dynamic copy at the same
	 * spot and welds it to the given falling piece. The leaf's width selects its region.
	 */
	private void attachLeaf(Body inSpriteBody) {
		int textureRegionNo2 = -1;
		int x = 0, y = 0;
		if (mLeafSprite[mLeafIndex].getWidth() == 201) {
			textureRegionNo2 = 0;
		} else if (mLeafSprite[mLeafIndex].getWidth() == 150) {
			textureRegionNo2 = 1;
		} else if (mLeafSprite[mLeafIndex].getWidth() == 133) {
			textureRegionNo2 = 2;

		} else if (mLeafSprite[mLeafIndex].getWidth() == 98) {
			textureRegionNo2 = 3;

		} else if (mLeafSprite[mLeafIndex].getWidth() == 173) {
			textureRegionNo2 = 4;

		}

		Log.d("TAG1", "leafTextureRegionIndex  " + textureRegionNo2);
		if (mLeafSprite[mLeafIndex] != null) {
			x = (int) mLeafSprite[mLeafIndex].getX();
			y = (int) mLeafSprite[mLeafIndex].getY();
			// The old leaf's body and sprite are removed before the dynamic copy is created.
			destroyBodyOf(mLeafSprite[mLeafIndex]);
			mLeafSprite[mLeafIndex].detachSelf();
		}
		mLeafSprite[mLeafIndex] = new Sprite(x, y, mLeafTextureRegion[textureRegionNo2], getVertexBufferObjectManager());
		mLeafBody[mLeafIndex] = PhysicsFactory.createBoxBody(mPhysicsWorld, mLeafSprite[mLeafIndex], BodyType.DynamicBody, SET1_TOP_FIXTURE_DEF);
		mLeafSprite[mLeafIndex].setUserData(mLeafBody[mLeafIndex]);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mLeafSprite[mLeafIndex], mLeafBody[mLeafIndex], true, true));
		mLeafSprite[mLeafIndex].setZIndex(4);
		mScene.attachChild(mLeafSprite[mLeafIndex]);
		setWeldJoint(inSpriteBody, mLeafBody[mLeafIndex]);

	}

	/**
	 * Welds two bodies at bodyA's world centre so they fall as one.
	 */
	private void setWeldJoint(Body bodyA, Body bodyB) {

		WeldJointDef jointDef = new WeldJointDef();

		jointDef.initialize(bodyA, bodyB, bodyA.getWorldCenter());
		jointDef.collideConnected = true;

		mWeldJoint = (WeldJoint) mPhysicsWorld.createJoint(jointDef);

	}

	/**
	 * Handles swipe sounds and releases that reach the scene listener. A release finishes the
	 * swipe the same way onAreaTouched does.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		if (pSceneTouchEvent.isActionDown()) {
			if (!isSoundPlayed) {
				mBambooCutSound.play();
				isSoundPlayed = true;
			}
		}
		if (pSceneTouchEvent.isActionUp()) {
			isSoundPlayed = false;
			Log.d("TAG1", "SCENE _ACTION_UP --------------------------------------");
			Log.d("PTS", "SCENE _ACTION_UP --------------------------------------");
			mX2 = (int) pSceneTouchEvent.getX();
			mY2 = (int) pSceneTouchEvent.getY();
			Log.d("PTS", "SCENE x :" + mX2 + "  y: " + mY2);

			if (mSpriteSetList.size() != 0) {
				Log.d("PTS", "SIZEEEE SCENE " + mSpriteSetList.size());
				getAllPoints((int)pSceneTouchEvent.getX());
			}
		}
		Log.d("TAG1", "SCENE _checkHeight --------------------------------------");
		displayReplayButton();
		checkHeight();
		// Returning false leaves the event unconsumed by this handler.
		return false;
	}


	/**
	 * Builds the one-shot pause that runs before regrowth starts.
	 */
	private void timeDelay() {
		mDealyTimerHandler = new TimerHandler(ANIMATION_DURATION_FAST, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mScene.unregisterUpdateHandler(mDealyTimerHandler);

				// Cleared before attachLeaves appends a fresh set; otherwise indexOf would find
				// the previous round's entries first.
				leafPositions.clear();

				garbageCollection();
				System.gc();
				attachLeaves();
				mScene.registerUpdateHandler(mTimerHandler);
			}
		});

	}
	
	/**
	 * Unregisters the connectors for falling pieces and leaves and destroys their bodies, along
	 * with the joint when a leaf is welded to a piece. The leaf arrays must already be filled.
	 */
	protected void garbageCollection() {
		int j = 0;
		for (j = 0; j < mlocalSpriteList.size(); j++) {

			final PhysicsConnector bambooPhysicsConnector = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mlocalSpriteList.get(j));
			if (bambooPhysicsConnector != null) {
				mPhysicsWorld.unregisterPhysicsConnector(bambooPhysicsConnector);
				// Only the first joint is destroyed: the weld that attachLeaf creates between a
				// piece and its leaf.
				if (bambooPhysicsConnector.getBody().getJointList().size != 0) {
					mPhysicsWorld.destroyJoint(bambooPhysicsConnector.getBody().getJointList().get(0).joint);
				}
				mPhysicsWorld.destroyBody(bambooPhysicsConnector.getBody());
				mlocalSpriteList.get(j).detachSelf();
			}
		}
		mlocalSpriteList.clear();
		mLocalBodyList.clear();
		Log.d("KG", "before " + mlocalSpriteList.size() + " " + mLocalBodyList.size());
		// Remove leaves
		for (int mCounterLeafCount = 0; mCounterLeafCount < NUMBER_OF_LEAVES; mCounterLeafCount++) {
			
			final PhysicsConnector bambooPhysicsConnector = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mLeafSprite[mCounterLeafCount]);
			if (bambooPhysicsConnector != null) {
				mPhysicsWorld.unregisterPhysicsConnector(bambooPhysicsConnector);
				if (bambooPhysicsConnector.getBody().getJointList().size != 0) {
					mPhysicsWorld.destroyJoint(bambooPhysicsConnector.getBody().getJointList().get(0).joint);
				}
				mPhysicsWorld.destroyBody(bambooPhysicsConnector.getBody());
			}

			// Every leaf sprite is detached, even one that never received a body.
			mLeafSprite[mCounterLeafCount].detachSelf();
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_giant_panda_bamboo_cutting;
	}

	/**
	 * Fades the current fact out over 1 s, then swaps in the next one.
	 */
	private void fadePandaFactText() {
		AlphaModifier iem = new AlphaModifier(1f, 1.0f, 0.0f) {
			@Override
			protected void onModifierFinished(IEntity pEntity) {
				changePandaFactText();
				super.onModifierFinished(pEntity);
			}
		};
		mPandaFactSprite.registerEntityModifier(iem);

	}

	/**
	 * Maps the fact number 1 to 3 onto image index 0 to 2. mFactNo also drives
	 * displayReplayButton. The new panel fades in over 1 s.
	 */
	private void changePandaFactText() {
		mFactNo = 0;
		try {
			Log.d("TAG2", "mCurrentShowingText " + mCurrentShowingText);
			switch (mCurrentShowingText) {
				case 1:
					mFactNo = 0;
					break;
				case 2:
					mFactNo = 1;
					break;
				case 3:
					mFactNo = 2;
					break;
			}
		} catch (Exception in) {
			in.printStackTrace();
		}
		
		// The old panel is detached so only one fact sprite stays in the scene.
		if (mPandaFactSprite.hasParent()) {
			mPandaFactSprite.detachSelf();
		}
		mPandaFactSprite = new Sprite(0, 0, mFactTextureRegion[mFactNo], getVertexBufferObjectManager());
		mPandaFactSprite.setZIndex(1);
		mPandaFactSprite.setAlpha(0);
		AlphaModifier iem = new AlphaModifier(1f, 0.0f, 1.0f) {
			@Override
			protected void onModifierFinished(IEntity pEntity) {
	
				super.onModifierFinished(pEntity);
			}
		};
		mPandaFactSprite.registerEntityModifier(iem);
		mScene.attachChild(mPandaFactSprite);
		mScene.sortChildren();
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.giant_panda_bamboo_flex;
	}

	@Override
	protected void onSetContentView() {		
		// initUIComponents only posts its work, so the runnable runs after super.onSetContentView
		// has set the layout and findViewById can find the views.
		initUIComponents();
		super.onSetContentView();
	}
	
	/**
	 * Adds the hint view to the help container, margins it by the screen ratio and fades it in
	 * over 2.5 s.
	 */
	private void initializeHelpView() {
		float widthRatio = AppUtils.getScreenWidthRatio(this);
		mHintTextViewer = new HintTextViewer(this, getResources().getString(R.string.giant_panda_bamboo_hint_text), 0);
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.helpTag);
		layout.addView(mHelp);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mHelp.getLayoutParams();
		params.leftMargin = (int) (36.5 * widthRatio);
		params.bottomMargin = (int) (36.5 * widthRatio);
		mHintTextViewer.hintTextFadeIn();
		mHelp.setAlpha(0.0f);
		mHelp.setVisibility(View.VISIBLE);
		mHelp.animate().alpha(1.0f).setDuration(2500);
	}
	
	/**
	 * Sizes the restart and close buttons by the screen width ratio, then sets up the help view.
	 * For example, a ratio of 1.5 makes the buttons 85 px with 54 px margins.
	 */
	private void initUIComponents() {
		// Initialize Image views here!
		Handler handler = new Handler();
		handler.post(new Runnable() {
				
				@Override
				public void run() {
					float widthRatio = AppUtils.getScreenWidthRatio(GiantPandaBambooCuttingInteractive.this);
					mRestartImg = ((ImageView) findViewById(R.id.restartBtn));
					mRestartImg.getLayoutParams().width = (int) (57 * widthRatio);
					mRestartImg.getLayoutParams().height = (int) (57 * widthRatio);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRestartImg.getLayoutParams();
					params.bottomMargin = (int) (36.5 * widthRatio);
					params.rightMargin = (int) (widthRatio * 36.5);
					
					mCloseImg = ((ImageView) findViewById(R.id.img_close));
					mCloseImg.getLayoutParams().width = (int) (57 * widthRatio);
					mCloseImg.getLayoutParams().height = (int) (57 * widthRatio);
					params = (RelativeLayout.LayoutParams)mCloseImg.getLayoutParams();
					params.topMargin = (int) (widthRatio * 36.5);
					params.rightMargin = (int) (widthRatio * 36.5);
					
					initializeHelpView();
				}
			});
		
	}

	/**
	 * Click handler for the close button: fades the UI controls and the covering background
	 * sprite, then finishes.
	 */
	public void closeActivity(View inView) {
		mSoundPool.play(mCloseSoundId, 1, 1, 1, 0, 1);
		if (findViewById(R.id.restartBtn).getVisibility() == View.VISIBLE) {
			findViewById(R.id.restartBtn).animate().alpha(0).setDuration(500);
		}
		
		mHelp.animate().alpha(0).setDuration(500);
		mCloseImg.animate().alpha(0).setDuration(500);
		// Fades the top background sprite from 0 to 1 over 1 s so it hides the scene, then
		// finishes the activity.
		AlphaModifier am2 = new AlphaModifier(1, 0, 1) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				finish();
			}
		};
		
		mBackgroundSprite.registerEntityModifier(am2);
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Frees the loaded click and close sounds. A failure is only printed so
			// super.onDestroy still runs.
			if (mSoundPool != null) {
				mSoundPool.release();
			}
			
		} catch (Exception inEx) {
			inEx.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Resumes audio through the shared helper when the activity returns.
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
		// Pauses audio through the shared helper when the activity is no longer visible.
		AudioUtils.checkForAudioPause(this);
	}
}
