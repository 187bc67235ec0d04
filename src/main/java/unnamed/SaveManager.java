package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps the game state in the record store named by UiConstants.token: record 1 holds the state
 * and record 2 a single boolean. saveGame and loadGame must write and read the fields in exactly
 * the same order and widths, since nothing in the record marks where one field ends.
 */
public final class SaveManager {
    // Returns true if the save record store is non-empty, false if empty or on any RecordStoreException
    public static boolean hasSavedGame() {
        boolean hasData = false;
        try {
            // Passing true creates the store when it does not exist, so the first call leaves an
            // empty store behind and returns false.
            RecordStore rs = RecordStore.openRecordStore(UiConstants.token, true);
            // Any record counts as a save; the contents are not checked.
            if (rs.getNumRecords() > 0) {
                rs.closeRecordStore();
                hasData = true;
            } else {
                rs.closeRecordStore();
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return hasData;
    }

    // Serializes the game state to the record store (record 1 = game state, record 2 = activation flag)
    public static void saveGame() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(UiConstants.token, true);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if (recordStore == null) { // not opened: nothing can be saved
            return;
        }
        ByteArrayOutputStream saveByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream saveDataOutputStream = new DataOutputStream(saveByteArrayOutputStream);
        ByteArrayOutputStream flagByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream flagDataOutputStream = new DataOutputStream(flagByteArrayOutputStream);
        try {
            // The second record always holds one boolean, written as false.
            flagDataOutputStream.writeBoolean(false);
            saveDataOutputStream.writeInt(DialogScreen.score);
            saveDataOutputStream.writeInt(DialogScreen.dialogTable.count);
            saveDataOutputStream.writeInt(DialogScreen.stage);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.posX);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.posY);
            // Facing is stored as 1 for facingLeft and 2 for every other value. loadGame puts this
            // byte into spawnFacing unchanged.
            if (DialogScreen.game.mission.world.player.facing == UiConstants.facingLeft) {
                saveDataOutputStream.writeByte((byte) 1);
            } else {
                saveDataOutputStream.writeByte((byte) 2);
            }
            // writeByte keeps only the low 8 bits and readByte sign-extends, so these three values
            // come back intact only within -128..127. For example, 200 is restored as -56.
            saveDataOutputStream.writeByte(DialogScreen.mapMusicId);
            saveDataOutputStream.writeByte(DialogScreen.direction);
            saveDataOutputStream.writeByte(DialogScreen.mark);
            // No length is written. loadGame reads openedChests.length bytes, so changing the
            // array size misaligns every field after it in older saves.
            for (int i = 0; i < DialogScreen.openedChests.length; i++) {
                saveDataOutputStream.writeByte(DialogScreen.openedChests[i]);
            }
            // Each list is a count followed by fixed-width tuples: 3 ints per decoration state, 4
            // per monster state, 6 per NPC state. loadGame rebuilds arrays of exactly these sizes.
            // An element shorter than its width throws ArrayIndexOutOfBoundsException here, which
            // this method does not catch.
            saveDataOutputStream.writeInt(DialogScreen.decorationStates.size());
            for (int i = 0; i < DialogScreen.decorationStates.size(); i++) {
                int[] event = (int[]) DialogScreen.decorationStates.elementAt(i);
                saveDataOutputStream.writeInt(event[0]);
                saveDataOutputStream.writeInt(event[1]);
                saveDataOutputStream.writeInt(event[2]);
            }
            saveDataOutputStream.writeInt(DialogScreen.monsterStates.size());
            for (int i = 0; i < DialogScreen.monsterStates.size(); i++) {
                int[] event = (int[]) DialogScreen.monsterStates.elementAt(i);
                saveDataOutputStream.writeInt(event[0]);
                saveDataOutputStream.writeInt(event[1]);
                saveDataOutputStream.writeInt(event[2]);
                saveDataOutputStream.writeInt(event[3]);
            }
            saveDataOutputStream.writeInt(DialogScreen.npcStates.size());
            for (int i = 0; i < DialogScreen.npcStates.size(); i++) {
                int[] event = (int[]) DialogScreen.npcStates.elementAt(i);
                saveDataOutputStream.writeInt(event[0]);
                saveDataOutputStream.writeInt(event[1]);
                saveDataOutputStream.writeInt(event[2]);
                saveDataOutputStream.writeInt(event[3]);
                saveDataOutputStream.writeInt(event[4]);
                saveDataOutputStream.writeInt(event[5]);
            }
            // Fourteen stats followed by five equipment ids; loadGame reads them back in this
            // order.
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.hp);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.maxHp);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.mp);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.maxMp);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.attack);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.defense);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.agility);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.luck);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.accuracy);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.evasion);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.critRate);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.level);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.exp);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.gold);
            // A negative id marks an empty slot when loading.
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.weaponId);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.armorId);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.helmetId);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.shieldId);
            saveDataOutputStream.writeInt(DialogScreen.game.mission.world.player.accessoryId);
            // Only id and count are kept per item, 8 bytes each.
            saveDataOutputStream.writeInt(DialogScreen.game.mission.inventory.size());
            for (int i = 0; i < DialogScreen.game.mission.inventory.size(); i++) {
                Item item = (Item) DialogScreen.game.mission.inventory.elementAt(i);
                saveDataOutputStream.writeInt(item.id);
                saveDataOutputStream.writeInt(item.count);
            }
            // Each script is stored as a one-byte missionId and an int step count. Its tasks and
            // texts are reloaded from resources on load.
            saveDataOutputStream.writeInt(DialogScreen.game.mission.subScripts.size());
            if (DialogScreen.game.mission.subScripts.size() > 0) {
                for (int i = 0; i < DialogScreen.game.mission.subScripts.size(); i++) {
                    TaskScriptLoader script = (TaskScriptLoader) DialogScreen.game.mission.subScripts.elementAt(i);
                    saveDataOutputStream.writeByte(script.missionId);
                    saveDataOutputStream.writeInt(script.count);
                }
            }
            byte[] saveData = saveByteArrayOutputStream.toByteArray();
            byte[] flagData = flagByteArrayOutputStream.toByteArray();
            try {
                // Existing records are overwritten by ids 1 and 2. Otherwise they are added, and a
                // new store hands out ids 1 and 2 in that order. A store holding a single record
                // makes setRecord(2) fail after record 1 was already replaced.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, saveData, 0, saveData.length);
                    recordStore.setRecord(2, flagData, 0, flagData.length);
                } else {
                    recordStore.addRecord(saveData, 0, saveData.length);
                    recordStore.addRecord(flagData, 0, flagData.length);
                }
                saveDataOutputStream.close();
                saveByteArrayOutputStream.close();
                flagDataOutputStream.close();
                flagByteArrayOutputStream.close();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (InvalidRecordIDException e) {
                e.printStackTrace();
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs whether or not the writes succeeded. Exceptions thrown while building
                    // the bytes above are outside this finally.
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Resets the game state and restores it from the record store, then reloads dialog data and side missions
    public static void loadGame() {
        // The reset runs before the store is opened, so with no save the game keeps cleared lists
        // and a zero score. A read that fails midway keeps whatever was read up to that point.
        // dialogTable.count is not reset here.
        DialogScreen.score = 0;
        DialogScreen.dialogIndex = 0;
        DialogScreen.game.mission.fadeMode = 0;
        DialogScreen.game.mission.popups.removeAllElements();
        DialogScreen.game.mission.itemList.removeAllElements();
        DialogScreen.game.mission.inventory.removeAllElements();
        DialogScreen.decorationStates.removeAllElements();
        DialogScreen.monsterStates.removeAllElements();
        DialogScreen.npcStates.removeAllElements();
        DialogScreen.game.mission.subScripts.removeAllElements();
        for (int i = 0; i < DialogScreen.openedChests.length; i++) {
            DialogScreen.openedChests[i] = 0;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(UiConstants.token, true);
            if (recordStore.getNumRecords() > 0) {
                // Records 1 and 2 are assumed to exist whenever any record does. If one is
                // missing, InvalidRecordIDException is caught as a RecordStoreException and
                // nothing is restored.
                ByteArrayInputStream saveByteStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream saveInput = new DataInputStream(saveByteStream);
                ByteArrayInputStream flagByteStream = new ByteArrayInputStream(recordStore.getRecord(2));
                DataInputStream flagInput = new DataInputStream(flagByteStream);
                try {
                    flagInput.readBoolean();
                    System.out.println("\u975e\u6fc0\u6d3b\u7248\u672c!~");
                    DialogScreen.score = saveInput.readInt();
                    DialogScreen.dialogTable.count = saveInput.readInt();
                    DialogScreen.game.mission.world.player.active = true;
                    DialogScreen.stage = saveInput.readInt();
                    // The saved position and facing become the spawn point rather than being
                    // written back to player.posX, posY and facing.
                    DialogScreen.spawnX = saveInput.readInt();
                    DialogScreen.spawnY = saveInput.readInt();
                    DialogScreen.spawnFacing = saveInput.readByte();
                    DialogScreen.mapMusicId = saveInput.readByte();
                    DialogScreen.direction = saveInput.readByte();
                    DialogScreen.mark = saveInput.readByte();
                    // Reads as many bytes as openedChests currently holds. If its length differs
                    // from the one saved, every later field is read from the wrong offset.
                    for (int i = 0; i < DialogScreen.openedChests.length; i++) {
                        DialogScreen.openedChests[i] = saveInput.readByte();
                    }
                    // Counts come from the record. Running out of bytes throws EOFException,
                    // caught below as IOException; a negative count reads nothing.
                    int intEventCount = saveInput.readInt();
                    for (int i = 0; i < intEventCount; i++) {
                        int[] event = new int[3];
                        event[0] = saveInput.readInt();
                        event[1] = saveInput.readInt();
                        event[2] = saveInput.readInt();
                        DialogScreen.decorationStates.addElement(event);
                    }
                    int flagEventCount = saveInput.readInt();
                    for (int i = 0; i < flagEventCount; i++) {
                        int[] event = new int[4];
                        event[0] = saveInput.readInt();
                        event[1] = saveInput.readInt();
                        event[2] = saveInput.readInt();
                        event[3] = saveInput.readInt();
                        DialogScreen.monsterStates.addElement(event);
                    }
                    int pendingEventCount = saveInput.readInt();
                    for (int i = 0; i < pendingEventCount; i++) {
                        int[] event = new int[6];
                        event[0] = saveInput.readInt();
                        event[1] = saveInput.readInt();
                        event[2] = saveInput.readInt();
                        event[3] = saveInput.readInt();
                        event[4] = saveInput.readInt();
                        event[5] = saveInput.readInt();
                        DialogScreen.npcStates.addElement(event);
                    }
                    DialogScreen.game.mission.world.player.hp = saveInput.readInt();
                    DialogScreen.game.mission.world.player.maxHp = saveInput.readInt();
                    DialogScreen.game.mission.world.player.mp = saveInput.readInt();
                    DialogScreen.game.mission.world.player.maxMp = saveInput.readInt();
                    DialogScreen.game.mission.world.player.attack = saveInput.readInt();
                    DialogScreen.game.mission.world.player.defense = saveInput.readInt();
                    DialogScreen.game.mission.world.player.agility = saveInput.readInt();
                    DialogScreen.game.mission.world.player.luck = saveInput.readInt();
                    DialogScreen.game.mission.world.player.accuracy = saveInput.readInt();
                    DialogScreen.game.mission.world.player.evasion = saveInput.readInt();
                    DialogScreen.game.mission.world.player.critRate = saveInput.readInt();
                    DialogScreen.game.mission.world.player.level = saveInput.readInt();
                    DialogScreen.game.mission.world.player.exp = saveInput.readInt();
                    DialogScreen.game.mission.world.player.gold = saveInput.readInt();
                    // expToNext is not saved; it is derived from the restored level.
                    DialogScreen.game.mission.world.player.expToNext = DamageCalculator.levelBaseExp(DialogScreen.game.mission.world.player.level);
                    // a slot left empty in the save holds nothing, whatever it held before
                    DialogScreen.game.mission.world.player.weapon = null;
                    DialogScreen.game.mission.world.player.armor = null;
                    DialogScreen.game.mission.world.player.helmet = null;
                    DialogScreen.game.mission.world.player.shield = null;
                    DialogScreen.game.mission.world.player.accessory = null;
                    DialogScreen.game.mission.world.player.weaponId = saveInput.readInt();
                    // Zero is a valid id; only a negative id leaves the slot empty.
                    if (DialogScreen.game.mission.world.player.weaponId >= 0) {
                        DialogScreen.game.mission.world.player.weapon = new Item(DialogScreen.game.mission.world.player.weaponId);
                    }
                    DialogScreen.game.mission.world.player.armorId = saveInput.readInt();
                    if (DialogScreen.game.mission.world.player.armorId >= 0) {
                        DialogScreen.game.mission.world.player.armor = new Item(DialogScreen.game.mission.world.player.armorId);
                    }
                    DialogScreen.game.mission.world.player.helmetId = saveInput.readInt();
                    if (DialogScreen.game.mission.world.player.helmetId >= 0) {
                        DialogScreen.game.mission.world.player.helmet = new Item(DialogScreen.game.mission.world.player.helmetId);
                    }
                    DialogScreen.game.mission.world.player.shieldId = saveInput.readInt();
                    if (DialogScreen.game.mission.world.player.shieldId >= 0) {
                        DialogScreen.game.mission.world.player.shield = new Item(DialogScreen.game.mission.world.player.shieldId);
                    }
                    DialogScreen.game.mission.world.player.accessoryId = saveInput.readInt();
                    if (DialogScreen.game.mission.world.player.accessoryId >= 0) {
                        DialogScreen.game.mission.world.player.accessory = new Item(DialogScreen.game.mission.world.player.accessoryId);
                    }
                    int entryCount = saveInput.readInt();
                    for (int i = 0; i < entryCount; i++) {
                        int itemId = saveInput.readInt();
                        int itemCount = saveInput.readInt();
                        // Items are rebuilt from the id alone plus the saved count. Any other item
                        // state comes from the Item constructor.
                        Item item = new Item(itemId);
                        item.count = itemCount;
                        DialogScreen.game.mission.inventory.addElement(item);
                    }
                    entryCount = saveInput.readInt();
                    for (int i = 0; i < entryCount; i++) {
                        byte missionId = saveInput.readByte();
                        int missionStep = saveInput.readInt();
                        // Only missionId and count are restored here; tasks and texts are loaded
                        // after the store is closed.
                        TaskScriptLoader mission = new TaskScriptLoader();
                        mission.count = missionStep;
                        mission.missionId = missionId;
                        DialogScreen.game.mission.subScripts.addElement(mission);
                    }
                    saveInput.close();
                    saveByteStream.close();
                    flagInput.close();
                    flagByteStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("\u8bfb\u6863\u6570\u636e\u5b8c\u6210\uff01~");
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            // Null when opening threw, so there is nothing to close.
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when no save was read, so dialogTable.count keeps its previous value there.
        // The saved count must index steps, or an ArrayIndexOutOfBoundsException escapes this
        // method.
        System.out.println(new StringBuffer("\u5f53\u524d\u4efb\u52a1\u4e3b\u7ebf!~").append(DialogScreen.dialogTable.steps[DialogScreen.dialogTable.count].questId).append("//").append(DialogScreen.dialogIndex).toString());
        // dialogIndex was reset to 0, so dialog data reloads whenever the step's questId is
        // non-zero. For example, count 5 with steps[5].questId 2 sets dialogIndex to 2 and
        // reloads, while a questId of 0 skips the reload.
        if (DialogScreen.dialogTable.steps[DialogScreen.dialogTable.count].questId != DialogScreen.dialogIndex) {
            DialogScreen.dialogIndex = DialogScreen.dialogTable.steps[DialogScreen.dialogTable.count].questId;
            DialogScreen.loadDialogData();
        }
        for (int i = 0; i < DialogScreen.game.mission.subScripts.size(); i++) {
            TaskScriptLoader script = (TaskScriptLoader) DialogScreen.game.mission.subScripts.elementAt(i);
            // Resources are found by missionId: missionId 3 loads /bin/otherMission3.bin and texts
            // from bin/otherdialo3.
            script.loadTasks(new StringBuffer("/bin/otherMission").append(script.missionId).append(".bin").toString());
            script.texts = MatrixFont.getInstance().loadIntArrays(new StringBuffer("bin/otherdialo").append(script.missionId).toString());
        }
    }

    // Reads the activation flag from record 2 and logs the status
    public static void checkActivation() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(UiConstants.token, true);
            if (recordStore.getNumRecords() > 0) {
                // Like loadGame, this assumes record 2 exists whenever any record does. Otherwise
                // the InvalidRecordIDException is caught as a RecordStoreException.
                ByteArrayInputStream flagByteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(2));
                DataInputStream flagDataInputStream = new DataInputStream(flagByteArrayInputStream);
                flagDataInputStream.readBoolean();
                System.out.println("\u975e\u6fc0\u6d3b\u7248\u672c!~");
                flagDataInputStream.close();
                flagByteArrayInputStream.close();
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e2) {
            e2.printStackTrace();
        } catch (RecordStoreException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
    }
}
