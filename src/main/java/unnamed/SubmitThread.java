package unnamed;

final class SubmitThread extends Thread
{
	private AddFriendScreen request;
		
	SubmitThread(AddFriendScreen addfriend_event)
	{
		request = addfriend_event;		
	}
	
	public final void run()
	{
		String nicknameTxt = "";
		String phoneTxt = "";

		if (request.nicknameField.text != null)
		{
			nicknameTxt = request.nicknameField.text.trim();
		}
		else
		{
			nicknameTxt = "";
		}
		if (nicknameTxt == null)
		{
			nicknameTxt = "";
		}
		
		if (request.phoneField.text != null)
		{
			phoneTxt = request.phoneField.text.trim();
		}
		else
		{
			phoneTxt = "";
		}

		SearchResultScreen.setSearchKeywords(nicknameTxt,phoneTxt);

		GameApi.instance.pendingValue = 53;
		GameApi.resume();
	}
}
