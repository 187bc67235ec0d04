package unnamed;

final class PairRemoveThread extends Thread
{
    private ChallengeListScreen owner;

    PairRemoveThread(ChallengeListScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        ChallengeListScreen.reloadRewards(this.owner);
        this.owner.children.removeElement(this.owner.challengeList);
        this.owner.children.removeElement(this.owner.rewardList);
        this.owner.buildRewardList();
        this.owner.addItem(this.owner.rewardList);
        this.owner.rewardList.focused = true;

        if (this.owner.challengeList != null)
        {
            this.owner.challengeList.focused = false;
        }

        this.owner.rewardList.selectFirst();
        GameApi.resume();
    }
}
