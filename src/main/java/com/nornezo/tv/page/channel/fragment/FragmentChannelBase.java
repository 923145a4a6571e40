/*
 * Base fragment for the right-hand content page. On attach it casts the host activity to
 * DataInterface, and dataGetResult forwards the first-item, visible-count and total-count figures
 * to that host until onDetach clears the reference.
 */
package com.nornezo.tv.page.channel.fragment;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

/**
 * 右侧内容页的BaseFragment
 */
public class FragmentChannelBase extends Fragment {
    public interface  DataInterface {

        void dataGetResult(int firstItem, int visibleCount, int totalCount);

    }

    protected DataInterface dataInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dataInterface = (DataInterface)activity;
        }catch (Exception e) {
            // A host that does not implement DataInterface makes attach fail at once with
            // ClassCastException, rather than failing later at the first callback.
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataInterface = null;
    }

    public void dataGetResult(int firstItem, int visibleCount, int totalCount) {

        // Calls made after detach are dropped silently.
        if(dataInterface == null) {
            return;
        }
        dataInterface.dataGetResult(firstItem, visibleCount, totalCount);
    }

    public Handler getHandler(){
        return null;
    };

}
