package unnamed;

public final class ItemData {
    public String id;
    public String sender;
    public String content;
    public String date;
    public String senderId;
    public int status;

    /**
     * Text fields start empty; id and senderId stay null until set.
     */
    public ItemData() {
        this.sender = "";
        this.content = "";
        this.date = "";
    }
}
