/*
 * Keeps one process-wide list of unique strings. init() must run before add() or contains(), which
 * otherwise hit a null list; clear() copes with a list that was never created.
 */
package com.nornezo.tv.util;

import java.util.ArrayList;
import java.util.List;

public class StringListHelper
{

    private static List<String> items;

    public static void init()
    {
        if (items == null)
        {
            items = new ArrayList<String>();
        }
    }

    public static void add(String item)
    {
        // The duplicate check is a linear scan with equals, so adding a repeated string leaves the
        // list unchanged.
        for(String str : items){
            if(str.equals(item)) return;
        }
        items.add(item);
    }

    public static boolean contains(String item)
    {
        for(String str : items){
            if(str.equals(item)) return true;
        }
        return false;
    }

    public static void clear()
    {
        if(items != null && items.size() > 0) items.clear();
    }

}
