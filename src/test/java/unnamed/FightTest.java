/*
 * Runs a chain of fights on the world map from one new game. It covers a plain hit and its
 * rewards, the saber skill, a food choice whose item vanished mid-fight, the court's story fight
 * lost without ending the game, and a final loss that does end it. All the fights share the same
 * GameScreen, so state carries from one to the next. Hero stats are set directly to make each
 * outcome certain, and enemy HP is read by reflection through intField.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest extends GameTest {
    @Test
    public void attacksSaberAndFoodWinExpAndGoldTheLostStoryFightGoesOnAndAHeroWithTooLittleHpLosesTheGame() throws Exception {
        final GameScreen game = newGame();
        toWorldMap(game);
        final BattleScreen battle = startFight(game);
        // An enemy at the starting stage begins with 30 HP.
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
        // Winning this first fight gives 13 exp and 1 gold.
        assertEquals(13, game.scene.exp);
        assertEquals(1, game.scene.gold);

        // The saber skill hits for the hero's power plus 5; a missed swing is tried again.
        game.world.stage = 1;
        // Plenty of MP, so the skill can be cast on every try.
        game.scene.mp = 300;
        final BattleScreen saber = startFight(game);
        // Each try moves right to the skill entry, opens it and fires. It stops after five tries
        // or once the enemy's HP drops.
        for (int i = 0; i < 5 && intField(saber, "enemyHp") == 30; i++) {
            press(RIGHT);
            press(FIRE);
            Thread.sleep(400);
            press(FIRE);
            waitForTurn(saber);
        }
        // 30 - (12 + 5) = 13.
        assertEquals("power 12 plus 5", 13, intField(saber, "enemyHp"));
        winFight(game);

        // Food listed when the fight began, then gone from the bag, can't be eaten.
        game.world.itemMenu.items.removeAllElements();
        game.world.itemMenu.addItem(1);
        final BattleScreen items = startFight(game);
        game.world.itemMenu.items.removeAllElements();
        // HP is set to 50 so that any eating would show up as a change.
        game.scene.hp = 50;
        // Right twice and fire open the food entry; the second fire tries to eat.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        Thread.sleep(400);
        press(FIRE);
        Thread.sleep(400);
        waitForTurn(items);
        assertEquals("nothing eaten", 50, game.scene.hp);
        // Back to the attack entry, so the fire presses in winFight attack.
        press(LEFT);
        press(LEFT);
        winFight(game);

        // The story fight in the court, lost: the story goes on there, where Lucas talks.
        pressUntil(UP, "the smithy's spot, up from the fighting spot", new Condition() {
            public boolean holds() {
                return game.menuSelection == 2;
            }
        });
        press(RIGHT);
        assertEquals("the court's spot", 1, game.menuSelection);
        press(FIRE);
        waitFor("the court", new Condition() {
            public boolean holds() {
                return game.menuScreenShown && !game.wipingIn;
            }
        });
        // Quest mode 10 is set so that fire at the fighting spot starts the story fight checked
        // below.
        game.world.heroMenu.mode = 10;
        // The hero is placed at the fighting spot in the court.
        game.scene.sprite.setPosition(8, 100);
        press(FIRE);
        assertEquals("the story fight", 2, game.eventScreen.fightType);
        game.scene.hp = 1;
        pressUntil(FIRE, "Lucas's talk, which sets HP to 10", new Condition() {
            public boolean holds() {
                return game.scene.hp == 10 && game.menuScreen.inDialog;
            }
        });
        // The talk pauses the game, and down pages through it until play resumes.
        pressUntil(DOWN, "the talk's end", new Condition() {
            public boolean holds() {
                return !game.paused;
            }
        });
        // Out through the court's bottom door.
        outToWorldMap(game, 80, 154);

        // A plain map fight again, this time meant to be lost.
        startFight(game);
        // A hero on his last legs: the enemy's next hit ends the game.
        game.scene.hp = 1;
        pressUntil(FIRE, "the game-over screen", new Condition() {
            public boolean holds() {
                return current() instanceof SplashScreen;
            }
        });
        // Game over drops the midlet's GameScreen, and the splash screen then returns to the main
        // menu.
        assertNull(midlet.gameScreen);
        waitForMenu();
    }

    /**
     * Blocks until the hero can act, with no skill or food list open, so the next key goes to the
     * fight menu itself.
     */
    static void waitForTurn(final BattleScreen battle) throws Exception {
        waitFor("the hero's turn", new Condition() {
            public boolean holds() {
                return battle.playerTurn && battle.inputReady && !battle.skillMenuOpen && !battle.foodMenuOpen;
            }
        });
    }

    /** Ends the fight with a strong hero. */
    static void winFight(final GameScreen game) throws Exception {
        // The real power is kept here and put back after the fight, so later checks see the hero's
        // own power.
        int power = game.scene.power;
        game.scene.power = 200;
        pressUntil(FIRE, "the end of the fight", new Condition() {
            public boolean holds() {
                return game.eventScreen == null;
            }
        });
        game.scene.power = power;
    }
}
