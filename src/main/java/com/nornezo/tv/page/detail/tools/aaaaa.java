/*
 * Standalone main over i from 1 to 999 that counts j as whole when its fraction is under 1e-10.
 */
package com.nornezo.tv.page.detail.tools;

/**
 * 打印 16*i/9 为整数的 i
 */
public class aaaaa {

    public static void main(String[] args) {
        for (int i=1;i<1000;i++) {
            double j = (16*i)/9.0;
            if (j-Math.floor(j) < 0.0000000001) {
                System.out.println("i = " + i+" j = "+j);
            }

        }
    }
}
