/*
 * Fragment that fills its screen with a black-user tip view, shows it as soon as the view exists,
 * and finishes the host activity whenever it pauses. While resumed it reports view type 3 to
 * MirrorModel, and -1 once paused. Keys reach the tip through handleKeyEvent.
 */
package com.hpplay.media.lebosample;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.view.BlackUserController;

public class BlackUserConnectFragment extends Fragment {
    private final String TAG = "BlackUserConnectFragment";
    private BlackUserController blackUserController;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout rootLayout = (RelativeLayout) view;
        blackUserController = new BlackUserController(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(blackUserController, params);
        // With no mirror user data, the host activity is asked to finish; finish does not return
        // from this method, so show still runs below.
        if (MirrorModel.getInstance(getActivity()).getMirrorUserData() == null) {
            getActivity().finish();
        }
        blackUserController.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        LeLog.i(TAG, "setViewType black blackuser");
        MirrorModel.getInstance(getActivity()).setViewType(3);
    }

    @Override
    public void onPause() {
        super.onPause();
        LeLog.i(TAG, "setViewType none blackuser");
        MirrorModel.getInstance(getActivity()).setViewType(-1);
        // Leaving the screen ends the activity, so returning to it needs a new launch.
        getActivity().finish();
    }

    /**
     * Dispatch the key event to the black user tip view.
     *
     * @param event
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Before onViewCreated the controller is null, and the key is reported as unhandled.
        if (blackUserController != null) {
            return blackUserController.handleKeyEvent(event);
        }
        return false;
    }
}
