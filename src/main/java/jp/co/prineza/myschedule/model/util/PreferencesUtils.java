/*
 * Stores the ePoster flag in the private preference file "model", the same file in which
 * ResourceConverter keeps the language. apply writes asynchronously.
 */
package jp.co.prineza.myschedule.model.util;

import android.content.Context;

/**
 * プリファレンスの読み書き。
 */
public class PreferencesUtils {

    private static final String PREF_NAME = "model";
    private static final String KEY_EPOSTER_UPDATE = "eposter_update";

    /** ePoster画面の表示中かどうかを保存する。 */
    public static void setEposterUpdate(Context context, boolean update) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_EPOSTER_UPDATE, update)
                .apply();
    }
}
