/*
 * Runs GameMidlet in the emulator against a GameCenterServer on a free port, and plays through the
 * game and its embedded game center. The tests run in name order because each one starts where the
 * previous one left the game. The fixture copies the server's data file without u1's unlocked
 * lines, so achievement checks start from none unlocked. Helpers move the menu cursor, wait for
 * the map, end the quest by setting the score and jumping MissionScene to state 100, and wait for
 * ScoreUploadScreen's result. Exceptions that no thread caught are collected so that a test can
 * assert none occurred.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.ask;
import static unnamed.Play.unlocked;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gamecenter.GameCenterServer;

/**
 * GameMidlet and the game center as a player runs them, against the server's stand-in (whose player u1 has no
 * achievement yet): the network notice, the game center from the main menu and back, score uploads at the end of
 * the quest and from the system menu, achievements, and a challenge taken in the game center played in the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameLinkTest {

	/**
	 * Key codes the tests send. The soft keys and the direction pad are negative values, while
	 * character keys are sent as their char value.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;

	/**
	 * Captured when the sound prompt appears and shared by every test.
	 */
	static GameView game;
	/** Exceptions no thread of the program caught. */
	static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

	@BeforeClass
	public static void start() throws Exception {
		// The server works on a temporary copy that is deleted at exit, so the shared data file
		// stays unchanged.
		File data = File.createTempFile("gamecenter", ".txt");
		data.deleteOnExit();
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(GameCenterServer.DATA).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("unlocked|u1|")) {
				lines.add(line);
			}
		}
		Files.write(data.toPath(), lines, StandardCharsets.UTF_8);
		// Port 0 lets the server pick a free port, which reaches the MIDlet through its gateway
		// property.
		Play.server = GameCenterServer.start(0, data.getPath());
		// Gathers exceptions from any thread of the program, and f_ asserts that none arrived.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		Emulator.start("unnamed.GameMidlet", "GameCenter-Gateway: http://127.0.0.1:" + Play.server.port());
		Emulator.waitFor("the sound prompt", 15000, () -> DialogScreen.game != null && DialogScreen.game.menu != null
				&& DialogScreen.game.menu.mode == 51);
		game = DialogScreen.game;
		// Accepting sound starts the music, which b_ later expects to be playing again.
		Emulator.key(LEFT_SOFT); // sound on
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	static void moveTo(int item) throws Exception {
		// Presses DOWN until the cursor reaches the item, relying on DOWN to cycle through the
		// menu.
		while (game.menu.menuItem != item) {
			Emulator.key(DOWN);
		}
	}

	static void waitForTheMap() throws Exception {
		Emulator.waitFor("the map", 30000, () -> game.scene == game.mission && game.mission.mode == 0);
	}

	/** The end of the main quest (MissionScene state 100) with the score the quest gave. */
	static void finishTheQuest(int score) {
		// Sets the score and jumps to state 100 while holding the game's monitor, so code that
		// locks the game sees both changes together.
		synchronized (game) {
			DialogScreen.score = score;
			game.mission.changeMode(game.mission.mode, (byte) 100);
		}
	}

	static void waitForTheResult() throws Exception {
		// uploadResult stays 0 until the upload ends. The tests read 1 as success and 2 as
		// failure.
		Emulator.waitFor("the upload's result", 10000, () -> ScoreUploadScreen.getInstance().uploadResult != 0);
	}

	/** 菜单 on the game center's home page, then a page of its main menu (the cursor starts on 动态). */
	static void openCenterPage(Class<?> page, int... moves) throws Exception {
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("main menu", 5000, () -> GameApi.screens[1] instanceof MainMenuScreen);
		for (int i = 0; i < moves.length; i++) {
			Emulator.key(moves[i]);
		}
		Emulator.key(FIRE);
		Emulator.waitFor(page.getSimpleName(), 10000, () -> page.isInstance(GameApi.screens[0]));
	}

	@Test
	public void a_theNetworkNoticeWaitsForAnyKey() throws Exception {
		Emulator.waitFor("the network notice", 10000, () -> game.menu.mode == 98);
		// The notice must still be up after half a second with no key pressed. Any key, here #,
		// then dismisses it.
		Thread.sleep(500);
		assertEquals(98, game.menu.mode);
		Emulator.key('#');
		Emulator.waitFor("the title", 5000, () -> game.menu.mode == 0);
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 5000, () -> game.menu.mode == 1);
	}

	@Test
	public void b_item3OpensTheHomePageAndBackToTheGameResumesTheMenuAndItsMusic() throws Exception {
		moveTo(3);
		Emulator.key(FIRE);
		Emulator.waitFor("the home page", 30000, () -> Emulator.current() == GameApi.gameCanvas
				&& GameApi.instance.mainPage != null && GameApi.screens[0] == GameApi.instance.mainPage);
		assertTrue(GameApi.embeddedMode);
		Emulator.key(RIGHT_SOFT); // 返回游戏
		Emulator.waitFor("the game's menu", 5000, () -> Emulator.current() == game && game.menu.mode == 1);
		// After the return, the center no longer runs, the menu is the scene again, and the music
		// is playing.
		assertFalse(GameApi.running);
		assertSame(game.menu, game.scene);
		assertEquals(Player.STARTED, game.musicPlayer.player.getState());
		Emulator.key(DOWN);
		// The cursor kept its place: one DOWN from item 3 gives 4.
		assertEquals(4, game.menu.menuItem);
	}

	@Test
	public void c_item4OpensTheRecommendedGamesAndBack() throws Exception {
		moveTo(4);
		Emulator.key(FIRE);
		Emulator.waitFor("the recommended games", 30000, () -> Emulator.current() == GameApi.gameCanvas
				&& GameApi.screens[0] instanceof FeaturedListScreen);
		assertArrayEquals(new String[] { "下载", "返回游戏" }, ((FeaturedListScreen) GameApi.screens[0]).softKeyLabels);
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("the game's menu", 5000, () -> Emulator.current() == game && game.menu.mode == 1);
		assertFalse(GameApi.running);
	}

	@Test
	public void d_theQuestsScoreGoesToTheBoardAndUnlocksItsAchievement() throws Exception {
		moveTo(0);
		Emulator.key(FIRE); // 新游戏
		waitForTheMap();
		// u1 starts without achievement 3 because the fixture removed its unlocks. The 12345 score
		// must reach board 0 and unlock it.
		assertFalse(unlocked("3"));
		finishTheQuest(12345);
		waitForTheResult();
		assertEquals(1, ScoreUploadScreen.getInstance().uploadResult);
		assertTrue(ask("/leaderboards/high_scores", "leaderboard_id=0").contains("<score>12345</score>"));
		Emulator.waitFor("achievement 3 unlocked", 10000, () -> unlocked("3"));
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 30000, () -> game.scene == game.menu && game.menu.mode == 1);
	}

	@Test
	public void e_aChallengeAcceptedInTheGameCenterIsPlayedInTheGameAndUploadedAsTheChallenges() throws Exception {
		moveTo(3);
		Emulator.key(FIRE);
		Emulator.waitFor("the home page", 30000, () -> GameApi.screens[0] instanceof FriendsScreen);
		// From 动态, UP then RIGHT reaches 挑战.
		openCenterPage(ChallengeListScreen.class, UP, RIGHT); // 挑战
		Emulator.key(DOWN);
		Emulator.key(FIRE); // 应战 on 月下独酌's challenge on board 1
		waitForTheMap();
		assertSame(game, Emulator.current());
		// Accepting the challenge sets both ids to 1 and resets the score to 0 before play starts.
		assertEquals("1", GameApi.challengerId);
		assertEquals("1", GameApi.leaderboardId);
		assertEquals(0, DialogScreen.score);

		finishTheQuest(20000);
		waitForTheResult();
		assertEquals(1, ScoreUploadScreen.getInstance().uploadResult);
		assertTrue(ask("/challenger/challenge_situation", "challenger_id=1")
				.contains("<uid>u1</uid><name>风之旅人</name><challengeScore>20000</challengeScore>"));
		// A challenge's score is recorded on the challenge only, never on board 0.
		assertFalse(ask("/leaderboards/high_scores", "leaderboard_id=0").contains("<score>20000</score>"));
		assertFalse(GameApi.hasChallenger());
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 30000, () -> game.scene == game.menu && game.menu.mode == 1);
	}

	@Test
	public void f_theSystemMenusUploadShowsAFailureAndAScoreBelowEveryThresholdUnlocksNothing() throws Exception {
		moveTo(3);
		Emulator.key(FIRE);
		Emulator.waitFor("the home page", 30000, () -> GameApi.screens[0] instanceof FriendsScreen);
		openCenterPage(ChallengeListScreen.class, UP, RIGHT);
		Emulator.key(DOWN);
		Emulator.key(FIRE); // 继续 on the challenge to 铁拳阿强
		waitForTheMap();
		assertEquals("2", GameApi.challengerId);
		// The other player deletes challenge 2 on the server while it is being played, so the
		// upload below must fail with result 2.
		Play.server.answer("u3", "/cmgcenter/op/games/0/challenger/delete_challenger", "challengerId=2"); // refused meanwhile

		DialogScreen.score = 50;
		Emulator.key(RIGHT_SOFT);
		Emulator.key(UP);
		Emulator.key(FIRE); // 系统
		Emulator.key(UP);
		Emulator.key(FIRE); // 上传成绩
		// Mode 41 is entered as soon as 上传成绩 is chosen, before the upload finishes.
		assertEquals(41, game.mission.mode);
		waitForTheResult();
		assertEquals(2, ScoreUploadScreen.getInstance().uploadResult);
		// The pause gives a failing thread time to report before uncaught is checked.
		Thread.sleep(1000);
		assertEquals(Collections.emptyList(), uncaught);
		assertFalse(unlocked("1"));
		Emulator.key(FIRE);
		// FIRE on the result returns to mode 34, and RIGHT_SOFT from there resumes play in the
		// mission scene.
		assertEquals(34, game.mission.mode);
		Emulator.key(RIGHT_SOFT); // back to the play
		assertSame(game.mission, game.scene);
		assertNotEquals(34, game.mission.mode);
	}
}
