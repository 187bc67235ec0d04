/*
 * Reloads the player-movement page in the background: it refetches the list, removes both movement
 * panels, adds a freshly built, focused player panel with its first row selected, and calls
 * GameApi.resume to end the pause started by startMovementsThread.
 */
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
    this.owner.movements = null;
    FriendsScreen.loadMovementsOf(this.owner);
    this.owner.children.removeElement(this.owner.movementPanel);
    this.owner.children.removeElement(this.owner.friendMovementPanel);
    FriendsScreen.buildMovementViewOf(this.owner);
    this.owner.addItem(this.owner.movementPanel);
    this.owner.movementPanel.focused = true;
    if (this.owner.friendMovementPanel != null) {
      this.owner.friendMovementPanel.focused = false;
    }
    this.owner.movementPanel.selectFirst();
    GameApi.resume();
  }
}
