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
        owner.children.removeElement( owner.friendTab );
        owner.children.removeElement( owner.requestsTab );
        owner.buildRequestList();
        owner.addItem(owner.requestsTab);
        owner.requestsTab.focused = true;
        if ( owner.friendTab != null )
        {
            owner.friendTab.focused = false;
        }
        owner.requestsTab.selectFirst();
        GameApi.resume();
    }
}
