/*
 * A plain request holder with a single public string field and no logic.
 */
package com.nornezo.authsdk.entity;

/**
 * Request of the plan expiry query (Msg 1104046).
 */
public class PlanExpireQueryBean {
    public String categoryBizId;
}
