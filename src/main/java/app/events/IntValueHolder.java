/*
 * Wraps one public int value, set by its only constructor.
 */
package app.events;

public class IntValueHolder {
    public int value;
    public IntValueHolder(int value) {
        this.value = value;
    }
}
