/*
 * Host callback taking a named action and string data.
 */
package com.nornezo.tv.page.home.fragment;

public interface FragmentListener {
    void onFragmentEvent(String action, String data);
}
