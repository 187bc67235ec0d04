/*
 * A scroll list whose rows may hold their own inner list (ImageItem content or TextAreaListItem
 * textArea): UP and DOWN change the row, while LEFT and RIGHT move inside the selected row's inner
 * list. update hands focus from the old row's inner list to the new one around the inherited
 * update, and pointer events clear the inner selection first. When styled, rows are drawn with a
 * separator line under every row but the last.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public final class FocusableList extends ScrollList {
   public final void update() {
      LabelItem item;
      ImageItem imageItem;
      // Before the inherited update can change the row, the old inner list loses focus and gets a
      // first entry if its index was below zero, so returning to that row later finds a selection.
      if ((item = this.getSelectedItem()) instanceof ImageItem) {
         if ((imageItem = (ImageItem)this.getSelectedItem()) != null) {
            imageItem.content.focused = false;
            if (imageItem.content.selectedIndex < 0) {
               imageItem.content.selectFirst();
            }
         }

         super.update();
         // left/right keys move inside the newly selected item's text
         if ((item = this.getSelectedItem()) instanceof ImageItem && (imageItem = (ImageItem)item) != null) {
            imageItem.content.focused = true;
            if (GameCanvas.newKeyAction == Canvas.LEFT) {
               imageItem.content.selectedIndex--;
               imageItem.content.scrollToSelected();
               return;
            }

            if (GameCanvas.newKeyAction == Canvas.RIGHT) {
               imageItem.content.selectedIndex++;
               imageItem.content.scrollToSelected();
               return;
            }
         }
      } else {
         TextAreaListItem textItem;
         if (item instanceof TextAreaListItem) {
            if ((textItem = (TextAreaListItem)this.getSelectedItem()) != null) {
               textItem.textArea.focused = false;
               if (textItem.textArea.selectedIndex < 0) {
                  textItem.textArea.selectFirst();
               }
            }

            super.update();
            if ((item = this.getSelectedItem()) instanceof TextAreaListItem && (textItem = (TextAreaListItem)item) != null) {
               textItem.textArea.focused = true;
               if (GameCanvas.newKeyAction == Canvas.LEFT) {
                  textItem.textArea.selectedIndex--;
                  textItem.textArea.scrollToSelected();
                  return;
               }

               if (GameCanvas.newKeyAction == Canvas.RIGHT) {
                  textItem.textArea.selectedIndex++;
                  textItem.textArea.scrollToSelected();
                  return;
               }
            }
         } else {
            // Rows without an inner list skip the inherited update; only UP and DOWN act here,
            // moving one row through selectIndex.
            if (GameCanvas.newKeyAction == Canvas.DOWN) {
               this.selectIndex(this.selectedIndex + 1);
               return;
            }

            if (GameCanvas.newKeyAction == Canvas.UP) {
               this.selectIndex(this.selectedIndex - 1);
            }
         }
      }

   }

   public final void pointerPressed() {
      this.resetScroll();
      super.pointerPressed();
   }

   public final void pointerReleased() {
      this.resetScroll();
      super.pointerReleased();
   }

   /**
    * Sets the selected row's inner list to index -1; the next update then calls selectFirst on it,
    * because its index is below zero.
    */
   private void resetScroll() {
      LabelItem item;
      if ((item = this.getSelectedItem()) == null) {
         return;
      }

      if (item instanceof TextAreaListItem) {
         ((TextAreaListItem)item).textArea.selectIndex(-1);
         return;
      }

      if (item instanceof ImageItem) {
         ((ImageItem)item).content.selectIndex(-1);
      }

   }

   public final void paintItem(LabelItem item, Graphics g) {
      g.setFont(this.itemFont);
      if (this.styled) {
         if (this.focusedItem == item) {
            item.paintColored(g);
         } else {
            item.paint(g);
         }

         // The position is found by an identity scan; an item not in the list gets index -1, so it
         // is not counted as last and still gets a separator.
         boolean isLast = false;
         int size;
         if ((size = this.items.size()) != 0) {
            int index = -1;
            for(int n = 0; n < size; ++n) {
               if (item == this.items.elementAt(n)) {
                  index = n;
                  break;
               }
            }

            isLast = index == size - 1;
         }

         // separator line below every item except the last
         if (!isLast) {
            // The current color is saved and restored so that drawing the separator leaves later
            // painting in the item's color.
            int color = g.getColor();
            g.setColor(12703200);
            g.drawLine(this.paddingLeft, item.y + item.height, this.width, item.y + item.height);
            g.setColor(color);
         }

      } else {
         if (this.focusedItem == item) {
            item.paintHighlight(g);
         } else {
            item.paintNormal(g);
         }

      }
   }
}
