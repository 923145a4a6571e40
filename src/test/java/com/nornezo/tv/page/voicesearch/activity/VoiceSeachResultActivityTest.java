/*
 * Opens the voice results page three times with hand-built intents, the way the phone link starts
 * it, and checks what it lists from the local server's CMS data. Each opening polls the main
 * looper until the results RecyclerView has an adapter, which is the sign used that the page's
 * data has loaded. The item counts are then read from that adapter.
 */
package com.nornezo.tv.page.voicesearch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class VoiceSeachResultActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Mode "0" shows the spoken word and lists the stars, then the assets, of the results at dataUrl (the stars also when no category matched). */
    @Test
    public void searchModeListsResultsAndHotModeOffersHotAssets() throws Exception {
        // The page takes mode, dataUrl and searchWord from the intent; mode "0" is the search
        // case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceSeachResultActivity.class)
                .putExtra("mode", "0")
                .putExtra("dataUrl", "http://127.0.0.1:18080/cms/search/vod")
                .putExtra("searchWord", "长河");
        // setup runs the page through create, start and resume. The loop then idles the looper up
        // to 100 times, 50 ms apart, for about 5 s.
        VoiceSeachResultActivity voice = Robolectric.buildActivity(VoiceSeachResultActivity.class, intent).setup().get();
        RecyclerView results = voice.findViewById(R.id.search_result);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The spoken word is shown wrapped in double quotes.
        assertEquals("\"长河\"", ((TextView) voice.findViewById(R.id.name)).getText().toString());
        assertEquals(2, results.getAdapter().getItemCount());

        // Only stars matched the word (no category): the stars are listed.
        intent.putExtra("dataUrl", "http://127.0.0.1:18080/cms/search/vod?word=LY");
        // A fresh activity is built from the same intent object, so mode and searchWord stay as
        // before and only the query on dataUrl differs.
        voice = Robolectric.buildActivity(VoiceSeachResultActivity.class, intent).setup().get();
        results = voice.findViewById(R.id.search_result);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, results.getAdapter().getItemCount());

        // Mode "1": nothing matched the word, so the hot list at dataUrl is offered as hot cards.
        intent = new Intent(RuntimeEnvironment.getApplication(), VoiceSeachResultActivity.class)
                .putExtra("mode", "1")
                .putExtra("dataUrl", "http://127.0.0.1:18080/cms/search/top")
                .putExtra("searchWord", "大海");
        voice = Robolectric.buildActivity(VoiceSeachResultActivity.class, intent).setup().get();
        results = voice.findViewById(R.id.search_result);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // pre_text and text_sumary carry the not-found wording in place of the quoted word.
        assertEquals("没有", ((TextView) voice.findViewById(R.id.pre_text)).getText().toString());
        assertEquals("为你推荐以下内容", ((TextView) voice.findViewById(R.id.text_sumary)).getText().toString());
        assertEquals(2, results.getAdapter().getItemCount());
        // The first item's view type, 3, is the type the adapter gives the hot cards.
        assertEquals(3, results.getAdapter().getItemViewType(0));
    }
}
