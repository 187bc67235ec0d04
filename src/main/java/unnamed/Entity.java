package unnamed;

/**
 * 地图上有动画、属性和朝向的角色: 主角与怪物的共同父类.
 */
public abstract class Entity {
    /**
     * Must be set before setDirection is called.
     */
    public Sprite sprite;
    // 状态机的当前状态
    public byte state;
    // 当前播放的动作编号
    public byte action;
    // 脚底中点在地图上的位置
    public int posX;
    public int posY;
    // 朝向: UiConstants.facingLeft 左, UiConstants.facingRight 右
    public byte facing;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int attack;
    public int defense;
    public int agility;
    public int magic;
    public int magicDefense;
    public int luck;
    public int speed;
    public int exp;
    public int gold;
    public int drop;
    // 跳跃阶段: 0 上升, 1 下落
    public int jumpPhase;
    // 为 true 时动画不前进
    public boolean busy;
    // 攻击剩余时间, 由 TileMap 递减
    public int attackTimer;

    // 图片朝左画, 朝右时水平翻转
    public final void setDirection(byte direction) {
        this.facing = direction;
        // Any value other than facingRight is drawn unflipped, that is, as facing left.
        if (direction == UiConstants.facingRight) {
            this.sprite.setFlip(1);
        } else {
            this.sprite.setFlip(0);
        }
    }
}
