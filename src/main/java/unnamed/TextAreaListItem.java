/*
 * List row that wraps a PopupMenu text area. attachTextArea sizes the row to the text plus padding
 * and places the text between the margins. paint centres the text vertically on every frame, and
 * the pointer events are passed on to the text area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaListItem extends LabelItem {
   public PopupMenu textArea;
   public int leftMargin = 9;
   public int rightMargin = 4;
   public int verticalPadding = 3;

   public final void attachTextArea(PopupMenu textArea) {
      this.textArea = textArea;
      int textHeight = 0;
      if(this.textArea != null) {
         textHeight = this.textArea.contentHeight;
      }

      // the row grows to the text height plus padding above and below
      this.height = textHeight + this.verticalPadding + this.verticalPadding;
      int left = this.leftMargin;
      textArea.setWidth(this.height);
      // The vertical offset centres the text area in the row, since the shift applies to the whole
      // difference; e.g. a 40-pixel row with 30-pixel text gives y + 5.
      textArea.setBounds(left, this.y + (this.height - textArea.height >> 1), this.width - left - this.rightMargin, this.height);
   }

   public final void paint(Graphics g) {
      super.paint(g);
      // Recomputed on every paint so the text follows the row when the list moves it.
      this.textArea.originY = this.y + (this.height - this.textArea.height >> 1);
      this.textArea.paintList(g);
   }

   public final void pointerPressed() {
      System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.pointerPressed();
      }

   }

   public final void pointerReleased() {
      System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.pointerReleased();
      }

   }
}
