/*
 * Wraps an int rank in a private field set only by the constructor.
 */
package app.events;

public class RankHolder {
    private int rank;

    public RankHolder(int rank) {
        this.rank = rank;
    }
}
