/*
 * Walks from Alina's room into Lee's kitchen and opens the shop. It buys the selected food three
 * times: with no gold, with 12 gold, and with a bag already holding five items. Gold and bag must
 * change only on the middle purchase. Soft right then closes the shop and unpauses the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FoodShopTest extends GameTest {
    @Test
    public void leeSellsFoodForGoldIntoTheBagAndRefusesWithoutGoldOrRoom() throws Exception {
        final GameScreen game = newGame();
        toAlinasRoom(game);
        // The hero is placed at the room's lower left door, then before Lee.
        game.scene.sprite.setPosition(36, 130);
        pressUntil(LEFT, "Lee's kitchen", new Condition() {
            public boolean holds() {
                return game.dialogScreenShown && !game.wipingIn;
            }
        });
        game.scene.sprite.setPosition(40, 160);
        press(FIRE);
        waitFor("the shop", new Condition() {
            public boolean holds() {
                return game.dialogScreen.shop != null;
            }
        });
        // A pause lets the shop take input before the first purchase.
        Thread.sleep(500);

        buy();
        assertEquals("no gold, no meat", 0, game.world.itemMenu.items.size());
        game.scene.gold = 12;
        buy();
        // 12 - 7 = 5, so the selected food costs 5 gold.
        assertEquals(7, game.scene.gold);
        assertEquals("RBZ", game.world.itemMenu.items.elementAt(0));
        for (int i = 0; i < 4; i++) {
            // Four more items bring the bag to five, which the shop treats as full.
            game.world.itemMenu.addItem(2);
        }
        buy();
        assertEquals("a full bag", 7, game.scene.gold);
        assertEquals(5, game.world.itemMenu.items.size());

        press(SOFT_RIGHT);
        assertNull("the shop closes", game.dialogScreen.shop);
        assertFalse(game.paused);
    }
}
