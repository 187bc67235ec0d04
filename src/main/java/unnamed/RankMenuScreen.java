/*
 * Shows leaderboard categories as a tree. rankData holds every category with a parent id, and the
 * list shows those whose parent equals the current level, starting at "-1". Choosing a category
 * that has children rebuilds the list in place with those children. Choosing a leaf sets static
 * fields on RankListScreen or SinglePageRankScreen and requests a screen change through
 * pendingValue. If rankData is still null after loading, no list is built.
 */
package unnamed;

import java.util.Vector;

public final class RankMenuScreen extends MenuScreen2 {
   private ScrollList listView;
   private Vector filteredRanks;
   /**
    * Static store of all categories; this class reads it but never assigns it.
    */
   public static Vector rankData;

   public RankMenuScreen() {
      this.title = "\u6392\u884c";
      this.mode = 2;

      // one retry when loading the leaderboard types fails
      try {
         GameApi.loadLeaderboardTypes();
      } catch (Exception e) {
         try {
            GameApi.loadLeaderboardTypes();
         } catch (Exception retryError) {
            retryError.printStackTrace();
         }
      }

      // Without rankData the screen stays empty; update checks the same condition before it
      // touches listView.
      if(rankData != null) {
         this.filteredRanks = filterByParent("-1");
      }

      if(rankData != null) {
         this.buildRankView();
         this.addItem(this.listView);
         this.listView.focused = true;
         this.listView.selectIndex(0);
      }
   }

   private void buildRankView() {
      this.listView = new FocusableList();
      this.listView.setWidth(this.width);
      this.listView.allowNone = false;
      this.listView.setBounds(this.x, this.y, this.width, this.height);
      int size = this.filteredRanks.size();

      for(int i = 0; i < size; ++i) {
         RankCategory category = (RankCategory)this.filteredRanks.elementAt(i);
         TextAreaListItem item;
         (item = new TextAreaListItem()).width = this.listView.innerWidth;
         PopupMenu text;
         text = new PopupMenu();
         // Left padding scales with the screen width; e.g. 240 pixels gives 6.
         text.paddingLeft = (byte)(this.width / 40);
         text.paddingTop = 3;
         text.paddingBottom = 3;
         text.itemFont = Theme.largeFont;
         text.clipEnabled = false;
         item.attachTextArea(text);
         (text.addStyledItem(category.name, 5876190)).font = Theme.largeFont;
         // The single label is made selectable, so a chosen row reports textArea.selectedIndex 0,
         // which onAction requires.
         text.itemList.addElement(text.items.lastElement());
         item.attachTextArea(text);
         this.listView.addItem(item);
         item.attachTextArea(text);
      }

   }

   /**
    * Scans rankData in order and keeps each category whose parent string equals parentId; it
    * returns an empty Vector when none match.
    */
   private static Vector filterByParent(String parentId) {
      Vector result = new Vector();
      int size = rankData.size();

      for(int i = 0; i < size; ++i) {
         RankCategory category;
         if((category = (RankCategory)rankData.elementAt(i)).parent.equals(parentId)) {
            result.addElement(category);
         }
      }

      return result;
   }

   public final void update() {
      super.update();
      if(rankData == null) {
         return;
      }

      this.listView.update();
   }

   public final void onAction(Object source, int value) {
      super.onAction(source, value);
      if(source == this.listView) {
         LabelItem selected;
         if((selected = this.listView.getSelectedItem()) instanceof TextAreaListItem && ((TextAreaListItem)selected).textArea.selectedIndex == 0) {
            RankCategory category;
            Vector subCategories;
            // A category's leaderboardId is used as the parent id of its children, so a non-empty
            // result means the category is a branch.
            if((subCategories = filterByParent((category = (RankCategory)this.filteredRanks.elementAt(this.listView.selectedIndex)).leaderboardId)).size() == 0) {
               // Id "0" opens the two-tab RankListScreen with its static top list reset. Any other
               // leaf passes its id, type and name to SinglePageRankScreen.
               if(category.leaderboardId.equals("0")) {
                  RankListScreen.screenTitle = category.name;
                  RankListScreen.topRankList = null;
                  RankListScreen.leaderboardId = category.leaderboardId;
                  GameApi.instance.pendingValue = 12;
               } else {
                  SinglePageRankScreen.leaderboardId = category.leaderboardId;
                  SinglePageRankScreen.leaderboardType = category.type;
                  SinglePageRankScreen.boardName = category.name;
                  GameApi.instance.pendingValue = 11;
               }
            } else {
               this.filteredRanks = subCategories;
               // The old list is removed from children before the rebuilt one is added and focused
               // on its first row.
               this.children.removeElement(this.listView);
               this.buildRankView();
               this.listView.focused = true;
               this.listView.selectFirst();
               this.addItem(this.listView);
            }
         }
      }

   }

   public final void onBack() {
      GameApi.instance.pendingValue = 0;
   }
}
