/*
 * Runs a shop of nine fixed items, shown four per page over three pages, where the player moves a
 * one-based selection with up and down and buys with fire. Buying checks that the bag has room,
 * takes the price from scene.gold and adds an item id to world.itemMenu. A result popup is then
 * shown for 15 frames, and keys are ignored while it is up. update does the work only while active
 * is true. While inactive it resets the selection, page and popup state every frame, so the shop
 * reopens on item 1.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class ShopScreen2 {
    private GameScreen game;
    public boolean active;
    /**
     * Names, price strings, price values and bonuses are parallel arrays indexed by selection - 1.
     * The price text shown comes from itemPrices, while the amount charged comes from priceValues.
     */
    private String[] itemNames = { "Острый меч", "Двойной меч",
            "Древний меч", "Хлопковая одежда", "Золотая одежда",
            "Kylin loricae", "Серебряный звонок", "Звонок Feng",
            "Мягкий нефрит", };
    private String[] itemPrices = { "10", "50", "99", "8",
            "35", "80", "5", "20", "50", };
    private int[] priceValues = { 10, 50, 99, 8, 35, 80,
            5, 20, 50, };
    private String[] itemBonuses = { "ATK+5", "ATK+10",
            "ATK+30", "ЗАЩ+5", "ЗАЩ+7", "ЗАЩ+10", "ATK+3",
            "ATK+6", "ЗАЩ+5", };
    /**
     * Only the first character of each of these arrays is read. drawResult picks its message from
     * 'A', 'B' or 'C'.
     */
    private char[] failCode = { 'A', '\u9322', '\u4e0d', '\u8db3' };
    private char[] fullCode = { 'B', '\u88f9', '\u5df2', '\u6eff' };
    private char[] doneCode = { 'C', '\u8cb7', '\u6210', '\u529f' };
    private char[] resultCode;
    private boolean keyReleased;
    /**
     * One-based index into the nine items. It also decides the page and the highlighted row.
     */
    public byte selection;
    private boolean showingResult;
    /**
     * Frames the popup has been shown; it is hidden at 15.
     */
    private int resultTimer;
    private int page;
    /**
     * Frames since the last reset. Input is ignored until it reaches 10, which keeps the key that
     * opened the shop from buying something.
     */
    private int idleTicks;
    private int scrollOffset = 10;
    private int scrollTimer = 0;

    public ShopScreen2(GameScreen gs) {
        this.game = gs;
        this.active = false;
        this.resetState();
    }

    /**
     * Called from the constructor and on every inactive frame, so these values are fresh whenever
     * active becomes true.
     */
    private void resetState() {
        this.keyReleased = false;
        this.selection = 1;
        this.showingResult = false;
        this.resultTimer = 0;
        this.resultCode = null;
        this.page = 1;
        this.idleTicks = 0;
    }

    private void drawFrame() {
        this.game.graphics.setColor(7820561);
        this.game.graphics.fillRect(0, 0, 176, 208);
        this.game.graphics.setColor(16777215);
        this.game.graphics.drawRect(0, 0, 174, 206);
        this.game.graphics.setColor(0);
        this.game.graphics.drawRoundRect(1, 1, 173, 205, 4, 4);
        this.game.graphics.drawString("Имя", 29, 10, 17);
        this.game.graphics.drawString("Инфо", 87, 10, 17);
        this.game.graphics.drawString("Цена", 145, 10, 17);
        this.game.graphics.setColor(43, 240, 120);
        this.game.graphics.drawString(
                new StringBuffer(String.valueOf(this.game.scene.gold)).append(" G")
                        .toString(),
                87, 182, 17);
        this.game.graphics.drawString(
                new StringBuffer(String.valueOf(this.page)).append("/3")
                        .toString(),
                17, 182, 20);
        this.game.graphics.drawString("Назад", 160, 195, 40);
    }

    private void handleInput() {
        ++this.idleTicks;
        // While a result is showing no keys are read, so a buy cannot repeat until the popup
        // closes and the key has been released.
        if (this.showingResult || this.idleTicks < 10) {
            return;
        }
        int n = this.game.getKeyStates();
        if (n != 0 && this.keyReleased) {
            this.keyReleased = false;
            if ((n & GameCanvas.UP_PRESSED) != 0) {
                // The page is set before the move, for the rows the selection crosses into: up
                // from 5 to 4 gives page 1, up from 9 to 8 gives page 2, and up from 1 wraps to 9
                // on page 3.
                if (this.selection == 5) {
                    this.page = 1;
                } else if (this.selection == 9) {
                    this.page = 2;
                }
                if (this.selection != 1) {
                    --this.selection;
                } else {
                    this.selection = 9;
                    this.page = 3;
                }
                this.scrollOffset = 10;
                this.scrollTimer = 0;
                return;
            }
            if ((n & GameCanvas.DOWN_PRESSED) != 0) {
                // Down from 4 to 5 gives page 2, down from 8 to 9 gives page 3, and down from 9
                // wraps to 1 on page 1.
                if (this.selection == 4) {
                    this.page = 2;
                } else if (this.selection == 8) {
                    this.page = 3;
                }
                if (this.selection != 9) {
                    ++this.selection;
                } else {
                    this.selection = 1;
                    this.page = 1;
                }
                this.scrollOffset = 10;
                this.scrollTimer = 0;
                return;
            }
            if ((n & GameCanvas.FIRE_PRESSED) != 0) {
                // The bag check comes before the price, so a full bag reports that and takes no
                // gold.
                if (this.hasFullBag()) {
                    this.resultCode = this.fullCode;
                    this.showingResult = true;
                    return;
                }
                int price = 0;
                int itemId = 0;
                // Selection n charges priceValues[n - 1] and adds item id n + 4, giving ids 5
                // through 13.
                switch (this.selection) {
                    case 1: {
                        price = this.priceValues[0];
                        itemId = 5;
                        break;
                    }
                    case 2: {
                        price = this.priceValues[1];
                        itemId = 6;
                        break;
                    }
                    case 3: {
                        price = this.priceValues[2];
                        itemId = 7;
                        break;
                    }
                    case 4: {
                        price = this.priceValues[3];
                        itemId = 8;
                        break;
                    }
                    case 5: {
                        price = this.priceValues[4];
                        itemId = 9;
                        break;
                    }
                    case 6: {
                        price = this.priceValues[5];
                        itemId = 10;
                        break;
                    }
                    case 7: {
                        price = this.priceValues[6];
                        itemId = 11;
                        break;
                    }
                    case 8: {
                        price = this.priceValues[7];
                        itemId = 12;
                        break;
                    }
                    case 9: {
                        price = this.priceValues[8];
                        itemId = 13;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Both stay 0 only when the selection is outside 1..9. Fire then does nothing and
                // shows no popup.
                if (price == 0) {
                    return;
                }
                if (itemId == 0) {
                    return;
                }
                // If gold is short nothing is taken and the fail popup is shown. For example, 30
                // gold against a price of 35 fails, while 50 against 50 succeeds and leaves 0.
                if (this.deductGold(price)) {
                    this.game.world.itemMenu.addItem(itemId);
                    this.resultCode = this.doneCode;
                    this.showingResult = true;
                } else {
                    this.resultCode = this.failCode;
                    this.showingResult = true;
                }
            }
        } else if (n == 0) {
            this.keyReleased = true;
        }
    }

    private boolean hasFullBag() {
        // Five entries count as full, matching the five bag slots that FeedScreen examines.
        if (this.game.world.itemMenu.items.size() >= 5) {
            return true;
        }
        return false;
    }

    private boolean deductGold(int price) {
        if (this.game.scene.gold < price) {
            return false;
        }
        this.game.scene.gold -= price;
        return true;
    }

    private void drawItems() {
        boolean active1 = false;
        boolean active2 = false;
        boolean active3 = false;
        boolean active4 = false;
        // The highlighted row is the selection's position within its page of four. For example, 1,
        // 5 and 9 are row 1, and 6 is row 2.
        if (this.selection == 1 || this.selection == 5 || this.selection == 9) {
            active1 = true;
        } else if (this.selection == 2 || this.selection == 6) {
            active2 = true;
        } else if (this.selection == 3 || this.selection == 7) {
            active3 = true;
        } else if (this.selection == 4 || this.selection == 8) {
            active4 = true;
        }
        // The page shown is chosen by range. For example, selection 6 draws items 4 to 7 with the
        // second row highlighted, and selection 9 draws only the last item in the top row.
        if (this.selection >= 1 && this.selection <= 4) {
            this.drawItemRow(35, this.itemPrices[0], this.itemBonuses[0],
                    active1, 0);
            this.drawItemRow(75, this.itemPrices[1], this.itemBonuses[1],
                    active2, 1);
            this.drawItemRow(115, this.itemPrices[2], this.itemBonuses[2],
                    active3, 2);
            this.drawItemRow(155, this.itemPrices[3], this.itemBonuses[3],
                    active4, 3);
        } else if (this.selection >= 5 && this.selection <= 8) {
            this.drawItemRow(35, this.itemPrices[4], this.itemBonuses[4],
                    active1, 4);
            this.drawItemRow(75, this.itemPrices[5], this.itemBonuses[5],
                    active2, 5);
            this.drawItemRow(115, this.itemPrices[6], this.itemBonuses[6],
                    active3, 6);
            this.drawItemRow(155, this.itemPrices[7], this.itemBonuses[7],
                    active4, 7);
        } else if (this.selection == 9) {
            this.drawItemRow(35, this.itemPrices[8], this.itemBonuses[8],
                    active1, 8);
        }
    }

    private void drawItemRow(int y, String price, String bonus, boolean active,
                             int index) {
        if (active) {
            // The name is clipped to x 10..60 so long names do not run into the bonus column.
            this.game.graphics.setClip(10, y, 50, 20);
            this.game.graphics.setColor(43, 240, 120);
            this.game.graphics.drawString(this.itemNames[index],
                    this.scrollOffset, y, 20);
            // Scroll the selected name to the left, restarting once it has passed the clip
            if (this.scrollTimer++ >= 15) {
                if (this.scrollOffset <= 10
                        - this.textWidth(this.itemNames[index])) {
                    this.scrollOffset = 60;
                } else {
                    --this.scrollOffset;
                }
            }
        } else {
            this.game.graphics.setColor(0);
            this.game.graphics.setClip(10, y, 50, 20);
            this.game.graphics.drawString(this.itemNames[index], 10, y, 20);
        }
        // The clip is widened back to the full screen before the bonus and price are drawn,
        // centred at x 87 and 145.
        this.game.graphics.setClip(0, 0, 176, 208);
        this.game.graphics.drawString(bonus, 87, y, 17);
        this.game.graphics.drawString(price, 145, y, 17);
    }

    private int textWidth(String text) {
        return this.game.graphics.getFont().stringWidth(text);
    }

    /**
     * Draws the popup and counts its frames. update calls it only while showingResult is true, so
     * 15 calls mean 15 frames on screen.
     */
    private void drawResult(char[] msg) {
        this.game.graphics.setColor(16777215);
        this.game.graphics.fillRect(43, 79, 90, 51);
        this.game.graphics.setColor(7820561);
        this.game.graphics.fillRect(45, 80, 86, 48);
        this.game.graphics.setColor(0);
        this.game.graphics.drawRoundRect(45, 80, 85, 48, 4, 4);
        this.game.graphics.setColor(16768256);
        if (msg[0] == 'A') {
            this.game.graphics.drawString("Нехватает денег", 88, 95, 17);
        }
        if (msg[0] == 'B') {
            this.game.graphics.drawString("Полная сумка", 88, 95, 17);
        }
        if (msg[0] == 'C') {
            this.game.graphics.drawString("Готово", 88, 95, 17);
        }
        ++this.resultTimer;
        if (this.resultTimer >= 15) {
            this.showingResult = false;
            this.resultTimer = 0;
        }
    }

    public final void update() {
        if (this.active) {
            this.drawFrame();
            // Input is skipped while no world is loaded, because buying needs world.itemMenu.
            if (this.game.world != null) {
                this.handleInput();
            }
            this.drawItems();
            // The popup is drawn last so it sits on top of the list.
            if (this.showingResult) {
                this.drawResult(this.resultCode);
            }
        } else {
            this.resetState();
        }
    }
}
