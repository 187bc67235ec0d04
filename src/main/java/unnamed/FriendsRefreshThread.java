package unnamed;

final class FriendsRefreshThread extends Thread
{
  private FriendsScreen owner;

  FriendsRefreshThread(FriendsScreen screen)
  {
    this.owner = screen;
  }

  public void run()
  {
    this.owner.friends = null;
    FriendsScreen.loadMovementsOf(this.owner);
    this.owner.children.removeElement(this.owner.friendPanel);
    this.owner.children.removeElement(this.owner.friendMovementPanel);
    FriendsScreen.buildMovementViewOf(this.owner);
    this.owner.addItem(this.owner.friendPanel);
    this.owner.friendPanel.focused = true;
    if (this.owner.friendMovementPanel != null) {
      this.owner.friendMovementPanel.focused = false;
    }
    this.owner.friendPanel.selectFirst();
    GameApi.resume();
  }
}
