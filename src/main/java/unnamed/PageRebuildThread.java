/*
 * Worker thread that reloads the request page of a FriendScreen, swaps in a rebuilt request list
 * with focus on its first row, then calls GameApi.resume.
 */
package unnamed;

final class PageRebuildThread extends Thread
{
    private FriendScreen owner;

    PageRebuildThread( FriendScreen screen )
    {
        owner = screen;
    }

    public final void run()
    {
        FriendScreen.loadRequests(owner);
        owner.children.removeElement( owner.friendList );
        owner.children.removeElement( owner.requestList );
        owner.buildRequestList();
        owner.addItem(owner.requestList);
        owner.requestList.focused = true;
        if ( owner.friendList != null )
        {
            owner.friendList.focused = false;
        }
        owner.requestList.selectFirst();
        GameApi.resume();
    }
}
