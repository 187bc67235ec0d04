/*
 * A rectangle holding child widgets, sized and placed by a layout mode relative to the screen. Its
 * inner rectangle is inset for a one-pixel border and Theme.padding. Painting runs the background
 * hook, clips to the panel and paints children in order, and pointer hits test the inner
 * rectangle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

/**
 * 可包含子控件的矩形区域
 */
public class Panel extends BaseWidget {

    public Vector children;
    public int width, height, x, y;
    public int innerX, innerY, innerWidth, innerHeight;
    private String label;

    public Panel() {
        children = new Vector();
        layout((byte) 0);
    }

    public final void layout(byte mode) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;

        if (mode == 0) { // full-screen
        	y = 0;
        	x = 0;
        	width = w; 
            height = h;
        } else if (mode == 1) {
            // Centred dialog: on a 240x320 screen the width is 160 and the height 106, placed at x
            // 40, y 107.
            width = w > 220 ? (w << 1) / 3 : (w << 2) / 5;
            height = h > 300 ? h / 3 : h / 2;
            x = (w - width) >> 1;
            y = (h - height) >> 1;
        } else if (mode == 4) {
            width = (w << 3) / 9;
            height = (h * 3) / 5;
            x = (w - width) >> 1;
            // A third of the leftover height goes above the panel: 240x320 gives 213 by 192 at 13,
            // 42.
            y = (h - height) / 3;

        } else if (mode == 5) {
            width = w;
            height = h-50;
            x = 0;
            y = 25;
        }
        else if(mode==6)
        {
        	
            width = w;
            height =150;
            x = (w - width) >> 1;
            y = (h - height) / 3;
        }
        // Unknown modes keep the previous bounds but still reset the label and the inner area.
        label = null;
        innerX = x + 1;
        innerY = y + 1 + Theme.padding;

        innerWidth = width - 2;
        innerHeight = height - 1 - 1 - Theme.padding - Theme.padding;
    }

    public void paintBackground(Graphics g) {
    }

    public void paintWidget(Graphics g) {
        paintBackground(g);
        // The clip is left set on return, and later children draw over earlier ones.
        g.setClip(x, y, width, height);
        for (int i = 0; i < children.size(); i++) {
            ((BaseWidget)children.elementAt(i)).paintWidget(g);
        }
    }

    public final boolean isHit() {
        return GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, innerX, innerY, innerWidth, innerHeight);
    }
}
