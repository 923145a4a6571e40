/*
 * Callbacks the engine's adapter makes on cell views: cellInited and postBindView on each bind,
 * and postUnBindView on recycling.
 */
package com.zalriria.tvcomponent.tangram.structure.view;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;

/**
 * A cell's view: told when it gets a cell, after it is bound to one and when it lets it go.
 */
public interface ITangramViewLifeCycle {
    void cellInited(BaseCell cell);

    void postBindView(BaseCell cell);

    void postUnBindView(BaseCell cell);
}
