/*
 * Confirmation alert for FriendScreen: when closed in state 1 it asks GameApi to delete the
 * selected friend and, on success, drops that friend from the data and the list; an emptied list
 * is rebuilt from fresh friend data and refocused.
 */
package unnamed;

final class ItemDeleteTask extends AlertScreen
{
    private FriendScreen owner;

    ItemDeleteTask(FriendScreen owner)
    {
        this.owner = owner;
    }

    public final void onClose()
    {
        if (this.state == 1)
        {
            if (GameApi.deleteFriend(FriendScreen.selectedFriend.openId))
            {
                // This reads the list's selected index, so it has to run before removeSelected.
                this.owner.friends.removeElementAt(this.owner.friendList.selectedIndex);
                this.owner.friendList.removeSelected();

                if (this.owner.friends.size() == 0)
                {
                    FriendScreen.initFriends(this.owner);
                    this.owner.children.removeElement(this.owner.friendList);
                    this.owner.buildFriendList();
                    this.owner.addItem(this.owner.friendList);
                    this.owner.friendList.focused = true;
                    this.owner.friendList.selectFirst();
                }
            }
        }
    }
}
