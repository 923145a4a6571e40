package com.arcsoft.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuPlayerTest {

    private static final String URL = "http://127.0.0.1:18080/arcsoft/movie.mp4";

    /** The MTK engine is made on every API level: a loopback address is prepared and played through the device player. */
    @Test
    public void theMtkEnginePlaysAnAddress() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        WasuPlayer player = new WasuPlayer(WasuPlayer.PLAYER_TYPE_MTK);
        final boolean[] prepared = new boolean[1];
        player.setOnPreparedListener(mp -> prepared[0] = true);

        player.setDataSource(URL);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prepared[0]);

        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
    }

    /** A file given by its descriptor plays and seeks. */
    @Test
    public void aFileGivenByDescriptorSeeks() throws Exception {
        File movie = File.createTempFile("movie", ".mp4");
        movie.deleteOnExit();
        try (FileInputStream in = new FileInputStream(movie)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(in.getFD(), 0, 0x7ffffffffffffffL),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            WasuPlayer player = new WasuPlayer(WasuPlayer.PLAYER_TYPE_MTK);
            player.setDataSource(in.getFD());
            player.prepareAsync();
            shadowOf(Looper.getMainLooper()).idle();
            player.start();
            player.seekTo(30000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30000, player.getCurrentPosition());
        }
    }

    /** A cpuinfo field that is no number (a 64-bit kernel's architecture word) is unknown, and the other fields still read. */
    @Test
    public void aCpuFieldThatIsNoNumberIsUnknown() {
        ArcDSPInfo info = new ArcDSPInfo();
        info.mStrCpuInfoString = "processor\t: 0\ncpu implementer\t: 0x41\ncpu architecture: aarch64\n"
                + "cpu variant\t: 0x0\ncpu part\t: 0xd03\ncpu revision\t: 4\nhardware\t: sun50iw1p1\n";
        ReflectionHelpers.callInstanceMethod(info, "GetCpuInfoParams");
        assertEquals(-1, info.m_Archetecture);
        assertEquals(0x41, info.m_Implementer);
        assertEquals(0xd03, info.m_Part);
    }

    /** The system type gets no engine above API 19: the address is refused. */
    @Test(expected = java.io.IOException.class)
    public void theSystemTypeHasNoEngineOnThisApiLevel() throws Exception {
        new WasuPlayer(WasuPlayer.PLAYER_TYPE_SYSTEM).setDataSource(URL);
    }
}
