/*
 * Hosts a GameView: startApp shows and starts it, recreating it if destroyApp dropped it, and
 * pauseApp pauses it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	private GameView gameScreen = new GameView(this);
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
		gameScreen = null;
	}
	protected void pauseApp() {
		gameScreen.pauseGame();
	}
	protected void startApp() {
		if (gameScreen == null) {
			gameScreen = new GameView(this);
		}
		Display.getDisplay(this).setCurrent(gameScreen);
		gameScreen.startGame();
	}
	
}
