package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * The presale part of an order (deposit paid, balance to pay), handed to the order page with the
 * request; the page tells a presale build by its presence.
 */
public class BuildOrderPreSale implements Serializable {
}
