/*
 * Worker that refetches the SinglePageRankScreen page for its current pageIndex, replaces listView
 * in children and focuses the new list on its first row. It then calls GameApi.resume() to end the
 * pause made before start.
 */
package unnamed;

final class RefreshSinglePageThread extends Thread {
   private SinglePageRankScreen screen;

   RefreshSinglePageThread(SinglePageRankScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      SinglePageRankScreen.loadRankListOf(this.screen);
      this.screen.children.removeElement(this.screen.listView);
      SinglePageRankScreen.buildRankViewOf(this.screen);
      this.screen.addItem(this.screen.listView);
      this.screen.listView.focused = true;
      this.screen.listView.selectFirst();
      GameApi.resume();
   }
}
