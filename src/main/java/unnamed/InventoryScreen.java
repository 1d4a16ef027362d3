/*
 * Keeps a list of up to five item code strings and three three-character equipment groups, and
 * draws and drives an item menu on a shared GameScreen canvas. addItem builds a code from the name
 * character tables and appends it. drawItems and drawSelector draw the list and a bobbing cursor,
 * and handleKeys moves that cursor in 35-pixel rows; on fire it opens the chosen item through
 * matchItem, which sets mode and clears listView. render then draws the detail panel for that mode
 * and, on fire, uses, equips or drops the item, changing slots and hp, mp, power or agility on
 * canvas.scene. The flag canPress makes each key press act once; key release or blinkTimer re-arms
 * it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class InventoryScreen
{
    /**
     * Canvas whose graphics, getKeyStates and scene stats the methods here read or change; set
     * once in the constructor.
     */
    public GameScreen canvas;
    
    /**
     * Character table addItem cuts codes from: case 1 takes indices 0 to 2 ("RBZ"), case 2 takes 3
     * and 4 ("JZ"), case 4 takes 5 and 6 ("YW") and case 3 takes 7 to 9 ("BBZ").
     */
    public char[] nameCharsA = { 'R', 'B', 'Z', 'J', 'Z', 'Y', 'W', 'B', 'B', 'Z'};
    /**
     * Cases 5, 6 and 7 of addItem take three characters each, giving "ABC", "WSC" and "XYC", the
     * codes of modes 4 to 6, which write their pattern into slots 0 to 2.
     */
    public char[] nameCharsB = { 'A', 'B', 'C', 'W', 'S', 'C', 'X', 'Y', 'C'}; 
    /**
     * Cases 8, 9 and 10 give "CBY", "JLY" and "QLK", the codes of modes 7 to 9, which fill slots 3
     * to 5.
     */
    public char[] nameCharsC = { 'C', 'B', 'Y', 'J', 'L', 'Y', 'Q', 'L', 'K'}; 
    /**
     * Cases 11, 12 and 13 give "BYJ", "LFH" and "PMP", the codes of modes 10 to 12, which fill
     * slots 6 to 8.
     */
    public char[] nameCharsD = { 'B', 'Y', 'J', 'L', 'F', 'H', 'P', 'M', 'P'}; 
    /**
     * Item code strings in list order. addItem keeps the size at five or fewer, and handleKeys,
     * drawItems and the fire handling in render lay out at most five rows.
     */
    public Vector items;
    /**
     * Scratch holder for the code being built in addItem; it is cleared before and after each
     * append, so it holds nothing between calls.
     */
    public String tempName;
    /**
     * Baseline y for drawItemName. drawItems sets it per row to 31, 66, 101, 136 or 171, which is
     * four pixels above the matching cursorY.
     */
    public int textY = 90;
    /**
     * Cursor icon drawn by drawSelector; it stays null if loading throws in the constructor.
     */
    public Image jianImage;
    /**
     * Button image drawn in the detail panel at x = actionOffset, y = 160, so its position shows
     * the chosen action.
     */
    public Image buttonImage;
    /**
     * Current x of the cursor icon, moving one pixel per drawSelector call between 68 and 73.
     */
    public int iconX = 68;
    /**
     * Top of the highlighted list row: 35 for row 0 and 35 more per row up to 175 for row 4, so
     * the row index is cursorY / 35 - 1 (for example, 105 gives row 2).
     */
    public int cursorY = 35;
    /**
     * True while the list is shown. matchItem clears it when an item is opened, and render sets it
     * again on up, down or after an action.
     */
    public boolean listView = true;
    /**
     * Detail kind chosen by matchItem. Modes 0 and 1 restore hp, 2 and 3 restore mp, 4 to 6 use
     * slots 0 to 2, 7 to 9 use slots 3 to 5, and 10 to 12 use slots 6 to 8.
     */
    public int mode = 0;
    /**
     * Index in items of the item matchItem opened; render removes the element at this index when
     * the item is consumed or dropped.
     */
    public int selectedSlot = 0;
    /**
     * Action chosen in the detail panel and also the x of the button image. The left key sets 5,
     * meaning use or equip; the right key sets 50, meaning drop.
     */
    public int actionOffset = 5;
    /**
     * Three groups of three characters at indices 0 to 2, 3 to 5 and 6 to 8. A group holds either
     * the letters of the worn item's code or 'W' followed by the two escaped characters, and that
     * second pattern matches none of the tests in drawSetA, drawSetB and drawSetC.
     */
    public char[] slots = new char[9];
    public int counter = 0;
    /**
     * There is one flag per equippable mode from 4 to 12. A flag is true while that item is not in
     * its slot group and false after render equips it; render shows the first usage label while it
     * is true and the second otherwise.
     */
    public boolean isEquipped4 = true;
    public boolean isEquipped5 = true;
    public boolean isEquipped6 = true;
    public boolean isEquipped7 = true;
    public boolean isEquipped8 = true;
    public boolean isEquipped9 = true;
    public boolean isEquipped10 = true;
    public boolean isEquipped11 = true;
    public boolean isEquipped12 = true;
    /**
     * Edge guard for key handling: a press acts only while this is true, and acting sets it false.
     * It is set true again when handleKeys sees no up, down or fire key, or when blinkTimer passes
     * 10 in render.
     */
    public boolean canPress = true;
    /**
     * Direction of the cursor icon's bob in drawSelector: true moves it right, false moves it
     * left.
     */
    public boolean iconMovingRight = true;
    /**
     * Counts render calls since the last reset. When it reaches 11 it is zeroed and canPress is
     * re-armed, so a held fire key in the detail view can act again only after 11 calls.
     */
    public byte blinkTimer = 0;
    /**
     * Set true by addItem when an add is refused because five items are already held.
     */
    public boolean isFull;
    /**
     * Horizontal offset of the scrolling description in render. It drops by one pixel per frame
     * and wraps to 0 at a per-mode limit, and all modes share it.
     */
    public int scrollX = 0;

    /**
     * Loads the two images and fills every slot group with the empty pattern, which agrees with
     * all isEquipped flags starting true.
     */
    public InventoryScreen(GameScreen main)
    {
        this.canvas = main;
        this.items = new Vector();
        try
        {
            // A missing or unreadable resource throws IOException, which is only printed and the
            // image field keeps null; if the first load throws, the second is not attempted.
            this.jianImage = Image.createImage("/jian.png");
            this.buttonImage = Image.createImage("/jj.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // The index modulo 3 picks the character: position 0 of each group gets 'W' and positions
        // 1 and 2 get the two escaped characters, so all three groups start empty.
        for(int i = 0; i < slots.length; i++)
        {
            if(i == 0 || i == 3 || i == 6)
                slots[i] = 'W';
            if(i == 1 || i == 4 || i == 7)
                slots[i] = '\u88DD';
            if(i == 2 || i == 5 || i == 8)
                slots[i] = '\u5099';
        }
    }

    /**
     * Returns input and view state to the list start: it re-arms presses, selects the use action,
     * puts the cursor on row 0 and shows the list. items, slots, mode and stats are left as they
     * are.
     */
    public final void reset()
    {
        canPress = true;
        actionOffset = 5;
        cursorY = 35;
        listView = true;
    }

    /**
     * Reads the key state once per call. Only the first set key among down, up and fire is
     * handled, in that order, and it acts once until canPress is re-armed.
     */
    public final void handleKeys()
    {
        int n = this.canvas.getKeyStates();
        if((n & GameCanvas.DOWN_PRESSED) != 0)
        {
            if(canPress)
            {
                canPress = false;
                // Steps one row down, then wraps to row 0 when it passes the last item; for
                // example, with 3 items, 105 + 35 = 140 exceeds 105 and becomes 35.
                cursorY += 35;
                // With one item the cursor stays on row 0. With zero items no case matches, so
                // cursorY keeps the changed value.
                switch(items.size())
                {
                    case 1 :
                        cursorY = 35;
                        break;
                    case 2 :
                        if(cursorY > 70)
                            cursorY = 35;
                        break;
                    case 3 :
                        if(cursorY > 105)
                            cursorY = 35;
                        break;
                    case 4 :
                        if(cursorY > 140)
                            cursorY = 35;
                        break;
                    case 5 :
                        if(cursorY > 175)
                            cursorY = 35;
                        break;
                    default :
                        break;
                }
            }
        }
        else if((n & GameCanvas.UP_PRESSED) != 0)
        {
            if(canPress)
            {
                canPress = false;
                // Steps one row up, wrapping from row 0 to the last row; for example, with 4
                // items, 35 - 35 = 0 is below 35 and becomes 140.
                cursorY -= 35;
                switch(items.size())
                {
                    case 1 :
                        cursorY = 35;
                        break;
                    case 2 :
                        if(cursorY < 35)
                            cursorY = 70;
                        break;
                    case 3 :
                        if(cursorY < 35)
                            cursorY = 105;
                        break;
                    case 4 :
                        if(cursorY < 35)
                            cursorY = 140;
                        break;
                    case 5 :
                        if(cursorY < 35)
                            cursorY = 175;
                        break;
                    default :
                        break;
                }
            }
        }
        else
        {
            // Fire opens the item under the cursor. When none of the three keys is held, canPress
            // is re-armed so the next press counts.
            if((n & GameCanvas.FIRE_PRESSED) != 0)
            {
                if(canPress)
                {
                    canPress = false;
                    // Maps the row offset to an item index (35 to 0, 70 to 1, and so on up to 175
                    // to 4) and opens that item only if the index exists in items.
                    switch(cursorY)
                    {
                        case 35 :
                            if(items.size() >= 1)
                                matchItem(0);
                            break;
                        case 70 :
                            if(items.size() >= 2)
                                matchItem(1);
                            break;
                        case 105 :
                            if(items.size() >= 3)
                                matchItem(2);
                            break;
                        case 140 :
                            if(items.size() >= 4)
                                matchItem(3);
                            break;
                        case 175 :
                            if(items.size() >= 5)
                                matchItem(4);
                            break;
                        default :
                            break;
                    }
                }
            }
            else
                canPress = true;	
            return;
        }
    }

    /**
     * Draws the detail panel for mode and handles its keys in the same call. The content is drawn
     * first; then left and right pick the action, up and down return to the list, and fire acts on
     * items at selectedSlot, on slots and on canvas.scene.
     */
    public final void render()
    {
        // blinkTimer runs from 1 to 11 and is then zeroed, so canPress is re-armed on every 11th
        // call; this is what lets fire act again while the detail view is showing.
        blinkTimer++;
        if(blinkTimer > 10)
        {
            canPress = true;
            blinkTimer = 0;
        }
        // Characters for the stat line: indices 4 and 5 give "HP", 6 and 7 give "MP", 0 and 1 give
        // "AT", 2 and 3 give "DE", and index 8 is the '+'.
        char[] pf = new char[]{'A', 'T', 'D', 'E' , 'H', 'P', 'M', 'P', '+', '\u88DD', '\u5099', '\u4F7F', '\u7528', '\u4E1F', '\u68C4' , ' ' , '\u53D6', '\u4E0B'};
        this.canvas.graphics.setColor(0);
        // Clears the stat and usage area to black before drawing; each mode then sets its own text
        // color.
        this.canvas.graphics.fillRect(4, 111, 83, 62);
        // A mode outside 0 to 12 draws nothing here, but the key handling below still runs.
        switch(mode)
        {
            case 0 :
                this.canvas.graphics.setColor(0xFF0000);
                // Mode 0's stat line is "HP+50", the amount this mode adds to hp below; anchor 20
                // is TOP|LEFT.
                this.canvas.graphics.drawString(pf[4] + "" + pf[5] + "" + pf[8] + "" + (int)50, 5, 112, 20);
                this.canvas.graphics.drawString("Использования Солдата", 5, 134, 20);
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                // Mode 0 draws its description fixed and centered (anchor 17 is TOP|HCENTER)
                // rather than scrolling it.
                this.canvas.graphics.drawString("Хороший вкус.", 132, 45, 17);
                break;
            case 1 :
                this.canvas.graphics.setColor(0xFF0000);
                this.canvas.graphics.drawString(pf[4] + "" + pf[5] + "" + pf[8] + "" + (int)90, 5, 112, 20);
                this.canvas.graphics.drawString("Использования Солдата", 5, 134, 20);
                // Limits drawing to the 82 by 42 description box at (91, 34), so text scrolling in
                // from x = 176 is cut at the box edges.
                this.canvas.graphics.setClip(91, 34, 82, 42);
                // Wrap limit for this text: scrollX falls by one per frame to -221, then restarts
                // at 0, and the text re-enters at x = 176.
                if(scrollX < -220)
                    scrollX = 0;
                // The post-decrement draws at the current offset and then moves the text one pixel
                // left for the next frame.
                this.canvas.graphics.drawString("Полный сок.", 176 + scrollX--, 45, 20);
                // Restores the full-canvas clip so the button image and any later drawing are not
                // cut off.
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 2 :
                // 0xFF is blue for the mp items, in contrast to red for the hp items and 0xCF00FF
                // for equipment.
                this.canvas.graphics.setColor(0xFF);
                this.canvas.graphics.drawString(pf[6] + "" + pf[7] + "" + pf[8] + "" + (int)50, 5, 112, 20);
                this.canvas.graphics.drawString("Использования Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                // Each mode has its own wrap limit, from -220 up to -400 for the longest text in
                // mode 7. Because scrollX is shared, switching modes keeps the current offset.
                if(scrollX < -300)
                    scrollX = 0;
                this.canvas.graphics.drawString("Наилучшее Скалы Поглощаются.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 3 :
                this.canvas.graphics.setColor(0xFF);
                this.canvas.graphics.drawString(pf[6] + "" + pf[7] + "" + pf[8] + "" + (int)99, 5, 112, 20);
                this.canvas.graphics.drawString("Использования Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -300)
                    scrollX = 0;
                this.canvas.graphics.drawString("Восемь типов драгоценных компонентов.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 4 :
                this.canvas.graphics.setColor(0xCF00FF);
                // The stat line "ATK+5" is built from pf[0], pf[1], a literal "K" and pf[8]; its
                // number matches the power bonus that mode 4 applies below.
                this.canvas.graphics.drawString(pf[0] + "" + pf[1] + "" + "K" + "" + pf[8] + "" + 5, 5, 112, 20);
                // The usage label follows isEquipped4, so it changes once the item is worn.
                if(isEquipped4)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -300)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сделан из Черного прочного Железа.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 5 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[0] + "" + pf[1] + "" + "K" + "" + pf[8] + "" + 10, 5, 112, 20);
                if(isEquipped5)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -315)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сделано из темного Железа только одно в мире.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 6 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[0] + "" + pf[1] + "" + "K" + "" + pf[8] + "" + 30, 5, 112, 20);
                if(isEquipped6)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -300)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сабля Xuanyuan's способы Магии.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 7 :
                this.canvas.graphics.setColor(0xCF00FF);
                // The line "DEF+5" is built from pf[2], pf[3] and "F"; its number is the agility
                // bonus that mode 7 applies below.
                this.canvas.graphics.drawString(pf[2] + "" + pf[3] + "" + "F" + "" + pf[8] + "" + 5, 5, 112, 20);
                if(isEquipped7)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -400)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сделан из Чистого хлопка, вентиляция поддерживает тепло.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 8 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[2] + "" + pf[3] + "" + "F" + "" + pf[8] + "" + 7, 5, 112, 20);
                if(isEquipped8)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -280)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сделан из твердого золота.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 9 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[2] + "" + pf[3] + "" + "F" + "" + pf[8] + "" + 10, 5, 112, 20);
                if(isEquipped9)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -350)
                    scrollX = 0;
                this.canvas.graphics.drawString("Древность,может сопротивляться многому типу ран.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 10 :
                this.canvas.graphics.setColor(0xCF00FF);
                // Mode 10's stat line shows ATK+3, matching its power bonus; mode 12 below shows
                // DEF+5 and adds agility instead.
                this.canvas.graphics.drawString(pf[0] + "" + pf[1] + "" + "K" + "" + pf[8] + "" + 3, 5, 112, 20);
                if(isEquipped10)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -280)
                    scrollX = 0;
                this.canvas.graphics.drawString("С ярким мощный светом", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 11 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[0] + "" + pf[1] + "" + "K" + "" + pf[8] + "" + 6, 5, 112, 20);
                if(isEquipped11)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -360)
                    scrollX = 0;
                this.canvas.graphics.drawString("Сделан на холодном ветру, это может предохранить зло и яды.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
            case 12 :
                this.canvas.graphics.setColor(0xCF00FF);
                this.canvas.graphics.drawString(pf[2] + "" + pf[3] + "" + "F" + "" + pf[8] + "" + 5, 5, 112, 20);
                if(isEquipped12)
                    this.canvas.graphics.drawString("Одежда Солдата", 5, 134, 20);
                else
                    this.canvas.graphics.drawString("Удаления Солдата", 5, 134, 20);
                this.canvas.graphics.setClip(91, 34, 82, 42);
                if(scrollX < -330)
                    scrollX = 0;
                this.canvas.graphics.drawString("Волшебный воздух перемещается в бесконечные циклы.", 176 + scrollX--, 45, 20);
                this.canvas.graphics.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                this.canvas.graphics.drawImage(buttonImage, actionOffset, 160, 20);
                break;
        }
        // Keys are read after drawing. These checks are not exclusive, so several keys can take
        // effect in one call.
        int n = this.canvas.getKeyStates();
        // Right selects drop and left selects use; the button image moves to the chosen x on the
        // next frame.
        if((n & GameCanvas.RIGHT_PRESSED) != 0)
            actionOffset = 50;
        if((n & GameCanvas.LEFT_PRESSED) != 0)
            actionOffset = 5;
        // Up or down returns to the list and blocks presses, so the same held key is not also
        // taken as a cursor move by handleKeys.
        if((n & GameCanvas.UP_PRESSED) != 0)
        {
            listView = true;
            canPress = false;
        }
        if((n & GameCanvas.DOWN_PRESSED) != 0)
        {
            listView = true;
            canPress = false;
        }
        // Fire acts once per arming. The use block and the drop block each test actionOffset, and
        // neither changes it, so at most one of them runs.
        if((n & GameCanvas.FIRE_PRESSED) != 0)
        {
            if(canPress)
            {
                canPress = false;
                if(actionOffset == 5)
                {
                    // Consumables (modes 0 to 3) leave the list, and the cursor moves up a row
                    // unless it is on row 0, so it stays within the shorter list. Removal comes
                    // before the hp or mp check, so the item is used up even at full stats.
                    if(mode < 4)
                    {
                        items.removeElementAt(selectedSlot);
                        if(cursorY != 35)
                            cursorY -= 35;
                    }
                    if(mode == 0 || mode == 1)
                    {
                        // Heals only while below maxHp, then clamps; for example, hp 80 of 100
                        // with mode 1 gives 170, which is clamped to 100.
                        if(canvas.scene.hp < canvas.scene.maxHp)
                        {
                            if(mode == 0)
                                canvas.scene.hp += 50;
                            else
                                canvas.scene.hp += 90;
                            if(canvas.scene.hp > canvas.scene.maxHp)
                                canvas.scene.hp = canvas.scene.maxHp;
                        }
                    }
                    if(mode == 2 || mode == 3)
                    {
                        // mp follows the same rule; for example, mp 30 of 60 with mode 3 gives
                        // 129, which is clamped to 60.
                        if(canvas.scene.mp < canvas.scene.maxMp)
                        {
                            if(mode == 2)
                                canvas.scene.mp += 50;
                            else
                                canvas.scene.mp += 99;
                            if(canvas.scene.mp > canvas.scene.maxMp)
                                canvas.scene.mp = canvas.scene.maxMp;
                        }
                    }
                    // Equip toggle for slots 0 to 2. If mode 4's item is not worn, any other worn
                    // item of the group is taken off first, removing its bonus and resetting its
                    // flag; then the group gets "ABC" and power rises by 5. If it is worn, the
                    // group is emptied and the 5 is taken back.
                    if(mode == 4)
                    {
                        if(isEquipped4)
                        {
                            if(mode == 4)
                            {
                                // The worn "WSC" item is found by slots[1] == 'S', not slots[0],
                                // because slots[0] is 'W' both for that item and for an empty
                                // group.
                                if(slots[1] == 'S')
                                {
                                    canvas.scene.power -= 10;
                                    isEquipped5 = true;
                                }
                                if(slots[0] == 'X')
                                {
                                    isEquipped6 = true;
                                    canvas.scene.power -= 30;
                                }
                                // Equipment is not removed from items, so the same entry can be
                                // opened again to take it off.
                                slots[0] = 'A';
                                slots[1] = 'B';
                                slots[2] = 'C';
                                isEquipped4 = false;
                                canvas.scene.power += 5;
                            }
                        }
                        else
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped4 = true;
                            canvas.scene.power -= 5;
                        }
                    }
                    // Mode 5 adds 10 power and writes "WSC". Before that it checks slots[0] for
                    // 'A' or 'X' to take off mode 4's or mode 6's item.
                    if(mode == 5)
                    {
                        if(isEquipped5)
                        {
                            if(mode == 5)
                            {
                                if(slots[0] == 'A')
                                {
                                    canvas.scene.power -= 5;
                                    isEquipped4 = true;
                                }
                                if(slots[0] == 'X')
                                {
                                    canvas.scene.power -= 30;
                                    isEquipped6 = true;
                                }
                                slots[0] = 'W';
                                slots[1] = 'S';
                                slots[2] = 'C';
                                isEquipped5 = false;
                                canvas.scene.power += 10;
                            }
                        }
                        else
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped5 = true;
                            canvas.scene.power -= 10;
                        }
                    }
                    // Mode 6 adds 30 power and writes "XYC", first taking off mode 4's or mode 5's
                    // item.
                    if(mode == 6)
                    {
                        if(isEquipped6)
                        {
                            if(mode == 6)
                            {
                                if(slots[0] == 'A')
                                {
                                    canvas.scene.power -= 5;
                                    isEquipped4 = true;
                                }
                                if(slots[1] == 'S')
                                {
                                    canvas.scene.power -= 10;
                                    isEquipped5 = true;
                                }
                                slots[0] = 'X';
                                slots[1] = 'Y';
                                slots[2] = 'C';
                                isEquipped6 = false;
                                canvas.scene.power += 30;
                            }
                        }
                        else
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped6 = true;
                            canvas.scene.power -= 30;
                        }
                    }
                    // The group at slots 3 to 5 works the same way with agility: 5, 7 and 10 for
                    // modes 7, 8 and 9. The worn item is recognised by slots[3] being 'C', 'J' or
                    // 'Q', and the empty group's 'W' matches none of them.
                    if(mode == 7)
                    {
                        if(isEquipped7)
                        {
                            if(mode == 7)
                            {
                                if(slots[3] == 'J')
                                {
                                    canvas.scene.agility -= 7;
                                    isEquipped8 = true;
                                }
                                if(slots[3] == 'Q')
                                {
                                    canvas.scene.agility -= 10;
                                    isEquipped9 = true;
                                }
                                slots[3] = 'C';
                                slots[4] = 'B';
                                slots[5] = 'Y';
                                isEquipped7 = false;
                                canvas.scene.agility += 5;
                            }
                        }
                        else
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped7 = true;
                            canvas.scene.agility -= 5;
                        }
                    }
                    // Mode 8 writes "JLY" and adds 7 agility, first taking off mode 7's or mode
                    // 9's item.
                    if(mode == 8)
                    {
                        if(isEquipped8)
                        {
                            if(mode == 8)
                            {
                                if(slots[3] == 'C')
                                {
                                    canvas.scene.agility -= 5;
                                    isEquipped7 = true;
                                }
                                if(slots[3] == 'Q')
                                {
                                    canvas.scene.agility -= 10;
                                    isEquipped9 = true;
                                }
                                slots[3] = 'J';
                                slots[4] = 'L';
                                slots[5] = 'Y';
                                isEquipped8 = false;
                                canvas.scene.agility += 7;
                            }
                        }
                        else
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped8 = true;
                            canvas.scene.agility -= 7;
                        }
                    }
                    // Mode 9 writes "QLK" and adds 10 agility, first taking off mode 7's or mode
                    // 8's item.
                    if(mode == 9)
                    {
                        if(isEquipped9)
                        {
                            if(mode == 9)
                            {
                                if(slots[3] == 'C')
                                {
                                    canvas.scene.agility -= 5;
                                    isEquipped7 = true;
                                }
                                if(slots[3] == 'J')
                                {
                                    canvas.scene.agility -= 7;
                                    isEquipped8 = true;
                                }
                                slots[3] = 'Q';
                                slots[4] = 'L';
                                slots[5] = 'K';
                                isEquipped9 = false;
                                canvas.scene.agility += 10;
                            }
                        }
                        else
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped9 = true;
                            canvas.scene.agility -= 10;
                        }
                    }
                    // The group at slots 6 to 8 mixes stats: mode 10 adds 3 power, mode 11 adds 6
                    // power and mode 12 adds 5 agility. Taking one off subtracts from whichever
                    // stat it raised, and slots[6] being 'B', 'L' or 'P' tells which item is worn.
                    if(mode == 10)
                    {
                        if(isEquipped10)
                        {
                            if(mode == 10)
                            {
                                if(slots[6] == 'L')
                                {
                                    canvas.scene.power -= 6;
                                    isEquipped11 = true;
                                }
                                if(slots[6] == 'P')
                                {
                                    canvas.scene.agility -= 5;
                                    isEquipped12 = true;
                                }
                                slots[6] = 'B';
                                slots[7] = 'Y';
                                slots[8] = 'J';
                                isEquipped10 = false;
                                canvas.scene.power += 3;
                            }
                        }
                        else
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped10 = true;
                            canvas.scene.power -= 3;
                        }
                    }
                    // Mode 11 writes "LFH" and adds 6 power, first taking off mode 10's item
                    // (minus 3 power) or mode 12's item (minus 5 agility).
                    if(mode == 11)
                    {
                        if(isEquipped11)
                        {
                            if(mode == 11)
                            {
                                if(slots[6] == 'B')
                                {
                                    canvas.scene.power -= 3;
                                    isEquipped10 = true;
                                }
                                if(slots[6] == 'P')
                                {
                                    canvas.scene.agility -= 5;
                                    isEquipped12 = true;
                                }
                                slots[6] = 'L';
                                slots[7] = 'F';
                                slots[8] = 'H';
                                isEquipped11 = false;
                                canvas.scene.power += 6;
                            }
                        }
                        else
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped11 = true;
                            canvas.scene.power -= 6;
                        }
                    }
                    // Mode 12 writes "PMP" and adds 5 agility, first taking off mode 10's or mode
                    // 11's item with their power bonuses.
                    if(mode == 12)
                    {
                        if(isEquipped12)
                        {
                            if(mode == 12)
                            {
                                if(slots[6] == 'B')
                                {
                                    canvas.scene.power -= 3;
                                    isEquipped10 = true;
                                }
                                if(slots[6] == 'L')
                                {
                                    canvas.scene.power -= 6;
                                    isEquipped11 = true;
                                }
                                slots[6] = 'P';
                                slots[7] = 'M';
                                slots[8] = 'P';
                                isEquipped12 = false;
                                canvas.scene.agility += 5;
                            }
                        }
                        else
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped12 = true;
                            canvas.scene.agility -= 5;
                        }
                    }
                    // Every use or equip returns to the list.
                    listView = true;
                }
                // Drop: the item is removed, and if it was the worn item of its group the group is
                // emptied, its flag set true and its bonus subtracted. Worn status is checked by
                // the group's first character, or by slots[1] for "WSC".
                if(actionOffset == 50)
                {
                    // Unlike the use path, the cursor moves up here for every mode, because every
                    // dropped item leaves the list.
                    if(cursorY != 35)
                        cursorY -= 35;
                    if(mode < 4)
                    {
                        items.removeElementAt(selectedSlot);
                        listView = true;
                    }
                    // Dropping an equipment item that is not worn only removes it; slots and stats
                    // stay unchanged.
                    if(mode == 4)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[0] == 'A')
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped4 = true;
                            canvas.scene.power -= 5;
                        }
                        listView = true;
                    }
                    if(mode == 5)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[1] == 'S')
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped5 = true;
                            canvas.scene.power -= 10;
                        }
                        listView = true;
                    }
                    if(mode == 6)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[0] == 'X')
                        {
                            slots[0] = 'W';
                            slots[1] = '\u88DD';
                            slots[2] = '\u5099';
                            isEquipped6 = true;
                            canvas.scene.power -= 30;
                        }
                        listView = true;
                    }
                    if(mode == 7)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[3] == 'C')
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped7 = true;
                            canvas.scene.agility -= 5;
                        }
                        listView = true;
                    }
                    if(mode == 8)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[3] == 'J')
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped8 = true;
                            canvas.scene.agility -= 7;
                        }
                        listView = true;
                    }
                    if(mode == 9)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[3] == 'Q')
                        {
                            slots[3] = 'W';
                            slots[4] = '\u88DD';
                            slots[5] = '\u5099';
                            isEquipped9 = true;
                            canvas.scene.agility -= 10;
                        }
                        listView = true;
                    }
                    if(mode == 10)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[6] == 'B')
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped10 = true;
                            canvas.scene.power -= 3;
                        }
                        listView = true;
                    }
                    if(mode == 11)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[6] == 'L')
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped11 = true;
                            canvas.scene.power -= 6;
                        }
                        listView = true;
                    }
                    if(mode == 12)
                    {
                        items.removeElementAt(selectedSlot);
                        if(slots[6] == 'P')
                        {
                            slots[6] = 'W';
                            slots[7] = '\u88DD';
                            slots[8] = '\u5099';
                            isEquipped12 = true;
                            canvas.scene.agility -= 5;
                        }
                        listView = true;
                    }
                }
            }
        }
    }

    /**
     * Maps the code of item itemNumber to a detail mode 0..12 and remembers its index in
     * selectedSlot; clearing listView switches the caller from the list view to the detail
     * view. An unknown code leaves mode and selectedSlot unchanged.
     */
    private void matchItem(int itemNumber)
    {
        // Restarts the re-arm count, so fire in the detail view waits a full 11 render calls after
        // opening and is not taken from the press that opened it.
        if(blinkTimer != 0)
            blinkTimer = 0;
        // Codes are tested by suffix, and each code addItem can build reaches its own case. For
        // example, "BBZ" fails the "RBZ" and "JZ" tests and matches the fourth, giving mode 3,
        // while add code 4's "YW" gives mode 2.
        if(items.elementAt(itemNumber).toString().endsWith("RBZ"))
        {
            mode = 0;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("JZ"))
        {
            mode = 1;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("YW"))
        {
            mode = 2;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("BBZ"))
        {
            mode = 3;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("ABC"))
        {
            mode = 4;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("WSC"))
        {
            mode = 5;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("XYC"))
        {
            mode = 6;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("CBY"))
        {
            mode = 7;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("JLY"))
        {
            mode = 8;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("QLK"))
        {
            mode = 9;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("BYJ"))
        {
            mode = 10;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("LFH"))
        {
            mode = 11;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("PMP"))
        {
            mode = 12;
            this.selectedSlot = itemNumber;
            listView = false;
            return;
        }
    }

    /**
     * Draws the cursor icon at the current row, bobbing between x 68 and 73: it moves right until
     * it passes 72, then left until it is back at 68. With no items it draws "None" down the list
     * column instead.
     */
    public final void drawSelector()
    {
        if(items.size() != 0)
        {
            if(iconMovingRight)
                iconX += 1;
            else
                iconX -= 1;
            if(iconX > 72)
                iconMovingRight = false;
            if(iconX == 68)
                iconMovingRight = true;
            this.canvas.graphics.drawImage(this.jianImage, iconX, cursorY, 20);
        }
        else
        {
            // The letters are spaced 34 pixels apart from y 48 to 150 at x 44, each centered on
            // its x by anchor 17.
            this.canvas.graphics.drawChar('N', 44, 48, 17);
            this.canvas.graphics.drawChar('o', 44, 82, 17);
            this.canvas.graphics.drawChar('n', 44, 116, 17);
            this.canvas.graphics.drawChar('e', 44, 150, 17);
        }
    }

    /**
     * Appends the code for itemCode 1 to 13 while fewer than five items are held and otherwise
     * sets isFull; other codes are ignored. Codes 1 to 4 give consumables and 5 to 13 give
     * equipment for modes 4 to 12. Duplicates are allowed, and each one takes a row.
     */
    public final void addItem(int itemCode)
    {
        switch(itemCode)
        {
            case 1 :
                // The limit of five matches the five rows that handleKeys and drawItems lay out.
                if(items.size() < 5)
                {
                    tempName = null;
                    // The char + "" form forces string concatenation; adding two chars directly
                    // would sum their numeric values into an int.
                    tempName = nameCharsA[0] + "" + nameCharsA[1] + "" + nameCharsA[2];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 2 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsA[3] + "" + nameCharsA[4];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 3 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsA[7] + "" + nameCharsA[8] + "" + nameCharsA[9];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 4 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsA[5] + "" + nameCharsA[6];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 5 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsB[0] + "" + nameCharsB[1] + "" + nameCharsB[2];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 6 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsB[3] + "" + nameCharsB[4] + "" + nameCharsB[5];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 7 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsB[6] + "" + nameCharsB[7] + "" + nameCharsB[8];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 8 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsC[0] + "" + nameCharsC[1] + "" + nameCharsC[2];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 9 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsC[3] + "" + nameCharsC[4] + "" + nameCharsC[5];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 10 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsC[6] + "" + nameCharsC[7] + "" + nameCharsC[8];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 11 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsD[0] + "" + nameCharsD[1] + "" + nameCharsD[2];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 12 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsD[3] + "" + nameCharsD[4] + "" + nameCharsD[5];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
            case 13 :
                if(items.size() < 5)
                {
                    tempName = null;
                    tempName = nameCharsD[6] + "" + nameCharsD[7] + "" + nameCharsD[8];
                    items.addElement(tempName);
                    tempName = null;
                }
                else
                    isFull = true;
                break;
        }
    }

    /**
     * Draws the display name of items at itemNumber at (6, textY), using suffix tests like those
     * in matchItem but in a different order. textY must already be set for the row.
     */
    private void drawItemName(int itemNumber)
    {
        if(items.elementAt(itemNumber).toString().endsWith("ABC"))
        {
            this.canvas.graphics.drawString("Острый меч", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("WSC"))
        {
            this.canvas.graphics.drawString("Двойной меч", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("XYC"))
        {
            this.canvas.graphics.drawString("Древняя Сабля", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("CBY"))
        {
            this.canvas.graphics.drawString("Хлопковая Одежда", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("JLY"))
        {
            this.canvas.graphics.drawString("Золотая Одежда", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("QLK"))
        {
            this.canvas.graphics.drawString("Kylin Loricae", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("BYJ"))
        {
            this.canvas.graphics.drawString("Серебряный звонок", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("LFH"))
        {
            this.canvas.graphics.drawString("Кольцо Feng", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("PMP"))
        {
            this.canvas.graphics.drawString("Мягкий нефрит", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("YW"))
        {
            this.canvas.graphics.drawString("Съедобное", 6, textY, 20);
            return;
        }
        // "BBZ" is tested before "BZ" because both "BBZ" and "RBZ" end in "BZ". Reaching the "BZ"
        // test therefore means the code is "RBZ".
        if(items.elementAt(itemNumber).toString().endsWith("BBZ"))
        {
            this.canvas.graphics.drawString("Каша", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("BZ"))
        {
            this.canvas.graphics.drawString("Мясная Булочка", 6, textY, 20);
            return;
        }
        if(items.elementAt(itemNumber).toString().endsWith("JZ"))
        {
            this.canvas.graphics.drawString("JiaoZi", 6, textY, 20);
            return;
        }
    }

    /**
     * Draws the name of the item worn in slots i to i + 2 at (95, 110), or the fallback label
     * centered at x 132. drawItems passes i = 0.
     */
    private void drawSetA(int i)
    {
        if(slots[i] == 'A' && slots[i + 1] == 'B' && slots[i + 2] == 'C')
        {
            this.canvas.graphics.drawString("Острый меч", 95, 110, 20);
            return;
        }
        if(slots[i] == 'W' && slots[i + 1] == 'S' && slots[i + 2] == 'C')
        {
            this.canvas.graphics.drawString("Двойной меч", 95, 110, 20);
            return;
        }
        if(slots[i] == 'X' && slots[i + 1] == 'Y' && slots[i + 2] == 'C')
        {
            this.canvas.graphics.drawString("Древняя Сабля", 95, 110, 20);
            return;
        }
        // Any other content, including the empty pattern written by the constructor and by taking
        // items off, falls through to this label.
        this.canvas.graphics.drawString("Пусто", 132, 110, 17);
    }

    /**
     * Same as drawSetA for the group starting at i = 3, drawn on the line at y 140.
     */
    private void drawSetB(int i)
    {
        if(slots[i] == 'C' && slots[i + 1] == 'B' && slots[i + 2] == 'Y')
        {
            this.canvas.graphics.drawString("Хлопковая Одежда", 95, 140, 20);
            return;
        }
        if(slots[i] == 'J' && slots[i + 1] == 'L' && slots[i + 2] == 'Y')
        {
            this.canvas.graphics.drawString("Золотая Одежда", 95, 140, 20);
            return;
        }
        if(slots[i] == 'Q' && slots[i + 1] == 'L' && slots[i + 2] == 'K')
        {
            this.canvas.graphics.drawString("Kylin Loricae", 95, 140, 20);
            return;
        }
        // Reached for the empty pattern in slots 3 to 5 and for any other unmatched content.
        this.canvas.graphics.drawString("Пусто", 132, 140, 17);
    }

    /**
     * Same as drawSetA for the group starting at i = 6, drawn on the line at y 170.
     */
    private void drawSetC(int i)
    {
        if(slots[i] == 'B' && slots[i + 1] == 'Y' && slots[i + 2] == 'J')
        {
            this.canvas.graphics.drawString("Серебряный звонок", 95, 170, 20);
            return;
        }
        if(slots[i] == 'L' && slots[i + 1] == 'F' && slots[i + 2] == 'H')
        {
            this.canvas.graphics.drawString("Кольцо Feng", 95, 170, 20);
            return;
        }
        if(slots[i] == 'P' && slots[i + 1] == 'M' && slots[i + 2] == 'P')
        {
            this.canvas.graphics.drawString("Мягкий нефрит", 95, 170, 20);
            return;
        }
        // Reached for the empty pattern in slots 6 to 8 and for any other unmatched content.
        this.canvas.graphics.drawString("Пусто", 132, 170, 17);
    }

    /**
     * Draws each item name down the left column, setting textY per row four pixels above its
     * cursor row, then draws the three worn-item lines on the right.
     */
    public final void drawItems()
    {
        for(int i = 0; i < items.size(); i++)
        {
            switch(i)
            {
                case 0 :
                    textY = 31;
                    break;
                case 1 :
                    textY = 66;
                    break;
                case 2 :
                    textY = 101;
                    break;
                case 3 :
                    textY = 136;
                    break;
                case 4 :
                    textY = 171;
                    break;
            }
            // The color is set to black before each name because drawItemName does not set one,
            // and the previous frame may have left another color set.
            this.canvas.graphics.setColor(0);
            drawItemName(i);
        }
        // Only indices 0, 3 and 6 act, and each one reads its own group of three slots.
        for(int i = 0; i < slots.length; i++)
        {
            switch(i)
            {
                case 0 :
                    drawSetA(i);
                    break;
                case 3 :
                    drawSetB(i);
                    break;
                case 6 :
                    drawSetC(i);
                    break;
            }
        }
    }
}
