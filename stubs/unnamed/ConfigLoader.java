package unnamed;

/**
 * Stand-in for the operator's billing service (the SDK ActivationScreen asks to buy the game).
 * It is not part of this project: this stand-in shows the purchase offer and always answers
 * "not paid" (status 1, code 1324: 单机业务没有付费), unless a test has called setPaid(true).
 */
public final class ConfigLoader {
    private static ConfigLoader instance;
    private static boolean paid;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    // the purchase offer; '#' breaks a line
    public static String parseToken() {
        return "\u8d2d\u4e70\u6b63\u7248\u6e38\u620f#\u6309\u786e\u5b9a\u8d2d\u4e70, \u6309\u8fd4\u56de\u53d6\u6d88";
    }

    // {status, code}: {0, 0} paid, {1, 1324} not paid
    public final int[] getRanks() {
        if (paid) {
            return new int[]{0, 0};
        }
        return new int[]{1, 1324};
    }

    // for tests only
    public static void setPaid(boolean value) {
        paid = value;
    }
}
