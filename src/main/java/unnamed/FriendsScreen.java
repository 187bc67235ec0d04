package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.view.GameCanvas;

public final class FriendsScreen extends MenuScreen2
{
  private static int friendPageIndex = 1;
  private static int friendPageSize = 10;
  private static int friendFirstItem;
  private static int friendLastItem;
  private static int pendingPageIndex = 1;
  private static int pendingPageSize = 10;
  private static int pendingFirstItem;
  private static int pendingLastItem;
  public ImageItem headerCard;
  public ScrollList friendPanel;
  public ScrollList pendingPanel;
  private ScrollList tabBar;
  public Vector friends;
  public Vector pendingFriends;
  private int contentTop;

  public FriendsScreen()
  {
    this.mode = 1;
    try {
      this.contentTop = this.y;
      buildHeader();
      addItem(this.headerCard);
      this.contentTop = (this.headerCard.y + this.headerCard.height);
      this.contentTop += 1;
      int top = this.contentTop;
      this.contentTop = 0;
      this.menuItems = new String[] { "菜单", "返回游戏" };
      reloadFriends();
      this.contentTop = top;
      font = Theme.basicFont;
      this.tabBar = addOptionRow("玩家动态", "好友动态", this.x, this.contentTop, this.width, 25, 6);
      this.contentTop += 25;
      buildFriendView();
      addItem(this.friendPanel);
      this.headerCard.content.enabled2 = false;
      this.friendPanel.enabled2 = false;

      this.tabBar.enabled2 = true;
      this.tabBar.selectFirst();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void buildHeader()
  {
    this.headerCard = new ImageItem(this.y, this.width);
    Image logo = GameUtil.stretchImage(GameApi.imgHeader, 35, 35);
    this.headerCard.setIcon(logo);
    PopupMenu tx = new PopupMenu();
    tx.font3 = Theme.basicFont;
    tx.itemSpacing = 5;
    tx.addStyledItem(GameApi.currentUser.userName, 0);
    tx.appendInline("(修改)", 5876190);
    tx.itemList.addElement(tx.items.lastElement());
    tx.addStyledItem(new StringBuffer().append(GameApi.currentUser.province).append(GameApi.currentUser.city).toString(), 0);
    this.headerCard.setContent(tx);
    this.headerCard.content.listener = this;
  }

  private void buildFriendView()
  {
    this.friendPanel = new FocusableList();
    this.friendPanel.setWidth(this.width);
    this.friendPanel.allowNone = true;
    this.friendPanel.enabled2 = false;
    this.friendPanel.listener = this;

    this.friendPanel.setBounds(this.x, this.contentTop, this.width, this.height + 25 - this.contentTop);
    for (int i = 0; i < this.friends.size(); i++) {
      TextHolder holder = (TextHolder)this.friends.elementAt(i);
      TextAreaListItem item = new TextAreaListItem();
      item.width = this.friendPanel.innerWidth;
      PopupMenu lay = new PopupMenu();
      lay.font3 = Theme.smallFont;
      item.attachTextArea(lay);
      lay.clipEnabled = false;
      lay.paddingLeft = 2;
      lay.itemSpacing = 2;
      GameUtil.appendWrappedText(lay, holder.text, lay.innerWidth, 0);
      item.attachTextArea(lay);
      this.friendPanel.addItem(item);
      item.attachTextArea(lay);
    }

    if (this.friends.size() == 0)
      this.friendPanel.addItem(GameUtil.createNoDataItem(this.friendPanel.innerWidth, (byte)(this.width / 40)));
    else {
      GameUtil.buildPager(this.friendPanel, this.width, friendFirstItem, friendLastItem);
    }
  }

  private void buildPendingView() {
    this.pendingPanel = new FocusableList();
    this.pendingPanel.setWidth(this.width);
    this.pendingPanel.allowNone = true;
    this.pendingPanel.enabled2 = false;
    this.pendingPanel.listener = this;

    this.pendingPanel.setBounds(this.x, this.contentTop, this.width, this.height + 25 - this.contentTop);
    for (int i = 0; i < this.pendingFriends.size(); i++) {
      TextHolder holder = (TextHolder)this.pendingFriends.elementAt(i);
      TextAreaListItem item = new TextAreaListItem();
      item.width = this.pendingPanel.innerWidth;
      PopupMenu lay = new PopupMenu();
      lay.font3 = Theme.smallFont;
      item.attachTextArea(lay);
      lay.clipEnabled = false;
      lay.paddingLeft = 2;
      lay.itemSpacing = 2;
      GameUtil.appendWrappedText(lay, holder.text, lay.innerWidth, 0);
      item.attachTextArea(lay);
      this.pendingPanel.addItem(item);
      item.attachTextArea(lay);
    }

    if (this.pendingFriends.size() == 0)
      this.pendingPanel.addItem(GameUtil.createNoDataItem(this.pendingPanel.innerWidth, (byte)(this.width / 40)));
    else
      GameUtil.buildPager(this.pendingPanel, this.width, pendingFirstItem, pendingLastItem);
  }

  // Loads the current page and stores the paging state reported by the server
  private void reloadFriends()
  {
    this.friends = new Vector();
    this.friends = GameApi.getMovementList(friendPageIndex, friendPageSize);
    friendFirstItem = GameApi.pageCount;
    friendPageIndex = (friendLastItem = GameApi.currentPage);
  }

  private void startFriendsThread()
  {
    GameApi.pause();
    new FriendsRefreshThread(this).start();
  }

  private void startPendingThread()
  {
    GameApi.pause();
    new PendingFriendsThread(this).start();
  }

  public void update() {
    super.update();

    if (this.headerCard.content.enabled2)
    {
      if (GameCanvas.newKeyCode == 6) {
        this.tabBar.enabled2 = true;
        this.children.removeElement(this.headerCard);
        this.headerCard = null;
        buildHeader();
        addItem(this.headerCard);
        this.headerCard.content.enabled2 = false;
      } else if (GameCanvas.newKeyCode == 8) {
        this.headerCard.content.update();
      }
    }
    else if (this.tabBar.enabled2) {
      this.tabBar.update();

      switch (GameCanvas.newKeyCode)
      {
      case 1:
        this.tabBar.enabled2 = false;
        this.headerCard.content.enabled2 = true;
        this.headerCard.content.selectIndex(0);
        break;
      case 6:
        this.tabBar.enabled2 = false;
        if (this.tabBar.selectedIndex == 0) {
          this.friendPanel.enabled2 = true;
          this.friendPanel.selectIndex(0);
        } else if (this.tabBar.selectedIndex == 1) {
          this.pendingPanel.enabled2 = true;
          this.pendingPanel.selectIndex(0);
        }
      }
    }
    else if (this.friendPanel.enabled2) {
      if ((GameCanvas.newKeyCode == 1) && 
        (this.friendPanel.selectedIndex == 0)) {
        this.tabBar.enabled2 = true;
        this.friendPanel.enabled2 = false;
        this.friendPanel.selectIndex(-1);
      }
      else {
        this.friendPanel.update();
      }
    } else if ((this.pendingPanel != null) && (this.pendingPanel.enabled2)) {
      if ((GameCanvas.newKeyCode == 1) && 
        (this.pendingPanel.selectedIndex == 0)) {
        this.pendingPanel.enabled2 = false;
        this.tabBar.enabled2 = true;
        this.pendingPanel.selectIndex(-1);
      }
      else
        this.pendingPanel.update();
    }
  }

  public void onAction(Object sender, int action)
  {
    super.onAction(sender, action);

    if (sender == this.headerCard.content) {
      GameApi.getInputDialog().handleInput((byte)1);
    } else if (sender == this.tabBar) {
      if (this.tabBar.selectedIndex == 0) {
        this.children.removeElement(this.pendingPanel);
        this.children.removeElement(this.friendPanel);
        buildFriendView();
        this.children.addElement(this.friendPanel);
        if (this.pendingPanel != null) {
          this.pendingPanel.enabled2 = false;
        }
        this.friendPanel.enabled2 = false;
        this.friendPanel.selectIndex(-1);
      } else if (this.tabBar.selectedIndex == 1) {
        if (this.pendingFriends == null)
          startPendingThread();
        else {
          this.children.removeElement(this.pendingPanel);
          this.children.removeElement(this.friendPanel);
          buildPendingView();
          this.children.addElement(this.pendingPanel);
          this.pendingPanel.enabled2 = false;
          if (this.friendPanel != null) {
            this.friendPanel.enabled2 = false;
          }
          this.pendingPanel.selectIndex(-1);
        }
      }

    }

    if (sender == this.friendPanel) {
      LabelItem item = this.friendPanel.getSelectedItem();
      switch (item.type)
      {
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem itemX = (TextAreaListItem) item;
          if (itemX.textArea.selectedIndex != -1) {
            LabelItem item3 = (LabelItem)itemX.textArea.
              itemList.elementAt(itemX.textArea.selectedIndex);
            if (item3.text.equals("上一页"))
            {
              friendPageIndex -= 1;
              startFriendsThread();
            } else {
              friendPageIndex += 1;
              startFriendsThread();
            }
          }
        }

        break;
      }
    } else if (sender == this.pendingPanel) {
      LabelItem item = this.pendingPanel.getSelectedItem();
      switch (item.type)
      {
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem itemX = (TextAreaListItem) item;
          if (itemX.textArea.selectedIndex != -1) {
            LabelItem item3 = (LabelItem)itemX.textArea.
              itemList.elementAt(itemX.textArea.selectedIndex);
            if (item3.text.equals("上一页"))
            {
              pendingPageIndex -= 1;
              startPendingThread();
            } else {
              pendingPageIndex += 1;
              startPendingThread();
            }
          }
        }

        break;
      }
    }
  }

  public void paintFont(Graphics g) {
    super.paintFont(g);
    g.setFont(Theme.smallFont);
    g.setColor(11908533);
    g.fillRect(0, this.headerCard.y + this.headerCard.height, this.width, 1);
  }

  public void onBack()
  {
    GameApi.stop();
  }

  public void refocus()
  {
    super.refocus();
  }

  public void handleClick()
  {
    super.handleClick();
  }

  static void refreshFriendList(FriendsScreen fScreen)
  {
    fScreen.reloadFriends();
  }

  static void rebuildFriendView(FriendsScreen fScreen) {
    fScreen.buildFriendView();
  }

  static void loadPendingFriends(FriendsScreen fScreen) {
    fScreen.pendingFriends = new Vector();
    fScreen.pendingFriends = GameApi.getFriendMovementList(pendingPageIndex, pendingPageSize);
    pendingFirstItem = GameApi.pageCount;
    pendingPageIndex = (pendingLastItem = GameApi.currentPage);
  }

  static void rebuildPendingView(FriendsScreen fScreen) {
    fScreen.buildPendingView();
  }
}
