/*
 * Holds one ranked user's profile and ranking fields; the shown screens read userName,
 * achieveCount and gameFeint. Most string fields start as empty strings, while openId, account and
 * profilePictureUrl start null.
 */
package unnamed;

public final class RankUser
{
  public String openId = null;
  public String account = null;
  public String userName = "";
  public String province = "";
  public String city = "";
  public String profilePictureUrl;
  public String signature = "开心";
  private String gameName = "";
  public int score;
  public int rank;
  public String gameFeint = "";
  public String achieveCount = "";
  public String completeDate = "";

  /**
   * Builds a one-line description of the user's fields; the online part always prints false, and
   * gameName appears only here.
   */
  public String toString()
  {
    return new StringBuffer().append("User name ").append(this.userName).append(" ").append("province ").append(this.province).append("  city ").append(this.city).append(" ").append("profilePictureUrl  ").append(this.profilePictureUrl).append(" ").append("sig ").append(this.signature).append(" gameName ").append(this.gameName).append(" achieve ").append(this.achieveCount).append(" score ").append(this.score).append(" rank ").append(this.rank).append(" online ").append(false).append("  gameFeint ").append(this.gameFeint).toString();
  }
}
