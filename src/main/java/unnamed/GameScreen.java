/*
 * Runs the game's in-game hub on its own thread. Every 33 ms the run loop draws a backdrop, a
 * five-way cursor menu, whichever sub-screen or battle is open and an optional settings overlay,
 * then flushes the GameCanvas buffer. Choosing a menu entry builds one screen object and sets its
 * matching *Shown flag along with transitioning and ready; from then on the loop updates that
 * object instead of polling the hub menu. Input comes two ways: the loop polls getKeyStates for
 * arrows and fire, while keyPressed, called on the platform's event thread, handles the soft keys
 * and paging keys and writes the same public fields. Each screen object is handed this instance
 * when it is built, and leaving the game drops every reference before handing the display back to
 * the Midlet.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import main.Midlet;

public final class GameScreen extends GameCanvas implements Runnable {
    public Midlet midlet;
    public boolean running;
    public Graphics graphics;
    /**
     * Drawn by the loop while active is true; the soft keys reset it and step its screen counter.
     */
    public GameMenu world;
    public boolean active;
    public Hero scene;
    public boolean ready;
    public boolean shown;
    /**
     * Each screen field pairs with a *Shown flag: the flag tells run which object to update and
     * tells createScreens which one to rebuild after a load.
     */
    public DialogScreen subScreen;
    public Image backImage;
    public Image choiceImage;
    public boolean transitioning;
    public Sprite cursor;
    public int[] cursorFrames;
    /**
     * Hub cursor position, 0 to 4. handleMenuInput moves it over a fixed grid, and drawMenuCursor
     * places the sprite and label for each value.
     */
    public byte menuSelection;
    public Image buttonImage;
    public Image wordImage;
    public Image logoImage;
    public MapScreen3 menuScreen;
    public boolean menuScreenShown;
    public boolean subScreenShown;
    public BlacksmithDialog gameScreen;
    public boolean gameScreenShown;
    public boolean optionsScreenShown;
    public MapScreen2 optionsScreen;
    public MapScreen4 albumScreen;
    public boolean albumScreenShown;
    public boolean menuKeyReady;
    public StoryScreen pauseScreen;
    public boolean pauseScreenShown;
    public MapScreen5 dialogScreen;
    public boolean dialogScreenShown;
    public MapScreen helpScreen;
    public boolean helpScreenShown;
    public DialogScene resultScreen;
    public boolean resultScreenShown;
    public MapScene scoreScreen;
    public boolean scoreScreenShown;
    public boolean canContinue;
    /**
     * Non-null while a battle exists; it also keeps the plain-hub branches of both soft keys from
     * opening a menu.
     */
    public BattleScreen eventScreen;
    public boolean eventActive;
    /**
     * wipeWidth counts down from 11 and wipeInWidth counts up from 0. Eleven is the width of each
     * of the sixteen cells that tile the 176-pixel screen.
     */
    public int wipeWidth;
    public boolean wipingOut;
    public int wipeInWidth;
    public boolean wipingIn;
    public boolean paused;
    public byte bankDialog;
    public byte smithDialog;
    public byte peterDialog;
    public byte lucyDialog;
    public byte brianDialog;
    public Font font;
    public boolean introDone;
    public byte optionIndex;
    /**
     * 0 is the plain hub, 1 the menu held in world (with active set) and 2 the settings overlay
     * (with menuOpen set); keyPressed and handleSettingsMenu move between them.
     */
    public byte screenState;
    public boolean menuOpen;
    /**
     * Edge latch: it is cleared on the first tick a key is held and set again only on a tick with
     * no key, so one press moves the overlay once. menuKeyReady does the same for the hub.
     */
    public boolean settingsKeyReady;
    /**
     * Static, so the label shown in the overlay outlives this instance; it holds one of the two
     * literals that handleSettingsMenu toggles between.
     */
    public static String soundStatus;
    public boolean exitRequested;
    public int randomChoice;
    public Random random;
    public SaveMenu saveMenu;
    public boolean savedNoticeShown;
    /**
     * Counts ticks while the saved notice is up; see the end of run.
     */
    public byte saveFlash;
    /**
     * Chooses the exit path in exitToMenu: true goes to the main menu, false to the splash screen.
     */
    public boolean returnToMenu;
    
    public GameScreen(final Midlet midlet) {
        // Passing false keeps key events flowing to keyPressed, which the soft keys rely on,
        // alongside the getKeyStates polling done in the loop.
        super(false);
        this.running = true;
        this.active = false;
        this.ready = false;
        this.shown = false;
        this.transitioning = false;
        // Each cursor frame stays up for two loop ticks before nextFrame moves on.
        this.cursorFrames = new int[] {0, 0, 1, 1, 2, 2};
        this.menuSelection = 0;
        this.menuScreenShown = false;
        this.subScreenShown = false;
        this.gameScreenShown = false;
        this.optionsScreenShown = false;
        this.albumScreenShown = false;
        this.menuKeyReady = true;
        this.pauseScreenShown = false;
        this.dialogScreenShown = false;
        this.helpScreenShown = false;
        this.resultScreenShown = false;
        this.scoreScreenShown = false;
        this.canContinue = true;
        this.eventActive = false;
        this.wipeWidth = 11;
        this.wipingOut = false;
        this.wipeInWidth = 0;
        this.wipingIn = true;
        this.paused = false;
        // bankDialog and smithDialog are passed to DialogScreen and BlacksmithDialog whenever
        // those screens are built, both here and after a load.
        this.bankDialog = 1;
        this.smithDialog = 1;
        this.peterDialog = 0;
        this.lucyDialog = 1;
        this.brianDialog = 0;
        // Set to true here so that startIntro below runs on construction and the options screen
        // opens first. A restored game comes back with it false (SaveMenu.load).
        this.introDone = true;
        this.optionIndex = 0;
        this.screenState = 0;
        this.menuOpen = false;
        this.settingsKeyReady = true;
        this.exitRequested = false;
        this.savedNoticeShown = false;
        this.saveFlash = 0;
        this.returnToMenu = false;
        this.midlet = midlet;
        // Full-screen mode is set before getGraphics so drawing uses the whole display. The code
        // draws in an area 176 wide, with 208 rows for play and a strip below it reaching 220.
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.world = new GameMenu(this);
        this.scene = new Hero(this);
        // A missing image only prints a stack trace. Its field stays null, and any later drawImage
        // or Sprite built from it throws a NullPointerException.
        try {
            this.backImage = Image.createImage("/map/back.png");
            this.choiceImage = Image.createImage("/map/choice.png");
            this.buttonImage = Image.createImage("/map/cc.png");
            this.logoImage = Image.createImage("/dhk.png");
            this.wordImage = Image.createImage("/map/chword.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        (this.cursor = new Sprite(this.choiceImage, 51, 51)).setFrameSequence(this.cursorFrames);
        this.cursor.setPosition(50, 50);
        // Confines drawing to the 208-row play area. run widens the clip to 220 each tick only to
        // blank the strip below.
        this.graphics.setClip(0, 0, 176, 208);
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.graphics.setFont(this.font);
        // Works on a copy of the sound setting. The copy goes back to MainCanvas only when leaving
        // to the main menu.
        GameScreen.soundStatus = MainCanvas.soundStatus;
        if (!midlet.newGame) {
            // restore a saved game
            (this.saveMenu = new SaveMenu(this)).load();
            this.createScreens();
            // Whatever was saved, a restored game starts with the settings overlay and world menu
            // closed and the overlay cursor on its first row.
            this.menuOpen = false;
            this.screenState = 0;
            this.optionIndex = 0;
            // Dropped once loading is done; the save option in the overlay creates a fresh
            // SaveMenu.
            this.saveMenu = null;
        }
        if (this.introDone) {
            this.startIntro();
        }
        // Only hub choice 3 draws from this.
        this.random = new Random();
        // Started last, so the loop begins with every field above already set. From here on this
        // thread and the event thread both read and write the fields.
        new Thread(this).start();
    }
    
    /**
     * Called from run once exitRequested is set and running has been cleared, so the loop ends
     * after this returns.
     */
    private void exitToMenu() {
        // Releases everything first, so neither branch below keeps the game's images or screens
        // alive.
        this.releaseResources();
        // On this path the sound setting is copied back to MainCanvas, the same as option 3 of the
        // settings overlay.
        if (this.returnToMenu) {
            this.running = false;
            this.midlet.showMenu();
            this.midlet.menuScreen.screenState = 1;
            this.midlet.menuScreen.musicPrompted = true;
            MainCanvas.soundStatus = GameScreen.soundStatus;
            return;
        }
        // Any other exit goes to the splash screen without copying the sound setting back.
        this.midlet.showSplash();
    }
    
    /**
     * Rebuilds at most one screen after a load. The first flag that is true in this order wins,
     * and the remaining screen fields stay null.
     */
    private void createScreens() {
        if (this.pauseScreenShown) {
            this.pauseScreen = new StoryScreen(this);
        }
        else if (this.subScreenShown) {
            this.subScreen = new DialogScreen(this, this.bankDialog);
        }
        else if (this.scoreScreenShown) {
            this.scoreScreen = new MapScene(this);
        }
        else if (this.helpScreenShown) {
            this.helpScreen = new MapScreen(this);
        }
        else if (this.optionsScreenShown) {
            this.optionsScreen = new MapScreen2(this);
        }
        else if (this.dialogScreenShown) {
            this.dialogScreen = new MapScreen5(this);
        }
        else if (this.albumScreenShown) {
            this.albumScreen = new MapScreen4(this);
        }
        else if (this.resultScreenShown) {
            this.resultScreen = new DialogScene(this);
        }
        else if (this.menuScreenShown) {
            this.menuScreen = new MapScreen3(this);
        }
        else if (this.gameScreenShown) {
            this.gameScreen = new BlacksmithDialog(this, this.smithDialog);
        }
        // All four standing flags are set on the hero, whichever screen was rebuilt.
        this.scene.standingDown = true;
        this.scene.standingUp = true;
        this.scene.standingRight = true;
        this.scene.standingLeft = true;
    }
    
    /**
     * Opens MapScreen2 directly, much like hub choice 0, but leaves the hero facing right at its
     * own position.
     */
    private void startIntro() {
        this.optionsScreen = new MapScreen2(this);
        this.scene.sprite.setFrameSequence(this.scene.frameSeqDefault);
        this.scene.sprite.setPosition(86, 154);
        this.optionsScreenShown = true;
        this.gameScreenShown = false;
        this.menuScreenShown = false;
        this.transitioning = true;
        // With wipingIn false, the first ready tick updates the options screen at once instead of
        // calling wipeIn.
        this.wipingIn = false;
        this.ready = true;
        this.subScreenShown = false;
        // Overrides the position set a few steps earlier, so the hero ends at (126, 110).
        this.scene.sprite.setPosition(126, 110);
        this.scene.sprite.setFrameSequence(this.scene.frameSeqRight);
        this.scene.sprite.setFrame(8);
        this.introDone = true;
    }
    
    /**
     * Drops the hero, the menu and every image, cursor and screen so their memory can be
     * reclaimed, and blacks out the full 176x220 area. graphics itself is kept, so the settings
     * overlay can still draw after this call. Callers clear running around the call, because the
     * loop guards only world, scene and cursor against null.
     */
    private void releaseResources() {
        this.scene = null;
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        this.world = null;
        this.subScreen = null;
        this.backImage = null;
        this.choiceImage = null;
        this.cursor = null;
        this.wordImage = null;
        this.logoImage = null;
        this.menuScreen = null;
        this.gameScreen = null;
        this.optionsScreen = null;
        this.albumScreen = null;
        this.pauseScreen = null;
        this.dialogScreen = null;
        this.helpScreen = null;
        this.resultScreen = null;
        this.scoreScreen = null;
        this.eventScreen = null;
        this.saveMenu = null;
    }
    
    /**
     * Runs the settings overlay for one tick in place of the whole hub while menuOpen is set. It
     * reads the keys, acts on them, then draws the panel with the current row highlighted. Row 0
     * closes the overlay, row 1 saves, row 2 holds the music setting and row 3 leaves to the main
     * menu.
     */
    private void handleSettingsMenu() {
        final int keyStates = this.getKeyStates();
        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            if (this.settingsKeyReady) {
                // Wraps in both directions: down from 3 gives 0, and up from 0 goes to -1 and then
                // to 3, so the index stays within 0..3.
                ++this.optionIndex;
                if (this.optionIndex > 3) {
                    this.optionIndex = 0;
                }
                this.settingsKeyReady = false;
            }
        }
        else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            if (this.settingsKeyReady) {
                --this.optionIndex;
                if (this.optionIndex < 0) {
                    this.optionIndex = 3;
                }
                this.settingsKeyReady = false;
            }
        }
        else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            if (this.settingsKeyReady) {
                // Fire on row 2 does nothing; the music row reacts only to left and right.
                switch (this.optionIndex) {
                    case 0: {
                        this.menuOpen = false;
                        this.screenState = 0;
                        break;
                    }
                    case 1: {
                        this.settingsKeyReady = false;
                        (this.saveMenu = new SaveMenu(this)).save();
                        this.menuOpen = false;
                        this.screenState = 0;
                        this.optionIndex = 0;
                        this.savedNoticeShown = true;
                        break;
                    }
                    case 3: {
                        // The same hand-off as the main-menu path of exitToMenu, done here
                        // directly. running is cleared first, so run leaves its loop after this
                        // tick's flush and sleep.
                        this.running = false;
                        this.releaseResources();
                        this.midlet.showMenu();
                        this.midlet.menuScreen.screenState = 1;
                        this.midlet.menuScreen.musicPrompted = true;
                        MainCanvas.soundStatus = GameScreen.soundStatus;
                        break;
                    }
                }
            }
        }
        else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0 || (keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            // left/right toggles the music option
            if (this.settingsKeyReady && this.optionIndex == 2) {
                // Toggles between the two literal values and starts or stops the Midlet's player
                // to match. A MediaException is only printed, so the label changes even if
                // playback did not.
                if (GameScreen.soundStatus == "Нет") {
                    GameScreen.soundStatus = "Да";
                    this.settingsKeyReady = false;
                    try {
                        this.midlet.player.start();
                    }
                    catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
                else if (GameScreen.soundStatus == "Да") {
                    GameScreen.soundStatus = "Нет";
                    this.settingsKeyReady = false;
                    try {
                        this.midlet.player.stop();
                    }
                    catch (MediaException ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }
        else {
            // Only a tick with no key held rearms the latch.
            this.settingsKeyReady = true;
        }
        // The panel is drawn after the keys are handled, so a move shows in the same frame. It
        // spans x 34 to 143, with the outline one pixel outside it.
        this.graphics.setColor(8214795);
        this.graphics.fillRect(34, 5, 110, 140);
        this.graphics.setColor(16777215);
        this.graphics.drawRect(33, 4, 111, 141);
        // Four rows 35 pixels apart, at y 6, 41, 76 and 111. Anchor 17 is HCENTER|TOP, which
        // centres each label on x 88, the middle of the 176-pixel width. Only the row at
        // optionIndex gets the highlight colour.
        switch (this.optionIndex) {
            case 0: {
                this.graphics.setColor(16711680);
                this.graphics.drawString("Назад в игру", 88, 6, 17);
                this.graphics.setColor(16777215);
                this.graphics.drawString("Сохранить", 88, 41, 17);
                this.graphics.drawString("Музыка<" + GameScreen.soundStatus + ">", 88, 76, 17);
                this.graphics.drawString("Назад в меню", 88, 111, 17);
                break;
            }
            case 2: {
                this.graphics.setColor(16777215);
                this.graphics.drawString("Назад в игру", 88, 6, 17);
                this.graphics.drawString("Сохранить", 88, 41, 17);
                this.graphics.setColor(16711680);
                this.graphics.drawString("Музыка<" + GameScreen.soundStatus + ">", 88, 76, 17);
                this.graphics.setColor(16777215);
                this.graphics.drawString("Назад в меню", 88, 111, 17);
                break;
            }
            case 3: {
                this.graphics.setColor(16777215);
                this.graphics.drawString("Назад в игру", 88, 6, 17);
                this.graphics.drawString("Сохранить", 88, 41, 17);
                this.graphics.drawString("Музыка<" + GameScreen.soundStatus + ">", 88, 76, 17);
                this.graphics.setColor(16711680);
                this.graphics.drawString("Назад в меню", 88, 111, 17);
                break;
            }
            case 1: {
                this.graphics.setColor(16777215);
                this.graphics.drawString("Назад в игру", 88, 6, 17);
                this.graphics.setColor(16711680);
                this.graphics.drawString("Сохранить", 88, 41, 17);
                this.graphics.setColor(16777215);
                this.graphics.drawString("Музыка<" + GameScreen.soundStatus + ">", 88, 76, 17);
                this.graphics.drawString("Назад в меню", 88, 111, 17);
                break;
            }
        }
    }
    
    /**
     * Called by the platform's event thread for each key press, outside the run loop. It only
     * flips fields that the loop reads on its next tick.
     */
    public final void keyPressed(final int keyCode) {
        switch (keyCode) {
            // right soft key
            case -7: {
                // On the plain hub with no battle, this opens the settings overlay. Clearing
                // menuKeyReady makes the hub ignore keys until every key is released.
                if (!this.transitioning && this.screenState == 0 && this.eventScreen == null) {
                    this.menuOpen = true;
                    this.screenState = 2;
                    this.menuKeyReady = false;
                    return;
                }
                // Inside a sub-screen this closes the blacksmith shop if it is open and gives
                // control back to the hero. Otherwise it opens the overlay, unless the world menu
                // is up.
                if (!this.paused && !this.introDone) {
                    if (this.gameScreen != null) {
                        if (this.gameScreen.shop.active) {
                            this.gameScreen.shop.active = false;
                            this.scene.movesSprite = true;
                            this.active = false;
                            this.canContinue = true;
                            this.scene.controllable = true;
                            return;
                        }
                        if (this.screenState != 1) {
                            this.menuOpen = true;
                            this.screenState = 2;
                            this.menuKeyReady = false;
                            return;
                        }
                        break;
                    }
                    // Without the blacksmith dialog, the overlay opens only while canContinue and
                    // ready are both set.
                    if (this.canContinue && this.ready && this.gameScreen == null) {
                        this.menuOpen = true;
                        this.screenState = 2;
                        this.menuKeyReady = false;
                        return;
                    }
                    // In a battle it backs out of the skill or food submenu and hands the turn
                    // back to the player; only the food branch returns early.
                    if (this.eventScreen != null) {
                        if (this.eventScreen.skillMenuOpen) {
                            this.eventScreen.skillMenuOpen = false;
                            this.eventScreen.playerTurn = true;
                        }
                        if (this.eventScreen.foodMenuOpen) {
                            this.eventScreen.foodMenuOpen = false;
                            this.eventScreen.playerTurn = true;
                            return;
                        }
                    }
                    break;
                }
                // Otherwise, if MapScreen5 has a shop, its counter is set to 20.
                if (this.dialogScreen != null && this.dialogScreen.shop != null) {
                    this.dialogScreen.counter = 20;
                    return;
                }
                break;
            }
            // left soft key
            case -6: {
                // resetMenu runs on every left soft press, before the state is checked, even when
                // nothing else changes.
                this.world.resetMenu();
                switch (this.screenState) {
                    case 0: {
                        // From the plain hub this opens the world menu. Inside a sub-screen it
                        // also clears ready, which stops the loop updating that screen and the
                        // hero while the menu is drawn.
                        if (!this.transitioning && this.eventScreen == null) {
                            this.active = true;
                            this.screenState = 1;
                            this.menuKeyReady = false;
                            break;
                        }
                        if (this.canContinue && this.ready) {
                            this.ready = false;
                            this.active = true;
                            this.screenState = 1;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // Closing from the plain hub puts the menu back on its screen 1 and resets
                        // its item list. Inside a sub-screen, ready is set again so that screen
                        // resumes. State 2, the overlay, is not handled here.
                        if (!this.transitioning) {
                            this.screenState = 0;
                            this.world.screen = 1;
                            this.world.itemMenu.reset();
                            this.active = false;
                            break;
                        }
                        if (this.canContinue && this.transitioning) {
                            this.world.screen = 1;
                            this.ready = true;
                            this.active = false;
                            this.screenState = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // 54 and 52 equal Canvas.KEY_NUM6 and KEY_NUM4. While the world menu shows its list
            // view, they step world.screen by one.
            case -4:
            case 54: {
                if (this.canContinue && this.active && this.world.itemMenu.listView) {
                    ++this.world.screen;
                    break;
                }
                break;
            }
            case -3:
            case 52: {
                if (this.canContinue && this.active && this.world.itemMenu.listView) {
                    --this.world.screen;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Polls the hub menu once per tick, only on the plain hub and not during a wipe-out. Arrows
     * move over a fixed grid: 2 and 1 form the top row, 3 and 0 the middle, and 4 sits below; a
     * move with no target leaves the selection alone. Fire builds the chosen screen. Because this
     * method sleeps 33 ms itself, hub ticks last about twice as long as other ticks.
     */
    private void handleMenuInput() {
        final int keyStates = this.getKeyStates();
        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            if (this.menuKeyReady) {
                switch (this.menuSelection) {
                    case 3: {
                        this.menuSelection = 4;
                        break;
                    }
                    case 1: {
                        this.menuSelection = 0;
                        break;
                    }
                    case 2: {
                        this.menuSelection = 3;
                        break;
                    }
                    case 0: {
                        this.menuSelection = 4;
                        break;
                    }
                }
            }
            // Cleared on any held direction, whether or not it moved, so holding a key moves the
            // cursor only once.
            this.menuKeyReady = false;
        }
        else if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            if (this.menuKeyReady) {
                switch (this.menuSelection) {
                    case 3: {
                        this.menuSelection = 2;
                        break;
                    }
                    case 0: {
                        this.menuSelection = 1;
                        break;
                    }
                    case 4: {
                        this.menuSelection = 3;
                        break;
                    }
                }
            }
            this.menuKeyReady = false;
        }
        else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            if (this.menuKeyReady) {
                switch (this.menuSelection) {
                    case 1: {
                        this.menuSelection = 2;
                        break;
                    }
                    case 0: {
                        this.menuSelection = 3;
                        break;
                    }
                }
            }
            this.menuKeyReady = false;
        }
        else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            if (this.menuKeyReady) {
                switch (this.menuSelection) {
                    case 2: {
                        this.menuSelection = 1;
                        break;
                    }
                    case 3: {
                        this.menuSelection = 0;
                        break;
                    }
                }
            }
            this.menuKeyReady = false;
        }
        else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            if (this.menuKeyReady) {
                // Every choice that opens a screen sets transitioning and ready together.
                // transitioning hides the backdrop and the hub cursor, and ready makes run update
                // the new screen and the hero.
                switch (this.menuSelection) {
                    case 0: {
                        this.optionsScreen = new MapScreen2(this);
                        this.scene.sprite.setFrameSequence(this.scene.frameSeqDefault);
                        this.scene.sprite.setPosition(86, 154);
                        this.optionsScreenShown = true;
                        this.gameScreenShown = false;
                        this.menuScreenShown = false;
                        this.transitioning = true;
                        this.ready = true;
                        this.subScreenShown = false;
                        break;
                    }
                    case 1: {
                        // Choice 1 starts battle type 3 or 4 when the hero menu is in mode 14 or
                        // 17; otherwise it opens MapScreen3 with the hero at (80, 150).
                        if (this.world.heroMenu.mode == 14) {
                            this.eventScreen = new BattleScreen(this, 3);
                            this.eventActive = true;
                        }
                        else if (this.world.heroMenu.mode == 17) {
                            this.eventScreen = new BattleScreen(this, 4);
                            this.eventActive = true;
                        }
                        else {
                            this.menuScreen = new MapScreen3(this);
                            this.scene.sprite.setFrameSequence(this.scene.frameSeqDefault);
                            this.scene.sprite.setPosition(80, 150);
                            this.optionsScreenShown = false;
                            this.gameScreenShown = false;
                            this.menuScreenShown = true;
                            this.transitioning = true;
                            this.ready = true;
                            this.subScreenShown = false;
                        }
                        break;
                    }
                    case 2: {
                        this.gameScreen = new BlacksmithDialog(this, this.smithDialog);
                        this.optionsScreenShown = false;
                        this.scene.sprite.setFrameSequence(this.scene.frameSeqRight);
                        this.scene.sprite.setPosition(20, 146);
                        this.gameScreenShown = true;
                        this.menuScreenShown = false;
                        this.transitioning = true;
                        this.ready = true;
                        this.subScreenShown = false;
                        break;
                    }
                    case 3: {
                        // nextInt() & 0x3 is already 0 to 3, so abs changes nothing. 1 gives
                        // battle 1 and 2 gives battle 6, while both 0 and 3 give battle 7, so type
                        // 7 comes up about half the time.
                        this.randomChoice = Math.abs(this.random.nextInt() & 0x3);
                        if (this.randomChoice == 1) {
                            this.eventScreen = new BattleScreen(this, 1);
                        }
                        else if (this.randomChoice == 2) {
                            this.eventScreen = new BattleScreen(this, 6);
                        }
                        else {
                            this.eventScreen = new BattleScreen(this, 7);
                        }
                        // eventActive switches run to its battle branch, which draws only the
                        // battle.
                        this.eventActive = true;
                        break;
                    }
                    case 4: {
                        this.subScreen = new DialogScreen(this, this.bankDialog);
                        this.optionsScreenShown = false;
                        this.gameScreenShown = false;
                        this.scene.sprite.setFrameSequence(this.scene.frameSeqDefault);
                        this.scene.sprite.setPosition(88, 152);
                        this.menuScreenShown = false;
                        this.subScreenShown = true;
                        this.transitioning = true;
                        this.ready = true;
                        break;
                    }
                }
                this.menuKeyReady = false;
            }
        }
        else {
            this.menuKeyReady = true;
        }
        // This sleep adds to the 33 ms sleep at the end of run.
        try {
            Thread.sleep(33L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Draws the button image, then shows one band of the word image through a window 55 wide whose
     * top is at (117, 169). The image is drawn higher or lower so a different band falls in the
     * window: selection 0 draws it at y 154, so rows 15 to 30 of the image show, and selection 3
     * draws it at 169, showing its top 15 rows. The cursor sprite is only moved here; run paints
     * it.
     */
    private void drawMenuCursor() {
        this.graphics.drawImage(this.buttonImage, 108, 153, 20);
        switch (this.menuSelection) {
            case 1: {
                this.cursor.setPosition(124, 4);
                this.graphics.setClip(117, 169, 55, 15);
                this.graphics.drawImage(this.wordImage, 117, 101, 20);
                break;
            }
            case 2: {
                this.cursor.setPosition(-6, -6);
                this.graphics.setClip(117, 169, 55, 21);
                this.graphics.drawImage(this.wordImage, 117, 122, 20);
                break;
            }
            case 3: {
                this.cursor.setPosition(4, 106);
                this.graphics.setClip(117, 169, 55, 15);
                this.graphics.drawImage(this.wordImage, 117, 169, 20);
                break;
            }
            case 0: {
                this.cursor.setPosition(88, 96);
                this.graphics.setClip(117, 169, 55, 16);
                this.graphics.drawImage(this.wordImage, 117, 154, 20);
                break;
            }
            case 4: {
                this.cursor.setPosition(6, 158);
                this.graphics.setClip(117, 169, 55, 16);
                this.graphics.drawImage(this.wordImage, 117, 138, 20);
                break;
            }
        }
        // Restores the play-area clip so later drawing is not confined to the label window.
        this.graphics.setClip(0, 0, 176, 208);
    }
    
    /**
     * Paints sixteen black bars over the finished frame, one per 11-pixel cell. The left eight
     * grow from each cell's left edge and the right eight from each cell's right edge, mirrored
     * around x 88. The width drops by one per call, so the bars shrink from 10 pixels to 0 over 11
     * ticks and uncover the frame beneath; at 0 the wipe stops and rearms at 11.
     */
    private void wipeOut() {
        --this.wipeWidth;
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.wipeWidth, 208);
        this.graphics.fillRect(11, 0, this.wipeWidth, 208);
        this.graphics.fillRect(22, 0, this.wipeWidth, 208);
        this.graphics.fillRect(33, 0, this.wipeWidth, 208);
        this.graphics.fillRect(44, 0, this.wipeWidth, 208);
        this.graphics.fillRect(55, 0, this.wipeWidth, 208);
        this.graphics.fillRect(66, 0, this.wipeWidth, 208);
        this.graphics.fillRect(77, 0, this.wipeWidth, 208);
        // 99 minus the width places the bar at the right end of the cell 88..99; each following
        // term does the same for the next cell, up to 165..176.
        this.graphics.fillRect(99 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(110 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(121 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(132 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(143 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(154 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(165 - this.wipeWidth, 0, this.wipeWidth, 208);
        this.graphics.fillRect(176 - this.wipeWidth, 0, this.wipeWidth, 208);
        if (this.wipeWidth <= 0) {
            this.wipingOut = false;
            this.wipeWidth = 11;
        }
    }
    
    /**
     * The mirror of wipeOut: the bars grow from 1 to 11 pixels, one per call, so on the eleventh
     * tick the 16 cells cover the whole 176-pixel width. It then clears wipingIn and resets to 0,
     * and the next tick draws the screen itself.
     */
    private void wipeIn() {
        ++this.wipeInWidth;
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(11, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(22, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(33, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(44, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(55, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(66, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(77, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(99 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(110 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(121 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(132 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(143 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(154 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(165 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        this.graphics.fillRect(176 - this.wipeInWidth, 0, this.wipeInWidth, 208);
        if (this.wipeInWidth >= 11) {
            this.wipingIn = false;
            this.wipeInWidth = 0;
        }
    }
    
    /**
     * Main loop, one frame per pass until running is cleared. Order within a frame sets what lies
     * on top: backdrop, world menu, open screen or its wipe, hero, hub cursor, then the wipe-out
     * and saved notice. With menuOpen set, only the settings overlay is drawn, over the last frame
     * still held in the buffer.
     */
    public final void run() {
        while (this.running) {
            this.graphics.setColor(0);
            this.graphics.setClip(0, 0, 176, 220);
            // The clip is widened to 220 rows only so that this strip below the play area can be
            // blanked.
            this.graphics.fillRect(0, 208, 176, 220);
            if (!this.exitRequested) {
                // Requests a collection when less than 70 KB is free; freeMemory reports bytes, so
                // it is divided by 1024 first.
                if (Runtime.getRuntime().freeMemory() / 1024L < 70L) {
                    System.gc();
                }
                if (!this.menuOpen) {
                    if (!this.eventActive) {
                        // The backdrop is drawn only on the plain hub; once a screen opens,
                        // transitioning skips it.
                        if (!this.transitioning) {
                            this.graphics.drawImage(this.backImage, 0, 0, 20);
                        }
                        if (this.active && this.world != null) {
                            this.world.drawMenu();
                        }
                        // Each shown flag is checked on its own, so every flag that is set gets
                        // served. During a wipe-in, each of them advances wipeIn instead of
                        // updating its screen.
                        if (this.ready) {
                            if (this.menuScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.menuScreen.update();
                                }
                            }
                            if (this.subScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.subScreen.update();
                                }
                            }
                            if (this.gameScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.gameScreen.renderFrame();
                                }
                            }
                            if (this.optionsScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.optionsScreen.update();
                                }
                            }
                            if (this.albumScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.albumScreen.update();
                                }
                            }
                            if (this.pauseScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.pauseScreen.paint();
                                }
                            }
                            if (this.dialogScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.dialogScreen.paint();
                                }
                            }
                            if (this.helpScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.helpScreen.update();
                                }
                            }
                            if (this.resultScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.resultScreen.update();
                                }
                            }
                            if (this.scoreScreenShown) {
                                if (this.wipingIn) {
                                    this.wipeIn();
                                }
                                else {
                                    this.scoreScreen.update();
                                }
                            }
                            // The hero moves only after the wipe-in ends and while not paused;
                            // scene is checked because releaseResources nulls it.
                            if (!this.wipingIn && !this.paused && this.scene != null) {
                                this.scene.update();
                            }
                        }
                        // The hub cursor appears only on the plain hub. During a wipe-out the
                        // cursor is still drawn, but keys are not read.
                        if (!this.transitioning && this.screenState == 0) {
                            if (!this.wipingOut) {
                                this.handleMenuInput();
                            }
                            if (this.cursor != null) {
                                this.drawMenuCursor();
                                this.cursor.nextFrame();
                                this.cursor.paint(this.graphics);
                            }
                        }
                    }
                    else if (this.wipingIn) {
                        this.wipeIn();
                    }
                    else {
                        this.eventScreen.render();
                    }
                    // Wipe-out bars go over whatever this frame drew, hub or battle.
                    if (this.wipingOut) {
                        this.wipeOut();
                    }
                    // The notice stays up for 16 ticks. saveFlash counts from 1 to 16, and on the
                    // tick it passes 15 it is reset and the flag cleared, but the box is still
                    // drawn on that tick.
                    if (this.savedNoticeShown) {
                        ++this.saveFlash;
                        if (this.saveFlash > 15) {
                            this.saveFlash = 0;
                            this.savedNoticeShown = false;
                        }
                        this.graphics.setColor(8214795);
                        this.graphics.fillRect(30, 38, 114, 93);
                        this.graphics.setColor(16777215);
                        this.graphics.drawRect(29, 37, 115, 94);
                        this.graphics.setColor(16768512);
                        this.graphics.drawString("Готово", 88, 60, 17);
                    }
                }
                else {
                    this.handleSettingsMenu();
                }
                // Copies the off-screen buffer to the display once per frame; the 33 ms sleep
                // holds the loop to about 30 frames a second at most.
                this.flushGraphics();
                try {
                    Thread.sleep(33L);
                    continue;
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                    continue;
                }
            }
            // Reached only when exitRequested is set. running is cleared so the while test fails
            // after exitToMenu returns.
            this.running = false;
            this.exitToMenu();
        }
    }
}
