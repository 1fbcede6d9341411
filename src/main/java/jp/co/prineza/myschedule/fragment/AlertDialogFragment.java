/*
 * Builds an AlertDialog from arguments stored in a Bundle by newInstance, with an optional cancel
 * button. OK and every dismissal are reported to the host activity if it implements
 * AlertDialogListener. The request code in each report lets one activity tell several dialogs
 * apart.
 */
package jp.co.prineza.myschedule.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 警告ダイアログ。ボタンと終了をリクエストコード付きでアクティビティに通知する。
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * OK leads to onDialogPositiveClick and then onDismiss. Cancel or back leads only to
     * onDismiss.
     */
    public interface AlertDialogListener {
        void onDialogPositiveClick(int requestCode);

        void onDismiss(int requestCode);
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_NEGATIVE = "negative";

    /**
     * Arguments go into the Bundle because the framework recreates the fragment through its
     * no-argument constructor and gives the Bundle back.
     */
    public static AlertDialogFragment newInstance(String title, String message, int requestCode,
                                                  boolean hasNegative) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putBoolean(ARG_NEGATIVE, hasNegative);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The instanceof check also fails for a null activity, so a detached
                        // fragment or an activity that does not implement the listener gets no
                        // report.
                        if (getActivity() instanceof AlertDialogListener) {
                            ((AlertDialogListener) getActivity()).onDialogPositiveClick(getRequestCode());
                        }
                    }
                });
        if (args.getBoolean(ARG_NEGATIVE)) {
            // With a null listener the cancel button only dismisses the dialog, and that dismissal
            // reaches the activity through onDismiss.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof AlertDialogListener) {
            ((AlertDialogListener) getActivity()).onDismiss(getRequestCode());
        }
    }

    /**
     * Gives 0 if the argument was never set.
     */
    private int getRequestCode() {
        return getArguments().getInt(ARG_REQUEST_CODE);
    }
}
