/*
 * Runs a touch-driven ice-piece scene on the AndEngine game engine: seven ice images become Box2D
 * bodies in a zero-gravity physics world, and dragging a finger pushes the touched piece with a
 * capped force. Resources are loaded first, then the scene is built: background, fact overlay, the
 * pieces with shapes from a PhysicsEditor XML file, and a full-screen panel on top that fades out
 * to reveal them. Touch state lives in mCurrentBody and mBodyDownAt, which are set on touch-down,
 * read on each move and cleared on release. The native close button is sized from screen ratios
 * and faded in. Tapping it plays a sound and fades the panel back in before finishing the
 * activity.
 */
package org.zenrenex.together;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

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
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.File;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.debug.Debug;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.PhysicsEditorShapeLibrary;

public class PolarBearInteractive extends SimpleLayoutGameActivity implements IOnAreaTouchListener {

    private static final String TAG = "FlexPolarInt2";
    /**
     * Shared by all seven bodies; AndEngine reads the arguments as density 0.1, elasticity 0.3 and
     * friction 0.03.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0.3f, 0.03f);
    private static final String FLEX_INTERACTIVE_SHAPE_XML = "PolarBearFlex.xml";
    /**
     * Drag length in meters at which the push stops growing; longer drags give the same force as
     * this one.
     */
    private static final float MAX_DRAG_DISTANCE = 15f;
    /**
     * Force applied at a full MAX_DRAG_DISTANCE drag, scaled linearly below it: a 7.5 m drag gives
     * 250 * 0.5 = 125.
     */
    private static final int MAX_FORCE = 250;

    /**
     * Sets the camera size and the placement of the edge rectangles, so pieces are laid out in
     * this 1280x800 space whatever the device resolution.
     */
    private static int CAMERA_WIDTH = 1280;
    private static int CAMERA_HEIGHT = 800;
    /**
     * Size of the atlas that holds the background JPEG, so the image must fit within 1024x768.
     */
    private static int BG_WIDTH = 1024;
    private static int BG_HEIGHT = 768;
    /**
     * Stretches the 1024x768 background to 1536 by about 922, which is larger than the 1280x800
     * camera in both directions.
     */
    private float spriteScaleX = 1.5f;
    private float spriteScaleY = 1.2f;
    private final String ASSET_BACKGROUND_FILE = "ice_bg_text.png";
    private Sprite bgSprite, bgSprite1, bgTextSprite;
    private ITextureRegion mBgTexture;

    private TextureRegion mTextureRegion1;
    private TextureRegion mTextureRegion2;
    private TextureRegion mTextureRegion3;
    private TextureRegion mTextureRegion4;
    private TextureRegion mTextureRegion5;
    private TextureRegion mTextureRegion6;
    private TextureRegion mTextureRegion7;

    private BitmapTextureAtlas mTexture1, mTexture2, mTexture3, mTexture4, mTexture5, mTexture6, mTexture7;
    private BitmapTextureAtlas mBackgroundTexture, mBackgroundTextureAtlas;
    private PhysicsWorld mPhysicsWorld;

    private Scene mScene;
    /**
     * Body being dragged, taken from the touched sprite's user data on touch-down; while it is
     * null, move events do nothing.
     */
    Body mCurrentBody;
    String mBasePath;
    private PhysicsEditorShapeLibrary physicsEditorShapeLibrary;
    private int mFaceCount = 0;
    /**
     * Indexed in the same order as FlexIntIceShapes, so face[i] belongs to the i-th enum constant.
     */
    private Sprite face[] = new Sprite[FLEX_IMAGE_COUNT];

    /**
     * Touch-down point in meters, used as the fixed origin of the drag vector for every later
     * move.
     */
    Vector2 mBodyDownAt;
    private Sprite mPolarBearFact;
    private BitmapTextureAtlas mFactAtlas;
    private TextureRegion mFactTextureRegion;
    private TextureRegion mBgTexture1;

    protected View closeButton;
    Sprite bgTextSpriteFromFile;
    protected FileBitmapTextureAtlasSource bg_text;
    private SoundPool mSoundPool;
    private int mCloseSoundId;
    protected static final int SHOW_ANIMAL_ACTION = 1;
    private boolean isGLayoutDone;
    protected static final int FLEX_IMAGE_COUNT = 7;

    @Override
    public EngineOptions onCreateEngineOptions() {
        final DisplayMetrics DM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(DM);

        // A pool with one stream plays the close sound; it is loaded here, early, so it has time
        // to finish loading before the close button can be tapped.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);
        final Camera camera = new Camera(0, 0, PolarBearInteractive.CAMERA_WIDTH, PolarBearInteractive.CAMERA_HEIGHT);
        // Fixed landscape orientation; FillResolutionPolicy stretches the 1280x800 camera to fill
        // the whole surface.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
    }

    @Override
    public void onCreateResources() {
        // Must run before the createFromAsset calls, which resolve their file names under gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mBasePath = FileUtility.getFilePath(this) + "/animals/" + "polar_bear" + "/";
        // Each atlas is sized to its single image, so a region placed at 0,0 fills the whole
        // atlas.
        mTexture1 = new BitmapTextureAtlas(this.getTextureManager(), 707, 741, TextureOptions.BILINEAR);
        mTexture2 = new BitmapTextureAtlas(this.getTextureManager(), 556, 538, TextureOptions.BILINEAR);
        mTexture3 = new BitmapTextureAtlas(this.getTextureManager(), 378, 437, TextureOptions.BILINEAR);
        mTexture4 = new BitmapTextureAtlas(this.getTextureManager(), 495, 769, TextureOptions.BILINEAR);
        mTexture5 = new BitmapTextureAtlas(this.getTextureManager(), 460, 494, TextureOptions.BILINEAR);
        mTexture6 = new BitmapTextureAtlas(this.getTextureManager(), 276, 269, TextureOptions.BILINEAR);
        mTexture7 = new BitmapTextureAtlas(this.getTextureManager(), 238, 260, TextureOptions.BILINEAR);
        mTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture1, this, "PolarBear_FlexInt2_Ice_1.png", 0, 0);
        mTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture2, this, "PolarBear_FlexInt2_Ice_2.png", 0, 0);
        mTextureRegion3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture3, this, "PolarBear_FlexInt2_Ice_3.png", 0, 0);
        mTextureRegion4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture4, this, "PolarBear_FlexInt2_Ice_4.png", 0, 0);
        mTextureRegion5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture5, this, "PolarBear_FlexInt2_Ice_5.png", 0, 0);
        mTextureRegion6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture6, this, "PolarBear_FlexInt2_Ice_6.png", 0, 0);
        mTextureRegion7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture7, this, "PolarBear_FlexInt2_Ice_7.png", 0, 0);
        mTexture1.load();
        mTexture2.load();
        mTexture3.load();
        mTexture4.load();
        mTexture5.load();
        mTexture6.load();
        mTexture7.load();
        // Load Background Texture.
        mBackgroundTexture = new BitmapTextureAtlas(getTextureManager(), BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
        mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTexture, this, "PolarBear_FlexInt2_BG.jpg", 0, 0);
        mBackgroundTexture.load();
        mFactAtlas = new BitmapTextureAtlas(getTextureManager(), 1280, 800, TextureOptions.BILINEAR);
        mFactTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFactAtlas, this, "polar_bear_ice_fact.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mFactAtlas);
        mBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1280, 800, TextureOptions.BILINEAR);
        // The panel is read from the app's file path under animals/polar_bear rather than from
        // assets, so the gfx/ base path does not apply to it.
        mBgTexture1 = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBackgroundTextureAtlas, FileBitmapTextureAtlasSource.create(new File(mBasePath + "panel_01.jpg"), 0, 0), 0, 0);
        mBackgroundTextureAtlas.load();
    }

    @Override
    protected void onSetContentView() {
        // The Runnable posted here only runs on a later turn of the main looper, after
        // super.onSetContentView has inflated the layout, so findViewById can see the close
        // button.
        initWWLabels();
        super.onSetContentView();
    }

    @Override
    public Scene onCreateScene() {
        mScene = new Scene();
        bgSprite1 = new Sprite(0, 0, mBgTexture1, getVertexBufferObjectManager());
        bgSprite1.setZIndex(5);
        mScene.attachChild(bgSprite1);
        mScene.sortChildren();

        bgSprite = new Sprite(0, 0, mBgTexture, getVertexBufferObjectManager()) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                // Dithering smooths colour banding in the stretched background.
                pGLState.enableDither();
            }
        };

        bgSprite.setScale(spriteScaleX, spriteScaleY);
        bgSprite.setZIndex(-1);
        mScene.attachChild(bgSprite);
        mScene.sortChildren();

        mPolarBearFact = new Sprite(0, 0, mFactTextureRegion, getVertexBufferObjectManager());
        mPolarBearFact.setZIndex(0);
        mScene.attachChild(mPolarBearFact);
        mScene.sortChildren();

        // Initiate physics world
        mPhysicsWorld = new PhysicsWorld(new Vector2(0f, 0f), false);
        mPhysicsWorld.setContinuousPhysics(true);
        mScene.setOnAreaTouchListener(this);

        final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
        // One-pixel rectangles placed just outside each camera edge; no physics bodies are created
        // for them here.
        Rectangle ground = new Rectangle(0, CAMERA_HEIGHT, CAMERA_WIDTH, 1, vertexBufferObjectManager);
        Rectangle roof = new Rectangle(0, -1, CAMERA_WIDTH, 1, vertexBufferObjectManager);
        Rectangle left = new Rectangle(-1, 0, 1, CAMERA_HEIGHT, vertexBufferObjectManager);
        Rectangle right = new Rectangle(CAMERA_WIDTH, 0, 1, CAMERA_HEIGHT, vertexBufferObjectManager);

        mScene.attachChild(ground);
        mScene.attachChild(roof);
        mScene.attachChild(left);
        mScene.attachChild(right);

        // Registering the world as an update handler steps the simulation on every scene update.
        mScene.registerUpdateHandler(mPhysicsWorld);

        this.physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
        // Must be opened before addFaces, because createBody looks up each shape by name in this
        // file.
        this.physicsEditorShapeLibrary.open(this, "shapes/" + FLEX_INTERACTIVE_SHAPE_XML);

        addFaces();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Panel alpha goes from 1 to 0 over 1.5 seconds, revealing the pieces underneath.
                AlphaModifier modifier1 = new AlphaModifier(1.5f, 1f, 0f);
                bgSprite1.registerEntityModifier(modifier1);
            }
        });
        return mScene;
    }

    /**
     * Builds each piece as a sprite at a fixed start position, gives it a body shaped from the
     * shape library, and links the two so physics motion moves the sprite.
     */
    private void addFaces() {
        Debug.d("Faces: " + mFaceCount);
        // Builds one physics piece per FLEX_IMAGE_COUNT, which also sizes the face array; the loop
        // index also picks the enum constant, so FLEX_IMAGE_COUNT must not exceed the number of
        // FlexIntIceShapes values.
        for (int i = 0; i < FLEX_IMAGE_COUNT; i++) {
            FlexIntIceShapes flexInt = FlexIntIceShapes.values()[i];
            switch (flexInt) {
                case PolarBear_FlexInt2_Ice_1:
                    face[i] = new Sprite(-121, 215, mTextureRegion1, getVertexBufferObjectManager());
                    break;
                case PolarBear_FlexInt2_Ice_2:
                    face[i] = new Sprite(556, 280, mTextureRegion2, getVertexBufferObjectManager());
                    break;
                case PolarBear_FlexInt2_Ice_3:
                    face[i] = new Sprite(1100, 274, mTextureRegion3, getVertexBufferObjectManager());
                    break;
                case PolarBear_FlexInt2_Ice_4:
                    face[i] = new Sprite(615, -168, mTextureRegion4, getVertexBufferObjectManager());
                    break;
                case PolarBear_FlexInt2_Ice_5:
                    face[i] = new Sprite(210, 60, mTextureRegion5, getVertexBufferObjectManager());
                    break;
                case PolarBear_FlexInt2_Ice_6:
                    face[i] = new Sprite(349, -120, mTextureRegion6, getVertexBufferObjectManager());
                    break;
                // Reached only by PolarBear_FlexInt2_Ice_7, the one constant without its own case.
                default:
                    face[i] = new Sprite(78, 137, mTextureRegion7, getVertexBufferObjectManager());
                    break;
            }
            face[i].setZIndex(2);
            // The enum constant's name is the lookup key, so it must match a body name in
            // PolarBearFlex.xml exactly.
            Body body = physicsEditorShapeLibrary.createBody(flexInt.name(), face[i], mPhysicsWorld, FIXTURE_DEF);
            Log.d("", i + " qqq body world x pos " + body.getWorldCenter().y);
            mScene.attachChild(face[i]);
            mScene.sortChildren();
            // onAreaTouched reads the body back from here, so user data must stay a Body.
            face[i].setUserData(body);
            mScene.registerTouchArea(face[i]);
            // The two true flags copy both position and rotation from the body to the sprite on
            // every physics step.
            PhysicsConnector physicsConnector = new PhysicsConnector(face[i], body, true, true);
            mPhysicsWorld.registerPhysicsConnector(physicsConnector);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_polar_bear_int2;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return (R.id.polarbear_flex);
    }

    private void initWWLabels() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                closeButton = findViewById(R.id.btn_int2_close);
                // Scales the 57-pixel base size by the device's width and height ratios; the 36.5
                // margins below are scaled the same way.
                int width = (int) (57 * AppUtils.getScreenWidthRatio(PolarBearInteractive.this));
                int height = (int) (57 * AppUtils.getScreenHeightRatio(PolarBearInteractive.this));
                closeButton.getLayoutParams().width = width;
                closeButton.getLayoutParams().height = height;

                RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeImgParams.rightMargin = (int) (36.5 * AppUtils.getScreenWidthRatio(PolarBearInteractive.this));
                closeImgParams.topMargin = (int) (36.5 * AppUtils.getScreenHeightRatio(PolarBearInteractive.this));

                // Starts the fade-in one second after the button has been sized.
                new Handler().postDelayed(loadAnimation, 1000);
            }
        });
    }

    /**
     * Makes the close button visible at 20 percent opacity, then animates it to full opacity over
     * two seconds.
     */
    Runnable loadAnimation = new Runnable() {
        @Override
        public void run() {
            ImageView v = (ImageView) findViewById(R.id.btn_int2_close);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            v.setAlpha(0.2f);
            v.setVisibility(View.VISIBLE);
            v.animate().setDuration(2000).alpha(1f);
        }
    };

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            IAreaShape face = (IAreaShape) pTouchArea;
            mCurrentBody = (Body) face.getUserData();
            mBodyDownAt = new Vector2(
                    pSceneTouchEvent.getX() / PIXEL_TO_METER_RATIO_DEFAULT,
                    pSceneTouchEvent.getY() / PIXEL_TO_METER_RATIO_DEFAULT);

        } else if (pSceneTouchEvent.isActionMove()) {
            // Pushes the body chosen on touch-down, not necessarily the area under the finger now;
            // a move with no earlier down is ignored.
            if (mCurrentBody != null) {
                float x = pSceneTouchEvent.getX() / PIXEL_TO_METER_RATIO_DEFAULT;
                float y = pSceneTouchEvent.getY() / PIXEL_TO_METER_RATIO_DEFAULT;

                Log.d("", "mouse " + (x - mBodyDownAt.x) + " <> " + (1.0f * (y - mBodyDownAt.y)));
                Vector2 mForce = Vector2Pool.obtain((x - mBodyDownAt.x), (y - mBodyDownAt.y));
                float len = Math.min(mForce.len(), MAX_DRAG_DISTANCE);
                float pct = len / MAX_DRAG_DISTANCE;

                // A zero-length drag stays a zero vector after nor(), so it applies no force
                // instead of dividing by zero.
                mForce.nor();
                mForce.scl(MAX_FORCE * pct);

                if (!(mForce.x > 0)) len = -len;
                if (!(mForce.y > 0)) len = -len;
                // Force acts at the centre of mass, so it moves the piece without adding spin.
                mCurrentBody.applyForce(mForce, mCurrentBody.getWorldCenter(), true);
                // Returns the vector to the shared pool; it must not be used after this line.
                Vector2Pool.recycle(mForce);
            }
        } else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside()) {
            // The cast holds because only the face sprites are registered as touch areas.
            Sprite sprite = (Sprite) pTouchArea;
            Log.d("TAG", "X position " + sprite.getX());
            Log.d("TAG", "Y position " + sprite.getY());
            // Clearing both fields ends the drag, so later moves do nothing until the next
            // touch-down.
            mCurrentBody = null;
            mBodyDownAt = null;
        }
        return false;
    }

    /**
     * Fades the button out over 0.5 s while the panel fades from 0 back to 1; finish() runs only
     * when the panel fade completes.
     */
    public void closeActivity(View view) {
        mSoundPool.play(mCloseSoundId, 1, 1, 1, 0, 1f);
        closeButton.animate().alpha(0).setDuration(500);
        AlphaModifier modifier2 = new AlphaModifier(0.5f, 0f, 1f) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                finish();
            }
        };
        bgSprite1.registerEntityModifier(modifier2);
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // Audio resume and pause are handed to AudioUtils with this activity as context.
        AudioUtils.checkForAudioResume(this);
        System.gc();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AudioUtils.checkForAudioPause(this);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Exceptions from releasing the pool are printed and swallowed, so super.onDestroy still
        // runs.
        try {
            if (mSoundPool != null) {
                mSoundPool.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Declaration order sets the array index used by addFaces, and each name is also a shape key
     * in the physics XML.
     */
    private enum FlexIntIceShapes {
        PolarBear_FlexInt2_Ice_1, PolarBear_FlexInt2_Ice_2, PolarBear_FlexInt2_Ice_3, PolarBear_FlexInt2_Ice_4, PolarBear_FlexInt2_Ice_5, PolarBear_FlexInt2_Ice_6, PolarBear_FlexInt2_Ice_7
    }
}
