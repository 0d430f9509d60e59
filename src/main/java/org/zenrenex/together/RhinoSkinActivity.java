/*
 * Runs an AndEngine scene inside an Android layout, where a single bug sprite with a physics
 * outline named bison falls under gravity inside a walled box. AndEngine calls
 * onCreateEngineOptions, then onCreateResources, then onCreateScene. The first step sizes the
 * camera from the screen metrics and the left bar width. The second loads the bug and background
 * textures. The third builds the walls and the body, reading the static CAMERA_HEIGHT and the
 * leftBarWidth field set in the first step. Lifecycle methods switch the accelerometer listener on
 * and off and hand audio pause and resume to AudioUtils.
 */
package org.zenrenex.together;

import android.content.Intent;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.PhysicsEditorShapeLibrary;

/**
 * Serves as its own accelerometer and navigation bar listener, but its callbacks for both leave
 * the scene unchanged.
 */
public class RhinoSkinActivity extends SimpleLayoutGameActivity implements
        IAccelerationListener, NavigationBarHelper.OnNavigationBarItemClickListener {

    //     Scene/////////////////////////////////////////////////////
    private Scene mScene;
    //     Animal Resources//////////////////////////////////////////
    /**
     *                 - Different types of Animals to be displayed in the animation.
     * 
     */
    private enum AnimalObjects {
        /**
         * onCreateScene uses only bison.name(), which yields the key "bison". That key must match
         * a body name in the shape file, including its case.
         */
        bison, 
		Dolphin, 
		elephant, 
		gorilla, 
		jaguar,
        monarchbutterfly, 
		orangutan, 
		panda, 
		penguin, 
		polarbear, 
		rhino, 
		shark,
        snowleopard, 
		tiger, 
		turtle, 
		whale
    };

    private static final float ANIMAL_WIDTH = 220;
    /**
     * Opened from the asset path shapes/HowYouCanHelp.xml in onCreateScene.
     */
    private static final String ANIMAL_SHAPE_XML = "HowYouCanHelp.xml";
    private static final String TAG = "HowYouCanHelp";

    //     AnimalObjects Parameters///////////////////////////
    private TextureRegion mBugFaceTextureRegion;
    private ITextureRegion mBgTexture;

    private Font mCustomBoldFont;
    private Font mCustomItalicFont;
    ImageView mMoreImg;

    private final float FONT_HEADING_SIZE = 25;
    private final float FONT_DESC_SIZE = 19;

    //     Texture Options///////////////////////////////////////////////////
    private BitmapTextureAtlas mBitmapTextureAtlas, mBackgroundTexture;
    /**
     * Equal to the background atlas size, so help_bg.jpg fits when placed at 0,0.
     */
    final int BG_WIDTH = 1280;
    final int BG_HEIGHT = 800;

    //     Sensor Options//////////////////////////////////////////////////
    private static final float DEFAULT_POSITIVE_ACCELEROMETER_Y = 2.0F;

    //     Physics//////////////////////////////////////////////////////////
    private PhysicsWorld mPhysicsWorld;
    private PhysicsEditorShapeLibrary physicsEditorShapeLibrary;
    /**
     * Used for the animal body, with density 0.2, elasticity 0.3 and friction 0.03, following the
     * argument order of PhysicsFactory.createFixtureDef.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory
            .createFixtureDef(0.2f, 0.3f, 0.03f);
    private static final float FACE_SCALE_FACTOR = 0.5f;
    private static final int OFFSET_Y = 80;
    private static final int OFFSET_SECOND = 40;
    private static final int OFFSET_THIRD = 100;
    private FixtureDef roofFixtureDef;
    /**
     * Stored as Body user data so the pass-through roof ("void") can be told apart from created
     * animal bodies ("create").
     */
    private static final String BODY_STATUS_ROOF_VOID = "void";
    private static final String BODY_STATUS_CREATE = "create";
    private int leftBarWidth;
    private static final int CAMERA_WIDTH = 1280;
    /**
     * Not final: onCreateEngineOptions overwrites it from screen metrics and onCreateScene reads
     * the new value, so 480 holds only before that call.
     */
    private static  int CAMERA_HEIGHT = 480;
    Entity fall;
    Entity container;
    Body roofVoid;
    private Intent mNavigationIntent;
    protected static final int SHOW_ANIMAL_ACTION = 1;
    protected static final int SHOW_ANIMAL_COUNT = 15;
    private static final float SHOW_ANIMAL_DELAY = 0.9f;
    boolean isGLayoutDone;

    @Override
    public EngineOptions onCreateEngineOptions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 63 base pixels scaled by the width ratio, the width the left bar takes from the screen.
        leftBarWidth = (int) (63 * AppUtils.getScreenWidthRatio(this));
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
        Log.d(TAG,"metrics w h r "+ metrics.widthPixels+" "
                +metrics.heightPixels +" "+((double)metrics.heightPixels/((double)metrics.widthPixels-leftBarWidth))*CAMERA_WIDTH+" den "+metrics.density+" dpi "+metrics.densityDpi+" leftbar "+ leftBarWidth);
        // Camera width stays at 1280, and its height follows the screen height divided by the
        // width left beside the bar. For example, an 1280x800 screen with a 63-pixel bar gives
        // 800/1217*1280, about 841.4, which truncates to 841.
        CAMERA_HEIGHT = (int) (((double)metrics.heightPixels/((double)metrics.widthPixels-leftBarWidth))*CAMERA_WIDTH);
        final Camera camera = new Camera(0, 0, CAMERA_WIDTH,
                CAMERA_HEIGHT );
        // FillResolutionPolicy stretches the camera over the whole render surface. Matching the
        // camera's aspect to the screen in the line above keeps shapes from being distorted.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
                new FillResolutionPolicy(), camera);
    }

    int mDeviceHeight;
    int mDeviceWidth;
    private float spriteScaleX=1.3f;
    private float   spriteScaleY=1.2f;

    @Override
    protected void onCreateResources() {

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // bug.png is placed at the atlas's top-left corner, so the 1670x1155 atlas size limits the
        // image that fits.
        mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1670,
                1155, TextureOptions.BILINEAR);
        mBugFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(mBitmapTextureAtlas, this,
                        "bug.png", 0, 0);
        mBitmapTextureAtlas.load();
        mBackgroundTexture = new BitmapTextureAtlas(getTextureManager(),
                BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
        mBgTexture=BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(mBackgroundTexture, this,
                        "help_bg.jpg", 0, 0);
        mBackgroundTexture.load();
        
    }

    @Override
    protected void onSetContentView() {

        super.onSetContentView();

    }
private int mFaceCount=0;
    @Override
    protected Scene onCreateScene() {

        this.mEngine.registerUpdateHandler(new FPSLogger());
        mScene = new Scene();
        // Shifted left by leftBarWidth and scaled 1.3 by 1.2, so the 1280x800 image is drawn at
        // 1664 by 960, larger than the 1280-wide camera.
        Sprite bgSprite = new Sprite(-leftBarWidth, 0, mBgTexture, getVertexBufferObjectManager());
        bgSprite.setScale(spriteScaleX,spriteScaleY);
        SpriteBackground bg = new SpriteBackground(bgSprite);
        mScene.setBackground(bg);
        // Positive y gravity pulls bodies toward the ground rectangle at the bottom, because y
        // grows downward in this scene. The false argument turns off body sleeping.
        mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH),
                false);
        // Continuous collision checks keep a fast body from passing through the one-pixel walls
        // between steps.
        mPhysicsWorld.setContinuousPhysics(true);
        final VertexBufferObjectManager vertexBufferObjectManager = getVertexBufferObjectManager();

        // The solid ceiling sits 30 percent of the camera height above the visible top; with a
        // height of 841 that is -252.3.
        final float maxRoofY=(float) (-0.3*CAMERA_HEIGHT);
        final Rectangle ground = new Rectangle(0, CAMERA_HEIGHT - 1, CAMERA_WIDTH,
                1, vertexBufferObjectManager);
        final Rectangle roof2 = new Rectangle(0, maxRoofY, CAMERA_WIDTH, 1,
                vertexBufferObjectManager);
        final Rectangle roof = new Rectangle(0, 0, CAMERA_WIDTH, 1,
                vertexBufferObjectManager);
        // The side walls run from that ceiling to the bottom, a height of 1.3 times CAMERA_HEIGHT,
        // so a body above the view stays boxed in.
        final Rectangle left = new Rectangle(0, maxRoofY, 1,
                CAMERA_HEIGHT-maxRoofY, vertexBufferObjectManager);
        final Rectangle right = new Rectangle(CAMERA_WIDTH-1, maxRoofY, 1,
                CAMERA_HEIGHT-maxRoofY, vertexBufferObjectManager);

        // Density 0, elasticity 0 and friction 0.25. The walls are static bodies, so they have no
        // mass and never move.
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0,
                0.0f, 0.25f);
        roofFixtureDef = PhysicsFactory.createFixtureDef(0, 0.0f, 0.25f);
        // As a sensor, the roof at y 0 reports contacts without blocking bodies, so they can move
        // between the visible top and the solid roof2 above it.
        roofFixtureDef.isSensor = true;
        PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
                BodyDef.BodyType.StaticBody, wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorld, roof2,
                BodyDef.BodyType.StaticBody, wallFixtureDef);
        roofVoid=PhysicsFactory.createBoxBody(mPhysicsWorld, roof,
                BodyDef.BodyType.StaticBody, roofFixtureDef);
        roofVoid .setUserData(BODY_STATUS_ROOF_VOID);
        PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody,
                wallFixtureDef);
        PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody,
                wallFixtureDef);
        // create a container entity to attach walls
        fall = new Entity();
        fall.attachChild(ground);
        fall.attachChild(roof2);
        fall.attachChild(roof);
        fall.attachChild(left);
        fall.attachChild(right);
        this.mScene.attachChild(fall);
        // The scene steps the physics world on each update; without this the face body would never
        // move.
        this.mScene.registerUpdateHandler(this.mPhysicsWorld);
        this.physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
        physicsEditorShapeLibrary.open(this, "shapes/"
                + ANIMAL_SHAPE_XML);
        // The sprite starts at 100,100 and is drawn at half size.
        final Sprite face = new Sprite(100, 100, mBugFaceTextureRegion,
                this.getVertexBufferObjectManager());

        face.setScale(FACE_SCALE_FACTOR);
        Log.d("", "Some more time "
                );
        // Looks up the outline named bison in the shape file, which open() above must have loaded
        // first.
        final Body faceBody = physicsEditorShapeLibrary
                .createBody(AnimalObjects.bison.name(), face, mPhysicsWorld,
                        FIXTURE_DEF);
        // This first sprite gets tag 0, and mFaceCount then counts the faces created so far.
        face.setTag(mFaceCount);
        faceBody.setUserData(BODY_STATUS_CREATE);
        mFaceCount++;
                            
        mScene.registerTouchArea(face);
        mScene.attachChild(face);
        // With both flags on, the sprite copies the body's position and rotation after each
        // physics step.
        this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
                face, faceBody, true, true));

        return mScene;
    }
    
    @Override
    protected int getLayoutID() {
        // SimpleLayoutGameActivity inflates this layout and renders into the view whose id
        // getRenderSurfaceViewID returns.
        return R.layout.activity_rhino_skin;
    }
    
    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.bug_animation;
    }
    
    @Override
    protected void onStop() {

        // The sensor is turned off before the activity stops and turned back on in onStart, so
        // readings arrive only between those two calls.
        disableAccelerationSensor();
        super.onStop();
        AudioUtils.checkForAudioPause(this);
    }

    @Override
    protected void onStart() {

        enableAccelerationSensor(this);
        super.onStart();
    }

    /**
     * Readings arrive here but change nothing, so gravity keeps the value set in onCreateScene.
     */
    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {

    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

    }

    /**
     * Navigation bar clicks have no effect in this screen.
     */
    @Override
    public void onClickHome() {
        
    }

    @Override
    public void onClickAnimal() {
        
    }

    @Override
    public void onClickGlobe() {
        
    }

    @Override
    public void onClickShare() {
        
    }

    @Override
    public void onClickNewsFeed() {
        
    }
    
    @Override
    public void onClickMusic() {
        
    }

    @Override
    public void onClickAbout() {
        
    }
    @Override
    protected synchronized void onResume() {

        // Audio resumes after super.onResume. System.gc() only requests a collection, which the VM
        // may ignore.
        super.onResume();
        AudioUtils.checkForAudioResume(this);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This requests a garbage collection once the activity has paused.
        System.gc();
        
    }
    
}
