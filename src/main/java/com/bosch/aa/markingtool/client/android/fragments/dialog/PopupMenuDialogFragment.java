package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.bosch.aa.markingtool.client.android.R;

/**
 * A dialog fragment showing a list of options like a popup menu. Pass the menu items through the
 * "OPTIONS" argument; the target fragment's DialogResultCallbacks#onResult is called when one is selected.
 */
public class PopupMenuDialogFragment extends DialogFragment {
    /**
     * Argument key for the String[] of entries; the argument bundle must hold it before the dialog
     * is created.
     */
    public static final String OPTIONS = "BOSCH-MTT:PopupMenuDialogFragment.options";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = getArguments().getStringArray(PopupMenuDialogFragment.OPTIONS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.DLG_DETAILS_POPUP_HISTORY_TITLE))
                .setItems(
                        items, new DialogInterface.OnClickListener() {
                            // which is the index of the chosen entry in the OPTIONS array,
                            // starting at 0.
                            public void onClick(DialogInterface dialog, int which) {
                                Fragment targetFragment = getTargetFragment();
                                // Without a target that implements DialogResultCallbacks the
                                // choice is silently ignored.
                                if (targetFragment instanceof DialogResultCallbacks) {
                                    ((DialogResultCallbacks) targetFragment).onResult(which);
                                }
                            }
                        })
                .setNeutralButton(R.string.COMMON_BUTTON_CANCEL, null)
                .create();
    }

    /**
     * Result callback for the dialog.
     */
    public interface DialogResultCallbacks {
        public void onResult(int selection);
    }

}
