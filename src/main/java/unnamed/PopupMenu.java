package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class PopupMenu extends ScrollList {
    private boolean altKeys;

    // Handles the current key: scrolls, moves the selection or reports the selected item
    public final void update() {
        int key = GameCanvas.instance.keyCode;
        if (altKeys) {
            key = GameCanvas.instance.altKeyCode;
        }

        switch (key) {
            case 1:
                if (m_handleInput) {
                    scrollOffset = ScrollMath.clampOffset(m_handlePrevKeys, scrollOffset, -4, innerHeight, totalHeight);
                }
                break;
            case 2:
            case 5:
                if (GameCanvas.instance.keyCode == 2) {
                    selectedIndex--;
                } else if (GameCanvas.instance.keyCode == 5) {
                    selectedIndex++;
                }
                scrollToSelected();
                break;
            case 6:
                if (m_handleInput) {
                    scrollOffset = ScrollMath.clampOffset(m_handleNextKeys, scrollOffset, 4, innerHeight, totalHeight);
                }
                break;
            case 8:
                if (m_listener != null) {
                    m_listener.onItemSelected(this, selectedIndex);
                }
                break;
        }
    }

    // Processes the current pointer input and selects the item under it
    public final void selectAtPointer() {
        if (focusedItem != null) {
            GameUtil.log(new StringBuffer("  ").append(focusedItem).toString());
            focusedItem.onUpdate();
        }
        int pointerX;
        int pointerY;
        if (GameCanvas.instance.pendingPointerY != -1) {
            pointerX = GameCanvas.instance.pointerX - drawX;
            pointerY = GameCanvas.instance.pendingPointerY - drawY + scrollOffset;
            GameCanvas.instance.pendingPointerY = -1;
            if (!GameUtil.inRect(pointerX, pointerY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
        } else {
            pointerX = (GameCanvas.instance.pointerX - GameCanvas.instance.graphics.getTranslateX()) - drawX;
            int translateY = GameCanvas.instance.pointerY - GameCanvas.instance.graphics.getTranslateY();
            if (!GameUtil.inRect(pointerX, translateY - drawY, 0, 0, innerWidth, innerHeight)) {
                return;
            }
            pointerY = (translateY - drawY) + scrollOffset;
        }
        short hitIndex = -1;
        for (short i = 0; i < itemList.size(); i++) {
            LabelItem item = (LabelItem) itemList.elementAt(i);
            if (styled) {
                if (GameUtil.inRect(pointerX, pointerY, m_padding, item.y, innerWidth, item.height)) {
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
        init();
        this.styled = false;
        this.fillBackground = false;
        this.itemList = new Vector();
        this.font3 = Theme.bodyFont;
        this.fillBackground = false;
    }
}
