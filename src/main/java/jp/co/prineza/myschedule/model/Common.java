/*
 * Static helpers for screens: a network check, a trim that also strips ideographic spaces, and a
 * length cap.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 画面共通の処理。
 */
public class Common {

    /** アクティブなネットワークに接続されているとき true */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false.
        return info != null && info.isConnected();
    }

    /** 前後の空白を除く。全角スペースも空白とみなす。 */
    public static String trimJ(String str) {
        if (str == null) {
            return null;
        }
        int start = 0;
        int end = str.length();
        while (start < end && isSpace(str.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    /** 先頭から最大 maxLength 文字を返す。 */
    public static String subStringInMaxLength(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // Counts UTF-16 units, so a surrogate pair can be split. A negative maxLength on a
        // non-empty string throws StringIndexOutOfBoundsException.
        return str.substring(0, maxLength);
    }

    private static boolean isSpace(char c) {
        // Like String.trim, anything up to U+0020, control characters included, counts as space.
        return c <= ' ' || c == '\u3000';
    }
}
