/*
 * Builds a new PuzzleLayout on each call, from fixed pieces for one to five pictures or a two-row
 * grid above that.
 */
package com.nornezo.cs.widget.straight.puzzle;

/**
 * The puzzle of a banner by its number of pictures: one whole; two side by side; three as a large left and two
 * stacked; four as two by two; five as a large left and two by two; more in two rows.
 */
public class PuzzleUtils {

    /** theme: a layout of the size's set; -1 (or one the size lacks) the first. */
    public static PuzzleLayout getPuzzleLayout(int size, int theme) {
        PuzzleLayout layout = new PuzzleLayout();
        switch (size) {
            case 1:
                return layout.addArea(0, 0, 1, 1);
            case 2:
                return layout.addArea(0, 0, 0.5f, 1).addArea(0.5f, 0, 1, 1);
            case 3:
                return layout.addArea(0, 0, 0.5f, 1).addArea(0.5f, 0, 1, 0.5f).addArea(0.5f, 0.5f, 1, 1);
            case 4:
                return layout.addArea(0, 0, 0.5f, 0.5f).addArea(0.5f, 0, 1, 0.5f)
                        .addArea(0, 0.5f, 0.5f, 1).addArea(0.5f, 0.5f, 1, 1);
            case 5:
                return layout.addArea(0, 0, 0.5f, 1).addArea(0.5f, 0, 0.75f, 0.5f).addArea(0.75f, 0, 1, 0.5f)
                        .addArea(0.5f, 0.5f, 0.75f, 1).addArea(0.75f, 0.5f, 1, 1);
            default:
                // For size 7, columns is 4. Pieces 0 to 3 sit on the top row at lefts 0, 0.25, 0.5
                // and 0.75, and pieces 4 to 6 sit on the bottom row at 0, 0.25 and 0.5, so the
                // last cell stays empty. A size of 0 or below never enters the loop and gives an
                // empty layout.
                int columns = (size + 1) / 2;
                for (int i = 0; i < size; i++) {
                    float left = (float) (i % columns) / columns;
                    float top = i < columns ? 0 : 0.5f;
                    layout.addArea(left, top, left + 1f / columns, top + 0.5f);
                }
                return layout;
        }
    }
}
