/*
 * Shows a native TextBox in place of the current screen, then restores that screen when either
 * command is chosen. open picks the title, length limit and input constraint from the input code
 * and remembers what was displayed. commandAction restores it and, on OK only, calls
 * owner.onAction with the code; the owner reads the text through getTextBox.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * 页面需要输入文字时显示的系统输入框。确定后回到原画面并调用owner.onAction(本对象, 输入编号),
 * 取消则直接回到原画面。
 * 输入编号:1 修改昵称,3 查找好友的手机号码,6 查找好友的昵称,11 发消息,13 回复消息
 */
public final class InputDialog implements CommandListener {
	public ActionCallback owner;
	private TextBox textBox;
	private Command okCommand = new Command("确定", Command.OK, 1);
	private Command cancelCommand = new Command("取消", Command.BACK, 1);
	private byte inputId;
	private Displayable previous;

	public void open(byte inputId) {
		this.inputId = inputId;
		switch (inputId) {
		case 1:
			textBox = new TextBox("修改昵称", "", 16, TextField.ANY);
			break;
		case 3:
			textBox = new TextBox("手机号码", "", 11, TextField.PHONENUMBER);
			break;
		case 6:
			textBox = new TextBox("昵称", "", 16, TextField.ANY);
			break;
		// Codes 11 and 13, and any other unlisted code, get the 200-character message box.
		default:
			textBox = new TextBox("消息内容", "", 200, TextField.ANY);
			break;
		}
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		textBox.setCommandListener(this);
		Display display = Display.getDisplay(GameApi.midlet);
		// Saved before switching so commandAction can return to it. owner must be set before the
		// user can press OK.
		previous = display.getCurrent();
		display.setCurrent(textBox);
	}

	public void commandAction(Command command, Displayable displayable) {
		Display.getDisplay(GameApi.midlet).setCurrent(previous);
		if (command == okCommand) {
			owner.onAction(this, inputId);
		}
	}

	public TextBox getTextBox() {
		return textBox;
	}
}
