package unnamed;

public final class StringRecord {
    public String first;
    public String second;
    public String note;
    public int count;
    public boolean enabled;

    public StringRecord() {
        this.first = "";
        this.second = "";
        this.note = "";
    }
}
