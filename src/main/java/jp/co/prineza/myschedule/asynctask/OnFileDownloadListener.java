/*
 * Callbacks from the download task on the main thread: before the transfer, with its result, or
 * after cancellation.
 */
package jp.co.prineza.myschedule.asynctask;

import android.net.Uri;

import jp.co.prineza.myschedule.dto.Tuple3;

/**
 * ファイルダウンロードの進行を受け取るリスナ。結果は (コード, メッセージ, 開くためのUri)。
 */
public interface OnFileDownloadListener {

    void onPreExecuteDownload();

    void onPostExecuteDownload(Tuple3<Integer, String, Uri> result);

    /**
     * result is null when cancel happened during the transfer loop.
     */
    void onCancelledDownload(Tuple3<Integer, String, Uri> result);
}
