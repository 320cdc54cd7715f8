/*
 * Shows a login-failure alert with the chosen reason as its message and focus on its OK button.
 * The reason is kept across recreation through the saved state.
 */
package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;

public class LoginFailedDialogFragment extends DialogFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the reason and onCreateDialog reads it
     * back.
     */
    private static final String REASON = "reason";

    /**
     * Empty unless setReason is called before the dialog is shown; kept in the saved state.
     */
    private String reason = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A recreated dialog takes the saved reason instead of the empty default.
            reason = savedInstanceState.getString(REASON);
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(
                getString(R.string.MSG_LOGIN_SERVICE_AUTH_FAILED_TITLE)).setMessage(reason)
                .setNeutralButton(android.R.string.ok, null).create();
        GUIHelper.focusOnNeutralButton(dialog);
        return dialog;
    }

    public void setReason(String a_reason, String defaultReason) {
        // A null or empty a_reason gives defaultReason, so ("", x) shows x.
        if ((a_reason == null) || (a_reason.length() <= 0)) {
            reason = defaultReason;
        } else {
            reason = a_reason;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(REASON, reason);
    }
}
