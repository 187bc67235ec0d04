package unnamed;

public final class ItemData {
    public String name;
    public String desc;
    public String hint;
    public String extra;
    public String icon;
    public int value;

    public ItemData() {
        this.desc = "";
        this.hint = "";
        this.extra = "";
    }
}
