package app.events;

/**
 * Carries one on/off flag in a public field.
 */
public class ToggleHolder {
    public boolean enabled;
    public ToggleHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
