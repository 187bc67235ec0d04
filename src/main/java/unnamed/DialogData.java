package unnamed;

/**
 * body, status and message start empty; challengerId, challengerUid and leaderboardId start null.
 */
public final class DialogData {
    public int challengerType;
    public String challengerId;
    public String body;
    public String challengerUid;
    public String status;
    public String message;
    public String leaderboardId;

    public DialogData() {
        this.body = "";
        this.status = "";
        this.message = "";
        this.leaderboardId = null;
    }
}
