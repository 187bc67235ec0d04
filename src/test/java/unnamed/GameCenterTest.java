package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Community.ask;
import static unnamed.Community.text;
import static unnamed.Community.values;

import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game center's jobs, run through MainMidlet against the server's stand-in on loopback. */
public class GameCenterTest {

	/** The players' movements in the store when the home page was built. */
	private static List<String> movements;

	@BeforeClass
	public static void start() throws Exception {
		Community.startCenter(null);
		// Read once, right after the center starts, so it holds what the home page loaded before
		// any job runs; it is the expected list for the home page job.
		movements = values("message", ask(null, "/op/games/0/game_movement", "pageNo=1&pageSize=10"));
	}

	/** Each job starts on the home page with no toast over it. */
	@Before
	public void homePage() throws Exception {
		// A toast left by an earlier job, such as the refused nickname, is closed with FIRE so
		// that no job starts under it.
		if (GameApi.screens[1] instanceof WindowPanel) {
			Emulator.key(-5);
		}
		// screens[1] is the overlay slot and screens[0] the page, so the home page counts only
		// once both have settled.
		Emulator.waitFor("home page", 10000, () -> GameApi.screens[1] == null
				&& GameApi.screens[0] == GameApi.instance.mainPage);
	}

	@AfterClass
	public static void stop() {
		Community.server.stop();
	}

	@Test
	public void homePageShowsTheUserAndThePlayersMovements() throws Exception {
		FriendsScreen home = GameApi.instance.mainPage;
		assertEquals(storedName(), header(home));
		Vector shown = new Vector();
		for (int i = 0; i < home.movements.size(); i++) {
			shown.addElement(((TextHolder) home.movements.elementAt(i)).text);
		}
		// The panel must be attached as well as filled, or the movements would be loaded but not
		// shown.
		assertTrue(home.children.contains(home.movementPanel));
		assertEquals(movements, shown);
	}

	@Test
	public void menuOpensAPageAndTheRightSoftKeyComesBack() throws Exception {
		Emulator.key(-6);
		Emulator.waitFor("menu opened", 3000, () -> GameApi.screens[1] instanceof MainMenuScreen);
		Emulator.key(-3); // from 动态 to 好友
		Emulator.key(-5);
		Emulator.waitFor("friend page shown", 10000, () -> GameApi.screens[0] instanceof FriendScreen);
		// Choosing a page closes the menu rather than leaving it over the new page.
		assertEquals(null, GameApi.screens[1]);
		Emulator.key(-7);
		Emulator.waitFor("home page again", 10000, () -> GameApi.screens[0] == GameApi.instance.mainPage);
	}

	@Test
	public void nicknameChangeReachesTheServer() throws Exception {
		enterNickname("风行者01");
		// Both checks are polled, not asserted, because neither change is in place when type
		// returns. The store is checked before the header.
		Emulator.waitFor("store has the new name", 10000, () -> "风行者01".equals(storedName()));
		Emulator.waitFor("header shows it", 3000, () -> "风行者01".equals(header(GameApi.instance.mainPage)));
	}

	@Test
	public void tooShortNicknameIsRefused() throws Exception {
		String before = storedName();
		enterNickname("王");
		Emulator.waitFor("the code's message", 5000, () -> GameApi.screens[1] instanceof WindowPanel
				&& "输入的昵称长度请大于4,小于16".equals(text(((WindowPanel) GameApi.screens[1]).content)));
		// A refused name must leave the server's store unchanged, not just show the message.
		assertEquals(before, storedName());
	}

	/** UP to the header card, FIRE on its "(修改)", then the text into the text box and its OK command. */
	private static void enterNickname(String name) throws Exception {
		Emulator.key(-1);
		Emulator.key(-5);
		Community.type(name);
	}

	private static String header(FriendsScreen home) {
		// The user's name is the first item of the header card.
		return ((LabelItem) home.headerCard.content.items.elementAt(0)).text;
	}

	private static String storedName() throws Exception {
		return values("name", ask(null, "/op/games/0/auto_reg", null)).get(0);
	}
}
