/*
 * Static screen helpers. They keep a single headless FileDownloadShowRFragment per activity under
 * one tag, and show AlertDialogFragment alerts either from raw strings or from a numeric alert
 * code. They also build the storage-access and viewer intents for PDFs. Alert texts are ja_ ids
 * passed through ResourceConverter, so the display language must be set first.
 */
package jp.co.prineza.myschedule.model.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.co.prineza.myschedule.fragment.AlertDialogFragment;
import jp.co.prineza.myschedule.fragment.FileDownloadShowRFragment;
import jp.co.prineza.myschedule.model.R;

/**
 * 画面部品の生成と表示。
 */
public class UiUtils {

    private static final String TAG_FILE_DOWNLOAD = "file_download";
    private static final String TAG_ALERT = "alert";
    private static final String MIME_PDF = "application/pdf";

    /** ダウンロード用フラグメントを探し、無ければ追加する。 */
    public static FileDownloadShowRFragment startFileDownloadShowRFragment(FragmentActivity activity) {
        // Looking up by tag first keeps a fragment already in the manager from being added a
        // second time.
        FileDownloadShowRFragment fragment = findFileDownloadShowRFragment(activity);
        if (fragment == null) {
            fragment = new FileDownloadShowRFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG_FILE_DOWNLOAD)
                    .commit();
        }
        return fragment;
    }

    public static FileDownloadShowRFragment findFileDownloadShowRFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return (FileDownloadShowRFragment) fm.findFragmentByTag(TAG_FILE_DOWNLOAD);
    }

    public static void showAlertDialog(FragmentActivity activity, int alertId) {
        showAlertDialog(activity, alertId, 0);
    }

    public static void showAlertDialog(FragmentActivity activity, String title, String message) {
        // Request code 0 and false as the last argument.
        AlertDialogFragment.newInstance(title, message, 0, false)
                .show(activity.getSupportFragmentManager(), TAG_ALERT);
    }

    /**
     * 10:PDFを開くアプリが無い 11:ダウンロード失敗 12:ダウンロードフォルダに保存、このアプリで開くか 13:パスワード不一致
     */
    public static void showAlertDialog(FragmentActivity activity, int alertId, int requestCode) {
        int titleId = 0;
        int messageId;
        // Example: code 11 gives a title and a message, code 10 gives a message with no title, and
        // an unknown code shows nothing.
        switch (alertId) {
            case 10:
                messageId = R.string.ja_pdfViewerNotFound;
                break;
            case 11:
                titleId = R.string.ja_downloadingFileErrorTitle;
                messageId = R.string.ja_downloadingFileError;
                break;
            case 12:
                messageId = R.string.ja_savedToDownloads;
                break;
            case 13:
                titleId = R.string.ja_passwordErrorTitle;
                messageId = R.string.ja_passwordError;
                break;
            default:
                return;
        }
        // A titleId of 0 means the alert has no title.
        String title = titleId == 0 ? null : activity.getString(ResourceConverter.convertId(titleId));
        String message = activity.getString(ResourceConverter.convertId(messageId));
        // Only code 12 passes true as the last argument; requestCode is handed on so the caller
        // can tell the answers apart.
        AlertDialogFragment.newInstance(title, message, requestCode, alertId == 12)
                .show(activity.getSupportFragmentManager(), TAG_ALERT);
    }

    /** ストレージアクセスフレームワークでPDFの保存先を作成するIntent */
    public static Intent createIntentFileCreateInSAF(String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams;
        // EXTRA_TITLE is the suggested file name.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_PDF);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        return intent;
    }

    /** PDFビューアで開くIntent */
    public static Intent createIntentPdfView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MIME_PDF);
        // Grants the viewer app read access to the Uri for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
