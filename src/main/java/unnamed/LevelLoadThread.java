package unnamed;

final class LevelLoadThread extends Thread
{
    private ChallengeStartMenu owner;

    LevelLoadThread(ChallengeStartMenu owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        String levelId = ((RankCategory)ChallengeStartMenu.levelList.elementAt(this.owner.levelIndex)).id;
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
