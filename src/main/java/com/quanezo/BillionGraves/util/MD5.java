/*
 * Computes a file's MD5 as hex text by streaming it through MessageDigest in 8 KB chunks.
 */
package com.quanezo.BillionGraves.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    /**
     * The file's MD5 as 32 lowercase hex digits, or null when it cannot be read.
     */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 makes the digest read as a positive number, and %032x pads with leading
            // zeros, so a hash starting with zero bits still has 32 digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any failure, such as a missing file, gives null instead of an exception.
            return null;
        }
    }
}
