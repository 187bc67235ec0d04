package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import game.view.GameCanvas;

public final class MessageScreen extends MenuScreen2
{
	private static int pageNo = 1;
	private static int pageSize = 10;
	private static int listCount;
	private static int lastCount;
	private int pageNum = 1;
	private int perPage = 10;
	private int listTotal;
	private int listLast;

	private ScrollList tabs;

	public ScrollList cachedList;
	public ScrollList systemList;
	public static Vector cachedMsgs;
	public static Vector systemMsgs;
	public static Vector latestMsgs;
	public static ItemData selected = null;

	private boolean showingMore = false;

	private Button sendField;

	private static Hashtable msgIndex;

	private int yOffset;

	public MessageScreen()
	{
		super.mode = 2;
		super.title = "消息";
		loadMessages();
		this.font = Theme.smallFont;

		this.yOffset = this.innerY;
		this.yOffset += 2;

		String sendLabel = "发消息";
		this.sendField = new Button(sendLabel, Theme.titleFont, Theme.titleFont.stringWidth(sendLabel));
		this.sendField.style = 1;
		this.sendField.x = this.innerX + ((this.innerWidth - this.sendField.width) / 2);
		this.sendField.y = this.yOffset;
		this.sendField.height = 21;
		this.sendField.selected = false;
		super.addItem(this.sendField);

		this.yOffset += this.sendField.height;

		this.yOffset += 2;

		this.tabs = super.addOptionRow("我的消息", "系统消息", this.innerX, this.yOffset, this.innerWidth, 25, 6);
		this.tabs.selectFirst();
		this.yOffset += 25;

		buildCachedView();
		super.addItem(this.cachedList);
		this.cachedList.enabled2 = false;
	}

	public final void buildCachedView()
	{
		this.cachedList = new FocusableList();
		this.cachedList.setWidth(super.innerWidth);
		this.cachedList.allowNone = true;
		this.cachedList.enabled2 = false;
		this.cachedList.listener = this;

		for (int i = 0; i < cachedMsgs.size(); i++)
		{
			ItemData msg = (ItemData) cachedMsgs.elementAt(i);
			TextAreaListItem entry;
			(entry = new TextAreaListItem()).width = this.cachedList.innerWidth;
			PopupMenu panel;
			(panel = new PopupMenu()).paddingRight = (byte) 5;
			panel.paddingBottom = (byte) 2;
			panel.paddingTop = (byte) 2;
			panel.font3 = Theme.smallFont;
			panel.clipEnabled = false;
			entry.attachTextArea(panel);

			if (msg.value == 1)
			{
				panel.addStyledItem(msg.desc, 0);
				panel.placeRightOfLast(new ImageItem2(GameApi.imgArrow));
				panel.addItemInline(GameUtil.firstWord(msg.extra), 0);
				panel.addStyledItem(GameUtil.ellipsize(msg.hint, panel.innerWidth, panel.font3), 0);
				LabelItem viewItem = panel.addStyledItem("查看", 5876190);
				panel.itemList.addElement(panel.items.lastElement());
				LabelItem deleteItem = new LabelItem(5876190, "删除", panel.font3);
				panel.placeRightOfLast(deleteItem);
				deleteItem.x = viewItem.x + viewItem.width + 10;
				panel.itemList.addElement(panel.items.lastElement());
				panel.enabled2 = false;
			}
			else
			{
				panel.addStyledItem(msg.desc, 0);
				panel.addItemInline(GameUtil.firstWord(msg.extra), 0);
				Object none = null;
				panel.addStyledItem(GameUtil.ellipsize(msg.hint, panel.innerWidth, panel.font3), 0);
				LabelItem viewItem = panel.addStyledItem("查看", 5876190);
				panel.itemList.addElement(panel.items.lastElement());
				LabelItem deleteItem = new LabelItem(5876190, "删除", panel.font3);
				panel.placeRightOfLast(deleteItem);
				deleteItem.x = viewItem.x + viewItem.width + 10;
				panel.itemList.addElement(panel.items.lastElement());
				panel.enabled2 = false;
			}
			panel.selectIndex(0);
			entry.attachTextArea(panel);
			this.cachedList.addItem(entry);
			entry.attachTextArea(panel);
		}

		if (cachedMsgs.size() == 0)
		{
			this.cachedList.addItem(GameUtil.createNoDataItem(this.cachedList.innerWidth, (byte) (super.width / 40)));
		}
		else
		{
			GameUtil.buildPager(this.cachedList, super.width, listCount, lastCount);
		}
		this.cachedList.setBounds(super.innerX, this.yOffset, super.innerWidth, super.innerHeight + 25 - this.yOffset);
		this.cachedList.enabled2 = false;
	}

	private void buildSystemView()
	{
		this.systemList = new FocusableList();
		this.systemList.setWidth(super.innerWidth);
		this.systemList.allowNone = true;
		this.systemList.enabled2 = false;
		this.systemList.listener = this;
		Vector msgs;
		int count = (msgs = this.showingMore ? latestMsgs : systemMsgs).size();

		for (int i = 0; i < count; i++)
		{
			ItemData msg = (ItemData) msgs.elementAt(i);
			TextAreaListItem entry;
			(entry = new TextAreaListItem()).width = this.systemList.innerWidth;
			PopupMenu panel;
			(panel = new PopupMenu()).paddingRight = (byte) 5;
			panel.paddingBottom = (byte) 2;
			panel.paddingTop = (byte) 2;
			panel.font3 = Theme.smallFont;
			panel.clipEnabled = false;
			entry.attachTextArea(panel);
			panel.addStyledItem("系统", 0);
			panel.addItemInline(msg.extra, 0);
			panel.addStyledItem(GameUtil.ellipsize(msg.hint, panel.innerWidth, panel.font3), 0);
			panel.enabled2 = false;
			panel.selectIndex(0);
			entry.attachTextArea(panel);
			this.systemList.addItem(entry);
			entry.attachTextArea(panel);
		}

		if (this.showingMore)
		{
			if (latestMsgs.size() == 0)
			{
				this.systemList.addItem(GameUtil.createNoDataItem(this.systemList.innerWidth, (byte) (super.width / 40)));
			}
			else
			{
				GameUtil.buildPager(this.systemList, super.width, this.listTotal, this.listLast);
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
			morePanel.font3 = Theme.smallFont;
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
		this.systemList.enabled2 = false;
	}

	private static void loadMessages()
	{
		cachedMsgs = GameApi.getMessageList(pageNo, pageSize);
		listCount = GameApi.pageCount;
		pageNo = lastCount = GameApi.currentPage;
		Vector msgs = cachedMsgs;
		System.out.println("......handleMsgs..........1");
		msgIndex = GameUtil.loadRecordIndex();
		System.out.println("......handleMsgs..........2:" + msgIndex.size());
		int count = msgs.size();

		for (int i = 0; i < count; i++)
		{
			ItemData msg;
			if ((msg = (ItemData) msgs.elementAt(i)).value == 1)
			{
				System.out.println("write...1:" + msg.name);
				GameUtil.saveRecord(msg.name);
				System.out.println("write...2");
			}
			else if (msgIndex.containsKey(msg.name))
			{
				msg.value = 1;
			}
		}

		msgIndex = GameUtil.loadRecordIndex();
	}

	public final void update()
	{
		super.update();
		if (this.sendField.selected)
		{
			if (GameCanvas.newKeyCode == 6)
			{
				this.sendField.selected = false;
				this.tabs.enabled2 = true;
			}
			else
			{
				this.sendField.update();
			}
		}
		else if (this.tabs.enabled2)
		{
			if (GameCanvas.newKeyCode == 1)
			{
				this.tabs.enabled2 = false;
				this.sendField.selected = true;
			}
			else if (GameCanvas.newKeyCode == 6)
			{
				if (this.tabs.selectedIndex == 0)
				{
					this.tabs.enabled2 = false;
					this.cachedList.enabled2 = true;
					this.cachedList.selectFirst();
				}
				else if (this.tabs.selectedIndex == 1)
				{
					this.tabs.enabled2 = false;
					this.systemList.enabled2 = true;
					this.systemList.selectFirst();
				}
			}
			else if (GameCanvas.newKeyCode == 2 || GameCanvas.newKeyCode == 5)
			{
				this.tabs.update();
			}
		}
		else if (this.cachedList != null && this.cachedList.enabled2)
		{
			if (this.cachedList.selectedIndex == 0 && GameCanvas.newKeyCode == 1 || this.cachedList.items.size() == 0)
			{
				this.tabs.enabled2 = true;
				this.cachedList.enabled2 = false;
				((TextAreaListItem) this.cachedList.getSelectedItem()).textArea.enabled2 = false;
				this.cachedList.selectedIndex = -1;
				this.cachedList.scrollToSelected();
			}
			else
			{
				this.cachedList.update();
			}
		}
		else if (this.systemList != null && this.systemList.enabled2)
		{
			if (this.systemList.selectedIndex == 0 && GameCanvas.newKeyCode == 1 || this.systemList.items.size() == 0)
			{
				this.tabs.enabled2 = true;
				this.systemList.enabled2 = false;
				((TextAreaListItem) this.systemList.getSelectedItem()).textArea.enabled2 = false;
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
		if (source == this.cachedList)
		{
			LabelItem item;
			switch ((item = this.cachedList.getSelectedItem()).type)
			{
				case 0:
					TextAreaListItem entry = (TextAreaListItem) this.cachedList.getSelectedItem();
					selected = (ItemData) cachedMsgs.elementAt(this.cachedList.selectedIndex);
					if (selected.value == 1)
					{
						if (entry.textArea.selectedIndex == 0)
						{
							deleteMessage(selected.name);
							selected.value = 0;
							MessageDetailScreen.message = selected;
							MessageDetailScreen.viewMode = 0;
							GameApi.instance.pendingValue = 16;
						}
						else if (entry.textArea.selectedIndex == 2)
						{
							deleteMessage(selected.name);
							selected.value = 0;
							MessageComposeScreen.entryCode = 17;
							MessageComposeScreen.resultCode = 6;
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
							reloadCachedPage();
						}
						else
						{
							System.out.println("...nextPage");
							pageNo++;
							reloadCachedPage();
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
						selected = (ItemData) latestMsgs.elementAt(this.systemList.selectedIndex);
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
							this.pageNum--;
							reloadSystemPage();
						}
						else if (link.text.equals("下一页"))
						{
							System.out.println("...nextPage");
							this.pageNum++;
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
				this.children.removeElement(this.cachedList);
				this.children.removeElement(this.systemList);
				buildCachedView();
				this.children.addElement(this.cachedList);
				this.cachedList.enabled2 = false;
				if (this.systemList != null)
				{
					this.systemList.enabled2 = false;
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
					this.children.removeElement(this.cachedList);
					this.children.removeElement(this.systemList);
					buildSystemView();
					this.children.addElement(this.systemList);
					this.systemList.enabled2 = false;
					this.cachedList.enabled2 = false;
				}
			}
		}
		else if (source == this.sendField)
		{
			System.out.println("sendMsgBtn perss");
			GameApi.instance.pendingValue = 5;
		}
	}

	private void reloadCachedPage()
	{
		GameApi.pause();
		(new RefreshThread(this)).start();
	}

	private void reloadSystemPage()
	{
		GameApi.pause();
		(new ReloadSysMsgThread(this)).start();
	}

	private static void deleteMessage(String name)
	{
		GameUtil.deleteRecord(((Integer) msgIndex.get(name)).intValue());
		msgIndex = GameUtil.loadRecordIndex();
	}

	private void confirmDelete()
	{
		ConfirmKeyAction action;
		(action = new ConfirmKeyAction(this)).setMessage("确认删除?");
		GameApi.screens[1] = action;
	}

	public static void removeMessage(ItemData message)
	{
		if (cachedMsgs == null)
		{
			return;
		}

		int count = cachedMsgs.size();

		for (int i = 0; i < count; i++)
		{
			String name = ((ItemData) cachedMsgs.elementAt(i)).name;
			if (message.name.equals(name))
			{
				cachedMsgs.removeElementAt(i);
				return;
			}
		}
	}

	public final void refocus()
	{
		super.refocus();
	}

	public final void handleClick()
	{
		super.handleClick();
	}

	public final void onBack()
	{
		GameApi.instance.pendingValue = 0;
	}

	static void reloadAll()
	{
		loadMessages();
	}

	static boolean isShowingMore(MessageScreen screen)
	{
		return screen.showingMore;
	}

	static void refreshLists(MessageScreen screen)
	{
		if (screen.showingMore)
		{
			latestMsgs = GameApi.getSysMessageList(screen.pageNum, screen.perPage, screen.showingMore);
		}
		else
		{
			systemMsgs = GameApi.getSysMessageList(screen.pageNum, screen.perPage, screen.showingMore);
		}

		screen.listTotal = GameApi.pageCount;
		screen.listLast = GameApi.currentPage;
		screen.pageNum = screen.listLast;
	}

	static void buildSystemList(MessageScreen screen)
	{
		screen.buildSystemView();
	}

	static void deleteSelected(MessageScreen screen)
	{
		if (selected.value == 1)
		{
			if (GameApi.deleteMessage(selected.name))
			{
				deleteMessage(selected.name);
				cachedMsgs.removeElement(selected);
				screen.cachedList.removeSelected();
			}
		}
		else if (GameApi.deleteMessage(selected.name))
		{
			cachedMsgs.removeElement(selected);
			screen.cachedList.removeSelected();
		}

		if (cachedMsgs.size() == 0)
		{
			screen.reloadCachedPage();
		}
	}
}
