/*
 * Callbacks from GakkaiPasswordChecker: password passed, wrong password after its alert, or
 * cancel.
 */
package jp.co.prineza.myschedule.model.util;

/**
 * {@link GakkaiPasswordChecker} のパスワードチェック結果を受け取るリスナ。
 */
public interface AlertDialogOnPasswordListener {

    void onDialogPasswordPassed();

    void onDialogPasswordInvalid();

    void onDialogNegativeClick();
}
