package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import game.view.GameCanvas;

public final class PopupMenu extends ScrollList {
    private boolean altKeys;

    // Handles the current key: scrolls, moves the selection or reports the selected item
    public final void update() {
        int key = GameCanvas.newKeyCode;
        if (altKeys) {
            key = GameCanvas.newKeyAction;
        }

        switch (key) {
            case 1:
                if (overflowing) {
                    scrollY = ScrollMath.clampOffset(wrapBackward, scrollY, -4, innerHeight, contentHeight);
                }
                break;
            case 2:
            case 5:
                if (key == 2) {
                    selectedIndex--;
                } else if (key == 5) {
                    selectedIndex++;
                }
                scrollToSelected();
                break;
            case 6:
                if (overflowing) {
                    scrollY = ScrollMath.clampOffset(wrapForward, scrollY, 4, innerHeight, contentHeight);
                }
                break;
            case 8:
                if (listener != null) {
                    listener.onAction(this, selectedIndex);
                }
                break;
        }
    }

    // Processes the current pointer input and selects the item under it
    public final void selectAtPointer() {
        if (focusedItem != null) {
            GameUtil.log(new StringBuffer("  ").append(focusedItem).toString());
            focusedItem.pointerPressed();
        }
        int pointerX;
        int pointerY;
        if (GameCanvas.forwardedPointerY != -1) {
            pointerX = GameCanvas.pointerX - originX;
            pointerY = GameCanvas.forwardedPointerY - originY + scrollY;
            GameCanvas.forwardedPointerY = -1;
            if (!GameUtil.intersects(pointerX, pointerY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
        } else {
            pointerX = (GameCanvas.pointerX - GameCanvas.graphics.getTranslateX()) - originX;
            int translateY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY();
            if (!GameUtil.intersects(pointerX, translateY - originY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
            pointerY = (translateY - originY) + scrollY;
        }
        short hitIndex = -1;
        for (short i = 0; i < itemList.size(); i++) {
            LabelItem item = (LabelItem) itemList.elementAt(i);
            if (styled) {
                if (GameUtil.intersects(pointerX, pointerY, paddingLeft, item.y, innerWidth, item.height)) {
                    hitIndex = i;
                    break;
                }
            } else {
                if (item.contains(pointerX, pointerY)) {
                    hitIndex = i;
                    break;
                }
            }
        }
        if (hitIndex != -1) {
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
        menu.font3 = font;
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
        this.altKeys = true;
        this.styled = false;
        this.fillBackground = false;
        this.itemList = new Vector();
        this.font3 = Theme.bodyFont;
        this.fillBackground = false;
    }
}
