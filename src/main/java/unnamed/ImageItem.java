/*
 * Lays out and paints a row holding an icon and a content list, sized to the taller of the two
 * plus padding. setIcon must run before setContent, which reads the icon's width to place the
 * content; paint then centres both vertically, and pointer events go to the content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends LabelItem {
   public Image icon;
   public PopupMenu content;
   public int iconX = 9;
   public int iconGap = 9;
   public int rightMargin = 4;
   public int verticalPadding = 3;
   public boolean selected;

   public ImageItem() {
   }

   public ImageItem(int y, int width) {
      this.y = y;
      this.width = width;
   }

   public final void setIcon(Image icon) {
      this.icon = icon;
      this.updateHeight();
   }

   public final void setContent(PopupMenu content) {
      this.content = content;
      this.updateHeight();
      // With the default 9 px offset, a 16 px icon and a 9 px gap, content starts at x = 34.
      int textX = this.iconX + this.icon.getWidth() + this.iconGap;
      content.setWidth(this.height);
      content.setBounds(textX, this.y + (this.height - content.height >> 1), this.width - textX - this.rightMargin, this.height);
   }

   /**
    * A missing icon or content counts as 0, so content 20, icon 16 and padding 3 give a height of
    * 26.
    */
   private void updateHeight() {
      int textHeight = 0;
      if (this.content != null) {
         textHeight = this.content.contentHeight;
      }

      int iconHeight = 0;
      if (this.icon != null) {
         iconHeight = this.icon.getHeight();
      }

      if (textHeight > iconHeight) {
         this.height = textHeight + this.verticalPadding + this.verticalPadding;
      } else {
         this.height = iconHeight + this.verticalPadding + this.verticalPadding;
      }

   }

   public final void paint(Graphics g) {
      if (this.selected) {
         // The frame extends 2 px past the icon on every side.
         GameUtil.drawCornerFrame(g, 10000536, this.iconX - 2, this.y + (this.height - this.icon.getHeight() >> 1) - 2, this.icon.getWidth() + 4, this.icon.getHeight() + 4);
      }

      super.paint(g);
      g.drawImage(this.icon, this.iconX, this.y + (this.height - this.icon.getHeight() >> 1), 0);
      // Set on each paint so the content follows changes to y, e.g. (26 - 20) >> 1 = 3.
      this.content.originY = this.y + (this.height - this.content.height >> 1);
      this.content.paintList(g);
   }

   public final void pointerPressed() {
      // Unlike pointerReleased, this assumes content has been set.
      this.content.pointerPressed();
   }

   public final void pointerReleased() {
      if (this.content != null) {
         this.content.pointerReleased();
      }

   }
}
