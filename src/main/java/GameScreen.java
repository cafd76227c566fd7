import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, driven by GameEngine: drawn and updated each frame, handed the keys as
 * GameCanvas maps them, and shown when the engine switches to it.
 */
interface GameScreen {
	void draw(Graphics g);

	/**
	 * The key is the code as GameCanvas maps it.
	 */
	void keyPressed(int key);

	void keyReleased(int key);

	void update();

	void show();
}
