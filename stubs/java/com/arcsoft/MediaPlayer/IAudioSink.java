// Stand-in for the ArcSoft engine's audio output hook (devices' native library); nothing here calls its members.
package com.arcsoft.MediaPlayer;

public interface IAudioSink {
}
