/*
 * Tests that drive 排行 with key presses against a community center started on its default data,
 * then compare the shown rows with fixed text. Each test starts again from the home page; the
 * board tests go through overallRanking, which opens the board tree and then the first board. The
 * rows use the form rank, name, date, score and, on every row but the player's own (风之旅人), 发起挑战.
 * The paging and tab tests then wait on the same RankListScreen object, because its views are
 * refilled after each reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.*;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 排行: the board tree, the rankings of the stand-in's boards, their paging and the 好友排名 tab, from MainMidlet. */
public class RankingsTest {

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
	}

	private static RankListScreen overallRanking() throws Exception {
		open(RankMenuScreen.class, UP, LEFT); // 排行
		// Every test that needs a ranking comes through here, so a change to the home page's keys
		// has to be made only once.
		return shown(RankListScreen.class, FIRE); // its first board, 总排行 (id "0")
	}

	@Test
	public void boardTreeOpensANodesChildrenAndALeafOpensItsRanking() throws Exception {
		RankMenuScreen tree = open(RankMenuScreen.class, UP, LEFT);
		// The root level of the tree holds exactly these two boards.
		assertEquals(Arrays.asList("总排行", "关卡排行"), rows(list(tree)));
		keys(DOWN, FIRE); // 关卡排行 has children
		Emulator.waitFor("its children", 5000, () -> rows(list(tree)).equals(Arrays.asList("第一关 幽暗森林", "第二关 熔岩洞穴")));
		SinglePageRankScreen board = shown(SinglePageRankScreen.class, FIRE); // 第一关
		assertEquals("第一关 幽暗森林", board.title);
		// The single-page board writes a space after the rank ("1. "), while RankListScreen rows
		// have none ("1.").
		assertEquals(Arrays.asList("1. 铁拳阿强|2012-05-10|分数:8800|发起挑战", "2. 风之旅人|2012-05-08|分数:8200",
				"3. 夜行刺客|2012-05-08|分数:7600|发起挑战", "4. 月下独酌|2012-05-07|分数:6100|发起挑战",
				"5. 小小飞侠|2012-05-06|分数:5500|发起挑战", "6. 星辰大海|2012-05-06|分数:4900|发起挑战"), rows(board.listView));
	}

	@Test
	public void overallRankingShowsTheScoresInOrder() throws Exception {
		List<String> rows = rows(overallRanking().topRankView);
		assertEquals(11, rows.size()); // ten players and the paging row
		assertEquals("1.铁拳阿强|2012-05-10|分数:15800|发起挑战", rows.get(0));
		assertEquals("2.无敌战神|2012-05-09|分数:14200|发起挑战", rows.get(1));
		assertEquals("3.夜行刺客|2012-05-08|分数:11500|发起挑战", rows.get(2));
		assertEquals("10.冰雪奇缘|2012-05-02|分数:4300|发起挑战", rows.get(9));
		assertEquals("下一页", rows.get(10));
	}

	@Test
	public void nextAndPreviousPageReloadTheRankingFromTheServerWithoutAChallengeOnTheOwnRow() throws Exception {
		RankListScreen ranking = overallRanking();
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // tabs, ten rows, 下一页
		Emulator.waitFor("page 2", 5000, () -> rows(ranking.topRankView).equals(Arrays.asList(
				"11.草莓牛奶|2012-05-02|分数:3100|发起挑战", "12.一只猫咪|2012-05-01|分数:1200|发起挑战",
				"13.风之旅人|2012-04-28|分数:60", "上一页"))); // the player's own row
		keys(DOWN, DOWN, DOWN, FIRE); // 上一页
		Emulator.waitFor("page 1 again", 5000, () -> rows(ranking.topRankView).get(0).startsWith("1.铁拳阿强"));
	}

	@Test
	public void friendsTabRanksThePlayerAndFriends() throws Exception {
		RankListScreen ranking = overallRanking();
		keys(RIGHT); // 好友排名
		Emulator.waitFor("friends' ranking", 5000, () -> ranking.friendRankView != null
				&& ranking.children.contains(ranking.friendRankView));
		assertEquals(Arrays.asList("1.铁拳阿强|2012-05-10|分数:15800|发起挑战", "2.月下独酌|2012-05-07|分数:9800|发起挑战",
				"3.小小飞侠|2012-05-06|分数:8600|发起挑战", "4.风之旅人|2012-04-28|分数:60"),
				rows(ranking.friendRankView));
		// Switching tabs swaps the lists rather than stacking them, so only one ranking view is a
		// child of the screen at a time.
		assertTrue(!ranking.children.contains(ranking.topRankView));
	}
}
