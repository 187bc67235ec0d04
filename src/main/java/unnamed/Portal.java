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

    public Portal(short _id, byte _level, short _x, short _y, short _width, short _height, byte _kind) {
        id = _id;
        x = _x;
        y = _y;
        width = _width;
        height = _height;
        centerX = (short)(x + width / 2);
        bottomY = (short)(y + height);
        kind = _kind;
        try {
            Resource r = null;
            r = ResourceLoader.load("/other", false, kind);
            sprite = new Sprite(r, 0, 0);
            sprite.setFrame(_level);
            sprite.setLoop(0);
            int x = centerX - DialogScreen.game.shop.world.cameraX;
            int y = bottomY - DialogScreen.game.shop.world.cameraY;
            sprite.setPosition(x, y);
        } catch (Exception e) {
            System.out.println("传送门加载资源出错...");
        }
    }

    public Portal(Sprite s, short _id, byte _level, short _x, short _y, short _width, short _height) {
        id = _id;
        x = _x;
        y = _y;
        width = _width;
        height = _height;
        centerX = (short)(x + width / 2);
        bottomY = (short)(y + height);
        sprite = new Sprite(s);
        sprite.setLoop(0);
        sprite.setFrame(_level);
        int x = centerX - DialogScreen.game.shop.world.cameraX;
        int y = bottomY - DialogScreen.game.shop.world.cameraY;
        sprite.setPosition(x, y);
    }
}
