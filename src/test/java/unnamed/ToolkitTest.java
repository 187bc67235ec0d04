/*
 * Drives the widget toolkit on the program's own canvas loop, and checks its text helpers
 * directly. ListMidlet starts the canvas thread with a screen that updates and paints whatever
 * list the test has put into its static field. The list test presses raw device keys through the
 * emulator and waits for the frame loop to act on them. The other tests call PopupMenu.fromText,
 * GameUtil.wrapText, ellipsize and parseUrl with no screen involved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import game.view.GameCanvas;
import game.view.GameScreen;
import game.view.MyMidlet;

/** The widget toolkit on the program's canvas loop, driven by device keys. */
public class ToolkitTest {

	/** Shows a list on the program's canvas; the frame loop updates and paints it as a screen does. */
	public static final class ListMidlet extends MyMidlet {
		/**
		 * Set from the test thread and read by the canvas thread. volatile makes the new list
		 * visible there, and the null checks cover frames that run before any list is set.
		 */
		static volatile ScrollList list;

		public void startApp() {
			super.startApp();
			GameCanvas.setScreen(new GameScreen() {
				public void update() {
					if (list != null) {
						list.update();
					}
				}

				public void paintContent(Graphics g) {
					if (list != null) {
						list.paintWidget(g);
					}
				}

				public void enterState(int code) {
				}
			});
			// The canvas runs its frame loop on its own thread, so key handling and painting take
			// place off the test thread.
			new Thread(canvas).start();
		}
	}

	/**
	 * -100 stands for "nothing reported yet"; the listener overwrites it with the action index on
	 * FIRE.
	 */
	private static volatile int reported = -100;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(ListMidlet.class.getName());
		Emulator.waitFor("canvas shown", 10000, () -> Emulator.current() instanceof GameCanvas);
	}

	@Test
	public void listMovesOnUpDownAndReportsSelectionOnFire() throws Exception {
		ScrollList list = new ScrollList();
		list.setBounds(0, 30, 240, 200);
		list.addTextItem("排行");
		list.addTextItem("成就");
		list.addTextItem("挑战");
		list.listener = (source, action) -> reported = action;
		list.selectFirst();
		// The list is handed over last, once it is filled and its listener is set, so the frame
		// loop never sees it half built.
		ListMidlet.list = list;

		// The raw codes -2, -1 and -5 act as DOWN, UP and FIRE, as the waits show.
		Emulator.key(-2);
		Emulator.waitFor("DOWN selects the second row", 3000, () -> list.selectedIndex == 1);
		Emulator.key(-2);
		Emulator.waitFor("DOWN selects the third row", 3000, () -> list.selectedIndex == 2);
		Emulator.key(-1);
		Emulator.waitFor("UP goes back to the second row", 3000, () -> list.selectedIndex == 1);
		assertEquals("no report before FIRE", -100, reported);
		Emulator.key(-5);
		Emulator.waitFor("FIRE reports the selected index", 3000, () -> reported == 1);
	}

	@Test
	public void fromTextWrapsLongTextIntoLinesThatFit() {
		Font font = Theme.smallFont;
		String text = "欢迎来到游戏中心,在这里可以查看排行榜、挑战好友、收发消息和领取成就奖励。\nPress any key to continue playing the game.";
		PopupMenu menu = PopupMenu.fromText(text, 100, font);

		assertTrue("several lines", menu.items.size() > 3);
		StringBuffer all = new StringBuffer();
		int y = -1;
		for (int i = 0; i < menu.items.size(); i++) {
			LabelItem line = (LabelItem) menu.items.elementAt(i);
			assertTrue("line fits: " + line.text, font.stringWidth(line.text) <= 100);
			assertTrue("lines stack downwards", line.y > y);
			y = line.y;
			all.append(line.text);
		}
		// Line breaks may drop or add spaces, so spaces and the newline are ignored when the lines
		// are joined and compared with the input.
		assertEquals(text.replace("\n", "").replace(" ", ""), all.toString().replace(" ", ""));
	}

	@Test(timeout = 10000)
	public void aColumnNarrowerThanACharacterStillWrapsAndShortensTheText() {
		Font font = Theme.smallFont;
		assertEquals("one character a line", "[排, 行]",
				Arrays.toString(GameUtil.wrapText("排行", font, font.charWidth('排') - 1)));
		// Even at exactly one character's width, the ellipsis takes the whole space.
		assertEquals("...", GameUtil.ellipsize("排行", font.charWidth('排'), font));
	}

	@Test
	public void anAddressWithoutAPathAsksForTheRoot() {
		// parseUrl returns the host and the path, with "/" used when the address has no path.
		assertEquals("[img.gamecenter.example, /]",
				Arrays.toString(GameUtil.parseUrl("http://img.gamecenter.example")));
	}
}
