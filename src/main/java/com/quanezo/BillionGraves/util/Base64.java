/*
 * Encodes bytes as a single Base64 line, because NO_WRAP leaves out line breaks.
 */
package com.quanezo.BillionGraves.util;

public class Base64 {

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
