package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import gamecenter.GameCenterServer;

/** The game center's jobs, run through MainMidlet against the server's stand-in on loopback. */
public class GameCenterTest {

	private static GameCenterServer server;
	/** The players' movements in the store when the home page was built. */
	private static Vector movements;

	@BeforeClass
	public static void start() throws Exception {
		server = GameCenterServer.start(0);
		Emulator.start("unnamed.MainMidlet", "GameCenter-Gateway: http://127.0.0.1:" + server.port());
		Emulator.waitFor("home page shown", 20000, () -> GameApi.instance != null
				&& GameApi.instance.mainPage != null && GameApi.screens[0] == GameApi.instance.mainPage);
		movements = values("message", server.answer(null, "/cmgcenter/op/games/0/game_movement", "pageNo=1&pageSize=10"));
	}

	/** Each job starts on the home page with no toast over it. */
	@Before
	public void homePage() throws Exception {
		if (GameApi.screens[1] instanceof WindowPanel) {
			Emulator.key(-5);
		}
		Emulator.waitFor("home page", 10000, () -> GameApi.screens[1] == null
				&& GameApi.screens[0] == GameApi.instance.mainPage);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void homePageShowsTheUserAndThePlayersMovements() throws Exception {
		FriendsScreen home = GameApi.instance.mainPage;
		assertEquals(storedName(), header(home));
		Vector shown = new Vector();
		for (int i = 0; i < home.friends.size(); i++) {
			shown.addElement(((TextHolder) home.friends.elementAt(i)).text);
		}
		assertTrue(home.children.contains(home.friendPanel));
		assertEquals(movements, shown);
	}

	@Test
	public void menuOpensAPageAndTheRightSoftKeyComesBack() throws Exception {
		Emulator.key(-6);
		Emulator.waitFor("menu opened", 3000, () -> GameApi.screens[1] instanceof MainMenuScreen);
		Emulator.key(-3); // from 动态 to 好友
		Emulator.key(-5);
		Emulator.waitFor("friend page shown", 10000, () -> GameApi.screens[0] instanceof FriendScreen);
		assertEquals(null, GameApi.screens[1]);
		Emulator.key(-7);
		Emulator.waitFor("home page again", 10000, () -> GameApi.screens[0] == GameApi.instance.mainPage);
	}

	@Test
	public void nicknameChangeReachesTheServer() throws Exception {
		enterNickname("风行者01");
		Emulator.waitFor("store has the new name", 10000, () -> "风行者01".equals(storedName()));
		Emulator.waitFor("header shows it", 3000, () -> "风行者01".equals(header(GameApi.instance.mainPage)));
	}

	@Test
	public void tooShortNicknameIsRefused() throws Exception {
		String before = storedName();
		enterNickname("王");
		Emulator.waitFor("the code's message", 5000, () -> GameApi.screens[1] instanceof WindowPanel
				&& "输入的昵称长度请大于4,小于16".equals(text(((WindowPanel) GameApi.screens[1]).content)));
		assertEquals(before, storedName());
	}

	/** UP to the header card, FIRE on its "(修改)", then the text into the text box and its OK command. */
	private static void enterNickname(String name) throws Exception {
		Emulator.key(-1);
		Emulator.key(-5);
		Emulator.waitFor("text box shown", 3000, () -> Emulator.current() instanceof TextBox);
		TextBox box = (TextBox) Emulator.current();
		box.setString(name);
		Vector commands = Emulator.display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getCommandType() == Command.OK) {
				Emulator.display().commandAction(c, box);
			}
		}
		Emulator.waitFor("canvas again", 3000, () -> !(Emulator.current() instanceof TextBox));
	}

	private static String header(FriendsScreen home) {
		return ((LabelItem) home.headerCard.content.items.elementAt(0)).text;
	}

	private static String storedName() throws Exception {
		return (String) values("name", server.answer(null, "/cmgcenter/op/games/0/auto_reg", null)).elementAt(0);
	}

	private static String text(ScrollList list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.items.size(); i++) {
			sb.append(((LabelItem) list.items.elementAt(i)).text);
		}
		return sb.toString();
	}

	/** The texts of the reply's elements of that name, in order. */
	private static Vector values(String element, String xml) {
		Vector v = new Vector();
		Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">").matcher(xml);
		while (m.find()) {
			v.addElement(m.group(1));
		}
		return v;
	}
}
