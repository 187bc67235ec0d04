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

public final class SaveManager {
    // Returns true if the save record store is non-empty, false if empty or on any RecordStoreException
    public static boolean hasSavedGame() {
        boolean hasData = false;
        try {
            RecordStore rs = RecordStore.openRecordStore(UiConstants.token, true);
            if (rs.getSize() > 0) {
                rs.closeRecordStore();
                hasData = true;
            } else {
                rs.closeRecordStore();
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e2) {
            e2.printStackTrace();
        } catch (RecordStoreException e3) {
            e3.printStackTrace();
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
        } catch (RecordStoreNotFoundException e2) {
            e2.printStackTrace();
        } catch (RecordStoreException e3) {
            e3.printStackTrace();
        }
        ByteArrayOutputStream saveByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream saveDataOutputStream = new DataOutputStream(saveByteArrayOutputStream);
        ByteArrayOutputStream flagByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream flagDataOutputStream = new DataOutputStream(flagByteArrayOutputStream);
        try {
            flagDataOutputStream.writeBoolean(false);
            saveDataOutputStream.writeInt(DialogScreen.totalCount);
            saveDataOutputStream.writeInt(DialogScreen.dialogTable.currentIndex);
            saveDataOutputStream.writeInt(DialogScreen.stage);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.posX);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.posY);
            if (DialogScreen.game.kind.hero.stats.facing == UiConstants.borderWidth) {
                saveDataOutputStream.writeByte((byte) 1);
            } else if (DialogScreen.game.kind.hero.stats.facing == UiConstants.paddingPx) {
                saveDataOutputStream.writeByte((byte) 2);
            }
            saveDataOutputStream.writeByte(DialogScreen.sortOrder);
            saveDataOutputStream.writeByte(DialogScreen.direction);
            saveDataOutputStream.writeByte(DialogScreen.mark);
            for (int i = 0; i < DialogScreen.imageBytes.length; i++) {
                saveDataOutputStream.writeByte(DialogScreen.imageBytes[i]);
            }
            saveDataOutputStream.writeInt(DialogScreen.intEvents.size());
            for (int i2 = 0; i2 < DialogScreen.intEvents.size(); i2++) {
                int[] array = (int[]) DialogScreen.intEvents.elementAt(i2);
                saveDataOutputStream.writeInt(array[0]);
                saveDataOutputStream.writeInt(array[1]);
                saveDataOutputStream.writeInt(array[2]);
            }
            saveDataOutputStream.writeInt(DialogScreen.flagEvents.size());
            for (int i3 = 0; i3 < DialogScreen.flagEvents.size(); i3++) {
                int[] array2 = (int[]) DialogScreen.flagEvents.elementAt(i3);
                saveDataOutputStream.writeInt(array2[0]);
                saveDataOutputStream.writeInt(array2[1]);
                saveDataOutputStream.writeInt(array2[2]);
                saveDataOutputStream.writeInt(array2[3]);
            }
            saveDataOutputStream.writeInt(DialogScreen.pendingEvents.size());
            for (int i4 = 0; i4 < DialogScreen.pendingEvents.size(); i4++) {
                int[] array3 = (int[]) DialogScreen.pendingEvents.elementAt(i4);
                saveDataOutputStream.writeInt(array3[0]);
                saveDataOutputStream.writeInt(array3[1]);
                saveDataOutputStream.writeInt(array3[2]);
                saveDataOutputStream.writeInt(array3[3]);
                saveDataOutputStream.writeInt(array3[4]);
                saveDataOutputStream.writeInt(array3[5]);
            }
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.hp);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.maxHp);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.mp);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.maxMp);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.attack);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.defense);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.agility);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.luck);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.accuracy);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.evasion);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.critical);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.level);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.exp);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.gold);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.weaponId);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.armorId);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.helmetId);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.bootsId);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.hero.stats.accessoryId);
            saveDataOutputStream.writeInt(DialogScreen.game.kind.inventory.size());
            for (int i5 = 0; i5 < DialogScreen.game.kind.inventory.size(); i5++) {
                Item item = (Item) DialogScreen.game.kind.inventory.elementAt(i5);
                saveDataOutputStream.writeInt(item.id);
                saveDataOutputStream.writeInt(item.count);
            }
            saveDataOutputStream.writeInt(DialogScreen.game.kind.sideMissions.size());
            if (DialogScreen.game.kind.sideMissions.size() > 0) {
                for (int i6 = 0; i6 < DialogScreen.game.kind.sideMissions.size(); i6++) {
                    TaskScriptLoader taskScriptLoader = (TaskScriptLoader) DialogScreen.game.kind.sideMissions.elementAt(i6);
                    saveDataOutputStream.writeByte(taskScriptLoader.defaultState);
                    saveDataOutputStream.writeInt(taskScriptLoader.count);
                }
            }
            byte[] saveData = saveByteArrayOutputStream.toByteArray();
            byte[] flagData = flagByteArrayOutputStream.toByteArray();
            try {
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
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException e4) {
                e4.printStackTrace();
            } catch (InvalidRecordIDException e5) {
                e5.printStackTrace();
            } catch (RecordStoreFullException e6) {
                e6.printStackTrace();
            } catch (RecordStoreException e7) {
                e7.printStackTrace();
            }
        } catch (IOException e8) {
            e8.printStackTrace();
        }
    }

    // Resets the game state and restores it from the record store, then reloads dialog data and side missions
    public static void loadGame() {
        DialogScreen.totalCount = 0;
        DialogScreen.dialogIndex = 0;
        DialogScreen.game.kind.state = 0;
        DialogScreen.game.kind.pendingList.removeAllElements();
        DialogScreen.game.kind.activeList.removeAllElements();
        DialogScreen.game.kind.inventory.removeAllElements();
        DialogScreen.intEvents.removeAllElements();
        DialogScreen.flagEvents.removeAllElements();
        DialogScreen.pendingEvents.removeAllElements();
        DialogScreen.game.kind.sideMissions.removeAllElements();
        for (int i = 0; i < DialogScreen.imageBytes.length; i++) {
            DialogScreen.imageBytes[i] = 0;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(UiConstants.token, true);
            if (recordStore.getNumRecords() > 0) {
                ByteArrayInputStream saveByteStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream saveInput = new DataInputStream(saveByteStream);
                ByteArrayInputStream flagByteStream = new ByteArrayInputStream(recordStore.getRecord(2));
                DataInputStream flagInput = new DataInputStream(flagByteStream);
                try {
                    flagInput.readBoolean();
                    System.out.println("\u975e\u6fc0\u6d3b\u7248\u672c!~");
                    DialogScreen.totalCount = saveInput.readInt();
                    DialogScreen.dialogTable.currentIndex = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.restored = true;
                    DialogScreen.stage = saveInput.readInt();
                    DialogScreen.sceneId = saveInput.readInt();
                    DialogScreen.counter = saveInput.readInt();
                    DialogScreen.pageIndex = saveInput.readByte();
                    DialogScreen.sortOrder = saveInput.readByte();
                    DialogScreen.direction = saveInput.readByte();
                    DialogScreen.mark = saveInput.readByte();
                    for (int i2 = 0; i2 < DialogScreen.imageBytes.length; i2++) {
                        DialogScreen.imageBytes[i2] = saveInput.readByte();
                    }
                    int intEventCount = saveInput.readInt();
                    for (int i3 = 0; i3 < intEventCount; i3++) {
                        int[] array = new int[3];
                        array[0] = saveInput.readInt();
                        array[1] = saveInput.readInt();
                        array[2] = saveInput.readInt();
                        DialogScreen.intEvents.addElement(array);
                    }
                    int flagEventCount = saveInput.readInt();
                    for (int i5 = 0; i5 < flagEventCount; i5++) {
                        int[] array2 = new int[4];
                        array2[0] = saveInput.readInt();
                        array2[1] = saveInput.readInt();
                        array2[2] = saveInput.readInt();
                        array2[3] = saveInput.readInt();
                        DialogScreen.flagEvents.addElement(array2);
                    }
                    int pendingEventCount = saveInput.readInt();
                    for (int i7 = 0; i7 < pendingEventCount; i7++) {
                        int[] array3 = new int[6];
                        array3[0] = saveInput.readInt();
                        array3[1] = saveInput.readInt();
                        array3[2] = saveInput.readInt();
                        array3[3] = saveInput.readInt();
                        array3[4] = saveInput.readInt();
                        array3[5] = saveInput.readInt();
                        DialogScreen.pendingEvents.addElement(array3);
                    }
                    DialogScreen.game.kind.hero.stats.hp = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.maxHp = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.mp = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.maxMp = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.attack = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.defense = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.agility = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.luck = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.accuracy = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.evasion = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.critical = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.level = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.exp = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.gold = saveInput.readInt();
                    DialogScreen.game.kind.hero.stats.levelExp = DamageCalculator.levelBaseExp(DialogScreen.game.kind.hero.stats.level);
                    DialogScreen.game.kind.hero.stats.weaponId = saveInput.readInt();
                    if (DialogScreen.game.kind.hero.stats.weaponId >= 0) {
                        Item weapon = new Item(DialogScreen.game.kind.hero.stats.weaponId);
                        DialogScreen.game.kind.hero.stats.weapon = weapon;
                    }
                    DialogScreen.game.kind.hero.stats.armorId = saveInput.readInt();
                    if (DialogScreen.game.kind.hero.stats.armorId >= 0) {
                        Item armor = new Item(DialogScreen.game.kind.hero.stats.armorId);
                        DialogScreen.game.kind.hero.stats.armor = armor;
                    }
                    DialogScreen.game.kind.hero.stats.helmetId = saveInput.readInt();
                    if (DialogScreen.game.kind.hero.stats.helmetId >= 0) {
                        Item helmet = new Item(DialogScreen.game.kind.hero.stats.helmetId);
                        DialogScreen.game.kind.hero.stats.helmet = helmet;
                    }
                    DialogScreen.game.kind.hero.stats.bootsId = saveInput.readInt();
                    if (DialogScreen.game.kind.hero.stats.bootsId >= 0) {
                        Item boots = new Item(DialogScreen.game.kind.hero.stats.bootsId);
                        DialogScreen.game.kind.hero.stats.boots = boots;
                    }
                    DialogScreen.game.kind.hero.stats.accessoryId = saveInput.readInt();
                    if (DialogScreen.game.kind.hero.stats.accessoryId >= 0) {
                        Item accessory = new Item(DialogScreen.game.kind.hero.stats.accessoryId);
                        DialogScreen.game.kind.hero.stats.accessory = accessory;
                    }
                    int entryCount = saveInput.readInt();
                    for (int i8 = 0; i8 < entryCount; i8++) {
                        int itemId = saveInput.readInt();
                        int itemCount = saveInput.readInt();
                        Item item = new Item(itemId);
                        item.count = itemCount;
                        DialogScreen.game.kind.inventory.addElement(item);
                    }
                    entryCount = saveInput.readInt();
                    for (int i9 = 0; i9 < entryCount; i9++) {
                        byte missionState = saveInput.readByte();
                        int missionCount = saveInput.readInt();
                        TaskScriptLoader mission = new TaskScriptLoader();
                        mission.count = missionCount;
                        mission.defaultState = missionState;
                        DialogScreen.game.kind.sideMissions.addElement(mission);
                    }
                    saveInput.close();
                    saveByteStream.close();
                    flagInput.close();
                    flagByteStream.close();
                    recordStore.closeRecordStore();
                } catch (IOException e10) {
                    e10.printStackTrace();
                }
                System.out.println("\u8bfb\u6863\u6570\u636e\u5b8c\u6210\uff01~");
            }
        } catch (RecordStoreFullException e11) {
            e11.printStackTrace();
        } catch (RecordStoreNotFoundException e12) {
            e12.printStackTrace();
        } catch (RecordStoreException e13) {
            e13.printStackTrace();
        }
        System.out.println(new StringBuffer("\u5f53\u524d\u4efb\u52a1\u4e3b\u7ebf!~").append(DialogScreen.dialogTable.entries[DialogScreen.dialogTable.currentIndex].dialogId).append("//").append(DialogScreen.dialogIndex).toString());
        if (DialogScreen.dialogTable.entries[DialogScreen.dialogTable.currentIndex].dialogId != DialogScreen.dialogIndex) {
            DialogScreen.dialogIndex = DialogScreen.dialogTable.entries[DialogScreen.dialogTable.currentIndex].dialogId;
            DialogScreen.loadDialogData();
        }
        for (int i12 = 0; i12 < DialogScreen.game.kind.sideMissions.size(); i12++) {
            TaskScriptLoader taskScriptLoader = (TaskScriptLoader) DialogScreen.game.kind.sideMissions.elementAt(i12);
            taskScriptLoader.loadTasks(new StringBuffer("/bin/otherMission").append((int) taskScriptLoader.defaultState).append(".bin").toString());
            taskScriptLoader.table = MatrixFont.getInstance().loadIntArrays(new StringBuffer("bin/otherdialo").append((int) taskScriptLoader.defaultState).toString());
        }
    }

    // Reads the activation flag from record 2 and logs the status
    public static void checkActivation() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(UiConstants.token, true);
            if (recordStore.getNumRecords() > 0) {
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
