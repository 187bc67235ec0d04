package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** 发起挑战 from a ranking: the server creates the challenge and the game is handed its level (which ends the center). */
public class ChallengeSponsorTest {

	private static final List<String> started = new Vector<String>();

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
		// Records every level the center hands to the game, so the test can count the hand-overs.
		GameApi.callback = new ErrorCodeChecker() {
			public void startLevel(String leaderboardId) {
				started.add(leaderboardId);
			}
		};
	}

	@Test
	public void sponsoringReachesTheServerAndHandsTheLevelToTheGameOnceForADoubleConfirm() throws Exception {
		open(RankMenuScreen.class, UP, LEFT); // 排行
		RankListScreen ranking = shown(RankListScreen.class, FIRE); // 总排行
		assertTrue(rows(ranking.topRankView).get(1).startsWith("2.无敌战神"));
		// The first DOWN leaves the tab row; the second lands on index 1, 无敌战神's row.
		keys(DOWN, DOWN);
		ChallengeStartMenu menu = shown(ChallengeStartMenu.class, FIRE); // 发起挑战 on 无敌战神's row
		assertEquals("[持续时间：, ＜, 6, ＞, 小时, 选择关卡：, ＜, 第一关 幽暗森林, ＞, 确定, 取消]", rows(list(menu)).toString());
		keys(RIGHT, FIRE, DOWN, RIGHT, FIRE, DOWN); // 12 小时, 第二关, onto 确定
		assertEquals("[持续时间：, ＜, 12, ＞, 小时, 选择关卡：, ＜, 第二关 熔岩洞穴, ＞, 确定, 取消]", rows(list(menu)).toString());

		// 确定 by the fire key and by a tap on it in the same frame
		ScrollList items = list(menu);
		LabelItem ok = (LabelItem) items.itemList.elementAt(items.selectedIndex);
		assertEquals("确定", ok.text);
		// The centre of 确定 in screen coordinates: the list's origin plus the item's offset and
		// half its size.
		int x = items.originX + ok.x + ok.width / 2, y = items.originY + ok.y + ok.height / 2;
		// Tap and fire key are interleaved so both reach 确定 almost at once; only one challenge may
		// come of it.
		Emulator.display().pointerPressed(x, y);
		Thread.sleep(300);
		Emulator.display().keyPressed(FIRE);
		Emulator.display().pointerReleased(x, y);
		Thread.sleep(200);
		Emulator.display().keyReleased(FIRE);

		Emulator.waitFor("level handed to the game", 5000, () -> !started.isEmpty());
		// Long enough for a second request's answer to arrive and be counted.
		Thread.sleep(2500); // a second request would be answered within this time
		assertEquals(Arrays.asList("2"), started);
		assertEquals("2", GameApi.leaderboardId);
		String mine = server.answer("u1", "/cmgcenter/op/games/0/challenger/my_challenge_list", null);
		assertTrue(mine, mine.contains("<challengerId>" + GameApi.challengerId + "</challengerId><content>你向无敌战神发起挑战:第二关 熔岩洞穴,12小时"));
		// A confirm box here would mean a second challenge was sent to the same player.
		assertTrue("no second challenge", !(GameApi.screens[1] instanceof AlertScreen));
	}
}
