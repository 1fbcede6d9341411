/*
 * Holds the display language in the static LANGUAGE_MODE, which is loaded from or saved to the
 * private "model" preferences. When the mode is 1, convertId maps a resource id to the matching
 * en_ one. Screens call setLanguageFromPreferences before converting ids, because the field starts
 * at 0 when the class loads.
 */
package jp.co.prineza.myschedule.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import jp.co.prineza.myschedule.model.R;

/**
 * 表示言語に応じてリソースIDを変換する。英語表示では ja_ のリソースを同じ種類の en_ のリソースに置き換える。
 */
public class ResourceConverter {

    /** 表示言語 0:日本語 1:英語 */
    public static int LANGUAGE_MODE = 0;

    private static final String PREF_NAME = "model";
    private static final String KEY_LANGUAGE = "language_mode";

    public static int convertId(int resId) {
        if (LANGUAGE_MODE != 1) {
            return resId;
        }
        // Scans every nested class of R by reflection for an int field named ja_ whose value
        // equals resId, then reads the en_ field with the same suffix in that class. For example,
        // R.string.ja_whatsNew becomes R.string.en_whatsNew.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                if (field.getType() != int.class || !field.getName().startsWith("ja_")) {
                    continue;
                }
                try {
                    if (field.getInt(null) == resId) {
                        return type.getField("en_" + field.getName().substring(3)).getInt(null);
                    }
                } catch (ReflectiveOperationException e) {
                    // 英語のリソースが無ければそのまま
                    return resId;
                }
            }
        }
        // Ids with no ja_ name, such as en_ or android ids, come back unchanged.
        return resId;
    }

    public static int getLanguageFromPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE, 0);
    }

    public static void setLanguageFromPreferences(Context context) {
        LANGUAGE_MODE = getLanguageFromPreferences(context);
    }

    /** 表示言語を切り替えて保存する。 */
    public static void convertLanguage(Context context, int mode) {
        // Takes effect in memory at once; the saved value is what later setLanguageFromPreferences
        // calls read.
        LANGUAGE_MODE = mode;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit()
                .putInt(KEY_LANGUAGE, mode)
                .apply();
    }
}
