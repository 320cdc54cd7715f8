/*
 * Builds the alert shown when a service call fails on the network or gets an unexpected answer. An
 * optional listener lets the caller react after the dialog closes.
 */
package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bosch.aa.markingtool.client.android.R;

/**
 * Display a dialog telling that the service could not be reached or answered unexpectedly
 */
public class NetworkErrorDialogFragment extends DialogFragment {

    /**
     * Stays null unless a caller sets one, and then dismissing only closes the dialog.
     */
    private OnDismissListener onDismissListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(
                getString(R.string.MSG_GENERIC_SERVICE_NET_ERROR_TITLE))
                .setMessage(getString(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE))
                .setNeutralButton(android.R.string.ok, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class cleans up first, so the listener sees the dialog already gone.
        super.onDismiss(dialog);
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
