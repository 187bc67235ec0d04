/*
 * Shows a leaderboard with two tabs, one for overall top scores and one for friends' scores, each
 * as a paged FocusableList under a tab row. The top list is loaded synchronously in the
 * constructor into static fields. The friend list is fetched the first time its tab is chosen.
 * Page changes and that first friend load run on worker threads that pause GameApi, fetch, rebuild
 * the list, swap it into children and resume. update moves key focus between the tab row and the
 * visible list, and onAction routes each selection to tab switching, paging or starting a
 * challenge.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class RankListScreen extends MenuScreen2 {
   /**
    * Set by the caller before construction and used as the screen title.
    */
   public static String screenTitle;
   public ScrollList tabView;
   public ScrollList friendRankView;
   public ScrollList topRankView;
   public Vector friendRankList;
   /**
    * Requested friend page, starting at 1; after each load it is overwritten with the page GameApi
    * reports.
    */
   private int friendPageIndex = 1;
   private int friendPageSize = 10;
   /**
    * Both friend paging values are copied from GameApi.pageCount and GameApi.currentPage after
    * each load and passed to the pager.
    */
   private int friendPageCount;
   private int friendCurrentPage;
   /**
    * Static, so the top-list paging state is shared by every instance and kept between them.
    */
   public static int topPageIndex = 1;
   private static int topPageSize = 10;
   public static int topPageCount;
   public static int topCurrentPage;
   /**
    * Running y for layout: it starts at the screen's y and moves down by headerHeight once the tab
    * row is placed.
    */
   private int listTop = 0;
   /**
    * Board id handed to ChallengeStartMenu when a challenge is started from either list.
    */
   public static String leaderboardId;
   private int headerHeight = 25;
   /**
    * Static list shared with RefreshTopRankThread and RankMenuScreen, which set it to null before
    * reloading or reopening.
    */
   public static Vector topRankList;

   /**
    * GameApi.pageCount and currentPage are read right after the fetch, so they describe this call;
    * topPageIndex takes the served page, so the next step counts from there.
    */
   private static void loadTopRankList() {
      topRankList = GameApi.getHighScores(topPageIndex, topPageSize);
      topPageCount = GameApi.pageCount;
      topCurrentPage = GameApi.currentPage;
      topPageIndex = GameApi.currentPage;
      System.out.println("TOP>SIZE+++++++" + topRankList.size());
   }

   public RankListScreen() {
      this.title = screenTitle;
      this.mode = 3;
      // Order matters: the top list must be loaded before buildTopRankView reads it, and listTop
      // must move past the tab row before the list is laid out.
      loadTopRankList();
      this.font = Theme.smallFont;
      this.listTop = this.y;
      // Tab row at listTop with height headerHeight; index 0 selects the top list and index 1 the
      // friend list.
      this.tabView = this.addOptionRow("\u603b\u6392\u540d", "\u597d\u53cb\u6392\u540d", this.x, this.listTop, this.width, this.headerHeight, 0);
      this.tabView.listener = this;
      this.tabView.focused = true;
      this.tabView.selectFirst();
      this.listTop += this.headerHeight;
      this.buildTopRankView();
      this.addItem(this.topRankView);
      this.topRankView.listener = this;
      // The tab row starts with key focus, and the list receives it only when DOWN is pressed.
      this.topRankView.focused = false;
   }

   /**
    * Builds a fresh friend list from friendRankList. Each row is a TextAreaListItem wrapping a
    * PopupMenu with rank and name, date, score and, for other players, one selectable challenge
    * label. The height leaves room for the tab row plus 28 pixels, e.g. 300 - 25 - 25 - 3 = 247.
    */
   private void buildFriendRankView() {
      this.friendRankView = new FocusableList();
      this.friendRankView.setWidth(this.width);
      this.friendRankView.allowNone = true;
      this.friendRankView.focused = false;
      this.friendRankView.listener = this;
      this.friendRankView.setBounds(this.x, this.listTop, this.width, this.height - this.headerHeight - 25 - 3);
      int size = this.friendRankList.size();

      for(int i = 0; i < size; ++i) {
         RankUser user = (RankUser)this.friendRankList.elementAt(i);
         TextAreaListItem item = new TextAreaListItem();
         System.out.println("++++++++++++============" + this.friendRankList.size());
         item.width = this.topRankView.innerWidth;
         PopupMenu text;
         (text = new PopupMenu()).paddingLeft = 5;
         text.paddingTop = 2;
         text.paddingBottom = 2;
         text.itemFont = Theme.smallFont;
         text.clipEnabled = false;
         item.attachTextArea(text);
         // A null or empty name is replaced by fixed text, and the replacement is written back
         // into the RankUser.
         if(user.userName == null || user.userName.length() == 0) {
            user.userName = "\u6e38\u5ba2";
         }

         text.addStyledItem(String.valueOf(user.rank) + "." + user.userName, 0);
         text.addItemInline(GameUtil.firstWord(user.completeDate), 0);
         text.addStyledItem("  \u5206\u6570:" + user.score, 0);
         // The current player's own row gets no selectable label, so its itemList stays empty;
         // onAction checks that size before starting a challenge.
         if(!user.openId.equals(GameApi.currentUser.openId)) {
            text.addStyledItem("\u53d1\u8d77\u6311\u6218", 5876190);
            text.itemList.addElement(text.items.lastElement());
         }

         // attachTextArea recomputes the row height and text bounds from the current content and
         // the row's y, so it is repeated after the lines are added and again after the row joins
         // the list.
         item.attachTextArea(text);
         this.friendRankView.addItem(item);
         item.attachTextArea(text);
      }

      // An empty page gets a single no-data row instead of the pager; otherwise buildPager adds
      // the paging row from the page count and current page.
      if(size == 0) {
         this.friendRankView.addItem(GameUtil.createNoDataItem(this.friendRankView.innerWidth, (byte)(this.width / 40)));
      } else {
         GameUtil.buildPager(this.friendRankView, this.width, this.friendPageCount, this.friendCurrentPage);
      }
   }

   /**
    * Same layout as buildFriendRankView, but it reads the static topRankList and top paging
    * fields.
    */
   private void buildTopRankView() {
      this.topRankView = new FocusableList();
      this.topRankView.setWidth(this.width);
      this.topRankView.allowNone = true;
      this.topRankView.focused = false;
      this.topRankView.listener = this;
      this.topRankView.setBounds(this.x, this.listTop, this.width, this.height - this.headerHeight - 25 - 3);
      int size = topRankList.size();

      for(int i = 0; i < size; ++i) {
         RankUser user = (RankUser)topRankList.elementAt(i);
         TextAreaListItem item;
         (item = new TextAreaListItem()).width = this.topRankView.innerWidth;
         PopupMenu text;
         (text = new PopupMenu()).paddingLeft = 5;
         text.paddingTop = 2;
         text.paddingBottom = 2;
         text.itemFont = Theme.smallFont;
         text.clipEnabled = false;
         item.attachTextArea(text);
         if(user.userName == null || user.userName.length() == 0) {
            user.userName = "\u6e38\u5ba2";
         }

         text.addStyledItem(String.valueOf(user.rank) + "." + user.userName, 0);
         text.addItemInline(GameUtil.firstWord(user.completeDate), 0);
         text.addStyledItem("  \u5206\u6570:" + user.score, 0);
         if(!user.openId.equals(GameApi.currentUser.openId)) {
            text.addStyledItem("\u53d1\u8d77\u6311\u6218", 5876190);
            text.itemList.addElement(text.items.lastElement());
         }

         item.attachTextArea(text);
         this.topRankView.addItem(item);
         item.attachTextArea(text);
      }

      if(size == 0) {
         this.topRankView.addItem(GameUtil.createNoDataItem(this.topRankView.innerWidth, (byte)(this.width / 40)));
      } else {
         GameUtil.buildPager(this.topRankView, this.width, topPageCount, topCurrentPage);
      }
   }

   public final void onAction(Object source, int value) {
      super.onAction(source, value);
      // Tab 0 rebuilds the top list from the data already loaded; no fetch happens here.
      if(source == this.tabView) {
         if(this.tabView.selectedIndex == 0) {
            // Both lists are removed first so only the rebuilt one ends up in children; removing
            // one that is absent or null changes nothing.
            this.children.removeElement(this.friendRankView);
            this.children.removeElement(this.topRankView);
            this.buildTopRankView();
            this.children.addElement(this.topRankView);
            if(this.friendRankView != null) {
               this.friendRankView.focused = false;
            }

            // Focus stays on the tab row, and selectIndex(-1) leaves no row selected.
            this.topRankView.focused = false;
            this.topRankView.selectIndex(-1);
            return;
         }

         if(this.tabView.selectedIndex == 1) {
            // First visit to the friend tab: the list is fetched on a worker thread, which then
            // adds it to the screen itself.
            if(this.friendRankList == null) {
               this.reloadFriendRankAsync();
               return;
            }

            this.children.removeElement(this.topRankView);
            this.children.removeElement(this.friendRankView);
            this.buildFriendRankView();
            this.children.addElement(this.friendRankView);
            this.friendRankView.focused = false;
            if(this.topRankView != null) {
               this.topRankView.focused = false;
            }

            this.friendRankView.selectIndex(-1);
            return;
         }
      } else if(source == this.friendRankView) {
         LabelItem selected;
         // Type 0 rows are rank rows, and type 1 rows are handled as the pager.
         switch((selected = this.friendRankView.getSelectedItem()).type) {
         case 0:
            if(selected instanceof TextAreaListItem) {
               TextAreaListItem item;
               // A challenge starts only when the row has a selectable label and that label is
               // selected. The list row index is also the index into friendRankList, so the third
               // row maps to elementAt(2).
               if((item = (TextAreaListItem)selected).textArea.itemList.size() != 0 && item.textArea.selectedIndex == 0) {
                  RankUser user = (RankUser)this.friendRankList.elementAt(this.friendRankView.selectedIndex);
                  // ChallengeStartMenu receives the return page, the opponent's openId and
                  // leaderboardId; the change of screen is only requested through pendingValue.
                  ChallengeStartMenu.returnPage = 12;
                  ChallengeStartMenu.targetId = user.openId;
                  ChallengeStartMenu.currentLevelId = leaderboardId;
                  GameApi.instance.pendingValue = 32;
               }
            }
            break;
         case 1:
            TextAreaListItem pagerItem;
            if(selected instanceof TextAreaListItem && (pagerItem = (TextAreaListItem)selected).textArea.selectedIndex != -1) {
               // The chosen pager label is compared with fixed text: a match steps back one page,
               // and any other label steps forward; both refetch on a worker thread.
               if(((LabelItem)pagerItem.textArea.itemList.elementAt(pagerItem.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                  --this.friendPageIndex;
                  this.reloadFriendRankAsync();
                  return;
               }
               ++this.friendPageIndex;
               this.reloadFriendRankAsync();
               return;
            }
         }
      } else if(source == this.topRankView) {
         LabelItem selected;
         switch((selected = this.topRankView.getSelectedItem()).type) {
         case 0:
            if(selected instanceof TextAreaListItem) {
               TextAreaListItem item;
               System.out.println("##################:" + (item = (TextAreaListItem)selected).textArea.selectedIndex);
               if(item.textArea.itemList.size() != 0 && item.textArea.selectedIndex == 0) {
                  RankUser user = (RankUser)topRankList.elementAt(this.topRankView.selectedIndex);
                  ChallengeStartMenu.returnPage = 12;
                  ChallengeStartMenu.targetId = user.openId;
                  ChallengeStartMenu.currentLevelId = leaderboardId;
                  GameApi.instance.pendingValue = 32;
               }
            }
            break;
         case 1:
            TextAreaListItem pagerItem;
            // Paging here changes the static topPageIndex, which every instance shares.
            if(selected instanceof TextAreaListItem && (pagerItem = (TextAreaListItem)selected).textArea.selectedIndex != -1) {
               if(((LabelItem)pagerItem.textArea.itemList.elementAt(pagerItem.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                  --topPageIndex;
                  this.reloadTopRankAsync();
                  return;
               }

               ++topPageIndex;
               this.reloadTopRankAsync();
               return;
            }
         }
      }

   }

   /**
    * GameApi.pause() is called before the thread starts, and the thread calls GameApi.resume()
    * when done, so the two stay paired.
    */
   private void reloadTopRankAsync() {
      GameApi.pause();
      (new RefreshTopRankThread(this)).start();
   }

   private void reloadFriendRankAsync() {
      GameApi.pause();
      (new RefreshFriendRankThread(this)).start();
   }

   public final void update() {
      super.update();
      if(this.tabView.focused) {
         this.tabView.update();
         // While the tab row has focus, only DOWN is handled: it passes focus to the selected
         // tab's list and selects its first row.
         switch(GameCanvas.newKeyCode) {
         case Canvas.DOWN:
            if(this.tabView.selectedIndex == 0) {
               this.tabView.focused = false;
               this.topRankView.focused = true;
               this.topRankView.selectFirst();
               return;
            } else if(this.tabView.selectedIndex == 1) {
               this.tabView.focused = false;
               this.friendRankView.focused = true;
               this.friendRankView.selectFirst();
               return;
            }
            break;
         default:
            return;
         }
      } else {
         if(this.topRankView != null && this.topRankView.focused) {
            // moving up from the first row hands focus back to the tabs
            if(GameCanvas.newKeyCode == Canvas.UP && this.topRankView.selectedIndex == 0) {
               TextAreaListItem item;
               // Before focus leaves, the current row's text area is unfocused and deselected so
               // none of its labels stays highlighted.
               if(this.topRankView.getSelectedItem() instanceof TextAreaListItem) {
                  (item = (TextAreaListItem)this.topRankView.getSelectedItem()).textArea.focused = false;
                  item.textArea.selectIndex(-1);
               }

               this.tabView.focused = true;
               this.topRankView.focused = false;
               this.topRankView.selectIndex(-1);
               return;
            }

            // Any other key is passed to the list.
            this.topRankView.update();
            return;
         }

         // Same hand-back rule for the friend list; the null check matters because that list
         // exists only after the friend tab has loaded once.
         if(this.friendRankView != null && this.friendRankView.focused) {
            if(GameCanvas.newKeyCode == Canvas.UP && this.friendRankView.selectedIndex == 0) {
               TextAreaListItem item;
               if(this.friendRankView.getSelectedItem() instanceof TextAreaListItem) {
                  (item = (TextAreaListItem)this.friendRankView.getSelectedItem()).textArea.focused = false;
                  item.textArea.selectIndex(-1);
               }

               this.tabView.focused = true;
               this.friendRankView.focused = false;
               this.friendRankView.selectIndex(-1);
               return;
            }

            this.friendRankView.update();
         }
      }

   }

   public final void pressAtPointer() {
      super.pressAtPointer();
   }

   public final void handleClick() {
      super.handleClick();
   }

   /**
    * The back target depends on GameApi.gameListMode.
    */
   public final void onBack() {
      if(GameApi.gameListMode) {
         GameApi.instance.pendingValue = 1;
      } else {
         GameApi.instance.pendingValue = 0;
      }
   }

   /**
    * These static helpers give the refresh threads access to the private load and build steps.
    */
   static void refreshTopRankList() {
      loadTopRankList();
   }

   static void buildTopRankViewOf(RankListScreen screen) {
      screen.buildTopRankView();
   }

   /**
    * Fetches the page in friendPageIndex and then adopts the served page number, the same way
    * loadTopRankList does.
    */
   static void loadFriendRankList(RankListScreen screen) {
      screen.friendRankList = GameApi.getFriendsScores(screen.friendPageIndex, screen.friendPageSize);
      screen.friendPageCount = GameApi.pageCount;
      screen.friendCurrentPage = GameApi.currentPage;
      screen.friendPageIndex = screen.friendCurrentPage;
   }

   static void buildFriendRankViewOf(RankListScreen screen) {
      screen.buildFriendRankView();
   }
}
