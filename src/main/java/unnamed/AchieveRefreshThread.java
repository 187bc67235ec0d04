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
    AchieveRankScreen.achieveList = null;
    AchieveRankScreen.loadAchieveRank();
    this.owner.children.removeElement(this.owner.achievePanel);
    AchieveRankScreen.buildAchieveRankViewOf(this.owner);
    if (this.owner.rankPanel != null) {
      this.owner.rankPanel.focused = false;
    }
    this.owner.achievePanel.focused = true;
    this.owner.achievePanel.selectFirst();
    this.owner.addItem(this.owner.achievePanel);
    GameApi.resume();
  }
}
