/*
 * Lets the user pick the home screen mode (0 normal, 1 kids, 2 elder). onCreate reads the stored
 * mode and highlights it in the top layout. onModeItemClick moves the highlight, writes the new
 * mode and the child flag, then starts the matching home route in a fresh task and finishes.
 * Picking normal or elder while that mode is already stored only moves the highlight.
 */
package com.nornezo.tv.page.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.view.MainTopLayout;

import sta.config.FeatureFlags;
import sta.util.PreferenceHelper;

@Route("Switch_Mode")
public class SwitchModelActivity extends BaseActivity {
    /**
     * Mode stored under "user_mode" when the screen opened; compared against to skip restarting
     * into the current mode.
     */
    private int mode;

    @BindView(R.id.topLayout)
    MainTopLayout mTopLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_model);
        ButterKnife.bind(this);
        // Read once, so changes stored elsewhere while this screen is open are not seen.
        mode= PreferenceHelper.getInt(this, null,"user_mode");
        mTopLayout.setCurrentMode(mode,true);
    }

    public void onModeItemClick(View view) {
        // The highlight moves first, so it changes even when no restart follows.
        mTopLayout.selectView(view);
        switch (view.getId()) {
            case R.id.normalMode:
                if(mode!=0){
                    // Flag and preference are written before the start call, so both are already
                    // stored when the new home screen opens.
                    FeatureFlags.setFlag("UI.Mode.Child",false);
                    PreferenceHelper.put(this, null,"user_mode",0);
                    Intent intent = new Intent();
                    // NEW_TASK with CLEAR_TASK discards the existing back stack, so back from the
                    // new home screen does not return here or to the old mode.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    IntentMap.startIntent(this, intent, "Home", "");
                    finish();
                }
                break;
            case R.id.kidsMode:
                // Kids mode is the only choice that sets the child flag to true.
                FeatureFlags.setFlag("UI.Mode.Child",true);
                PreferenceHelper.put(this, null,"user_mode",1);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                IntentMap.startIntent(this, intent, "HomeKids", "");
                finish();
                break;
            case R.id.elderMode:
                if(mode!=2){
                    FeatureFlags.setFlag("UI.Mode.Child",false);
                    PreferenceHelper.put(this, null,"user_mode",2);
                    // Reuses the intent variable declared in the kidsMode case, which stays in
                    // scope for the rest of the switch.
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    IntentMap.startIntent(this, intent, "HomeElder", "");
                    finish();
                }
                break;
        }
    }
}
