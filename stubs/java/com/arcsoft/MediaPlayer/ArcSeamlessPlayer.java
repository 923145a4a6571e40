// Stand-in for the ArcSoft engine's seamless (ad-joining) player of the devices' native library; see ArcMediaPlayer.
package com.arcsoft.MediaPlayer;

public class ArcSeamlessPlayer extends ArcMediaPlayer {
}
