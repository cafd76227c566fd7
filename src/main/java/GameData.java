import javax.microedition.m3g.Node;

/**
 * The race itself: the player's car, the traffic, the clock and the checkpoints. setControlMode
 * runs one tick of it and writes the positions to the 3D scene. The road runs along -z.
 */
class GameData {
	/**
	 * One car: x across the road, z the distance along it, speed in units a second.
	 */
	static class Car {
		float x;
		float z;
		float speed;
		float throttle;
	}

	/**
	 * The highest level; the scene holds the player's car and maxLevel traffic cars.
	 */
	static final int maxLevel = 5;
	// the speedometer shows a quarter of it: 240
	static final float topSpeed = 960.0F;
	static final float trafficSpeed = 480.0F;
	// speed gained, lost and braked away per tick
	static final float accel = 12.0F;
	static final float drag = 16.0F;
	static final float brake = 40.0F;
	static final float steer = 4.0F;
	static final float roadEdge = 60.0F;
	static final float[] lanes = new float[]{-40.0F, 0.0F, 40.0F};
	static final float carWidth = 24.0F;
	static final float carLength = 40.0F;
	// the camera's place behind and above the player's car
	static final float[] cameraOffset = new float[]{0.0F, 40.0F, 100.0F};
	static final long roundMillis = 60000L;
	static final long checkpointMillis = 10000L;
	static final float checkpointSpacing = 16000.0F;
	// seconds a tick, as GameCanvas paces the frames
	static final float tick = 0.05F;
	static final int[] noKeys = new int[4];

	/**
	 * One slot for each car group: the player's car plus up to maxLevel traffic cars.
	 */
	static Car[] cars = new Car[maxLevel + 1];
	static Car car = new Car();
	static float score = 0.0F;
	static long playTime = 0L;
	static long remainingMillis = 0L;
	static long timeLimit = roundMillis;
	static int level = 0;
	static float nextCheckpoint = checkpointSpacing;

	/**
	 * Starts the race at the level: every car back at the start line, the traffic in its lanes
	 * and the clock full.
	 */
	static void setPhase(int phase) {
		level = phase;
		for (int i = 0; i < cars.length; ++i) {
			cars[i] = new Car();
			// The lanes repeat across the cars, so cars 0, 1, 2 and 3 start at x -40, 0, 40 and
			// -40.
			cars[i].x = lanes[i % lanes.length];
			cars[i].speed = trafficSpeed;
		}
		// This comes after the loop, which replaced every Car, so car is one of the new ones; its
		// lane and speed are then overwritten.
		car = cars[GameScene.selectedIndex];
		car.x = 0.0F;
		car.speed = 0.0F;
		remainingMillis = roundMillis;
		placeScene();
	}

	/**
	 * The round's time, the first checkpoint ahead, and the scenery copies spread along the
	 * road.
	 */
	static void prepareRound() {
		timeLimit = roundMillis;
		nextCheckpoint = checkpointSpacing;
		float[] t = new float[3];
		for (int i = 0; i < Scene3D.duplicatedGroups.length; ++i) {
			// With farClip 2000 and 4 copies, the copies sit 500 apart, going back along the road
			// from groupZ.
			float spacing = Levels.farClip / Scene3D.duplicatedGroups[i].length;
			for (int j = 0; j < Scene3D.duplicatedGroups[i].length; ++j) {
				Scene3D.duplicatedGroups[i][j].getTranslation(t);
				Scene3D.duplicatedGroups[i][j].setTranslation(t[0], t[1], Scene3D.groupZ[i] - j * spacing);
			}
		}
		for (int i = 0; i < Scene3D.sideMeshes.length; ++i) {
			Scene3D.sideMeshes[i].setTranslation(Scene3D.sideOffsets[i][0], Scene3D.sideOffsets[i][1],
					Scene3D.sideOffsets[i][2]);
		}
	}

	/**
	 * Driving starts: no distance yet, the car at rest, and the clock running from now.
	 */
	static void resetCounters() {
		score = 0.0F;
		car.speed = 0.0F;
		car.throttle = 0.0F;
		playTime = System.currentTimeMillis();
		remainingMillis = timeLimit;
	}

	/**
	 * One tick of the race. Mode 0 drives with the keys (applyKeys follows), 1 holds the car at
	 * the start line, 2 lets it roll to a stop.
	 */
	static void setControlMode(int mode) {
		if (mode == 1) {
			car.throttle = 0.0F;
			car.speed = 0.0F;
		} else {
			if (mode == 2) {
				// With no keys held, the throttle falls 0.05 a tick and drag takes the speed down
				// by at most 16 a tick, so 960 drops to 0 in about 60 ticks, or 3 seconds.
				applyKeys(noKeys);
			}
			drive(mode == 0);
		}
		placeScene();
	}

	/**
	 * GameScene's key slots, above 0 while held: 0 up, 1 down, 2 left, 3 right.
	 */
	static void applyKeys(int[] keyHoldFrames) {
		if (keyHoldFrames[0] > 0) {
			// Full throttle from zero takes 20 ticks, one second.
			car.throttle = Math.min(1.0F, car.throttle + 0.05F);
		} else {
			car.throttle = Math.max(0.0F, car.throttle - 0.05F);
		}
		if (keyHoldFrames[1] > 0) {
			car.throttle = 0.0F;
			// Braking cancels the throttle; at 40 a tick, a car at 960 stops in 24 ticks.
			car.speed = Math.max(0.0F, car.speed - brake);
		}
		if (keyHoldFrames[2] > 0) {
			car.x = Math.max(-roadEdge, car.x - steer);
		}
		if (keyHoldFrames[3] > 0) {
			car.x = Math.min(roadEdge, car.x + steer);
		}
	}

	/**
	 * Moves every car. While racing, the distance counts, checkpoints add time and raise the
	 * level, and the race ends when the time is up.
	 */
	private static void drive(boolean racing) {
		// The speed chases throttle times topSpeed by accel or drag each tick, so going from rest
		// to 960 takes 80 ticks, or 4 seconds.
		float target = car.throttle * topSpeed;
		if (car.speed < target) {
			car.speed = Math.min(target, car.speed + accel);
		} else {
			car.speed = Math.max(target, car.speed - drag);
		}
		// At 960 the car covers 48 units a tick.
		float step = car.speed * tick;
		car.z += step;

		for (int i = 0; i < cars.length; ++i) {
			Car other = cars[i];
			if (other != car && isTraffic(i)) {
				other.z += other.speed * tick;
				// a car passed, or one that has just joined, comes back ahead of the player
				if (other.z < car.z - cameraOffset[2]) {
					// It comes back the far plane's distance ahead, offset by its group's carZ.
					other.z = car.z + Levels.farClip + Scene3D.carZ[i];
				}
				// running into one from behind
				if (Math.abs(other.x - car.x) < carWidth && other.z > car.z
						&& other.z - car.z < carLength) {
					// The player drops to half the traffic's speed: 480 gives 240.
					car.speed = other.speed / 2;
				}
			}
		}

		if (racing) {
			score += step;
			// Only one checkpoint can pass per tick; a step of at most 48 is far below the 16000
			// spacing.
			if (car.z >= nextCheckpoint) {
				nextCheckpoint += checkpointSpacing;
				timeLimit += checkpointMillis;
				if (level < maxLevel) {
					++level;
				}
				GameScene.flashTimer = 30;
			}
			// The clock is wall time since playTime, so time also passes while no ticks run unless
			// playTime is moved on.
			remainingMillis = timeLimit - (System.currentTimeMillis() - playTime);
			if (remainingMillis <= 0) {
				remainingMillis = 0;
				((GameScene) GameEngine.screens[2]).setState(6);
			}
		}
	}

	/**
	 * Whether car group i drives at this level: the groups other than the player's, in order,
	 * one more a level.
	 */
	static boolean isTraffic(int i) {
		// Counting skips the player's group: with selectedIndex 1, group 0 is order 0 and group 2
		// is order 1, so at level 1 only group 0 drives.
		int order = i < GameScene.selectedIndex ? i : i - 1;
		return i != GameScene.selectedIndex && order < level;
	}

	/**
	 * Writes the race to the scene: the cars, the camera behind the player, the road under it,
	 * the scenery that it has passed moved ahead, and the markers at the next checkpoint.
	 */
	private static void placeScene() {
		for (int i = 0; i < cars.length; ++i) {
			// Distance along the road is stored as a positive number and placed along -z.
			Scene3D.carGroups[i].setTranslation(cars[i].x, 0.0F, -cars[i].z);
			Scene3D.carGroups[i].setRenderingEnable(cars[i] == car || isTraffic(i));
		}
		Scene3D.mainCamera.setTranslation(car.x + cameraOffset[0], cameraOffset[1],
				cameraOffset[2] - car.z);
		Scene3D.centerNode.setTranslation(Scene3D.centerOffset[0], Scene3D.centerOffset[1],
				Scene3D.centerOffset[2] - car.z);
		for (int i = 0; i < Scene3D.duplicatedGroups.length; ++i) {
			for (int j = 0; j < Scene3D.duplicatedGroups[i].length; ++j) {
				moveAheadIfPassed(Scene3D.duplicatedGroups[i][j]);
			}
		}
		for (int i = 0; i < Scene3D.sideMeshes.length; ++i) {
			moveAheadIfPassed(Scene3D.sideMeshes[i]);
		}
		for (int i = 0; i < Scene3D.markerMeshes.length; ++i) {
			Scene3D.markerMeshes[i].setTranslation(Scene3D.markerOffsets[i][0],
					Scene3D.markerOffsets[i][1], Scene3D.markerOffsets[i][2] - nextCheckpoint);
		}
	}

	// behind the camera, scenery moves the view distance ahead
	private static void moveAheadIfPassed(Node node) {
		float[] t = new float[3];
		node.getTranslation(t);
		// The camera's z is cameraOffset[2] - car.z, so a larger z is behind it.
		if (t[2] > cameraOffset[2] - car.z) {
			node.setTranslation(t[0], t[1], t[2] - Levels.farClip);
		}
	}
}
