/*
 * Holds two layout identifier strings for the special page.
 */
package com.nornezo.tv.page.special.model;

public class SpecialConstant {
    /**
     * These fields are public and not final, so any code can reassign them at runtime.
     */
    public static  String SPECIAL_HENG_TU="Widget_Grid_1_4";
    public static  String SPECIAL_SHU_TU="Widget_Grid_1_6";

}
