/*
 * Worker that clears a FeaturedListScreen's items, reloads them, rebuilds the list and focuses it
 * on its first row, then calls GameApi.resume() last.
 */
package unnamed;

final class ReloadTask extends Thread {
   private FeaturedListScreen screen;

   ReloadTask(FeaturedListScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.items = null;
      FeaturedListScreen.loadItemsOf(this.screen);
      this.screen.children.removeElement(this.screen.list);
      FeaturedListScreen.buildListOf(this.screen);
      this.screen.addItem(this.screen.list);
      this.screen.list.focused = true;
      this.screen.list.selectFirst();
      GameApi.resume();
   }
}
