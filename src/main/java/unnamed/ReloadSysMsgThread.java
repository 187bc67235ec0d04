/*
 * Worker that reloads system messages for a MessageScreen and swaps the rebuilt system list in for
 * both lists. Which static cache is cleared depends on MessageScreen.isShowingMore: allSystemMsgs
 * when it is true, systemMsgs otherwise. The new list takes focus on its first row, and
 * GameApi.resume() runs last.
 */
package unnamed;

final class ReloadSysMsgThread extends Thread {
   private MessageScreen screen;

   ReloadSysMsgThread(MessageScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      if(MessageScreen.isShowingMore(this.screen)) {
         MessageScreen.allSystemMsgs = null;
      } else {
         MessageScreen.systemMsgs = null;
      }

      System.out.println("this is reloadSysMsg");
      MessageScreen.loadSystemMessages(this.screen);
      System.out.println("this is reloadSysMsg");
      this.screen.children.removeElement(this.screen.inboxList);
      this.screen.children.removeElement(this.screen.systemList);
      MessageScreen.buildSystemList(this.screen);
      this.screen.addItem(this.screen.systemList);
      if(this.screen.inboxList != null) {
         this.screen.inboxList.focused = false;
      }

      this.screen.systemList.focused = true;
      this.screen.systemList.selectFirst();
      GameApi.resume();
   }
}
