/*
 * Plays one action of a shared Resource's frame table. setAction resets to frame 0, update or loop
 * advance the frame, and paint draws the current frame's image region relative to the anchor,
 * mirrored when flip is 1. getFrameInfo turns the current frame's hit boxes into screen
 * rectangles, mirrored the same way, and collides compares one box from each of two sprites.
 * Positions are screen pixels, so callers set them from world coordinates minus the camera before
 * painting or testing hits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 多动作动画: 选择动作, 每次 update 前进一帧, 可循环或播放一次后停在最后一帧, 可水平翻转.
 * 位置是锚点(身体底边中点)在屏幕上的坐标.
 */
public final class Sprite {
    private Resource resource;
    private int action;
    private int frame;
    private int loopMode;
    private int flip;
    private int x;
    private int y;

    public Sprite(Resource resource, int x, int y) {
        this.resource = resource;
        this.x = x;
        this.y = y;
    }

    // 共用模板的图片与帧表, 播放状态独立
    public Sprite(Sprite template) {
        // Action, frame, loop mode and flip start at 0 rather than taking the template's values.
        this.resource = template.resource;
        this.x = template.x;
        this.y = template.y;
    }

    // 选择动作并从第一帧开始
    public final void setAction(int action) {
        this.action = action;
        this.frame = 0;
    }

    // 0: 循环播放; -1: 播放一次后停在最后一帧
    public final void setLoop(int mode) {
        this.loopMode = mode;
    }

    // 0: 原图(朝左); 1: 水平镜像(朝右)
    public final void setFlip(int flip) {
        this.flip = flip;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void paint(Graphics g) {
        short[] f = this.resource.frames[this.action][this.frame];
        // Mirroring flips the region about the anchor. For dx=-4 and w=20 at x=100, the plain
        // frame spans 96..116 and the mirrored one spans 84..104.
        if (this.flip == 0) {
            g.drawRegion(this.resource.image, f[0], f[1], f[2], f[3], 0, this.x + f[4], this.y + f[5], Graphics.LEFT | Graphics.TOP);
        } else {
            // 2 = TRANS_MIRROR
            g.drawRegion(this.resource.image, f[0], f[1], f[2], f[3], 2, this.x - f[4] - f[2], this.y + f[5], Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void update() {
        // Any nonzero loop mode holds on the last frame, so isFinished stays true until setAction
        // resets the frame.
        if (this.frame < this.resource.frames[this.action].length - 1) {
            this.frame++;
        } else if (this.loopMode == 0) {
            this.frame = 0;
        }
    }

    // 不论播放模式, 总是循环前进一帧
    public final void loop() {
        // Wraps with modulo; for example, frame 3 of 4 becomes 0.
        this.frame = (this.frame + 1) % this.resource.frames[this.action].length;
    }

    public final boolean isFinished() {
        // In loop mode 0 this is true only while the last frame shows, before the next update
        // wraps it to 0.
        return this.frame == this.resource.frames[this.action].length - 1;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final boolean isFrameAt(int index) {
        return this.frame == index;
    }

    public final int getFrameCount() {
        return this.resource.frames[this.action].length;
    }

    public final void setFrameIndex(int index) {
        this.frame = index;
    }

    // 当前帧第 box 个碰撞框在屏幕上的 {x, y, w, h}; 没有这个框时返回 null
    public final int[] getFrameInfo(int box) {
        short[] f = this.resource.frames[this.action][this.frame];
        if (box >= f[6]) {
            return null;
        }
        int bx = f[7 + box * 4];
        int bw = f[9 + box * 4];
        if (this.flip == 1) {
            // Mirrors the box about the anchor: x=2 with w=10 becomes -12, spanning -12..-2
            // instead of 2..12.
            bx = -(bx + bw);
        }
        return new int[]{this.x + bx, this.y + f[8 + box * 4], bw, f[10 + box * 4]};
    }

    public final boolean collides(Sprite other, int myBox, int otherBox) {
        int[] a = this.getFrameInfo(myBox);
        int[] b = other.getFrameInfo(otherBox);
        if (a == null || b == null) {
            return false;
        }
        // A frame without the requested box index never collides. Otherwise both axes must
        // overlap.
        return GameUtil.rangesOverlap(a[0], a[2], b[0], b[2]) && GameUtil.rangesOverlap(a[1], a[3], b[1], b[3]);
    }
}
