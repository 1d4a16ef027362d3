/*
 * Copies a GameScreen's screen flags, dialog counters, stage, quest mode, hero stats, hero
 * position and bag into one byte record with DataOutputStream. load does the reverse, assigning
 * the same fields from a DataInputStream. The format has no field names or version, so save and
 * load must list the fields in exactly the same order and types. Adding, removing or moving a
 * field in one method but not the other shifts every later read. Both methods work on the
 * GameScreen held in game and print, then swallow, any exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saves the game into the one record of RecordStore "113" and reads it back. LoadingCanvas takes
 * a non-empty store to mean that a save exists. The fields are written and read in one fixed
 * order.
 */
public final class SaveMenu {
    /**
     * The screen whose fields save reads and load overwrites; the constructor sets it.
     */
    public GameScreen game;

    public SaveMenu(final GameScreen game) {
        this.game = game;
    }

    public final void save() {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            final GameScreen game = this.game;
            out.writeBoolean(game.pauseScreenShown);
            out.writeBoolean(game.subScreenShown);
            out.writeBoolean(game.scoreScreenShown);
            out.writeBoolean(game.helpScreenShown);
            out.writeBoolean(game.optionsScreenShown);
            out.writeBoolean(game.dialogScreenShown);
            out.writeBoolean(game.albumScreenShown);
            out.writeBoolean(game.resultScreenShown);
            out.writeBoolean(game.menuScreenShown);
            out.writeBoolean(game.gameScreenShown);
            out.writeBoolean(game.ready);
            out.writeBoolean(game.transitioning);
            // writeByte keeps only the low 8 bits, so each of these values must fit in a byte to
            // come back unchanged through readByte.
            out.writeByte(game.smithDialog);
            out.writeByte(game.peterDialog);
            out.writeByte(game.lucyDialog);
            out.writeByte(game.brianDialog);
            out.writeByte(game.bankDialog);
            out.writeByte(game.world.stage);
            out.writeByte(game.world.heroMenu.mode);
            final Hero hero = game.scene;
            out.writeInt(hero.hp);
            out.writeInt(hero.maxHp);
            out.writeInt(hero.mp);
            out.writeInt(hero.maxMp);
            out.writeInt(hero.exp);
            out.writeInt(hero.expToNext);
            out.writeInt(hero.level);
            out.writeInt(hero.gold);
            out.writeInt(hero.power);
            out.writeInt(hero.agility);
            out.writeByte(hero.kungFuLevel);
            // The sprite's position is stored so load can put the hero back on the same spot with
            // setPosition.
            out.writeInt(hero.sprite.getX());
            out.writeInt(hero.sprite.getY());
            final InventoryScreen bag = game.world.itemMenu;
            // The count is written first so load knows how many UTF strings follow. Each item is
            // stored as its toString text, so a restored bag holds Strings.
            out.writeInt(bag.items.size());
            for (int i = 0; i < bag.items.size(); i++) {
                out.writeUTF(bag.items.elementAt(i).toString());
            }
            // Slots have no length prefix: load reads exactly slots.length chars, so the array
            // must be the same length when the record is read back.
            for (int i = 0; i < bag.slots.length; i++) {
                out.writeChar(bag.slots[i]);
            }
            out.writeBoolean(bag.isEquipped4);
            out.writeBoolean(bag.isEquipped5);
            out.writeBoolean(bag.isEquipped6);
            out.writeBoolean(bag.isEquipped7);
            out.writeBoolean(bag.isEquipped8);
            out.writeBoolean(bag.isEquipped9);
            out.writeBoolean(bag.isEquipped10);
            out.writeBoolean(bag.isEquipped11);
            out.writeBoolean(bag.isEquipped12);
            // The stream is closed before toByteArray is called, so every written value is in the
            // array.
            out.close();
            final byte[] data = bytes.toByteArray();
            // Passing true creates the store on the first save.
            final RecordStore store = RecordStore.openRecordStore("113", true);
            // In an empty store, addRecord gives the first record ID 1. Later saves overwrite
            // record 1 with setRecord, so repeated saves replace the save instead of adding more
            // records.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * introDone comes back false: a save is only made after the opening, and the constructor
     * replays the opening while it is true.
     */
    public final void load() {
        try {
            final RecordStore store = RecordStore.openRecordStore("113", true);
            // Record 1 is the one save writes. With no save yet, getRecord throws, the catch
            // prints the exception, and no game field has been changed.
            final byte[] data = store.getRecord(1);
            // The store is closed as soon as the bytes are copied out; everything below parses
            // only the array.
            store.closeRecordStore();
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            final GameScreen game = this.game;
            // Each read mirrors the matching write in save, with the same type at the same
            // position.
            game.pauseScreenShown = in.readBoolean();
            game.subScreenShown = in.readBoolean();
            game.scoreScreenShown = in.readBoolean();
            game.helpScreenShown = in.readBoolean();
            game.optionsScreenShown = in.readBoolean();
            game.dialogScreenShown = in.readBoolean();
            game.albumScreenShown = in.readBoolean();
            game.resultScreenShown = in.readBoolean();
            game.menuScreenShown = in.readBoolean();
            game.gameScreenShown = in.readBoolean();
            game.ready = in.readBoolean();
            game.transitioning = in.readBoolean();
            game.smithDialog = in.readByte();
            game.peterDialog = in.readByte();
            game.lucyDialog = in.readByte();
            game.brianDialog = in.readByte();
            game.bankDialog = in.readByte();
            game.world.stage = in.readByte();
            game.world.heroMenu.mode = in.readByte();
            final Hero hero = game.scene;
            hero.hp = in.readInt();
            hero.maxHp = in.readInt();
            hero.mp = in.readInt();
            hero.maxMp = in.readInt();
            hero.exp = in.readInt();
            hero.expToNext = in.readInt();
            hero.level = in.readInt();
            hero.gold = in.readInt();
            hero.power = in.readInt();
            hero.agility = in.readInt();
            hero.kungFuLevel = in.readByte();
            // x goes into a local first so the two ints are taken in the order save wrote them: x,
            // then y.
            final int x = in.readInt();
            hero.sprite.setPosition(x, in.readInt());
            final InventoryScreen bag = game.world.itemMenu;
            // The bag is emptied before refilling, so loaded items replace what it held. A count
            // of zero or less leaves it empty.
            bag.items.removeAllElements();
            for (int count = in.readInt(); count > 0; count--) {
                bag.items.addElement(in.readUTF());
            }
            for (int i = 0; i < bag.slots.length; i++) {
                bag.slots[i] = in.readChar();
            }
            bag.isEquipped4 = in.readBoolean();
            bag.isEquipped5 = in.readBoolean();
            bag.isEquipped6 = in.readBoolean();
            bag.isEquipped7 = in.readBoolean();
            bag.isEquipped8 = in.readBoolean();
            bag.isEquipped9 = in.readBoolean();
            bag.isEquipped10 = in.readBoolean();
            bag.isEquipped11 = in.readBoolean();
            bag.isEquipped12 = in.readBoolean();
            game.introDone = false;
            in.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
