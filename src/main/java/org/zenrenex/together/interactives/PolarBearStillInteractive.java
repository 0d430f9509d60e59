/*
 * Runs a tilt-to-centre exercise: accelerometer readings set the gravity of a Box2D world, and a
 * white ball rolls in that world inside an invisible ring of static line bodies. Holding the ball
 * within 80 pixels of the screen centre for five one-second ticks ends the round.
 * onCreateResources builds the textures, onCreateScene assembles the sprites, the boundary and the
 * ball and starts the first sequence, and init fills and sizes the Android overlay views from a
 * PolarBearStill extra. The ball's own per-frame update switches between a red reset state and a
 * blue still state, and the still state drives a repeating TimerHandler countdown; reaching zero
 * removes the ball and shows the restart button. A restart tap only sets a flag, which onUpdate
 * consumes on the engine's update thread, and closeActivity fades the scene before finishing.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.io.File;
import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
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
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.PolarBearStill;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.PhysicsEditorShapeLibrary;
import org.zenrenex.together.widget.WWFTextView;

/**
 * Serves as the scene update handler (onUpdate consumes the restart flag), as the acceleration
 * listener that turns sensor readings into world gravity, and as the physics world's contact
 * listener.
 */
public class PolarBearStillInteractive extends SimpleLayoutGameActivity
        implements IAccelerationListener, ContactListener, IUpdateHandler {

    private static final String TAG = "PolarBearStill";
    /**
     * Shape definition file opened from the shapes/ asset folder in onCreateScene.
     */
    private static final String FLEX_INTERACTIVE_SHAPE_XML = "jaguar.xml";
    protected static final int SHOW_ANIMAL_ACTION = 1;
    /**
     * Seconds the white arrows take to slide inward and fade from half to full opacity.
     */
    private static final float ANIMATION_DURATION = (float) 0.6;
    /**
     * Pixel distance by which the white arrows start outside the black arrows; the slide in
     * addReferenceRectFirstTime covers exactly this distance, and updateReferenceRectFirstTime
     * shifts the arrows back out by it.
     */
    private static final int ANIMATE_REFERENCE_RECT_BY = 70;
    /**
     * Status codes passed to updateStillUI: RESET_STATUS when the ball leaves the centre,
     * STILL_STATUS when it enters.
     */
    private static final int RESET_STATUS = 1;
    private static final int STILL_STATUS = 2;
    /**
     * Multiplier from accelerometer reading to world gravity; a reading of 0.5 on one axis becomes
     * 7.5.
     */
    private static final float SCALE_GRAVITY = 15f;
    /**
     * Created in init on the main thread, used to defer the view setup and the close-button fade,
     * and cleared in onDestroy.
     */
    static  Handler mHandler;
    /**
     * Set on the UI thread by the restart button and consumed by onUpdate on the engine's update
     * thread, so the scene and world are rebuilt only from the update thread.
     */
    private boolean restart;
    private Scene mScene;

    private Sprite mRedCircleSprite;
    private Sprite mBlueCircleSprite;
    private Sprite mWhiteCircle;
    private Sprite mBlackSprite;
    /**
     * Holds eight arrow sprites in a fixed order: indices 0 to 3 are the white arrows (right,
     * down, left and up textures) from createReferenceRect, and 4 to 7 are the black arrows in the
     * same order from createBlackRect; every index-based loop below relies on this layout.
     */
    ArrayList<Sprite> mRectSprites;
    /**
     * Full-screen cover at z-index 5 that fades from opaque to transparent over 1.5 seconds when
     * the scene appears.
     */
    private Sprite mBackSprite;
    private ITextureRegion mBgTexture;
    private BitmapTextureAtlas mBackgroundTexture;
    private TextureRegion mBlackTextureRegion;
    private BitmapTextureAtlas mBlackAtlas;
    private BitmapTextureAtlas mLeftArrowBlackAtlas;
    private BitmapTextureAtlas mRightArrowBlackAtlas;
    private BitmapTextureAtlas mDownArrowBlackAtlas;
    private BitmapTextureAtlas mUpArrowBlackAtlas;
    private BitmapTextureAtlas mLeftArrowWhiteAtlas;
    private BitmapTextureAtlas mRightArrowWhiteAtlas;
    private BitmapTextureAtlas mDownArrowWhiteAtlas;
    private BitmapTextureAtlas mUpArrowWhiteAtlas;
    private BitmapTextureAtlas mWhiteBallAtlas;

    private TextureRegion mRightArrowBlack;
    private TextureRegion mRightArrowWhite;
    private TextureRegion mLeftArrowBlack;
    private TextureRegion mLeftArrowWhite;
    private TextureRegion mDownArrowBlack;
    private TextureRegion mDownArrowWhite;
    private TextureRegion mUpArrowBlack;
    private TextureRegion mUpArrowWhite;
    private TextureRegion mWhiteBall;
    private TextureRegion mReplyButton;
    private TextureRegion mRedBall;
    private TextureRegion mBlueBall;

    /**
     * True while the ball centre is within SENSOR_CIRCLE_EXIT_RADIUS of the screen centre; it
     * stays true after the countdown removes the ball, which makes closeActivity fade the blue
     * circle.
     */
    private boolean isStayedStill;
    /**
     * Ensures that only the first ball ever created gets the leftward kick; balls made on restart
     * start at rest.
     */
    private boolean isBallImpulsed;
    private boolean isFirstSequence;
    /**
     * Seconds still to hold: set to 5 on each reset path and decremented once per timer tick; zero
     * means the round is complete.
     */
    private int timerCounter;
    /**
     * One-second auto-repeating timer, registered only while the ball is in the centre.
     */
    private TimerHandler stillTimer;
    private PhysicsWorld mPhysicsWorld;

    private int mClickSoundId;
    private int mCloseSoundId;

    /**
     * Only the width stays fixed; onCreateEngineOptions recomputes CAMERA_HEIGHT from the
     * display's aspect ratio, and all centring and layout maths uses these values.
     */
    private static int  CAMERA_WIDTH			= 1280;
    private static int CAMERA_HEIGHT 		    = 800;

    private static int BG_WIDTH 				= 1280;
    private static int BG_HEIGHT 				= 800;

    /**
     * Density 100, elasticity 0.35 and friction 0.7, following the argument order of
     * PhysicsFactory.createFixtureDef.
     */
    private final FixtureDef BALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0.35f, 0.7f);
    /**
     * Density 1, elasticity 0.3 and no friction for the static boundary segments.
     */
    private final FixtureDef BOUNDARY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.3f, 0f);
    private float spriteScaleX = 1.54f;
    private float spriteScaleY = 1.10f;
    /**
     * Used as a width, not a radius: (CAMERA_WIDTH - 160)/2 places a black arrow's inner edge 80
     * pixels from centre, the same distance as SENSOR_CIRCLE_EXIT_RADIUS, so the black arrows
     * frame the hold zone.
     */
    private final int HOT_CIRCLE_RADIUS = 160;
    /**
     * Distance from screen centre, in pixels, that separates the still state from the reset state
     * in the ball's per-frame check.
     */
    private final int SENSOR_CIRCLE_EXIT_RADIUS = 80;
    private final int SENSOR_CIRCLE_RADIUS = SENSOR_CIRCLE_EXIT_RADIUS;
    private PhysicsEditorShapeLibrary physicsEditorShapeLibrary;
    /**
     * Created with a limit of one simultaneous stream, so a new sound can cut off one that is
     * still playing.
     */
    private SoundPool mSoundPool;
    /**
     * Assigned inside the Runnable that init posts, so it stays null until that Runnable has run.
     */
    protected View closeButton;

    /**
     * Runs first in the AndEngine lifecycle, so the CAMERA_HEIGHT computed here is the value every
     * later layout calculation uses.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {

        DisplayMetrics DM = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(DM);
        // Keeps the 1280-unit width and scales the height to the display ratio; a 1920 by 1080
        // display gives (1080/1920)*1280 = 720, and a 2560 by 1600 display gives 800.
        CAMERA_HEIGHT = (int) ((double) DM.heightPixels / DM.widthPixels * CAMERA_WIDTH);
       final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Both sound ids are loaded once here and played later by restart(View) and closeActivity.
        mClickSoundId = mSoundPool.load(this, R.raw.wwf_tapgo, 1);
        mCloseSoundId = mSoundPool.load(this, R.raw.wwf_close_go, 1);

        // Fixes the orientation to landscape, and FillResolutionPolicy stretches the camera over
        // the whole render surface.
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
        return engineOptions;
    }

    /**
     * Runs before onCreateScene, so every texture region the scene uses has to be created here.
     */
    @Override
    public void onCreateResources() {
        // An empty asset base path makes the createFromAsset path below relative to the root of
        // the assets folder.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");

        // File-based textures are read with FileBitmapTextureAtlasSource from a polar_bear/gfx
        // folder under FileUtility.getFilePath, not from the APK assets.
        String basePath = FileUtility.getFilePath(this) +"/animals/"+"polar_bear/gfx/";

        BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);

       // black arrows textures

        mLeftArrowBlackAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        // Each arrow gets its own 79 by 79 atlas with the image at the origin, so the image must
        // fit within that size; the texture manager then loads the atlas for rendering.
        mLeftArrowBlack = BitmapTextureAtlasTextureRegionFactory.createFromSource(mLeftArrowBlackAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "Black_Arrow_Left.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mLeftArrowBlackAtlas);
        mUpArrowBlackAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mUpArrowBlack = BitmapTextureAtlasTextureRegionFactory.createFromSource(mUpArrowBlackAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "Black_Arrow_Up.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mUpArrowBlackAtlas);
        mRightArrowBlackAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mRightArrowBlack = BitmapTextureAtlasTextureRegionFactory.createFromSource(mRightArrowBlackAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "Black_Arrow_Right.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mRightArrowBlackAtlas);
        mDownArrowBlackAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mDownArrowBlack = BitmapTextureAtlasTextureRegionFactory.createFromSource(mDownArrowBlackAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "Black_Arrow_Down.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mDownArrowBlackAtlas);

        // white arrows textures

        mLeftArrowWhiteAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mLeftArrowWhite = BitmapTextureAtlasTextureRegionFactory.createFromSource(mLeftArrowWhiteAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "White_Arrow_Left.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mLeftArrowWhiteAtlas);
        mUpArrowWhiteAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mUpArrowWhite = BitmapTextureAtlasTextureRegionFactory.createFromSource(mUpArrowWhiteAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "White_Arrow_Up.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mUpArrowWhiteAtlas);
        mRightArrowWhiteAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mRightArrowWhite = BitmapTextureAtlasTextureRegionFactory.createFromSource(mRightArrowWhiteAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "White_Arrow_Right.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mRightArrowWhiteAtlas);
        mDownArrowWhiteAtlas = new BitmapTextureAtlas(getTextureManager(), 79,79, TextureOptions.BILINEAR);
        mDownArrowWhite = BitmapTextureAtlasTextureRegionFactory.createFromSource(mDownArrowWhiteAtlas, FileBitmapTextureAtlasSource.create(new File(basePath + "White_Arrow_Down.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mDownArrowWhiteAtlas);

        // white ball

        mWhiteBallAtlas = new BitmapTextureAtlas(getTextureManager(), 72,72, TextureOptions.BILINEAR);
        // 72 by 72 atlas for the ball; the ball's physics radius is later derived from this
        // sprite's size.
        mWhiteBall = BitmapTextureAtlasTextureRegionFactory.createFromSource(mWhiteBallAtlas,  FileBitmapTextureAtlasSource.create(new File(basePath + "White_Circle.png" ), 0, 0 ), 0, 0);
        mEngine.getTextureManager().loadTexture(mWhiteBallAtlas);

        //  circle textures

        BitmapTextureAtlas mBitmapTextureAtlasRed = new BitmapTextureAtlas(getTextureManager(), 590, 590, TextureOptions.BILINEAR);
        // The red circle region's size drives the ball's start position, the circle placement and
        // the boundary ring radius.
        mRedBall = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBitmapTextureAtlasRed, FileBitmapTextureAtlasSource.create(new File(basePath +"PolarBear_FlexInt1_RedCircle.png"), 0, 0), 0, 0);
        BitmapTextureAtlas mBitmapTextureAtlasBlue = new BitmapTextureAtlas(getTextureManager(), 590, 590, TextureOptions.BILINEAR);
        mBlueBall = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBitmapTextureAtlasBlue, FileBitmapTextureAtlasSource.create(new File(basePath + "PolarBear_FlexInt1_BlueCircle.png"), 0, 0), 0, 0);

        // Loading the textures

        mBitmapTextureAtlas.load();
        mBitmapTextureAtlasRed.load();
        mBitmapTextureAtlasBlue.load();

        /**
         * Background Texture, loaded from the animal's file directory
         */
        mBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),
                BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
        // The background image sits one folder up, in the polar_bear directory beside gfx.
        mBgTexture = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBackgroundTexture,
                FileBitmapTextureAtlasSource.create(new File(basePath + "../panel_02.jpg"), 0, 0), 0, 0);
        mBackgroundTexture.load();

        /**
         * Black Overlay Texture to make background transparent
         */
        mBlackAtlas = new BitmapTextureAtlas(getTextureManager(),
                BG_WIDTH, BG_HEIGHT, TextureOptions.BILINEAR);
        // The black overlay is the only texture here read from the APK assets rather than from the
        // file system.
        mBlackTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(mBlackAtlas, this, "gfx/black_overlay.png", 0, 0);
        mEngine.getTextureManager().loadTexture(mBlackAtlas);

    }

    @Override
    protected void onSetContentView() {
        // init only posts a Runnable, so its view lookups run after super.onSetContentView has
        // installed the layout and the current main-thread message has finished.
        init();
        super.onSetContentView();
    }

    @Override
    public Scene onCreateScene() {
        // Builds the scene in stacked z-order: background at -2, black overlay at -1, circles,
        // ball and boundary lines at 0, arrows at 1, and the fading cover at 5.
        mScene = new Scene();
        setBackground();

        // Queued to the update thread, so the overlay joins the scene on a later engine tick
        // rather than before onCreateScene returns.
        mEngine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                mBlackSprite = new Sprite(0, 0, mBlackTextureRegion,
                        getVertexBufferObjectManager());
                // A z-index of -1 places the overlay above the background at -2; its fade from 0
                // to 1 over 2.5 seconds progressively darkens the background.
                mBlackSprite.setZIndex(-1);
                mBlackSprite.setAlpha(0);
                AlphaModifier modifier = new AlphaModifier(2.5f, 0, 1);
                mBlackSprite.registerEntityModifier(modifier);
                mScene.attachChild(mBlackSprite);
                mScene.sortChildren();
            }
        });

        // Uses the same texture as setBackground but sits at z-index 5 above everything, so its
        // 1.5-second fade reveals the scene underneath.
        mBackSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTexture, getVertexBufferObjectManager());
        mBackSprite.setZIndex(5);

        AlphaModifier backModifier = new AlphaModifier(1.5f, 1, 0);
        mBackSprite.registerEntityModifier(backModifier);
        mScene.attachChild(mBackSprite);
        mScene.sortChildren();

        mRectSprites = new ArrayList<>();
        // Starts with zero gravity and sleeping disabled, so the ball moves only once impulse or
        // sensor gravity acts on it and never goes to sleep while gravity changes.
        mPhysicsWorld = new PhysicsWorld(new Vector2(0, 0), false);
        // Continuous collision keeps the moving ball from passing through the thin boundary
        // segments between steps.
        mPhysicsWorld.setContinuousPhysics(true);
        // Registers this activity so that onUpdate can poll the restart flag each frame.
        mScene.registerUpdateHandler(this);

        physicsEditorShapeLibrary = new PhysicsEditorShapeLibrary();
        physicsEditorShapeLibrary.open(this, "shapes/" + FLEX_INTERACTIVE_SHAPE_XML);

        // Order matters: the white arrows must be added before the black ones so they fill indices
        // 0 to 3 and 4 to 7, the boundary needs mPhysicsWorld and mScene, and both circles and the
        // ball must exist before addPhysicsShapes attaches them and starts the sequence.
        createReferenceRect();
        createBlackRect();
        createBoundary();
        createCircle();
        createWhiteBall();
        addPhysicsShapes();
        // Built here but registered only by showBlueCircle; it must exist before the ball's first
        // frame update, which can reach it through startStill.
        stillTimer = new TimerHandler(1, true, onStayStill);
        // Registering the world makes the scene step the physics each frame, which moves the ball
        // sprite through its connector.
        mScene.registerUpdateHandler(mPhysicsWorld);
        mPhysicsWorld.setContactListener(this);
        return mScene;
    }

    /**
     * Fades in the close button
     */
    Runnable loadAnimation = new Runnable() {

        @Override
        public void run() {
            // Sets the close button to half opacity and makes it visible, then fades it to full
            // over 500 ms.
            ImageView v = (ImageView) findViewById(R.id.ps_close);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            v.setAlpha(0.5f);
            v.setVisibility(View.VISIBLE);
            v.animate().setDuration(500).alpha(1f);
        }
    };

    /**
     * Attach the circles to the scene and start the sequence
     */
    private void addPhysicsShapes() {

        // The blue circle is attached beneath the red one and made transparent by startSequence,
        // so only red shows at first.
        mScene.attachChild(mBlueCircleSprite);
        mScene.attachChild(mRedCircleSprite);
        startSequence();
    }

    private void startSequence() {
        // The countdown starts at 5 and only the red circle shows.
        timerCounter = 5;
        mBlueCircleSprite.setAlpha(0);

        isFirstSequence = true;
        // Attaches the white arrows and starts their inward slide before the ball is added.
        addReferenceRectFirstTime();
        mWhiteCircle.setZIndex(0);
        mScene.attachChild(mWhiteCircle);
        mScene.sortChildren();

        // The body was stored as user data by createWhiteBall; the connector copies the body's
        // position and rotation to the sprite on every physics step.
        final Body ballBody = (Body) mWhiteCircle.getUserData();
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mWhiteCircle, ballBody, true, true));

        // Views can only be changed on the UI thread, so the 3-second fade-in of the tilt text is
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View tilt = findViewById(R.id.psTiltText);
                        // animate!
                tilt.setAlpha(0);
                tilt.setVisibility(View.VISIBLE);
                tilt.animate().setDuration(3000).alpha(1f);
            }
        });

    }

    private void resetSequence() {

         // Hides the end-of-round message on the UI thread while the scene is rebuilt on the
         // update thread.
         runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final View waitContainer = findViewById(R.id.psWaitForHoursContainer);
                        waitContainer.setVisibility(View.GONE);
                    }

        });

        // youStayedStill disposed the previous ball, so a fresh sprite and body are made;
        // isBallImpulsed is already true, so this ball gets no kick.
        createWhiteBall();
        startSequence();
        // Undoes the blue state left by the finished round; startSequence has just set the blue
        // circle to transparent.
        mRedCircleSprite.setAlpha(1f);
        // Must follow startSequence: its MoveBy modifiers add their 70-pixel offset to wherever
        // each sprite is, so shifting the white arrows back out here restarts the slide from the
        // outer position instead of overshooting the black arrows.
        updateReferenceRectFirstTime();

    }

    /**
     * Creates the white ball with its physics body and tracks whether it stays in the centre
     */
    private void createWhiteBall() {

        // Worked start position: with a 590-pixel circle image and an 800-high camera, the
        // sprite's corner is at ((1280+295)/2, (800+295)/2) = (787.5, 547.5), so a 72-pixel ball
        // centres near (823.5, 583.5), about 260 pixels from centre, inside the boundary ring but
        // outside the hold zone.
        mWhiteCircle = new Sprite((CAMERA_WIDTH + mRedBall.getWidth()/2.0f)/2.0f, (CAMERA_HEIGHT + mRedBall.getHeight()/2.0f)/2.0f, mWhiteBall,  getVertexBufferObjectManager()){
            @Override
            protected void onManagedUpdate(float pSecondsElapsed) {
                // The zone check runs in the ball's own frame update, so it stops for good once
                // the sprite is detached and disposed.
                float ballCenterX = mWhiteCircle.getX() + mWhiteCircle.getWidth()/2.0f;
                float ballCenterY = mWhiteCircle.getY() + mWhiteCircle.getWidth()/2.0f;

                // Distance from the ball centre to the camera centre; for example, a centre at
                // (700, 440) is sqrt(60² + 40²) ≈ 72 pixels away, which is inside the zone.
                double distance = Math.sqrt( (ballCenterX - CAMERA_WIDTH/2)*(ballCenterX - CAMERA_WIDTH/2) + (ballCenterY - CAMERA_HEIGHT/2)*(ballCenterY - CAMERA_HEIGHT/2));

                // Leaving the zone triggers a reset only if the still state was active, and
                // entering starts it only once; the isStayedStill flag keeps both transitions from
                // firing every frame, and a distance of exactly 80 changes nothing.
                if(distance > SENSOR_CIRCLE_EXIT_RADIUS) {
                    if(isStayedStill){
                        resetStill();
                        isStayedStill = false;
                    }
                } else if(distance < SENSOR_CIRCLE_EXIT_RADIUS && !isStayedStill) {
                    isStayedStill = true;
                    startStill();
                }
                super.onManagedUpdate(pSecondsElapsed);
            }
        };


        // The circle body's radius comes from the sprite size, and the body enters mPhysicsWorld
        // immediately, even though the sprite is attached later in startSequence.
        final Body ballBody = PhysicsFactory.createCircleBody(mPhysicsWorld, mWhiteCircle, BodyDef.BodyType.DynamicBody, BALL_FIXTURE_DEF);
        // Linear damping of 1 slows the ball when the device is held level and gravity drops to
        // zero.
        ballBody.setLinearDamping(1);

        if(!isBallImpulsed){
            // A leftward impulse sets the first ball moving when the scene starts.
            ballBody.applyLinearImpulse(new Vector2(-780, 0), ballBody.getWorldCenter(), true);
            isBallImpulsed = true;
        }
        // Stored so that startSequence and beginContact can reach the body from the sprite.
        mWhiteCircle.setUserData(ballBody);
    }

    private void resetStill(){
        // Leaving the zone restarts the countdown from 5 no matter how far it had got: entering,
        // ticking down to 3 and then leaving shows 5 again on the next entry.
        timerCounter = 5;
        showRedCircle();
        // Switches back to the reset look: red circle, timer stopped, white arrows reattached at
        // full opacity and black arrows removed, the reverse of startStill.
        updateReferenceRectAlpha();
        addReferenceRect();
        removeBlackRect();
        updateStillUI(RESET_STATUS);
    }

    /**
     * The status picks which overlay text shows; both branches use 200 ms fades and change
     * visibility only in onAnimationEnd, so a view that is GONE stays hidden during its fade-in
     * and appears at full opacity when the fade ends.
     */
    private void updateStillUI(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View container = findViewById(R.id.psStayStillContainer);
                final View tilt = findViewById(R.id.psTiltText);

                if(status == RESET_STATUS){
                    // set text to before animation
                    container.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });

                    // ViewPropertyAnimator keeps the last listener set on a view, so this listener
                    // also fires for later tilt animations that set none, such as the fade-in in
                    // startSequence.
                    tilt.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tilt.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });

                    } else if(status == STILL_STATUS){
                    // set text for after animation
                    tilt.setVisibility(View.GONE);
                    container.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });

                    // Installs a listener with an empty end, so the RESET listener above, which
                    // would otherwise persist on this animator, does not make the tilt text
                    // visible again when this fade-out ends.
                    tilt.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });

                  }

            }

        });
    }

    private void startStill(){
        // Enters the still state: blue circle and running countdown, black arrows attached and
        // white arrows detached, then the still text on screen.
        showBlueCircle();
        addBlackRect();
        removeReferenceRect();
        updateStillUI(STILL_STATUS);
    }

    private void showRedCircle() {

        // Both cross-fades take 0.35 seconds; the hidden circle only becomes transparent and stays
        // attached.
        mBlueCircleSprite.registerEntityModifier(new AlphaModifier(0.35f, 1, 0));
        mRedCircleSprite.registerEntityModifier(new AlphaModifier(0.35f, 0, 1));
        // Stops the countdown; the timer's elapsed time is kept until showBlueCircle resets it.
        mScene.unregisterUpdateHandler(stillTimer);

    }

    private void showBlueCircle() {

        mBlueCircleSprite.registerEntityModifier(new AlphaModifier(0.35f, 0, 1));
        mRedCircleSprite.registerEntityModifier(new AlphaModifier(0.35f, 1, 0));
        // Clearing the elapsed time makes the first tick arrive a full second after entry, not
        // after whatever remained from an earlier visit.
        stillTimer.reset();
        mScene.registerUpdateHandler(stillTimer);
        // Shows the current value at once (5 after a reset), before the first tick.
        displayText();
    }

    private void displayText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TextView tv = (TextView) findViewById(R.id.psStayStillDuration);
                // Pads the number with a space on each side, as init does for the still text.
                tv.setText(" "+Integer.toString(timerCounter)+" ");

            }
        });
    }

    ITimerCallback onStayStill = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            // Runs on the update thread once per second while registered: entry shows 5, the ticks
            // show 4, 3, 2, 1 and 0, and at 0 the round ends, so the ball must stay in the zone
            // for about five seconds.
            timerCounter = timerCounter-1;
            displayText();
            if(timerCounter == 0)
                youStayedStill();
        }
    };


    /**
     * Ends the round: the UI thread fades in the end-of-round message and restart button and fades
     * out the countdown, while the update thread removes the black arrows, destroys the ball and
     * stops the timer.
     */
    @SuppressLint("NewApi")
    private void youStayedStill(){
        /**
         * Animate the You have stayed still for x hours text here
         */

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                View viewWait = findViewById(R.id.psWaitForHoursContainer);
                viewWait.setAlpha(0);
                viewWait.setVisibility(View.VISIBLE);
                viewWait.animate().alpha(1).setDuration(500);
                View restart = findViewById(R.id.restart);
                restart.animate().alpha(1).setDuration(500);

                final View v = findViewById(R.id.psStayStillContainer);
                v.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                final View restart2 = findViewById(R.id.restart);
                restart2.setAlpha(0);
                // The view switches to VISIBLE only when this fade ends, so a button hidden by
                // restart(View) reappears after 500 ms.
                restart2.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        restart2.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }

        });

        // The white arrows were already detached by startStill, so once the black arrows come off
        // no arrows remain.
        removeBlackRect();
        // Removes the ball's connector, body and sprite; isStayedStill stays true because the
        // sprite's update no longer runs.
        cleanAndRemoveSprite(mWhiteCircle);
        // Without this, the auto-repeating timer would keep calling onStayStill and push the
        // counter below zero.
        mScene.unregisterUpdateHandler(stillTimer);

    }

    /**
     * Method creates boundaries along the inner big circle
     */
    private void createBoundary() {
        // Starts on the red circle's edge straight below centre; each pass then adds one segment
        // to the next point on a circle of radius redWidth/2 + 42.
        float lastPointX = CAMERA_WIDTH/2;
        float lastPointY = CAMERA_HEIGHT/2 + mRedBall.getWidth()/2;
        // Math.sin and Math.cos take radians, so i advances one radian (about 57 degrees) per pass
        // and each of the 360 segments is a chord spanning one radian; because the chords start at
        // scattered angles, together they bound a near-circular region of radius about r·cos(0.5),
        // e.g. 337 × 0.878 ≈ 296 for a 590-pixel circle image.
        for(int i = 0; i < 360; i++){
            float newPointX = (float) (((mRedBall.getWidth()/2.0f) + 42) * Math.sin(i) + (CAMERA_WIDTH/2));
            float newPointY = (float) (((mRedBall.getWidth()/2.0f) + 42) * Math.cos(i) + (CAMERA_HEIGHT/2));
            drawLine(lastPointX, lastPointY, newPointX, newPointY);
            lastPointX = newPointX;
            lastPointY = newPointY;
        }
    }

    private void createCircle(){
        // Both circles are centred on the camera; with a 590-pixel image and a 1280 by 800 camera,
        // the corner sits at (345, 105).
        mRedCircleSprite = new Sprite((CAMERA_WIDTH - mRedBall.getWidth()) / 2.0f,
                (CAMERA_HEIGHT - mRedBall.getHeight()) / 2.0f, mRedBall, getVertexBufferObjectManager());

        mBlueCircleSprite = new Sprite((CAMERA_WIDTH - mBlueBall.getWidth()) / 2.0f,
                (CAMERA_HEIGHT - mBlueBall.getHeight()) / 2.0f, mBlueBall, getVertexBufferObjectManager());

    }

    /**
     * Create the reference rectangle sprite for updating
     */
    private void createReferenceRect() {
        //right
        Sprite rightRect = new Sprite((CAMERA_WIDTH - HOT_CIRCLE_RADIUS)/2 - ANIMATE_REFERENCE_RECT_BY - mRightArrowWhite.getWidth(),
                (CAMERA_HEIGHT - mRightArrowWhite.getHeight())/2.0f, mRightArrowWhite,
                getVertexBufferObjectManager());
        // The white arrows start at half opacity, ANIMATE_REFERENCE_RECT_BY pixels farther out
        // than their black counterparts; the right-arrow texture sits left of centre at x = (1280
        // - 160)/2 - 70 - width = 490 - width and slides to 560 - width.
        rightRect.setAlpha(0.5f);
        rightRect.setZIndex(1);
        mRectSprites.add(rightRect);

        //down
        Sprite downRect = new Sprite((CAMERA_WIDTH - mDownArrowWhite.getWidth())/2.0f,
                (CAMERA_HEIGHT - HOT_CIRCLE_RADIUS)/2 - mDownArrowWhite.getHeight() - ANIMATE_REFERENCE_RECT_BY, mDownArrowWhite,
                getVertexBufferObjectManager());
        // Above centre at y = (800 - 160)/2 - height - 70 = 250 - height, ending at 320 - height
        // after the slide.
        downRect.setZIndex(1);
        mRectSprites.add(downRect);
        downRect.setAlpha(0.5f);

        //left
        Sprite leftRect = new Sprite((CAMERA_WIDTH + HOT_CIRCLE_RADIUS)/2 + ANIMATE_REFERENCE_RECT_BY,
                (CAMERA_HEIGHT - mLeftArrowWhite.getHeight())/2.0f, mLeftArrowWhite,
                getVertexBufferObjectManager());
        // Right of centre at x = (1280 + 160)/2 + 70 = 790, ending at 720 after the slide.
        leftRect.setZIndex(1);
        mRectSprites.add(leftRect);
        leftRect.setAlpha(0.5f);

        //up
        Sprite upRect = new Sprite((CAMERA_WIDTH - mUpArrowWhite.getWidth())/2.0f,
                (CAMERA_HEIGHT + HOT_CIRCLE_RADIUS)/2 + ANIMATE_REFERENCE_RECT_BY, mUpArrowWhite,
                getVertexBufferObjectManager());
        // Below centre at y = (800 + 160)/2 + 70 = 550, ending at 480 after the slide.
        upRect.setZIndex(1);
        upRect.setAlpha(0.5f);
        mRectSprites.add(upRect);

    }

    private void updateReferenceRectAlpha() {

        // Touches only indices 0 to 3, the white arrows.
        for(int i = 0; i < 4; i++) {
            mRectSprites.get(i).setAlpha(1f);
        }

    }

    private void createBlackRect(){

        //right
        Sprite rightRect = new Sprite((CAMERA_WIDTH - HOT_CIRCLE_RADIUS)/2 - mRightArrowWhite.getWidth(),
                (CAMERA_HEIGHT - mRightArrowWhite.getHeight())/2.0f, mRightArrowBlack,
                getVertexBufferObjectManager());
        // The black arrows sit exactly where the white arrows' slide ends, so the two sets line
        // up; these fill indices 4 to 7.
        rightRect.setZIndex(1);
        mRectSprites.add(rightRect);

        //down
        Sprite downRect = new Sprite((CAMERA_WIDTH - mDownArrowWhite.getWidth())/2.0f,
                (CAMERA_HEIGHT - HOT_CIRCLE_RADIUS)/2 - mDownArrowWhite.getHeight(), mDownArrowBlack,
                getVertexBufferObjectManager());
        downRect.setZIndex(1);
        mRectSprites.add(downRect);

        //left
        Sprite leftRect = new Sprite((CAMERA_WIDTH + HOT_CIRCLE_RADIUS)/2,
                (CAMERA_HEIGHT - mLeftArrowWhite.getHeight())/2.0f, mLeftArrowBlack,
                getVertexBufferObjectManager());
        leftRect.setZIndex(1);
        mRectSprites.add(leftRect);

        //up
        Sprite upRect = new Sprite((CAMERA_WIDTH - mUpArrowWhite.getWidth())/2.0f,
                (CAMERA_HEIGHT + HOT_CIRCLE_RADIUS)/2, mUpArrowBlack,
                getVertexBufferObjectManager());
        upRect.setZIndex(1);
        mRectSprites.add(upRect);

    }

    /**
     * Animates the Reference rectangle
     */
    void addReferenceRectFirstTime(){

        //right
        IEntity rightEntity = mRectSprites.get(0);
        // Each arrow moves ANIMATE_REFERENCE_RECT_BY pixels toward the centre while its alpha runs
        // from 0.5 to 1, both over ANIMATION_DURATION.
        ParallelEntityModifier rightAnimModifier = new ParallelEntityModifier(
                new MoveByModifier(ANIMATION_DURATION, ANIMATE_REFERENCE_RECT_BY, 0),
                new AlphaModifier(ANIMATION_DURATION, 0.5f, 1f)
        );
        // AndEngine rejects attaching an entity that already has a parent, so the white arrows
        // must be detached whenever a sequence starts; startStill detaches them before any round
        // can end.
        mScene.attachChild(rightEntity);
        mScene.sortChildren();
        rightEntity.registerEntityModifier(rightAnimModifier);

        //down
        IEntity downEntity = mRectSprites.get(1);
        ParallelEntityModifier downAnimModifier = new ParallelEntityModifier(
                new MoveByModifier(ANIMATION_DURATION, 0, ANIMATE_REFERENCE_RECT_BY),
                new AlphaModifier(ANIMATION_DURATION, 0.5f, 1f)

        );
        mScene.attachChild(downEntity);
        mScene.sortChildren();
        downEntity.registerEntityModifier(downAnimModifier);

        //left
        IEntity leftEntity = mRectSprites.get(2);
        ParallelEntityModifier leftAnimModifier = new ParallelEntityModifier(
                new MoveByModifier(ANIMATION_DURATION, -ANIMATE_REFERENCE_RECT_BY, 0),
                new AlphaModifier(ANIMATION_DURATION, 0.5f, 1f)
        );
        mScene.attachChild(leftEntity);
        mScene.sortChildren();
        leftEntity.registerEntityModifier(leftAnimModifier);

        //up
        IEntity upEntity = mRectSprites.get(3);
        ParallelEntityModifier upAnimModifier = new ParallelEntityModifier(
                new MoveByModifier(ANIMATION_DURATION, 0, -ANIMATE_REFERENCE_RECT_BY),
                new AlphaModifier(ANIMATION_DURATION, 0.5f, 1f)

        );
        mScene.attachChild(upEntity);
        upEntity.registerEntityModifier(upAnimModifier);
    }

    void addReferenceRect(){
        // The white arrows must be detached at this point; startStill guarantees that before any
        // resetStill runs.
        for(int i = 0; i<4; i++)
            mScene.attachChild(mRectSprites.get(i));
    }

    void removeReferenceRect(){
        // Detaching keeps the sprites and their positions in mRectSprites, so they can be attached
        // again later.
        for(int i = 0; i<4; i++)
            mScene.detachChild(mRectSprites.get(i));
    }

    void updateReferenceRectFirstTime(){
        isFirstSequence = false;
        // Reverses a full slide: each white arrow moves ANIMATE_REFERENCE_RECT_BY pixels away from
        // centre, opposite to its MoveBy direction.
        Sprite sprite = mRectSprites.get(0);
        sprite.setX(sprite.getX() - ANIMATE_REFERENCE_RECT_BY);
        Sprite downSprite = mRectSprites.get(1);
        downSprite.setY(downSprite.getY() - ANIMATE_REFERENCE_RECT_BY);
        Sprite leftSprite = mRectSprites.get(2);
        leftSprite.setX(leftSprite.getX() + ANIMATE_REFERENCE_RECT_BY);
        Sprite upSprite = mRectSprites.get(3);
        upSprite.setY(upSprite.getY() + ANIMATE_REFERENCE_RECT_BY);
    }

    void addBlackRect(){
        // Indices 4 to 7 hold the black arrows.
        for(int i = 4; i<8; i++)
            mScene.attachChild(mRectSprites.get(i));
    }

    void removeBlackRect(){
        for(int i = 4; i<8; i++)
            mScene.detachChild(mRectSprites.get(i));
    }

    /**
     * The boundary is made up of short line joins, each with a static physics body
     */
    private void drawLine(float startX, float startY, float endX, float endY){
        // Two identical lines: bodyLine carries the Box2D body and is hidden, and the second is
        // drawn at alpha 0, so the ring is invisible.
        final Line bodyLine = new Line(startX, startY, endX, endY,  getVertexBufferObjectManager());
        final Line line = new Line(startX, startY, endX, endY,  getVertexBufferObjectManager());
        // createLineBody with only a fixture definition makes a static body, so the segments never
        // move when the ball hits them.
        PhysicsFactory.createLineBody(mPhysicsWorld, bodyLine, BOUNDARY_FIXTURE_DEF);
        bodyLine.setVisible(false);
        line.setAlpha(0);

        mScene.attachChild(bodyLine);
        mScene.attachChild(line);
    }

    private void restart(){
        destroyPhysicsObjects();
        resetSequence();
    }

    /**
     * Briefly takes the engine lock and requests garbage collection
     */
    public void destroyPhysicsObjects(){
        // isLocked is true while Box2D is stepping or inside its callbacks, and the block is
        // skipped at those times.
        if(!mPhysicsWorld.isLocked()) {
            mEngine.getEngineLock().lock();
            mEngine.getEngineLock().unlock();
            System.gc();
        }
    }

    /**
     * Cleaning shapes and bodies from the scene and physics world
     * @param sprite - sprite to disposed
     */
    private void cleanAndRemoveSprite(final Sprite sprite){
        // Callers must pass a sprite whose connector is still registered, because the lookup
        // result is used without a check.
        final PhysicsConnector facePhysicsConnector = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite);

        // Unregistering before destroying the body means no later physics step copies a destroyed
        // body's position to the sprite.
        mPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
        if(facePhysicsConnector.getBody() != null)
            mPhysicsWorld.destroyBody(facePhysicsConnector.getBody());
        mScene.detachChild(sprite);
        // After dispose the sprite must not be attached or updated again.
        sprite.dispose();
    }

    /**
     * Attaches the background sprite behind the black overlay
     */
    private void setBackground() {
        Sprite bgSprite = new Sprite(0, 0,
                CAMERA_WIDTH, CAMERA_HEIGHT, mBgTexture,
                getVertexBufferObjectManager());
        // Lowest z-index, below the black overlay at -1 that gradually covers it.
        bgSprite.setZIndex(-2);
        mScene.attachChild(bgSprite);
        mScene.sortChildren();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_polar_bear_still;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        // The engine renders into the view with this id inside the layout returned above.
        return R.id.polarbear_flex;
    }

    public void restart(View view){
        // Here the method only raises the flag, hides the button and plays a click; onUpdate
        // performs the actual restart on the update thread.
        restart = true;
        view.setVisibility(View.GONE);
        // Plays at full volume on both channels, with priority 1, no loop and normal rate.
        mSoundPool.play(mClickSoundId, 1, 1, 1, 0, 1);

    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

    }

    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {
        float pX = pAccelerationData.getX();
        float pY = pAccelerationData.getY();
        // Dead zone: gravity becomes zero only when both axes are within 0.1; otherwise both axes
        // are scaled, so a reading of (0.05, 0.5) becomes (0.75, 7.5).
        if(!((Math.abs(pX) > 0.1) || (Math.abs(pY) > 0.1))){
            pX = 0;
            pY = 0;
        }else{
            pX *= SCALE_GRAVITY;
            pY *= SCALE_GRAVITY;
        }

        // A pooled vector avoids allocating on every sensor event and goes back to the pool once
        // the world has taken the gravity.
        final Vector2 gravity = Vector2Pool.obtain(pX, pY);
        mPhysicsWorld.setGravity(gravity);
        Vector2Pool.recycle(gravity);
    }

    @Override
    public void beginContact(Contact pContact) {
        final Body bodyA = pContact.getFixtureA().getBody();
        final Body bodyB = pContact.getFixtureB().getBody();
        final Body ball = (Body) mWhiteCircle.getUserData();

        if (!ball.equals(bodyA) && ball.equals(bodyB)) {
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

    @Override
    public void reset() {
    }

    /**
     * When Close is clicked, fade everything out and finish
     * @param v
     */
    public void closeActivity(View v){

        // Plays the close sound, fades the close button and hides all overlay texts at once.
        mSoundPool.play(mCloseSoundId, 1, 1, 1, 0, 1);
        closeButton.animate().alpha(0).setDuration(500);
        findViewById(R.id.psTiltText).setAlpha(0);
        findViewById(R.id.psWaitForHoursContainer).setAlpha(0);
        findViewById(R.id.psStayStillDuration).setAlpha(0);
        findViewById(R.id.psStayStillText).setAlpha(0);
        findViewById(R.id.restart).setAlpha(0);

        // Each fading entity gets its own copy of this modifier. clearPhysics and finish run from
        // the original's onModifierFinished.
        AlphaModifier modifier = new AlphaModifier(1.5f, 1, 0){
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                clearPhysics();
                finish();

            }
        };

        // Picks the visible circle to carry the finishing modifier: blue if the ball was in the
        // zone, which includes after a completed round, and red otherwise; the other circle
        // becomes transparent immediately.
        if(isStayedStill){
            Log.d("TAG", "here blue");
            mRedCircleSprite.setAlpha(0f);
            mBlueCircleSprite.registerEntityModifier(modifier);
        }else {
            mBlueCircleSprite.setAlpha(0f);
            mRedCircleSprite.registerEntityModifier(modifier);
        }
        // Every copy starts together with the original and runs 1.5 seconds, so the arrows, ball
        // and overlay finish fading as finish is called.
        if(mRectSprites.size() != 0)
            for(Sprite sprite: mRectSprites) {
                sprite.registerEntityModifier(modifier.deepCopy());
            }
        mWhiteCircle.registerEntityModifier(modifier.deepCopy());
        mBlackSprite.registerEntityModifier(modifier.deepCopy());


    }

    void clearPhysics() {
    }

    /**
     * Initialize the view elements
     */
    private void init(){

        // A Handler created on the main thread defers the view setup until the layout is
        // installed.
        mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String tilt;
                String still;
                String description;
                // The texts come from a serialized PolarBearStill passed as the "model" extra;
                // without that extra, all three are empty strings.
                if(getIntent().getSerializableExtra("model") != null){
                    PolarBearStill polarBearStill = (PolarBearStill) getIntent().getSerializableExtra("model");
                    tilt = polarBearStill.getTilt();
                    still = polarBearStill.getStill();
                    description = polarBearStill.getDescription();
                }else{
                    tilt = "";
                    still = "";
                    description = "";
                }

                WWFTextView tvTilt = (WWFTextView)findViewById(R.id.psTiltText);
                AppUtils.setFont(PolarBearStillInteractive.this, tvTilt, "fonts/agaramondproitalic.ttf");
                tvTilt.setCustomLetterSpacing(0 * AppUtils.getScreenWidthRatio(PolarBearStillInteractive.this));
                tvTilt.setText(tilt);

                WWFTextView tvStill = (WWFTextView)findViewById(R.id.psStayStillText);
                AppUtils.setFont(PolarBearStillInteractive.this, tvStill, "fonts/agaramondproitalic.ttf");
                tvStill.setCustomLetterSpacing(0 * AppUtils.getScreenWidthRatio(PolarBearStillInteractive.this));
                tvStill.setText(" "+still+" ");

                WWFTextView tvStillDuration = (WWFTextView)findViewById(R.id.psStayStillDuration);
                AppUtils.setFont(PolarBearStillInteractive.this, tvStillDuration, "fonts/agaramondproitalic.ttf");

                WWFTextView tvWait = (WWFTextView)findViewById(R.id.psWaitForHoursText);
                // The wait text uses a different font and its own spacing; its line spacing
                // shrinks by 22 pixels times the height ratio, e.g. 33 pixels at a ratio of 1.5.
                tvWait.setCustomLetterSpacing(-1);
                AppUtils.setFont(PolarBearStillInteractive.this, tvWait, "fonts/wwf.ttf");
                tvWait.setLineSpacing(-22 * AppUtils.getScreenHeightRatio(PolarBearStillInteractive.this), 1);
                tvWait.setText(description);

                final float widthRatio = AppUtils.getScreenWidthRatio(PolarBearStillInteractive.this);

                View restart = findViewById(R.id.restart);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)restart.getLayoutParams();
                // Sizes scale with the screen width ratio from AppUtils; at 1.5 the restart button
                // is (int)(57 × 1.5) = 85 pixels square with a 60-pixel top margin.
                layoutParams.setMargins(0, (int)(40 * widthRatio), 0, 0);
                restart.getLayoutParams().width = (int)(57 * widthRatio);
                restart.getLayoutParams().height = (int)(57 * widthRatio);

                closeButton = findViewById(R.id.ps_close);
                closeButton.getLayoutParams().width = (int)(57 * widthRatio);
                closeButton.getLayoutParams().height = (int)(57 * widthRatio);
                closeButton.animate().alpha(0);
                RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                // At a width ratio of 1.5, the close button gets 54-pixel top and right margins.
                closeImgParams.rightMargin = (int) (36.5 * widthRatio);
                closeImgParams.topMargin = (int) (36.5 * widthRatio);
                closeButton.animate().alpha(1f).setDuration(500);
                // loadAnimation later sets the close button to half opacity, makes it VISIBLE and
                // fades it to full.
                mHandler.postDelayed(loadAnimation, 100);
            }
        });


    }

    public boolean onCollision(IShape pCheckShape, IShape pTargetShape) {
        return false;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        // Runs on the update thread every frame; clearing the flag after the rebuild makes one tap
        // produce one restart.
        if(restart){
            restart();
            restart = false;
            // isStayedStill is still true from the finished round; clearing it lets the new ball's
            // zone check enter the still state again.
            isStayedStill = false;
            timerCounter = 5;
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gravity follows the device only while the activity is resumed; onPause detaches the
        // listener.
        this.enableAccelerationSensor(this);
        AudioUtils.checkForAudioResume(this);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.disableAccelerationSensor();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioUtils.checkForAudioPause(this);
        // runOnUiThread runs this immediately when already on the main thread, as in onStop; it
        // empties both overlay containers and removes the wait text from the main layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup tweetCont = (ViewGroup) findViewById(R.id.psStayStillContainer);
                tweetCont.removeAllViews();
                ViewGroup waitCont = (ViewGroup) findViewById(R.id.psWaitForHoursContainer);
                waitCont.removeAllViews();
                ViewGroup mainCont = (ViewGroup) findViewById(R.id.mainPolarStillLayout);
                mainCont.removeView(findViewById(R.id.psWaitForHoursText));
            }
        });

    }

    @Override
    protected void onDestroy() {
        try{
            // Releasing the pool frees the loaded sounds; a failure is printed and does not stop
            // the rest of the teardown.
            if(mSoundPool !=null){
                mSoundPool.release();
                mSoundPool = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        mLeftArrowBlackAtlas.unload();
        mRightArrowBlackAtlas.unload();
        mDownArrowBlackAtlas.unload();
        mLeftArrowWhiteAtlas.unload();
        mUpArrowWhiteAtlas.unload();
        mRightArrowWhiteAtlas.unload();
        mDownArrowWhiteAtlas.unload();
        mUpArrowBlackAtlas.unload();
        mWhiteBallAtlas.unload();
        mBlackAtlas.unload();

        // When the countdown reached zero, youStayedStill had already destroyed the ball and
        // stopped the timer, so this cleanup runs only while a ball still exists.
        if(timerCounter > 0) {
            cleanAndRemoveSprite(mWhiteCircle);
            mScene.unregisterUpdateHandler(stillTimer);
            stillTimer.reset();
        }
        this.disableAccelerationSensor();
        mScene.unregisterUpdateHandler(stillTimer);
        mScene.clearEntityModifiers();
        mScene.clearTouchAreas();
        mScene.clearUpdateHandlers();
        mScene.dispose();
        mScene = null;

        // destroy physics world
        mPhysicsWorld.clearForces();
        // After connectors and forces are cleared, the world is reset, disposed and dropped along
        // with the handler.
        mPhysicsWorld.clearPhysicsConnectors();
        mPhysicsWorld.reset();
        mPhysicsWorld.dispose();
        mPhysicsWorld = null;
        mHandler = null;
        Log.d("", "interactive compppp-- op2");
        super.onDestroy();
    }
}
