package unnamed;

/**
 * 技能表, 按技能编号: 0/1 主角技能一(两种姿态), 2 主角必杀, 3 BOSS 技能.
 */
public final class SkillData {
    // 0 近战, 1 远程, 2 魔法
    public static byte[] types = {0, 2, 2, 1};
    // 威力
    public static int[] powers = {20, 30, 60, 6};
    // 消耗 MP
    public static int[] skillCosts = {5, 8, 20, 0};
    // 施放时的画面效果(大于 0 时生效): 1 闪白, 2 震动, 3 两者
    public static byte[] screenEffects = {0, 1, 3, 0};
}
