/*
 * Subclasses parse the body themselves and report failures as a DataFetchException carrying a
 * code.
 */
package com.nornezo.module.datafetch;

import java.io.Serializable;

/**
 * A result object that fills itself from a response body.
 */
public abstract class ObjectBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void createFromResponse(String response) throws DataFetchException;
}
