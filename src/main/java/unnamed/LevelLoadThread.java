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
        String levelId = ((RankCategory)ChallengeStartMenu.levelList.elementAt(this.owner.levelIndex)).leaderboardId;
        DialogData result = GameApi.sponsorChallenge(ChallengeStartMenu.getRoundCount(this.owner), this.owner.durationField.text.trim(), ChallengeStartMenu.targetId, levelId);
        GameApi.resume();

        if (result != null)
        {
            if ("0".equals(result.button1))
            {
                GameApi.challengerId = result.title;
                GameApi.stop();
                GameApi.leaderboardId = levelId;
                System.out.println((new StringBuffer("....................levelId:")).append(levelId).toString());
                GameApi.callback.startLevel(levelId);
            }
            else if ("3001".equals(result.button1))
            {
                ChallengeStartMenu.showResult(this.owner, result.button2);
            }
            else
            {
                GameApi.showToast(result.button2);
            }
        }
    }
}
