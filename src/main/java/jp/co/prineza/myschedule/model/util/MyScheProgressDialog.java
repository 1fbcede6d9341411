/*
 * Wraps one ProgressDialog built for the given context. A caller sets the cancel behaviour once,
 * shows the dialog with a message id that is translated through ResourceConverter, and dismisses
 * it.
 */
package jp.co.prineza.myschedule.model.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.prineza.myschedule.model.R;

/**
 * 処理中のメッセージを表示するプログレスダイアログ。
 */
public class MyScheProgressDialog {

    /**
     * A ja_ id, so it goes through convertId when it is shown.
     */
    public static final int DIALOG_MESSAGE_PDF_DOWNLOADING = R.string.ja_pdfDownloading;

    private final ProgressDialog mDialog;

    public MyScheProgressDialog(Context context) {
        mDialog = new ProgressDialog(context);
    }

    public void setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    /** messageId のメッセージ（表示言語に変換）でダイアログを表示する。 */
    public void showProgressDialog(int messageId) {
        mDialog.setMessage(mDialog.getContext().getString(ResourceConverter.convertId(messageId)));
        mDialog.show();
    }

    public void dismissProgressDialog() {
        // Dismisses only while the dialog is showing, so a second call or a call before show does
        // nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
