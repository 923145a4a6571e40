/*
 * Holds one private position field that starts at -1.
 */
package com.nornezo.ad.layer;

public class LayerAdDefaults {
    private int position = -1;
}
