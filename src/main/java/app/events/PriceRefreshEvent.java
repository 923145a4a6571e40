/*
 * An event holding one int, a context's hash code, set at construction and reassignable through
 * the public field.
 */
package app.events;

/**
 * Asks the price views shown on one context (matched by the context's hash code) to query their
 * prices again.
 */
public class PriceRefreshEvent {
    public int contextHash;

    public PriceRefreshEvent(int contextHash) {
        this.contextHash = contextHash;
    }
}
