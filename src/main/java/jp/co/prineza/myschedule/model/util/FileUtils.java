/*
 * Static helpers that treat file: Uris directly as paths and handle other Uris through the content
 * resolver or DocumentsContract. They also check file extensions and build a target path in the
 * public Downloads folder.
 */
package jp.co.prineza.myschedule.model.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;

/**
 * ファイルとUriの操作。
 */
public class FileUtils {

    /** file: のUriはファイルを、それ以外はドキュメントを削除する。 */
    public static void deleteUri(Context context, Uri uri) {
        // A null Uri is a no-op.
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            deleteFile(new File(uri.getPath()));
            return;
        }
        // A failed document delete is swallowed, so the caller carries on either way.
        try {
            DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            // 削除できなければ残す
        }
    }

    /** ドキュメントの表示名。取得できなければ null */
    public static String getFileName(Context context, Uri uri) {
        // For a file: Uri the name is taken from the path itself, without querying a provider.
        if ("file".equals(uri.getScheme())) {
            return uri.getLastPathSegment();
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            // A null cursor or an empty result gives null, as does any exception from the query.
            return (c != null && c.moveToFirst()) ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static boolean deleteFile(File file) {
        // False when the file is null, missing, or the delete fails.
        return file != null && file.exists() && file.delete();
    }

    public static boolean isPdf(String fileName) {
        // Case is ignored, so "a.PDF" counts; a name with no dot gives null and therefore false.
        return "pdf".equalsIgnoreCase(getExtension(fileName));
    }

    /** 公開のダウンロードフォルダ内の、Uriの最後のパス名のファイル。 */
    public static File getFileFromUriInPublicDownloads(Uri uri) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the Downloads folder when it is missing and throws IOException if that fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = uri.getLastPathSegment();
        // A Uri with no last path segment yields null rather than the folder itself.
        return StringUtils.isEmpty(name) ? null : new File(dir, name);
    }

    /** 最後の "." より後ろの拡張子。無ければ null */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // For "a.b.pdf" the dot is at 3, giving "pdf"; "name." gives an empty string, not null.
        return dot < 0 ? null : fileName.substring(dot + 1);
    }
}
