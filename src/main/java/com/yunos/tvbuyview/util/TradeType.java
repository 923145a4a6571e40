/*
 * String constants naming the trade action kinds: add to cart, buy, and edit cart.
 */
package com.yunos.tvbuyview.util;

public class TradeType {

	public final static String ADD_CART = "addCart";
	public final static String BUY = "buy";
	public final static String EDIT_CART = "editCart";
}
