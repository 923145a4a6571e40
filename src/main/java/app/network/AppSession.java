/*
 * Process-wide singleton created when the class loads, holding a mutable group list that any
 * caller can edit or replace.
 */
package app.network;

/**
 * The cloud play apps of this session, in their groups.
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public GroupList groups = new GroupList();

    public static AppSession getInstance() {
        return INSTANCE;
    }
}
