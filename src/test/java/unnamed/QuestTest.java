package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestTest extends GameTest {
    @Test
    public void theFirstDialogMovesTheQuestFromStepOneToTwo() throws Exception {
        final GameScreen game = newGame();
        // The hero is placed at the hall's top door, walks up into the room, and is placed where
        // fire starts the dialog.
        game.scene.sprite.setPosition(44, 40);
        pressUntil(UP, "the room", new Condition() {
            public boolean holds() {
                return game.pauseScreenShown && !game.wipingIn;
            }
        });
        game.scene.sprite.setPosition(110, 70);
        press(FIRE);
        assertTrue("the dialog", game.paused);
        pressUntil(DOWN, "the dialog's end", new Condition() {
            public boolean holds() {
                return !game.paused;
            }
        });
        assertEquals(2, game.world.heroMenu.mode);
        assertEquals("the first skills", 2, game.world.stage);
        assertEquals(1, game.scene.kungFuLevel);
        press(FIRE);
        assertFalse("the dialog does not start again", game.paused);
    }
}
