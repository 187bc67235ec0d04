/*
 * Worker thread that reloads the friend list and swaps the rebuilt list into the owning page. Both
 * old lists are removed from children, and only the new friend list is added and focused.
 * GameApi.resume is called last, once the page is consistent again.
 */
package unnamed;

/**
 * 好友列表翻页:重新读取好友列表并重建列表
 */
final class CleanupThread extends Thread {
	private FriendScreen owner;

	CleanupThread(FriendScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		FriendScreen.initFriends(owner);
		owner.children.removeElement(owner.friendList);
		owner.children.removeElement(owner.requestList);
		owner.buildFriendList();
		owner.addItem(owner.friendList);
		owner.friendList.focused = true;
		if (owner.requestList != null) {
			owner.requestList.focused = false;
		}
		owner.friendList.selectFirst();
		GameApi.resume();
	}
}
