/*
 * Alert whose close handler, when state is 1, ignores FriendScreen.selectedFriend's request.
 */
package unnamed;

final class ViewCommand extends AlertScreen
{
    private FriendScreen owner;

    ViewCommand(FriendScreen owner)
    {
        super();
        this.owner = owner;
    }

    public final void onClose()
    {
        if ( state == 1 )
        {
            FriendScreen.ignoreRequest(owner, FriendScreen.selectedFriend);
        }
    }
}
