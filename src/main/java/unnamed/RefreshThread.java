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
		this.screen.children.removeElement(this.screen.cachedList);
		this.screen.children.removeElement(this.screen.systemList);
		this.screen.buildInboxView();
		this.screen.addItem(this.screen.cachedList);
		if (this.screen.systemList != null)
		{
			this.screen.systemList.focused = false;
		}

		this.screen.cachedList.focused = true;
		this.screen.cachedList.selectFirst();
		GameApi.resume();
	}
}
