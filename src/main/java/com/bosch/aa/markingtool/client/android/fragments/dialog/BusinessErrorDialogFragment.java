/*
 * Shows an alert with a fixed service-error title, the stored reason as its message and an OK
 * button that only closes it. An optional listener is called once the dialog is dismissed.
 */
package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bosch.aa.markingtool.client.android.R;

/**
 * Display a dialog telling about an inconsistency between the data sent and the service expectation
 */
public class BusinessErrorDialogFragment extends DialogFragment {

    /**
     * Stays empty until setReason is called. onCreateDialog uses it as the message.
     */
    private String reason = "";

    private OnDismissListener onDismissListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(
                getString(R.string.MSG_GENERIC_SERVICE_NET_ERROR_TITLE)).setMessage(reason)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public void setReason(String a_reason) {
        // Null or empty input falls back to the generic message. Reading that string needs the
        // fragment to be attached.
        if ((a_reason == null) || (a_reason.length() <= 0)) {
            reason = getString(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE);
        } else {
            reason = a_reason;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener set, dismissing only closes the dialog.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener iOnDismissListener) {
        onDismissListener = iOnDismissListener;
    }

    public interface OnDismissListener {
        /**
         * Called when the dialog is dismissed
         */
        public void onDismiss();
    }

}
