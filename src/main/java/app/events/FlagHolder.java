/*
 * Mutable wrapper around one boolean, set at construction and changeable later through the public
 * field.
 */
package app.events;

/**
 * Carries one on/off flag in a public field.
 */
public class FlagHolder {
    public boolean enabled;
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
