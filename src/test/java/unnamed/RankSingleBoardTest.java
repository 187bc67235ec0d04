package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Community.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import gamecenter.GameCenterServer;

/**
 * 排行 of a game with one board: the server answers the board list with that board's ranking, shown straight away;
 * the player is a friend of everybody, so 好友排名 has two pages.
 */
public class RankSingleBoardTest {

	@BeforeClass
	public static void start() throws Exception {
		// A copy in a temp file, so the shared data file is never changed by this class.
		File data = File.createTempFile("gamecenter", ".txt");
		data.deleteOnExit();
		List<String> lines = Files.readAllLines(new File(GameCenterServer.DATA).toPath(), StandardCharsets.UTF_8);
		// Only board 0's records are kept, so the board list has a single entry and the server
		// answers it with that board's ranking instead of a tree.
		List<String> kept = lines.stream().filter(l -> !l.startsWith("board|") || l.startsWith("board|0|"))
				.collect(Collectors.toList());
		// Nine extra friends (u5 to u13) push the friends' ranking past ten rows, so it gets a 下一页
		// row and a second page.
		for (int u = 5; u <= 13; u++) {
			kept.add("friend|u1|u" + u);
		}
		Files.write(data.toPath(), kept, StandardCharsets.UTF_8);
		Community.startCenter(data.getPath());
	}

	@Test
	public void rankingOfTheOnlyBoardIsShownWithoutATree() throws Exception {
		Emulator.key(LEFT_SOFT);
		keys(UP, LEFT);
		RankListScreen ranking = shown(RankListScreen.class, FIRE); // 排行
		assertEquals("1.铁拳阿强|2012-05-10|分数:15800|发起挑战", rows(ranking.topRankView).get(0));
		keys(RIGHT_SOFT); // 上一级 leads home, there is no tree to go back to
		Emulator.waitFor("home page", 5000, () -> GameApi.screens[0] instanceof FriendsScreen);
	}

	@Test
	public void nextPageOfTheFriendsRankingKeepsTheKeys() throws Exception {
		Emulator.key(LEFT_SOFT);
		keys(UP, LEFT);
		RankListScreen ranking = shown(RankListScreen.class, FIRE);
		keys(RIGHT); // 好友排名
		Emulator.waitFor("friends' ranking", 5000, () -> ranking.children.contains(ranking.friendRankView)
				&& rows(ranking.friendRankView).get(10).equals("下一页"));
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // tabs, ten rows, 下一页
		Emulator.waitFor("page 2", 5000, () -> rows(ranking.friendRankView).get(0).startsWith("11."));
		keys(DOWN, DOWN, DOWN, FIRE); // 上一页
		Emulator.waitFor("page 1 again", 5000, () -> rows(ranking.friendRankView).get(0).startsWith("1.铁拳阿强"));
	}
}
