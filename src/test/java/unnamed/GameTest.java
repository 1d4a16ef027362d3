package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;

import main.Midlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way the host does, once for each test class (surefire gives every class a
 * JVM of its own; the headless host keeps record stores in memory, so each class starts with no
 * save), and presses keys on the current screen.
 */
public abstract class GameTest {
    /**
     * Key codes as the emulated device sends them to the display.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    protected static Midlet midlet;

    interface Condition {
        boolean holds() throws Exception;
    }

    @BeforeClass
    public static void startGame() throws Exception {
        // Headless.main keeps running the host, so it gets a thread of its own and the test goes
        // on.
        new Thread() {
            public void run() {
                // The system class loader loads the game's classes, so the instanceof check and
                // the cast to Midlet below see the same class as the test does.
                Headless.main(new String[] {"--appclassloader", "system", "main.Midlet"});
            }
        }.start();
        waitFor("the MIDlet", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() instanceof Midlet;
            }
        });
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the music prompt", new Condition() {
            public boolean holds() {
                // Each test's first key is meant for the music prompt, so this waits until the
                // prompt is up and the counter reads 101.
                return midlet.menuScreen != null && midlet.menuScreen.musicPrompted && midlet.menuScreen.frameCounter == 101;
            }
        });
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Holds a key long enough for a game loop polling every 33 to 66 ms to see it. */
    static void press(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        // 120 ms spans at least one poll of a loop running every 33 to 66 ms.
        Thread.sleep(120);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The gap after release lets the next press count as a new one.
        Thread.sleep(150);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 50 ms for up to 30 s; the condition is checked before the first sleep, so
        // one that already holds returns at once.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.holds()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Presses a key until the condition holds. */
    static void pressUntil(int key, String what, Condition condition) throws Exception {
        // At most 200 presses of about 270 ms each; waitFor then gives 30 s more and fails with
        // the message.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            press(key);
        }
        waitFor(what, condition);
    }

    /** From the music prompt: "нет", the menu's first entry, then the intro. */
    static GameScreen newGame() throws Exception {
        // Soft left answers no to music; fire takes the menu's first entry.
        press(SOFT_LEFT);
        press(FIRE);
        return playIntro();
    }

    /** The intro story and the opening, paged with the down key. */
    static GameScreen playIntro() throws Exception {
        pressUntil(DOWN, "the game screen", new Condition() {
            public boolean holds() {
                return current() instanceof GameScreen;
            }
        });
        final GameScreen game = midlet.gameScreen;
        // introDone stays true while the opening plays.
        pressUntil(DOWN, "the end of the opening", new Condition() {
            public boolean holds() {
                return !game.introDone;
            }
        });
        return game;
    }

    /**
     * From the hall after the opening: the hero is placed at the hall's left door and walks into
     * the hotel, then is placed at the hotel's bottom door and walks out to the world map.
     */
    static void toWorldMap(final GameScreen game) throws Exception {
        game.scene.sprite.setPosition(10, 70);
        pressUntil(LEFT, "the hotel", new Condition() {
            public boolean holds() {
                return game.optionsScreenShown && !game.wipingIn;
            }
        });
        outToWorldMap(game, 80, 166);
    }

    /** The hero is placed at a place's bottom door and walks out to the world map. */
    static void outToWorldMap(final GameScreen game, int x, int y) throws Exception {
        game.scene.sprite.setPosition(x, y);
        pressUntil(DOWN, "the world map", new Condition() {
            public boolean holds() {
                // The map is up once the place's transition and its wipe out have both ended.
                return !game.transitioning && !game.wipingOut;
            }
        });
    }

    /** Reads a private field, such as a fight's enemy HP. */
    static int intField(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        // Needed to read private fields.
        field.setAccessible(true);
        return field.getInt(owner);
    }

    /** Fire in a shop buys the selected item, once the result of the last purchase has gone. */
    static void buy() throws Exception {
        press(FIRE);
        // 1200 ms lets the last purchase's result go before the next fire.
        Thread.sleep(1200);
    }

    /** The hero is placed at the hall's top door and walks up into Alina's room. */
    static void toAlinasRoom(final GameScreen game) throws Exception {
        game.scene.sprite.setPosition(44, 40);
        pressUntil(UP, "Alina's room", new Condition() {
            public boolean holds() {
                return game.pauseScreenShown && !game.wipingIn;
            }
        });
    }

    static void waitForMenu() throws Exception {
        waitFor("the menu", new Condition() {
            public boolean holds() {
                return current() instanceof MainCanvas && midlet.menuScreen.screenState == 1;
            }
        });
    }

    /** Down until the map takes input again and the cursor stands on spot 4. */
    static void cursorToSpotFour(final GameScreen game) throws Exception {
        pressUntil(DOWN, "the cursor at spot 4", new Condition() {
            public boolean holds() {
                return game.menuSelection == 4;
            }
        });
    }

    /** From the map: the fighting spot, up from spot 4, and fire. */
    static BattleScreen startFight(GameScreen game) throws Exception {
        cursorToSpotFour(game);
        press(UP);
        // The assertion catches a key route that lands on the wrong spot before fire is pressed
        // there.
        assertEquals("the fighting spot", 3, game.menuSelection);
        press(FIRE);
        final BattleScreen battle = game.eventScreen;
        assertNotNull("a fight", battle);
        waitFor("the fight menu", new Condition() {
            public boolean holds() {
                return battle.inputReady;
            }
        });
        return battle;
    }
}
