/*
 * A list entry that reports its row type from the type field and fixed values for span and focus,
 * so an adapter can lay it out as a title row.
 */
package com.nornezo.tv.page.home.model;

/**
 * A title row in a list of blocks (a block's name over its items): its text and its row type; it takes
 * a whole row and leaves focus to the rows around it.
 */
public class BlockTitleModel implements BaseMultiItemEntity {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // getItemType and getType return the same field, so setType also changes the view type an
        // adapter picks.
        return type;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public Type getNextFocusType() {
        return Type.NORMAL;
    }
}
