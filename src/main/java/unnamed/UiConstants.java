package unnamed;

public final class UiConstants {
	public static boolean debugMode;
	public static int screenWidth;
	public static int screenHeight;
	public static long timeoutMs;
	public static int menuHeight;
	public static int bodyHeight;
	public static byte borderWidth;
	public static byte paddingPx;
	public static int fontSize;
	public static int lineHeight;
	public static int smallGap;
	public static int gap;
	public static int margin;
	public static int indent;
	public static int tabWidth;
	public static String token;

	static {
		UiConstants.debugMode = false;
		UiConstants.screenWidth = 240;
		UiConstants.screenHeight = 320;
		UiConstants.timeoutMs = 20000L;
		UiConstants.menuHeight = 80;
		UiConstants.bodyHeight = 280;
		UiConstants.borderWidth = 3;
		UiConstants.paddingPx = 4;
		UiConstants.fontSize = 14;
		UiConstants.lineHeight = 14;
		UiConstants.smallGap = 6;
		UiConstants.gap = 4;
		UiConstants.margin = 4;
		UiConstants.indent = 5;
		UiConstants.tabWidth = 7;
		UiConstants.token = "XWWSXW";
	}
}
