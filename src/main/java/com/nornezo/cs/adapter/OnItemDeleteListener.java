/*
 * Lets a row adapter report where focus goes after a delete, or that the row is now empty.
 */
package com.nornezo.cs.adapter;

/**
 * An item of a records or favourites row was deleted: the position the focus goes to in row "row";
 * or the row is now empty.
 */
public interface OnItemDeleteListener {

    void onItemDelete(int position, int row);

    void onAllItemDelete();
}
