/*
 * Runs a walkable map screen with one conversation in it. The player sprite moves between fixed
 * obstacles, can leave through a zone at the bottom edge, and can open a paged text box by
 * pressing fire at one spot near the top. update is called once per frame and always runs the
 * movement checks and background drawing first. phase then chooses between waiting for the fire
 * press (0) and showing the text (1). Input is polled from game.getKeyStates, and results are
 * written into shared fields of game and game.scene rather than returned.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class DialogScreen {
    public GameScreen game;
    public Image mapImage;
    public Image bqImage;
    public Image xx1Image;
    public Image xx2Image;
    public Image xx3Image;
    public Image wenImage;
    public Image qianImage;
    public Image p1Image;
    public Image out1Image;
    /**
     * 0 while walking and 1 while the text box is open; checkStart sets 1, and scrollText sets it
     * back to 0 once every line has been paged past.
     */
    public byte phase = 0;
    public StringBuffer text;
    /**
     * Edge trigger for DOWN: cleared after a paging step and set again only on a frame where DOWN
     * is up, so holding the key advances one line rather than one line per frame.
     */
    public boolean keyArmed = true;
    private int textX = 13;
    /**
     * Top of the text block; each page step moves it up one font height so the clipped window
     * shows later lines.
     */
    private int textY = 155;
    /**
     * Wrapped lines left to page through; a value of zero or less makes drawText measure the text
     * again on its next call.
     */
    public int lineCount = 0;

    /**
     * The phase argument only selects the text, and only 1 assigns any. The phase field keeps its
     * initial 0, so the screen opens in walking mode. An IOException stops loading at the failing
     * image and leaves that image and every later one null.
     */
    public DialogScreen(GameScreen game, byte phase) {
        this.game = game;
        try {
            mapImage = Image.createImage("/map/map.png");
            bqImage = Image.createImage("/map/bq.png");
            xx1Image = Image.createImage("/map/xx1.png");
            xx2Image = Image.createImage("/map/xx2.png");
            xx3Image = Image.createImage("/map/xx3.png");
            wenImage = Image.createImage("/map/wen.png");
            qianImage = Image.createImage("/map/qian.png");
            p1Image = Image.createImage("/map/ml.png");
            out1Image = Image.createImage("/map/out1.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        game.scene.standingDown = true;
        switch (phase) {
            case 1:
                text = new StringBuffer("Банкир: Деньги не могут купить все, но мы не можем обойтись без них.");
                break;
        }

    }

    /**
     * Only the first pressed key in the order UP, DOWN, RIGHT, LEFT is tested, so a diagonal is
     * judged on one axis. Example: at (120, 130) with UP held, the Y <= 100 and Y <= 54 tests
     * fail, and the third test (Y <= 140, X 114..158) blocks the step.
     */
    private void handleMovement() {
        int keyStates = this.game.getKeyStates();
        if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            if (game.scene.sprite.getY() <= 100 && game.scene.sprite.getX() >= 32 && game.scene.sprite.getX() <= 158) {
                game.scene.movesSprite = false;
            } else {
                if (game.scene.sprite.getY() <= 54) {
                    game.scene.movesSprite = false;
                } else {
                    if (game.scene.sprite.getY() <= 140 && game.scene.sprite.getX() >= 114 && game.scene.sprite.getX() <= 158) {
                        game.scene.movesSprite = false;
                    } else {
                        game.scene.movesSprite = true;
                    }
                }
            }
        } else {
            if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                if (game.scene.sprite.getY() >= 168) {
                    game.scene.movesSprite = false;
                } else {
                    game.scene.movesSprite = true;
                }
            } else {
                if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                    if (game.scene.sprite.getX() >= 156) {
                        game.scene.movesSprite = false;
                    } else if (game.scene.sprite.getX() >= 110 && game.scene.sprite.getY() >= 100 && game.scene.sprite.getY() <= 132) {
                        game.scene.movesSprite = false;
                    } else if (game.scene.sprite.getX() >= 28 && game.scene.sprite.getY() >= 54 && game.scene.sprite.getY() <= 92) {
                        game.scene.movesSprite = false;
                    } else {
                        game.scene.movesSprite = true;
                    }
                } else {
                    if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                        if (game.scene.sprite.getX() <= 2) {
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
        // The exit zone is tested after the key checks, whatever key is held. It drops
        // game.subScreen and raises both wipe flags.
        if (game.scene.sprite.getY() >= 158 && game.scene.sprite.getX() >= 56 && game.scene.sprite.getX() <= 102) {
            game.ready = false;
            game.transitioning = false;
            game.subScreen = null;
            game.wipingIn = true;
            game.wipingOut = true;
        }
    }

    /**
     * Fires only for a sprite at Y <= 100 with X in 96..110. update tests phase 1 separately after
     * this call, so the text box appears in the same frame as the press.
     */
    private void checkStart() {
        int keyStates = this.game.getKeyStates();
        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            if (game.scene.sprite.getY() <= 100 && game.scene.sprite.getX() >= 96 && game.scene.sprite.getX() <= 110) {
                game.paused = true;
                phase = 1;
                game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);
            }
        }

    }

    /**
     * Draws text from fromIndex up to stopIndex at (x, y), wrapping at x + xMax. A negative
     * stopIndex, or one past toIndex, means drawing up to toIndex, which is itself clamped to the
     * text length. Example: text that wraps twice ends with y2 = y + 2 * fontHeight, so lineCount
     * becomes 3.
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
            // An explicit newline restarts at x and turns highlighting back on, so each line can
            // name its own speaker.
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
                        // The range 'A'..'z' holds Latin letters and a few symbols but no
                        // Cyrillic, so the Russian text here wraps without a hyphen.
                        g.drawChar('-', x2, y2, Graphics.TOP | Graphics.LEFT);
                    }
                    // Draw character
                    y2 += fontHeight;
                    // The character that did not fit opens the next line at the left margin, and
                    // x2 continues after it.
                    g.drawChar(ch, x, y2, Graphics.TOP | Graphics.LEFT);
                    i++;
                    x2 = x + font.charWidth(ch);
                } else {
                    // No room for another line: the rest is not drawn, and lineCount counts only
                    // the lines that were drawn.
                    break;
                }
            }

            // The colon itself is still drawn highlighted, because the switch to white comes after
            // it is drawn.
            if (ch == ':')
                inQuotes = false;

        }

        if (lineCount <= 0)
            lineCount = (y2 - y) / fontHeight + 1;
    }

    /**
     * The clip is two font heights tall from (13, 155), so two lines show at a time, while yMax
     * 1500 lets every line be laid out. With lineCount 3, three separate DOWN presses reach 0,
     * which unpauses the game, resets textY and returns to phase 0.
     */
    private void scrollText() {

        game.graphics.drawImage(game.logoImage, 0, 148, 20);
        game.graphics.setColor(16777215);
        game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
        drawText(-1, 0, text.length(), text, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);

        game.graphics.setClip(0, 0, 176, 208);
        int keyStates = this.game.getKeyStates();

        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            if (keyArmed) {
                --lineCount;
                textY = textY - StoryCanvas.font.getHeight();

                if (lineCount <= 0) {
                    game.paused = false;

                    lineCount = 0;
                    textY = 155;
                    phase = 0;
                } else {
                    keyArmed = false;
                }
            }
        } else {
            keyArmed = true;
        }
    }

    /**
     * The map is drawn first and the overlays after it, so the order decides which image covers
     * which.
     */
    private void drawBackground() {
        game.graphics.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(bqImage, 0, 64, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(p1Image, 58, 11, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(xx1Image, 47, 74, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(xx2Image, 129, 128, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(xx3Image, 143, 152, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(wenImage, 156, 69, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(qianImage, 101, 50, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(out1Image, 71, 198, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * In phase 1 the sprite is painted after the text box, so it stays visible on top of it.
     */
    public final void update() {
        handleMovement();
        drawBackground();
        if (phase == 0) {
            checkStart();
        }

        if (phase == 1) {
            scrollText();
            game.scene.sprite.paint(game.graphics);
        }
    }
}
