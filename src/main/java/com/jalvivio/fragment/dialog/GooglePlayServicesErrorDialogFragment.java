package com.jalvivio.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvivio.activity.JalvivioLocationActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Shows the Play services error dialog for errorCode; dismissing it lets the host activity retry
 * connecting.
 */
public class GooglePlayServicesErrorDialogFragment extends DialogFragment {

    /* Same request code as JalvivioLocationActivity's REQUEST_RESOLVE_ERROR */
    private static final int REQUEST_RESOLVE_ERROR = 1;

    int errorCode;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), REQUEST_RESOLVE_ERROR);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((JalvivioLocationActivity) getActivity()).onDialogDismissed();
    }
}
