/*
 * Shows eight buttons in a three-column grid inside a centred panel, and takes each button's
 * availability from GameApi.modulesEnabled at the same index. The constructor lays out the grid
 * and selects button 4. update turns arrow keys into grid moves and passes FIRE to the inner list.
 * onAction turns an available chosen button into GameApi.instance.pendingValue. Key 99, the
 * bottom-left tap area and a choice each clear GameApi.screens[1] and rewrite the soft-key labels
 * of GameApi.screens[0].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.view.GameCanvas;

public final class MainMenuScreen extends MenuScreen2 {
   private static String[] menuLabels = new String[]{"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置"};
   /**
    * Static, so each constructor run rebuilds the buttons and replaces those of any earlier
    * instance.
    */
   private static Button[] menuButtons;
   private ScrollList menu;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   private int topMargin = 12;
   private int padding = 4;
   private int cursorY = 0;
   /**
    * Built on the first paint and kept for all later instances, at the size of the screen that
    * painted first.
    */
   private static Image background = null;

   public MainMenuScreen() {
      ((MenuScreen2)GameApi.screens[0]).softKeyLabels = new String[]{"返回", ""};

      try {
         // Pauses the constructing thread for 100 ms; an interrupt is only printed, and
         // construction carries on.
         Thread.sleep(100L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      this.layout((byte)5);
      this.innerX = this.x;
      this.innerY = this.y;
      this.innerWidth = this.width;
      this.innerHeight = this.height;
      this.cursorY = this.panelY + this.topMargin;
      this.panelHeight = 115;
      this.panelWidth = this.width * 5 / 6;
      this.panelX = this.innerX + (this.width - this.panelWidth) / 2;
      this.panelY = this.innerY + (this.innerHeight - this.panelHeight) / 2;
      this.menu = new ScrollList();
      this.menu.styled = false;
      menuButtons = new Button[8];
      Font font = GameCanvas.screenWidth > 200 ? Theme.largeFont : Theme.basicFont;

      for(int i = 0; i < menuButtons.length; ++i) {
         menuButtons[i] = new Button(menuLabels[i], font, font.stringWidth(menuLabels[i]));
         menuButtons[i].style = 2;
         menuButtons[i].height = 21;
         menuButtons[i].available = GameApi.modulesEnabled[i];
         this.menu.appendRaw(menuButtons[i]);
      }

      // three buttons per row
      int cellWidth = (this.panelWidth - (this.padding << 1) - 9 - 9 - 12 - 12) / 3;

      // The cell width subtracts both paddings and 42 px of gaps. For example, panelWidth 200
      // gives (200 - 8 - 42) / 3 = 50, so the columns start at x 9, 71 and 133.
      for(int i = 0; i < menuButtons.length; ++i) {
         LabelItem item = menuButtons[i];
         item.x = 9 + i % 3 * (cellWidth + 12);
         item.width = cellWidth;
         // A new row starts at index 3 and at index 6, one button height plus 4 lower than the row
         // before (25 px with height 21).
         if (i % 3 == 0 && i > 0) {
            this.cursorY += 4 + menuButtons[i - 1].height;
         }

         item.y = this.cursorY;
      }

      // Adds the last row's height, so with three rows cursorY ends 75 px below its start; that
      // value is both the list height and its content height.
      this.cursorY += 4 + menuButtons[2].height;
      this.menu.setBounds(this.panelX + this.padding, this.panelY + this.topMargin, this.panelWidth - (this.padding << 1), this.cursorY);
      this.menu.contentHeight = this.cursorY;
      this.menu.selectIndex(4);
      this.addItem(this.menu);
   }

   public final void paintBars(Graphics g) {
      if (background == null) {
         background = GameUtil.createMaskedImage(0, 5000, this.width, this.height);
      }

      g.setClip(this.x, this.y, this.width, this.height);
      g.drawImage(background, this.x, this.y, Graphics.LEFT | Graphics.TOP);
      g.setColor(12703200);
      g.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      GameUtil.drawThickBorder(g, 3052756, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      g.setColor(0);
   }

   private static void setMenuLabels() {
      MenuScreen2 baseScreen = (MenuScreen2)GameApi.screens[0];
      if (GameApi.screens[0] instanceof FriendsScreen) {
         baseScreen.softKeyLabels = new String[]{"菜单", "返回游戏"};
      } else {
         baseScreen.softKeyLabels = new String[]{"菜单", "上一级"};
      }

   }

   public final void update() {
      super.update();
      if (GameCanvas.newKeyAction == 99) {
         GameApi.screens[1] = null;
         setMenuLabels();
      } else {
         // move the selection around the 3-column grid
         switch(GameCanvas.newKeyAction) {
         case Canvas.UP:
            // Indexes run 0-2, 3-5 and 6-7 by row; UP only moves from the second row or below.
            if (this.menu.selectedIndex >= 3) {
               this.menu.selectIndex(this.menu.selectedIndex - 3);
               return;
            }
            break;
         case Canvas.LEFT:
            if (this.menu.selectedIndex != 0 && this.menu.selectedIndex != 3 && this.menu.selectedIndex != 6) {
               this.menu.selectIndex(this.menu.selectedIndex - 1);
               return;
            }
            break;
         case Canvas.RIGHT:
            // RIGHT stops at the row ends 2, 5 and 7, because the last row holds only two buttons.
            if (this.menu.selectedIndex != 2 && this.menu.selectedIndex != 5 && this.menu.selectedIndex != 7) {
               this.menu.selectIndex(this.menu.selectedIndex + 1);
               return;
            }
            break;
         case Canvas.DOWN:
            // Index 5 has no button below it, so DOWN goes to 7 instead; index 3 goes to 6 and
            // index 4 goes to 7.
            if (this.menu.selectedIndex == 5) {
               this.menu.selectIndex(7);
               return;
            }

            if (this.menu.selectedIndex < 6) {
               this.menu.selectIndex(this.menu.selectedIndex + 3);
               return;
            }
            break;
         // Any other key, 7 included, is ignored.
         case 7:
         default:
            return;
         case Canvas.FIRE:
            this.menu.update();
         }
      }

   }

   public final void onAction(Object source, int action) {
      if (source == this.menu && ((Button)this.menu.getSelectedItem()).available) {
         GameApi.screens[1] = null;
         // Maps position to a value: the default selection, index 4, hits case 5 and sets
         // pendingValue 0, while index 3 sets 5; a button that is not available sets nothing.
         switch(this.menu.selectedIndex + 1) {
         case 1:
            GameApi.instance.pendingValue = 1;
            break;
         case 2:
            GameApi.instance.pendingValue = 2;
            break;
         case 3:
            GameApi.instance.pendingValue = 3;
            break;
         case 4:
            GameApi.instance.pendingValue = 5;
            break;
         case 5:
            GameApi.instance.pendingValue = 0;
            break;
         case 6:
            GameApi.instance.pendingValue = 6;
            break;
         case 7:
            GameApi.instance.pendingValue = 7;
            break;
         case 8:
            GameApi.instance.pendingValue = 8;
         }

         setMenuLabels();
      }

   }

   public final void paintLayer(Graphics g) {
      super.paintLayer(g);
   }

   public final void pressAtPointer() {
      super.pressAtPointer();
   }

   public final void handleClick() {
      super.handleClick();
   }

   public final void handleMenuClick() {
      // The hit box is the bottom 25 px at the left edge, as wide as the menu label that
      // setMenuLabels writes, measured in the small font, plus 20.
      if (GameUtil.intersects(GameCanvas.lastX, GameCanvas.lastY, 0, GameCanvas.screenHeight - 25, Theme.smallFont.stringWidth("菜单") + 20, 25)) {
         GameApi.screens[1] = null;
         setMenuLabels();
      }

   }
}
