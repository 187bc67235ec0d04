package unnamed;

import java.util.ArrayList;
import java.util.List;

import gamecenter.GameCenterServer;

/** Starts the game center (MainMidlet) against the server's stand-in, opens its pages by keys and reads their rows. */
final class CenterPages {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static GameCenterServer server;

	private CenterPages() {
	}

	/** The stand-in with the data file (null: the project's data), then MainMidlet, up to its home page. */
	static void start(String dataFile) throws Exception {
		server = dataFile == null ? GameCenterServer.start(0) : GameCenterServer.start(0, dataFile);
		Emulator.start("unnamed.MainMidlet", "GameCenter-Gateway: http://127.0.0.1:" + server.port());
		Emulator.waitFor("home page shown", 30000, () -> GameApi.screens[0] instanceof FriendsScreen);
	}

	/** Opens a page from the main menu (left soft key); the menu's cursor starts on 动态, in the middle of its grid. */
	static <T> T open(Class<T> page, int... moves) throws Exception {
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("main menu open", 5000, () -> GameApi.screens[1] instanceof MainMenuScreen);
		keys(moves);
		return shown(page);
	}

	static void keys(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			Emulator.key(keys[i]);
		}
	}

	/** Fire, then waits for a new page of that class. */
	static <T> T shown(Class<T> page) throws Exception {
		Object before = GameApi.screens[0];
		Emulator.key(FIRE);
		Emulator.waitFor(page.getSimpleName() + " shown", 10000,
				() -> GameApi.screens[0] != before && page.isInstance(GameApi.screens[0]));
		return page.cast(GameApi.screens[0]);
	}

	/** The page's last list (pages put their current list last, after their tabs). */
	static ScrollList list(MenuScreen2 page) {
		for (int i = page.children.size() - 1; i >= 0; i--) {
			if (page.children.elementAt(i) instanceof ScrollList) {
				return (ScrollList) page.children.elementAt(i);
			}
		}
		return null;
	}

	/** Each row of the list as its texts joined by "|"; a paging row as its links. */
	static List<String> rows(ScrollList list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.items.size(); i++) {
			Object row = list.items.elementAt(i);
			ScrollList text = row instanceof TextAreaListItem ? ((TextAreaListItem) row).textArea
					: row instanceof ImageItem ? ((ImageItem) row).content : null;
			StringBuilder sb = new StringBuilder();
			for (int j = 0; text != null && j < text.items.size(); j++) {
				String piece = ((LabelItem) text.items.elementAt(j)).text;
				if (piece != null && piece.trim().length() > 0) {
					sb.append(sb.length() > 0 ? "|" : "").append(piece.trim());
				}
			}
			rows.add(text != null ? sb.toString() : ((LabelItem) row).text);
		}
		return rows;
	}
}
