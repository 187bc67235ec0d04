package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gamecenter.GameCenterServer;

/** Starts GameMidlet and reaches the map as a player does; reads the play scene's state through the game's objects. */
final class Play {

	/**
	 * Negative codes for the soft keys and arrows, as these tests send them to the emulator.
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;

	/** Main quest steps: the objectives in their order (talk to the Elder, the seal, bring it, the woods, level, gate). */
	static final int TALK_OBJECTIVE = 14;
	/**
	 * Values of dialogTable.count when each objective is current, in quest order.
	 */
	static final int SEAL_OBJECTIVE = 18;
	static final int BRING_OBJECTIVE = 21;
	static final int WOODS_OBJECTIVE = 31;
	static final int LEVEL_OBJECTIVE = 34;
	static final int GATE_OBJECTIVE = 37;

	static GameCenterServer server;

	private Play() {
	}

	/** GameMidlet with the game center stand-in behind it (the score upload): launch, title, menu, New game. */
	static void newGame() throws Exception {
		server = GameCenterServer.start(0);
		// The gateway address handed to the midlet carries the port the server reports, so the
		// score upload reaches this server.
		Emulator.start("unnamed.GameMidlet", "GameCenter-Gateway: http://127.0.0.1:" + server.port());
		Emulator.waitFor("the sound prompt", 10000,
				() -> DialogScreen.game != null && DialogScreen.game.menu != null && DialogScreen.game.menu.mode == 51);
		// The right soft key answers the sound prompt (mode 51). The network notice (mode 98)
		// follows, then the title (0) and the main menu (1).
		Emulator.key(RIGHT_SOFT);
		Emulator.waitFor("the network notice", 10000, () -> DialogScreen.game.menu.mode == 98);
		Emulator.key(FIRE);
		Emulator.waitFor("the title", 5000, () -> DialogScreen.game.menu.mode == 0);
		Emulator.key(FIRE);
		Emulator.waitFor("the main menu", 5000, () -> DialogScreen.game.menu.mode == 1);
		Emulator.key(FIRE);
		waitForPlay("the main quest's first objective", TALK_OBJECTIVE);
	}

	static MissionScene scene() {
		return DialogScreen.game.mission;
	}

	static Hero hero() {
		return scene().world.player;
	}

	/** Waits until the map is played (state 0) with the main quest at the given step. */
	static void waitForPlay(String what, int step) throws Exception {
		// 60 s covers the loading scene and the intro before the first objective is current.
		Emulator.waitFor(what, 60000, () -> DialogScreen.game.scene == scene() && scene().mode == 0
				&& DialogScreen.dialogTable.count == step);
	}

	/** Puts the hero on the ground at x and waits for the map to see what is in reach and for the hero to stand. */
	static void standAt(int x) throws Exception {
		// 280 is the feet y of the ground.
		hero().setPosition(x, 280);
		Thread.sleep(300);
		Emulator.waitFor("the hero standing", 5000, () -> hero().state == 0);
	}

	/** The side quest loaded from /bin/otherMission<n>.bin while it runs, else null. */
	static TaskScriptLoader sideQuest(int n) {
		for (int i = 0; i < scene().subScripts.size(); i++) {
			TaskScriptLoader script = (TaskScriptLoader) scene().subScripts.elementAt(i);
			if (script.missionId == n) {
				return script;
			}
		}
		return null;
	}

	/** Pages the dialogs on the way with FIRE until the map is played again (state 0). */
	static void fireUntilPlay() throws Exception {
		// Modes 5 and 21 to 23 are dialog pages that FIRE turns. Any other mode is waited through.
		// After 30 s the final wait fails with a message instead of looping on.
		long end = System.currentTimeMillis() + 30000;
		while (scene().mode != 0 && System.currentTimeMillis() < end) {
			int mode = scene().mode;
			// && binds tighter than ||, so this reads mode 5 or any mode from 21 to 23.
			if (mode == 5 || mode >= 21 && mode <= 23) {
				Emulator.key(FIRE);
			} else {
				Thread.sleep(100);
			}
		}
		Emulator.waitFor("play again", 1000, () -> scene().mode == 0);
	}

	/** What the game center stand-in answers the player u1. */
	static String ask(String path, String query) throws Exception {
		return server.answer("u1", "/cmgcenter/op/games/0" + path, query);
	}

	/** Whether the stand-in has the achievement unlocked for u1. */
	static boolean unlocked(String achievement) throws Exception {
		// The non-greedy .*? takes the first isUnlocked after this id, and the closing tag keeps
		// "1" from matching "<id>10</id>". Without DOTALL, the id and its isUnlocked must sit on
		// one line of the answer.
		Matcher m = Pattern.compile("<id>" + achievement + "</id>.*?<isUnlocked>(\\w+)</isUnlocked>")
				.matcher(ask("/achievements", null));
		return m.find() && m.group(1).equals("true");
	}

	/** Count of the item in the bag (0 when it is not there). */
	static int inBag(int id) {
		for (int i = 0; i < scene().inventory.size(); i++) {
			Item item = (Item) scene().inventory.elementAt(i);
			if (item.id == id) {
				// This is the first entry with the id. Its count is the whole stack.
				return item.count;
			}
		}
		return 0;
	}
}
