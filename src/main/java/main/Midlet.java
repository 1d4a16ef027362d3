package main;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;
import unnamed.LoadingCanvas;
import unnamed.MainCanvas;
import unnamed.SplashScreen;
import unnamed.StoryCanvas;

/**
 * Switches between the menu, splash, loading, intro and game screens, dropping references to
 * screens it leaves so their memory can be reclaimed.
 */
public class Midlet extends MIDlet {
    public Display display;

    public SplashScreen splashScreen;
    public MainCanvas menuScreen;
    public LoadingCanvas loadingScreen;
    public StoryCanvas introScreen;
    public boolean newGame = false;
    public GameScreen gameScreen;

    public Player player;

    public Midlet() {
        display = Display.getDisplay(this);
        try {
            // Menu music is loaded once for the whole MIDlet. If the resource or MIDI playback
            // fails, the trace is printed and player stays null.
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/menu_back.mid"), "audio/midi");
            player.prefetch();
            // A loop count of -1 repeats the track until stopped.
            player.setLoopCount(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu is shown from the constructor, so it is current before startApp runs.
        showMenu();
    }

    public void startApp() throws MIDletStateChangeException {

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Releases the menu music player.
        if (player != null) {
            player.close();
        }
    }

    public final void ensureGameScreen() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
        }
    }

    public final void showSplash() {
        if (gameScreen != null) {
            gameScreen = null;
        }
        if (splashScreen == null) {
            splashScreen = new SplashScreen(this);
        }
        display.setCurrent(splashScreen);
    }

    public final void showMenu() {
        // Clearing menuScreen first means the null check below always passes, so every call builds
        // a fresh MainCanvas.
        menuScreen = null;
        if (gameScreen != null) {
            gameScreen = null;
        }
        if (splashScreen != null) {
            splashScreen = null;
        }
        if (menuScreen == null) {
            // Requests collection of the discarded game and splash screens before the new canvas
            // allocates its images.
            System.gc();
            menuScreen = new MainCanvas(this);
        }
        display.setCurrent(menuScreen);
    }

    public final void showLoading() {
        if (loadingScreen == null) {
            // The menu is dropped while loading, so leaving the loading screen must rebuild it
            // through showMenu.
            menuScreen = null;
            loadingScreen = new LoadingCanvas(this);
        }
        display.setCurrent(loadingScreen);
    }

    public final void returnToGame() {
        // The loading screen is rebuilt on its next showing, not kept.
        loadingScreen = null;
        if (newGame) {
            System.gc();
            display.setCurrent(introScreen);
        } else {
            display.setCurrent(gameScreen);
        }
    }

    public final void showIntro() {
        // Does not call setCurrent. newGame stays true until startGame drops the intro
        // screen, so returnToGame goes to the intro screen until then.
        if (introScreen == null) {
            newGame = true;
            introScreen = new StoryCanvas(this);
        }
    }

    public final void startGame() {
        // An existing game is resumed as is. Only a new game discards a previous intro screen,
        // and with it the new-game mode, after the GameScreen constructor has read it.
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
            introScreen = null;
            newGame = false;
        }
        display.setCurrent(gameScreen);
    }
}
