/*
 * Wraps one public String label, set by its only constructor.
 */
package app.events;

public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
