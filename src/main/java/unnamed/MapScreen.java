/*
 * Runs a second map screen where the player sprite walks between obstacles and two exit zones hand
 * control to other screens. While game.paused is false, update moves and draws. When the hero menu
 * mode is 7 and the sprite reaches the left edge, it pauses, and update switches to drawing a
 * dialog. drawDialog steps state from the scrolling text (below 4) through three popup boxes (4 to
 * 6) to 7, which applies the outcome and unpauses. Every paging press passes through advanceText,
 * which shares keyArmed, textY and lineCount with drawText.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MapScreen {

    public Image mapImage;
    public Image ziyuImage;
    public Image mengImage;
    public Image gzImage;
    public Image xiuchImage;
    public Image bqImage;
    public Image zz1Image;
    public Image biImage;
    public Image jiuImage;
    public Image outImage;
    public Image out1Image;
    public GameScreen game;
    public StringBuffer text;
    /**
     * Values below 4 show the scrolling text, 4 to 6 show the popup boxes, and 7 applies the
     * result.
     */
    public byte state = 1;
    public boolean keyArmed = true;
    private int textX = 13;
    private int textY = 155;
    /**
     * Goes below zero during the popup states; state 7 sets it back to 0 so drawText measures the
     * next text again.
     */
    private int lineCount = 0;

    /**
     * text is assigned only if the hero menu mode is already 7 here; otherwise it stays null. An
     * IOException stops loading at the failing image and leaves that image and the later ones
     * null.
     */
    public MapScreen(GameScreen game) {
        this.game = game;
        try {
            mapImage = Image.createImage("/map/map.png");
            ziyuImage = Image.createImage("/map/ziyu.png");
            mengImage = Image.createImage("/map/meng.png");
            gzImage = Image.createImage("/map/gz.png");
            xiuchImage = Image.createImage("/map/xiuch.png");
            bqImage = Image.createImage("/map/bq.png");
            zz1Image = Image.createImage("/map/zz1.png");
            biImage = Image.createImage("/map/bi.png");
            jiuImage = Image.createImage("/map/jiu.png");
            outImage = Image.createImage("/map/out.png");
            out1Image = Image.createImage("/map/out1.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (game.world.heroMenu.mode == 7) {
            text = new StringBuffer("Harry: Наконец сделано, удивленое. У меня есть талант! Хорошо? " + "тут есть книга на стене?");
        }
    }

    /**
     * Lays out text the same way as DialogScreen.drawText: the speaker is highlighted up to the
     * first ':', lines wrap at x + xMax, a hyphen goes between Latin letters, and the line count
     * is stored once while lineCount <= 0.
     */
    private void drawText(int stopIndex, int fromIndex, int toIndex, StringBuffer text, Graphics g, int x, int y, int xMax, int yMax, Font font) {
        int i = fromIndex;
        int x2 = x;
        int y2 = y;
        int fontHeight = font.getHeight();
        // Text up to the first ':' (the speaker) is drawn highlighted
        boolean inQuotes = true;
        int len = text.length();
        if (fromIndex > len) { // Out of input data
            return;
        }
        if (toIndex > len)
            toIndex = len;
        if (stopIndex < 0 || stopIndex > toIndex)
            stopIndex = toIndex;
        while (i < stopIndex) { // Main loop
            char ch;
            // A newline starts a fresh line at x and highlights the next speaker.
            if ((ch = text.charAt(i)) == '\n') {
                inQuotes = true;
                x2 = x;
                y2 += fontHeight;
                i++;
                continue;
            }
            if (inQuotes)
                g.setColor(0xFFC000);
            else
                g.setColor(0xFFFFFF);
            // Checking for right boundary
            if (x2 + font.charWidth(ch) < x + xMax) {
                // Draw character
                g.drawChar(ch, x2, y2, Graphics.TOP | Graphics.LEFT);
                i++;
                x2 += font.charWidth(ch);
            } else {
                // Checking for bottom boundary
                if (y2 + 2 * font.getBaselinePosition() < y + yMax) {
                    // Hyphenate a word broken between two Latin letters
                    if (((ch >= 'A') && (ch <= 'z')) && ((text.charAt(i - 1) >= 'A') && (text.charAt(i - 1) <= 'z'))) {
                        g.drawChar('-', x2, y2, Graphics.TOP | Graphics.LEFT);
                    }
                    // Draw character
                    y2 += fontHeight;
                    g.drawChar(ch, x, y2, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x2 = x + font.charWidth(ch);
                } else {
                    break;
                }
            }

            if (ch == ':')
                inQuotes = false;

        }

        // Example: with text on four lines, y2 ends at y + 3 * fontHeight and lineCount is 4, so
        // four DOWN presses finish the text.
        if (lineCount <= 0)
            lineCount = (y2 - y) / fontHeight + 1;
    }

    /**
     * Runs once per paused frame. Below state 4 the text is drawn before advanceText, so the line
     * count exists before the first press. The press that brings lineCount to 0 moves to state 4
     * in the same frame. Because keyArmed is then false, the first popup needs DOWN released and
     * pressed again.
     */
    private void drawDialog() {
        if (state < 4) {
            game.graphics.drawImage(game.logoImage, 0, 148, 20);
            game.graphics.setColor(16777215);
            game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
            drawText(-1, 0, text.length(), text, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);

            game.graphics.setClip(0, 0, 176, 208);
            advanceText();

            if (lineCount <= 0) {
                state = 4;
            }
        } else if (state == 4) {
            game.graphics.setColor(8214795);
            // drawRect spans width + 1 by height + 1 pixels, so the outline (x 9..164, y 37..131)
            // sits one pixel outside the fill (x 10..163, y 38..130) on every side. The strings
            // are centred at x 88, half the 176-pixel width.
            game.graphics.fillRect(10, 38, 154, 93);
            game.graphics.setColor(16777215);
            game.graphics.drawRect(9, 37, 155, 94);
            game.graphics.setColor(16777215);
            game.graphics.drawString("Harry Получен", 88, 50, Graphics.HCENTER | Graphics.TOP);
            game.graphics.setColor(16711680);
            game.graphics.drawString("Книга Kongfu 2", 88, 85, Graphics.HCENTER | Graphics.TOP);
            // Each popup leaves on its own DOWN press, which advanceText turns into the next
            // state.
            advanceText();
        } else if (state == 5) {
            game.graphics.setColor(8214795);
            game.graphics.fillRect(10, 38, 154, 93);
            game.graphics.setColor(16777215);
            game.graphics.drawRect(9, 37, 155, 94);
            game.graphics.setColor(16777215);
            game.graphics.drawString("опыт Kongfu", 88, 50, Graphics.HCENTER | Graphics.TOP);
            game.graphics.setColor(16711680);
            game.graphics.drawString("уровень 2", 88, 85, Graphics.HCENTER | Graphics.TOP);
            advanceText();
        } else if (state == 6) {
            game.graphics.setColor(8214795);
            game.graphics.fillRect(10, 38, 154, 93);
            game.graphics.setColor(16777215);
            game.graphics.drawRect(9, 37, 155, 94);
            game.graphics.setColor(16777215);
            game.graphics.drawString("Harry Получил", 88, 50, Graphics.HCENTER | Graphics.TOP);
            game.graphics.setColor(16711680);
            game.graphics.drawString("Acapressure", 88, 85, Graphics.HCENTER | Graphics.TOP);
            advanceText();
        } else if (state == 7) {
            // Changing the hero menu mode from 7 to 8 keeps update from pausing again at the left
            // edge. Resetting textY and lineCount clears the scrolled position left from paging.
            game.world.stage = 3;
            game.paused = false;
            game.scene.kungFuLevel = 2;
            game.world.heroMenu.mode = 8;
            text = null;
            game.lucyDialog = 4;
            textY = 155;
            lineCount = 0;
        }
    }


    /**
     * keyArmed is cleared on the press and set again only on a frame without DOWN. Every press
     * also scrolls textY and lowers lineCount in states 4 to 6, where the count goes negative
     * until state 7 resets it.
     */
    private void advanceText() {
        int keys = this.game.getKeyStates();
        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            if (keyArmed) {
                keyArmed = false;
                --lineCount;
                textY = textY - StoryCanvas.font.getHeight();
                if (state == 4 || state == 5 || state == 6) {
                    ++state;
                    return;
                }

            }
        } else {
            keyArmed = true;
        }
    }

    /**
     * Both exit zones are checked before any key. The right zone (X >= 152, Y 68..96) builds a
     * StoryScreen as game.pauseScreen and moves the sprite to (48, 104). The bottom zone (Y >=
     * 158, X 56..88) builds a MapScreen5 as game.dialogScreen and moves the sprite to (94, 56). On
     * an exit frame movesSprite keeps its previous value.
     */
    private void handleMovement() {
        int keyStates = this.game.getKeyStates();

        if (game.scene.sprite.getX() >= 152 && game.scene.sprite.getY() >= 68 && game.scene.sprite.getY() <= 96) {
            game.helpScreen = null;
            game.helpScreenShown = false;
            game.wipingIn = true;
            game.pauseScreenShown = true;
            // Requests a collection after the help screen reference is dropped and before the next
            // screen is constructed.
            System.gc();
            game.pauseScreen = new StoryScreen(game);
            game.scene.sprite.setPosition(48, 104);


        } else {
            if (game.scene.sprite.getY() >= 158 && game.scene.sprite.getX() >= 56 && game.scene.sprite.getX() <= 88) {
                game.helpScreen = null;
                game.helpScreenShown = false;
                game.wipingIn = true;
                game.dialogScreenShown = true;
                System.gc();
                game.dialogScreen = new MapScreen5(game);
                game.scene.sprite.setPosition(94, 56);


            } else {


                // Only the first pressed key in the order UP, DOWN, LEFT, RIGHT is tested; this
                // order differs from DialogScreen's.
                if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                    if (game.scene.sprite.getY() <= 74) {
                        game.scene.movesSprite = false;
                    } else {
                        game.scene.movesSprite = true;
                    }


                } else {
                    if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                        // Two blocked areas for downward steps: X 90..180 from Y 92, and X -20..56
                        // from Y 88.
                        if (game.scene.sprite.getY() >= 92 && game.scene.sprite.getX() >= 90 && game.scene.sprite.getX() <= 180) {
                            game.scene.movesSprite = false;
                        } else {
                            if (game.scene.sprite.getY() >= 88 && game.scene.sprite.getX() <= 56 && game.scene.sprite.getX() >= -20) {
                                game.scene.movesSprite = false;
                            } else {
                                game.scene.movesSprite = true;
                            }
                        }
                    } else {
                        if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                            // Example: at (60, 120) with LEFT held, this test blocks the step; at
                            // (70, 120) both tests fail and the step is allowed.
                            if (game.scene.sprite.getX() <= 60 && game.scene.sprite.getY() >= 92 && game.scene.sprite.getY() <= 200) {
                                game.scene.movesSprite = false;
                            } else if (game.scene.sprite.getX() <= 0) {
                                game.scene.movesSprite = false;
                            } else {
                                game.scene.movesSprite = true;
                            }


                        } else {
                            if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                                if (game.scene.sprite.getX() >= 84 && game.scene.sprite.getY() >= 98 && game.scene.sprite.getY() <= 200) {
                                    game.scene.movesSprite = false;
                                } else {
                                    game.scene.movesSprite = true;
                                }
                            } else {
                                game.scene.movesSprite = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The overlays go over the map in this order.
     */
    private void drawBackground() {
        game.graphics.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(bqImage, 0, 64, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(ziyuImage, 0, 6, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(mengImage, 86, 6, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(gzImage, 125, 13, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(xiuchImage, 0, 58, Graphics.TOP | Graphics.LEFT);
        // zz1Image is drawn twice; this copy starts at x -18, so part of it falls off the left
        // edge.
        game.graphics.drawImage(zz1Image, -18, 130, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(zz1Image, 105, 137, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(biImage, 5, 135, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(jiuImage, 128, 151, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(outImage, 166, 100, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(out1Image, 67, 198, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The pause check comes before handleMovement, so the frame that starts the dialog still runs
     * movement and draws normally. The sprite is painted here only in mode 7 with X < 12, which
     * includes the X < 10 spot that triggers the pause.
     */
    public final void update() {
        if (!game.paused) {
            if (game.world.heroMenu.mode == 7 && game.scene.sprite.getX() < 10) {
                game.paused = true;
            }
            handleMovement();
            drawBackground();

            if (game.world.heroMenu.mode == 7 && game.scene.sprite.getX() < 12) {
                game.scene.sprite.paint(game.graphics);
            }

        } else {
            // handleMovement is skipped while paused, so neither exit can fire during the dialog.
            // The dialog is drawn after the sprite, so it stays on top.
            drawBackground();
            game.scene.sprite.paint(game.graphics);
            drawDialog();


        }
    }

}
