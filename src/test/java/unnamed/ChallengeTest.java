package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.*;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 挑战: the challenge page with its arena and results, and a challenge the server turns down (3001), from MainMidlet. */
public class ChallengeTest {

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
	}

	private static String arena() throws Exception {
		return server.answer("u1", "/cmgcenter/op/games/0/challenger/my_challenge_list", null);
	}

	@Test
	public void arenaListsTheChallengesAndRefusingOneRemovesItThere() throws Exception {
		ChallengeListScreen page = open(ChallengeListScreen.class, UP, RIGHT); // 挑战
		assertTrue(page.children.contains(page.challengeList));
		// Joins the text of every LabelItem on the page, so the win rate and honour points are
		// found wherever they sit.
		String overview = "";
		for (int i = 0; i < page.children.size(); i++) {
			Object o = page.children.elementAt(i);
			overview += o instanceof LabelItem ? ((LabelItem) o).text + " " : "";
		}
		assertTrue(overview, overview.contains("胜率:50%") && overview.contains("荣誉点数:120"));
		List<String> rows = rows(page.challengeList);
		assertEquals(3, rows.size());
		// Each row ends with its buttons: a challenge received offers 应战/拒绝, one sent offers
		// 继续/删除, and an arena offers 参加/查看.
		assertTrue(rows.get(0), rows.get(0).startsWith("月下独酌向你发起挑战") && rows.get(0).endsWith("|应战|拒绝"));
		assertTrue(rows.get(1), rows.get(1).startsWith("你向铁拳阿强发起挑战") && rows.get(1).endsWith("|继续|删除"));
		assertTrue(rows.get(2), rows.get(2).startsWith("擂台赛") && rows.get(2).endsWith("|参加|查看"));

		// Challenge 1 is in the server's list before the refusal and gone after it, which proves
		// the refusal reached the server.
		assertTrue(arena().contains("<challengerId>1</challengerId>"));
		keys(DOWN, RIGHT, FIRE); // 拒绝 on 月下独酌's challenge
		// The row only goes once the reply is handled, so the test polls for two rows.
		Emulator.waitFor("row removed", 5000, () -> rows(page.challengeList).size() == 2);
		assertTrue(rows(page.challengeList).get(0).startsWith("你向铁拳阿强发起挑战"));
		assertTrue(!arena().contains("<challengerId>1</challengerId>"));
		// The reply appears as a message box, and any key closes it, so the next test starts
		// without an overlay.
		Emulator.waitFor("server's message", 5000, () -> GameApi.screens[1] instanceof WindowPanel);
		keys(RIGHT); // closes the message
	}

	@Test
	public void resultsShowTheFinishedChallengesAndTheStandingsOfAnArena() throws Exception {
		ChallengeListScreen page = open(ChallengeListScreen.class, UP, RIGHT);
		keys(RIGHT); // 查看战果
		Emulator.waitFor("results", 5000, () -> page.resultList != null && page.children.contains(page.resultList));
		List<String> rows = rows(page.resultList);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("小小飞侠") && rows.get(0).contains("你赢了"));
		assertTrue(rows.get(2), rows.get(2).startsWith("擂台赛") && rows.get(2).endsWith("|查看"));
		// From the tab, three presses reach the third row, the arena, whose only button is 查看.
		keys(DOWN, DOWN, DOWN);
		WarStatusScene standings = shown(WarStatusScene.class, FIRE); // 查看 on the arena
		assertEquals(Arrays.asList("1. 铁拳阿强|分数:8500", "2. 风之旅人|分数:7900", "3. 小小飞侠|分数:5000"),
				rows(list(standings)));
	}

	@Test
	public void challengingAPlayerWithAChallengeStillOpenShowsTheAlertThatLeadsToTheChallenges() throws Exception {
		open(RankMenuScreen.class, UP, LEFT); // 排行
		keys(DOWN, FIRE); // 关卡排行
		SinglePageRankScreen board = shown(SinglePageRankScreen.class, FIRE); // 第一关; its first row is 铁拳阿强's
		assertTrue(rows(board.listView).get(0).startsWith("1. 铁拳阿强"));
		shown(ChallengeStartMenu.class, FIRE); // 发起挑战
		// The menu's rows go duration, level, then 确定, so two presses land on 确定.
		keys(DOWN, DOWN, FIRE); // 确定
		Emulator.waitFor("alert", 5000, () -> GameApi.screens[1] instanceof AlertScreen);
		AlertScreen alert = (AlertScreen) GameApi.screens[1];
		assertEquals("查看", alert.leftLabel);
		assertEquals("返回", alert.rightLabel);
		// The message may span several rows of the content list, so the rows are joined with
		// nothing between them.
		assertEquals("你向铁拳阿强发起的挑战还没有结束", String.join("", rows(alert.content))); // the server's message
		keys(LEFT_SOFT); // 查看
		Emulator.waitFor("挑战 shown", 10000, () -> GameApi.screens[0] instanceof ChallengeListScreen);
	}
}
