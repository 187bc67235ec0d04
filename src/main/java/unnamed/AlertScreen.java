/*
 * Confirmation popup laid over the current page in GameApi.screens[1]: a message in a scrolling
 * text area above a 25-pixel soft-key bar. Key code 99 or 98, or a tap on either label, ends it
 * through close. close records the chosen side in state, removes the popup from the slot and then
 * calls the subclass's onClose.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.view.GameCanvas;

/**
 * 确认框(GameApi.screens[1]):左软键为确定(state=1),右软键为取消(state=2),
 * 关闭后调用onClose()
 */
public abstract class AlertScreen extends WindowPanel {
	/** 1 按了左软键,2 按了右软键 */
	public int state;
	public String leftLabel = "确定";
	public String rightLabel = "取消";

	public void setMessage(String message) {
		// Lines are wrapped to 11 pixels less than the inner width, and the text area then takes
		// the whole inner area as its bounds.
		ScrollList text = PopupMenu.fromText(message, innerWidth - 11, Theme.smallFont);
		text.setBounds(innerX, innerY, innerWidth, innerHeight);
		setContent(text);
	}

	public void update() {
		if (GameCanvas.newKeyCode == 99) {
			close(1);
		} else if (GameCanvas.newKeyCode == 98) {
			close(2);
		}
	}

	public void pointerReleased() {
		// Taps above the bottom 25-pixel bar are ignored. On the bar, each label's hit zone is its
		// text width plus 20 pixels, measured from its own screen edge, so a tap between the zones
		// does nothing.
		if (GameCanvas.pointerY < GameCanvas.screenHeight - 25) {
			return;
		}
		if (GameCanvas.pointerX < Theme.smallFont.stringWidth(leftLabel) + 20) {
			close(1);
		} else if (GameCanvas.pointerX > GameCanvas.screenWidth - Theme.smallFont.stringWidth(rightLabel) - 20) {
			close(2);
		}
	}

	private void close(int state) {
		// state and the screens[1] slot are set before onClose runs. The handler can therefore
		// read the key, and can place another popup in the slot without it being cleared
		// afterwards.
		this.state = state;
		GameApi.screens[1] = null;
		onClose();
	}

	/**
	 * 确认框关闭后的处理,state为所按的软键
	 */
	public abstract void onClose();

	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		int barY = GameCanvas.screenHeight - 25;
		// Centres the labels vertically in the bar; 12 is half of its 25-pixel height.
		int textY = barY + 12 - (Theme.smallFont.getHeight() >> 1);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(3052756);
		g.fillRect(0, barY, GameCanvas.screenWidth, 25);
		g.setFont(Theme.smallFont);
		g.setColor(16777215);
		g.drawString(leftLabel, 10, textY, 0);
		g.drawString(rightLabel, GameCanvas.screenWidth - 10 - Theme.smallFont.stringWidth(rightLabel), textY, 0);
	}
}
