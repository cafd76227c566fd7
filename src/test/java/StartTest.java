/*
 * Checks the start of the game on the shared MicroEmulator boot: loading is complete, the best
 * score and volume are read back from the record store, and hiding the canvas pauses the race.
 * loadScore is private, so the test reaches it through reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void boot() throws Exception {
		canvas = Phone.boot();
	}

	@Test
	public void startLoadsEverythingAndShowsTheFrontPage() throws Exception {
		assertEquals(100, GameEngine.loadProgress);
		assertNotNull(Scene3D.world);
		assertNotNull(HudAssets.logo);
		assertTrue(GameEngine.screens[0] instanceof PlayScreen);
		GameEngine.changeState(0);
		assertEquals(0, MusicPlayer.currentTrack);
	}

	@Test
	public void bestScoreAndVolumeAreReadBackAndADamagedStoreStartsFromDefaults() throws Exception {
		Method loadScore = GameEngine.class.getDeclaredMethod("loadScore");
		loadScore.setAccessible(true);
		GameEngine game = canvas.game;

		// saveScore writes the values, and a new ScoreStore reopens the store before loadScore
		// reads them back.
		game.recordStore = new ScoreStore();
		GameScene.bestScore = 4321;
		MusicPlayer.volume = 70;
		game.saveScore();
		GameScene.bestScore = 0;
		MusicPlayer.volume = 0;
		game.recordStore = new ScoreStore();
		loadScore.invoke(game);
		assertEquals(4321, GameScene.bestScore, 0);
		assertEquals(70, MusicPlayer.volume);

		// Record 1 no longer parses as a number, so loadScore falls back to 0 and 50 and leaves
		// the store empty.
		game.recordStore.write("not a number", 1);
		loadScore.invoke(game);
		assertEquals(0, GameScene.bestScore, 0);
		assertEquals(50, MusicPlayer.volume);
		assertEquals(0, game.recordStore.readAll().length);
	}

	@Test
	public void hidingTheCanvasPausesTheRaceAndMutesUntilAKeyIsReleased() throws Exception {
		Phone.startRace();
		MusicPlayer.volume = 60;
		canvas.hideNotify();
		assertTrue(GameCanvas.infoShown);
		assertEquals(3, GameScene.state);
		// Hiding the canvas mutes by setting the volume to 0, and the tick count holds still for
		// 300 ms, so the updates have stopped.
		assertEquals(0, MusicPlayer.volume);
		Thread.sleep(100);
		int tick = GameEngine.tickCount;
		Thread.sleep(300);
		assertEquals(tick, GameEngine.tickCount);

		canvas.keyPressed(Phone.FIRE);
		assertEquals(3, GameScene.state);
		// The press alone keeps the pause; the release clears the info and starts the player
		// again.
		canvas.keyReleased(Phone.FIRE);
		assertFalse(GameCanvas.infoShown);
		assertEquals(Player.STARTED, canvas.sound.player.getState());
		Phone.waitFor("updates again", () -> GameEngine.tickCount != tick);
	}
}
