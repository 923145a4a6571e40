/*
 * Wraps one public LinearLayoutManager reference; the constructor stores it as given, null
 * included.
 */
package app.events;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LayoutManagerHolder {
    public LinearLayoutManager layoutManager;
    public LayoutManagerHolder(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
