/*
 * Background task that logs in if no session is active, then prebuilds the featured page.
 */
package unnamed;

/**
 * 更多游戏模式的加载:登录后建立推荐游戏页(逛逛)
 */
final class DetailLoadThread extends Thread {
	private GameApi api;

	DetailLoadThread(GameApi api) {
		this.api = api;
	}

	public final void run() {
		if (!SessionCheck.isSessionActive()) {
			GameApi.login();
		}
		// SceneSwitcher code 7 takes this page and clears the field.
		api.detailPage = new FeaturedListScreen();
	}
}
