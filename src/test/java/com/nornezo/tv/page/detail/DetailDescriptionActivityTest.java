/*
 * Checks that the Description route opens DetailDescriptionActivity and that the screen copies the
 * title, actor line and description from the intent extras into its text views. Only those three
 * extras are given, so the director and update-rule views must be GONE, not just empty.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.w.router.AppRouteTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class DetailDescriptionActivityTest {

    /** TVApp's start talks to the loopback stand-ins. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** The Description route shows the texts it is given; empty optional ones take no space. */
    @Test
    public void descriptionRouteShowsTheGivenTextsAndHidesEmptyOnes() {
        Map<String, Class<?>> table = new HashMap<>();
        new AppRouteTable().handle(table);
        assertEquals(DetailDescriptionActivity.class, table.get("Description"));

        // The extra key desAcotr keeps the same spelling as the view id R.id.desAcotr it fills.
        Intent intent = new Intent().putExtra("title", "测试电影").putExtra("desAcotr", "主演：甲")
                .putExtra("description", "一段简介");
        // setup() runs create, start and resume, so the texts are read straight away with no
        // looper idling.
        DetailDescriptionActivity screen = Robolectric.buildActivity(DetailDescriptionActivity.class, intent).setup().get();

        assertEquals("测试电影", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("主演：甲", ((TextView) screen.findViewById(R.id.desAcotr)).getText().toString());
        // The screen prefixes the description with eight spaces; the title and actor texts come
        // back exactly as passed.
        assertEquals("        一段简介", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.desDirector).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.updateRules).getVisibility());
    }
}
