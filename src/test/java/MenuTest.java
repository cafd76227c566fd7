/*
 * Drives the booted game through the main menu with Phone.press and checks the screen state, music
 * track, chosen car, volume and saved store that result. All tests share one booted MIDlet and its
 * static fields, so each one switches to the menu first and puts back the shared values it
 * changes.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot();
	}

	/**
	 * Switching to screen 1 runs show again, so every test starts on row 0 with no page open.
	 */
	static MenuScreen menu() {
		GameEngine.changeState(1);
		return (MenuScreen) GameEngine.screens[1];
	}

	@Test
	public void aKeyOnTheFrontPageOpensTheMenuWithItsLoopingTrack() throws Exception {
		GameEngine.changeState(0);
		// Any key leaves the front page, and the menu's show starts track 1.
		Phone.press(Phone.DOWN);
		assertEquals(1, GameEngine.state);
		assertEquals(1, MusicPlayer.currentTrack);
	}

	@Test
	public void startRunsTheRaceThroughIntroAndCountdown() throws Exception {
		menu();
		Phone.press(Phone.FIRE);
		assertEquals(2, GameEngine.state);
		assertEquals(10, GameScene.state);
		// Each wait polls for at most twenty seconds, so the intro and the countdown must both
		// finish within that time.
		Phone.waitFor("countdown", () -> GameScene.state == 0);
		Phone.waitFor("driving", () -> GameScene.state == 1);
	}

	@Test
	public void theCarPickedIsTheCarOfTheNextRace() throws Exception {
		MenuScreen menu = menu();
		GameScene.selectedIndex = 0;
		// DOWN moves from Start to row 1, Car select, and FIRE opens its page.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, menu.page);
		// RIGHT steps to the next car, so car 1 is shown and car 0 is hidden.
		Phone.press(Phone.RIGHT);
		assertTrue(Scene3D.carGroups[1].isRenderingEnabled());
		assertFalse(Scene3D.carGroups[0].isRenderingEnabled());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-1, menu.page);

		// UP from Car select goes back to Start, so FIRE begins a race with car 1 as the player's
		// car.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(Scene3D.scopeOverlay, Scene3D.carGroups[1].getScope());
		assertEquals(Scene3D.scopeMain, Scene3D.carGroups[0].getScope());
		assertSame(GameData.cars[1], GameData.car);
		// The selection is static, so it is put back to car 0 for the tests that follow.
		GameScene.selectedIndex = 0;
	}

	@Test
	public void optionsKeepTheVolumeWithin0And100() throws Exception {
		menu();
		MusicPlayer.volume = 50;
		// Two DOWNs reach Options, and the left soft key chooses the row just as FIRE does.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		// Each RIGHT adds 10, so 50 becomes 60, and six more presses stop at 100 instead of
		// reaching 120.
		Phone.press(Phone.RIGHT);
		assertEquals(60, MusicPlayer.volume);
		for (int i = 0; i < 6; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(100, MusicPlayer.volume);
		// Without the floor, eleven LEFTs from 100 would reach -10, so a result of 0 shows the
		// clamp.
		for (int i = 0; i < 11; i++) {
			Phone.press(Phone.LEFT);
		}
		assertEquals(0, MusicPlayer.volume);
		Phone.press(Phone.FIRE);
		assertEquals(-1, ((MenuScreen) GameEngine.screens[1]).page);
	}

	@Test
	public void exitEndsTheProgramSavingBestScoreAndVolume() throws Exception {
		menu();
		GameScene.bestScore = 777;
		MusicPlayer.volume = 30;
		// UP from Start wraps round to row 5, Exit.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		// A new ScoreStore reopens the same store, and record 1 holds the score as float text and
		// record 2 the volume as int text.
		String[] saved = new ScoreStore().readAll();
		assertEquals("777.0", saved[0]);
		assertEquals("30", saved[1]);
		assertNull(GameCanvas.midlet.gameCanvas.sound.player);
		GameEngine.changeState(1);
	}
}
