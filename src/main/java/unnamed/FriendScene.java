/*
 * Shows another user's profile: a header with the user's name, city and an add-friend label, a
 * two-tab bar, and a paged list below for either that user's activity entries or their games.
 * update() sends each key only to the focused part (header content, tab bar, or the active list)
 * and moves focus between them on UP and DOWN. Page data comes from GameApi calls that also leave
 * pageCount and currentPage in shared static fields, so each loader copies them right after its
 * call. Games are fetched only when their tab is first chosen. Later pages are fetched after
 * GameApi.pause() by a started thread. currentUser must be set before construction, because
 * buildHeader reads its name and city.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import game.view.GameCanvas;

public final class FriendScene extends MenuScreen2
{
	/**
	 * Page asked for next, starting at 1; onAction moves it by one and loadMovements replaces it
	 * with the page the server reports.
	 */
	private int			movementPage		= 1;
	private int			movementPageSize	= 10;
	/**
	 * Total pages and returned page from the last activity fetch, passed to GameUtil.buildPager.
	 */
	private int			movementPageCount;
	private int			movementCurrentPage;
	/**
	 * Same roles as the activity paging fields, for the games tab; loadGames keeps them current.
	 */
	private int			gamePage		= 1;
	private int			gamePageSize	= 10;
	private int			gamePageCount;
	private int			gameCurrentPage;
	/**
	 * onBack compares this against three labels to pick the pendingValue; any other value leaves
	 * pendingValue unchanged.
	 */
	public static String  openedFrom;

	public FriendScene()
	{
		mode = 1;
		// Parts are stacked downward from the screen's top. For example, a header at y 0 and 40
		// high puts the tab bar at 43 (1 + 2 px gap) and the list at 68.
		contentY = y;

		buildHeader();
		addItem(header);
		contentY = header.y + header.height + 1;
		font = Theme.smallFont;
		contentY += 2;
		// Tab index 0 is activity and index 1 is games; update and onAction both branch on these
		// indexes.
		tabBar = addOptionRow("TA的动态", "TA的游戏", x, contentY, width,
			25, 6);
		tabBar.focused = true;
		tabBar.selectFirst();
		contentY += 25;
		// Only activity is loaded here; games stays null until the games tab is chosen.
		loadMovements();
		buildMovementList();
		addItem(movementList);
		movementList.focused = false;
	}

	/**
	 * Builds the header row: the icon, plus a PopupMenu with the name in blue, the city, and the
	 * add-friend label placed to the right of the last item.
	 */
	private void buildHeader()
	{
		header = new ImageItem(y, width);
		header.setIcon(GameApi.imgHeader);		
		
		PopupMenu area = new PopupMenu();		
		area.itemFont = area.font = Theme.basicFont;
		// The text area gets whatever width is left beside the icon. For example, 240 − 40 icon −
		// 4 x − 4 margin − 4 gap = 188.
		area.width = header.width - header.icon.getWidth() - header.iconX - header.rightMargin
						- header.iconGap;
		area.paddingTop=5;
		area.addStyledItem(currentUser.userName, 0x59a9de);
		System.out.println(new StringBuffer("++++").append(currentUser.city).toString());
		area.addStyledItem(currentUser.city, 0);
		LabelItem button = new LabelItem(0xff8f00, "加好友",area.font);
		area.placeRightOfLast(button);
		area.itemList.addElement(area.items.lastElement());
		area.focused = false;
		header.setContent(area);		
		// Routes the header content's actions to this screen's onAction.
		header.content.listener = this;
	}

	/**
	 * Fetches the requested activity page for currentUser. It copies the static counters at once,
	 * before another GameApi call can overwrite them, so the next page step starts from the page
	 * actually returned.
	 */
	private void loadMovements()
	{
		movements = GameApi.getUserMovementList(currentUser.openId, movementPage,
			movementPageSize);
		movementPageCount = GameApi.pageCount;
		movementCurrentPage = GameApi.currentPage;
		movementPage = movementCurrentPage;
	}

	public final void update()
	{
		super.update();

		// While the header has focus, every key is consumed here and nothing below runs. DOWN
		// hands focus back to the tab bar, and FIRE is passed to the header content.
		if (header.content.focused)
		{
			switch (GameCanvas.newKeyCode)
			{
				case Canvas.DOWN:
					tabBar.focused = true;
					// The old header is removed from children before a fresh one is built, so the
					// screen never holds two headers.
					children.removeElement(header);
					header = null;
					buildHeader();
					addItem(header);
					header.content.focused = false;
					return;

				case Canvas.FIRE:
					header.content.update();
					return;
			}
			return;
		}

		if (tabBar.focused)
		{
			// The tab bar sees the key first; UP and DOWN then move focus out of it, and every
			// other key stays with it.
			tabBar.update();
			switch (GameCanvas.newKeyAction)
			{
				
				case Canvas.UP:
					header.content.focused = true;
					header.content.selectFirst();
					tabBar.focused = false;
					return;

				// DOWN enters the list for the selected tab and selects its first row.
				case Canvas.DOWN:
					if (tabBar.selectedIndex == 0)
					{
						tabBar.focused = false;
						movementList.focused = true;
						movementList.selectFirst();
					}
					else if (tabBar.selectedIndex == 1)
					{
						tabBar.focused = false;
						
						gameList.focused = true;
						gameList.selectFirst();
					}
					return;

				
			}
			return;
		}

		if (movementList != null && movementList.focused)
		{
			// UP on the first row returns to the tab bar. Index −1 clears the selection, which
			// allowNone permits.
			if ((GameCanvas.newKeyAction == Canvas.UP && movementList.selectedIndex == 0))
			{
				tabBar.focused = true;
				movementList.focused = false;
				movementList.selectIndex(-1);
			}
			else
			{
				movementList.update();
			}
			return;
		}

		if (gameList != null && gameList.focused)
		{
			// For games, UP also leaves when the list is empty, since there is no row 0 to reach.
			if ((GameCanvas.newKeyAction == Canvas.UP && (gameList.selectedIndex == 0 || gameList.items.size() == 0)))
			{
				tabBar.focused = true;
				gameList.focused = false;
				// selectedIndex still points at the old row here, so that row's content focus is
				// cleared before the index is reset.
				if (gameList.getSelectedItem() instanceof ImageItem) // not the no-data row
				{
					ImageItem row = (ImageItem) gameList.getSelectedItem();

					row.content.focused = false;
				}
				gameList.selectedIndex = -1;
				// The index is set directly, and the view is then scrolled to match it.
				gameList.scrollToSelected();
			}
			else
			{
				gameList.update();
			}
		}
	}

	public final void onAction(Object source, int action)
	{
		super.onAction(source,action);
		
		// Any action from the header content calls addFriend for currentUser.
		if (source == header.content)
		{
			System.out.println("addFriendButton press");
			GameApi.addFriend(currentUser.openId);
			System.out.println("addFriendButton press");
			return;
		}
		// Switching tabs swaps the list inside children. Both lists are removed first, so the new
		// one is never added twice.
		if (source == tabBar)
		{
			if (tabBar.selectedIndex == 0)
			{
				children.removeElement(gameList);
				children.removeElement(movementList);
				// Rebuilt from the cached movements vector, with no new fetch.
				buildMovementList();
				children.addElement(movementList);
				movementList.focused = false;
				if (gameList != null)
				{					
					gameList.focused = false;
					return;
				}
			}
			else if (tabBar.selectedIndex == 1)
			{
				// On the first visit the games are fetched on a thread. Later visits rebuild the
				// list from the cached vector and focus it.
				if (games == null)
				{
					loadGamePage();
				}
				else
				{
					children.removeElement(movementList);
					children.removeElement(gameList);
					buildGameList();
					children.addElement(gameList);
					movementList.focused = false;
					gameList.focused = true;
				}
			}
			return;
		}

		// A type 1 row is read as a page-link row. A selected link whose text is the previous-page
		// label steps back, and any other selected link steps forward.
		if (source == movementList)
		{			
			LabelItem item = movementList.getSelectedItem();
			switch (item.type)
			{
				case 1:
					TextAreaListItem row = (TextAreaListItem) item;
					if (row.textArea.selectedIndex != -1)
					{
						LabelItem link = (LabelItem) row.textArea.items.elementAt(row.textArea.selectedIndex);
						if (link.text.equals("上一页"))
						{
							System.out.println("...prePage");
							// The page number changes before the load starts, so the load uses the
							// new value.
							movementPage--;
							loadMovementPage();
						}
						else
						{
							System.out.println("...nextPage");
							movementPage++;
							loadMovementPage();
						}
					}
					return;
			}
			return;
		}

		if (source == gameList)
		{
			LabelItem item = gameList.getSelectedItem();
			switch (item.type)
			{
				// Type 0 rows are games. Row 0 is the ImageItem built for the first game, and
				// later rows are TextAreaListItems, matching the k == 0 split in buildGameList.
				// Game rows come first, so the row index is also the index into games.
				case 0:
					if (gameList.selectedIndex == 0)
					{
						ImageItem row = (ImageItem) gameList.getSelectedItem();
						if (row.content.selectedIndex == 0)
						{
							String url = ((LabelSet) games.elementAt(gameList.selectedIndex)).detailsUrl;
							GameUtil.openPlatformRequest(GameApi.midlet, url);
						}
					}
					else
					{
						TextAreaListItem row = (TextAreaListItem) gameList.getSelectedItem();
						if (row.textArea.selectedIndex == 0)
						{
							
							String url = ((LabelSet) games.elementAt(gameList.selectedIndex)).detailsUrl;
							GameUtil.openPlatformRequest(GameApi.midlet, url);
						}
					}
					return;
				case 1:
					TextAreaListItem row = (TextAreaListItem) item;
					if (row.textArea.selectedIndex != -1)
					{
						LabelItem link = (LabelItem)  row.textArea.items.elementAt(row.textArea.selectedIndex);
						if (link.text.equals("上一页"))
						{
							System.out.println("...prePage");
							gamePage--;
							loadGamePage();
						}
						else
						{
							System.out.println("...nextPage");
							gamePage++;
							loadGamePage();
						}
					}
					return;
			}
		}
	}

	/**
	 * Builds a fresh list from the movements vector: one wrapped text row per entry, then either a
	 * no-data row when the vector is empty or the pager rows.
	 */
	public final void buildMovementList()
	{
		movementList = new FocusableList();
		movementList.setWidth(width);
		movementList.allowNone = true;
		movementList.focused = false;
		movementList.listener = this;
		TextHolder movement;
		for (int k = 0; k < movements.size(); k++)
		{
			movement = (TextHolder) movements.elementAt(k);			
			TextAreaListItem item = new TextAreaListItem();
			System.out.println(new StringBuffer("---------------").append(movement.text).toString());
			item.width = movementList.width;
			PopupMenu area=new PopupMenu();
			area.paddingLeft=5;
			area.paddingBottom=2;
			area.paddingTop=2;
			area.itemFont=Theme.smallFont;
			area.clipEnabled = false;
			item.attachTextArea(area);
			GameUtil.appendWrappedText(area, movement.text, area.innerWidth, 0 );			
			area.focused = false;
			area.selectIndex(0);
			item.attachTextArea(area);					
			movementList.addItem(item);
			item.attachTextArea(area);
		}
		if (movements.size() == 0)
		{
			LabelItem noData = GameUtil
				.createNoDataItem(movementList.width, (byte) (width / 40));
			movementList.addItem(noData);
		}
		else
		{
			GameUtil.buildPager(movementList, width, movementPageCount,
				movementCurrentPage);
		}		
		// The list runs from contentY down to height + 25. For example, height 300 and contentY 68
		// give 257.
		movementList.setBounds(x, contentY, width, height + 25  - contentY);
		movementList.focused = false;
	}

	/**
	 * Builds the game list. The first game gets a 35×35 stretched firstGameIcon; the others are
	 * text only. Each row holds the name in blue, an empty text item, and a red download label to
	 * its right, followed by the pager or a no-data row.
	 */
	public final void buildGameList()
	{
		
		gameList = new FocusableList();
		gameList.setWidth(width);
		gameList.allowNone = true;
		gameList.focused = false;
		gameList.listener = this;
		
		LabelSet game;
		for (int k = 0; k < games.size(); k++)
		{
			game = (LabelSet) games.elementAt(k);
			
			System.out.println("this is listBind_TA_Game");
			
			// the first game is shown with its icon
			if (k == 0)
			{
				ImageItem item = new ImageItem();
				item.verticalPadding = 6;
				item.iconX = 0;
				item.rightMargin = 0;
				item.selected = false;
				item.iconGap = 0;
				// firstGameIcon is set by loadGames whenever a fetch returns games and no icon is
				// cached yet, so it is present whenever this branch runs after loadGames.
				item.setIcon(GameUtil.stretchImage(firstGameIcon, 35, 35));
				item.width = gameList.width;
				PopupMenu area = new PopupMenu();
				area.originX=0;
				area.paddingLeft=5;
				area.paddingBottom=2;
				area.paddingTop=2;
				area.paddingRight = 0;
				area.itemFont = area.font = Theme.smallFont;
				area.clipEnabled = false;
				item.setContent(area);
				GameUtil.appendWrappedText(area, game.name, area.innerWidth, 0x59a9de );
				LabelItem button = new LabelItem(0xfd0000, "下载",area.font);
				
				area.addTextItem("");
				// The download label is placed to the right of the empty item added just before
				// it.
				area.placeRightOfLast(button);
				area.itemList.addElement(area.items.lastElement());
				area.focused = false;
				area.selectIndex(0);
				item.setContent(area);
				gameList.addItem(item);
				item.setContent(area);

			}
			else
			{
				TextAreaListItem item = new TextAreaListItem();
				item.verticalPadding = 6;
				item.leftMargin = 0;
				
				System.out.println("this is listBind_TA_Game");
				item.width = gameList.width;
				
				PopupMenu area = new PopupMenu();				
				area.paddingLeft=5;
				area.paddingBottom=6;
				area.paddingTop=6;
				area.paddingRight = 0;
				area.itemFont = area.font = Theme.smallFont;
				area.clipEnabled = false;				
				item.attachTextArea(area);
				GameUtil.appendWrappedText(area, game.name, area.innerWidth, 0x59a9de);
				LabelItem button = new LabelItem(0xfd0000, "下载",area.font);
				area.addTextItem("");
				area.placeRightOfLast(button);
				area.itemList.addElement(area.items.lastElement());
				area.focused = false;
				area.selectIndex(0);
				item.attachTextArea(area);
				gameList.addItem(item);
				item.attachTextArea(area);
			}
				
		}
		if (games.size() == 0)
		{
			LabelItem noData = GameUtil
				.createNoDataItem(gameList.width, (byte) (width / 40));
			gameList.addItem(noData);
		}
		else
		{
			GameUtil.buildPager(gameList, width, gamePageCount,
				gameCurrentPage);
		}		
		// Same bounds as the activity list, so the two lists can swap in place.
		gameList.setBounds(x, contentY, width,
			height + 25 - contentY);
		gameList.focused = false;
	}

	/**
	 * Pauses GameApi, then hands this screen to a new thread for the activity page change.
	 */
	private void loadMovementPage()
	{
		GameApi.pause();
		new CloseTaskThread(this).start();
	}

	/**
	 * Same pattern as the activity loader, using a different thread class for the games page.
	 */
	private void loadGamePage()
	{
		GameApi.pause();
		new RefreshTaskThread(this).start();
	}

	

	

	/**
	 * Maps the opening screen to a pendingValue: 5, 53 or 2.
	 */
	public final void onBack()
	{
		if(openedFrom=="好友首页")
		{
			GameApi.instance.pendingValue = 5;
		}
		else if(openedFrom=="好友搜索结果")
		{
			GameApi.instance.pendingValue = 53;
		}
		else if(openedFrom=="成就排行")
		{
			GameApi.instance.pendingValue = 2;
		}
		
	}

	/**
	 * Static access to the private loader; it refreshes the data only and builds no list.
	 */
	static void reloadMovements(FriendScene screen)
	{
		screen.loadMovements();
	}

	/**
	 * Fetches the current games page and copies the page counters. The first game's image is
	 * loaded only while no icon is cached, so later pages keep the first icon. A failed or null
	 * load falls back to GameApi.imgBanner.
	 */
	static void loadGames(FriendScene screen)
	{
		
		screen.games = GameApi.getUserGameList(currentUser.openId, screen.gamePage,
			screen.gamePageSize);
		screen.gamePageCount = GameApi.pageCount;
		screen.gameCurrentPage = GameApi.currentPage;
		screen.gamePage = screen.gameCurrentPage;
		System.out.println(new StringBuffer("!!!!").append(screen.games.size()).toString());
		if (screen.games.size() > 0 && screen.firstGameIcon == null)
		{
			String url = ((LabelSet) screen.games.elementAt(0)).imageUrl;
			Image image;
			try
			{
				image = GameApi.getImage(url);
			}
			catch (Exception e)
			{
				image = null;
			}
			if (image != null)
			{
				screen.firstGameIcon = image;
			}
			else
			{
				screen.firstGameIcon = GameApi.imgBanner;
			}
		}
	}

	public ScrollList movementList;
	public ScrollList gameList;
	public static RankUser currentUser;
	private Vector movements;
	private Vector games;
	private ImageItem header;
	private ScrollList tabBar;
	/**
	 * Top y of the list area, below the tab bar.
	 */
	private int contentY;
	private Image firstGameIcon = null;
	
}
