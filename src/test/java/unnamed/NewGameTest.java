/*
 * Starts a new game from the menu and follows it through the loading screen and intro story into
 * the game. It checks where the opening leaves the hero, then reopens the loading screen over the
 * running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest extends GameTest {
    @Test
    public void loadingIntroStoryAndOpeningEndOnFirstQuestStep() throws Exception {
        press(SOFT_LEFT);
        press(FIRE);
        // Both waits check current(), so each passes only when that screen is actually shown,
        // loading first and then the story.
        waitFor("the loading screen", new Condition() {
            public boolean holds() {
                return current() instanceof LoadingCanvas;
            }
        });
        waitFor("the intro story", new Condition() {
            public boolean holds() {
                return current() instanceof StoryCanvas;
            }
        });
        assertTrue("a new game", midlet.newGame);
        final GameScreen game = playIntro();
        assertSame(game, current());
        assertEquals("the hint to fetch water", 1, game.world.heroMenu.mode);
        assertTrue("in the hotel's hall", game.albumScreenShown);
        assertTrue("the hero can move", game.scene.controllable);

        // The loading screen opened over the running game goes back to it, not to the intro.
        midlet.showLoading();
        waitFor("the game again", new Condition() {
            public boolean holds() {
                return current() == game;
            }
        });
    }
}
