/*
 * items is null until the parser assigns a list.
 */
package com.nornezo.ad.player;

import java.util.List;

/**
 * A parsed UE ad document: its ads in the order their end tags were read.
 */
public class UEModel {
	public List<UEAdItem> items;
}
