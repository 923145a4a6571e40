/*
 * Base for channel fragments. It links to a host that implements BackHandlerInterface on attach
 * and lets a subclass register itself as the host's back-key handler. It also owns a main-thread
 * Handler that is emptied on detach.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * 频道页碎片的基类：宿主Activity实现BackHandlerInterface时，onStart中调用addToBackPressed()
 * 把自己设为处理返回键的碎片，宿主的onBackPressed先交给它（onBackPressed返回true表示已处理）
 */
public class FragmentChannelBase extends Fragment {

    public interface BackHandlerInterface {
        void setSelectedFragment(FragmentChannelBase selectedFragment);
    }

    protected BackHandlerInterface backHandlerInterface;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandlerInterface) {
            backHandlerInterface = (BackHandlerInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping queued callbacks on detach stops posted work from running against a fragment
        // that is no longer attached.
        handler.removeCallbacksAndMessages(null);
        backHandlerInterface = null;
    }

    /** 返回键：已处理时返回true */
    protected boolean onBackPressed() {
        return false;
    }

    /** 设为宿主当前处理返回键的碎片 */
    protected void addToBackPressed() {
        // Does nothing when the host does not implement the interface, or after detach.
        if (backHandlerInterface != null) {
            backHandlerInterface.setSelectedFragment(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public int getDimenPixel(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }
}
