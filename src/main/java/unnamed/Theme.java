/*
 * Creates the shared fonts and palette arrays once in a static initializer and offers hit tests
 * for the two soft-key zones along the bottom of the screen. GameCanvas.screenHeight is read only
 * once, when this class loads, to choose the item gap, so a later change of screen size does not
 * affect the spacing.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import game.view.GameCanvas;

public final class Theme {
	private static char probeChar;
	public static final Font smallFont;
	public static final Font basicFont;
	public static final Font largeFont;
	public static final Font boldSmallFont;
	public static final Font titleFont;
	public static final Font bodyFont;
	public static final int[] gradientColors;
	public static final int[] fillColors;
	public static byte itemGap;
	public static byte padding;
	public static final byte rowHeight;

	/** 触点在底部25像素软键栏的左三分之一(左软键,键值99) */
	public static boolean isPointerOnLeftSoftKey() {
		// On a 240x320 screen the zone starts at x 0 and y 295 and is 80 pixels wide and 25 pixels
		// tall.
		return GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, 0, GameCanvas.screenHeight - 25, GameCanvas.screenWidth / 3, 25);
	}

	/** 触点在底部25像素软键栏的右三分之一(右软键,键值98) */
	public static boolean isPointerOnRightSoftKey() {
		// The zone starts at screenWidth minus one third, so x 160 on a screen 240 wide.
		return GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, GameCanvas.screenWidth - GameCanvas.screenWidth / 3, GameCanvas.screenHeight - 25, GameCanvas.screenWidth / 3, 25);
	}

	static {
		Theme.probeChar = '\u6ed5';
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		basicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Theme.basicFont.charWidth(Theme.probeChar);
		Theme.largeFont.charWidth(Theme.probeChar);
		Theme.largeFont.getHeight();
		titleFont = Theme.largeFont;
		bodyFont = Theme.basicFont;
		gradientColors = new int[] { 1197672, 2171169, 9157837, 12933246 };
		final int[] gradientColorsB = new int[] { 14086142, 13027014, 14873594, 16573678 };
		final int[] gradientColorsC = new int[] { 1730198, 5197647, 7325942, 15164039 };
		final int[] gradientColorsD = new int[] { 7390199, 9605778, 12642815, 16485804 };
		final int[] gradientColorsE = new int[] { 12049393, 16692513, 16773577, 16639983 };
		final int[] gradientColorsF = new int[] { 1657708, 2368291, 16309383, 16035017 };
		// fillColors[0] is the colour LabelledField uses for its value text.
		fillColors = new int[] { 8535, 0, 8535, 7929894 };
		final int[] fillColorsB = new int[] { 10868211, 10066329, 8535, 7929894 };
		final int[] fillColorsD = new int[] { 3113913, 6447714, 2396354, 10168646 };
		Theme.itemGap = 10;
		Theme.padding = 4;
		// Screens shorter than 240 pixels get a 2-pixel gap instead of 10.
		if (GameCanvas.screenHeight < 240) {
			Theme.itemGap = 2;
		}
		// Row height is 5 plus the title font height plus itemGap; a 16-pixel font on a tall
		// screen gives 31. The result is stored in a byte, so the sum has to stay below 128.
		rowHeight = (byte) (5 + Theme.titleFont.getHeight() + Theme.itemGap);
	}
}
