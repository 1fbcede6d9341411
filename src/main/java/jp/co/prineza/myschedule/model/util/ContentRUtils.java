/*
 * Registers an already downloaded file with the system DownloadManager so that it shows in the
 * downloads app.
 */
package jp.co.prineza.myschedule.model.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * システムのダウンロードアプリへの登録。
 */
public class ContentRUtils {

    /** ダウンロード済みのファイルをダウンロードアプリに登録する。成功時 0、失敗時 -1 */
    public static int registerToDownloadApp(Context context, Uri fileUri) {
        File file = new File(fileUri.getPath());
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // The file name serves as both title and description, and the MIME type is fixed to
            // PDF. The length is read from disk, true lets the media scanner see the file, and the
            // final false shows no notification.
            dm.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf",
                    file.getAbsolutePath(), file.length(), false);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
