/*
 * init wraps a FragmentActivity, and checkPermission answers at once. requestEachPermissions finds
 * or adds a fragment without a view under a fixed tag and asks it to request. The system's reply
 * reaches that fragment's onRequestPermissionsResult, which reports each permission to the
 * listener. The fragment holds only the latest listener, which each new request replaces.
 */
package com.nornezo.tv.page.home.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Runtime permissions of an activity: a check, and a request whose answer comes back one
 * {@link Permission} at a time, through a headless fragment added to the activity.
 */
public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";
    private final FragmentActivity mActivity;

    private PermissionsHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    public static PermissionsHelper init(FragmentActivity activity) {
        return new PermissionsHelper(activity);
    }

    public boolean checkPermission(Context context, String permission) {
        // Before Android 6.0 (API 23) permissions are granted at install, so every one counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestEachPermissions(String[] permissions, IPermissionListenerWrap.IEachPermissionListener listener) {
        try {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                // commitNow attaches the fragment synchronously so request can run on it in the
                // same call; requestPermissions throws IllegalStateException on a fragment not yet
                // attached.
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(permissions, listener);
        } catch (Exception e) {
            // Any failure, for example commitNow after the activity saved its state, is handed to
            // onException instead of propagating to the caller.
            listener.onException(e);
        }
    }

    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private IPermissionListenerWrap.IEachPermissionListener mListener;

        void request(String[] permissions, IPermissionListenerWrap.IEachPermissionListener listener) {
            mListener = listener;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Replies for another request code are ignored, as are replies to a fragment recreated
            // by the system, whose mListener starts null again.
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // permissions and grantResults share one order. After a denial,
                // shouldShowRequestPermissionRationale is false when the user chose not to be
                // asked again, which separates that case from a plain denial.
                mListener.onAccepted(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
    }
}
