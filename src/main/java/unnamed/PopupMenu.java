package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import game.view.GameCanvas;

public final class PopupMenu extends ScrollList {
    private boolean useKeyAction;

    // Handles the current key: scrolls, moves the selection or reports the selected item
    public final void update() {
        int key = GameCanvas.newKeyCode;
        // useKeyAction is set true in the constructor and changed nowhere in this class, so game
        // actions rather than raw key codes drive the menu.
        if (useKeyAction) {
            key = GameCanvas.newKeyAction;
        }

        switch (key) {
            case Canvas.UP:
                // Up and down only scroll, by 4 in either direction, and only while the content is
                // taller than the view. They never move the selection.
                if (overflowing) {
                    scrollY = ScrollMath.clampOffset(wrapBackward, scrollY, -4, innerHeight, contentHeight);
                }
                break;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                // Left and right step the selection, and scrollToSelected then brings the new
                // index into view.
                if (key == Canvas.LEFT) {
                    selectedIndex--;
                } else if (key == Canvas.RIGHT) {
                    selectedIndex++;
                }
                scrollToSelected();
                break;
            case Canvas.DOWN:
                if (overflowing) {
                    scrollY = ScrollMath.clampOffset(wrapForward, scrollY, 4, innerHeight, contentHeight);
                }
                break;
            case Canvas.FIRE:
                if (listener != null) {
                    listener.onAction(this, selectedIndex);
                }
                break;
        }
    }

    // Processes the current pointer input and selects the item under it
    public final void selectAtPointer() {
        if (focusedItem != null) {
            GameUtil.log("  " + focusedItem);
            focusedItem.pointerPressed();
        }
        int localX;
        int contentY;
        if (GameCanvas.forwardedPointerY != -1) {
            localX = GameCanvas.pointerX - originX;
            contentY = GameCanvas.forwardedPointerY - originY + scrollY;
            // Consumed here, with -1 meaning none pending, so the same forwarded press is not
            // handled twice.
            GameCanvas.forwardedPointerY = -1;
            if (!GameUtil.intersects(localX, contentY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
        } else {
            // A direct pointer position is screen-relative, so the graphics translation is removed
            // first. The bounds test uses view coordinates, and the scroll offset is added only
            // afterwards.
            localX = (GameCanvas.pointerX - GameCanvas.graphics.getTranslateX()) - originX;
            int translatedY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY();
            if (!GameUtil.intersects(localX, translatedY - originY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
            contentY = (translatedY - originY) + scrollY;
        }
        // Stays -1 when no item is under the pointer; the first matching item wins.
        short hitIndex = -1;
        for (short i = 0; i < itemList.size(); i++) {
            LabelItem item = (LabelItem) itemList.elementAt(i);
            // Styled rows are hit across the whole inner width from paddingLeft, at the item's y
            // and height. Otherwise the item's own bounds decide.
            if (styled) {
                if (GameUtil.intersects(localX, contentY, paddingLeft, item.y, innerWidth, item.height)) {
                    hitIndex = i;
                    break;
                }
            } else {
                if (item.contains(localX, contentY)) {
                    hitIndex = i;
                    break;
                }
            }
        }
        if (hitIndex != -1) {
            // Read before selectIndex replaces selectedIndex. Tapping another item selects it;
            // tapping the already selected one notifies instead.
            boolean changed = selectedIndex != hitIndex;
            selectIndex(hitIndex);
            if (changed) {
                selectCurrent();
            } else {
                notifySelected(true);
            }
        }
    }

    // Builds a PopupMenu from text wrapped to the given width
    public static final PopupMenu fromText(String text, int width, Font font) {
        PopupMenu menu = new PopupMenu();
        menu.itemFont = font;
        // One item per wrapped line, each with the font used for wrapping.
        String[] lines = GameUtil.wrapText(text, font, width);
        for (int i = 0; i < lines.length; i++) {
            LabelItem item = menu.addTextItem(lines[i]);
            item.font = font;
        }
        return menu;
    }

    // Clears the selection before delegating
    public final void pointerPressed() {
        clearSelection();
        super.pointerPressed();
    }

    // Clears the selection before delegating
    public final void pointerReleased() {
        clearSelection();
        super.pointerReleased();
    }

    // Resets the selection (selectedIndex=-1, focusedItem=null)
    private void clearSelection() {
        selectIndex(-1);
        focusedItem = null;
    }

    public PopupMenu() {
        this.useKeyAction = true;
        this.styled = false;
        this.sideKeysNotify = false;
        this.itemList = new Vector();
        this.itemFont = Theme.bodyFont;
        this.sideKeysNotify = false;
    }
}
