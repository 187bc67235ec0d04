/*
 * Worker thread that reloads a player's activity feed and swaps the rebuilt movement list into the
 * owning page. Both old lists are removed from children, and only the new movement list is
 * re-added and focused. GameApi.resume is called last, after the page is rebuilt.
 */
package unnamed;

/**
 * 玩家页"TA的动态"翻页:重新读取动态并重建列表
 */
final class CloseTaskThread extends Thread {
	private FriendScene owner;

	CloseTaskThread(FriendScene owner) {
		this.owner = owner;
	}

	public final void run() {
		FriendScene.reloadMovements(owner);
		owner.children.removeElement(owner.movementList);
		owner.children.removeElement(owner.gameList);
		owner.buildMovementList();
		owner.addItem(owner.movementList);
		owner.movementList.focused = true;
		if (owner.gameList != null) {
			owner.gameList.focused = false;
		}
		owner.movementList.selectFirst();
		GameApi.resume();
	}
}
