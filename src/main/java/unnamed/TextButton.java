/*
 * A list label that paints its text centred in the left half of the owner screen's width. The
 * selected row gets a filled bar whose color depends on whether the parent list is focused, and
 * drawBase draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextButton extends LabelItem {
   private MenuScreen2 owner;

   TextButton(MenuScreen2 owner, String text, Font font) {
      super(0, text, font);
      this.owner = owner;
   }

   public final void paint(Graphics g) {
      if (this.parent.getSelectedItem() == this) {
         if (this.parent.focused) {
            g.setColor(3315412);
            g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
            g.setColor(16777215);
            // The centre x is owner.width/50 + 2 plus half of the remaining left half; an owner
            // width of 240 gives 6 + 57 = 63. In y, the font is centred in the row, because -
            // binds before >>.
            g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
            return;
         }

         g.setColor(16777215);
         g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
      }

      g.setColor(0);
      g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
   }

   public final void drawBase(Graphics g, int color) {
   }
}
