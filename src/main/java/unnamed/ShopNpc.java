/*
 * A map shop keeper. Static tables indexed by shop id give its stock, dialogue ranges and sprite
 * resource, while each instance holds its placed rectangle and its own Sprite. Both constructors
 * end in place, which resets talkState and starts action 0 looping. near tests the hero's body
 * against the rectangle. paint draws the sprite anchored at the rectangle's bottom centre and
 * advances it one frame per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 商店NPC(地图对象类型1): 主角靠近时按确定键打招呼, 然后买卖
 */
public final class ShopNpc {

    /** 商人名称(字模) */
    public static int[][] names = MatrixFont.getInstance().loadIntArrays("bin/shopname");
    /** 出售的货单 ShopStock.itemLists 的编号 */
    public static byte[] stockIds = { 0 };
    /** 对白在 DialogScreen.npcTexts 中的范围A chatStarts..chatEnds (-1 无), 最后一行是告别 */
    public static int[] chatStarts = { 2 };
    public static int[] chatEnds = { 2 };
    /** 招呼 greetingStarts..greetingEnds (-1 无), 紧接在闲话之后 */
    public static int[] greetingStarts = { 3 };
    public static int[] greetingEnds = { 4 };
    /** 告别的行数范围 */
    public static int[] exitStart = { 2 };
    public static int[] exitEnd = { 2 };
    /** 动画资源编号 /other/n */
    public static int[] resourceIndex = { 7 };

    /** 商人编号 */
    public short shopId;
    /** -1 无, -2 对话中 */
    public byte talkState;
    public Sprite sprite;
    /** 对白: 闲话之后接招呼(由 LoadingScene 从 npcTexts 复制) */
    public int[][] lines;
    /** 地图上摆放的矩形(对话范围) */
    public short startX;
    public short startY;
    public short width;
    public short height;

    public ShopNpc(short id, byte facing, short x, short y, short w, short h) {
        // Loads /other/<resourceIndex[id]> again for each shop keeper built through this
        // constructor.
        sprite = DialogScreen.loadSprite("/other", (byte) resourceIndex[id]);
        place(id, facing, x, y, w, h);
    }

    public ShopNpc(Sprite template, short id, byte facing, short x, short y, short w, short h) {
        sprite = new Sprite(template);
        place(id, facing, x, y, w, h);
    }

    private void place(short id, byte side, short x, short y, short w, short h) {
        shopId = id;
        talkState = -1;
        startX = x;
        startY = y;
        width = w;
        height = h;
        sprite.setAction(0);
        sprite.setLoop(0);
        // Facing 1 mirrors the sprite; any other value keeps the original image.
        sprite.setFlip(side == 1 ? (byte) 1 : (byte) 0);
    }

    /** 主角的身体(脚足上方 20x54)与摆放矩形相交 */
    public final boolean near(Hero hero) {
        return TileMap.rectsOverlap(startX, startY, width, height, hero.posX - 10, hero.posY - 54, 20, 54);
    }

    public final void paint(Graphics g, int viewX, int viewY) {
        // The anchor is the rectangle's bottom centre. A rectangle at x=100, w=40, y=200, h=60
        // with the view at 0,0 puts the sprite at (120, 260).
        sprite.setPosition(startX + width / 2 - viewX, startY + height - viewY);
        sprite.paint(g);
        sprite.update();
    }
}
