/*
 * Holds one tappable rectangle of the current screen and tests whether a touch point falls inside
 * it.
 */
package unnamed;

/**
 * 触屏区域: 当前状态下一块可点的矩形
 */
public final class Button2 {
    public int x;
    public int y;
    public int width;
    public int height;

    public Button2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final boolean contains(int px, int py) {
        // Left and top edges count as inside, right and bottom do not: with x=10 and width=5, px
        // 10 to 14 hit and 15 misses.
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
