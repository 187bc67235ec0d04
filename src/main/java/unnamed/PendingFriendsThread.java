package unnamed;

final class PendingFriendsThread extends Thread
{
  private FriendsScreen owner;

  PendingFriendsThread(FriendsScreen fscrean)
  {
    this.owner = fscrean;
  }

  public void run()
  {
    this.owner.pendingFriends = null;
    FriendsScreen.loadPendingFriends(this.owner);
    this.owner.children.removeElement(this.owner.friendPanel);
    this.owner.children.removeElement(this.owner.pendingPanel);
    FriendsScreen.rebuildPendingView(this.owner);
    this.owner.addItem(this.owner.pendingPanel);
    if (this.owner.friendPanel != null)
      this.owner.friendPanel.enabled2 = false;
    this.owner.pendingPanel.enabled2 = true;
    this.owner.pendingPanel.selectFirst();
    GameApi.resume();
  }
}
