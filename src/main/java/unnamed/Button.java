/*
 * A clickable text label that sizes itself from its font and text, paints one of three looks
 * chosen by style in a normal or highlighted form, and reports activation to its listener with
 * action code 1. The paint methods read position, size, text and font from FillPanel fields. The
 * available flag only changes colors, so press and checkPressed still notify the listener when it
 * is false.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public final class Button extends FillPanel {
    public boolean available = true;
    public byte style = 0;

    /**
     * Padding: height is the font height plus 4, and width is the text width plus 24, so a 40 px
     * label gives a 64 px wide button.
     */
    public Button(String text, Font font) {
        this.text = text;
        this.font = font;
        int textWidth = font.stringWidth(text);
        this.height = this.font.getHeight() + 4;
        this.width = textWidth  + 10 + 10 + 4;
    }

    /**
     * Builds through the main constructor, then narrows the width to the text width plus 8, so a
     * 40 px label yields 48 px instead of 64.
     */
    public static Button create(String text, Font font) {
        int textWidth = font.stringWidth(text);
        Button btn = new Button(text, font);
        btn.width = textWidth  + 2 + 2 + 4;
        return btn;
    }

    /**
     * Keeps the font-derived height but replaces the computed width with the caller's fixed width.
     */
    public Button(String text, Font font, int w) {
        this(text, font);
		  this.width = w;
	 
    }

    public final void paintBorder(Graphics g) {
    }

    /**
     * Styles 0 and 2 fill the bounds before drawing text, while style 1 draws only the text in its
     * own colors. Text is centered on the midpoint of the bounds, with shifts used for halving.
     */
    public final void paintNormal(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        switch(this.style) {
        case 0:
        case 2:
            g.setColor(12703200);
            g.fillRect(this.x, this.y, this.width, this.height);
				
            if (this.available) {
                g.setColor(0);
            } else {
                g.setColor(6323083);
            }

				
            GameUtil.drawStringVCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
             
            break;
        case 1:
            if (this.available) {
                g.setColor(16748288);
            } else {
                g.setColor(6323083);
            }
                    
            GameUtil.drawStringVCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
        }

    }

    /**
     * Every style fills the bounds here; style 2 differs from 0 and 1 only in its text color when
     * available.
     */
    public final void paintHighlight(Graphics g) {
        if (this.font != null) {
            g.setFont(this.font);
        }

        switch(this.style) {
        case 0:
        case 1:
            if (this.available) {
                g.setColor(3315412);
            } else {
                g.setColor(9868950);
            }

            g.fillRect(this.x, this.y, this.width, this.height);
            if (this.available) {
                g.setColor(0);
            } else {
                g.setColor(6323083);
            }
			   
         GameUtil.drawStringVCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
                break;
        case 2:
            if (this.available) {
                g.setColor(3315412);
            } else {
                g.setColor(9868950);
            }
			   
            g.fillRect(this.x, this.y, this.width, this.height);
            if (this.available) {
                g.setColor(16777215);
            } else {
                g.setColor(6323083);
            }
			   
            GameUtil.drawStringVCentered(g, this.text, this.x + (this.width >> 1), this.y + (this.height >> 1));
        }

    }

    public final void drawBase(Graphics g, int color) {
    }

    /** 获得焦点时按确定键:通知监听者按钮被按下 */
    public final void press() {
        if (this.listener != null) {
            this.listener.onAction(this, 1);
        }
    }

    /**
     * Pointer-driven counterpart of press: it makes the same listener call, but only when
     * GameCanvas's pointer coordinates fall inside the button's rectangle.
     */
    public final void checkPressed() {
        if (GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, this.x, this.y, this.width, this.height)) {
            System.out.println("**********button has pressed*********************");
            if (this.listener != null) {
                this.listener.onAction(this, 1);
            }
        }

    }
}
