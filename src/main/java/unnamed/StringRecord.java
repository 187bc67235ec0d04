package unnamed;

public final class StringRecord {
    public String title;
    public String description;
    public String unlockDate;
    public int points;
    public boolean unlocked;

    /**
     * Text fields start empty; points is 0 and unlocked false until set.
     */
    public StringRecord() {
        this.title = "";
        this.description = "";
        this.unlockDate = "";
    }
}
