package unnamed;

final class FriendsRefreshThread extends Thread
{
  private FriendsScreen owner;

  FriendsRefreshThread(FriendsScreen aircenter)
  {
    this.owner = aircenter;
  }

  public void run()
  {
    this.owner.friends = null;
    FriendsScreen.refreshFriendList(this.owner);
    this.owner.children.removeElement(this.owner.friendPanel);
    this.owner.children.removeElement(this.owner.pendingPanel);
    FriendsScreen.rebuildFriendView(this.owner);
    this.owner.addItem(this.owner.friendPanel);
    this.owner.friendPanel.enabled2 = true;
    if (this.owner.pendingPanel != null) {
      this.owner.pendingPanel.enabled2 = false;
    }
    this.owner.friendPanel.selectFirst();
    GameApi.resume();
  }
}
