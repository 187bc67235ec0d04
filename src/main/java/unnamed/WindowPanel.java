/*
 * A modal message box that lives in the overlay slot GameApi.screens[1]. It paints a white body
 * with a 25-pixel dark title strip reading "提示" and draws the content list in black beneath it.
 * Any new key or any pointer release empties the slot, which closes the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

/**
 * 屏幕中央的提示框(GameApi.screens[1]):上方25像素的标题"提示",下面是文字,按任意键关闭。
 * 文字过长时showToast加高提示框(y、height)。
 */
public class WindowPanel extends Panel {
	ScrollList content;

	public WindowPanel() {
		layout((byte) 1);
		// 文字避开边框
		innerX = x + 5;
		innerY = y + 25;
		// Leaves out the title strip and the bottom padding, so a height of 100 with padding 5
		// leaves 70 pixels for text.
		innerHeight = height - 25 - Theme.padding;
	}

	/**
	 * 提示框中显示的文字
	 */
	public void setContent(ScrollList content) {
		this.content = content;
	}

	public void update() {
		// A nonzero newKeyCode means a key arrived this frame, so every key closes the box, FIRE
		// included.
		if (GameCanvas.newKeyCode != 0) {
			GameApi.screens[1] = null;
		}
	}

	public void pointerReleased() {
		GameApi.screens[1] = null;
	}

	public void paintWidget(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(3052756);
		g.fillRect(x, y, width, 25);
		GameUtil.drawThickBorder(g, 3052756, x, y, width, height);
		g.setFont(Theme.smallFont);
		g.setColor(16777215);
		// Puts the top half a font height above y+12, which centres the text in the strip. A
		// 16-pixel font starts at y+4 and ends at y+20.
		g.drawString("提示", x + (width >> 1), y + 12 - (Theme.smallFont.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
		if (content != null) {
			g.setColor(0);
			content.paintList(g);
		}
	}
}
