/*
 * Builds DemandProgram objects from JSON answers with code 0, 40 items, current item 31 and one
 * playinfo whose series holds the given episodes. It checks how a second page is merged, and that
 * a non-zero code makes createFromResponse throw DataFetchException.
 */
package com.nornezo.cs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class DemandProgramTest {

    private static DemandProgram page(String... episodes) throws Exception {
        StringBuilder series = new StringBuilder();
        for (String episode : episodes) {
            // Episodes are joined by commas, each with one play URL ending in its number.
            // page("1", "2") yields two series entries.
            series.append(series.length() == 0 ? "" : ",").append("{\"episode\":").append(episode)
                    .append(",\"playUrls\":[\"http://127.0.0.1/").append(episode).append("\"]}");
        }
        DemandProgram program = new DemandProgram();
        program.createFromResponse("{\"code\":0,\"data\":{\"id\":\"7\",\"itemNum\":40,\"nowItem\":31,"
                + "\"playinfo\":[{\"rate\":1300000,\"series\":[" + series + "]}]}}");
        return program;
    }

    @Test
    public void aLaterPageOfEpisodesJoinsWithoutRepeats() throws Exception {
        DemandProgram program = page("1", "2");
        // The first page holds only episodes 1 and 2, so episode 31 is not found.
        assertFalse(program.requestSeriesInfo(31));
        // The second page repeats 2 and adds 31. Only 31 is new, so the list grows to three
        // entries: 1, 2, 31.
        program.addPlaySeriesInfo(page("2", "31"));
        assertTrue(program.requestSeriesInfo(31));
        assertEquals(3, program.getFirstPlayinfo().getSeriesList().size());
        // After the merge, 31 is both the new update and the last series.
        assertTrue(program.isNewUpdate(31));
        assertEquals(31, program.getLastSeries());
    }

    @Test(expected = com.nornezo.module.datafetch.DataFetchException.class)
    public void anErrorAnswerIsNoProgram() throws Exception {
        new DemandProgram().createFromResponse("{\"code\":1,\"message\":\"offline\"}");
    }
}
