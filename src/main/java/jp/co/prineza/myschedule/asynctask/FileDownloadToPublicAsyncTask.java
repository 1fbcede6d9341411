/*
 * Downloads a URL over HTTP on a worker thread and writes each chunk both to the content Uri
 * chosen by the caller and to a copy in the app's external downloads folder, named after the URL's
 * last path segment. The listener is called on the main thread before the transfer and then with
 * the result or on cancel. getFileUriForOpen can rename that copy afterwards.
 */
package jp.co.prineza.myschedule.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import jp.co.prineza.myschedule.dto.Tuple3;

/**
 * URLのファイルを選ばれた保存先にダウンロードし、アプリで開けるコピーも残す。
 * 結果は (コード, メッセージ, コピーのUri)。コード 0:完了 1:タイムアウト -2:サーバーエラー応答 -3:その他の失敗
 */
public class FileDownloadToPublicAsyncTask extends AsyncTask<Void, Void, Tuple3<Integer, String, Uri>> {

    /**
     * Used for both the connect and the per-read limit; going over either raises
     * SocketTimeoutException, which gives code 1.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final File mCopyDir;
    private final Context mContext;
    private final Uri mFrom;
    private final Uri mTo;
    private final OnFileDownloadListener mListener;

    public FileDownloadToPublicAsyncTask(Context context, Uri from, Uri to, OnFileDownloadListener listener) {
        // Only the application context is kept, so a task that runs longer than its activity holds
        // no reference to that activity.
        mContext = context.getApplicationContext();
        mCopyDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        mFrom = from;
        mTo = to;
        mListener = listener;
    }

    /** 保存先の名前にしたコピーのUri。名前を変えられなければ元のUri */
    public static Uri getFileUriForOpen(Uri uri, String destName) {
        // For example, a file Uri for .../Download/a.pdf with destName "b.pdf" gives
        // .../Download/b.pdf. If renameTo returns false, the old Uri comes back, so the file can
        // still be opened under its first name.
        File copy = new File(uri.getPath());
        File renamed = new File(copy.getParentFile(), destName);
        if (renamed.equals(copy) || copy.renameTo(renamed)) {
            return Uri.fromFile(renamed);
        }
        return uri;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExecuteDownload();
    }

    @Override
    protected Tuple3<Integer, String, Uri> doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mFrom.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request; any status other than 200 gives -2 with the
            // server's reason phrase and no file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Tuple3<>(-2, conn.getResponseMessage(), null);
            }
            // A URL with no path segments gives a null name, and the NullPointerException from
            // File ends up as code -3.
            File copy = new File(mCopyDir, mFrom.getLastPathSegment());
            try (InputStream in = conn.getInputStream();
                 OutputStream dest = mContext.getContentResolver().openOutputStream(mTo);
                 OutputStream local = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked once per 8 KB chunk. After cancel(), AsyncTask calls onCancelled
                    // with this null rather than onPostExecute, and the partly written destination
                    // and copy stay as they are.
                    if (isCancelled()) {
                        return null;
                    }
                    dest.write(buffer, 0, n);
                    local.write(buffer, 0, n);
                }
            }
            // The third value is the private copy, not the Uri written to; the listener opens that
            // copy.
            return new Tuple3<>(0, null, Uri.fromFile(copy));
        } catch (SocketTimeoutException e) {
            return new Tuple3<>(1, null, null);
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers, for example, the ClassCastException at the cast above when
            // the URL is not http or https.
            return new Tuple3<>(-3, e.getMessage(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Tuple3<Integer, String, Uri> result) {
        mListener.onPostExecuteDownload(result);
    }

    @Override
    protected void onCancelled(Tuple3<Integer, String, Uri> result) {
        mListener.onCancelledDownload(result);
    }
}
