/*
 * Wraps TransparentProgressDialog in a DialogFragment so the loading indicator follows the
 * fragment lifecycle.
 */
package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Simple dialog to display a loading progress.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a new dialog on each call.
        return new TransparentProgressDialog(getActivity());
    }

}
