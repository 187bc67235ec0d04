/*
 * NPC placed from a map rectangle. Its feet start at the rectangle's bottom-centre. Static tables
 * indexed by npcId give its dialogue range, default position and animation resource. The facing
 * argument doubles as a mode: 1 faces right, and values above 1 make update patrol back and forth
 * across the rectangle. talkable gates both patrolling and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 任务NPC(地图对象类型0): 站立或巡逻, 主角靠近时可按确定键对话
 */
public final class QuestNpc {

    /** NPC名称(字模) */
    public static int[][] names = MatrixFont.getInstance().loadIntArrays("bin/npcname");
    /** 该NPC的对白在 DialogScreen.npcTexts 中的首行与末行 */
    public static int[] dialogStarts = { 0 };
    public static int[] dialogEnds = { 1 };
    /** 不在当前地图时记录用的默认位置(脚足) */
    public static int[] baseXs = { 145 };
    public static int[] baseYs = { 280 };
    /** 动画资源编号 /other/n */
    public static int[] resourceIndex = { 6 };

    public byte npcId;
    public Sprite anim;
    /** 显示中并可对话 */
    public boolean talkable;
    /** 在地图上的位置(脚足中点) */
    public int baseX;
    public int baseY;
    /** 地图上摆放的矩形(巡逻范围, 对话范围) */
    public short startX;
    public short startY;
    public short width;
    public short height;
    /** 朝向 UiConstants.facingLeft 左 / facingRight 右 */
    public byte facingFlag;
    /** 大于1时来回巡逻 */
    public byte mode;
    public boolean moving;
    /** -1 无, -2 对话中 */
    public int talkState;
    /** 对白(由 LoadingScene 从 npcTexts 复制) */
    public int[][] lines;
    /** 当前对白在 npcTexts 中的范围 */
    public int dialogStart;
    public int dialogEnd;

    public QuestNpc(short id, byte facing, short x, short y, short w, short h) {
        anim = DialogScreen.loadSprite("/other", (byte) resourceIndex[id]);
        place(id, facing, x, y, w, h);
    }

    public QuestNpc(Sprite template, short id, byte facing, short x, short y, short w, short h) {
        // Each NPC gets its own Sprite built from an already loaded template, which avoids another
        // resource load.
        anim = new Sprite(template);
        place(id, facing, x, y, w, h);
    }

    private void place(short id, byte facing, short x, short y, short w, short h) {
        npcId = (byte) id;
        // The facing argument is kept as mode. Any value other than 1 faces left, so patrollers (2
        // and up) start walking left.
        mode = facing;
        startX = x;
        startY = y;
        width = w;
        height = h;
        baseX = x + w / 2;
        baseY = y + h;
        talkable = true;
        talkState = -1;
        dialogStart = dialogStarts[npcId];
        dialogEnd = dialogEnds[npcId];
        anim.setAction(0);
        anim.setLoop(0);
        // Flip 1 for facing right follows the convention that the art faces left.
        if (facing == 1) {
            facingFlag = UiConstants.facingRight;
            anim.setFlip((byte) 1);
        } else {
            facingFlag = UiConstants.facingLeft;
            anim.setFlip((byte) 0);
        }
        moving = mode > 1;
        if (moving) {
            // Patrolling NPCs play action 1 instead of the standing action 0.
            anim.setAction(1);
        }
    }

    /** 主角的身体(脚足上方 20x54)与摆放矩形相交 */
    public final boolean near(Hero hero) {
        // The hero box is 20x54 above the feet. It is tested against the fixed placement
        // rectangle, not against the NPC's current position.
        return TileMap.rectsOverlap(startX, startY, width, height, hero.posX - 10, hero.posY - 54, 20, 54);
    }

    /** 每帧: 巡逻中的NPC在摆放矩形内来回走 */
    public final void update() {
        if (moving && talkable) {
            if (facingFlag == UiConstants.facingRight) {
                baseX += UiConstants.walkSpeed;
                // Clamps at the edge and turns around. With startX 100 and width 60, the NPC stops
                // at 160 and heads left, then turns right again at 100.
                if (baseX >= startX + width) {
                    baseX = startX + width;
                    facingFlag = UiConstants.facingLeft;
                    anim.setFlip((byte) 0);
                }
            } else {
                baseX -= UiConstants.walkSpeed;
                if (baseX <= startX) {
                    baseX = startX;
                    facingFlag = UiConstants.facingRight;
                    anim.setFlip((byte) 1);
                }
            }
        }
    }

    public final void paint(Graphics g, int viewX, int viewY) {
        // Hidden NPCs are neither drawn nor animated.
        if (!talkable) {
            return;
        }
        anim.setPosition(baseX - viewX, baseY - viewY);
        anim.paint(g);
        anim.update();
    }
}
