/*
 * Shows a two-tab screen: the player's own achievements, and a paged ranking of users by
 * achievements. The constructor splits GameApi's achievement list once into static unlocked and
 * locked vectors, then builds the tab row and the own-achievements list below it. Picking the
 * ranking tab rebuilds from the cached static rank list, or, when none is cached, pauses GameApi
 * and starts AchieveRefreshThread, which loads a page, builds the panel and resumes. update moves
 * key focus between the tab row and whichever panel is shown, and pager rows in the ranking change
 * pageIndex and reload.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class AchieveRankScreen extends MenuScreen2 {
  /**
   * Page requested on the next load, starting at 1; loadAchieveRank overwrites it with the page
   * GameApi reports, so the next pager step counts from the page actually shown.
   */
  private static int pageIndex = 1;
  private static int pageSize = 10;
  /**
   * Page count and current page from the last load, passed to GameUtil.buildPager when the ranking
   * panel is rebuilt.
   */
  private static int rankPageCount;
  private static int rankCurrentPage;

  /**
   * Static, so later screen instances reuse the cached list; null means no ranking is loaded yet,
   * and selecting the ranking tab then starts a background fetch instead of a rebuild.
   */
  public static Vector achieveRankList;
  /**
   * Filled together with lockedAchieveList by the first constructor call; the null check there
   * stops later instances from splitting the list again.
   */
  public static Vector doneAchieveList;
  public static Vector lockedAchieveList;
  public ScrollList myAchievePanel;
  public ScrollList achieveRankPanel;
  private ScrollList tabBar;
  /**
   * Running vertical layout cursor; after the tab row is added it holds y + tabHeight, the top
   * edge used by both panels.
   */
  private int currentY = 0;
  private int tabHeight = 25;

  public AchieveRankScreen() {
    mode = 3;

    // Split the achievement list once into unlocked and locked records
    if ((lockedAchieveList == null) || (doneAchieveList == null)) {
      Vector achievements = GameApi.getAchievementList();
      int count = achievements.size();
      lockedAchieveList = new Vector();
      doneAchieveList = new Vector();

      for (int i = 0; i < count; i++) {
        StringRecord achievement = (StringRecord) achievements.elementAt(i);
        if (!achievement.unlocked)
          lockedAchieveList.addElement(achievement);
        else {
          doneAchieveList.addElement(achievement);
        }
      }
    }

    font = Theme.smallFont;
    currentY = y;
    // Tab index 0 is the own-achievements view and 1 is the ranking; onAction and update branch on
    // tabBar.selectedIndex with these values.
    tabBar = addOptionRow("我的成就", "成就排行", x, currentY, width, tabHeight, 0);
    tabBar.listener = this;
    // Key focus starts on the tab row, so the panel below is added unfocused until DOWN moves
    // focus into it.
    tabBar.focused = true;
    tabBar.selectFirst();
    currentY += tabHeight;
    buildMyAchieveView();
    addItem(myAchievePanel);
    myAchievePanel.listener = this;
    myAchievePanel.focused = false;
    myAchievePanel.selectFirst();
  }

  /**
   * Builds a fresh ranking panel from achieveRankList, which must already be non-null; callers
   * remove the old panel from children first and add the new one afterwards, so only one panel is
   * shown.
   */
  private void buildAchieveRankView()
  {
    achieveRankPanel = new FocusableList();
    achieveRankPanel.listener = this;
    achieveRankPanel.setWidth(width);
    achieveRankPanel.focused = false;
    // The panel height leaves room for the tab row plus 28 more pixels, e.g. height 300 with
    // tabHeight 25 gives 300 - 25 - 25 - 3 = 247.
    achieveRankPanel.setBounds(x, currentY, width, height - 
            tabHeight - 25 - 3);
    achieveRankPanel.listener = this;

    int count = achieveRankList.size();

    // User rows are added in list order, so row index i matches achieveRankList element i, which
    // lets onAction map selectedIndex back to a RankUser.
    for (int i = 0; i < count; ++i) {
      RankUser user = (RankUser) achieveRankList.elementAt(i);

      TextAreaListItem item = new TextAreaListItem();
      item.verticalPadding = 6;
      item.width = achieveRankPanel.innerWidth;
      PopupMenu content = new PopupMenu();
      // Right padding scales with screen width, e.g. width 240 gives 6 pixels.
      content.paddingRight = ((byte) (width / 40));
      content.paddingLeft = 6;
      content.itemSpacing = 6;
      content.paddingTop = 3;
      content.itemFont = Theme.smallFont;
      content.clipEnabled = false;
      item.attachTextArea(content);

      BaseWidget nameItem = content.addStyledItem(user.userName, 0);
      nameItem.font = Theme.boldSmallFont;
      System.out.println(user.userName);
      content.addItem(new ImageItem2(GameApi.imgClose));
      content.addTextItem("已获得" + user.achieveCount + "个成就");
      content.appendTextItem(String.valueOf(user.gameFeint), 0);
      item.attachTextArea(content);
      achieveRankPanel.addItem(item);

      item.attachTextArea(content);
      content.focused = false;
      content.selectIndex(0);
    }

    // An empty page gets only a placeholder row; otherwise the pager row is appended after the
    // last user row.
    if (count == 0)
      achieveRankPanel.addItem(GameUtil.createNoDataItem(achieveRankPanel.innerWidth, (byte)(width / 40)));
    else
      GameUtil.buildPager(achieveRankPanel, width, rankPageCount, rankCurrentPage);
  }

  /**
   * Builds a fresh own-achievements panel: unlocked records first, each with logo icon, points and
   * date, then locked records, each with the default avatar and a wrapped description.
   */
  private void buildMyAchieveView()
  {
    myAchievePanel = new FocusableList();
    myAchievePanel.setWidth(width);
    myAchievePanel.focused = false;
    myAchievePanel.setBounds(x, currentY, width, height - 
            tabHeight - 25 - 3);
    myAchievePanel.listener = this;

    int unlockedCount = doneAchieveList.size();

    for (int i = 0; i < unlockedCount; ++i) {
      StringRecord achievement = (StringRecord) doneAchieveList.elementAt(i);

      ImageItem item = new ImageItem();
      item.verticalPadding = 6;
      item.selected = true;
      item.setIcon(GameApi.imgLogo);
      item.width = myAchievePanel.innerWidth;
      PopupMenu content = new PopupMenu();
      content.paddingRight = ((byte) (width / 40));
      content.paddingLeft = 6;
      content.itemSpacing = 6;
      content.itemFont = Theme.smallFont;
      content.clipEnabled = false;
      item.setContent(content);
      BaseWidget nameItem = content.addStyledItem(achievement.title, 0);
      nameItem.font = Theme.boldSmallFont;
      content.addItem(new ImageItem2(GameApi.imgClose));
      content.appendInline(String.valueOf(achievement.points), 0);

      // On wide screens the icon is placed directly left of the date text
      if (width > 200) {
        LabelItem icon = new ImageItem2(GameApi.imgBack);
        content.placeRightOfLast(icon);
        LabelItem dateItem = content.appendTextItem(GameUtil.firstWord(achievement.unlockDate), 0);
        // Set after the date item is placed so the icon sits flush left of it, e.g. date at x 150
        // with a 16-pixel icon puts the icon at 134.
        icon.x = (dateItem.x - icon.width);
      } else {
        content.addItem(new ImageItem2(GameApi.imgBack));
        content.appendInline(GameUtil.firstWord(achievement.unlockDate), 0);
      }

      content.focused = false;
      content.selectIndex(0);
      item.setContent(content);
      myAchievePanel.addItem(item);
      item.setContent(content);
    }

    int lockedCount = lockedAchieveList.size();
    for (int i = 0; i < lockedCount; ++i) {
      StringRecord achievement = (StringRecord) lockedAchieveList.elementAt(i);
      ImageItem item = new ImageItem();
      item.selected = true;
      item.setIcon(GameApi.imgDefaultAvatar);
      item.width = myAchievePanel.innerWidth;
      PopupMenu content = new PopupMenu();
      content.paddingRight = ((byte) (width / 40));
      content.paddingLeft = 2;
      content.itemSpacing = 2;
      content.itemFont = Theme.smallFont;
      content.clipEnabled = false;
      item.setContent(content);
      BaseWidget nameItem = content.addStyledItem(achievement.title, 0);
      nameItem.font = Theme.boldSmallFont;
      // Wraps the description into lines that fit the content area's inner width.
      GameUtil.appendWrappedText(content, achievement.description, content.innerWidth, 0);
      item.setContent(content);
      myAchievePanel.addItem(item);
      item.setContent(content);
      content.focused = false;
      content.selectIndex(0);
    }
    // The placeholder appears only when both lists are empty.
    if (unlockedCount + lockedCount == 0)
      myAchievePanel.addItem(GameUtil.createNoDataItem(myAchievePanel.innerWidth, (byte) (width / 40)));
  }

  public void onAction(Object sender, int action) {
    super.onAction(sender, action);

    // Both panels are removed before one is added, so switching tabs never leaves two panels in
    // children; the new panel starts unfocused with no selection so focus stays on the tab row.
    if (sender == tabBar) {
      if (tabBar.selectedIndex == 0) {
        children.removeElement(myAchievePanel);
        children.removeElement(achieveRankPanel);
        buildMyAchieveView();
        children.addElement(myAchievePanel);

        if (achieveRankPanel != null)
        {
          achieveRankPanel.focused = false;
        }
        myAchievePanel.focused = false;
        myAchievePanel.selectIndex(-1);
      } else {
        // No cached ranking, so the background thread fetches the page and adds the panel itself.
        if (achieveRankList == null) {
          children.removeElement(myAchievePanel);
          children.removeElement(achieveRankPanel);
          reloadAchieveRank();
        }
        else {
          children.removeElement(myAchievePanel);
          children.removeElement(achieveRankPanel);
          buildAchieveRankView();
          children.addElement(achieveRankPanel);
          achieveRankPanel.focused = false;
          if (myAchievePanel != null) {
            myAchievePanel.focused = false;
          }
          achieveRankPanel.selectIndex(-1);
        }
      }
    }
    else if (sender == achieveRankPanel) {
      LabelItem item = achieveRankPanel.getSelectedItem();
      switch (item.type)
      {
      case 0:
         // A user row hands the matching RankUser and the ranking tab's label to FriendScene
         // before setting GameApi's pending value.
         FriendScene.currentUser = (RankUser) achieveRankList.elementAt(achieveRankPanel.selectedIndex);
         FriendScene.openedFrom = "成就排行";
         GameApi.instance.pendingValue = 111;
         break;
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem pager = (TextAreaListItem) item;
          // Selected index -1 means no link inside the pager row is chosen, so the click is
          // ignored; any link whose text is not the previous-page label is treated as next page.
          if (pager.textArea.selectedIndex != -1) {
            LabelItem link = (LabelItem)pager.textArea.
              itemList.elementAt(pager.textArea.selectedIndex);
            if (link.text.equals("上一页"))
            {
              pageIndex -= 1;
              reloadAchieveRank();
            } else {
              pageIndex += 1;
              reloadAchieveRank();
            }
          }
        }

        break;
      }
    }
  }

  /**
   * Pauses GameApi and loads on a separate thread; AchieveRefreshThread calls GameApi.resume when
   * it has finished, which completes this pairing.
   */
  private void reloadAchieveRank()
  {
    GameApi.pause();
    new AchieveRefreshThread(this).start();
  }

  /**
   * Exactly one of tab row, own-achievements panel and ranking panel handles keys each frame,
   * checked in that order.
   */
  public void update()
  {
    super.update();
    if (tabBar.focused) {
      tabBar.update();
      switch (GameCanvas.newKeyCode)
      {
      // DOWN moves focus into the panel matching the selected tab and selects its first row.
      case Canvas.DOWN:
        if (tabBar.selectedIndex == 0)
        {
          tabBar.focused = false;
          myAchievePanel.focused = true;
          myAchievePanel.selectFirst();
        } else if (tabBar.selectedIndex == 1)
        {
          tabBar.focused = false;
          achieveRankPanel.focused = true;
          achieveRankPanel.selectFirst();
        }
      }
    }
    else if ((myAchievePanel != null) && (myAchievePanel.focused)) {
      // UP on the first row returns focus to the tab row; other keys go to the panel itself.
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (myAchievePanel.selectedIndex == 0)) {
        // Clears the inner selection of the row being left so it no longer draws as selected.
        if ((myAchievePanel.getSelectedItem() instanceof ImageItem)) {
          ImageItem item = (ImageItem)myAchievePanel.getSelectedItem();
          item.content.focused = false;
          item.content.selectIndex(-1);
        }

        tabBar.focused = true;
        myAchievePanel.focused = false;
        myAchievePanel.selectIndex(-1);
      }
      else {
        myAchievePanel.update();
      }
    } else if ((achieveRankPanel != null) && (achieveRankPanel.focused)) {
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (achieveRankPanel.selectedIndex == 0)) {
        if ((achieveRankPanel.getSelectedItem() instanceof ImageItem)) {
          ImageItem item = (ImageItem)achieveRankPanel.getSelectedItem();
          item.content.focused = false;
          item.content.selectIndex(-1);
        }

        tabBar.focused = true;
        achieveRankPanel.focused = false;
        achieveRankPanel.selectIndex(-1);
      }
      else {
        achieveRankPanel.update();
      }
    }
  }

  public void onBack()
  {
    // Resets GameApi's pending value when leaving this screen.
    GameApi.instance.pendingValue = 0;
  }

  // Loads the current page and stores the paging state reported by the server
  static void loadAchieveRank()
  {
    // Fetches one page of pageSize entries for pageIndex and replaces the cached list.
    achieveRankList = GameApi.getAchievementRankList("-1", 
      pageIndex, pageSize);
    rankPageCount = GameApi.pageCount;
    pageIndex = (rankCurrentPage = GameApi.currentPage);
  }

  /**
   * Static entry point so AchieveRefreshThread can reach the private builder.
   */
  static void buildAchieveRankViewOf(AchieveRankScreen screen)
  {
    screen.buildAchieveRankView();
  }
}
