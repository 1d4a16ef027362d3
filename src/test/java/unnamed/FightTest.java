package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest extends GameTest {
    @Test
    public void attacksWinExpAndGoldAndAHeroWithTooLittleHpLosesTheGame() throws Exception {
        final GameScreen game = newGame();
        toWorldMap(game);
        final BattleScreen battle = startFight(game);
        assertEquals(30, intField(battle, "enemyHp"));
        pressUntil(FIRE, "a hit", new Condition() {
            public boolean holds() throws Exception {
                return intField(battle, "enemyHp") < 30;
            }
        });
        assertEquals("power 12 against no defence", 18, intField(battle, "enemyHp"));
        pressUntil(FIRE, "the end of the fight", new Condition() {
            public boolean holds() {
                return game.eventScreen == null;
            }
        });
        assertTrue("the hero lives", game.scene.hp > 0);
        assertEquals(13, game.scene.exp);
        assertEquals(1, game.scene.gold);

        startFight(game);
        // A hero on his last legs: the enemy's next hit ends the game.
        game.scene.hp = 1;
        pressUntil(FIRE, "the game-over screen", new Condition() {
            public boolean holds() {
                return current() instanceof SplashScreen;
            }
        });
        assertNull(midlet.gameScreen);
        waitForMenu();
    }
}
