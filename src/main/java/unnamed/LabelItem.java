/*
 * A text label with its own bounds that paints itself and reports a pointer release inside those
 * bounds to its listener as key 1. Colour is applied only when it differs from the 0x1ff01
 * sentinel; otherwise the current graphics colour is used. The highlight and normal paint paths
 * both end in paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public class LabelItem extends BaseWidget {

    public int x;
    public int y;
    public int width;
    public int height;
    public int color = 0x1ff01; // 默认值，表示不设置颜色
    public byte type = 0;
    public String text;
    public ScrollList parent;

    /**
     * Only the no-argument constructor indents x to 5.
     */
    public LabelItem() {
        x = 5;
    }

    /**
     * width and height stay 0 here, so contains and isHit stay false until the caller sizes the
     * label.
     */
    public LabelItem(String text) {
        this.text = text;
    }

    public LabelItem(int color, String text, Font font) {
        this.color = color;
        this.font = font;
        this.text = text;
        // Bounds are measured from the text, so font and text must both be non-null.
        width = font.stringWidth(this.text);
        height = font.getHeight();
    }
    /** 非整行样式列表中选中时的绘制:蓝底上的白字 */
    public void paintHighlight(Graphics g) {
    	// Only the text colour turns white; no background is filled here.
    	paintOnWhite(g);
    }

    public void paintColored(Graphics g) {
        if (this.color != 0x1ff01) {
            g.setColor(color);
        }
        paint(g);
    }

    public void paint(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }
        if (text != null) {
            // Anchor 0 means TOP|LEFT, so x and y are the text's top-left corner.
            g.drawString(text, x, y, 0);
        }
    }
    
    public final void paintOnWhite(Graphics g) {
        g.setColor(0xffffff);
        paint(g);
    }
    
    public void paintWidget(Graphics g) {
        paintColored(g);
    }

    public void drawBase(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public final boolean contains(int px, int py) {
        return GameUtil.intersects(px, py, x, y, width, height);

    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Replaces BaseWidget's soft-key handling, and calls the listener whether or not the widget is
     * enabled.
     */
    public void pointerReleased() {
        if (GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, this.x, this.y, this.width, this.height)) {
            System.out.println("**********baseItem has pressed*********************");
            if (listener != null) {
                listener.onAction(this, 1);
            }
        }
    }

    public void pointerPressed() {
    }

    /** 非整行样式列表中未选中时的绘制 */
    public void paintNormal(Graphics g) {
        paintColored(g);
    }

    /** 自身内容已滚到顶部时,列表才把选择移到上一项 */
    public boolean isAtTop() {
        return true;
    }

    /** 自身内容已滚到底部时,列表才把选择移到下一项 */
    public boolean isAtBottom() {
        return true;
    }

    /**
     * Edges are exclusive as in GameUtil.intersects, so a press exactly on x or y misses.
     */
    public final boolean isHit() {
        return GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, this.x, this.y, this.width, this.height);
    }

}
