/*
 * A contract with one callback, which the host implements to follow a system update.
 */
package com.yunos.baseservice.osupdate;

/**
 * What the system update service tells the host: the status (OSUpdate.STATUS_*) and, while
 * downloading, the percent done.
 */
public interface OsupdateListener {
    void onStatusChanged(int status, int progress);
}
