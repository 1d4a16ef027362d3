/*
 * Answers the music prompt with soft left, then visits the help, music and about screens in turn.
 * Each is checked by screenState, and soft right returns to the menu after each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest extends GameTest {
    /**
     * The wait ends only when the menu is back at state 1 with menuMode set, so the next key acts
     * on the menu list.
     */
    static void backToMenu(final MainCanvas menu) throws Exception {
        press(SOFT_RIGHT);
        waitFor("the menu", new Condition() {
            public boolean holds() {
                return menu.screenState == 1 && menu.menuMode;
            }
        });
    }

    @Test
    public void musicPromptAnsweredNoThenHelpMusicAndAboutScreens() throws Exception {
        final MainCanvas menu = midlet.menuScreen;
        press(SOFT_LEFT);
        waitFor("the menu", new Condition() {
            public boolean holds() {
                return menu.screenState == 1;
            }
        });
        assertEquals("Нет", MainCanvas.soundStatus);

        // Help, music and about sit one down from each other. The final menuIndex of 4 shows the
        // cursor stayed on about after returning.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("help", 4, menu.screenState);
        assertTrue(menu.introSelected);
        press(RIGHT);
        assertFalse("the controls tab", menu.introSelected);
        press(LEFT);
        assertTrue("the introduction tab", menu.introSelected);
        backToMenu(menu);

        press(DOWN);
        press(FIRE);
        assertEquals("music", 5, menu.screenState);
        // Up and down on the music screen switch soundStatus between its two answers.
        press(UP);
        assertEquals("Да", MainCanvas.soundStatus);
        press(DOWN);
        assertEquals("Нет", MainCanvas.soundStatus);
        backToMenu(menu);

        press(DOWN);
        press(FIRE);
        assertEquals("about", 6, menu.screenState);
        backToMenu(menu);
        assertEquals(4, menu.menuIndex);
    }
}
