/*
 * Keeps a vertical list of LabelItem rows in a Vector, gives each row a y in content coordinates,
 * and paints the visible rows inside a viewport, with a scroll bar when the content is taller than
 * the viewport. Items either start a new row, where addItem stacks them and grows contentHeight,
 * or join the last row beside or right-aligned after the last item. In update, keys move
 * selectedIndex, normalizeSelection wraps or clamps it, and scrollToSelected shifts scrollY so the
 * selected row is visible. Pointer events are mapped into content coordinates to pick a row,
 * forwarded to some item types, and reported through notifyAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public class ScrollList extends BaseWidget {
	public byte mode;
	/**
	 * When true, the selected row gets a filled band and items use paint or paintColored; when
	 * false, items draw their own normal or highlighted frames.
	 */
	public boolean styled;
	public boolean focused;
	/**
	 * Lets normalizeSelection leave nothing selected, and clear focused, when the index drops
	 * below zero instead of clamping or wrapping it.
	 */
	public boolean allowNone;
	/**
	 * Moving past the last row returns to row 0 when set; otherwise the index stays on the last
	 * row.
	 */
	public boolean wrapForward;
	/**
	 * Moving above row 0 jumps to the last row when set; otherwise the index stays on row 0.
	 */
	public boolean wrapBackward;
	public boolean sideKeysNotify;
	public boolean clipEnabled;
	public Font itemFont;
	private static Font defaultFont;
	/**
	 * Index into itemList of the selected row, or -1 for none.
	 */
	public short selectedIndex;
	public int originX;
	public int originY;
	/**
	 * Vertical offset of the viewport within the content; a row's screen y is originY + paddingTop
	 * + item.y - scrollY.
	 */
	public int scrollY;
	/**
	 * Offset captured when a drag begins; the drag distance is applied to this value rather than
	 * to the running scrollY.
	 */
	private int savedScrollY;
	/**
	 * Width minus the 5-pixel scroll-bar column and the horizontal padding; used for hit tests and
	 * for deciding when a row is full.
	 */
	public int innerWidth;
	/**
	 * Total height of the stacked rows including spacing, updated by addItem, insertItemAtTop and
	 * removeSelected; appendRaw leaves it unchanged.
	 */
	public int contentHeight;
	public int width;
	public int innerHeight;
	public int height;
	public byte itemSpacing;
	public Vector items;
	public Vector itemList;
	private boolean showSelection;
	/**
	 * Recomputed on every paintList; true when contentHeight exceeds innerHeight and a scroll bar
	 * is drawn.
	 */
	public boolean overflowing;
	public byte paddingLeft;
	public byte paddingRight;
	public byte paddingTop;
	public byte paddingBottom;
	private int highlightColor;
	/**
	 * Item drawn as selected during the last paint, or null; paintItem compares against it by
	 * identity, and moveSelection lets it scroll its own content first.
	 */
	public LabelItem focusedItem;

	public ScrollList() {
		this.mode = 0;
		this.styled = true;
		this.focused = true;
		this.wrapForward = true;
		this.wrapBackward = true;
		// Copies styled, which is already true at this point; changing styled later does not
		// change this flag.
		this.sideKeysNotify = this.styled;
		this.clipEnabled = true;
		this.selectedIndex = -1;
		this.itemSpacing = 0;
		this.showSelection = true;
		this.paddingLeft = 0;
		this.paddingRight = 0;
		this.paddingTop = 0;
		this.paddingBottom = 0;
		this.highlightColor = 5876190;
		this.focusedItem = null;
		this.resetKeys();
		// Taken from a static that holds Theme.basicFont, so every list starts with the same font
		// until it is replaced.
		this.itemFont = ScrollList.defaultFont;
		final Vector vector = new Vector();
		this.itemList = vector;
		// Both fields refer to one Vector, so rows added through items are also the rows that
		// selection and hit testing read through itemList.
		this.items = vector;
	}

	/**
	 * Sizes the item from itemFont, so a font assigned by the caller afterwards does not change
	 * the width used for layout.
	 */
	private LabelItem createItem(final String text) {
		final LabelItem item;
		(item = new LabelItem()).text = text;
		item.width = this.itemFont.stringWidth(text);
		item.height = this.itemFont.getHeight();
		return item;
	}

	/**
	 * Brings selectedIndex back into range after a step: below 0 it becomes -1 (allowNone), 0 (no
	 * backward wrap) or the last index; past the end it becomes 0 (forward wrap) or the last
	 * index. E.g. three rows, index 3 and wrapForward false gives 2. An empty list is left
	 * unchanged.
	 */
	public final void normalizeSelection() {
		if (this.itemList.size() == 0) {
			return;
		}
		if (this.selectedIndex < 0) {
			if (this.allowNone) {
				this.focused = false;
				this.selectedIndex = -1;
				return;
			}
			if (!this.wrapBackward) {
				this.selectedIndex = 0;
				return;
			}
		} else {
			if (this.selectedIndex <= this.itemList.size() - 1) {
				return;
			}
			if (this.wrapForward) {
				this.selectedIndex = 0;
				return;
			}
		}
		this.selectedIndex = (short) (this.itemList.size() - 1);
	}

	public final void setBounds(final int originX, final int originY, final int width, final int height) {
		this.originX = originX;
		this.originY = originY;
		this.setWidth(width);
		this.setHeight(height);
	}

	public final void setWidth(final int width) {
		this.width = width;
		// Five pixels are kept on the right for the scroll bar; e.g. width 240 with padding 4 on
		// each side gives innerWidth 227.
		this.innerWidth = width - 5 - this.paddingLeft - this.paddingRight;
	}

	public final void setHeight(final int height) {
		this.height = height;
		this.innerHeight = height - this.paddingTop - this.paddingBottom;
	}

	/**
	 * Draws the selection band, then every item whose vertical span overlaps the viewport, with
	 * the origin shifted so that item coordinates are content coordinates. focusedItem is
	 * refreshed here, so it follows the selection only after a paint.
	 */
	private void paintItems(final Graphics graphics, final int x, final int y, final int width, final int height, final boolean highlightSelection) {
		if (this.items.size() == 0) {
			return;
		}
		if (this.clipEnabled) {
			GameUtil.saveClip(graphics);
			graphics.setClip(x, y, width, height);
		}
		// Shifting by -scrollY puts a row at content y 100 with scrollY 60 at 40 pixels below the
		// viewport top.
		graphics.translate(x, y - this.scrollY);
		if (this.focused && this.selectedIndex != -1 && highlightSelection && this.itemList.size() > 0) {
			this.focusedItem = (LabelItem) this.itemList.elementAt(this.selectedIndex);
			if (GameUtil.rangesOverlap(this.scrollY, height, this.focusedItem.y, this.focusedItem.height)) {
				if (this.styled) {
					graphics.setColor(15461355);
					if (this.overflowing) {
						// With a scroll bar present, the band is narrowed so it stops short of the
						// bar column.
						graphics.fillRect(this.paddingLeft, this.focusedItem.y, this.innerWidth - this.paddingLeft - 1, this.focusedItem.height);
					} else {
						graphics.fillRect(this.paddingLeft, this.focusedItem.y, this.width, this.focusedItem.height);
					}
				} else {
					this.focusedItem.drawBase(graphics, this.highlightColor);
				}
			}
		} else {
			this.focusedItem = null;
		}
		for (int i = 0; i < this.items.size(); ++i) {
			final LabelItem item = (LabelItem) this.items.elementAt(i);
			if (GameUtil.rangesOverlap(this.scrollY, height, item.y, item.height)) {
				this.paintItem(item, graphics);
			}
		}
		// Undoes the translation exactly, so the scroll bar is drawn in the caller's coordinates.
		graphics.translate(-x, -y + this.scrollY);
		if (this.clipEnabled) {
			GameUtil.restoreClip(graphics);
		}
	}

	public final void paintList(final Graphics graphics) {
		int visibleHeight = this.contentHeight;
		// Read by paintItems and paintWidget, so between paints they see the state of the last
		// frame.
		this.overflowing = (this.contentHeight > this.innerHeight);
		final int x = this.originX + this.paddingLeft;
		final int barX = this.originX + this.width - 5;
		if (this.overflowing) {
			visibleHeight = this.innerHeight;
		}
		if (this.overflowing) {
			this.paintItems(graphics, x, this.originY + this.paddingTop, this.innerWidth, visibleHeight, this.showSelection);
		} else {
			this.paintItems(graphics, x, this.originY + this.paddingTop, this.width, visibleHeight, this.showSelection);
		}
		if (this.overflowing) {
			// The clip is read first so it can be put back by hand when clipEnabled is false and
			// saveClip is not called.
			final int clipX = graphics.getClipX(), clipY = graphics.getClipY();
			final int clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
			if (this.clipEnabled) {
				GameUtil.saveClip(graphics);
			}
			final int barY = this.originY + this.paddingTop;
			final int trackHeight = this.innerHeight;
			int thumbPos = this.scrollY;
			final int contentHeight = this.contentHeight;
			// scroll bar: track plus a thumb sized by the visible share of the content
			if (contentHeight != 0 && contentHeight >= this.innerHeight) {
				// Clamps the thumb so it does not run past the end of the track when scrollY is
				// beyond the last full page.
				if (thumbPos + this.innerHeight > contentHeight) {
					thumbPos = contentHeight - this.innerHeight;
				}
				graphics.setClip(barX, barY, 5, trackHeight);
				graphics.setColor(13816530);
				graphics.fillRect(barX, barY, 5, trackHeight);
				// The thumb length is the visible share of the track: track 100 and content 400
				// give a 25-pixel thumb, and scrollY 150 puts it at offset 150*100/400 = 37.
				final int thumbHeight = trackHeight * this.innerHeight / contentHeight;
				final int thumbOffset = thumbPos * trackHeight / contentHeight;
				graphics.setColor(7105644);
				graphics.fillRect(barX, barY + thumbOffset, 5, thumbHeight);
			}
			if (this.clipEnabled) {
				GameUtil.restoreClip(graphics);
			} else { // the clip of the list this one is drawn in
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	/**
	 * Picks one of four item painters from styled and from whether the item is the focused one;
	 * the font is set first so that items draw with itemFont.
	 */
	public void paintItem(final LabelItem listItem, final Graphics graphics) {
		graphics.setFont(this.itemFont);
		if (this.styled) {
			if (this.focusedItem == listItem) {
				listItem.paintColored(graphics);
				return;
			}
			listItem.paint(graphics);
			return;
		} else {
			if (this.focusedItem == listItem) {
				listItem.paintHighlight(graphics);
				return;
			}
			listItem.paintNormal(graphics);
			return;
		}
	}

	/**
	 * Stacks the item below the current content, with spacing before every item except the first:
	 * rows 20 high with spacing 2 land at y 0, 22 and 44, and contentHeight ends at 64. Also sets
	 * the item's parent link.
	 */
	public final void addItem(final LabelItem listItem) {
		if (this.items.size() > 0) {
			this.contentHeight += this.itemSpacing;
		}
		listItem.y = this.contentHeight;
		this.items.addElement(listItem);
		this.contentHeight += listItem.height;
		listItem.parent = this;
	}

	/**
	 * Pushes every existing item down by the new item's height plus spacing (spacing only when the
	 * list was not empty) and inserts the new item at index 0, which shifts every row index by
	 * one.
	 */
	public final LabelItem insertItemAtTop(final String text, final int color) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		int height = listItem.height;
		if (this.items.size() > 0) {
			height += this.itemSpacing;
		}
		for (int i = 0; i < this.items.size(); ++i) {
			((LabelItem) this.items.elementAt(i)).y += height;
		}
		this.items.insertElementAt(listItem, 0);
		this.contentHeight += height;
		listItem.parent = this;
		return listItem;
	}

	public final void centerItem(final LabelItem listItem) {
		// Precedence makes this (innerWidth - width) >> 1, half the free width; e.g. 227 and 100
		// give x 63.
		listItem.x = this.innerWidth - listItem.width >> 1;
	}

	/**
	 * Adds the item without touching contentHeight or its y, so the caller must already have
	 * placed it on an existing row.
	 */
	public final void appendRaw(final LabelItem listItem) {
		this.items.addElement(listItem);
		listItem.parent = this;
	}

	public final LabelItem addTextItem(final String text) {
		final LabelItem item = this.createItem(text);
		this.addItem(item);
		return item;
	}

	public final LabelItem addStyledItem(final String text, final int color) {
		final LabelItem listItem;
		(listItem = this.addTextItem(text)).color = color;
		return listItem;
	}

	public final LabelItem addFontItem(final String text, final Font font) {
		final LabelItem listItem;
		(listItem = this.addTextItem(text)).color = 0;
		listItem.font = font;
		return listItem;
	}

	public final LabelItem addStyledFontItem(final String text, final int color, final Font font) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		listItem.font = font;
		LabelItem last;
		// Joins the last row only when the item would end within innerWidth; otherwise it starts a
		// new row below.
		if (this.items.size() > 0 && (last = (LabelItem) this.items.lastElement()).x + last.width + listItem.width <= this.innerWidth) {
			this.placeRightOfLast(listItem);
		} else {
			this.addItem(listItem);
		}
		return listItem;
	}

	/**
	 * When the text does not fit after the last item, the part that fits continues that row, the
	 * rest starts a new row, and the first piece is returned. When the text fits, or the list is
	 * empty, the whole text goes through placeRightOfLast.
	 */
	public final LabelItem addWrappedItem(final String text, final int color) {
		LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		LabelItem last;
		if (this.items.size() > 0 && (last = (LabelItem) this.items.lastElement()).x + last.width + listItem.width > this.innerWidth) {
			// Adds up character widths from the end of the last item; if the first character
			// already crosses the edge, or none does, splitIndex stays 0 and the first piece is
			// empty.
			int lineWidth = last.x + last.width;
			int splitIndex = 0;
			for (int i = 0; i < text.length(); ++i) {
				// split at the first character that no longer fits on the current line
				if ((lineWidth += this.itemFont.charWidth(text.charAt(i))) >= this.innerWidth) {
					splitIndex = i;
					break;
				}
			}
			(listItem = this.createItem(text.substring(0, splitIndex))).color = color;
			this.placeRightOfLast(listItem);
			// The remainder goes through addItem as a new row even if it is itself wider than
			// innerWidth.
			this.addStyledItem(text.substring(splitIndex), color);
			return listItem;
		}
		this.placeRightOfLast(listItem);
		return listItem;
	}

	public final LabelItem addItemInline(final String text, final int color) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		LabelItem last;
		if (this.items.size() > 0 && (last = (LabelItem) this.items.lastElement()).x + last.width + listItem.width <= this.innerWidth) {
			// When the item fits, it is right-aligned on the last row instead of being placed
			// directly after the last item.
			this.placeAtRightEdge(listItem);
		} else {
			this.addItem(listItem);
		}
		return listItem;
	}

	public final LabelItem appendTextItem(final String text, final int color) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		this.placeAtRightEdge(listItem);
		return listItem;
	}

	/**
	 * Aligns the item's right edge with innerWidth on the last item's row; with an empty list it
	 * falls back to addItem.
	 */
	public final LabelItem placeAtRightEdge(final LabelItem listItem) {
		if (this.items.size() > 0) {
			final LabelItem last = (LabelItem) this.items.lastElement();
			listItem.x = this.innerWidth - listItem.width;
			listItem.y = last.y;
			this.appendRaw(listItem);
			return listItem;
		}
		this.addItem(listItem);
		return listItem;
	}

	/**
	 * Continues the last item's row at its right end with the same y, so contentHeight does not
	 * grow even if the new item is taller.
	 */
	public final void placeRightOfLast(final LabelItem listItem) {
		if (this.items.size() > 0) {
			final LabelItem last = (LabelItem) this.items.lastElement();
			listItem.x = last.x + last.width;
			listItem.y = last.y;
			this.appendRaw(listItem);
			return;
		}
		this.addItem(listItem);
	}

	public final LabelItem appendInline(final String text, final int color) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = color;
		this.placeRightOfLast(listItem);
		return listItem;
	}

	public final LabelItem addFontTextItem(final String text, final Font font) {
		final LabelItem listItem;
		(listItem = this.createItem(text)).color = 5876190;
		listItem.font = font;
		this.placeRightOfLast(listItem);
		return listItem;
	}

	/**
	 * Removes the selected item, moves the later items up by its height plus spacing, and pulls
	 * scrollY back by the same amount, not below 0. If the index then points past the end, it
	 * steps back by one so that the last remaining row is selected.
	 */
	public final void removeSelected() {
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
			final LabelItem listItem = (LabelItem) this.items.elementAt(this.selectedIndex);
			if (this.items.size() != 0) {
				final int index = this.items.indexOf(listItem);
				this.items.removeElement(listItem);
				int height = listItem.height;
				if (this.items.size() > 0) {
					height += this.itemSpacing;
				}
				this.contentHeight -= height;
				for (int i = index; i < this.items.size(); ++i) {
					((LabelItem) this.items.elementAt(i)).y -= height;
				}
				this.scrollY -= height;
				if (this.scrollY < 0) {
					this.scrollY = 0;
				}
			}
		}
		if (this.selectedIndex >= this.items.size()) {
			--this.selectedIndex;
		}
	}

	/**
	 * Clears the selection and picks the row under the pointer. For text-area and image items, the
	 * static GameCanvas pointer fields are rewritten relative to this list's content origin before
	 * forwarding, so the item can hit-test in its own frame.
	 */
	public void pointerPressed() {
		this.focusedItem = null;
		this.selectedIndex = -1;
		this.selectAtPointer();
		System.out.println("::::::::::CM_list selIdx:" + (int) this.selectedIndex);
		if (this.selectedIndex == -1) {
			return;
		}
		final LabelItem listItem;
		if ((listItem = this.getSelectedItem()) instanceof TextAreaListItem || listItem instanceof ImageItem) {
			GameCanvas.pointerX = GameCanvas.pointerX - this.originX - this.paddingLeft;
			GameCanvas.pointerY = GameCanvas.pointerY - this.originY - this.paddingTop;
			GameCanvas.forwardedPointerY = GameCanvas.pointerY + this.scrollY;
			System.out.println(".............item pointerPressed");
			listItem.pointerPressed();
			return;
		}
		System.out.println("baseItem pressed...");
	}

	/**
	 * Runs the same hit test and forwarding as pointerPressed, then reports action 1 to the
	 * listener when a row was hit.
	 */
	public void pointerReleased() {
		this.focusedItem = null;
		this.selectedIndex = -1;
		this.selectAtPointer();
		if (this.selectedIndex == -1) {
			return;
		}
		final LabelItem listItem;
		if ((listItem = this.getSelectedItem()) instanceof TextAreaListItem || listItem instanceof ImageItem) {
			GameCanvas.pointerX = GameCanvas.pointerX - this.originX - this.paddingLeft;
			GameCanvas.pointerY = GameCanvas.pointerY - this.originY - this.paddingTop;
			GameCanvas.forwardedPointerY = GameCanvas.pointerY + this.scrollY;
			System.out.println(".............item pointerReleased");
			listItem.pointerReleased();
		}
		if (this.selectedIndex == -1) {
			return;
		}
		if (this.listener != null) {
			System.out.println("...menuAction...");
			this.listener.onAction(this, 1);
		}
	}

	/**
	 * Tests the raw pointer against the viewport, without subtracting the graphics translation
	 * that selectAtPointer does subtract.
	 */
	public final boolean containsPointer() {
		if (GameUtil.intersects(GameCanvas.pointerX, GameCanvas.pointerY, this.originX, this.originY, this.innerWidth, this.innerHeight)) {
			return true;
		}
		System.out.println("yOff:" + this.scrollY + " MyCanvas.graphics.getTranslateY():" + GameCanvas.graphics.getTranslateY());
		return false;
	}

	/**
	 * Converts the pointer into viewport coordinates (minus the current translation and the
	 * origin) and then into content coordinates by adding scrollY, and takes the first row hit.
	 * Styled lists test the full band from paddingLeft, while other lists ask each item. A hit
	 * selects and scrolls, and notifies whether or not the index changed, so tapping the selected
	 * row again also notifies.
	 */
	public void selectAtPointer() {
		if (this.focusedItem != null) {
			GameUtil.log("  " + this.focusedItem);
			this.focusedItem.pointerPressed();
		}
		final int localX = GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - this.originX;
		final int localY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - this.originY;
		if (!GameUtil.intersects(localX, localY, 0, 0, this.innerWidth, this.innerHeight)) {
			return;
		}
		final int contentY = localY + this.scrollY;
		short hitIndex = -1;
		for (short index = 0; index < this.itemList.size(); ++index) {
			final LabelItem item = (LabelItem) this.itemList.elementAt(index);
			if (this.styled) {
				if (GameUtil.intersects(localX, contentY, this.paddingLeft, item.y, this.innerWidth, item.height)) {
					hitIndex = index;
					break;
				}
			} else if (item.contains(localX, contentY)) {
				hitIndex = index;
				break;
			}
		}
		System.out.println("********************************************pIdx:" + (int) hitIndex + "      selIdx:" + (int) this.selectedIndex);
		if (hitIndex != -1) {
			final boolean changed = this.selectedIndex != hitIndex;
			this.selectIndex(hitIndex);
			if (changed) {
				this.notifySelected(true);
				return;
			}
			this.notifySelected(true);
		}
	}

	public final void selectCurrent() {
		this.notifySelected(true);
	}

	public final void notifySelected(final boolean fromPointer) {
		this.notifyAction(fromPointer, this.selectedIndex);
	}

	/**
	 * Shifts scrollY only as far as needed. If the row's top is above the viewport, scrollY moves
	 * to that top; if its bottom is below, scrollY moves so the bottom meets the lower edge. When
	 * both edges are outside, the side the row lies on decides the direction, and a row that spans
	 * the whole viewport is left as it is.
	 */
	public final void scrollToSelected() {
		this.normalizeSelection();
		if (!this.focused || this.selectedIndex == -1 || this.itemList.size() <= 0) {
			return;
		}
		final LabelItem listItem = (LabelItem) this.itemList.elementAt(this.selectedIndex);
		final int top = listItem.y - this.scrollY;
		final int bottom = listItem.y + listItem.height - this.scrollY;
		final boolean topVisible = GameUtil.inRange(top, this.innerHeight);
		final boolean bottomVisible = GameUtil.inRange(bottom, this.innerHeight);
		boolean scrollUp = false;
		boolean scrollDown = false;
		if (!topVisible && !bottomVisible) {
			if (bottom < 0) {
				scrollUp = true;
			} else if (this.innerHeight < top) {
				scrollDown = true;
			}
		} else {
			scrollUp = !topVisible;
			scrollDown = !bottomVisible;
		}
		if (scrollUp) {
			this.scrollY = top + this.scrollY;
		}
		if (scrollDown) {
			// E.g. bottom 140 with scrollY 0 and innerHeight 100 gives scrollY 40, so the row's
			// bottom sits on the viewport's lower edge.
			this.scrollY = bottom + this.scrollY - this.innerHeight;
		}
	}

	/**
	 * UP and DOWN act on a fresh press; other keys are read from the held key only after it has
	 * been held for more than 6 ticks. When active is set, action codes are used instead of raw
	 * key codes. With sideKeysNotify set, LEFT reports okKey and RIGHT reports cancelKey.
	 */
	protected void handleKey() {
		if (this.focusedItem != null) {
			this.focusedItem.update();
		}
		int keyCode = GameCanvas.newKeyCode;
		if (this.active) {
			keyCode = GameCanvas.newKeyAction;
		}
		if (keyCode != Canvas.UP && keyCode != Canvas.DOWN) {
			// held keys only repeat after a short delay
			if (GameCanvas.keyHeldTicks > 6) {
				keyCode = GameCanvas.keyCode;
				if (this.active) {
					keyCode = GameCanvas.keyAction;
				}
				this.moveSelection(keyCode);
			}
		} else {
			this.moveSelection(keyCode);
		}
		if (this.sideKeysNotify) {
			switch (keyCode) {
				case Canvas.LEFT: {
					this.notifyAction(false, this.okKey);
					break;
				}
				case Canvas.RIGHT: {
					this.notifyAction(false, this.cancelKey);
					return;
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * Does nothing while unfocused, so a list whose selection was dropped under allowNone also
	 * ignores keys until focused is set again.
	 */
	public void update() {
		if (!this.focused) {
			return;
		}
		this.handleKeyCode();
		this.handleKey();
	}

	/**
	 * Action -2 becomes a selection notification carrying selectedIndex; every other action goes
	 * to the base widget.
	 */
	public final void notifyAction(final boolean fromPointer, final int action) {
		if (action == -2) {
			this.notifySelected(fromPointer);
			return;
		}
		super.notifyAction(fromPointer, action);
	}

	/**
	 * Only UP and DOWN change the index, and a focused item that is not at its top or bottom keeps
	 * the key for its own scrolling. scrollToSelected then wraps or clamps the index through
	 * normalizeSelection.
	 */
	private void moveSelection(final int keyCode) {
		switch (keyCode) {
			case Canvas.UP: {
				if (this.focusedItem == null || this.focusedItem.isAtTop()) {
					--this.selectedIndex;
					break;
				}
				return;
			}
			case Canvas.DOWN: {
				if (this.focusedItem == null || this.focusedItem.isAtBottom()) {
					++this.selectedIndex;
					break;
				}
				return;
			}
			default: {
				return;
			}
		}
		this.scrollToSelected();
	}

	/**
	 * For -1 the list scrolls as if row 0 were selected, which brings the top into view, and then
	 * ends with nothing selected.
	 */
	public final void selectIndex(final int index) {
		if (index == -1) {
			this.selectedIndex = 0;
			this.scrollToSelected();
			this.selectedIndex = -1;
			return;
		}
		this.selectedIndex = (short) index;
		this.scrollToSelected();
	}

	/**
	 * Applies drag scrolling before painting when the last pointer position is inside the
	 * viewport: the offset at drag start is kept in savedScrollY, and the drag distance is applied
	 * to it through ScrollMath.clampOffset. A drag scrolls only if the previous paint found the
	 * content overflowing.
	 */
	public void paintWidget(final Graphics graphics) {
		if (GameUtil.intersects(GameCanvas.lastX, GameCanvas.lastY, this.originX, this.originY, this.innerWidth, this.innerHeight)) {
			if (GameCanvas.dragging && !GameCanvas.dragActive) {
				this.savedScrollY = this.scrollY;
			}
			if (GameCanvas.dragActive && this.overflowing) {
				this.scrollY = (this.contentHeight != 0 && this.contentHeight >= this.innerHeight)
						? ScrollMath.clampOffset(false, this.savedScrollY,
								GameCanvas.dragStartY - GameCanvas.dragFromY, this.innerHeight, this.contentHeight)
						: this.savedScrollY;
				System.out.println("###" + this.scrollY + "  PointY:" + GameCanvas.pointerY + " ###startY:" + GameCanvas.dragStartY + " ###LastY:" + GameCanvas.dragFromY);
			}
		}
		this.paintList(graphics);
	}

	public final boolean isAtTop() {
		return this.scrollY == 0;
	}

	public final boolean isAtBottom() {
		// Also true when the content is shorter than the viewport.
		return this.scrollY + this.innerHeight >= this.contentHeight;
	}

	public final LabelItem getSelectedItem() {
		// Reads from items with a bounds check, so -1 or an index left stale by a removal returns
		// null.
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
			return (LabelItem) this.items.elementAt(this.selectedIndex);
		}
		return null;
	}

	public final void selectFirst() {
		if (this.items.size() > 0) {
			this.selectIndex(0);
		}
	}

	static {
		// Reading Theme.basicFont runs Theme's static initializer first, so this holds the medium
		// plain system font.
		ScrollList.defaultFont = Theme.basicFont;
	}
}
