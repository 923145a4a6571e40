/*
 * Wraps one reusable StringBuilder, and convert reads a whole stream into it as UTF-8 text.
 */
package com.hpplay.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Stringer {
    private StringBuilder builder;

    public Stringer(){
        builder = new StringBuilder();
    }
    public Stringer(String init){
        builder = new StringBuilder(init);
    }
    /**
     * Clears and returns the same builder, so text from getBuilder or an earlier newBuilder is
     * lost.
     */
    public StringBuilder newBuilder(){
        builder.setLength(0);
        return builder;
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    /**
     * Reads 1024-char chunks until read returns -1, and closes the stream in finally even when
     * reading throws. A null stream yields an empty Stringer.
     */
    public static Stringer convert(InputStream in) throws IOException {
        Stringer stringer = new Stringer();
        if (in != null) {
            char[] buffer = new char[1024];
            try {
                Reader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int len;
                while ((len = r.read(buffer)) != -1) {
                    stringer.getBuilder().append(buffer, 0, len);
                }
            } finally {
                in.close();
            }

        }
        return stringer;
    }
}
