/*
 * Mutable holder for one public string field, which starts as an empty string rather than null.
 */
package unnamed;

public final class TextHolder {
    public String text;

    public TextHolder() {
        this.text = "";
    }
}
