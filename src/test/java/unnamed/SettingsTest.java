package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The overlay's save row is played in ContinueTest. */
public class SettingsTest extends GameTest {
    @Test
    public void backToTheGameMusicToggleAndBackToTheMenuWithTheMusicSetting() throws Exception {
        final GameScreen game = newGame();
        // Away from the hall's talk spot, where the fire key that closes the overlay would start a
        // dialog.
        game.scene.sprite.setPosition(40, 70);
        press(SOFT_RIGHT);
        assertTrue("the settings overlay", game.menuOpen);
        press(FIRE);
        assertFalse("back in the game", game.menuOpen);

        press(SOFT_RIGHT);
        press(DOWN);
        press(DOWN);
        // Two downs from the top row reach row 2, the music row.
        assertEquals("the music row", 2, game.optionIndex);
        assertEquals("Нет", GameScreen.soundStatus);
        press(RIGHT);
        assertEquals("Да", GameScreen.soundStatus);
        press(LEFT);
        assertEquals("Нет", GameScreen.soundStatus);
        press(RIGHT);
        // The music choice stays on the game screen while the overlay is open; the menu still
        // shows "Нет" until the game is left.
        assertEquals("Нет", MainCanvas.soundStatus);

        // The row below music leaves for the menu, carrying the game's last music choice.
        press(DOWN);
        press(FIRE);
        waitForMenu();
        assertEquals("the music setting goes back to the menu", "Да", MainCanvas.soundStatus);
    }
}
