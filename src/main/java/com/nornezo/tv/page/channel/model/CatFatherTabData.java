/*
 * Adds only Java serialization to BaseElement; the fixed serialVersionUID keeps the serialized
 * form stable.
 */
package com.nornezo.tv.page.channel.model;

import java.io.Serializable;

/**
 * A first-level category tab of the "cats" list: its name, layout and the jsonUrl of its
 * child categories.
 */
public class CatFatherTabData extends BaseElement implements Serializable {
    private static final long serialVersionUID = 1L;
}
