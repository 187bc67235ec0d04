/*
 * A map object with a rectangle in world coordinates and a sprite anchored at the rectangle's
 * bottom centre. The sprite is placed on screen by subtracting the current mission camera. One
 * constructor loads the sprite from the "/other" resource by kind; the other copies a template
 * sprite.
 */
package unnamed;

public final class Portal {
    public byte kind;
    public short id;//Portal的ID
    //Portal 的矩形的位置
    public short x;
    public short y;
    public short width;
    public short height;
    //Portal 的矩形底边的中点
    public short centerX;
    public short bottomY;
    //Portal 的动画
    public Sprite sprite;
    public byte speed;
    public byte level;
    //Portal 的状态标记
    public boolean active = true;
    public int[][] grid;
    public byte facingX;
    public byte facingY;
    public int state;
    public int offsetX;
    public int offsetY;
    public int frame;
    public int timer;
    public int tickCount;
    public int delay;

    public Portal(short id, byte action, short x, short y, short width, short height, byte kind) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The short casts wrap if x + width/2 or y + height leave the short range. For example, x
        // 100 with width 41 gives centerX 120.
        centerX = (short)(x + width / 2);
        bottomY = (short)(y + height);
        this.kind = kind;
        try {
            sprite = new Sprite(ResourceLoader.load("/other", false, kind), 0, 0);
            sprite.setAction(action);
            sprite.setLoop(0);
            sprite.setPosition(centerX - DialogScreen.game.mission.world.cameraX, bottomY - DialogScreen.game.mission.world.cameraY);
        } catch (Exception e) {
            System.out.println("传送门加载资源出错...");
        }
    }

    /**
     * kind is not set here and stays 0.
     */
    public Portal(Sprite template, short id, byte action, short x, short y, short width, short height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        centerX = (short)(x + width / 2);
        bottomY = (short)(y + height);
        sprite = new Sprite(template);
        sprite.setLoop(0);
        sprite.setAction(action);
        sprite.setPosition(centerX - DialogScreen.game.mission.world.cameraX, bottomY - DialogScreen.game.mission.world.cameraY);
    }
}
