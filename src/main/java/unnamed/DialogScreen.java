package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class DialogScreen {

    public abstract void setState(byte newState);

    public abstract void update();

    public abstract void handleInput(byte key);

    public abstract void handleChoice(byte isButtonClick);

    public abstract void reset();

    public static GameView game;

    public abstract void draw();

    public static Graphics screen;
    public int keyCode;

    // direction codes are mapped to the key codes of the matching number keys
    public final void setPressedKey(int key) {

        if (key == -1) {
            key = Canvas.KEY_NUM2;
        }

        if (key == -2) {
            key = Canvas.KEY_NUM8;
        }

        if (key == -3) {
            key = Canvas.KEY_NUM4;
        }

        if (key == -4) {
            key = Canvas.KEY_NUM6;
        }

        if (key == -5) {
            key = Canvas.KEY_NUM5;
        }


        keyCode = key;
    }

    public int height;
    public int originX;
    public int originY;
    private int[] pixelBuffer;

    public byte mode;

    public byte kind;

    public abstract void enter();

    public abstract void dispose();

    public abstract void pause();

    public abstract void resume();

    public abstract void leave();

    public final void setHeight(int nextHeight) {
        height = nextHeight;
    }

    public final void setTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public final void init(byte newKind, byte action) {
        kind = newKind;
        keyCode = -99;
        handleInput(action);
        handleChoice(action);
        setState(action);
        update();
    }

    public static Image loadImage(int index, String directory) {

        try {
            return Image.createImage(new StringBuffer().append("/").append(directory).append("/").append(index).append(".png").toString());
        } catch (IOException e) {
            return null;
        }

    }

    public final void loadImages(Image[] target, int[] indexes, String directory) {

        for (int i = 0, length = indexes.length; i < length; ++i) {
            if (target[indexes[i]] == null) {
                target[indexes[i]] = loadImage(indexes[i], directory);
            }
        }

    }

    public static void releaseImages(Image[] target, int[] indexes) {
        for (int i = 0, length = indexes.length; i < length; ++i) {
            if (indexes[i] == -1) {
                continue;
            }

            target[indexes[i]] = null;
        }
    }

    public final void centerAt(int boxBorder, int boxHeight) {
        originX = (240 - boxBorder) / 2;
        originY = (320 - boxHeight) / 2;
    }

    private void drawFrame(int boxBorder, int boxHeight, int drawColor, int fillColor) {
        centerAt(boxBorder, boxHeight);
        screen.setColor(drawColor);
        screen.drawRect(originX, originY, boxBorder - 1, boxHeight - 1);
        screen.setColor(fillColor);
        screen.fillRect(originX + 1, originY + 1, boxBorder - 2, boxHeight - 2);
    }

    private void drawBox(int startX, int startY, int boxBorder, int boxHeight, int drawColor, int fillColor) {
        originX = startX;
        originY = startY;
        screen.setColor(drawColor);
        screen.drawRect(originX, originY, boxBorder - 1, boxHeight - 1);
        screen.setColor(fillColor);
        screen.fillRect(originX + 1, originY + 1, boxBorder - 2, boxHeight - 2);
    }

    public final void drawPanel(int startX, int startY, int boxWidth, int boxHeight, int type, int drawColor, int fillMode, int fillColor, Image frameImage) {
        screen.setClip(0, 0, 240, 320);
        drawBox(0, startY, boxWidth, boxHeight, 0, drawColor);
        drawBox(2, startY + 2, boxWidth - 4, boxHeight - 4, 0, fillColor);
        if (frameImage != null) {
            screen.drawImage(frameImage, 0, startY, 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, 0 + boxWidth - frameImage.getWidth(), startY, 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, 0 + boxWidth - frameImage.getWidth(), (startY + boxHeight) - frameImage.getHeight(), 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, 0, (startY + boxHeight) - frameImage.getHeight(), 20);


        }
        originX = 0;
        originY = startY;
    }

    public final void drawFramedBox(int boxBorder, int boxHeight, int mode, int drawColor, int fillMode, int fillColor, Image frameImage) {
        screen.setClip(0, 0, 240, 320);
        drawFrame(boxBorder, boxHeight, 0, drawColor);
        drawFrame(boxBorder - 4, boxHeight - 4, 0, fillColor);
        if (frameImage != null) {
            screen.drawImage(frameImage, originX - 2, originY - 2, 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, originX - 2 + boxBorder - frameImage.getWidth(), originY - 2, 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, originX - 2 + boxBorder - frameImage.getWidth(), originY - 2 + boxHeight - frameImage.getHeight(), 20);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, originX - 2, originY - 2 + boxHeight - frameImage.getHeight(), 20);


        }
        centerAt(boxBorder, boxHeight);
    }

    public final void drawBackdrop(int mode, int fillMode, int fillColor) {
        centerAt(240, 320);
        int startX = originX;
        int startY = originY;
        int fillColor2 = fillColor;
        int boxHeight = 320;
        int boxBorder = 239;
        int durationTicks = startY;
        int progressMax = startX;
        DialogScreen s = this;
        this.originX = progressMax;
        s.originY = durationTicks;
        s.pixelBuffer = new int[boxBorder * boxHeight];
        for (int i = 0; i < s.pixelBuffer.length; ++i) {
            s.pixelBuffer[i] = fillColor2;
        }
        screen.drawRGB(s.pixelBuffer, 0, boxBorder, progressMax, durationTicks, boxBorder, boxHeight, true);
        screen.drawRect(progressMax, durationTicks, boxBorder, boxHeight);
    }

    public static void drawImageRegion(Graphics graphics, Image image, int startX, int startY, int letterGap, int letterSize, int flip, int safeWidth, int y2, int renderColor) {
        graphics.drawRegion(image, 0, startY, letterGap, letterSize, flip, safeWidth, y2, renderColor);
    }

    public static int[] toDigits(int value) {
        int[] output = new int[new StringBuffer().append(value).toString().length()];
        int value2 = value;
        for (int i = output.length - 1; i >= 0; --i) {
            output[i] = value2 % 10;
            value2 /= 10;
        }
        return output;
    }

    public final int[] toDigitImages(int value) {
        int[] digits = toDigits(value);
        for (int i = 0; i < digits.length; ++i) {
            digits[i] = digitMap[0][digits[i]];
        }
        return digits;
    }

    public final void drawNumber(Graphics target, int value, int unused1, int unused2, int startX, int unused4) {
        target.setClip(0, 0, 240, 320);
        int[][] cells = new int[1][];
        cells[0] = toDigits(value);
        for (int i = 0; i < cells[0].length; ++i) {
            cells[0][i] = digitMap[0][cells[0][i]];
        }
        MatrixFont.getInstance().drawRows(target, cells, 120, 240, startX, 0, 3, 0);
    }

    public final void drawNumberHighlight(Graphics offscreen, Image digitSprites, int value, int startX, int y, int unused1, int maxCount) {
        if (digitSprites == null) {
            return;
        }
        int[] digits = toDigits(value);
        int glyphWidth = digitSprites.getWidth() / 10;
        for (int i = 0; i < digits.length; i++) {
            if ((UiConstants.tabWidth - maxCount) / 3 == i) {
                if ((UiConstants.tabWidth - maxCount) % 3 < 2) {
                    offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y - 6, 17);
                } else {
                    offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, 17);
                }
            } else {
                offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, 17);
            }
        }
    }

    public final int drawNumberLeft(Graphics offscreen, Image digitSprites, int value, int startX, int y, int unused) {
        if (digitSprites == null) {
            return 0;
        }
        int[] digits = toDigits(value);
        int glyphWidth = digitSprites.getWidth() / 10;
        for (int i = 0; i < digits.length; i++) {
            offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, 20);
        }
        return digits.length;
    }

    public final int drawNumberRight(Graphics target, Image image, int value, int right, int y, int unused) {
        if (image == null) {
            return 0;
        }
        int[] digits = toDigits(value);
        int digitWidth = image.getWidth() / 10;
        for (int i = 0; i < digits.length; ++i) {
            target.drawRegion(image, digits[i] * digitWidth, 0, digitWidth, image.getHeight(), 0, right - (digits.length - i) * digitWidth, y, 20);
        }
        return digits.length;
    }

    public final void typeText(int[] sourceRow, int maxWidth, int start) {
        if (maxWidth > sourceRow.length) {
            return;
        }
        int[] row = new int[maxWidth];
        for (int i = 0; i < row.length; i++) {
            row[i] = sourceRow[i];
        }
        tiles[0] = MatrixFont.getInstance().wrapLines(row, 240);
    }

    public final void setTileText(int[] points, int row, int scale) {
        tiles[row] = MatrixFont.getInstance().wrapLines(points, 240);
    }

    public final void allocTiles(int size) {
        tiles = new int[size][][];
    }

    public static void drawEquipList(Graphics offscreen, Vector items, int startX, int startY, int step, int max, int remainder, int offsetX, int offsetY, int extraHeight, int boxWidth, int boxHeight, int secondaryDrawColor, Image spinnerSprite) {
        int highlightStartY = (startY - max * 3 * 24);
        offscreen.setClip(offsetX - 1, offsetY - 1, 100, 72);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i >= max * 3 && i < (max + 1) * 3) {
                    Item item = (Item) items.elementAt(i);
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[item.id], startX, highlightStartY + i * 24, 0xfdfef9, 0x9a6845, 20, 1);

                    if (max * 3 + step == i) {
                        offscreen.drawImage(spinnerSprite, startX + 60, highlightStartY + i * 24, 20);
                    }
                }

            }
        }

        offscreen.setClip(0, 0, 240, 320);
    }

    public final void drawItemList(Graphics offscreen, Vector items, int startX, int startY, int highlightIndex, int blink, int duration, int offsetX, int offsetY, int totalWidth, int rowHeight, int mode, int rowSpacing, int maxCols, Image sellIconSprite) {
        int highlightStartY = startY - blink * rowSpacing * 22;
        offscreen.setClip(offsetX - 1, offsetY - 1, 150, rowHeight);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i >= blink * rowSpacing && i < (blink + 1) * rowSpacing) {
                    Item item = (Item) items.elementAt(i);
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[item.id], startX, highlightStartY + i * 22, 0xfdfef9, 0x9a6845, 20, 1);
                    if (mode == 1) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(Item.prices[item.id] / 5), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    } else if (mode == 0) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(Item.prices[item.id]), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    } else if (mode == 3) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(item.count), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    }
                    if (blink * rowSpacing + highlightIndex == i) {
                        offscreen.drawImage(sellIconSprite, startX + 105, highlightStartY + i * 22, 20);
                    }
                }

            }
        }

        offscreen.setClip(0, 0, 240, 320);
    }

    public final void drawIntList(Graphics graphics, int[] values, int startX, int y, int unused1, int unused2, int clipHeight) {
        graphics.setClip(startX - 152 + UiConstants.fontSize - 1, y - 1, 152, clipHeight);
        MatrixFont.getInstance().drawGlyphs(screen, values, startX - scrollColumn * 5, y, 0xfdfef9, 0x9a6845, 20, 1);
        if (startX - scrollColumn * 5 < sumL) {
            scrollColumn = 0;
        }
        graphics.setClip(0, 0, 240, 320);
    }

    public static void drawTileLayer(Graphics targetGraphics, int[][] targetRows, int drawX, int startY, int selectedIndex, int anchor, int clipX, int clipY, int isSkill, int clipHeight, int rowsPerPage) {
        int fromY = startY - selectedIndex * rowsPerPage * UiConstants.lineHeight;
        targetGraphics.setClip(clipX - 1, clipY - 1, 230, clipHeight);
        if (targetRows.length > 0) {
            for (int i = 0; i < targetRows.length; i++) {
                if (i >= selectedIndex * rowsPerPage && i < (selectedIndex + 1) * rowsPerPage) {
                    MatrixFont.getInstance().drawGlyphs(screen, targetRows[i], drawX, fromY + i * UiConstants.lineHeight,
                            0xfdfef9, 0x9a6845, anchor, 1);
                }
            }
            return;
        }
    }

    public static Sprite loadSprite(String path, byte color) {
        Sprite createdSprite = null;

        try {
            Resource createdBitmap = ResourceLoader.load(path, false, color);
            createdSprite = new Sprite(createdBitmap, 0, 0);
            createdSprite.setFrame(0);
            createdSprite.setLoop(0);
        } catch (Exception exception) {
        }

        return createdSprite;
    }
    public static TaskScriptLoader dialogTable = new TaskScriptLoader();
    public static byte dialogIndex = 0;
    public static int tick;
    public static int stage = 0;
    public static int stageCount;
    public static int sceneId;
    public static byte pageIndex;
    public static byte sortOrder;
    public static byte direction;
    public static byte mark;
    public static byte[] imageBytes;
    public static Sprite mainSprite;
    public static Sprite subSprite;
    public static Sprite iconSprite;


    public static void loadDialogData() {

        dialogTable.table = MatrixFont.getInstance().loadIntArrays(new StringBuffer().append("bin/dialo").append(dialogIndex).toString());
    }

    public static Vector intEvents = new Vector();
    public static Vector flagEvents = new Vector();
    public static Vector pendingEvents = new Vector();

    public static void addPendingEntry(int id, int key, int baseX, int baseY) {
        int[] entry = null;
        if (pendingEvents.size() > 0) {
            for (int i = 0; i < pendingEvents.size(); i++) {
                int[] pendingEntry = (int[]) pendingEvents.elementAt(i);
                if (pendingEntry[0] == id && pendingEntry[1] == key) {
                    entry = new int[2];
                    entry[0] = pendingEntry[2];
                    entry[1] = pendingEntry[5];
                    pendingEvents.removeElementAt(i);
                    i--;
                }
            }
            if (entry == null) {
                entry = new int[2];
                entry[0] = 1;
                entry[1] = 0;
            }
        } else {
            entry = new int[2];
            entry[0] = 1;
            entry[1] = 0;
        }
        int[] pendingEntry = new int[6];
        pendingEntry[0] = id;
        pendingEntry[1] = key;
        pendingEntry[2] = entry[0];
        pendingEntry[3] = baseX;
        pendingEntry[4] = baseY;
        pendingEntry[5] = entry[1];
        if (stage == id) {
            if (game.shop.world.platforms.size() > 0) {
                for (int n = 0; n < game.shop.world.platforms.size(); n++) {
                    QuestNpc unit = (QuestNpc) game.shop.world.platforms.elementAt(n);
                    if (unit.npcId == key) {
                        unit.baseX = baseX;
                        unit.baseY = baseY;
                    }
                }
            }
        }
        pendingEvents.addElement(pendingEntry);
    }

    public static void showUnit(int id, int key, boolean show, int scale) {
        int[] entry = null;
        if (pendingEvents.size() > 0) {
            for (int i = 0; i < pendingEvents.size(); i++) {
                int[] pendingEntry = (int[]) pendingEvents.elementAt(i);
                if (pendingEntry[0] == id && pendingEntry[1] == key) {
                    entry = new int[3];
                    entry[0] = pendingEntry[3];
                    entry[1] = pendingEntry[4];
                    if (scale == -1) {
                        entry[2] = pendingEntry[5];
                    } else {
                        entry[2] = scale;
                    }
                    pendingEvents.removeElementAt(i);
                    i--;
                }
            }
            if (entry == null) {
                entry = new int[3];
                entry[0] = QuestNpc.baseXs[key];
                entry[1] = QuestNpc.baseYs[key];
                if (scale == -1) {
                    entry[2] = 0;
                } else {
                    entry[2] = scale;
                }
            }
        } else {
            entry = new int[3];
            entry[0] = QuestNpc.baseXs[key];
            entry[1] = QuestNpc.baseYs[key];
            if (scale == -1) {
                entry[2] = 0;
            } else {
                entry[2] = scale;
            }
        }
        int[] pendingEntry = new int[6];
        pendingEntry[0] = id;
        pendingEntry[1] = key;
        if (show) {
            pendingEntry[2] = 1;
        } else {
            pendingEntry[2] = 0;
        }
        pendingEntry[3] = entry[0];
        pendingEntry[4] = entry[1];
        pendingEntry[5] = entry[2];
        if (stage == id) {
            if (game.shop.world.platforms.size() > 0) {
                for (int n = 0; n < game.shop.world.platforms.size(); n++) {
                    QuestNpc unit = (QuestNpc) game.shop.world.platforms.elementAt(n);
                    if (unit.npcId == key) {
                        unit.talkable = show;
                        unit.anim.setFrame(pendingEntry[5]);
                    }
                }
            }
        }
        pendingEvents.addElement(pendingEntry);
    }

    public static void showMonster(int id, int key, boolean alive, boolean active) {
        if (flagEvents.size() > 0) {
            for (int i = 0; i < flagEvents.size(); i++) {
                int[] entry = (int[]) flagEvents.elementAt(i);
                if (entry[0] == id && entry[1] == key) {
                    flagEvents.removeElementAt(i);
                    i--;
                }
            }
        }
        int[] entry = new int[4];
        entry[0] = id;
        entry[1] = key;
        if (alive) {
            entry[2] = 1;
        } else {
            entry[2] = 0;
        }
        if (active) {
            entry[3] = 1;
        } else {
            entry[3] = 0;
        }
        if (stage == id) {
            if (game.shop.world.monsters.size() > 0) {
                for (int n = 0; n < game.shop.world.monsters.size(); n++) {
                    Monster unit = (Monster) game.shop.world.monsters.elementAt(n);
                    if (unit.monsterId == key) {
                        unit.alive = alive;
                        unit.dead = active;
                    }
                }
            }
        }
        if (alive && !active) {
            return;
        }
        flagEvents.addElement(entry);
    }

    public static void addCounterEntry(int id, int key, int count) {
        if (intEvents.size() > 0) {
            for (int i = 0; i < intEvents.size(); i++) {
                int[] entry = (int[]) intEvents.elementAt(i);
                if (entry[0] == id && entry[1] == key) {
                    intEvents.removeElementAt(i);
                    i--;
                }
            }
        }
        int[] entry = new int[3];
        entry[0] = id;
        entry[1] = key;
        entry[2] = count;
        if (stage == id) {
            if (game.shop.world.obstacles.size() > 0) {
                for (int n = 0; n < game.shop.world.obstacles.size(); n++) {
                    Decoration unit = (Decoration) game.shop.world.obstacles.elementAt(n);
                    if (unit.align == key) {
                        unit.sprite.setFrame(count);
                    }
                }
            }
        }
        intEvents.addElement(entry);
    }

    public static QuestNpc findUnit(byte id) {
        QuestNpc found = null;
        if (game.shop.world.platforms.size() > 0) {
            for (int i = 0; i < game.shop.world.platforms.size(); i++) {
                QuestNpc unit = (QuestNpc) game.shop.world.platforms.elementAt(i);
                if (unit.npcId == id) {
                    found = unit;
                    return found;
                }
            }
        }
        return found;
    }

    public static Monster findFlag(byte id) {
        Monster unit = null;
        if (game.shop.world.monsters.size() > 0) {
            for (int i = 0; i < game.shop.world.monsters.size(); i++) {
                Monster monster = (Monster) game.shop.world.monsters.elementAt(i);
                if (monster.monsterId == id) {
                    unit = monster;
                    return unit;
                }
            }
        }
        return unit;
    }

    public static Monster2 findSkill(byte id) {
        Monster2 unit = null;
        if (game.shop.world.monster2List.size() > 0) {
            for (int i = 0; i < game.shop.world.monster2List.size(); i++) {
                Monster2 entity = (Monster2) game.shop.world.monster2List.elementAt(i);
                if (entity.monsterId == id) {
                    unit = entity;
                    return unit;
                }
            }
        }
        return unit;
    }

    public static Decoration findDecoration(byte id) {
        Decoration unit = null;
        if (game.shop.world.obstacles.size() > 0) {
            for (int i = 0; i < game.shop.world.obstacles.size(); i++) {
                Decoration task = (Decoration) game.shop.world.obstacles.elementAt(i);
                if (task.align == id) {
                    unit = task;
                    return task;
                }
            }
        }
        return unit;
    }

    public static void applyItemStats(Item item) {
        game.shop.world.player.maxHp += Item.hpBonus[item.id];
        game.shop.world.player.maxMp += Item.mpBonus[item.id];
        game.shop.world.player.attack += Item.attackBonus[item.id];
        game.shop.world.player.defense += Item.defenseBonus[item.id];
        game.shop.world.player.magic += Item.magicAttackBonus[item.id];
        game.shop.world.player.magicDefense += Item.magicDefenseBonus[item.id];
        game.shop.world.player.accuracy += Item.accuracyBonus[item.id];
        game.shop.world.player.evasion += Item.evasionBonus[item.id];
        game.shop.world.player.critRate += Item.criticalBonus[item.id];
    }

    public static void removeItemStats(Item item) {
        game.shop.world.player.maxHp -= Item.hpBonus[item.id];
        if (game.shop.world.player.hp > game.shop.world.player.maxHp) {
            game.shop.world.player.hp = game.shop.world.player.maxHp;
        }
        game.shop.world.player.maxMp -= Item.mpBonus[item.id];
        if (game.shop.world.player.mp > game.shop.world.player.maxMp) {
            game.shop.world.player.mp = game.shop.world.player.maxMp;
        }
        game.shop.world.player.attack -= Item.attackBonus[item.id];
        game.shop.world.player.defense -= Item.defenseBonus[item.id];
        game.shop.world.player.magic -= Item.magicAttackBonus[item.id];
        game.shop.world.player.magicDefense -= Item.magicDefenseBonus[item.id];
        game.shop.world.player.accuracy -= Item.accuracyBonus[item.id];
        game.shop.world.player.evasion -= Item.evasionBonus[item.id];
        game.shop.world.player.critRate -= Item.criticalBonus[item.id];
    }

    // swaps the item into its equipment slot; the previously worn item goes back to the bag
    public final void equipItem(byte equipmentType, Item newItem) {
        if (Item.types[newItem.id] >= 20 && Item.types[newItem.id] <= 27) {
            if (game.shop.world.player.weaponId != -1) {
                Item oldItem = new Item(game.shop.world.player.weaponId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.shop.world.player.weapon = newItem;
                    game.shop.world.player.weaponId = newItem.id;
                    applyItemStats(newItem);
                }
                game.shop.addToEquipList(oldItem);
                game.shop.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.shop.world.player.weapon = newItem;
                    game.shop.world.player.weaponId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 28) {
            if (game.shop.world.player.armorId != -1) {
                Item oldItem = new Item(game.shop.world.player.armorId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.shop.world.player.armor = newItem;
                    game.shop.world.player.armorId = newItem.id;
                    applyItemStats(newItem);
                }
                game.shop.addToEquipList(oldItem);
                game.shop.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.shop.world.player.armor = newItem;
                    game.shop.world.player.armorId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 29 || Item.types[newItem.id] == 30) {
            if (game.shop.world.player.helmetId != -1) {
                Item oldItem = new Item(game.shop.world.player.helmetId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.shop.world.player.helmet = newItem;
                    game.shop.world.player.helmetId = newItem.id;
                    applyItemStats(newItem);
                }
                game.shop.addToEquipList(oldItem);
                game.shop.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.shop.world.player.helmet = newItem;
                    game.shop.world.player.helmetId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 31 || Item.types[newItem.id] == 32) {
            if (game.shop.world.player.shieldId != -1) {
                Item oldItem = new Item(game.shop.world.player.shieldId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.shop.world.player.shield = newItem;
                    game.shop.world.player.shieldId = newItem.id;
                    applyItemStats(newItem);
                }
                game.shop.addToEquipList(oldItem);
                game.shop.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.shop.world.player.shield = newItem;
                    game.shop.world.player.shieldId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if ((Item.types[newItem.id] == 33 || Item.types[newItem.id] == 34)) {
            if (game.shop.world.player.accessoryId == -1) {
                if (equipmentType == 0) {
                    game.shop.world.player.accessory = newItem;
                    game.shop.world.player.accessoryId = newItem.id;
                    applyItemStats(newItem);
                }
            } else {
                Item oldItem = new Item(game.shop.world.player.accessoryId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.shop.world.player.accessory = newItem;
                    game.shop.world.player.accessoryId = newItem.id;
                    applyItemStats(newItem);
                }
                game.shop.addToEquipList(oldItem);
                game.shop.addPopup(2, oldItem.id);
            }
        }
    }

    public static void removeItemAt(int kind) {
        Item foundItem = (Item) game.shop.itemList.elementAt(kind);
        if (foundItem.count > 1) {
            foundItem.decrease(1);
            return;
        }
        game.shop.itemList.removeElementAt(kind);

        for (int i = 0; i < game.shop.equipList.size(); i++) {
            Item item = (Item) game.shop.equipList.elementAt(i);
            if (item.id == foundItem.id) {
                game.shop.equipList.removeElementAt(i);
                return;
            }
        }
    }

    public static void removeItem(Item targetItem) {
        if (targetItem.count > 1) {
            targetItem.decrease(1);
            return;
        }

        for (int i = 0; i < game.shop.equipList.size(); i++) {
            Item item = (Item) game.shop.equipList.elementAt(i);
            if (item.id == targetItem.id) {
                game.shop.equipList.removeElementAt(i);
                return;
            }
        }
    }

    public static void drawPanelBackground() {
        MatrixFont.getInstance().drawGlyphs(screen, digitMap[2],
                240 - (UiConstants.fontSize << 1),
                320 - UiConstants.lineHeight,
                0xfdfef9,
                0x9a6845,
                20,
                1);
    }

    // advances the script by one step when the current step's condition is met
    public static boolean runScript(TaskScriptLoader script) {
        switch (script.steps[script.count].flagC) {
            case -1:
                game.shop.world.player.state = -1;
                return true;
            case 0:
                if (stage == script.steps[script.count].param) {
                    script.count++;
                    game.shop.world.player.state = -1;
                    return true;
                }
                break;
            case 1:
                if (stage == script.steps[script.count].param) {
                    if (TileMap.rectsOverlap(script.steps[script.count].index, script.steps[script.count].index2, script.steps[script.count].index3, script.steps[script.count].index4, game.shop.world.player.posX - 10, game.shop.world.player.posY - 54, 20, 54)) {
                        script.count++;
                        game.shop.world.player.state = -1;
                        return true;
                    }
                }
                break;
            case 2:
                if (game.shop.equipList.size() > 0) {
                    for (int i = 0; i < game.shop.equipList.size(); i++) {
                        Item item = (Item) game.shop.equipList.elementAt(i);
                        if (item.id == script.steps[script.count].index) {
                            if (item.count >= script.steps[script.count].index2) {
                                script.count++;
                                game.shop.world.player.state = -1;
                                return true;
                            }
                        }
                    }
                }
                break;
            case 3:
                if (game.shop.world.player.level >= script.steps[script.count].index) {
                    script.count++;
                    game.shop.world.player.state = -1;
                    return true;
                }
                break;
            case 4:
                if (flagEvents.size() > 0) {
                    for (int i = 0; i < flagEvents.size(); i++) {
                        int[] eventInfo = (int[]) flagEvents.elementAt(i);
                        if (eventInfo[0] == script.steps[script.count].param) {
                            if (eventInfo[1] == script.steps[script.count].index) {
                                if (eventInfo[3] == 1) {
                                    script.count++;
                                    game.shop.world.player.state = -1;
                                    return true;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static boolean runConditions(TaskScriptLoader script) {
        switch (script.steps[script.count].flagC) {
            case 5:
                if (stage == script.steps[script.count].param) {
                    if (game.shop.world.id == script.steps[script.count].index) {
                        script.count++;
                        game.shop.world.player.state = -1;
                        return true;
                    }
                }
                break;
            case 6:
                if (stage == script.steps[script.count].param) {
                    if (game.shop.world.id == script.steps[script.count].index) {
                        if (game.shop.equipList.size() > 0) {
                            for (int i = 0; i < game.shop.equipList.size(); i++) {
                                Item item = (Item) game.shop.equipList.elementAt(i);
                                if (item.id == script.steps[script.count].index2) {
                                    if (item.count >= script.steps[script.count].index3) {
                                        script.count++;
                                        game.shop.world.player.state = -1;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                if (stage == script.steps[script.count].param) {
                    if (game.shop.world.id == script.steps[script.count].index) {
                        if (game.shop.world.player.level >= script.steps[script.count].index2) {
                            script.count++;
                            game.shop.world.player.state = -1;
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static int totalCount = 0;
    /** 出生点 y (x 为 sceneId) */
    public static int spawnY;
    /** 松开的按键, -99 = 无 */
    public int heldKey;

    public int cursor;
    public int selected;
    public int minCount;
    public int[][][] tiles;
    public int tileWidth;
    public int sumL;
    public int scrollColumn;
    public int scrollX;
    public int scrollY;
    public int count;
    public byte sortMode;
    public int touchX;
    public int touchY;
    public int[] listR;
    public int[] listS;
    public int[] xs;
    public int[] ys;
    public static int[][] fontMap;
    public static int[][] digitMap;
}
