/*
 * Holds only an init flag, which stays false until a subclass's init sets it.
 */
package com.nornezo.module;

/**
 * A module of the player SDK: it is set up once by its init call and says whether that has run.
 */
public abstract class IModule {

    private boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    protected void setInited(boolean inited) {
        this.inited = inited;
    }
}
