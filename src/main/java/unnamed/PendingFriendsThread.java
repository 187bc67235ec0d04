/*
 * Reloads the friend-movement page in the background: it refetches the list, removes both movement
 * panels, adds a freshly built, focused friend panel with its first row selected, and calls
 * GameApi.resume to end the pause started by startFriendMovementsThread.
 */
package unnamed;

final class PendingFriendsThread extends Thread
{
  private FriendsScreen owner;

  PendingFriendsThread(FriendsScreen screen)
  {
    this.owner = screen;
  }

  public void run()
  {
    this.owner.friendMovements = null;
    FriendsScreen.loadFriendMovementsOf(this.owner);
    this.owner.children.removeElement(this.owner.movementPanel);
    this.owner.children.removeElement(this.owner.friendMovementPanel);
    FriendsScreen.buildFriendMovementViewOf(this.owner);
    this.owner.addItem(this.owner.friendMovementPanel);
    if (this.owner.movementPanel != null)
      this.owner.movementPanel.focused = false;
    this.owner.friendMovementPanel.focused = true;
    this.owner.friendMovementPanel.selectFirst();
    GameApi.resume();
  }
}
