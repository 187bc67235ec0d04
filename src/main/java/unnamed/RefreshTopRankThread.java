/*
 * Worker that refetches the static top rank page and rebuilds the top list in place of either
 * list. It gives that list key focus on its first row. It finally calls GameApi.resume(), pairing
 * with the GameApi.pause() made before start.
 */
package unnamed;

final class RefreshTopRankThread extends Thread {
   private RankListScreen screen;

   RefreshTopRankThread(RankListScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      RankListScreen.topRankList = null;
      RankListScreen.refreshTopRankList();
      this.screen.children.removeElement(this.screen.friendRankView);
      this.screen.children.removeElement(this.screen.topRankView);
      RankListScreen.buildTopRankViewOf(this.screen);
      this.screen.addItem(this.screen.topRankView);
      if(this.screen.friendRankView != null) {
         this.screen.friendRankView.focused = false;
      }

      this.screen.topRankView.focused = true;
      this.screen.topRankView.selectFirst();
      GameApi.resume();
   }
}
