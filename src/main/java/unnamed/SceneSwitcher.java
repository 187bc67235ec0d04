/*
 * Builds the screen for a page code on its own thread and installs it as GameApi.screens[0]. The
 * constructor pauses GameApi and starts the thread itself, so callers only construct it. run
 * always resumes GameApi when it ends.
 */
package unnamed;

/**
 * 在后台线程中建立页面编号code对应的页面(页面的构造要访问网络),建好后放到GameApi.screens[0]。
 * 建立期间GameApi暂停(显示加载动画)。
 */
final class SceneSwitcher extends Thread {
	private GameApi api;
	private byte code;

	SceneSwitcher(GameApi api, byte code) {
		this.api = api;
		this.code = code;
		// The pause happens on the caller's thread, before the worker starts, so the pause is in
		// place before any screen is built.
		GameApi.pause();
		start();
	}

	public final void run() {
		try {
			BaseWidget screen = null;
			// Codes with no case here, such as 4 or 9, leave screen null, and screens[0] keeps its
			// current page.
			switch (code) {
			case 1:
				screen = new RankMenuScreen();
				break;
			case 2:
				screen = new AchieveRankScreen();
				break;
			case 3:
				screen = new ChallengeListScreen();
				break;
			case 5:
				screen = new FriendScreen();
				break;
			case 6:
				screen = new MessageScreen();
				break;
			case 7:
				// 更多游戏模式下已由加载线程建好
				if (api.detailPage != null) {
					screen = api.detailPage;
					// Clearing the field means a prebuilt page is handed out once; a later code 7
					// builds a fresh FeaturedListScreen.
					api.detailPage = null;
				} else {
					screen = new FeaturedListScreen();
				}
				break;
			case 8:
				screen = new PersonalSettingsScreen();
				break;
			case 11:
				screen = new SinglePageRankScreen();
				break;
			case 12:
				screen = new RankListScreen();
				break;
			case 32:
				screen = new ChallengeStartMenu();
				break;
			case 53:
				screen = new SearchResultScreen();
				break;
			case 111:
				screen = new FriendScene();
				break;
			case 112:
				screen = new WarStatusScene();
				break;
			}
			if (screen != null) {
				GameApi.screens[0] = screen;
			}
		} finally {
			// Runs even when a screen constructor throws, so GameApi is not left paused.
			GameApi.resume();
		}
	}
}
