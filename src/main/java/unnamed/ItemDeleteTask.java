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
            if (GameApi.deleteFriend(FriendScreen.selectedFriend.userId))
            {
                this.owner.friendItems.removeElementAt(this.owner.friendTab.selectedIndex);
                this.owner.friendTab.removeSelected();

                if (this.owner.friendItems.size() == 0)
                {
                    FriendScreen.initFriends(this.owner);
                    this.owner.buildFriendList();
                }
            }
        }
    }
}
