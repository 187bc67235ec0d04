package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class MessageScreen extends MenuScreen2
{
	private static int pageNo = 1;
	private static int pageSize = 10;
	private static int pageCount;
	private static int currentPage;
	private int sysPageNo = 1;
	private int sysPageSize = 10;
	private int sysPageCount;
	private int sysCurrentPage;

	private ScrollList tabs;

	public ScrollList inboxList;
	public ScrollList systemList;
	public static Vector inboxMsgs;
	public static Vector systemMsgs;
	public static Vector allSystemMsgs;
	public static ItemData selected = null;

	private boolean showingMore = false;

	private Button sendButton;

	private static Hashtable unreadRecordIds;

	private int yOffset;

	public MessageScreen()
	{
		super.mode = 2;
		super.title = "消息";
		loadInbox();
		this.font = Theme.smallFont;

		this.yOffset = this.innerY;
		this.yOffset += 2;

		String sendLabel = "发消息";
		this.sendButton = new Button(sendLabel, Theme.titleFont, Theme.titleFont.stringWidth(sendLabel));
		this.sendButton.style = 1;
		this.sendButton.x = this.innerX + ((this.innerWidth - this.sendButton.width) / 2);
		this.sendButton.y = this.yOffset;
		this.sendButton.height = 21;
		this.sendButton.selected = false;
		super.addItem(this.sendButton);

		this.yOffset += this.sendButton.height;

		this.yOffset += 2;

		this.tabs = super.addOptionRow("我的消息", "系统消息", this.innerX, this.yOffset, this.innerWidth, 25, 6);
		this.tabs.selectFirst();
		this.yOffset += 25;

		buildInboxView();
		super.addItem(this.inboxList);
		this.inboxList.focused = false;
	}

	public final void buildInboxView()
	{
		this.inboxList = new FocusableList();
		this.inboxList.setWidth(super.innerWidth);
		this.inboxList.allowNone = true;
		this.inboxList.focused = false;
		this.inboxList.listener = this;

		for (int i = 0; i < inboxMsgs.size(); i++)
		{
			ItemData msg = (ItemData) inboxMsgs.elementAt(i);
			TextAreaListItem entry;
			(entry = new TextAreaListItem()).width = this.inboxList.innerWidth;
			PopupMenu panel;
			(panel = new PopupMenu()).paddingRight = (byte) 5;
			panel.paddingBottom = (byte) 2;
			panel.paddingTop = (byte) 2;
			panel.itemFont = Theme.smallFont;
			panel.clipEnabled = false;
			entry.attachTextArea(panel);

			if (msg.status == 1)
			{
				panel.addStyledItem(msg.sender, 0);
				panel.placeRightOfLast(new ImageItem2(GameApi.imgArrow));
				panel.addItemInline(GameUtil.firstWord(msg.date), 0);
				panel.addStyledItem(GameUtil.ellipsize(msg.content, panel.innerWidth, panel.itemFont), 0);
				LabelItem viewItem = panel.addStyledItem("查看", 5876190);
				panel.itemList.addElement(panel.items.lastElement());
				LabelItem deleteItem = new LabelItem(5876190, "删除", panel.itemFont);
				panel.placeRightOfLast(deleteItem);
				deleteItem.x = viewItem.x + viewItem.width + 10;
				panel.itemList.addElement(panel.items.lastElement());
				panel.focused = false;
			}
			else
			{
				panel.addStyledItem(msg.sender, 0);
				panel.addItemInline(GameUtil.firstWord(msg.date), 0);
				panel.addStyledItem(GameUtil.ellipsize(msg.content, panel.innerWidth, panel.itemFont), 0);
				LabelItem viewItem = panel.addStyledItem("查看", 5876190);
				panel.itemList.addElement(panel.items.lastElement());
				LabelItem deleteItem = new LabelItem(5876190, "删除", panel.itemFont);
				panel.placeRightOfLast(deleteItem);
				deleteItem.x = viewItem.x + viewItem.width + 10;
				panel.itemList.addElement(panel.items.lastElement());
				panel.focused = false;
			}
			panel.selectIndex(0);
			entry.attachTextArea(panel);
			this.inboxList.addItem(entry);
			entry.attachTextArea(panel);
		}

		if (inboxMsgs.size() == 0)
		{
			this.inboxList.addItem(GameUtil.createNoDataItem(this.inboxList.innerWidth, (byte) (super.width / 40)));
		}
		else
		{
			GameUtil.buildPager(this.inboxList, super.width, pageCount, currentPage);
		}
		this.inboxList.setBounds(super.innerX, this.yOffset, super.innerWidth, super.innerHeight + 25 - this.yOffset);
		this.inboxList.focused = false;
	}

	private void buildSystemView()
	{
		this.systemList = new FocusableList();
		this.systemList.setWidth(super.innerWidth);
		this.systemList.allowNone = true;
		this.systemList.focused = false;
		this.systemList.listener = this;
		Vector msgs;
		int count = (msgs = this.showingMore ? allSystemMsgs : systemMsgs).size();

		for (int i = 0; i < count; i++)
		{
			ItemData msg = (ItemData) msgs.elementAt(i);
			TextAreaListItem entry;
			(entry = new TextAreaListItem()).width = this.systemList.innerWidth;
			PopupMenu panel;
			(panel = new PopupMenu()).paddingRight = (byte) 5;
			panel.paddingBottom = (byte) 2;
			panel.paddingTop = (byte) 2;
			panel.itemFont = Theme.smallFont;
			panel.clipEnabled = false;
			entry.attachTextArea(panel);
			panel.addStyledItem("系统", 0);
			panel.addItemInline(msg.date, 0);
			panel.addStyledItem(GameUtil.ellipsize(msg.content, panel.innerWidth, panel.itemFont), 0);
			panel.focused = false;
			panel.selectIndex(0);
			entry.attachTextArea(panel);
			this.systemList.addItem(entry);
			entry.attachTextArea(panel);
		}

		if (this.showingMore)
		{
			if (allSystemMsgs.size() == 0)
			{
				this.systemList.addItem(GameUtil.createNoDataItem(this.systemList.innerWidth, (byte) (super.width / 40)));
			}
			else
			{
				GameUtil.buildPager(this.systemList, super.width, this.sysPageCount, this.sysCurrentPage);
			}
		}
		else
		{
			if (systemMsgs.size() == 0)
			{
				this.systemList.addItem(GameUtil.createTextItem(this.systemList.innerWidth, (byte) (super.width / 40), "没有最新的系统消息，请点击查看更多"));
			}

			// trailing entry with the "view more" link
			TextAreaListItem moreEntry;
			(moreEntry = new TextAreaListItem()).type = 1;
			moreEntry.width = this.systemList.innerWidth;
			PopupMenu morePanel;
			(morePanel = new PopupMenu()).paddingRight = (byte) (super.width / 40);
			morePanel.paddingBottom = (byte) 2;
			morePanel.paddingTop = (byte) 2;
			morePanel.itemFont = Theme.smallFont;
			morePanel.clipEnabled = false;
			moreEntry.attachTextArea(morePanel);
			morePanel.addTextItem("");
			morePanel.appendInline("查看更多", 5876190);
			morePanel.itemList.addElement(morePanel.items.lastElement());
			moreEntry.attachTextArea(morePanel);
			this.systemList.addItem(moreEntry);
			moreEntry.attachTextArea(morePanel);
		}

		this.systemList.setBounds(super.innerX, this.yOffset, super.innerWidth, super.innerHeight + 25 - this.yOffset);
		this.systemList.focused = false;
	}

	private static void loadInbox()
	{
		inboxMsgs = GameApi.getMessageList(pageNo, pageSize);
		pageCount = GameApi.pageCount;
		pageNo = currentPage = GameApi.currentPage;
		Vector msgs = inboxMsgs;
		System.out.println("......handleMsgs..........1");
		unreadRecordIds = GameUtil.loadRecordIndex();
		System.out.println("......handleMsgs..........2:" + unreadRecordIds.size());
		int count = msgs.size();

		for (int i = 0; i < count; i++)
		{
			ItemData msg;
			if ((msg = (ItemData) msgs.elementAt(i)).status == 1)
			{
				System.out.println("write...1:" + msg.id);
				GameUtil.saveRecord(msg.id);
				System.out.println("write...2");
			}
			else if (unreadRecordIds.containsKey(msg.id))
			{
				msg.status = 1;
			}
		}

		unreadRecordIds = GameUtil.loadRecordIndex();
	}

	public final void update()
	{
		super.update();
		if (this.sendButton.selected)
		{
			if (GameCanvas.newKeyCode == Canvas.DOWN)
			{
				this.sendButton.selected = false;
				this.tabs.focused = true;
			}
			else
			{
				this.sendButton.update();
			}
		}
		else if (this.tabs.focused)
		{
			if (GameCanvas.newKeyCode == Canvas.UP)
			{
				this.tabs.focused = false;
				this.sendButton.selected = true;
			}
			else if (GameCanvas.newKeyCode == Canvas.DOWN)
			{
				if (this.tabs.selectedIndex == 0)
				{
					this.tabs.focused = false;
					this.inboxList.focused = true;
					this.inboxList.selectFirst();
				}
				else if (this.tabs.selectedIndex == 1)
				{
					this.tabs.focused = false;
					this.systemList.focused = true;
					this.systemList.selectFirst();
				}
			}
			else if (GameCanvas.newKeyCode == Canvas.LEFT || GameCanvas.newKeyCode == Canvas.RIGHT)
			{
				this.tabs.update();
			}
		}
		else if (this.inboxList != null && this.inboxList.focused)
		{
			if (this.inboxList.selectedIndex == 0 && GameCanvas.newKeyCode == Canvas.UP || this.inboxList.items.size() == 0)
			{
				this.tabs.focused = true;
				this.inboxList.focused = false;
				((TextAreaListItem) this.inboxList.getSelectedItem()).textArea.focused = false;
				this.inboxList.selectedIndex = -1;
				this.inboxList.scrollToSelected();
			}
			else
			{
				this.inboxList.update();
			}
		}
		else if (this.systemList != null && this.systemList.focused)
		{
			if (this.systemList.selectedIndex == 0 && GameCanvas.newKeyCode == Canvas.UP || this.systemList.items.size() == 0)
			{
				this.tabs.focused = true;
				this.systemList.focused = false;
				((TextAreaListItem) this.systemList.getSelectedItem()).textArea.focused = false;
				this.systemList.selectedIndex = -1;
				this.systemList.scrollToSelected();
			}
			else
			{
				this.systemList.update();
			}
		}
	}

	public final void onAction(Object source, int code)
	{
		super.onAction(source, code);
		selected = null;
		if (source == this.inboxList)
		{
			LabelItem item;
			switch ((item = this.inboxList.getSelectedItem()).type)
			{
				case 0:
					TextAreaListItem entry = (TextAreaListItem) this.inboxList.getSelectedItem();
					selected = (ItemData) inboxMsgs.elementAt(this.inboxList.selectedIndex);
					if (selected.status == 1)
					{
						if (entry.textArea.selectedIndex == 0)
						{
							clearUnreadRecord(selected.id);
							selected.status = 0;
							MessageDetailScreen.message = selected;
							MessageDetailScreen.viewMode = 0;
							GameApi.instance.pendingValue = 16;
						}
						else if (entry.textArea.selectedIndex == 2)
						{
							clearUnreadRecord(selected.id);
							selected.status = 0;
							MessageComposeScreen.entryCode = 17;
							MessageComposeScreen.returnPage = 6;
							GameApi.instance.pendingValue = 17;
						}
						else
						{
							confirmDelete();
						}
					}
					else if (entry.textArea.selectedIndex == 0)
					{
						MessageDetailScreen.message = selected;
						MessageDetailScreen.viewMode = 0;
						GameApi.instance.pendingValue = 16;
					}
					else if (entry.textArea.selectedIndex == 1)
					{
						confirmDelete();
					}
					break;
				case 1:
					TextAreaListItem pager;
					if ((pager = (TextAreaListItem) item).textArea.selectedIndex != -1)
					{
						if (((LabelItem) pager.textArea.itemList.elementAt(pager.textArea.selectedIndex)).text.equals("上一页"))
						{
							System.out.println("...prePage");
							pageNo--;
							reloadInboxPage();
						}
						else
						{
							System.out.println("...nextPage");
							pageNo++;
							reloadInboxPage();
						}
					}
			}
		}
		else if (source == this.systemList)
		{
			LabelItem item;
			switch ((item = this.systemList.getSelectedItem()).type)
			{
				case 0:
					if (!(item instanceof TextAreaListItem))
					{
						break;
					}

					this.systemList.getSelectedItem();
					if (this.showingMore)
					{
						selected = (ItemData) allSystemMsgs.elementAt(this.systemList.selectedIndex);
					}
					else
					{
						selected = (ItemData) systemMsgs.elementAt(this.systemList.selectedIndex);
					}

					MessageDetailScreen.message = selected;
					MessageDetailScreen.viewMode = 1;
					GameApi.instance.pendingValue = 16;
					break;
				case 1:
					TextAreaListItem pager;
					if ((pager = (TextAreaListItem) item).textArea.selectedIndex != -1)
					{
						LabelItem link;
						if ((link = (LabelItem) pager.textArea.itemList.elementAt(pager.textArea.selectedIndex)).text.equals("上一页"))
						{
							System.out.println("...prePage");
							this.sysPageNo--;
							reloadSystemPage();
						}
						else if (link.text.equals("下一页"))
						{
							System.out.println("...nextPage");
							this.sysPageNo++;
							reloadSystemPage();
						}
						else if (link.text.equals("查看更多"))
						{
							this.showingMore = true;
							reloadSystemPage();
						}
					}
			}
		}
		else if (source == this.tabs)
		{
			if (this.tabs.selectedIndex == 0)
			{
				this.children.removeElement(this.inboxList);
				this.children.removeElement(this.systemList);
				buildInboxView();
				this.children.addElement(this.inboxList);
				this.inboxList.focused = false;
				if (this.systemList != null)
				{
					this.systemList.focused = false;
				}
			}
			else if (this.tabs.selectedIndex == 1)
			{
				if (systemMsgs == null)
				{
					reloadSystemPage();
				}
				else
				{
					this.children.removeElement(this.inboxList);
					this.children.removeElement(this.systemList);
					buildSystemView();
					this.children.addElement(this.systemList);
					this.systemList.focused = false;
					this.inboxList.focused = false;
				}
			}
		}
		else if (source == this.sendButton)
		{
			System.out.println("sendMsgBtn perss");
			GameApi.instance.pendingValue = 5;
		}
	}

	private void reloadInboxPage()
	{
		GameApi.pause();
		(new RefreshThread(this)).start();
	}

	private void reloadSystemPage()
	{
		GameApi.pause();
		(new ReloadSysMsgThread(this)).start();
	}

	private static void clearUnreadRecord(String name)
	{
		GameUtil.deleteRecord(((Integer) unreadRecordIds.get(name)).intValue());
		unreadRecordIds = GameUtil.loadRecordIndex();
	}

	private void confirmDelete()
	{
		ConfirmKeyAction action;
		(action = new ConfirmKeyAction(this)).setMessage("确认删除?");
		GameApi.screens[1] = action;
	}

	public static void removeMessage(ItemData message)
	{
		if (inboxMsgs == null)
		{
			return;
		}

		int count = inboxMsgs.size();

		for (int i = 0; i < count; i++)
		{
			String id = ((ItemData) inboxMsgs.elementAt(i)).id;
			if (message.id.equals(id))
			{
				inboxMsgs.removeElementAt(i);
				return;
			}
		}
	}

	public final void pressAtPointer()
	{
		super.pressAtPointer();
	}

	public final void handleClick()
	{
		super.handleClick();
	}

	public final void onBack()
	{
		GameApi.instance.pendingValue = 0;
	}

	static void reloadInbox()
	{
		loadInbox();
	}

	static boolean isShowingMore(MessageScreen screen)
	{
		return screen.showingMore;
	}

	static void loadSystemMessages(MessageScreen screen)
	{
		if (screen.showingMore)
		{
			allSystemMsgs = GameApi.getSysMessageList(screen.sysPageNo, screen.sysPageSize, screen.showingMore);
		}
		else
		{
			systemMsgs = GameApi.getSysMessageList(screen.sysPageNo, screen.sysPageSize, screen.showingMore);
		}

		screen.sysPageCount = GameApi.pageCount;
		screen.sysCurrentPage = GameApi.currentPage;
		screen.sysPageNo = screen.sysCurrentPage;
	}

	static void buildSystemList(MessageScreen screen)
	{
		screen.buildSystemView();
	}

	static void deleteSelected(MessageScreen screen)
	{
		if (selected.status == 1)
		{
			if (GameApi.deleteMessage(selected.id))
			{
				clearUnreadRecord(selected.id);
				inboxMsgs.removeElement(selected);
				screen.inboxList.removeSelected();
			}
		}
		else if (GameApi.deleteMessage(selected.id))
		{
			inboxMsgs.removeElement(selected);
			screen.inboxList.removeSelected();
		}

		if (inboxMsgs.size() == 0)
		{
			screen.reloadInboxPage();
		}
	}
}
