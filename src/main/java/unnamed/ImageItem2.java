/*
 * Wraps an image as a LabelItem sized to the image, drawing it at the item's position while
 * visible.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem2 extends LabelItem {
	private Image image;
	private int imageWidth;
	private int imageHeight;
	private boolean visible;

	public ImageItem2(final Image image) {
		this.visible = true;
		this.x = 0;
		this.image = image;
		// The size is read from the image, so a null image fails here.
		final int imageWidth = image.getWidth();
		this.width = imageWidth;
		this.imageWidth = imageWidth;
		final int imageHeight = image.getHeight();
		this.height = imageHeight;
		this.imageHeight = imageHeight;
	}

	public final void paint(final Graphics graphics) {
		if (!this.visible) {
			return;
		}
		// Draws the whole image untransformed, with anchor 0 treated as the top-left corner.
		graphics.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.x, this.y, 0);
	}
}
