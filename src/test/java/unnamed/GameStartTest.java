package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** GameMidlet starts on the game canvas and goes through its launch screens to the title, driven by device keys. */
public class GameStartTest {

	private static final int LEFT_SOFT = -6;
	private static final int FIRE = -5;

	@Test
	public void launchGoesFromTheLogoToTheTitle() throws Exception {
		Emulator.start("unnamed.GameMidlet");
		Emulator.waitFor("the logo on the game canvas", 10000,
				() -> Emulator.current() instanceof GameView && DialogScreen.game.menu.mode == 50);
		assertSame(DialogScreen.game, Emulator.current());
		Emulator.waitFor("the sound prompt after the logo", 5000, () -> DialogScreen.game.menu.mode == 51);
		Emulator.key(LEFT_SOFT);
		Emulator.waitFor("the network notice", 10000, () -> DialogScreen.game.menu.mode == 98);
		Emulator.key(FIRE);
		Emulator.waitFor("the title", 5000, () -> DialogScreen.game.menu.mode == 0);
		assertSame(DialogScreen.game.menu, DialogScreen.game.context);
	}
}
