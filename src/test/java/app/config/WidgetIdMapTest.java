/*
 * Checks the singleton widget table both ways: code to id and id to code. It also checks how it
 * answers codes and ids it does not know.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies an Android environment, which the map's getInstance needs.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetIdMapTest {

    /** The home page tells recommendation rows (ids under 20000) from poster grids by the widget code. */
    @Test
    public void tellsRecommendationWidgetsApart() {
        WidgetIdMap map = WidgetIdMap.getInstance();
        assertTrue(map.isRecWidget("Widget_RecPersonal"));
        assertEquals(10010, map.getWidgetId("Widget_RecPersonal"));
        assertFalse(map.isRecWidget("Widget_Grid_1_5"));
        assertEquals("Widget_Grid_1_5", map.getWidgetName(20002));

        // Unknown codes are neither rec widgets nor have an id; -1 is their id.
        assertFalse(map.isRecWidget("Widget_Nothing"));
        assertEquals(-1, map.getWidgetId("Widget_Nothing"));
        // The empty code is treated like any unknown one.
        assertEquals(-1, map.getWidgetId(""));
        // An unknown id maps back to a fixed name, not null.
        assertEquals("Widget_Unknow", map.getWidgetName(1));
    }
}
