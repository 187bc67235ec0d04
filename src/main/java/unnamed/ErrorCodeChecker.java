/*
 * Subclasses start leaderboard challenge levels; the final checkCode method screens the codes it
 * is given.
 */
package unnamed;

public abstract class ErrorCodeChecker
{
    /**
     * 游戏实现:开始挑战赛的关卡(排行榜id),结束后由游戏上传成绩
     */
    public abstract void startLevel(String leaderboardId);

    /**
     * A null code throws NullPointerException, because equals is called on it.
     */
    public final void checkCode(String code)
    {
        if (code.equals("10010") || code.equals("10011"))
        {
            return;
        }

        if (code.equals("0"));
    }
}
