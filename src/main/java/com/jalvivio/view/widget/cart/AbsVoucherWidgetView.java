/*
 * Cart row for a voucher: it shows the voucher title and, on click, opens a dialog with one
 * editable field per voucher value. Confirming writes each field's text back into the widget's
 * values by position, copies data and item id into a new Voucher, and posts a VoucherUpdatedEvent
 * on the bus; cancelling only dismisses. The name view and bus are assigned by the
 * AndroidAnnotations subclasses, and bind must run before showDialog, since the dialog reads every
 * part from widget.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.VoucherUpdatedEvent;
import com.jalvivio.models.CartWidget;
import com.jalvivio.models.Voucher;
import com.jalvivio.translation.Translations;

import java.util.ArrayList;

public class AbsVoucherWidgetView extends CartWidgetView<CartWidget.VoucherWidget> {
    TextView name;

    /**
     * Edit views of the last dialog, in the same order as the widget's values, which the confirm
     * handler relies on to pair them by index.
     */
    ArrayList<VoucherDialogValueView> voucherDialogValueViews = new ArrayList<>();

    public AbsVoucherWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(CartWidget.VoucherWidget widget) {
        super.bind(widget);
        name.setText(widget.getTitle());
    }

    public void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setTitle(((CartWidget.VoucherWidget) widget).getTitle());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // views of a previously shown dialog must not be matched against the values again
        voucherDialogValueViews.clear();

        for (CartWidget.VoucherWidget.Value value : ((CartWidget.VoucherWidget) widget).getValues()) {
            // build inflates the layout and assigns valueView, so bind can be called right away.
            VoucherDialogValueView valueView = VoucherDialogValueView_.build(getContext());
            valueView.bind(value);
            linearLayout.addView(valueView);

            voucherDialogValueViews.add(valueView);
        }

        dialog.setView(linearLayout);
        dialog.setMessage(((CartWidget.VoucherWidget) widget).getDescription());
        dialog.setNegativeButton(Translations.getApiText(getContext(), R.string.general_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(Translations.getApiText(getContext(), R.string.general_action_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Voucher voucher = new Voucher();
                voucher.setData(widget.getData());
                voucher.setItemId(widget.getItemId());

                int i = 0;

                // Field k writes to value k: with values [code, email], the first field's text
                // becomes the code's value and the second the email's. The widget's own Value
                // objects are edited in place, so the bound widget keeps the typed text.
                for (VoucherDialogValueView view : voucherDialogValueViews) {
                    ((CartWidget.VoucherWidget) widget).getValues().get(i).setValue(view.valueView.getText().toString());
                    ++i;
                }

                voucher.setValues(((CartWidget.VoucherWidget) widget).getValues());

                // The event is the only output; this view does not rebind itself with the changed
                // values.
                jalvivioBus.post(new VoucherUpdatedEvent(voucher));

                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Package-private; the subclasses in this package call it from the root view's click listener.
     */
    void onClick() {
        showDialog();
    }
}
