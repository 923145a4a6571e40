/*
 * Builds a fragment's view through a hook. The final onCreateView saves the inflater and
 * container, then calls the onCreateView(Bundle) hook, where a subclass sets its content view. It
 * returns that view. The inflater, container and content view are held only until onDestroyView
 * clears them.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.nornezo.tv.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.IntValueHolder;

/**
 * 没有数据加载逻辑的UI主要是用于多个fragment之间的基础类
 */
public class BaseFragment extends Fragment {

    private View contentView;
    private Context context;
    private ViewGroup container;
    protected LayoutInflater inflater;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is read in onCreate, so the fragment must be attached to an
        // activity by then; getApplicationContext returns it afterwards.
        context = getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        if (contentView == null) {
            // If the hook set no content view, the default Fragment behaviour decides the view.
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return contentView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setContentView(@LayoutRes int layoutResID) {
        Log.d("BaseUILazyFragment", "layoutResID is " + layoutResID);
        // Works only from the hook onward, since inflater is set in onCreateView and cleared in
        // onDestroyView.
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns null when no content view is set; the result is cast unchecked to the caller's type.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        if (contentView != null) {
            return (T) contentView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntValueHolder holder) {
    }

    protected int getLayoutId() {
        // Not called anywhere in this class.
        return R.layout.fragment_home_empty;
    }

    protected void onCreateView( Bundle savedInstanceState) {
    }

}
