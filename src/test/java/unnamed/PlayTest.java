/*
 * Plays on the map after one New game shared by every test, run in name order. Each test places
 * the hero with idleAt or facingMonster, presses keys through Emulator, and reads the hero,
 * monsters and map. Several tests also set fields directly, such as hp, mp, exp or a monster's
 * state. Positions are feet coordinates, and a smaller y is higher on the map. Stats changed for a
 * test are put back where later tests depend on them. z_ runs last because the hero's death ends
 * play.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.FIRE;
import static unnamed.Play.LEFT;
import static unnamed.Play.UP;
import static unnamed.Play.hero;
import static unnamed.Play.scene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play on the map after New game: the hero's moves, attacks and skills on the keys, the monsters, hazards and
 * platforms, the map change of the road to the woods, then the combat, level and collision rules, and death last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	/**
	 * Key codes as Emulator.key takes them: negative values for the arrows, soft keys and fire,
	 * and character codes for the keypad digits, star and pound.
	 */
	private static final int RIGHT = -4;
	private static final int KEY_0 = 48;
	private static final int KEY_3 = 51;
	private static final int KEY_5 = 53;
	private static final int KEY_7 = 55;
	private static final int KEY_9 = 57;
	private static final int STAR = 42;
	private static final int POUND = 35;
	/**
	 * Feet y of the hero on the ground of map 0; LEDGE is the feet y on top of the raised ledge.
	 */
	private static final int GROUND = 280;
	private static final int LEDGE = 200;
	/** The top of the pillar on the ledge, where the turret stands. */
	private static final int PILLAR = 160;
	/** A clear stretch of map 0, between the boss and the road to the woods. */
	private static final int CLEAR_X = 1250;

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
		// Two side quests, one of them the road to the woods, must be loaded before any test moves
		// the hero.
		Emulator.waitFor("the road to the woods among the side quests", 5000,
				() -> scene().subScripts.size() == 2 && scene().mode == 0);
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	private static TileMap map() {
		return scene().world;
	}

	/**
	 * Puts the hero idle with his feet at (x, y) and the camera on him; the shots in the air are gone and the
	 * turret starts its cycle again (its shots cross the whole map at the height of the pillar it stands on).
	 */
	private static void idleAt(int x, int y) throws Exception {
		// The position, state and camera are changed inside synchronized(DialogScreen.game), so
		// any code that locks the same object sees them change together.
		synchronized (DialogScreen.game) {
			idleAtNow(x, y);
			int[] camera = map().cameraTargetFor(x, y);
			map().cameraX = camera[0];
			map().cameraY = camera[1];
		}
		// The sleep gives the game time to run a few updates with the new position before the test
		// presses keys.
		Thread.sleep(200);
	}

	private static void idleAtNow(int x, int y) {
		hero().setPosition(x, y);
		hero().setState((byte) 0);
		// grounded is set together with idle state 0, so the hero stands at y at once instead of
		// starting a fall.
		hero().grounded = true;
		map().projectiles.removeAllElements();
		// Each trap's sprite goes back to frame 0, which restarts the turret's firing cycle, and
		// the projectiles already in the air are cleared first.
		for (int i = 0; i < map().traps.size(); i++) {
			((DamageItem) map().traps.elementAt(i)).sprite.setFrameIndex(0);
		}
	}

	/** The map's Monster2 with the id, held still (state 5) at its left bound, the hero facing it from the left. */
	private static Monster2 facingMonster(int id, int distance) throws Exception {
		Monster2 monster = monster2(id);
		// The monster may have been killed by an earlier test; the 12 seconds leave room for its
		// respawn.
		Emulator.waitFor("the monster back", 12000, () -> !monster.finished);
		synchronized (DialogScreen.game) {
			// State 5 holds the monster still, and leftBound is a fixed place to put the hero next
			// to.
			monster.setState((byte) 5);
			monster.centerX = monster.leftBound;
		}
		idleAt(monster.centerX - distance, GROUND);
		hero().setDirection(UiConstants.facingRight);
		return monster;
	}

	private static Monster2 monster2(int id) {
		// Returns the first Monster2 whose monsterId matches, or null if none does.
		for (int i = 0; i < map().monster2List.size(); i++) {
			if (((Monster2) map().monster2List.elementAt(i)).monsterId == id) {
				return (Monster2) map().monster2List.elementAt(i);
			}
		}
		return null;
	}

	/** Highest point (smallest feet y) of the hero until he stands again. */
	private static int highestUntilLanded() throws Exception {
		int highest = hero().posY;
		long end = System.currentTimeMillis() + 5000;
		// The first wait lets the jump begin; otherwise the loop would end at once on the hero's
		// starting idle, grounded state.
		Thread.sleep(150);
		// The loop keeps the smallest posY seen. It ends when the hero is idle and grounded again,
		// or after 5 seconds, when the assert below fails.
		while (!(hero().state == 0 && hero().grounded) && System.currentTimeMillis() < end) {
			highest = Math.min(highest, hero().posY);
			Thread.sleep(10);
		}
		assertTrue("landed", hero().state == 0 && hero().grounded);
		return highest;
	}

	@Test
	public void a_walkingMovesTheHeroAndTheCameraAndStopsOnRelease() throws Exception {
		idleAt(CLEAR_X, GROUND);
		// RIGHT is held for 500 ms.
		Emulator.key(RIGHT, 500);
		Emulator.waitFor("the hero stopped", 500, () -> hero().state == 0);
		int x = hero().posX;
		assertTrue(x > CLEAR_X + 20);
		assertEquals(UiConstants.facingRight, hero().facing);
		// The camera keeps the hero 120 to the right of its left edge; a hero at x 1300 gives
		// cameraX 1180.
		assertEquals(x - 120, map().cameraX);
		// After the release the hero must not drift.
		Thread.sleep(300);
		assertEquals(x, hero().posX);
		Emulator.key(LEFT, 500);
		assertTrue(hero().posX < x - 20);
		assertEquals(UiConstants.facingLeft, hero().facing);
	}

	@Test
	public void b_aJumpRisesAndLandsAndASecondJumpInTheAirGoesHigher() throws Exception {
		idleAt(CLEAR_X, GROUND);
		// One jump must rise more than 40 above the ground (y below 240) and land back on it at
		// 280.
		Emulator.key(UP, 100);
		int single = highestUntilLanded();
		assertTrue(single < GROUND - 40);
		assertEquals(GROUND, hero().posY);

		Emulator.key(UP, 100);
		Emulator.waitFor("the hero near the top", 2000, () -> hero().posY < GROUND - 40);
		// A second UP near the top of the first jump must reach at least 20 higher than the single
		// jump did.
		Emulator.key(UP, 100);
		assertTrue(highestUntilLanded() < single - 20);
		assertEquals(GROUND, hero().posY);

		// KEY_3 jumps forward to the right, moving the hero more than 40 along x.
		Emulator.key(KEY_3, 100);
		highestUntilLanded();
		assertTrue(hero().posX > CLEAR_X + 40);
		assertEquals(UiConstants.facingRight, hero().facing);
	}

	@Test
	public void c_anAttackLowersAMonstersHpAndAKillGivesExpAndGoldUntilItComesBack() throws Exception {
		Monster2 monster = facingMonster(0, 30);
		Emulator.key(KEY_5, 100);
		Emulator.waitFor("the hit", 2000, () -> monster.hp < monster.maxHp);
		// State 9 is the hero's attack, checked while the swing is still playing.
		assertEquals(9, hero().state);

		Emulator.waitFor("the hero idle", 3000, () -> hero().state == 0);
		facingMonster(0, 30);
		// With 1 hp, one hit kills. The kill pays the exp and gold at index 0 of Monster2's
		// tables, and the monster comes back after respawnTimes[0] with full hp and action state
		// 1.
		monster.hp = 1;
		int exp = hero().exp;
		int gold = hero().gold;
		Emulator.key(KEY_5, 100);
		Emulator.waitFor("the kill", 2000, () -> monster.actionState == 6);
		assertEquals(exp + Monster2.expTable[0], hero().exp);
		assertEquals(gold + Monster2.goldTable[0], hero().gold);
		Emulator.waitFor("the monster gone", 3000, () -> monster.finished);
		Emulator.waitFor("the monster back after its respawn time", Monster2.respawnTimes[0] + 3000,
				() -> !monster.finished);
		assertEquals(monster.maxHp, monster.hp);
		assertEquals(1, monster.actionState);
	}

	@Test
	public void d_aMonstersHitLowersTheHerosHpAndHurtsAndKnocksHimBack() throws Exception {
		Monster2 monster = facingMonster(0, 20);
		int hp = hero().hp;
		int x = hero().posX;
		// State 1 releases the monster from the hold so that it attacks the hero 20 to its left.
		monster.setState((byte) 1);
		Emulator.waitFor("the monster's hit", 3000, () -> hero().hp < hp);
		int hit = hero().hp;
		assertEquals(2, monster.actionState);
		assertEquals(UiConstants.facingLeft, monster.facing);
		assertEquals(4, hero().state);
		Emulator.waitFor("the knock-back", 1000, () -> hero().posX < x);
		Emulator.waitFor("the hurt's end", 1000, () -> hero().state != 4);
		// The hp is read again after the hurt state ends; it must still equal the first lowered
		// value, so the blow landed only once.
		assertEquals(hit, hero().hp); // one blow, one hit
	}

	@Test
	public void e_theAttackChainsOnFireAndKeyZeroSwitchesTheStance() throws Exception {
		idleAt(CLEAR_X, GROUND);
		Emulator.key(KEY_5, 100);
		// Two quick presses chain into the second attack, action 11.
		Emulator.key(KEY_5, 100);
		Emulator.waitFor("the second hit of the chain", 2000, () -> hero().action == 11);
		Emulator.waitFor("the hero idle", 3000, () -> hero().state == 0);
		// KEY_0 switches the stance to 1, where the attack key gives action 13; a second KEY_0
		// switches back to 0.
		Emulator.key(KEY_0);
		assertEquals(1, hero().stance);
		Emulator.key(KEY_5, 100);
		assertEquals(13, hero().action);
		Emulator.waitFor("the hero idle", 3000, () -> hero().state == 0);
		Emulator.key(KEY_0);
		assertEquals(0, hero().stance);
	}

	@Test
	public void f_aSkillWithoutMpDoesNothingButTheNoMpPopup() throws Exception {
		idleAt(CLEAR_X, GROUND);
		hero().mp = 0;
		// With 0 mp, STAR and POUND leave the hero idle and the mp unchanged. Each adds one popup,
		// and the last popup's kind is 3.
		int popups = scene().popups.size();
		Emulator.key(STAR);
		Emulator.key(POUND);
		assertEquals(0, hero().state);
		assertEquals(0, hero().action);
		assertEquals(0, hero().mp);
		assertEquals(popups + 2, scene().popups.size());
		assertEquals(3, ((int[]) scene().popups.lastElement())[0]);

		hero().mp = hero().maxMp;
		// With full mp, STAR uses the skill in slot 0 (action 16) and POUND the skill in slot 2
		// (state 11). Each takes its SkillData cost from the mp.
		Emulator.key(STAR, 100);
		assertEquals(16, hero().action);
		assertEquals(hero().maxMp - SkillData.skillCosts[hero().skillIds[0]], hero().mp);
		Emulator.waitFor("the hero idle", 3000, () -> hero().state == 0);
		Emulator.key(POUND, 100);
		assertEquals(11, hero().state);
		assertEquals(hero().maxMp - SkillData.skillCosts[hero().skillIds[0]] - SkillData.skillCosts[hero().skillIds[2]],
				hero().mp);
		Emulator.waitFor("the hero idle", 3000, () -> hero().state == 0);
	}

	@Test
	public void g_quickPotionsOnSevenAndNineUseTheFirstPotionInTheBag() throws Exception {
		idleAt(CLEAR_X, GROUND);
		scene().addToInventory(new Item(0));
		scene().addToInventory(new Item(1));
		int red = Play.inBag(0);
		int blue = Play.inBag(1);
		// The low hp and mp make the full gains show. KEY_7 uses a red potion (id 0) and KEY_9 a
		// blue one (id 1), one of each.
		hero().hp = 10;
		hero().mp = 1;
		Emulator.key(KEY_7);
		Emulator.key(KEY_9);
		assertEquals(10 + Item.hpGain[0], hero().hp);
		assertEquals(1 + Item.mpGain[1], hero().mp);
		assertEquals(red - 1, Play.inBag(0));
		assertEquals(blue - 1, Play.inBag(1));
		// Full hp again for the tests that follow.
		hero().hp = hero().maxHp;
	}

	@Test
	public void h_standingOnAPlatformMovesTheHeroWithIt() throws Exception {
		MovingPlatform platform = (MovingPlatform) map().movingPlatforms.elementAt(0);
		int px;
		synchronized (DialogScreen.game) {
			px = platform.posX;
			// The hero's feet are placed half of bounds[3] above the platform's posY, inside the
			// same lock as reading the platform's position.
			idleAtNow(platform.posX, platform.posY - platform.bounds[3] / 2);
		}
		int x = hero().posX;
		Thread.sleep(1000);
		synchronized (DialogScreen.game) {
			assertTrue(platform.posX != px);
			// After a second, the hero must have moved by exactly the platform's own shift, at the
			// same height, with onPlatform set.
			assertEquals(platform.posX - px, hero().posX - x);
			assertEquals(platform.posY - platform.bounds[3] / 2, hero().posY);
			assertTrue(hero().onPlatform);
		}
	}

	@Test
	public void i_theRoadToTheWoodsChangesTheMapThroughTheLoadingSceneAndPutsTheHeroAtTheSpawn() throws Exception {
		idleAt(1430, GROUND);
		// From x 1430, walking left onto the road to the woods must go through the loading scene
		// to the woods map.
		Emulator.key(LEFT, 300);
		Emulator.waitFor("the loading scene", 3000, () -> DialogScreen.game.scene == DialogScreen.game.loading);
		Emulator.waitFor("the woods", 15000, () -> DialogScreen.game.scene == scene() && scene().mode == 0);
		// The woods values are only recorded here and compared at the end, so the hero is already
		// back on map 0 for later tests when a mismatch fails.
		int[] woods = {map().id, DialogScreen.stage, hero().posX, hero().posY, hero().facing, hero().state,
				map().monster2List.size()};

		Emulator.key(LEFT, 1000);
		Emulator.waitFor("back in the village", 15000,
				() -> map().id == 0 && DialogScreen.game.scene == scene() && scene().mode == 0);
		int[] village = {hero().posX, hero().posY, hero().facing};
		Emulator.waitFor("the road open again", 3000, () -> scene().subScripts.size() == 2 && scene().mode == 0
				&& ((TaskScriptLoader) scene().subScripts.lastElement()).count == 0);
		// Woods: map 1 on stage 1, the hero at (80, GROUND), facing right and idle, and two
		// Monster2s. Village on return: (1360, GROUND) facing left.
		assertArrayEquals(new int[] {1, 1, 80, GROUND, UiConstants.facingRight, 0, 2}, woods);
		assertArrayEquals(new int[] {1360, GROUND, UiConstants.facingLeft}, village);
	}

	@Test
	public void j_damageIsAttackLessHalfTheDefenceAndUpToATenthMoreACriticalHalfAgainAndOneAtLeast() {
		Hero hero = hero();
		Monster2 monster = monster2(0);
		// Expected ranges: base is the attack less half the defense, plus up to a tenth more, and
		// a critical is half again. With attack 30 and defense 10, base is 25 and a hit lands in
		// 25..27, a critical in 37..40. The 20 passed to meleeDamage and rangedDamage is added to
		// the attack, ranged also adds half the agility, and magic uses magic against
		// magicDefense.
		int base = hero.attack - monster.defense / 2;
		int melee = hero.attack + 20 - monster.defense / 2;
		int ranged = melee + hero.agility / 2;
		int magic = hero.magic + 20 - monster.magicDefense / 2;
		// An Entity with its default stats, whose damage must come out as the minimum of 1.
		Entity weak = new Entity() {
		};
		// 200 rolls to cover the random spread.
		for (int i = 0; i < 200; i++) {
			assertBetween(base, base + base / 10, DamageCalculator.calcDamage(false, hero, monster));
			assertBetween(base * 3 / 2, (base + base / 10) * 3 / 2, DamageCalculator.calcDamage(true, hero, monster));
			assertBetween(melee, melee + melee / 10, DamageCalculator.meleeDamage(20, hero, monster));
			assertBetween(ranged, ranged + ranged / 10, DamageCalculator.rangedDamage(20, hero, monster));
			assertBetween(magic, magic + magic / 10, DamageCalculator.magicDamage(20, hero, monster));
			assertEquals(1, DamageCalculator.calcDamage(false, weak, monster));
		}
	}

	private static void assertBetween(int low, int high, int value) {
		assertTrue(value + " in " + low + ".." + high, value >= low && value <= high);
	}

	@Test
	public void k_theCriticalRollIsTheLuckAndTheHerosCriticalRateInHundred() {
		Hero hero = hero();
		Monster2 monster = monster2(0);
		int rate = hero.critRate;
		int luck = hero.luck;
		try {
			// The roll uses critRate plus luck out of 100. At 0 there is never a critical, and at
			// 60 + 40 = 100 there is always one.
			hero.critRate = 0;
			hero.luck = 0;
			for (int i = 0; i < 200; i++) {
				assertFalse(DamageCalculator.rollCritical(hero, monster));
			}
			hero.critRate = 60;
			hero.luck = 40;
			for (int i = 0; i < 200; i++) {
				assertTrue(DamageCalculator.rollCritical(hero, monster));
			}
			// 50 + 40 = 90, so about 1800 of 2000 rolls; the bounds allow for chance.
			hero.critRate = 50;
			int criticals = 0;
			for (int i = 0; i < 2000; i++) {
				criticals += DamageCalculator.rollCritical(hero, monster) ? 1 : 0;
			}
			assertTrue(criticals > 1600 && criticals < 2000);
		} finally {
			// The hero's real rates are put back even when an assert fails.
			hero.critRate = rate;
			hero.luck = luck;
		}
	}

	@Test
	public void l_aKillThatFillsTheLevelsExpLevelsUpWithTheGrowthFromRoleBin() throws Exception {
		Hero hero = hero();
		// Growth per level from the hero's role data: 20 hp and 3 attack.
		assertEquals(20, hero.hpGrowth);
		assertEquals(3, hero.attackGrowth);
		Monster2 monster = facingMonster(0, 30);
		monster.hp = 1;
		int level = hero.level;
		int maxHp = hero.maxHp;
		int maxMp = hero.maxMp;
		int attack = hero.attack;
		int defense = hero.defense;
		// enough for this level and the next one but 5
		hero.exp = hero.expToNext + DamageCalculator.levelBaseExp(level + 1) - 5;
		int left = Monster2.expTable[0] - 5;
		// hp 1 shows that a level up refills hp to the new maximum.
		hero.hp = 1;
		Emulator.key(KEY_5, 100);
		Emulator.waitFor("the kill", 2000, () -> monster.actionState == 6);
		assertEquals(level + 2, hero.level);
		assertEquals(left, hero.exp);
		assertEquals(DamageCalculator.levelBaseExp(level + 2), hero.expToNext);
		// Each of the two levels adds one growth to each stat.
		assertEquals(maxHp + 2 * hero.hpGrowth, hero.maxHp);
		assertEquals(hero.maxHp, hero.hp);
		assertEquals(maxMp + 2 * hero.mpGrowth, hero.maxMp);
		assertEquals(attack + 2 * hero.attackGrowth, hero.attack);
		assertEquals(defense + 2 * hero.defenseGrowth, hero.defense);
		assertEquals(1, hero.levelUpPlaying);
		assertEquals(50, DamageCalculator.levelBaseExp(1));
		assertEquals(110, DamageCalculator.levelBaseExp(2));
	}

	@Test
	public void m_solidTilesStopTheHeroWalkingAndJumpingAndHoldHimUp() throws Exception {
		// Walking left on the ledge from x 400 stops against a solid tile at 389 and stays at
		// LEDGE height.
		idleAt(400, LEDGE);
		Emulator.key(LEFT, 1000);
		assertEquals(389, hero().posX);
		assertEquals(LEDGE, hero().posY);

		idleAt(430, LEDGE);
		// Walking right from x 430 goes off the ledge, and the hero falls to the ground.
		Emulator.key(RIGHT, 600);
		Emulator.waitFor("the fall off the ledge", 3000, () -> hero().posY == GROUND && hero().state == 0);

		idleAt(400, GROUND);
		Emulator.key(UP, 100);
		// A jump under the ledge from x 400 tops out at feet y 274.
		assertEquals(274, highestUntilLanded());

		// At x 400, y 210 is solid and y 199 is not. The bottom edge of the map counts as solid,
		// and a point left of x 0 does not.
		assertTrue(map().isSolid(400, 210));
		assertFalse(map().isSolid(400, 199));
		assertTrue(map().isSolid(10, map().mapHeight));
		assertFalse(map().isSolid(-1, 290));
	}

	@Test
	public void n_aTurretsShotAndTheSpikesHurtTheHero() throws Exception {
		// The turret's shot takes a fifteenth of maxHp and puts the hero in hurt state 4.
		idleAt(375, PILLAR); // beside the turret, in its line of fire
		int hp = hero().hp;
		Emulator.waitFor("the turret's shot", 5000, () -> hero().hp < hp);
		assertEquals(hp - hero().maxHp / 15, hero().hp);
		assertEquals(4, hero().state);

		// The spikes at x 676 take more hp, and over the next 500 ms they hit only once.
		idleAt(676, GROUND);
		Emulator.waitFor("the spikes", 1000, () -> hero().hp < hp - hero().maxHp / 15);
		int hit = hero().hp;
		Thread.sleep(500);
		assertEquals(hit, hero().hp); // one thrust, one hit
		// Back on clear ground with full hp for later tests.
		idleAt(CLEAR_X, GROUND);
		hero().hp = hero().maxHp;
	}

	@Test
	public void o_killingTheBossKeepsItsKillFlagForTheQuestConditions() throws Exception {
		Monster boss = (Monster) map().monsters.elementAt(0);
		// The boss is held in state 5 with 1 hp, so one attack from 30 to its left kills it.
		synchronized (DialogScreen.game) {
			boss.setState((byte) 5);
			boss.hp = 1;
		}
		idleAt(boss.centerX - 30, GROUND);
		hero().setDirection(UiConstants.facingRight);
		Emulator.key(KEY_5, 100);
		Emulator.waitFor("the boss's death", 3000, () -> boss.dead);
		assertFalse(boss.alive && !boss.dead);
		// The kill is recorded as the last entry of DialogScreen.monsterStates, with 0, 2 and 1 at
		// indexes 0, 1 and 3.
		int[] flag = (int[]) DialogScreen.monsterStates.lastElement();
		assertEquals(0, flag[0]);
		assertEquals(2, flag[1]);
		assertEquals(1, flag[3]);
		// The boss kill ends one side quest, leaving one entry in subScripts.
		Emulator.waitFor("the side quest's end", 10000, () -> scene().subScripts.size() == 1 && scene().mode == 0);
	}

	@Test
	public void p_portalsAndDecorationsShowAndAnimate() throws Exception {
		idleAt(60, GROUND);
		Portal gate = (Portal) map().portals.elementAt(0);
		Decoration decoration = (Decoration) map().decorations.elementAt(0);
		// At x 60 the first portal is active and the first decoration is visible; both sprites
		// must change frame within 150 ms.
		assertTrue(gate.active && decoration.visible);
		int gateFrame = gate.sprite.getFrame();
		int decorationFrame = decoration.sprite.getFrame();
		Thread.sleep(150);
		assertTrue(gate.sprite.getFrame() != gateFrame);
		assertTrue(decoration.sprite.getFrame() != decorationFrame);
	}

	@Test
	public void z_atNoHpTheHeroDiesAndTheGameGoesToTheScoreUpload() throws Exception {
		// On the spikes with 1 hp the hero enters death state 7 with action 9, and hp stops at 0.
		idleAt(676, GROUND);
		hero().hp = 1;
		Emulator.waitFor("the hero's death", 2000, () -> hero().state == 7);
		assertEquals(0, hero().hp);
		assertEquals(9, hero().action);
		// Mode 100, the score upload, runs inside the same mission scene.
		Emulator.waitFor("the game over", 5000, () -> scene().mode == 100);
		assertSame(scene(), DialogScreen.game.scene);
	}
}
