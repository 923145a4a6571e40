package com.nornezo.tv.page.home.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Runtime permissions for an activity: checks them, and asks for them through a headless fragment that
 * reports each answer as a Permission.
 */
public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";
    private final FragmentActivity activity;

    private PermissionsHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionsHelper init(FragmentActivity activity) {
        return new PermissionsHelper(activity);
    }

    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions not yet granted; the listener hears of each permission once. */
    public void requestEachPermissions(String[] permissions, IPermissionListenerWrap.IEachPermissionListener listener) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.listener = listener;
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } catch (RuntimeException e) {
            listener.onException(e);
        }
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        String[] permissions;
        IPermissionListenerWrap.IEachPermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null || listener == null) {
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, names, grantResults);
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                listener.onAccepted(new Permission(names[i], granted, shouldShowRequestPermissionRationale(names[i])));
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
