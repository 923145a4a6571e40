/*
 * Carries the code and message of the behaviour report reply; there are no setters, so the fields
 * are filled only by deserialization.
 */
package com.nornezo.cs.business.usergrowth;

import java.io.Serializable;

/**
 * 积分系统的用户行为上报应答 (UserBehaviourRequestService.postUserBehaviour).
 */
public class UserBehaviourPostResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
