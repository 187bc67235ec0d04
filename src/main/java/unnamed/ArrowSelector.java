package unnamed;

import javax.microedition.lcdui.Graphics;

final class ArrowSelector extends ScrollList {
   public final void pointerPressed() {
   }

   protected final void handleKey() {
      if (this.focusedItem != null) {
         this.focusedItem.onUpdate();
      }

      int key = GameCanvas.instance.keyCode;
      if (this.active) {
         key = GameCanvas.instance.keyAction;
      }

      if (key == 2 || key == 5) {
         if (key == 2) {
            --this.selectedIndex;
         } else {
            ++this.selectedIndex;
         }

         this.scrollToSelected();
         this.listener.onAction(this, this.selectedIndex);
      }

   }

   public final void paintDragging(Graphics g) {
      g.setColor(5876190);
      g.fillRect(this.originX, this.originY, this.width, this.height);
      super.paintDragging(g);
   }
}
