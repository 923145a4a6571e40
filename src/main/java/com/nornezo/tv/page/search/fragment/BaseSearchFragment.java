/*
 * A fragment base whose subclasses name a layout: onCreateView inflates that layout and binds the
 * fragment's annotated views with ButterKnife, and onDestroyView releases the binding.
 */
package com.nornezo.tv.page.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The search screen's right-hand pages: each inflates its layout and has its views bound.
 */
public abstract class BaseSearchFragment extends Fragment {
    private Unbinder unbinder;

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // The fragment can outlive its view, so the binding is released together with the
            // view; setting the field to null makes a second call do nothing.
            unbinder.unbind();
            unbinder = null;
        }
    }
}
