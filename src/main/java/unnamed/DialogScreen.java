/*
 * Abstract base for the game's MIDP screens. A subclass supplies the mode lifecycle hooks that
 * changeMode calls in a fixed order, plus render, frame and input handlers. The base class
 * normalizes key codes, loads numbered PNG images into slot arrays, and draws boxes, framed
 * panels, digit strings, paged lists and scrolling text. All of this drawing goes through the
 * shared static Graphics on a 240x320 layout. Static members keep quest state for the whole game:
 * per-stage records for NPCs, monsters and decorations, script trigger checks, and equipment and
 * inventory edits. These are applied directly to the live world reached through the static game
 * reference, which must be set before any of them run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A subclass implements one UI screen whose sub-screens are byte modes; mode and previousMode hold
 * the mode values, and keyCode, releasedKey and touchX/touchY hold the latest input for the
 * handle* methods to read.
 */
public abstract class DialogScreen {

    /**
     * Third hook run by changeMode, after setupTouchRegions and enterMode; it receives the mode
     * being entered.
     */
    public abstract void loadModeResources(byte newMode);

    /**
     * Last hook run by changeMode, so the outgoing mode's resources are freed only after the new
     * mode has been set up and loaded.
     */
    public abstract void releasePreviousResources();

    /**
     * First hook run by changeMode, before any other per-mode work.
     */
    public abstract void setupTouchRegions(byte newMode);

    /**
     * Second hook run by changeMode, after touch regions exist and before resources load.
     */
    public abstract void enterMode(byte newMode);

    public abstract void unload();

    /**
     * Shared root of the running game; every static world, quest and inventory helper below
     * dereferences game.mission, so it must be assigned before they are called.
     */
    public static GameView game;

    public abstract void advanceFrame();

    /**
     * Shared target for most drawing helpers, including the static list and text methods that
     * receive their own Graphics argument but still draw glyphs here.
     */
    public static Graphics screen;
    public int keyCode;

    // direction codes are mapped to the key codes of the matching number keys
    public final void setPressedKey(int key) {

        // For example, a code of -3 is stored as Canvas.KEY_NUM4 (52), so handlers only compare
        // against number-key codes; any other value, including a positive key code, is stored
        // unchanged.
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

    /**
     * Set only through setHeight in this class.
     */
    public int height;
    /**
     * Top-left corner of the most recently placed box; centerAt, drawBox, drawPanel and
     * drawBackdrop overwrite it, so read it right after the call that placed the box.
     */
    public int originX;
    public int originY;
    /**
     * Scratch ARGB buffer that drawBackdrop refills on every call.
     */
    private int[] pixelBuffer;

    public byte mode;

    public byte previousMode;

    public abstract void render();

    public abstract void handlePointerReleased();

    public abstract void handleKeyReleased();

    public abstract void handlePointerPressed();

    public abstract void handleKeyPressed();

    public final void setHeight(int nextHeight) {
        height = nextHeight;
    }

    public final void setTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The parameter shadows the field, hence this.previousMode; it is stored first so every hook
     * below can read it. keyCode is reset to -99, the no-key value, so a key still held from the
     * old mode is not acted on by the new one.
     */
    public final void changeMode(byte previousMode, byte newMode) {
        this.previousMode = previousMode;
        keyCode = -99;
        setupTouchRegions(newMode);
        enterMode(newMode);
        loadModeResources(newMode);
        releasePreviousResources();
    }

    /**
     * Builds "/" + directory + "/" + index + ".png" as a resource path, e.g. index 7 and directory
     * "ui" give "/ui/7.png"; a missing file makes createImage throw IOException, which becomes a
     * null return.
     */
    public static Image loadImage(int index, String directory) {

        try {
            return Image.createImage(new StringBuffer().append("/").append(directory).append("/").append(index).append(".png").toString());
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Each value in indexes is both the slot in target and the file number. Slots that already
     * hold an image are skipped, so calling this again with overlapping lists loads each image
     * once.
     */
    public final void loadImages(Image[] target, int[] indexes, String directory) {

        // A slot whose file failed to load stays null, so a later call retries it.
        for (int i = 0, length = indexes.length; i < length; ++i) {
            if (target[indexes[i]] == null) {
                target[indexes[i]] = loadImage(indexes[i], directory);
            }
        }

    }

    /**
     * Entries of -1 are skipped, so index lists padded with -1 can be passed straight in.
     */
    public static void releaseImages(Image[] target, int[] indexes) {
        for (int i = 0, length = indexes.length; i < length; ++i) {
            if (indexes[i] == -1) {
                continue;
            }

            target[indexes[i]] = null;
        }
    }

    /**
     * Centers a box on a 240x320 screen by integer division, e.g. a 200x100 box gets origin (20,
     * 110); an odd leftover pixel goes to the right and bottom.
     */
    public final void centerAt(int boxWidth, int boxHeight) {
        originX = (240 - boxWidth) / 2;
        originY = (320 - boxHeight) / 2;
    }

    /**
     * Centers the box, outlines it in drawColor and fills the inside in fillColor. drawRect with
     * width-1 and height-1 covers exactly boxWidth x boxHeight pixels, and the fill is inset one
     * pixel on each side so it does not paint over the outline.
     */
    private void drawFrame(int boxWidth, int boxHeight, int drawColor, int fillColor) {
        centerAt(boxWidth, boxHeight);
        screen.setColor(drawColor);
        screen.drawRect(originX, originY, boxWidth - 1, boxHeight - 1);
        screen.setColor(fillColor);
        screen.fillRect(originX + 1, originY + 1, boxWidth - 2, boxHeight - 2);
    }

    /**
     * Same outline-then-fill as drawFrame, but at an explicit corner instead of centered; it
     * records that corner as the origin.
     */
    private void drawBox(int startX, int startY, int boxWidth, int boxHeight, int drawColor, int fillColor) {
        originX = startX;
        originY = startY;
        screen.setColor(drawColor);
        screen.drawRect(originX, originY, boxWidth - 1, boxHeight - 1);
        screen.setColor(fillColor);
        screen.fillRect(originX + 1, originY + 1, boxWidth - 2, boxHeight - 2);
    }

    /**
     * Draws two nested boxes at x 0 and startY: a black-outlined box filled with borderColor, then
     * a box 4 pixels smaller inset by 2, filled with fillColor. The clip is reset to the full
     * 240x320 screen first so that an earlier list clip cannot cut the panel.
     */
    public final void drawPanel(int startX, int startY, int boxWidth, int boxHeight, int type, int borderColor, int fillMode, int fillColor, Image frameImage) {
        screen.setClip(0, 0, 240, 320);
        drawBox(0, startY, boxWidth, boxHeight, 0, borderColor);
        drawBox(2, startY + 2, boxWidth - 4, boxHeight - 4, 0, fillColor);
        if (frameImage != null) {
            // One corner image is reused for all four corners through drawRegion transforms: as-is
            // top-left, 2 (mirror) top-right, 3 (rotate 180) bottom-right, and 1 (mirror plus
            // rotate 180) bottom-left. Each is offset by the image size so it sits flush inside
            // the box.
            screen.drawImage(frameImage, 0, startY, Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, boxWidth - frameImage.getWidth(), startY, Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, boxWidth - frameImage.getWidth(), (startY + boxHeight) - frameImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, 0, (startY + boxHeight) - frameImage.getHeight(), Graphics.LEFT | Graphics.TOP);


        }
        // The origin is left at the outer box's corner so that callers can lay out content
        // relative to it.
        originX = 0;
        originY = startY;
    }

    /**
     * Centered version of drawPanel. The second drawFrame centers a box 4 pixels smaller, so it
     * sits 2 pixels inside the first and leaves a 2-pixel borderColor ring.
     */
    public final void drawFramedBox(int boxWidth, int boxHeight, int mode, int borderColor, int fillMode, int fillColor, Image frameImage) {
        screen.setClip(0, 0, 240, 320);
        drawFrame(boxWidth, boxHeight, 0, borderColor);
        drawFrame(boxWidth - 4, boxHeight - 4, 0, fillColor);
        if (frameImage != null) {
            // At this point originX/originY belong to the inner box from the second drawFrame, so
            // subtracting 2 gives the outer box's corner for the corner images.
            screen.drawImage(frameImage, originX - 2, originY - 2, Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, originX - 2 + boxWidth - frameImage.getWidth(), originY - 2, Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, originX - 2 + boxWidth - frameImage.getWidth(), originY - 2 + boxHeight - frameImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, originX - 2, originY - 2 + boxHeight - frameImage.getHeight(), Graphics.LEFT | Graphics.TOP);


        }
        // Resets the origin to the outer box, since drawFrame left the inner box's origin behind.
        centerAt(boxWidth, boxHeight);
    }

    /**
     * Covers the screen with one color by filling a 239x320 ARGB buffer (76,480 ints). The buffer
     * is drawn with processAlpha set to true, so the alpha byte of fillColor controls how much of
     * the screen below shows through. The outline that follows uses whatever color the Graphics
     * already holds.
     */
    public final void drawBackdrop(int width, int height, int fillColor) {
        centerAt(240, 320);
        int startX = originX;
        int startY = originY;
        int boxHeight = 320;
        int boxWidth = 239;
        this.originX = startX;
        this.originY = startY;
        this.pixelBuffer = new int[boxWidth * boxHeight];
        for (int i = 0; i < this.pixelBuffer.length; ++i) {
            this.pixelBuffer[i] = fillColor;
        }
        screen.drawRGB(this.pixelBuffer, 0, boxWidth, startX, startY, boxWidth, boxHeight, true);
        screen.drawRect(startX, startY, boxWidth, boxHeight);
    }

    /**
     * Copies a regionWidth x regionHeight block starting at source row srcY in the image, then
     * places it at x,y with the given transform and anchor.
     */
    public static void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int regionWidth, int regionHeight, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, srcY, regionWidth, regionHeight, transform, x, y, anchor);
    }

    /**
     * Splits a number into its decimal digits, most significant first. The array length is the
     * length of the value's decimal string, then digits are taken from the right by repeated %10
     * and /10. For example, 305 gives [3, 0, 5] and 0 gives [0]. The value is expected to be
     * non-negative.
     */
    public static int[] toDigits(int value) {
        int[] output = new int[new StringBuffer().append(value).toString().length()];
        int rest = value;
        for (int i = output.length - 1; i >= 0; --i) {
            output[i] = rest % 10;
            rest /= 10;
        }
        return output;
    }

    /**
     * Replaces each digit d with systemTexts[0][d], so row 0 of systemTexts must hold the font
     * codes for digits 0 to 9 in order.
     */
    public final int[] toDigitImages(int value) {
        int[] digits = toDigits(value);
        for (int i = 0; i < digits.length; ++i) {
            digits[i] = systemTexts[0][digits[i]];
        }
        return digits;
    }

    /**
     * Converts the value to font codes the same way as toDigitImages, wraps them as a single row,
     * and hands that row to MatrixFont.drawRows at (120, 240) in textColor.
     */
    public final void drawNumber(Graphics target, int value, int unused1, int unused2, int textColor, int unused4) {
        target.setClip(0, 0, 240, 320);
        int[][] cells = new int[1][];
        cells[0] = toDigits(value);
        for (int i = 0; i < cells[0].length; ++i) {
            cells[0][i] = systemTexts[0][cells[0][i]];
        }
        MatrixFont.getInstance().drawRows(target, cells, 120, 240, textColor, 0, 3, 0);
    }

    /**
     * Draws a number from a sprite strip holding ten equal-width digit glyphs, and raises one
     * digit at a time over the popup animation. Each glyph position is its horizontal center,
     * because the anchor is HCENTER. With digitSprites null nothing is drawn.
     */
    public final void drawNumberHighlight(Graphics offscreen, Image digitSprites, int value, int startX, int y, int unused1, int frame) {
        if (digitSprites == null) {
            return;
        }
        int[] digits = toDigits(value);
        // Glyph width is one tenth of the strip, so digit d starts at d * glyphWidth, e.g. an
        // 80-pixel strip gives 8-pixel glyphs and the digit 7 starts at x 56.
        int glyphWidth = digitSprites.getWidth() / 10;
        for (int i = 0; i < digits.length; i++) {
            // elapsed = numberPopupFrames - frame selects the digit elapsed/3, and that digit is
            // raised 6 pixels for two of every three frames. For example, elapsed 7 selects digit
            // 2, and 7 % 3 = 1 draws it raised; elapsed 8 draws the same digit back on the
            // baseline.
            if ((UiConstants.numberPopupFrames - frame) / 3 == i) {
                if ((UiConstants.numberPopupFrames - frame) % 3 < 2) {
                    offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y - 6, Graphics.HCENTER | Graphics.TOP);
                } else {
                    offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Draws the digits left-aligned from startX using the same ten-glyph strip layout and returns
     * how many digits were drawn, or 0 when there is no image, so callers can advance past the
     * number.
     */
    public final int drawNumberLeft(Graphics offscreen, Image digitSprites, int value, int startX, int y, int unused) {
        if (digitSprites == null) {
            return 0;
        }
        int[] digits = toDigits(value);
        int glyphWidth = digitSprites.getWidth() / 10;
        for (int i = 0; i < digits.length; i++) {
            offscreen.drawRegion(digitSprites, digits[i] * glyphWidth, 0, glyphWidth, digitSprites.getHeight(), 0, startX + i * glyphWidth, y, Graphics.LEFT | Graphics.TOP);
        }
        return digits.length;
    }

    /**
     * Right-aligns the number so that the last digit ends at right. For example, 3 digits of width
     * 8 with right 100 are drawn at x 76, 84 and 92. Returns the digit count, or 0 when there is
     * no image.
     */
    public final int drawNumberRight(Graphics target, Image image, int value, int right, int y, int unused) {
        if (image == null) {
            return 0;
        }
        int[] digits = toDigits(value);
        int digitWidth = image.getWidth() / 10;
        for (int i = 0; i < digits.length; ++i) {
            target.drawRegion(image, digits[i] * digitWidth, 0, digitWidth, image.getHeight(), 0, right - (digits.length - i) * digitWidth, y, Graphics.LEFT | Graphics.TOP);
        }
        return digits.length;
    }

    /**
     * Rebuilds line set 0 from the first typedCount code points of sourceRow, wrapped to a width
     * of 240, so raising typedCount by one per frame reveals text one character at a time. If
     * typedCount exceeds the row length, the lines already built are kept. textLines must have
     * been allocated with allocTextLines first.
     */
    public final void typeText(int[] sourceRow, int typedCount, int start) {
        if (typedCount > sourceRow.length) {
            return;
        }
        int[] row = new int[typedCount];
        for (int i = 0; i < row.length; i++) {
            row[i] = sourceRow[i];
        }
        textLines[0] = MatrixFont.getInstance().wrapLines(row, 240);
    }

    /**
     * Wraps a full code-point row to a width of 240 and stores it as line set row, which must be
     * below the size given to allocTextLines.
     */
    public final void setTextLines(int[] points, int row, int scale) {
        textLines[row] = MatrixFont.getInstance().wrapLines(points, 240);
    }

    /**
     * Discards every previously wrapped line set; each slot stays null until typeText or
     * setTextLines fills it.
     */
    public final void allocTextLines(int size) {
        textLines = new int[size][][];
    }

    /**
     * Shows one page of three 24-pixel item rows. Shifting startY up by page * 72 makes the first
     * row of the page land at startY, e.g. on page 1 item 3 is drawn at startY - 72 + 72 = startY.
     * The 100x72 clip hides the rows of other pages.
     */
    public static void drawEquipList(Graphics offscreen, Vector items, int startX, int startY, int selectedRow, int page, int remainder, int offsetX, int offsetY, int extraHeight, int boxWidth, int boxHeight, int secondaryDrawColor, Image cursorImage) {
        int highlightStartY = (startY - page * 3 * 24);
        offscreen.setClip(offsetX - 1, offsetY - 1, 100, 72);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i >= page * 3 && i < (page + 1) * 3) {
                    Item item = (Item) items.elementAt(i);
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[item.id], startX, highlightStartY + i * 24, 0xfdfef9, 0x9a6845, 20, 1);

                    // The cursor goes on the item whose absolute index equals the page start plus
                    // selectedRow.
                    if (page * 3 + selectedRow == i) {
                        offscreen.drawImage(cursorImage, startX + 60, highlightStartY + i * 24, Graphics.LEFT | Graphics.TOP);
                    }
                }

            }
        }

        // Restores the full-screen clip so that later drawing is not confined to the list box.
        offscreen.setClip(0, 0, 240, 320);
    }

    /**
     * Same paging scheme as drawEquipList, with rowsPerPage rows of 22 pixels inside a
     * 150-pixel-wide clip. A value column is drawn 70 pixels to the right of each name.
     */
    public final void drawItemList(Graphics offscreen, Vector items, int startX, int startY, int selectedRow, int page, int duration, int offsetX, int offsetY, int totalWidth, int clipHeight, int valueKind, int rowsPerPage, int maxCols, Image cursorImage) {
        int highlightStartY = startY - page * rowsPerPage * 22;
        offscreen.setClip(offsetX - 1, offsetY - 1, 150, clipHeight);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i >= page * rowsPerPage && i < (page + 1) * rowsPerPage) {
                    Item item = (Item) items.elementAt(i);
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[item.id], startX, highlightStartY + i * 22, 0xfdfef9, 0x9a6845, 20, 1);
                    // valueKind 1 shows a fifth of the price (100 shows 20), 0 shows the full
                    // price and 3 shows the stack count; any other value leaves the column empty.
                    if (valueKind == 1) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(Item.prices[item.id] / 5), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    } else if (valueKind == 0) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(Item.prices[item.id]), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    } else if (valueKind == 3) {
                        MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(item.count), startX + 70, highlightStartY + i * 22, 0xfdfef9, 0xbc00, 20, 1);
                    }
                    if (page * rowsPerPage + selectedRow == i) {
                        offscreen.drawImage(cursorImage, startX + 105, highlightStartY + i * 22, Graphics.LEFT | Graphics.TOP);
                    }
                }

            }
        }

        offscreen.setClip(0, 0, 240, 320);
    }

    /**
     * Draws a single text row as a marquee. The row is shifted left by 5 pixels per scrollStep
     * inside a 152-pixel-wide clip whose right edge is at startX + fontSize - 1.
     */
    public final void drawIntList(Graphics graphics, int[] values, int startX, int y, int unused1, int unused2, int clipHeight) {
        graphics.setClip(startX - 152 + UiConstants.fontSize - 1, y - 1, 152, clipHeight);
        MatrixFont.getInstance().drawGlyphs(screen, values, startX - scrollStep * 5, y, 0xfdfef9, 0x9a6845, 20, 1);
        // Once the shifted start passes left of scrollLimitX, scrollStep returns to 0 and the text
        // jumps back to its starting position.
        if (startX - scrollStep * 5 < scrollLimitX) {
            scrollStep = 0;
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Pages through pre-wrapped rows the same way as the item lists, using lineHeight-pixel rows
     * and rowsPerPage rows per page inside a 230-pixel-wide clip. Unlike the list helpers, it
     * leaves the clip set when it returns.
     */
    public static void drawTextPage(Graphics targetGraphics, int[][] targetRows, int drawX, int startY, int page, int anchor, int clipX, int clipY, int unused, int clipHeight, int rowsPerPage) {
        int fromY = startY - page * rowsPerPage * UiConstants.lineHeight;
        targetGraphics.setClip(clipX - 1, clipY - 1, 230, clipHeight);
        if (targetRows.length > 0) {
            for (int i = 0; i < targetRows.length; i++) {
                if (i >= page * rowsPerPage && i < (page + 1) * rowsPerPage) {
                    MatrixFont.getInstance().drawGlyphs(screen, targetRows[i], drawX, fromY + i * UiConstants.lineHeight,
                            0xfdfef9, 0x9a6845, anchor, 1);
                }
            }
            return;
        }
    }

    /**
     * Any failure while loading or building the sprite is swallowed and null is returned, so
     * callers must check for null. On success the sprite starts on action 0 with loop setting 0.
     */
    public static Sprite loadSprite(String path, byte id) {
        Sprite sprite = null;

        try {
            Resource resource = ResourceLoader.load(path, false, id);
            sprite = new Sprite(resource, 0, 0);
            sprite.setAction(0);
            sprite.setLoop(0);
        } catch (Exception e) {
        }

        return sprite;
    }
    /**
     * Holds the current dialog script; its texts are filled by loadDialogData, and its steps and
     * count are read by the trigger checks.
     */
    public static TaskScriptLoader dialogTable = new TaskScriptLoader();
    public static byte dialogIndex = 0;
    public static int scriptedKey;
    /**
     * Id of the stage currently loaded. The record helpers compare it with their stageId to decide
     * whether to change live world objects as well as the stored record.
     */
    public static int stage = 0;
    public static int stageCount;
    public static int spawnX;
    public static byte spawnFacing;
    public static byte mapMusicId;
    public static byte direction;
    public static byte mark;
    /**
     * Per-chest state, not touched by the code here.
     */
    public static byte[] openedChests;
    public static Sprite mainSprite;
    public static Sprite subSprite;
    public static Sprite iconSprite;


    public static void loadDialogData() {

        // The resource name is "bin/dialo" followed by dialogIndex, e.g. index 3 loads
        // "bin/dialo3"; dialogIndex must be set before this call.
        dialogTable.texts = MatrixFont.getInstance().loadIntArrays(new StringBuffer().append("bin/dialo").append(dialogIndex).toString());
    }

    /**
     * Records of int[3]: stage, decoration id, animation action.
     */
    public static Vector decorationStates = new Vector();
    /**
     * Records of int[4]: stage, monster id, alive flag, dead flag.
     */
    public static Vector monsterStates = new Vector();
    /**
     * Records of int[6]: stage, npc id, shown flag, base x, base y, animation action.
     */
    public static Vector npcStates = new Vector();

    /**
     * Replaces the record for this stage and NPC with a new one at the given position. The shown
     * flag and action are taken from the last matching old record, or default to shown and action
     * 0 when none exists. Every matching record is removed, so at most one record per stage and
     * NPC remains.
     */
    public static void moveNpc(int stageId, int npcId, int baseX, int baseY) {
        int[] entry = null;
        if (npcStates.size() > 0) {
            for (int i = 0; i < npcStates.size(); i++) {
                int[] pendingEntry = (int[]) npcStates.elementAt(i);
                if (pendingEntry[0] == stageId && pendingEntry[1] == npcId) {
                    entry = new int[2];
                    entry[0] = pendingEntry[2];
                    entry[1] = pendingEntry[5];
                    npcStates.removeElementAt(i);
                    // Steps back one index after removing, so the element that slid into slot i is
                    // checked as well.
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
        pendingEntry[0] = stageId;
        pendingEntry[1] = npcId;
        pendingEntry[2] = entry[0];
        pendingEntry[3] = baseX;
        pendingEntry[4] = baseY;
        pendingEntry[5] = entry[1];
        // When the record belongs to the stage on screen, QuestNpcs with this id are also moved at
        // once, so the change shows before the stage is reloaded.
        if (stage == stageId) {
            if (game.mission.world.questNpcs.size() > 0) {
                for (int n = 0; n < game.mission.world.questNpcs.size(); n++) {
                    QuestNpc npc = (QuestNpc) game.mission.world.questNpcs.elementAt(n);
                    if (npc.npcId == npcId) {
                        npc.baseX = baseX;
                        npc.baseY = baseY;
                    }
                }
            }
        }
        npcStates.addElement(pendingEntry);
    }

    /**
     * Replaces the record for this stage and NPC with one that sets the shown flag. The position
     * is kept from the old record, or taken from the QuestNpc.baseXs/baseYs tables when there is
     * none. A frame of -1 keeps the previous action, or uses 0 when there is no record.
     */
    public static void showNpc(int stageId, int npcId, boolean show, int frame) {
        int[] entry = null;
        if (npcStates.size() > 0) {
            for (int i = 0; i < npcStates.size(); i++) {
                int[] pendingEntry = (int[]) npcStates.elementAt(i);
                if (pendingEntry[0] == stageId && pendingEntry[1] == npcId) {
                    entry = new int[3];
                    entry[0] = pendingEntry[3];
                    entry[1] = pendingEntry[4];
                    if (frame == -1) {
                        entry[2] = pendingEntry[5];
                    } else {
                        entry[2] = frame;
                    }
                    npcStates.removeElementAt(i);
                    i--;
                }
            }
            if (entry == null) {
                entry = new int[3];
                entry[0] = QuestNpc.baseXs[npcId];
                entry[1] = QuestNpc.baseYs[npcId];
                if (frame == -1) {
                    entry[2] = 0;
                } else {
                    entry[2] = frame;
                }
            }
        } else {
            entry = new int[3];
            entry[0] = QuestNpc.baseXs[npcId];
            entry[1] = QuestNpc.baseYs[npcId];
            if (frame == -1) {
                entry[2] = 0;
            } else {
                entry[2] = frame;
            }
        }
        int[] pendingEntry = new int[6];
        pendingEntry[0] = stageId;
        pendingEntry[1] = npcId;
        if (show) {
            pendingEntry[2] = 1;
        } else {
            pendingEntry[2] = 0;
        }
        pendingEntry[3] = entry[0];
        pendingEntry[4] = entry[1];
        pendingEntry[5] = entry[2];
        if (stage == stageId) {
            if (game.mission.world.questNpcs.size() > 0) {
                for (int n = 0; n < game.mission.world.questNpcs.size(); n++) {
                    QuestNpc npc = (QuestNpc) game.mission.world.questNpcs.elementAt(n);
                    if (npc.npcId == npcId) {
                        // On the current stage, the shown flag makes the NPC talkable or not, and
                        // its animation switches right away.
                        npc.talkable = show;
                        npc.anim.setAction(pendingEntry[5]);
                    }
                }
            }
        }
        npcStates.addElement(pendingEntry);
    }

    /**
     * Removes any record for this stage and monster, applies the flags to live monsters when the
     * stage is on screen, and stores a new record unless the monster is alive and not dead.
     */
    public static void showMonster(int stageId, int monsterId, boolean alive, boolean dead) {
        if (monsterStates.size() > 0) {
            for (int i = 0; i < monsterStates.size(); i++) {
                int[] entry = (int[]) monsterStates.elementAt(i);
                if (entry[0] == stageId && entry[1] == monsterId) {
                    monsterStates.removeElementAt(i);
                    i--;
                }
            }
        }
        int[] entry = new int[4];
        entry[0] = stageId;
        entry[1] = monsterId;
        if (alive) {
            entry[2] = 1;
        } else {
            entry[2] = 0;
        }
        if (dead) {
            entry[3] = 1;
        } else {
            entry[3] = 0;
        }
        if (stage == stageId) {
            if (game.mission.world.monsters.size() > 0) {
                for (int n = 0; n < game.mission.world.monsters.size(); n++) {
                    Monster monster = (Monster) game.mission.world.monsters.elementAt(n);
                    if (monster.monsterId == monsterId) {
                        monster.alive = alive;
                        monster.dead = dead;
                    }
                }
            }
        }
        // A plain alive-and-not-dead monster needs no record. Dropping the entry returns it to its
        // default state, and it no longer satisfies trigger 4 in checkTrigger.
        if (alive && !dead) {
            return;
        }
        monsterStates.addElement(entry);
    }

    /**
     * Keeps one record per stage and decoration id holding the action to show. When the stage is
     * on screen, decorations with this id switch to that action at once.
     */
    public static void setDecorationFrame(int stageId, int key, int frame) {
        if (decorationStates.size() > 0) {
            for (int i = 0; i < decorationStates.size(); i++) {
                int[] entry = (int[]) decorationStates.elementAt(i);
                if (entry[0] == stageId && entry[1] == key) {
                    decorationStates.removeElementAt(i);
                    i--;
                }
            }
        }
        int[] entry = new int[3];
        entry[0] = stageId;
        entry[1] = key;
        entry[2] = frame;
        if (stage == stageId) {
            if (game.mission.world.decorations.size() > 0) {
                for (int n = 0; n < game.mission.world.decorations.size(); n++) {
                    Decoration decoration = (Decoration) game.mission.world.decorations.elementAt(n);
                    if (decoration.decorationId == key) {
                        decoration.sprite.setAction(frame);
                    }
                }
            }
        }
        decorationStates.addElement(entry);
    }

    /**
     * Linear search of the current world's QuestNpcs; returns the first with the given id, or null
     * when none matches.
     */
    public static QuestNpc findQuestNpc(byte id) {
        QuestNpc found = null;
        if (game.mission.world.questNpcs.size() > 0) {
            for (int i = 0; i < game.mission.world.questNpcs.size(); i++) {
                QuestNpc unit = (QuestNpc) game.mission.world.questNpcs.elementAt(i);
                if (unit.npcId == id) {
                    found = unit;
                    return found;
                }
            }
        }
        return found;
    }

    /**
     * Returns the first live monster in the current world with this id, or null.
     */
    public static Monster findMonster(byte id) {
        Monster unit = null;
        if (game.mission.world.monsters.size() > 0) {
            for (int i = 0; i < game.mission.world.monsters.size(); i++) {
                Monster monster = (Monster) game.mission.world.monsters.elementAt(i);
                if (monster.monsterId == id) {
                    unit = monster;
                    return unit;
                }
            }
        }
        return unit;
    }

    /**
     * Same first-match search over the current world's monster2List.
     */
    public static Monster2 findMonster2(byte id) {
        Monster2 unit = null;
        if (game.mission.world.monster2List.size() > 0) {
            for (int i = 0; i < game.mission.world.monster2List.size(); i++) {
                Monster2 entity = (Monster2) game.mission.world.monster2List.elementAt(i);
                if (entity.monsterId == id) {
                    unit = entity;
                    return unit;
                }
            }
        }
        return unit;
    }

    /**
     * Returns the first decoration in the current world with this id, or null.
     */
    public static Decoration findDecoration(byte id) {
        Decoration unit = null;
        if (game.mission.world.decorations.size() > 0) {
            for (int i = 0; i < game.mission.world.decorations.size(); i++) {
                Decoration decoration = (Decoration) game.mission.world.decorations.elementAt(i);
                if (decoration.decorationId == id) {
                    unit = decoration;
                    return decoration;
                }
            }
        }
        return unit;
    }

    /**
     * Adds every bonus that the item's id gives to the player's stats; removeItemStats must
     * subtract the same item later to undo it exactly.
     */
    public static void applyItemStats(Item item) {
        game.mission.world.player.maxHp += Item.hpBonus[item.id];
        game.mission.world.player.maxMp += Item.mpBonus[item.id];
        game.mission.world.player.attack += Item.attackBonus[item.id];
        game.mission.world.player.defense += Item.defenseBonus[item.id];
        game.mission.world.player.magic += Item.magicAttackBonus[item.id];
        game.mission.world.player.magicDefense += Item.magicDefenseBonus[item.id];
        game.mission.world.player.accuracy += Item.accuracyBonus[item.id];
        game.mission.world.player.evasion += Item.evasionBonus[item.id];
        game.mission.world.player.critRate += Item.criticalBonus[item.id];
    }

    /**
     * The exact reverse of applyItemStats. Current HP and MP are lowered to the new maximums, e.g.
     * maxHp 120 with hp 115 drops to maxHp 100 and hp 100 when a +20 item is removed.
     */
    public static void removeItemStats(Item item) {
        game.mission.world.player.maxHp -= Item.hpBonus[item.id];
        if (game.mission.world.player.hp > game.mission.world.player.maxHp) {
            game.mission.world.player.hp = game.mission.world.player.maxHp;
        }
        game.mission.world.player.maxMp -= Item.mpBonus[item.id];
        if (game.mission.world.player.mp > game.mission.world.player.maxMp) {
            game.mission.world.player.mp = game.mission.world.player.maxMp;
        }
        game.mission.world.player.attack -= Item.attackBonus[item.id];
        game.mission.world.player.defense -= Item.defenseBonus[item.id];
        game.mission.world.player.magic -= Item.magicAttackBonus[item.id];
        game.mission.world.player.magicDefense -= Item.magicDefenseBonus[item.id];
        game.mission.world.player.accuracy -= Item.accuracyBonus[item.id];
        game.mission.world.player.evasion -= Item.evasionBonus[item.id];
        game.mission.world.player.critRate -= Item.criticalBonus[item.id];
    }

    // swaps the item into its equipment slot; the previously worn item goes back to the bag
    public final void equipItem(byte equipmentType, Item newItem) {
        // Item types 20 to 27 use the weapon slot, 28 armor, 29-30 helmet, 31-32 shield and 33-34
        // accessory; any other type changes nothing.
        if (Item.types[newItem.id] >= 20 && Item.types[newItem.id] <= 27) {
            if (game.mission.world.player.weaponId != -1) {
                // The worn item is rebuilt from its id, and its bonuses are removed before the new
                // item's are added, so stats never include both items.
                Item oldItem = new Item(game.mission.world.player.weaponId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.mission.world.player.weapon = newItem;
                    game.mission.world.player.weaponId = newItem.id;
                    applyItemStats(newItem);
                }
                // The rebuilt old item goes into the inventory, and a popup of kind 2 names it.
                game.mission.addToInventory(oldItem);
                game.mission.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.mission.world.player.weapon = newItem;
                    game.mission.world.player.weaponId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 28) {
            if (game.mission.world.player.armorId != -1) {
                Item oldItem = new Item(game.mission.world.player.armorId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.mission.world.player.armor = newItem;
                    game.mission.world.player.armorId = newItem.id;
                    applyItemStats(newItem);
                }
                game.mission.addToInventory(oldItem);
                game.mission.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.mission.world.player.armor = newItem;
                    game.mission.world.player.armorId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 29 || Item.types[newItem.id] == 30) {
            if (game.mission.world.player.helmetId != -1) {
                Item oldItem = new Item(game.mission.world.player.helmetId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.mission.world.player.helmet = newItem;
                    game.mission.world.player.helmetId = newItem.id;
                    applyItemStats(newItem);
                }
                game.mission.addToInventory(oldItem);
                game.mission.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.mission.world.player.helmet = newItem;
                    game.mission.world.player.helmetId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if (Item.types[newItem.id] == 31 || Item.types[newItem.id] == 32) {
            if (game.mission.world.player.shieldId != -1) {
                Item oldItem = new Item(game.mission.world.player.shieldId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.mission.world.player.shield = newItem;
                    game.mission.world.player.shieldId = newItem.id;
                    applyItemStats(newItem);
                }
                game.mission.addToInventory(oldItem);
                game.mission.addPopup(2, oldItem.id);
            } else {
                if (equipmentType == 0) {
                    game.mission.world.player.shield = newItem;
                    game.mission.world.player.shieldId = newItem.id;
                    applyItemStats(newItem);
                }
            }
        } else if ((Item.types[newItem.id] == 33 || Item.types[newItem.id] == 34)) {
            // The same swap as the other slots, with the branches in the other order: an empty
            // slot just takes the item.
            if (game.mission.world.player.accessoryId == -1) {
                if (equipmentType == 0) {
                    game.mission.world.player.accessory = newItem;
                    game.mission.world.player.accessoryId = newItem.id;
                    applyItemStats(newItem);
                }
            } else {
                Item oldItem = new Item(game.mission.world.player.accessoryId);
                removeItemStats(oldItem);
                if (equipmentType == 0) {
                    game.mission.world.player.accessory = newItem;
                    game.mission.world.player.accessoryId = newItem.id;
                    applyItemStats(newItem);
                }
                game.mission.addToInventory(oldItem);
                game.mission.addPopup(2, oldItem.id);
            }
        }
    }

    /**
     * Takes one unit from the itemList entry at index. A stack larger than one is only
     * decremented. A last unit leaves itemList and also removes the first inventory entry with the
     * same id.
     */
    public static void removeItemAt(int index) {
        Item foundItem = (Item) game.mission.itemList.elementAt(index);
        if (foundItem.count > 1) {
            foundItem.decrease(1);
            return;
        }
        game.mission.itemList.removeElementAt(index);

        for (int i = 0; i < game.mission.inventory.size(); i++) {
            Item item = (Item) game.mission.inventory.elementAt(i);
            if (item.id == foundItem.id) {
                game.mission.inventory.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Takes one unit of this item: a stack is decremented, while a last unit removes the first
     * inventory entry whose id matches.
     */
    public static void removeItem(Item targetItem) {
        if (targetItem.count > 1) {
            targetItem.decrease(1);
            return;
        }

        for (int i = 0; i < game.mission.inventory.size(); i++) {
            Item item = (Item) game.mission.inventory.elementAt(i);
            if (item.id == targetItem.id) {
                game.mission.inventory.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Draws systemTexts[2] in the bottom-right corner, two font cells from the right edge and one
     * line height above the bottom.
     */
    public static void drawBackLabel() {
        MatrixFont.getInstance().drawGlyphs(screen, systemTexts[2],
                240 - (UiConstants.fontSize << 1),
                320 - UiConstants.lineHeight,
                0xfdfef9,
                0x9a6845,
                20,
                1);
    }

    // advances the script by one step when the current step's condition is met
    public static boolean checkTrigger(TaskScriptLoader script) {
        // Reads the step at script.count, which must be a valid index. Every true result sets
        // player.state to -1. Trigger -1 returns true without advancing, so that step stays
        // current on every call.
        switch (script.steps[script.count].trigger) {
            case -1:
                game.mission.world.player.state = -1;
                return true;
            case 0:
                if (stage == script.steps[script.count].byteArg2) {
                    script.count++;
                    game.mission.world.player.state = -1;
                    return true;
                }
                break;
            case 1:
                if (stage == script.steps[script.count].byteArg2) {
                    // The player's hit box is 20 pixels wide and 54 tall, centered on posX with
                    // its bottom edge at posY; the step holds the area in intArg1 to intArg4.
                    if (TileMap.rectsOverlap(script.steps[script.count].intArg1, script.steps[script.count].intArg2, script.steps[script.count].intArg3, script.steps[script.count].intArg4, game.mission.world.player.posX - 10, game.mission.world.player.posY - 54, 20, 54)) {
                        script.count++;
                        game.mission.world.player.state = -1;
                        return true;
                    }
                }
                break;
            case 2:
                if (game.mission.inventory.size() > 0) {
                    for (int i = 0; i < game.mission.inventory.size(); i++) {
                        Item item = (Item) game.mission.inventory.elementAt(i);
                        if (item.id == script.steps[script.count].intArg1) {
                            // Passes when the first stack whose id matches has at least intArg2
                            // units.
                            if (item.count >= script.steps[script.count].intArg2) {
                                script.count++;
                                game.mission.world.player.state = -1;
                                return true;
                            }
                        }
                    }
                }
                break;
            case 3:
                if (game.mission.world.player.level >= script.steps[script.count].intArg1) {
                    script.count++;
                    game.mission.world.player.state = -1;
                    return true;
                }
                break;
            case 4:
                if (monsterStates.size() > 0) {
                    for (int i = 0; i < monsterStates.size(); i++) {
                        int[] eventInfo = (int[]) monsterStates.elementAt(i);
                        // Passes only when a monster record for stage byteArg2 and monster intArg1
                        // has its dead flag set, as written by showMonster.
                        if (eventInfo[0] == script.steps[script.count].byteArg2) {
                            if (eventInfo[1] == script.steps[script.count].intArg1) {
                                if (eventInfo[3] == 1) {
                                    script.count++;
                                    game.mission.world.player.state = -1;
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

    /**
     * Handles the talk triggers 5 to 7, which need the current stage to equal byteArg2 and the
     * current world id to equal intArg1. Other trigger codes return false here and are left to
     * checkTrigger.
     */
    public static boolean checkTalkTrigger(TaskScriptLoader script) {
        switch (script.steps[script.count].trigger) {
            case 5:
                if (stage == script.steps[script.count].byteArg2) {
                    if (game.mission.world.id == script.steps[script.count].intArg1) {
                        script.count++;
                        game.mission.world.player.state = -1;
                        return true;
                    }
                }
                break;
            case 6:
                if (stage == script.steps[script.count].byteArg2) {
                    if (game.mission.world.id == script.steps[script.count].intArg1) {
                        if (game.mission.inventory.size() > 0) {
                            for (int i = 0; i < game.mission.inventory.size(); i++) {
                                Item item = (Item) game.mission.inventory.elementAt(i);
                                if (item.id == script.steps[script.count].intArg2) {
                                    // Talk trigger 6 also requires a stack of item intArg2 with at
                                    // least intArg3 units.
                                    if (item.count >= script.steps[script.count].intArg3) {
                                        script.count++;
                                        game.mission.world.player.state = -1;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                if (stage == script.steps[script.count].byteArg2) {
                    if (game.mission.world.id == script.steps[script.count].intArg1) {
                        // Talk trigger 7 also requires a player level of at least intArg2.
                        if (game.mission.world.player.level >= script.steps[script.count].intArg2) {
                            script.count++;
                            game.mission.world.player.state = -1;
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

    public static int score = 0;
    /** 出生点 y (x 为 spawnX) */
    public static int spawnY;
    /** 松开的按键, -99 = 无 */
    public int releasedKey;

    public int cursor;
    public int selected;
    public int minCount;
    /**
     * Wrapped text, indexed by line set, then line, then font code.
     */
    public int[][][] textLines;
    public int revealFrame;
    public int scrollLimitX;
    /**
     * Multiplied by 5 to give the marquee offset in drawIntList, and reset to 0 there once the
     * text passes scrollLimitX.
     */
    public int scrollStep;
    public int scrollX;
    public int menuItem;
    public int chosenItem;
    public byte sortMode;
    /**
     * Last touch position, written by setTouchPoint.
     */
    public int touchX;
    public int touchY;
    public int[] listR;
    public int[] listS;
    public int[] modeImageIds;
    public int[] previousImageIds;
    public static int[][] npcTexts;
    /**
     * Text rows used by this class: row 0 gives the font codes for digits 0 to 9, and row 2 is the
     * back label.
     */
    public static int[][] systemTexts;
}
