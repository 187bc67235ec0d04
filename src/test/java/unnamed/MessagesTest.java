/*
 * Exercises the community client's message pages. Messages are sent as other players through ask,
 * then the inbox is opened with RIGHT and its rows, unread arrows and detail pages are read.
 * Expected texts come from messages the server already holds or from requests made in the test
 * itself. rowOf finds a row by its text, and toRow presses DOWN past the tab row to reach it, so
 * the tests follow the current inbox order rather than fixed indexes. The GameCommunity record
 * store is deleted at start, so unread marks stored by earlier runs do not affect the arrows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.DOWN;
import static unnamed.Community.FIRE;
import static unnamed.Community.LEFT_SOFT;
import static unnamed.Community.RIGHT;
import static unnamed.Community.RIGHT_SOFT;
import static unnamed.Community.ask;
import static unnamed.Community.keys;
import static unnamed.Community.rows;
import static unnamed.Community.values;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 消息: my messages with their unread marks, the detail page, reply, delete and the system messages. */
public class MessagesTest {

	/**
	 * The uid messages are sent to, and the sender id expected in other players' inboxes.
	 */
	private static String me;

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
		me = values("uid", ask(null, "/op/games/0/auto_reg", null)).get(0);
		try { // the unread marks of earlier runs on this machine
			RecordStore.deleteRecordStore("GameCommunity");
		} catch (RecordStoreNotFoundException e) {
		}
	}

	@AfterClass
	public static void stop() {
		Community.server.stop();
	}

	@Test
	public void listShowsSenderDateShortTextAndTheArrowOnUnreadOnes() throws Exception {
		// Sent as u4 just before the inbox opens, so the message is new, carries today's date and
		// should show the arrow.
		ask("u4", "/op/message/send_message", "friendId=" + me + "&message=今晚组队打副本吗");
		MessageScreen page = messages();
		int fresh = rowOf(page, "今晚组队打副本吗");
		// A row reads sender, date, text and the two links, joined by |.
		assertEquals("小小飞侠|" + today() + "|今晚组队打副本吗|查看|删除", rows(page.inboxList).get(fresh));
		// arrow reports an ImageItem2 anywhere in the row's text area.
		assertTrue(arrow(page, fresh));
		assertEquals("月下独酌|2012-05-09|周末一起打第二关吗?|查看|删除", rows(page.inboxList).get(rowOf(page, "周末一起打第二关吗?")));
		assertFalse(arrow(page, rowOf(page, "周末一起打第二关吗?")));
	}

	@Test
	public void theArrowStaysUntilTheMessageIsRead() throws Exception {
		ask("u2", "/op/message/send_message", "friendId=" + me + "&message=记得看新关卡");
		// This first opening is what the server takes as reading the message.
		messages();
		MessageScreen again = messages(); // the server now sends it as read: the record store keeps it unread
		int row = rowOf(again, "记得看新关卡");
		assertTrue(arrow(again, row));
		// Viewing the detail and returning with RIGHT_SOFT must clear that row's arrow.
		toRow(row);
		Community.shown(MessageDetailScreen.class, FIRE);
		MessageScreen after = Community.shown(MessageScreen.class, RIGHT_SOFT);
		assertFalse(arrow(after, rowOf(after, "记得看新关卡")));
	}

	@Test
	public void viewOpensTheDetailPage() throws Exception {
		toRow(rowOf(messages(), "周末一起打第二关吗?"));
		MessageDetailScreen detail = Community.shown(MessageDetailScreen.class, FIRE);
		// The detail's first list joined by |, giving text, time, sender and the reply and delete
		// links.
		assertEquals("周末一起打第二关吗?|时间:2012-05-09|发送者:月下独酌|回复|删除", Community.text(Community.lists(detail).get(0), "|"));
	}

	@Test
	public void unreadMessageAfterASystemOneShowsItsSenderAndLinks() throws Exception {
		ask("u3", "/op/message/send_message", "friendId=" + me + "&message=再来一局");
		MessageScreen page = messages();
		Emulator.key(RIGHT);
		Emulator.waitFor("系统消息 shown", 10000, () -> page.children.contains(page.systemList));
		// A system message is viewed first, and the unread inbox message opened afterwards must
		// still show its own sender.
		Emulator.key(DOWN);
		Community.shown(MessageDetailScreen.class, FIRE);
		MessageScreen back = Community.shown(MessageScreen.class, RIGHT_SOFT);
		toRow(rowOf(back, "再来一局"));
		MessageDetailScreen detail = Community.shown(MessageDetailScreen.class, FIRE);
		assertTrue(Community.text(Community.lists(detail).get(0), "|").endsWith("|发送者:铁拳阿强|回复|删除"));
	}

	@Test
	public void replyIsStoredByTheServer() throws Exception {
		toRow(rowOf(messages(), "你的纪录我迟早会破的"));
		Community.shown(MessageDetailScreen.class, FIRE);
		Community.shown(MessageComposeScreen.class, FIRE);
		Emulator.key(FIRE);
		Community.type("放马过来");
		// DOWN leaves the text field for send, and FIRE sends.
		keys(DOWN, FIRE);
		assertEquals("消息已发送", Community.toast());
		String inbox = ask("u3", "/op/message/receive_messages", null);
		assertTrue(inbox, inbox.contains("<msgfromid>" + me + "</msgfromid><msgfrom>风之旅人</msgfrom><content>放马过来</content>"));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheMessage() throws Exception {
		MessageScreen page = messages();
		toRow(rowOf(page, "谢谢你加我为好友"));
		// RIGHT moves from 查看 to 删除.
		keys(RIGHT, FIRE);
		assertEquals("确认删除?", Community.confirmBox());
		Emulator.key(LEFT_SOFT);
		// The server side is polled as this player's own inbox until the text is gone.
		Emulator.waitFor("gone on the server", 5000, () -> !ask(null, "/op/message/receive_messages", null).contains("谢谢你加我为好友"));
		assertFalse(rows(page.inboxList).toString().contains("谢谢你加我为好友"));
	}

	@Test
	public void deleteOnAnUnreadMessageAsksFirstToo() throws Exception {
		ask("u6", "/op/message/send_message", "friendId=" + me + "&message=夜里见");
		MessageScreen page = messages();
		toRow(rowOf(page, "夜里见"));
		keys(RIGHT, FIRE);
		assertEquals("确认删除?", Community.confirmBox());
		// RIGHT_SOFT cancels, so the same page must stay under an empty overlay with the row still
		// listed.
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("confirm box closed", 5000, () -> GameApi.screens[1] == null);
		assertTrue(GameApi.screens[0] == page);
		assertTrue(rows(page.inboxList).toString().contains("夜里见"));
	}

	@Test
	public void systemTabShowsTheNewOnesAndViewMoreAllOfThem() throws Exception {
		MessageScreen page = messages();
		Emulator.key(RIGHT);
		Emulator.waitFor("系统消息 shown", 10000, () -> page.children.contains(page.systemList));
		List<String> expected = system(ask(null, "/op/message/user_sys_msgList", null));
		// The new system messages are followed by one 查看更多 row.
		expected.add("查看更多");
		assertEquals(expected, rows(page.systemList));

		// One DOWN per expected row, with the first leaving the tabs, lands on 查看更多, the last row.
		for (int i = 0; i < expected.size(); i++) {
			Emulator.key(DOWN);
		}
		ScrollList before = page.systemList;
		Emulator.key(FIRE);
		// The reload replaces the list object, so the identity comparison detects it.
		Emulator.waitFor("all shown", 10000, () -> page.systemList != before && page.children.contains(page.systemList));
		// all_flag=1 asks the server for every system message, which the rebuilt list must show.
		assertEquals(system(ask(null, "/op/message/user_sys_msgList", "pageNo=1&pageSize=10&all_flag=1")), rows(page.systemList));
	}

	private static MessageScreen messages() throws Exception {
		return Community.open(MessageScreen.class, RIGHT);
	}

	/** From the tab row down to the row. */
	private static void toRow(int row) throws Exception {
		// The first DOWN only leaves the tab row, so row 0 takes one press.
		for (int i = 0; i <= row; i++) {
			Emulator.key(DOWN);
		}
	}

	private static int rowOf(MessageScreen page, String text) {
		List<String> rows = rows(page.inboxList);
		for (int i = 0; i < rows.size(); i++) {
			// The first row containing the text wins, so the texts used are chosen to appear in
			// one row only.
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	private static boolean arrow(MessageScreen page, int row) {
		PopupMenu text = ((TextAreaListItem) page.inboxList.items.elementAt(row)).textArea;
		for (int i = 0; i < text.items.size(); i++) {
			if (text.items.elementAt(i) instanceof ImageItem2) {
				return true;
			}
		}
		return false;
	}

	private static List<String> system(String xml) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < values("content", xml).size(); i++) {
			// A system row reads 系统, the dateline and the content, joined by |.
			rows.add("系统|" + values("dateline", xml).get(i) + "|" + values("content", xml).get(i));
		}
		return rows;
	}

	private static String today() {
		// Today's local date in the format the list shows.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}
}
