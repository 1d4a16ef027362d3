/*
 * Checks start-up: the menu screen is current with its music player made, and the right soft key
 * at the music prompt leads to the menu with music set to yes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void logoThenMusicPromptAnsweredYesThenMenu() throws Exception {
        assertSame(midlet.menuScreen, current());
        assertNotNull("the menu music player", midlet.player);
        press(SOFT_RIGHT);
        waitFor("the menu", new Condition() {
            public boolean holds() {
                return midlet.menuScreen.screenState == 1 && midlet.menuScreen.menuMode;
            }
        });
        assertEquals("Да", MainCanvas.soundStatus);
    }
}
