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

/** 排行 of a game with one board: the server answers the board list with that board's ranking, shown straight away. */
public class RankSingleBoardTest {

	@BeforeClass
	public static void start() throws Exception {
		File data = File.createTempFile("gamecenter", ".txt");
		data.deleteOnExit();
		List<String> lines = Files.readAllLines(new File(GameCenterServer.DATA).toPath(), StandardCharsets.UTF_8);
		Files.write(data.toPath(), lines.stream().filter(l -> !l.startsWith("board|") || l.startsWith("board|0|"))
				.collect(Collectors.toList()), StandardCharsets.UTF_8);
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
}
