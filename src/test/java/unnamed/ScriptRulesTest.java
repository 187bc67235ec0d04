/*
 * Checks the rules that the quest scripts rely on. Objective steps (opcode 11) are built in memory
 * and passed to DialogScreen.checkTrigger, which runs every frame, or to checkTalkTrigger, which
 * runs on talking. The tests show which condition kinds each check accepts, and that a met
 * objective moves the script's count on. A side script's walk step is run inside the live scene. A
 * binary file written from LAYOUT is then read back through TaskScriptLoader, which checks the
 * field order for each opcode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.hero;
import static unnamed.Play.scene;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the quests rest on: the objective's condition kinds, and the record layout the script loader reads. */
public class ScriptRulesTest {

	/** Fields after questId and opcode, per opcode, in file order (D..G bytes = byteArg1, byteArg2, byteArg3, byteArg4; H..K ints = intArg1..intArg4). */
	private static final String[] LAYOUT = new String[100];
	static {
		// Each entry is an opcode, a space, then its field letters; "6 " and "99 " give an empty
		// but non-null layout, so those opcodes are written and read with no fields.
		String[] l = { "0 D", "1 DEFHI", "2 HDE", "3 HIJDEFG", "4 HD", "5 HDEF", "6 ", "7 DEF", "8 DEF", "9 DEHI", "10 DE",
				"11 DEHIJKFG", "12 DEF", "13 DEHI", "14 DEFG", "15 HI", "16 DE", "17 DEF", "18 HDIEJFKG", "19 DHIJK",
				"20 DEF", "21 HD", "22 D", "23 D", "24 D", "25 DHEFGIJ", "26 DEH", "27 D", "98 H", "99 " };
		for (int i = 0; i < l.length; i++) {
			// The text is split at the first space, so "12 DEF" stores "DEF" at LAYOUT[12];
			// opcodes with no entry stay null and are skipped.
			LAYOUT[Integer.parseInt(l[i].substring(0, l[i].indexOf(' ')))] = l[i].substring(l[i].indexOf(' ') + 1);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	/** A one-step script whose step is an objective (opcode 11) of the given kind. */
	private static TaskScriptLoader objective(int kind, int stage, int h, int i, int j, int k) {
		// The trigger is set to the kind as well as byteArg1, which matches what the loader gives
		// an opcode-11 step (see the last test). The empty second step gives the count a place to
		// move to once the objective is met.
		LayoutMetrics step = new LayoutMetrics();
		step.opcode = 11;
		step.trigger = (byte) kind;
		step.byteArg1 = (byte) kind;
		step.byteArg2 = (byte) stage;
		step.intArg1 = h;
		step.intArg2 = i;
		step.intArg3 = j;
		step.intArg4 = k;
		TaskScriptLoader script = new TaskScriptLoader();
		script.steps = new LayoutMetrics[] { step, new LayoutMetrics() };
		return script;
	}

	private static boolean everyFrame(int kind, int stage, int h, int i, int j, int k) {
		return DialogScreen.checkTrigger(objective(kind, stage, h, i, j, k));
	}

	private static boolean onTalking(int kind, int stage, int h, int i, int j) {
		return DialogScreen.checkTalkTrigger(objective(kind, stage, h, i, j, 0));
	}

	@Test
	public void theMapThePlaceTheBagTheLevelAndAKilledMonsterAreCheckedEveryFrame() {
		assertTrue(everyFrame(0, DialogScreen.stage, 0, 0, 0, 0));
		assertFalse(everyFrame(0, DialogScreen.stage + 1, 0, 0, 0, 0));
		int x = hero().posX;
		// An x range that starts 5 before the hero and spans 10 holds him. One that starts 20
		// after him does not, and neither does the right place on the wrong stage.
		assertTrue(everyFrame(1, DialogScreen.stage, x - 5, 226, 10, 54));
		assertFalse(everyFrame(1, DialogScreen.stage, x + 20, 226, 10, 54));
		assertFalse(everyFrame(1, DialogScreen.stage + 1, x - 5, 226, 10, 54));
		scene().addToInventory(new Item(4));
		scene().addToInventory(new Item(4));
		// Two items with id 4 were added, so a count of 2 is met. A count of 3 is not, and neither
		// is an item id with none in the bag.
		assertTrue(everyFrame(2, 0, 4, 2, 0, 0));
		assertFalse(everyFrame(2, 0, 4, 3, 0, 0));
		assertFalse(everyFrame(2, 0, 3, 1, 0, 0));
		assertTrue(everyFrame(3, 0, hero().level, 0, 0, 0));
		assertFalse(everyFrame(3, 0, hero().level + 1, 0, 0, 0));
		DialogScreen.showMonster(7, hero().level + 1, true, true);
		// A monster shown at a higher level does not help: the condition depends on the hero's own
		// level.
		assertFalse("a level not reached, whatever the flags", everyFrame(3, 7, hero().level + 1, 0, 0, 0));
		DialogScreen.showMonster(7, 1, true, true);
		// Monster 7 was just shown with the value 1 that intArg1 asks for; a different value or
		// monster id 6 fails.
		assertTrue(everyFrame(4, 7, 1, 0, 0, 0));
		assertFalse(everyFrame(4, 7, 0, 0, 0, 0));
		assertFalse(everyFrame(4, 6, 1, 0, 0, 0));
	}

	@Test
	public void talkingOnAMapWithItemsOrALevelIsCheckedOnlyWhenTalking() {
		int map = scene().world.id;
		scene().addToInventory(new Item(5));
		// Kinds 5 to 7 add the map id to item or level conditions.
		assertTrue(onTalking(5, DialogScreen.stage, map, 0, 0));
		assertFalse(onTalking(5, DialogScreen.stage, map + 1, 0, 0));
		assertTrue(onTalking(6, DialogScreen.stage, map, 5, 1));
		assertFalse(onTalking(6, DialogScreen.stage, map, 5, 2));
		assertTrue(onTalking(7, DialogScreen.stage, map, hero().level, 0));
		assertFalse(onTalking(7, DialogScreen.stage, map, hero().level + 1, 0));
		assertFalse(onTalking(7, DialogScreen.stage + 1, map, hero().level, 0));
		// Each kind belongs to a single check: kind 5 fails every frame, and kind 0 fails when
		// talking.
		assertFalse(everyFrame(5, DialogScreen.stage, map, 0, 0, 0));
		assertFalse(onTalking(0, DialogScreen.stage, 0, 0, 0));
	}

	@Test
	public void aMetObjectiveMovesTheScriptOnAndAStepWithoutOneRunsAtOnce() {
		TaskScriptLoader script = objective(0, DialogScreen.stage, 0, 0, 0, 0);
		assertTrue(DialogScreen.checkTrigger(script));
		assertEquals(1, script.count);
		// With no trigger on the next step, the check still reports true, but the count stays at
		// 1.
		script.steps[1].trigger = -1;
		assertTrue(DialogScreen.checkTrigger(script));
		assertEquals(1, script.count);
		script = objective(0, DialogScreen.stage + 1, 0, 0, 0, 0);
		// An unmet objective leaves the count at 0.
		assertFalse(DialogScreen.checkTrigger(script));
		assertEquals(0, script.count);
	}

	@Test
	public void aSideQuestsWalkHeadsForItsOwnTarget() throws Exception {
		Play.standAt(400);
		int mainTarget = DialogScreen.dialogTable.steps[DialogScreen.dialogTable.count].intArg1;
		// The target lies 60 pixels from the hero, on the side away from the main script's current
		// walk target, so reaching it can only come from the side script.
		int target = mainTarget < hero().posX ? hero().posX + 60 : hero().posX - 60;
		// The objective waits for the next stage, so after the walk the side script stops at count
		// 1 and does not run on.
		TaskScriptLoader side = objective(0, DialogScreen.stage + 1, 0, 0, 0, 0); // its step waits for another map
		LayoutMetrics walk = new LayoutMetrics();
		walk.trigger = -1;
		walk.opcode = 9; // the hero walks to x = intArg1; byteArg2 1: the walk starts on the next frame
		walk.byteArg2 = 1;
		walk.intArg1 = target;
		side.steps = new LayoutMetrics[] { walk, side.steps[0] };
		scene().subScripts.addElement(side);
		try {
			Emulator.waitFor("the walk done", 10000, () -> side.count == 1 && scene().mode == 0);
			assertTrue(Math.abs(hero().posX - target) < 20);
		} finally {
			// The side script is removed in every case, because the scene is shared with the later
			// tests.
			scene().subScripts.removeElement(side);
		}
	}

	@Test
	public void theLoaderReadsEachOpcodesFieldsInItsOrder() throws Exception {
		// The file is written under the test classpath root, which the path "/rules/all.bin" given
		// to loadTasks below resolves against.
		File dir = new File(new File(ScriptRulesTest.class.getResource("/").toURI()), "rules");
		dir.mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "all.bin")));
		int n = 0;
		for (int op = 0; op < LAYOUT.length; op++) {
			n += LAYOUT[op] != null ? 1 : 0;
		}
		out.writeInt(n);
		for (int op = 0; op < LAYOUT.length; op++) {
			if (LAYOUT[op] != null) {
				// Each record is a questId byte, an opcode byte, then the opcode's fields. op % 7
				// gives questIds that differ from the opcode, so swapping the two bytes would be
				// caught.
				out.writeByte(op % 7);
				out.writeByte(op);
				for (int f = 0; f < LAYOUT[op].length(); f++) {
					char c = LAYOUT[op].charAt(f);
					if (c >= 'H') {
						// Every field value depends on its letter and its position. For opcode 2
						// ("HDE"), H is written as the int 2000 + 'H' = 2072, D as the byte 3 + 1
						// = 4, and E as 4 + 2 = 6. A field read in the wrong order or with the
						// wrong width therefore gives a wrong value.
						out.writeInt(op * 1000 + c);
					} else {
						out.writeByte(c - 'A' + f);
					}
				}
			}
		}
		out.close();
		TaskScriptLoader script = new TaskScriptLoader();
		script.loadTasks("/rules/all.bin");
		assertEquals(n, script.steps.length);
		int s = 0;
		for (int op = 0; op < LAYOUT.length; op++) {
			if (LAYOUT[op] == null) {
				continue;
			}
			LayoutMetrics step = script.steps[s++];
			String at = "opcode " + op;
			assertEquals(at, op, step.opcode);
			assertEquals(at, op % 7, step.questId);
			String l = LAYOUT[op];
			// Fields that an opcode lacks must be read as 0.
			assertEquals(at, l.indexOf('D') < 0 ? 0 : 'D' - 'A' + l.indexOf('D'), step.byteArg1);
			assertEquals(at, l.indexOf('E') < 0 ? 0 : 'E' - 'A' + l.indexOf('E'), step.byteArg2);
			assertEquals(at, l.indexOf('F') < 0 ? 0 : 'F' - 'A' + l.indexOf('F'), step.byteArg3);
			assertEquals(at, l.indexOf('G') < 0 ? 0 : 'G' - 'A' + l.indexOf('G'), step.byteArg4);
			assertEquals(at, l.indexOf('H') < 0 ? 0 : op * 1000 + 'H', step.intArg1);
			assertEquals(at, l.indexOf('I') < 0 ? 0 : op * 1000 + 'I', step.intArg2);
			assertEquals(at, l.indexOf('J') < 0 ? 0 : op * 1000 + 'J', step.intArg3);
			assertEquals(at, l.indexOf('K') < 0 ? 0 : op * 1000 + 'K', step.intArg4);
			// Only opcode 11 gets its trigger from byteArg1; every other step is read with a
			// trigger of -1.
			assertEquals(at, op == 11 ? step.byteArg1 : -1, step.trigger);
		}
	}
}
