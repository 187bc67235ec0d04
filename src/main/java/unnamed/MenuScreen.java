/*
 * Runs the game's front end as a mode machine keyed by a byte: the logo and sound-choice sequence,
 * a title screen, a nine-entry menu, scrolling text pages, exit prompts and ScoreUploadScreen
 * views. loadModeResources loads a mode's images and sets mode, releasePreviousResources frees
 * what previousMode held, and enterMode builds touch regions and resets counters. advanceFrame
 * ticks scrollX and revealFrame; render reads them for animation, and the timed modes use them to
 * move on. Keys arrive as a pending keyCode (-99 for none) that handleKeyPressed consumes, and
 * taps are turned into key codes that take the same path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Per-mode state lives in inherited fields (mode, previousMode, scrollX, revealFrame, menuItem,
 * chosenItem, keyCode, touchX, touchY, textLines) and in the game-wide image arrays and touch
 * regions on game. The methods here share data only through those fields. A new mode therefore
 * needs matching cases in setupTouchRegions, enterMode, loadModeResources,
 * releasePreviousResources, handleKeyPressed, render and, if it is timed, advanceFrame.
 */
public final class MenuScreen extends DialogScreen {

    /**
     * Sprite set 0 of "/menu". It is created on first entry to mode 0 or 1 with action 0 at the
     * screen centre (120, 160), survives later mode changes, and is dropped only by unload.
     */
    private Sprite menuSprite;

    /**
     * Sprite set 3 of "/menu", created for mode 1. The cursor keys set its action to menuItem so
     * it tracks the cursor, and render positions, paints and updates it on every frame in mode 1.
     */
    private Sprite subMenuSprite;

    public MenuScreen() {
        new Random();
        // -99 is the value handleKeyPressed treats as "no pending key", so nothing is handled
        // before the first real press arrives.
        keyCode = -99;
        System.out.println(8);
        System.out.println(32);
        System.out.println(1);
        System.out.println(2);
        System.out.println(64);
    }

    /**
     * Rebuilds game.touchRegions for the mode being entered. handlePointerPressed reads regions by
     * index, so the order of the regions is what gives each one its meaning. Modes 0, 2, 8, 50, 52
     * to 55 and 99 keep whatever array was there, and handlePointerPressed reads no region in any
     * of those modes.
     */
    public final void setupTouchRegions(byte newMode) {
        switch (newMode) {
            case 0:
                break;
            case 1:
                game.touchRegions = null;
                game.touchRegions = new Button2[8];
                // Eight equal rows for menu entries 0 to 7, with the second argument stepping by
                // 23 from 71 to 232. handlePointerPressed maps region i to menuItem i. Entry 8 has
                // no row, so it can only be reached with the cursor keys.
                game.touchRegions[0] = new Button2(101, 71, 78, 16);
                game.touchRegions[1] = new Button2(101, 94, 78, 16);
                game.touchRegions[2] = new Button2(101, 117, 78, 16);
                game.touchRegions[3] = new Button2(101, 140, 78, 16);
                game.touchRegions[4] = new Button2(101, 163, 78, 16);
                game.touchRegions[5] = new Button2(101, 186, 78, 16);
                game.touchRegions[6] = new Button2(101, 209, 78, 16);
                game.touchRegions[7] = new Button2(101, 232, 78, 16);
                break;
            case 3:
                game.touchRegions = null;
                game.touchRegions = new Button2[1];
                // A single region, which handlePointerPressed treats as back (-7) in modes 3, 4
                // and 5; any tap outside it is sent as KEY_NUM5.
                game.touchRegions[0] = new Button2(200, 290, 40, 30);
                break;
            case 4:
                game.touchRegions = null;
                game.touchRegions = new Button2[1];
                game.touchRegions[0] = new Button2(200, 290, 40, 30);
                break;
            case 5:
                game.touchRegions = null;
                game.touchRegions = new Button2[1];
                game.touchRegions[0] = new Button2(200, 290, 40, 30);
                break;
            case 6:
                game.touchRegions = null;
                game.touchRegions = new Button2[2];
                // Two regions. handlePointerPressed turns a tap in index 0 (first argument 0) into
                // key -6 and a tap in index 1 (first argument 200) into key -7. In mode 6 these
                // two regions sit under the left and right corner labels that render draws.
                game.touchRegions[0] = new Button2(0, 290, 40, 30);
                game.touchRegions[1] = new Button2(200, 290, 40, 30);
                break;
            case 7:
                game.touchRegions = null;
                game.touchRegions = new Button2[2];
                game.touchRegions[0] = new Button2(0, 290, 40, 30);
                game.touchRegions[1] = new Button2(200, 290, 40, 30);
                // return ends the method just as break would, because nothing follows the switch.
                return;
            case 9:
            case 10:
            case 98:
                // The ScoreUploadScreen modes 9 and 10 and the network prompt mode 98 share the
                // two-region layout. Their taps reach ScoreUploadScreen.handleKey as -6 or -7
                // through handleKeyPressed.
                game.touchRegions = null;
                game.touchRegions = new Button2[2];
                game.touchRegions[0] = new Button2(0, 290, 40, 30);
                game.touchRegions[1] = new Button2(200, 290, 40, 30);
                break;
            case 51:
                // In modes 51 and 56 handleKeyPressed reads -6 as "sound on" and -7 as "sound
                // off", so region 0 turns sound on and region 1 turns it off.
                game.touchRegions = null;
                game.touchRegions = new Button2[2];
                game.touchRegions[0] = new Button2(0, 290, 40, 30);
                game.touchRegions[1] = new Button2(200, 290, 40, 30);
                break;
            case 56:
                game.touchRegions = null;
                game.touchRegions = new Button2[2];
                game.touchRegions[0] = new Button2(0, 290, 40, 30);
                game.touchRegions[1] = new Button2(200, 290, 40, 30);
                break;
        }
    }

    /**
     * Initialises the mode being entered, building its touch regions first. It does not set mode
     * itself; loadModeResources does that. The counters reset here (scrollX and revealFrame) are
     * the timers that advanceFrame and render depend on. Modes that use no counter get no reset.
     */
    public final void enterMode(byte newMode) {
        setupTouchRegions(newMode);
        switch (newMode) {
            case 0:
                // Entering mode 0 marks the network prompt as unseen again, then builds a fresh
                // world and player through loadMissionData and asks for garbage collection so the
                // old ones can be freed.
                game.networkPromptSeen = false;
                score = 0;
                game.mission.world = new TileMap();
                loadMissionData();
                System.gc();
                // The music id is stored even when sound is off; playMusic and startMusic are
                // called only when game.soundOn is set.
                game.musicId = 1;
                if (game.soundOn) {
                    game.playMusic(-1);
                }
                if (game.soundOn) {
                    game.startMusic();
                }
                // Resetting scrollX and revealFrame restarts the title's blink phase and its
                // 10-frame reveal. Setting chosenItem to 0 makes the next entry into mode 1 open
                // on the first menu entry.
                scrollX = 0;
                revealFrame = 0;
                chosenItem = 0;
                break;
            case 1:
                scrollX = 0;
                revealFrame = 0;
                if (game.soundOn) {
                    game.startMusic();
                }
                // The cursor goes back to the last entry chosen with KEY_NUM5, so backing out of a
                // submenu lands on the entry that opened it.
                menuItem = chosenItem;
                break;
            case 2:
                scrollX = 0;
                break;
            case 3:
                // Modes 3, 4 and 5 share one panel sprite, and releasePreviousResources drops it
                // whenever any of those modes is left, so it is reloaded here on each entry. For
                // mode 3, the action set inside this check is overridden just below.
                if (game.mission.menuPanel == null) {
                    game.mission.menuPanel = loadSprite("/menu", (byte) 1);
                    game.mission.menuPanel.setPosition(120, 160);
                    game.mission.menuPanel.setAction(9);
                }
                // counter mirrors the sound setting: it is 1 with panel action 8 when sound is
                // off, and 0 with action 9 when sound is on.
                game.mission.counter = 0;
                if (!game.soundOn) {
                    game.mission.menuPanel.setAction(8);
                    game.mission.counter = 1;
                } else {
                    game.mission.menuPanel.setAction(9);
                    game.mission.counter = 0;
                }
                break;
            case 4:
                if (game.mission.menuPanel == null) {
                    game.mission.menuPanel = loadSprite("/menu", (byte) 1);
                    game.mission.menuPanel.setPosition(120, 160);
                    game.mission.menuPanel.setAction(10);
                }
                game.mission.counter = 0;
                // Mode 4 keeps its text, systemTexts[44] split to width 150, in
                // game.mission.textLines. game.mission.renderTextList and game.mission.scrollPage
                // are the calls that handle this mode, unlike mode 5, which keeps its text on this
                // screen.
                game.mission.allocTextLines(1);
                game.mission.textLines[0] = MatrixFont.getInstance().splitLines(systemTexts[44], 150);
                break;
            case 5:
                if (game.mission.menuPanel == null) {
                    game.mission.menuPanel = loadSprite("/menu", (byte) 1);
                    game.mission.menuPanel.setPosition(120, 160);
                    game.mission.menuPanel.setAction(11);
                }
                // Mode 5 keeps its wrapped text in this screen's own textLines[0]. scrollX is the
                // index of the first of the 10 lines render shows, and the key handler keeps it at
                // or below textLines[0].length - 10.
                scrollX = 0;
                allocTextLines(1);
                textLines[0] = MatrixFont.getInstance().wrapLines(systemTexts[42], 150);
                break;
            case 8:
                scrollX = 0;
                break;
            case 98:
                // Mode 98 is reached at the end of the logo sequence (from mode 54). render moves
                // it on to mode 0 once ScoreUploadScreen reports that it is finished.
                ScoreUploadScreen.getInstance().showNetworkPrompt();
                break;
            case 99:
                // Music setup is the same as in mode 0: id 1, played only when sound is on.
                game.musicId = 1;
                if (game.soundOn) {
                    game.playMusic(-1);
                }
                if (game.soundOn) {
                    game.startMusic();
                    break;
                }
                break;
            case 50:
                scrollX = 0;
                // The logo mode selects music 0 and calls playMusic(1) without checking
                // game.soundOn.
                game.musicId = 0;
                game.playMusic(1);
                break;
            case 51:
                break;
            case 52:
                // Modes 52 to 55 use scrollX only as the frame timer that advanceFrame counts up
                // before moving on to the next mode.
                scrollX = 0;
                break;
            case 53:
                scrollX = 0;
                break;
            case 54:
                scrollX = 0;
                break;
            case 55:
                scrollX = 0;
                break;
        }
    }

    public final void loadModeResources(byte newMode) {
        // When there is no earlier mode (previousMode -1) there is nothing to compare against, so
        // the list is dropped. Otherwise the current list is kept as previousImageIds, so
        // releasePreviousResources can compare it with the new mode's list.
        if (previousMode == -1) {
            modeImageIds = null;
        } else {
            previousImageIds = null;
            previousImageIds = modeImageIds;
        }
        // Modes with no case below (2 to 6, 8, 9, 10, 98 and 99) leave modeImageIds unchanged, so
        // it still refers to the same array that was just saved as previousImageIds.
        switch (newMode) {
            case 0:
                // Images are loaded by id into shared arrays: scene images under the "menu" name
                // and logo images under "logomenu". For example, render in mode 0 draws images 30
                // and 31 from this list.
                modeImageIds = new int[]{13, 30, 31};
                loadImages(game.sceneImages, modeImageIds, "menu");
                if (menuSprite == null) {
                    menuSprite = loadSprite("/menu", (byte) 0);
                    menuSprite.setAction(0);
                    menuSprite.setPosition(120, 160);
                }
                break;
            case 1:
                modeImageIds = new int[]{13, 25, 26, 27, 28, 29, 30, 31};
                loadImages(game.sceneImages, modeImageIds, "menu");
                if (menuSprite == null) {
                    menuSprite = loadSprite("/menu", (byte) 0);
                    menuSprite.setAction(0);
                    menuSprite.setPosition(120, 160);
                }
                // Mode 1 also creates subMenuSprite on first entry. releasePreviousResources never
                // clears either sprite, so both stay loaded through later modes.
                if (subMenuSprite == null) {
                    subMenuSprite = loadSprite("/menu", (byte) 3);
                    subMenuSprite.setAction(0);
                    subMenuSprite.setPosition(120, 160);
                }
                break;
            case 7:
                // Mode 7 needs only scene image 32, which releasePreviousResources clears whenever
                // mode 1 is left, so it is loaded again here.
                modeImageIds = new int[]{32};
                loadImages(game.sceneImages, modeImageIds, "menu");
                break;
            case 50:
                // new int[1] holds {0}, so only logo 0 is loaded; render draws it horizontally
                // centred.
                modeImageIds = new int[1];
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 51:
                modeImageIds = new int[]{1};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 52:
                modeImageIds = new int[]{2, 3, 6, 7};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 53:
                // Mode 53 adds flicker frames 8, 9 and 10 and the settled side images 4 and 5.
                // Logos 2 and 3 are still held from mode 52, because leaving mode 52 releases only
                // 6 and 7.
                modeImageIds = new int[]{8, 9, 10, 4, 5};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 54:
                modeImageIds = new int[]{4, 5};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 55:
                modeImageIds = new int[]{10};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
            case 56:
                // Mode 56 draws logos 0 and 1 again, as mode 51 does.
                modeImageIds = new int[]{0, 1};
                loadImages(game.logoImages, modeImageIds, "logomenu");
                break;
        }
        // mode changes only here, at the end, after the new mode's images have been requested.
        mode = newMode;
    }

    /**
     * Frees what the mode being left (previousMode) held. It reads modeImageIds, so it expects
     * loadModeResources to have already set the new mode's list.
     */
    public final void releasePreviousResources() {
        if (previousMode == -1) {
            previousImageIds = null;
        } else {
            if (previousImageIds != null) {
                // keep only the previously loaded images that the new state does not reuse
                for (int i = 0; i < previousImageIds.length; i++) {
                    // Example: going from mode 0 ({13, 30, 31}) to mode 1 ({13, 25, 26, 27, 28,
                    // 29, 30, 31}) marks every previous entry, giving {-1, -1, -1}, because all
                    // three ids are reused.
                    for (int j = 0; j < modeImageIds.length; j++) {
                        if (previousImageIds[i] == modeImageIds[j]) {
                            previousImageIds[i] = -1;
                            break;
                        }
                    }
                }
            }
        }
        // Each mode also drops fixed resources when it is left. Leaving mode 1 clears scene image
        // 32. Leaving mode 3, 4 or 5 drops the shared panel sprite, so enterMode reloads it.
        // Leaving a logo mode releases the logo ids listed for it; leaving mode 54 releases all
        // logos 0 to 10, because neither mode 98 nor mode 0 draws a logo.
        switch (previousMode) {
            case 0:
                break;
            case 1:
                game.sceneImages[32] = null;
                break;
            case 3:
                game.mission.menuPanel = null;
                break;
            case 5:
                game.mission.menuPanel = null;
                break;
            case 50:
                break;
            case 4:
                game.mission.menuPanel = null;
                break;
            case 51:
                // Leaving mode 51 releases logos 0 and 1, which mode 52 does not draw. Mode 56 has
                // no case here and keeps its logos.
                releaseImages(game.logoImages, new int[]{0, 1});
                break;
            case 52:
                releaseImages(game.logoImages, new int[]{6, 7});
                break;
            case 53:
                releaseImages(game.logoImages, new int[]{8, 9, 10});
                break;
            case 54:
                releaseImages(game.logoImages,
                        new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                break;
        }
    }

    /**
     * Acts on the one pending key in keyCode for the current mode. The last line clears it to -99
     * whichever branch ran, so each press is handled once. handlePointerPressed reuses this method
     * by writing a key code first.
     */
    public final void handleKeyPressed() {
        if (keyCode != -99) {
            switch (mode) {
                case 0:
                    // Any key leaves mode 0 for the menu with the cursor on entry 0.
                    menuItem = 0;
                    changeState(mode, (byte) 1);
                    break;
                case 1:
                    switch (keyCode) {
                        case Canvas.KEY_NUM8:
                            // Adding 10 and taking % 9 steps down one entry with wraparound: 3
                            // gives 13 % 9 = 4, and 8 gives 18 % 9 = 0.
                            menuItem = (menuItem + 10) % 9;
                            revealFrame = 0;
                            if (subMenuSprite != null) {
                                subMenuSprite.setAction(menuItem);
                            }
                            break;
                        case Canvas.KEY_NUM2:
                            // Adding 8 (that is, 9 - 1) steps up one entry without a negative
                            // remainder: 0 gives 8 % 9 = 8, and 4 gives 12 % 9 = 3. Writing
                            // menuItem - 1 instead would give -1 at the top entry, because Java's
                            // % keeps the sign of its left operand.
                            menuItem = (menuItem + 8) % 9;
                            revealFrame = 0;
                            if (subMenuSprite != null) {
                                subMenuSprite.setAction(menuItem);
                            }
                            break;
                        case Canvas.KEY_NUM5:
                            // chosenItem records the selected entry so that enterMode(1) can later
                            // put the cursor back on it.
                            chosenItem = menuItem;
                            // Entry 0 starts a new game: dialogue step count, stage flag, score
                            // and stage are set back to zero and the equipment ids to -1, then
                            // loadMissionData builds the world, and control passes to
                            // game.loading.
                            if (menuItem == 0) {
                                SaveManager.checkActivation();
                                dialogTable.count = 0;
                                game.mission.stageFlag = 0;
                                score = 0;
                                stage = 0;
                                game.mission.world.player.weaponId = -1;
                                game.mission.world.player.armorId = -1;
                                game.mission.world.player.helmetId = -1;
                                game.mission.world.player.shieldId = -1;
                                game.mission.world.player.accessoryId = -1;
                                game.mission.world.player.active = false;
                                loadMissionData();
                                game.loading.changeScene(this, (byte) 3,
                                        (byte) 0);
                            } else if (menuItem == 1) {
                                // Entry 1 continues only when a save exists. Otherwise mode 2
                                // shows systemTexts[39] for 20 frames and then returns to the menu
                                // on its own.
                                if (SaveManager.hasSavedGame()) {
                                    game.mission.stageFlag = 0;
                                    SaveManager.loadGame();
                                    game.loading.scrollX = 0;
                                    game.loading.changeScene(this, (byte) 3,
                                            (byte) 101);
                                } else {
                                    changeState(mode, (byte) 2);
                                }
                            } else if (menuItem == 2) {
                                game.openGamePortal();
                            } else if (menuItem == 3) {
                                // Entries 3 and 4 open ScoreUploadScreen views and switch to modes
                                // 9 and 10. render returns from those modes to mode 1 once that
                                // screen reports it is finished.
                                ScoreUploadScreen.getInstance().openGameCenter();
                                changeState(mode, (byte) 9);
                            } else if (menuItem == 4) {
                                ScoreUploadScreen.getInstance().openGameCenterStandalone();
                                changeState(mode, (byte) 10);
                            } else if (menuItem == 5) {
                                // Entries 5 to 8 lead to modes 3, 5, 4 and 6 in that order, not in
                                // numeric order.
                                changeState(mode, (byte) 3);
                            } else if (menuItem == 6) {
                                changeState(mode, (byte) 5);
                            } else if (menuItem == 7) {
                                changeState(mode, (byte) 4);
                            } else if (menuItem == 8) {
                                changeState(mode, (byte) 6);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (keyCode) {
                        // Mode 2 ignores every key except -7, which leaves early instead of
                        // waiting for the timer in advanceFrame.
                        case -7:
                            changeState(mode, (byte) 1);
                            break;
                    }
                    break;
                case 3:
                    // Modes 3 and 4 treat -7 as back. Any other key is copied into
                    // game.mission.keyCode first, because the mission calls that follow take no
                    // argument.
                    if (keyCode == -7) {
                        changeState(mode, (byte) 1);
                    } else {
                        game.mission.keyCode = keyCode;
                        game.mission.toggleOption();
                    }
                    break;
                case 4:
                    if (keyCode == -7) {
                        changeState(mode, (byte) 1);
                    } else {
                        game.mission.keyCode = keyCode;
                        game.mission.scrollPage();
                    }
                    break;
                case 5:
                    switch (keyCode) {
                        case -7:
                            changeState(mode, (byte) 1);
                            break;
                        case -5:
                            if (scrollX < textLines[0].length - 10) {
                                scrollX++;
                            } else {
                                scrollX = 0;
                            }
                            break;
                        // KEY_NUM8 and -2 move forward without wrapping and stop at length - 10.
                        case Canvas.KEY_NUM8:
                        case -2:
                            if (scrollX < textLines[0].length - 10) {
                                scrollX++;
                            }
                            break;
                        case Canvas.KEY_NUM2:
                        // KEY_NUM2 and -1 move back and stop at 0.
                        case -1:
                            if (scrollX > 0) {
                                scrollX--;
                            }
                            break;
                        case Canvas.KEY_NUM5:
                            if (scrollX < textLines[0].length - 10) {
                                scrollX++;
                            } else {
                                scrollX = 0;
                            }
                            break;
                    }
                    break;
                case 6:
                    switch (keyCode) {
                        // In mode 6, -6 goes on to the second prompt (mode 7) and -7 cancels back
                        // to the menu. In mode 7, -6 opens the game portal and -7 exits.
                        case -6:
                            changeState(mode, (byte) 7);
                            break;
                        case -7:
                            changeState(mode, (byte) 1);
                            break;
                    }
                    break;
                case 7:
                    switch (keyCode) {
                        case -6:
                            game.openGamePortal();
                            break;
                        case -7:
                            game.exitGame();
                            break;
                    }
                    break;
                case 99:
                    // Mode 99 asks for the sound setting and goes to mode 0 whichever answer is
                    // given. Any other key leaves it waiting.
                    if (keyCode == -6) {
                        game.soundOn = true;
                        changeState(mode, (byte) 0);
                    } else if (keyCode == -7) {
                        game.soundOn = false;
                        changeState(mode, (byte) 0);
                    }
                    break;
                case 51:
                    // Modes 51 and 56 set the same choice but continue to mode 52, and answering
                    // "on" also starts the music at once.
                    if (keyCode == -6) {
                        game.soundOn = true;
                        game.startMusic();
                        changeState(mode, (byte) 52);
                    } else if (keyCode == -7) {
                        game.soundOn = false;
                        changeState(mode, (byte) 52);
                    }
                    break;
                case 8:
                    switch (keyCode) {
                        case -7:
                            changeState(mode, (byte) 1);
                            break;
                    }
                    break;
                case 9:
                case 10:
                    ScoreUploadScreen.getInstance().handleKey(keyCode);
                    break;
                case 98:
                    // The flag is set on the first key pressed in mode 98, before
                    // ScoreUploadScreen sees that key. Entering mode 0 clears it again.
                    game.networkPromptSeen = true;
                    ScoreUploadScreen.getInstance().handleKey(keyCode);
                    break;

                case 56:
                    if (keyCode == -6) {
                        game.soundOn = true;
                        game.startMusic();
                        changeState(mode, (byte) 52);
                    } else if (keyCode == -7) {
                        game.soundOn = false;
                        changeState(mode, (byte) 52);
                    }
                    break;
            }
        }
        keyCode = -99;
    }

    /**
     * Builds a new world and a player from record 0 of /bin/role.bin, then loads the player's
     * skill list and the main mission tasks. loadSkillData writes into the player created here, so
     * it has to run after that player exists.
     */
    public final void loadMissionData() {
        score = 0;
        game.mission.world = new TileMap();
        InputStream in = null;
        DataInputStream stream = null;
        int roleCount = 0;
        int[][] names = null;
        byte[] classIds = null;
        int[] masterClassIds = null;
        byte[] ranks = null;
        int[] hpGrowth = null;
        int[] mpGrowth = null;
        int[] attackGrowth = null;
        int[] defenseGrowth = null;
        int[] speedGrowth = null;
        int[] criticalGrowth = null;
        int[] evasionGrowth = null;
        int[] maxhp = null;
        int[] maxmp = null;
        int[] attack = null;
        int[] defense = null;
        int[] speed = null;
        int[] criticalChance = null;
        int[] evasion = null;
        int[] level = null;
        int[] exp = null;
        int[] goldVal = null;
        int[] energy = null;
        try {
            in = getClass().getResourceAsStream(
                    "/bin/role.bin");
            // Big-endian layout, as DataInputStream reads it: an int record count, then for each
            // record an int n followed by n ints, a byte, an int, a byte, 7 growth ints, 7 stat
            // ints and 4 more ints. A record with n = 3 takes 4 + 12 + 1 + 4 + 1 + 28 + 28 + 16 =
            // 94 bytes.
            stream = new DataInputStream(in);
            // The record count sizes every parallel array below, and index i of each array belongs
            // to record i.
            names = new int[roleCount = stream.readInt()][];
            classIds = new byte[roleCount];
            masterClassIds = new int[roleCount];
            ranks = new byte[roleCount];
            hpGrowth = new int[roleCount];
            mpGrowth = new int[roleCount];
            attackGrowth = new int[roleCount];
            defenseGrowth = new int[roleCount];
            speedGrowth = new int[roleCount];
            criticalGrowth = new int[roleCount];
            evasionGrowth = new int[roleCount];
            maxhp = new int[roleCount];
            maxmp = new int[roleCount];
            attack = new int[roleCount];
            defense = new int[roleCount];
            speed = new int[roleCount];
            criticalChance = new int[roleCount];
            evasion = new int[roleCount];
            level = new int[roleCount];
            exp = new int[roleCount];
            goldVal = new int[roleCount];
            energy = new int[roleCount];
            for (int i = 0; i < roleCount; i++) {
                int levelCount = stream.readInt();
                names[i] = new int[levelCount];
                for (int j = 0; j < levelCount; j++) {
                    names[i][j] = stream.readInt();
                }
                classIds[i] = stream.readByte();
                masterClassIds[i] = stream.readInt();
                ranks[i] = stream.readByte();
                hpGrowth[i] = stream.readInt();
                mpGrowth[i] = stream.readInt();
                attackGrowth[i] = stream.readInt();
                defenseGrowth[i] = stream.readInt();
                speedGrowth[i] = stream.readInt();
                criticalGrowth[i] = stream.readInt();
                evasionGrowth[i] = stream.readInt();
                maxhp[i] = stream.readInt();
                maxmp[i] = stream.readInt();
                attack[i] = stream.readInt();
                defense[i] = stream.readInt();
                speed[i] = stream.readInt();
                criticalChance[i] = stream.readInt();
                evasion[i] = stream.readInt();
                level[i] = stream.readInt();
                exp[i] = stream.readInt();
                goldVal[i] = stream.readInt();
                energy[i] = stream.readInt();
            }
            stream.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only record 0 is used for the player, except names, which keeps the int lists of every
        // record. HP and MP start full, at their maxima.
        game.mission.world.player = new Hero(classIds[0]);
        game.mission.world.player.names = names;
        game.mission.world.player.maxHp = maxhp[0];
        game.mission.world.player.hp = maxhp[0];
        game.mission.world.player.maxMp = maxmp[0];
        game.mission.world.player.mp = maxmp[0];
        game.mission.world.player.maxMp = maxmp[0];
        game.mission.world.player.mp = maxmp[0];
        game.mission.world.player.classId = masterClassIds[0];
        game.mission.world.player.rank = ranks[0];
        game.mission.world.player.hpGrowth = hpGrowth[0];
        game.mission.world.player.mpGrowth = mpGrowth[0];
        game.mission.world.player.attackGrowth = attackGrowth[0];
        game.mission.world.player.defenseGrowth = defenseGrowth[0];
        game.mission.world.player.speedGrowth = speedGrowth[0];
        game.mission.world.player.critGrowth = criticalGrowth[0];
        game.mission.world.player.evasionGrowth = evasionGrowth[0];
        game.mission.world.player.status = 0;
        game.mission.world.player.buff = 0;
        game.mission.world.player.attack = attack[0];
        game.mission.world.player.defense = defense[0];
        game.mission.world.player.speed = speed[0];
        game.mission.world.player.critRate = criticalChance[0];
        game.mission.world.player.evasion = evasion[0];
        game.mission.world.player.level = level[0];
        game.mission.world.player.exp = exp[0];
        game.mission.world.player.gold = goldVal[0];
        game.mission.world.player.energy = energy[0];
        // expToNext is derived from the int read after the class byte (stored as classId), not
        // from the byte that was passed to the Hero constructor.
        game.mission.world.player.expToNext = DamageCalculator.levelBaseExp(game.mission.world.player.classId);

        // Has to come after the Hero is created above, because loadSkillData assigns
        // game.mission.world.player.skillIds.
        loadSkillData();

        dialogTable.loadTasks("/bin/mainMission.bin");
        // dialogIndex takes the questId of the step at index dialogTable.count in the freshly
        // loaded task table.
        dialogIndex = dialogTable.steps[dialogTable.count].questId;
        loadDialogData();
    }

    /**
     * Reads /bin/skilllep.bin (an int count, then for each record a byte kind, an int owner, an
     * int n and n ints) and gives the player the skill list of the last record with kind 0 and
     * owner 0. If no record matches, record 0 is used, because match starts at 0. Example: records
     * with kind/owner (1,0), (0,0), (0,0) select record 2.
     */
    private void loadSkillData() {
        int count = 0;
        InputStream in = null;
        DataInputStream stream = null;
        byte[] kinds = null;
        int[] ownerIds = null;
        int[] skillCounts = null;
        int[][] skillLists = null;
        try {
            in = getClass().getResourceAsStream(
                    "/bin/skilllep.bin");
            stream = new DataInputStream(in);
            kinds = new byte[count = stream.readInt()];
            ownerIds = new int[count];
            skillCounts = new int[count];
            skillLists = new int[count][];
            for (int i = 0; i < count; i++) {
                kinds[i] = stream.readByte();
                ownerIds[i] = stream.readInt();
                skillCounts[i] = stream.readInt();
                skillLists[i] = new int[skillCounts[i]];
                for (int j = 0; j < skillCounts[i]; j++) {
                    skillLists[i][j] = stream.readInt();
                }
            }
            stream.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int match = 0;
        for (int i = 0; i < count; i++) {
            if (kinds[i] == 0 && ownerIds[i] == 0) {
                match = i;
            }
        }
        game.mission.world.player.skillIds = skillLists[match];
    }

    /**
     * A key release only clears releasedKey; this screen acts on presses alone.
     */
    public final void handleKeyReleased() {
        releasedKey = -99;
    }

    /**
     * Draws the current mode onto the 240x320 screen. Modes 9, 10 and 98 are left from here, once
     * ScoreUploadScreen reports it is finished, so leaving those modes depends on render being
     * called.
     */
    public final void render() {
        switch (mode) {
            case 0:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                // The prompt blinks: scrollX % 4 < 2 shows it for 2 frames in every 4 while
                // advanceFrame counts scrollX from 0 to 100.
                if (scrollX % 4 < 2) {
                    MatrixFont.getInstance().drawGlyphs(screen,
                            systemTexts[41], 120,
                            270, 16645881,
                            10119237, 1 | 16, 1);
                }
                // Image 31 appears only once the reveal is complete (revealFrame 10). Both images
                // bob by scrollX % 3, that is, 0, 1 or 2 pixels up.
                if (revealFrame == 10) {
                    screen.drawImage(game.sceneImages[31], 120,
                            120 - scrollX % 3, Graphics.HCENTER | Graphics.TOP);
                }
                // Image 30 is revealed from the left using width * revealFrame / 10. For a
                // 200-pixel-wide image, frame 3 draws 60 columns and frame 10 draws the whole
                // image.
                drawImageRegion(screen, game.sceneImages[30], 0, 0,
                        game.sceneImages[30].getWidth()
                        * revealFrame / 10,
                        game.sceneImages[30].getHeight(), 0, 120, 100 - scrollX
                        % 3, Graphics.HCENTER | Graphics.TOP);
                break;
            case 1:
                // Images 26 and then 25 are each drawn into the four 120x160 quarters. Each is
                // drawn plain at (0, 0), and at (120, 0), (0, 160) and (120, 160) with 2, 1 and 3
                // in the drawImageRegion argument that follows the size. Image 25 is drawn second,
                // over image 26.
                screen.drawImage(game.sceneImages[26], 0, 0, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[26], 0, 0,
                        game.sceneImages[26].getWidth(),
                        game.sceneImages[26].getHeight(), 2, 120, 0, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[26], 0, 0,
                        game.sceneImages[26].getWidth(),
                        game.sceneImages[26].getHeight(), 1, 0, 160, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[26], 0, 0,
                        game.sceneImages[26].getWidth(),
                        game.sceneImages[26].getHeight(), 3, 120, 160,
                        Graphics.LEFT | Graphics.TOP);
                screen.drawImage(game.sceneImages[25], 0, 0, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[25], 0, 0,
                        game.sceneImages[25].getWidth(),
                        game.sceneImages[25].getHeight(), 2, 120, 0, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[25], 0, 0,
                        game.sceneImages[25].getWidth(),
                        game.sceneImages[25].getHeight(), 1, 0, 160, Graphics.LEFT | Graphics.TOP);
                drawImageRegion(screen, game.sceneImages[25], 0, 0,
                        game.sceneImages[25].getWidth(),
                        game.sceneImages[25].getHeight(), 3, 120, 160,
                        Graphics.LEFT | Graphics.TOP);
                // The sprite is repositioned on every frame before it is painted, and update() is
                // then called once per rendered frame.
                if (subMenuSprite != null) {
                    subMenuSprite.setPosition(120, 160);
                    subMenuSprite.paint(screen);
                    subMenuSprite.update();
                }
                break;
            case 2:
                // The message box is drawn while scrollX is below 20. advanceFrame returns to mode
                // 1 when scrollX reaches 20, so the box stays up for the whole mode.
                if (scrollX < 20) {
                    drawFramedBox(240, 22, 0, 3711976, 0,
                            468565, game.uiImages[0]);
                    MatrixFont.getInstance().drawGlyphs(screen,
                            systemTexts[39], 120,
                            originY
                            + 5, 16645881, 10119237, 1 | 16, 1);
                }
                break;
            case 3:
                game.mission.renderConfirm();
                drawBackLabel();
                break;
            case 4:
                game.mission.renderTextList();
                drawBackLabel();
                break;
            case 5:
                centerAt(176, 208);
                if (game.mission.menuPanel != null) {
                    game.mission.menuPanel.paint(screen);
                    game.mission.menuPanel.update();
                    // Ten lines, starting at index scrollX, are drawn UiConstants.lineHeight apart
                    // from originY + 47. Indexes past the end are skipped, so text shorter than 10
                    // lines simply leaves the lower rows empty.
                    for (int i = scrollX; i < scrollX + 10; i++) {
                        if (i < textLines[0].length) {
                            MatrixFont.getInstance().drawGlyphs(screen,
                                    textLines[0][i], 120,
                                    originY + 40 + 7
                                    + ((i - scrollX) * UiConstants.lineHeight),
                                    16645881, 10119237, 1
                                    | 16, 1);
                        }
                    }
                }
                drawBackLabel();
                break;
            case 6:
                // Modes 6 and 99 share one layout: a centred message at y 160 and the
                // systemTexts[8] and [9] labels in the bottom corners, the right label inset by
                // UiConstants.fontSize.
                MatrixFont.getInstance().drawGlyphs(screen,
                        systemTexts[40], 120,
                        120 + 40, 16645881, 10119237, 1 | 16,
                        1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[8], 0,
                        320 - UiConstants.lineHeight, 16645881, 10119237, 4 | 16,
                        1);
                MatrixFont.getInstance().drawGlyphs(
                        screen,
                        systemTexts[9],
                        240
                        - UiConstants.fontSize,
                        320
                        - UiConstants.lineHeight, 16645881, 10119237, 4 | 16,
                        1);
                break;
            case 7:
                screen.drawImage(game.sceneImages[32], 120, 0, Graphics.HCENTER | Graphics.TOP);
                break;
            case 9:
            case 10:
                ScoreUploadScreen.getInstance().render(screen);
                // These modes are left here rather than in the key handler: once ScoreUploadScreen
                // is finished, mode 1 is re-entered. Mode 98 goes to mode 0 instead.
                if (ScoreUploadScreen.getInstance().isFinished()) {
                    changeState(mode, (byte) 1);
                }
                break;
            case 50:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                // Mode 50 centres logo 0 horizontally at the top. Mode 51 keeps that position and
                // adds logo 1 along the bottom edge.
                screen.drawImage(game.logoImages[0],
                        (240 - game.logoImages[0].getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);
                break;
            case 98:
                ScoreUploadScreen.getInstance().render(screen);
                if (ScoreUploadScreen.getInstance().isFinished()) {
                    changeState(mode, (byte) 0);
                }
                break;

            case 99:
                MatrixFont.getInstance().drawGlyphs(screen,
                        systemTexts[7], 120,
                        120 + 40, 16645881, 10119237, 1 | 16,
                        1);
                MatrixFont.getInstance().drawGlyphs(screen, systemTexts[8], 0,
                        320 - UiConstants.lineHeight, 16645881, 10119237, 4 | 16,
                        1);
                MatrixFont.getInstance().drawGlyphs(
                        screen,
                        systemTexts[9],
                        240
                        - UiConstants.fontSize,
                        320
                        - UiConstants.lineHeight, 16645881, 10119237, 4 | 16,
                        1);
                break;
            case 51:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                screen.drawImage(game.logoImages[0],
                        (240 - game.logoImages[0].getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);
                screen.drawImage(game.logoImages[1], 0, 320
                        - game.logoImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
                break;

            case 52:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                screen.drawImage(game.logoImages[2],
                        (240 - game.logoImages[2].getWidth()) / 2,
                        (320 - game.logoImages[2].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                // The clip is 153 (3 x 51) wide and 51 tall and starts 51 pixels left of the
                // centred image 3. Images 3, 6 and 7 sit in three columns at -51, 0 and +51 from
                // centre and drop 3 pixels per frame, so they slide out of the clipped band; at
                // scrollX 10 they are 30 pixels lower.
                screen.setClip(
                        (240 - game.logoImages[3].getWidth())
                        / 2 - 51,
                        (320 - game.logoImages[3].getHeight())
                        / 2, 51 * 3, 51);
                screen.drawImage(
                        game.logoImages[3],
                        (240 - game.logoImages[3].getWidth()) / 2 - 51,
                        (320 - game.logoImages[3].getHeight())
                        / 2 + (scrollX * 3), Graphics.LEFT | Graphics.TOP);
                screen.drawImage(
                        game.logoImages[6],
                        (240 - game.logoImages[6].getWidth()) / 2,
                        (320 - game.logoImages[6].getHeight())
                        / 2 + (scrollX * 3), Graphics.LEFT | Graphics.TOP);
                screen.drawImage(game.logoImages[7],
                        (240 - game.logoImages[7].getWidth()) / 2 + 51,
                        (320 - game.logoImages[7].getHeight())
                        / 2 + (scrollX * 3), Graphics.LEFT | Graphics.TOP);
                break;
            case 53:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                screen.drawImage(game.logoImages[2],
                        (240 - game.logoImages[2].getWidth()) / 2,
                        (320 - game.logoImages[2].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                // Mode 53 settles three slots in turn. The left slot alternates images 9 and 10
                // until scrollX passes 10, then shows image 4. The centre cycles 8, 9, 10 by
                // scrollX % 3 until it passes 5, then shows 3. The right slot alternates 10 and 9
                // until it passes 15, then shows 5. So the slots settle at frames 6 (centre), 11
                // (left) and 16 (right).
                if (scrollX > 10) {
                    screen.drawImage(
                            game.logoImages[4],
                            (240 - game.logoImages[4].getWidth()) / 2 - 51,
                            (320 - game.logoImages[4].getHeight())
                            / 2, Graphics.LEFT | Graphics.TOP);
                } else {
                    // While they are alternating, the side images sit their own width plus one
                    // pixel from centre, not at the fixed 51-pixel offset used for the settled
                    // images.
                    if (scrollX % 2 == 0) {
                        screen.drawImage(
                                game.logoImages[9],
                                (240 - game.logoImages[9].getWidth())
                                / 2
                                - game.logoImages[9].getWidth()
                                - 1,
                                (320 - game.logoImages[9].getHeight())
                                / 2, Graphics.LEFT | Graphics.TOP);
                    } else {
                        screen.drawImage(
                                game.logoImages[10],
                                (240 - game.logoImages[10].getWidth())
                                / 2
                                - game.logoImages[10].getWidth()
                                - 1,
                                (320 - game.logoImages[10].getHeight())
                                / 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (scrollX > 5) {
                    screen.drawImage(game.logoImages[3],
                            (240 - game.logoImages[3].getWidth()) / 2,
                            (320 - game.logoImages[3].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (scrollX % 3 == 0) {
                        screen.drawImage(game.logoImages[8],
                                (240 - game.logoImages[8].getWidth()) / 2,
                                (320 - game.logoImages[8].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (scrollX % 3 == 1) {
                            screen.drawImage(game.logoImages[9],
                                    (240 - game.logoImages[9].getWidth()) / 2,
                                    (320 - game.logoImages[9].getHeight()) / 2,
                                    Graphics.LEFT | Graphics.TOP);
                        } else {
                            screen.drawImage(game.logoImages[10],
                                    (240 - game.logoImages[10].getWidth()) / 2,
                                    (320 - game.logoImages[10].getHeight()) / 2,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                    }
                }
                if (scrollX > 15) {
                    screen.drawImage(
                            game.logoImages[5],
                            (240 - game.logoImages[5].getWidth()) / 2 + 51,
                            (320 - game.logoImages[5].getHeight())
                            / 2, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (scrollX % 2 == 0) {
                        screen.drawImage(
                                game.logoImages[10],
                                (240 - game.logoImages[10].getWidth())
                                / 2
                                + game.logoImages[10].getWidth()
                                + 1,
                                (320 - game.logoImages[10].getHeight())
                                / 2, Graphics.LEFT | Graphics.TOP);
                    } else {
                        screen.drawImage(
                                game.logoImages[9],
                                (240 - game.logoImages[9].getWidth())
                                / 2
                                + game.logoImages[9].getWidth()
                                + 1,
                                (320 - game.logoImages[9].getHeight())
                                / 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
                break;
            case 54:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                screen.drawImage(game.logoImages[2],
                        (240 - game.logoImages[2].getWidth()) / 2,
                        (320 - game.logoImages[2].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                // Mode 54 holds the settled arrangement from mode 53 (logo 2 behind, with 4, 3 and
                // 5 in the left, centre and right slots) for 11 frames.
                screen.drawImage(
                        game.logoImages[4],
                        (240 - game.logoImages[4].getWidth()) / 2 - 51,
                        (320 - game.logoImages[4].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                screen.drawImage(game.logoImages[3],
                        (240 - game.logoImages[3].getWidth()) / 2,
                        (320 - game.logoImages[3].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                screen.drawImage(
                        game.logoImages[5],
                        (240 - game.logoImages[5].getWidth()) / 2 + 51,
                        (320 - game.logoImages[5].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                break;
            case 55:
                // Mode 55 shows only logo 10, centred on the point (120, 160).
                screen.drawImage(game.logoImages[10], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 8:
                if (scrollX < 20) {
                    drawFramedBox(240, 22, 0, 3711976, 0,
                            468565, game.uiImages[0]);
                    MatrixFont.getInstance().drawGlyphs(screen,
                            systemTexts[43], 120,
                            originY + 5, 16645881, 10119237, 1 | 16,
                            1);
                }
                break;
            case 56:
                screen.setColor(0);
                screen.fillRect(0, 0, 240, 320);
                // Mode 56 centres logo 0 on both axes, unlike mode 51, which keeps it at the top.
                screen.drawImage(game.logoImages[0],
                        (240 - game.logoImages[0].getWidth()) / 2,
                        (320 - game.logoImages[0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                screen.drawImage(game.logoImages[1], 0, 320
                        - game.logoImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
                break;
        }
    }

    /**
     * Ticks the counters once per call. In timed modes, scrollX counts up while it is below its
     * limit, and the next call after reaching the limit changes mode. Starting from 0, a limit L
     * therefore gives L + 1 calls: 16 for modes 50 and 52, 23 for 53, 11 for 54, 31 for 55, and 21
     * for 2 and 8. The chain is 50 to 51, 52 to 53 to 54 to 98, 55 to 56, and 2 or 8 back to 1.
     */
    public final void advanceFrame() {
        switch (mode) {
            case 0:
                // Modes 0 and 1 wrap scrollX over 0 to 100 for the blink and bob effects, and stop
                // revealFrame at 10, the value render treats as fully revealed.
                if (scrollX < 100) {
                    scrollX++;
                } else {
                    scrollX = 0;
                }
                if (revealFrame < 10) {
                    revealFrame++;
                }
                break;
            case 1:
                if (scrollX < 100) {
                    scrollX++;
                } else {
                    scrollX = 0;
                }
                if (revealFrame < 10) {
                    revealFrame++;
                }
                break;
            case 2:
                if (scrollX < 20) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 1);
                }
                break;
            case 50:
                if (scrollX < 15) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 51);
                }
                break;
            case 52:
                if (scrollX < 15) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 53);
                }
                break;
            case 53:
                if (scrollX < 20 + 2) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 54);
                }
                break;
            case 54:
                if (scrollX < 10) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 98);
                }
                break;
            case 55:
                if (scrollX < 20 + 10) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 56);
                }
                break;
            case 8:
                if (scrollX < 20) {
                    scrollX++;
                } else {
                    changeState(mode, (byte) 1);
                }
                break;
        }
    }

    /**
     * Drops the sprites and clears every slot of the four shared game image arrays, not just the
     * ids this screen loaded, then asks for garbage collection.
     */
    public final void unload() {
        menuSprite = null;
        subMenuSprite = null;
        game.mission.menuPanel = null;
        for (int i = 0; i < game.sceneImages.length; i++) {
            game.sceneImages[i] = null;
        }
        for (int i = 0; i < game.headImages.length; i++) {
            game.headImages[i] = null;
        }
        for (int i = 0; i < game.logoImages.length; i++) {
            game.logoImages[i] = null;
        }
        for (int i = 0; i < game.uiImages.length; i++) {
            game.uiImages[i] = null;
        }
        System.gc();
    }

    /**
     * Turns a tap at (touchX, touchY) into a key code for the current mode and runs
     * handleKeyPressed, so taps and keys share one path. Setting both coordinates to -1 at the end
     * marks the tap as consumed, and the bounds check rejects -1 until a new tap is stored.
     */
    public final void handlePointerPressed() {
        // touches outside the screen are left pending
        if (touchX < 0 || touchY < 0) {
            return;
        }
        if (touchX > 240 || touchY > 320) {
            return;
        }
        switch (mode) {
            case 0:
            case 2:
                // In mode 0 a tap opens the menu. In mode 2, handleKeyPressed ignores KEY_NUM5, so
                // the message still closes on its timer.
                keyCode = Canvas.KEY_NUM5;
                handleKeyPressed();
                break;
            case 5:
                // Modes 3, 4 and 5 treat region 0 as back (-7) and any other tap as KEY_NUM5. That
                // key goes to toggleOption in mode 3 and to scrollPage in mode 4, and in mode 5 it
                // advances scrollX with wraparound.
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                } else {
                    keyCode = Canvas.KEY_NUM5;
                    handleKeyPressed();
                }
                break;
            case 1:
                // menuItem is set before KEY_NUM5 is sent, so the tapped row is chosen directly
                // without moving the cursor there first.
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 0;
                    handleKeyPressed();
                } else if (game.touchRegions[1].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 1;
                    handleKeyPressed();
                } else if (game.touchRegions[2].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 2;
                    handleKeyPressed();
                } else if (game.touchRegions[3].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 3;
                    handleKeyPressed();
                } else if (game.touchRegions[4].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 4;
                    handleKeyPressed();
                } else if (game.touchRegions[5].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 5;
                    handleKeyPressed();
                } else if (game.touchRegions[6].contains(touchX, touchY)) {
                    keyCode = Canvas.KEY_NUM5;
                    menuItem = 6;
                    handleKeyPressed();
                } else {
                    if (game.touchRegions[7].contains(touchX, touchY)) {
                        keyCode = Canvas.KEY_NUM5;
                        menuItem = 7;
                        handleKeyPressed();
                    }
                }
                break;
            case 4:
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                } else {
                    keyCode = Canvas.KEY_NUM5;
                    handleKeyPressed();
                }
                break;
            case 3:
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                } else {
                    keyCode = Canvas.KEY_NUM5;
                    handleKeyPressed();
                }
                break;
            case 6:
                // Regions 0 and 1 stand for -6 and -7; a tap in neither region does nothing.
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -6;
                    handleKeyPressed();
                } else if (game.touchRegions[1].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                }
                break;
            case 7:
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -6;
                    handleKeyPressed();
                } else if (game.touchRegions[1].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                }
                break;
            case 9:
            case 10:
            case 98:
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -6;
                    handleKeyPressed();
                } else if (game.touchRegions[1].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                }
                break;
            case 51:
            case 56:
                if (game.touchRegions[0].contains(touchX, touchY)) {
                    keyCode = -6;
                    handleKeyPressed();
                } else if (game.touchRegions[1].contains(touchX, touchY)) {
                    keyCode = -7;
                    handleKeyPressed();
                }
                break;
        }
        touchX = -1;
        touchY = -1;
    }

    /**
     * A pointer release, like a key release, only resets releasedKey.
     */
    public final void handlePointerReleased() {
        releasedKey = -99;
    }

    // 切换状态 (changeMode 的菜单称呼)
    private void changeState(byte previousMode, byte newMode) {
        // Every mode switch in this class goes through here with the current mode as the first
        // argument; the only other hand-offs are the game.loading.changeScene calls.
        changeMode(previousMode, newMode);
    }
}
