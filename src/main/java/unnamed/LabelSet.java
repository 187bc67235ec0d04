package unnamed;

public final class LabelSet {
    public String name;
    public String imageUrl;
    public String detailsUrl;
    public String playerCount;

    /**
     * All four fields start as empty strings rather than null.
     */
    public LabelSet() {
        this.name = "";
        this.imageUrl = "";
        this.detailsUrl = "";
        this.playerCount = "";
    }
}
