/*
 * Builds a toast whose content is a single text view inflated from the tips layout, configured
 * through the nested Builder. The Builder keeps the toast it first creates and re-applies the
 * message, duration and gravity on every build() call, so repeated builds reuse and reconfigure
 * one toast rather than making new ones.
 */
package com.nornezo.tv.page.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.nornezo.tv.R;

public class UpdateToast extends Toast {
    private TextView msgView;

    private UpdateToast(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        // The root of the tips layout must be a TextView or this cast fails; it is inflated with
        // no parent, so it carries no parent layout params.
        msgView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_tips,null);
        setView(msgView);
    }

    public static class Builder{
        private UpdateToast toast;
        private Context context;
        private String message;
        private int gravity = Gravity.BOTTOM;
        private int duration = Toast.LENGTH_SHORT;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public UpdateToast build(){
            // The toast is created once per Builder and then reused, so settings changed on the
            // Builder after the first build() take effect only on the next build().
            if(toast == null){
                toast = new UpdateToast(context);
            }
            // A null or empty message is replaced by a single space, so the toast never shows an
            // empty text view.
            toast.msgView.setText(message == null || message.isEmpty()?" ":message);
            toast.setDuration(duration);
            // Only TOP, BOTTOM and CENTER are handled; any other gravity value leaves the toast's
            // gravity as it already was. TOP and BOTTOM are offset 60dp vertically from that edge,
            // and CENTER has no offset.
            switch (gravity){
                case Gravity.TOP:
                    toast.setGravity(gravity,0,context.getResources().getDimensionPixelOffset(R.dimen.d_60dp));
                    break;
                case Gravity.BOTTOM:
                    toast.setGravity(gravity,0,context.getResources().getDimensionPixelOffset(R.dimen.d_60dp));
                    break;
                case Gravity.CENTER:
                    toast.setGravity(gravity,0,0);
                    break;
            }
            return toast;
        }
    }
}
