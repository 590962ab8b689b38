// Stand-in for the camera vendor's SDK: its string helper, with the member the app calls.
package com.lib.sdk.bean;

public class StringUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isStringNULL(String str) {
        return str == null || str.length() == 0;
    }
}
