package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Community.LEFT_SOFT;
import static unnamed.Community.RIGHT_SOFT;
import static unnamed.Community.ask;
import static unnamed.Community.values;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game center opened from a game (GameApi.startWithCallback / start2) and the way back to the game. */
public class BackToGameTest {

	/** A game that shows its own screen; the tests open the game center from it. */
	public static final class Game extends MIDlet {
		static volatile Game midlet;
		static final Form screen = new Form("game");

		protected void startApp() {
			Display.getDisplay(this).setCurrent(screen);
			midlet = this;
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Community.start(Game.class.getName(), null);
		Emulator.waitFor("game shown", 10000, () -> Game.midlet != null && Emulator.current() == Game.screen);
	}

	@AfterClass
	public static void stop() {
		Community.server.stop();
	}

	@Test
	public void rightSoftKeyOnTheHomePageGoesBackToTheGame() throws Exception {
		GameApi.startWithCallback(Game.midlet, null);
		Emulator.waitFor("home page shown", 30000, () -> GameApi.instance.mainPage != null
				&& GameApi.screens[0] == GameApi.instance.mainPage);
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("the game's screen again", 5000, () -> Emulator.current() == Game.screen);
		assertFalse(GameApi.running);
	}

	@Test
	public void moreGamesStartShowsTheStoreWithDownloadAndBackToTheGame() throws Exception {
		GameApi.start2(Game.midlet);
		Emulator.waitFor("store shown", 30000, () -> GameApi.screens[0] instanceof FeaturedListScreen);
		FeaturedListScreen page = (FeaturedListScreen) GameApi.screens[0];
		assertArrayEquals(new String[] { "下载", "返回游戏" }, page.menuItems);
		Emulator.key(LEFT_SOFT);
		String url = values("gameDetailsUrl", ask(null, "/op/games/0/gameStore/recommended_game_list", null)).get(0);
		Emulator.waitFor("the game's page opened", 5000, () -> Community.opened.contains(url));
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("the game's screen again", 5000, () -> Emulator.current() == Game.screen);
		assertFalse(GameApi.running);
	}
}
