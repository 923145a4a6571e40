/*
 * Wraps one public String text, set by its only constructor.
 */
package app.events;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
