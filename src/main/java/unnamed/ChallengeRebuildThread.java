/*
 * Worker thread that refetches the current challenge page, swaps a rebuilt challenge list into its
 * screen with focus on the first row, then calls GameApi.resume.
 */
package unnamed;

final class ChallengeRebuildThread extends Thread
{
    private ChallengeListScreen owner;

    ChallengeRebuildThread( ChallengeListScreen screen )
    {
        owner = screen;
    }

    public final void run()
    {
        ChallengeListScreen.reloadChallenges(owner);
        owner.children.removeElement( owner.challengeList );
        owner.children.removeElement( owner.resultList );
        owner.buildChallengeList();
        owner.addItem( owner.challengeList );
        owner.challengeList.focused = true;
        if ( owner.resultList != null )
        {
            owner.resultList.focused = false;
        }
        owner.challengeList.selectFirst();
        GameApi.resume();
    }
}
