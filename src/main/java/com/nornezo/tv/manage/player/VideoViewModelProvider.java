/*
 * Returns the VideoViewModel scoped to a fragment or to an activity. Only the fragment path binds
 * the fragment, so an activity-scoped model sends its loading states to the activity's
 * PlayInfoViewModel.
 */
package com.nornezo.tv.manage.player;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.manage.ContextHolder;

public class VideoViewModelProvider extends ContextHolder {
    public static VideoViewModel getViewModel(Fragment fragment) {
        VideoViewModel videoViewModel = ViewModelProviders.of(fragment).get(VideoViewModel.class);
        // Binding on every lookup keeps the fragment reference current.
        videoViewModel.bindFragment(fragment);
        return videoViewModel;
    }

    public static VideoViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(VideoViewModel.class);
    }
}
