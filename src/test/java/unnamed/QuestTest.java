package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestTest extends GameTest {
    @Test
    public void theFirstDialogMovesTheQuestFromStepOneToTwoAndBriansRewardForTheDogRaisesTheKungFuLevel() throws Exception {
        final GameScreen game = newGame();
        toAlinasRoom(game);
        // The hero is placed where fire starts the dialog.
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
        // Once done, the first dialog does not start again on fire.
        assertFalse("the dialog does not start again", game.paused);

        // Steps on, where the won fight with the dog leaves the quest; the hero is placed at the
        // room's bottom door, then before Brian in the hall.
        game.brianDialog = 4;
        game.world.heroMenu.mode = 15;
        game.scene.sprite.setPosition(80, 162);
        pressUntil(DOWN, "the hall", new Condition() {
            public boolean holds() {
                return game.albumScreenShown && !game.wipingIn;
            }
        });
        game.scene.sprite.setPosition(80, 96);
        press(FIRE);
        assertTrue("Brian's dialog", game.paused);
        pressUntil(DOWN, "the rewards' end", new Condition() {
            public boolean holds() {
                return !game.paused;
            }
        });
        // Brian's rewards move the quest to step 27.
        assertEquals(27, game.world.heroMenu.mode);
        assertEquals(4, game.scene.kungFuLevel);
        // The rewards raise the kung fu level, not the hero's level.
        assertEquals("the hero's own level stays", 1, game.scene.level);
    }
}
