/*
 * Saves a game, loads it back and continues it from the main menu, in the order the method names
 * fix. The tests share static fields: a_ records the hero's state and the script step before it
 * saves, b_ spoils that state and loads, and c_ leaves for the main menu and checks that Continue
 * restores all of it. The setup at class start ends side quest 1, equips a wooden shield and moves
 * the hero, so that the save holds values that differ from a new game's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** Save from the system menu, load it back from there, and Continue from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

	/**
	 * Item ids as used by the Item constructor and by inBag.
	 */
	private static final int WOOD_SHIELD = 3;
	private static final int RED_POTION = 0;

	private static int x;
	private static byte facing;
	private static int gold;
	private static int maxHp;
	private static int defense;
	/**
	 * The main script's step count when the game is saved; both load paths wait until play reaches
	 * it again.
	 */
	private static int step;

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
		Play.standAt(292);
		Emulator.key(FIRE);
		DialogScreen.showMonster(0, 2, true, true);
		// The boss fight is what ends side quest 1; mode 0 means plain play has resumed, so later
		// keys do not go to the fight.
		Emulator.waitFor("side quest 1 ended by the boss", 10000, () -> Play.sideQuest(1) == null && scene().mode == 0);
		scene().addToInventory(new Item(WOOD_SHIELD));
		// These menu keys equip the added shield, as the first assertion in a_ checks, and then
		// close the menus again.
		Emulator.key(RIGHT_SOFT);
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		Emulator.key(FIRE);
		Emulator.key(FIRE);
		Emulator.key(RIGHT_SOFT);
		Emulator.key(RIGHT_SOFT);
		Emulator.key(RIGHT_SOFT);
		Play.standAt(400);
		// A gold value unlike the starting one, so that restoring it proves the save was read.
		hero().gold = 1234;
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	@Test
	public void a_saveFromTheSystemMenu() throws Exception {
		assertEquals(WOOD_SHIELD, hero().shieldId);
		x = hero().posX;
		facing = hero().facing;
		gold = hero().gold;
		maxHp = hero().maxHp;
		defense = hero().defense;
		step = DialogScreen.dialogTable.count;
		Emulator.key(RIGHT_SOFT);
		Emulator.key(UP);
		Emulator.key(FIRE);
		Emulator.key(FIRE);
		assertEquals(37, scene().mode);
		Emulator.key(LEFT_SOFT);
		assertEquals(32, scene().mode);
		// The notice is compared by identity with the system text, not by its content.
		assertSame(DialogScreen.systemTexts[38], scene().notice);
		assertTrue(SaveManager.hasSavedGame());
	}

	@Test
	public void b_loadGoesBackToTheSavedPlaceThroughTheLoadingScene() throws Exception {
		// The save message has to be gone before keys reach the system menu again, which b_
		// reuses.
		Emulator.waitFor("the message gone", 3000, () -> scene().counter == 0);
		hero().setPosition(900, 280);
		hero().gold = 1;
		// Position, gold and bag are all changed, so each value checked after the load can only
		// have come from the save.
		scene().inventory.removeAllElements();
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(38, scene().mode);
		Emulator.key(LEFT_SOFT);
		assertEquals(39, scene().mode);
		Emulator.waitFor("the loading scene", 5000, () -> DialogScreen.game.scene == DialogScreen.game.loading);
		Play.waitForPlay("play at the saved step", step);
		assertEquals(x, hero().posX);
		assertEquals(gold, hero().gold);
		// The bag was emptied above, so these two potions were read back from the save.
		assertEquals(2, inBag(RED_POTION));
	}

	@Test
	public void c_continueFromTheMainMenuRestoresTheSavedGame() throws Exception {
		Emulator.key(RIGHT_SOFT);
		Emulator.key(UP);
		Emulator.key(FIRE);
		Emulator.key(UP);
		Emulator.key(FIRE);
		// Leaving goes through the score upload screen, and its answer has to arrive before FIRE
		// can go on.
		Emulator.waitFor("the upload's answer", 10000, () -> ScoreUploadScreen.getInstance().uploadResult != 0);
		Emulator.key(FIRE);
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("the main menu", 15000,
				() -> DialogScreen.game.scene == DialogScreen.game.menu && DialogScreen.game.menu.mode == 1);
		// The shield is gone at the main menu, so the equipped shield checked after Continue comes
		// from the save.
		assertEquals(-1, hero().shieldId);
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		Play.waitForPlay("play at the saved step", step);
		assertEquals(0, DialogScreen.stage);
		assertEquals(x, hero().posX);
		assertEquals(280, hero().posY);
		assertEquals(facing, hero().facing);
		assertEquals(gold, hero().gold);
		assertEquals(maxHp, hero().maxHp);
		assertEquals(defense, hero().defense);
		assertEquals(WOOD_SHIELD, hero().shieldId);
		assertEquals(2, inBag(RED_POTION));
		// Quest progress, opened chests and dead monsters are restored as well, not only the
		// hero's stats.
		assertNull(Play.sideQuest(1));
		assertNotNull(Play.sideQuest(2));
		assertTrue(((BoxData) scene().world.chests.elementAt(0)).opened);
		assertTrue(DialogScreen.findMonster((byte) 2).dead);
	}
}
