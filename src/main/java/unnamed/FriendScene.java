package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.view.GameCanvas;

public final class FriendScene extends MenuScreen2
{
	private int			friendPage		= 1;
	private int			friendPageSize	= 10;
	private int			friendListTop;
	private int			friendListBottom;
	private int			gamePage		= 1;
	private int			gamePageSize	= 10;
	private int			gameListTop;
	private int			gameListBottom;
	public static String  screenTitle;

	public FriendScene()
	{
		mode = 1;
		contentY = y;

		buildHeader();
		addItem(header);
		contentY = header.y + header.height + 1;
		font = Theme.smallFont;
		contentY += 2;
		tabBar = addOptionRow("TA的动态", "TA的游戏", x, contentY, width,
			25, 6);
		tabBar.enabled2 = true;
		tabBar.selectFirst();
		contentY += 25;
		loadFriends();
		buildFriendList();
		addItem(friendList);
		friendList.enabled2 = false;
	}

	private void buildHeader()
	{
		header = new ImageItem(y, width);
		header.setIcon(GameApi.imgHeader);		
		
		PopupMenu area = new PopupMenu();		
		area.font3 = area.font = Theme.basicFont;
		area.width = header.width - header.icon.getWidth() - header.iconX - header.rightMargin
						- header.iconGap;
		area.paddingTop=5;
		area.addStyledItem(currentUser.userName, 0x59a9de);
		System.out.println(new StringBuffer("++++").append(currentUser.city).toString());
		area.addStyledItem(currentUser.city, 0);
		LabelItem button = new LabelItem(0xff8f00, "加好友",area.font);
		area.placeRightOfLast(button);
		area.itemList.addElement(area.items.lastElement());
		area.enabled2 = false;
		header.setContent(area);		
		header.content.listener = this;
	}

	private void loadFriends()
	{
		friends = GameApi.getUserMovementList(currentUser.openId, friendPage,
			friendPageSize);
		friendListTop = GameApi.pageCount;
		friendListBottom = GameApi.currentPage;
		friendPage = friendListBottom;
	}

	public final void update()
	{
		super.update();

		if (header.content.enabled2)
		{
			switch (GameCanvas.newKeyCode)
			{
				case 6:
					tabBar.enabled2 = true;
					children.removeElement(header);
					header = null;
					buildHeader();
					addItem(header);
					header.content.enabled2 = false;
					return;

				case 8:
					header.content.update();
					return;
			}
			return;
		}

		if (tabBar.enabled2)
		{
			tabBar.update();
			switch (GameCanvas.newKeyAction)
			{
				
				case 1:
					header.content.enabled2 = true;
					header.content.selectFirst();
					tabBar.enabled2 = false;
					return;

				case 6:
					if (tabBar.selectedIndex == 0)
					{
						tabBar.enabled2 = false;
						friendList.enabled2 = true;
						friendList.selectFirst();
					}
					else if (tabBar.selectedIndex == 1)
					{
						tabBar.enabled2 = false;
						
						gameList.enabled2 = true;
						gameList.selectFirst();
					}
					return;

				
			}
			return;
		}

		if (friendList != null && friendList.enabled2)
		{
			if ((GameCanvas.newKeyAction == 1 && friendList.selectedIndex == 0))
			{
				tabBar.enabled2 = true;
				friendList.enabled2 = false;
				friendList.selectIndex(-1);
			}
			else
			{
				friendList.update();
			}
			return;
		}

		if (gameList != null && gameList.enabled2)
		{
			if ((GameCanvas.newKeyAction == 1 && (gameList.selectedIndex == 0 || gameList.items.size() == 0)))
			{
				tabBar.enabled2 = true;
				gameList.enabled2 = false;
				if (gameList.getSelectedItem() instanceof ImageItem) // not the no-data row
				{
					ImageItem i = (ImageItem) gameList.getSelectedItem();

					i.content.enabled2 = false;
				}
				gameList.selectedIndex = -1;
				gameList.scrollToSelected();
			}
			else
			{
				gameList.update();
			}
		}
	}

	public final void onAction(Object source, int command)
	{
		super.onAction(source,command);
		
		if (source == header.content)
		{
			System.out.println("addFriendButton press");
			GameApi.addFriend(currentUser.openId);
			System.out.println("addFriendButton press");
			return;
		}
		if (source == tabBar)
		{
			if (tabBar.selectedIndex == 0)
			{
				children.removeElement(gameList);
				children.removeElement(friendList);
				buildFriendList();
				children.addElement(friendList);
				friendList.enabled2 = false;
				if (gameList != null)
				{					
					gameList.enabled2 = false;
					return;
				}
			}
			else if (tabBar.selectedIndex == 1)
			{
				if (games == null)
				{
					loadGamePage();
				}
				else
				{
					children.removeElement(friendList);
					children.removeElement(gameList);
					buildGameList();
					children.addElement(gameList);
					friendList.enabled2 = false;
					gameList.enabled2 = true;
				}
			}
			return;
		}

		if (source == friendList)
		{			
			LabelItem item = friendList.getSelectedItem();
			switch (item.type)
			{
				case 1:
					TextAreaListItem dis = (TextAreaListItem) item;
					if (dis.textArea.selectedIndex != -1)
					{
						LabelItem p = (LabelItem) dis.textArea.items.elementAt(dis.textArea.selectedIndex);
						if (p.text.equals("上一页"))
						{
							System.out.println("...prePage");
							friendPage--;
							loadFriendPage();
						}
						else
						{
							System.out.println("...nextPage");
							friendPage++;
							loadFriendPage();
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
				case 0:
					if (gameList.selectedIndex == 0)
					{
						ImageItem dis = (ImageItem) gameList.getSelectedItem();
						if (dis.content.selectedIndex == 0)
						{
							String url1 = ((LabelSet) games.elementAt(gameList.selectedIndex)).label3;
							GameUtil.openPlatformRequest(GameApi.midlet, url1);
						}
					}
					else
					{
						TextAreaListItem dis = (TextAreaListItem) gameList.getSelectedItem();
						if (dis.textArea.selectedIndex == 0)
						{
							
							String url = ((LabelSet) games.elementAt(gameList.selectedIndex)).label3;
							GameUtil.openPlatformRequest(GameApi.midlet, url);
						}
					}
					return;
				case 1:
					TextAreaListItem dis = (TextAreaListItem) item;
					if (dis.textArea.selectedIndex != -1)
					{
						LabelItem p = (LabelItem)  dis.textArea.items.elementAt(dis.textArea.selectedIndex);
						if (p.text.equals("上一页"))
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

	public final void buildFriendList()
	{
		friendList = new FocusableList();
		friendList.setWidth(width);
		friendList.allowNone = true;
		friendList.enabled2 = false;
		friendList.listener = this;
		TextHolder ul;
		for (int k = 0; k < friends.size(); k++)
		{
			ul = (TextHolder) friends.elementAt(k);			
			TextAreaListItem item = new TextAreaListItem();
			System.out.println(new StringBuffer("---------------").append(ul.text).toString());
			item.width = friendList.width;
			PopupMenu lt=new PopupMenu();
			lt.paddingLeft=5;
			lt.paddingBottom=2;
			lt.paddingTop=2;
			lt.font3=Theme.smallFont;
			lt.clipEnabled = false;
			item.attachTextArea(lt);
			GameUtil.appendWrappedText(lt, ul.text, lt.innerWidth, 0 );			
			lt.enabled2 = false;
			lt.selectIndex(0);
			item.attachTextArea(lt);					
			friendList.addItem(item);
			item.attachTextArea(lt);
		}
		if (friends.size() == 0)
		{
			LabelItem pager = GameUtil
				.createNoDataItem(friendList.width, (byte) (width / 40));
			friendList.addItem(pager);
		}
		else
		{
			GameUtil.buildPager(friendList, width, friendListTop,
				friendListBottom);
		}		
		friendList.setBounds(x, contentY, width, height + 25  - contentY);
		friendList.enabled2 = false;
	}

	public final void buildGameList()
	{
		
		gameList = new FocusableList();
		gameList.setWidth(width);
		gameList.allowNone = true;
		gameList.enabled2 = false;
		gameList.listener = this;
		
		LabelSet ul;
		for (int k = 0; k < games.size(); k++)
		{
			ul = (LabelSet) games.elementAt(k);
			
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
				item.setIcon(GameUtil.stretchImage(defaultAvatar, 35, 35));
				item.width = gameList.width;
				PopupMenu area = new PopupMenu();
				area.originX=0;
				area.paddingLeft=5;
				area.paddingBottom=2;
				area.paddingTop=2;
				area.paddingRight = 0;
				area.font3 = area.font = Theme.smallFont;
				area.clipEnabled = false;
				item.setContent(area);
				GameUtil.appendWrappedText(area, ul.label1, area.innerWidth, 0x59a9de );
				LabelItem button = new LabelItem(0xfd0000, "下载",area.font);
				
				area.addTextItem("");
				area.placeRightOfLast(button);
				area.itemList.addElement(area.items.lastElement());
				area.enabled2 = false;
				area.selectIndex(0);
				item.setContent(area);
				gameList.addItem(item);
				item.setContent(area);

			}
			else
			{
				TextAreaListItem item = new TextAreaListItem();
				item.padding = 6;
				item.marginX = 0;
				
				System.out.println("this is listBind_TA_Game");
				item.width = gameList.width;
				
				PopupMenu area = new PopupMenu();				
				area.paddingLeft=5;
				area.paddingBottom=6;
				area.paddingTop=6;
				area.paddingRight = 0;
				area.font3 = area.font = Theme.smallFont;
				area.clipEnabled = false;				
				item.attachTextArea(area);
				GameUtil.appendWrappedText(area, ul.label1, area.innerWidth, 0x59a9de);
				LabelItem button = new LabelItem(0xfd0000, "下载",area.font);
				area.addTextItem("");
				area.placeRightOfLast(button);
				area.itemList.addElement(area.items.lastElement());
				area.enabled2 = false;
				area.selectIndex(0);
				item.attachTextArea(area);
				gameList.addItem(item);
				item.attachTextArea(area);
			}
				
		}
		if (games.size() == 0)
		{
			LabelItem pager = GameUtil
				.createNoDataItem(gameList.width, (byte) (width / 40));
			gameList.addItem(pager);
		}
		else
		{
			GameUtil.buildPager(gameList, width, gameListTop,
				gameListBottom);
		}		
		gameList.setBounds(x, contentY, width,
			height + 25 - contentY);
		gameList.enabled2 = false;
	}

	private void loadFriendPage()
	{
		GameApi.pause();
		new CloseTaskThread(this).start();
	}

	private void loadGamePage()
	{
		GameApi.pause();
		new RefreshTaskThread(this).start();
	}

	

	

	public final void onBack()
	{
		if(screenTitle=="好友首页")
		{
			GameApi.instance.pendingValue = 5;
		}
		else if(screenTitle=="好友搜索结果")
		{
			GameApi.instance.pendingValue = 53;
		}
		else if(screenTitle=="成就排行")
		{
			GameApi.instance.pendingValue = 2;
		}
		
	}

	static void reloadFriends(FriendScene p)
	{
		p.loadFriends();
	}

	static void loadGames(FriendScene p)
	{
		
		p.games = GameApi.getUserGameList(currentUser.openId, p.gamePage,
			p.gamePageSize);
		p.gameListTop = GameApi.pageCount;
		p.gameListBottom = GameApi.currentPage;
		p.gamePage = p.gameListBottom;
		System.out.println(new StringBuffer("!!!!").append(p.games.size()).toString());
		if (p.games.size() > 0 && p.defaultAvatar == null)
		{
			String url = ((LabelSet) p.games.elementAt(0)).label2;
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
				p.defaultAvatar = image;
			}
			else
			{
				p.defaultAvatar = GameApi.imgBanner;
			}
		}
	}

	public ScrollList friendList;
	public ScrollList gameList;
	public static RankUser currentUser;
	private Vector friends;
	private Vector games;
	private ImageItem header;
	private ScrollList tabBar;
	private int contentY;
	private Image defaultAvatar = null;
	
}
