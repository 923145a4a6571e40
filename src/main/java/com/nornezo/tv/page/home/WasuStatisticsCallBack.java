/*
 * Single callback for reporting a click by tag, name and position.
 */
package com.nornezo.tv.page.home;

public interface WasuStatisticsCallBack {
    void onClick(String tag, String name, int position);
}
