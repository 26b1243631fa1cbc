/*
 * Wraps a ProgressDialog in a DialogFragment, so the fragment manager shows and dismisses it. The
 * message given to the constructor is applied each time the dialog is created.
 */
package com.lanbelia.potord.advertise.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFm extends DialogFragment {
    private final String message;

    public LoadingDialogFm(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(message);
        return dialog;
    }
}
