package com.nornezo.tv;

import android.os.Bundle;
import android.widget.RelativeLayout;

import sta.player.QcPlayActivity;

/**
 * The cloud game screen (route Game_QTV): the cloud play SDK's play screen, its video in a layout
 * that fills the window. The launch extras (StartMode, QcName, PackName, DeviceId, Session...) are
 * the ones QcPlayActivity.startPlayback reads.
 */
public class QtvActivity extends QcPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        attachVideoLayout(layout);
        startPlayback();
    }
}
