/*
 * Outcomes of a password dialog: cancelled, accepted or rejected, each with the dialog and the
 * caller's request code.
 */
package jp.co.prineza.myschedule.fragment;

import android.support.v4.app.DialogFragment;

/**
 * パスワード入力ダイアログの結果を受け取るリスナ。
 */
public interface OnCheckPasswordListener {

    void onNegativeClick(DialogFragment dialog, int requestCode);

    void onPasswordPassed(DialogFragment dialog, int requestCode);

    void onPasswordInvalid(DialogFragment dialog, int requestCode);
}
