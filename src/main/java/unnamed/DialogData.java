package unnamed;

public final class DialogData {
    public int code;
    public String title;
    public String body;
    public String icon;
    public String button1;
    public String button2;
    public String sound;

    public DialogData() {
        this.body = "";
        this.button1 = "";
        this.button2 = "";
        this.sound = null;
    }
}
