/*
 * Null-safe emptiness check; a string of spaces counts as non-empty.
 */
package jp.co.prineza.myschedule.model.util;

public class StringUtils {

    /** null または空文字のとき true */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
