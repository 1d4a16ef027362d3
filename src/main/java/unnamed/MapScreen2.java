/*
 * Draws one map screen each frame, keeps the player sprite inside its walkable area, and runs the
 * exits and whichever talk game.peterDialog selects. update() is the entry point. While the screen
 * is active and game.introDone is false, it checks direction keys, then the exits and the talk
 * spot, then draws the map. If game.paused is set, it hands the frame to one of three dialog
 * handlers chosen by peterDialog; otherwise it draws the map and sprite and runs the scripted
 * updateState(). All dialog handlers share textY, linesLeft and keyHeld with drawText() and
 * handleTextAdvance(): drawText counts the lines once, each Down press scrolls one line and lowers
 * the count, and reaching zero ends the talk and resets those fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Map screen with an exit to the right, a door at the top and a spot where the player stops to
 * talk. The dialog shown depends on game.peterDialog. Field state runs 1 to 3 for the opening talk,
 * 1 and 2 for the inactive walk-off, and 12 to 15 for the reward boxes.
 */
public final class MapScreen2 {

    /**
     * Lines still to scroll through in the current dialog. 0 means not yet counted, so the next
     * drawText() call fills it in, and every dialog ending sets it back to 0 for the next talk.
     */
    private int linesLeft = 0;
    private int textX = 13;
    /**
     * Top-left of the dialog text. textY starts at 155, the top of the two-line clip window, and
     * moves up one font height per Down press so the next line scrolls into view; every ending
     * restores 155.
     */
    private int textY = 155;
    public Image mapImage;
    public Image ground1Image;
    public Image ground2Image;
    public Image ground3Image;
    public Image ltImage, mengImage, xcImage, outImage, out1Image;
    public GameScreen game;
    /**
     * Cleared when the sprite leaves by the right exit or the top door; update() then takes its
     * second branch.
     */
    public boolean active = true;
    public StringBuffer dialogText;
    /**
     * Step of the current talk or walk-off; its meaning depends on which handler reads it.
     */
    public byte state = 1;
    /**
     * True while Down is released, so handleTextAdvance() reacts once per press rather than on
     * every frame the key is held; starting true lets the first pressed frame count.
     */
    public boolean keyHeld = true;

    public MapScreen2(GameScreen engine) {
        this.game = engine;
        // Images load in order; an IOException is only printed, and the image that failed and
        // every later one stay null.
        try {
            mapImage = Image.createImage("/map/map.png");
            ground1Image = Image.createImage("/map/g1.png");
            ground2Image = Image.createImage("/map/g2.png");
            ground3Image = Image.createImage("/map/g3.png");
            ltImage = Image.createImage("/map/lt.png");
            mengImage = Image.createImage("/map/meng.png");
            xcImage = Image.createImage("/map/xc.png");
            outImage = Image.createImage("/map/out.png");
            out1Image = Image.createImage("/map/out1.png");
            
        } catch (IOException e) {
            e.printStackTrace();
        }     

        game.scene.standingDown = true;

        // Any peterDialog other than 0 to 3 leaves dialogText null.
        switch (game.peterDialog) {
            case 0:
                dialogText = new StringBuffer("Brian: Harry, Питеру нужна помощь!\nHarry: Хорошо. Я пойду к нему.");
                break;

            case 1:
                dialogText = new StringBuffer("Peter: Мы тут учёт проводим! Правда или нет, думать вам.");
                break;

            case 2:
                dialogText = new StringBuffer("Harry: Питер, кажется вы расстроены\nPeter: Да, Я написал книгу, и Я хотел опубликовать её, дабы выручить некоторые деньгами. Кто-нибудь видел женщину по имени Aunt Wen? Она сказала что хочет  помочь мне опубликовать мою книгу, но она исчезла после того как Я уплатил ей денег.\nHarry: Эта женщина могла обмануть и не только вас?\nPeter: Alina знает где она. Её можно найти на заднем дворе отеля.");
                break;

            case 3:
                dialogText = new StringBuffer("Peter: Что случилось? Вы нашли её?\nHarry: Да, Я обнаружил ее, но Aunt Wen была убита.\nPeter: Ох. А каже мои деньги?\nHarry: Lucas оформил деньги и выдал их Peter.\nPeter: Благодарю вас! Хорошо, Я хотел бы дать Вам большую книгу, которая передавалась от моих предков.");
                break;
        }
        game.scene.standingDown = true;
        game.scene.standingUp = true;
        game.scene.standingRight = true;
        game.scene.standingLeft = true;
    }

    // Draws the text wrapped inside the box; on each line the text up to the first ':' is highlighted.
    private void drawText(int endChar, int beginChar, int maxChars, StringBuffer text,
            Graphics g, int x, int y, int width, int height, Font font) {
        char ch;
        int baseX = x;
        int baseY = y;
        int fontH = font.getHeight();
        int textLen = text.length();
        boolean color;

        // Text starting past its end draws nothing, maxChars is cut to the text length, and an
        // endChar that is negative or past maxChars means up to maxChars; callers pass -1, 0 and
        // the full length to draw the whole text.
        if (beginChar > textLen) {
            return;
        }

        if (maxChars > textLen) {
            maxChars = textLen;
        }

        if (endChar < 0 || endChar > maxChars) {
            endChar = maxChars;
        }
        // Each line starts in the highlight colour until a ':' is drawn; the ':' itself is still
        // highlighted because the switch happens after drawing it.
        color = true;
        for (int i = beginChar; i < endChar;) {

            // A newline moves down one font height, back to the left edge, and restores the
            // highlight colour for the next speaker.
            if ((ch = text.charAt(i)) == '\n') {
                y += fontH;
                x = baseX;
                color = true;
                i++;
                continue;
            } else {
                if (color) {
                    g.setColor(0xFFC000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                if (x + font.charWidth(ch) < baseX + width) {
                    g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x += font.charWidth(ch);
                } else if (y + 2 * font.getBaselinePosition() < baseY + height) {
                    // A hyphen is drawn at the line end when this char and the one before both
                    // fall in the char range 'A' to 'z', which covers Latin letters and a few
                    // symbols; Cyrillic letters lie above that range and get none.
                    if (ch >= 'A' && ch <= 'z' && text.charAt(i - 1) >= 'A' && text.charAt(i - 1) <= 'z') {
                        g.drawChar('-', x, y, Graphics.TOP | Graphics.LEFT);
                    }
                    y += fontH;
                    // The char that did not fit is drawn at the start of the new line, so no char
                    // is skipped.
                    g.drawChar(ch, x = baseX, y, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x += font.charWidth(ch);
                } else {

                    break;
                }
                if (ch == ':') {
                    color = false;
                }
            }
        }
        // Taken once per talk. Since y starts at textY, (y - baseY) / fontH counts the line
        // breaks, newline or wrap; e.g. with fontH 12 and text ending 24 px below its start,
        // linesLeft becomes 24 / 12 + 1 = 3.
        if (linesLeft == 0) {
            linesLeft = ((y - baseY) / fontH) + 1;
        }
    }

    /**
     * Used when peterDialog is 1. Drawing happens before the key check, so linesLeft is already
     * counted when the first press lowers it; once it reaches 0 state becomes 3, and the next
     * frame unpauses and resets state, textY and linesLeft.
     */
    private void updateOpeningDialog() {
        if (state < 3) {
            game.graphics.setColor(0xFFFFFF);
            game.graphics.drawImage(game.logoImage, 0, 148, Graphics.TOP | Graphics.LEFT);
            // The clip limits the text to a window two font lines tall starting at y 155, so only
            // two lines show at a time; the full 176 by 208 clip is restored right after.
            game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
            drawText(-1, 0, dialogText.length(), dialogText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
            game.graphics.setClip(0, 0, 176, 208);
            handleTextAdvance();

            // With a three-line text, three Down presses take linesLeft from 3 to 0 and end the
            // talk.
            if (linesLeft <= 0) {
                state = 3;
            }

        } else {

            if (state == 3) {
                game.paused = false;
                state = 1;
                game.scene.standingDown = true;
                textY = 155;
                linesLeft = 0;
            }
        }
    }

    /**
     * Used when peterDialog is 2; it scrolls like the opening talk but ends in the same frame that
     * linesLeft reaches 0.
     */
    private void updatePeterDialog() {
        game.graphics.drawImage(game.logoImage, 0, 148, Graphics.TOP | Graphics.LEFT);
        game.graphics.setColor(0xFFFFFF);
        game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
        drawText(-1, 0, dialogText.length(), dialogText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
        game.graphics.setClip(0, 0, 176, 208);
        handleTextAdvance();
        // After this talk, peterDialog 1 and quest step 16 make later talks show only the short
        // line.
        if (linesLeft <= 0) {
            game.paused = false;
            state = 1;
            game.scene.standingDown = true;
            game.peterDialog = 1;
            dialogText = null;
            dialogText = new StringBuffer("Peter: Мы тут учёт проводим! Правда или нет, думать вам.");
            game.world.heroMenu.mode = 16;
            textY = 155;
            linesLeft = 0;
        }       
    }

    /**
     * Used when peterDialog is 3. The talk runs while state is below 12; then states 12, 13 and 14
     * each show a reward box that one Down press advances, and state 15 applies the ending on the
     * next frame.
     */
    private void updateResultScreen() {
        if (state < 12) {
            game.graphics.drawImage(game.logoImage, 0, 148, Graphics.TOP | Graphics.LEFT);
            game.graphics.setColor(0xFFFFFF);
            game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
            drawText(-1, 0, dialogText.length(), dialogText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
            game.graphics.setClip(0, 0, 176, 208);
            handleTextAdvance();
            if (linesLeft <= 0) {
                state = 12;
            }
        } else {
            if (state == 12) {
                // The filled box is drawn first and outlined one pixel outside it; both texts are
                // centred on x 88.
                game.graphics.setColor(0x7D590B);
                game.graphics.fillRect(10, 38, 154, 93);
                game.graphics.setColor(0xFFFFFF);
                game.graphics.drawRect(9, 37, 155, 94);
                game.graphics.setColor(0xFFFFFF);
                game.graphics.drawString("Harry Получен:", 88, 50, Graphics.HCENTER | Graphics.TOP);
                game.graphics.setColor(0xff0000);
                game.graphics.drawString("Книга Kongfu 4", 88, 85, Graphics.HCENTER | Graphics.TOP);
                handleTextAdvance();
            } else {
                if (state == 13) {
                    game.graphics.setColor(0x7D590B);
                    game.graphics.fillRect(10, 38, 154, 93);
                    game.graphics.setColor(0xFFFFFF);
                    game.graphics.drawRect(9, 37, 155, 94);
                    game.graphics.setColor(0xFFFFFF);
                    game.graphics.drawString("опыт Kongfu ", 88, 50, Graphics.HCENTER | Graphics.TOP);
                    game.graphics.setColor(0xff0000);
                    game.graphics.drawString("уровень 5", 88, 85, Graphics.HCENTER | Graphics.TOP);
                    // Set on every frame this box is shown, not once; the value stays 5 either
                    // way.
                    game.scene.kungFuLevel = 5;
                    handleTextAdvance();
                } else {
                    if (state == 14) {
                        game.graphics.setColor(0x7D590B);
                        game.graphics.fillRect(10, 38, 154, 93);
                        game.graphics.setColor(0xFFFFFF);
                        game.graphics.drawRect(9, 37, 155, 94);
                        game.graphics.setColor(0xFFFFFF);
                        game.graphics.drawString("Harry Получил", 88, 50, Graphics.HCENTER | Graphics.TOP);
                        game.graphics.setColor(0xff0000);
                        game.graphics.drawString("Vast ocean embraces", 88, 85, Graphics.HCENTER | Graphics.TOP);
                        handleTextAdvance();
                    } else {
                        // Finishing the rewards moves to chapter 6, quest step 19 and smithDialog 3,
                        // and leaves the short line as the next dialog.
                        if (state == 15) {
                            game.world.stage = 6;
                            game.paused = false;
                            state = 1;
                            game.scene.standingDown = true;
                            game.peterDialog = 1;
                            dialogText = null;
                            dialogText = new StringBuffer("Peter: Мы тут учёт проводим! Правда или нет, думать вам.");
                            game.world.heroMenu.mode = 19;
                            game.smithDialog = 3;
                            textY = 155;
                            linesLeft = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs while this screen is inactive or game.introDone is set. State 1 scrolls dialogText like
     * the talks. State 2 drops the text and walks the sprite right 2 px per frame, animating it,
     * until it reaches the right-exit zone, where it makes the same switch to MapScreen4 as a
     * Right press there. Other state values do nothing here.
     */
    private void updateState() {
        switch (state) {

            case 1: {
                game.graphics.drawImage(game.logoImage, 0, 148, Graphics.TOP | Graphics.LEFT);
                game.graphics.setColor(0xFFFFFF);
                game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
                drawText(-1, 0, dialogText.length(), dialogText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
                game.graphics.setClip(0, 0, 176, 208);
                handleTextAdvance();
                if (linesLeft <= 0) {
                    state = 2;
                    textY = 155;
                    linesLeft = 0;
                }
                break;
            }            
            case 2: {
                dialogText = null;
                game.scene.sprite.nextFrame();
                game.scene.sprite.move(2, 0);
                // Same zone as the right exit in handleMenuKeys(): x at least 152 and y 80 to 118.
                if (game.scene.sprite.getX() >= 152 && game.scene.sprite.getY() >= 80 && game.scene.sprite.getY() <= 118) {
                    active = false;
                    game.optionsScreen = null;
                    game.transitioning = true;
                    System.gc();
                    game.optionsScreenShown = false;
                    game.scene.sprite.setPosition(16, 78);
                    game.albumScreenShown = true;
                    game.albumScreen = new MapScreen4(game);
                }
                break;
            }
        }
    }

    /**
     * Shared by all talks and reward boxes. A new Down press scrolls up one line and lowers
     * linesLeft; in states 12 to 14 it also moves to the next state, and those states do not read
     * linesLeft.
     */
    private void handleTextAdvance() {
        int keys = game.getKeyStates();
        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            if (keyHeld) {
                keyHeld = false;
                if (state == 12 || state == 13 || state == 14) {
                    state++;
                }
                textY -= StoryCanvas.font.getHeight();
                linesLeft--;
            }
        } else {
            keyHeld = true;
        }
    }

    /**
     * Tests four zones against the sprite position: Down at the bottom exit, Right at the right
     * exit, Up at the top door and Fire at the talk spot. Each test is independent and uses held
     * key states, so it acts on every frame the key and position match.
     */
    private void handleMenuKeys() {
        int keys = game.getKeyStates();
        if (((keys & GameCanvas.DOWN_PRESSED) != 0) && game.scene.sprite.getY() >= 166
                && game.scene.sprite.getX() >= 56 && game.scene.sprite.getX() <= 106) {
            // Bottom exit: clears ready and transitioning and sets both wipe flags on the shared
            // GameScreen, creating no new screen here.
            game.ready = false;
            game.transitioning = false;
            game.optionsScreen = null;
            game.wipingIn = true;
            game.wipingOut = true;
            System.gc();
        }
        if (((keys & GameCanvas.RIGHT_PRESSED) != 0) && game.scene.sprite.getX() >= 152
                && game.scene.sprite.getY() >= 80 && game.scene.sprite.getY() <= 118) {
            // Right exit: the sprite is placed at (16, 78) for the next map, MapScreen4.
            active = false;
            game.optionsScreen = null;
            game.transitioning = true;
            game.optionsScreenShown = false;
            game.scene.sprite.setPosition(16, 78);
            game.albumScreenShown = true;
            System.gc();
            game.albumScreen = new MapScreen4(game);
        }
        if (((keys & GameCanvas.UP_PRESSED) != 0) && game.scene.sprite.getY() <= 38
                && game.scene.sprite.getX() >= 124 && game.scene.sprite.getX() <= 146) {
            // Top door: a DialogScene becomes game.resultScreen and the sprite is placed at (84,
            // 152).
            active = false;
            game.optionsScreen = null;
            game.optionsScreenShown = false;
            System.gc();
            game.resultScreenShown = true;
            game.transitioning = true;
            game.resultScreen = new DialogScene(game);
            game.scene.sprite.setPosition(84, 152);
        }
        if (((keys & GameCanvas.FIRE_PRESSED) != 0) && game.scene.sprite.getX() <= 116
                && game.scene.sprite.getY() >= 80 && game.scene.sprite.getY() <= 96) {
            // Pausing makes update() show the dialog chosen by peterDialog. Showing the stand frames
            // stops the walk animation.
            game.paused = true;
            game.scene.sprite.setFrameSequence(game.scene.frameSeqLeft);
        }
    }

    /**
     * This sets only game.scene.movesSprite, and is checked against the position before the move. Up
     * is blocked at y <= 34 and below the block with x -20 to 114, y <= 148. Left is blocked at x
     * <= 0 and at the block's right side, x <= 116 with y 34 to 144. Down stops at y >= 168 and
     * right at x >= 154.
     */
    private void handleDirectionKeys() {
        int keys = game.getKeyStates();
            // Only one direction is checked, in the order Up, Down, Left, Right; with none
            // pressed, movement is allowed. E.g. Up at (100, 140) is inside the block (x -20 to
            // 114, y <= 148) and blocked, while Up at (130, 140) passes because y is more than 34.
            if ((keys & GameCanvas.UP_PRESSED) != 0) {
                if (game.scene.sprite.getY() <= 148
                        && game.scene.sprite.getX() >= -20
                        && game.scene.sprite.getX() <= 114) {
                    game.scene.movesSprite = false;
                } else {
                    if (game.scene.sprite.getY() <= 34) {
                        game.scene.movesSprite = false;
                    } else {
                        game.scene.movesSprite = true;
                    }
                }

            } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                if (game.scene.sprite.getY() >= 168) {
                    game.scene.movesSprite = false;
                } else {
                    game.scene.movesSprite = true;
                }

            } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                if (game.scene.sprite.getX() <= 0) {
                    game.scene.movesSprite = false;
                } else {
                    if (game.scene.sprite.getX() <= 116
                            && game.scene.sprite.getY() <= 144
                            && game.scene.sprite.getY() >= 34) {
                        game.scene.movesSprite = false;
                    } else {
                        game.scene.movesSprite = true;
                    }
                }

            } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                if (game.scene.sprite.getX() >= 154) {
                    game.scene.movesSprite = false;
                } else {
                    game.scene.movesSprite = true;
                }
            } else {
                game.scene.movesSprite = true;
            }
    }

    /**
     * Draws the base map and then the overlays at fixed positions. Whenever update() paints the
     * sprite, it does so after this call, so the sprite appears on top.
     */
    private void drawMap() {
        game.graphics.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(ground1Image, 0, 0, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(ground2Image, 37, 142, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(ground3Image, 78, 82, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(ltImage, 128, 0, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(mengImage, 72, 7, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(xcImage, 60, 89, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(outImage, 166, 117, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(out1Image, 73, 198, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Called once per frame. In the active path the key handlers run before drawing, so a Fire
     * press at the talk spot shows the dialog on that same frame; when not paused, this path
     * paints no sprite.
     */
    public final void update() {
        if (active && !game.introDone) {
            handleDirectionKeys();
            handleMenuKeys();
            drawMap();

            if (game.paused) {
                game.scene.sprite.paint(game.graphics);

                // Any other peterDialog value shows no dialog here.
                switch (game.peterDialog) {
                    case 1:
                        updateOpeningDialog();
                        break;

                    case 2:
                        updatePeterDialog();
                        break;

                    case 3:
                        updateResultScreen();
                        break;
                }
                return;
            }
        } else {
            drawMap();
            game.scene.sprite.paint(game.graphics);
            updateState();
        }
    }
}
