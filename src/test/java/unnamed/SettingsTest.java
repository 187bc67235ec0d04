/*
 * Checks 设置 and 逛逛 by comparing what the screens show with the server's own XML replies, fetched
 * with ask and split with values. Settings rows must list every configName with 允许 and 拒绝, and
 * greyed finds the one value shown as in effect. FIRE on a row must change that setting on the
 * server. The page then swaps in a new panel, and the greyed value flips. The recommended games
 * list is built from productName and userNum, and choosing a row's 下载 must open that game's
 * gameDetailsUrl. The server is stopped once the class ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.DOWN;
import static unnamed.Community.FIRE;
import static unnamed.Community.LEFT;
import static unnamed.Community.ask;
import static unnamed.Community.rows;
import static unnamed.Community.values;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 设置 (allow or refuse each setting) and 逛逛 (recommended games), run from MainMidlet. */
public class SettingsTest {

	/** The colour of the value in effect, which cannot be chosen. */
	private static final int GREY = 11382189;

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
	}

	@AfterClass
	public static void stop() {
		Community.server.stop();
	}

	@Test
	public void eachSettingIsARowWithItsCurrentValueGreyed() throws Exception {
		PersonalSettingsScreen page = settings();
		String xml = ask(null, "/op/user/user_cfgDetails_list", null);
		List<String> names = values("configName", xml);
		assertEquals(names.size(), page.panel.items.size());
		for (int i = 0; i < names.size(); i++) {
			assertEquals(names.get(i) + "|允许|拒绝", rows(page.panel).get(i));
			// A configValue of "1" means 允许 is in effect; any other value means 拒绝.
			assertEquals(values("configValue", xml).get(i).equals("1") ? "允许" : "拒绝", greyed(page, i));
		}
	}

	@Test
	public void choosingTheOtherValueChangesItOnTheServerAndReloads() throws Exception {
		PersonalSettingsScreen page = settings();
		String before = values("configValue", ask(null, "/op/user/user_cfgDetails_list", null)).get(0);
		// Kept so the wait below can tell that the page built a new panel and did not refresh the
		// old one.
		ScrollList panel = page.panel;
		// FIRE on the first row, which is selected when the page opens, picks the value that is
		// not in effect.
		Emulator.key(FIRE);
		Emulator.waitFor("changed on the server", 5000,
				() -> !values("configValue", ask(null, "/op/user/user_cfgDetails_list", null)).get(0).equals(before));
		Emulator.waitFor("page reloaded", 5000, () -> page.panel != panel && page.children.contains(page.panel));
		assertEquals(before.equals("1") ? "拒绝" : "允许", greyed(page, 0));
	}

	@Test
	public void strollListsTheRecommendedGamesAndDownloadOpensOne() throws Exception {
		FeaturedListScreen page = Community.open(FeaturedListScreen.class, DOWN, LEFT);
		String xml = ask(null, "/op/games/0/gameStore/recommended_game_list", "pageNo=1&pageSize=10");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < values("productName", xml).size(); i++) {
			expected.add(values("productName", xml).get(i) + "|玩家数:" + values("userNum", xml).get(i) + "|下载");
		}
		// At least two games are needed, so that the DOWN below has a second row to move to.
		assertTrue(expected.size() > 1);
		assertEquals(expected, rows(page.list));
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		Emulator.waitFor("the game's page opened", 5000,
				() -> Community.opened.contains(values("gameDetailsUrl", xml).get(1)));
	}

	private static PersonalSettingsScreen settings() throws Exception {
		return Community.open(PersonalSettingsScreen.class, DOWN);
	}

	/** The text of the row's greyed value. */
	private static String greyed(PersonalSettingsScreen page, int row) {
		PopupMenu text = ((TextAreaListItem) page.panel.items.elementAt(row)).textArea;
		String greyed = null;
		// Asserts that exactly one value is greyed and cannot be chosen; returns null if none is
		// greyed.
		for (int i = 0; i < text.items.size(); i++) {
			LabelItem item = (LabelItem) text.items.elementAt(i);
			if (item.color == GREY) {
				assertEquals("one greyed value", null, greyed);
				assertTrue("greyed value cannot be chosen", !text.itemList.contains(item));
				greyed = item.text;
			}
		}
		return greyed;
	}
}
