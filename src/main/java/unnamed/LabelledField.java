/*
 * Lays out one row with an optional label on the left and a value box to its right, and draws the
 * value text centred in that box. The constructor splits the given width between the label and the
 * box. paintNormal and paintHighlight each fill and outline the box, then call paint, which draws
 * the label and then the value text clipped to the box. Only the value text is clipped, so a long
 * value is cut at the box edges while the label is not.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelledField extends LabelItem {
	public String label;
	private byte gap;
	private int labelX;
	public int valueX;
	public int valueWidth;

	/**
	 * Keeps width equal to the box's right edge, so widening the box also widens the whole row.
	 */
	public final void setValueWidth(final int valueWidth) {
		this.valueWidth = valueWidth;
		this.width = this.valueX + this.valueWidth;
	}

	public LabelledField(final String label, final Font font, final int width) {
		this.gap = 4;
		this.x = 0;
		this.label = label;
		this.width = width;
		this.font = font;
		if (label != null) {
			final int labelWidth = font.stringWidth(label);
			// Ten pixels are left for the 5-pixel inset at each side; e.g. width 200 with a label
			// 40 wide gives a box 200-40-4-10 = 146 wide that starts at x 5+40+4 = 49.
			this.valueWidth = width - labelWidth - this.gap - 10;
			this.labelX = 5;
			this.valueX = this.labelX + labelWidth + this.gap;
		} else {
			this.valueWidth = width - 10;
			this.valueX = 5;
		}
		this.height = font.getHeight() + 4;
	}

	public final void paint(final Graphics graphics) {
		if (this.font != null) {
			graphics.setFont(this.font);
		}
		if (this.label != null) {
			graphics.setColor(0);
			graphics.drawString(this.label, this.x + this.labelX, this.y + 3, 0);
		}
		// The clip is saved and restored around the value so the box clip does not carry over to
		// later drawing.
		GameUtil.saveClip(graphics);
		graphics.setClip(this.x + this.valueX, this.y, this.valueWidth, this.height);
		graphics.setColor(Theme.fillColors[0]);
		if (this.text != null) {
			graphics.drawString(this.text, this.x + this.valueX + (this.valueWidth >> 1), this.y + 2, Graphics.HCENTER | Graphics.TOP);
		}
		GameUtil.restoreClip(graphics);
	}

	public final void paintNormal(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
		graphics.setColor(13158600);
		graphics.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
		this.paint(graphics);
	}

	public final void paintHighlight(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.x + this.valueX, this.y, this.valueWidth, this.height);
		graphics.setColor(5876190);
		graphics.drawRect(this.x + this.valueX, this.y, this.valueWidth - 1, this.height - 1);
		// A second rectangle one pixel inside the first makes the highlight border two pixels
		// thick.
		graphics.drawRect(this.x + this.valueX + 1, this.y + 1, this.valueWidth - 3, this.height - 3);
		this.paint(graphics);
	}

	public final void drawBase(final Graphics graphics, final int color) {
	}
}
