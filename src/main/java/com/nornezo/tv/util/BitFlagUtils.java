/*
 * Tests that every bit of the mask is set. Value 0b1011 passes mask 0b0011 but fails mask 0b0110.
 */
package com.nornezo.tv.util;

public class BitFlagUtils {

    /**
     * 查看指定的掩码位中所有位是否均为1
     *
     * @param orignValue 原始值
     * @param bitMask    掩码
     * @return 若指定的掩码位置所有位均为1，返回true，否则，返回false
     */
    public static boolean hasFlag(int orignValue, int bitMask) {
        return (orignValue & bitMask) == bitMask;
    }
}
