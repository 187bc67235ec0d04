/*
 * Compose page whose target comes from static fields set before construction. composeMode 5 needs
 * recipient; any other mode reads MessageScreen.selected. The form holds a text field and a send
 * button. The text itself comes from InputDialog, which reports back through onAction.
 */
package unnamed;

/**
 * 写消息:发消息给好友(composeMode 5,收信人为recipient)或回复消息(composeMode 6,回复MessageScreen.selected的发送者)。
 * 选中文字框输入内容,选中"发送"发出。
 */
public final class MessageComposeScreen extends MenuScreen2 {
	/** 5 发消息,6 回复 */
	public static int composeMode;
	/** 打开本页的页面编号:9 发消息,17 回复 */
	public static int entryCode;
	/** 发消息的收信人 */
	public static RankUser recipient;
	/** 回复后回到的页面:6 消息列表,16 消息详情 */
	public static int returnPage;
	public TextBoxItem inputField;
	private ScrollList form;
	private String receiverId;

	public MessageComposeScreen() {
		super.mode = 2;
		String receiverName;
		if (composeMode == 5) {
			title = "发消息";
			receiverId = recipient.openId;
			receiverName = recipient.userName;
		} else {
			title = "回复消息";
			receiverId = MessageScreen.selected.senderId;
			receiverName = MessageScreen.selected.sender;
		}
		font = Theme.smallFont;
		LabelItem receiver = new LabelItem(0, "收信人:" + receiverName, font);
		receiver.x = x + 8;
		receiver.y = y + 6;
		addItem(receiver);
		form = new ScrollList();
		form.styled = false;
		form.itemSpacing = 8;
		form.itemFont = font;
		// The form fills the page below the recipient line, starting 6 pixels lower and keeping 6
		// pixels clear at the bottom.
		form.setBounds(x + 4, receiver.y + receiver.height + 6, width - 8, height - receiver.height - 12);
		// The text field is four small-font lines high, plus 8 pixels.
		inputField = new TextBoxItem(form.innerWidth, font.getHeight() * 4 + 8);
		form.addItem(inputField);
		Button sendButton = new Button("发送", font);
		form.addItem(sendButton);
		form.centerItem(sendButton);
		form.selectIndex(0);
		addItem(form);
	}

	public final void update() {
		super.update();
		form.update();
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		if (source != form) {
			return;
		}
		// Selecting the field, or sending before any text is entered, opens the system input. It
		// uses code 11 for a new message and 13 for a reply.
		if (form.selectedIndex == 0 || inputField.text == null) {
			GameApi.getInputDialog().open(composeMode == 5 ? (byte) 11 : (byte) 13);
		} else {
			GameApi.sendMessageTo(receiverId, inputField.text);
			onBack();
		}
	}

	public final void onBack() {
		// Writes 5 when the page was opened from page 9, otherwise returnPage.
		GameApi.instance.pendingValue = entryCode == 9 ? 5 : returnPage;
	}
}
