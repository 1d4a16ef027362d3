/*
 * Draws a four-item shop panel and handles buying from it, with one call to render per frame. Each
 * frame, render paints the frame and gold, reads keys, draws the rows with the selected name
 * scrolling, and overlays a result message that hides itself after 15 frames. A purchase checks
 * the bag's size before the gold, so a full bag never costs gold. A successful buy deducts the
 * scene's gold and adds an item id to the world's item menu.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class ShopScreen {

    private GameScreen game;

    /**
     * The four arrays are indexed by selectedIndex minus one. itemPrices is the text shown in the
     * price column, while itemCosts holds the amounts actually charged.
     */
    private String[] itemNames = {"Мясо", "Jiaozi", "Нест", "Каша"};
    private String[] itemPrices = {"5", "10", "8", "15"};
    private int[] itemCosts = {5, 10, 8, 15};
    private String[] itemEffects = {"Зд+50", "Зд+90", "Мг+50", "Мг+90"};

    /**
     * Only the first character of each message array is read, by drawMessage, to pick which text
     * to draw.
     */
    private char[] failText = {'A', (char) 37666, (char) 19981, (char) 36275};
    private char[] fullText = {'B', (char) 35065, (char) 24050, (char) 28415};
    private char[] doneText = {'C', (char) 36023, (char) 25104, (char) 21151};

    /**
     * Set after a frame with no keys held. A key press is acted on only while it is set, so
     * holding a key acts once.
     */
    private boolean fireArmed;
    /**
     * One-based, from 1 to 4. Moving up or down wraps around at either end.
     */
    private byte selectedIndex;
    private byte messageTimer;
    private boolean messageShowing;
    private char[] messageChars;
    private int tickCounter;
    /**
     * Left x of the selected name. It starts at the clip's left edge, 10, and scrollCount counts
     * frames so that scrolling begins after a pause.
     */
    private int scrollX = 10;
    private int scrollCount = 0;

    public ShopScreen(GameScreen g) {
        game = g;
        resetState();
    }

    private void resetState() {
        fireArmed = false;
        selectedIndex = 1;
        messageTimer = 0;
        messageShowing = false;
        messageChars = null;
        tickCounter = 0;
    }

    private void drawFrame() {
        game.graphics.setColor(0x775511);
        game.graphics.fillRect(0, 0, 176, 208);
        game.graphics.setColor(0xffffff);
        game.graphics.drawRect(0, 0, 174, 206);
        game.graphics.setColor(0);
        game.graphics.drawRoundRect(1, 1, 173, 205, 4, 4);
        // Anchor 17 is TOP|HCENTER, so the headers are centred on x 29, 87 and 145. The gold and
        // back labels use BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
        game.graphics.drawString("Имя", 29, 10, 17);
        game.graphics.drawString("Инфо", 87, 10, 17);
        game.graphics.drawString("Цена", 145, 10, 17);
        game.graphics.setColor(43, 240, 120);
        game.graphics.drawString(new StringBuffer().append(game.scene.gold).append(" G").toString(), 10, 200, 36);
        game.graphics.drawString("Назад", 172, 200, 40);
    }

    private void handleInput() {
        tickCounter++;

        // The first 10 frames after construction ignore keys, as does any frame with a message on
        // screen.
        if (messageShowing || tickCounter < 10) return;
        int keys = game.getKeyStates();
        // This is edge detection. An idle frame arms and returns, and a second idle frame falls
        // through with no bits set and matches nothing. A held key while disarmed returns, and the
        // first pressed frame while armed disarms and acts.
        if (keys == 0) {
            if (fireArmed) {
            } else {
                fireArmed = true;
                return;
            }
        } else if (!fireArmed) {
            return;
        } else {
            fireArmed = false;
        }

        // When several keys are held, up wins over down and down wins over fire. Up and down both
        // restart the name scroll from x 10 after its pause.
        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            if (selectedIndex != 1) {
                selectedIndex--;
            } else {
                selectedIndex = 4;
            }
            scrollX = 10;
            scrollCount = 0;

        } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            if (selectedIndex != 4) {
                selectedIndex++;
            } else {
                selectedIndex = 1;
            }
            scrollX = 10;
            scrollCount = 0;

        } else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
            int itemId = 0;
            int price = 0;
            // Menu order and item ids differ for the last two rows: row 3 adds id 4 and row 4 adds
            // id 3, while prices follow row order.
            switch (selectedIndex) {
                case 1:
                    itemId = 1;
                    price = itemCosts[0];
                    break;
                case 2:
                    itemId = 2;
                    price = itemCosts[1];
                    break;
                case 3:
                    itemId = 4;
                    price = itemCosts[2];
                    break;
                case 4:
                    itemId = 3;
                    price = itemCosts[3];
                    break;
            }
            // price stays 0 only if selectedIndex is outside 1 to 4.
            if (price == 0) return;

            if (hasFullBag()) {
                messageChars = fullText;
                messageShowing = true;
            } else if (trySpend(price)) {
                game.world.itemMenu.addItem(itemId);
                messageChars = doneText;
                messageShowing = true;
            } else {
                messageChars = failText;
                messageShowing = true;
            }
        }
        return;
    }

    private boolean trySpend(int amount) {
        // Gold equal to the price is enough and leaves 0. For example, 8 gold buys the 8-cost row
        // and ends at 0.
        if (game.scene.gold < amount) return false;
        game.scene.gold -= amount;
        return true;
    }

    private boolean hasFullBag() {
        // Five items count as full.
        if (game.world.itemMenu.items.size() >= 5) return true;
        return false;
    }

    /**
     * Exactly one row, at y 35, 75, 115 or 155, is drawn as selected.
     */
    private void drawItems() {
        switch (selectedIndex) {
            case 1:
                drawItemRow(35, itemPrices[0], itemEffects[0], true, 0);
                drawItemRow(75, itemPrices[1], itemEffects[1], false, 1);
                drawItemRow(115, itemPrices[2], itemEffects[2], false, 2);
                drawItemRow(155, itemPrices[3], itemEffects[3], false, 3);
                break;
            case 2:
                drawItemRow(35, itemPrices[0], itemEffects[0], false, 0);
                drawItemRow(75, itemPrices[1], itemEffects[1], true, 1);
                drawItemRow(115, itemPrices[2], itemEffects[2], false, 2);
                drawItemRow(155, itemPrices[3], itemEffects[3], false, 3);
                break;
            case 3:
                drawItemRow(35, itemPrices[0], itemEffects[0], false, 0);
                drawItemRow(75, itemPrices[1], itemEffects[1], false, 1);
                drawItemRow(115, itemPrices[2], itemEffects[2], true, 2);
                drawItemRow(155, itemPrices[3], itemEffects[3], false, 3);
                break;
            case 4:
                drawItemRow(35, itemPrices[0], itemEffects[0], false, 0);
                drawItemRow(75, itemPrices[1], itemEffects[1], false, 1);
                drawItemRow(115, itemPrices[2], itemEffects[2], false, 2);
                drawItemRow(155, itemPrices[3], itemEffects[3], true, 3);
                break;
        }
    }

    /**
     * The name is clipped to a 50 by 20 box at x 10, so long names are cut off and can scroll. For
     * the selected row, from the 16th frame scrollX drops by 1 per frame until the name's right
     * edge reaches x 10. It then jumps to 60, the clip's right edge, and scrolls in again. A 40
     * pixel wide name goes from 10 to -30, then restarts at 60.
     */
    private void drawItemRow(int y, String price, String effect, boolean selected, int index) {
        if (selected) {
            game.graphics.setClip(10, y, 50, 20);
            game.graphics.setColor(43, 240, 120);
            game.graphics.drawString(itemNames[index], scrollX, y, 20);
            if (scrollCount++ >= 15) {
                if (scrollX <= 10 - textWidth(itemNames[index])) {
                    scrollX = 60;
                } else {
                    scrollX--;
                }
            }
        } else {
            game.graphics.setColor(0);
            game.graphics.setClip(10, y, 50, 20);
            game.graphics.drawString(itemNames[index], 10, y, 20);
        }
        // The clip is restored to the full screen before the effect and price columns are drawn,
        // so those columns are not clipped.
        game.graphics.setClip(0, 0, 176, 208);
        game.graphics.drawString(effect, 70, y, 20);
        game.graphics.drawString(price, 145, y, 20);
    }

    private int textWidth(String s) {
        return game.graphics.getFont().stringWidth(s);
    }

    private void drawMessage(char[] text) {
        game.graphics.setColor(0xffffff);
        game.graphics.setColor(0xffffff);
        game.graphics.fillRect(43, 79, 90, 51);
        game.graphics.setColor(0x775511);
        game.graphics.fillRect(45, 80, 86, 48);
        game.graphics.setColor(0);
        game.graphics.drawRoundRect(45, 80, 85, 48, 4, 4);
        game.graphics.setColor(0xFFDD00);
        if (text[0] == 'A') game.graphics.drawString("Нет денег", 88, 95, 17);
        if (text[0] == 'B') game.graphics.drawString("Сумка полна", 88, 95, 17);
        if (text[0] == 'C') game.graphics.drawString("Готово", 88, 95, 17);
        // Called once per frame while messageShowing is set, so a message stays for 15 frames.
        // After that messageShowing is cleared and handleInput reads keys again on the next frame.
        messageTimer++;
        if (messageTimer >= 15) {
            messageShowing = false;
            messageTimer = 0;
            return;
        }
    }

    /**
     * Input is read after the background and before the rows, so a selection change shows in the
     * same frame. The message is drawn last so that it sits on top.
     */
    public final void render() {
        drawFrame();
        handleInput();
        drawItems();
        if (messageShowing) drawMessage(messageChars);
    }
}
