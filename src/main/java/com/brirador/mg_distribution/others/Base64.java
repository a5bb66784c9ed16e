package com.brirador.mg_distribution.others;

import java.io.IOException;

public class Base64 {

    /**
     * The bytes of a Base64 picture; a text that is not Base64 ends in IOException.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
