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
 * Switches between the menu, splash, options, result and game screens, dropping references to
 * screens it leaves so their memory can be reclaimed.
 */
public class Midlet extends MIDlet {
    public Display display;

    public SplashScreen splashScreen;
    public MainCanvas menuScreen;
    public LoadingCanvas optionsScreen;
    public StoryCanvas resultScreen;
    public boolean resultMode = false;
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

    public final void showOptions() {
        if (optionsScreen == null) {
            // The menu is dropped while options are open, so leaving options must rebuild it
            // through showMenu.
            menuScreen = null;
            optionsScreen = new LoadingCanvas(this);
        }
        display.setCurrent(optionsScreen);
    }

    public final void returnToGame() {
        // The options screen is rebuilt on its next showing, not kept.
        optionsScreen = null;
        if (resultMode) {
            System.gc();
            display.setCurrent(resultScreen);
        } else {
            display.setCurrent(gameScreen);
        }
    }

    public final void showResult() {
        // Does not call setCurrent. resultMode stays true until startGame drops the result
        // screen, so returnToGame goes to the result screen until then.
        if (resultScreen == null) {
            resultMode = true;
            resultScreen = new StoryCanvas(this);
        }
    }

    public final void startGame() {
        // An existing game is resumed as is. Only a new game discards a previous result screen,
        // and with it the result mode, after the GameScreen constructor has read it.
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
            resultScreen = null;
            resultMode = false;
        }
        display.setCurrent(gameScreen);
    }
}
