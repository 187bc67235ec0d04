/*
 * Runs the ranking load off the calling thread: it clears and reloads the static rank list, swaps
 * in a freshly built, focused ranking panel, and calls GameApi.resume to end the pause started by
 * reloadAchieveRank.
 */
package unnamed;

final class AchieveRefreshThread extends Thread
{
  private AchieveRankScreen owner;

  AchieveRefreshThread(AchieveRankScreen screen)
  {
    this.owner = screen;
  }

  public void run()
  {
    AchieveRankScreen.achieveRankList = null;
    AchieveRankScreen.loadAchieveRank();
    this.owner.children.removeElement(this.owner.achieveRankPanel);
    AchieveRankScreen.buildAchieveRankViewOf(this.owner);
    if (this.owner.myAchievePanel != null) {
      this.owner.myAchievePanel.focused = false;
    }
    this.owner.achieveRankPanel.focused = true;
    this.owner.achieveRankPanel.selectFirst();
    this.owner.addItem(this.owner.achieveRankPanel);
    GameApi.resume();
  }
}
