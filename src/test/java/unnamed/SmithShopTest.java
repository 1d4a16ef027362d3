/*
 * Walks a new game from the world map into the smithy, places the hero before the smith and opens
 * the shop, waiting on game flags before each next key. It then tries to buy with no gold, with
 * enough gold and with a full bag, and finally closes the shop and checks that further keys change
 * neither the bag nor the world screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmithShopTest extends GameTest {
    @Test
    public void buyingTakesTheGoldAndFillsTheBagTooLittleGoldOrAFullBagRefusesAndClosingLeavesTheBagAlone() throws Exception {
        final GameScreen game = newGame();
        toWorldMap(game);
        cursorToSpotFour(game);
        press(UP);
        press(UP);
        assertEquals("the smithy's spot", 2, game.menuSelection);
        press(FIRE);
        waitFor("the smithy", new Condition() {
            public boolean holds() {
                return game.gameScreenShown && !game.wipingIn;
            }
        });
        // The hero is placed before the smith.
        game.scene.sprite.setPosition(80, 98);
        press(FIRE);
        final ShopScreen2 shop = game.gameScreen.shop;
        waitFor("the shop", new Condition() {
            public boolean holds() {
                return shop.active;
            }
        });
        Thread.sleep(500);

        buy();
        assertEquals("no gold, no sword", 0, game.world.itemMenu.items.size());
        game.scene.gold = 15;
        // Fifteen gold buys one item and leaves five, so the item costs ten in this run.
        buy();
        assertEquals(5, game.scene.gold);
        assertEquals(1, game.world.itemMenu.items.size());
        // Four more items make five in the bag, a count at which the next purchase is refused even
        // with fifty gold to spare.
        for (int i = 0; i < 4; i++) {
            game.world.itemMenu.addItem(1);
        }
        game.scene.gold = 50;
        buy();
        assertEquals("a full bag", 50, game.scene.gold);
        assertEquals(5, game.world.itemMenu.items.size());

        press(SOFT_RIGHT);
        assertFalse(shop.active);
        assertFalse("no status menu under the smithy", game.active);
        assertTrue(game.scene.controllable);
        press(RIGHT);
        press(FIRE);
        press(LEFT);
        assertEquals(5, game.world.itemMenu.items.size());
        assertEquals(1, game.world.screen);
    }
}
