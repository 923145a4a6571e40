/*
 * Shows an error page with a tip message and one continue button that leaves the page through the
 * game controller's back-press handling. The tip defaults to a string resource and is replaced by
 * the "tips" argument when arguments are set. The vertical flag given to create picks between the
 * two layouts.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.tvgame.R;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.page.BaseGamePage;

public class AddressErrorFragment extends BaseGamePage {

    private Context context;
    private ZalriRiaGameController gameController;
    private boolean verticalLayout;
    private TextView servicePhoneView;

    private TextView tipsView;
    private TextView continueButton;

    View rootView;

    /**
     * Fields are set directly rather than through arguments, and onCreateView dereferences
     * context, so the fragment must be built through this method.
     */
    public static AddressErrorFragment create(Context context, ZalriRiaGameController gameController, boolean verticalLayout) {
        AddressErrorFragment fragment = new AddressErrorFragment();
        fragment.context = context;
        fragment.gameController = gameController;
        fragment.verticalLayout = verticalLayout;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String tips = context.getResources().getString(R.string.without_address_tips);
        // Once arguments exist, tips takes whatever "tips" holds, null included, instead of the
        // resource default.
        if(getArguments() != null) {
            tips = getArguments().getString("tips");
        }
        rootView = inflater.inflate(verticalLayout ? R.layout.tvtabo_layout_address_error_view_v : R.layout.tvtabo_layout_address_error_view_h, container, false);
        tipsView = rootView.findViewById(R.id.txt_tips);
        continueButton = rootView.findViewById(R.id.txt_containue);
        servicePhoneView = rootView.findViewById(R.id.txt_service_phone);
        // The continue button gets initial focus, so the first select key press activates it.
        continueButton.requestFocus();
        tipsView.setText(tips);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameController.dispatchBackPress();
            }
        });
        return rootView;
    }
}
