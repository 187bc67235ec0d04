/*
 * Paints a rectangular item whose look depends on the public selected flag: paint takes the
 * highlight path when it is set and the normal path otherwise, and each path fills the item's
 * bounds before a gray outline is drawn on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FillPanel extends LabelItem {
    public boolean selected;

    public void paintNormal(Graphics g) {
        g.setColor(14013909);
        g.fillRect(this.x, this.y, this.width, this.height);
        this.paintBorder(g);
    }

    public void paintHighlight(Graphics g) {
        g.setColor(5876190);
        g.fillRect(this.x, this.y, this.width, this.height);
        this.paintBorder(g);
    }

    public void drawBase(Graphics g, int color) {
        g.setColor(5876190);
        g.fillRect(this.x, this.y, this.width, this.height);
    }

    /** 1像素灰色边框 */
    public void paintBorder(Graphics g) {
        g.setColor(13158600);
        // drawRect covers width+1 by height+1 pixels, so a 10x10 item gets its outline from 0 to
        // 9, inside the fill.
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    }

    public final void paint(Graphics g) {
        if(this.selected) {
            this.drawBase(g, this.color);
            this.paintHighlight(g);
            this.paintBorder(g);
        } else {
            this.paintNormal(g);
            this.paintBorder(g);
        }
    }
}
