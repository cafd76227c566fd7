/*
 * Creates the game canvas once, shows it on every startApp, and on destroy stops the music, saves
 * the score and volume, then exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private static boolean initialized = false;
    GameCanvas gameCanvas = null;

    public void startApp() {
        GlomoRegStarter.start(this);
        // This guard makes a later startApp reuse the same canvas and thread.
        if (!initialized) {
            gameCanvas = new GameCanvas(this);
            initialized = true;
            MusicPlayer.display = Display.getDisplay(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        gameCanvas.sound.stopTrack();
        gameCanvas.game.saveScore();
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }
}
