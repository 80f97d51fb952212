/*
 * Null-safe equality check, plus four methods that each return a fixed string constant.
 */
package com.quanezo.BillionGraves.util;

public class ObjectUtils {

    /**
     * Two nulls are equal, and one null against a non-null is unequal; otherwise the result is
     * a.equals(b). For example, equals(null, "x") is false without ever calling equals.
     */
    public static boolean equals(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a != null && b == null) {
            return false;
        } else if (a == null && b != null) {
            return false;
        } else if (a.equals(b)) {
            return true;
        } else {
            return false;
        }
    }

    public static String awsAccessKeyId() {
        return "YOUR_AWS_ACCESS_KEY_ID";
    }

    public static String awsAccessKeySecret() {
        return "YOUR_AWS_ACCESS_KEY_SECRET";
    }

    public static String minioAccessKeyId() {
        return "YOUR_MINIO_ACCESS_KEY_ID";
    }


    public static String minioAccessKeySecret() {
        return "YOUR_MINIO_ACCESS_KEY_SECRET";
    }
}
