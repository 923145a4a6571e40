/*
 * Wraps one public boolean state, set by its only constructor.
 */
package app.events;

public class StateHolder {
    public boolean state;

    public StateHolder(boolean state) {
        this.state = state;
    }
}
