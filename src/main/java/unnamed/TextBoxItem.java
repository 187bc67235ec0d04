/*
 * Shows a block of text inside a bordered box as one list item and leaves wrapping and scrolling
 * of the text to a PopupMenu built from the string. setText builds that menu, the paint methods
 * draw the frame and then the menu, and update and the edge checks pass through to it. An
 * enclosing ScrollList therefore moves its selection only after the text has scrolled to its end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBoxItem extends LabelItem {
	private PopupMenu textArea;

	public TextBoxItem(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public final void setText(final String text) {
		// null drops the menu but leaves the previous text field as it was.
		if (text == null) {
			this.textArea = null;
			return;
		}
		this.text = text;
		// parent must already be set by adding this item to a ScrollList, because the wrap font
		// comes from it; the wrap width leaves 5 pixels for the inner scroll bar and 2 pixels on
		// each side.
		final PopupMenu textArea = PopupMenu.fromText(text, this.width - 5 - 2 - 2, this.parent.itemFont);
		this.textArea = textArea;
		// Positioned from x and y as they stand now, so the item should be placed before setText
		// is called.
		textArea.setBounds(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
	}

	public final void paint(final Graphics graphics) {
		if (this.textArea != null) {
			graphics.setColor(0);
			this.textArea.paintList(graphics);
		}
	}

	public final void paintNormal(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(13158600);
		graphics.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
		this.paint(graphics);
	}

	public final void paintHighlight(final Graphics graphics) {
		GameUtil.drawFilledFrame(graphics, Theme.gradientColors[0], this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(16777215);
		graphics.fillRect(this.x + 2, this.y + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(5876190);
		graphics.drawRect(this.x + 2, this.y + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
		graphics.drawRect(this.x + 2 + 1, this.y + 2 + 1, this.width - 2 - 2 - 3, this.height - 2 - 2 - 3);
		this.paint(graphics);
	}

	public final void update() {
		if (this.textArea != null) {
			this.textArea.update();
		}
	}

	public final boolean isAtBottom() {
		if (this.textArea != null && this.textArea.overflowing) {
			return this.textArea.isAtBottom();
		}
		return true;
	}

	public final boolean isAtTop() {
		if (this.textArea != null && this.textArea.overflowing) {
			return this.textArea.isAtTop();
		}
		return true;
	}
}
