/*
 * An inventory stack: one item id and a count, plus static item tables indexed by that id. The
 * name and description tables load through MatrixFont when the class is first used, so the font
 * loader must be ready by then.
 */
package unnamed;

/**
 * 背包中的一种物品: 物品编号与数量, 以及按编号查的物品表
 */
public final class Item {

    /** 物品名称(字模) */
    public static int[][] names = MatrixFont.getInstance().loadIntArrays("bin/itemname");
    /** 物品说明(字模) */
    public static int[][] descriptions = MatrixFont.getInstance().loadIntArrays("bin/itemtext");
    /** 价格 */
    public static int[] prices = { 20, 20, 300, 100, 150, 120, 0 };
    /**
     * 类别: 0 红药 1 蓝药 2 其他消耗品 11-19 永久加属性 20-27 武器 28 护甲 29/30 头盔
     * 31/32 盾 33/34 饰品(按职业: classId 0 用 31/33, 其他用 32/34; 主角 classId 为 1) 35 任务物品(不能卖)
     */
    public static int[] types = { 0, 1, 11, 32, 34, 28, 35 };
    /** 药品回复量 */
    public static int[] hpGain = { 50, 0, 0, 0, 0, 0, 0 };
    public static int[] mpGain = { 0, 30, 0, 0, 0, 0, 0 };
    /** 装备或永久物品增加的属性 */
    public static int[] hpBonus = { 0, 0, 0, 0, 20, 0, 0 };
    public static int[] mpBonus = { 0, 0, 0, 0, 10, 0, 0 };
    public static int[] attackBonus = { 0, 0, 2, 0, 0, 0, 0 };
    public static int[] defenseBonus = { 0, 0, 0, 3, 0, 5, 0 };
    public static int[] magicAttackBonus = { 0, 0, 0, 0, 0, 0, 0 };
    public static int[] magicDefenseBonus = { 0, 0, 0, 1, 2, 1, 0 };
    public static int[] accuracyBonus = { 0, 0, 0, 0, 0, 0, 0 };
    public static int[] evasionBonus = { 0, 0, 0, 0, 1, 0, 0 };
    public static int[] criticalBonus = { 0, 0, 0, 0, 1, 0, 0 };

    /**
     * Index into every static table above, so it must be below their length, which is 7 here.
     */
    public int id;
    public int count;

    public Item(int id) {
        this.id = id;
        // A new stack starts with one item; increment adds more of the same id.
        this.count = 1;
    }

    public final void increment() {
        count++;
    }

    /** 减少 n 个, 还有剩余时返回 true */
    public final boolean decrease(int n) {
        // The count can drop below zero if n exceeds it. For example, count 3 after decrease(3) is
        // 0 and the result is false, meaning the stack is used up.
        count -= n;
        return count > 0;
    }
}
