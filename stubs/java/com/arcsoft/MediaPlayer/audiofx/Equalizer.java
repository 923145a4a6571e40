// Stand-in for the ArcSoft engine's equalizer (devices' native library); the engine stand-in hands out none.
package com.arcsoft.MediaPlayer.audiofx;

public class Equalizer {
}
