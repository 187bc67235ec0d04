package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

import gamecenter.GameCenterServer;

/**
 * The game center's pages driven as a user does: the server's stand-in behind a gateway that notes each request,
 * a MIDlet in the emulator, device keys, the native text box, the confirm box, and the rows of the pages' lists.
 */
final class Community {
	/**
	 * Device key codes as the emulator passes them: soft keys and the direction pad are negative.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static GameCenterServer server;
	/** Each request the center sent, as "path?query" with the query decoded. */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Each URL the center asked the phone to open (MIDlet.platformRequest). */
	static final List<String> opened = Collections.synchronizedList(new ArrayList<String>());

	private Community() {
	}

	/** The stand-in with the data file (null: the project's data), a gateway in front of it, then the MIDlet pointed at the gateway. */
	static void start(String midlet, String dataFile) throws Exception {
		// Port 0 lets the system choose a free port.
		server = GameCenterServer.start(0, dataFile == null ? GameCenterServer.DATA : dataFile);
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String query = uri.getRawQuery();
			requests.add(uri.getPath() + "?" + (query == null ? "" : URLDecoder.decode(query, "UTF-8")));
			String xml = server.answer(exchange.getRequestHeaders().getFirst("UID"), uri.getPath(), query);
			byte[] body = (xml == null ? "" : xml).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(xml == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		// The MIDlet finds the gateway through this app property.
		Emulator.start(midlet, "GameCenter-Gateway: http://127.0.0.1:" + gateway.getAddress().getPort());
		MicroEmulator device = MIDletBridge.getMicroEmulator();
		// Wraps the emulator so platformRequest is only recorded; FALSE tells the MIDlet it need
		// not exit. Every other call goes to the real emulator.
		InvocationHandler phone = (proxy, method, args) -> {
			if (method.getName().equals("platformRequest")) {
				opened.add((String) args[0]);
				return Boolean.FALSE;
			}
			return method.invoke(device, args);
		};
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, phone));
	}

	/** MainMidlet up to its home page, the stand-in on the data file (null: the project's data). */
	static void startCenter(String dataFile) throws Exception {
		start("unnamed.MainMidlet", dataFile);
		// 30 seconds, since startup includes logging in before the home page appears.
		Emulator.waitFor("home page shown", 30000, () -> GameApi.instance != null && GameApi.instance.mainPage != null
				&& GameApi.screens[0] == GameApi.instance.mainPage);
	}

	/** What the stand-in answers the player uid (null: the player the center logged in as). */
	static String ask(String uid, String path, String query) throws Exception {
		return server.answer(uid, "/cmgcenter" + path, query);
	}

	/** The texts of the reply's elements of that name, in order. */
	static List<String> values(String element, String xml) {
		List<String> list = new ArrayList<String>();
		// Non-greedy, so neighbouring elements of that name match one by one; no attributes or
		// nesting.
		Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">").matcher(xml);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	static void keys(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			Emulator.key(keys[i]);
		}
	}

	/** Opens a page from the main menu (left soft key; its cursor starts on 动态 in the middle of the grid). */
	static <T> T open(Class<T> page, int... moves) throws Exception {
		// An open toast would take the soft key as its closing key.
		closeToast();
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("main menu open", 5000, () -> GameApi.screens[1] instanceof MainMenuScreen);
		keys(moves);
		return shown(page, FIRE);
	}

	/** Presses the key, then waits for a new page of that class. */
	static <T> T shown(Class<T> page, int key) throws Exception {
		// Compared with the page before, so an already shown page of the same class is not taken
		// for the new one.
		Object before = GameApi.screens[0];
		Emulator.key(key);
		Emulator.waitFor(page.getSimpleName() + " shown", 10000,
				() -> GameApi.screens[0] != before && page.isInstance(GameApi.screens[0]));
		return page.cast(GameApi.screens[0]);
	}

	/** Types the text into the native text box that is shown and presses its OK command. */
	static void type(String text) throws Exception {
		Emulator.waitFor("text box shown", 5000, () -> Emulator.current() instanceof TextBox);
		TextBox box = (TextBox) Emulator.current();
		box.setString(text);
		Vector commands = Emulator.display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			// Only OK commands are fired.
			if (c.getCommandType() == Command.OK) {
				Emulator.display().commandAction(c, box);
			}
		}
		// Returns only once the canvas is back, so the next key reaches the page.
		Emulator.waitFor("canvas again", 5000, () -> !(Emulator.current() instanceof TextBox));
	}

	/** The text of the confirm box that is shown. */
	static String confirmBox() throws Exception {
		Emulator.waitFor("confirm box shown", 5000, () -> GameApi.screens[1] instanceof AlertScreen);
		return text(((AlertScreen) GameApi.screens[1]).content);
	}

	/** The text of the toast that is shown. */
	static String toast() throws Exception {
		// Confirm boxes are excluded so one is not read as a toast.
		Emulator.waitFor("toast shown", 5000, () -> GameApi.screens[1] instanceof WindowPanel
				&& !(GameApi.screens[1] instanceof AlertScreen));
		return text(((WindowPanel) GameApi.screens[1]).content);
	}

	static void closeToast() throws Exception {
		if (GameApi.screens[1] instanceof WindowPanel && !(GameApi.screens[1] instanceof AlertScreen)) {
			Emulator.key(FIRE);
			Emulator.waitFor("toast closed", 5000, () -> GameApi.screens[1] == null);
		}
	}

	/** The page's lists, in the order they were added. */
	static List<ScrollList> lists(MenuScreen2 page) {
		List<ScrollList> lists = new ArrayList<ScrollList>();
		for (int i = 0; i < page.children.size(); i++) {
			if (page.children.elementAt(i) instanceof ScrollList) {
				lists.add((ScrollList) page.children.elementAt(i));
			}
		}
		return lists;
	}

	/** The page's last list (pages put their current list last, after their tabs). */
	static ScrollList list(MenuScreen2 page) {
		List<ScrollList> lists = lists(page);
		// Null when the page holds no list.
		return lists.isEmpty() ? null : lists.get(lists.size() - 1);
	}

	/** Each row of the list as its texts joined by "|"; a paging row as its links. */
	static List<String> rows(ScrollList list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.items.size(); i++) {
			Object row = list.items.elementAt(i);
			// A row that is neither a text area nor an image item is cast to LabelItem; any other
			// type fails here.
			rows.add(row instanceof TextAreaListItem ? text(((TextAreaListItem) row).textArea, "|")
					: row instanceof ImageItem ? text(((ImageItem) row).content, "|") : ((LabelItem) row).text);
		}
		return rows;
	}

	static String text(ScrollList list) {
		return text(list, "");
	}

	/** The texts of the list's pieces joined by "|". */
	static String text(ScrollList list, String between) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.items.size(); i++) {
			String piece = ((LabelItem) list.items.elementAt(i)).text;
			// Blank pieces are skipped and the rest trimmed: "a", " ", "b " joined by "|" give
			// "a|b".
			if (piece != null && piece.trim().length() > 0) {
				sb.append(sb.length() > 0 ? between : "").append(piece.trim());
			}
		}
		return sb.toString();
	}
}
