/*
 * Hosts one full-screen fragment in a FrameLayout whose id is fixed at 65536. The "type" extra
 * picks the page: 1 (the default) is the network check and 2 is mirror settings. Key events go to
 * the mirror settings fragment first whenever it is visible.
 */
package com.hpplay.player;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.hpplay.util.UIUtils;

public class Netcheck extends Activity{
    /**
     * NetCheckFragment's settings button replaces the fragment in container 65536, so this id and
     * that value must stay equal.
     */
    private final int BASE_ID = 65536;
    private NetCheckFragment netCheckFragment;
    private MirrorSetFragment mirrorSetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        int screenWidth = UIUtils.getScreenWidth(this);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(BASE_ID);
        setContentView(frameLayout);
        int pageId = this.getIntent().getIntExtra("type",1);
        // After recreation the FragmentManager restores the fragment on its own. Returning early
        // avoids adding a second one, and only a restored MirrorSetFragment is re-linked.
        if (savedInstanceState != null) {
            Fragment restored = this.getFragmentManager().findFragmentById(BASE_ID);
            if (pageId == 2 && restored instanceof MirrorSetFragment) {
                mirrorSetFragment = (MirrorSetFragment) restored;
            }
            return;
        }
        // A type other than 1 or 2 adds no fragment, which leaves the screen empty.
        switch (pageId){
            case 1:
                netCheckFragment = new NetCheckFragment();
                this.getFragmentManager().beginTransaction().add(frameLayout.getId(),netCheckFragment).commit();
                break;
            case 2:
                mirrorSetFragment = new MirrorSetFragment();
                this.getFragmentManager().beginTransaction().add(frameLayout.getId(),mirrorSetFragment).commit();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is consumed only when the fragment reports it handled the event. Otherwise
        // normal dispatch continues.
        if(mirrorSetFragment != null && mirrorSetFragment.isVisible() && mirrorSetFragment.handleKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
