/*
 * Declares no fields, so an answer read into it keeps no data; only its serialVersionUID defines
 * its serialized form.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The ChinaBlue TV page's answer as ChinaBlueDataInterface reads it; the page itself reads its
 * columns through CatProtocol (CatData), so nothing reads a member of this one.
 */
public class ChinaBlueModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
