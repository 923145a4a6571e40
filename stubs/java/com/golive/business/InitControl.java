// Stand-in for a partner film service's SDK (com.golive.business, no registry serves it): its sign-in before a
// partner film plays. The partner service is not rebuilt: init answers state 0 (ready) at once, and the page goes
// on to the project's own price check and pay dialog.
package com.golive.business;

public class InitControl {

    public interface InitCallback {
        void callback(int state);
    }

    /** userKey: the signed-in user of the app. */
    public void init(InitCallback callback, String userKey) {
        if (callback != null) {
            callback.callback(0);
        }
    }
}
