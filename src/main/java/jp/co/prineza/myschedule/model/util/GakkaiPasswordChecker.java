/*
 * Gates an action behind a society's password. showPasswordCheckDialog first asks Gakkai whether
 * this society is already unlocked; if so, it calls the passed callback at once. Otherwise it
 * shows a dialog with a masked text field. On OK, the entry is compared with the society's own
 * password and then with the passwords of the societies listed as its affiliations. A match is
 * stored with makeGakkaiPassOK before the passed callback; a miss shows an error alert titled with
 * mTitleResId and then calls the invalid callback. The listener is used without a null check, so
 * it must be set before showing the dialog.
 */
package jp.co.prineza.myschedule.model.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.SparseArray;
import android.widget.EditText;

import jp.co.prineza.myschedule.dbaccess.Gakkai;
import jp.co.prineza.myschedule.dto.IdNamePassListDto;
import jp.co.prineza.myschedule.model.R;

/**
 * 学会のパスワードを確認する。認証済みの学会はすぐに通し、それ以外はパスワードを入力させる。
 * 学会自身のパスワードか、所属学会のいずれかのパスワードと一致すれば認証済みとして保存する。
 */
public class GakkaiPasswordChecker {

    private final FragmentActivity mActivity;
    private final int mGakkaiId;
    /**
     * A ja_ string id; it is converted to the display language only when the error alert is built.
     */
    private final int mTitleResId;
    private AlertDialogOnPasswordListener mListener;

    public GakkaiPasswordChecker(FragmentActivity activity, int gakkaiId, int titleResId) {
        mActivity = activity;
        mGakkaiId = gakkaiId;
        mTitleResId = titleResId;
    }

    public void setDialogInterfaceOnClickListener(AlertDialogOnPasswordListener listener) {
        mListener = listener;
    }

    public void showPasswordCheckDialog() {
        if (Gakkai.IsMatchedPassword(mActivity, mGakkaiId)) {
            mListener.onDialogPasswordPassed();
            return;
        }
        final EditText input = new EditText(mActivity);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(mActivity)
                .setTitle(Gakkai.getGakkaiName(mActivity, mGakkaiId))
                .setMessage(ResourceConverter.convertId(R.string.ja_passwordInput))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read when OK is pressed, not when the dialog is built.
                        checkPassword(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDialogNegativeClick();
                    }
                })
                .show();
    }

    private void checkPassword(String password) {
        if (isValidPassword(password)) {
            Gakkai.makeGakkaiPassOK(mActivity, mGakkaiId);
            mListener.onDialogPasswordPassed();
        } else {
            UiUtils.showAlertDialog(mActivity,
                    mActivity.getString(ResourceConverter.convertId(mTitleResId)),
                    mActivity.getString(ResourceConverter.convertId(R.string.ja_passwordError)));
            mListener.onDialogPasswordInvalid();
        }
    }

    private boolean isValidPassword(String password) {
        SparseArray<IdNamePassListDto> passwords = Gakkai.getGakkaiPasswords(mActivity);
        // A society with no row never passes, whatever is typed.
        IdNamePassListDto gakkai = passwords.get(mGakkaiId);
        if (gakkai == null) {
            return false;
        }
        if (password.equals(gakkai.getPassword())) {
            return true;
        }
        // Example: a society with affiliations "2,3" also accepts the passwords of societies 2 and
        // 3; affiliation ids with no row are skipped.
        for (int id : gakkai.getShozokuGakkaiIds()) {
            IdNamePassListDto shozoku = passwords.get(id);
            if (shozoku != null && password.equals(shozoku.getPassword())) {
                return true;
            }
        }
        return false;
    }
}
