package unnamed;

final class RefreshThread extends Thread
{
	private MessageScreen screen;

	RefreshThread(MessageScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		MessageScreen.inboxMsgs = null;
		MessageScreen.reloadInbox();
		this.screen.children.removeElement(this.screen.inboxList);
		this.screen.children.removeElement(this.screen.systemList);
		this.screen.buildInboxView();
		this.screen.addItem(this.screen.inboxList);
		if (this.screen.systemList != null)
		{
			this.screen.systemList.focused = false;
		}

		this.screen.inboxList.focused = true;
		this.screen.inboxList.selectFirst();
		GameApi.resume();
	}
}
