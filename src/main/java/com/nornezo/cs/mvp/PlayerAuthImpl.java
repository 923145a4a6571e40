/*
 * getAdFree returns the current ad-free state; the needPlay flag of queryPrice says whether
 * playback should follow the price answer.
 */
package com.nornezo.cs.mvp;

/**
 * What a detail presenter answers the play observers (PlayerOberserver, DetailPlayerOberserver): the
 * ad-free state and the price query that runs before a play.
 */
public interface PlayerAuthImpl {

    int getAdFree();

    void queryPrice(boolean needPlay);
}
