// Stand-in for the WGallery library's adapter type (com.wgallery.android, no registry serves it): what a WGallery
// asks its adapter beside the item views.
package com.wgallery.android;

public interface IWGalleryAdapter {

    /** The id of the view in each item that is shown dimmed unless its item is the selected one (0: none). */
    int getChangeAlphaViewId();
}
