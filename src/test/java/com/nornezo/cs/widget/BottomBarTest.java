/*
 * Builds a BottomBar as an activity's whole content, fills it through initRightBar with entries
 * that Gson parses into HomeColumnModel, and reads back the BottomFunctionView children the bar
 * adds. The first test checks the titles in order and that each entry can take the focus; the
 * second checks that an entry without a layout field still shows its title and accepts a click.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;

import com.google.gson.Gson;
import com.nornezo.cs.model.HomeColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's bottom bar: each entry it is given shows on the bar and takes the focus in turn. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class BottomBarTest {

    @Test
    public void eachEntryShowsOnTheBarAndTakesTheFocus() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBar bar = new BottomBar(home);
        home.setContentView(bar);
        Gson gson = new Gson();
        // The models are passed in this order, and the titles check below requires the bar to keep
        // the same order.
        bar.initRightBar(Arrays.asList(
                gson.fromJson("{\"title\":\"看过\",\"layout\":\"Wasu_History\",\"content\":\"1\"}", HomeColumnModel.class),
                gson.fromJson("{\"title\":\"搜索\",\"layout\":\"Wasu_Search\",\"content\":\"1\"}", HomeColumnModel.class)));
        // Runs the work queued on the main looper, so anything the bar posted while adding entries
        // is done before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<BottomFunctionView> entries = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The bar may hold children that are not entries, so only BottomFunctionView children
            // are collected and read.
            if (bar.getChildAt(i) instanceof BottomFunctionView) {
                entries.add((BottomFunctionView) bar.getChildAt(i));
                titles.add(((TextView) bar.getChildAt(i).findViewById(cn.com.nornezo.main.R.id.title)).getText().toString());
            }
        }
        assertTrue(titles.toString(), titles.equals(Arrays.asList("看过", "搜索")));
        for (BottomFunctionView entry : entries) {
            // requestFocus must return true for each entry in turn, and bar.hasFocus checks that
            // the focus landed inside the bar rather than elsewhere.
            assertTrue(entry.isShown() && entry.requestFocus() && bar.hasFocus());
        }
        // Flushes work posted by the focus changes so it runs within this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEntryWithoutALayoutShowsOnTheBarAndTakesAClick() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBar bar = new BottomBar(home);
        home.setContentView(bar);
        bar.initRightBar(Arrays.asList(
                new Gson().fromJson("{\"title\":\"看过\",\"content\":\"1\",\"jsonUrl\":\"http://127.0.0.1:18080/h\"}", HomeColumnModel.class)));
        // The entry is taken as the bar's last child, so this relies on initRightBar appending
        // entries after any children the bar already has.
        BottomFunctionView entry = (BottomFunctionView) bar.getChildAt(bar.getChildCount() - 1);
        // performClick returns true only when a click listener is set, so the entry must get one
        // even though its model names no layout.
        assertTrue(entry.performClick());
        assertTrue(((TextView) entry.findViewById(cn.com.nornezo.main.R.id.title)).getText().toString().equals("看过"));
    }
}
