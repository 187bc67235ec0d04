/*
 * Launches GameMidlet in the emulator with no saved game and drives its menu with keys and taps,
 * checking MenuScreen's mode and cursor after each step. The tests run in name order and share one
 * game: a_ reaches the menu with the sound off, later tests begin from mode 1, and z_ comes last
 * because its exit destroys the MIDlet. The modes checked are 50 to 52 for the logo and sound
 * prompt, 98 for the network notice, 0 for the title and 1 for the main menu. The menu's pages use
 * 2 for the no-save box, 3 for sound, 5 for help, 4 for the page the seventh touch region opens, 6
 * for more games and 7 for the exit prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * GameMidlet from its launch to the main menu with the sound left off, then the menu's jobs as a player runs them
 * with keys and touch; exit comes last, as it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int FIRE = -5;
	static final int KEY_2 = '2';
	static final int KEY_8 = '8';

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start("unnamed.GameMidlet");
		try { // a save of earlier runs on this machine
			// Removing the store named by UiConstants.token makes 继续 find no save. A missing store
			// needs no action.
			RecordStore.deleteRecordStore(UiConstants.token);
		} catch (RecordStoreNotFoundException e) {
		}
	}

	static GameView game() {
		return DialogScreen.game;
	}

	static MenuScreen menu() {
		return DialogScreen.game.menu;
	}

	/** Moves the menu's cursor to the item with keys 2/8. */
	static void moveTo(int item) throws Exception {
		assertEquals(1, menu().mode);
		while (menu().menuItem != item) {
			// Key 8 moves down and key 2 moves up, so going from item 0 to item 5 presses 8 five
			// times.
			Emulator.key(menu().menuItem < item ? KEY_8 : KEY_2);
		}
	}

	/** Launch: logo, "enable sound?" answered with the given soft key, logo animations, network notice, title, menu. */
	static void launchToTheMenu(int soundAnswer) throws Exception {
		Emulator.waitFor("the logo on the game canvas", 10000,
				() -> Emulator.current() instanceof GameView && menu().mode == 50);
		Emulator.waitFor("the sound prompt", 5000, () -> menu().mode == 51);
		Emulator.key(soundAnswer);
		Emulator.waitFor("the logo animations", 5000, () -> menu().mode == 52);
		// Music must be playing only when LEFT_SOFT accepted sound, and the music id must be 0 at
		// this point either way.
		boolean on = soundAnswer == LEFT_SOFT;
		assertEquals(on, game().soundOn);
		assertEquals(0, game().musicId);
		assertEquals(on, game().musicPlayer.player.getState() == Player.STARTED);
		Emulator.waitFor("the network notice", 10000, () -> menu().mode == 98);
		Emulator.key(FIRE);
		Emulator.waitFor("the title", 5000, () -> menu().mode == 0);
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 5000, () -> menu().mode == 1);
	}

	@Test
	public void a_launchWithTheSoundLeftOffReachesTheMainMenu() throws Exception {
		launchToTheMenu(RIGHT_SOFT);
		assertSame(menu(), game().scene);
		assertEquals(0, menu().menuItem);
		assertFalse(game().soundOn);
	}

	@Test
	public void b_theMenuWrapsAtBothEnds() throws Exception {
		moveTo(0);
		Emulator.key(UP);
		// UP from item 0 wraps to 8 and DOWN from 8 wraps back to 0, and keys 2 and 8 do the same.
		assertEquals(8, menu().menuItem);
		Emulator.key(DOWN);
		assertEquals(0, menu().menuItem);
		Emulator.key(KEY_2);
		assertEquals(8, menu().menuItem);
		Emulator.key(KEY_8);
		assertEquals(0, menu().menuItem);
	}

	@Test
	public void c_continueWithNoSaveShowsTheBoxThenTheMenu() throws Exception {
		moveTo(1);
		Emulator.key(FIRE);
		assertEquals(2, menu().mode);
		// The mode-2 box goes back to mode 1 by itself, and the cursor stays on item 1.
		Emulator.waitFor("the menu after the box's 20 ticks", 5000, () -> menu().mode == 1);
		assertSame(menu(), game().scene);
		assertEquals(1, menu().menuItem);
	}

	@Test
	public void d_soundTogglesTheTitleMusicByKeyAndTouch() throws Exception {
		moveTo(5);
		Emulator.key(FIRE);
		assertEquals(3, menu().mode);
		Emulator.key(FIRE);
		assertTrue(game().soundOn);
		// Switching sound on starts music id 1. A tap at 120,160 then switches it off and clears
		// the player.
		assertEquals(1, game().musicId);
		assertEquals(Player.STARTED, game().musicPlayer.player.getState());
		Emulator.tap(120, 160);
		assertFalse(game().soundOn);
		assertNull(game().musicPlayer.player);
		Emulator.key(RIGHT_SOFT);
		assertEquals(1, menu().mode);
	}

	@Test
	public void e_helpScrollsAndTheSeventhTouchRegionOpensAbout() throws Exception {
		moveTo(6);
		Emulator.key(FIRE);
		assertEquals(5, menu().mode);
		assertTrue(menu().textLines[0].length > 10);
		Emulator.key(KEY_8);
		// In help, key 8 scrolls one step and key 2 scrolls back.
		assertEquals(1, menu().scrollX);
		Emulator.key(KEY_2);
		assertEquals(0, menu().scrollX);
		Emulator.key(RIGHT_SOFT);
		assertEquals(1, menu().mode);
		// The tap at 140,240 falls in the seventh touch region, which switches to mode 4.
		Emulator.tap(140, 240);
		assertEquals(4, menu().mode);
		assertTrue(game().mission.textLines[0].length > 0);
		int[] help = DialogScreen.systemTexts[44]; // its lines end with the \n marker, the last one too
		// Copying all but the last two values removes the final marker, and 150 is the wrap width
		// given to splitLines.
		assertEquals("the last line kept without its marker", Arrays.deepToString(game().mission.textLines[0]), Arrays.deepToString(
				MatrixFont.getInstance().splitLines(Arrays.copyOf(help, help.length - 2), 150)));
		Emulator.key(RIGHT_SOFT);
		assertEquals(1, menu().mode);
	}

	@Test
	public void z_exitAsksThenQuitsFromTheMoreGamesScreen() throws Exception {
		// Taken before the exit, so the MIDlet's context can still be looked up once it is
		// destroyed.
		MIDlet midlet = game().midlet;
		moveTo(8);
		Emulator.key(FIRE);
		assertEquals(6, menu().mode);
		Emulator.key(RIGHT_SOFT);
		assertEquals(1, menu().mode);
		Emulator.key(FIRE);
		// FIRE on item 8 again, then LEFT_SOFT, brings up the exit prompt, mode 7, and RIGHT_SOFT
		// there ends the MIDlet.
		Emulator.key(LEFT_SOFT);
		assertEquals(7, menu().mode);
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("the MIDlet destroyed", 5000, () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
