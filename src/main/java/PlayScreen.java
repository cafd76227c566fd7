import javax.microedition.lcdui.Graphics;

/**
 * The front page (screen 0), shown when loading ends: the title over the 3D scene, with its own
 * music. Any key goes on to the main menu.
 */
class PlayScreen implements GameScreen {
	MusicPlayer sound;

	PlayScreen(MusicPlayer sound) {
		this.sound = sound;
	}

	public void show() {
		// View 0 is the front page's scene, and the menu uses view 1.
		Scene3D.switchView(0);
		sound.playTrack(0);
	}

	public void draw(Graphics g) {
		Scene3D.renderScene(g);
		g.drawImage(HudAssets.title, 104, 20, Graphics.TOP | Graphics.HCENTER);
		// the prompt blinks, half a second on and half off
		if (GameEngine.tickCount / 10 % 2 == 0) {
			g.drawImage(HudAssets.fpIcon, 104, 180, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void keyPressed(int key) {
		// Every key, soft keys included, leads to engine state 1, the menu.
		GameEngine.changeState(1);
	}

	// keys act on press
	public void keyReleased(int key) {
	}

	// the front page only waits for a key
	public void update() {
	}
}
