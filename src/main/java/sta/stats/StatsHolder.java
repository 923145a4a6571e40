/*
 * Carries one mutable StatsSource reference for whichever code sets and reads it.
 */
package sta.stats;

public final class StatsHolder {
    public StreamStatistics.StatsSource statsSource;
}
