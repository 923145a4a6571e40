/*
 * Wraps one public int count, set by its only constructor.
 */
package app.events;

public class CountHolder {
    public int count;
    public CountHolder(int count) {
        this.count = count;
    }
}
