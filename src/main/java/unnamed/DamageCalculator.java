/*
 * Static combat formulas that share one Random. Each damage formula subtracts half the defender's
 * defence from an attack value and passes the result through spread. spread floors it at 1 and
 * adds up to a tenth more at random.
 */
package unnamed;

import java.util.Random;

/**
 * 战斗数值: 暴击判定、普通攻击与技能伤害、升级经验、随机数.
 */
public final class DamageCalculator {
    private static Random random = new Random();

    // 0 .. n-1
    public static int randomRange(int n) {
        // n must be positive, because Random.nextInt throws otherwise.
        return random.nextInt(n);
    }

    // 暴击判定: 攻击方的幸运(主角再加暴击率)为百分比几率
    public static boolean rollCritical(Entity attacker, Entity defender) {
        int chance = attacker.luck;
        if (attacker instanceof Hero) {
            chance += ((Hero) attacker).critRate;
        }
        // A chance of 100 or more always crits; a chance of 0 or less never does.
        return randomRange(100) < chance;
    }

    // 普通攻击: 攻击减去一半防御, 浮动一成, 暴击一倍半
    public static int calcDamage(boolean critical, Entity attacker, Entity defender) {
        // The critical multiplier applies after the random spread. Attack 30 against defence 20
        // gives 20..22, or 30..33 on a crit.
        int damage = spread(attacker.attack - defender.defense / 2);
        if (critical) {
            damage = damage * 3 / 2;
        }
        return damage;
    }

    public static int meleeDamage(int power, Entity attacker, Entity defender) {
        return spread(attacker.attack + power - defender.defense / 2);
    }

    // 远程技能另加一半敏捷
    public static int rangedDamage(int power, Entity attacker, Entity defender) {
        return spread(attacker.attack + attacker.agility / 2 + power - defender.defense / 2);
    }

    public static int magicDamage(int power, Entity attacker, Entity defender) {
        return spread(attacker.magic + power - defender.magicDefense / 2);
    }

    // 从 level 级升到下一级所需的经验
    public static int levelBaseExp(int level) {
        // Level 1 needs 50 experience and level 5 needs 530.
        return level * level * 20 + 30;
    }

    private static int spread(int damage) {
        if (damage < 1) {
            damage = 1;
        }
        // Adds 0..damage/10 inclusive, so 25 becomes 25..27. Any value at or below zero has
        // already become 1 here.
        return damage + randomRange(damage / 10 + 1);
    }
}
