/*
 * A callback with a single success method for clearing the sso token, and no failure case.
 */
package com.zalriria.common.login.listener;

public interface ClearSsotokenListener {
    void clearSuccess();
}
