/*
 * Declares an empty class, so instances carry no data or behaviour.
 */
package com.nornezo.cs.model;

public class VipRowData {
}
