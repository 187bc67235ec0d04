/*
 * Base page of the community screens. It draws a background, a 25-pixel title bar and a 25-pixel
 * soft-key bar around its child widgets, and routes input to them. update reacts to soft keys only
 * while this page is GameApi.screens[0]. A pointer in the bottom 25 pixels goes to the soft-key
 * bar; anywhere else it goes to the topmost child under it. Children added with addItem report
 * events back to onAction, which subclasses override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

/**
 * 游戏社区的页面基类:上方25像素标题栏,下方25像素软键栏,中间为内容区(子控件)。
 * 左软键"菜单"打开主菜单(叠放在GameApi.screens[1]),右软键调用onBack()。
 */
public class MenuScreen2 extends Panel implements ActionCallback {
	/** 标题栏和软键栏的颜色 */
	private static final int BAR_COLOR = 3052756;
	/** 标题栏中的标题 */
	public String title;
	/** 页面样式:1 无标题(页首为名片),2 标题栏,3 标题栏下为标签行 */
	public int mode;
	/** 左右软键的文字 */
	public String[] softKeyLabels = new String[] { "菜单", "上一级" };

	public MenuScreen2() {
		layout((byte) 5);
	}

	/**
	 * 把控件加到页面上,控件的事件交给本页处理
	 */
	public void addItem(BaseWidget widget) {
		// Setting listener makes the widget's events call this page's onAction.
		children.addElement(widget);
		widget.listener = this;
	}

	/**
	 * 两个标签的选项行(左右键切换),选中的标签变化时通知本页
	 */
	public ScrollList addOptionRow(String leftText, String rightText, int x, int y, int w, int h, int padding) {
		ScrollList row = new ArrowSelector();
		row.paddingLeft = (byte) padding;
		row.setBounds(x, y, w, h);
		LabelItem leftItem = new TextButton(this, leftText, Theme.basicFont);
		LabelItem rightItem = new HighlightItem(this, rightText, Theme.basicFont);
		leftItem.height = rightItem.height = h;
		// The left label runs from width/50 + 2 to the middle, and the right label takes the other
		// half. At width 240 the left item is at x 6 and 114 wide; the right item is at x 120 and
		// 120 wide.
		leftItem.width = width / 2 - width / 50 - 2;
		rightItem.width = width - width / 2;
		row.addItem(leftItem);
		row.placeRightOfLast(rightItem);
		// These x positions are set after placeRightOfLast, so they override whatever it placed.
		leftItem.x = width / 50 + 2;
		rightItem.x = width / 2;
		addItem(row);
		return row;
	}

	public void update() {
		if (GameApi.screens[0] == this) {
			softKey(GameCanvas.newKeyCode);
		}
	}

	/**
	 * 软键:左软键(99)为"菜单"时打开主菜单,右软键(98)有文字时返回
	 */
	private void softKey(int key) {
		// The menu opens only while the left label is exactly the menu text, so a subclass that
		// relabels the left key turns the menu off. An empty right label disables back.
		if (key == 99 && "菜单".equals(softKeyLabels[0])) {
			GameApi.screens[1] = new MainMenuScreen();
		} else if (key == 98 && softKeyLabels[1].length() > 0) {
			onBack();
		}
	}

	/**
	 * 每帧update之后由GameApi调用,子类可在此校正焦点
	 */
	public void checkFocus() {
	}

	public void onAction(Object source, int action) {
	}

	/**
	 * 右软键:返回上一级页面,由子类实现
	 */
	public void onBack() {
	}

	public void pointerPressed() {
		pressAtPointer();
	}

	public void pointerReleased() {
		handleClick();
	}

	/**
	 * 触点按下:交给触点下的控件
	 */
	public void pressAtPointer() {
		BaseWidget widget = widgetAtPointer();
		if (widget != null) {
			widget.pointerPressed();
		}
	}

	/**
	 * 触点抬起:在软键栏上按软键处理,否则交给触点下的控件
	 */
	public void handleClick() {
		if (GameCanvas.pointerY >= GameCanvas.screenHeight - 25) {
			handleMenuClick();
			return;
		}
		BaseWidget widget = widgetAtPointer();
		if (widget != null) {
			widget.pointerReleased();
		}
	}

	/**
	 * 点在软键栏上:左边的文字为左软键,右边的文字为右软键
	 */
	public void handleMenuClick() {
		// Each hit zone runs from its screen edge for the label width plus 20 pixels. With a
		// 24-pixel left label, taps below x 44 count as the left key; taps between the two zones
		// do nothing.
		if (GameCanvas.pointerX < Theme.smallFont.stringWidth(softKeyLabels[0]) + 20) {
			softKey(99);
		} else if (GameCanvas.pointerX > GameCanvas.screenWidth - Theme.smallFont.stringWidth(softKeyLabels[1]) - 20) {
			softKey(98);
		}
	}

	private BaseWidget widgetAtPointer() {
		// Searches from the last-added child, so a later widget wins where children overlap.
		// Scroll lists use their own containment test.
		for (int i = children.size() - 1; i >= 0; i--) {
			BaseWidget widget = (BaseWidget) children.elementAt(i);
			if (widget instanceof ScrollList ? ((ScrollList) widget).containsPointer() : widget.isHit()) {
				return widget;
			}
		}
		return null;
	}

	public void paintWidget(Graphics g) {
		paintBars(g);
		paintLayer(g);
	}

	/**
	 * 内容区的控件
	 */
	public void paintLayer(Graphics g) {
		super.paintWidget(g);
	}

	/**
	 * 底色、标题栏和软键栏
	 */
	public void paintBars(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		paintTitleBar(g);
		paintSoftKeyBar(g);
		// Drawn after paintSoftKeyBar, because that method sets the small font and the colour this
		// string relies on.
		if (softKeyLabels[0].length() > 0) {
			g.drawString(softKeyLabels[0], 10, GameCanvas.screenHeight - 12 - (Theme.smallFont.getHeight() >> 1), 0);
		}
	}

	/**
	 * 标题栏:样式1不显示标题
	 */
	public void paintTitleBar(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(BAR_COLOR);
		g.fillRect(0, 0, GameCanvas.screenWidth, 25);
		if (mode != 1 && title != null) {
			g.setFont(Theme.titleFont);
			g.setColor(16777215);
			// Centred vertically in the 25-pixel bar; 12 is its half height.
			g.drawString(title, GameCanvas.screenWidth >> 1, 12 - (Theme.titleFont.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * 软键栏和右软键的文字(左软键的文字由paintBars画)
	 */
	public void paintSoftKeyBar(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(BAR_COLOR);
		g.fillRect(0, GameCanvas.screenHeight - 25, GameCanvas.screenWidth, 25);
		g.setFont(Theme.smallFont);
		g.setColor(16777215);
		g.drawString(softKeyLabels[1], GameCanvas.screenWidth - 10 - Theme.smallFont.stringWidth(softKeyLabels[1]), GameCanvas.screenHeight - 12 - (Theme.smallFont.getHeight() >> 1), 0);
	}
}
