/*
 * Runs one turn-based fight on a 176x208 screen. render is called once per frame: it draws the
 * scene and drives the fight through flags such as playerTurn, animating, phase, escaping and
 * enemyAlive. On the player's turn, handleInput and updateMenu move a four-entry command cursor. A
 * choice sets phase or opens SkillMenu or FeedScreen, and updateAction then plays the hero's
 * action, timing hits to sprite frame-sequence indexes. When that action ends, menuIndex routes
 * the enemy's reply by fightType: a lunge, a boss effect or a scrolling speech. Hero stats live in
 * canvas.scene and are changed in place; a win, a loss or an escape ends by dropping the images
 * and switching canvas state.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance serves one fight. It keeps only enemy stats and sprites of its own, and reads and
 * writes the hero's stats through canvas.scene.
 */
public final class BattleScreen {
    /**
     * Chosen by initEnemy from fightType; the other images load in the constructor. Every image
     * field is set to null when the fight closes, so nothing may draw from them after that.
     */
    private Image attackBackground;
    private Image groundImage;
    private Image choiceImage;
    private Image heroAttackImage;
    private Image enemyImage;
    private Image digitImage;
    private Image missImage;
    private Image plusImage;
    private Image mpImage;
    private Image hpImage;
    /**
     * Holds the boss attack sheet; startBossAttack reloads it on every boss attack.
     */
    public Image effectImage;
    public GameScreen canvas;
    /**
     * While animating, render reuses menuIndex to pick the enemy's action: 1 is a lunge, 2 is the
     * boss effect and 3 is the speech.
     */
    private byte menuIndex; // 1=Attack, 2=Skills, 3=Items, 4=Pass
    /**
     * Vertical bob of each command icon, +2 or -2 pixels. updateMenu keeps only the selected
     * icon's offset nonzero, and render adds these offsets to the icon y of 144.
     */
    private int attackOffset;
    private int equipOffset;
    private int itemOffset;
    private int passOffset;
    /**
     * Bob timer; it runs 1 to 6 and then back to 0.
     */
    private int menuTick;
    /**
     * Works as an edge latch. It becomes true only on a frame with no arrow or fire key down, and
     * every handled key clears it, so one press acts only once. It starts false, and render first
     * sets it on the ninth frame.
     */
    public boolean inputReady;
    private Font font;
    public Sprite heroSprite;
    public Sprite enemySprite;
    public Sprite effectSprite;
    /**
     * Sheet frames 0 and 1, each held for five render frames because each sprite advances once per
     * render call.
     */
    private int[] idleFrames;
    public int[] castFrames;
    /**
     * Has 25 entries, each sheet frame held for five render frames. updatePlayerAttack and
     * updateEnemyAttack tie positions and hits to the index in this sequence, not to the sheet
     * frame, so changing its length moves those timings.
     */
    public int[] lungeFrames;
    /**
     * Lowered directly by the hero's attacks and may go below zero. render treats any value of 0
     * or less as a win.
     */
    private int enemyHp;
    /**
     * Enemy attack before the hero's agility is subtracted; the result is clamped at 0 before the
     * roll is added.
     */
    private int attackPower;
    public int fightType;
    private boolean attackChosen;
    /**
     * True while the command menu takes input. Every menu choice sets it false, and so does render
     * for each frame of the enemy's action. It is set true again when that action ends.
     */
    public boolean playerTurn;
    /**
     * phase 3 is the heal spell. updateAction reads phase on every frame, and 0 plays nothing.
     */
    public byte phase; //0=none,1=attack,2-5=skills,6=item effect
    /**
     * True during the enemy's action. Together with enemyAlive, it makes render run the branch
     * that menuIndex selects.
     */
    private boolean animating;
    public boolean skillMenuOpen;
    private Random random;
    private boolean showDamage;
    private boolean showMiss;
    /**
     * Cleared once enemyHp reaches 0. After that the enemy never acts, and the victory box and its
     * timer run on every frame.
     */
    private boolean enemyAlive;
    private int expReward;
    private int moneyReward;
    private int victoryTimer;
    private int escapeTimer;
    private boolean escaping;
    /**
     * Width in pixels of each of the 16 black strips of the closing wipe. Past 11 the strips cover
     * the full 176-pixel width, and the fight is closed.
     */
    private int wipeProgress;
    /**
     * Subtracted from the hero's power only on the plain attack; skills ignore it.
     */
    private int defenseBonus; //Defense
    public int[] itemCosts;
    private boolean skillMenuNeedsReset;
    public boolean foodMenuOpen;
    private FeedScreen foodMenu;
    public SkillMenu skillMenu;
    /**
     * Amount for the current skill, recomputed on each frame of phases 1 to 5. In phase 3 it is HP
     * restored rather than damage.
     */
    public int pendingDamage;
    /**
     * Has 15 entries, each sheet frame held for three render frames. Phases 3 to 5 and the boss
     * hit act on index 14, the last entry.
     */
    public int[] effectFrames;
    /**
     * Home position of the enemy sprite, restored after each lunge. Fight type 5 never sets
     * enemyX, so it stays 0.
     */
    public int enemyX;
    public int enemyY;
    /**
     * How far the item-effect numbers have risen, in pixels. It counts 0 to 11 and is reset when
     * phase 6 hands over the turn.
     */
    public byte healOffset;
    /**
     * Boss attack pose: sheet frames 2 and 3, three render frames each.
     */
    public int[] attackFrames;
    /**
     * Effect sprite of the boss attack. Only startBossAttack creates it, so it is null until the
     * boss has attacked once.
     */
    public Sprite bossSprite;
    /**
     * Horizontal scroll of the speech text. It starts at 0 and is decremented each frame until it
     * passes -300.
     */
    public int talkOffset;
    /**
     * A roll shared by several steps. Pass stores 0 to 2, and an escape works only on 0. The enemy
     * lunge stores 0 to 4 on entry 10, where 0 means a miss. The boss hit adds whatever value is
     * current. The field starts at -1.
     */
    public int randomDamage;
    /**
     * Counts the opening frames so that input stays blocked until the ninth one.
     */
    public byte introTimer;

    /**
     * Fills every field with its starting value, builds the enemy, loads the shared images, and
     * creates the hero sprite and both sub-menus.
     */
    public BattleScreen(GameScreen canvas, int fightType) {
        menuIndex = 1;
        menuTick = 0;
        inputReady = false;
        idleFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
        castFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
        lungeFrames = new int[]{2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
        enemyHp = 0;
        attackPower = 0;
        this.fightType = 0;
        attackChosen = false;
        playerTurn = true;
        phase = 0;
        animating = false;
        skillMenuOpen = false;
        showDamage = false;
        showMiss = false;
        enemyAlive = true;
        expReward = 0;
        moneyReward = 0;
        victoryTimer = 0;
        escapeTimer = 0;
        escaping = false;
        wipeProgress = 0;
        defenseBonus = 0;
        itemCosts = new int[]{2, 2, 2, 2, 2, 2};
        skillMenuNeedsReset = true;
        foodMenuOpen = false;
        pendingDamage = 0;
        effectFrames = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
        healOffset = 0;
        attackFrames = new int[]{2, 2, 2, 3, 3, 3};
        talkOffset = 0;
        randomDamage = -1;
        introTimer = 0;
        this.canvas = canvas;
        this.fightType = fightType;
        
        // Must come after the fightType assignment above, because initEnemy switches on it. Fight
        // type 4 also writes heroMenu.mode from here.
        initEnemy();
        
        // A failed load is only printed. The field stays null and the rest of the constructor
        // still runs.
        try {
            groundImage = Image.createImage("/fight/zdk.png");
            choiceImage = Image.createImage("/fight/choice.png");
            heroAttackImage = Image.createImage("/fight/hero_att.png");
            digitImage = Image.createImage("/shuzi.png");
            missImage = Image.createImage("/miss.png");
            plusImage = Image.createImage("/fight/jia.png");
            mpImage = Image.createImage("/fight/mp.png");
            hpImage = Image.createImage("/fight/hp.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // Set on the canvas Graphics, which every draw in this class uses.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        canvas.graphics.setFont(font);
        // The hero sheet has 37x52 frames. The sprite starts idle at (140, 85), the spot
        // updatePlayerAttack returns him to.
        heroSprite = new Sprite(heroAttackImage, 37, 52);
        heroSprite.setFrameSequence(idleFrames);
        heroSprite.setPosition(140, 85);
        random = new Random();
        // Both sub-menus are built once per fight and reused. handleInput resets FeedScreen when
        // Items is chosen, and render resets SkillMenu each time it opens.
        skillMenu = new SkillMenu(canvas);
        foodMenu = new FeedScreen(canvas);
    }
    
    /**
     * Scales ordinary enemies to the hero's level in four bands: up to 5, 6 to 10, 11 to 15, and
     * above 15. The bands don't overlap, so exactly one line assigns. At level 12, for example,
     * the enemy has 150 HP, attack 34 and defense 13, and pays 23 EXP and 3 gold.
     */
    private void setLevelStats() {
        if(canvas.scene.level<=5) {enemyHp=30;expReward=13;moneyReward=1;attackPower=15;defenseBonus=0;}
        if(canvas.scene.level>5&&canvas.scene.level<=10) {enemyHp=100;expReward=18;moneyReward=2;attackPower=25;defenseBonus=8;}
        if(canvas.scene.level>10&&canvas.scene.level<=15) {enemyHp=150;expReward=23;moneyReward=3;attackPower=34;defenseBonus=13;}
        if(canvas.scene.level>15) {enemyHp=280;expReward=28;moneyReward=5;attackPower=44;defenseBonus=18;}
    }
    
    /**
     * Sets the enemy's stats, home position, background and sprite sheet from fightType. Types 1,
     * 6 and 7 are scaled by level through setLevelStats and differ only in their sheet; types 2 to
     * 5 have fixed stats. Any other value returns before a sprite exists and leaves enemySprite
     * unset, so callers must pass 1 to 7.
     */
    private void initEnemy() {
        switch (fightType) {
            case 1:
                setLevelStats();
                enemyX=30;enemyY=30;
                try {
                    attackBackground = Image.createImage("/fight/att_1.png");
                    enemyImage = Image.createImage("/fight/wkou.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                // The frame size must divide the sheet evenly, as Sprite requires; the ordinary
                // enemy uses 49x85 cells.
                enemySprite = new Sprite(enemyImage, 49, 85);
                break;
                
            case 2:
                enemyHp = 150; expReward = 15; moneyReward = 10; attackPower = 22; defenseBonus = 5;
                enemyX = 10; enemyY = 30;
                try {
                    attackBackground = Image.createImage("/fight/att_2.png");
                    enemyImage = Image.createImage("/fight/lll.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 58, 85);
                break;
                
            case 3:
                enemyHp = 300; expReward = 20; moneyReward = 25; attackPower = 37; defenseBonus = 10;
                enemyX = 30; enemyY = 75;
                try {
                    attackBackground = Image.createImage("/fight/att_2.png");
                    enemyImage = Image.createImage("/fight/dog.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 48, 32);
                break;
                
            case 4:
                // Type 4 has attack 0 and never lunges. After each hero action, render shows its
                // speech instead.
                canvas.world.heroMenu.mode=18;enemyY=45;enemyX=40;
                enemyHp = 600; expReward = 30; moneyReward = 33; attackPower = 0; defenseBonus = 0;
                try {
                    attackBackground = Image.createImage("/fight/att_2.png");
                    enemyImage = Image.createImage("/fight/ds.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 19, 49);
                break;
                
            case 5:
                // Type 5 is the boss. It attacks through startBossAttack, and its win path in
                // render opens BlacksmithDialog.
                enemyHp=900;expReward=999;moneyReward=999;attackPower=97;defenseBonus=30;
                enemyY=10;
                try {
                    attackBackground = Image.createImage("/fight/att_2.png");
                    enemyImage = Image.createImage("/fight/boss.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 100, 100);
                break;
                
            case 6:
                setLevelStats();
                enemyX=30; enemyY=30;
                try {
                    attackBackground = Image.createImage("/fight/att_1.png");
                    enemyImage = Image.createImage("/fight/wkou_1.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 49, 85);
                break;
                
            case 7:
                setLevelStats();
                enemyX=30; enemyY=30;
                try {
                    attackBackground = Image.createImage("/fight/att_1.png");
                    enemyImage = Image.createImage("/fight/wkou_2.png");
                } catch (IOException ex) { ex.printStackTrace(); }
                enemySprite = new Sprite(enemyImage, 49, 85);
                break;

            default:
                return;
        }
        
        // Only types 1 to 7 reach this point, because the default case returns.
        enemySprite.setFrameSequence(idleFrames);
        enemySprite.setPosition(enemyX, enemyY);
    }

    /**
     * Reads the key state once per frame on the player's turn. Right, left and fire are tested in
     * that order, so only the first one held counts. Right from 4 resets to 0 and then increments
     * to 1; left from 1 sets 5 and then decrements to 4. A frame with none of these keys re-arms
     * inputReady, so holding a key moves the cursor only once.
     */
    private void handleInput() {
        int keys = canvas.getKeyStates();
        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            if (inputReady) {
                if (menuIndex > 3) {
                    menuIndex = 0;
                }
                menuIndex++;
                inputReady = false;
            }
        } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            if (inputReady) {
                if (menuIndex <= 1) {
                    menuIndex = 5;
                }
                menuIndex--;
                inputReady = false;
            }
        } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
            if (inputReady) {
                // Each choice only sets flags, and render acts on them in later frames. For
                // example, attackChosen starts the hero's lunge on the next render call, because
                // render tests it before calling handleInput.
                switch (menuIndex) {
                    case 1:
                        attackChosen = true;
                        playerTurn = false;
                        break;
                    case 2:
                        skillMenuOpen = true;
                        playerTurn = false;
                        break;
                    case 3:
                        foodMenuOpen = true;
                        playerTurn = false;
                        foodMenu.reset();
                        break;
                    case 4:
                        // The roll is stored before the fight-type test, so it is replaced even
                        // when escape is barred. With values 0 to 2, an escape works one time in
                        // three.
                        randomDamage = Math.abs(random.nextInt() % 3);
                        // no escape from fight types 2 to 5
                        if(fightType!=2&&fightType!=3&&fightType!=4&&fightType!=5) {
                            playerTurn = false;
                            escaping = true;
                        }
                        break;
                }
            }
        } else {
            inputReady = true;
        }
    }

    /**
     * Advances the bob timer, moves the selected icon and prints that command's name at (95, 170).
     * menuTick runs 1 to 6 and then 0. Ticks 0 to 2 give +2 and ticks 3 to 5 give -2; tick 6
     * matches neither test and keeps -2. So the icon sits 2 pixels low for 3 frames and 2 pixels
     * high for 4. The other three offsets are zeroed so that only one icon moves.
     */
    private void updateMenu() {
        menuTick++;
        if (menuTick > 6) {
            menuTick = 0;
        }
        switch (menuIndex) {
            case 1:
                if (menuTick >= 0 && menuTick < 3) {
                    attackOffset = 2;
                } else if (menuTick >= 3 && menuTick < 6) {
                    attackOffset = -2;
                }
                equipOffset = 0;
                itemOffset = 0;
                passOffset = 0;
                canvas.graphics.setColor(0xffffff);
                canvas.graphics.drawString("Атака", 95, 170, 20);
                break;
            case 2:
                if (menuTick >= 0 && menuTick < 3) {
                    equipOffset = 2;
                } else if (menuTick >= 3 && menuTick < 6) {
                    equipOffset = -2;
                }
                attackOffset = 0;
                itemOffset = 0;
                passOffset = 0;
                canvas.graphics.setColor(0xffffff);
                canvas.graphics.drawString("Устройства", 95, 170, 20);
                break;
            case 3:
                if (menuTick >= 0 && menuTick < 3) {
                    itemOffset = 2;
                } else if (menuTick >= 3 && menuTick < 6) {
                    itemOffset = -2;
                }
                attackOffset = 0;
                equipOffset = 0;
                passOffset = 0;
                canvas.graphics.setColor(0xffffff);
                canvas.graphics.drawString("Предметы", 95, 170, 20);
                break;
            case 4:
                if (menuTick >= 0 && menuTick < 3) {
                    passOffset = 2;
                } else if (menuTick >= 3 && menuTick < 6) {
                    passOffset = -2;
                }
                attackOffset = 0;
                equipOffset = 0;
                itemOffset = 0;
                canvas.graphics.setColor(0xffffff);
                canvas.graphics.drawString("Пропуск", 95, 170, 20);
                break;
        }
    }

    private void updateEnemyAttack() {
        // Enemy lunge timing follows the 25-entry lungeFrames sequence: entries 0-4 step in, 5-9
        // hit the far point, 10-14 step back, and above 14 the attack ends. Fight type 3 moves
        // relative to its own spawn point, while the others jump to fixed coordinates.
        if (enemySprite.getFrame() <= 4) {
            if(fightType==3) enemySprite.setPosition(enemyX+40, enemyY+5);
            else enemySprite.setPosition(83, 42);
        }
        if (enemySprite.getFrame() > 4 && enemySprite.getFrame() <= 9) {
            if(fightType==3) enemySprite.setPosition(enemyX+70, enemyY+20);
            else enemySprite.setPosition(113, 50);
        }
        if (enemySprite.getFrame() > 9 && enemySprite.getFrame() <= 14) {
            if(fightType==3) enemySprite.setPosition(enemyX+40, enemyY+5);
            else enemySprite.setPosition(83, 42);
            
            // Rolled only on entry 10, so the shown number and the applied damage match across all
            // five display frames.
            if (enemySprite.getFrame() == 10) {
                randomDamage = Math.abs(random.nextInt() % 5);
            }
            if (randomDamage == 0) {
                showMiss = true;
            } else {
                // Shown damage is attackPower minus the hero's defense, but not below 0, plus the
                // roll. With attackPower 15, defense 10 and a roll of 3, this shows 8; with
                // defense 20 it shows 3.
                drawNumber(canvas.graphics, digitImage,
                        Math.max(0, attackPower - canvas.scene.agility) + randomDamage,
                        150, 50, 10, 12);
            }
        }
        // Runs once, because resetting to idleFrames drops the index below 15 again. The hit lands
        // only here, after its number was shown, and hp is clamped at 0. For example, hp 5 taking
        // 12 becomes 0, and the next render call treats the hero as beaten.
        if (enemySprite.getFrame() > 14) {
            if (randomDamage != 0) {
                canvas.scene.hp -= Math.max(0, attackPower - canvas.scene.agility) + randomDamage;
                if (canvas.scene.hp < 0) {
                    canvas.scene.hp = 0;
                }
            }
            showMiss = false;
            enemySprite.setPosition(enemyX, enemyY);
            animating = false;
            enemySprite.setFrameSequence(idleFrames);
            playerTurn = true;
        }
    }

    /**
     * Draws the number right-aligned, with the left edge of the last digit at x. Digit d is cut
     * from a strip where it starts at d*charWidth. For 123 with width 10, the 3 is drawn at x, the
     * 2 at x-10 and the 1 at x-20. A value of 0 draws nothing, so a zero hit or heal shows no
     * number.
     */
    private void drawNumber(Graphics g, Image numberImg, int number, int x, int y, int charWidth, int charHeight) {
        if (number == 0) {
            return;
        }
        int value = number;
        int digits = String.valueOf(number).length();
        for (int i = 0; i < digits; i++) {
            drawDigit(g, numberImg, (value % 10) * charWidth, 0, x - i * charWidth, y, charWidth, charHeight);
            value /= 10;
        }
    }

    /**
     * Clips to one character cell and shifts the strip left by charOffset so that only that glyph
     * shows. The clip is then reset to the full 176x208 screen, which the later draws in render
     * rely on.
     */
    private static void drawDigit(Graphics g, Image image, int charOffset, int topOffset, int x, int y, int charWidth, int charHeight) {
        g.setClip(x, y, charWidth, charHeight);
        g.drawImage(image, x - charOffset, y - topOffset, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 176, 208);
    }

    private void updatePlayerAttack() {
        // The hero uses the same 25-entry lungeFrames sequence. Entries 15-21 move him back to
        // his start point at (140, 85), and above 21 the turn passes to the enemy.
        if (heroSprite.getFrame() <= 4) {
            heroSprite.setPosition(83, 82);
        }
        if (heroSprite.getFrame() > 4 && heroSprite.getFrame() <= 9) {
            heroSprite.setPosition(46, 70);
        }
        if (heroSprite.getFrame() > 9 && heroSprite.getFrame() <= 14) {
            heroSprite.setPosition(83, 82);
        }
        if (heroSprite.getFrame() > 14 && heroSprite.getFrame() <= 21) {
            heroSprite.setPosition(140, 85);
        }
        // The hit is resolved once, on entry 10, with a 1-in-8 miss. Damage is the absolute value
        // of power minus the enemy's defense bonus, so it is never negative. For example, power 5
        // against defense 8 still deals 3. The saber skill (phase 2) deals its pendingDamage.
        if (heroSprite.getFrame() == 10) {
            if (Math.abs(random.nextInt() % 8) == 0) {
                showMiss = true;
            } else {
                enemyHp -= phase == 2 ? pendingDamage : Math.abs(canvas.scene.power - defenseBonus);
                showDamage = true;
            }
        }
        // Damage and miss marks stay up from entry 10 through entry 15.
        if (heroSprite.getFrame() > 15) {
            showDamage = false;
            showMiss = false;
        }
        // Fires on the first frame past entry 21, before the 25-entry sequence can wrap. Switching
        // to idleFrames resets the index, so this block runs once per attack.
        if (heroSprite.getFrame() > 21) {
            heroSprite.setFrameSequence(idleFrames);
            phase = 0;
            // Ordinary enemies lunge next. menuIndex is left as it is: for phase 1 it is still 1
            // from the menu, and phase 2 forces it to 1 in updateAction, so render takes the lunge
            // branch.
            if(fightType!=4 && fightType!=5) {
                animating = true;
                enemySprite.setFrameSequence(lungeFrames);
            }
            if (fightType == 5) {
                startBossAttack();
            }
            // Type 4 replies with its speech, which menuIndex 3 routes in render.
            if (fightType == 4) {
                talkOffset=0;
                animating = true;
                menuIndex = 3;
            }
        }
    }

    /**
     * Starts the boss's turn. The boss body plays attackFrames while an effect sprite plays
     * effectFrames over the hero, and menuIndex 2 makes render apply the hit when that effect
     * reaches entry 14. The effect sheet is reloaded and the 27x50 sprite rebuilt each time,
     * placed 10 pixels right of the hero.
     */
    private void startBossAttack() {
        enemySprite.setFrameSequence(attackFrames);
        animating = true;
        menuIndex = 2;
        bossSprite = null;
        effectImage = null;
        try {
            effectImage = Image.createImage("/fight/boss_att.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        bossSprite = new Sprite(effectImage, 27, 50);
        bossSprite.setFrameSequence(effectFrames);
        bossSprite.setPosition(heroSprite.getX() + 10, heroSprite.getY());
    }

    /**
     * Pays the rewards, closes the event screen, drops the image references so gc can reclaim
     * them, and starts the canvas wipe transition. Experience is added before checkLevelUp, so a
     * level earned in this fight counts.
     */
    private void finishBattle() {
        canvas.scene.gold += moneyReward;
        canvas.scene.exp += expReward;
        canvas.eventActive = false;
        canvas.eventScreen = null;
        attackBackground = null;
        groundImage = null;
        choiceImage = null;
        heroAttackImage = null;
        enemyImage = null;
        digitImage = null;
        missImage = null;
        plusImage = null;
        mpImage = null;
        hpImage = null;
        System.gc();
        canvas.scene.checkLevelUp();
        canvas.wipingOut = true;
        canvas.wipingIn = true;
    }

    /**
     * phase selects the hero's action: 1 is a plain attack, 2 is the saber skill, 3 is a heal
     * spell chosen by skillMenu.cursor, 4 and 5 are damage skills, and 6 is an item effect. Each
     * branch ends by handing the turn to the enemy in the same per-fight-type way as
     * updatePlayerAttack.
     */
    private void updateAction() {
        switch(phase) {
            case 1:
                inputReady = false;
                pendingDamage = 0;
                updatePlayerAttack();
                break;
            case 2:
                inputReady = false;
                // Saber damage is 5 plus power, with no defense subtracted; power 20 deals 25.
                // menuIndex is forced to 1 because the skill was chosen from entry 2, and render
                // would otherwise take the boss branch when the enemy's turn starts.
                pendingDamage = 5 + canvas.scene.power;
                menuIndex = 1;
                updatePlayerAttack();
                canvas.graphics.drawString("Умение сабли", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                inputReady = false;
                // Cursor 2, 4 and 6 heal 20, 50 and 99 HP. Any other cursor value keeps the
                // previous pendingDamage.
                switch(skillMenu.cursor) {
                    case 2:
                        pendingDamage = 20;
                        canvas.graphics.drawString("Тихое Заклинание", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 4:
                        pendingDamage = 50;
                        canvas.graphics.drawString("Просветление", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 6:
                        pendingDamage = 99;
                        canvas.graphics.drawString("Vast ocean embraces", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                // effectSprite is never assigned in this class. It has to be set, with a sequence
                // that reaches entry 14, before phase 3, 4 or 5 starts.
                effectSprite.nextFrame();
                effectSprite.paint(canvas.graphics);
                canvas.graphics.drawImage(plusImage, 90, 80, 20);
                canvas.graphics.drawImage(hpImage, 105, 80, 20);
                drawNumber(canvas.graphics, digitImage, pendingDamage, 140, 80, 10, 12);
                // The heal is added once, on entry 10, and the cap below runs on every frame. For
                // example, hp 90 of 100 healed by 20 becomes 110 and is then capped at 100.
                if (effectSprite.getFrame() == 10) {
                    canvas.scene.hp += pendingDamage;
                }
                if (canvas.scene.hp > canvas.scene.maxHp) {
                    canvas.scene.hp = canvas.scene.maxHp;
                }
                // Entry 14 ends the spell and hands over the turn: types 1 to 3, 6 and 7 get a
                // lunge, type 5 gets the boss attack and type 4 its speech.
                if (effectSprite.getFrame() == 14) {
                    if(fightType<4 || fightType==6 || fightType==7) {
                        heroSprite.setFrameSequence(idleFrames);
                        phase=0;animating=true;
                        enemySprite.setFrameSequence(lungeFrames);
                        menuIndex = 1;
                    }
                    if(fightType==5) {
                        startBossAttack();
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                    if (fightType == 4) {
                        talkOffset=0;
                        animating = true;
                        menuIndex = 3;
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                }
                
                break;
            case 4: // Acupressure
                // Acupressure deals 10 plus power on entry 14, with no miss roll and no defense;
                // power 20 deals 30. The number is drawn on every frame before the hit lands.
                pendingDamage = 10 + canvas.scene.power;
                drawNumber(canvas.graphics, digitImage, pendingDamage, 70, 50, 10, 12);
                canvas.graphics.drawString("Acapressure", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                effectSprite.nextFrame();
                effectSprite.paint(canvas.graphics);
                if (effectSprite.getFrame() == 14) {
                    enemyHp -= pendingDamage;
                    if(fightType<4 || fightType==6 || fightType==7) {
                        heroSprite.setFrameSequence(idleFrames);
                        phase=0;animating=true;
                        enemySprite.setFrameSequence(lungeFrames);
                        menuIndex = 1;
                    }
                    if(fightType==5) {
                        startBossAttack();
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                    if (fightType == 4) {
                        talkOffset=0;
                        animating = true;
                        menuIndex = 3;
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                }
                
                break;
            case 5: // Saber-rattling
                // Saber-rattling deals 15 plus power, with the same timing and hand-over as case
                // 4.
                pendingDamage = 15 + canvas.scene.power;
                drawNumber(canvas.graphics, digitImage, pendingDamage, 70, 50, 10, 12);
                canvas.graphics.drawString("Saber-rattling", canvas.getWidth() / 2, 12, Graphics.TOP | Graphics.HCENTER);
                effectSprite.nextFrame();
                effectSprite.paint(canvas.graphics);
                if (effectSprite.getFrame() == 14) {
                    enemyHp -= pendingDamage;
                    if(fightType<4 || fightType==6 || fightType==7) {
                        heroSprite.setFrameSequence(idleFrames);
                        phase=0;animating=true;
                        enemySprite.setFrameSequence(lungeFrames);
                        menuIndex = 1;
                    }
                    if(fightType==5) {
                        startBossAttack();
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                    if (fightType == 4) {
                        talkOffset=0;
                        animating = true;
                        menuIndex = 3;
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                }
                
                break;
            case 6: // Item effect
                // The icon shows whether the item restored HP or MP. The amount is read from
                // FeedScreen and is not added to any stat here.
                if (foodMenu.restoresHp) {
                    canvas.graphics.drawImage(hpImage, 105, 80 - healOffset, Graphics.LEFT | Graphics.TOP);
                } else {
                    canvas.graphics.drawImage(mpImage, 105, 80 - healOffset, Graphics.LEFT | Graphics.TOP);
                }
                canvas.graphics.drawImage(plusImage, 90, 82 - healOffset, Graphics.LEFT | Graphics.TOP);
                drawNumber(canvas.graphics, digitImage, foodMenu.healAmount, 140, 80 - healOffset, 10, 12);
                // The numbers rise one pixel per frame. The hand-over happens on the eleventh
                // frame of this phase, when healOffset reaches 11.
                healOffset++;
                if (healOffset > 10) {
                    if(fightType<4 || fightType==6 || fightType==7) {
                        healOffset=0;
                        heroSprite.setFrameSequence(idleFrames);
                        phase = 0;animating = true;
                        enemySprite.setFrameSequence(lungeFrames);
                        menuIndex = 1;
                    }
                    if(fightType==5) {
                        healOffset=0;
                        startBossAttack();
                        phase=0;heroSprite.setFrameSequence(idleFrames);
                    }
                    if (fightType == 4) {
                        phase=0;
                        healOffset=0;
                        talkOffset=0;
                        animating = true;
                        menuIndex = 3;
                    }
                }
                break;
        }
    }

    /**
     * The single entry point, called once per frame. It checks for a win or loss, draws the
     * background and command bar, takes input on the player's turn, runs the enemy's action,
     * paints the sprites and advances the hero's action. It then draws the escape, sub-menus,
     * numbers and victory box on top.
     */
    public final void render() {
        // introTimer reaches 9 on the ninth call, which enables input, and stops counting at 10.
        if(introTimer<10) {
            introTimer++;
            if(introTimer==9) {
                inputReady=true;
            }
        }
        // A beaten enemy and its effect are hidden. enemyAlive false stops the enemy's turn and
        // shows the victory box further down.
        if (enemyHp <= 0) {
            enemySprite.setVisible(false);
            if(bossSprite!=null) bossSprite.setVisible(false);
            enemyAlive = false;
        }
        // A loss in type 2 sends the hero back to the MapScreen3 map at (10, 102) instead of
        // ending the game. Every other type blacks out the screen and sets exitRequested.
        if (canvas.scene.hp <= 0) {
            if(fightType==2) {
                canvas.eventActive=false;canvas.eventScreen=null;
                attackBackground=null;groundImage=null;choiceImage=null;
                heroAttackImage=null;enemyImage=null;digitImage=null;
                missImage=null;plusImage=null;mpImage=null;hpImage=null;
                System.gc();
                canvas.menuScreen = new MapScreen3(canvas);
                canvas.scene.sprite.setFrameSequence(canvas.scene.frameSeqDefault);
                canvas.scene.sprite.setPosition(10, 102);
                canvas.optionsScreenShown = false;canvas.gameScreenShown = false;canvas.menuScreenShown = true;canvas.transitioning = true;
                canvas.ready = true;canvas.subScreenShown = false;
                canvas.menuScreen.inDialog=true;
                canvas.wipingOut = true;
                // The images are gone, so nothing more is drawn this frame.
                return;
            } else {
                canvas.graphics.setColor(0x000000);
                canvas.graphics.fillRect(0, 0, 176, 208);
                canvas.exitRequested=true;
            }
        }
        if (canvas.scene.mp < 0) {
            canvas.scene.mp = 0;
        }
        // Takes up the Attack choice: the hero starts lungeFrames, and phase 1 lets updateAction
        // drive the lunge.
        if (attackChosen) {
            heroSprite.setFrameSequence(lungeFrames);
            attackChosen = false;
            phase=1;
        }
        // The full-screen clip is restored before the background and the ground at y 133 are
        // drawn.
        canvas.graphics.setClip(0, 0, 176, 208);
        canvas.graphics.drawImage(attackBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        canvas.graphics.drawImage(groundImage, 0, 133, Graphics.LEFT | Graphics.TOP);
        // Icon k is a 17x17 window at x 3+20k onto the choice strip, which is drawn at x 3+3k, so
        // the window shows strip columns 17k to 17k+16. For k = 1 the clip starts at 23 and the
        // strip at 6, which exposes columns 17 to 33.
        canvas.graphics.setClip(3, 144 + attackOffset, 17, 17);
        canvas.graphics.drawImage(choiceImage, 3, 144 + attackOffset, Graphics.LEFT | Graphics.TOP);
        canvas.graphics.setClip(23, 144 + equipOffset, 17, 17);
        canvas.graphics.drawImage(choiceImage, 6, 144 + equipOffset, Graphics.LEFT | Graphics.TOP);
        canvas.graphics.setClip(43, 144 + itemOffset, 17, 17);
        canvas.graphics.drawImage(choiceImage, 9, 144 + itemOffset, Graphics.LEFT | Graphics.TOP);
        canvas.graphics.setClip(63, 144 + passOffset, 17, 17);
        canvas.graphics.drawImage(choiceImage, 12, 144 + passOffset, Graphics.LEFT | Graphics.TOP);
        canvas.graphics.setClip(0, 0, 176, 208);
        if (playerTurn) {
            handleInput();
            updateMenu();
        }
        // Clearing playerTurn here keeps the menu locked for every frame of the enemy's action.
        if (enemyAlive && animating) {
            playerTurn = false;
            switch (menuIndex) {
                case 1:
                    updateEnemyAttack();
                    break;
                case 2:
                    // The boss hit lands when its 15-entry effectFrames sequence reaches entry 14.
                    // There is no miss check, so the current randomDamage is always added.
                    if(bossSprite.getFrame()==14) {
                        menuIndex=1;
                        canvas.scene.hp -= Math.max(0, attackPower - canvas.scene.agility) + randomDamage;
                        if (canvas.scene.hp < 0) {
                            canvas.scene.hp = 0;
                        }
                        showMiss = false;
                        enemySprite.setPosition(enemyX, enemyY);
                        enemySprite.setFrameSequence(idleFrames);
                        animating = false;
                        playerTurn = true;
                    }
                    // The boss damage number is drawn on each frame of the effect, using the
                    // current roll.
                    drawNumber(canvas.graphics, digitImage, Math.max(0, attackPower - canvas.scene.agility) + randomDamage, 150, 50, 10, 12);
                    break;
                case 3: // Enemy speech
                    // Dialogue box
                    canvas.graphics.setColor(0x7D590B);
                    canvas.graphics.fillRect(1, 100, 88, 40);
                    canvas.graphics.setColor(0xffffff);
                    canvas.graphics.drawRect(0, 99, 89, 41);
                    // Text in box
                    canvas.graphics.setColor(0xFFDE00);
                    canvas.graphics.setClip(3, 100, 84, 40);
                    // The post-decrement makes the text start at x 110 and move one pixel left per
                    // frame, clipped to the inside of the box.
                    canvas.graphics.drawString("У меня есть друзья кто работает в правительстве.", 110+talkOffset--, 105, Graphics.TOP | Graphics.LEFT);
                    canvas.graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
                    // Ends after about 301 frames, once talkOffset drops below -300, and gives the
                    // turn back with no damage dealt.
                    if(talkOffset<-300) {
                        menuIndex=1;
                        animating=false;
                        playerTurn=true;
                    }
                    break;
            }
        }
        // Hero HP and MP are shown as current/maximum at x 25.
        canvas.graphics.setColor(0xffffff);
        canvas.graphics.drawString("ЗД", 5, 170, 20);
        canvas.graphics.drawString("МГ", 5, 190, 20);
        canvas.graphics.drawString(new StringBuffer().append(canvas.scene.hp).append("/").append(canvas.scene.maxHp).toString(), 25, 170, 20);
        canvas.graphics.drawString(new StringBuffer().append(canvas.scene.mp).append("/").append(canvas.scene.maxMp).toString(), 25, 190, 20);
        // The enemy is painted before its index advances, so updateEnemyAttack above acted on the
        // entry now shown. The hero advances here, before updateAction checks his index.
        enemySprite.paint(canvas.graphics);
        enemySprite.nextFrame();
        heroSprite.paint(canvas.graphics);
        heroSprite.nextFrame();
        // Drawn only during the boss effect, which startBossAttack starts by setting menuIndex 2
        // and animating true.
        if(menuIndex==2 && animating) {
            bossSprite.nextFrame();
            bossSprite.paint(canvas.graphics);
        }
        // Banner behind the skill name for phases 2 to 5. The yellow set last is the colour
        // updateAction uses for that name.
        if (phase > 1 && phase != 6) {
            canvas.graphics.setColor(0x7D590B);
            canvas.graphics.fillRect(1, 1, 175, 40);
            canvas.graphics.setColor(0xffffff);
            canvas.graphics.drawRect(0, 0, 175, 41);
            canvas.graphics.setColor(0xFFDE00);
        }
        updateAction();
        // A Pass roll of 0 means the escape worked. "Готово" shows for 30 frames, then the wipe
        // closes the fight for types 1, 6 and 7 without paying rewards. Any other roll shows
        // "Поражение" for 15 frames, and then the enemy lunges.
        if (escaping) {
            if (randomDamage == 0) {
                escapeTimer++;
                if (escapeTimer > 30) {
                    wipeProgress++;
                    if (wipeProgress > 11 && (fightType==1 || fightType==7 || fightType==6)) {
                        canvas.eventActive=false;canvas.eventScreen=null;
                        attackBackground=null;groundImage=null;choiceImage=null;
                        heroAttackImage=null;enemyImage=null;digitImage=null;
                        missImage=null;plusImage=null;mpImage=null;hpImage=null;
                        System.gc();
                        canvas.scene.checkLevelUp();
                        canvas.wipingOut = true;
                        canvas.wipingIn = true;
                    }
                    // Left strips grow rightward from every 11th pixel up to 77, and right strips
                    // grow leftward toward edges 99 to 176. At width 11 they meet, 0 to 88 and 88
                    // to 176, and cover the whole screen.
                    canvas.graphics.setColor(0x000000);
                    canvas.graphics.fillRect(0, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(11, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(22, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(33, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(44, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(55, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(66, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(77, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(99 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(110 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(121 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(132 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(143 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(154 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(165 - wipeProgress, 0, wipeProgress, 208);
                    canvas.graphics.fillRect(176 - wipeProgress, 0, wipeProgress, 208);
                } else {
                    canvas.graphics.setColor(0x7D590B);
                    canvas.graphics.fillRect(30, 38, 114, 93);
                    canvas.graphics.setColor(0xffffff);
                    canvas.graphics.drawRect(29, 37, 115, 94);
                    canvas.graphics.setColor(0xFFDE00);
                    canvas.graphics.drawString("Готово", 88, 60, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                escapeTimer++;
                if (escapeTimer > 15) {
                    escapeTimer = 0;
                    phase=0;
                    escaping = false;
                    animating = true;
                    enemySprite.setFrameSequence(lungeFrames);
                    menuIndex = 1;
                } else {
                    canvas.graphics.setColor(0x7D590B);
                    canvas.graphics.fillRect(30, 38, 114, 93);
                    canvas.graphics.setColor(0xffffff);
                    canvas.graphics.drawRect(29, 37, 115, 94);
                    canvas.graphics.setColor(0xFFDE00);
                    canvas.graphics.drawString("Поражение", 88, 60, Graphics.TOP | Graphics.HCENTER);
                    inputReady = false;
                }
            }
        }
        // skillMenuNeedsReset makes SkillMenu reset only once each time it opens, and it is
        // re-armed whenever the menu is closed.
        if (skillMenuOpen) {
            if (skillMenuNeedsReset) {
                skillMenu.reset();
                skillMenuNeedsReset = false;
            }
            skillMenu.update();
        }
        // FeedScreen was already reset when Items was chosen, so here it only needs updating.
        if (foodMenuOpen) {
            foodMenu.update();
        }
        if (!skillMenuOpen) {
            skillMenuNeedsReset = true;
        }
        // Phase 1 shows the absolute value of power minus defense, the same value that was
        // applied; phase 2 shows pendingDamage. Both appear only while showDamage is on, from
        // entry 10 to entry 15 of the hero's lunge.
        if (showDamage) {
            switch (phase) {
                case 1:
                    drawNumber(canvas.graphics, digitImage, Math.abs(canvas.scene.power - defenseBonus), 80, 50, 10, 12);
                    break;
                case 2:
                    drawNumber(canvas.graphics, digitImage, pendingDamage, 80, 50, 10, 12);
                    break;
            }
        }
        // A miss during the enemy's action is drawn near the hero at x 120; otherwise it is drawn
        // near the enemy at x 80.
        if (showMiss) {
            if (animating) {
                canvas.graphics.drawImage(missImage, 120, 50, Graphics.LEFT | Graphics.TOP);
            } else {
                canvas.graphics.drawImage(missImage, 80, 50, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (!enemyAlive) {
            canvas.graphics.setColor(0x7D590B);
            canvas.graphics.fillRect(30, 38, 114, 93);
            canvas.graphics.setColor(0xffffff);
            canvas.graphics.drawRect(29, 37, 115, 94);
            canvas.graphics.setColor(0xFFDE00);
            canvas.graphics.drawString("Вы победили!", 88, 40, Graphics.TOP | Graphics.HCENTER);
            canvas.graphics.setColor(0xFDAD00);
            canvas.graphics.drawString(new StringBuffer().append("EXP+").append(expReward).toString(), 88, 70, Graphics.TOP | Graphics.HCENTER);
            canvas.graphics.drawString(new StringBuffer().append("Деньги+").append(moneyReward).toString(), 88, 100, Graphics.TOP | Graphics.HCENTER);
            // The victory box stays up for 30 frames. After that the wipe grows one pixel per
            // frame, and once it is past 11 the fight type decides where play continues.
            victoryTimer++;
            if (victoryTimer > 30) {
                wipeProgress++;
                if (wipeProgress > 11) {
                    // Type 2 returns to MapScreen3 at (10, 102) with heroMenu.mode set to 11.
                    if(fightType==2) {
                        canvas.eventActive=false;canvas.eventScreen=null;
                        attackBackground=null;groundImage=null;choiceImage=null;
                        heroAttackImage=null;enemyImage=null;digitImage=null;
                        missImage=null;plusImage=null;mpImage=null;hpImage=null;
                        System.gc();
                        canvas.menuScreen = new MapScreen3(canvas);
                        canvas.scene.sprite.setFrameSequence(canvas.scene.frameSeqDefault);
                        canvas.scene.sprite.setPosition(10, 102);
                        canvas.world.heroMenu.mode=11;
                        canvas.optionsScreenShown=false;canvas.gameScreenShown=false;canvas.menuScreenShown=true;canvas.transitioning=true;
                        canvas.ready=true;canvas.subScreenShown=false;
                        canvas.menuScreen.waiting=true;
                        finishBattle();
                    } else if(fightType==3) {
                        // Type 3 only sets heroMenu.mode 15 and brianDialog 4 before paying out.
                        canvas.world.heroMenu.mode=15;
                        canvas.brianDialog=4;
                        finishBattle();
                    } else if(fightType==4) {
                        canvas.eventActive=false;canvas.eventScreen=null;
                        attackBackground=null;groundImage=null;choiceImage=null;
                        heroAttackImage=null;enemyImage=null;digitImage=null;
                        missImage=null;plusImage=null;mpImage=null;hpImage=null;
                        System.gc();
                        canvas.scene.checkLevelUp();
                        canvas.world.heroMenu.mode=18;
                        canvas.menuScreen=new MapScreen3(canvas);
                        canvas.scene.sprite.setFrameSequence(canvas.scene.frameSeqDefault);
                        canvas.scene.sprite.setPosition(10, 102);
                        canvas.optionsScreenShown=false;canvas.gameScreenShown=false;canvas.menuScreenShown=true;canvas.transitioning=true;
                        canvas.ready=true;canvas.subScreenShown=false;
                        canvas.paused=true;
                        finishBattle();
                    } else if(fightType==5) {
                        canvas.eventActive=false;
                        canvas.smithDialog=5;
                        canvas.eventScreen=null;attackBackground=null;groundImage=null;choiceImage=null;
                        heroAttackImage=null;enemyImage=null;digitImage=null;
                        missImage=null;plusImage=null;mpImage=null;hpImage=null;
                        canvas.gameScreen = new BlacksmithDialog(canvas, canvas.smithDialog);
                        canvas.scene.sprite.setFrameSequence(canvas.scene.frameSeqDefault);
                        canvas.scene.sprite.setPosition(78, 104);
                        canvas.optionsScreenShown=false;canvas.gameScreenShown=true;canvas.menuScreenShown=false;canvas.transitioning=true;
                        canvas.ready=true;canvas.subScreenShown=false;
                        canvas.paused=true;
                        finishBattle();
                        System.gc();
                    } else finishBattle();
                }
                canvas.graphics.setColor(0x000000);
                canvas.graphics.fillRect(0, 0, wipeProgress, 208);
                canvas.graphics.fillRect(11, 0, wipeProgress, 208);
                canvas.graphics.fillRect(22, 0, wipeProgress, 208);
                canvas.graphics.fillRect(33, 0, wipeProgress, 208);
                canvas.graphics.fillRect(44, 0, wipeProgress, 208);
                canvas.graphics.fillRect(55, 0, wipeProgress, 208);
                canvas.graphics.fillRect(66, 0, wipeProgress, 208);
                canvas.graphics.fillRect(77, 0, wipeProgress, 208);
                canvas.graphics.fillRect(99 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(110 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(121 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(132 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(143 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(154 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(165 - wipeProgress, 0, wipeProgress, 208);
                canvas.graphics.fillRect(176 - wipeProgress, 0, wipeProgress, 208);
            }
        }
    }
}
