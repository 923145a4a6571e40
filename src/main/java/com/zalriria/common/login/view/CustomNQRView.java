/*
 * NQRView subclass that overrides showIVPage to pass its arguments to a listener set through
 * setOnShowIVPage. The superclass handling is not run.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ali.auth.third.ui.NQRView;

import java.util.Map;

/**
 * Forwards the IV page request to an optional listener.
 */
public class CustomNQRView extends NQRView {

    private OnShowIVPage showIVPageListener;

    public CustomNQRView(Context context) {
        super(context);
    }

    public CustomNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showIVPage(Map options, String ssoToken, String vid) {
        // With no listener set, the request is dropped, and super.showIVPage is never called.
        if(showIVPageListener != null){
            showIVPageListener.showIVPage(options, ssoToken, vid);
        }
    }

    public OnShowIVPage getOnShowIVPage() {
        return showIVPageListener;
    }

    public void setOnShowIVPage(OnShowIVPage showIVPage) {
        this.showIVPageListener = showIVPage;
    }

    /**
     * Receives the options map, SSO token and vid exactly as showIVPage got them.
     */
    public interface OnShowIVPage{
        void showIVPage(Map options, String ssoToken, String vid);
    }
}
