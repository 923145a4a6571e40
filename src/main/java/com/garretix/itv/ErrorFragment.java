/*
 * Builds its page in code: a vertical, centred LinearLayout holding an image, a message and a
 * button that starts hidden. The setters change those views directly, so they work only after
 * onCreateView has run; before that the fields are null.
 */
package com.garretix.itv;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error page of BrowseErrorActivity: an image, a message and a button, each set by the activity.
 */
public class ErrorFragment extends Fragment {
    private ImageView imageView;
    private TextView messageView;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from container, so the fragment must be added to a parent view; with a
        // null container this line throws.
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        imageView = new ImageView(container.getContext());
        messageView = new TextView(container.getContext());
        button = new Button(container.getContext());
        // The button stays hidden until setButtonVisible(true); GONE also removes its space from
        // the layout.
        button.setVisibility(View.GONE);
        layout.addView(imageView);
        layout.addView(messageView);
        layout.addView(button);
        return layout;
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setButtonVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setButtonListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
