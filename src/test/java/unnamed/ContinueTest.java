/*
 * Uses the menu's Continue entry twice in one JVM. The first time there is no save, so it falls
 * through to the intro story. Then the game is saved from the settings overlay in Alina's room.
 * The second Continue must bring back a new GameScreen holding the saved room, quest mode, stats,
 * position and bag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest extends GameTest {
    /**
     * Down then fire picks the menu's second entry. The wait ends once neither the loading screen
     * nor the menu is current.
     */
    static void continueFromMenu() throws Exception {
        press(DOWN);
        press(FIRE);
        waitFor("the loading screen to end", new Condition() {
            public boolean holds() {
                return !(current() instanceof LoadingCanvas) && !(current() instanceof MainCanvas);
            }
        });
    }

    @Test
    public void withoutASaveTheIntroPlaysAndWithOneTheGameResumesWhereItWasSaved() throws Exception {
        press(SOFT_LEFT);
        continueFromMenu();
        assertTrue("the intro story", current() instanceof StoryCanvas);
        final GameScreen first = playIntro();

        toAlinasRoom(first);
        // Stats and a bag as a longer game leaves them.
        first.scene.gold = 37;
        first.scene.level = 3;
        first.scene.kungFuLevel = 2;
        first.scene.hp = 55;
        first.world.stage = 3;
        first.world.itemMenu.addItem(2);
        // Position and the first item are captured before saving, so the reloaded game can be
        // compared against them.
        final int x = first.scene.sprite.getX(), y = first.scene.sprite.getY();
        final Object item = first.world.itemMenu.items.elementAt(0);

        // Soft right opens the settings overlay, and down then fire choose its save entry.
        press(SOFT_RIGHT);
        assertTrue("the settings overlay", first.menuOpen);
        press(DOWN);
        press(FIRE);
        assertTrue("Готово", first.savedNoticeShown);
        // Soft right, up and fire lead back to the main menu.
        press(SOFT_RIGHT);
        press(UP);
        press(FIRE);
        waitForMenu();

        continueFromMenu();
        GameScreen game = midlet.gameScreen;
        // A different GameScreen object proves the values below came from the saved record and not
        // from the old screen.
        assertNotSame(first, game);
        assertEquals(game, current());
        assertFalse("no opening", game.introDone);
        assertTrue("in Alina's room", game.pauseScreenShown && game.pauseScreen != null);
        assertEquals(1, game.world.heroMenu.mode);
        assertEquals(3, game.world.stage);
        assertEquals(37, game.scene.gold);
        assertEquals(3, game.scene.level);
        assertEquals(2, game.scene.kungFuLevel);
        assertEquals(55, game.scene.hp);
        assertEquals(x, game.scene.sprite.getX());
        assertEquals(y, game.scene.sprite.getY());
        assertEquals(1, game.world.itemMenu.items.size());
        assertEquals(item, game.world.itemMenu.items.elementAt(0));
    }
}
