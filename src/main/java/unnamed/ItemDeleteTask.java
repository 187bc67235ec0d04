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
                this.owner.friendItems.removeElementAt(this.owner.friendTab.selectedIndex);
                this.owner.friendTab.removeSelected();

                if (this.owner.friendItems.size() == 0)
                {
                    FriendScreen.initFriends(this.owner);
                    this.owner.children.removeElement(this.owner.friendTab);
                    this.owner.buildFriendList();
                    this.owner.addItem(this.owner.friendTab);
                    this.owner.friendTab.focused = true;
                    this.owner.friendTab.selectFirst();
                }
            }
        }
    }
}
