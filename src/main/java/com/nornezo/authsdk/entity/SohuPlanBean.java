/*
 * A plain request holder with a single public string field and no logic.
 */
package com.nornezo.authsdk.entity;

/**
 * Request of the Sohu rights grant (Msg 1104063).
 */
public class SohuPlanBean {
    public String thirdChannel;
}
