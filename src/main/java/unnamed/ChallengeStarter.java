/*
 * Starts a new game on request from the game centre. It replays the key press that picks the first
 * main-menu item, holding the same lock GameView uses for frames and input.
 */
package unnamed;

/**
 * 游戏中心发起或接受挑战后回到游戏: 与主菜单的"新游戏"一样开始一局, 结束时成绩作为挑战成绩上传
 */
final class ChallengeStarter extends ErrorCodeChecker {

    public final void startLevel(String leaderboardId) {
        MenuScreen menu = DialogScreen.game.menu;
        synchronized (DialogScreen.game) {
            // 回到主菜单, 在第一项"新游戏"上按确定
            menu.changeMode(menu.mode, (byte) 1);
            menu.menuItem = 0;
            menu.setPressedKey(-5);
            menu.handleKeyPressed();
        }
    }
}
