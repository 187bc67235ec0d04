/*
 * Background task that logs in if needed, loads the enabled modules, then builds the friends main
 * page.
 */
package unnamed;

/**
 * 进入游戏社区时的加载:登录(自动注册),读取已开启的功能模块,建立首页(动态)
 */
final class LoadThread extends Thread {
	private GameApi api;

	LoadThread(GameApi api) {
		this.api = api;
	}

	public final void run() {
		if (!SessionCheck.isSessionActive()) {
			GameApi.login();
		}
		GameApi.loadModulesEnabled();
		api.mainPage = new FriendsScreen();
	}
}
