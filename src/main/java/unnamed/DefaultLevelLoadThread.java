/*
 * Sends a challenge request for the fixed level id "0" from a background thread, using the owner's
 * round count, trimmed duration text and ChallengeStartMenu.targetId. Status "0" records the
 * challenger and leaderboard ids, stops GameApi and starts the level through the callback; "3001"
 * goes to ChallengeStartMenu.showResult, and any other status becomes a toast.
 */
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
        DialogData result = GameApi.sponsorChallenge(ChallengeStartMenu.getRoundCount(this.owner), this.owner.durationField.text.trim(), ChallengeStartMenu.targetId, levelId);
        // Resume runs before the null check, so it happens even when no result comes back; a null
        // result then does nothing more.
        GameApi.resume();

        if (result != null)
        {
            if ("0".equals(result.status))
            {
                GameApi.challengerId = result.challengerId;
                GameApi.stop();
                GameApi.leaderboardId = levelId;
                System.out.println((new StringBuffer("....................levelId:")).append(levelId).toString());
                GameApi.callback.startLevel(levelId);
            }
            else if ("3001".equals(result.status))
            {
                ChallengeStartMenu.showResult(this.owner, result.message);
            }
            else
            {
                GameApi.showToast(result.message);
            }
        }
    }
}
