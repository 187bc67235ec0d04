/*
 * Shows a friends page: an add-friend button, a two-option tab row, and below it either the friend
 * list or the friend-request list. update moves key focus down the chain of button, tab row and
 * active list, and back up with UP at a list's first row. onAction handles presses and link
 * choices. Friends load in the constructor and requests on the first selection of the second tab.
 * Paging reloads run on background threads. Moves to other screens go through
 * GameApi.instance.pendingValue or a confirmation task placed in GameApi.screens[1].
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class FriendScreen extends MenuScreen2 {

	public ScrollList friendList;
	public Vector friends;
	public ScrollList requestList;
	private Vector requests;
	private Button addButton;
	private ScrollList tabBar;
	/**
	 * Running top edge for layout; after the constructor it marks the top of the list area that
	 * both list builders reuse.
	 */
	private int yOffset;
	/**
	 * Page to request next; after each load it follows the page GameApi reports.
	 */
	private int friendPage = 1;// 默认为第一页
	private int friendPageSize = 10;// 每页的最大记录条数

	// 一级列表的分页信息
	private int friendPageCount;// 页总数
	private int friendCurrentPage;// 当前页码

	private int  requestPage = 1;
	private int requestPageSize = 10;
	private int requestPageCount;
	private int requestCurrentPage;
	public static RankUser selectedFriend = null;

	/**
	 * Only the widget holding focus sees the key, and each branch ends the method, so one key
	 * moves focus at most one step per tick.
	 */
	public final void update() {
		super.update();// 总是先调用超类的处理方法
		if (addButton.selected) {
			// While the button is selected, every key except DOWN and FIRE is swallowed.
			switch (GameCanvas.newKeyAction) {
			case Canvas.DOWN:
				addButton.selected = false;
				tabBar.focused = true;
				return;
			case Canvas.FIRE:
				addButton.press();
				break;
			}
			return;
		} else if (tabBar.focused) {
			// tabBar.update runs before UP and DOWN are checked for moving focus away.
			tabBar.update();
			switch (GameCanvas.newKeyCode) {
			case Canvas.UP:
				addButton.selected = true;
				tabBar.focused = false;
				return;
			case Canvas.DOWN: {
				// DOWN enters the list that matches the chosen tab and selects its first row.
				if (tabBar.selectedIndex == 0) {
					addButton.selected = false;
					tabBar.focused = false;
					friendList.focused = true;
					friendList.selectFirst();
				} else if (tabBar.selectedIndex == 1) {
					addButton.selected = false;
					tabBar.focused = false;
					requestList.focused = true;
					requestList.selectFirst();

				}
				return;
			}
			}
		} else if (friendList != null && friendList.focused) {
			// UP at the first row, or in an empty list, hands focus back to tabBar: the row's text
			// area loses focus, the list is left with no selection (index -1) and is scrolled to
			// match.
			if (GameCanvas.newKeyCode == Canvas.UP
					&& (friendList.selectedIndex == 0 || friendList.items.size() == 0)) {
				tabBar.focused = true;
				friendList.focused = false;
				TextAreaListItem row = (TextAreaListItem) friendList
						.getSelectedItem();
				row.textArea.focused = false;
				friendList.selectedIndex = -1;
				friendList.scrollToSelected();
				return;
			} else {
				friendList.update();
				return;
			}
		} else if (requestList != null && requestList.focused) {
			if (GameCanvas.newKeyCode == Canvas.UP
					&& (requestList.selectedIndex == 0 || requestList.items
							.size() == 0)) {
				tabBar.focused = true;
				requestList.focused = false;
				TextAreaListItem row = (TextAreaListItem) requestList
						.getSelectedItem();
				row.textArea.focused = false;
				requestList.selectedIndex = -1;
				requestList.scrollToSelected();
				return;
			} else {
				requestList.update();
				return;
			}

		}
	}

	/**
	 * 构造函数
	 */
	public FriendScreen() {
		title = "好友";
		mode = 2;
		// 初始化好友列表
		loadFriends();// 加载好友列表
		font = Theme.smallFont;
		// Layout runs top down: a 2 px gap, the 21 px button, a 2 px gap, the 25 px tab row, then
		// the list. Example: innerY 20 puts the list top at 20+2+21+2+25 = 70.
		yOffset = innerY;
		yOffset += 2;
		// 添加好友按钮
		addButton = new Button("添加好友", Theme.largeFont, Theme.largeFont
				.stringWidth("添加好友"));
		addButton.x = innerX + (innerWidth - addButton.width) / 2;
		addButton.y = yOffset;
		addButton.height = 20 + 1;
		addButton.selected = false;
		addButton.style = 1;
		addButton.font = Theme.largeFont;
		addItem(addButton);
		yOffset += addButton.height;
		yOffset += 2;
		// 好友列表和好友请求MenuRow。
		tabBar = addOptionRow("好友列表", "好友请求", innerX, yOffset, innerWidth, 25,
				6);
		// The tab row starts focused on its first option, matching the friend list shown beneath
		// it.
		tabBar.focused = true;
		tabBar.selectFirst();
		yOffset += 25;
		// buildFriendList reads friends and the page fields, so it must follow loadFriends above.
		buildFriendList();// 生成好友列表
		addItem(friendList);// 添加好友列表到表格中,
		friendList.focused = false;// 禁用好友列表,default prev select

	}

	private void loadFriends() {

		friends = GameApi.getFriendList(friendPage, friendPageSize);
		// Page data is read from GameApi's static fields right after the request, and friendPage
		// then follows the page GameApi reports, so prev/next steps start from it.
		friendPageCount = GameApi.pageCount;
		friendCurrentPage = GameApi.currentPage;
		friendPage = friendCurrentPage;
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);// 先调用超类的处理方法
		if (source == addButton) {
			GameApi.instance.pendingValue = 52;
		} else if (source == tabBar) {
			// Both lists are removed before one is re-added, so children never holds a list twice.
			if (tabBar.selectedIndex == 0) {
				children.removeElement(requestList);
				children.removeElement(friendList);
				buildFriendList();
				children.addElement(friendList);
				friendList.focused = false;
				if (requestList != null) {
					requestList.focused = false;
				}

			} else if (tabBar.selectedIndex == 1) {
				// The first visit loads requests in the background; later visits rebuild from the
				// cached requests vector.
				if (requestList == null) {
					reloadRequests();

				} else {
					children.removeElement(friendList);
					children.removeElement(requestList);
					buildRequestList();
					children.addElement(requestList);
					friendList.focused = false;
					requestList.focused = false;
				}

			}
		} else if (source == this.friendList) {
			LabelItem item = friendList.getSelectedItem();
			// Type 0 rows are friends. The text area's selectedIndex picks a link in the order
			// buildFriendList added them: 0 message, 1 details, 2 delete.
			init2: switch (item.type) {
			case 0:
				this.selectedFriend = (RankUser) this.friends
						.elementAt(this.friendList.selectedIndex);
				TextAreaListItem row = (TextAreaListItem) friendList
						.getSelectedItem();
				if (row.textArea.selectedIndex == 0) {
					MessageComposeScreen.recipient = (RankUser) this.friends
							.elementAt(this.friendList.selectedIndex);
					GameApi.instance.pendingValue = 9;
				} else if (row.textArea.selectedIndex == 1) {
					System.out.println("...............xiang xi ye............");
					FriendScene.currentUser = (RankUser) this.friends
							.elementAt(this.friendList.selectedIndex);
					FriendScene.openedFrom = "好友首页";
					GameApi.instance.pendingValue = 111;
					System.out.println("...............xiang xi ye............");
				} else if (row.textArea.selectedIndex == 2) {
					this.selectedFriend = (RankUser) this.friends
							.elementAt(this.friendList.selectedIndex);
					ItemDeleteTask itemDeleteTask = new ItemDeleteTask(this);
					itemDeleteTask.setMessage("确认删除?");
					GameApi.screens[1] = itemDeleteTask;
				}
				break init2;
			// Type 1 rows carry page links: the link labeled 上一页 steps back one page, any other
			// link steps forward, then the page reloads in the background.
			case 1:
				row = (TextAreaListItem) item;
				if (row.textArea.selectedIndex != -1) {
					String linkText = ((LabelItem) row.textArea.itemList
							.elementAt(row.textArea.selectedIndex)).text;
					if (linkText.equals("上一页")) {
						System.out.println("...prePage");
						friendPage--;
						this.reloadFriends();
					} else {
						System.out.println("...nextPage");
						friendPage++;
						this.reloadFriends();
					}
				}
				break init2;
			}

		} else if (source == this.requestList) {
			LabelItem item = requestList.getSelectedItem();
			init2: switch (item.type) {
			case 0:
				this.selectedFriend = (RankUser) this.requests
						.elementAt(this.requestList.selectedIndex);
				TextAreaListItem row = (TextAreaListItem) requestList
						.getSelectedItem();
				if (row.textArea.selectedIndex == 0) {
					// Accepting calls GameApi directly and reloads the request page, then returns
					// so nothing below runs.
					GameApi.acceptFriend(this.selectedFriend.openId);
					reloadRequests();
					return;
				} else if (row.textArea.selectedIndex == 1) {
					// 屏蔽
					ViewCommand viewCommand = new ViewCommand(this);
					viewCommand.setMessage("确认忽略?");
					GameApi.screens[1] = viewCommand;
				}
				break init2;
			// Same page-link handling as for friends, but on requestPage.
			case 1:
				row = (TextAreaListItem) item;
				if (row.textArea.selectedIndex != -1) {
					String linkText = ((LabelItem) row.textArea.itemList
							.elementAt(row.textArea.selectedIndex)).text;
					if (linkText.equals("上一页")) {
						System.out.println("...prePage");
						requestPage--;
						this.reloadRequests();
					} else {
						System.out.println("...nextPage");
						requestPage++;
						this.reloadRequests();
					}
				}

			}

		}

	}

	public final void buildFriendList() {
		friendList = new FocusableList();
		friendList.setWidth(innerWidth);
		friendList.allowNone = true;
		friendList.focused = false;// 禁用好友列表,default prev select
		friendList.listener = this;
		for (int i = 0; i < friends.size(); i++) {
			RankUser friend = (RankUser) friends.elementAt(i);
			TextAreaListItem row = new TextAreaListItem();
			row.width = friendList.innerWidth;
			PopupMenu area = new PopupMenu();
			area.itemSpacing = 5;
			area.paddingTop = 2;
			area.paddingLeft = 2;
			area.itemFont = area.font = Theme.smallFont;
			area.focused = false;
			row.attachTextArea(area);
			area.addStyledItem(friend.userName, 0);
			// 名字过长时地区另起一行
			if (Theme.smallFont.stringWidth(friend.userName) >= width / 2 - 10) {
				area
						.addStyledItem(new StringBuffer().append(friend.province)
								.append(friend.city).toString(), 0);
			} else {
				LabelItem region = area
						.appendInline(new StringBuffer()
								.append(friend.province).append(friend.city)
								.toString(), 0);
				region.x = friendList.innerWidth / 2;
			}
			// Only the three links go into area.itemList, in the order message, view, delete,
			// which is the selectedIndex order onAction relies on.
			area.itemList.addElement(area.addStyledItem("发信息", 5876190));
			LabelItem viewLink = new LabelItem(5876190, "查看", area.font);
			area.placeRightOfLast(viewLink);
			// Screens under 200 px wide get a 5 px gap after the previous link, others 10 px.
			if (width < 200) {
				viewLink.x = viewLink.x + 5;
			} else
				viewLink.x = viewLink.x + 10;
			area.itemList.addElement(area.items.lastElement());// 查看
			LabelItem deleteLink = new LabelItem(5876190, "删除", area.font);
			area.placeRightOfLast(deleteLink);
			if (width < 200) {
				deleteLink.x = deleteLink.x + 5;
			} else
				deleteLink.x = deleteLink.x + 10;
			area.itemList.addElement(area.items.lastElement());// 删除
			area.focused = false;
			area.selectIndex(0);
			row.attachTextArea(area);
			friendList.addItem(row);
			row.attachTextArea(area);
		}
		// An empty page shows a no-data item instead of page links; the byte argument is width /
		// 40, e.g. 6 for a 240-wide screen.
		if (friends.size() == 0) {
			LabelItem noData = GameUtil.createNoDataItem(friendList.innerWidth,
					(byte) (width / 40));
			friendList.addItem(noData);
		} else {
			GameUtil.buildPager(friendList, width, friendPageCount, friendCurrentPage);
		}

		// The list's bottom edge is always innerHeight + 25, so its height shrinks as the header
		// above it grows.
		friendList.setBounds(innerX, yOffset, innerWidth, innerHeight + 25
				- yOffset);
		friendList.focused = false;
	}

	public final void buildRequestList() {
		requestList = new FocusableList();
		requestList.setWidth(innerWidth);
		requestList.focused = false;// 禁用好友列表,default prev select
		requestList.allowNone = true;
		requestList.listener = this;
		for (int i = 0; i < requests.size(); i++) {
			RankUser user = (RankUser) requests.elementAt(i);
			TextAreaListItem row = new TextAreaListItem();
			// Row width comes from friendList, so this builder needs the friend list to exist
			// already, which the constructor ensures.
			row.width = friendList.innerWidth;
			PopupMenu area = new PopupMenu();
			area.itemSpacing = 5;
			area.paddingTop = 2;
			area.paddingLeft = 2;
			area.itemFont = area.font = Theme.smallFont;
			area.focused = false;
			row.attachTextArea(area);

			area.addStyledItem(user.userName, 0);
			LabelItem region = area.appendInline(new StringBuffer().append(
					user.province).append(user.city).toString(), 0);
			region.x = friendList.innerWidth / 2;
			// Link order in itemList is accept then reject, matching selectedIndex 0 and 1 in
			// onAction.
			area.itemList.addElement(area.addStyledItem("添加", 5876190));// 添加
			LabelItem rejectLink = new LabelItem(5876190, "拒绝", area.font);
			area.placeRightOfLast(rejectLink);
			// The reject link is moved to half width, the same x as the region above.
			rejectLink.x = requestList.innerWidth / 2;
			area.itemList.addElement(area.items.lastElement());// 拒绝..

			area.focused = false;
			area.selectIndex(0);
			row.attachTextArea(area);
			requestList.addItem(row);
			row.attachTextArea(area);
		}
		if (requests.size() == 0) {
			LabelItem noData = GameUtil.createNoDataItem(requestList.innerWidth,
					(byte) (width / 40));
			requestList.addItem(noData);
		} else {
			GameUtil.buildPager(requestList, width, requestPageCount, requestCurrentPage);
		}
		requestList.setBounds(innerX, yOffset, innerWidth, innerHeight + 25
				- yOffset);
		requestList.focused = false;
	}

	/**
	 * 刷新好友列表
	 * */
	private void reloadFriends() {
		GameApi.pause();
		// The load runs on its own thread, not on the game loop thread that calls onAction.
		CleanupThread thread = new CleanupThread(this);
		thread.start();// 启动后台刷新数据线程
	}

	/**
	 * 刷新请求列表
	 * */
	private void reloadRequests() {
		GameApi.pause();
		PageRebuildThread thread = new PageRebuildThread(this);
		thread.start();
	}

	public final void onBack() {
		GameApi.instance.pendingValue = 0;
	}

	/**
	 * Static wrapper so other classes in the package can run loadFriends on a given screen.
	 */
	static void initFriends(FriendScreen friendScreen) {
		friendScreen.loadFriends();
	}

	static void loadRequests(FriendScreen friendScreen) {
		// Fetches a request page and its paging data the way loadFriends does; the list itself is
		// not rebuilt here.
		friendScreen.requests = GameApi.getFriendApplyList(
				friendScreen.requestPage, friendScreen.requestPageSize);
		// 设置分页信息
		friendScreen.requestPageCount = GameApi.pageCount;
		friendScreen.requestCurrentPage = GameApi.currentPage;
		friendScreen.requestPage = friendScreen.requestCurrentPage;
	}

	static void ignoreRequest(FriendScreen friendScreen, RankUser user) {
		// Ignores the request through GameApi, then reloads the request page in the background.
		GameApi.ignoreFriend(user.openId);
		friendScreen.reloadRequests();
	}

}
