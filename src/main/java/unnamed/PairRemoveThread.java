/*
 * Rebuilds a ChallengeListScreen's result list in the background: after reloading results it
 * removes both lists from the children, adds a freshly built result list with focus and its first
 * entry selected, unfocuses any challenge list still referenced, and resumes GameApi.
 */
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
        ChallengeListScreen.reloadResults(this.owner);
        this.owner.children.removeElement(this.owner.challengeList);
        this.owner.children.removeElement(this.owner.resultList);
        this.owner.buildResultList();
        this.owner.addItem(this.owner.resultList);
        this.owner.resultList.focused = true;

        if (this.owner.challengeList != null)
        {
            this.owner.challengeList.focused = false;
        }

        this.owner.resultList.selectFirst();
        GameApi.resume();
    }
}
