/*
 * Tests the shopkeeper's dialogue modes in the order the method names fix, sharing the scene, the
 * bag and the gold between them. The hero stands next to the shopkeeper, and greet takes him from
 * the greeting to the Buy/Sell choice. Each later test picks up where the last one left the menu:
 * b_ stays on the Buy list where a_ ended, and d_ greets again after c_'s farewell. messageGone is
 * called between purchases because the bought or sold message has to clear before the next key
 * counts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Play.DOWN;
import static unnamed.Play.FIRE;
import static unnamed.Play.RIGHT_SOFT;
import static unnamed.Play.hero;
import static unnamed.Play.inBag;
import static unnamed.Play.scene;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shopkeeper: greeting, buying from the stock with gold, the farewell, and selling for a fifth of the price. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	/**
	 * Item ids as used by the Item constructor and by inBag.
	 */
	private static final int RED_POTION = 0;
	private static final int BLUE_POTION = 1;
	/**
	 * An item that the sell list must leave out.
	 */
	private static final int SEAL = 6;

	@BeforeClass
	public static void start() throws Exception {
		Play.newGame();
		Play.standAt(230);
	}

	@AfterClass
	public static void stop() {
		Play.server.stop();
	}

	/** FIRE next to the shopkeeper: his greeting, paged with FIRE, then Buy / Sell. */
	private static void greet() throws Exception {
		Emulator.key(FIRE);
		assertEquals(22, scene().mode);
		Emulator.key(FIRE);
		Emulator.key(FIRE);
		assertEquals(24, scene().mode);
	}

	/** Waits for the "bought" / "sold" message to go. */
	private static void messageGone() throws Exception {
		// A cursor of 0 marks the end of the message.
		Emulator.waitFor("the message gone", 3000, () -> scene().cursor == 0);
	}

	@Test
	public void a_buyingTakesThePriceAndPutsTheItemInTheBag() throws Exception {
		greet();
		Emulator.key(FIRE);
		assertEquals(25, scene().mode);
		// The Buy list shows every item in the first stock list.
		assertEquals(ShopStock.itemLists[0].length, scene().itemList.size());
		hero().gold = 100;
		Emulator.key(FIRE);
		// A red potion costs 20 here: 100 - 20 = 80. The blue potion below costs 20 as well, 80 -
		// 20 = 60.
		assertEquals(80, hero().gold);
		assertEquals(1, inBag(RED_POTION));
		assertSame(DialogScreen.systemTexts[15], scene().notice);
		messageGone();
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(60, hero().gold);
		assertEquals(1, inBag(BLUE_POTION));
	}

	@Test
	public void b_withTooLittleGoldNothingIsBought() throws Exception {
		// DOWN in a_ left the Buy list on the blue potion, which costs 20, so 10 gold is too
		// little.
		messageGone();
		hero().gold = 10;
		Emulator.key(FIRE);
		assertEquals(10, hero().gold);
		assertEquals(1, inBag(BLUE_POTION));
		assertSame(DialogScreen.systemTexts[16], scene().notice);
	}

	@Test
	public void c_theRightSoftKeyEndsWithTheFarewell() throws Exception {
		messageGone();
		Emulator.key(RIGHT_SOFT);
		assertEquals(23, scene().mode);
		// The farewell is the first exit text, wrapped at 240 pixels; it fills the second row of
		// text lines.
		assertArrayEquals(MatrixFont.getInstance().wrapLines(DialogScreen.npcTexts[ShopNpc.exitStart[0]], 240),
				scene().textLines[1]);
		Emulator.key(FIRE);
		assertEquals(0, scene().mode);
	}

	@Test
	public void d_sellingGivesAFifthOfThePriceAndKeyItemsAreNotOffered() throws Exception {
		scene().addToInventory(new Item(SEAL));
		greet();
		Emulator.key(DOWN);
		Emulator.key(FIRE);
		assertEquals(26, scene().mode);
		// The bag holds a red potion, a blue potion and the seal, yet only two rows are offered,
		// so the seal is left out.
		assertEquals(2, scene().itemList.size());
		int gold = hero().gold;
		Emulator.key(FIRE);
		// Selling pays the integer fifth of Item.prices; the first row sold is the red potion.
		assertEquals(gold + Item.prices[RED_POTION] / 5, hero().gold);
		assertEquals(0, inBag(RED_POTION));
		assertEquals(1, inBag(SEAL));
		assertSame(DialogScreen.systemTexts[17], scene().notice);
	}
}
