/*
 * Base for on-screen widgets. On each update it reads the key latched on GameCanvas, maps fire and
 * two fixed codes to the widget's fire, ok or cancel key, and maps a pointer release over a soft
 * key to cancel or ok. All of these go through notifyAction, which forwards them to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public class BaseWidget {

    public boolean visible = true;
    private boolean enabled = true;
    public int leftKey = 1;
    public int rightKey = 2;
    /**
     * cancelKey and fireKey both start at -2, so fire and cancel report the same key unless one of
     * them is changed.
     */
    public int cancelKey = -2;
    public int okKey = -3;
    private int fireKey = -2;
    public Font font;
    public boolean active = true;
    public ActionCallback listener;

    public void paintWidget(Graphics g) {
        if (font != null) {
            g.setFont(font);
        }
    }

    public void update() {
        handleKeyCode();
    }

    public void pointerPressed() {
    }

    public void pointerReleased() {

        if (Theme.isPointerOnLeftSoftKey()) {
            this.notifyAction(false, cancelKey);
        } else if (Theme.isPointerOnRightSoftKey()) {
            this.notifyAction(false, okKey);
        }
    }

    /**
     * The listener fires only when the call is not from a pointer or the widget is disabled, a
     * listener is set, and key is not -1. resetKeys writes -1, so after it runs the ok and cancel
     * paths report nothing.
     */
    public void notifyAction(boolean fromPointer, int key) {
        if ((!this.enabled || !fromPointer) && listener != null && key != -1) {
            listener.onAction(this, key);
        }
    }

    public final void handleKeyCode() {
        int key = GameCanvas.newKeyCode;
        // An inactive widget switches from the raw key code to the game action, so the same switch
        // sees a different value.
        if (!active) {
            key = GameCanvas.newKeyAction;
        }

        switch (key) {
            case Canvas.FIRE:
                notifyAction(false, fireKey);
                break;
            case 98:
                notifyAction(false, okKey);
                break;
            case 99:
                notifyAction(false, cancelKey);
                break;
            default:
        }
    }

    public final void resetKeys() {
        rightKey = -1;
        leftKey = -1;
        okKey = -1;
        cancelKey = -1;
    }

    public boolean isHit() {
        return false;
    }
}
