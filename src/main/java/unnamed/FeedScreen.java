/*
 * Shows a menu of edible items taken from the first five slots of the world's item bag, lets the
 * player pick one with up, down and fire, and applies its HP or MP restore to the scene. reset
 * builds the filtered list from world.itemMenu.items. update is then called once per frame and
 * either shows a "None" box when the list is empty or draws the frame, reads keys and draws the
 * rows. Consuming an item removes it from the local list and from the bag, then closes the menu
 * through eventScreen and sets its phase to 6. The cursor, page and label-scroll fields are shared
 * by the input and drawing methods, so input runs before drawing within a frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

public final class FeedScreen {
    private GameScreen game;
    /**
     * drawNoneBox draws exactly four characters from the array it is given, so this array must
     * hold at least four.
     */
    private char[] noneLabel = { 'N', 'o', 'n', 'e' };
    /**
     * Set by applyItem to the item's nominal amount, 50 or 90, even when the clamp to the maximum
     * restores less. Public, like restoresHp, so other code can read the result of the last use.
     */
    public int healAmount = 0;
    /**
     * Edge detector for keys: set on a frame with no key down and cleared when a press is acted
     * on, so holding a key moves the cursor once.
     */
    private boolean keyReleased;
    /**
     * Bag entries that passed filterItems, in bag order, at most five.
     */
    private Vector items = new Vector();
    /**
     * Kept in step with items.size() by hand: set in reset and decremented in consumeSelected. The
     * row layout and the wrap limits read this count, not the vector.
     */
    private int itemCount;
    /**
     * One-based index of the highlighted row; consumeSelected reads items at cursor - 1.
     */
    private byte cursor;
    /**
     * 1 or 2. It changes only when five items are listed, because rows 1 to 4 fit on page 1 and
     * item 5 is drawn alone on page 2.
     */
    private byte page;
    /**
     * Frames since reset; handleInput ignores keys until this reaches 8.
     */
    private int tick;
    /**
     * Frames the "None" box has been shown; update closes the menu when it reaches 10.
     */
    private int idleTicks;
    /**
     * True after an HP item and false after an MP item, set together with healAmount.
     */
    public boolean restoresHp = false;
    /**
     * X position of the selected name. 10 is the left edge of the 50-pixel name clip, and every
     * cursor move puts it back there.
     */
    private int scrollOffset = 10;
    /**
     * Frames the selected name has been drawn since the last cursor move. Scrolling starts once it
     * reaches 15.
     */
    private int scrollTimer = 0;

    public FeedScreen(GameScreen gs) {
        this.game = gs;
        this.reset();
    }

    /**
     * Rebuilds the list from the bag and puts the cursor back on row 1, page 1. filterItems is
     * private and called only from here, so the list reflects the bag only as it was at the last
     * reset.
     */
    public final void reset() {
        this.keyReleased = false;
        // itemCount is read from items after filtering. An empty bag leaves items empty.
        this.filterItems(this.game.world.itemMenu.items);
        this.itemCount = this.items.size();
        this.cursor = 1;
        this.page = 1;
        this.tick = 0;
        this.idleTicks = 0;
    }

    // Copies the edible items among the first five bag slots
    private void filterItems(Vector vector) {
        // The list is cleared first, so a second reset does not add the same entries twice.
        if (this.items.size() != 0) {
            this.items.removeAllElements();
        }
        if (vector.size() == 0) {
            return;
        }
        int n = vector.size();
        // Only the first five bag slots are examined. A qualifying item in slot six or later is
        // not offered.
        if (n > 5) {
            n = 5;
        }

        for (int i = 0; i < n; ++i) {
            // An entry qualifies when its string form ends with one of four suffixes. applyItem,
            // drawItemLabel and getDisplayName branch on the same four suffixes in the same order.
            if (vector.elementAt(i).toString().endsWith("RBZ")) {
                this.items.addElement(vector.elementAt(i));
            } else if (vector.elementAt(i).toString().endsWith("JZ")) {
                this.items.addElement(vector.elementAt(i));
            } else if (vector.elementAt(i).toString().endsWith("YW")) {
                this.items.addElement(vector.elementAt(i));
            } else if (vector.elementAt(i).toString().endsWith("BBZ")) {
                this.items.addElement(vector.elementAt(i));
            }
        }

    }

    /**
     * Removes the first entry among the first five whose string ends with label, then stops.
     * consumeSelected passes the consumed item's full string, so the matching bag entry is removed
     * even if several entries qualify.
     */
    private static void removeItemBySuffix(Vector v, String label) {
        if (v.size() == 0) {
            return;
        }
        int n = v.size();
        if (n > 5) {
            n = 5;
        }
        for (int i = 0; i < n; ++i) {
            if (v.elementAt(i).toString().endsWith(label)) {
                v.removeElementAt(i);
                return;
            }
        }
    }

    private void drawFrame() {
        this.game.graphics.setColor(7820561);
        this.game.graphics.fillRect(0, 0, 176, 208);
        this.game.graphics.setColor(16777215);
        this.game.graphics.drawRect(0, 0, 174, 206);
        this.game.graphics.setColor(0);
        this.game.graphics.drawRoundRect(1, 1, 173, 205, 4, 4);
        // Column headers are drawn with anchor 20 (TOP | LEFT).
        this.game.graphics.drawString("Имя", 20, 10, 20);
        this.game.graphics.drawString("ЗД/МГ", 125, 10, 20);
        this.game.graphics.setColor(43, 240, 120);
        // The page indicator is anchored BOTTOM | LEFT (36) and the back label BOTTOM | RIGHT
        // (40), so their y of 200 is the baseline edge rather than the top.
        this.game.graphics.drawString(new StringBuffer(String.valueOf(this.page)).append("/ 2").toString(), 10, 200,
                36);
        this.game.graphics.drawString("Назад", 172, 200, 40);
    }

    private void drawNoneBox(char[] title) {
        this.game.graphics.setColor(16777215);
        this.game.graphics.fillRect(43, 79, 90, 51);
        this.game.graphics.setColor(7820561);
        this.game.graphics.fillRect(45, 80, 86, 48);
        this.game.graphics.setColor(0);
        this.game.graphics.drawRoundRect(45, 80, 85, 48, 4, 4);
        this.game.graphics.setColor(16768256);
        this.game.graphics.drawChars(title, 0, 4, 88, 95, 17);
        this.game.graphics.setColor(0);
    }

    private void handleInput() {
        ++this.tick;
        // The eight-frame delay after reset keeps the key that opened the menu from acting on it
        // at once. An empty list skips input entirely, because update draws the "None" box in that
        // case.
        if (this.items.size() == 0 || this.tick < 8) {
            return;
        }
        int n = this.game.getKeyStates();
        if (n != 0 && this.keyReleased) {
            this.keyReleased = false;
            if ((n & GameCanvas.UP_PRESSED) != 0) {
                // With five items, moving up from row 5 returns to page 1. The wrap below covers
                // row 1: for example, with three items, up from row 1 goes to row 3. With one item
                // the cursor stays on row 1.
                if (this.itemCount == 5 && this.cursor == 5) {
                    this.page = 1;
                }
                if (this.cursor != 1) {
                    --this.cursor;
                } else if (this.itemCount == 2) {
                    this.cursor = 2;
                } else if (this.itemCount == 3) {
                    this.cursor = 3;
                } else if (this.itemCount == 4) {
                    this.cursor = 4;
                } else if (this.itemCount == 5) {
                    this.cursor = 5;
                    this.page = 2;
                }
                this.scrollOffset = 10;
                this.scrollTimer = 0;
                return;
            }
            if ((n & GameCanvas.DOWN_PRESSED) != 0) {
                int max;
                // With a count of one, or any value outside 2..5, down returns before the scroll
                // reset, so a single item cannot move.
                switch (this.itemCount) {
                    case 2: {
                        max = 2;
                        break;
                    }
                    case 3: {
                        max = 3;
                        break;
                    }
                    case 4: {
                        max = 4;
                        break;
                    }
                    case 5: {
                        max = 5;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // The page is set from the cursor before it moves. For five items, down from 4
                // lands on 5 with page 2, and down from 5 wraps to 1 with page 1.
                if (this.itemCount == 5) {
                    if (this.cursor == 4) {
                        this.page = 2;
                    } else if (this.cursor == 5) {
                        this.page = 1;
                    }
                }
                if (this.cursor != max) {
                    ++this.cursor;
                } else {
                    this.cursor = 1;
                }
                this.scrollOffset = 10;
                this.scrollTimer = 0;
                return;
            }
            if ((n & GameCanvas.FIRE_PRESSED) != 0) {
                // With five items, fire resets to page 1 before the list shrinks to four, which
                // all fit on page 1.
                if (this.itemCount == 5) {
                    this.page = 1;
                }
                this.consumeSelected();
                // Using an item closes the menu and hands control back through eventScreen with
                // phase 6, whether or not the stat was already full.
                game.eventScreen.foodMenuOpen = false;
                game.eventScreen.phase = 6;
                return;
            }
        } else if (n == 0) {
            this.keyReleased = true;
            return;
        }
    }

    private void consumeSelected() {
        int slot;
        // Maps cursor 1..5 to list index 0..4. Any other cursor value leaves everything unchanged.
        switch (this.cursor) {
            case 1: {
                slot = 0;
                break;
            }
            case 2: {
                slot = 1;
                break;
            }
            case 3: {
                slot = 2;
                break;
            }
            case 4: {
                slot = 3;
                break;
            }
            case 5: {
                slot = 4;
                break;
            }
            default: {
                return;
            }
        }
        // The item is read from items twice before it is removed here, so removeElementAt must
        // stay last. Removing it earlier would shift the next item into the slot and consume the
        // wrong one.
        this.applyItem(this.items.elementAt(slot).toString());
        removeItemBySuffix(this.game.world.itemMenu.items, this.items.elementAt(slot).toString());
        this.items.removeElementAt(slot);
        --this.itemCount;
        // Moves the cursor up one so it stays within the shorter list. For example, with three
        // items and the cursor on row 3, two items remain and the cursor becomes 2. On row 1 it
        // stays at 1.
        if (this.cursor != 1) {
            --this.cursor;
        }
    }

    private void applyItem(String itemId) {
        if (itemId.endsWith("RBZ")) {
            // The restore is clamped to the maximum. For example, hp 80 of maxHp 100 plus 50 gives
            // 100, yet healAmount still reports 50.
            if (this.game.scene.hp + 50 > this.game.scene.maxHp) {
                this.game.scene.hp = this.game.scene.maxHp;
            } else {
                this.game.scene.hp += 50;
            }
            this.healAmount = 50;
            this.restoresHp = true;
        } else if (itemId.endsWith("JZ")) {
            if (this.game.scene.hp + 90 > this.game.scene.maxHp) {
                this.game.scene.hp = this.game.scene.maxHp;
            } else {
                this.game.scene.hp += 90;
            }
            this.healAmount = 90;
            this.restoresHp = true;
        } else if (itemId.endsWith("YW")) {
            // The MP branches use the same clamp against maxMp, and set restoresHp to false.
            if (this.game.scene.mp + 50 > this.game.scene.maxMp) {
                this.game.scene.mp = this.game.scene.maxMp;
            } else {
                this.game.scene.mp += 50;
            }
            this.healAmount = 50;
            this.restoresHp = false;
        } else if (itemId.endsWith("BBZ")) {
            if (this.game.scene.mp + 90 > this.game.scene.maxMp) {
                this.game.scene.mp = this.game.scene.maxMp;
            } else {
                this.game.scene.mp += 90;
            }
            this.healAmount = 90;
            this.restoresHp = false;
        }
    }

    /**
     * Rows sit at y 35, 75, 115 and 155, forty pixels apart, and only the row matching the cursor
     * is drawn as selected.
     */
    private void drawItems() {
        if (this.itemCount == 0) {
            return;
        }
        switch (this.itemCount) {
            case 1: {
                this.drawItemRow(this.items.elementAt(0).toString(), 35, true);
                return;
            }
            case 2: {
                if (this.cursor == 1) {
                    this.drawItemRow(this.items.elementAt(0).toString(), 35, true);
                    this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
                    return;
                }
                if (this.cursor == 2) {
                    this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
                    this.drawItemRow(this.items.elementAt(1).toString(), 75, true);
                    return;
                }
                return;
            }
            case 3: {
                if (this.cursor == 1) {
                    this.drawItemRow(this.items.elementAt(0).toString(), 35, true);
                    this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
                    this.drawItemRow(this.items.elementAt(2).toString(), 115, false);
                    return;
                }
                if (this.cursor == 2) {
                    this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
                    this.drawItemRow(this.items.elementAt(1).toString(), 75, true);
                    this.drawItemRow(this.items.elementAt(2).toString(), 115, false);
                    return;
                }
                if (this.cursor == 3) {
                    this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
                    this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
                    this.drawItemRow(this.items.elementAt(2).toString(), 115, true);
                }
                return;
            }
            case 4: {
                this.drawFourItems();
                return;
            }
            case 5: {
                // With five items, cursors 1 to 4 draw the first four rows. Cursor 5 draws only
                // the fifth item, in the top row position, which is what page 2 shows.
                if (this.cursor < 5) {
                    this.drawFourItems();
                } else if (this.cursor == 5) {
                    this.drawItemRow(this.items.elementAt(4).toString(), 35, true);
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws rows 1 to 4, highlighting the one at the cursor. It is used both for exactly four
     * items and for page 1 of five.
     */
    private void drawFourItems() {
        if (this.cursor == 1) {
            this.drawItemRow(this.items.elementAt(0).toString(), 35, true);
            this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
            this.drawItemRow(this.items.elementAt(2).toString(), 115, false);
            this.drawItemRow(this.items.elementAt(3).toString(), 155, false);
            return;
        }
        if (this.cursor == 2) {
            this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
            this.drawItemRow(this.items.elementAt(1).toString(), 75, true);
            this.drawItemRow(this.items.elementAt(2).toString(), 115, false);
            this.drawItemRow(this.items.elementAt(3).toString(), 155, false);
            return;
        }
        if (this.cursor == 3) {
            this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
            this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
            this.drawItemRow(this.items.elementAt(2).toString(), 115, true);
            this.drawItemRow(this.items.elementAt(3).toString(), 155, false);
            return;
        }
        if (this.cursor == 4) {
            this.drawItemRow(this.items.elementAt(0).toString(), 35, false);
            this.drawItemRow(this.items.elementAt(1).toString(), 75, false);
            this.drawItemRow(this.items.elementAt(2).toString(), 115, false);
            this.drawItemRow(this.items.elementAt(3).toString(), 155, true);
        }
    }

    private void drawItemRow(String itemId, int y, boolean selected) {
        if (selected) {
            this.game.graphics.setColor(43, 240, 120);
            // The name is clipped to x 10..60. drawItemLabel widens the clip back to the full
            // screen before drawing the amount column.
            this.game.graphics.setClip(10, y, 50, 20);
            // Scroll the selected name to the left, restarting once it has passed the clip
            if (this.scrollTimer++ >= 15) {
                // The name moves left one pixel a frame until its right edge reaches the clip's
                // left edge, then restarts from 60, the clip's right edge, after another 15-frame
                // pause. For example, a 40-pixel name scrolls from 10 down to -30 and then jumps
                // to 60.
                if (this.scrollOffset <= 10 - textWidth(getDisplayName(itemId))) {
                    this.scrollOffset = 60;
                    this.scrollTimer = 0;
                } else {
                    --this.scrollOffset;
                }
            }
            this.drawItemLabel(itemId, this.scrollOffset, y);
        } else {
            this.game.graphics.setColor(0);
            this.game.graphics.setClip(10, y, 50, 20);
            this.drawItemLabel(itemId, 10, y);
        }
    }

    /**
     * Returns the same text that drawItemLabel draws for each suffix, so the width measured for
     * scrolling matches the drawn label. The first value is used only when no suffix matches.
     */
    private static String getDisplayName(String itemId) {
        String name = "EDiBle Nest";
        if (itemId.endsWith("RBZ")) {
            name = "Мясо";
        } else if (itemId.endsWith("JZ")) {
            name = "Jiaozi";
        } else if (itemId.endsWith("YW")) {
            name = "Edible Nest";
        } else if (itemId.endsWith("BBZ")) {
            name = "Каша";
        }
        return name;
    }

    private void drawItemLabel(String itemId, int x, int y) {
        // The name is drawn inside the row clip set by drawItemRow. The clip is then reset to the
        // full 176x208 screen so the amount, centred at x 145 with anchor 17 (TOP | HCENTER), is
        // not cut off.
        if (itemId.endsWith("RBZ")) {
            this.game.graphics.drawString("Мясо", x, y, 20);
            this.game.graphics.setClip(0, 0, 176, 208);
            this.game.graphics.drawString("ЗД+50", 145, y, 17);
        } else if (itemId.endsWith("JZ")) {
            this.game.graphics.drawString("Jiaozi", x, y, 20);
            this.game.graphics.setClip(0, 0, 176, 208);
            this.game.graphics.drawString("ЗД+90", 145, y, 17);
        } else if (itemId.endsWith("YW")) {
            this.game.graphics.drawString("Edible Nest", x, y, 20);
            this.game.graphics.setClip(0, 0, 176, 208);
            this.game.graphics.drawString("МГ+50", 145, y, 17);
        } else if (itemId.endsWith("BBZ")) {
            this.game.graphics.drawString("Каша", x, y, 20);
            this.game.graphics.setClip(0, 0, 176, 208);
            this.game.graphics.drawString("МГ+90", 145, y, 17);
        }
    }

    private int textWidth(String text) {
        // Measures with whatever font is currently set on the shared graphics, which is the font
        // the label is drawn with.
        return this.game.graphics.getFont().stringWidth(text);
    }

    /**
     * When there are no edible items, the "None" box is shown for 10 frames and then the screen
     * closes and hands the turn back.
     */
    public final void update() {
        // The empty case is tested on items itself rather than itemCount.
        if (this.items.size() == 0) {
            this.drawNoneBox(this.noneLabel);
            ++this.idleTicks;
            // The counter returns to 0 when it closes the menu, so the next empty opening again
            // waits 10 frames.
            if (this.idleTicks == 10) {
                this.game.eventScreen.foodMenuOpen = false;
                this.game.eventScreen.playerTurn = true;
                this.idleTicks = 0;
            }
        } else {
            // The frame is drawn first because it fills the whole screen. Input is handled before
            // the rows, so the highlight reflects this frame's key press.
            this.drawFrame();
            this.handleInput();
            this.drawItems();
        }
    }
}
