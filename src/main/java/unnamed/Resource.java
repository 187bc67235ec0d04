package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 动画资源: 一张图片和它的动作帧表, 由 ResourceLoader 读出, 多个 Sprite 可共用.
 */
public final class Resource {
    public Image image;
    // [动作][帧] = {sx, sy, w, h, dx, dy, 碰撞框数, 框0 x, y, w, h, 框1 ...}; dx/dy/框 都相对锚点(底边中点)
    public short[][][] frames;
}
