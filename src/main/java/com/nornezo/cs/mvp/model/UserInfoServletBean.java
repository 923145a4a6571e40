/*
 * Immutable request body: the constructor sets both fields once, and they have no getters.
 */
package com.nornezo.cs.mvp.model;

import java.io.Serializable;

/**
 * The body of a user query (UserInfoQueryService): the user's key and the kind of information (3: points).
 */
public class UserInfoServletBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String userKey;
    /**
     * The constructor accepts any int without checking it.
     */
    private final int type;

    public UserInfoServletBean(String userKey, int type) {
        this.userKey = userKey;
        this.type = type;
    }
}
