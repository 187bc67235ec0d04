package unnamed;

import javax.microedition.lcdui.Graphics;

final class CommandScreen extends MenuScreen2 {
   public final void paintBars(Graphics g) {
      this.paintByMode(g);
      this.paintRightButton(g);
   }

   public final void update() {
      if(GameCanvas.current.keyState == 98) {
         GameApi.stop();
      } else {
         super.update();
      }
   }
}
