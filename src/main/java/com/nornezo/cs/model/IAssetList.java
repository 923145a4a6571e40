/*
 * Declares a serializable list of programs that callers read by position, one field per call, and
 * that grows when a further page of the same interface type is appended to it.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * A list of programs that the player plays one after another (and shows as its recommendations): by index, its
 * program's title, picture, points and detail URL; a next page is appended to it.
 */
public interface IAssetList extends Serializable {

    /** The programs loaded so far. */
    int getRealSize();

    /** The programs of the whole list (on the server). */
    int getSize();

    String getJsonUrl(int i);

    String getTitle(int i);

    String getPicUrl(int i);

    String getPoint(int i);

    void append(IAssetList newAssetList);
}
