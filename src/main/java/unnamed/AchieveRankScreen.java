package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class AchieveRankScreen extends MenuScreen2 {
  private static int pageIndex = 1;
  private static int pageSize = 10;
  private static int rankPageCount;
  private static int rankCurrentPage;

  public static Vector achieveList;
  public static Vector doneAchieveList;
  public static Vector rankList;
  public ScrollList rankPanel;
  public ScrollList achievePanel;
  private ScrollList tabBar;
  private int currentY = 0;
  private int tabHeight = 25;

  public AchieveRankScreen() {
    mode = 3;

    // Split the achievement list once into unlocked and locked records
    if ((rankList == null) || (doneAchieveList == null)) {
      Vector achievements = GameApi.getAchievementList();
      int count = achievements.size();
      rankList = new Vector();
      doneAchieveList = new Vector();

      for (int i = 0; i < count; i++) {
        StringRecord achievement = (StringRecord) achievements.elementAt(i);
        if (!achievement.unlocked)
          rankList.addElement(achievement);
        else {
          doneAchieveList.addElement(achievement);
        }
      }
    }

    font = Theme.smallFont;
    currentY = y;
    tabBar = addOptionRow("我的成就", "成就排行", x, currentY, width, tabHeight, 0);
    tabBar.listener = this;
    tabBar.focused = true;
    tabBar.selectFirst();
    currentY += tabHeight;
    buildMyAchieveView();
    addItem(rankPanel);
    rankPanel.listener = this;
    rankPanel.focused = false;
    rankPanel.selectFirst();
  }

  private void buildAchieveRankView()
  {
    achievePanel = new FocusableList();
    achievePanel.listener = this;
    achievePanel.setWidth(width);
    achievePanel.focused = false;
    achievePanel.setBounds(x, currentY, width, height - 
            tabHeight - 25 - 3);
    achievePanel.listener = this;

    int count = achieveList.size();

    for (int i = 0; i < count; ++i) {
      RankUser user = (RankUser) achieveList.elementAt(i);

      TextAreaListItem item = new TextAreaListItem();
      item.verticalPadding = 6;
      item.width = achievePanel.innerWidth;
      PopupMenu content = new PopupMenu();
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
      achievePanel.addItem(item);

      item.attachTextArea(content);
      content.focused = false;
      content.selectIndex(0);
    }

    if (count == 0)
      achievePanel.addItem(GameUtil.createNoDataItem(achievePanel.innerWidth, (byte)(width / 40)));
    else
      GameUtil.buildPager(achievePanel, width, rankPageCount, rankCurrentPage);
  }

  private void buildMyAchieveView()
  {
    rankPanel = new FocusableList();
    rankPanel.setWidth(width);
    rankPanel.focused = false;
    rankPanel.setBounds(x, currentY, width, height - 
            tabHeight - 25 - 3);
    rankPanel.listener = this;

    int unlockedCount = doneAchieveList.size();

    for (int i = 0; i < unlockedCount; ++i) {
      StringRecord achievement = (StringRecord) doneAchieveList.elementAt(i);

      ImageItem item = new ImageItem();
      item.verticalPadding = 6;
      item.selected = true;
      item.setIcon(GameApi.imgLogo);
      item.width = rankPanel.innerWidth;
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
        icon.x = (dateItem.x - icon.width);
      } else {
        content.addItem(new ImageItem2(GameApi.imgBack));
        content.appendInline(GameUtil.firstWord(achievement.unlockDate), 0);
      }

      content.focused = false;
      content.selectIndex(0);
      item.setContent(content);
      rankPanel.addItem(item);
      item.setContent(content);
    }

    int lockedCount = rankList.size();
    for (int i = 0; i < lockedCount; ++i) {
      StringRecord achievement = (StringRecord) rankList.elementAt(i);
      ImageItem item = new ImageItem();
      item.selected = true;
      item.setIcon(GameApi.imgDefaultAvatar);
      item.width = rankPanel.innerWidth;
      PopupMenu content = new PopupMenu();
      content.paddingRight = ((byte) (width / 40));
      content.paddingLeft = 2;
      content.itemSpacing = 2;
      content.itemFont = Theme.smallFont;
      content.clipEnabled = false;
      item.setContent(content);
      BaseWidget nameItem = content.addStyledItem(achievement.title, 0);
      nameItem.font = Theme.boldSmallFont;
      GameUtil.appendWrappedText(content, achievement.description, content.innerWidth, 0);
      item.setContent(content);
      rankPanel.addItem(item);
      item.setContent(content);
      content.focused = false;
      content.selectIndex(0);
    }
    if (unlockedCount + lockedCount == 0)
      rankPanel.addItem(GameUtil.createNoDataItem(rankPanel.innerWidth, (byte) (width / 40)));
  }

  public void onAction(Object sender, int action) {
    super.onAction(sender, action);

    if (sender == tabBar) {
      if (tabBar.selectedIndex == 0) {
        children.removeElement(rankPanel);
        children.removeElement(achievePanel);
        buildMyAchieveView();
        children.addElement(rankPanel);

        if (achievePanel != null)
        {
          achievePanel.focused = false;
        }
        rankPanel.focused = false;
        rankPanel.selectIndex(-1);
      } else {
        if (achieveList == null) {
          children.removeElement(rankPanel);
          children.removeElement(achievePanel);
          reloadAchieveRank();
        }
        else {
          children.removeElement(rankPanel);
          children.removeElement(achievePanel);
          buildAchieveRankView();
          children.addElement(achievePanel);
          achievePanel.focused = false;
          if (rankPanel != null) {
            rankPanel.focused = false;
          }
          achievePanel.selectIndex(-1);
        }
      }
    }
    else if (sender == achievePanel) {
      LabelItem item = achievePanel.getSelectedItem();
      switch (item.type)
      {
      case 0:
         FriendScene.currentUser = (RankUser) achieveList.elementAt(achievePanel.selectedIndex);
         FriendScene.openedFrom = "成就排行";
         GameApi.instance.pendingValue = 111;
         break;
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem pager = (TextAreaListItem) item;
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

  private void reloadAchieveRank()
  {
    GameApi.pause();
    new AchieveRefreshThread(this).start();
  }

  public void update()
  {
    super.update();
    if (tabBar.focused) {
      tabBar.update();
      switch (GameCanvas.newKeyCode)
      {
      case Canvas.DOWN:
        if (tabBar.selectedIndex == 0)
        {
          tabBar.focused = false;
          rankPanel.focused = true;
          rankPanel.selectFirst();
        } else if (tabBar.selectedIndex == 1)
        {
          tabBar.focused = false;
          achievePanel.focused = true;
          achievePanel.selectFirst();
        }
      }
    }
    else if ((rankPanel != null) && (rankPanel.focused)) {
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (rankPanel.selectedIndex == 0)) {
        if ((rankPanel.getSelectedItem() instanceof ImageItem)) {
          ImageItem item = (ImageItem)rankPanel.getSelectedItem();
          item.content.focused = false;
          item.content.selectIndex(-1);
        }

        tabBar.focused = true;
        rankPanel.focused = false;
        rankPanel.selectIndex(-1);
      }
      else {
        rankPanel.update();
      }
    } else if ((achievePanel != null) && (achievePanel.focused)) {
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (achievePanel.selectedIndex == 0)) {
        if ((achievePanel.getSelectedItem() instanceof ImageItem)) {
          ImageItem item = (ImageItem)achievePanel.getSelectedItem();
          item.content.focused = false;
          item.content.selectIndex(-1);
        }

        tabBar.focused = true;
        achievePanel.focused = false;
        achievePanel.selectIndex(-1);
      }
      else {
        achievePanel.update();
      }
    }
  }

  public void onBack()
  {
    GameApi.instance.pendingValue = 0;
  }

  // Loads the current page and stores the paging state reported by the server
  static void loadAchieveRank()
  {
    achieveList = GameApi.getAchievementRankList("-1", 
      pageIndex, pageSize);
    rankPageCount = GameApi.pageCount;
    pageIndex = (rankCurrentPage = GameApi.currentPage);
  }

  static void buildAchieveRankViewOf(AchieveRankScreen screen)
  {
    screen.buildAchieveRankView();
  }
}
