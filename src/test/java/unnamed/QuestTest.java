/*
 * Plays the main quest in order on one game started once, so each test relies on the step that the
 * one before it reached. The hero is placed with standAt, and keys are pressed to talk, open the
 * chest and walk between maps. DialogScreen.dialogTable.count is checked against the objective
 * steps in Play. Some conditions are met by setting state directly: showMonster for the boss kill
 * and the hero's level. The last test checks the score and an achievement on the game center
 * server, then the return to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.FIRE;
import static unnamed.Play.LEFT;
import static unnamed.Play.RIGHT;
import static unnamed.Play.hero;
import static unnamed.Play.inBag;
import static unnamed.Play.scene;
import static unnamed.Play.standAt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main quest from New game to its end, played in order, with the side quest, the Elder's lines and the chest. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestTest {

	/**
	 * The hero's x next to the Elder and next to the chest; the other constants are item ids.
	 */
	private static final int ELDER_X = 150;
	private static final int CHEST_X = 292;
	private static final int SEAL = 6;
	private static final int RED_POTION = 0;
	private static final int POWER_FRUIT = 2;

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	@Test
	public void a_theIntroShowsTheHeroMovesTheElderAndStartsTheSideQuest() {
		// After the intro: the hero at (60, 280), the Elder's NPC at base x 135, no fade, the
		// camera at x 0, and side quest 1 running.
		assertTrue(hero().active);
		assertEquals(60, hero().posX);
		assertEquals(280, hero().posY);
		assertEquals(135, DialogScreen.findQuestNpc((byte) 0).baseX);
		assertEquals(0, scene().fadeMode);
		assertEquals(0, scene().world.cameraX);
		assertNotNull(Play.sideQuest(1));
	}

	@Test
	public void b_talkingToTheElderMeetsTheTalkObjectiveAndTheDialogGoesOnWithFire() throws Exception {
		standAt(ELDER_X);
		// Each FIRE in the dialog (mode 5) advances the main quest one step. The first line shows
		// the speaker's name, the hero's first and then the Elder's.
		Emulator.key(FIRE);
		assertEquals(5, scene().mode);
		assertEquals(Play.TALK_OBJECTIVE + 1, DialogScreen.dialogTable.count);
		assertArrayEquals(hero().names[0], scene().textLines[0][0]);
		assertNotNull(DialogScreen.game.headImages[0]);
		Emulator.key(FIRE);
		assertEquals(Play.TALK_OBJECTIVE + 2, DialogScreen.dialogTable.count);
		assertArrayEquals(QuestNpc.names[0], scene().textLines[0][0]);
		Emulator.key(FIRE);
		Play.waitForPlay("the seal objective", Play.SEAL_OBJECTIVE);
	}

	@Test
	public void c_withNoStepForHimTheElderSaysHisLinesPageByPage() throws Exception {
		// With no step for him, the Elder pages his two texts, wrapped at width 240, in mode 21.
		// The quest count stays on the seal objective.
		Emulator.key(FIRE);
		assertEquals(21, scene().mode);
		assertArrayEquals(MatrixFont.getInstance().wrapLines(DialogScreen.npcTexts[0], 240), scene().textLines[1]);
		assertArrayEquals(MatrixFont.getInstance().wrapLines(DialogScreen.npcTexts[1], 240), scene().textLines[2]);
		Emulator.key(FIRE);
		assertEquals(21, scene().mode);
		Emulator.key(FIRE);
		assertEquals(0, scene().mode);
		assertEquals(Play.SEAL_OBJECTIVE, DialogScreen.dialogTable.count);
	}

	@Test
	public void d_theChestGivesItsItemsOnceAndTheSealMeetsTheItemObjective() throws Exception {
		standAt(CHEST_X);
		int gold = hero().gold;
		// The chest gives the seal, 2 red potions and 200 gold, and it is marked opened both on
		// the map and in openedChests.
		Emulator.key(FIRE);
		assertEquals(1, inBag(SEAL));
		assertEquals(2, inBag(RED_POTION));
		assertEquals(gold + 200, hero().gold);
		assertTrue(((BoxData) scene().world.chests.elementAt(0)).opened);
		assertEquals(1, DialogScreen.openedChests[0]);
		Play.waitForPlay("the objective: bring the seal", Play.BRING_OBJECTIVE);
		// A second FIRE at the same chest gives nothing more.
		Emulator.key(FIRE);
		Thread.sleep(500);
		assertEquals(1, inBag(SEAL));
		assertEquals(2, inBag(RED_POTION));
		assertEquals(gold + 200, hero().gold);
	}

	@Test
	public void e_theSealBroughtToTheElderIsTakenForGoldAFruitALevelAndMaxHp() throws Exception {
		standAt(ELDER_X);
		int gold = hero().gold;
		int maxHp = hero().maxHp;
		Emulator.key(FIRE);
		// fireUntilPlay pages every dialog. The Elder takes the seal and gives 100 gold, a power
		// fruit and one level, with 10 max hp on top of the level's growth.
		Play.fireUntilPlay();
		assertEquals(Play.WOODS_OBJECTIVE, DialogScreen.dialogTable.count);
		assertEquals(0, inBag(SEAL));
		assertEquals(1, inBag(POWER_FRUIT));
		assertEquals(gold + 100, hero().gold);
		assertEquals(2, hero().level);
		assertEquals(maxHp + hero().hpGrowth + 10, hero().maxHp);
		assertNull(scene().scriptEffect);
	}

	@Test
	public void f_theSideQuestEndsWhenTheBossIsKilled() throws Exception {
		int gold = hero().gold;
		// Marks the boss as killed directly. The side quest then ends, drops out of subScripts and
		// pays 200 gold.
		DialogScreen.showMonster(0, 2, true, true);
		Emulator.waitFor("the side quest's end", 10000, () -> Play.sideQuest(1) == null && scene().mode == 0);
		assertEquals(gold + 200, hero().gold);
	}

	@Test
	public void g_enteringTheWoodsMeetsTheMapObjective() throws Exception {
		standAt(1370);
		// Walking right from x 1370 enters the woods, stage 1.
		Emulator.key(RIGHT, 1000);
		Emulator.waitFor("the woods", 20000, () -> DialogScreen.stage == 1);
		Play.waitForPlay("the level objective", Play.LEVEL_OBJECTIVE);
	}

	@Test
	public void h_reachingLevelThreeMeetsTheLevelObjective() throws Exception {
		Thread.sleep(500);
		assertEquals(Play.LEVEL_OBJECTIVE, DialogScreen.dialogTable.count);
		// The level is set directly; the quest sees level 3 on its own and moves on to the gate
		// objective.
		hero().level = 3;
		Play.waitForPlay("the gate objective", Play.GATE_OBJECTIVE);
	}

	@Test
	public void i_theGateEndsTheQuestWithTheScoreUploadAndTheMainMenu() throws Exception {
		standAt(80);
		// Walking left from x 80 in the woods returns to the village; walking left from x 100
		// there reaches the gate.
		Emulator.key(LEFT, 1000);
		Play.waitForPlay("back on the village map", Play.GATE_OBJECTIVE);
		assertEquals(0, DialogScreen.stage);
		standAt(100);
		Emulator.key(LEFT, 2000);
		Emulator.waitFor("the score upload", 30000, () -> scene().mode == 100);
		assertEquals(100, DialogScreen.score);
		Emulator.waitFor("the upload's answer", 10000, () -> ScoreUploadScreen.getInstance().uploadResult != 0);
		// The score of 100 must be in the same high-score entry as uid u1; the lookahead keeps the
		// match from running past that entry's closing tag.
		assertTrue(Play.ask("/leaderboards/high_scores", "leaderboard_id=0")
				.matches("(?s).*<uid>u1</uid>(?:(?!</highScore>).)*<score>100</score>.*"));
		Emulator.waitFor("初出茅庐 earned", 10000, () -> Play.unlocked("1"));
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 15000,
				() -> DialogScreen.game.scene == DialogScreen.game.menu && DialogScreen.game.menu.mode == 1);
		// The quest count is back to 0 on the main menu.
		assertEquals(0, DialogScreen.dialogTable.count);
	}
}
