/*
 * Drives the pause menu by key presses on one game that start() launches once. The tests share
 * that game and run in name order, and each starts where the previous one left it: e_ leaves the
 * system page open for f_, and h_ ends on the main menu. Screens are checked by scene().mode: 27
 * for the menu, 28 plus the tab index for a tab's page, and other numbers for deeper pages. The
 * hero's defense right after New game is the baseline for the equipment checks. The game center
 * server is stopped after the last test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.DOWN;
import static unnamed.Play.FIRE;
import static unnamed.Play.LEFT_SOFT;
import static unnamed.Play.RIGHT_SOFT;
import static unnamed.Play.UP;
import static unnamed.Play.hero;
import static unnamed.Play.inBag;
import static unnamed.Play.scene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu (right soft key) with its status, equipment, bag, quest log and system pages, and the world map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {

	/**
	 * Item ids, used both for new Item(...) and as indexes into Item's bonus and gain tables.
	 */
	private static final int RED_POTION = 0;
	private static final int POWER_FRUIT = 2;
	private static final int WOOD_SHIELD = 3;

	/**
	 * Defense with nothing worn; a_ adds the shield's bonus to it, and h_ expects it back once the
	 * equipment is taken off.
	 */
	private static int defense;

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
		defense = hero().defense;
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	/** From play: the pause menu, then its tab (0 status, 1 equipment, 2 bag, 3 quests, 4 system). */
	private static void openTab(int tab) throws Exception {
		// RIGHT_SOFT from play opens the menu in mode 27 with the cursor on the first entry; each
		// DOWN moves one entry.
		Emulator.key(RIGHT_SOFT);
		assertEquals(27, scene().mode);
		for (int i = 0; i < tab; i++) {
			Emulator.key(DOWN);
		}
		Emulator.key(FIRE);
		// For example, tab 2 (bag) gives mode 30 and tab 4 (system) gives mode 32.
		assertEquals(28 + tab, scene().mode);
	}

	/** Back from a tab's page to play. */
	private static void closeTab() throws Exception {
		// The first press leaves the page for the menu, and the second leaves the menu for play. A
		// page opened below a tab needs one more press first, as a_ does before calling this.
		Emulator.key(RIGHT_SOFT);
		Emulator.key(RIGHT_SOFT);
		assertEquals(0, scene().mode);
	}

	@Test
	public void a_equippingChangesTheStatsAndTheWornItemGoesBackToTheBag() throws Exception {
		// Two shields, so that one is still in the bag after the other is worn.
		scene().addToInventory(new Item(WOOD_SHIELD));
		scene().addToInventory(new Item(WOOD_SHIELD));
		openTab(1);
		// FIRE on the equipment page opens the item choice in mode 33; the next FIRE wears the
		// shield.
		Emulator.key(FIRE);
		assertEquals(33, scene().mode);
		Emulator.key(FIRE);
		assertEquals(WOOD_SHIELD, hero().shieldId);
		assertEquals(defense + Item.defenseBonus[WOOD_SHIELD], hero().defense);
		assertEquals(1, inBag(WOOD_SHIELD));
		// Wearing the second shield sends the worn one back to the bag. The defense and the bag
		// count therefore stay the same instead of stacking.
		Emulator.key(FIRE);
		assertEquals(defense + Item.defenseBonus[WOOD_SHIELD], hero().defense);
		assertEquals(1, inBag(WOOD_SHIELD));
		Emulator.key(RIGHT_SOFT);
		closeTab();
	}

	@Test
	public void b_aPotionFromTheBagHealsAndAPowerFruitRaisesTheAttackForGood() throws Exception {
		// An empty bag puts the potion first and the fruit second. Once the potion is used up, the
		// fruit is under the cursor for the next FIRE.
		scene().inventory.removeAllElements();
		scene().addToInventory(new Item(RED_POTION));
		scene().addToInventory(new Item(POWER_FRUIT));
		// The hp is set low so that the potion's whole gain shows in the exact sum below.
		hero().hp = 20;
		int attack = hero().attack;
		openTab(2);
		Emulator.key(FIRE);
		assertEquals(20 + Item.hpGain[RED_POTION], hero().hp);
		assertEquals(0, inBag(RED_POTION));
		// assertSame: the notice is the very string object from the system text table, 31 after
		// the potion and 32 after the fruit.
		assertSame(DialogScreen.systemTexts[31], scene().notice);
		// The next FIRE waits until scene().cursor is back to 0, which the test takes as the
		// notice having gone.
		Emulator.waitFor("the message gone", 3000, () -> scene().cursor == 0);
		Emulator.key(FIRE);
		assertEquals(attack + Item.attackBonus[POWER_FRUIT], hero().attack);
		assertEquals(0, inBag(POWER_FRUIT));
		assertSame(DialogScreen.systemTexts[32], scene().notice);
		Emulator.waitFor("the message gone", 3000, () -> scene().cursor == 0);
		closeTab();
	}

	@Test
	public void c_theQuestLogShowsTheMainQuestAndEachSideQuest() throws Exception {
		openTab(3);
		TaskScriptLoader main = DialogScreen.dialogTable;
		// The shown text is the one indexed by byteArg3 of the quest's current step, steps[count].
		assertSame(main.texts[main.steps[main.count].byteArg3], scene().description);
		for (int i = 0; i < scene().subScripts.size(); i++) {
			// Each DOWN selects the next side quest, in subScripts order, and shows its current
			// step's text the same way.
			Emulator.key(DOWN);
			TaskScriptLoader side = (TaskScriptLoader) scene().subScripts.elementAt(i);
			assertSame(side.texts[side.steps[side.count].byteArg3], scene().description);
		}
		closeTab();
	}

	@Test
	public void d_theWorldMapBlinksAMarkerOnTheCurrentMap() throws Exception {
		// LEFT_SOFT from play opens the world map directly in mode 40, without the pause menu.
		Emulator.key(LEFT_SOFT);
		assertEquals(40, scene().mode);
		assertNotNull(scene().mapPanel.getFrameInfo(DialogScreen.stage));
		// The counter advancing over half a second is the test's evidence that the marker is
		// animating.
		int counter = scene().counter;
		Thread.sleep(500);
		assertTrue(scene().counter > counter);
		Emulator.key(RIGHT_SOFT);
		assertEquals(0, scene().mode);
	}

	@Test
	public void e_saveIsRefusedWhileTheHeroIsNotStanding() throws Exception {
		openTab(4);
		// State 2 is anything but standing. FIRE on the first system entry (save) keeps the system
		// page in mode 32, shows notice 29 and writes no saved game.
		hero().state = 2;
		Emulator.key(FIRE);
		assertEquals(32, scene().mode);
		assertSame(DialogScreen.systemTexts[29], scene().notice);
		assertFalse(SaveManager.hasSavedGame());
		// The hero is put back to standing before the wait so that later tests can move and save;
		// counter 0 marks the notice gone.
		hero().state = 0;
		Emulator.waitFor("the message gone", 3000, () -> scene().counter == 0);
	}

	@Test
	public void f_musicOnAndOffAndTheHelpText() throws Exception {
		// Still on the system page from e_: the third entry opens the music page in mode 35, where
		// each FIRE flips soundOn.
		Emulator.key(DOWN);
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(35, scene().mode);
		boolean music = DialogScreen.game.soundOn;
		Emulator.key(FIRE);
		assertEquals(!music, DialogScreen.game.soundOn);
		Emulator.key(FIRE);
		assertEquals(music, DialogScreen.game.soundOn);
		Emulator.key(RIGHT_SOFT);
		assertEquals(32, scene().mode);
		// The fourth entry is help, in mode 36, with system text 44 split at width 150.
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(36, scene().mode);
		assertArrayEquals(MatrixFont.getInstance().splitLines(DialogScreen.systemTexts[44], 150), scene().textLines[0]);
		Emulator.key(RIGHT_SOFT);
		assertEquals(32, scene().mode);
	}

	/** System, from its fourth entry down to the last: the score upload, then "back to the title?". */
	private static void uploadAndAsk() throws Exception {
		// The cursor is expected on the fourth system entry. One DOWN reaches the upload in mode
		// 41, which stays until uploadResult is non-zero, and FIRE then asks the question in mode
		// 34.
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(41, scene().mode);
		Emulator.waitFor("the upload's answer", 10000, () -> ScoreUploadScreen.getInstance().uploadResult != 0);
		Emulator.key(FIRE);
		assertEquals(34, scene().mode);
	}

	@Test
	public void g_afterTheUploadTheRightSoftKeyGoesBackToPlay() throws Exception {
		// The cursor is still on help after f_, which is where uploadAndAsk starts.
		uploadAndAsk();
		Emulator.key(RIGHT_SOFT);
		assertEquals(0, scene().mode);
	}

	@Test
	public void h_afterTheUploadTheLeftSoftKeyTakesOffTheEquipmentAndGoesToTheMainMenu() throws Exception {
		// From play: RIGHT_SOFT, UP and FIRE are expected to reach the system page, and two UPs
		// then bring the cursor back to the fourth entry.
		Emulator.key(RIGHT_SOFT);
		Emulator.key(UP);
		Emulator.key(FIRE);
		assertEquals(32, scene().mode);
		Emulator.key(UP);
		Emulator.key(UP);
		uploadAndAsk();
		// LEFT_SOFT answers yes. The game goes to mode 102 with the hero at level 1, the shield
		// taken off and the baseline defense, and then to the main menu in mode 1.
		Emulator.key(LEFT_SOFT);
		assertEquals(102, scene().mode);
		assertEquals(1, hero().level);
		assertEquals(-1, hero().shieldId);
		assertEquals(defense, hero().defense);
		Emulator.waitFor("the main menu", 15000,
				() -> DialogScreen.game.scene == DialogScreen.game.menu && DialogScreen.game.menu.mode == 1);
	}
}
