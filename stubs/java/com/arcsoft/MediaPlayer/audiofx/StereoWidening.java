// Stand-in for the ArcSoft engine's stereo widening effect (devices' native library); the engine stand-in hands out none.
package com.arcsoft.MediaPlayer.audiofx;

public class StereoWidening {
}
