/*
 * Worker started by RankListScreen that fetches the friend page for friendPageIndex, rebuilds the
 * friend list and swaps it into the screen's children in place of either list. It ends with
 * GameApi.resume() to match the pause made before start.
 */
package unnamed;

final class RefreshFriendRankThread extends Thread {
   private RankListScreen screen;

   RefreshFriendRankThread(RankListScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.friendRankList = null;
      RankListScreen.loadFriendRankList(this.screen);
      this.screen.children.removeElement(this.screen.topRankView);
      this.screen.children.removeElement(this.screen.friendRankView);
      RankListScreen.buildFriendRankViewOf(this.screen);
      this.screen.addItem(this.screen.friendRankView);
      if(this.screen.topRankView != null) {
         this.screen.topRankView.focused = false;
      }

      // a new page keeps the keys; the first load leaves them on the tabs
      this.screen.friendRankView.focused = !this.screen.tabView.focused;
      // Only a focused list gets its first row selected.
      if(this.screen.friendRankView.focused) {
         this.screen.friendRankView.selectFirst();
      }
      GameApi.resume();
   }
}
