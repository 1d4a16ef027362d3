/*
 * Leaves the start area for the world map, walks the cursor over its five spots with direction
 * keys and checks that fire on a spot opens its sub-screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldMapTest extends GameTest {
    @Test
    public void theCursorMovesBetweenTheFiveSpotsAndFireEntersOne() throws Exception {
        final GameScreen game = newGame();
        toWorldMap(game);
        // The down key that walked the hero out may already have moved the cursor from 0 to 4.
        press(DOWN);
        assertEquals(4, game.menuSelection);
        // Each key's expected spot sits at the same index, traced from 4: up 3, up 2, right 1,
        // down 0, left 3, right 0, down 4.
        int[] keys = {UP, UP, RIGHT, DOWN, LEFT, RIGHT, DOWN};
        int[] spots = {3, 2, 1, 0, 3, 0, 4};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals("spot after key " + i, spots[i], game.menuSelection);
        }
        press(FIRE);
        assertTrue("the house at spot 4", game.subScreenShown && game.subScreen != null);
        assertTrue(game.transitioning);
    }
}
