package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaListItem extends LabelItem {
   public TextLayout textArea;
   public int marginX = 9;
   public int marginY = 4;
   public int padding = 3;

   public final void attachTextArea(TextLayout textArea) {
      this.textArea = textArea;
      int textHeight = 0;
      if(this.textArea != null) {
         textHeight = this.textArea.height;
      }

      // the row grows to the text height plus padding above and below
      this.height = textHeight + this.padding + this.padding;
      int left = this.marginX;
      textArea.setWidth(this.height);
      textArea.setBounds(left, this.y + (this.height - textArea.textWidth >> 1), this.width - left - this.marginY, this.height);
   }

   public final void paint(Graphics g) {
      super.paint(g);
      this.textArea.offsetX = this.y + (this.height - this.textArea.textWidth >> 1);
      this.textArea.paint(g);
   }

   public final void onPointerPressed() {
      System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.pointerPressed();
      }

   }

   public final void onPointerReleased() {
      System.out.println(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.pointerReleased();
      }

   }
}
