import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Boots the real GameMIDlet once in MicroEmulator with no window, and presses its keys as the
 * phone does.
 */
class Phone {
	/**
	 * These are the number keys' codes, as MIDP's KEY_NUM constants: 50 is KEY_NUM2, and so on.
	 */
	static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static synchronized GameCanvas boot() throws InterruptedException {
		// The MIDlet boots once, on the first call; synchronized keeps two callers from both
		// booting it.
		if (GameCanvas.midlet == null) {
			// Record stores are kept in memory, and the screen is 208 by 208, the size the screens
			// draw for.
			Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "208", "208", "GameMIDlet"});
			waitFor("the front page", () -> GameEngine.loadProgress == 100);
		}
		return GameCanvas.midlet.gameCanvas;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Each wait gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void press(int keyCode) {
		GameCanvas canvas = GameCanvas.midlet.gameCanvas;
		// Press and release come together; to hold a key, the tests call keyPressed and
		// keyReleased apart.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/**
	 * From the main menu, Start, through the intro and countdown until the car can be driven.
	 */
	static void startRace() throws InterruptedException {
		GameEngine.changeState(1);
		press(FIRE);
		waitFor("driving", () -> GameEngine.state == 2 && GameScene.state == 1);
	}
}
