/*
 * Runs an Android screen that combines an ordinary view layout with an AndEngine scene, in which
 * animal sprites fall under Box2D physics and are steered by the accelerometer. onCreateResources
 * loads one texture per animal, and onCreateScene builds the walls, the physics world and the
 * background. On the first scene update, a one-shot handler hides the engine cover and starts a
 * repeating timer; each onTimePassed tick drops one of the sixteen faces, and then one of the
 * user's shared origamis. The layout's text panels are rendered into bitmaps once, cached as PNG
 * files, and shown as sprites on later visits. Tapping a sprite opens the share screen, and
 * onActivityResult passes that screen's and the animal grid's results back through setResult and
 * finish.
 */
package org.zenrenex.together;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.debug.Debug;
import org.zenrenex.together.tracking.MoreWaysToHelpTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.BitmapTextureAtlasSource;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.PhysicsEditorShapeLibrary;
import org.zenrenex.together.utils.ViewUtils;
import org.zenrenex.together.widget.WWFTextView;

public class HowYouCanHelpActivity extends SimpleLayoutGameActivity implements
        IAccelerationListener, IOnAreaTouchListener, ITimerCallback, View.OnClickListener,
        NavigationBarHelper.OnNavigationBarItemClickListener {
    /**
     * Preference key that records that the sign-up dialog has been shown once. It is read and
     * written through AppUtils in showEmailSignUpDialogOnFirstVisit.
     */
    private static final String              HOW_YOU_CAN_HELP_ALREADY_LAUNCHED = "How_You_Can_Help_Already_Launched";

    private static final String              TAG                               = "HowYouCanHelp";
    protected static final int               SHOW_ANIMAL_ACTION                = 1;
    /**
     * Offset added to the accelerometer Y reading before it becomes gravity, so a device held flat
     * still pulls faces downward. A Y reading of 0 gives a gravity Y of (0 + 2) * 2 = 4.
     */
    private static final float               DEFAULT_POSITIVE_ACCELEROMETER_Y  = 2f;
    /**
     * Id returned by SoundPool.load in init. Every button branch in onClick plays it.
     */
    private int                              mClickSoundId;

    /**
     * Camera height in scene units. With the width of 1280, FillResolutionPolicy stretches this
     * 1280 by 800 space over the render surface, so all sprite and wall coordinates here are scene
     * units, not device pixels.
     */
    private static int                       CAMERA_HEIGHT                     = 800;
    private static final int                 CAMERA_WIDTH                      = 1280;
    protected static final int               SHOW_ANIMAL_COUNT                 = 16;
    /**
     * Shape file opened from the "shapes/" folder in onCreateScene. addFace asks the library for
     * bodies by AnimalObjects constant name, so the names in the XML have to match those enum
     * names exactly, including the capital D of Dolphin.
     */
    private static final String              ANIMAL_SHAPE_XML                  = "HowYouCanHelp.xml";

    /**
     * Count of faces dropped in the first phase. When addFace gets -1 it is also the AnimalObjects
     * index and the sprite tag, and onTimePassed moves on to origamis once it reaches 16.
     */
    private int                              mFaceCount                        = 0;

    private PhysicsWorld                     mPhysicsWorld;

    /**
     * One texture region per animal, each filled from its own atlas in onCreateResources and
     * chosen by the switch in addFace.
     */
    private TextureRegion                    mBisonFaceTextureRegion;
    private TextureRegion                    mPenguinFaceTextureRegion;
    private TextureRegion                    mPolarbearFaceTextureRegion;
    private TextureRegion                    mPandaFaceTextureRegion;
    private TextureRegion                    mElephantFaceTextureRegion;
    private TextureRegion                    mOrangutanFaceTextureRegion;
    private TextureRegion                    mTigerFaceTextureRegion;
    private TextureRegion                    mRhinoFaceTextureRegion;
    private TextureRegion                    mGorillaFaceTextureRegion;
    private TextureRegion                    mSharkFaceTextureRegion;
    private TextureRegion                    mTurtleFaceTextureRegion;
    private TextureRegion                    mJaguarFaceTextureRegion;
    private TextureRegion                    mDolphinFaceTextureRegion;
    private TextureRegion                    mWhaleFaceTextureRegion;
    private TextureRegion                    mSnowLeapardFaceTextureRegion;
    private TextureRegion                    mMonarchButterflyFaceTextureRegion;
    private BitmapTextureAtlas               mBitmapTextureAtlas;
    /**
     * Each per-animal atlas is sized to the exact pixel size of its PNG, so each region starts at
     * 0,0 and covers the whole atlas.
     */
    private BitmapTextureAtlas               mBisonAtlas;
    private BitmapTextureAtlas               mDolphinAtlas;
    private BitmapTextureAtlas               mElephantAtlas;
    private BitmapTextureAtlas               mGorillaAtlas;
    private BitmapTextureAtlas               mJaguarAtlas;
    private BitmapTextureAtlas               mMonarchButterflyAtlas;
    private BitmapTextureAtlas               mOrangutanAtlas;
    private BitmapTextureAtlas               mPandaAtlas;
    private BitmapTextureAtlas               mPenguinAtlas;
    private BitmapTextureAtlas               mPolarbearAtlas;
    private BitmapTextureAtlas               mRhinoAtlas;
    private BitmapTextureAtlas               mSharkAtlas;
    private BitmapTextureAtlas               mSnowLeopardAtlas;
    private BitmapTextureAtlas               mTigerAtlas;
    private BitmapTextureAtlas               mTurtleAtlas;
    private BitmapTextureAtlas               mWhaleAtlas;

    private static final float               IMG_MARGIN                        = 18.25f;
    private float                            spriteScaleX                      = 1.3f, spriteScaleY = 1.2f;

    int                                      mDeviceHeight, mDeviceWidth;

    private SoundPool                        mSoundPool;

    /**
     * Fixture shared by every falling face, with density 0.2, elasticity 0.3 and friction 0.03 in
     * PhysicsFactory argument order. Faces therefore bounce a little and slide easily over one
     * another and the walls.
     */
    private static final FixtureDef          FIXTURE_DEF                       = PhysicsFactory
                                                                                       .createFixtureDef(
                                                                                               0.2f,
                                                                                               0.3f,
                                                                                               0.03f);

    /**
     * The single scene built in onCreateScene. init's layout listener and onCreateScene's
     * UI-thread runnable both attach text sprites to it, and the listener checks it for null
     * because init's work can run before the scene exists.
     */
    private Scene                            mScene;

    private SharedPreferences                mPreferences;
    /**
     * Loaded from the shape XML at the end of onCreateScene. The first addFace comes from the
     * timer, and that timer is registered only after the scene's first update, so open has already
     * run by then.
     */
    private PhysicsEditorShapeLibrary        physicsEditorShapeLibrary;

    private ITextureRegion                   mBgTexture;

    // ===========================================================
    // Constants
    // ===========================================================

    private static final float               ANIMAL_WIDTH                      = 220f;

    /**
     * Point sizes of the two AndEngine fonts built in onCreateResources; the bold font uses the
     * first, the italic font the second.
     */
    private final float                      FONT_HEADING_SIZE                 = 25f;
    private final float                      FONT_DESC_SIZE                    = 19f;
    private Font                             mCustomBoldFont                   = null;
    private Font                             mCustomItalicFont                 = null;

    private NavigationBarHelper              mNavigationBarHelper;
    private Intent                           mNavigationIntent;
    /**
     * mAnimalName comes from the launching intent and is sent back through each navigation result.
     * mBasePath is the folder under FileUtility.getFilePath that holds the cached text PNGs; it is
     * set lazily, ends with a slash, and file names are appended to it directly.
     */
    private String                           mAnimalName, mBasePath;

    /**
     * View lying over the render surface. It is hidden on the scene's first update, and that
     * hiding is also what starts the drop timer.
     */
    private ImageView                        mEngineCover;

    /**
     * Strings stored as Box2D user data: every face body gets "create", and the sensor roof gets
     * "void".
     */
    private static final String              BODY_STATUS_CREATE                = "create";
    private static final String              BODY_STATUS_ROOF_VOID             = "void";
    private static final int                 OFFSET_SECOND                     = 40;
    private static final int                 OFFSET_THIRD                      = 100;
    private static final int                 OFFSET_Y                          = 80;

    /**
     * Seconds between drops. The TimerHandler is built as repeating, so onTimePassed fires every
     * 0.9 s until it unregisters the handler.
     */
    private static final float               SHOW_ANIMAL_DELAY                 = 0.9f;

    /**
     * Background texture size, equal to the camera size so help_bg.png fills the scene from 0,0.
     * It is also the width the text sprites are centred against.
     */
    final int                                BG_WIDTH                          = 1280;
    final int                                BG_HEIGHT                         = 800;
    /**
     * Every face sprite is drawn at half its texture size.
     */
    private static final float               FACE_SCALE_FACTOR                 = 0.5f;

    /**
     * Space above the description text in design units. setFont multiplies it by the screen width
     * ratio; at a ratio of 1.5 the margin becomes 75.
     */
    private static final float               CENTER_TEXT_MARGIN                = 50;
    /**
     * Cache file names for the rendered centre and bottom text panels. If the top file exists when
     * the screen opens, the layout text is hidden and these PNGs are shown as sprites instead.
     */
    private final String                     ASSET_IMAGE_MESSAGE_TOP           = "howyoucanhelp_top.png";
    private final String                     ASSET_IMAGE_MESSAGE_BOTTOM        = "howyoucanhelp_bottom.png";

    ImageView                                mMoreImg;
    /**
     * Navigation bar width, 63 design units times the screen width ratio. It is computed in
     * onCreateEngineOptions, which runs before init, and init uses it as the left margin of the
     * origami layout.
     */
    private int                              leftBarWidth;

    private BitmapTextureAtlas               mBackgroundAtlas;

    /**
     * Fixture for the roof at y = 0. It is made a sensor in onCreateScene, so faces that spawn
     * above the screen pass down through it.
     */
    private FixtureDef                       roofFixtureDef;
    /**
     * Body of the sensor roof, tagged with BODY_STATUS_ROOF_VOID.
     */
    Body                                     roofVoid;

    /**
     * Parent entity of the five wall rectangles, so they join the scene as one child.
     */
    Entity                                   fall;

    /**
     * The order of these constants is the animal index used everywhere: addFace indexes values()
     * with it, fallOrigami maps share codes to it, and launchSharePage maps it back, so all three
     * must stay in step. For example, index 7 is panda, whose share code is "giant_panda".
     */
    private enum AnimalObjects {
                                bison, Dolphin, elephant, gorilla, jaguar, monarchbutterfly, orangutan, panda,
                                penguin, polarbear, rhino, shark, snowleopard, tiger, turtle, whale
                            }

    private BitmapTextureAtlas   mBackgroundTexture;
    Entity                       container;
    /**
     * Codes of the origamis the user has shared, read in onCreateScene. One is dropped per timer
     * tick after all sixteen faces have fallen.
     */
    private ArrayList<String>    mOrigamiList;
    /**
     * Position in mOrigamiList of the next origami to drop.
     */
    private int                  mOrigamiCount = 0;
    /**
     * Text sprites built from the cached PNGs. init builds them without attaching, because the
     * scene may not exist yet; onCreateScene's runnable either attaches those or builds and
     * attaches its own.
     */
    Sprite                       mBgTextTopSpriteFromFile;
    Sprite                       mBgTextBottomSpriteFromFile;
    MoreWaysToHelpTracker        mMoreWaysToHelpTracker;
    /**
     * Set once the layout listener has rendered both panels. Global layout fires on every layout
     * pass, and this flag keeps the bitmaps, files and sprites from being made again.
     */
    boolean                      isGLayoutDone;
    
	/**
	 * The findViewById call has to follow super.onCreate, because the AndEngine base activity sets
	 * the layout there through onSetContentView.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		Log.d(TAG, "onCreate");

        mEngineCover = (ImageView) findViewById(R.id.how_you_can_help_engine_cover);
	}

	/**
	 * Builds the fixed landscape camera. It also computes leftBarWidth here, because this callback
	 * runs before onSetContentView calls init, and init needs the value.
	 */
	@Override
    public EngineOptions onCreateEngineOptions() {
		Log.d(TAG, "onCreateEngineOptions");

        DisplayMetrics DM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(DM);

        // For example, at a screen width ratio of 1.5, (int)(63 * 1.5) = 94.
        leftBarWidth = (int)(63f*AppUtils.getScreenWidthRatio(this));

        // Scene coordinates run from 0 to 1280 across and 0 to 800 down, with y growing downward,
        // so negative y is above the visible area.
        final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

        // The first argument asks for full screen.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
    }

	/**
	 * Loads the face textures, the background and the two fonts into the engine's texture and font
	 * managers before the scene is built.
	 */
	@Override
	public void onCreateResources() {
		Log.d(TAG, "onCreateResources");

        // Asset names passed to createFromAsset below are resolved relative to gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1670, 1155,TextureOptions.BILINEAR);
        // Each animal follows the same three steps: make an atlas the size of its image, place the
        // image at 0,0, and load the atlas through the engine's texture manager.
        mBisonAtlas = new BitmapTextureAtlas(this.getTextureManager(), 372, 281,TextureOptions.BILINEAR);
        mBisonFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBisonAtlas, this, "bison.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mBisonAtlas);
        mDolphinAtlas = new BitmapTextureAtlas(this.getTextureManager(), 476, 186,TextureOptions.BILINEAR);
        mDolphinFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDolphinAtlas, this, "Dolphin.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mDolphinAtlas);
        mElephantAtlas = new BitmapTextureAtlas(this.getTextureManager(), 336, 292,TextureOptions.BILINEAR);
        mElephantFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mElephantAtlas, this, "elephant.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mElephantAtlas);
        mGorillaAtlas = new BitmapTextureAtlas(this.getTextureManager(), 263, 292,TextureOptions.BILINEAR);
        mGorillaFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGorillaAtlas, this, "gorilla.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mGorillaAtlas);
        mJaguarAtlas = new BitmapTextureAtlas(this.getTextureManager(), 401, 227,TextureOptions.BILINEAR);
        mJaguarFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mJaguarAtlas, this, "jaguar.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mJaguarAtlas);
        mMonarchButterflyAtlas = new BitmapTextureAtlas(this.getTextureManager(), 300, 280,TextureOptions.BILINEAR);
        mMonarchButterflyFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMonarchButterflyAtlas, this, "monarchbutterfly.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mMonarchButterflyAtlas);
        mOrangutanAtlas = new BitmapTextureAtlas(this.getTextureManager(), 268, 294,TextureOptions.BILINEAR);
        mOrangutanFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOrangutanAtlas, this, "orangutan.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mOrangutanAtlas);
        mPenguinAtlas = new BitmapTextureAtlas(this.getTextureManager(), 232, 322,TextureOptions.BILINEAR);
        mPenguinFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPenguinAtlas, this, "penguin.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mPenguinAtlas);
        mPolarbearAtlas = new BitmapTextureAtlas(this.getTextureManager(), 398, 240,TextureOptions.BILINEAR);
        mPolarbearFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPolarbearAtlas, this, "polarbear.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mPolarbearAtlas);
        mRhinoAtlas = new BitmapTextureAtlas(this.getTextureManager(), 392, 204,TextureOptions.BILINEAR);
        mRhinoFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRhinoAtlas, this, "rhino.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mRhinoAtlas);
        mSharkAtlas = new BitmapTextureAtlas(this.getTextureManager(), 449, 181,TextureOptions.BILINEAR);
        mSharkFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSharkAtlas, this, "shark.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mSharkAtlas);
        mSnowLeopardAtlas = new BitmapTextureAtlas(this.getTextureManager(), 427, 226,TextureOptions.BILINEAR);
        mSnowLeapardFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSnowLeopardAtlas, this, "snowleopard.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mSnowLeopardAtlas);
        mPandaAtlas = new BitmapTextureAtlas(this.getTextureManager(), 311, 229,TextureOptions.BILINEAR);
        mPandaFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPandaAtlas, this, "panda.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mPandaAtlas);
        mTurtleAtlas = new BitmapTextureAtlas(this.getTextureManager(), 243, 297,TextureOptions.BILINEAR);
        mTurtleFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTurtleAtlas, this, "turtle.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mTurtleAtlas);
        mWhaleAtlas = new BitmapTextureAtlas(this.getTextureManager(), 454, 198,TextureOptions.BILINEAR);
        mWhaleFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mWhaleAtlas, this, "whale.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mWhaleAtlas);
        mTigerAtlas = new BitmapTextureAtlas(this.getTextureManager(), 424, 223,TextureOptions.BILINEAR);
        mTigerFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTigerAtlas, this, "tiger.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mTigerAtlas);
        mBitmapTextureAtlas.load();

        // Background atlas sized to the camera, so the region covers the whole scene.
        mBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
        mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTexture, this, "help_bg.png", 0, 0);
        mBackgroundTexture.load();

        // Each font gets its own 256 by 256 texture, into which its glyphs are rendered. Both
        // fonts are antialiased and black.
        BitmapTextureAtlas customBoldFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        customBoldFontTexture.load();

        ITexture customItalicFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        customItalicFontTexture.load();

        mCustomBoldFont = FontFactory.createFromAsset(this.getFontManager(), customBoldFontTexture,
                this.getAssets(), "fonts/wwf.ttf", FONT_HEADING_SIZE, true, Color.BLACK);
        mCustomBoldFont.load();

        mCustomItalicFont = FontFactory.createFromAsset(this.getFontManager(), customItalicFontTexture,
                this.getAssets(), "fonts/agaramondproitalic.ttf", FONT_DESC_SIZE, true, Color.BLACK);
        mCustomItalicFont.load();

	}

    /**
     * Sizes the views and sets up navigation before the engine view is set.
     */
    @Override
    protected void onSetContentView() {
        // init only posts its work to the main handler, so its body runs after this method and
        // super.onSetContentView have set the layout. That is why its findViewById calls find the
        // views.
        init();
        super.onSetContentView();
    }


    /**
     * Builds the scene: a one-shot start handler, the background, the cached text sprites, the
     * physics walls and the physics world step. The shape library is opened last, before any face
     * can drop.
     */
    @Override
	public Scene onCreateScene() {
		Log.d(TAG, "onCreateScene");

        // Read once per scene. Origamis shared later arrive through onActivityResult and drop from
        // there.
        mOrigamiList = AppUtils.getSharedOrigamiList(HowYouCanHelpActivity.this);

		mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();
		// Runs on the scene's first update, after the engine is drawing. It hides the cover on the
		// UI thread and starts the drop timer there.
		IUpdateHandler updateHandler = new IUpdateHandler() {
            @Override
            public void reset() {
            	Log.d(TAG, "updateHandler.reset");
            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
            	Log.d(TAG, "updateHandler.onUpdate");
            	
                runOnUiThread(
                		new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, "onUpdate.run");
								
					            // The timer is registered only when the cover is still visible, so
					            // it is started once. If the cover is already hidden, no drops
					            // begin.
					            if (mEngineCover.getVisibility() == View.VISIBLE) {
					            	Log.d(TAG, "Clearing Engine Cover");
					                mEngineCover.setVisibility(View.GONE);

                                    // The activity itself is the timer callback, through
                                    // onTimePassed.
                                    mScene.registerUpdateHandler(new TimerHandler(SHOW_ANIMAL_DELAY, true,
                                            HowYouCanHelpActivity.this));
                                }
							}
                		}
                );
                // Removes itself after the first frame, so later frames post no more runnables.
                mScene.unregisterUpdateHandler(this);
            }
		};
		mScene.registerUpdateHandler(updateHandler);
		
		// The background is at z index 0; sortChildren orders the scene's children by z index.
		Sprite bgSprite = new Sprite(0, 0, mBgTexture,this.getVertexBufferObjectManager());
        bgSprite.setZIndex(0);

        mScene.attachChild(bgSprite);
        mScene.sortChildren();
        // Faces are the only touch areas registered (in addFace), so onAreaTouched sees only face
        // sprites.
        mScene.setOnAreaTouchListener(this);

        // Which branch runs depends on whether init's posted work has already built the cached
        // sprites. If it has, they are attached; if not, this code tries to build them from the
        // cached files itself.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBgTextTopSpriteFromFile != null) {
                    mScene.attachChild(mBgTextTopSpriteFromFile);
                } else {
                    Log.d("ZQ", "TOP IMG NULL");
                    try {
                        // Same lazy path set-up as in init, since either may run first.
                        if (mBasePath == null) {
                            mBasePath = FileUtility.getFilePath(HowYouCanHelpActivity.this) + "/howyoucanhelp/";
                        }

                        File lastBgTextFile = new File(mBasePath + ASSET_IMAGE_MESSAGE_TOP);
                        // Only the top file's existence is checked. The bottom file is read
                        // without its own check, and any failure is caught below.
                        if (lastBgTextFile.exists()) {
                            Log.d("ZQ", "TOP IMG NULL lastBgTextFile");
                            // The cached image replaces the live layout text, so the text views
                            // are hidden.
                            findViewById(R.id.center_container).setVisibility(View.GONE);
                            findViewById(R.id.bottom_container).setVisibility(View.GONE);
                            FileBitmapTextureAtlasSource bg_text = FileBitmapTextureAtlasSource
                                    .create(lastBgTextFile, 0, 0);

                            // A width of 0 means the file did not decode. The else branch deletes
                            // it so a later visit renders the panels again.
                            if (bg_text.getTextureWidth() > 0) {

                                BitmapTextureAtlas bitmapTextureAtlasText = new BitmapTextureAtlas(
                                        getTextureManager(), bg_text.getTextureWidth(),
                                        bg_text.getTextureHeight(), TextureOptions.BILINEAR);

                                TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
                                        .createFromSource(bitmapTextureAtlasText, bg_text, 0, 0);
                                bitmapTextureAtlasText.load();

                                // Centred horizontally and vertically, then shifted 25 left and 35
                                // up. For a 600 by 300 image: x = 640 - 300 - 25 = 315 and y = 400
                                // - 150 - 35 = 215.
                                mBgTextTopSpriteFromFile = new Sprite(BG_WIDTH / 2
                                        - bg_text.getTextureWidth() / 2 - 25, (CAMERA_HEIGHT) / 2
                                        - bg_text.getTextureHeight() / 2 - 35, textureRegion,
                                        getVertexBufferObjectManager()
                                );
                                // Scales by the inverse of the width and height screen ratios the
                                // layout text was sized with. At a width ratio of 1.5 this gives
                                // 0.667.
                                mBgTextTopSpriteFromFile.setScale(
                                        (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)),
                                        (float) (1 / AppUtils.getScreenHeightRatio(HowYouCanHelpActivity.this))); // Resize
                                mBgTextTopSpriteFromFile.setZIndex(0);

                                bg_text = FileBitmapTextureAtlasSource.create(
                                        new File(mBasePath + ASSET_IMAGE_MESSAGE_BOTTOM), 0, 0);
                                BitmapTextureAtlas bitmapTextureBottomAtlasText = new BitmapTextureAtlas(
                                        getTextureManager(), bg_text.getTextureWidth(),
                                        bg_text.getTextureHeight(), TextureOptions.BILINEAR);

                                TextureRegion textureBottomRegion = BitmapTextureAtlasTextureRegionFactory
                                        .createFromSource(bitmapTextureBottomAtlasText, bg_text, 0,
                                                0);
                                bitmapTextureBottomAtlasText.load();
                                // Anchored to the bottom edge, 15 units above it. For an image 120
                                // high, y = 800 - 120 - 15 = 665.
                                mBgTextBottomSpriteFromFile = new Sprite(BG_WIDTH / 2
                                        - bg_text.getTextureWidth() / 2 - 25, CAMERA_HEIGHT
                                        - bg_text.getTextureHeight() - 15, textureBottomRegion,
                                        getVertexBufferObjectManager()
                                );
                                mBgTextBottomSpriteFromFile.setScale(
                                        (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)),
                                        (float) (1 / AppUtils
                                                .getScreenHeightRatio(HowYouCanHelpActivity.this))); // Resize
                                mBgTextBottomSpriteFromFile.setZIndex(0);
                                // Only the top sprite is attached here. The bottom one is attached
                                // by the check that follows, which covers both branches.
                                mScene.attachChild(mBgTextTopSpriteFromFile);
                            } else {
                                 Log.d("ZQ","TOP IMG NULL delete");
                                // invalid image
                                lastBgTextFile.delete();
                            }
                        }

                    } catch (Exception e) {
                        // A failed decode or read is only logged. The scene goes on without cached
                        // text, and the layout listener can still render it.
                        e.printStackTrace();
                    }
                }
                if (mBgTextBottomSpriteFromFile != null) {
                    mScene.attachChild(mBgTextBottomSpriteFromFile);
                } else {
                    Log.d("ZQ", "BOTTOM IMG NULL");
                }
			}
		});
        
        // Gravity starts at Earth gravity straight down, since +y is down in the scene, and the
        // accelerometer replaces it afterwards. The false argument is allowSleep, so bodies never
        // sleep.
        mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
        // Continuous collision keeps fast faces from passing through the one-unit-thick walls.
        mPhysicsWorld.setContinuousPhysics(true);;

        final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
        // top2 = -0.3 * 800 = -240, a solid ceiling above the visible area. Faces spawn at y =
        // -220, between it and the sensor roof at 0. The side walls run from -240 down to 800, a
        // height of 1040.
        final float top2 = (float) (-0.3 * CAMERA_HEIGHT);
        // GROUND
        final Rectangle ground = new Rectangle(0, CAMERA_HEIGHT - 1, CAMERA_WIDTH, 1, vertexBufferObjectManager);
        // ROOF2
        final Rectangle roof2 = new Rectangle(0, top2, CAMERA_WIDTH, 1, vertexBufferObjectManager);
        // ROOF
        final Rectangle roof = new Rectangle(0, 0, CAMERA_WIDTH, 1, vertexBufferObjectManager);
        // LEFT-WALL
        final Rectangle left = new Rectangle(0, top2, 1, CAMERA_HEIGHT - top2, vertexBufferObjectManager);
        // RIGHT-WALL
        final Rectangle right = new Rectangle(CAMERA_WIDTH - 1, top2, 1, CAMERA_HEIGHT - top2, vertexBufferObjectManager);

        // Solid walls have density 0, elasticity 0 and friction 0.25.
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.25f);
        // The roof at y = 0 gets its own fixture, so it alone can be made a sensor.
        roofFixtureDef = PhysicsFactory.createFixtureDef(0, 0, 0.25f);

        //so that origami does not bounce on hitting the roof
        roofFixtureDef.isSensor = true;

        // All walls are static bodies shaped from their rectangles. Only the ground at y = 799
        // stops falling faces on screen.
        PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorld, roof2, BodyDef.BodyType.StaticBody, wallFixtureDef);
        // The roof body is kept so it can be tagged as the void roof.
        roofVoid = PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyDef.BodyType.StaticBody, roofFixtureDef);
        //Setting User Data for void roof
        roofVoid.setUserData(BODY_STATUS_ROOF_VOID);
        PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, wallFixtureDef);

        // Walls are attached to the scene so their rectangles line up with the bodies.
        fall = new Entity();

        fall.attachChild(ground);
        fall.attachChild(roof2);
        fall.attachChild(roof);
        fall.attachChild(left);
        fall.attachChild(right);

        mScene.attachChild(fall);

        // Registering the world steps the physics every frame, and each PhysicsConnector copies
        // its body's position onto its sprite.
        mScene.registerUpdateHandler(mPhysicsWorld); 
        
        physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
        // Has to be open before the first addFace. The timer starts only after the first update,
        // which happens after this method returns.
        physicsEditorShapeLibrary.open(this, "shapes/" + ANIMAL_SHAPE_XML);
        Log.d(TAG, "onCreateScene return");

        return mScene;
	}

    /**
     * Each tick drops one item. First come all sixteen faces in enum order, then one origami per
     * tick, and if there are no origamis the timer stops.
     */
    @Override
    public void onTimePassed(TimerHandler pTimerHandler) {
        Log.d(TAG, "mTimer call " + pTimerHandler.getTimerSeconds());
        // Column x = 640 - (count % 3) * 220, so counts 0, 1 and 2 drop at 640, 420 and 200, and
        // the pattern repeats.
        if (mFaceCount < AnimalObjects.values().length) {
            int left = (int) (CAMERA_WIDTH / 2 - mFaceCount % 3 * ANIMAL_WIDTH);
            this.addFace(left, -220, -1);
            mFaceCount++;
            Log.d(TAG, "mTimer create on left " + left + " and " + mFaceCount % 3 * CAMERA_WIDTH / 3);
        } else if (mOrigamiList != null && mOrigamiList.size() > 0) {
            if (mOrigamiCount < mOrigamiList.size()) {
                // mFaceCount stays 16 in this phase, and 16 % 3 = 1, so every origami drops at x =
                // 420.
                int left = (int) (CAMERA_WIDTH / 2 - mFaceCount % 3 * ANIMAL_WIDTH);
                fallOrigami(mOrigamiList.get(mOrigamiCount), left);
                mOrigamiCount++;
            }
        } else {
            Log.d(TAG, "mTimer call stop");
            // Stops further ticks when there are no origamis to drop.
            mScene.unregisterUpdateHandler(pTimerHandler);
        }
    }

    /**
     * Reacts only to the down action and returns true to consume it. Other actions return false.
     */
    @Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
    	Log.d("", "event touch ");
        if(pSceneTouchEvent.isActionDown()) {
            // Only face sprites are registered as touch areas, so the area is a Sprite, and its
            // tag is the animal index set in addFace.
            final Sprite sprite = (Sprite) pTouchArea;
                // The share screen is started on the UI thread, because touch callbacks arrive on
                // the engine's update thread.
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Handle touch
                                launchSharePage(sprite.getTag());
                            }
                        }
                );
            return true;

        }
       return false;
	}
	
	/**
	 * Maps a share code to its AnimalObjects index and drops that face at the given x. For
	 * example, "polar_bear" gives 9, the polar bear. An unknown code leaves -1 and nothing falls.
	 */
	private void fallOrigami(String animalCode,int left) {
		int showAnimId = -1;

        if("bison".equals(animalCode)) {
        	showAnimId = 0;
		}else if("dolphin".equals(animalCode)) {
			showAnimId = 1;
		} else if("elephant".equals(animalCode)) {
			showAnimId = 2;
		} else if("gorilla".equals(animalCode)) {
			showAnimId = 3;
		} else if("jaguar".equals(animalCode)) {
			showAnimId = 4;
		} else if("monarch_butterfly".equals(animalCode)) {
			showAnimId = 5;
		} else if("orangutan".equals(animalCode)) {
			showAnimId = 6;
		} else if("giant_panda".equals(animalCode)) {
			showAnimId = 7;
		} else if("penguin".equals(animalCode)) {
			showAnimId = 8;
		} else if("polar_bear".equals(animalCode)) {
			showAnimId = 9;
		} else if("rhino".equals(animalCode)) {
			showAnimId = 10;
		} else if("shark".equals(animalCode)) {
			showAnimId = 11;
		} else if("snow_leopard".equals(animalCode)) {
			showAnimId = 12;
		} else if("tiger".equals(animalCode)) {
			showAnimId = 13;
		} else if("marine_turtle".equals(animalCode)) {
			showAnimId = 14;
		} else if("whale".equals(animalCode)) {
			showAnimId = 15;
		}
		
		// addFace uses this index instead of mFaceCount, so the origami phase does not depend on
		// the face counter.
		if(showAnimId > -1) {
			this.addFace(left, -220, showAnimId);
		}
	}

    /**
     * Reverse of fallOrigami: it turns an animal index into its share code and opens the share
     * screen with it. An index outside 0..15 leaves the code null, and null is what is put in the
     * extra.
     */
    private void launchSharePage(int i) {
        String shareTag = null;
        if (i == 0) {
            shareTag ="bison";
        }else if (i == 1) {
            shareTag ="dolphin";
        }else if (i == 2) {
            shareTag ="elephant";
        }else if (i == 3) {
            shareTag ="gorilla";
        }else if (i == 4) {
            shareTag ="jaguar";
        }else if (i == 5) {
            shareTag ="monarch_butterfly";
        }else if (i == 6) {
            shareTag ="orangutan";
        }else if (i == 7) {
            shareTag ="giant_panda";
        }else if (i == 8) {
            shareTag ="penguin";
        }else if (i == 9) {
            shareTag ="polar_bear";
        }else if (i == 10) {
            shareTag ="rhino";
        }else if (i == 11) {
            shareTag ="shark";
        }else if (i == 12) {
            shareTag ="snow_leopard";
        }else if (i == 13) {
            shareTag ="tiger";
        }else if (i == 14) {
            shareTag ="marine_turtle";
        }else if (i == 15) {
            shareTag ="whale";
        }
        // Reuses the intent that launched this screen, so earlier extras travel along with the
        // portrait key.
        mNavigationIntent.putExtra("intent_extras_animal_portrait_key", shareTag);
        mNavigationIntent.setClass(this, ShareAppActivity.class);
        // Request code 7; onActivityResult handles its results.
        startActivityForResult(mNavigationIntent, 7);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
		
	}

	/**
	 * Maps the accelerometer to gravity. X is passed through, and Y is offset and doubled. For
	 * example, Y = 9.8 gives (9.8 + 2) * 2 = 23.6.
	 */
	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		// The vector comes from the pool and goes back to it once setGravity has used it, so no
		// Vector2 is allocated on each sensor event.
		final Vector2 gravity = Vector2Pool.obtain(pAccelerationData.getX(), (pAccelerationData.getY() + DEFAULT_POSITIVE_ACCELEROMETER_Y) * 2);
		mPhysicsWorld.setGravity(gravity);
		Vector2Pool.recycle(gravity);
	}
	
	/**
	 * Stops the accelerometer while the screen is not visible, then lets AudioUtils decide whether
	 * to pause audio.
	 */
	@Override
	protected void onStop() {
		disableAccelerationSensor();
		super.onStop();
        AudioUtils.checkForAudioPause(this);
	}

    /**
     * Pairs with onStop, so acceleration events arrive only between start and stop.
     */
    @Override
    protected void onStart() {
        enableAccelerationSensor(this);
        super.onStart();
    }

	/**
	 * Creates one face: a half-scale sprite, a body built from the shape library by enum name, a
	 * touch area and a connector that keeps the sprite on the body. A showAnimId of -1 means "use
	 * mFaceCount". onTimePassed passes -1 only while mFaceCount is below 16, which keeps the index
	 * in range.
	 */
	private void addFace(final float pX, final float pY, int showAnimId) {
		final VertexBufferObjectManager vertexBufferObjectManager = getVertexBufferObjectManager();

        Debug.d("Faces: " + mFaceCount);

        // For example, showAnimId = 12 picks snowleopard; showAnimId = -1 with mFaceCount = 3
        // picks gorilla.
        int num = showAnimId > -1 ? showAnimId : mFaceCount;
        AnimalObjects animal = AnimalObjects.values()[num];

        Body faceBody;
        Sprite face;
        
        // Each case differs only in its texture region and the shape name it looks up.
        switch (animal) {
            case bison:
            {
            	Log.d("", "vall of x " + pX + " " + pY);
                face = new Sprite(pX, pY, mBisonFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                Log.d("", "Some more time ");
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.bison.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case Dolphin: {
                face = new Sprite(pX, pY, mDolphinFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.Dolphin.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case elephant: {
                face = new Sprite(pX, pY, mElephantFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.elephant.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case gorilla: {
                face = new Sprite(pX, pY, mGorillaFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.gorilla.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case jaguar: {
                face = new Sprite(pX, pY, mJaguarFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.jaguar.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case monarchbutterfly: {
                face = new Sprite(pX, pY, mMonarchButterflyFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.monarchbutterfly.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case orangutan: {
                face = new Sprite(pX, pY, mOrangutanFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.orangutan.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case panda: {
                face = new Sprite(pX, pY, mPandaFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.panda.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case penguin: {
                face = new Sprite(pX, pY, mPenguinFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.penguin.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case polarbear: {
                face = new Sprite(pX, pY, mPolarbearFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.polarbear.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case rhino: {
                face = new Sprite(pX, pY, mRhinoFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.rhino.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case shark: {
                face = new Sprite(pX, pY, mSharkFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.shark.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case snowleopard: {
                face = new Sprite(pX, pY, mSnowLeapardFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.snowleopard.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case tiger: {
                face = new Sprite(pX, pY, mTigerFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.tiger.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            case turtle: {
                face = new Sprite(pX, pY, mTurtleFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.turtle.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }
            // The only constant left here is whale, index 15.
            default: {    //whale
                face = new Sprite(pX, pY, mWhaleFaceTextureRegion, vertexBufferObjectManager);
                face.setScale(FACE_SCALE_FACTOR);
                faceBody = physicsEditorShapeLibrary.createBody(AnimalObjects.whale.name(), face, mPhysicsWorld, FIXTURE_DEF);
                break;
            }

        }


        // Both branches store num, the animal index, which onAreaTouched passes to
        // launchSharePage.
        if (showAnimId > -1) {
        	face.setTag(showAnimId);
        } else {
        	face.setTag(mFaceCount);
        }
        //Setting User Data
        faceBody.setUserData(BODY_STATUS_CREATE);
        mScene.registerTouchArea(face);
        mScene.attachChild(face);
        // The two true flags make the connector update both the position and the rotation of the
        // sprite from the body.
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, faceBody, true, true));

    }

	/**
	 * Layout that hosts the render surface together with the views sized in init.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.activity_how_you_can_help;
	}

	/**
	 * The engine draws into this view inside the layout.
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.origami_animation;
	}

    /**
     * Sets up the views after the layout exists: navigation bar, click sound, first-visit dialog,
     * sizes and fonts. If cached text PNGs decode, it builds sprites from them and returns;
     * otherwise it waits for a layout pass to render the panels into bitmaps.
     */
    private void init() {
        Log.d("ZQ", "init");
        // Posting puts the work after the current main-thread message, which includes
        // onSetContentView.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String previousNavigation = null;
                String currentNavigation = null;

                mNavigationIntent = getIntent();
                // The three navigation values are read only when the previous-navigation extra is
                // present; otherwise they stay null.
                if (mNavigationIntent != null && mNavigationIntent.hasExtra("intent_extras_previous_nav")) {
                    previousNavigation = mNavigationIntent.getStringExtra("intent_extras_previous_nav");
                    currentNavigation = mNavigationIntent.getStringExtra("intent_extras_current_nav");
                    mAnimalName = mNavigationIntent.getStringExtra("intent_extras_animal_name");
                }

                // This activity is also the bar's click listener, through the onClick* methods
                // below.
                mNavigationBarHelper = new NavigationBarHelper(HowYouCanHelpActivity.this, false, HowYouCanHelpActivity.this);
                mNavigationBarHelper.animateNavigationIcon(true, currentNavigation, previousNavigation, mAnimalName, false,
                        false);

                mPreferences = getSharedPreferences("animal_share_preferences", MODE_PRIVATE);

                mMoreImg = (ImageView) findViewById(R.id.img_more);
                // One stream on the music channel. SoundPool.load works asynchronously, so a tap
                // made right after opening may play nothing.
                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                mClickSoundId = mSoundPool.load(HowYouCanHelpActivity.this, R.raw.wwf_tapgo, 1);
                mMoreWaysToHelpTracker = new MoreWaysToHelpTracker(HowYouCanHelpActivity.this);

                // Schedules the dialog for 2 s later, and only on the first visit.
                showEmailSignUpDialogOnFirstVisit();

                RelativeLayout RL = (RelativeLayout) findViewById(R.id.origami_layout);
                RelativeLayout.LayoutParams LP = (android.widget.RelativeLayout.LayoutParams) RL.getLayoutParams();
                // Moves the origami layout just right of the navigation bar, overlapping it by 3
                // pixels.
                LP.setMargins(leftBarWidth - 3, 0, 0, 0);

                setFont();
                setImageSize();

                try {
                    if (mBasePath == null) {
                        mBasePath = FileUtility.getFilePath(HowYouCanHelpActivity.this) + "/howyoucanhelp/";
                    }

                    // Same cache check as in onCreateScene's runnable. Here the sprites are built
                    // but not attached, because mScene may not exist yet; that runnable attaches
                    // them.
                    File lastBgTextFile = new File(mBasePath + ASSET_IMAGE_MESSAGE_TOP);
                    if (lastBgTextFile.exists()) {
                        Log.d("ZQ", "lastBgTextFile");
                        findViewById(R.id.center_container).setVisibility(View.GONE);
                        findViewById(R.id.bottom_container).setVisibility(View.GONE);
                        FileBitmapTextureAtlasSource bg_text = FileBitmapTextureAtlasSource
                                .create(lastBgTextFile, 0, 0);

                        if (bg_text.getTextureWidth() > 0) {

                            BitmapTextureAtlas bitmapTextureAtlasText = new BitmapTextureAtlas(
                                    getTextureManager(), bg_text.getTextureWidth(),
                                    bg_text.getTextureHeight(), TextureOptions.BILINEAR);

                            TextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory
                                    .createFromSource(bitmapTextureAtlasText, bg_text, 0, 0);
                            bitmapTextureAtlasText.load();

                            mBgTextTopSpriteFromFile = new Sprite(BG_WIDTH / 2
                                    - bg_text.getTextureWidth() / 2 - 25, (CAMERA_HEIGHT) / 2
                                    - bg_text.getTextureHeight() / 2 - 35, textureRegion,
                                    getVertexBufferObjectManager()
                            );
                            mBgTextTopSpriteFromFile.setScale(
                                    (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)),
                                    (float) (1 / AppUtils.getScreenHeightRatio(HowYouCanHelpActivity.this))); // Resize
                            mBgTextTopSpriteFromFile.setZIndex(0);

                            bg_text = FileBitmapTextureAtlasSource.create(
                                    new File(mBasePath + ASSET_IMAGE_MESSAGE_BOTTOM), 0, 0);
                            BitmapTextureAtlas bitmapTextureBottomAtlasText = new BitmapTextureAtlas(
                                    getTextureManager(), bg_text.getTextureWidth(),
                                    bg_text.getTextureHeight(), TextureOptions.BILINEAR);

                            TextureRegion textureBottomRegion = BitmapTextureAtlasTextureRegionFactory
                                    .createFromSource(bitmapTextureBottomAtlasText, bg_text, 0,
                                            0);
                            bitmapTextureBottomAtlasText.load();
                            mBgTextBottomSpriteFromFile = new Sprite(BG_WIDTH / 2
                                    - bg_text.getTextureWidth() / 2 - 25, CAMERA_HEIGHT
                                    - bg_text.getTextureHeight() - 15, textureBottomRegion,
                                    getVertexBufferObjectManager()
                            );
                            mBgTextBottomSpriteFromFile.setScale(
                                    (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)),
                                    (float) (1 / AppUtils
                                            .getScreenHeightRatio(HowYouCanHelpActivity.this))); // Resize
                            // Returning skips the layout listener, so the text views stay hidden
                            // and no new bitmaps are made.
                            mBgTextBottomSpriteFromFile.setZIndex(0);
                            // cached text images are used, no need to render the layout
                            return;
                        } else {
                            // The undecodable cache is removed, and control falls through to the
                            // listener, which renders and saves new files.
                            lastBgTextFile.delete();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is hung on the centre container's tree observer, and it renders
                // both the centre and the bottom panels.
                final LinearLayout containerText = (LinearLayout) findViewById(R.id.center_container);
                ViewTreeObserver vtObserver = containerText.getViewTreeObserver();

                // on global layout, render the text containers into sprites
                vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isGLayoutDone) {
                            // With no scene yet, this pass does nothing, and rendering waits for a
                            // later layout pass.
                            if (mScene == null) {

                            } else {
                                // Draws the centre panel to a bitmap, writes it as the top cache
                                // file for later visits, and uploads it as a texture with
                                // premultiplied alpha.
                                Bitmap textToBitmap = ViewUtils.viewToBitmap(containerText);
                                saveFile(textToBitmap, ASSET_IMAGE_MESSAGE_TOP);
                                // The atlas is sized from the bitmap source, so the region covers
                                // it from 0,0.
                                BitmapTextureAtlasSource source = new BitmapTextureAtlasSource(textToBitmap);
                                BitmapTextureAtlas texture = new BitmapTextureAtlas(
                                        getTextureManager(),
                                        (int) source.getTextureWidth(),
                                        (int) source.getTextureHeight(),
                                        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                                texture.addTextureAtlasSource(source, 0, 0);
                                texture.load();

                                TextureRegion textureRegion = TextureRegionFactory
                                        .createFromSource(texture, source, 0, 0);
                                // Placed with the same offsets as the cached path, but using the
                                // view's measured pixel size.
                                Sprite bgTextSprite = new Sprite(BG_WIDTH / 2
                                        - containerText.getMeasuredWidth() / 2 - 25,
                                        (CAMERA_HEIGHT) / 2 - containerText.getMeasuredHeight() / 2
                                                - 35,
                                        textureRegion, getVertexBufferObjectManager());
                                // With a single value, setScale scales both axes by the inverse of
                                // the width ratio.
                                bgTextSprite.setScale(
                                        (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)));
                                // The view is hidden once its image is on the scene, so the text
                                // is not drawn twice.
                                containerText.setVisibility(View.GONE);
                                mScene.attachChild(bgTextSprite);

                                // The bottom panel is rendered the same way, sits 15 units above
                                // the bottom edge, and is saved under the bottom cache name.
                                LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_container);
                                textToBitmap = ViewUtils.viewToBitmap(bottom);
                                saveFile(textToBitmap, ASSET_IMAGE_MESSAGE_BOTTOM);
                                BitmapTextureAtlasSource source1 = new BitmapTextureAtlasSource(textToBitmap);
                                BitmapTextureAtlas texture1 = new BitmapTextureAtlas(
                                        getTextureManager(),
                                        (int) source1.getTextureWidth(),
                                        (int) source1.getTextureHeight(),
                                        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                                texture1.addTextureAtlasSource(source1, 0, 0);
                                texture1.load();

                                textureRegion = TextureRegionFactory
                                        .createFromSource(texture1, source1, 0, 0);
                                Sprite bgTextSprite1 = new Sprite(BG_WIDTH / 2
                                        - bottom.getMeasuredWidth() / 2 - 25, CAMERA_HEIGHT
                                        - bottom.getMeasuredHeight() - 15, textureRegion,
                                        getVertexBufferObjectManager()
                                );
                                bgTextSprite1.setScale(
                                        (float) (1 / AppUtils.getScreenWidthRatio(HowYouCanHelpActivity.this)));
                                bottom.setVisibility(View.GONE);
                                // Set before the bottom sprite is attached, so later layout passes
                                // skip all of this.
                                isGLayoutDone = true;
                                mScene.attachChild(bgTextSprite1);
                            }

                        }

                    }
                });

            }
        });

    }
    /**
     * Writes a bitmap as a PNG under mBasePath, creating the folder first. The quality value has
     * no effect for PNG. An IOException is only logged.
     */
    void saveFile(Bitmap bitmap,String fileName) {
        FileOutputStream out = null;
        try {
            File mParentDir=new File(mBasePath);
            if ( mParentDir != null) {
                mParentDir.mkdirs();
            }

            // The name is appended straight to mBasePath, which ends with a slash.
            out = new FileOutputStream(mBasePath + fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e("file save", "problem saving image", e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the sign-up dialog 2 s after the first visit. If showing it throws, the flag is not
     * saved, so it is tried again on the next visit.
     */
    private void showEmailSignUpDialogOnFirstVisit() {
        if (!AppUtils.getBooleanFromPreference(this, HOW_YOU_CAN_HELP_ALREADY_LAUNCHED)) {
            Handler handler = new Handler();
            // The delay runs on the main thread's Handler, so the dialog is shown on the UI
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showEmailSignUpDialog();
                        AppUtils.saveToPreference(HowYouCanHelpActivity.this, HOW_YOU_CAN_HELP_ALREADY_LAUNCHED, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Scales the action icons and their cells from design units by the screen width ratio. At a
     * ratio of 1.5: icons are (int)85.5 = 85 pixels square, cells (int)140.25 = 140 wide, the left
     * container 5 cells = 700, the right container 2 cells = 280, the top margins 54 and the right
     * margin 27.
     */
    private void setImageSize(){
        float widthRatio= AppUtils.getScreenWidthRatio(this);

        ImageView imgMore=(ImageView)findViewById(R.id.img_more);
        ImageView imgEmail=(ImageView)findViewById(R.id.img_email_signup);
        ImageView imgFollow=(ImageView)findViewById(R.id.img_follow_us);
        ImageView imgAdopt=(ImageView)findViewById(R.id.img_adopt);
        ImageView imgDonate=(ImageView)findViewById(R.id.img_donate);
        ImageView imgVisitWebsite=(ImageView)findViewById(R.id.img_visit_website);
        ImageView imgShare=(ImageView)findViewById(R.id.img_share_app);


        RelativeLayout lytMore=(RelativeLayout)findViewById(R.id.lyt_more);
        RelativeLayout lytEmail=(RelativeLayout)findViewById(R.id.lyt_email_signup);
        RelativeLayout lytFollow=(RelativeLayout)findViewById(R.id.lyt_folloow_us);
        RelativeLayout lytAdopt=(RelativeLayout)findViewById(R.id.lyt_adopt);
        RelativeLayout lytDonate=(RelativeLayout)findViewById(R.id.lyt_donate);
        RelativeLayout lytVisitWebsite=(RelativeLayout)findViewById(R.id.lyt_visit_website);
        RelativeLayout lytShare=(RelativeLayout)findViewById(R.id.lyt_share_app);





        // Every icon is 57 design units square.
        imgMore.getLayoutParams().width=(int)(57*widthRatio);
        imgMore.getLayoutParams().height=(int)(57*widthRatio);

        imgEmail.getLayoutParams().width=(int)(57*widthRatio);
        imgEmail.getLayoutParams().height=(int)(57*widthRatio);


        imgFollow.getLayoutParams().width=(int)(57*widthRatio);
        imgFollow.getLayoutParams().height=(int)(57*widthRatio);


        imgAdopt.getLayoutParams().width=(int)(57*widthRatio);
        imgAdopt.getLayoutParams().height=(int)(57*widthRatio);


        imgDonate.getLayoutParams().width=(int)(57*widthRatio);
        imgDonate.getLayoutParams().height=(int)(57*widthRatio);

        imgVisitWebsite.getLayoutParams().width=(int)(57*widthRatio);
        imgVisitWebsite.getLayoutParams().height=(int)(57*widthRatio);


        imgShare.getLayoutParams().width=(int)(57*widthRatio);
        imgShare.getLayoutParams().height=(int)(57*widthRatio);

        //setting layout size
        int width=(int)(93.5*widthRatio);

        // The left container holds five cells and the right container two, so their widths are
        // multiples of the cell width.
        RelativeLayout leftlayout=(RelativeLayout)findViewById(R.id.left_container);
        RelativeLayout rightLayout=(RelativeLayout)findViewById(R.id.right_container);

        RelativeLayout.LayoutParams leftLytParams=(RelativeLayout.LayoutParams) leftlayout.getLayoutParams();
        // The five-cell width fits the cells placed side by side.
        leftLytParams.width=width*5;
        leftLytParams.topMargin=(int)(36.5*widthRatio);

        RelativeLayout.LayoutParams rigLytParams=(RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        rigLytParams.width=width*2;
        rigLytParams.topMargin=(int)(36.5*widthRatio);

        rigLytParams.rightMargin=(int)(18.25*widthRatio);

        RelativeLayout.LayoutParams lytParams=(RelativeLayout.LayoutParams) lytMore.getLayoutParams();
        lytParams.width=width;

        RelativeLayout.LayoutParams lytParams1=(RelativeLayout.LayoutParams) lytEmail.getLayoutParams();
        lytParams1.width=width;

        RelativeLayout.LayoutParams lytParams2=(RelativeLayout.LayoutParams) lytFollow.getLayoutParams();
        lytParams2.width=width;

        RelativeLayout.LayoutParams lytParams3=(RelativeLayout.LayoutParams) lytAdopt.getLayoutParams();
        lytParams3.width=width;


        RelativeLayout.LayoutParams lytParams4=(RelativeLayout.LayoutParams) lytDonate.getLayoutParams();
        lytParams4.width=width;

        RelativeLayout.LayoutParams lytParams5=(RelativeLayout.LayoutParams) lytVisitWebsite.getLayoutParams();
        lytParams5.width=width;

        RelativeLayout.LayoutParams lytParams6=(RelativeLayout.LayoutParams) lytShare.getLayoutParams();
        lytParams6.width=width;
    }

    /**
     * Routes results back up the stack. Request 5 comes from the animal grid and request 7 from
     * the share screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Grid results: 1 passes 2 upward with "Share App" as the previous screen; 4 passes 1; 9
        // restarts at the splash screen in a cleared task; 0 stays here and re-animates the
        // navigation icon.
        if (requestCode == 5) { // animal grid >> how you can help
            if (resultCode == 1) { // animal grid >> how you can help >> share app >>
                // back to how you can help
                data.putExtra("intent_extras_previous_nav", "Share App");
                setResult(2, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            } else if (resultCode == 4) {
                setResult(1, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            } else if (resultCode == 9) {
                // The new-task and clear-task flags drop every activity in the task before the
                // splash screen starts.
                Intent tmpIntent = new Intent(this, SplashActivity.class);
                tmpIntent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
                tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tmpIntent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                finish();
            } else if (resultCode == 0) {
                // current TAB >> how you can help
                mNavigationBarHelper.animateNavigationIcon(true, mAnimalName, null, mAnimalName, false, true);
            }
        } else if (requestCode == 7) { // Share app >> how you can help

            // Share-screen results: 1 passes 1 upward, and 2 passes 2 with "Share App" as the
            // previous screen.
            if (resultCode == 1) { // Share app >> how you can help >> Share App

                setResult(1, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            } else if (resultCode == 2) { // Share app >> how you can help >> Animal Grid
                data.putExtra("intent_extras_previous_nav", "Share App");
                setResult(2, data);
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }else if (resultCode == RESULT_CANCELED) {
                if(data !=null && data.hasExtra("intent_extras_animal_portrait_key")) {
                    String animal = data.getStringExtra("intent_extras_animal_portrait_key");
                    if(animal !=null && AppUtils.isOrigamiShared(this,animal)) {
                        fallOrigami(animal, 530);
                    }
                }
            }
        }
    }

    /**
     * Returns a cancelled result on the launching intent, marked with this screen and the animal
     * name so the caller can update its navigation.
     */
    @Override
    public void onBackPressed() {
        mNavigationIntent.putExtra("intent_extras_current_nav", "Share App");
        mNavigationIntent.putExtra("intent_extras_previous_nav", mAnimalName);
        setResult(RESULT_CANCELED, mNavigationIntent);
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_nav,R.anim.fade_out_nav);
    }

    /**
     * Applies the typefaces to the action labels and the panel text, and sets spacing scaled by
     * the screen width ratio.
     */
    private void setFont(){
        TextView followUsTxt=(TextView)findViewById(R.id.text_follow_us);
        TextView adoptTxt=(TextView)findViewById(R.id.text_adopt);
        TextView donateTxt=(TextView)findViewById(R.id.text_donate);
        TextView visitTxt=(TextView)findViewById(R.id.text_visit_website);
        TextView shareAppTxt=(TextView)findViewById(R.id.text_share_app);
        TextView moreTxt=(TextView)findViewById(R.id.text_more);
        TextView emailTxt=(TextView)findViewById(R.id.text_email_signup);

        WWFTextView headerTxt=(WWFTextView)findViewById(R.id.help_heading);
        TextView descriptionTxt=(TextView)findViewById(R.id.help_description);
        TextView ceoNameTxt=(TextView)findViewById(R.id.help_ceo_name);
        TextView tapOrigamiTxt=(TextView)findViewById(R.id.help_tap_origami);

        LinearLayout.LayoutParams descriptionParams=(LinearLayout.LayoutParams)descriptionTxt.getLayoutParams();
        // Only the top margin is set, so the description sits below the heading.
        descriptionParams.setMargins(0, (int)(CENTER_TEXT_MARGIN*AppUtils.getScreenWidthRatio(this)),0,0);

        AppUtils.setFont(this, followUsTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, adoptTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, donateTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, visitTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, shareAppTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, moreTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, emailTxt, "fonts/agaramondproitalic.ttf");


        AppUtils.setFont(this, headerTxt, "fonts/wwf.ttf");
        AppUtils.setFont(this, descriptionTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, ceoNameTxt, "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(this, tapOrigamiTxt, "fonts/agaramondproitalic.ttf");



        // At a ratio of 1.5, the letter spacing is 3.75.
        headerTxt.setCustomLetterSpacing((float) (2.5 * AppUtils.getScreenWidthRatio(this)));
        headerTxt.setText(getResources().getString(R.string.share_stories));
        // Adds 7.5 design units between lines, with a multiplier of 1. At a ratio of 1.5 that is
        // 11.25.
        descriptionTxt.setLineSpacing((float) (7.5 * AppUtils.getScreenWidthRatio(this)), 1f);

        // The name is padded with a space on each side.
        ceoNameTxt.setText(" " + getResources().getString(R.string.help_ceo_name) + " ");

    }

    /**
     * Shows the sign-up dialog at 805 by 430 design units, both scaled by the width ratio, over a
     * transparent background.
     */
    private void showEmailSignUpDialog() {
        EmailSignupDialog signUpDialog = new EmailSignupDialog(this);
        // The window size is set after show, once the dialog's window is laid out.
        signUpDialog.show();

        // At a ratio of 1.5 the dialog is 1207 by 645 pixels.
        signUpDialog.getWindow().setLayout((int) (805f*AppUtils.getScreenWidthRatio(this)),(int) (430f*AppUtils.getScreenWidthRatio(this)));
        signUpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Every button plays the click sound when the pool exists, then records the tap with the
     * tracker where one applies, and then acts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_more:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                // "More" toggles the left container: it fades in and the icon becomes "less", or
                // it fades out and the icon becomes "more".
                RelativeLayout leftContainer=(RelativeLayout)findViewById(R.id.left_container);
                if (leftContainer.getVisibility()==View.GONE) {
                    mMoreImg.setImageResource(R.drawable.help_button_less_selector);
                    Animation animation = AnimationUtils.loadAnimation(HowYouCanHelpActivity.this, android.R.anim.fade_in);
                    leftContainer.setVisibility(View.VISIBLE);
                    leftContainer.startAnimation(animation);
                }else {
                    // Hiding branch: the icon goes back to "more" and the container is set to
                    // GONE.
                    mMoreImg.setImageResource(R.drawable.help_button_more_selector);

                    Animation animation = AnimationUtils.loadAnimation(HowYouCanHelpActivity.this, android.R.anim.fade_out);
                    leftContainer.startAnimation(animation);
                    leftContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.img_email_signup:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                // The sign-up dialog can also be opened here, in addition to the first-visit one.
                showEmailSignUpDialog();
                break;
            case R.id.img_follow_us:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                mMoreWaysToHelpTracker.followUsClick();
                // The follow dialog uses the same size and transparent background as the sign-up
                // dialog.
                ShareDialog dialog=new ShareDialog(HowYouCanHelpActivity.this);
                dialog.show();
                dialog.getWindow().setLayout((int) (805f*AppUtils.getScreenWidthRatio(this)),(int) (430f*AppUtils.getScreenWidthRatio(this)));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            case R.id.img_adopt:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                mMoreWaysToHelpTracker.adoptClick();
                // Opens the adoption page through AppUtils.loadWebPage.
                AppUtils.loadWebPage(this , "http://gifts.zenrenex.org/gift-center/gifts/Species-Adoptions.aspx?utm_campaign=wwf-together&utm_medium=app&utm_source=wwf-together&sc=AWY1303WCI00");
                break;
            case R.id.img_donate:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                mMoreWaysToHelpTracker.donateClick();
                AppUtils.loadWebPage(HowYouCanHelpActivity.this, "http://www.zenrenex.org/app-donate");
                break;
            case R.id.img_visit_website:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                mMoreWaysToHelpTracker.visitOurWebsiteClick();
                AppUtils.loadWebPage(HowYouCanHelpActivity.this, "http://zenrenex.org/");
                break;
            case R.id.img_share_app:
                if(mSoundPool != null) {
                    mSoundPool.play(mClickSoundId, 1f, 1f, 1, 0, 1f);
                }
                mMoreWaysToHelpTracker.shareAppClick();
                // The key is removed so the intent carries no animal left over from an earlier
                // sprite tap.
                mNavigationIntent.removeExtra("intent_extras_animal_portrait_key");
                mNavigationIntent.setClass(this, ShareAppActivity.class);
                startActivityForResult(mNavigationIntent, 7);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
        }
    }
	
    /**
     * Home, share, music and about need no action on this screen.
     */
    @Override
    public void onClickHome() {
    }

    // to animal grid
    @Override
    public void onClickAnimal() {
        // Opens the animal grid for request 5. The reorder flag brings an existing grid instance
        // to the front instead of starting another.
        Intent tmpIntent = new Intent(this, AnimalGridPanelActivity.class);
        tmpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        tmpIntent.putExtra("intent_extras_previous_nav", "Share App");
        tmpIntent.putExtra("intent_extras_animal_name", mAnimalName);

        startActivityForResult(tmpIntent, 5);
        mNavigationBarHelper.animateAnimalGridIcon(mAnimalName, null);
    }

    // to world map
    @Override
    public void onClickGlobe() {
        // Globe and news feed both finish with result 1, carrying the target screen, this screen
        // and the animal name, and leave the caller to navigate.
        mNavigationIntent.putExtra("intent_extras_previous_nav", "Share App");
        mNavigationIntent.putExtra("intent_extras_current_nav", "Globe");
        mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);

        setResult(1, mNavigationIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
    }

    @Override
    public void onClickShare() {

    }

    // to news feed
    @Override
    public void onClickNewsFeed() {
        // Same result shape as onClickGlobe, with "News Feed" as the target.
        mNavigationIntent.putExtra("intent_extras_previous_nav", "Share App");
        mNavigationIntent.putExtra("intent_extras_current_nav", "News Feed");
        mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);

        setResult(1, mNavigationIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
    }

    @Override
    public void onClickMusic() {

    }

    @Override
    public void onClickAbout() {

    }

    /**
     * The navigation bar refreshes its audio and animal icons each time the screen returns.
     */
    @Override
    protected synchronized void onResume() {
        super.onResume();

        // May still be null here, because init only posts its set-up to the main handler.
        if (mNavigationBarHelper != null) {
            mNavigationBarHelper.drawAudioState();
            mNavigationBarHelper.resetAnimalIconState();
        }

        // Pairs with the audio check in onStop.
        AudioUtils.checkForAudioResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases the sound pool and lets the tracker clean up before the engine shuts down.
     */
    @Override
    protected void onDestroy() {
        if(mSoundPool != null) {
            mSoundPool.release();
        }
        // The tracker is created in init's posted work.
        mMoreWaysToHelpTracker.onDestroy();
        super.onDestroy();
    }
}
