/*
 * Runs the game loop on its own thread, draws either a loading screen or the current engine
 * screen, and turns key events into behaviour codes for the engine. The constructor makes the
 * music player, loads the logo, builds the GameEngine and starts the thread. From then on, run()
 * calls game.update() and repaint() about every 50 ms. The first update loads the assets while
 * paint shows their progress. The static infoShown flag is shared state: hideNotify sets it, which
 * mutes sound and blocks presses and engine updates, and the next key release clears it and
 * resumes music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas implements Runnable {
    long lastFrameTime = 0;
    /**
     * Static so that GameEngine.changeState can reach destroyApp when it is asked to quit.
     */
    static GameMIDlet midlet;
    GameEngine game;
    static String statusText = "";

    static float fps = 0f;
    static float averageFps = 0f;
    int frameCount = 0;

    long fpsTimer = 0;
    final long frameDelay = 50;
    long frameStart = 0, frameTime = 0;
    Image loadingLogo;

    GameCanvas(GameMIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;

        // Made before the engine, because loadGame hands canvas.sound to every screen, and
        // hideNotify and keyReleased call it directly.
        sound = new MusicPlayer();

        try {
            // logo shown on the loading screen
            loadingLogo = Image.createImage("/mbounce.png");
        } catch (Exception ex) {
        }

        game = new GameEngine(this);

        // Started last, once game is assigned, since run() calls game.update() straight away.
        Thread th = new Thread(this);
        th.start();
    }

    public void run() {
        fpsTimer = System.currentTimeMillis();

        while (true) {
            // Make the calculation every 10 frames.
            if (++frameCount >= 10) {
                // 10 frames over the elapsed milliseconds.
                fps = averageFps = 10000F / (System.currentTimeMillis() - fpsTimer);
                // The timer resets after each sample, so each value covers only the last ten
                // frames; for example, 500 ms for ten frames gives 10000 / 500 = 20 fps.
                fpsTimer = System.currentTimeMillis();
                frameCount = 0;
            }

            frameStart = System.currentTimeMillis();
            game.update();

            repaint();

            // Frame limiter.
            frameTime = System.currentTimeMillis() - frameStart;
            // If update took 20 ms, the thread sleeps 30 ms, so each frame takes about 50 ms.
            // Slower frames do not sleep at all.
            if (frameTime < frameDelay) {
                try {
                    Thread.sleep(frameDelay - frameTime);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public void keyPressed(int keyCode) {
        // Codes -6 and -7 are tested before game actions, so they pass through unchanged. The
        // numeric keypad codes 50, 56, 52, 54 and 53 are keys 2, 8, 4, 6 and 5. Any other key is
        // passed on with its raw code.
        int action = getGameAction(keyCode);
        int key = keyCode;

        // if no event notification
        if (infoShown == false) {
            // map key codes to behaviour codes
            if (keyCode == -6) {
                key = -6;
            } else if (keyCode == -7) {
                key = -7;
            } else if (action == GameCanvas.UP || keyCode == 50) {
                key = 1;
            } else if (action == GameCanvas.DOWN || keyCode == 56) {
                key = 6;
            } else if (action == GameCanvas.LEFT || keyCode == 52) {
                key = 2;
            } else if (action == GameCanvas.RIGHT || keyCode == 54) {
                key = 5;
            } else if (action == GameCanvas.FIRE || keyCode == 53) {
                key = 8;
            }

            // While the notice is shown, presses are dropped entirely.
            game.handleKeyPress(key);
        }
    }

    public void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        int key = keyCode;

        // The release that dismisses the notice is consumed and never reaches the engine.
        if (infoShown == true) {
            infoShown = false;

            sound.resumeTrack();
        } else {
            // map key codes to behaviour codes
            if (keyCode == -6) {
                key = -6;
            } else if (keyCode == -7) {
                key = -7;
            } else if (action == GameCanvas.UP || keyCode == 50) {
                key = 1;
            } else if (action == GameCanvas.DOWN || keyCode == 56) {
                key = 6;
            } else if (action == GameCanvas.LEFT || keyCode == 52) {
                key = 2;
            } else if (action == GameCanvas.RIGHT || keyCode == 54) {
                key = 5;
            } else if (action == GameCanvas.FIRE || keyCode == 53) {
                key = 8;
            }
            game.handleKeyRelease(key);
        }
    }

    public void paint(Graphics g) {
        // loading?
        if (GameEngine.state == -99) {

            int barSize[] = {
                    100, 5
            };
            int posn[] = {
                    54, 158
            };
            // Progress runs from 0 to 100 and is used directly as the bar width in pixels,
            // matching the 100-pixel outline.
            int loadSize = GameEngine.loadProgress;
            String loadStr = "";
            loadingTicks++;
            if (loadingTicks > 1000) {
                loadingTicks = 0;
            }
            // (ticks % 20) / 5 cycles from 0 to 3 dots, holding each count for five paints; for
            // example, ticks 13 gives 2 dots.
            for (int z = 0; z < (loadingTicks % 20) / 5; z++) {
                loadStr += ".";
            }

            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 208, 208);
            // draw loading icon and text
            g.drawImage(loadingLogo, 104, 104, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Loading" + loadStr, posn[0] + 35, posn[1] - 20,
              Graphics.TOP | Graphics.LEFT);

            g.setColor(240, 143, 40);
            g.fillRoundRect(posn[0], posn[1], loadSize, barSize[1], 5, 5);
            g.setColor(0, 0, 0);
            g.drawRoundRect(posn[0], posn[1], barSize[0], barSize[1], 5, 5);
        } else {
            try {
                // Any exception while drawing is swallowed, so that frame is simply left undrawn.
                GameEngine.screens[GameEngine.state].draw(g);
            } catch (Exception e) {
            }
        }

        // Drawn after the screen so that it overlays it.
        if (infoShown) {
            HudAssets.drawMutedNotice(g);
        }
    }

    /**
     * Holds where we are in loading screen
     */
    int loadingTicks = 0;

    MusicPlayer sound = null;
    static boolean infoShown = false;

    public void hideNotify() {
        sound.pauseTrack();

        // if game scene, pause it
        if (GameEngine.state == 2) {
            // Index 2 holds the GameScene made in loadGame. The code goes to it directly,
            // bypassing handleKeyPress.
            GameEngine.screens[2].keyPressed(-7);
        }
        infoShown = true;
    }
}
