/*
 * Starts each physics game the way the panel does: it builds the cell's tile in a plain activity,
 * taps it and launches the intent the cell records. It then drives the game with synthetic
 * touches, accelerometer readings and main-looper time. The tests check sprite positions, view
 * visibilities, texts and sound playbacks. Game state is read from the engine's scene, with
 * sprites grouped by z-index, and from private fields through reflection. copyContent must run
 * before a game that loads an animal's files. Time moves only when run advances the main looper.
 */
package org.zenrenex.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.entities.IDataModel;
import org.zenrenex.together.entities.PolarBearStill;
import org.zenrenex.together.entities.RhinoSkin;
import org.zenrenex.together.interactives.GiantPandaBambooCuttingInteractive;
import org.zenrenex.together.interactives.GorillaAggression;
import org.zenrenex.together.interactives.JaguarJawInteractive;
import org.zenrenex.together.interactives.PolarBearStillInteractive;
import org.zenrenex.together.interactives.RhinoSkinVibration;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.viewutils.GiantPandaBambooCuttingHelper;
import org.zenrenex.together.viewutils.InteractiveAEHelper;
import org.zenrenex.together.viewutils.InteractiveAEHelper.interactiveTypes;

/**
 * The physics games, each started from its panel cell with the intent the cell gives, then driven
 * with touches, the accelerometer and the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GamesTest {

	private Application mApp;
	/**
	 * Hosts the cell views and records the intents the cells start.
	 */
	private Activity mPanel;
	private SensorManager mSensors;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mSensors = mApp.getSystemService(SensorManager.class);
		// The accelerometer is registered before any game starts, and tilt sends its readings as
		// this sensor.
		shadowOf(mSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		mPanel = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// ---- the jobs, one per game

	@Test
	public void bambooGrowsIsCutWithItsSoundRegrowsOnRestartWithTheNextFactAndCloses() throws Exception {
		GiantPandaBambooCuttingInteractive game = startBamboo();
		// Fact texture regions in display order. After a regrow, the shown fact moves from entry 0
		// to entry 1.
		Object[] facts = ReflectionHelpers.getField(game, "mFactTextureRegion");

		// After 5 s every stalk at z-index 2 is fully grown, with its top at y 0 and a height of
		// 856 px. The fact sprite at z-index 1 shows the first fact.
		run(5000);
		for (Sprite stalk : sprites(game, 2)) {
			assertEquals(0, stalk.getY(), 0);
			assertEquals(856, stalk.getHeight(), 0);
		}
		assertSame(facts[0], sprites(game, 1).get(0).getTextureRegion());

		// The swipe crosses nearly the full width at y 650. Each stalk it passes is cut at that
		// height, and stalks right of x 1250 may stay whole.
		swipe(render(game), 2, 1278, 650);
		run(100);
		assertEquals(1, plays(game));
		for (Sprite stalk : sprites(game, 2)) {
			assertTrue(stalk.getX() > 1250 || stalk.getY() == 650);
		}
		// Cut pieces sit at z-index 3 and must fall more than 50 px in the next 500 ms.
		List<Sprite> pieces = sprites(game, 3);
		assertFalse(pieces.isEmpty());
		float pieceY = pieces.get(0).getY();
		View restart = game.findViewById(R.id.restartBtn);
		assertEquals(View.VISIBLE, restart.getVisibility());
		run(500);
		assertTrue(pieces.get(0).getY() > pieceY + 50);

		// Restart hides its button at once. 7 s later the stalks are whole again, the pieces are
		// gone and the second fact shows.
		restart.performClick();
		assertEquals(View.GONE, restart.getVisibility());
		run(7000);
		for (Sprite stalk : sprites(game, 2)) {
			assertEquals(0, stalk.getY(), 0);
		}
		assertTrue(sprites(game, 3).isEmpty());
		assertSame(facts[1], sprites(game, 1).get(0).getTextureRegion());

		game.findViewById(R.id.img_close).performClick();
		// Finishing is checked 1100 ms after the close tap, not straight away.
		run(1100);
		assertTrue(game.isFinishing());
	}

	@Test
	public void iceFloesDragIntoEachOtherOnceTheFactIsUncovered() throws Exception {
		copyContent("polar_bear");
		// In the sea-ice game, z-index 5 holds the opaque cover that fades out within 1.6 s.
		// z-index 2 holds the seven floes, and z-index 0 holds the full-width background.
		PolarBearInteractive game = startFromCell(interactiveTypes.PolarBearIce, panel("polar_bear.json").getPolarBearIce());
		Sprite cover = sprites(game, 5).get(0);
		assertEquals(1, cover.getAlpha(), 0);
		List<Sprite> floes = sprites(game, 2);
		assertEquals(7, floes.size());
		run(1600);
		assertEquals(0, cover.getAlpha(), 0);
		assertEquals(1280, sprites(game, 0).get(0).getWidth(), 0);

		// (250, 200) is on floe 7, inside floe 5's rectangle too: the floe drawn on top is dragged.
		Sprite dragged = floes.get(6), pushed = floes.get(4);
		float draggedX = dragged.getX(), pushedX = pushed.getX(), pushedY = pushed.getY();
		// Sixty moves 16 ms apart give about a second of dragging 100 px to the right. The dragged
		// floe must move over 30 px, and its neighbour must be shifted by more than 10 px.
		touch(render(game), MotionEvent.ACTION_DOWN, 250, 200);
		for (int i = 0; i < 60; i++) {
			touch(render(game), MotionEvent.ACTION_MOVE, 350, 200);
			run(16);
		}
		touch(render(game), MotionEvent.ACTION_UP, 350, 200);
		run(500);
		assertTrue(dragged.getX() > draggedX + 30);
		assertTrue(Math.abs(pushed.getX() - pushedX) + Math.abs(pushed.getY() - pushedY) > 10);

		// Closing brings the cover back to full alpha before the activity finishes.
		game.findViewById(R.id.btn_int2_close).performClick();
		run(600);
		assertEquals(1, cover.getAlpha(), 0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void stillBallKeptInTheCentreForFiveTicksEndsWithTheModelTexts() throws Exception {
		copyContent("polar_bear");
		PolarBearStill model = panel("polar_bear.json").getPolarBearStill();
		PolarBearStillInteractive game = startFromCell(interactiveTypes.PolarBearStill, model);
		// The tilt and stay-still texts come from the panel model, and the stay-still text has a
		// space on each side.
		run(100);
		assertEquals(model.getTilt(), text(game, R.id.psTiltText));
		assertEquals(" " + model.getStill() + " ", text(game, R.id.psStayStillText));

		Sprite ball = ReflectionHelpers.getField(game, "mWhiteCircle");
		// Steers at most 60 times (3 s) until the ball's centre is within 80 px of the screen
		// centre, which starts the countdown at 5.
		for (int i = 0; i < 60 && distanceFromCentre(ball) >= 80; i++) {
			steerToCentre(ball);
		}
		assertEquals(View.VISIBLE, game.findViewById(R.id.psStayStillContainer).getVisibility());
		assertEquals(" 5 ", text(game, R.id.psStayStillDuration));
		// 104 more steps of 50 ms (5.2 s) run the count from 5 down to 0. The ball is then
		// detached and the model's description is shown.
		for (int i = 0; i < 104; i++) {
			steerToCentre(ball);
		}
		assertEquals(" 0 ", text(game, R.id.psStayStillDuration));
		assertEquals(View.VISIBLE, game.findViewById(R.id.psWaitForHoursContainer).getVisibility());
		assertEquals(model.getDescription(), text(game, R.id.psWaitForHoursText));
		assertFalse(ball.hasParent());
	}

	@Test
	public void jawChainDraggedAgainstTheWallBreaksAndTheBallDropsWithTiltAndItsSound() throws Exception {
		copyContent("jaguar");
		JaguarJawInteractive game = startFromCell(interactiveTypes.JaguarJawPower, panel("jaguar.json").getJaguarJawPower());
		// The game gets 1.1 s to set up before its ball field is read and its starting height
		// taken.
		run(1100);
		Sprite ball = ReflectionHelpers.getField(game, "circle1");
		float ballY = ball.getY();

		// Breaking the chain hides the dotted line. A tilt of 5 to the right then carries the
		// falling ball more than 50 px right as it drops over 800 px, and the drop sound plays
		// from the copied content path.
		dragChainAcrossTheWall(game);
		assertTrue((Boolean) ReflectionHelpers.getField(game, "isChainBroken"));
		assertEquals(View.GONE, game.findViewById(R.id.dotted_line).getVisibility());
		float ballX = ball.getX();
		tilt(5, 0);
		run(4000);
		String drop = FileUtility.getFilePath(mApp) + "/animals/jaguar/mfx/WWF_Jaguar_BallDrop.ogg";
		assertTrue(shadowOf(soundPool(game)).wasPathPlayed(drop));
		assertTrue(ball.getY() > ballY + 800);
		assertTrue(ball.getX() > ballX + 50);
		// The restart button is checked 2.1 s after the drop checks.
		run(2100);
		assertEquals(View.VISIBLE, game.findViewById(R.id.restart).getVisibility());
	}

	/** The game draws its warning texts into images, so the text needs real font metrics. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gorillaCirclesApproachAndTapsPlayTheWarningAndStepThroughItsTexts() throws Exception {
		GorillaAggression game = startGorilla();
		// Each gorilla's starting distance from the screen centre. After 8 s every gorilla must be
		// more than 300 px closer.
		List<Sprite> gorillas = ReflectionHelpers.getField(game, "mGorillaSprites");
		float[] start = new float[gorillas.size()];
		for (int i = 0; i < start.length; i++) {
			start[i] = distanceFromCentre(gorillas.get(i));
		}
		run(8000);
		for (int i = 0; i < start.length; i++) {
			assertTrue(distanceFromCentre(gorillas.get(i)) < start[i] - 300);
		}
		// Three taps at the centre. Each tap plays the warning sound once more and pushes the
		// gorillas over 80 px further out on average. After 1.4 s the shown text index equals the
		// step number.
		for (int step = 0; step < 3; step++) {
			float near = meanDistanceFromCentre(gorillas);
			tap(render(game), 640, 400);
			run(100);
			assertEquals(step + 1, shadowOf(soundPool(game)).getPathPlaybacks(warnSound()).size());
			assertTrue(meanDistanceFromCentre(gorillas) > near + 80);
			run(1400);
			assertEquals(step, (int) ReflectionHelpers.<Integer>getField(game, "mCurrentShowingText"));
			run(2500);
		}
		assertEquals(View.GONE, game.findViewById(R.id.final_container).getVisibility());
	}

	@Test
	public void rhinoInsectsSettleOnTheBandAndShakingScattersThemThenShowsTitleAndDescription() throws Exception {
		copyContent("rhino");
		RhinoSkin model = panel("rhino.json").getRhinoSkin();
		RhinoSkinVibration game = startFromCell(interactiveTypes.RhinoSkin, model);
		List<Sprite> insects = ReflectionHelpers.getField(game, "mInsectSprite");
		// After 8 s every insect's centre is within 140 px of the band at y 400, and the shake
		// prompt shows the model's name padded with spaces.
		run(8000);
		for (Sprite insect : insects) {
			assertTrue(Math.abs(insect.getY() + insect.getHeight() / 2 - 400) < 140);
		}
		assertEquals(" " + model.getName() + " ", text(game, R.id.rhino_shake));
		float settled = meanDistanceFromCentreLine(insects);

		// Forty readings of +3 and -3 along x, 33 ms apart (about 1.3 s), shake the device. The
		// insects must end up more than 20 px further from the band on average.
		for (int i = 0; i < 40; i++) {
			tilt(i % 2 == 0 ? 3 : -3, 0);
			run(33);
		}
		assertTrue(meanDistanceFromCentreLine(insects) > settled + 20);
		// 600 ms later the shake prompt is gone and the model's title and description are shown.
		run(600);
		assertEquals(View.GONE, game.findViewById(R.id.rhino_shake).getVisibility());
		assertEquals(model.getTitle(), text(game, R.id.rhino_thickskin));
		assertEquals(model.getDescription(), text(game, R.id.rhino_armor));
	}

	@Test
	public void rhinoSkinActivityNothingStartsRunsItsFallingBugWhenStarted() {
		RhinoSkinActivity game = Robolectric.buildActivity(RhinoSkinActivity.class).setup().get();
		// The scene's second child is the falling bug, which must drop over 100 px in one second.
		Sprite bug = (Sprite) game.getEngine().getScene().getChildByIndex(1);
		float y = bug.getY();
		run(1000);
		assertTrue(bug.getY() > y + 100);
	}

	// ---- rules and error paths the jobs rest on

	@Test
	public void gamesStartedAfterTheSeaIceGameStillFindTheirOwnImages() throws Exception {
		copyContent("polar_bear");
		// The sea-ice game runs first. The bamboo game started afterwards must still show stalk
		// images of its own widths (64, 41, 42 or 37 px).
		PolarBearInteractive ice = startFromCell(interactiveTypes.PolarBearIce, panel("polar_bear.json").getPolarBearIce());
		assertEquals(7, sprites(ice, 2).size());
		GiantPandaBambooCuttingInteractive bamboo = startBamboo();
		run(1500);
		for (Sprite stalk : sprites(bamboo, 2)) {
			assertTrue(stalk.getWidth() == 64 || stalk.getWidth() == 41 || stalk.getWidth() == 42 || stalk.getWidth() == 37);
		}
	}

	@Test
	public void bambooCutBelowTheRegrowHeightRegrowsByItselfWithTheNextFact() throws Exception {
		GiantPandaBambooCuttingInteractive game = startBamboo();
		Object[] facts = ReflectionHelpers.getField(game, "mFactTextureRegion");
		run(5000);

		// A cut at y 760 leaves the restart button hidden. The stalks regrow on their own within
		// 6.5 s and the second fact shows.
		swipe(render(game), 2, 1278, 760);
		run(100);
		assertEquals(View.GONE, game.findViewById(R.id.restartBtn).getVisibility());
		assertFalse(sprites(game, 3).isEmpty());
		run(1500);
		for (Sprite stalk : sprites(game, 2)) {
			assertTrue(stalk.getX() > 1250 || stalk.getY() == 760);
		}
		run(5000);
		for (Sprite stalk : sprites(game, 2)) {
			assertEquals(0, stalk.getY(), 0);
		}
		assertTrue(sprites(game, 3).isEmpty());
		assertSame(facts[1], sprites(game, 1).get(0).getTextureRegion());
	}

	@Test
	public void stillBallLeavingTheCentreCountsAgainFromFiveAndRestartBringsANewBall() throws Exception {
		copyContent("polar_bear");
		PolarBearStillInteractive game = startFromCell(interactiveTypes.PolarBearStill, panel("polar_bear.json").getPolarBearStill());
		Sprite ball = ReflectionHelpers.getField(game, "mWhiteCircle");
		for (int i = 0; i < 60 && distanceFromCentre(ball) >= 80; i++) {
			steerToCentre(ball);
		}
		// 42 steps of 50 ms (2.1 s) in the centre bring the count from 5 to 3.
		for (int i = 0; i < 42; i++) {
			steerToCentre(ball);
		}
		assertEquals(" 3 ", text(game, R.id.psStayStillDuration));
		// A tilt of 9 to the right drives the ball out, which hides the countdown and shows the
		// tilt text again. Steering back in restarts the count from 5.
		tilt(9, 0);
		run(1000);
		assertTrue(distanceFromCentre(ball) > 80);
		assertEquals(View.GONE, game.findViewById(R.id.psStayStillContainer).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.psTiltText).getVisibility());
		for (int i = 0; i < 100 && distanceFromCentre(ball) >= 80; i++) {
			steerToCentre(ball);
		}
		assertEquals(" 5 ", text(game, R.id.psStayStillDuration));
		for (int i = 0; i < 104; i++) {
			steerToCentre(ball);
		}
		assertEquals(View.VISIBLE, game.findViewById(R.id.psWaitForHoursContainer).getVisibility());

		// Restart puts a new ball sprite in the scene and hides the end text.
		game.findViewById(R.id.restart).performClick();
		run(100);
		Sprite next = ReflectionHelpers.getField(game, "mWhiteCircle");
		assertNotSame(ball, next);
		assertTrue(next.hasParent());
		assertEquals(View.GONE, game.findViewById(R.id.psWaitForHoursContainer).getVisibility());
	}

	@Test
	public void jawRestartAfterTheDropHangsANewChainThatBreaksAgain() throws Exception {
		copyContent("jaguar");
		JaguarJawInteractive game = startFromCell(interactiveTypes.JaguarJawPower, panel("jaguar.json").getJaguarJawPower());
		run(1100);
		dragChainAcrossTheWall(game);
		// The 6 s let the first drop finish so that restart is offered.
		run(6000);
		game.findViewById(R.id.restart).performClick();
		run(1000);
		Sprite ball = ReflectionHelpers.getField(game, "circle1");
		// After restart the ball hangs above the screen (y below -600), the chain is whole, the
		// dotted line shows and restart is hidden. A second break drops the ball below y 200, so
		// the drop sound has played twice.
		assertTrue(ball.getY() < -600);
		assertFalse((Boolean) ReflectionHelpers.getField(game, "isChainBroken"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.dotted_line).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.restart).getVisibility());

		dragChainAcrossTheWall(game);
		run(4000);
		assertTrue(ball.getY() > 200);
		String drop = FileUtility.getFilePath(mApp) + "/animals/jaguar/mfx/WWF_Jaguar_BallDrop.ogg";
		assertEquals(2, shadowOf(soundPool(game)).getPathPlaybacks(drop).size());
	}

	// ---- helpers

	private GorillaAggression startGorilla() throws IOException {
		copyContent("gorilla");
		GorillaAggression game = startFromCell(interactiveTypes.GorillaWarn, panel("gorilla.json").getGorillaAggression());
		// Confirms that the copied gorilla content includes one of its images.
		assertTrue(new File(FileUtility.getFilePath(mApp), "animals/gorilla/gfx/f4.png").isFile());
		return game;
	}

	private String warnSound() {
		return FileUtility.getFilePath(mApp) + "/animals/gorilla/mfx/WWF_Gorilla_Warn.ogg";
	}

	/**
	 * Mean vertical distance of the sprites' centres from y 400. An empty list gives 0/0, which is
	 * NaN.
	 */
	private static float meanDistanceFromCentreLine(List<Sprite> sprites) {
		float sum = 0;
		for (Sprite sprite : sprites) {
			sum += Math.abs(sprite.getY() + sprite.getHeight() / 2 - 400);
		}
		return sum / sprites.size();
	}

	/** Puts an animal's content where the first-run download leaves it. */
	private void copyContent(String animal) throws IOException {
		// Copies the animal's folder tree from the project's content folder into that animal's
		// folder under FileUtility's path.
		PortraitTest.copyTree(Paths.get("stubs/content/app/animals", animal), Paths.get(FileUtility.getFilePath(mApp), "animals", animal));
	}

	private AnimalPanelInfo panel(String json) {
		// Parses a panel JSON asset into the AnimalPanelInfo that holds each game's model.
		return (AnimalPanelInfo) FileUtility.loadJSONFromAssets(mApp, json, new AnimalPanelInfo());
	}

	/** Shows the cell's tile as the panel does, taps it and starts the game it asks for. */
	private <T extends Activity> T startFromCell(interactiveTypes type, IDataModel model) {
		InteractiveAEHelper cell = new InteractiveAEHelper();
		RelativeLayout parent = new RelativeLayout(mPanel);
		mPanel.setContentView(parent);
		// Only the host, parent, type and model are given. Every other argument is null, zero or
		// false.
		cell.createUI(mPanel, parent, null, 0, null, false, type, model, 0, 0, null, 0);
		// The tile is animated in before the tap, as on the panel. The tap lands at (10, 10)
		// inside the circle button.
		cell.animate(mPanel);
		tap(parent.findViewById(R.id.button_interactive_circle), 10, 10);
		Intent intent = nextStarted();
		// The cell must pass the same model as a serializable extra.
		assertEquals(model, intent.getSerializableExtra(InteractiveAEHelper.EXTRA_MODEL));
		try {
			@SuppressWarnings("unchecked")
			Class<T> game = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(game, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Shows the bamboo cell's grow button as the panel does, taps it and starts the game. */
	private GiantPandaBambooCuttingInteractive startBamboo() throws IOException {
		copyContent("giant_panda");
		GiantPandaBambooCuttingHelper cell = new GiantPandaBambooCuttingHelper(mPanel, null);
		// The grow button is looked up in the cell's view before the views are animated in.
		View button = cell.getbambooCuttingView().findViewById(R.id.layout_grow_btn);
		cell.animateViews();
		tap(button, 10, 10);
		Intent intent = nextStarted();
		assertEquals(GiantPandaBambooCuttingInteractive.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GiantPandaBambooCuttingInteractive.class, intent).setup().get();
	}

	private Intent nextStarted() {
		// The tap's start runs through 600 ms of main-looper time before the recorded intent is
		// read. A missing intent fails the test.
		run(600);
		Intent intent = shadowOf(mPanel).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static View render(Activity game) {
		// The render view's id comes from the activity's getRenderSurfaceViewID, called through
		// reflection. Touches go to that view.
		return game.findViewById(ReflectionHelpers.<Integer>callInstanceMethod(game, "getRenderSurfaceViewID"));
	}

	/** The scene's sprites of one z-index, in attach order. */
	private static List<Sprite> sprites(SimpleLayoutGameActivity game, int zIndex) {
		Scene scene = game.getEngine().getScene();
		List<Sprite> sprites = new ArrayList<>();
		// Only the scene's direct children are searched, so sprites attached below other entities
		// are not returned.
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof Sprite && child.getZIndex() == zIndex) {
				sprites.add((Sprite) child);
			}
		}
		return sprites;
	}

	private static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static SoundPool soundPool(SimpleLayoutGameActivity game) {
		return game.getEngine().getSoundManager().getSoundPool();
	}

	/** Sounds the engine's pool played (an asset sound has no path to ask for). */
	private static int plays(SimpleLayoutGameActivity game) {
		// Counts every play the pool's shadow recorded, read from its private list.
		return ReflectionHelpers.<List<?>>getField(shadowOf(soundPool(game)), "playedSounds").size();
	}

	private static float distanceFromCentre(Sprite sprite) {
		// Distance of the sprite's centre from (640, 400), the middle of the 1280 x 800 screen the
		// qualifiers set. For example, a 100 px sprite at (740, 500) has its centre at (790, 550),
		// which is 150 px right and down, about 212 px away.
		float x = sprite.getX() + sprite.getWidth() / 2 - 640, y = sprite.getY() + sprite.getHeight() / 2 - 400;
		return (float) Math.sqrt(x * x + y * y);
	}

	private static float meanDistanceFromCentre(List<Sprite> sprites) {
		float sum = 0;
		for (Sprite sprite : sprites) {
			sum += distanceFromCentre(sprite);
		}
		return sum / sprites.size();
	}

	/** Tilts the device towards the screen centre for 50 ms, easing off as the ball nears it. */
	private void steerToCentre(Sprite ball) {
		// The ball's user data must be its physics Body, whose velocity damps the steering.
		Vector2 velocity = ((Body) ball.getUserData()).getLinearVelocity();
		float x = ball.getX() + ball.getWidth() / 2 - 640, y = ball.getY() + ball.getHeight() / 2 - 400;
		// Each axis gets -offset/100 - velocity/2, clamped to [-1, 1]. A ball 150 px right of
		// centre and at rest gets -1.5, clamped to -1. A ball 40 px right moving at 0.4 gets -0.4
		// - 0.2 = -0.6.
		tilt(Math.max(-1, Math.min(1, -x / 100 - velocity.x / 2)), Math.max(-1, Math.min(1, -y / 100 - velocity.y / 2)));
		run(50);
	}

	/** An accelerometer reading (m/s^2) along the screen's x (right) and y (down) axes. */
	private void tilt(float x, float y) {
		float[] values;
		// Turns screen axes into the device's sensor axes for the display's rotation, with 9.81 on
		// z. For example, tilt(5, 0) sends {-5, 0, 9.81} at ROTATION_0 and {0, 5, 9.81} at
		// ROTATION_90.
		switch (mPanel.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				values = new float[] { y, x, 9.81f };
				break;
			case Surface.ROTATION_180:
				values = new float[] { x, -y, 9.81f };
				break;
			case Surface.ROTATION_270:
				values = new float[] { -y, -x, 9.81f };
				break;
			default:
				values = new float[] { -x, y, 9.81f };
				break;
		}
		Sensor sensor = mSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The reading goes straight to the listeners registered for the sensor added in setUp.
		shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/** Drags the chain from the screen centre across the right-hand wall and lets go. */
	private static void dragChainAcrossTheWall(Activity game) {
		touch(render(game), MotionEvent.ACTION_DOWN, 640, 400);
		// Moves 10 px at a time from x 650 to 1000, which is 36 moves 16 ms apart. It then holds
		// for 100 ms before letting go at x 1000.
		for (int x = 650; x <= 1000; x += 10) {
			touch(render(game), MotionEvent.ACTION_MOVE, x, 400);
			run(16);
		}
		run(100);
		touch(render(game), MotionEvent.ACTION_UP, 1000, 400);
	}

	private static void swipe(View view, float fromX, float toX, float y) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		// Moves every 10 px from fromX while x is below toX. From 2 to 1278 that is 128 moves, the
		// last at x 1272.
		for (float x = fromX; x < toX; x += 10) {
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		// The stalk under the end point is passed over too (an UP adds no stalk).
		touch(view, MotionEvent.ACTION_MOVE, toX, y);
		touch(view, MotionEvent.ACTION_UP, toX, y);
	}

	private static void tap(View view, float x, float y) {
		// A down and an up at the same point, with no time between them.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, with meta state 0. The event is
		// recycled once dispatch returns.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void run(long millis) {
		// Only the main looper's clock advances here. There is no real sleep, so work on other
		// threads gets no time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
