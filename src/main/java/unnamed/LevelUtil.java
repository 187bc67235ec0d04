package unnamed;

/**
 * 等级经验: 即 DamageCalculator.levelBaseExp
 */
public final class LevelUtil {

    public static int levelBaseExp(int level) {
        return DamageCalculator.levelBaseExp(level);
    }
}
