package unnamed;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

/**
 * 屏幕中央的提示框(GameApi.screens[1]):上方25像素的标题"提示",下面是文字,按任意键关闭
 */
public class WindowPanel extends Panel {
	/** 提示框的纵向位置和高度(文字过长时由showToast加高) */
	public int panelY;
	public int panelHeight;
	ScrollList content;

	public WindowPanel() {
		layout((byte) 1);
		panelY = y;
		panelHeight = height;
		// 文字避开边框
		innerX = x + 5;
		innerY = panelY + 25;
		innerHeight = panelHeight - 25 - Theme.padding;
	}

	/**
	 * 提示框中显示的文字
	 */
	public void setContent(ScrollList content) {
		this.content = content;
	}

	public void update() {
		if (GameCanvas.newKeyCode != 0) {
			GameApi.screens[1] = null;
		}
	}

	public void pointerReleased() {
		GameApi.screens[1] = null;
	}

	public void paintFont(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(16777215);
		g.fillRect(x, panelY, width, panelHeight);
		g.setColor(3052756);
		g.fillRect(x, panelY, width, 25);
		GameUtil.drawThickBorder(g, 3052756, x, panelY, width, panelHeight);
		g.setFont(Theme.smallFont);
		g.setColor(16777215);
		g.drawString("提示", x + (width >> 1), panelY + 12 - (Theme.smallFont.getHeight() >> 1), 17);
		if (content != null) {
			g.setColor(0);
			content.paintList(g);
		}
	}
}
