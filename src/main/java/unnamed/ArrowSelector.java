/*
 * A horizontal selector: LEFT or RIGHT moves the selection by one, scrolls it into view and
 * reports the new index to the listener, after the focused item gets its own update.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

final class ArrowSelector extends ScrollList {
   public final void pointerPressed() {
   }

   protected final void handleKey() {
      if (this.focusedItem != null) {
         this.focusedItem.update();
      }

      // Raw key codes are read unless the selector is active, when game actions are read instead.
      int key = GameCanvas.newKeyCode;
      if (this.active) {
         key = GameCanvas.newKeyAction;
      }

      if (key == Canvas.LEFT || key == Canvas.RIGHT) {
         if (key == Canvas.LEFT) {
            --this.selectedIndex;
         } else {
            ++this.selectedIndex;
         }

         this.scrollToSelected();
         this.listener.onAction(this, this.selectedIndex);
      }

   }

   public final void paintWidget(Graphics g) {
      g.setColor(5876190);
      g.fillRect(this.originX, this.originY, this.width, this.height);
      super.paintWidget(g);
   }
}
