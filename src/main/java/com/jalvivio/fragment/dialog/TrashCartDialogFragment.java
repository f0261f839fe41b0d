/*
 * Builds an alert dialog whose title and buttons come from Translations.getApiText with string
 * resource ids. The cancel button has no listener, so it only closes the dialog. The confirm
 * button only posts an event, so the cart is emptied by whatever handles that event.
 */
package com.jalvivio.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.TrashCartEvent;
import com.jalvivio.translation.Translations;

/**
 * Asks whether to empty the cart; the confirmation is posted as a TrashCartEvent.
 */
public class TrashCartDialogFragment extends DialogFragment {

    /**
     * Must be assigned before the confirm button is pressed; TrashCartDialogFragment_ sets it in
     * onCreate.
     */
    JalvivioBus jalvivioBus;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(Translations.getApiText(getActivity(), R.string.order_cart_action_clear_cart))
                .setPositiveButton(Translations.getApiText(getActivity(), R.string.general_action_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new event object is posted on each confirm press.
                                jalvivioBus.post(new TrashCartEvent());
                            }
                        })
                .setNegativeButton(Translations.getApiText(getActivity(), R.string.general_action_cancel), null)
                .create();
    }
}
