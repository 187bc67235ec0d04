/*
 * Menu screen that draws only the title and soft-key bars; when the new key code is 98 it calls
 * GameApi.stop() instead of the normal update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

final class CommandScreen extends MenuScreen2 {
   public final void paintBars(Graphics g) {
      this.paintTitleBar(g);
      this.paintSoftKeyBar(g);
   }

   public final void update() {
      if(GameCanvas.newKeyCode == 98) {
         GameApi.stop();
      } else {
         super.update();
      }
   }
}
