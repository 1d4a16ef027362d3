/*
 * Opens the status menu in a new game, checks its first tab through one painted pixel, then uses
 * the heal skill on the skill tab until MP runs short. A second pass at a later skill stage checks
 * that single-frame taps move the skill cursor with wrap-around.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StatusMenuTest extends GameTest {
    @Test
    public void theStatusTabShowsAndTheHealSkillCostsMpAndHealsUpToMaxHp() throws Exception {
        final GameScreen game = newGame();
        // The skill stage the first kung-fu book gives.
        game.world.stage = 2;
        game.scene.hp = 110;
        press(SOFT_LEFT);
        assertTrue("the status menu", game.active);
        assertEquals(1, game.world.screen);
        Thread.sleep(200);
        // Paints the current display into an off-screen image and reads the pixel at (30, 50),
        // masking off the alpha byte so only the RGB value is compared.
        Image shot = Image.createImage(176, 220);
        MIDletBridge.getMIDletAccess().getDisplayAccess().paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 30, 50, 1, 1);
        assertEquals("the hero's portrait on the status tab", 0x2b3548, pixel[0] & 0xffffff);

        press(RIGHT);
        press(RIGHT);
        assertEquals("the skill tab", 3, game.world.screen);
        press(FIRE);
        // Traced: HP 110 is capped at 120, then from 60 a heal gives 80 while MP drops from 50 to
        // 20, so each heal adds 20 for 30 MP and a third is refused.
        assertEquals("healed up to max HP", 120, game.scene.hp);
        assertEquals(50, game.scene.mp);
        game.scene.hp = 60;
        press(FIRE);
        assertEquals(80, game.scene.hp);
        assertEquals(20, game.scene.mp);
        press(FIRE);
        assertEquals("too little MP", 80, game.scene.hp);
        assertEquals(20, game.scene.mp);

        press(SOFT_LEFT);
        assertFalse(game.active);
        assertTrue("back in the hall", game.ready);

        // At the Acapressure stage a press seen for one frame steps once, within the two skills.
        game.world.stage = 4;
        press(SOFT_LEFT);
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, game.world.cursor);
        tap(UP);
        assertEquals("up from the first skill to the last one learned", 2, game.world.cursor);
        tap(DOWN);
        assertEquals("down from the last skill to the first", 1, game.world.cursor);
    }

    /** Presses and releases at once: the game loop sees the latched key in one frame only. */
    static void tap(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The pause gives the game loop time to act on the latched key before the caller reads
        // game state.
        Thread.sleep(300);
    }
}
