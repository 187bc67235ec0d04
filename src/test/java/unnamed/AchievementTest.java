package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Community.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** 成就: the player's achievements and the achievement ranking, from MainMidlet against the stand-in. */
public class AchievementTest {

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
	}

	@Test
	public void myAchievementsListTheUnlockedOnesWithPointsAndDateBeforeTheLockedOnes() throws Exception {
		AchieveRankScreen page = open(AchieveRankScreen.class, UP); // 成就
		// Unlocked rows carry points and a date, and locked rows carry their requirement instead.
		assertEquals(Arrays.asList("高分达人|20|2012-05-08", "初出茅庐|完成第一关", "百战百胜|在挑战中获胜10次",
				"社交达人|拥有5个好友", "收藏家|收集全部宝物"), rows(page.myAchievePanel));
	}

	@Test
	public void achievementRankingShowsCountsAndPointsAndARowOpensThatPlayersPage() throws Exception {
		AchieveRankScreen page = open(AchieveRankScreen.class, UP);
		keys(RIGHT); // 成就排行
		// The ranking panel only exists after the tab switch, so the test polls until it is
		// created and added to the page's children.
		Emulator.waitFor("achievement ranking", 5000, () -> page.achieveRankPanel != null && page.children.contains(page.achieveRankPanel));
		assertEquals(Arrays.asList("铁拳阿强|已获得3个成就|60", "夜行刺客|已获得3个成就|45", "风之旅人|已获得1个成就|20",
				"月下独酌|已获得1个成就|10", "小小飞侠|已获得1个成就|10"), rows(page.achieveRankPanel));
		// The second ranking row is 夜行刺客, whose page must carry that player's id.
		keys(DOWN, DOWN);
		shown(FriendScene.class, FIRE); // 夜行刺客's page
		assertEquals("u6", FriendScene.currentUser.openId);
	}
}
