/*
 * Takes the nickname and phone text from the owning screen, trims them (null becomes ""), stores
 * them as search keywords, then sets pendingValue 53 and resumes GameApi.
 */
package unnamed;

final class SubmitThread extends Thread
{
	private AddFriendScreen owner;
		
	SubmitThread(AddFriendScreen owner)
	{
		this.owner = owner;		
	}
	
	public final void run()
	{
		String nickname = "";
		String phone = "";

		if (owner.nicknameField.text != null)
		{
			nickname = owner.nicknameField.text.trim();
		}
		else
		{
			nickname = "";
		}
		if (nickname == null)
		{
			nickname = "";
		}
		
		if (owner.phoneField.text != null)
		{
			phone = owner.phoneField.text.trim();
		}
		else
		{
			phone = "";
		}

		SearchResultScreen.setSearchKeywords(nickname,phone);

		GameApi.instance.pendingValue = 53;
		GameApi.resume();
	}
}
