/*
 * Leaves the hotel for the world map and checks that the map is really painted. It then enters the
 * court from its map spot, leaves again, and checks that the map cursor still moves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlaceTest extends GameTest {
    @Test
    public void theHotelsBottomExitAndTheCourtsExitLeadBackToAMapThatTakesInput() throws Exception {
        final GameScreen game = newGame();
        toWorldMap(game);
        // The map is painted on the screen: its background's colour, not the black of a lost buffer.
        Image shot = Image.createImage(176, 220);
        MIDletBridge.getMIDletAccess().getDisplayAccess().paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 4, 4, 1, 1);
        assertEquals(0x3a5a3a, pixel[0] & 0xffffff);

        // Down, up, right, up moves the cursor onto the court's spot 1.
        press(DOWN);
        press(UP);
        press(RIGHT);
        press(UP);
        assertEquals("the court's spot", 1, game.menuSelection);
        press(FIRE);
        assertTrue("the court", game.menuScreenShown && game.menuScreen != null && game.transitioning);
        waitFor("the wipe", new Condition() {
            public boolean holds() {
                return !game.wipingIn;
            }
        });
        // Out through the court's bottom door.
        outToWorldMap(game, 80, 154);
        cursorToSpotFour(game);
        press(UP);
        assertEquals(3, game.menuSelection);
    }
}
