/*
 * Keeps the player's stats and the animated hero sprite, and moves the sprite from the key state
 * of the owning GameScreen. The constructor loads the sprite sheet, sets the stats and selects the
 * idle frame sequence. After that, update() is called once per frame. It paints the sprite, then
 * handleInput() moves it 2 pixels in one direction, then checkLevelUp() applies at most one level
 * gain. The standing* flags are shared between frames so a direction's frame sequence is set only
 * when that direction starts.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {
    /**
     * Each frame index appears three times in a row, so the animation changes picture only every
     * third nextFrame() call. Index 11 is the highest used, so the sheet must hold at least 12
     * frames of 20x40.
     */
    public int[] frameSeqDown,
    			 frameSeqLeft,
    			 frameSeqRight,
    			 frameSeqDefault = {6,6,6,7,7,7,6,6,6,8,8,8};
                 
    public int power,
               agility,
               hp,
               maxHp,
               mp,
               maxMp,
               exp,
               expToNext,
               gold,
               level;
    public byte kungFuLevel = 0;
    public GameScreen canvas;
    /**
     * A flag is false while its direction's sequence is the current one. Pressing one direction
     * sets the other three back to true, so turning reloads a sequence once instead of on every
     * frame.
     */
    public boolean  standingUp,
                    standingDown,
                    standingLeft,
                    standingRight,
                    controllable,
                    movesSprite;
    public Image heroImage = null;
    public Sprite sprite;
    

    public Hero(final GameScreen canvas) {
        this.frameSeqDown = new int[]{0,0,0,1,1,1,0,0,0,2,2,2};
        this.frameSeqLeft = new int[]{3,3,3,4,4,4,5,5,5};
        this.frameSeqRight = new int[]{9,9,9,10,10,10,11,11,11};
        this.standingUp = true;
        this.standingDown = true;
        this.standingLeft = true;
        this.standingRight = true;
        this.controllable = true;
        this.movesSprite = true;
        this.canvas = canvas;

        try {
            heroImage = Image.createImage("/hero.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Sprite splits heroImage into 20x40 frames. If the image failed to load, heroImage is
        // still null when it is passed here.
        this.sprite = new Sprite(heroImage, 20, 40);
        this.resetStats();
        this.sprite.setFrameSequence(frameSeqDefault);
    }


    /**
     * Only one direction is handled per frame, checked in the order up, down, left, right, and
     * each branch returns early. For example, with up and left both held, only the up branch runs.
     */
    private void handleInput() {
        final int keyStates = canvas.getKeyStates();
        if (this.controllable) {
            if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                this.standingDown = true;
                this.standingLeft = true;
                this.standingRight = true;
                if (this.standingUp) {
                    // setFrameSequence restarts the animation at its first entry, so it runs only
                    // on the first frame of a new direction.
                    this.standingUp = false;
                    this.sprite.setFrameSequence(this.frameSeqDefault);
                }
                if (this.movesSprite) {//走路
                    this.sprite.move(0, -2);
                }
                this.sprite.nextFrame();
                return;
            }
            if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                this.standingLeft = true;
                this.standingUp = true;
                this.standingRight = true;
                if (this.standingDown) {
                    this.standingDown = false;
                    this.sprite.setFrameSequence(this.frameSeqDown);
                }
                if (this.movesSprite) {
                    this.sprite.move(0, 2);
                }
                this.sprite.nextFrame();
                return;
            }
            if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                this.standingUp = true;
                this.standingDown = true;
                this.standingRight = true;
                if (this.standingLeft) {
                    this.standingLeft = false;
                    this.sprite.setFrameSequence(this.frameSeqLeft);
                }
                if (this.movesSprite) {
                    this.sprite.move(-2, 0);
                }
                this.sprite.nextFrame();
                return;
            }
            if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                this.standingUp = true;
                this.standingDown = true;
                this.standingLeft = true;
                if (this.standingRight) {
                    this.standingRight = false;
                    this.sprite.setFrameSequence(this.frameSeqRight);
                }
                if (this.movesSprite) {
                    this.sprite.move(2, 0);
                }
                this.sprite.nextFrame();
            }
        }
    }

    /**
     * These are the starting values. checkLevelUp raises them from this base.
     */
    private void resetStats() { //初始化角色属性
        this.power = 12;
        this.agility = 5;
        this.hp = 120;
        this.maxHp = 120;
        this.mp = 80;
        this.maxMp = 80;
        this.exp = 0;
        this.expToNext = 50;
        this.gold = 0;
        this.level = 1;
    }

    /**
     * Any excess exp is discarded, and one call gives at most one level. For example, at level 1
     * with exp 60 the result is level 2, exp 0, expToNext 75, maxHp 140 and maxMp 90, hp and mp
     * refilled to the new maximums, power 14 and agility 6.
     */
    public final void checkLevelUp() {
        if (this.exp >= this.expToNext) {  //升级
            this.expToNext += 25;
            this.exp = 0;
            this.maxMp += 10;
            this.maxHp += 20;
            this.hp = this.maxHp;
            this.mp = this.maxMp;
            this.level += 1;
            this.power += 2;
            this.agility += 1;
        }
    }

    /**
     * The sprite is painted before input moves it, so what is drawn is last frame's position.
     * Level checks run even when drawing and input are skipped.
     */
    public final void update() {
        if (this.controllable && !this.canvas.introDone) {
            this.sprite.paint(this.canvas.graphics);
            this.handleInput();
        }
        this.checkLevelUp();
    }
}
