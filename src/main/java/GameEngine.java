/**
 * Main game framework which controls state of program according to user
 * input by delegating to {@link GameScreen} views
 * 
 */
class GameEngine {

        static boolean sfxEnabled = true;

        static boolean debugMode = false;

        static boolean soundEnabled = true;

        static boolean running = true;

        final long frameDelay = 50;

        long lastTick = 0;

        int menuIndex = 0;
        long elapsed = 0;

        /**
         * Holds current "scene": game, menu, start...
         */
        static int state;
        static GameScreen[] screens = new GameScreen[3];

        static int[][] levelGrid = new int[5][5];

        static int[] levelCounts = new int[5];

        GameCanvas canvas;

        ScoreStore recordStore = null;

        /**
         * Loading screen variable
         */
        static int loadProgress = 0;

        static String[] logMessages = new String[10];

        long lastUpdate = 0;

        /**
         * Store a log message by level; level 7 is also printed to the console
         *
         * @param level   logging level
         * @param message message contents
         */
        public static void log(int level, String message) {
                // level is used as an index into a 10-slot array, so it must be 0..9; each level
                // holds only its latest message.
                logMessages[level] = message;
                if (level == 7) {
                        System.out.println(message);
                }
        }

        /**
         * Initialize state of core game module with the canvas to be drawn upon
         * 
         * @param canvas screen to be drawn upon
         */
        public GameEngine(GameCanvas canvas) {
                this.canvas = canvas;
                // -99 marks loading; the first update then runs loadGame on the game thread.
                state = -99;
                loadProgress = 0;
        }

        /**
         * Load saved settings and assets, create the screens and launch to menu
         */
        private void loadGame() {

                // Scores load before images so settings such as volume are ready when screens are
                // built.
                recordStore = new ScoreStore();
                loadScore();
                loadProgress = 5;
                canvas.repaint();

                loadProgress = 20;
                canvas.repaint();
                SpriteLoader.init();
                HudAssets.loadImages();
                loadProgress = 40;
                canvas.repaint();
                Scene3D.loadScene();
                loadProgress = 90;
                canvas.repaint();

                // Index order matters: 0 play, 1 menu, 2 game scene, matching the state values
                // used elsewhere.
                screens[0] = new PlayScreen(canvas.sound);
                screens[1] = new MenuScreen(canvas.sound);
                screens[2] = new GameScene(canvas.sound);

                // start up in menu
                changeState(0);
                loadProgress = 100;
                canvas.repaint();
        }

        /**
         * Call the respective event handler from current screen to process event
         * 
         * @param key code of key being released
         */
        public void handleKeyRelease(int key) {
                // Keys are ignored during loading since screens are not built yet.
                if (state == -99) {
                        return;
                }
                screens[state].keyReleased(key);
        }

        /**
         * Call the respective event handler from current screen to process event
         * 
         * @param key code of key being pressed
         */
        public void handleKeyPress(int key) {
                if (state == -99) {
                        return;
                }
                screens[state].keyPressed(key);
        }

        /**
         * Run once per frame, allowing current components to do their own run() so
         * long as game not paused
         */
        public void update() {
                // While the muted notice is shown, nothing updates, including loading.
                if (GameCanvas.infoShown == false) {
                        if (state == -99) { // load stuff on first update
                                loadGame();
                                return;
                        }
                        if (tickCount++ > 100000) {
                                tickCount = 0;
                        }
                        screens[state].update();
                }
        }

        static int tickCount = 0;

        /**
         * Called when user switching to a new screen
         * 
         * @param newState index of the new screen, 3 quits the application
         */
        public static void changeState(int newState) {
                // -99 is ignored, 3 quits, and any other value must index a built screen.
                if (newState == -99) {
                        return;
                } else if (newState == 3) { // quit
                        GameCanvas.midlet.destroyApp(true);
                        return;
                }
                state = newState;
                screens[state].show();
                tickCount = 0;
        }

        /**
         * Load the value of high score and volume from record store, and covert
         * them to correct data types
         */
        private void loadScore() {
                // Results hold the best score at index 0 and volume at index 1; any parse failure
                // resets the store to defaults of 0 and 50.
                String[] results = recordStore.readAll();
                try {
                        GameScene.bestScore = Float.parseFloat(results[0]);
                        MusicPlayer.volume = Integer.parseInt(results[1]);
                } catch (Exception ex) {
                        log(7, "getRank exp: " + ex);
                        recordStore.reset();
                        GameScene.bestScore = 0;
                        MusicPlayer.volume = 50;
                }
        }

        /**
         * Save value of high score and volume value to record store
         */
        void saveScore() {
                // Score goes to record 1 and volume to record 2, and the store is closed
                // afterwards.
                String results = "" + GameScene.bestScore;
                recordStore.write(results, 1);
                results = "" + MusicPlayer.volume;
                recordStore.write(results, 2);
                recordStore.close();
        }
}
