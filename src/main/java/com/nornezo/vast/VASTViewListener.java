/*
 * Ad view listener type that adds nothing to AdViewListener.
 */
package com.nornezo.vast;

import com.nornezo.comp.ad.AdViewListener;

public interface VASTViewListener extends AdViewListener{
}
