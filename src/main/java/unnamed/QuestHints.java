/*
 * Draws one quest hint at a time as white, wrapped Russian text on the game screen. Each show
 * method builds its message into its own StringBuffer on the first call and reuses it on later
 * calls. When it first builds that buffer, it also sets one other hint's buffer to null so the old
 * text can be collected. All hints are laid out by drawWrapped, character by character, from a
 * fixed top-left point inside a box derived from the width field. The canvas given to the
 * constructor supplies the Graphics object and StoryCanvas supplies the font, so both must be
 * ready before any show method runs.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class QuestHints {
    /**
     * Source of the Graphics that every show method draws on. Only the constructor sets it.
     */
    public GameScreen                 canvas;
    public byte                       mode         = 0;
    public int                        defaultWidth = 176;
    /**
     * Each StringBuffer field from here down holds one hint's text. It is null until its show
     * method first runs, and another show method may set it back to null later.
     */
    private StringBuffer              idleText;
    private StringBuffer              fetchWaterText;
    private StringBuffer              hallText;
    private StringBuffer              findSmithText;
    private StringBuffer              kitchenText;
    private StringBuffer              goSmithText;
    private StringBuffer              secondFloorText;
    private StringBuffer              fixWallText;
    private StringBuffer              findLucyText;
    private StringBuffer              winHeresText;
    private StringBuffer              lucyReplyText;
    private StringBuffer              heresReplyText;
    private StringBuffer              findLucasTalkText;
    private StringBuffer              hotelBrainText;
    private StringBuffer              killDogText;
    private StringBuffer              hotelBrainAgainText;
    private StringBuffer              findAlinaText;
    private StringBuffer              findAuntWenText;
    private StringBuffer              returnPitarText;
    private StringBuffer              idleTextAlt;
    private StringBuffer              returnPitarAltText;
    private StringBuffer              idleTextAlt2;
    /**
     * Base for the wrap width. The show methods pass width - 40, or width - 30 in
     * showFindLucasTalk, so the default 176 gives a 136-pixel text box.
     */
    public int                        width        = 176;
    
    public QuestHints(GameScreen gamecanvas) {
        canvas = gamecanvas;
    }
    
    /**
     * Meant to be called every time the idle hint is painted. The buffer is built only when it is
     * null, so repeated calls reuse the same text.
     */
    public final void showIdle() {
        if (idleText == null) idleText = new StringBuffer("Пока Нет заданий.");
        canvas.graphics.setColor(0xffffff);
        // Passing finalPos -1 draws the whole buffer. The box starts at (20, 80) with height 1000,
        // so for these short texts only the width shapes the layout.
        drawWrapped(-1, 0, idleText.length(), idleText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFetchWater() {
        if (fetchWaterText == null) {
            // The idle buffer is released only on the first call. On later calls fetchWaterText is
            // no longer null, so this block is skipped.
            idleText = null;
            fetchWaterText = new StringBuffer("Получите Бочку воды на заднем дворе.");
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, fetchWaterText.length(), fetchWaterText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showGoHall() {
        if (hallText == null) {
            fetchWaterText = null;
            hallText = new StringBuffer("Пойдите в холл и дайте воду Brianу.");
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, hallText.length(), hallText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFindSmith() {
        if (findSmithText == null) {
            findSmithText = new StringBuffer("Найдите Кузнеца на севере города.");
            // The buffer released here is findLucyText, so hallText keeps its text after this hint
            // first appears.
            findLucyText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, findSmithText.length(), findSmithText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showGoKitchen() {
        if (kitchenText == null) {
            kitchenText = new StringBuffer("Пойдите в кухню отеля, чтобы спросить Lee, где купить Лекарства.");
            findSmithText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, kitchenText.length(), kitchenText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showGoSmith() {
        if (goSmithText == null) {
            goSmithText = new StringBuffer("Пойдите на север города и давайте лекарство Кузнецу.");
            kitchenText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, goSmithText.length(), goSmithText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showSecondFloor() {
        if (secondFloorText == null) {
            secondFloorText = new StringBuffer("На второй этаж, чтобы ответить Lucy.");
            goSmithText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, secondFloorText.length(), secondFloorText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFixWall() {
        if (fixWallText == null) {
            fixWallText = new StringBuffer("Пойдите на задний двор, чтобы исправить стену комнаты Питера.");
            secondFloorText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, fixWallText.length(), fixWallText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFindLucy() {
        if (findLucyText == null) {
            findLucyText = new StringBuffer("Найдите Lucy.");
            fixWallText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, findLucyText.length(), findLucyText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showWinHeres() {
        if (winHeresText == null) {
            winHeresText = new StringBuffer("Пойдите выиграйте у Хереса.");
            findLucyText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, winHeresText.length(), winHeresText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showLucyReply() {
        if (lucyReplyText == null) {
            lucyReplyText = new StringBuffer("Победите Lucasа и заберите отправленное письмо.");
            winHeresText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, lucyReplyText.length(), lucyReplyText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showHeresReply() {
        if (heresReplyText == null) {
            heresReplyText = new StringBuffer("Ответ Херес.");
            lucyReplyText = null;
        }
        canvas.graphics.setColor(0xffffff);
        // The text starts at x = 40 while the box is still width - 40 wide. With the default width
        // it wraps at 40 + 136 = 176, twenty pixels further right than most hints.
        drawWrapped(-1, 0, heresReplyText.length(), heresReplyText, canvas.graphics, 40, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFindLucasTalk() {
        if (findLucasTalkText == null) {
            findLucasTalkText = new StringBuffer("Найдите Lucasа и поговорите с ним.");
            heresReplyText = null;
        }
        canvas.graphics.setColor(0xffffff);
        // Here the box is width - 30, which is 146 pixels by default. This hint wraps at 20 + 146
        // = 166 instead of 156.
        drawWrapped(-1, 0, findLucasTalkText.length(), findLucasTalkText, canvas.graphics, 20, 80, width - 30, 1000, StoryCanvas.font);
    }
    
    public final void showGoHotelBrain() {
        if (hotelBrainText == null) {
            hotelBrainText = new StringBuffer("Идите В отель, для поиска Brainа.");
            findLucasTalkText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, hotelBrainText.length(), hotelBrainText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showKillDog() {
        if (killDogText == null) {
            killDogText = new StringBuffer("Пойдите убейте собаку.");
            hotelBrainText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, killDogText.length(), killDogText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showHotelBrainAgain() {
        if (hotelBrainAgainText == null) {
            // The text is the same as in showGoHotelBrain but is held in a separate buffer. Each
            // stage can therefore release its own predecessor without touching the other.
            hotelBrainAgainText = new StringBuffer("Идите В отель, для поиска Brainа.");
            killDogText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, hotelBrainAgainText.length(), hotelBrainAgainText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFindAlina() {
        if (findAlinaText == null) {
            findAlinaText = new StringBuffer("Пойдите на задний двор отеля, чтобы найти Alina.");
            hotelBrainAgainText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, findAlinaText.length(), findAlinaText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showFindAuntWen() {
        if (findAuntWenText == null) {
            findAuntWenText = new StringBuffer("Идите искать Aunt Wen.");
            findAlinaText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, findAuntWenText.length(), findAuntWenText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showReturnPitar() {
        if (returnPitarText == null) {
            returnPitarText = new StringBuffer("Вернитесь В отель и отдайте деньги Питеру.");
            findAuntWenText = null;
        }
        canvas.graphics.setColor(0xffffff);
        // The text starts at x = 10, so with the default width the lines wrap at 10 + 136 = 146.
        drawWrapped(-1, 0, returnPitarText.length(), returnPitarText, canvas.graphics, 10, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showIdleTwo() {
        if (idleTextAlt == null) {
            idleTextAlt = new StringBuffer("Пока Нет заданий.");
            returnPitarText = null;
        }
        canvas.graphics.setColor(0xffffff);
        // Offset 30 moves both edges right, so lines wrap at 30 + 136 = 166 for the default width.
        drawWrapped(-1, 0, idleTextAlt.length(), idleTextAlt, canvas.graphics, 30, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    public final void showReturnPitarTwo() {
        if (returnPitarAltText == null) {
            returnPitarAltText = new StringBuffer("Вернитесь В отель и отдайте деньги Питеру.");
            // Once idleTextAlt is released, a later showIdleTwo call would rebuild it and set
            // returnPitarText to null again.
            idleTextAlt = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, returnPitarAltText.length(), returnPitarAltText, canvas.graphics, 20, 80, width - 40, 1000, StoryCanvas.font);
    }

    public final void showIdleThree() {
        if (idleTextAlt2 == null){
            idleTextAlt2 = new StringBuffer("Пока Нет заданий.");
            // In the same way, returnPitarAltText is released only on the first call after
            // idleTextAlt2 was null.
            returnPitarAltText = null;
        }
        canvas.graphics.setColor(0xffffff);
        drawWrapped(-1, 0, idleTextAlt2.length(), idleTextAlt2, canvas.graphics, 30, 80, width - 40, 1000, StoryCanvas.font);
    }
    
    // Draws text char by char, wrapping at the box width and hyphenating split Latin words
    private static void drawWrapped(int finalPos, int curPos, int endPos, StringBuffer text,
                                    Graphics graphics, int offX, int offY, int width, int height, Font font) {
        // Every caller passes the buffer's own length as endPos and 0 as curPos. The range checks
        // below therefore only change the result when other bounds are given.
        int length = text.length();
        int pos = curPos;
        int x = offX;
        int y = offY;
        // Each line break moves y down by exactly one font height.
        int spacing = font.getHeight();
        // If the start position lies past the end of the text, nothing is drawn.
        if (curPos > length) return;
        if (endPos > length) endPos = length;
        // A negative or too-large finalPos is clamped to endPos. For example, finalPos -1 with a
        // 17-character text draws positions 0 through 16.
        if (finalPos < 0 || finalPos > endPos) finalPos = endPos;
        while (pos < finalPos) {
            char c;
            // A newline character draws nothing. It only moves to the left edge of the next line.
            if ((c = text.charAt(pos)) == '\n') {
                y += spacing;
                x = offX;
                pos++;
            } else if (x + font.charWidth(c) < offX + width) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the glyph's top-left
                // corner. A glyph fits only if its right edge stays strictly inside the box. With
                // offX 20 and width 136, a 7-pixel glyph at x 150 reaches 157, which is not under
                // 156, so it goes to the wrap branch.
                graphics.drawChar(c, x, y, 20);
                pos++;
                // x advances by the glyph's own width, so proportional fonts pack tightly.
                x += font.charWidth(c);
            } else if (y + 2 * font.getBaselinePosition() < offY + height) {
                // The hyphen is added only when both this character and the one before it lie in
                // 'A'..'z'. That range covers ASCII letters plus a few punctuation marks, so
                // Cyrillic text is split without a hyphen.
                if ((c >= 'A') && (c <= 'z')) {
                    // The hyphen is drawn at the current x on the old line, in the space the
                    // overflowing character would have used.
                    if ((text.charAt(pos - 1) >= 'A') && (text.charAt(pos - 1) <= 'z')) graphics.drawChar('-', x, y, 20);
                }
                // A new line starts only while y plus twice the font baseline stays under offY +
                // height, which is 80 + 1000 = 1080 for every caller. Past that, the final else
                // returns and the remaining text is not drawn.
                y += spacing;
                x = offX;
                // The overflowing character opens the new line at offX. Its width is not checked
                // again, so a glyph wider than the box still takes its place there.
                graphics.drawChar(c, x, y, 20);
                pos++;
                // After a wrap, x continues from offX plus this glyph's width, and the next loop
                // pass tests the following character against the same right edge.
                x += font.charWidth(c);
            } else return;
        }
    }
    
}
