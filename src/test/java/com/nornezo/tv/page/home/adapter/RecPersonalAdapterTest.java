/*
 * Checks how RecPersonalAdapter counts rows. It combines a recommend block, a favourites title and
 * favourite items, and getRealData maps a position back to its item. The test runs three rounds on
 * one adapter with clear() between them. The rounds show that an empty recommend block adds no
 * positions, that a filled one shifts the favourites, and that clear drops it again.
 */
package com.nornezo.tv.page.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class RecPersonalAdapterTest {

    /**
     * Wraps the given items in a single HomeItemList. Called with no arguments, it gives a block
     * whose only list is empty. The copy into an ArrayList gives a resizable list, since
     * Arrays.asList is fixed-size.
     */
    private static HomeBlockModel block(AssetsDataModel... items) {
        HomeBlockModel block = new HomeBlockModel();
        block.setTitle("为你推荐");
        block.setWidgetCode("Widget_RecPersonal");
        block.setBodyData(Collections.singletonList(new HomeItemList(new ArrayList<>(Arrays.asList(items)))));
        return block;
    }

    /**
     * A recommend block without items adds no row, so the favourites keep their positions; clear forgets the
     * recommend row, so the next recommend block is folded in again and favourites alone keep their positions.
     */
    @Test
    public void recommendRowOnlyWithItems() {
        // Round one: the empty recommend block adds nothing, the title takes position 0 and the
        // favourite takes 1, so the count is 2.
        RecPersonalAdapter adapter = new RecPersonalAdapter();
        AssetsDataModel fav = new AssetsDataModel();
        adapter.addRecommendData(block());
        adapter.setFavTitle(block());
        adapter.appendFavData(Collections.singletonList(fav));
        assertEquals(2, adapter.getItemCount());
        assertSame(fav, adapter.getRealData(1));

        // Round two: the two-item recommend block takes positions 0 and 1, the title 2 and the
        // favourite 3, for a count of 4.
        adapter.clear();
        adapter.addRecommendData(block(new AssetsDataModel(), new AssetsDataModel()));
        adapter.setFavTitle(block());
        adapter.appendFavData(Collections.singletonList(fav));
        assertEquals(4, adapter.getItemCount());
        assertSame(fav, adapter.getRealData(3));

        // Round three has no recommend block. A count of 2 shows that clear dropped the earlier
        // recommend positions.
        adapter.clear();
        adapter.setFavTitle(block());
        adapter.appendFavData(Collections.singletonList(fav));
        assertEquals(2, adapter.getItemCount());
        assertSame(fav, adapter.getRealData(1));
    }
}
