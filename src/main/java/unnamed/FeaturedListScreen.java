/*
 * Recommended-games page. loadItems fetches one page from GameApi. buildList turns each game into
 * a row with its name, player count and a download entry, followed by a pager or a no-data row.
 * Choosing a pager link moves the static page index, pauses GameApi and rebuilds on a ReloadTask
 * thread. loadItemsOf and buildListOf let other classes in the package run these steps, and
 * download opens the selected game's details address through the platform.
 */
package unnamed;

import java.util.Vector;

import game.view.GameCanvas;

/**
 * 逛逛:游戏店推荐的游戏列表,每个游戏可以下载(打开游戏详情页)。
 * 更多游戏模式下左软键为"下载",右软键回到游戏。
 */
public final class FeaturedListScreen extends MenuScreen2 {
	/**
	 * Static, so the current page survives leaving and reopening the screen. loadItems overwrites
	 * it with the page the server reports.
	 */
	private static int pageIndex = 1;
	private static int pageSize = 10;
	private int pageCount;
	/** 推荐的游戏(LabelSet:名称、图片地址、详情地址、玩家数) */
	public Vector items;
	public ScrollList list;

	public FeaturedListScreen() {
		title = "逛逛";
		mode = 2;
		if (!GameApi.embeddedMode) {
			// Replacing the default labels also disables the menu key, because MenuScreen2 opens
			// the menu only when the left label is the menu text.
			softKeyLabels = new String[] { "下载", "返回游戏" };
		}
		loadItems();
		buildList();
		addItem(list);
		list.focused = true;
		list.selectFirst();
	}

	private void loadItems() {
		items = GameApi.getRecommendedGames(pageIndex, pageSize);
		pageCount = GameApi.pageCount;
		pageIndex = GameApi.currentPage;
	}

	private void buildList() {
		list = new FocusableList();
		list.setWidth(width);
		list.allowNone = true;
		list.listener = this;
		for (int i = 0; i < items.size(); i++) {
			LabelSet game = (LabelSet) items.elementAt(i);
			TextAreaListItem item = new TextAreaListItem();
			item.width = list.innerWidth;
			PopupMenu area = new PopupMenu();
			area.paddingLeft = 5;
			area.paddingTop = 2;
			area.paddingBottom = 2;
			area.itemFont = Theme.smallFont;
			item.attachTextArea(area);
			GameUtil.appendWrappedText(area, game.name, area.innerWidth, 5876190);
			area.addStyledItem("玩家数:" + game.playerCount, 0);
			area.itemList.addElement(area.addStyledItem("下载", 16580608));
			area.focused = false;
			area.selectIndex(0);
			item.attachTextArea(area);
			list.addItem(item);
			item.attachTextArea(area);
		}
		if (items.size() == 0) {
			// width / 40 is passed as a byte; on a 240-pixel page it is 6.
			list.addItem(GameUtil.createNoDataItem(list.innerWidth, (byte) (width / 40)));
		} else {
			GameUtil.buildPager(list, width, pageCount, pageIndex);
		}
		list.setBounds(x, y, width, height);
	}

	public final void update() {
		super.update();
		// The left soft key downloads directly, and the list is not updated in that frame.
		if (GameCanvas.newKeyCode == 99 && !GameApi.embeddedMode) {
			download();
			return;
		}
		list.update();
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		if (source != list || list.getSelectedItem() == null) {
			return;
		}
		TextAreaListItem item = (TextAreaListItem) list.getSelectedItem();
		// Type 0 rows are games. Type 1 is the pager row, and its selected link text decides the
		// direction.
		if (item.type == 0) {
			if (item.textArea.selectedIndex == 0) {
				download();
			}
		} else if (item.type == 1 && item.textArea.selectedIndex != -1) {
			LabelItem link = (LabelItem) item.textArea.itemList.elementAt(item.textArea.selectedIndex);
			if (link.text.equals("上一页")) {
				pageIndex--;
			} else {
				pageIndex++;
			}
			GameApi.pause();
			new ReloadTask(this).start();
		}
	}

	/**
	 * 打开所选游戏的详情页
	 */
	private void download() {
		LabelItem selected = list.getSelectedItem();
		// The index check excludes the pager and no-data rows, which come after the game rows.
		// With no items, the no-data row at index 0 fails 0 < 0.
		if (selected != null && selected.type == 0 && list.selectedIndex < items.size()) {
			GameUtil.openPlatformRequest(GameApi.midlet, ((LabelSet) items.elementAt(list.selectedIndex)).detailsUrl);
		}
	}

	public final void onBack() {
		// Embedded mode hands control back by setting pendingValue to 0; standalone mode stops
		// GameApi.
		if (GameApi.embeddedMode) {
			GameApi.instance.pendingValue = 0;
		} else {
			GameApi.stop();
		}
	}

	static void loadItemsOf(FeaturedListScreen screen) {
		screen.loadItems();
	}

	static void buildListOf(FeaturedListScreen screen) {
		screen.buildList();
	}
}
