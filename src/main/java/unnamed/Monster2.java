/*
 * Builds a patrolling monster whose stats come from per-type tables indexed by monsterId, filled
 * in the static block. Constructors load or copy its sprite, plus an attack-effect sprite for kind
 * 1. They then place it with layoutFrame and fill its stats with resetStats. Each update, updateAi
 * runs an action-state machine: idle with cooldown, patrol between leftBound and rightBound,
 * attack, recovery, and a death timestamp. In the attack state, kind 1 launches projectiles into
 * the map while other kinds hit the player on contact. takeDamage lowers hp and queues floating
 * numbers, which paint draws with an HP bar and expires frame by frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster2 extends Entity {
    // 怪物名称(字模)
    public static int[][] names;
    public static byte[] spriteIds;
    public static int[] expTable;
    public static int[] attackTable;
    public static int[] defenseTable;
    public static int[] agilityTable;
    public static int[] magicTable;
    public static int[] magicDefenseTable;
    public static int[] luckTable;
    public static int[] speedTable;
    public static int[] maxHpValues;
    public static int[] maxMpValues;
    public static int[] goldTable;
    public static int[] dropTable;
    public static int[] moveTable;
    public static byte[] flagsA;
    public static int[] flagsB;
    public static byte[] flagsC;
    public static int[] scoreTable;
    public static byte[] flagsD;
    // 死后重生的等待时间(毫秒)
    public static int[] respawnTimes;

    // 怪物表, 按怪物编号: 0 近战小怪, 1 远程小怪, 2 BOSS
    static {
        // Class setup reads the names resource through the MatrixFont singleton. The stat tables
        // below each hold three entries, so monsterId must be 0, 1 or 2.
        names = MatrixFont.getInstance().loadIntArrays("bin/monstername");
        // Resource index for each monster's sprite; monsters 1 and 2 share sprite 1.
        spriteIds = new byte[]{0, 1, 1};
        maxHpValues = new int[]{40, 30, 200};
        maxMpValues = new int[]{0, 0, 50};
        attackTable = new int[]{6, 5, 9};
        defenseTable = new int[]{4, 3, 10};
        agilityTable = new int[]{4, 8, 6};
        magicTable = new int[]{0, 0, 10};
        magicDefenseTable = new int[]{2, 2, 8};
        luckTable = new int[]{5, 5, 10};
        speedTable = new int[]{4, 4, 4};
        expTable = new int[]{20, 25, 100};
        goldTable = new int[]{10, 12, 50};
        dropTable = new int[]{-1, -1, -1};
        respawnTimes = new int[]{8000, 8000, 0};
    }
    public short monsterId;
    public byte kind;
    private byte attackEffectId;
    public byte attackEffectAction;
    public short left;
    public short top;
    public short width;
    public short height;
    /**
     * Patrol limits for centerX, inset by half a frame width from each edge of the area.
     */
    public short leftBound;
    public short rightBound;
    public short centerX;
    /**
     * World Y of the sprite's anchor: the bottom of the placement box.
     */
    public short baseY;
    public int[] bounds;
    public Sprite attackEffect;
    public Sprite hitEffect;
    public Sprite deathEffect;
    /**
     * Mirrors the sprite's current action; updateAi branches on it.
     */
    public byte actionState;
    public boolean finished = false;
    public long deathTime;
    /**
     * Counted down once per finished idle animation before patrol resumes.
     */
    public int cooldown;
    private int frameWidth;
    private int frameHeight;
    /**
     * Each entry is int[4]: damage, frames left, critical flag (1 or 0) and a horizontal slot from
     * 0 to 2.
     */
    private Vector damageNumbers = new Vector<>();

    /**
     * Loads the effect sprite first because it is flipped right after the main sprite's facing is
     * set. setState(1) runs before layoutFrame, so the frame-0 bounds are read with action 1, the
     * patrol state.
     */
    public Monster2(short monsterId, byte kind, short left, short top,
                    short width, short height, byte effectId, byte effectAction) {
        this.monsterId = monsterId;
        this.kind = kind;
        attackEffectId = effectId;
        this.attackEffectAction = effectAction;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        // kind = 1: 远程攻击怪物，需要加载攻击效果动画
        if (this.kind == 1) {
            System.out.println("加载远程怪物攻击动画...");
            try {
                Resource res = ResourceLoader.load("/other", false, attackEffectId);
                attackEffect = new Sprite(res, 0, 0);
                attackEffect.setAction(attackEffectAction);
                attackEffect.setLoop(0);
            } catch (Exception e) {
                System.out.println("远程怪物攻击动画加载资源出错...");
            }
        }

        // 加载怪物主贴图
        try {
            Resource res = ResourceLoader.load("/monster", false, spriteIds[this.monsterId]);
            sprite = new Sprite(res, 0, 0);
            // 默认朝左
            setDirection(UiConstants.facingLeft);
            if (this.kind == 1) {
                attackEffect.setFlip((byte) 0);
            }
            setState((byte) 1);
            sprite.setLoop(0);
            layoutFrame();
        } catch (Exception e) {
            System.out.println("怪物加载资源出错...");
        }

        // Outside the try, so stats are filled even when the sprite load fails.
        resetStats();
    }

    /**
     * Restores full hp and mp and clears pending damage numbers. For example, monsterId 2 gets hp
     * 200, mp 50, attack 9 and defense 10.
     */
    public final void resetStats() {
        damageNumbers.removeAllElements();
        maxHp = maxHpValues[monsterId];
        hp = maxHpValues[monsterId];
        maxMp = maxMpValues[monsterId];
        mp = maxMpValues[monsterId];
        attack = attackTable[monsterId];
        defense = defenseTable[monsterId];
        agility = agilityTable[monsterId];
        magic = magicTable[monsterId];
        magicDefense = magicDefenseTable[monsterId];
        luck = luckTable[monsterId];
        speed = speedTable[monsterId];
        exp = expTable[monsterId];
        gold = goldTable[monsterId];
        drop = dropTable[monsterId];
    }

    /**
     * Follows the same sequence as the loading constructor, but builds sprites from the given
     * templates instead of loading resources.
     */
    public Monster2(Sprite template, Sprite effectTemplate, short monsterId, byte kind, short left, short top,
                    short width, short height, byte effectId, byte effectAction) {
        this.monsterId = monsterId;
        this.kind = kind;
        attackEffectId = effectId;
        this.attackEffectAction = effectAction;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        // kind = 1: 远程攻击怪物，需要加载攻击效果动画
        if (this.kind == 1) {
            System.out.println("加载远程怪物攻击动画...");
            attackEffect = new Sprite(effectTemplate);
            attackEffect.setAction(attackEffectAction);
            attackEffect.setLoop(0);
        }

        sprite = new Sprite(template);
        // 默认朝左
        setDirection(UiConstants.facingLeft);
        if (kind == 1) {
            attackEffect.setFlip((byte) 0);
        }
        setState((byte) 1);
        sprite.setLoop(0);
        layoutFrame();
        resetStats();
    }

    /**
     * Example: left 100, width 200 and a frame width of 40 give leftBound 120, rightBound 280 and
     * centerX 200.
     */
    private void layoutFrame() {
        bounds = sprite.getFrameInfo(0);

        leftBound = (short) (left + bounds[2] / 2);
        rightBound = (short) (left + width - bounds[2] / 2);

        frameWidth = bounds[2];
        frameHeight = bounds[3];

        centerX = (short) (left + width / 2);
        baseY = (short) (top + height);

        sprite.setPosition(centerX - DialogScreen.game.mission.world.cameraX, baseY - DialogScreen.game.mission.world.cameraY);
    }

    /**
     * Keeps actionState and the sprite's action in step; call this rather than changing either one
     * alone.
     */
    public final void setState(byte state) {
        this.actionState = state;
        sprite.setAction(state);

    }

    /**
     * Turns only when the target is on the other side; an equal X changes nothing. For kind 1, the
     * attack effect is flipped to match.
     */
    public final void faceTarget(Sprite target) {
        if (facing == UiConstants.facingLeft) {
            if (target.getX() > sprite.getX()) {
                setDirection(UiConstants.facingRight);
                if (kind == 1) {
                    attackEffect.setFlip((byte) 1);
                }
            }
        } else if (facing == UiConstants.facingRight) {
            if (target.getX() < sprite.getX()) {
                setDirection(UiConstants.facingLeft);
                if (kind == 1) {
                    attackEffect.setFlip((byte) 0);
                }
            }
        }
    }

    public final void updateAi(TileMap map) {
        switch (actionState) {
            case 0: {
                // 动画播完后：冷却中继续待机，否则开始移动
                if (kind == 0 && sprite.isFinished()) {
                    if (cooldown > 0) {
                        cooldown--;
                        setState((byte) 0);
                    } else {
                        setState((byte) 1);
                    }
                }
                else if (kind == 1 && sprite.isFinished()) {
                    if (cooldown > 0) {
                        cooldown--;
                        setState((byte) 0);
                    } else {
                        setState((byte) 1);
                    }
                }
                break;
            }

            case 1: {
                // 在左右边界之间移动
                // 到达左边界 → 转右走
                if (centerX <= leftBound && facing == UiConstants.facingLeft) {
                    setDirection(UiConstants.facingRight);
                    if (kind == 1) {
                        attackEffect.setFlip((byte) 1);
                    }
                }
                // 到达右边界 → 转左走
                else if (centerX >= rightBound && facing == UiConstants.facingRight) {
                    setDirection(UiConstants.facingLeft);
                    if (kind == 1) {
                        attackEffect.setFlip((byte) 0);
                    }
                }
                // 向左移动
                if (facing == UiConstants.facingLeft) {
                    // Clamped so centerX never passes a bound. The sprite's screen position is
                    // only refreshed in paint.
                    centerX -= UiConstants.walkSpeed;
                    if (centerX < leftBound) {
                        centerX = leftBound;
                    }
                }
                // 向右移动
                else if (facing == UiConstants.facingRight) {
                    centerX += UiConstants.walkSpeed;
                    if (centerX > rightBound) {
                        centerX = rightBound;
                    }
                }
                break;
            }

            case 2: {
                if (kind == 1) {
                    // kind=1: 远程攻击型 — 在倒数第二帧发射攻击动画
                    if (sprite.isFrameAt(sprite.getFrameCount() - 2)) {
                        int[] box = sprite.getFrameInfo(0);
                        CharacterSprite projectile = null;
                        if (facing == UiConstants.facingLeft) {
                            // The projectile spawns one frame width ahead of centre, on the facing
                            // side, and half a frame height above baseY.
                            projectile = new CharacterSprite(
                                    attackEffect, facing,
                                    centerX - box[2], baseY - box[3] / 2, attackEffectAction);
                        } else if (facing == UiConstants.facingRight) {
                            projectile = new CharacterSprite(
                                    attackEffect, facing,
                                    centerX + box[2], baseY - box[3] / 2, attackEffectAction);
                        }

                        // Damage is rolled when the projectile is made and stored on it, not when
                        // it hits.
                        boolean critical = DamageCalculator.rollCritical(this, DialogScreen.game.mission.world.player);
                        projectile.damage = DamageCalculator.calcDamage(critical, this, DialogScreen.game.mission.world.player);
                        map.projectiles.addElement(projectile);
                    }
                } else {
                    // 近战攻击：碰到玩家时造成伤害
                    attackTarget();
                }
                // After any attack, one cooldown idle cycle runs before patrol.
                if (sprite.isFinished()) {
                    cooldown = 1;
                    setState((byte) 0);
                }
                break;
            }

            case 3:
            // States 3 and 4 return to patrol once their animation finishes.
            case 4: {
                if (sprite.isFinished()) {
                    setState((byte) 1);
                }
                break;
            }

            case 5:
                break; // 不做处理

            case 6: {
                if (sprite.isFinished()) {
                    // Stamped on every update in which the sprite reports finished.
                    deathTime = System.currentTimeMillis();
                }
                break;
            }
        }
    }

    /**
     * Deals damage on each call while the sprites overlap and the player's state is neither 11 nor
     * 7. If the player is not already in state 4, handleAction(4) is applied first.
     */
    public final void attackTarget() {
        boolean critical;
        if (sprite.collides(DialogScreen.game.mission.world.player.sprite, 0, 1) &&
                DialogScreen.game.mission.world.player.state != 11 && DialogScreen.game.mission.world.player.state != 7) {
            if (DialogScreen.game.mission.world.player.state != 4) {
                DialogScreen.game.mission.world.handleAction((byte) 4, DialogScreen.game.mission.world.player);
            }
            critical = DamageCalculator.rollCritical(this, DialogScreen.game.mission.world.player);
            int dmg = DamageCalculator.calcDamage(critical, this, DialogScreen.game.mission.world.player);
            DialogScreen.game.mission.world.player.takeDamage(dmg, critical);
        }
    }

    /**
     * hp is floored at 0. The slot cycles after the newest entry's slot, e.g. 2 becomes (2+1)%3 =
     * 0. In paint, slots 0, 1 and 2 mean x offsets of 0, -15 and +15, so numbers in a row do not
     * overlap.
     */
    public final void takeDamage(int damage, boolean critical) {
        hp -= damage;
        if (hp < 0) {
            hp = 0;
        }

        int[] entry = new int[4];
        entry[0] = damage;
        entry[1] = UiConstants.numberPopupFrames; // 显示帧数
        if (critical) {
            entry[2] = 1;
        } else {
            entry[2] = 0;
        }
        if (damageNumbers.size() > 0) {
            entry[3] = (((int[]) damageNumbers.elementAt(damageNumbers.size() - 1))[3] + 1) % 3;
        } else {
            entry[3] = 0;
        }
        damageNumbers.addElement(entry);
    }

    public final void paint(Graphics g, int cameraX, int cameraY) {
        // The sprite is positioned from centerX and baseY at each paint, so movement made in
        // updateAi shows up here. The animation only advances when paint runs.
        sprite.setPosition(centerX - cameraX, baseY - cameraY);
        sprite.paint(g);
        sprite.update();
        if (hitEffect != null) {
            hitEffect.paint(g);
            hitEffect.update();
            if (hitEffect.isFinished()) {
                hitEffect = null;
            }
        }
        if (deathEffect != null) {
            deathEffect.setPosition(centerX - cameraX, baseY - cameraY);
            deathEffect.paint(g);
            deathEffect.update();
            // finished turns true only when a death effect ends.
            if (deathEffect.isFinished()) {
                deathEffect = null;
                finished = true;
            }
        }

        // 血条 + 伤害飘字
        if (damageNumbers.size() > 0) {
            // 血条
            g.setColor(0xff0000); // 红色血条
            // The bar shows only while damage numbers are pending. Width is hp * frameWidth /
            // maxHp, multiplied before dividing: hp 15, maxHp 40 and frame width 32 give 12.
            g.fillRect(
                    centerX - cameraX - frameWidth / 2,
                    baseY - cameraY - frameHeight - 5,
                    hp * frameWidth / maxHp,
                    4);
            g.setColor(0); // 黑色边框
            g.drawRect(
                    centerX - cameraX - frameWidth / 2,
                    baseY - cameraY - frameHeight - 5,
                    frameWidth,
                    4);
            // The index advances only when nothing is removed, because removeElementAt shifts
            // later entries down.
            for (int i = 0; i < damageNumbers.size(); ) {
                int[] entry = (int[]) damageNumbers.elementAt(i);
                if (entry[1] > 0) {
                    if (entry[2] == 0) {
                        if (DialogScreen.game.sceneImages[0] != null) {
                            if (entry[3] == 0) {
                                // y includes entry[1] * 7, so the number rises 7 px for each frame
                                // counted down. 17 is the MIDP Graphics value of HCENTER | TOP.
                                // Image 0 draws normal hits and image 1 critical hits; if the
                                // image is null, nothing is drawn, but the count still drops.
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0],
                                        entry[0],
                                        centerX - cameraX, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            } else if (entry[3] == 1) {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0],
                                        entry[0],
                                        centerX - cameraX - 15, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            } else {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0],
                                        entry[0],
                                        centerX - cameraX + 15, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            }
                        }
                    } else {
                        if (DialogScreen.game.sceneImages[1] != null) {
                            if (entry[3] == 0) {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1],
                                        entry[0],
                                        centerX - cameraX, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            } else if (entry[3] == 1) {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1],
                                        entry[0],
                                        centerX - cameraX - 15, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            } else {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1],
                                        entry[0],
                                        centerX - cameraX + 15, baseY - cameraY - frameHeight - 55 + entry[1] * 7, 17,
                                        entry[1]);
                            }
                        }
                    }
                    // An entry that reaches 0 is drawn this time and removed on the next paint.
                    entry[1]--; // 递减帧数
                    i++;
                } else {
                    damageNumbers.removeElementAt(i);
                }
            }
        }
    }
}
