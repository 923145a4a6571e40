/*
 * Keeps rectangles in the order they were added, so index i is the piece for the group's i-th
 * child. addArea returns the layout itself so calls chain, and getArea throws on an index out of
 * range.
 */
package com.nornezo.cs.widget.straight.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** The pieces of a puzzle: each a rectangle of the whole, in fractions (0..1) of its width and height. */
public class PuzzleLayout {

    private final List<RectF> areas = new ArrayList<>();

    public PuzzleLayout addArea(float left, float top, float right, float bottom) {
        areas.add(new RectF(left, top, right, bottom));
        return this;
    }

    public int getAreaCount() {
        return areas.size();
    }

    public RectF getArea(int index) {
        return areas.get(index);
    }
}
