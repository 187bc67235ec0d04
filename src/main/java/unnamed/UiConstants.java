/*
 * Holds global layout and gameplay defaults as static fields set once at class load: a 240x320
 * screen, a 20-second timeout, font and line sizes, movement speeds and animation frame counts.
 */
package unnamed;

/**
 * None of these fields is final, so any default can be overwritten while the program runs.
 */
public final class UiConstants {
	public static boolean debugMode;
	public static int screenWidth;
	public static int screenHeight;
	public static long timeoutMs;
	public static int menuHeight;
	public static int groundY;
	public static byte facingLeft;
	public static byte facingRight;
	public static int fontSize;
	public static int lineHeight;
	public static int cameraHalfStep;
	public static int walkSpeed;
	public static int platformSpeed;
	public static int attackFrames;
	public static int numberPopupFrames;
	public static String token;

	static {
		UiConstants.debugMode = false;
		UiConstants.screenWidth = 240;
		UiConstants.screenHeight = 320;
		UiConstants.timeoutMs = 20000L;
		UiConstants.menuHeight = 80;
		UiConstants.groundY = 280;
		UiConstants.facingLeft = 3;
		UiConstants.facingRight = 4;
		UiConstants.fontSize = 14;
		UiConstants.lineHeight = 14;
		UiConstants.cameraHalfStep = 6;
		UiConstants.walkSpeed = 4;
		UiConstants.platformSpeed = 4;
		UiConstants.attackFrames = 5;
		UiConstants.numberPopupFrames = 7;
		UiConstants.token = "XWWSXW";
	}
}
