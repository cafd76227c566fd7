/*
 * Each test uses the shared booted game: it picks car 0 and goes from the menu through Start until
 * the car can be driven, then holds keys on the canvas while the game's own loop ticks GameData.
 * The ticks run on the game's thread, so results are polled with Phone.waitFor, and some tests
 * write GameData fields directly to reach a checkpoint, a crash or the end of the time quickly.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {
	static GameCanvas canvas;

	@Before
	public void startRace() throws Exception {
		canvas = Phone.boot();
		GameScene.selectedIndex = 0;
		Phone.startRace();
	}

	@Test
	public void upDrivesTheCarAndDownBrakesIt() throws Exception {
		// Throttle rises 0.05 a tick, and speed moves toward throttle times 960 by 12 a tick, so
		// reaching 400 takes about 34 ticks.
		canvas.keyPressed(Phone.UP);
		Phone.waitFor("speed", () -> GameData.car.speed > 400 && GameData.score > 0);
		assertTrue(GameData.car.throttle > 0);
		canvas.keyReleased(Phone.UP);
		float speed = GameData.car.speed;
		float score = GameData.score;
		canvas.keyPressed(Phone.DOWN);
		// Braking takes 40 off the speed each tick and zeroes the throttle, and the distance
		// already covered stays in the score.
		Phone.waitFor("braking", () -> GameData.car.speed < speed / 2);
		canvas.keyReleased(Phone.DOWN);
		assertTrue(GameData.score > score);

		canvas.keyPressed(Phone.LEFT);
		// Steering is clamped at exactly -roadEdge, so the test can wait for equality: 15 ticks of
		// 4 take the car from 0 to -60.
		Phone.waitFor("steering", () -> GameData.car.x == -GameData.roadEdge);
		canvas.keyReleased(Phone.LEFT);
	}

	@Test
	public void timeUpCountsTheScoreStoresANewBestAndReturnsToTheMenu() throws Exception {
		GameScene.bestScore = 0;
		canvas.keyPressed(Phone.UP);
		Phone.waitFor("distance", () -> GameData.score > 500);
		canvas.keyReleased(Phone.UP);
		// With the start time moved back a whole round, the next tick finds remainingMillis at or
		// below 0, clamps it to 0 and sets state 6.
		GameData.playTime -= GameData.roundMillis;
		Phone.waitFor("time up", () -> GameScene.state == 6);
		assertEquals(0, GameData.remainingMillis);
		float score = GameData.score;
		// The score must stay unchanged while the car rolls to a stop.
		Phone.waitFor("the car to stop", () -> GameData.car.speed == 0);
		assertEquals(score, GameData.score, 0);

		// fire twice while the score board slides in: the new best is still stored
		Phone.waitFor("the score board", () -> GameScene.state == 8);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the count-up to store the new best", () -> GameScene.bestScore == score);
		Phone.waitFor("the win track", () -> MusicPlayer.currentTrack == 2);
		assertEquals(8, GameScene.state);
		Phone.press(Phone.FIRE);
		assertEquals(2, GameScene.state);
		assertEquals(3, MusicPlayer.currentTrack);
		Phone.waitFor("the result", () -> ((GameScene) GameEngine.screens[2]).stateTimer == 0);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the menu", () -> GameEngine.state == 1);
	}

	@Test
	public void aCheckpointAddsTimeRaisesTheLevelAndFlashes() throws Exception {
		long limit = GameData.timeLimit;
		// The car starts one unit short of the checkpoint, so the first tick that has any speed
		// crosses it.
		GameData.car.z = GameData.nextCheckpoint - 1;
		canvas.keyPressed(Phone.UP);
		Phone.waitFor("the checkpoint", () -> GameData.level == 1);
		canvas.keyReleased(Phone.UP);
		assertTrue(GameScene.flashTimer > 0);
		// The checkpoint adds 10000 ms and moves the next checkpoint 16000 further on, to 32000.
		assertEquals(limit + GameData.checkpointMillis, GameData.timeLimit);
		assertEquals(2 * GameData.checkpointSpacing, GameData.nextCheckpoint, 0);
		// the first of the other cars joins as traffic, ahead of the player
		assertTrue(GameData.isTraffic(1));
		// Car 1 is still near z 0, more than 100 behind the player at about 16000, so the next
		// tick puts it farClip plus its carZ ahead.
		Phone.waitFor("traffic ahead", () -> GameData.cars[1].z > GameData.car.z);
		assertTrue(Scene3D.carGroups[1].isRenderingEnabled());
		// Only one car joins for each level, so car 2 stays hidden at level 1.
		assertFalse(Scene3D.carGroups[2].isRenderingEnabled());
	}

	@Test
	public void runningIntoTrafficDropsTheSpeed() throws Exception {
		// Level 1 makes car 1 traffic without crossing a checkpoint.
		GameData.level = 1;
		GameData.Car traffic = GameData.cars[1];
		traffic.x = GameData.car.x;
		// At 960 against 480 the 500 gap closes by 24 a tick, and once it is under carLength the
		// player's speed is set to 240, half the traffic's speed.
		traffic.z = GameData.car.z + 500;
		GameData.car.speed = GameData.topSpeed;
		GameData.car.throttle = 1;
		canvas.keyPressed(Phone.UP);
		Phone.waitFor("the crash", () -> GameData.car.speed <= GameData.trafficSpeed / 2);
		canvas.keyReleased(Phone.UP);
		// At 240 the player is slower than the traffic, so the traffic pulls away and stays ahead.
		assertTrue(traffic.z > GameData.car.z);
	}

	@Test
	public void thePauseMenuDoesNotCostRaceTime() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(3, GameScene.state);
		long left = GameData.remainingMillis;
		// The test pauses for 1.5 s, and the clock may lose less than 500 ms across the resume and
		// the next tick.
		Thread.sleep(1500);
		Phone.press(Phone.FIRE);
		assertEquals(1, GameScene.state);
		Phone.waitFor("a tick", () -> GameData.remainingMillis != left);
		assertTrue(left - GameData.remainingMillis < 500);

		Phone.press(Phone.RIGHT_SOFT);
		// UP moves to another row of the pause menu; FIRE there gives state 5, FIRE again gives
		// state 9, and the game then goes back to the menu by itself.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(5, GameScene.state);
		Phone.press(Phone.FIRE);
		assertEquals(9, GameScene.state);
		Phone.waitFor("the menu", () -> GameEngine.state == 1);
	}
}
