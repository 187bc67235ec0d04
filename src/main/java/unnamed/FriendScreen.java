package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class FriendScreen extends MenuScreen2 {

	public ScrollList friendTab;
	public Vector friendItems;
	public ScrollList requestsTab;
	private Vector pendingRequests;
	private Button addButton;
	private ScrollList requestTab;
	private int yOffset;
	private int pageIndex = 1;// 默认为第一页
	private int pageSize = 10;// 每页的最大记录条数

	// 一级列表的分页信息
	private int listPageWidth;// 页总数
	private int listPageHeight;// 当前页码

	private int  pageNumber = 1;
	private int rowLimit = 10;
	private int listWidth;
	private int listHeight;
	public static RankUser selectedFriend = null;

	public final void update() {
		super.update();// 总是先调用超类的处理方法
		if (addButton.selected) {
			switch (GameCanvas.newKeyAction) {
			case Canvas.DOWN:
				addButton.selected = false;
				requestTab.enabled2 = true;
				return;
			case Canvas.FIRE:
				addButton.press();
				break;
			}
			return;
		} else if (requestTab.enabled2) {
			requestTab.update();
			switch (GameCanvas.newKeyCode) {
			case Canvas.UP:
				addButton.selected = true;
				requestTab.enabled2 = false;
				return;
			case Canvas.DOWN: {
				if (requestTab.selectedIndex == 0) {
					addButton.selected = false;
					requestTab.enabled2 = false;
					friendTab.enabled2 = true;
					friendTab.selectFirst();
				} else if (requestTab.selectedIndex == 1) {
					addButton.selected = false;
					requestTab.enabled2 = false;
					requestsTab.enabled2 = true;
					requestsTab.selectFirst();

				}
				return;
			}
			}
		} else if (friendTab != null && friendTab.enabled2) {
			if (GameCanvas.newKeyCode == Canvas.UP
					&& (friendTab.selectedIndex == 0 || friendTab.items.size() == 0)) {
				requestTab.enabled2 = true;
				friendTab.enabled2 = false;
				TextAreaListItem ti = (TextAreaListItem) friendTab
						.getSelectedItem();
				ti.textArea.enabled2 = false;
				friendTab.selectedIndex = -1;
				friendTab.scrollToSelected();
				return;
			} else {
				friendTab.update();
				return;
			}
		} else if (requestsTab != null && requestsTab.enabled2) {
			if (GameCanvas.newKeyCode == Canvas.UP
					&& (requestsTab.selectedIndex == 0 || requestsTab.items
							.size() == 0)) {
				requestTab.enabled2 = true;
				requestsTab.enabled2 = false;
				TextAreaListItem ti = (TextAreaListItem) requestsTab
						.getSelectedItem();
				ti.textArea.enabled2 = false;
				requestsTab.selectedIndex = -1;
				requestsTab.scrollToSelected();
				return;
			} else {
				requestsTab.update();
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
		requestTab = addOptionRow("好友列表", "好友请求", innerX, yOffset, innerWidth, 25,
				6);
		requestTab.enabled2 = true;
		requestTab.selectFirst();
		yOffset += 25;
		buildFriendList();// 生成好友列表
		addItem(friendTab);// 添加好友列表到表格中,
		friendTab.enabled2 = false;// 禁用好友列表,default prev select

	}

	private void loadFriends() {

		friendItems = GameApi.getFriendList(pageIndex, pageSize);
		listPageWidth = GameApi.pageCount;
		listPageHeight = GameApi.currentPage;
		pageIndex = listPageHeight;
	}

	public final void onAction(Object source, int code) {
		super.onAction(source, code);// 先调用超类的处理方法
		if (source == addButton) {
			GameApi.instance.pendingValue = 52;
		} else if (source == requestTab) {
			if (requestTab.selectedIndex == 0) {
				children.removeElement(requestsTab);
				children.removeElement(friendTab);
				buildFriendList();
				children.addElement(friendTab);
				friendTab.enabled2 = false;
				if (requestsTab != null) {
					requestsTab.enabled2 = false;
				}

			} else if (requestTab.selectedIndex == 1) {
				if (requestsTab == null) {
					reloadRequests();

				} else {
					children.removeElement(friendTab);
					children.removeElement(requestsTab);
					buildRequestList();
					children.addElement(requestsTab);
					friendTab.enabled2 = false;
					requestsTab.enabled2 = false;
				}

			}
		} else if (source == this.friendTab) {
			LabelItem item = friendTab.getSelectedItem();
			init2: switch (item.type) {
			case 0:
				this.selectedFriend = (RankUser) this.friendItems
						.elementAt(this.friendTab.selectedIndex);
				TextAreaListItem ti = (TextAreaListItem) friendTab
						.getSelectedItem();
				if (ti.textArea.selectedIndex == 0) {
					MessageComposeScreen.recipient = (RankUser) this.friendItems
							.elementAt(this.friendTab.selectedIndex);
					GameApi.instance.pendingValue = 9;
				} else if (ti.textArea.selectedIndex == 1) {
					System.out.println("...............xiang xi ye............");
					FriendScene.currentUser = (RankUser) this.friendItems
							.elementAt(this.friendTab.selectedIndex);
					FriendScene.screenTitle = "好友首页";
					GameApi.instance.pendingValue = 111;
					System.out.println("...............xiang xi ye............");
				} else if (ti.textArea.selectedIndex == 2) {
					this.selectedFriend = (RankUser) this.friendItems
							.elementAt(this.friendTab.selectedIndex);
					ItemDeleteTask itemDeleteTask = new ItemDeleteTask(this);
					itemDeleteTask.setMessage("确认删除?");
					GameApi.screens[1] = itemDeleteTask;
				}
				break init2;
			case 1:
				ti = (TextAreaListItem) item;
				if (ti.textArea.selectedIndex != -1) {
					String obj = ((LabelItem) ti.textArea.itemList
							.elementAt(ti.textArea.selectedIndex)).text;
					if (((String) obj).equals("上一页")) {
						System.out.println("...prePage");
						pageIndex--;
						this.reloadFriends();
					} else {
						System.out.println("...nextPage");
						pageIndex++;
						this.reloadFriends();
					}
				}
				break init2;
			}

		} else if (source == this.requestsTab) {
			LabelItem item = requestsTab.getSelectedItem();
			init2: switch (item.type) {
			case 0:
				this.selectedFriend = (RankUser) this.pendingRequests
						.elementAt(this.requestsTab.selectedIndex);
				TextAreaListItem ti = (TextAreaListItem) requestsTab
						.getSelectedItem();
				if (ti.textArea.selectedIndex == 0) {
					GameApi.acceptFriend(this.selectedFriend.openId);
					reloadRequests();
					return;
				} else if (ti.textArea.selectedIndex == 1) {
					// 屏蔽
					ViewCommand viewCommand = new ViewCommand(this);
					viewCommand.setMessage("确认忽略?");
					GameApi.screens[1] = viewCommand;
				}
				break init2;
			case 1:
				ti = (TextAreaListItem) item;
				if (ti.textArea.selectedIndex != -1) {
					String obj = ((LabelItem) ti.textArea.itemList
							.elementAt(ti.textArea.selectedIndex)).text;
					if (((String) obj).equals("上一页")) {
						System.out.println("...prePage");
						pageNumber--;
						this.reloadRequests();
					} else {
						System.out.println("...nextPage");
						pageNumber++;
						this.reloadRequests();
					}
				}

			}

		}

	}

	public final void buildFriendList() {
		friendTab = new FocusableList();
		friendTab.setWidth(innerWidth);
		friendTab.allowNone = true;
		friendTab.enabled2 = false;// 禁用好友列表,default prev select
		friendTab.listener = this;
		for (int i = 0; i < friendItems.size(); i++) {
			RankUser friend = (RankUser) friendItems.elementAt(i);
			TextAreaListItem ti = new TextAreaListItem();
			ti.width = friendTab.innerWidth;
			PopupMenu tl = new PopupMenu();
			tl.itemSpacing = 5;
			tl.paddingTop = 2;
			tl.paddingLeft = 2;
			tl.font3 = tl.font = Theme.smallFont;
			tl.enabled2 = false;
			ti.attachTextArea(tl);
			tl.addStyledItem(friend.userName, 0);
			// 名字过长时地区另起一行
			if (Theme.smallFont.stringWidth(friend.userName) >= width / 2 - 10) {
				tl
						.addStyledItem(new StringBuffer().append(friend.province)
								.append(friend.city).toString(), 0);
			} else {
				LabelItem labelArea = tl
						.appendInline(new StringBuffer()
								.append(friend.province).append(friend.city)
								.toString(), 0);
				labelArea.x = friendTab.innerWidth / 2;
			}
			tl.itemList.addElement(tl.addStyledItem("发信息", 5876190));
			LabelItem viewarea = new LabelItem(5876190, "查看", tl.font);
			tl.placeRightOfLast(viewarea);
			if (width < 200) {
				viewarea.x = viewarea.x + 5;
			} else
				viewarea.x = viewarea.x + 10;
			tl.itemList.addElement(tl.items.lastElement());// 查看
			LabelItem deletearea = new LabelItem(5876190, "删除", tl.font);
			tl.placeRightOfLast(deletearea);
			if (width < 200) {
				deletearea.x = deletearea.x + 5;
			} else
				deletearea.x = deletearea.x + 10;
			tl.itemList.addElement(tl.items.lastElement());// 删除
			tl.enabled2 = false;
			tl.selectIndex(0);
			ti.attachTextArea(tl);
			friendTab.addItem(ti);
			ti.attachTextArea(tl);
		}
		if (friendItems.size() == 0) {
			LabelItem d = GameUtil.createNoDataItem(friendTab.innerWidth,
					(byte) (width / 40));
			friendTab.addItem(d);
		} else {
			GameUtil.buildPager(friendTab, width, listPageWidth, listPageHeight);
		}

		friendTab.setBounds(innerX, yOffset, innerWidth, innerHeight + 25
				- yOffset);
		friendTab.enabled2 = false;
	}

	public final void buildRequestList() {
		requestsTab = new FocusableList();
		requestsTab.setWidth(innerWidth);
		requestsTab.enabled2 = false;// 禁用好友列表,default prev select
		requestsTab.allowNone = true;
		requestsTab.listener = this;
		for (int i = 0; i < pendingRequests.size(); i++) {
			RankUser item = (RankUser) pendingRequests.elementAt(i);
			TextAreaListItem ti = new TextAreaListItem();
			ti.width = friendTab.innerWidth;
			PopupMenu tl = new PopupMenu();
			tl.itemSpacing = 5;
			tl.paddingTop = 2;
			tl.paddingLeft = 2;
			tl.font3 = tl.font = Theme.smallFont;
			tl.enabled2 = false;
			ti.attachTextArea(tl);

			tl.addStyledItem(item.userName, 0);
			LabelItem area = tl.appendInline(new StringBuffer().append(
					item.province).append(item.city).toString(), 0);
			area.x = friendTab.innerWidth / 2;
			tl.itemList.addElement(tl.addStyledItem("添加", 5876190));// 添加
			LabelItem rejectarea = new LabelItem(5876190, "拒绝", tl.font);
			tl.placeRightOfLast(rejectarea);
			rejectarea.x = requestsTab.innerWidth / 2;
			tl.itemList.addElement(tl.items.lastElement());// 拒绝..

			tl.enabled2 = false;
			tl.selectIndex(0);
			ti.attachTextArea(tl);
			requestsTab.addItem(ti);
			ti.attachTextArea(tl);
		}
		if (pendingRequests.size() == 0) {
			LabelItem d = GameUtil.createNoDataItem(requestsTab.innerWidth,
					(byte) (width / 40));
			requestsTab.addItem(d);
		} else {
			GameUtil.buildPager(requestsTab, width, listWidth, listHeight);
		}
		requestsTab.setBounds(innerX, yOffset, innerWidth, innerHeight + 25
				- yOffset);
		requestsTab.enabled2 = false;
	}

	/**
	 * 刷新好友列表
	 * */
	private void reloadFriends() {
		GameApi.pause();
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

	static void initFriends(FriendScreen friendScreen) {
		friendScreen.loadFriends();
	}

	static void loadRequests(FriendScreen friendScreen) {
		friendScreen.pendingRequests = GameApi.getFriendApplyList(
				friendScreen.pageNumber, friendScreen.rowLimit);
		// 设置分页信息
		friendScreen.listWidth = GameApi.pageCount;
		friendScreen.listHeight = GameApi.currentPage;
		friendScreen.pageNumber = friendScreen.listHeight;
	}

	static void removeFriend(FriendScreen friendScreen, RankUser ranking) {
		GameApi.ignoreFriend(ranking.openId);
		friendScreen.reloadRequests();
	}

}
