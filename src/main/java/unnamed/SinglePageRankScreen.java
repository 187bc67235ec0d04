/*
 * Shows one leaderboard, chosen through the static leaderboardId, leaderboardType and boardName,
 * as a paged list of rank rows. The constructor loads the first page synchronously. Paging changes
 * pageIndex and refetches on RefreshSinglePageThread, which rebuilds listView and resumes GameApi.
 * Rows of other players carry one selectable label that starts a challenge through
 * ChallengeStartMenu.
 */
package unnamed;

import java.util.Vector;

public final class SinglePageRankScreen extends MenuScreen2 {
   public ScrollList listView;
   private Vector rankList;
   /**
    * Requested page, starting at 1; after each load it is replaced by the page GameApi reports.
    */
   private int pageIndex = 1;
   private int pageSize = 10;
   private int pageCount;
   private int currentPage;
   /**
    * These three statics are set by RankMenuScreen before this screen is created.
    */
   public static String leaderboardId;
   public static String leaderboardType;
   public static String boardName;

   public SinglePageRankScreen() {
      System.out.println("CM_Rank_Single_Page");
      this.mode = 2;
      this.title = boardName;
      this.loadRankList();
      this.buildRankView();
      this.addItem(this.listView);
      this.listView.focused = true;
      // The list has focus from the start, with row 0 selected.
      this.listView.selectIndex(0);
   }

   private void buildRankView() {
      this.listView = new FocusableList();
      this.listView.setWidth(this.width);
      this.listView.allowNone = true;
      this.listView.setBounds(this.x, this.y, this.width, this.height);
      int size = this.rankList.size();

      for(int i = 0; i < size; ++i) {
         RankUser user = (RankUser)this.rankList.elementAt(i);
         TextAreaListItem item;
         (item = new TextAreaListItem()).width = this.listView.innerWidth;
         PopupMenu text;
         (text = new PopupMenu()).paddingLeft = 5;
         text.paddingTop = 2;
         text.paddingBottom = 2;
         text.itemFont = Theme.smallFont;
         text.clipEnabled = false;
         item.attachTextArea(text);
         // A null or empty name is replaced by fixed text inside the RankUser itself.
         if(user.userName == null || user.userName.length() == 0) {
            user.userName = "\u6e38\u5ba2";
         }

         text.addStyledItem(String.valueOf(user.rank) + ". " + user.userName, 0);
         System.out.println(user.completeDate);
         text.addItemInline(GameUtil.firstWord(user.completeDate), 0);
         text.addStyledItem("\u5206\u6570:" + user.score, 0);
         if(!user.openId.equals(GameApi.currentUser.openId)) {
            text.addStyledItem("\u53d1\u8d77\u6311\u6218", 5876190);
            text.itemList.addElement(text.items.lastElement());
         }

         // The row's text area starts unfocused with index 0 preselected, so a challenge row
         // reports selectedIndex 0 when the row is chosen.
         text.focused = false;
         text.selectIndex(0);
         item.attachTextArea(text);
         this.listView.addItem(item);
         item.attachTextArea(text);
      }

      // An empty page gets a single no-data row and no pager.
      if(this.rankList.size() == 0) {
         this.listView.addItem(GameUtil.createNoDataItem(this.listView.innerWidth, (byte)(this.width / 40)));
      } else {
         GameUtil.buildPager(this.listView, this.width, this.pageCount, this.currentPage);
      }
   }

   /**
    * GameApi.pause() here is matched by the GameApi.resume() at the end of
    * RefreshSinglePageThread.
    */
   private void reloadRankAsync() {
      GameApi.pause();
      (new RefreshSinglePageThread(this)).start();
   }

   /**
    * pageCount and currentPage are read right after the fetch. If GameApi reports page 3 after a
    * request for page 5, pageIndex becomes 3, and the next step counts from there.
    */
   private void loadRankList() {
      this.rankList = GameApi.getLeaderboardHighScores(leaderboardId, leaderboardType, this.pageIndex, this.pageSize);
      this.pageCount = GameApi.pageCount;
      this.currentPage = GameApi.currentPage;
      this.pageIndex = this.currentPage;
   }

   public final void update() {
      super.update();
      // Focus is forced on every frame, because the list is the only child this screen adds.
      this.listView.focused = true;
      this.listView.update();
   }

   public final void onAction(Object source, int value) {
      super.onAction(source, value);
      if(source == this.listView) {
         LabelItem selected;
         // Type 0 rows are rank rows, and type 1 rows are handled as the pager.
         switch((selected = this.listView.getSelectedItem()).type) {
         case 0:
            TextAreaListItem item;
            // A challenge needs a selectable label at index 0; the list row index is used directly
            // as the index into rankList, so row 2 is rankList.elementAt(2).
            if((item = (TextAreaListItem)this.listView.getSelectedItem()).textArea.itemList.size() != 0 && item.textArea.selectedIndex == 0) {
               RankUser user = (RankUser)this.rankList.elementAt(this.listView.selectedIndex);
               ChallengeStartMenu.returnPage = 11;
               ChallengeStartMenu.targetId = user.openId;
               ChallengeStartMenu.currentLevelId = leaderboardId;
               GameApi.instance.pendingValue = 32;
               return;
            }
            break;
         case 1:
            TextAreaListItem pagerItem;
            if(selected instanceof TextAreaListItem && (pagerItem = (TextAreaListItem)selected).textArea.selectedIndex != -1) {
               // A pager label equal to the fixed text steps back one page, and any other label
               // steps forward; both refetch on a worker thread.
               if(((LabelItem)pagerItem.textArea.itemList.elementAt(pagerItem.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                  --this.pageIndex;
                  this.reloadRankAsync();
                  return;
               }

               ++this.pageIndex;
               this.reloadRankAsync();
               return;
            }
         }
      }

   }

   public final void handleClick() {
      super.handleClick();
   }

   public final void pressAtPointer() {
      super.pressAtPointer();
   }

   public final void onBack() {
      GameApi.instance.pendingValue = 1;
   }

   /**
    * Static helpers that let RefreshSinglePageThread run the private load and build steps.
    */
   static void loadRankListOf(SinglePageRankScreen screen) {
      screen.loadRankList();
   }

   static void buildRankViewOf(SinglePageRankScreen screen) {
      screen.buildRankView();
   }
}
