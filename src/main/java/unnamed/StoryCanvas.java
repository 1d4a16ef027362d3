/*
 * Plays the story sequence on its own render thread before handing control to the midlet's game.
 * state selects the scene: 1 is typed-out story text split into chapters, 2 is an animated
 * rain-and-lightning scene between chapters, 3 is a map with a scrolling two-line dialog, and 4 is
 * an epilogue line. The render thread redraws the screen about every 20 ms. keyPressed, on the
 * event thread, reacts to the DOWN action by choosing the next text slice and moving the state
 * forward. Cached images, text buffers and the rain table are set to null as scenes end, to free
 * memory. At state 100 the loop stops and midlet.startGame() is called.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Midlet;

public final class StoryCanvas extends GameCanvas implements Runnable {

    /**
     * The font is static and shared. It is used both for drawing and for measuring character
     * widths and line heights in drawText.
     */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Graphics graphics;
    private StringBuffer storyText;
    private StringBuffer visibleText;
    private StringBuffer dialogText;
    private StringBuffer epilogueText;
    /**
     * Holds 1, 2, 3, 4 or 100, as dispatched in renderState.
     */
    private byte state = 1;
    private int chapter = 1;
    private int heroFrame;
    private int rainTick;
    private int levinTick;
    private int stateTimer;
    /**
     * Counts how many epilogue characters are revealed. It starts at 1, so the first frame of
     * state 4 already shows one character.
     */
    private int textPos = 1;
    public Midlet midlet;
    public boolean running = true;
    /**
     * Becomes true one second after construction, and until then scrollOffset does not advance.
     */
    private boolean ready;
    /**
     * keyPressed lowers textY by one line height per page, which scrolls the dialog upward through
     * its two-line window.
     */
    private int textX = 13, textY = 155;
    /**
     * Lines the dialog wraps into, measured by drawText in state 3. Each DOWN press in state 3
     * counts it down.
     */
    public int pageLines = 0;
    /**
     * Number of characters currently revealed in a chapter's text. It is reset to 0 whenever a new
     * chapter begins.
     */
    private int scrollOffset;
    private Hashtable imageCache = new Hashtable();
    private boolean linesMeasured;
    /**
     * Consecutive x,y pairs, one pair per raindrop, read by drawRain for 49 drops.
     */
    private short[] rainPositions = new short[] { 13, 28, 31, 15, 70, 12, 109, 15,
        20, 93, 95, 20, 125, 5, 147, 26, 8, 59, 32, 66, 50, 54, 79, 66, 89, 54,
        113, 59, 126, 53, 144, 43, 7, 106, 30, 100, 54, 106, 71, 92, 101, 107,
        110, 94, 134, 98, 149, 93, 166, 84, -1, 133, 24, 141, 47, 135, 70, 141,
        88, 128, 114, 140, 126, 128, 150, 134, 164, 127, 18, 170, 42, 177, 65,
        170, 89, 177, 107, 144, 136, 176, 145, 163, 169, 171, 26, 189, 50, 196,
        73, 190, 97, 197, 115, 183, 144, 196, 153, 184 };


    public StoryCanvas(final Midlet midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.midlet = midlet;
        this.graphics.setFont(StoryCanvas.font);
        scrollOffset = 0;
        state = 1;
        linesMeasured = false;
        storyText = new StringBuffer("Harry: Вот неудача, сначало дождь,затем и молния. Я слышал,что молния может убить человека, а затем сделать живым, но Я не знаю - правда это или ложь. . . . . . . . . . . . . . . .  Harry: Эх! Хорошо что Я подумал об этом перед тем как Я поджарюсь... ... ... ... Harry: Ах.После того, как он был атакован странным громом, то исчез после удара молнии в непонятном месте, и оказался ... ...........Brian: Ох! Кто это? И Почему вы лежите тут, на входе?  Lucy: How black he is, and looked like has been injured, Brian, hold him to come in first.");
        // Both bounds of substring are inclusive, so this first slice holds 181 characters.
        visibleText = this.substring(storyText, 0, 180);
        epilogueText = new StringBuffer("Спустя месяц..");
        dialogText = new StringBuffer("Harry: " + "Да \n" + "Brian: " + "брат, как тебя зовут и откуда ты?\n" + "Harry: " + "Я - Harry. Ох! Это больно. Это чья одежда? И почему она на мне, где моя?\n" + "Brian: " + "Это моя. Поскольку твоя одежда была грязная и рваная, так что мы её сменили.\n" + "Harry: " + "А кто вы и где я?\n" + "Brian: " + "Вы можете звать меня Brian, и Вы - в отеле.\n" + "Harry: " + "А почему тут так странно, это киностудия?\n" + "Brian: " + "студия Кино? Ох, Нет, это отель.\n" + "Harry: " + " Какое сейчас время?\n" + "Brian: " + "Время? Вы не знаете дату?\n" + "Harry: " + "Дата? Ох, нет, какой сейчас год?\n" + "Brian: " + "1537 н.э.\n" + "Harry: " + "Значит я в прошлом?\n" + "Brian: " + "Что значит в прошлом?\n" + "Harry: " + "Ох, ничего. Могли бы Вы позволить мне остаться здесь на некоторое время?\n" + "Brian: " + "Только до прихода управляющей.\n" + "Lucy: " + "Что имеет остаться?\n" + "Harry: " + "Могу ли Я пожить в вашем отеле Немного времени?\n" + "Lucy: " + "Если только у вас есть деньги?\n" + "Harry: " + "Нет, но Я могу работать для Вас.\n" + "Lucy: " + "Хорошо, посморим на тебя месяц.\n" + "Harry: " + "Не проблема!");

        // This delay runs on its own thread, so the render loop starts at once while text reveal
        // waits one second.
        new Thread() {
            public final void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
                ready = true;
            }


        }.start();

        System.gc();
        // The render thread starts last, after every buffer it reads has been set.
        new Thread(this).start();
    }

    /**
     * Copies the characters from step through stepEnd, with both ends included. For example, (180,
     * 263) gives 84 characters.
     */
    private static StringBuffer substring(StringBuffer stringbuffer, int step, int stepEnd) {
        StringBuffer resultStringBuffer = new StringBuffer();
        for (int i = step; i <= stepEnd; i++){
            resultStringBuffer.append(stringbuffer.charAt(i));
        }

        return resultStringBuffer;
    }

    /**
     * Loads "/name.png" once and caches it. On IOException only a message is printed and nothing
     * is cached, so the cache lookup returns null and the next call retries.
     */
    private Image loadImage( String s) {
        if (!imageCache.containsKey(s)) {
            try {
                imageCache.put(s, Image.createImage("/" + s + ".png"));
            } catch (IOException ioexception) {
                System.out.println("Image load fail" + ioexception.getMessage());
            }
        }
        return (Image) imageCache.get(s);
    }

    private void drawMap() {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 | 4), so each position is the image's
        // top-left corner.
        graphics.drawImage(loadImage("map/map"), 0, 0, 20);
        graphics.drawImage(loadImage("map/ml"), 25, 0, 20);
        graphics.drawImage(loadImage("map/win"), 121, 19, 20);
        graphics.drawImage(loadImage("map/zz1"), 100, 65, 20);
        graphics.drawImage(loadImage("map/zz1"), 2, 143, 20);
        graphics.drawImage(loadImage("map/zz1"), 100, 143, 20);
        graphics.drawImage(loadImage("map/gk1"), 100, 142, 20);
        graphics.drawImage(loadImage("map/cai"), 24, 156, 20);
        graphics.drawImage(loadImage("map/gk2"), 1, 136, 20);
        graphics.drawImage(loadImage("map/gk3"), 59, 138, 20);
        graphics.drawImage(loadImage("map/jiu"), 125, 78, 20);
        graphics.drawImage(loadImage("map/gk4"), 157, 59, 20);
        graphics.drawImage(loadImage("map/lb"), 100, 100, 20);
    }


    public final void keyPressed(int key) {
        // The DOWN action both selects the chapter's text slice and advances the state.
        switch (this.getGameAction(key)) {
            // The slice is picked from the current chapter but shown in the next one. For example,
            // DOWN in chapter 1 stores characters 180..263, and chapter 2 draws them after the
            // rain scene increments chapter.
            case DOWN:
                if (chapter == 1) {
                    visibleText = this.substring(storyText, 180, 263);
                }
                if (chapter == 2) {
                    visibleText = this.substring(storyText, 263, 273);
                }
                if (chapter == 3) {
                    visibleText = this.substring(storyText, 273, 394);
                }
                if (chapter == 4) {
                    visibleText = this.substring(storyText, 394, 396);
                }
                if (chapter == 5) {
                    visibleText = this.substring(storyText, 396, 451);
                }
                if (chapter == 6) {
                    visibleText = this.substring(storyText, 451, 540);
                }

                switch (state) {
                    case 1:
                        // Leaving the last chapter starts the map scene and drops the story
                        // images, rain table and story buffers, which are not used again.
                        if (chapter == 7) {
                            scrollOffset = 0;
                            state = 3;
                            stateTimer = 0;
                            imageCache.remove("s_1");
                            imageCache.remove("s_2");
                            imageCache.remove("t_1");
                            imageCache.remove("t_2");
                            imageCache.remove("r_1");
                            imageCache.remove("levin");
                            rainPositions = null;
                            storyText = null;
                            visibleText = null;
                        } else {
                            // Chapters 4 to 6 move on at once. Chapters 1 to 3 go through the rain
                            // scene, whose timer increments chapter.
                            if ((chapter == 4) || (chapter == 5) || (chapter == 6)) {
                            	chapter++;
                                scrollOffset = 0;
                            } else {
                                state = 2;
                                stateTimer = 0;
                            }
                        }
                        break;
                    case 3:
                        // DOWN is ignored until drawText has measured the dialog. Each press then
                        // moves one line up until the counted lines run out, which starts the
                        // epilogue.
                        if (linesMeasured) {
                            pageLines--;
                            if (pageLines <= 0) {
                                state = 4;
                            } else {
                                textY -= font.getHeight();
                                scrollOffset = 0;
                            }
                        }
                        break;
                }
        }

        System.gc();
    }

    private void renderState() {
        switch (state) {
            case 1:
                drawIntro();
                break;
            case 2:
                drawScene();
                break;
            case 3:
                drawWorld();
                break;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(0xffffff);
                // Reveals one more epilogue character per frame, drawn in white on a black screen.
                drawText(textPos, 0, epilogueText.length(), epilogueText, graphics, 50, 88, 156, 188, font);
                if (textPos <= epilogueText.length()) {
                    textPos++;
                } else {
                    textPos = epilogueText.length();
                }
                // After the epilogue has been fully revealed, the next frame hands off to the
                // game.
                if (textPos == epilogueText.length()) {
                    state = 100;
                }
                break;
            // Clearing running ends the render loop after this frame. The remaining buffers are
            // released after startGame is called.
            case 100:
                running = false;
                midlet.startGame();
                imageCache = null;
                dialogText = null;
                epilogueText = null;
                break;
        }
        this.flushGraphics();
    }

    /**
     * Draws characters from start up to limit, wrapping inside a box of the given left, top, width
     * and height. In state 3 it also records into pageLines how many lines the text took. limit
     * gives the typewriter effect, and a negative limit means all characters up to end.
     */
    private void drawText(int limit, int start, int end, StringBuffer stringbuffer, Graphics graphics, int left, int top, int width, int height, Font font) {
        final int textLength = stringbuffer.length();
        int i = start;
        int nextX = left;
        int nextY = top;
        final int fontHeight = font.getHeight();
        boolean speakerPart = true;

        if (start > textLength) {
            return;
        }
        if (end > textLength) {
            end = textLength;
        }
        if (limit < 0) {
            limit = end;
        }
        if (limit > end) {
            limit = end;
        }
        while (i < limit) {

            char current = stringbuffer.charAt(i);
            if (current == '\n') {
                nextY += fontHeight;
                nextX = left;
                i++;
                speakerPart = true;
                continue;
            }

            // Characters from a line start up to and including the first ':' use 0xffc000, and the
            // rest of the line is white. A newline restarts this colouring.
            if (speakerPart) {
                graphics.setColor(0xffc000);// имя говорящего (до ':') выделяем цветом
            } else {
                graphics.setColor(0xffffff);
            }

            if ((chapter == 4) || (chapter == 5) || (state == 4)) {
                graphics.setColor(0xffffff);
            }

            // A character is drawn on the current line only if it ends before left + width.
            // Otherwise it moves to a new line, but only if twice the baseline still fits above
            // top + height. When it does not fit, drawing stops.
            if (nextX + font.charWidth(current) < (left + width)) {
                graphics.drawChar(current, nextX, nextY, Graphics.LEFT | Graphics.TOP);
                i++;
                nextX += font.charWidth(current);

            } else if ((nextY + 2 * font.getBaselinePosition()) < (top + height)) {
                // When both the wrapped character and the one before it lie in the 'A'..'z' range,
                // a '-' is drawn at the end of the old line.
                if ((current >= 'A') && (current <= 'z') && (stringbuffer.charAt(i - 1) >= 'A') && (stringbuffer.charAt(i - 1) <= 'z')) {
                    graphics.drawChar('-', nextX, nextY, Graphics.LEFT | Graphics.TOP);
                }
                nextY += fontHeight;
                nextX = left;
                graphics.drawChar(current, nextX, nextY, Graphics.LEFT | Graphics.TOP);
                i++;

                nextX += font.charWidth(current);

            } else {
                break;
            }
            if (current == ':') {
                speakerPart = false;// не раскрашиваем
            }
        }
        // Lines are counted from the last drawn row. For example, nextY - top equal to 3 line
        // heights gives pageLines 4. This runs only while pageLines is 0 or less, so the value is
        // measured once.
        if ((pageLines <= 0) && (state == 3)) {
            pageLines = (nextY - top) / fontHeight + 1;
            if (!linesMeasured) {
                linesMeasured = true;
            }
        }
    }

    private void drawIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        drawDialog();
    }


    private void drawDialog() {
        graphics.setColor(255, 255, 255);
        switch (chapter) {
            case 1:
                // Chapters differ only in the top edge of the text box: 40, 60 or 70.
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 40, 156, 188, font);
                break;
            case 2:
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 70, 156, 188, font);
                break;
            case 3:
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 70, 156, 188, font);
                break;
            case 4:
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 60, 156, 188, font);
                break;
            case 5:
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 70, 156, 188, font);
                break;
            case 6:
                drawText(scrollOffset, 0, visibleText.length() - 1, visibleText, graphics, 11, 70, 156, 188, font);
                break;
            case 7:
                // keyPressed drops visibleText on the event thread when chapter 7 ends, so it is
                // read once here, and a frame already under way when that happens draws no text.
                final StringBuffer text = visibleText;
                if (text != null) {
                    drawText(scrollOffset, 0, text.length(), text, graphics, 11, 70, 156, 188, font);
                }
                break;
        }
        // scrollOffset grows by one each frame, revealing one more character per frame.
        if (ready) {
            scrollOffset++;
        }
    }

    private void drawScene() {
        graphics.drawImage(loadImage("s_1"), 0, 0, 20);
        // t_1 shows for heroFrame 0..12 and t_2 for 13..24, then the count returns to 0, giving a
        // 25-frame cycle.
        if (heroFrame <= 12) {
            graphics.drawImage(loadImage("t_1"), 47, 26, 20);
            heroFrame++;
        } else if (heroFrame <= 24) {
            graphics.drawImage(loadImage("t_2"), 39, 37, 20);
            heroFrame++;
            if (heroFrame == 25) {
                heroFrame = 0;
            }
        }
        graphics.drawImage(loadImage("s_2"), 0, 127, 20);
        drawRain();
        drawLevin();
        // The scene lasts until stateTimer passes 50, then it returns to text with the next
        // chapter and an empty reveal.
        if (stateTimer <= 50) {
            stateTimer++;
            return;
        } else {
            state = 1;
            stateTimer = 0;
            chapter++;
            scrollOffset = 0;
        }
    }

    private void drawRain() {
        int x = 0;
        int y = 0;

        // rainTick cycles through 0..24. In the first 13 values drops use their stored positions,
        // and in the rest they are moved 10 pixels up and left.
        rainTick++;
        if (rainTick > 24) {
            rainTick = 0;
        }
        for (int i = 0; i < 49; i++) {
            for (int j = 0; j < 2; j++) {
                if (rainTick <= 12) {
                    // Even indexes of the pair are x and odd indexes are y, so after the inner
                    // loop x and y hold drop i's position.
                    if ((i * 2 + j) % 2 == 0) {
                        x = rainPositions[i * 2 + j];
                    } else {
                        y = rainPositions[i * 2 + j];
                    }
                } else if (rainTick <= 24) {
                    if ((i * 2 + j) % 2 == 0) {
                        x = rainPositions[i * 2 + j] - 10;
                    } else {
                        y = rainPositions[i * 2 + j] - 10;
                    }
                }
            }
            // The first 42 drops clip a 7-pixel-wide window and draw the image 10 pixels to the
            // left, so they show a different part of r_1 than the last 7 drops, which use a
            // 10-pixel window.
            if (i < 42) {
                graphics.setClip(x, y, 7, 13);
                graphics.drawImage(loadImage("r_1"), x - 10, y, 20);
            } else {
                graphics.setClip(x, y, 10, 13);
                graphics.drawImage(loadImage("r_1"), x, y, 20);
            }
        }
        // The clip must be restored, or drawLevin and later frames would draw only inside the last
        // drop's window.
        graphics.setClip(0, 0, 176, 208);
    }

    private void drawLevin() {
        // The lightning shows while levinTick is 0..8 of its 0..17 cycle, so it is visible for 9
        // of every 18 frames.
        if (levinTick <= 8) {
            graphics.drawImage(loadImage("levin"), 50, -4, 20);
        }
        if (levinTick == 17) {
            levinTick = 0;
        } else {
            levinTick++;
        }
    }

    private void drawWorld() {
        drawMap();
        graphics.drawImage(loadImage("dhk"), 0, 148, 20);
        drawSubtitles();

        // The 20x40 clip at (46,100) shows image rows 40..79. Drawing at x 46 shows columns 0..19,
        // and drawing at -54 shows columns 100..119, so the pose changes while more than 9 dialog
        // lines remain.
        graphics.setClip(46, 100, 20, 40);
        if (pageLines > 9) {
            graphics.drawImage(loadImage("hero"), -54, 60, 20);
        } else {
            graphics.drawImage(loadImage("hero"), 46, 60, 20);
        }
        graphics.setClip(0, 0, 176, 208);

        graphics.drawImage(loadImage("map/yu"), 48, 38, 20);
    }

    private void drawSubtitles() {
        graphics.setColor(0xffffff);
        // Clipping to two font heights below (13,155) limits the dialog to a two-line window. The
        // box height of 1500 keeps drawText from stopping at a box bottom.
        graphics.setClip(13, 155, 176, font.getHeight() * 2);
        drawText(-1, 0, dialogText.length(), dialogText, graphics, textX, textY, 154, 1500, font);
        graphics.setClip(0, 0, 176, 208);
    }

    public final void run() {
        while (running) {
            this.graphics.setColor(0);
            // The clear covers 220 rows, more than the 208 that the scenes draw.
            this.graphics.setClip(0, 0, 176, 220);
            this.graphics.fillRect(0, 0, 176, 220);
            renderState();

            try {
                if (state == 4) {
                    Thread.sleep(50L);
                } else {
                    Thread.sleep(20L);
                }
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }

            // The garbage collector is run when 100 KB or less of heap remains free.
            if ((Runtime.getRuntime().freeMemory() / 1024L) <= 100L) {
                System.gc();
            }
        }
    }

}
