/*
 * Hands out the shared HttpViewModel, either scoped to a fragment or scoped to an activity,
 * through ViewModelProviders.
 */
package com.nornezo.tv.manage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class HttpViewModelHelper extends ContextHolder {

    public static HttpViewModel getHttpViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(HttpViewModel.class);
    }

    /**
     * Activity scope returns one instance that every fragment asking with the same activity
     * shares.
     */
    public static HttpViewModel getHttpViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(HttpViewModel.class);
    }
}
