/*
 * Launches the game, answers the sound prompt with the left soft key, and checks that the menu
 * music has started. FIRE then starts a new game. The scene must pass through the loading scene to
 * the mission scene, in mode 0 on stage 0, with the hero inside the map's width. The test then
 * waits for his feet to reach the map's height range while the music keeps playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** GameMidlet launched with the sound turned on, then new game from the main menu. */
public class NewGameTest {

	@Test
	public void newGameOpensTheMainQuestMapWithTheHeroAndItsMusic() throws Exception {
		Emulator.start("unnamed.GameMidlet");
		GameMenuTest.launchToTheMenu(GameMenuTest.LEFT_SOFT);
		GameView game = DialogScreen.game;
		assertTrue(game.soundOn);
		assertEquals(1, game.musicId);
		assertEquals(Player.STARTED, game.musicPlayer.player.getState());

		Emulator.key(GameMenuTest.FIRE);
		// The loading scene must already be current when Emulator.key returns, before the wait for
		// the mission scene starts.
		assertSame(game.loading, game.scene);
		Emulator.waitFor("the map after the loading scene", 20000, () -> game.scene == game.mission);
		assertEquals(0, game.mission.mode);
		assertEquals(0, DialogScreen.stage);
		TileMap map = game.mission.world;
		assertNotNull(map.player.sprite);
		assertTrue(map.mapWidth > 0 && map.player.posX >= 0 && map.player.posX < map.mapWidth);
		Emulator.waitFor("the hero down on the map", 5000,
				() -> map.player.posY > 0 && map.player.posY <= map.mapHeight);
		assertEquals(Player.STARTED, game.musicPlayer.player.getState());
	}
}
