package com.zalriria.tvgame.wheel;

/**
 * One shared instance: setRange overwrites the range for every caller.
 */
public class WheelRange {
    private int first;
    private int count;

    private static WheelRange instance;

    public static WheelRange getInstance() {
        if (instance == null) {
            instance = new WheelRange();
        }
        return instance;
    }

    public void setRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    /**
     * The end is inclusive: first 3 with count 5 gives last 7. A count of 0 puts last below first,
     * so contains is always false.
     */
    public int getLast() {
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns true if the specified item is inside the range
     *
     * @param index the wheel item index
     * @return true if the specified item is inside the range
     */
    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }

}
