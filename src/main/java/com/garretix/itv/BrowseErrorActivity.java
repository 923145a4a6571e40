/*
 * Shows a loading spinner over an error screen and, after three seconds, swaps the spinner for an
 * error message with a dismiss button. onCreate adds both fragments to the same container, then
 * posts the swap to a Handler owned by the activity. onDestroy clears that Handler so the swap
 * cannot run after the activity is gone.
 */
package com.garretix.itv;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

public class BrowseErrorActivity extends Activity {

    ErrorFragment errorFragment;
    LoadingFragment loadingFragment;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtv_main);
        errorFragment = new ErrorFragment();

        getFragmentManager().beginTransaction().add(R.id.main_browse_fragment,
                errorFragment).commit();
        // Added after the error fragment into the same container, so the spinner is drawn on top
        // of it until it is removed.
        loadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction().add(R.id.main_browse_fragment,
                loadingFragment).commit();
        // Show the spinner for three seconds, then swap it for the error message (also while the
        // screen is stopped, when its state is saved already; onDestroy drops the task).
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                getFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
                // The image is resolved through the error fragment's host activity, which is this
                // activity while the fragment is attached.
                errorFragment.setImageDrawable(
                        ContextCompat.getDrawable(errorFragment.getActivity(), R.drawable.lb_ic_sad_cloud));
                errorFragment.setMessage(errorFragment.getResources().getString(R.string.error_fragment_message));
                errorFragment.setButtonVisible(true);
                errorFragment
                        .setButtonText(errorFragment.getResources().getString(R.string.dismiss_error));
                errorFragment
                        .setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismissing removes only the error fragment, which leaves the
                                // container empty.
                                errorFragment.getFragmentManager().beginTransaction().remove(errorFragment)
                                        .commit();
                            }
                        });
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this Handler, including the
        // delayed swap.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static class LoadingFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            ProgressBar progressBar = new ProgressBar(container.getContext());
            if (container instanceof FrameLayout) {
                // The 100 by 100 pixel centred size is applied only when the parent is a
                // FrameLayout, since these parameters are FrameLayout's own type; otherwise the
                // spinner keeps whatever parameters the parent gives it.
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(100, 100,
                        Gravity.CENTER));
            }
            return progressBar;
        }
    }

}
