/*
 * Runs on its own thread: loads games into the owning FriendScene, replaces its movement and game
 * lists with a rebuilt, focused game list, then resumes GameApi.
 */
package unnamed;

/**
 * 玩家页"TA的游戏":读取(或翻页)游戏列表并重建列表
 */
final class RefreshTaskThread extends Thread {
	private FriendScene owner;

	RefreshTaskThread(FriendScene owner) {
		this.owner = owner;
	}

	public final void run() {
		FriendScene.loadGames(owner);
		owner.children.removeElement(owner.movementList);
		owner.children.removeElement(owner.gameList);
		owner.buildGameList();
		owner.addItem(owner.gameList);
		owner.gameList.focused = true;
		if (owner.movementList != null) {
			owner.movementList.focused = false;
		}
		owner.gameList.selectFirst();
		GameApi.resume();
	}
}
