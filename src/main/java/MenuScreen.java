import javax.microedition.lcdui.Graphics;

/**
 * The main menu (screen 1), where every race ends: six rows, Start, Car select, Options, Help,
 * About and Exit, and the pages that four of them open.
 */
class MenuScreen implements GameScreen {
	MusicPlayer sound;
	int selection = 0;
	/**
	 * The row whose page is open, or -1 while the rows show.
	 */
	int page = -1;

	MenuScreen(MusicPlayer sound) {
		this.sound = sound;
	}

	/**
	 * Track 1 loops, and plays on into the race until the race's own tracks take over.
	 */
	public void show() {
		Scene3D.switchView(1);
		selection = 0;
		page = -1;
		sound.playTrack(1);
	}

	public void keyPressed(int key) {
		if (page == -1) {
			switch (key) {
				case 1:
					// Adding 5 mod 6 steps back one row with wrap-around.
					selection = (selection + 5) % 6;
					break;
				case 6:
					selection = (selection + 1) % 6;
					break;
				case -6:
				// Fire (8) or the left soft key (-6) chooses the row.
				case 8:
					choose();
			}
		} else {
			switch (key) {
				case 2:
				case 5:
					if (page == 1) {
						// Only the first three cars keep the front and rear parts that a race
						// needs.
						GameScene.selectedIndex = (GameScene.selectedIndex + (key == 5 ? 1 : 2)) % 3;
						Scene3D.setCarVisible(GameScene.selectedIndex);
					} else if (page == 2) {
						// Right raises the volume and left lowers it.
						sound.adjustVolume(key == 5);
					}
					break;
				case -7:
				case 8:
					if (page == 1) {
						// Only the car page changes the scene, so only it switches the menu view
						// back.
						Scene3D.switchView(1);
					}
					page = -1;
			}
		}
	}

	private void choose() {
		if (selection == 0) {
			// Start hands over to engine state 2, the race.
			GameEngine.changeState(2);
		} else if (selection == 5) {
			// Exit hands over to engine state 3.
			GameEngine.changeState(3);
		} else {
			// Rows 1 to 4 open the page with the same number, which draw and keyPressed switch on.
			page = selection;
			if (page == 1) {
				Scene3D.setCarVisible(GameScene.selectedIndex);
			}
		}
	}

	// keys act on press
	public void keyReleased(int key) {
	}

	// nothing moves while the menu waits
	public void update() {
	}

	public void draw(Graphics g) {
		// x 104 is the middle of the 208-wide screen.
		int[] itemPos = new int[]{104, 60};
		// Help and About cover the scene.
		if (page == 3 || page == 4) {
			g.drawImage(HudAssets.background1, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			Scene3D.renderScene(g);
		}
		g.drawImage(HudAssets.bar1, 0, 0, Graphics.TOP | Graphics.LEFT);

		switch (page) {
			case -1:
				g.drawImage(HudAssets.helpBox, 104, 30, Graphics.TOP | Graphics.HCENTER);
				GameScene.drawRows(g, HudAssets.menuButton, 6, selection, itemPos, 19, 9);
				break;
			case 1:
				g.drawImage(HudAssets.carSelectButton, 104, 8, Graphics.TOP | Graphics.HCENTER);
				HudAssets.drawArrow(g, 12, 97, 0);
				HudAssets.drawArrow(g, 188, 97, 1);
				HudAssets.drawDigits(g, GameScene.selectedIndex + 1, 1, 93, 150, 3);
				break;
			case 2:
				g.drawImage(HudAssets.helpBox, 104, 45, Graphics.TOP | Graphics.HCENTER);
				itemPos[1] = 89;
				GameScene.drawOptions(g, itemPos, 19, 9);
				break;
			case 3:
				g.drawImage(HudAssets.helpButton, 104, 8, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(HudAssets.helpBox, 104, 30, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(HudAssets.instruction, 104, 50, Graphics.TOP | Graphics.HCENTER);
				break;
			case 4:
				g.drawImage(HudAssets.about, 104, 40, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(HudAssets.logo, 104, 120, Graphics.TOP | Graphics.HCENTER);
		}
		// The bottom bar is drawn with the clip at the whole 208 by 208 screen, whatever the calls
		// above left it at.
		g.setClip(0, 0, 208, 208);

		// fire or the left soft key chooses; the right soft key goes back from a page
		g.drawImage(HudAssets.bar2, 0, 208, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(HudAssets.okButton, 2, 206, Graphics.BOTTOM | Graphics.LEFT);
		if (page != -1) {
			g.drawImage(HudAssets.backButton, 206, 206, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
