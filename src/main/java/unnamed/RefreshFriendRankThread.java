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
         this.screen.topRankView.enabled2 = false;
      }

      // a new page keeps the keys; the first load leaves them on the tabs
      this.screen.friendRankView.enabled2 = !this.screen.tabView.enabled2;
      if(this.screen.friendRankView.enabled2) {
         this.screen.friendRankView.selectFirst();
      }
      GameApi.resume();
   }
}
