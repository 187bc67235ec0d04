package unnamed;

final class DefaultLevelLoadThread extends Thread
{
    private ChallengeStartMenu owner;

    DefaultLevelLoadThread(ChallengeStartMenu owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        String levelId = "0";
        DialogData result = GameApi.sponsorChallenge(ChallengeStartMenu.getChallengeTarget(this.owner), this.owner.durationField.text.trim(), ChallengeStartMenu.gameId, levelId);
        GameApi.resume();

        if (result != null)
        {
            if ("0".equals(result.code))
            {
                GameApi.challengerId = result.id;
                GameApi.stop();
                GameApi.leaderboardId = levelId;
                System.out.println((new StringBuffer("....................levelId:")).append(levelId).toString());
                GameApi.callback.startLevel(levelId);
            }
            else if ("3001".equals(result.code))
            {
                ChallengeStartMenu.setActionMenu(this.owner, result.message);
            }
            else
            {
                GameApi.showToast(result.message);
            }
        }
    }
}
