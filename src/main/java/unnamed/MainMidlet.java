/*
 * Installs a new GameApi as the canvas screen, then starts the canvas loop on its own thread.
 */
package unnamed;

import game.view.GameCanvas;
import game.view.MyMidlet;

public class MainMidlet extends MyMidlet {
	
	private GameApi core;

	public MainMidlet() {
		GameApi.started = false;
		GameApi.running = true;
		core = new GameApi();
		GameCanvas.setScreen(core);
		GameApi.midlet = this;
		new Thread(canvas).start();
	}

	
}
