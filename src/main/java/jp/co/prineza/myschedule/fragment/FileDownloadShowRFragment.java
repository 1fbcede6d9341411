/*
 * Holds the running download task and passes its three callbacks on to whatever activity is
 * attached when each one arrives. mTask stays non-null from start until the post or cancel
 * callback, and isRunning reports that. Instance retention keeps this object, which is the task's
 * listener, alive across activity recreation.
 */
package jp.co.prineza.myschedule.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.prineza.myschedule.asynctask.FileDownloadToPublicAsyncTask;
import jp.co.prineza.myschedule.asynctask.OnFileDownloadListener;
import jp.co.prineza.myschedule.dto.Tuple3;

/**
 * 画面を持たず再生成後も残るフラグメント。ダウンロードタスクを実行し、その通知をアクティビティに渡す。
 */
public class FileDownloadShowRFragment extends Fragment implements OnFileDownloadListener {

    private FileDownloadToPublicAsyncTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same instance across configuration changes, so the running task's listener
        // reference stays valid.
        setRetainInstance(true);
    }

    public boolean isRunning() {
        return mTask != null;
    }

    public void startDownloadTask(Context context, Uri from, Uri to) {
        mTask = new FileDownloadToPublicAsyncTask(context, from, to, this);
        mTask.execute();
    }

    public void cancel() {
        if (mTask != null) {
            // cancel(true) interrupts the worker, and its loop also checks isCancelled.
            // onCancelledDownload then clears mTask.
            mTask.cancel(true);
        }
    }

    @Override
    public void onPreExecuteDownload() {
        // While the fragment is detached during recreation, getActivity() is null and the
        // notification is dropped.
        if (getActivity() instanceof OnFileDownloadListener) {
            ((OnFileDownloadListener) getActivity()).onPreExecuteDownload();
        }
    }

    @Override
    public void onPostExecuteDownload(Tuple3<Integer, String, Uri> result) {
        // Cleared before forwarding, so the activity's handler already sees isRunning() as false
        // and can start another download.
        mTask = null;
        if (getActivity() instanceof OnFileDownloadListener) {
            ((OnFileDownloadListener) getActivity()).onPostExecuteDownload(result);
        }
    }

    @Override
    public void onCancelledDownload(Tuple3<Integer, String, Uri> result) {
        mTask = null;
        if (getActivity() instanceof OnFileDownloadListener) {
            ((OnFileDownloadListener) getActivity()).onCancelledDownload(result);
        }
    }
}
