/*
 * Returns the CardViewModel scoped to a fragment or activity; ViewModelProviders hands back the
 * same instance for the same owner until that owner is destroyed.
 */
package com.nornezo.tv.page.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class CardViewManage {

    public static CardViewModel with(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(CardViewModel.class);
    }

    public static CardViewModel with(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CardViewModel.class);
    }

}
