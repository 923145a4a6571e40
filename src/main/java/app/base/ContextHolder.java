/*
 * Abstract base giving subclasses a stored Context and a boolean flag that starts false.
 */
package app.base;

import android.content.Context;

public abstract class ContextHolder {
    private Context context;
    private boolean flag = false;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }
}
