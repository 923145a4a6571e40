/*
 * Supplies a hosting-page title and URL for an Android Context; both methods return the Context's
 * runtime class name.
 */
package com.alnonia.videotracker.core;

import android.content.Context;

class HostingPageInfoProvider {

    Context _context;

    public HostingPageInfoProvider(Context context)
    {
        _context=context;
    }

    public String getCurrentHostingPageTitle()
    {
        // Stays "-" when reading the class name throws, such as when _context is null.
        String text = "-";
        try
        {
            text=_context.getClass().getName();
        }
        catch(Exception e)
        {

        }
        return text;
    }

    public String getHostingPageURL()
    {
        String text = "-";
        try
        {
            text=_context.getClass().getName();
        }
        catch(Exception e)
        {

        }
        return text;
    }
}
