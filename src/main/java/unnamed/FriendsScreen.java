/*
 * Shows a header card with the current user's name, an edit link and location, then a tab row
 * switching between paged player movements and friend movements. The constructor loads the first
 * player-movement page synchronously; friend movements are fetched only when that tab is first
 * chosen, by PendingFriendsThread. Pager clicks change the static page numbers and reload through
 * FriendsRefreshThread or PendingFriendsThread, each of which rebuilds its panel and resumes
 * GameApi. update moves key focus between header, tab row and the visible panel, and only one
 * panel is in children at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

public final class FriendsScreen extends MenuScreen2
{
  /**
   * Paging state is static, so it carries over to later instances; each load replaces the page
   * number with the one GameApi reports.
   */
  private static int movementPage = 1;
  private static int movementPageSize = 10;
  private static int movementPageCount;
  private static int movementCurrentPage;
  private static int friendMovementPage = 1;
  private static int friendMovementPageSize = 10;
  private static int friendMovementPageCount;
  private static int friendMovementCurrentPage;
  public ImageItem headerCard;
  public ScrollList movementPanel;
  public ScrollList friendMovementPanel;
  private ScrollList tabBar;
  /**
   * Null means not loaded; for friendMovements this decides between a background fetch and a
   * rebuild from the cached list.
   */
  public Vector movements;
  public Vector friendMovements;
  /**
   * Vertical layout cursor; after construction it holds the top edge shared by the tab row and, 25
   * pixels lower, both panels.
   */
  private int contentTop;

  public FriendsScreen()
  {
    this.mode = 1;
    // Any exception during construction is printed and the screen keeps whatever was built before
    // it.
    try {
      this.contentTop = this.y;
      buildHeader();
      addItem(this.headerCard);
      // Content starts one pixel below the header card, leaving room for the separator line drawn
      // in paintWidget.
      this.contentTop = (this.headerCard.y + this.headerCard.height);
      this.contentTop += 1;
      int top = this.contentTop;
      this.contentTop = 0;
      this.softKeyLabels = new String[] { "菜单", "返回游戏" };
      loadMovements();
      // Restores the position just below the header after loading, which had briefly set the
      // cursor to zero.
      this.contentTop = top;
      font = Theme.basicFont;
      // The tab row is 25 pixels high, matching the increment on the next line.
      this.tabBar = addOptionRow("玩家动态", "好友动态", this.x, this.contentTop, this.width, 25, 6);
      this.contentTop += 25;
      buildMovementView();
      addItem(this.movementPanel);
      // Initial key focus is on the tab row, not the header or the panel.
      this.headerCard.content.focused = false;
      this.movementPanel.focused = false;

      this.tabBar.focused = true;
      this.tabBar.selectFirst();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the header card from GameApi.currentUser; the icon is the header image stretched to
   * 35 by 35.
   */
  public void buildHeader()
  {
    this.headerCard = new ImageItem(this.y, this.width);
    this.headerCard.setIcon(GameUtil.stretchImage(GameApi.imgHeader, 35, 35));
    PopupMenu area = new PopupMenu();
    area.itemFont = Theme.basicFont;
    area.itemSpacing = 5;
    area.addStyledItem(GameApi.currentUser.userName, 0);
    area.appendInline("(修改)", 5876190);
    // Registers the just-appended edit link in itemList, the list that selectedIndex indexes, as
    // the pager handling also relies on.
    area.itemList.addElement(area.items.lastElement());
    // Province and city are joined with no separator.
    area.addStyledItem(new StringBuffer().append(GameApi.currentUser.province).append(GameApi.currentUser.city).toString(), 0);
    this.headerCard.setContent(area);
    this.headerCard.content.listener = this;
  }

  /**
   * Builds a fresh player-movement panel from movements, which must be non-null; callers remove
   * the old panel before adding this one.
   */
  private void buildMovementView()
  {
    this.movementPanel = new FocusableList();
    this.movementPanel.setWidth(this.width);
    this.movementPanel.allowNone = true;
    this.movementPanel.focused = false;
    this.movementPanel.listener = this;

    // The panel runs from contentTop to 25 pixels past the screen height, e.g. height 280 and
    // contentTop 70 give 235.
    this.movementPanel.setBounds(this.x, this.contentTop, this.width, this.height + 25 - this.contentTop);
    for (int i = 0; i < this.movements.size(); i++) {
      TextHolder holder = (TextHolder)this.movements.elementAt(i);
      TextAreaListItem item = new TextAreaListItem();
      item.width = this.movementPanel.innerWidth;
      PopupMenu area = new PopupMenu();
      area.itemFont = Theme.smallFont;
      item.attachTextArea(area);
      area.clipEnabled = false;
      area.paddingLeft = 2;
      area.itemSpacing = 2;
      GameUtil.appendWrappedText(area, holder.text, area.innerWidth, 0);
      item.attachTextArea(area);
      this.movementPanel.addItem(item);
      item.attachTextArea(area);
    }

    // An empty page gets a placeholder row; otherwise the pager row follows the movement rows.
    if (this.movements.size() == 0)
      this.movementPanel.addItem(GameUtil.createNoDataItem(this.movementPanel.innerWidth, (byte)(this.width / 40)));
    else {
      GameUtil.buildPager(this.movementPanel, this.width, movementPageCount, movementCurrentPage);
    }
  }

  private void buildFriendMovementView() {
    this.friendMovementPanel = new FocusableList();
    this.friendMovementPanel.setWidth(this.width);
    this.friendMovementPanel.allowNone = true;
    this.friendMovementPanel.focused = false;
    this.friendMovementPanel.listener = this;

    this.friendMovementPanel.setBounds(this.x, this.contentTop, this.width, this.height + 25 - this.contentTop);
    for (int i = 0; i < this.friendMovements.size(); i++) {
      TextHolder holder = (TextHolder)this.friendMovements.elementAt(i);
      TextAreaListItem item = new TextAreaListItem();
      item.width = this.friendMovementPanel.innerWidth;
      PopupMenu area = new PopupMenu();
      area.itemFont = Theme.smallFont;
      item.attachTextArea(area);
      area.clipEnabled = false;
      area.paddingLeft = 2;
      area.itemSpacing = 2;
      GameUtil.appendWrappedText(area, holder.text, area.innerWidth, 0);
      item.attachTextArea(area);
      this.friendMovementPanel.addItem(item);
      item.attachTextArea(area);
    }

    if (this.friendMovements.size() == 0)
      this.friendMovementPanel.addItem(GameUtil.createNoDataItem(this.friendMovementPanel.innerWidth, (byte)(this.width / 40)));
    else
      GameUtil.buildPager(this.friendMovementPanel, this.width, friendMovementPageCount, friendMovementCurrentPage);
  }

  // Loads the current page and stores the paging state reported by the server
  private void loadMovements()
  {
    this.movements = new Vector();
    this.movements = GameApi.getMovementList(movementPage, movementPageSize);
    movementPageCount = GameApi.pageCount;
    // movementPage adopts the page GameApi reports, so the next pager step counts from the page
    // shown.
    movementPage = (movementCurrentPage = GameApi.currentPage);
  }

  /**
   * Each pause here is ended by the started thread calling GameApi.resume.
   */
  private void startMovementsThread()
  {
    GameApi.pause();
    new FriendsRefreshThread(this).start();
  }

  private void startFriendMovementsThread()
  {
    GameApi.pause();
    new PendingFriendsThread(this).start();
  }

  public void update() {
    super.update();

    // With the header focused, DOWN hands focus to the tab row and rebuilds the header from
    // GameApi.currentUser, which also drops its selection; FIRE forwards to the header content.
    if (this.headerCard.content.focused)
    {
      if (GameCanvas.newKeyCode == Canvas.DOWN) {
        this.tabBar.focused = true;
        this.children.removeElement(this.headerCard);
        this.headerCard = null;
        buildHeader();
        addItem(this.headerCard);
        this.headerCard.content.focused = false;
      } else if (GameCanvas.newKeyCode == Canvas.FIRE) {
        this.headerCard.content.update();
      }
    }
    else if (this.tabBar.focused) {
      this.tabBar.update();

      switch (GameCanvas.newKeyCode)
      {
      // UP leaves the tab row for the header and selects its first entry.
      case Canvas.UP:
        this.tabBar.focused = false;
        this.headerCard.content.focused = true;
        this.headerCard.content.selectIndex(0);
        break;
      // DOWN enters the panel for the selected tab at its first row.
      case Canvas.DOWN:
        this.tabBar.focused = false;
        if (this.tabBar.selectedIndex == 0) {
          this.movementPanel.focused = true;
          this.movementPanel.selectIndex(0);
        } else if (this.tabBar.selectedIndex == 1) {
          this.friendMovementPanel.focused = true;
          this.friendMovementPanel.selectIndex(0);
        }
      }
    }
    else if (this.movementPanel.focused) {
      // UP on the first row returns focus to the tab row; other keys go to the panel.
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (this.movementPanel.selectedIndex == 0)) {
        this.tabBar.focused = true;
        this.movementPanel.focused = false;
        this.movementPanel.selectIndex(-1);
      }
      else {
        this.movementPanel.update();
      }
    } else if ((this.friendMovementPanel != null) && (this.friendMovementPanel.focused)) {
      if ((GameCanvas.newKeyCode == Canvas.UP) && 
        (this.friendMovementPanel.selectedIndex == 0)) {
        this.friendMovementPanel.focused = false;
        this.tabBar.focused = true;
        this.friendMovementPanel.selectIndex(-1);
      }
      else
        this.friendMovementPanel.update();
    }
  }

  public void onAction(Object source, int action)
  {
    super.onAction(source, action);

    // Any action from the header content opens the input dialog in mode 1.
    if (source == this.headerCard.content) {
      GameApi.getInputDialog().open((byte)1);
    } else if (source == this.tabBar) {
      // Player movements are rebuilt from the list already loaded, with no new fetch.
      if (this.tabBar.selectedIndex == 0) {
        this.children.removeElement(this.friendMovementPanel);
        this.children.removeElement(this.movementPanel);
        buildMovementView();
        this.children.addElement(this.movementPanel);
        if (this.friendMovementPanel != null) {
          this.friendMovementPanel.focused = false;
        }
        this.movementPanel.focused = false;
        this.movementPanel.selectIndex(-1);
      } else if (this.tabBar.selectedIndex == 1) {
        // Friend movements are fetched in the background the first time; afterwards the cached
        // list is rebuilt directly.
        if (this.friendMovements == null)
          startFriendMovementsThread();
        else {
          this.children.removeElement(this.friendMovementPanel);
          this.children.removeElement(this.movementPanel);
          buildFriendMovementView();
          this.children.addElement(this.friendMovementPanel);
          this.friendMovementPanel.focused = false;
          if (this.movementPanel != null) {
            this.movementPanel.focused = false;
          }
          this.friendMovementPanel.selectIndex(-1);
        }
      }

    }

    // Pager clicks step the page and reload; selected index -1 means no link was chosen, and any
    // link other than the previous-page label counts as next.
    if (source == this.movementPanel) {
      LabelItem item = this.movementPanel.getSelectedItem();
      switch (item.type)
      {
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem pager = (TextAreaListItem) item;
          if (pager.textArea.selectedIndex != -1) {
            LabelItem link = (LabelItem)pager.textArea.
              itemList.elementAt(pager.textArea.selectedIndex);
            if (link.text.equals("上一页"))
            {
              movementPage -= 1;
              startMovementsThread();
            } else {
              movementPage += 1;
              startMovementsThread();
            }
          }
        }

        break;
      }
    } else if (source == this.friendMovementPanel) {
      LabelItem item = this.friendMovementPanel.getSelectedItem();
      switch (item.type)
      {
      case 1:
        // Pager row: previous or next page
        if ((item instanceof TextAreaListItem)) {
          TextAreaListItem pager = (TextAreaListItem) item;
          if (pager.textArea.selectedIndex != -1) {
            LabelItem link = (LabelItem)pager.textArea.
              itemList.elementAt(pager.textArea.selectedIndex);
            if (link.text.equals("上一页"))
            {
              friendMovementPage -= 1;
              startFriendMovementsThread();
            } else {
              friendMovementPage += 1;
              startFriendMovementsThread();
            }
          }
        }

        break;
      }
    }
  }

  /**
   * Draws a one-pixel separator line across the full width at the bottom of the header card,
   * filling the gap reserved in the constructor.
   */
  public void paintWidget(Graphics g) {
    super.paintWidget(g);
    g.setFont(Theme.smallFont);
    g.setColor(11908533);
    g.fillRect(0, this.headerCard.y + this.headerCard.height, this.width, 1);
  }

  public void onBack()
  {
    // Back from this screen stops GameApi.
    GameApi.stop();
  }

  public void pressAtPointer()
  {
    super.pressAtPointer();
  }

  public void handleClick()
  {
    super.handleClick();
  }

  /**
   * Static entry points let the refresh threads reach this screen's private loaders and builders.
   */
  static void loadMovementsOf(FriendsScreen screen)
  {
    screen.loadMovements();
  }

  static void buildMovementViewOf(FriendsScreen screen) {
    screen.buildMovementView();
  }

  /**
   * Loads a friend-movement page and stores its paging state, following the same pattern as
   * loadMovements.
   */
  static void loadFriendMovementsOf(FriendsScreen screen) {
    screen.friendMovements = new Vector();
    screen.friendMovements = GameApi.getFriendMovementList(friendMovementPage, friendMovementPageSize);
    friendMovementPageCount = GameApi.pageCount;
    friendMovementPage = (friendMovementCurrentPage = GameApi.currentPage);
  }

  static void buildFriendMovementViewOf(FriendsScreen screen) {
    screen.buildFriendMovementView();
  }
}
