/*
 * Treasure chest on the map: a sprite drawn at the bottom-centre of its placement rectangle, a
 * proximity test against the hero, and static content tables indexed by boxId. Both constructors
 * funnel into place, which resets the chest to closed and locked. The template constructor reuses
 * an already loaded sprite instead of reading the resource again. paint switches to the open
 * animation the first time it sees opened set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 宝箱(地图对象类型7): 主角在旁按确定键打开一次, 得到其中的物品或金钱
 */
public final class BoxData {

    /** 宝箱动画资源 /other/n */
    public static final byte RESOURCE = 8;
    /** 各宝箱 A..D 格的物品编号(-1 空, 9999 金钱) 与数量(金钱为 数量x100) */
    public static int[] slotAItem = { 6 };
    public static int[] slotACount = { 1 };
    public static int[] slotBItem = { 9999 };
    public static int[] slotBCount = { 2 };
    public static int[] slotCItem = { 0 };
    public static int[] slotCCount = { 2 };
    public static int[] slotDItem = { -1 };
    public static int[] slotDCount = { 0 };

    /** 宝箱编号: DialogScreen.openedChests 与上面各表的下标 */
    public short boxId;
    public Sprite sprite;
    public boolean opened;
    public boolean locked;
    /** 关着时的动作, 打开后为 frame + 1 */
    public int frame;
    public short startX;
    public short startY;
    public short width;
    public short height;
    /**
     * Action currently shown. While it still equals frame, the open animation has not been
     * started.
     */
    private int shownFrame;

    public BoxData(short id, byte closedFrame, short x, short y, short w, short h) {
        sprite = DialogScreen.loadSprite("/other", RESOURCE);
        place(id, closedFrame, x, y, w, h);
    }

    public BoxData(Sprite template, short id, byte closedFrame, short x, short y, short w, short h) {
        // Each chest gets its own Sprite object built from the template, so action and loop
        // settings are made per chest.
        sprite = new Sprite(template);
        place(id, closedFrame, x, y, w, h);
    }

    private void place(short id, byte closedFrame, short x, short y, short w, short h) {
        boxId = id;
        frame = closedFrame;
        startX = x;
        startY = y;
        width = w;
        height = h;
        opened = false;
        locked = true;
        shownFrame = frame;
        sprite.setAction(frame);
        sprite.setLoop(0);
    }

    /** 主角的身体(脚足上方 20x54)与宝箱矩形相交 */
    public final boolean near(Hero hero) {
        // The hero box is 20x54, centred on posX and standing on the feet. A hero at (100, 200)
        // covers x 90..110 and y 146..200.
        return TileMap.rectsOverlap(startX, startY, width, height, hero.posX - 10, hero.posY - 54, 20, 54);
    }

    public final void paint(Graphics g, int viewX, int viewY) {
        // 读档时已打开的宝箱: 换成打开后的动作并停在最后一帧
        if (opened && shownFrame == frame) {
            // Runs only once, because afterwards shownFrame no longer equals frame.
            shownFrame = frame + 1;
            sprite.setAction(shownFrame);
            sprite.setLoop(-1);
        }
        // Anchors the sprite at the rectangle's bottom-centre in screen coordinates; the animation
        // is advanced after drawing.
        sprite.setPosition(startX + width / 2 - viewX, startY + height - viewY);
        sprite.paint(g);
        sprite.update();
    }
}
