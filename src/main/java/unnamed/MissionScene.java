/*
 * Runs one mission scene of a 240x320 game as a state machine keyed on the inherited mode value.
 * enterMode and loadModeResources prepare a mode, handleKeyPressed and handlePointerPressed route
 * input by mode, advanceFrame ticks timers and script waits each frame, and render draws the
 * world, HUD, popups, fade overlay and the mode's panel. Mode 1 runs the current step of
 * activeScript, which is either the main dialogTable or a side script in subScripts. Each opcode
 * either advances the script's count at once or enters a wait mode whose advanceFrame branch
 * increments count and returns to mode 1. Menu, shop, inventory and equipment screens share
 * cursor, column, row, counter, itemList and inventory, so entering a mode resets the ones it
 * reads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Mode numbers are matched separately in enterMode, setupTouchRegions, handleKeyPressed,
 * advanceFrame, render and handlePointerPressed, so a new mode needs a branch in each of those
 * that should react to it.
 */
public final class MissionScene extends DialogScreen {

    /**
     * Overlay drawn by render after the popups: 0 none, 1 full black, 2 black 80-pixel bars at top
     * and bottom, 3 both screen halves black, 4 a backdrop whose colour follows counter. Fade-out
     * steps in mode 11 set it so the screen stays covered after the step, opcode 24 clears it, and
     * handleMainInput ignores every key unless it is 0.
     */
    public byte fadeMode;
    /**
     * Map, camera and actors; render, advanceFrame and most script opcodes dereference
     * world.player, so it must be assigned before the first frame of the scene.
     */
    public TileMap world;
    /**
     * skillEffect and deathEffect are loaded once from the /other pack in loadModeResources.
     * scriptEffect is replaced by opcode 1 and cleared by opcode 6. menuPanel and mapPanel are
     * loaded from /menu on first use and dropped again on entering mode 0 and in unload.
     */
    public Sprite skillEffect, deathEffect, scriptEffect, menuPanel, mapPanel;
    /**
     * Queue of int[2] entries {type, amount}, at most five; addPopup drops the oldest when full
     * and advanceFrame removes the oldest every 20 ticks of popupTimer.
     */
    public Vector popups;
    /**
     * Working list for the grid screens: shop stock in mode 25, sellable items in 26, candidates
     * for one equipment slot in 33. It is rebuilt from ShopStock or by filterItems each time one
     * of those screens is opened.
     */
    public Vector itemList;
    /**
     * Owned items with one entry per id; addToInventory merges a repeated id by calling increment
     * on the existing entry instead of appending.
     */
    public Vector inventory;

    /**
     * HUD slide position from 0 (fully shown) to 10 (moved 60 pixels up and replaced by thin
     * bars); render changes it by one each frame depending on the player's height on screen.
     */
    private byte slideOffset = 0;
    /**
     * Script whose current step is run in mode 1 and whose step fields the wait modes read; it is
     * dialogTable or an element of subScripts, and opcode 99 sets it to null when a side script
     * ends.
     */
    private TaskScriptLoader activeScript;
    /**
     * Holds the actor looked up by the current script step (quest NPC, monster, second monster
     * kind or decoration); each lookup clears it first, and the wait modes read element 0 and cast
     * it by the step's byteArg1.
     */
    private Vector targets;
    /**
     * Effect sprites started by a teleport step (opcode 25); mode 10 paints element 0 and clears
     * the list once that sprite finishes.
     */
    private Vector effects;
    /**
     * Side-mission scripts appended by opcode 27; play mode and NPC talks test them after
     * dialogTable, the task screen lists them, and opcode 99 removes one when it ends.
     */
    public Vector subScripts;
    // 菜单/商店列表的光标: 页内列与页号(对话时为当前行)
    public int column;
    /**
     * In the grid screens the selected index is row * width + column, with width 5 in modes 25 and
     * 30, 4 in mode 26 and 3 in mode 33. In the paged text modes column counts lines already
     * passed and row = column / 2 is the two-line page drawn.
     */
    public int row;
    // 淡入淡出、菜单等用的计时器
    public int counter;
    // 关卡标志, 新游戏与读档时清零
    public int stageFlag;
    // 浮动提示的计时
    public int popupTimer;
    // 物品/任务说明(滚动显示) 与 提示框文字
    public int[] description;
    /**
     * Drawn by renderNotice while cursor > 0 in modes 25, 26 and 30 and by renderSubmenu while
     * counter > 0 in mode 32; setting that field to 10 shows the notice for about ten frames as
     * advanceFrame counts it down.
     */
    public int[] notice;
    // 打字效果已显示的字数
    public int typedChars;
    /**
     * Main-menu entry last chosen, so returning to mode 27 highlights it again; the -7 key in play
     * resets it to 0 before opening the menu.
     */
    public int menuIndex;
    /**
     * System submenu entry last chosen; enterMode 32 copies it back into cursor.
     */
    public byte subMenuIndex;
    /**
     * Both are loaded once from the /other pack when mode 0 or 101 is entered and then reused.
     */
    public Sprite hitEffect, levelUpEffect;

    /**
     * Only allocates the lists and resets timers; world, dialogTable and the panels are set
     * elsewhere. keyCode -99 is the "no key pending" value that handleKeyPressed tests and
     * restores.
     */
    public MissionScene() {
        fadeMode = 0;
        popups = new Vector();
        itemList = new Vector();
        inventory = new Vector();
        targets = new Vector();
        effects = new Vector();
        subScripts = new Vector();
        keyCode = -99;
        popupTimer = 0;
    }

    // Sets up the touch regions used by the given state.
    public final void setupTouchRegions(byte newMode) {
        // Region indices matter: handlePointerPressed turns region i into a fixed key code per
        // mode and tests them in index order, so the first match wins. Coordinates are x, y,
        // width, height on the 240x320 screen; modes without a case keep the previous array.
        switch (newMode) {
        case 0:
            game.touchRegions = null;
            game.touchRegions = new Button2[13];
            // Bottom corners: region 0 on the left becomes key -6 and region 1 on the right key -7
            // in play.
            game.touchRegions[0] = new Button2(0, 290, 40, 20);
            game.touchRegions[1] = new Button2(200, 290, 40, 20);
            // Top row of three 80x80 squares maps to keys 1, 2 and 3; the two tall halves below
            // them map to 4 and 6.
            game.touchRegions[2] = new Button2(0, 0, 80, 80);
            game.touchRegions[3] = new Button2(80, 0, 80, 80);
            game.touchRegions[4] = new Button2(160, 0, 80, 80);
            game.touchRegions[5] = new Button2(0, 80, 120, 160);
            game.touchRegions[6] = new Button2(120, 80, 120, 160);
            // Four 22-pixel icons on the bottom bar map to #, 7, 9 and *; they lie inside region
            // 11, which is tested later, so the icon wins.
            game.touchRegions[7] = new Button2(66, 290, 22, 22);
            game.touchRegions[8] = new Button2(95, 290, 22, 22);
            game.touchRegions[9] = new Button2(124, 290, 22, 22);
            game.touchRegions[10] = new Button2(153, 290, 22, 22);
            // Regions 11 and 12 reach past the 320-pixel screen height, but taps below 320 are
            // rejected before any region is tested, so only their on-screen part counts; they map
            // to keys 8 and 0.
            game.touchRegions[11] = new Button2(80, 240, 80, 240);
            game.touchRegions[12] = new Button2(160, 240, 80, 240);
            return;

        case 5:
            game.touchRegions = null;
            game.touchRegions = new Button2[1];
            // One strip over the bottom 60 pixels, read as key 5 to page the dialog.
            game.touchRegions[0] = new Button2(0, 260, 240, 60);
            return;

        case 27:
            game.touchRegions = null;
            game.touchRegions = new Button2[6];
            game.touchRegions[0] = new Button2(200, 290, 40, 30);
            game.touchRegions[1] = new Button2(0, 78, 60, 22);
            game.touchRegions[2] = new Button2(0, 117, 78, 16);
            game.touchRegions[3] = new Button2(0, 140, 78, 16);
            game.touchRegions[4] = new Button2(0, 163, 78, 16);
            game.touchRegions[5] = new Button2(0, 186, 78, 16);
            return;

        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            game.touchRegions = null;
            game.touchRegions = new Button2[2];
            // For modes 28 to 38 region 0 (bottom right) is read as -7 and region 1 (bottom left)
            // as -6.
            game.touchRegions[0] = new Button2(200, 290, 40, 30);
            game.touchRegions[1] = new Button2(0, 290, 40, 30);
            return;

        case 40:
            game.touchRegions = null;
            game.touchRegions = new Button2[1];
            game.touchRegions[0] = new Button2(200, 290, 40, 30);
            return;

        case 41:
        case 42:
        case 100:
            game.touchRegions = null;
            game.touchRegions = new Button2[2];
            // Here region 0 is the left corner and is read as -6, region 1 the right corner as -7,
            // so the left/right meaning matches modes 28 to 38 with the indices swapped.
            game.touchRegions[0] = new Button2(0, 290, 40, 20);
            game.touchRegions[1] = new Button2(200, 290, 40, 20);
            break;

        default:
            break;
        }
    }

    /**
     * Installs the mode's touch regions, then resets the cursor, grid position and timers the new
     * mode reads. Cases that return without work keep earlier values, which some paths rely on:
     * mode 11 keeps the counter that opcode 23 set just before switching.
     */
    public final void enterMode(byte newMode) {
        setupTouchRegions(newMode);

        switch (newMode) {
        case 0:
            mapPanel = null;
            menuPanel = null;
            // On return to play both panels are dropped so the next menu or map reloads them, and
            // music restarts only when sound is on.
            cursor = 0;
            column = 0;
            row = 0;
            if (game.soundOn) {
                game.startMusic();
                return;
            }
            break;

        case 3:
        case 4:
        case 21:
        case 22:
        case 23:
            // For the NPC dialog modes 21 to 23 block 0 of textLines holds the speaker name drawn
            // by renderDialogBox, so paging starts at block 1. Mode 4 instead uses cursor as a
            // frame counter that advanceFrame raises to 15.
            cursor = 1;
            column = 0;
            row = 0;
            return;

        case 5:
        case 19:
            // Mode 5 also starts on block 1, leaving block 0 for the speaker name; mode 19 uses
            // the same paging keys.
            cursor = 1;
            column = 0;
            row = 0;
            return;

        case 11:
            return;

        case 20:
            // Sizes the box: column gets the line count and row the widest line in pixels, so
            // render draws a box row + 10 wide and column * lineHeight + 10 tall. cursor = 25
            // makes advanceFrame close it after about 25 frames.
            column = textLines[0].length;
            row = 0;
            for (int i = 0; i < textLines[0].length; i++) {
                if (MatrixFont.getInstance().measureWidth(textLines[0][i]) > row) {
                    row = MatrixFont.getInstance().measureWidth(textLines[0][i]);
                }
            }
            cursor = 25;
            return;

        case 24:
            cursor = 0;
            return;

        case 25:
            cursor = 0;
            column = 0;
            row = 0;
            // Buy grid starts at the first cell and loads that item's description for scrolling;
            // selectItem skips an empty list.
            selectItem(itemList, row * 5 + column);
            return;

        case 26:
            cursor = 0;
            column = 0;
            row = 0;
            // The sell grid is four wide, hence row << 2; with row and column at 0 both formulas
            // give index 0.
            selectItem(itemList, (row << 2) + column);
            return;

        case 27:
            // Restores the remembered entry instead of starting from the top.
            cursor = menuIndex;
            return;

        case 29:
            cursor = 0;
            return;

        case 30:
            cursor = 0;
            column = 0;
            row = 0;
            // Inventory grid starts at the first cell and shows its description.
            selectItem(inventory, row * 5 + column);
            return;

        case 31:
            cursor = 0;
            // The task screen opens on the main task; when the current main-script step has opcode
            // 11 its byteArg3 indexes the description text, otherwise description keeps its
            // previous value.
            if (dialogTable.steps[dialogTable.count].opcode == 11) {
                setDescription(dialogTable.texts[dialogTable.steps[dialogTable.count].byteArg3]);
                return;
            }
            break;

        case 32:
            // counter 0 hides any leftover notice; mode 32 ignores keys while counter is above 0.
            cursor = subMenuIndex;
            counter = 0;
            return;

        case 33:
            cursor = 0;
            column = 0;
            row = 0;
            selectItem(itemList, row * 5 + column);
            return;

        case 34:
            counter = 0;
            return;

        case 35:
            counter = 0;
            // counter mirrors the sound switch for toggleOption: 1 with sound off (panel frame 8),
            // 0 with sound on (frame 9).
            if (!game.soundOn) {
                menuPanel.setAction(8);
                counter = 1;
                return;
            }
            menuPanel.setAction(9);
            counter = 0;
            return;

        case 36:
            counter = 0;
            allocTextLines(1);
            // Splits the help text into lines that fit 150 pixels; scrollPage and renderTextList
            // show ten of them starting at counter.
            textLines[0] = MatrixFont.getInstance().splitLines(systemTexts[44], 150);
            return;

        case 39:
            return;

        case 40:
            counter = 0;
            return;

        case 41:
            // Starts uploading the inherited score; handleKeyPressed forwards keys to the upload
            // screen until it reports finished.
            ScoreUploadScreen.getInstance().beginUpload(score);
            return;

        case 42:
            // Prepares the activation screen for a 240x320 canvas with the default font, gives it
            // four key codes, then starts it.
            ActivationScreen.getInstance().init(240, 320, Font.getDefaultFont());
            ActivationScreen.getInstance();
            ActivationScreen.setKeys(-6, -7, 50, 56);
            ActivationScreen.getInstance().start();
            return;

        case 99:
            // Resets the character for a new run: level 1 through setLevel, stance 0, and for each
            // occupied equipment slot removeItemStats runs while the slot still references its
            // item, before the id and reference are cleared. counter 0 starts the fade that
            // advanceFrame counts to 12.
            setLevel((byte) 1);
            world.player.stance = 0;
            if (world.player.weaponId != -1) {
                removeItemStats(world.player.weapon);
                world.player.weaponId = -1;
                world.player.weapon = null;
            }
            if (world.player.helmetId != -1) {
                removeItemStats(world.player.helmet);
                world.player.helmetId = -1;
                world.player.helmet = null;
            }
            if (world.player.shieldId != -1) {
                removeItemStats(world.player.shield);
                world.player.shieldId = -1;
                world.player.shield = null;
            }
            if (world.player.armorId != -1) {
                removeItemStats(world.player.armor);
                world.player.armorId = -1;
                world.player.armor = null;
            }
            if (world.player.accessoryId != -1) {
                removeItemStats(world.player.accessory);
                world.player.accessoryId = -1;
                world.player.accessory = null;
            }
            counter = 0;
            return;

        case 100:
            // Same reset as mode 99, then the score upload starts.
            setLevel((byte) 1);
            world.player.stance = 0;
            if (world.player.weaponId != -1) {
                removeItemStats(world.player.weapon);
                world.player.weaponId = -1;
                world.player.weapon = null;
            }
            if (world.player.helmetId != -1) {
                removeItemStats(world.player.helmet);
                world.player.helmetId = -1;
                world.player.helmet = null;
            }
            if (world.player.shieldId != -1) {
                removeItemStats(world.player.shield);
                world.player.shieldId = -1;
                world.player.shield = null;
            }
            if (world.player.armorId != -1) {
                removeItemStats(world.player.armor);
                world.player.armorId = -1;
                world.player.armor = null;
            }
            if (world.player.accessoryId != -1) {
                removeItemStats(world.player.accessory);
                world.player.accessoryId = -1;
                world.player.accessory = null;
            }
            counter = 0;
            ScoreUploadScreen.getInstance().beginUpload(score);
            break;

        case 102:
            // Same reset as mode 99 without an upload; advanceFrame fades for 12 frames and then
            // loads scene 2.
            setLevel((byte) 1);
            world.player.stance = 0;
            if (world.player.weaponId != -1) {
                removeItemStats(world.player.weapon);
                world.player.weaponId = -1;
                world.player.weapon = null;
            }
            if (world.player.helmetId != -1) {
                removeItemStats(world.player.helmet);
                world.player.helmetId = -1;
                world.player.helmet = null;
            }
            if (world.player.shieldId != -1) {
                removeItemStats(world.player.shield);
                world.player.shieldId = -1;
                world.player.shield = null;
            }
            if (world.player.armorId != -1) {
                removeItemStats(world.player.armor);
                world.player.armorId = -1;
                world.player.armor = null;
            }
            if (world.player.accessoryId != -1) {
                removeItemStats(world.player.accessory);
                world.player.accessoryId = -1;
                world.player.accessory = null;
            }
            counter = 0;
            return;

        default:
            break;
        }
    }

    /**
     * Shows the description of list[index] and prepares its horizontal scroll: scrollLimitX = 240
     * - fontSize - width - 176, so a font size of 12 and a 100-pixel text give -48, and scrollStep
     * restarts at 0. An empty list is skipped, but a non-empty one needs index below its size.
     */
    private void selectItem(Vector list, int index) {
        if (list.size() > 0) {
            Item item = (Item) list.elementAt(index);
            description = Item.descriptions[item.id];
            int width = MatrixFont.getInstance().measureWidth(description);
            scrollLimitX = 240 - UiConstants.fontSize - width - 176;
            scrollStep = 0;
        }
    }

    /**
     * Same scroll preparation as selectItem for a text that is not an item description, such as a
     * task text in mode 31.
     */
    private void setDescription(int[] description) {
        this.description = description;
        int width = MatrixFont.getInstance().measureWidth(this.description);
        scrollLimitX = 240 - UiConstants.fontSize - width - 176;
        scrollStep = 0;
    }

    /**
     * Loads what the new mode draws and records the mode. The previous mode's image id list is
     * kept in previousImageIds for releasePreviousResources to compare. The effect sprites are
     * only created while their field is null, so re-entering play reuses them.
     */
    public final void loadModeResources(byte newMode) {
        if (previousMode == -1) {
            modeImageIds = null;
        } else {
            previousImageIds = null;
            previousImageIds = modeImageIds;
        }
        switch (newMode) {
        case 0:
        case 101:
            if (hitEffect == null) {
                hitEffect = loadSprite("/other", (byte) 100);
            }
            if (levelUpEffect == null) {
                levelUpEffect = loadSprite("/other", (byte) 95);
            }
            if (skillEffect == null) {
                skillEffect = loadSprite("/other", (byte) 99);
                skillEffect.setPosition(120, 160);
            }
            if (deathEffect == null) {
                deathEffect = loadSprite("/other", (byte) 98);
            }
            break;
        case 5:
            // A dialog step with a non-negative byteArg3 names one portrait, loaded from the head
            // folder into game.headImages for render to draw beside the text.
            if (activeScript.steps[activeScript.count].byteArg3 >= 0) {
                modeImageIds = new int[] { activeScript.steps[activeScript.count].byteArg3 };
                loadImages(game.headImages, modeImageIds, "head");
            }
            break;
        default:
            break;
        }
        // The mode changes last, once the resources it draws have been loaded.
        this.mode = newMode;
    }

    /**
     * Frees what the previous mode loaded. Each id in previousImageIds that also appears in
     * modeImageIds is overwritten with -1; leaving mode 5 then clears every portrait slot in
     * game.headImages.
     */
    public final void releasePreviousResources() {
        if (previousMode == -1) {
            previousImageIds = null;
        } else if (previousImageIds != null) {
            for (int i = 0; i < previousImageIds.length; i++) {
                for (int j = 0; j < modeImageIds.length; j++) {
                    if (previousImageIds[i] == modeImageIds[j]) {
                        previousImageIds[i] = -1;
                        break;
                    }
                }
            }
        }

        switch (previousMode) {
        case 0:
            return;
        case 5:
            for (int i = 0; i < game.headImages.length; i++) {
                game.headImages[i] = null;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Consumes the pending keyCode once: it dispatches on the current mode and resets keyCode to
     * -99 at the end. handlePointerPressed sets keyCode and calls in here, so taps follow exactly
     * the same paths as key presses.
     */
    public final void handleKeyPressed() {
        if (keyCode != -99) {
            switch (mode) {
            case 0:
                handleMainInput();
                break;

            case 5:
                switch (keyCode) {
                // Dialog paging with two lines per page: column advances by 2 and row = column / 2
                // is the page drawn; after the last page of a block the next block starts, and
                // after the last block the script step ends. Example: a block of 5 lines shows
                // pages at column 0, 2 and 4, then 4 < 3 fails and the next block follows.
                case -5:
                case Canvas.KEY_NUM5:
                    if (column < textLines[cursor].length - 2) {
                        column += 2;
                        row = column / 2;
                    } else if (cursor < textLines.length - 1) {
                        ++cursor;
                        column = 0;
                        row = 0;
                    } else {
                        // Finishing a script dialog advances the script, clears the busy flag that
                        // opcode 5 set and returns to the script runner.
                        ++activeScript.count;
                        world.player.busy = false;
                        changeMode(mode, (byte) 1);
                    }
                default:
                    break;
                }
                break;

            case 7:
                // During a scripted key wait only the key the script named is accepted; it is run
                // as play input and scriptedKey is cleared so advanceFrame can end the wait.
                if (keyCode == scriptedKey) {
                    handleMainInput();
                    scriptedKey = -99;
                }
                break;

            case 19:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (column < textLines[cursor].length - 2) {
                        column += 2;
                        row = column / 2;
                    } else if (cursor < textLines.length - 1) {
                        ++cursor;
                        column = 0;
                        row = 0;
                    } else {
                        // Paged text in mode 19 returns straight to play after its last block.
                        changeMode(mode, (byte) 0);
                    }
                default:
                    break;
                }
                break;

            case 20:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    changeMode(mode, (byte) 0);
                default:
                    break;
                }
                break;

            case 21:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (column < textLines[cursor].length - 2) {
                        column += 2;
                        row = column / 2;
                    } else if (cursor < textLines.length - 1) {
                        ++cursor;
                        column = 0;
                        row = 0;
                    } else {
                        // Ends an NPC chat: talkState goes from -2 (set when the talk opened) to
                        // -1, the NPC walks again if its mode is above 1, and the near reference
                        // is dropped so a new press must find it again.
                        world.nearQuestNpc.talkState = -1;
                        if (world.nearQuestNpc.mode > 1) {
                            world.nearQuestNpc.moving = true;
                        }
                        world.nearQuestNpc = null;
                        changeMode(mode, (byte) 0);
                    }
                default:
                    break;
                }
                break;

            case 22:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (column < textLines[cursor].length - 2) {
                        column += 2;
                        row = column / 2;
                    } else if (cursor < textLines.length - 1) {
                        ++cursor;
                        column = 0;
                        row = 0;
                    } else {
                        // A shop greeting ends in the buy/sell choice of mode 24.
                        changeMode(mode, (byte) 24);
                    }
                default:
                    break;
                }
                break;

            case 23:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    if (column < textLines[cursor].length - 2) {
                        column += 2;
                        row = column / 2;
                    } else if (cursor < textLines.length - 1) {
                        ++cursor;
                        column = 0;
                        row = 0;
                    } else {
                        // The shop farewell releases the shop NPC and returns to play.
                        world.nearShopNpc.talkState = -1;
                        world.nearShopNpc = null;
                        changeMode(mode, (byte) 0);
                    }
                default:
                    break;
                }
                break;

            case 24:
                switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    // Option 0 fills itemList with a new Item for each id in the shop's stock
                    // list, chosen through stockIds[shopId], and opens the buy grid; option 1
                    // lists every owned item except type 35 and opens the sell grid.
                    if (cursor == 0) {
                        byte stockId = ShopNpc.stockIds[world.nearShopNpc.shopId];
                        int length = ShopStock.itemLists[stockId].length;
                        itemList.removeAllElements();
                        for (int i = 0; i < length; i++) {
                            Item item = new Item(ShopStock.itemLists[stockId][i]);
                            itemList.addElement(item);
                        }
                        menuPanel.setAction(5);
                        changeMode(mode, (byte) 25);
                    } else if (cursor == 1) {
                        menuPanel.setAction(6);
                        filterItems((byte) 5);
                        changeMode(mode, (byte) 26);
                        break;
                    }
                    break;

                case Canvas.KEY_NUM2:
                    // Either key flips between the two options: (0 + 1) % 2 = 1 and (1 + 3) % 2 =
                    // 0.
                    cursor = (cursor + 1) % 2;
                    break;

                case Canvas.KEY_NUM8:
                    cursor = (cursor + 3) % 2;
                    break;

                default:
                    break;
                }
                break;

            case 25:
                switch (keyCode) {
                case -7:
                    // Leaving the shop works only while no notice shows. It builds the farewell
                    // with the shop name in block 0 and exitEnd - exitStart + 1 lines after it,
                    // read from the NPC's lines at an offset of chatEnds - chatStarts, or 0 when
                    // chatStarts is negative.
                    if (cursor == 0) {
                        allocTextLines(ShopNpc.exitEnd[world.nearShopNpc.shopId] - ShopNpc.exitStart[world.nearShopNpc.shopId] + 2);
                        int offset;
                        if (ShopNpc.chatStarts[world.nearShopNpc.shopId] >= 0) {
                            offset = ShopNpc.chatEnds[world.nearShopNpc.shopId] - ShopNpc.chatStarts[world.nearShopNpc.shopId];
                        } else {
                            offset = 0;
                        }
                        for (int i = 0; i < textLines.length; i++) {
                            if (i == 0) {
                                setTextLines(ShopNpc.names[world.nearShopNpc.shopId], i, 240);
                            } else {
                                setTextLines(world.nearShopNpc.lines[i - 1 + offset], i, 240);
                            }
                        }
                        changeMode(mode, (byte) 23);
                    }
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // With no notice showing, buys when gold covers the price and then shows a
                    // notice for 10 frames via cursor = 10; while a notice shows, the key only
                    // dismisses it. Example: 120 gold and a price of 80 leave 40 gold and one more
                    // of the item.
                    if (cursor == 0) {
                        Item item = (Item) itemList.elementAt(row * 5 + column);
                        if (world.player.gold >= Item.prices[item.id]) {
                            world.player.gold -= Item.prices[item.id];
                            addToInventory(item);
                            notice = systemTexts[15];
                            cursor = 10;
                        } else {
                            notice = systemTexts[16];
                            cursor = 10;
                        }
                    } else {
                        cursor = 0;
                    }
                    break;

                case Canvas.KEY_NUM2:
                    if (cursor == 0) {
                        // Previous cell: from column 0 the cursor wraps to column 4 of the row
                        // above, and at cell (0,0) nothing moves. Example: row 1, column 0 (index
                        // 5) becomes row 0, column 4 (index 4).
                        if (column > 0 || column == 0 && row > 0) {
                            if (column == 0) {
                                --row;
                            }
                            column = (column + 4) % 5;
                        }
                        selectItem(itemList, row * 5 + column);
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (cursor == 0) {
                        // Next cell only while one exists: (c + 6) % 5 is c + 1 with 4 wrapping to
                        // 0, and the row advances when leaving column 4.
                        if (row * 5 + column < itemList.size() - 1) {
                            if (column == 4) {
                                ++row;
                            }
                            column = (column + 6) % 5;
                        }
                        selectItem(itemList, row * 5 + column);
                    }
                    break;

                default:
                    break;
                }
                break;

            case 26:
                switch (keyCode) {
                case -7:
                    if (cursor == 0) {
                        // Same farewell construction as in the buy grid.
                        allocTextLines(ShopNpc.exitEnd[world.nearShopNpc.shopId] - ShopNpc.exitStart[world.nearShopNpc.shopId] + 2);
                        int offset;
                        if (ShopNpc.chatStarts[world.nearShopNpc.shopId] >= 0) {
                            offset = ShopNpc.chatEnds[world.nearShopNpc.shopId] - ShopNpc.chatStarts[world.nearShopNpc.shopId];
                        } else {
                            offset = 0;
                        }
                        for (int i = 0; i < textLines.length; i++) {
                            if (i == 0) {
                                setTextLines(ShopNpc.names[world.nearShopNpc.shopId], i, 240);
                            } else {
                                setTextLines(world.nearShopNpc.lines[i - 1 + offset], i, 240);
                            }
                        }
                        changeMode(mode, (byte) 23);
                    }
                    break;

                case Canvas.KEY_NUM2:
                    if (cursor == 0) {
                        // Previous cell in the four-wide grid: (c + 3) % 4 is c - 1 with 0
                        // wrapping to 3.
                        if (column > 0 || column == 0 && row > 0) {
                            if (column == 0) {
                                --row;
                            }
                            column = (column + 3) % 4;
                        }
                        selectItem(itemList, (row << 2) + column);
                    }
                    break;

                case Canvas.KEY_NUM5:
                    if (cursor == 0) {
                        // Selling pays a fifth of the list price with integer division (a price of
                        // 99 pays 19) and removes one of the item. If that emptied its cell and
                        // the cursor now points one past the end, it steps back one cell before
                        // reloading the description.
                        if (itemList.size() > 0) {
                            Item item = (Item) itemList.elementAt((row << 2) + column);
                            world.player.gold += Item.prices[item.id] / 5;
                            removeItemAt((row << 2) + column);
                            if (itemList.size() > 0 && item.count == 1) {
                                if ((row << 2) + column == itemList.size()
                                        && (column > 0 || column == 0 && row > 0)) {
                                    if (column == 0) {
                                        --row;
                                    }
                                    column = (column + 3) % 4;
                                }
                                selectItem(itemList, (row << 2) + column);
                            }
                            // The sale notice shows for 10 frames; an empty list shows a different
                            // notice instead.
                            notice = systemTexts[17];
                            cursor = 10;
                        } else {
                            notice = systemTexts[18];
                            cursor = 10;
                        }
                    } else {
                        cursor = 0;
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (cursor == 0) {
                        // Next cell in the four-wide grid: (c + 5) % 4 is c + 1 with 3 wrapping to
                        // 0.
                        if ((row << 2) + column < itemList.size() - 1) {
                            if (column == 3) {
                                ++row;
                            }
                            column = (column + 5) % 4;
                        }
                        selectItem(itemList, (row << 2) + column);
                    }
                    break;

                default:
                    break;
                }
                break;

            case 27:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 0);
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // Remembers the entry for the next visit, loads the shared menuPanel on first
                    // use, and sets the panel animation that matches each screen before switching.
                    // Entry 4 also clears the submenu position and its notice timer.
                    menuIndex = cursor;
                    if (menuPanel == null) {
                        menuPanel = loadSprite("/menu", (byte) 1);
                        menuPanel.setPosition(120, 160);
                    }
                    if (cursor == 0) {
                        menuPanel.setAction(0);
                        changeMode(mode, (byte) 28);
                    } else if (cursor == 1) {
                        menuPanel.setAction(1);
                        changeMode(mode, (byte) 29);
                    } else if (cursor == 2) {
                        menuPanel.setAction(2);
                        changeMode(mode, (byte) 30);
                    } else if (cursor == 3) {
                        menuPanel.setAction(3);
                        changeMode(mode, (byte) 31);
                    } else if (cursor == 4) {
                        subMenuIndex = 0;
                        counter = 0;
                        menuPanel.setAction(4);
                        changeMode(mode, (byte) 32);
                    }
                    break;

                case Canvas.KEY_NUM2:
                    // Previous entry with wrap: (0 + 4) % 5 = 4; the next key uses (c + 6) % 5 so
                    // 4 wraps to 0.
                    cursor = (cursor + 4) % 5;
                    break;

                case Canvas.KEY_NUM8:
                    cursor = (cursor + 6) % 5;
                    break;

                default:
                    break;
                }
                break;

            case 28:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 27);
                default:
                    break;
                }
                break;

            case 29:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 27);
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // Builds the candidate list for the chosen slot: slot 0 uses filter 2, slot 1
                    // filter 4, slot 2 filter 1. counter keeps the slot number for mode 33, which
                    // equips into shield, accessory or helmet accordingly.
                    if (cursor == 0) {
                        filterItems((byte) 2);
                    } else if (cursor == 1) {
                        filterItems((byte) 4);
                    } else if (cursor == 2) {
                        filterItems((byte) 1);
                    }
                    counter = cursor;
                    menuPanel.setAction(7);
                    changeMode(mode, (byte) 33);
                    break;

                case Canvas.KEY_NUM2:
                    // Three slots wrap: (c + 2) % 3 is one back and (c + 4) % 3 one forward.
                    cursor = (cursor + 2) % 3;
                    break;

                case Canvas.KEY_NUM8:
                    cursor = (cursor + 4) % 3;
                    break;

                default:
                    break;
                }
                break;

            case 30:
                switch (keyCode) {
                case -7:
                    if (cursor == 0) {
                        changeMode(mode, (byte) 27);
                    }
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // Types 0 to 2 add hpGain and mpGain and clamp at the maxima; types 11 to 19
                    // go through applyItemStats; other types do nothing. If the item sits in the
                    // last cell with count 1 its cell will vanish, so the cursor steps back first.
                    // Example: hp 80 of 100 with hpGain 50 ends at 100.
                    if (cursor == 0 && inventory.size() > 0) {
                        Item item = (Item) game.mission.inventory.elementAt(row * 5 + column);
                        if (Item.types[item.id] >= 0 && Item.types[item.id] <= 2) {
                            if (row * 5 + column == inventory.size() - 1 && item.count == 1) {
                                if (column > 0 || column == 0 && row > 0) {
                                    if (column == 0) {
                                        --row;
                                    }
                                    column = (column + 4) % 5;
                                }
                            }
                            world.player.hp += Item.hpGain[item.id];
                            world.player.mp += Item.mpGain[item.id];
                            if (world.player.hp > world.player.maxHp) {
                                world.player.hp = world.player.maxHp;
                            }
                            if (world.player.mp > world.player.maxMp) {
                                world.player.mp = world.player.maxMp;
                            }
                            removeItem(item);
                            if (item.count == 1) {
                                selectItem(inventory, row * 5 + column);
                            }
                            cursor = 10;
                            notice = systemTexts[31];
                        } else if (Item.types[item.id] >= 11 && Item.types[item.id] <= 19) {
                            if (row * 5 + column == inventory.size() - 1 && item.count == 1) {
                                if (column > 0 || column == 0 && row > 0) {
                                    if (column == 0) {
                                        --row;
                                    }
                                    column = (column + 4) % 5;
                                }
                            }
                            applyItemStats(item);
                            removeItem(item);
                            if (item.count == 1) {
                                selectItem(inventory, row * 5 + column);
                            }
                            cursor = 10;
                            notice = systemTexts[32];
                        }
                    }
                    break;

                case Canvas.KEY_NUM2:
                    // Grid moves in the inventory happen only while no notice shows (cursor 0) and
                    // reload the description.
                    if (cursor == 0 && (column > 0 || column == 0 && row > 0)) {
                        if (column == 0) {
                            --row;
                        }
                        column = (column + 4) % 5;
                        selectItem(inventory, row * 5 + column);
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (cursor == 0 && row * 5 + column < inventory.size() - 1) {
                        if (column == 4) {
                            ++row;
                        }
                        column = (column + 6) % 5;
                        selectItem(inventory, row * 5 + column);
                    }
                    break;

                default:
                    break;
                }
                break;

            case 31:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 27);
                    break;

                case Canvas.KEY_NUM2:
                    // Cursor 0 is the main script and n from 1 up is subScripts[n - 1]; it stops
                    // at both ends, and each move reloads the description from byteArg3 of the
                    // selected script's current step.
                    if (subScripts.size() > 0) {
                        if (cursor > 0) {
                            --cursor;
                        }
                        if (cursor == 0) {
                            setDescription(dialogTable.texts[dialogTable.steps[dialogTable.count].byteArg3]);
                        } else {
                            TaskScriptLoader script = (TaskScriptLoader) subScripts.elementAt(cursor - 1);
                            setDescription(script.texts[script.steps[script.count].byteArg3]);
                        }
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (subScripts.size() > 0) {
                        if (cursor < subScripts.size()) {
                            ++cursor;
                        }
                        if (cursor == 0) {
                            setDescription(dialogTable.texts[dialogTable.steps[dialogTable.count].byteArg3]);
                        } else {
                            TaskScriptLoader script = (TaskScriptLoader) subScripts.elementAt(cursor - 1);
                            setDescription(script.texts[script.steps[script.count].byteArg3]);
                        }
                    }
                    break;

                default:
                    break;
                }
                break;

            case 32:
                switch (keyCode) {
                case -7:
                    // Back is refused while a notice is still counting down in counter.
                    if (counter == 0) {
                        changeMode(mode, (byte) 27);
                    }
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // Entry 0 saves only when the player is in state 0 and not on a platform, and
                    // entry 1 loads only when SaveManager reports a save; otherwise a notice shows
                    // for 10 frames. Entries 2 to 4 open the sound switch, the help text and the
                    // score upload.
                    if (counter == 0) {
                        subMenuIndex = (byte) cursor;
                        if (cursor == 0) {
                            if (world.player.state == 0 && !world.player.onPlatform) {
                                changeMode(mode, (byte) 37);
                            } else {
                                notice = systemTexts[29];
                                counter = 10;
                            }
                        } else if (cursor == 1) {
                            if (SaveManager.hasSavedGame()) {
                                changeMode(mode, (byte) 38);
                            } else {
                                notice = systemTexts[39];
                                counter = 10;
                            }
                        } else if (cursor == 2) {
                            menuPanel.setAction(9);
                            changeMode(mode, (byte) 35);
                        } else if (cursor == 3) {
                            menuPanel.setAction(10);
                            changeMode(mode, (byte) 36);
                        } else if (cursor == 4) {
                            changeMode(mode, (byte) 41);
                        }
                    }
                    break;

                case Canvas.KEY_NUM2:
                    if (counter == 0) {
                        cursor = (cursor + 4) % 5;
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (counter == 0) {
                        cursor = (cursor + 6) % 5;
                    }
                    break;

                default:
                    break;
                }
                break;

            case 33:
                switch (keyCode) {
                case -7:
                    menuPanel.setAction(1);
                    changeMode(mode, (byte) 29);
                    break;

                case -5:
                case Canvas.KEY_NUM5:
                    // Equips into the slot picked in mode 29 (counter 0 shield, 1 accessory, 2
                    // helmet). The old item's stats come off and it goes back to the inventory
                    // and, if its id is missing, to the candidate list; then the chosen item's
                    // stats are applied, it fills the slot and removeItemAt takes it out. The grid
                    // is three wide.
                    if (itemList.size() > 0) {
                        if (counter == 0) {
                            if (world.player.shield != null && world.player.shieldId >= 0) {
                                removeItemStats(world.player.shield);
                                addToInventory(world.player.shield);
                                addToItemList(world.player.shield);
                            }
                        } else if (counter == 1) {
                            if (world.player.accessory != null && world.player.accessoryId >= 0) {
                                removeItemStats(world.player.accessory);
                                addToInventory(world.player.accessory);
                                addToItemList(world.player.accessory);
                            }
                        } else if (counter == 2 && world.player.helmet != null && world.player.helmetId >= 0) {
                            removeItemStats(world.player.helmet);
                            addToInventory(world.player.helmet);
                            addToItemList(world.player.helmet);
                        }
                        Item item = (Item) game.mission.itemList.elementAt(row * 3 + column);
                        applyItemStats(item);
                        if (counter == 0) {
                            world.player.shield = item;
                            world.player.shieldId = item.id;
                        } else if (counter == 1) {
                            world.player.accessory = item;
                            world.player.accessoryId = item.id;
                        } else if (counter == 2) {
                            world.player.helmet = item;
                            world.player.helmetId = item.id;
                        }
                        removeItemAt(row * 3 + column);
                    }
                    break;

                case Canvas.KEY_NUM2:
                    // Three-wide grid moves, (c + 2) % 3 back and (c + 4) % 3 forward, with the
                    // row changing at column 0 or 2; no description is loaded here.
                    if (column > 0 || column == 0 && row > 0) {
                        if (column == 0) {
                            --row;
                        }
                        column = (column + 2) % 3;
                    }
                    break;

                case Canvas.KEY_NUM8:
                    if (row * 3 + column < itemList.size() - 1) {
                        if (column == 2) {
                            ++row;
                        }
                        column = (column + 4) % 3;
                    }
                    break;

                default:
                    break;
                }
                break;

            case 34:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 0);
                    break;

                case -6:
                    // In this prompt after the upload, -6 enters mode 102 (reset and reload) and
                    // -7 returns to play.
                    changeMode(mode, (byte) 102);
                    break;

                default:
                    break;
                }
                break;

            case 35:
                toggleOption();
                break;

            case 36:
                scrollPage();
                break;

            case 37:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 32);
                    break;

                case -6:
                    // After saving, the submenu is shown again with a notice requested through
                    // counter = 10.
                    SaveManager.saveGame();
                    notice = systemTexts[38];
                    counter = 10;
                    changeMode(mode, (byte) 32);
                    break;

                default:
                    break;
                }
                break;

            case 38:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 32);
                    break;

                case -6:
                    // Confirming a load enters mode 39, which reads the save partway through its
                    // fade.
                    changeMode(mode, (byte) 39);
                    break;

                default:
                    break;
                }
                break;

            case 40:
                switch (keyCode) {
                case -7:
                    changeMode(mode, (byte) 0);
                default:
                    break;
                }
                break;

            case 41:
                // Keys are forwarded to the upload screen; once it reports finished the prompt of
                // mode 34 follows.
                ScoreUploadScreen.getInstance().handleKey(keyCode);
                if (ScoreUploadScreen.getInstance().isFinished()) {
                    changeMode(mode, (byte) 34);
                }
                break;

            case 42:
                // Keys go to the activation screen. After success, a -6 press sets
                // UiConstants.debugMode if it was off and saves the game; before success, -7
                // leaves through the reset of mode 99.
                ActivationScreen.getInstance().onKey(keyCode);
                if (ActivationScreen.getInstance().isSuccess()) {
                    if (keyCode == -6 && !UiConstants.debugMode) {
                        UiConstants.debugMode = true;
                        SaveManager.saveGame();
                    }
                } else if (keyCode == -7) {
                    changeMode(mode, (byte) 99);
                }
                break;

            case 100:
                ScoreUploadScreen.getInstance().handleKey(keyCode);
                if (ScoreUploadScreen.getInstance().isFinished()) {
                    // After the final upload the loader switches to scene 2 and the main script
                    // restarts at step 0.
                    game.loading.changeScene(this, (byte) 2, (byte) 1);
                    dialogTable.count = 0;
                }
                break;

            default:
                break;
            }
        }

        // Cleared for every mode, including those without a handler, so a press cannot carry into
        // the next mode.
        keyCode = -99;
    }

    /**
     * Help text scrolling: counter is the first of ten visible lines, kept between 0 and length -
     * 10. Fire moves down and wraps to the top at the end; 2 and 8 move one line without wrapping.
     * Example: 25 lines allow counter 0 to 15.
     */
    public final void scrollPage() {
        switch (keyCode) {
        case -7:
            // -7 returns to the system submenu with its panel animation restored.
            menuPanel.setAction(4);
            changeMode(mode, (byte) 32);
            return;

        case -5:
        case Canvas.KEY_NUM5:
            if (counter < textLines[0].length - 10) {
                ++counter;
            } else {
                counter = 0;
            }
            break;

        case -2:
        case Canvas.KEY_NUM8:
            if (counter < textLines[0].length - 10) {
                ++counter;
            }
            break;

        case -1:
        case Canvas.KEY_NUM2:
            if (counter > 0) {
                --counter;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Sound switch of mode 35; the panel animation 9 or 8 shows the state, matching what enterMode
     * 35 set.
     */
    public final void toggleOption() {
        switch (keyCode) {
        case -7:
            menuPanel.setAction(4);
            changeMode(mode, (byte) 32);
            break;

        case -6:
            break;

        case -5:
        case Canvas.KEY_NUM5:
            // Flips counter between 0 and 1: (0 + 3) % 2 = 1 and (1 + 3) % 2 = 0. Value 0 turns
            // sound on and restarts music if it was off; 1 turns it off and releases the music
            // player.
            counter = (counter + 3) % 2;
            if (counter == 0) {
                if (!game.soundOn) {
                    game.soundOn = true;
                    if (game.soundOn) {
                        game.playMusic(-1);
                        game.startMusic();
                    }
                }
                menuPanel.setAction(9);
            } else {
                game.soundOn = false;
                game.musicPlayer.release();
                menuPanel.setAction(8);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Rebuilds itemList from inventory by item type: filter 0 keeps types 20 to 27, 1 type 28, 2,
     * 3 and 4 one of two types chosen by the player's classId (31 or 32, 29 or 30, 33 or 34), and
     * 5 everything except type 35. Both lists then share the same Item objects.
     */
    private void filterItems(byte filter) {
        itemList.removeAllElements();

        for (int i = 0; i < inventory.size(); i++) {
            Item item = (Item) inventory.elementAt(i);
            switch (filter) {
            case 0:
                if (Item.types[item.id] >= 20 && Item.types[item.id] <= 27) {
                    itemList.addElement(item);
                }
                break;
            case 1:
                if (Item.types[item.id] == 28) {
                    itemList.addElement(item);
                }
                break;
            case 2:
                if (world.player.classId == 0) {
                    if (Item.types[item.id] == 31) {
                        itemList.addElement(item);
                    }
                } else if (Item.types[item.id] == 32) {
                    itemList.addElement(item);
                }
                break;
            case 3:
                if (world.player.classId == 0) {
                    if (Item.types[item.id] == 29) {
                        itemList.addElement(item);
                    }
                } else if (Item.types[item.id] == 30) {
                    itemList.addElement(item);
                }
                break;
            case 4:
                if (world.player.classId == 0) {
                    if (Item.types[item.id] == 33) {
                        itemList.addElement(item);
                    }
                } else if (Item.types[item.id] == 34) {
                    itemList.addElement(item);
                }
                break;
            case 5:
                if (Item.types[item.id] != 35) {
                    itemList.addElement(item);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * A matching id calls increment on the existing entry and the passed object is not stored;
     * otherwise the object itself is appended. Passing the same object several times therefore
     * appends it once and increments it afterwards.
     */
    public final void addToInventory(Item item) {
        if (inventory.size() > 0) {
            for (int i = 0; i < inventory.size(); i++) {
                Item existing = (Item) inventory.elementAt(i);
                if (existing.id == item.id) {
                    existing.increment();
                    return;
                }
            }
        }
        inventory.addElement(item);
    }

    /**
     * Adds to the candidate list only when no entry has the same id; unlike addToInventory it
     * never increments a count.
     */
    private void addToItemList(Item item) {
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                Item existing = (Item) itemList.elementAt(i);
                if (existing.id == item.id) {
                    return;
                }
            }
        }
        itemList.addElement(item);
    }

    /**
     * Moves the character to targetLevel by adding each growth rate times the level difference,
     * refills hp and mp, and restarts experience at 0 toward levelBaseExp(targetLevel). Example:
     * going from level 5 to 1 gives a difference of -4, so maxHp drops by 4 * hpGrowth. The
     * difference is held in a byte.
     */
    private void setLevel(byte targetLevel) {
        byte levelDiff = (byte) (targetLevel - world.player.level);
        System.out.println("等级差别：" + levelDiff);
        world.player.exp = 0;
        world.player.expToNext = DamageCalculator.levelBaseExp(targetLevel);
        world.player.level = targetLevel;
        world.player.maxHp += world.player.hpGrowth * levelDiff;
        world.player.hp = world.player.maxHp;
        world.player.maxMp += world.player.mpGrowth * levelDiff;
        world.player.mp = world.player.maxMp;
        world.player.attack += world.player.attackGrowth * levelDiff;
        world.player.defense += world.player.defenseGrowth * levelDiff;
        world.player.agility += world.player.agilityGrowth * levelDiff;
        world.player.magic += world.player.magicGrowth * levelDiff;
        world.player.magicDefense += world.player.magicDefenseGrowth * levelDiff;
        world.player.luck += world.player.luckGrowth * levelDiff;
        world.player.speed += world.player.speedGrowth * levelDiff;
    }

    /**
     * Types 0 and 1 are drawn with a number, type 2 as a row of an image indexed by amount, type 3
     * as a single image. When five are queued the oldest is removed first, so the queue stays at
     * five.
     */
    public final void addPopup(int type, int amount) {
        int[] popup = new int[] { type, amount };
        if (popups.size() < 5) {
            popups.addElement(popup);
        } else {
            popups.removeElementAt(0);
            popups.addElement(popup);
        }
    }

    /**
     * Play input, ignored while any fade overlay is active. -7 opens the main menu, -6 the map,
     * fire interacts with a quest NPC, a shop NPC or a chest in that order and otherwise sends
     * action 9; the other keys become world actions, skills, a stance change or quick potions.
     * Opcode 10 also calls it with a scripted keyCode.
     */
    private void handleMainInput() {
        if (fadeMode == 0) {
            switch (keyCode) {
            case -7:
                menuIndex = 0;
                changeMode(mode, (byte) 27);
                return;

            case -6:
                if (mapPanel == null) {
                    mapPanel = loadSprite("/menu", (byte) 2);
                    mapPanel.setPosition(120, 160);
                }
                changeMode(mode, (byte) 40);
                return;

            case -5:
            case Canvas.KEY_NUM5:
                // A quest NPC first gets the chance to start a script: the main script and then
                // each side script are tested with checkTalkTrigger, and the first match becomes
                // activeScript. Only when none fires is the NPC's own talk shown.
                if (world.nearQuestNpc != null) {
                    if (checkTalkTrigger(dialogTable)) {
                        activeScript = dialogTable;
                        changeMode(mode, (byte) 1);
                        return;
                    }

                    if (subScripts.size() > 0) {
                        for (int i = 0; i < subScripts.size(); i++) {
                            TaskScriptLoader script = (TaskScriptLoader) subScripts.elementAt(i);
                            if (checkTalkTrigger(script)) {
                                activeScript = script;
                                changeMode(mode, (byte) 1);
                                return;
                            }
                        }
                    }

                    // Block 0 holds the NPC name and blocks 1 onward dialogEnd - dialogStart + 1
                    // lines from the NPC's lines, starting at dialogStart - dialogStarts[npcId].
                    // talkState -2 and moving = false hold the NPC until mode 21 releases it.
                    allocTextLines(world.nearQuestNpc.dialogEnd - world.nearQuestNpc.dialogStart + 2);
                    for (int i = 0; i < textLines.length; ++i) {
                        if (i == 0) {
                            setTextLines(QuestNpc.names[world.nearQuestNpc.npcId], i, 240);
                        } else {
                            int offset = world.nearQuestNpc.dialogStart - QuestNpc.dialogStarts[world.nearQuestNpc.npcId];
                            setTextLines(world.nearQuestNpc.lines[offset + i - 1], i, 240);
                        }
                    }
                    world.nearQuestNpc.talkState = -2;
                    world.nearQuestNpc.moving = false;
                    changeMode(mode, (byte) 21);
                    return;
                }

                if (world.nearShopNpc != null) {
                    // Shop grids draw on menuPanel, so it is loaded here if needed. A shop with
                    // greeting lines (greetingStarts >= 0) speaks first in mode 22; otherwise the
                    // buy/sell choice opens at once.
                    if (menuPanel == null) {
                        menuPanel = loadSprite("/menu", (byte) 1);
                        menuPanel.setPosition(120, 160);
                    }

                    world.nearShopNpc.talkState = -2;
                    if (ShopNpc.greetingStarts[world.nearShopNpc.shopId] >= 0) {
                        allocTextLines(ShopNpc.greetingEnds[world.nearShopNpc.shopId] - ShopNpc.greetingStarts[world.nearShopNpc.shopId] + 2);
                        for (int i = 0; i < textLines.length; ++i) {
                            if (i == 0) {
                                setTextLines(ShopNpc.names[world.nearShopNpc.shopId], i, 240);
                            } else {
                                // The greeting lines are located in the NPC's lines by their
                                // distance from chatStarts.
                                int offset = ShopNpc.greetingStarts[world.nearShopNpc.shopId] - ShopNpc.chatStarts[world.nearShopNpc.shopId];
                                setTextLines(world.nearShopNpc.lines[offset + i - 1], i, 240);
                            }
                        }

                        changeMode(mode, (byte) 22);
                        return;
                    }

                    changeMode(mode, (byte) 24);
                    return;
                }

                // A chest opens only when it is closed and the player is in state 0; it switches
                // to its next animation, is recorded in openedChests by boxId, and then yields its
                // loot.
                if (world.nearChest != null && !world.nearChest.opened && world.player.state == 0) {
                    world.nearChest.opened = true;
                    world.nearChest.sprite.setAction(world.nearChest.frame + 1);
                    world.nearChest.sprite.setLoop(-1);
                    openedChests[world.nearChest.boxId] = 1;
                    BoxData box = world.nearChest;
                    allocTextLines(1);
                    // slots counts the slots whose item is 0 or more; the loop then handles
                    // positions 0 to slots - 1 as slots A, B, C and D in that order.
                    int slots = 0;
                    if (BoxData.slotAItem[box.boxId] >= 0) {
                        ++slots;
                    }

                    if (BoxData.slotBItem[box.boxId] >= 0) {
                        ++slots;
                    }

                    if (BoxData.slotCItem[box.boxId] >= 0) {
                        ++slots;
                    }

                    if (BoxData.slotDItem[box.boxId] >= 0) {
                        ++slots;
                    }

                    textLines[0] = new int[slots][];

                    for (int i = 0; i < slots; ++i) {
                        if (i == 0) {
                            // Item 9999 means gold: count * 100 is added and shown as a type 1
                            // popup, so a count of 3 gives 300. Any other id gives one type 2
                            // popup and count copies through addToInventory.
                            if (BoxData.slotAItem[box.boxId] != 9999) {
                                addPopup(2, BoxData.slotAItem[box.boxId]);

                                for (int j = 0; j < BoxData.slotACount[box.boxId]; ++j) {
                                    addToInventory(new Item(BoxData.slotAItem[box.boxId]));
                                }
                                continue;
                            }
                            toDigitImages(BoxData.slotACount[box.boxId] * 100);
                            world.player.gold += BoxData.slotACount[box.boxId] * 100;
                            addPopup(1, BoxData.slotACount[box.boxId] * 100);
                        } else if (i == 1) {
                            if (BoxData.slotBItem[box.boxId] != 9999) {
                                addPopup(2, BoxData.slotBItem[box.boxId]);

                                for (int j = 0; j < BoxData.slotBCount[box.boxId]; ++j) {
                                    addToInventory(new Item(BoxData.slotBItem[box.boxId]));
                                }
                                continue;
                            }
                            toDigitImages(BoxData.slotBCount[box.boxId] * 100);
                            world.player.gold += BoxData.slotBCount[box.boxId] * 100;
                            addPopup(1, BoxData.slotBCount[box.boxId] * 100);
                        } else if (i == 2) {
                            if (BoxData.slotCItem[box.boxId] != 9999) {
                                addPopup(2, BoxData.slotCItem[box.boxId]);

                                for (int j = 0; j < BoxData.slotCCount[box.boxId]; ++j) {
                                    addToInventory(new Item(BoxData.slotCItem[box.boxId]));
                                }
                                continue;
                            }
                            toDigitImages(BoxData.slotCCount[box.boxId] * 100);
                            world.player.gold += BoxData.slotCCount[box.boxId] * 100;
                            addPopup(1, BoxData.slotCCount[box.boxId] * 100);
                        } else if (i == 3) {
                            if (BoxData.slotDItem[box.boxId] != 9999) {
                                addPopup(2, BoxData.slotDItem[box.boxId]);

                                for (int j = 0; j < BoxData.slotDCount[box.boxId]; ++j) {
                                    addToInventory(new Item(BoxData.slotDItem[box.boxId]));
                                }
                                continue;
                            }
                            toDigitImages(BoxData.slotDCount[box.boxId] * 100);
                            world.player.gold += BoxData.slotDCount[box.boxId] * 100;
                            addPopup(1, BoxData.slotDCount[box.boxId] * 100);
                        }
                    }
                    return;
                }

                // With nothing to interact with, fire becomes world action 9.
                runAction((byte) 9);
                return;
            // Direction keys map to world actions: 6 to 15, 4 to 1, 8 to 24 and 2 to 2; the walk
            // steps of the script reuse 15 for walking right and 1 for walking left.
            case -4:
            case Canvas.KEY_NUM6:
                runAction((byte) 15);
                return;
            case -3:
            case Canvas.KEY_NUM4:
                runAction((byte) 1);
                return;
            case -2:
            case Canvas.KEY_NUM8:
                runAction((byte) 24);
                return;
            case -1:
            case Canvas.KEY_NUM2:
                runAction((byte) 2);
                return;
            case Canvas.KEY_POUND:
                // Skill 11 is refused while the main script step is between 41 and 110, the same
                // range in which render hides the skill icons. A skill the player cannot use yet
                // shows popup type 3 and restarts the popup timer.
                if (dialogTable.count > 40 && dialogTable.count < 111) {
                    break;
                }

                if (world.player.canUseSkill((byte) 11)) {
                    runAction((byte) 11);
                    return;
                }
                addPopup(3, 0);
                popupTimer = 1;
                break;
            case Canvas.KEY_STAR:
                if (world.player.canUseSkill((byte) 10)) {
                    runAction((byte) 10);
                    return;
                }
                addPopup(3, 0);
                popupTimer = 1;
                return;
            case Canvas.KEY_NUM0:
                // Stance alternates between 0 and 1; refused in that script range or when the
                // player is not in state 0.
                if (dialogTable.count > 40 && dialogTable.count < 111 || world.player.state != 0) {
                    break;
                }

                world.player.stance = (byte) ((world.player.stance + 1) % 2);
                return;
            case Canvas.KEY_NUM1:
                runAction((byte) 13);
                return;
            case Canvas.KEY_NUM3:
                runAction((byte) 14);
                return;
            case Canvas.KEY_NUM7:
                // Quick heal: when hp is below the maximum, the first type 0 item in inventory
                // order is used and the amount shown leaves out the overflow. Example: hp 90 of
                // 100 and hpGain 30 clamp to 100 and show 10.
                if (world.player.hp < world.player.maxHp && inventory.size() > 0) {
                    for (int i = 0; i < inventory.size(); i++) {
                        Item item = (Item) game.mission.inventory.elementAt(i);
                        if (Item.types[item.id] == 0) {
                            int amount = Item.hpGain[item.id];
                            world.player.hp += Item.hpGain[item.id];
                            if (world.player.hp > world.player.maxHp) {
                                amount -= world.player.hp - world.player.maxHp;
                                world.player.hp = world.player.maxHp;
                            }
                            world.player.showRestore(amount, (byte) 0);
                            removeItem(item);
                            return;
                        }
                    }
                    return;
                }
                break;
            case Canvas.KEY_NUM9:
                // Key 9 does the same for mp with the first type 1 item.
                if (world.player.mp < world.player.maxMp && inventory.size() > 0) {
                    for (int i = 0; i < inventory.size(); i++) {
                        Item item = (Item) game.mission.inventory.elementAt(i);
                        if (Item.types[item.id] == 1) {
                            int amount = Item.mpGain[item.id];
                            world.player.mp += Item.mpGain[item.id];
                            if (world.player.mp > world.player.maxMp) {
                                amount -= world.player.mp - world.player.maxMp;
                                world.player.mp = world.player.maxMp;
                            }
                            world.player.showRestore(amount, (byte) 1);
                            removeItem(item);
                            return;
                        }
                    }
                    return;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Passes a player action code to the world, which applies it to world.player.
     */
    private void runAction(byte action) {
        world.handleAction(action, world.player);
    }

    /**
     * Handles the pending release once and resets releasedKey to -99; in play it clears the
     * player's heldKey.
     */
    public final void handleKeyReleased() {
        if (releasedKey != -99) {
            switch (mode) {
            case 0:
                world.player.heldKey = -1;
                break;
            default:
                break;
            }
        }

        releasedKey = -99;
    }

    /**
     * Draws one frame in layers: the world buffer, the HUD while the player is active, popups, any
     * scriptEffect (also advanced here), the fadeMode overlay, then the current mode's panel.
     * Later layers cover earlier ones, so a fade overlay hides popups but not a menu drawn after
     * it.
     */
    public final void render() {
        if (world != null) {
            world.drawBuffer(screen);
        }

        if (world.player.active) {
            // While the player's top (posY - 54) is below y 80 the full HUD slides back one step
            // per frame; otherwise it slides up 6 pixels per frame for 10 frames, after which only
            // thin hp and mp bars are drawn at the top. Bar width is value * imageWidth / max, so
            // hp 45 of 90 on a 60-pixel image gives 30.
            if (world.player.posY - 54 > 80) {
                if (slideOffset > 0) {
                    --slideOffset;
                }

                screen.drawImage(game.sceneImages[9], 0, 0 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                // Row stage of image 2, 14 pixels tall and 49 wide, is drawn centred near the top.
                drawImageRegion(screen, game.sceneImages[2], 0, 14 * stage, 49, 14, 0, 76, 1 - slideOffset * 6, Graphics.HCENTER | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[10], 0, 0, world.player.hp * game.sceneImages[10].getWidth() / world.player.maxHp, game.sceneImages[10].getHeight(), 0, 50, 22 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[11], 0, 0, world.player.mp * game.sceneImages[11].getWidth() / world.player.maxMp, game.sceneImages[11].getHeight(), 0, 50, 34 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                // Centres the level number with 7 pixels per digit: x = 17 - digits * 7 / 2, so
                // level 12 starts at x 10.
                int[] digits = toDigits(world.player.level);
                drawNumberLeft(screen, game.sceneImages[7], world.player.level, 17 - digits.length * 7 / 2, 39 - slideOffset * 6, 20);
            } else if (slideOffset < 10) {
                ++slideOffset;
                screen.drawImage(game.sceneImages[9], 0, 0 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[2], 0, 14 * stage, 49, 14, 0, 77, 1 - slideOffset * 6, Graphics.HCENTER | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[10], 0, 0, world.player.hp * game.sceneImages[10].getWidth() / world.player.maxHp, game.sceneImages[10].getHeight(), 0, 50, 22 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[11], 0, 0, world.player.mp * game.sceneImages[11].getWidth() / world.player.maxMp, game.sceneImages[11].getHeight(), 0, 50, 34 - slideOffset * 6, Graphics.LEFT | Graphics.TOP);
                int[] digits = toDigits(world.player.level);
                drawNumberLeft(screen, game.sceneImages[7], world.player.level, 17 - digits.length * 7 / 2, 39 - slideOffset * 6, 20);
            } else {
                screen.setColor(0);
                screen.drawRect(0, 0, game.sceneImages[10].getWidth(), 5);
                drawImageRegion(screen, game.sceneImages[10], 0, 0, world.player.hp * game.sceneImages[10].getWidth() / world.player.maxHp, game.sceneImages[10].getHeight(), 0, 0, 0, Graphics.LEFT | Graphics.TOP);
                screen.setColor(0);
                screen.drawRect(100, 0, game.sceneImages[11].getWidth(), 3);
                drawImageRegion(screen, game.sceneImages[11], 0, 0, world.player.mp * game.sceneImages[11].getWidth() / world.player.maxMp, game.sceneImages[11].getHeight(), 0, 100, 0, Graphics.LEFT | Graphics.TOP);
            }

            screen.drawImage(game.sceneImages[8], 120, 320 - game.sceneImages[8].getHeight(), Graphics.HCENTER | Graphics.TOP);
            // Skill icons are hidden while the main script step is between 41 and 110, the range
            // in which handleMainInput refuses skill 11 and stance changes.
            if (dialogTable.count <= 40 || dialogTable.count >= 111) {
                screen.drawImage(game.sceneImages[14], 68, 291, Graphics.LEFT | Graphics.TOP);
            }
        }

        // Popups stack 15 pixels apart from y 55. Types 0 and 1 draw a label, the number and a
        // suffix placed after the digits, each digit a tenth of the digit strip's width; type 2
        // draws row entry[1] of image 6; type 3 draws image 12.
        if (popups.size() > 0) {
            for (int i = 0; i < popups.size(); i++) {
                int[] entry = (int[]) popups.elementAt(i);
                switch (entry[0]) {
                case 0: {
                    screen.drawImage(game.sceneImages[3], 5, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    int digitCount = drawNumberLeft(screen, game.sceneImages[7], entry[1], 5 + game.sceneImages[3].getWidth(), 55 + i * 15 + 7, 20);
                    screen.drawImage(game.sceneImages[5], 5 + game.sceneImages[3].getWidth() + digitCount * game.sceneImages[7].getWidth() / 10, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                case 1: {
                    screen.drawImage(game.sceneImages[3], 5, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    int digitCount = drawNumberLeft(screen, game.sceneImages[7], entry[1], 5 + game.sceneImages[3].getWidth(), 55 + i * 15 + 7, 20);
                    screen.drawImage(game.sceneImages[4], 5 + game.sceneImages[3].getWidth() + digitCount * game.sceneImages[7].getWidth() / 10, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                case 2:
                    screen.drawImage(game.sceneImages[3], 5, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    drawImageRegion(screen, game.sceneImages[6], 0, 14 * entry[1], 49, 14, 0, 5 + game.sceneImages[3].getWidth(), 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    break;

                case 3:
                    screen.drawImage(game.sceneImages[12], 5, 55 + i * 15, Graphics.LEFT | Graphics.TOP);
                    break;

                default:
                    break;
                }
            }
        }

        if (scriptEffect != null) {
            scriptEffect.paint(screen);
            scriptEffect.update();
        }

        // The overlay stays after a scripted fade has ended and only goes away when opcode 24 sets
        // fadeMode back to 0.
        switch (fadeMode) {
        case 1:
            screen.setColor(0);
            screen.fillRect(0, 0, 240, 320);
            break;

        case 2:
            screen.setColor(0);
            screen.fillRect(0, 0, 240, 80);
            screen.fillRect(0, 240, 240, 80);
            break;

        case 3:
            screen.setColor(0);
            screen.fillRect(0, 0, 240, 160);
            screen.fillRect(0, 160, 240, 160);
            break;

        case 4:
            // The colour argument changes by a fixed step per counter value, so counter sets the
            // backdrop's level during type 3 fades.
            drawBackdrop(240, 320, -16777216 - 251658240 * counter);
            break;

        default:
            break;
        }

        switch (mode) {
        case 0:
            return;

        case 3:
            // Typewriter page, eight lines tall, starting at y 165.
            drawTextPage(screen, textLines[0], 5, 165, row, 20, 5, 165, 230, UiConstants.lineHeight << 3, 8);
            return;

        case 4:
            // byteArg1 1 shows the text on a black screen, 0 inside a 22-pixel box.
            if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                drawTextPage(screen, textLines[0], 5, 165, row, 20, 5, 165, 230, UiConstants.lineHeight << 3, 8);
                break;
            }
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                drawFramedBox(240, 22, 0, 3711976, 0, 468565, game.uiImages[0]);
                drawTextPage(screen, textLines[0], 120, 160, row, 3, originX + 5, originY + 5, 230, UiConstants.lineHeight, 1);
            }
            return;

        case 5:
            // Speaker dialog: a small name panel above the two-line text box and, when byteArg3 is
            // set, that portrait right-aligned just above the box.
            if (activeScript.steps[activeScript.count].byteArg1 >= 0) {
                drawPanel(0, 320 - UiConstants.lineHeight * 3 - 20, 60, UiConstants.lineHeight + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
                MatrixFont.getInstance().drawGlyphs(screen, textLines[0][0], 30, 320 - UiConstants.lineHeight * 3 - 15, 16645881, 12790000, 17, 1);
                if (activeScript.steps[activeScript.count].byteArg3 >= 0) {
                    screen.drawImage(game.headImages[activeScript.steps[activeScript.count].byteArg3],
                            240 - game.headImages[activeScript.steps[activeScript.count].byteArg3].getWidth(),
                            320 - (UiConstants.lineHeight << 1) - 10 - game.headImages[activeScript.steps[activeScript.count].byteArg3].getHeight(), Graphics.LEFT | Graphics.TOP);
                }
            }

            drawPanel(0, 320 - (UiConstants.lineHeight << 1) - 10, 240, (UiConstants.lineHeight << 1) + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
            drawTextPage(screen, textLines[cursor], originX + 5, originY + 5, row, 20, originX + 5, originY + 5, 230, UiConstants.lineHeight << 1, 2);
            return;

        case 10:
            if (effects.size() > 0) {
                Sprite effect = (Sprite) effects.elementAt(0);
                effect.paint(screen);
                effect.update();
            }
            return;

        case 11:
        case 12:
            // Fade shapes by byteArg1: 0 full black, 1 bars growing 8 pixels per counter step (80
            // each at counter 10), 2 bars growing 16 pixels per step that meet in the middle at
            // counter 10, 3 the backdrop.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
            } else if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                screen.setColor(0);
                screen.fillRect(0, 0, 240, counter << 3);
                screen.fillRect(0, 320 - (counter << 3), 240, counter << 3);
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                screen.setColor(0);
                screen.fillRect(0, 0, 240, counter << 4);
                screen.fillRect(0, 320 - (counter << 4), 240, counter << 4);
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                drawBackdrop(240, 320, -16777216 - 251658240 * counter);
            }

            return;

        case 19:
            drawPanel(0, 320 - (UiConstants.lineHeight << 1) - 10, 240, (UiConstants.lineHeight << 1) + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
            drawTextPage(screen, textLines[cursor], originX + 5, originY + 5, row, 20, originX + 5, originY + 5, 230, UiConstants.lineHeight << 1, 2);
            return;

        case 20:
            // The box size comes from enterMode 20, where row holds the widest line and column the
            // line count.
            drawFramedBox(row + 10, column * UiConstants.lineHeight + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawRows(screen, textLines[0], originX + 5, originY + 5, 16645881, 10119237, 20, 1);
            return;

        case 21:
            renderDialogBox();
            return;

        case 22:
            renderDialogBox();
            return;

        case 23:
            renderDialogBox();
            return;

        case 24:
            // The option under the cursor is drawn with the second colour argument; the box is
            // sized for two lines.
            drawFramedBox((UiConstants.fontSize << 1) + 40, 2 * UiConstants.lineHeight + 40, 0, 3711976, 0, 468565, game.uiImages[0]);
            if (cursor == 0) {
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[3], originX + 20, originY + 20, 16645881, 12790000, 20, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[4], originX + 20, originY + UiConstants.lineHeight + 20, 16645881, 10119237, 20, 1);
            } else if (cursor == 1) {
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[3], originX + 20, originY + 20, 16645881, 10119237, 20, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[4], originX + 20, originY + UiConstants.lineHeight + 20, 16645881, 12790000, 20, 1);
            }

            return;

        case 25:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                // Buy grid of five columns with 22-pixel cells, then the scrolling description and
                // the gold count below it.
                drawItemList(screen, itemList, originX + 38, originY + 52, column, row, 20, originX + 38, originY + 52, 150, 110, 0, 5, 22, game.sceneImages[19]);
                if (itemList.size() > 0) {
                    drawIntList(screen, description, originX + 163 - UiConstants.fontSize, originY + 173, 20, 152, UiConstants.lineHeight + 2);
                }

                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[13], originX + 50, originY + 192, 16645881, 10119237, 20, 1);
                drawNumberLeft(screen, game.sceneImages[7], world.player.gold, originX + 75, originY + 195, 20);
            }

            renderNotice();
            return;

        case 26:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                // Sell grid of four columns, 88 pixels high to leave room for the selected item's
                // count beside its label.
                drawItemList(screen, itemList, originX + 38, originY + 52, column, row, 20, originX + 38, originY + 52, 150, 88, 1, 4, 22, game.sceneImages[19]);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[37], originX + 38 + 40, originY + 52 + 88, 16645881, 10119237, 20, 1);
                if (itemList.size() > 0) {
                    Item item = (Item) itemList.elementAt((row << 2) + column);
                    MatrixFont.getInstance().drawGlyphs(screen, toDigitImages(item.count), originX + 38 + 70, originY + 52 + 88, 16645881, 48128, 20, 1);
                }
                if (itemList.size() > 0) {
                    drawIntList(screen, description, originX + 163 - UiConstants.fontSize, originY + 173, 20, 152, UiConstants.lineHeight + 2);
                }

                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[13], originX + 50, originY + 192, 16645881, 10119237, 20, 1);
                drawNumberLeft(screen, game.sceneImages[7], world.player.gold, originX + 75, originY + 195, 20);
            }

            renderNotice();
            return;

        case 27:
            // Five 25-pixel rows cut from image 15; the selected row is drawn at x 0 and the
            // others shifted 20 pixels left, at y 77, 112, 147, 182 and 217.
            if (cursor == 0) {
                screen.drawRegion(game.sceneImages[15], 0, 0, game.sceneImages[15].getWidth(), 25, 0, 0, 77, Graphics.LEFT | Graphics.TOP);
            } else {
                screen.drawRegion(game.sceneImages[15], 0, 0, game.sceneImages[15].getWidth(), 25, 0, -20, 77, Graphics.LEFT | Graphics.TOP);
            }

            if (cursor == 1) {
                screen.drawRegion(game.sceneImages[15], 0, 25, game.sceneImages[15].getWidth(), 25, 0, 0, 112, Graphics.LEFT | Graphics.TOP);
            } else {
                screen.drawRegion(game.sceneImages[15], 0, 25, game.sceneImages[15].getWidth(), 25, 0, -20, 112, Graphics.LEFT | Graphics.TOP);
            }

            if (cursor == 2) {
                screen.drawRegion(game.sceneImages[15], 0, 50, game.sceneImages[15].getWidth(), 25, 0, 0, 147, Graphics.LEFT | Graphics.TOP);
            } else {
                screen.drawRegion(game.sceneImages[15], 0, 50, game.sceneImages[15].getWidth(), 25, 0, -20, 147, Graphics.LEFT | Graphics.TOP);
            }

            if (cursor == 3) {
                screen.drawRegion(game.sceneImages[15], 0, 75, game.sceneImages[15].getWidth(), 25, 0, 0, 182, Graphics.LEFT | Graphics.TOP);
            } else {
                screen.drawRegion(game.sceneImages[15], 0, 75, game.sceneImages[15].getWidth(), 25, 0, -20, 182, Graphics.LEFT | Graphics.TOP);
            }

            if (cursor == 4) {
                screen.drawRegion(game.sceneImages[15], 0, 100, game.sceneImages[15].getWidth(), 25, 0, 0, 217, Graphics.LEFT | Graphics.TOP);
            } else {
                screen.drawRegion(game.sceneImages[15], 0, 100, game.sceneImages[15].getWidth(), 25, 0, -20, 217, Graphics.LEFT | Graphics.TOP);
            }

            drawBackLabel();
            return;

        case 28:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                MatrixFont.getInstance().drawRows(screen, world.player.names, originX + 37, originY + 94, 16645881, 12790000, 17, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[19], originX + 78, originY + 57, 16645881, 48128, 3, 0);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[20], originX + 78, originY + 78, 16645881, 48128, 3, 0);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[21], originX + 78, originY + 99, 16645881, 48128, 3, 0);
                // Status bars are 70 pixels at full value: hp * 70 / maxHp, so 30 of 120 gives 17.
                // The experience bar is capped at 70 once exp has reached expToNext.
                screen.drawRegion(game.sceneImages[16], 0, 0, world.player.hp * 70 / world.player.maxHp, 5, 0, originX + 92, originY + 57, Graphics.LEFT | Graphics.TOP);
                screen.drawRegion(game.sceneImages[16], 0, 5, world.player.mp * 70 / world.player.maxMp, 5, 0, originX + 92, originY + 78, Graphics.LEFT | Graphics.TOP);
                if (world.player.exp < world.player.expToNext) {
                    screen.drawRegion(game.sceneImages[16], 0, 10, world.player.exp * 70 / world.player.expToNext, 5, 0, originX + 92, originY + 99, Graphics.LEFT | Graphics.TOP);
                } else {
                    screen.drawRegion(game.sceneImages[16], 0, 10, 70, 5, 0, originX + 92, originY + 99, Graphics.LEFT | Graphics.TOP);
                }

                drawNumberLeft(screen, game.sceneImages[7], world.player.maxHp, originX + 130, originY + 49, 20);
                drawNumberRight(screen, game.sceneImages[7], world.player.hp, originX + 123, originY + 49, 20);
                drawNumberLeft(screen, game.sceneImages[7], world.player.maxMp, originX + 130, originY + 70, 20);
                drawNumberRight(screen, game.sceneImages[7], world.player.mp, originX + 123, originY + 70, 20);
                drawNumberLeft(screen, game.sceneImages[7], world.player.expToNext, originX + 130, originY + 91, 20);
                drawNumberRight(screen, game.sceneImages[7], world.player.exp, originX + 123, originY + 91, 20);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[22], originX + 52, originY + 124, 16645881, 10119237, 3, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[23], originX + 52, originY + 148, 16645881, 10119237, 3, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[24], originX + 52, originY + 172, 16645881, 10119237, 3, 1);
                drawNumberLeft(screen, game.sceneImages[7], world.player.attack, originX + 91, originY + 120, 20);
                drawNumberLeft(screen, game.sceneImages[7], world.player.defense, originX + 91, originY + 144, 20);
                drawNumberLeft(screen, game.sceneImages[7], world.player.luck, originX + 91, originY + 168, 20);
            }

            return;

        case 29:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                MatrixFont.getInstance().drawRows(screen, world.player.names, originX + 37, originY + 94, 16645881, 12790000, 17, 1);
                // The character picture follows stance 0 or 1.
                if (world.player.stance == 0) {
                    screen.drawImage(game.sceneImages[17], originX + 113, originY + 68 + 5, Graphics.HCENTER | Graphics.TOP);
                } else if (world.player.stance == 1) {
                    screen.drawImage(game.sceneImages[18], originX + 113, originY + 68 + 3, Graphics.HCENTER | Graphics.TOP);
                }

                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[25], originX + 52, originY + 124, 16645881, 48128, 3, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[26], originX + 52, originY + 148, 16645881, 48128, 3, 1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[27], originX + 52, originY + 172, 16645881, 48128, 3, 1);
                if (world.player.shield != null && world.player.shieldId >= 0) {
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.shieldId], originX + 85, originY + 118, 16645881, 10119237, 20, 1);
                }

                if (world.player.accessory != null && world.player.accessoryId >= 0) {
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.accessoryId], originX + 85, originY + 142, 16645881, 10119237, 20, 1);
                }

                if (world.player.helmet != null && world.player.helmetId >= 0) {
                    MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.helmetId], originX + 85, originY + 166, 16645881, 10119237, 20, 1);
                }

                // The marker sits at y 118, 142 or 166 for the three slots.
                switch (cursor) {
                case 0:
                    screen.drawImage(game.sceneImages[19], originX + 142, originY + 118, Graphics.HCENTER | Graphics.TOP);
                    return;

                case 1:
                    screen.drawImage(game.sceneImages[19], originX + 142, originY + 142, Graphics.HCENTER | Graphics.TOP);
                    return;

                case 2:
                    screen.drawImage(game.sceneImages[19], originX + 142, originY + 166, Graphics.HCENTER | Graphics.TOP);
                    break;

                default:
                    break;
                }
            }

            return;

        case 30:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                drawItemList(screen, inventory, originX + 38, originY + 52, column, row, 20, originX + 38, originY + 52, 150, 110, 3, 5, 22, game.sceneImages[19]);
                if (inventory.size() > 0) {
                    drawIntList(screen, description, originX + 163 - UiConstants.fontSize, originY + 173, 20, 152, UiConstants.lineHeight + 2);
                }

                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[13], originX + 50, originY + 192, 16645881, 10119237, 20, 1);
                drawNumberLeft(screen, game.sceneImages[7], world.player.gold, originX + 75, originY + 195, 20);
            }

            renderNotice();
            return;

        case 31:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                TaskScriptLoader script;
                // Up to five task rows: the main task title from byteArg4 of its current step,
                // then the first four side scripts, 22 pixels apart. From cursor 5 on only the
                // selected side script is drawn, on the top row, where the marker for cursor 5 is
                // placed.
                if (cursor < 5) {
                    MatrixFont.getInstance().drawGlyphs(screen, dialogTable.texts[dialogTable.steps[dialogTable.count].byteArg4], originX + 35, originY + 52, 16645881, 48128, 20, 1);
                    if (subScripts.size() > 0) {
                        for (int i = 0; i < subScripts.size(); i++) {
                            if (i < 4) {
                                script = (TaskScriptLoader) subScripts.elementAt(i);
                                MatrixFont.getInstance().drawGlyphs(screen, script.texts[script.steps[script.count].byteArg4], originX + 35, originY + 52 + 22 + i * 22, 16645881, 48128, 20, 1);
                            }
                        }
                    }
                } else {
                    script = (TaskScriptLoader) subScripts.elementAt(cursor - 1);
                    MatrixFont.getInstance().drawGlyphs(screen, script.texts[script.steps[script.count].byteArg4], originX + 35, originY + 52, 16645881, 48128, 20, 1);
                }

                if (cursor == 0) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 57, Graphics.LEFT | Graphics.TOP);
                } else if (cursor == 1) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 79, Graphics.LEFT | Graphics.TOP);
                } else if (cursor == 2) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 101, Graphics.LEFT | Graphics.TOP);
                } else if (cursor == 3) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 123, Graphics.LEFT | Graphics.TOP);
                } else if (cursor == 4) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 145, Graphics.LEFT | Graphics.TOP);
                } else if (cursor == 5) {
                    screen.drawImage(game.sceneImages[19], originX + 138, originY + 57, Graphics.LEFT | Graphics.TOP);
                }

                drawIntList(screen, description, originX + 163 - UiConstants.fontSize, originY + 173, 20, 152, UiConstants.lineHeight + 2);
            }

            return;

        case 32:
            renderSubmenu();
            drawBackLabel();
            return;

        case 33:
            centerAt(176, 208);
            if (menuPanel != null) {
                menuPanel.paint(screen);
                menuPanel.update();
                MatrixFont.getInstance().drawRows(screen, world.player.names, originX + 114, originY + 58, 16645881, 12790000, 3, 1);
                // The slot heading depends on counter, the slot chosen in mode 29.
                switch (counter) {
                case 0:
                    if (world.player.shield != null && world.player.shieldId >= 0) {
                        MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.shieldId], originX + 114, originY + 91, 16645881, 10119237, 3, 1);
                    }

                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[25], originX + 52, originY + 124, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[25], originX + 52, originY + 148, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[25], originX + 52, originY + 172, 16645881, 48128, 3, 1);
                    break;

                case 1:
                    if (world.player.accessory != null && world.player.accessoryId >= 0) {
                        MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.accessoryId], originX + 114, originY + 91, 16645881, 10119237, 3, 1);
                    }

                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[26], originX + 52, originY + 124, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[26], originX + 52, originY + 148, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[26], originX + 52, originY + 172, 16645881, 48128, 3, 1);
                    break;

                case 2:
                    if (world.player.helmet != null && world.player.helmetId >= 0) {
                        MatrixFont.getInstance().drawGlyphs(screen, Item.names[world.player.helmetId], originX + 114, originY + 91, 16645881, 10119237, 3, 1);
                    }

                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[27], originX + 52, originY + 124, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[27], originX + 52, originY + 148, 16645881, 48128, 3, 1);
                    MatrixFont.getInstance().drawGlyphs(screen, systemTexts[27], originX + 52, originY + 172, 16645881, 48128, 3, 1);
                    break;

                default:
                    break;
                }

                if (itemList.size() > 0) {
                    drawEquipList(screen, itemList, originX + 85, originY + 118, column, row, 20, originX + 85, originY + 118, 100, 72, 3, 24, game.sceneImages[19]);
                }
            }

            return;

        case 34:
            renderSubmenu();
            drawFramedBox(240, 38, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[30], 120, originY + 5, 16645881, 10119237, 17, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[1], 5, originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[2], 240 - (UiConstants.lineHeight << 1), originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            return;

        case 35:
            renderConfirm();
            drawBackLabel();
            return;

        case 36:
            renderTextList();
            drawBackLabel();
            return;

        case 37:
            renderSubmenu();
            drawFramedBox(240, 38, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[35], 120, originY + 5, 16645881, 10119237, 17, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[1], 5, originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[2], 240 - (UiConstants.lineHeight << 1), originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            return;

        case 38:
            renderSubmenu();
            drawFramedBox(240, 38, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[36], 120, originY + 5, 16645881, 10119237, 17, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[1], 5, originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            MatrixFont.getInstance().drawGlyphs(screen, systemTexts[2], 240 - (UiConstants.lineHeight << 1), originY + 8 + UiConstants.lineHeight, 16645881, 10119237, 20, 1);
            return;

        case 39:
            screen.setColor(0);
            // Load fade wipes black from the left: 240 * counter / 10 pixels, full width at
            // counter 10.
            screen.fillRect(0, 0, 240 * counter / 10, 320);
            return;

        case 40:
            // Marks the current stage at the centre of frame stage of mapPanel and blinks it:
            // drawn while counter % 4 is 0 or 1.
            if (mapPanel != null) {
                mapPanel.paint(screen);
                mapPanel.update();
                int[] frame = mapPanel.getFrameInfo(stage);
                int fx = frame[0] + frame[2] / 2;
                int fy = frame[1] + frame[3] / 2;
                if (counter % 4 < 2) {
                    screen.drawImage(game.sceneImages[33], fx, fy - game.sceneImages[33].getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
            }

            drawBackLabel();
            return;

        case 41:
            ScoreUploadScreen.getInstance().render(screen);
            return;

        case 42:
            ActivationScreen.getInstance().paint(screen);
            ActivationScreen.getInstance();
            // The activation screen is left from here, once it reports finished.
            if (ActivationScreen.isFinished()) {
                changeMode(mode, (byte) 0);
            }
            break;

        case 99:
            screen.setColor(0);
            screen.fillRect(0, 0, 240 * counter / 10, 320);
            return;

        case 100:
            ScoreUploadScreen.getInstance().render(screen);
            return;

        case 102:
            screen.setColor(0);
            screen.fillRect(0, 0, 240 * counter / 10, 320);
            return;

        default:
            break;
        }
    }

    /**
     * Draws up to ten help lines from counter, centred at x 120 and one lineHeight apart; indices
     * past the end are skipped.
     */
    public final void renderTextList() {
        centerAt(176, 208);
        if (menuPanel != null) {
            menuPanel.paint(screen);
            menuPanel.update();

            for (int line = counter; line < counter + 10; ++line) {
                if (line < textLines[0].length) {
                    MatrixFont.getInstance().drawGlyphs(screen, textLines[0][line], 120, originY + 47 + (line - counter) * UiConstants.lineHeight, 16645881, 10119237, 17, 1);
                }
            }
        }
    }

    /**
     * Shows the text for counter 0 (sound on) or 1 (sound off) over the panel.
     */
    public final void renderConfirm() {
        centerAt(176, 208);
        if (menuPanel != null) {
            menuPanel.paint(screen);
            menuPanel.update();
            switch (counter) {
            case 0:
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[34], 120, originY + 146, 16645881, 10119237, 3, 1);
                return;

            case 1:
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[33], 120, originY + 146, 16645881, 10119237, 3, 1);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Draws the system submenu with the marker on the cursor row, and the notice box while counter
     * > 0; modes 34, 37 and 38 draw their prompts on top of it.
     */
    private void renderSubmenu() {
        centerAt(176, 208);
        if (menuPanel != null) {
            menuPanel.paint(screen);
            menuPanel.update();
            switch (cursor) {
            case 0:
                screen.drawImage(game.sceneImages[19], originX + 118, originY + 57, Graphics.LEFT | Graphics.TOP);
                break;

            case 1:
                screen.drawImage(game.sceneImages[19], originX + 118, originY + 84, Graphics.LEFT | Graphics.TOP);
                break;

            case 2:
                screen.drawImage(game.sceneImages[19], originX + 118, originY + 111, Graphics.LEFT | Graphics.TOP);
                break;

            case 3:
                screen.drawImage(game.sceneImages[19], originX + 118, originY + 139, Graphics.LEFT | Graphics.TOP);
                break;

            case 4:
                screen.drawImage(game.sceneImages[19], originX + 118, originY + 164, Graphics.LEFT | Graphics.TOP);
                break;

            default:
                break;
            }
        }

        if (counter > 0) {
            drawFramedBox(240, 22, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawGlyphs(screen, notice, 120, originY + 5, 16645881, 10119237, 17, 1);
        }
    }

    /**
     * Notice box for the grid screens, shown while cursor counts down from 10.
     */
    private void renderNotice() {
        if (cursor > 0) {
            drawFramedBox(240, 22, 0, 3711976, 0, 468565, game.uiImages[0]);
            MatrixFont.getInstance().drawGlyphs(screen, notice, 120, originY + 5, 16645881, 10119237, 17, 1);
        }
    }

    /**
     * NPC dialog: name panel from block 0 and the current page of the cursor's block in a two-line
     * box.
     */
    private void renderDialogBox() {
        drawPanel(0, 320 - UiConstants.lineHeight * 3 - 20, 60, UiConstants.lineHeight + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
        MatrixFont.getInstance().drawGlyphs(screen, textLines[0][0], 30, 320 - UiConstants.lineHeight * 3 - 15, 16645881, 12790000, 17, 1);
        drawPanel(0, 320 - (UiConstants.lineHeight << 1) - 10, 240, (UiConstants.lineHeight << 1) + 10, 0, 3711976, 0, 468565, game.uiImages[0]);
        drawTextPage(screen, textLines[cursor], originX + 5, originY + 5, row, 20, originX + 5, originY + 5, 230, UiConstants.lineHeight << 1, 2);
    }

    /**
     * Per-frame update: popup ageing first, then the current mode's timer, movement or script
     * wait. A wait ends by incrementing activeScript.count and switching back to mode 1, which
     * runs the next step on a following frame.
     */
    public final void advanceFrame() {
        // popupTimer runs 1 to 200 and then wraps to 0; every multiple of 20 removes the oldest
        // popup, so with three queued the last one goes about 60 ticks after the timer was
        // restarted at 1.
        if (popupTimer < 200) {
            ++popupTimer;
            if (popupTimer % 20 == 0 && popups.size() > 0) {
                popups.removeElementAt(0);
            }
        } else {
            popupTimer = 0;
        }

        switch (mode) {
        case 0:
            // The world moves first, then the main script and then the side scripts are tested;
            // the first that triggers becomes activeScript and mode 1 runs it.
            world.update();
            if (checkTrigger(dialogTable)) {
                System.out.println("运行脚本" + dialogTable.count);
                activeScript = dialogTable;
                changeMode(mode, (byte) 1);
                return;
            }
            if (findTriggeredScript()) {
                changeMode(mode, (byte) 1);
                return;
            }
            break;

        case 1:
            // Mode 1 returns to play as soon as the active script no longer triggers. For the main
            // script, a step whose questId differs from dialogIndex reloads the dialog data before
            // the step runs, so its text indices refer to the matching tables.
            if (!checkTrigger(activeScript)) {
                if (activeScript == dialogTable) {
                    System.out.println("运行脚本" + dialogTable.count);
                }

                changeMode(mode, (byte) 0);
                return;
            }
            if (activeScript == dialogTable) {
                System.out.println("当前任务主线!~" + activeScript.steps[activeScript.count].questId + "//" + dialogIndex);
                if (activeScript.steps[activeScript.count].questId != dialogIndex) {
                    dialogIndex = activeScript.steps[activeScript.count].questId;
                    loadDialogData();
                }
            }

            runScriptCommand(activeScript);
            return;

        case 2:
            // Waits for the scriptEffect started by opcode 1.
            if (scriptEffect.isFinished()) {
                ++activeScript.count;
                changeMode(mode, (byte) 1);
                return;
            }
            break;

        case 3:
            // Typewriter: one more glyph per frame and ten extra frames after the last before the
            // step ends; a 30-glyph text ends after about 40 frames.
            if (typedChars < activeScript.texts[activeScript.steps[activeScript.count].intArg1].length + 10) {
                ++typedChars;
                typeText(activeScript.texts[activeScript.steps[activeScript.count].intArg1], typedChars, 240);
            } else {
                ++activeScript.count;
                changeMode(mode, (byte) 1);
            }
            return;

        case 4:
            // Timed text: enterMode set cursor to 1, so the step ends after about 15 frames.
            if (cursor < 15) {
                ++cursor;
            } else {
                ++activeScript.count;
                changeMode(mode, (byte) 1);
            }
            return;

        case 6:
            // Player walk: unless already in state 1 or 15, the player faces intArg1 and starts
            // walking; once the facing side has reached or passed intArg1, action 0 stops the walk
            // and the step ends.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                if (world.player.state != 1 && world.player.state != 15) {
                    world.player.state = 0;
                    if (world.player.posX < activeScript.steps[activeScript.count].intArg1) {
                        world.player.setDirection(UiConstants.facingRight);
                        runAction((byte) 15);
                    } else {
                        world.player.setDirection(UiConstants.facingLeft);
                        runAction((byte) 1);
                    }

                    return;
                } else {
                    if (world.player.facing == UiConstants.facingLeft) {
                        if (world.player.posX <= activeScript.steps[activeScript.count].intArg1) {
                            world.handleAction((byte) 0, world.player);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    } else if (world.player.facing == UiConstants.facingRight) {
                        if (world.player.posX >= activeScript.steps[activeScript.count].intArg1) {
                            world.handleAction((byte) 0, world.player);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                // NPC walk: baseX moves walkSpeed per frame and is clamped at the target so it
                // cannot overshoot. Example: from 100 to 90 at speed 4 gives 96, 92, then 88
                // clamped to 90, and the step ends.
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (npc.facingFlag == UiConstants.facingLeft) {
                        npc.baseX -= UiConstants.walkSpeed;
                        if (npc.baseX < activeScript.steps[activeScript.count].intArg1) {
                            npc.baseX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (npc.baseX <= activeScript.steps[activeScript.count].intArg1) {
                            npc.anim.setAction(0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    } else if (npc.facingFlag == UiConstants.facingRight) {
                        npc.baseX += UiConstants.walkSpeed;
                        if (npc.baseX > activeScript.steps[activeScript.count].intArg1) {
                            npc.baseX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (npc.baseX >= activeScript.steps[activeScript.count].intArg1) {
                            npc.anim.setAction(0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                ;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                // Monsters walk the same way on centerX and are put back to state 0 with cooldown
                // 1 on arrival.
                if (targets.size() > 0) {
                    Monster monster = (Monster) targets.elementAt(0);
                    if (monster.facing == UiConstants.facingLeft) {
                        monster.centerX -= UiConstants.walkSpeed;
                        if (monster.centerX < activeScript.steps[activeScript.count].intArg1) {
                            monster.centerX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (monster.centerX <= activeScript.steps[activeScript.count].intArg1) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    } else if (monster.facing == UiConstants.facingRight) {
                        monster.centerX += UiConstants.walkSpeed;
                        if (monster.centerX > activeScript.steps[activeScript.count].intArg1) {
                            monster.centerX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (monster.centerX >= activeScript.steps[activeScript.count].intArg1) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 4) {
                if (targets.size() > 0) {
                    Monster2 monster = (Monster2) targets.elementAt(0);
                    if (monster.facing == UiConstants.facingLeft) {
                        monster.centerX -= UiConstants.walkSpeed;
                        if (monster.centerX < activeScript.steps[activeScript.count].intArg1) {
                            monster.centerX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (monster.centerX <= activeScript.steps[activeScript.count].intArg1) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    } else if (monster.facing == UiConstants.facingRight) {
                        monster.centerX += UiConstants.walkSpeed;
                        if (monster.centerX > activeScript.steps[activeScript.count].intArg1) {
                            monster.centerX = (short) activeScript.steps[activeScript.count].intArg1;
                        }

                        if (monster.centerX >= activeScript.steps[activeScript.count].intArg1) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            ++activeScript.count;
                            changeMode(mode, (byte) 1);
                        }
                    }
                }
            }

            world.update();
            return;

        case 7:
            world.update();
            // Ends the key wait once scriptedKey has been cleared, by the player's press or by
            // opcode 10 itself, and the player is in state 0 or 24.
            if (scriptedKey == -99) {
                if (world.player.state == 24) {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                    return;
                }

                if (world.player.state == 0) {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                    return;
                }
            }
            break;

        case 8:
            // Camera pan: each axis moves cameraHalfStep * 2 per frame toward intArg1 and intArg2
            // and clamps; the step ends when both match. Example: x from 0 to 25 with a step of 8
            // goes 8, 16, 24, then 32 clamps to 25.
            if (world.cameraX < activeScript.steps[activeScript.count].intArg1) {
                world.cameraX += UiConstants.cameraHalfStep << 1;
                if (world.cameraX > activeScript.steps[activeScript.count].intArg1) {
                    world.cameraX = activeScript.steps[activeScript.count].intArg1;
                }
            } else {
                world.cameraX -= UiConstants.cameraHalfStep << 1;
                if (world.cameraX < activeScript.steps[activeScript.count].intArg1) {
                    world.cameraX = activeScript.steps[activeScript.count].intArg1;
                }
            }

            if (world.cameraY < activeScript.steps[activeScript.count].intArg2) {
                world.cameraY += UiConstants.cameraHalfStep << 1;
                if (world.cameraY > activeScript.steps[activeScript.count].intArg2) {
                    world.cameraY = activeScript.steps[activeScript.count].intArg2;
                }
            } else {
                world.cameraY -= UiConstants.cameraHalfStep << 1;
                if (world.cameraY < activeScript.steps[activeScript.count].intArg2) {
                    world.cameraY = activeScript.steps[activeScript.count].intArg2;
                }
            }

            if (world.cameraX == activeScript.steps[activeScript.count].intArg1 && world.cameraY == activeScript.steps[activeScript.count].intArg2) {
                ++activeScript.count;
                changeMode(mode, (byte) 1);
            }

            // Redraws the world into its buffer with the new camera instead of calling
            // world.update.
            world.render(world.bufferGraphics);
            return;

        case 9:
            // Animation wait: ends when the sprite of the player, NPC, monster or decoration
            // chosen by byteArg1 reports finished.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                if (world.player.sprite.isFinished()) {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (npc.anim.isFinished()) {
                        npc.anim.setAction(0);
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                ;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                if (targets.size() > 0) {
                    Monster monster = (Monster) targets.elementAt(0);
                    // The monster's sprite is advanced here only while its box lies outside the
                    // 240x320 camera rectangle.
                    if (!TileMap.rectsOverlap(monster.posX, monster.posY, monster.width, monster.height, world.cameraX, world.cameraY, 240, 320)) {
                        monster.sprite.update();
                    }

                    if (monster.sprite.isFinished()) {
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 4) {
                if (targets.size() > 0) {
                    Monster2 monster = (Monster2) targets.elementAt(0);
                    if (!TileMap.rectsOverlap(monster.left, monster.top, monster.width, monster.height, world.cameraX, world.cameraY, 240, 320)) {
                        monster.sprite.update();
                    }

                    if (monster.sprite.isFinished()) {
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 5 && targets.size() > 0) {
                Decoration decoration = (Decoration) targets.elementAt(0);
                if (decoration.sprite.isFinished()) {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                }
            }

            world.update();
            return;

        case 10: {
            // Teleport wait for the player applies only when intArg1 is 0 and byteArg2 is set; it
            // ends when the action finishes and no effect is pending, or at once when the player
            // is not active.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                if (activeScript.steps[activeScript.count].intArg1 == 0 && activeScript.steps[activeScript.count].byteArg2 >= 0) {
                    if (world.player.active) {
                        System.out.println("对主角进行操作！~");
                        if (world.player.sprite.isFinished()) {
                            world.handleAction((byte) 0, world.player);
                            if (effects.size() == 0) {
                                System.out.println("返回脚本");
                                ++activeScript.count;
                                changeMode(mode, (byte) 1);
                            }
                        }
                    } else {
                        System.out.println("返回脚本");
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                // The target is looked up again every frame. An NPC that is not talkable or a
                // monster that is not alive ends the step at once.
                targets.removeAllElements();
                targets.addElement(findQuestNpc((byte) activeScript.steps[activeScript.count].intArg1));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (npc.talkable) {
                        if (activeScript.steps[activeScript.count].byteArg2 >= 0) {
                            if (!TileMap.rectsOverlap(npc.startX, npc.startY, npc.width, npc.height, world.cameraX, world.cameraY, 240, 320)) {
                                npc.anim.update();
                            }

                            if (npc.anim.isFinished()) {
                                npc.anim.setAction(0);
                                if (effects.size() == 0) {
                                    ++activeScript.count;
                                    changeMode(mode, (byte) 1);
                                }
                            }
                        }
                    } else {
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                ;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                targets.removeAllElements();
                targets.addElement(findMonster((byte) activeScript.steps[activeScript.count].intArg1));
                if (targets.size() > 0) {
                    Monster monster = (Monster) targets.elementAt(0);
                    if (monster.alive) {
                        if (activeScript.steps[activeScript.count].byteArg2 >= 0) {
                            if (!TileMap.rectsOverlap(monster.posX, monster.posY, monster.width, monster.height, world.cameraX, world.cameraY, 240, 320)) {
                                monster.sprite.update();
                            }

                            if (monster.sprite.isFinished()) {
                                monster.cooldown = 1;
                                monster.setState((byte) 0);
                                if (effects.size() == 0) {
                                    ++activeScript.count;
                                    changeMode(mode, (byte) 1);
                                }
                            }
                        }
                    } else {
                        ++activeScript.count;
                        changeMode(mode, (byte) 1);
                    }
                }
            } else if (activeScript.steps[activeScript.count].byteArg1 == 4) {
                targets.removeAllElements();
                targets.addElement(findMonster2((byte) activeScript.steps[activeScript.count].intArg1));
                if (targets.size() > 0) {
                    Monster2 monster = (Monster2) targets.elementAt(0);
                    if (activeScript.steps[activeScript.count].byteArg2 >= 0) {
                        if (!TileMap.rectsOverlap(monster.left, monster.top, monster.width, monster.height, world.cameraX, world.cameraY, 240, 320)) {
                            monster.sprite.update();
                        }

                        if (monster.sprite.isFinished()) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            if (effects.size() == 0) {
                                ++activeScript.count;
                                changeMode(mode, (byte) 1);
                            }
                        }
                    }
                }
            }

            // Separately, a step with an effect ends when that effect sprite finishes, and the
            // effects list is cleared.
            if (activeScript.steps[activeScript.count].byteArg3 >= 0 && effects.size() > 0
                    && ((Sprite) effects.elementAt(0)).isFinished()) {
                effects.removeAllElements();
                ++activeScript.count;
                changeMode(mode, (byte) 1);
            }

            world.update();
            return;
        }

        case 11:
            // Fade out by byteArg1: 0 blacks out at once, 1 and 2 grow bars for 10 frames, 3
            // counts the backdrop down from 17. Each then sets the matching fadeMode so the screen
            // stays covered after the step.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                ++activeScript.count;
                fadeMode = 1;
                changeMode(mode, (byte) 1);
                return;
            }

            if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                if (counter < 10) {
                    ++counter;
                } else {
                    ++activeScript.count;
                    fadeMode = 2;
                    changeMode(mode, (byte) 1);
                }
                return;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                if (counter < 10) {
                    ++counter;
                } else {
                    ++activeScript.count;
                    fadeMode = 3;
                    changeMode(mode, (byte) 1);
                }
                return;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                if (counter > 0) {
                    --counter;
                } else {
                    ++activeScript.count;
                    fadeMode = 4;
                    changeMode(mode, (byte) 1);
                }
                return;
            }
            break;

        case 12:
            // Fade in runs the shapes the other way from the counter opcode 24 set: bars shrink
            // from 10, the backdrop counts up from 0 to 17. fadeMode is already 0, so only the
            // shrinking shape is drawn.
            if (activeScript.steps[activeScript.count].byteArg1 == 0) {
                ++activeScript.count;
                changeMode(mode, (byte) 1);
                return;
            }
            if (activeScript.steps[activeScript.count].byteArg1 == 1) {
                if (counter > 0) {
                    --counter;
                } else {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                }
                return;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 2) {
                if (counter > 0) {
                    --counter;
                } else {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                }
                return;
            } else if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                if (counter < 17) {
                    ++counter;
                } else {
                    ++activeScript.count;
                    changeMode(mode, (byte) 1);
                }
                return;
            }
            break;

        case 13:
            world.update();
            // The screen effect from opcode 0 lasts screenEffectFrames frames (15), then the
            // effect and shake offsets are reset and the step ends.
            if (world.screenEffectFrames > 0) {
                --world.screenEffectFrames;
                return;
            }

            world.screenEffect = 0;
            world.shakeX = 0;
            world.shakeY = 0;
            ++activeScript.count;
            changeMode(mode, (byte) 1);
            return;

        case 19:
            return;

        case 20:
            // The timed box closes when cursor reaches 0.
            if (cursor > 0) {
                --cursor;
                return;
            }
            changeMode(mode, (byte) 0);
            return;

        case 21:
        case 22:
        case 23:
        case 24:
            return;

        case 25:
        case 26:
        case 30:
            // Counts down the notice timer and advances the description scroll for the grid
            // screens.
            if (cursor > 0) {
                --cursor;
            }
            ++scrollStep;
            return;

        case 31:
            ++scrollStep;
            return;

        case 32:
            if (counter > 0) {
                --counter;
                return;
            }
            break;

        case 39:
            // Load fade: the save is read when counter reaches 11, and the scene reloads on the
            // frame after counter has reached 12.
            if (counter < 12) {
                ++counter;
                if (counter == 11) {
                    SaveManager.loadGame();
                    return;
                }
                break;
            }
            game.loading.changeScene(this, (byte) 3, (byte) 0);
            return;

        case 40:
            // Blink timer for the map marker, wrapping from 100 to 0.
            if (counter < 100) {
                ++counter;
                return;
            }
            counter = 0;
            return;

        case 99:
            world.update();
            // Reset fade: 12 frames of world updates, then scene 2 is loaded.
            if (counter < 12) {
                ++counter;
                return;
            }
            game.loading.changeScene(this, (byte) 2, (byte) 1);
            return;

        case 100:
            return;

        case 101:
            // Mode 101 enters play on its first frame, after loadModeResources loaded the effect
            // sprites for it.
            changeMode(mode, (byte) 0);
            break;

        case 102:
            if (counter < 12) {
                ++counter;
                return;
            }
            game.loading.changeScene(this, (byte) 2, (byte) 1);
            return;

        default:
            break;
        }
    }

    /**
     * Tests side scripts in list order with checkTrigger and makes the first that fires
     * activeScript; returns false for an empty list or when none fires.
     */
    private boolean findTriggeredScript() {
        if (subScripts.size() > 0) {
            for (int i = 0; i < subScripts.size(); i++) {
                TaskScriptLoader script = (TaskScriptLoader) subScripts.elementAt(i);
                if (checkTrigger(script)) {
                    activeScript = script;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Executes the step at script.count by opcode. Instant opcodes increment count and return to
     * mode 1; others set up state and enter a wait mode (2 effect, 3 and 4 text, 5 dialog, 6 walk,
     * 7 key, 8 camera, 9 animation, 10 teleport, 11 and 12 fades, 13 screen effect) whose
     * advanceFrame branch increments count. An opcode without a case leaves count unchanged.
     */
    private void runScriptCommand(TaskScriptLoader script) {
        System.out.println("运行脚本事件！~~~~~!~");
        switch (script.steps[script.count].opcode) {
        case 0:
            // Screen effect kind byteArg1 for 15 frames.
            world.screenEffect = script.steps[script.count].byteArg1;
            world.screenEffectFrames = 15;
            changeMode(mode, (byte) 13);
            break;

        case 1:
            scriptEffect = null;
            scriptEffect = loadSprite("/other", script.steps[script.count].byteArg1);
            // Position (-1, -1) means the screen centre 120,160; byteArg2 is the action, and
            // byteArg3 > 0 sets loop -1.
            if (script.steps[script.count].intArg1 == -1 && script.steps[script.count].intArg2 == -1) {
                scriptEffect.setPosition(120, 160);
            } else {
                scriptEffect.setPosition(script.steps[script.count].intArg1, script.steps[script.count].intArg2);
            }
            scriptEffect.setAction(script.steps[script.count].byteArg2);
            if (script.steps[script.count].byteArg3 > 0) {
                scriptEffect.setLoop(-1);
            }
            changeMode(mode, (byte) 2);
            break;

        case 2:
            allocTextLines(1);
            // byteArg2 0 sets the whole text at once, any other value starts the typewriter with
            // one glyph; the branches for byteArg1 1 and 0 prepare the text the same way.
            if (script.steps[script.count].byteArg1 == 1) {
                if (script.steps[script.count].byteArg2 == 0) {
                    setTextLines(script.texts[script.steps[script.count].intArg1], 0, 240);
                } else {
                    typedChars = 1;
                    typeText(script.texts[script.steps[script.count].intArg1], typedChars, 240);
                }
            } else if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg2 == 0) {
                    setTextLines(script.texts[script.steps[script.count].intArg1], 0, 240);
                } else {
                    typedChars = 1;
                    typeText(script.texts[script.steps[script.count].intArg1], typedChars, 240);
                }
            }
            changeMode(mode, (byte) 3);
            break;

        case 3:
            // Map change: stage, spawn point, spawn facing, music id, direction and mark are
            // stored, and count advances before the scene reload so the script resumes at the next
            // step.
            stage = script.steps[script.count].intArg1;
            spawnX = script.steps[script.count].intArg2;
            spawnY = script.steps[script.count].intArg3;
            spawnFacing = script.steps[script.count].byteArg1;
            mapMusicId = script.steps[script.count].byteArg2;
            direction = script.steps[script.count].byteArg3;
            mark = script.steps[script.count].byteArg4;
            world.update();
            script.count++;
            game.loading.changeScene(game.mission, (byte) 3, (byte) 0);
            break;

        case 4:
            allocTextLines(1);
            setTextLines(script.texts[script.steps[script.count].intArg1], 0, 240);
            changeMode(mode, (byte) 4);
            break;

        case 5:
            // The speaker name comes from the table chosen by byteArg1 (0 player names, 1 quest
            // NPCs, 2 shops, 3 the second monster kind) at index byteArg2; a negative byteArg1
            // skips the name and fills only block 1. busy holds the player until mode 5 finishes.
            if (script.steps[script.count].byteArg1 >= 0) {
                allocTextLines(2);
                for (int i = 0; i < textLines.length; i++) {
                    if (i == 0) {
                        if (script.steps[script.count].byteArg1 == 0) {
                            setTextLines(world.player.names[script.steps[script.count].byteArg2], i, 240);
                        } else if (script.steps[script.count].byteArg1 == 1) {
                            setTextLines(QuestNpc.names[script.steps[script.count].byteArg2], i, 240);
                        } else if (script.steps[script.count].byteArg1 == 2) {
                            setTextLines(ShopNpc.names[script.steps[script.count].byteArg2], i, 240);
                        } else if (script.steps[script.count].byteArg1 == 3) {
                            setTextLines(Monster2.names[script.steps[script.count].byteArg2], i, 240);
                        } else if (script.steps[script.count].byteArg1 == 0) {
                            setTextLines(Monster2.names[script.steps[script.count].byteArg2], i, 240);
                        }
                    } else {
                        setTextLines(script.texts[script.steps[script.count].intArg1], i, 240);
                    }
                }
            } else {
                allocTextLines(2);
                setTextLines(script.texts[script.steps[script.count].intArg1], 1, 240);
            }
            world.player.busy = true;
            changeMode(mode, (byte) 5);
            break;

        case 6:
            scriptEffect = null;
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 7:
            // byteArg1 0 toggles player.active when byteArg3 is 0, 1 goes through showNpc and 3
            // through showMonster with byteArg2 and byteArg3; opcode 8 below does the same with
            // false.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg3 == 0) {
                    world.player.active = true;
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                showNpc(script.steps[script.count].byteArg2, script.steps[script.count].byteArg3, true, -1);
            } else if (script.steps[script.count].byteArg1 == 3) {
                showMonster(script.steps[script.count].byteArg2, script.steps[script.count].byteArg3, true, false);
            }
            world.update();
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 8:
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg3 == 0) {
                    world.player.active = false;
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                showNpc(script.steps[script.count].byteArg2, script.steps[script.count].byteArg3, false, -1);
            } else if (script.steps[script.count].byteArg1 == 3) {
                showMonster(script.steps[script.count].byteArg2, script.steps[script.count].byteArg3, false, false);
            }
            world.update();
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 9:
            // Walk setup for mode 6: faces the chosen actor toward intArg1 and starts its walk
            // animation with flip 1 for right and 0 for left. byteArg1 selects player, quest NPC,
            // monster or second monster kind by id byteArg2; the player moves only when byteArg2
            // is 0.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg2 == 0) {
                    if (world.player.posX < script.steps[script.count].intArg1) {
                        world.player.setDirection(UiConstants.facingRight);
                        runAction((byte) 15);
                    } else {
                        world.player.setDirection(UiConstants.facingLeft);
                        runAction((byte) 1);
                    }
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                targets.removeAllElements();
                targets.addElement(findQuestNpc(script.steps[script.count].byteArg2));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (npc.baseX < script.steps[script.count].intArg1) {
                        npc.anim.setFlip((byte) 1);
                        npc.facingFlag = UiConstants.facingRight;
                        npc.anim.setAction(1);
                        npc.anim.setLoop(0);
                    } else {
                        npc.anim.setFlip((byte) 0);
                        npc.facingFlag = UiConstants.facingLeft;
                        npc.anim.setAction(1);
                        npc.anim.setLoop(0);
                    }
                }
            } else if (script.steps[script.count].byteArg1 != 2) {
                if (script.steps[script.count].byteArg1 == 3) {
                    targets.removeAllElements();
                    targets.addElement(findMonster(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster monster = (Monster) targets.elementAt(0);
                        if (monster.centerX < script.steps[script.count].intArg1) {
                            monster.sprite.setFlip((byte) 1);
                            monster.facing = UiConstants.facingRight;
                            monster.sprite.setAction(1);
                            monster.sprite.setLoop(0);
                        } else {
                            monster.sprite.setFlip((byte) 0);
                            monster.facing = UiConstants.facingLeft;
                            monster.sprite.setAction(1);
                            monster.sprite.setLoop(0);
                        }
                    }
                } else if (script.steps[script.count].byteArg1 == 4) {
                    targets.removeAllElements();
                    targets.addElement(findMonster2(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster2 monster = (Monster2) targets.elementAt(0);
                        if (monster.centerX < script.steps[script.count].intArg1) {
                            monster.sprite.setFlip((byte) 1);
                            monster.facing = UiConstants.facingRight;
                            monster.sprite.setAction(1);
                            monster.sprite.setLoop(0);
                        } else {
                            monster.sprite.setFlip((byte) 0);
                            monster.facing = UiConstants.facingLeft;
                            monster.sprite.setAction(1);
                            monster.sprite.setLoop(0);
                        }
                    }
                }
            }
            changeMode(mode, (byte) 6);
            break;

        case 10: {
            // Maps the scripted key index to the key code that is simulated.
            byte keyType = script.steps[script.count].byteArg1;
            int key = -99;
            switch (keyType) {
            case 0:
                key = Canvas.KEY_NUM0;
                break;
            case 1:
                key = Canvas.KEY_NUM1;
                break;
            case 2:
                key = Canvas.KEY_NUM2;
                break;
            case 3:
                key = Canvas.KEY_NUM3;
                break;
            case 4:
                key = Canvas.KEY_NUM4;
                break;
            case 5:
                key = Canvas.KEY_NUM5;
                break;
            case 6:
                key = Canvas.KEY_NUM6;
                break;
            case 7:
                key = Canvas.KEY_NUM7;
                break;
            case 8:
                key = Canvas.KEY_NUM8;
                break;
            case 9:
                key = Canvas.KEY_NUM9;
                break;
            case 10:
                key = -6;
                break;
            case 11:
                key = -7;
                break;
            case 12:
                key = Canvas.KEY_STAR;
                break;
            case 13:
                key = Canvas.KEY_POUND;
                break;
            default:
                System.out.println("\u6240\u7ed9\u952e\u503c\u8d85\u51fa\u8303\u56f4!~");
                break;
            }
            // byteArg2 0 presses the key at once through handleMainInput, with the player put in
            // state 0 unless in state 24, and clears it again; any other value leaves scriptedKey
            // set so mode 7 waits for the player to press that key.
            scriptedKey = key;
            if (script.steps[script.count].byteArg2 == 0) {
                keyCode = scriptedKey;
                if (world.player.state != 24) {
                    world.player.state = 0;
                }
                handleMainInput();
                keyCode = -99;
                world.player.heldKey = -1;
                scriptedKey = -99;
                world.update();
            }
            changeMode(mode, (byte) 7);
            break;
        }

        case 12:
            // Decoration frame, NPC move and opcode 14 steps complete immediately.
            setDecorationFrame(script.steps[script.count].byteArg1, script.steps[script.count].byteArg2, script.steps[script.count].byteArg3);
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 13:
            moveNpc(script.steps[script.count].byteArg1, script.steps[script.count].byteArg2, script.steps[script.count].intArg1, script.steps[script.count].intArg2);
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 14:
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 15:
            changeMode(mode, (byte) 8);
            break;

        case 16:
            System.out.println("\u79fb\u52a8\u955c\u593416");
            // The camera target is computed from the chosen actor's position with cameraTargetFor
            // and written into this step's intArg1 and intArg2, replacing the stored values;
            // opcode 15 pans to the stored values unchanged.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg2 == 0) {
                    int[] target = world.cameraTargetFor(world.player.posX, world.player.posY);
                    script.steps[script.count].intArg1 = target[0];
                    script.steps[script.count].intArg2 = target[1];
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                targets.removeAllElements();
                targets.addElement(findQuestNpc(script.steps[script.count].byteArg2));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    int[] target = world.cameraTargetFor(npc.baseX, npc.baseY);
                    script.steps[script.count].intArg1 = target[0];
                    script.steps[script.count].intArg2 = target[1];
                }
            } else if (script.steps[script.count].byteArg1 != 2) {
                if (script.steps[script.count].byteArg1 == 3) {
                    targets.removeAllElements();
                    targets.addElement(findMonster(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster monster = (Monster) targets.elementAt(0);
                        int[] target = world.cameraTargetFor(monster.centerX, monster.baseY);
                        script.steps[script.count].intArg1 = target[0];
                        script.steps[script.count].intArg2 = target[1];
                    }
                } else if (script.steps[script.count].byteArg1 == 4) {
                    targets.removeAllElements();
                    targets.addElement(findMonster2(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster2 monster = (Monster2) targets.elementAt(0);
                        int[] target = world.cameraTargetFor(monster.centerX, monster.baseY);
                        script.steps[script.count].intArg1 = target[0];
                        script.steps[script.count].intArg2 = target[1];
                    }
                }
            }
            changeMode(mode, (byte) 8);
            break;

        case 17:
            // Action 0 means idle with loop 0, any other action plays with loop -1, and mode 9
            // then waits for the sprite to finish. Kinds 6 and 7 apply the action and complete
            // immediately without waiting.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg2 == 0) {
                    if (script.steps[script.count].byteArg3 == 0) {
                        world.handleAction((byte) 0, world.player);
                        world.player.sprite.setLoop(0);
                    } else {
                        world.player.sprite.setAction(script.steps[script.count].byteArg3);
                        world.player.sprite.setLoop(-1);
                    }
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                targets.removeAllElements();
                targets.addElement(findQuestNpc(script.steps[script.count].byteArg2));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (script.steps[script.count].byteArg3 == 0) {
                        npc.anim.setAction(0);
                        npc.anim.setLoop(0);
                    } else {
                        npc.anim.setAction(script.steps[script.count].byteArg3);
                        npc.anim.setLoop(-1);
                    }
                }
            } else if (script.steps[script.count].byteArg1 != 2) {
                if (script.steps[script.count].byteArg1 == 3) {
                    targets.removeAllElements();
                    targets.addElement(findMonster(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster monster = (Monster) targets.elementAt(0);
                        if (script.steps[script.count].byteArg3 == 0) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            monster.sprite.setLoop(0);
                        } else {
                            monster.sprite.setAction(script.steps[script.count].byteArg3);
                            monster.sprite.setLoop(-1);
                        }
                    }
                } else if (script.steps[script.count].byteArg1 == 4) {
                    targets.removeAllElements();
                    targets.addElement(findMonster2(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster2 monster = (Monster2) targets.elementAt(0);
                        if (script.steps[script.count].byteArg3 == 0) {
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                            monster.sprite.setLoop(0);
                        } else {
                            monster.sprite.setAction(script.steps[script.count].byteArg3);
                            monster.sprite.setLoop(-1);
                        }
                    }
                } else if (script.steps[script.count].byteArg1 == 5) {
                    targets.removeAllElements();
                    targets.addElement(findDecoration(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Decoration decoration = (Decoration) targets.elementAt(0);
                        decoration.sprite.setAction(script.steps[script.count].byteArg3);
                        decoration.sprite.setLoop(-1);
                    }
                } else {
                    if (script.steps[script.count].byteArg1 == 6) {
                        targets.removeAllElements();
                        targets.addElement(findQuestNpc(script.steps[script.count].byteArg2));
                        showNpc(stage, script.steps[script.count].byteArg2, true, script.steps[script.count].byteArg3);
                        if (targets.size() > 0) {
                            QuestNpc npc = (QuestNpc) targets.elementAt(0);
                            if (script.steps[script.count].byteArg3 == 0) {
                                npc.anim.setAction(0);
                                npc.anim.setLoop(0);
                            } else {
                                npc.anim.setAction(script.steps[script.count].byteArg3);
                                npc.anim.setLoop(-1);
                            }
                        }
                        world.update();
                        script.count++;
                        changeMode(mode, (byte) 1);
                        return;
                    }
                    if (script.steps[script.count].byteArg1 == 7) {
                        targets.removeAllElements();
                        targets.addElement(findMonster(script.steps[script.count].byteArg2));
                        if (targets.size() > 0) {
                            Monster monster = (Monster) targets.elementAt(0);
                            if (script.steps[script.count].byteArg3 == 0) {
                                monster.cooldown = 1;
                                monster.setState((byte) 0);
                                monster.sprite.setLoop(0);
                            } else {
                                monster.sprite.setAction(script.steps[script.count].byteArg3);
                                monster.sprite.setLoop(-1);
                            }
                        }
                        world.update();
                        script.count++;
                        changeMode(mode, (byte) 1);
                        return;
                    }
                }
            }
            changeMode(mode, (byte) 9);
            break;

        case 18:
            System.out.println("\u7ed9\u4e88\u7269\u54c1");
            // Gives up to four items, each intArgN id with count byteArgN, skipping negative ids;
            // 9999 in the first slot means byteArg1 * 100 gold. One Item per slot is passed
            // repeatedly to addToInventory, which appends it once and increments it after that.
            if (script.steps[script.count].intArg1 >= 0) {
                if (script.steps[script.count].intArg1 != 9999) {
                    Item item = new Item(script.steps[script.count].intArg1);
                    for (int i = 0; i < script.steps[script.count].byteArg1; i++) {
                        addToInventory(item);
                    }
                    addPopup(2, item.id);
                } else {
                    addPopup(1, script.steps[script.count].byteArg1 * 100);
                    world.player.gold += script.steps[script.count].byteArg1 * 100;
                }
            }
            if (script.steps[script.count].intArg2 >= 0) {
                Item item = new Item(script.steps[script.count].intArg2);
                for (int i = 0; i < script.steps[script.count].byteArg2; i++) {
                    addToInventory(item);
                }
                addPopup(2, item.id);
            }
            if (script.steps[script.count].intArg3 >= 0) {
                Item item = new Item(script.steps[script.count].intArg3);
                for (int i = 0; i < script.steps[script.count].byteArg3; i++) {
                    addToInventory(item);
                }
                addPopup(2, item.id);
            }
            if (script.steps[script.count].intArg4 >= 0) {
                Item item = new Item(script.steps[script.count].intArg4);
                for (int i = 0; i < script.steps[script.count].byteArg4; i++) {
                    addToInventory(item);
                }
                addPopup(2, item.id);
            }
            popupTimer = 1;
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 19:
            System.out.println("\u7a7f\u4e0a\u88c5\u5907");
            // Equips up to four items, all into slot byteArg1, skipping negative ids.
            if (script.steps[script.count].intArg1 >= 0) {
                Item item = new Item(script.steps[script.count].intArg1);
                equipItem(script.steps[script.count].byteArg1, item);
            }
            if (script.steps[script.count].intArg2 >= 0) {
                Item item = new Item(script.steps[script.count].intArg2);
                equipItem(script.steps[script.count].byteArg1, item);
            }
            if (script.steps[script.count].intArg3 >= 0) {
                Item item = new Item(script.steps[script.count].intArg3);
                equipItem(script.steps[script.count].byteArg1, item);
            }
            if (script.steps[script.count].intArg4 >= 0) {
                Item item = new Item(script.steps[script.count].intArg4);
                equipItem(script.steps[script.count].byteArg1, item);
            }
            popupTimer = 1;
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 20:
            // byteArg3 2 faces right with flip 1, any other value faces left; monsters are also
            // put back to state 0 with cooldown 1.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].byteArg2 == 0) {
                    if (script.steps[script.count].byteArg3 == 2) {
                        world.player.setDirection(UiConstants.facingRight);
                        runAction((byte) 0);
                    } else {
                        world.player.setDirection(UiConstants.facingLeft);
                        runAction((byte) 0);
                    }
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                targets.removeAllElements();
                targets.addElement(findQuestNpc(script.steps[script.count].byteArg2));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (script.steps[script.count].byteArg3 == 2) {
                        npc.anim.setFlip((byte) 1);
                        npc.facingFlag = UiConstants.facingRight;
                    } else {
                        npc.anim.setFlip((byte) 0);
                        npc.facingFlag = UiConstants.facingLeft;
                    }
                }
            } else if (script.steps[script.count].byteArg1 != 2) {
                if (script.steps[script.count].byteArg1 == 3) {
                    targets.removeAllElements();
                    targets.addElement(findMonster(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster monster = (Monster) targets.elementAt(0);
                        if (script.steps[script.count].byteArg3 == 2) {
                            monster.sprite.setFlip((byte) 1);
                            monster.facing = UiConstants.facingRight;
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                        } else {
                            monster.sprite.setFlip((byte) 0);
                            monster.facing = UiConstants.facingLeft;
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                        }
                    }
                } else if (script.steps[script.count].byteArg1 == 4) {
                    targets.removeAllElements();
                    targets.addElement(findMonster2(script.steps[script.count].byteArg2));
                    if (targets.size() > 0) {
                        Monster2 monster = (Monster2) targets.elementAt(0);
                        if (script.steps[script.count].byteArg3 == 2) {
                            monster.sprite.setFlip((byte) 1);
                            monster.facing = UiConstants.facingRight;
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                        } else {
                            monster.sprite.setFlip((byte) 0);
                            monster.facing = UiConstants.facingLeft;
                            monster.cooldown = 1;
                            monster.setState((byte) 0);
                        }
                    }
                }
            }
            world.update();
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 21:
            // For id 9999 takes byteArg1 * 100 gold, floored at 0. Otherwise the first entry with
            // that id is decreased by byteArg1 and removed when decrease returns false; a missing
            // item is ignored.
            if (script.steps[script.count].intArg1 == 9999) {
                world.player.gold -= script.steps[script.count].byteArg1 * 100;
                if (world.player.gold < 0) {
                    world.player.gold = 0;
                }
            } else {
                int itemId = script.steps[script.count].intArg1;
                byte amount = script.steps[script.count].byteArg1;
                if (inventory.size() > 0) {
                    for (int i = 0; i < inventory.size(); i++) {
                        Item item = (Item) inventory.elementAt(i);
                        if (item.id == itemId) {
                            if (!item.decrease(amount)) {
                                inventory.removeElementAt(i);
                            }
                            break;
                        }
                    }
                }
            }
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 22:
            setLevel(script.steps[script.count].byteArg1);
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 23:
            // counter starts at 0 for the bar fades and at 17 for the backdrop fade, which counts
            // down; enterMode 11 keeps it.
            counter = 0;
            if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                counter = 17;
            }
            changeMode(mode, (byte) 11);
            break;

        case 24:
            // Bars count down from 10 and the backdrop up from 0; the overlay is cleared so the
            // shrinking fade is what shows.
            counter = 10;
            if (activeScript.steps[activeScript.count].byteArg1 == 3) {
                counter = 0;
            }
            fadeMode = 0;
            changeMode(mode, (byte) 12);
            break;

        case 25:
            System.out.println("\u77ac\u79fb\u89d2\u8272" + script.steps[script.count].byteArg1 + "//"
                    + script.steps[script.count].intArg1 + "//" + script.steps[script.count].byteArg2);
            // Places the actor at intArg2, intArg3 (the player only when intArg1 is 0) and
            // optionally sets action byteArg2; NPC and monster sprites get screen coordinates by
            // subtracting the camera. A non-negative byteArg3 loads effect sprite byteArg4 at the
            // destination for mode 10 to wait on.
            if (script.steps[script.count].byteArg1 == 0) {
                if (script.steps[script.count].intArg1 == 0) {
                    if (script.steps[script.count].byteArg2 >= 0) {
                        world.player.sprite.setAction(script.steps[script.count].byteArg2);
                    }
                    world.player.setPosition(script.steps[script.count].intArg2, script.steps[script.count].intArg3);
                }
            } else if (script.steps[script.count].byteArg1 == 1) {
                targets.removeAllElements();
                targets.addElement(findQuestNpc((byte) script.steps[script.count].intArg1));
                if (targets.size() > 0) {
                    QuestNpc npc = (QuestNpc) targets.elementAt(0);
                    if (script.steps[script.count].byteArg2 >= 0) {
                        npc.anim.setAction(script.steps[script.count].byteArg2);
                    }
                    npc.baseX = (short) script.steps[script.count].intArg2;
                    npc.baseY = (short) script.steps[script.count].intArg3;
                    npc.anim.setPosition(npc.baseX - world.cameraX, npc.baseY - world.cameraY);
                }
            } else if (script.steps[script.count].byteArg1 != 2) {
                if (script.steps[script.count].byteArg1 == 3) {
                    System.out.println("\u77ac\u79fbBOSS");
                    targets.removeAllElements();
                    targets.addElement(findMonster((byte) script.steps[script.count].intArg1));
                    if (targets.size() > 0) {
                        Monster monster = (Monster) targets.elementAt(0);
                        if (script.steps[script.count].byteArg2 >= 0) {
                            monster.sprite.setAction(script.steps[script.count].byteArg2);
                        }
                        monster.centerX = (short) script.steps[script.count].intArg2;
                        monster.baseY = (short) script.steps[script.count].intArg3;
                        monster.sprite.setPosition(monster.centerX - world.cameraX, monster.baseY - world.cameraY);
                    }
                } else if (script.steps[script.count].byteArg1 == 4) {
                    targets.removeAllElements();
                    targets.addElement(findMonster2((byte) script.steps[script.count].intArg1));
                    if (targets.size() > 0) {
                        Monster2 monster = (Monster2) targets.elementAt(0);
                        if (script.steps[script.count].byteArg2 >= 0) {
                            monster.sprite.setAction(script.steps[script.count].byteArg2);
                        }
                        monster.centerX = (short) script.steps[script.count].intArg2;
                        monster.baseY = (short) script.steps[script.count].intArg3;
                        monster.sprite.setPosition(monster.centerX - world.cameraX, monster.baseY - world.cameraY);
                    }
                }
            }
            effects.removeAllElements();
            if (script.steps[script.count].byteArg3 >= 0) {
                Sprite effect = loadSprite("/other", script.steps[script.count].byteArg4);
                effect.setPosition(script.steps[script.count].intArg2, script.steps[script.count].intArg3);
                effects.addElement(effect);
            }
            world.update();
            changeMode(mode, (byte) 10);
            break;

        case 26:
            if (script.steps[script.count].byteArg1 == 0) {
                // byteArg2 -1 sets hp and -2 sets mp to intArg1, clamped at the maximum; 0 to 8
                // add intArg1 to maxHp, maxMp, attack, defense, agility, magic, magicDefense, luck
                // or speed.
                if (script.steps[script.count].byteArg2 < 0) {
                    if (script.steps[script.count].byteArg2 == -1) {
                        world.player.hp = script.steps[script.count].intArg1;
                        if (world.player.hp > world.player.maxHp) {
                            world.player.hp = world.player.maxHp;
                        }
                    } else if (script.steps[script.count].byteArg2 == -2) {
                        world.player.mp = script.steps[script.count].intArg1;
                        if (world.player.mp > world.player.maxMp) {
                            world.player.mp = world.player.maxMp;
                        }
                    }
                } else {
                    switch (script.steps[script.count].byteArg2) {
                    case 0:
                        world.player.maxHp += script.steps[script.count].intArg1;
                        break;
                    case 1:
                        world.player.maxMp += script.steps[script.count].intArg1;
                        break;
                    case 2:
                        world.player.attack += script.steps[script.count].intArg1;
                        break;
                    case 3:
                        world.player.defense += script.steps[script.count].intArg1;
                        break;
                    case 4:
                        world.player.agility += script.steps[script.count].intArg1;
                        break;
                    case 5:
                        world.player.magic += script.steps[script.count].intArg1;
                        break;
                    case 6:
                        world.player.magicDefense += script.steps[script.count].intArg1;
                        break;
                    case 7:
                        world.player.luck += script.steps[script.count].intArg1;
                        break;
                    case 8:
                        world.player.speed += script.steps[script.count].intArg1;
                        break;
                    default:
                        break;
                    }
                }
            }
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 27: {
            System.out.println("\u5f00\u542f\u652f\u7ebf\u4efb\u52a1\uff01~");
            // Starts side mission byteArg1: its steps and texts are loaded from files numbered by
            // it, and it joins subScripts, which play mode and NPC talks test.
            TaskScriptLoader subScript = new TaskScriptLoader();
            subScript.loadTasks("/bin/otherMission" + script.steps[script.count].byteArg1 + ".bin");
            subScript.count = 0;
            subScript.missionId = script.steps[script.count].byteArg1;
            subScript.texts = MatrixFont.getInstance().loadIntArrays("bin/otherdialo" + script.steps[script.count].byteArg1);
            subScripts.addElement(subScript);
            script.count++;
            changeMode(mode, (byte) 1);
            break;
        }

        case 98:
            // Adds intArg1 to the score that the upload screens send.
            score += script.steps[script.count].intArg1;
            script.count++;
            changeMode(mode, (byte) 1);
            break;

        case 99:
            // A side script that ends is removed and play resumes; the end of the main script
            // opens the final score upload of mode 100, which also resets the character.
            if (script != dialogTable) {
                subScripts.removeElement(script);
                activeScript = null;
                changeMode(mode, (byte) 0);
                break;
            }
            changeMode(mode, (byte) 100);
            break;

        default:
            break;
        }
        // Only writes console lines when the main script is at step 82.
        if (dialogTable.count == 82) {
            System.out.println("\u5230\u8fbe\u8ba1\u8d39\u70b9!~");
            System.out.println("\u975e\u8bd5\u73a9\u8f6c\u6fc0\u6d3b\u7248\u672c!~");
        }
    }

    /**
     * Leaves the scene: mode 0, all scene and portrait images dropped, panels released, and the
     * nearby chest, quest NPC and shop references cleared so none of them carries into the next
     * load.
     */
    public final void unload() {
        mode = 0;

        for (int i = 0; i < game.sceneImages.length; i++) {
            game.sceneImages[i] = null;
        }

        for (int i = 0; i < game.headImages.length; i++) {
            game.headImages[i] = null;
        }
        mapPanel = null;
        menuPanel = null;
        world.player.heldKey = -1;
        world.nearChest = null;
        world.nearQuestNpc = null;
        world.nearShopNpc = null;
    }

    /**
     * Turns a tap inside the 240x320 screen into the key code for the current mode and handles it
     * as a key press; touchX and touchY are then set to -1 so the tap is handled once. Taps
     * outside the screen keep their coordinates.
     */
    public final void handlePointerPressed() {
        if (touchX >= 0 && touchY >= 0) {
            if (touchX <= 240 && touchY <= 320) {
                switch (mode) {
                case 0:
                    // In play a tap on the player's 20x54 box above the sprite anchor acts as fire
                    // (key 5) and is tested before any region.
                    if (TileMap.rectsOverlap(touchX, touchY, 1, 1, world.player.sprite.getX() - 10, world.player.sprite.getY() - 54, 20, 54)) {
                        keyCode = Canvas.KEY_NUM5;
                        handleKeyPressed();
                    } else if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -6;
                        handleKeyPressed();
                    } else if (game.touchRegions[1].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    } else if (game.touchRegions[2].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM1;
                        handleKeyPressed();
                    } else if (game.touchRegions[3].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM2;
                        handleKeyPressed();
                    } else if (game.touchRegions[4].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM3;
                        handleKeyPressed();
                    } else if (game.touchRegions[5].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM4;
                        handleKeyPressed();
                    } else if (game.touchRegions[6].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM6;
                        handleKeyPressed();
                    } else if (game.touchRegions[7].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_POUND;
                        handleKeyPressed();
                    } else if (game.touchRegions[8].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM7;
                        handleKeyPressed();
                    } else if (game.touchRegions[9].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM9;
                        handleKeyPressed();
                    } else if (game.touchRegions[10].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_STAR;
                        handleKeyPressed();
                    } else if (game.touchRegions[11].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM8;
                        handleKeyPressed();
                    } else if (game.touchRegions[12].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM0;
                        handleKeyPressed();
                    }
                    break;
                case 5:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM5;
                        handleKeyPressed();
                    }
                    break;

                case 27:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    }
                    break;

                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    } else if (game.touchRegions[1].contains(touchX, touchY)) {
                        keyCode = -6;
                        handleKeyPressed();
                    }
                    break;

                case 40:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    }
                    break;

                case 41:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -6;
                        handleKeyPressed();
                    } else if (game.touchRegions[1].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    }
                    break;

                case 42:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -6;
                        handleKeyPressed();
                    } else if (game.touchRegions[1].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    }
                    break;

                case 100:
                    if (game.touchRegions[0].contains(touchX, touchY)) {
                        keyCode = -6;
                        handleKeyPressed();
                    } else if (game.touchRegions[1].contains(touchX, touchY)) {
                        keyCode = -7;
                        handleKeyPressed();
                    }
                    break;

                default:
                    break;
                }

                touchX = -1;
                touchY = -1;
            }
        }
    }

    /**
     * Every touch release is reported as a release of key 5, which in play clears heldKey.
     */
    public final void handlePointerReleased() {
        System.out.println("松开按键");
        releasedKey = Canvas.KEY_NUM5;
        handleKeyReleased();
    }
}
