/*
 * Drives the community client's friend pages with emulated key presses and checks the results on
 * the screen's lists, read back with rows, and on the server, read back with ask and values on the
 * friend and request endpoints. One uid is fetched through auto_reg before any test, and every
 * test works as that player. Helpers open the friend page, find a row by name, press DOWN to it
 * and RIGHT to a link, so the tests follow the row order the server returns rather than fixed
 * indexes. Deletions and accepts change server state that later tests in the class see. The
 * empty-list test is the exception, since it restores its friends in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.DOWN;
import static unnamed.Community.FIRE;
import static unnamed.Community.LEFT;
import static unnamed.Community.LEFT_SOFT;
import static unnamed.Community.RIGHT;
import static unnamed.Community.RIGHT_SOFT;
import static unnamed.Community.UP;
import static unnamed.Community.ask;
import static unnamed.Community.keys;
import static unnamed.Community.rows;
import static unnamed.Community.values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 好友: the friend list, friend requests, the player search and a player's page, run from MainMidlet. */
public class FriendsTest {

	/**
	 * The uid of this client's player. Other accounts' applyList and inbox replies are searched
	 * for it, and friend_accept calls made as those accounts name it as the friend.
	 */
	private static String me;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the class, so every test shares one running session and sees what
		// earlier tests left on the server.
		Community.startCenter(null);
		// Throughout, the first argument of ask picks whose request it is, with null meaning this
		// client's player. The first uid in the reply is taken as that player's id.
		me = values("uid", ask(null, "/op/games/0/auto_reg", null)).get(0);
	}

	@AfterClass
	public static void stop() {
		Community.server.stop();
	}

	@Test
	public void listShowsTheServersFriendsWithTheirPlaceAndLinks() throws Exception {
		FriendScreen page = friends();
		String xml = ask(null, "/op/friend_requests/friend_list", "pageNo=1&pageSize=10");
		List<String> expected = new ArrayList<String>();
		// Each expected row joins name, then province and city run together, then the three link
		// labels. With province 北京 and city 北京, the middle part reads 北京北京.
		for (int i = 0; i < values("name", xml).size(); i++) {
			expected.add(values("name", xml).get(i) + "|" + values("province", xml).get(i) + values("city", xml).get(i)
					+ "|发信息|查看|删除");
		}
		// Requires at least two friends, so that the order of the rows is checked as well as their
		// content.
		assertTrue(expected.size() > 1);
		assertEquals(expected, rows(page.friendList));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheFriendThereAndOnThePage() throws Exception {
		FriendScreen page = friends();
		// Link index 2 is 删除, the third link on the row.
		onFriend(page, "小小飞侠", 2);
		Emulator.key(FIRE);
		// FIRE on 删除 does not delete at once. It opens a confirm box, whose text confirmBox
		// returns.
		assertEquals("确认删除?", Community.confirmBox());
		Emulator.key(LEFT_SOFT);
		// The delete reaches the server and then the page asynchronously, so both sides are polled
		// with a five-second limit instead of being asserted at once.
		Emulator.waitFor("gone on the server", 5000, () -> !friendNames().contains("小小飞侠"));
		Emulator.waitFor("gone on the page", 5000, () -> !rows(page.friendList).toString().contains("小小飞侠"));
	}

	@Test
	public void cancelInTheConfirmBoxKeepsTheFriend() throws Exception {
		FriendScreen page = friends();
		onFriend(page, "铁拳阿强", 2);
		Emulator.key(FIRE);
		Community.confirmBox();
		// RIGHT_SOFT cancels. The test waits for screens[1] to empty before checking that the
		// friend is still listed on both the page and the server.
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("confirm box closed", 5000, () -> GameApi.screens[1] == null);
		assertTrue(rows(page.friendList).toString().contains("铁拳阿强"));
		assertTrue(friendNames().contains("铁拳阿强"));
	}

	@Test
	public void afterTheLastFriendGoesTheEmptyListKeepsTheKeys() throws Exception {
		List<String> uids = values("uid", ask(null, "/op/friend_requests/friend_list", "pageNo=1&pageSize=10"));
		// Deletes every friend except the one at index 0 directly on the server. The page then has
		// exactly one row, and deleting it through the UI leaves the list empty.
		for (int i = 1; i < uids.size(); i++) {
			ask(null, "/op/friend_requests/friend_delete", "friendId=" + uids.get(i));
		}
		try {
			FriendScreen page = friends();
			// DOWN selects the only row, and two RIGHTs reach link 2, 删除.
			keys(DOWN, RIGHT, RIGHT, FIRE);
			Community.confirmBox();
			Emulator.key(LEFT_SOFT);
			Emulator.waitFor("empty list", 5000, () -> rows(page.friendList).equals(Arrays.asList("暂无数据")));
			// The toast after the deletion is closed so that the following keys reach the page.
			Community.closeToast();
			// UP from the 暂无数据 row must still return to the tab row, and RIGHT then switches to
			// 好友请求. The wait passes only once requestList is built and attached to the page.
			keys(UP, RIGHT);
			Emulator.waitFor("requests tab reached", 10000, () -> page.requestList != null
					&& page.children.contains(page.requestList));
		} finally {
			// Re-adds every original friend, including the one deleted on the page, by sending a
			// request as this player and accepting it as each friend. This runs even when an
			// assertion above failed.
			for (int i = 0; i < uids.size(); i++) {
				ask(null, "/op/friend_requests/friend_add", "friendId=" + uids.get(i));
				ask(uids.get(i), "/op/friend_requests/friend_accept", "friendId=" + me);
			}
		}
	}

	@Test
	public void acceptingARequestMakesAFriendAndReloadsTheRequests() throws Exception {
		FriendScreen page = friends();
		// Link 0 is 添加. onRequest also presses FIRE.
		onRequest(page, "冰雪奇缘", 0);
		Emulator.waitFor("a friend on the server", 5000, () -> friendNames().contains("冰雪奇缘"));
		Emulator.waitFor("request list reloaded", 5000, () -> !rows(page.requestList).toString().contains("冰雪奇缘"));
	}

	@Test
	public void ignoringARequestAsksFirstThenDropsIt() throws Exception {
		FriendScreen page = friends();
		// Link 1, 拒绝, brings up a confirm box before anything is sent.
		onRequest(page, "夜行刺客", 1);
		assertEquals("确认忽略?", Community.confirmBox());
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("request gone on the server", 5000, () -> !values("name",
				ask(null, "/op/friend_requests/friend_applyList", "pageNo=1&pageSize=10")).contains("夜行刺客"));
		// Ignoring a request must not make the player a friend.
		assertFalse(friendNames().contains("夜行刺客"));
		Emulator.waitFor("request list reloaded", 5000, () -> !rows(page.requestList).toString().contains("夜行刺客"));
	}

	@Test
	public void searchByPhoneNumberListsThePlayer() throws Exception {
		SearchResultScreen result = search("13800000003", null);
		assertEquals(Arrays.asList("铁拳阿强|北京北京|添加好友|查看"), rows(result.resultList));
		// The row's popup keeps the name label in items and the links in itemList.
		PopupMenu row = ((TextAreaListItem) result.resultList.items.elementAt(0)).textArea;
		LabelItem name = (LabelItem) row.items.elementAt(0);
		LabelItem add = (LabelItem) row.itemList.elementAt(0), view = (LabelItem) row.itemList.elementAt(1);
		// Both links must sit below the name on one shared line, with 查看 starting past the right
		// edge of 添加好友.
		assertTrue("the links on a line of their own", add.y > name.y && view.y == add.y && view.x > add.x + add.width);
	}

	@Test
	public void anEmptySearchFieldIsLeftOutOfTheQuery() throws Exception {
		SearchResultScreen result = search(null, "猫");
		// Only the name field was typed, so the recorded query must carry no tel parameter at all,
		// not even an empty one.
		assertEquals("/cmgcenter/op/friend_requests/friend_query?pageNo=1&pageSize=10&name=猫", lastRequest("friend_query"));
		assertEquals(Arrays.asList("一只猫咪|重庆重庆|添加好友|查看"), rows(result.resultList));
	}

	@Test
	public void addFriendOnASearchResultSendsTheRequest() throws Exception {
		search("13800000011", null);
		// FIRE right after the result screen opens is expected to hit 添加好友 on the only result.
		Emulator.key(FIRE);
		assertEquals("好友请求已发送", Community.toast());
		// Reading u11's pending requests as u11 proves that the request reached the server from
		// this player.
		assertTrue(values("uid", ask("u11", "/op/friend_requests/friend_applyList", null)).contains(me));
	}

	@Test
	public void playersPageShowsTheHeaderTheActivityAndTheGamesToDownload() throws Exception {
		// Link 1 is 查看, which opens the player's page.
		onFriend(friends(), "铁拳阿强", 1);
		FriendScene scene = Community.shown(FriendScene.class, FIRE);
		assertEquals("铁拳阿强|北京|加好友", header(scene));
		assertEquals(values("message", ask(null, "/op/games/0/user_movement", "uid=u3&pageNo=1&pageSize=10")),
				rows(scene.movementList));

		// The TA的游戏 tab is built after the switch, so the test waits until gameList exists and is
		// one of the scene's children.
		Emulator.key(RIGHT);
		Emulator.waitFor("TA的游戏 shown", 10000, () -> scene.gameList != null && scene.children.contains(scene.gameList));
		String games = ask(null, "/op/games/0/user_game_list", "uid=u3&pageNo=1&pageSize=10");
		List<String> expected = new ArrayList<String>();
		for (String name : values("productName", games)) {
			expected.add(name + "|下载");
		}
		assertEquals(expected, rows(scene.gameList));
		// DOWN selects the first game row, and FIRE on its 下载 link must open that game's
		// gameDetailsUrl.
		keys(DOWN, FIRE);
		Emulator.waitFor("the game's page opened", 5000,
				() -> Community.opened.contains(values("gameDetailsUrl", games).get(0)));
	}

	@Test
	public void addFriendInAPlayersHeaderSendsTheRequest() throws Exception {
		search("13800000012", null);
		// RIGHT moves from 添加好友 to 查看 on the result row.
		keys(RIGHT);
		FriendScene scene = Community.shown(FriendScene.class, FIRE);
		assertEquals("闪电侠客|西安|加好友", header(scene));
		// UP leaves the tabs for the header, and FIRE triggers its 加好友 link.
		keys(UP, FIRE);
		assertEquals("好友请求已发送", Community.toast());
		assertTrue(values("uid", ask("u12", "/op/friend_requests/friend_applyList", null)).contains(me));
	}

	@Test
	public void upFromTheNoDataRowOfAPlayerWithoutGamesGoesBackToTheTabs() throws Exception {
		search("13800000012", null);
		keys(RIGHT);
		FriendScene scene = Community.shown(FriendScene.class, FIRE); // 闪电侠客 plays no game
		Emulator.key(RIGHT);
		Emulator.waitFor("TA的游戏 shown", 10000, () -> scene.gameList != null && scene.children.contains(scene.gameList));
		assertEquals(Arrays.asList("暂无数据"), rows(scene.gameList));
		keys(DOWN);
		// DOWN onto the single 暂无数据 row selects index 0.
		assertEquals(0, scene.gameList.selectedIndex);
		keys(UP);
		// UP from that row must reset the selection to -1 and drop the list's focus.
		Emulator.waitFor("the row let go", 2000, () -> scene.gameList.selectedIndex == -1 && !scene.gameList.focused);
	}

	@Test
	public void messageToAFriendIsStoredByTheServer() throws Exception {
		onFriend(friends(), "月下独酌", 0);
		Community.shown(MessageComposeScreen.class, FIRE);
		// FIRE enters the text field before typing. DOWN then FIRE press send.
		Emulator.key(FIRE);
		Community.type("周六晚上见");
		keys(DOWN, FIRE);
		assertEquals("消息已发送", Community.toast());
		String inbox = ask("u2", "/op/message/receive_messages", null);
		// The inbox is read as the recipient. The sender name expected here assumes this player's
		// stored nickname is 风之旅人.
		assertTrue(inbox, inbox.contains("<msgfromid>" + me + "</msgfromid><msgfrom>风之旅人</msgfrom><content>周六晚上见</content>"));
	}

	private static FriendScreen friends() throws Exception {
		return Community.open(FriendScreen.class, LEFT);
	}

	/** From the tab row down to the friend's row, then right to the link (0 发信息, 1 查看, 2 删除). */
	private static void onFriend(FriendScreen page, String name, int link) throws Exception {
		// row is zero-based and the first DOWN only leaves the tab row, hence i <= row: row 2
		// takes three DOWNs.
		int row = rowOf(rows(page.friendList), name);
		for (int i = 0; i <= row; i++) {
			Emulator.key(DOWN);
		}
		for (int i = 0; i < link; i++) {
			Emulator.key(RIGHT);
		}
	}

	/** The 好友请求 tab, down to the player's row, right to the link (0 添加, 1 拒绝) and FIRE. */
	private static void onRequest(FriendScreen page, String name, int link) throws Exception {
		Emulator.key(RIGHT);
		// The wait covers both the tab being built and the named request having arrived in it.
		Emulator.waitFor("requests shown", 10000, () -> page.requestList != null
				&& page.children.contains(page.requestList) && rows(page.requestList).toString().contains(name));
		int row = rowOf(rows(page.requestList), name);
		for (int i = 0; i <= row; i++) {
			Emulator.key(DOWN);
		}
		for (int i = 0; i < link; i++) {
			Emulator.key(RIGHT);
		}
		Emulator.key(FIRE);
	}

	/** 添加好友, the fields typed in the text box (null: left as it is), then 搜索. */
	private static SearchResultScreen search(String tel, String name) throws Exception {
		friends();
		Emulator.key(UP);
		// UP from the tab row reaches 添加好友, and FIRE opens the search form.
		Community.shown(AddFriendScreen.class, FIRE);
		if (tel != null) {
			Emulator.key(FIRE);
			Community.type(tel);
		}
		// DOWN is pressed after each field whether or not it was filled, so two moves always reach
		// 搜索.
		Emulator.key(DOWN);
		if (name != null) {
			Emulator.key(FIRE);
			Community.type(name);
		}
		Emulator.key(DOWN);
		return Community.shown(SearchResultScreen.class, FIRE);
	}

	private static String lastRequest(String path) {
		String last = null;
		// Holds the list's lock while iterating. Each match overwrites last, so the most recent
		// matching request is returned, or null when none matches.
		synchronized (Community.requests) {
			for (String r : Community.requests) {
				if (r.contains(path)) {
					last = r;
				}
			}
		}
		return last;
	}

	private static String header(FriendScene scene) {
		// The header is the first ImageItem among the scene's children, with its content parts
		// joined by |.
		for (int i = 0; i < scene.children.size(); i++) {
			if (scene.children.elementAt(i) instanceof ImageItem) {
				return Community.text(((ImageItem) scene.children.elementAt(i)).content, "|");
			}
		}
		return null;
	}

	private static List<String> friendNames() throws Exception {
		return values("name", ask(null, "/op/friend_requests/friend_list", "pageNo=1&pageSize=10"));
	}

	private static int rowOf(List<String> rows, String name) {
		for (int i = 0; i < rows.size(); i++) {
			// Matching on the name plus | keeps a name that is a prefix of another from picking
			// the wrong row. A missing name fails the test and lists the rows.
			if (rows.get(i).startsWith(name + "|")) {
				return i;
			}
		}
		throw new AssertionError(name + " not in " + rows);
	}
}
