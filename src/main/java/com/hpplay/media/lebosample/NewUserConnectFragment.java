/*
 * Full-screen host for a NewUserController view that lives only while this fragment is in the
 * foreground. onViewCreated adds the controller and shows it, and finishes the activity when
 * MirrorModel holds no user data. onResume sets MirrorModel's view type to 2, and onPause sets it
 * to -1 and also finishes the activity. handleKeyEvent forwards keys to the controller.
 */
package com.hpplay.media.lebosample;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.common.utils.LeLog;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.view.NewUserController;

public class NewUserConnectFragment extends Fragment {

    private final String TAG = "NewUserConnectFragment";
    private NewUserController newUserController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout rootLayout = (RelativeLayout) view;
        newUserController = new NewUserController(getActivity());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(newUserController, params1);
        MirrorModel mirrorModel = MirrorModel.getInstance(getActivity());
        MirrorUserData bundle = mirrorModel.getMirrorUserData();
        // With no mirror user data there is nothing for this screen to present, so the host
        // activity is finished.
        if (bundle == null) {
            getActivity().finish();
        }
        newUserController.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        LeLog.i(TAG, "setViewType newuser newuser");
        // View type 2 marks this screen as the active one in MirrorModel while resumed.
        MirrorModel.getInstance(getActivity()).setViewType(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        LeLog.i(TAG, "setViewType none newuser");
        // Reset to -1 on pause, and the activity is finished, so this screen is never returned to
        // after it leaves the foreground.
        MirrorModel.getInstance(getActivity()).setViewType(-1);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Returns false until onViewCreated has built the controller.
        if (newUserController != null) {
            return newUserController.handleKeyEvent(event);
        }
        return false;
    }
}
