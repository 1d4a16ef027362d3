/*
 * Checks the level-up, damage, food and equipment rules. All tests share one new game that
 * toTheMap brings to the world map once. Each test sets the stats and bag it relies on, and a
 * fight is always ended so the map is there for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, played on the world map of one new game. */
public class RulesTest extends GameTest {
    /**
     * Shared by every test in the class; set once by toTheMap.
     */
    static GameScreen game;

    @BeforeClass
    public static void toTheMap() throws Exception {
        game = newGame();
        toWorldMap(game);
    }

    @Test
    public void aHeroGainsOneLevelPerCheckAndEachLevelNeeds25ExpMore() throws Exception {
        // A hero of its own, out of the game loop, which checks the game's hero every frame.
        Hero hero = new Hero(game);
        // One check raises only one level: 120 exp gives level 2 and 0 exp, not a second level.
        hero.exp = 120;
        // HP 3 shows that a level-up refills HP to the new maximum of 140.
        hero.hp = 3;
        hero.checkLevelUp();
        assertEquals(2, hero.level);
        assertEquals("the rest of the exp is lost", 0, hero.exp);
        assertEquals(75, hero.expToNext);
        assertEquals(140, hero.maxHp);
        assertEquals(140, hero.hp);
        assertEquals(90, hero.mp);
        assertEquals(14, hero.power);
        assertEquals(6, hero.agility);
        // A second check with 0 exp changes nothing.
        hero.checkLevelUp();
        assertEquals(2, hero.level);
        // 74 is one short of the new threshold of 75, so there is no level-up. Exactly 75 is
        // enough, and the next threshold becomes 100.
        hero.exp = 74;
        hero.checkLevelUp();
        assertEquals(2, hero.level);
        hero.exp = 75;
        hero.checkLevelUp();
        assertEquals(3, hero.level);
        assertEquals(100, hero.expToNext);
    }

    @Test
    public void aHitDealsPowerAgainstTheEnemysDefenceAndTheEnemysHitIsLessenedByAgility() throws Exception {
        // A level-6 hero meets enemies with defence 8 and attack 25.
        game.scene.level = 6;
        // Power 5 is below defence 8, yet the hit still takes 100 - 97 = 3 HP.
        game.scene.power = 5;
        game.scene.agility = 20;
        final BattleScreen battle = startFight(game);
        assertEquals(100, intField(battle, "enemyHp"));
        pressUntil(FIRE, "a hit", new Condition() {
            public boolean holds() throws Exception {
                return intField(battle, "enemyHp") < 100;
            }
        });
        // HP is taken right after the hero's hit, so the difference at his next turn is just the
        // enemy's one attack.
        int hp = game.scene.hp;
        assertEquals("power 5 against defence 8", 97, intField(battle, "enemyHp"));
        waitFor("the enemy's hit", new Condition() {
            public boolean holds() {
                return battle.playerTurn;
            }
        });
        int lost = hp - game.scene.hp;
        assertTrue("attack 25 less agility 20, plus 1 to 4, or a miss: " + lost, lost == 0 || lost >= 6 && lost <= 9);

        // Power 200 ends the fight, so the next test finds the world map again.
        game.scene.power = 200;
        pressUntil(FIRE, "the end of the fight", new Condition() {
            public boolean holds() {
                return game.eventScreen == null;
            }
        });
    }

    /** Opens the bag in the status menu, shows the first item and uses, equips or takes it off. */
    static void useFirstBagItem() throws Exception {
        // Soft left opens the status menu, and right moves to the bag page. Fire shows the item,
        // the pause lets its details appear, the second fire applies it, and soft left closes the
        // menu.
        press(SOFT_LEFT);
        press(RIGHT);
        assertEquals("the bag", 2, game.world.screen);
        press(FIRE);
        Thread.sleep(600);
        press(FIRE);
        press(SOFT_LEFT);
    }

    @Test
    public void foodRestoresHpOrMpUpToTheMaximum() throws Exception {
        // The bag is emptied first, so the added item is the first entry that useFirstBagItem acts
        // on.
        game.world.itemMenu.items.removeAllElements();
        game.scene.maxHp = 120;
        // 100 + 50 would pass 120, so HP stops at the maximum.
        game.scene.hp = 100;
        game.world.itemMenu.addItem(1);
        useFirstBagItem();
        assertEquals("meat gives 50 HP, up to the maximum", 120, game.scene.hp);
        assertEquals("eaten", 0, game.world.itemMenu.items.size());
        game.scene.maxMp = 80;
        game.scene.mp = 50;
        // Whatever item 3 restores, MP stops at maxMp 80.
        game.world.itemMenu.addItem(3);
        useFirstBagItem();
        assertEquals(80, game.scene.mp);
    }

    @Test
    public void equippingRaisesPowerOrAgilityAndTakingOffLowersItBack() throws Exception {
        game.world.itemMenu.items.removeAllElements();
        // Power and agility are noted, so each change is checked against the starting values.
        int power = game.scene.power, agility = game.scene.agility;
        game.world.itemMenu.addItem(5);
        useFirstBagItem();
        assertEquals("a sword, ATK+5", power + 5, game.scene.power);
        // Using the same equipped item again takes it off.
        useFirstBagItem();
        assertEquals(power, game.scene.power);
        assertEquals("kept in the bag", 1, game.world.itemMenu.items.size());

        game.world.itemMenu.items.removeAllElements();
        game.world.itemMenu.addItem(8);
        useFirstBagItem();
        assertEquals("clothes, ЗАЩ+5", agility + 5, game.scene.agility);
        useFirstBagItem();
        assertEquals(agility, game.scene.agility);
    }
}
