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
		owner.children.removeElement(owner.friendTab);
		owner.children.removeElement(owner.requestsTab);
		owner.buildFriendList();
		owner.addItem(owner.friendTab);
		owner.friendTab.focused = true;
		if (owner.requestsTab != null) {
			owner.requestsTab.focused = false;
		}
		owner.friendTab.selectFirst();
		GameApi.resume();
	}
}
