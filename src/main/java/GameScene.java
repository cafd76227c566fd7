/*
 * Runs one race screen on top of the shared 3D scene. show() switches the 3D view and starts the
 * intro. update() advances a per-state tick timer and per-key hold counters and passes them to
 * GameData. keyPressed() and keyReleased() record input. draw() renders the 3D world and then the
 * HUD for the current state. All of these read the same state, duration and timer fields, which
 * setState() resets together with the menu selection. Static fields such as bestScore and
 * selectedIndex are held by the class, not by one scene instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller for one race: a state machine driven by update() each tick, keyPressed() for
 * input and draw() for drawing. States 3, 4 and 5 are the pause, options and quit-confirm menus;
 * 8 is the score count-up and 9 the fade-out.
 */
class GameScene implements GameScreen {
	MusicPlayer sound;
	int pendingFlag = 0;
	/**
	 * Slots are indexed by action, not by key code: key 1 uses slot 0, key 6 slot 1, key 2 slot 2
	 * and key 5 slot 3, in both keyPressed() and keyReleased().
	 */
	boolean[] keyPressed = new boolean[5];
	boolean[] keyReleased = new boolean[5];
	/**
	 * Ticks each slot has been held; passed to GameData.applyKeys() during play. The loop in
	 * update() sets the values used after a release.
	 */
	int[] keyHoldFrames = new int[5];
	static int state = 0;
	/**
	 * Target of the delayed switch that update() makes when stateTimer is negative.
	 */
	static int pendingState = 0;
	static int previousState = 0;
	/**
	 * setState() sets the length here; stateTimer counts down from it to 0 each tick, so
	 * stateDuration - stateTimer is the number of ticks spent in the state.
	 */
	int stateDuration = 30;
	int stateTimer = 30;
	int savedFrame = 0;
	int selection = 0;
	int frameCounter = 0;
	int cycleCounter = 0;
	int sceneTimer = 0;
	/**
	 * Score shown during the count-up in state 8; it rises toward GameData.score.
	 */
	float scoreDisplay = 0f;
	boolean newBest = false;
	static int selectedIndex = 0;
	static long stateStartMillis = 0L;
	static long pressStartMillis = 0L;
	static int flashTimer = 0;
	/**
	 * Static, so the best score carries over from one race to the next.
	 */
	static float bestScore = 0f;

	GameScene(MusicPlayer sound) {
		this.sound = sound;
	}

	/**
	 * Sets state 7 first so draw() shows the loading screen while the view switches, then enters
	 * state 10.
	 */
	public void show() {
		setState(7);
		// Hands the chosen car index to the HUD before the view switches.
		Hud.selectedIndex = selectedIndex;
		GameData.setPhase(0);
		Scene3D.switchView(2);
		sceneTimer = 100;
		setState(10);
	}

	public void keyReleased(int key) {
		switch (key) {
			case 1:
				keyPressed[0] = false;
				// The release flag is consumed by update() on the next tick, which turns it into
				// the hold counter's release value.
				keyReleased[0] = true;
				break;
			case 2:
				keyPressed[2] = false;
				keyReleased[2] = true;
				break;
			case 5:
				keyPressed[3] = false;
				keyReleased[3] = true;
				break;
			case 6:
				keyPressed[1] = false;
				keyReleased[1] = true;
		}
	}

	public void keyPressed(int key) {
		switch (state) {
			case 1:
				switch (key) {
					case -7:
						// Records when the pause began, so resuming can account for the time spent
						// paused.
						pressStartMillis = System.currentTimeMillis();
						setState(3);
						break;
					case 1:
						keyPressed[0] = true;
						break;
					case 2:
						keyPressed[2] = true;
						break;
					case 5:
						keyPressed[3] = true;
						break;
					case 6:
						keyPressed[1] = true;
				}
				break;
			case 2:
				// Input is ignored until the result header has finished sliding in, when
				// stateTimer reaches 0.
				if (stateTimer == 0) {
					setState(9);
				}
				break;
			case 3:
				switch (key) {
					case 1:
						// Moves up with wrap-around: adding 2 mod 3 is the same as subtracting 1,
						// so row 0 wraps to 2.
						selection = (selection + 2) % 3;
						break;
					case 6:
						selection = (selection + 1) % 3;
						break;
					case 8:
						if (selection == 0) {
							// Resume: adds the length of the pause to GameData.playTime before
							// returning to play.
							GameData.playTime += System.currentTimeMillis() - pressStartMillis;
							setState(1);
						} else if (selection == 1) {
							setState(4);
						} else if (selection == 2) {
							setState(5);
						}
				}
				break;
			case 4:
				switch (key) {
					case -7:
					case 8:
						setState(3);
						break;
					case 2:
						// Row 0 is volume, where key 2 lowers it and key 5 raises it; on any other
						// row both keys toggle music.
						if (selection == 0) {
							sound.adjustVolume(false);
						} else {
							MusicPlayer.toggleMusic();
						}
						break;
					case 5:
						if (selection == 0) {
							sound.adjustVolume(true);
						} else {
							MusicPlayer.toggleMusic();
						}
				}
				break;
			case 5:
				switch (key) {
					case 1:
					case 6:
						// Two rows, so 1 - selection flips between them. Row 0 leaves the race
						// through the fade-out; row 1 returns to the pause menu.
						selection = 1 - selection;
						break;
					case 8:
						if (selection == 0) {
							setState(9);
						} else {
							setState(3);
						}
				}
				break;
			case 8:
				switch (key) {
					case 8:
						// The first press skips the count-up to the final score; a second press
						// moves on to the result screen once update() has stored a new best.
						if (scoreDisplay < GameData.score) {
							scoreDisplay = GameData.score;
						} else if (GameData.score <= bestScore) {
							setState(2);
						}
				}
				break;
			default:
				break;
		}
	}

	public void update() {
		frameCounter = GameEngine.tickCount;
		// A positive timer counts down to 0 and stays there. A negative timer is a delayed switch:
		// it counts up, and once it reaches -1 it moves to pendingState. For example, -3 becomes
		// -2, then -1, then switches on the next tick.
		if (stateTimer > 0) {
			--stateTimer;
		} else if (stateTimer < 0) {
			if (stateTimer >= -1) {
				setState(pendingState);
			} else {
				++stateTimer;
			}
		}

		// A short tap (released within two frames) resets to 0, a longer hold to -1
		for (int i = 0; i < 5; ++i) {
			if (keyPressed[i]) {
				++keyHoldFrames[i];
			} else if (keyReleased[i]) {
				keyReleased[i] = false;
				if (keyHoldFrames[i] > 2) {
					keyHoldFrames[i] = -1;
				} else {
					keyHoldFrames[i] = 0;
				}
			} else {
				keyHoldFrames[i] = 0;
			}
		}

		// Drives the blinking overlay that draw() shows in state 1.
		if (flashTimer > 0) {
			--flashTimer;
		}

		switch (state) {
			// Countdown: GameData stays in control mode 1 for 30 ticks. Then the round is
			// prepared, counters are reset and play starts.
			case 0:
				Scene3D.setLightIntensity(1.0F);
				GameData.setControlMode(1);
				if (stateTimer <= 0) {
					stateStartMillis = System.currentTimeMillis();
					GameData.prepareRound();
					GameData.resetCounters();
					setState(1);
				}
				break;
			case 1:
				GameData.setControlMode(0);
				// Only during play are the hold counters handed to GameData.
				GameData.applyKeys(keyHoldFrames);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				break;
			case 6:
				// Race end: the HUD slides away for 30 ticks, then the score count-up starts.
				GameData.setControlMode(2);
				scoreDisplay = 0.0F;
				if (stateTimer <= 0) {
					setState(8);
				}
				break;
			default:
				GameData.setControlMode(2);
				break;
			case 8:
				GameData.setControlMode(2);
				if (stateTimer == 1) {
					savedFrame = frameCounter;
				}

				// After the 10-tick slide-in, each tick adds a twentieth of the score, so the
				// count-up takes 20 ticks; a score of 2880 rises by 144 per tick. On reaching the
				// score the value is clamped. If it beats bestScore, it is stored, newBest is set
				// and track 2 plays.
				if (stateTimer == 0) {
					scoreDisplay = scoreDisplay + GameData.score / 20.0F;
					if (scoreDisplay >= GameData.score) {
						scoreDisplay = GameData.score;
						if (GameData.score > bestScore) {
							bestScore = GameData.score;
							newBest = true;
							sound.playTrack(2);
						}
					}
				}
				break;
			case 9:
				// Fade-out: light scales by stateTimer/30 toward 0, then GameEngine.changeState(1)
				// leaves the scene.
				if (stateTimer > 0) {
					Scene3D.setLightIntensity(stateTimer / (float) stateDuration);
				} else {
					GameEngine.changeState(1);
				}
				break;
			case 10:
				GameData.setControlMode(1);
				// Intro over 60 ticks, with elapsed = stateDuration - stateTimer. The background
				// is attached at elapsed 10. Light rises as (elapsed - 10)/20, from 0.05 at 11 to
				// 1.0 at 30. After elapsed 20 the arc angle grows from 0.2 by arcScale * elapsed /
				// 60.
				if (stateDuration - stateTimer <= 30) {
					if (stateDuration - stateTimer == 10) {
						Scene3D.world.setBackground(Scene3D.background);
					}

					if (stateDuration - stateTimer > 10) {
						Scene3D.setLightIntensity((stateDuration - stateTimer - 10) / 20.0F);
					}
				}

				if (stateDuration - stateTimer <= 20) {
					Hud.arcAngle = -1.0F;
				} else {
					Hud.arcAngle = 0.2F + Hud.arcScale * (stateDuration - stateTimer) / stateDuration;
				}

				if (stateTimer <= 0) {
					flashTimer = 0;
					setState(0);
				}
		}

	}

	/**
	 * previousState is recorded before the change so draw() can tell play that came from the
	 * countdown. Each switch resets selection and restarts stateTimer at the new duration.
	 */
	public void setState(int next) {
		previousState = state;
		state = next;
		// States without their own case keep this default of 30 ticks (2, 7 and 9). The menus use
		// 0, which leaves the timer idle there.
		stateDuration = 30;
		selection = 0;
		switch (state) {
			case 0:
				stateDuration = 30;
				break;
			case 1:
				stateDuration = 10;
				break;
			case 2:
				sound.playTrack(3);
				break;
			case 3:
				stateDuration = 0;
				break;
			case 4:
				stateDuration = 0;
				break;
			case 5:
				stateDuration = 0;
				break;
			case 6:
				stateDuration = 30;
				break;
			case 7:
				cycleCounter = 0;
				sceneTimer = 0;
				break;
			case 8:
				stateDuration = 10;
				// Each time the score board opens, the count-up restarts from 0 and the record
				// flag is cleared.
				scoreDisplay = 0.0F;
				newBest = false;
				break;
			case 10:
				stateDuration = 60;
		}

		stateTimer = stateDuration;
	}

	public void draw(Graphics g) {
		// The loading screen in state 7 is a plain black frame, so the 3D pass is skipped.
		if (state != 7) {
			Scene3D.renderScene(g);
			g.setColor(0x808080);
		}

		switch (state) {
			case 0:
				drawTimer(g);
				drawSpeedometer(g);
				// title2 is a strip of 32-pixel bands. Clipping to y 88..120 and moving the image
				// up selects one band: drawn at y 88, band 0 shows; at 56, band 1 after the
				// countdown; at -8, band 3 for the flash.
				g.setClip(0, 88, 208, 32);
				g.drawImage(HudAssets.title2, 104, 88, Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				drawTimer(g);
				drawSpeedometer(g);
				// Shown during the 10 ticks of state 1 only when play came from the countdown, not
				// when resuming from pause.
				if (stateTimer > 0 && previousState == 0) {
					g.setClip(0, 88, 208, 32);
					g.drawImage(HudAssets.title2, 104, 56, Graphics.TOP | Graphics.HCENTER);
				}

				// Blinks on even frames while flashTimer runs.
				if (flashTimer > 0 && frameCounter % 2 == 0) {
					g.setClip(0, 88, 208, 32);
					g.drawImage(HudAssets.title2, 104, -8, Graphics.TOP | Graphics.HCENTER);
				}

				g.setClip(0, 0, 208, 208);
				break;
			case 2:
				drawResult(g);
				break;
			case 3:
				drawMenu(g);
				break;
			case 4:
				drawMenu(g);
				break;
			case 5:
				drawMenu(g);
				break;
			case 6:
				drawTimer(g);
				drawSpeedometer(g);
				break;
			case 7:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 208, 208);
				g.drawImage(HudAssets.loading, 208, 208, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case 8:
				drawScoreBoard(g);
			case 9:
			default:
				break;
			case 10:
				// The black loading frame covers the first 10 ticks of the intro, until the
				// background is attached.
				if (stateTimer > stateDuration - 10) {
					g.setColor(0, 0, 0);
					g.fillRect(0, 0, 208, 208);
					g.drawImage(HudAssets.loading, 208, 208, Graphics.BOTTOM | Graphics.RIGHT);
				}
		}

	}

	private void drawTimer(Graphics g) {
		int timerSlideHeight = 22;
		int[] timerPos = new int[]{0, 0};
		int[] timerBasePos = new int[]{83, 5};
		// slideIndex equals 10 minus the ticks elapsed. In state 0 the timer starts 22 px above
		// its place and moves down 2.2 px per tick for 10 ticks. In state 6 it rises by the same
		// distance over the last 10 ticks.
		int slideIndex = stateTimer - stateDuration + 10;
		if (state == 6) {
			if (stateTimer >= 0 && stateTimer <= 10) {
				timerPos[1] = -timerSlideHeight + timerSlideHeight * stateTimer / 10;
			}
		} else if (state == 0 && slideIndex > 0 && slideIndex <= 10) {
			timerPos[1] = -timerSlideHeight * slideIndex / 10;
		}

		// Above 10 seconds the digits use style 3. At 10 seconds or less they use style 2, and
		// during play they are drawn only on every third frame, so they blink.
		if (GameData.remainingMillis > 10000L) {
			HudAssets.drawDigits(g, (int) GameData.remainingMillis / 1000, 2,
					timerPos[0] + timerBasePos[0], timerPos[1] + timerBasePos[1], 3);
		} else {
			if (state == 1) {
				if (frameCounter % 3 == 0) {
					HudAssets.drawDigits(g, (int) GameData.remainingMillis / 1000, 2,
							timerPos[0] + timerBasePos[0], timerPos[1] + timerBasePos[1], 2);
				}
			} else {
				HudAssets.drawDigits(g, (int) GameData.remainingMillis / 1000, 2,
						timerPos[0] + timerBasePos[0], timerPos[1] + timerBasePos[1], 2);
			}
		}

	}

	private void drawSpeedometer(Graphics g) {
		int speedometerSlideHeight = 55;
		int[] startPos = new int[]{208, 208};
		int slideIndex = stateTimer - stateDuration + 10;
		if (state == 6) {
			if (stateTimer >= 0 && stateTimer <= 10) {
				// Offset of up to 55 px below its place: state 6 slides the dial down over the
				// last 10 ticks, and state 0 brings it back up over the first 10.
				startPos[1] += speedometerSlideHeight * (10 - stateTimer) / 10;
			}
		} else if (state == 0 && slideIndex > 0 && slideIndex <= 10) {
			startPos[1] += speedometerSlideHeight * slideIndex / 10;
		}

		g.drawImage(HudAssets.speedometer, startPos[0] + 2, startPos[1] + 9,
				Graphics.BOTTOM | Graphics.RIGHT);
		float[] needleVector = new float[]{1.0F, 0.0F};
		// The needle is rotated by 225 * (1 - throttle) degrees from the +x axis, so full throttle
		// gives 0 and no throttle gives 225. The y component is subtracted because screen y grows
		// downward.
		SpriteLoader.rotateVector(needleVector, 225.0F * (1.0F - GameData.car.throttle));
		g.setColor(201, 171, 11);
		int[] needleStart = new int[]{startPos[0] - 27, startPos[1] - 20};
		int needleLength = 22;
		g.drawLine(needleStart[0], needleStart[1],
				needleStart[0] + (int) (needleLength * needleVector[0]),
				needleStart[1] - (int) (needleLength * needleVector[1]));
		HudAssets.drawDigits(g, (int) (0.25F * GameData.car.speed), 3,
				startPos[0] - 36, startPos[1] - 24, 1);
		int[] odometerStart = new int[]{12, startPos[1] - 20};
		// Score divided by 144 gives the distance shown, and the loop counts its decimal digits:
		// 2880 / 144 = 20 gives 2 digits, and 0 still gives 1. The unit image is then placed just
		// after the last digit.
		int digitIndex = (int) (GameData.score / 144.0F);
		int digitCount = 1;

		while ((digitIndex /= 10) > 0) {
			++digitCount;
		}

		HudAssets.drawDigits(g, (int) (GameData.score / 144.0F), digitCount,
				odometerStart[0], odometerStart[1], 0);
		g.drawImage(HudAssets.kmUnit,
				digitCount * HudAssets.digitSpacing[0] + odometerStart[0] + 5,
				odometerStart[1] + 3, Graphics.TOP | Graphics.LEFT);
	}

	private void drawScoreBoard(Graphics g) {
		int[] scoreboardPos = new int[]{104, 75};
		// Slides in from the left over 10 ticks: x = 104 - 208 * stateTimer / 10 moves from -104
		// to the centre at 104.
		if (stateTimer > 0) {
			scoreboardPos[0] -= 208 * stateTimer / stateDuration;
		}

		g.drawImage(HudAssets.submenu, scoreboardPos[0], scoreboardPos[1],
				Graphics.TOP | Graphics.HCENTER);
		// The record banner blinks on every third frame once the count-up has finished and a new
		// best was set.
		if (scoreDisplay >= GameData.score && newBest && frameCounter % 3 == 0) {
			g.drawImage(HudAssets.newRecord, scoreboardPos[0], scoreboardPos[1] + 8,
					Graphics.TOP | Graphics.HCENTER);
		}

		int scoreIndex = (int) (scoreDisplay / 144.0F);
		int scoreDigits = 1;

		while ((scoreIndex /= 10) > 0) {
			++scoreDigits;
		}

		// Digits are right-aligned so they end 5 px right of centre, just before the unit at
		// centre + 10.
		HudAssets.drawDigits(g, (int) (scoreDisplay / 144.0F), scoreDigits,
				scoreboardPos[0] - HudAssets.digitSpacing[0] * scoreDigits + 5,
				scoreboardPos[1] + 19, 0);
		g.drawImage(HudAssets.kmUnit,
				scoreboardPos[0] + 10, scoreboardPos[1] + 22, Graphics.TOP | Graphics.LEFT);
	}

	private void drawResult(Graphics g) {
		int headerHeight = 32;
		int[] headerPos = new int[]{104, 41};
		// The header drops in over 30 ticks: y = 41 - 73 * stateTimer / 30 moves from -32, just
		// off the top, down to 41.
		if (stateTimer > 0) {
			headerPos[1] = headerPos[1] - (headerHeight + headerPos[1]) * stateTimer
					/ stateDuration;
		}

		g.setClip(0, headerPos[1], 208, headerHeight);
		// Drawing 64 px higher shows band 2 of title2 (rows 64..95) inside the 32 px clip.
		g.drawImage(HudAssets.title2, headerPos[0],
				headerPos[1] - headerHeight * 2, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, 208, 208);
		headerPos[1] = 75;
		g.drawImage(HudAssets.submenu, headerPos[0], headerPos[1], Graphics.TOP | Graphics.HCENTER);
		int scoreIndex = (int) (GameData.score / 144.0F);
		int scoreDigits = 1;

		while ((scoreIndex /= 10) > 0) {
			++scoreDigits;
		}

		HudAssets.drawDigits(g, (int) (GameData.score / 144.0F), scoreDigits,
				headerPos[0] - HudAssets.digitSpacing[0] * scoreDigits + 5,
				headerPos[1] + 19, 0);
		g.drawImage(HudAssets.kmUnit, headerPos[0] + 10, headerPos[1] + 22,
				Graphics.TOP | Graphics.LEFT);
	}

	private void drawMenu(Graphics g) {
		int[] panelOrigin = new int[]{104, 45};
		int itemStepY = 19;
		// Rows start 44 px below the panel top, at y 89, and are 19 px apart; each row shows a 9
		// px band of its strip.
		int[] itemPos = new int[]{104, panelOrigin[1] + 44};
		int clipHeight = 9;
		g.drawImage(HudAssets.helpBox, panelOrigin[0], panelOrigin[1],
				Graphics.TOP | Graphics.HCENTER);

		switch (state) {
			case 3:
				// drawRows advances itemPos, which is why a new array is built on every draw.
				drawRows(g, HudAssets.submenuButton, 3, selection, itemPos, itemStepY, clipHeight);
				break;
			case 4:
				drawOptions(g, itemPos, itemStepY, clipHeight);
				break;
			case 5:
				drawRows(g, HudAssets.yesNo, 2, selection, itemPos, itemStepY, clipHeight);
		}

		g.setClip(0, 0, 208, 208);
	}

	/**
	 * A column of rows, each a band of the strip image, with the selector on the chosen one. The
	 * main menu draws its rows the same way.
	 */
	static void drawRows(Graphics g, Image strip, int rows, int selection, int[] itemPos,
			int itemStepY, int clipHeight) {
		for (int buttonIndex = 0; buttonIndex < rows; ++buttonIndex) {
			if (buttonIndex == selection) {
				g.drawImage(HudAssets.selector, itemPos[0], itemPos[1],
						Graphics.HCENTER | Graphics.VCENTER);
			}

			// Clips to one band of clipHeight around the row centre and shifts the strip up by
			// buttonIndex bands, so band i shows. Example: row 1 at y 108 with height 9 clips to
			// 104..112 and draws the strip from y 95.
			g.setClip(0, itemPos[1] - clipHeight / 2, 208, clipHeight);
			g.drawImage(strip, itemPos[0],
					itemPos[1] - clipHeight / 2 - buttonIndex * clipHeight, Graphics.TOP | Graphics.HCENTER);
			// itemPos is the caller's array; it is left pointing one step below the last row.
			itemPos[1] += itemStepY;
			g.setClip(0, 0, 208, 208);
		}
	}

	/**
	 * The options rows: the options band, then the volume as 10 segments between two arrows. The
	 * main menu's options show the same.
	 */
	static void drawOptions(Graphics g, int[] itemPos, int itemStepY, int clipHeight) {
		g.setClip(0, itemPos[1] - clipHeight / 2, 208, clipHeight);
		g.drawImage(HudAssets.optionsButton, itemPos[0],
				itemPos[1] - clipHeight / 2, Graphics.TOP | Graphics.HCENTER);
		itemPos[1] += itemStepY;
		g.setClip(0, 0, 208, 208);
		// The volume row always carries the selector.
		g.drawImage(HudAssets.selector, itemPos[0], itemPos[1], Graphics.HCENTER | Graphics.VCENTER);
		int volumeBarWidth = 6;
		int volumeSpacing = 8;
		int volumeX = itemPos[0] - 40;
		int volumePos = itemPos[1] - volumeBarWidth / 2 - 1;
		// The arrows sit 16 px left of the first segment and 8 px right of the bar's 80 px span.
		HudAssets.drawArrow(g, volumeX - 8 - volumeSpacing, itemPos[1] - 5, 0);
		HudAssets.drawArrow(g, volumeX + 80 + volumeSpacing, itemPos[1] - 5, 1);

		for (int segIndex = 0; segIndex < 10; ++segIndex) {
			g.setClip(volumeX, 0, volumeBarWidth, 208);
			// Each 6 px segment shows the left part of the volume image when filled, and the image
			// shifted 6 px left when empty. Segment i is filled while i * 10 < volume, so volume
			// 35 fills 4 of the 10 segments.
			if (segIndex * 10 < MusicPlayer.volume) {
				g.drawImage(HudAssets.volume, volumeX, volumePos, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(HudAssets.volume, volumeX - volumeBarWidth, volumePos,
						Graphics.TOP | Graphics.LEFT);
			}

			volumeX += volumeSpacing;
		}
	}
}
