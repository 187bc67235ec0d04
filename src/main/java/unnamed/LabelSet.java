package unnamed;

public final class LabelSet {
    public String label1;
    public String label2;
    public String label3;
    public String label4;

    public LabelSet() {
        this.label1 = "";
        this.label2 = "";
        this.label3 = "";
        this.label4 = "";
    }
}
