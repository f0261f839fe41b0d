/*
 * Product-page quantity stepper that shows the cart count with plus and minus buttons, plus a
 * tappable number that opens a dialog for typing a count. bind copies the count, label, style and
 * enablement from the widget's cart settings. Clicks change the local count and post a
 * PlusMinusBuyEvent of type SET through the bus. The plus and minus handlers share count and the
 * sending flag, and sending is set when a count is posted and cleared only by the next bind.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.PlusMinusBuyEvent;
import com.jalvivio.models.CartSettings;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.ButtonDrawable;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.api.BackgroundExecutor;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ButtonPlusMinusWidgetView extends FrameLayout implements IWidgetView {

    JalvivioBus jalvivioBus;

    Trackers trackers;

    ProductResponse.ButtonPlusMinusWidget buttonPlusMinusWidget;

    ProductResponse product;

    View container;

    View minusBtn;

    TextView numberTextView;

    TextView labelTextView;

    View plusBtn;

    /**
     * Local quantity shown in numberTextView; it is reset from the cart settings on every bind.
     */
    int count = 0;

    /**
     * True once a stepper count has been sent. Plus and minus clicks are ignored until bind resets
     * it, so the stepper sends one update per bind.
     */
    boolean sending = false;

    /**
     * Count field of the currently open number dialog; it is replaced each time the dialog opens.
     */
    EditText mCountView;

    public ButtonPlusMinusWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        this.product = product;
        buttonPlusMinusWidget = (ProductResponse.ButtonPlusMinusWidget) widget;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        Typeface tf = TypefaceUtils.load(getResources().getAssets(), "fonts/Roboto-Bold.ttf");
        numberTextView.setTypeface(tf);

        // Only "big" and "normal" change the height and background; any other style keeps the
        // layout's defaults.
        switch (buttonPlusMinusWidget.getStyle()) {
            case "big":
                lp.height = getResources().getDimensionPixelSize(R.dimen.cart_buy_button_height);
                ButtonDrawable.initDrawable(container, getResources().getColor(R.color.h1));
                break;
            case "normal":
                lp.height = getResources().getDimensionPixelSize(R.dimen.cart_button_height);
                ButtonDrawable.initDrawable(container, getResources().getColor(R.color.g1));
                break;
        }

        CartSettings cartSettings = buttonPlusMinusWidget.getCartSettings();
        count = cartSettings.getCount();
        numberTextView.setText(cartSettings.getCount() + "");
        labelTextView.setText(buttonPlusMinusWidget.getLabel());
        // Disabled buttons are dimmed to half opacity as well as made unclickable.
        plusBtn.setAlpha(cartSettings.isCanAdd() ? 1f : 0.5f);
        plusBtn.setEnabled(cartSettings.isCanAdd());
        minusBtn.setAlpha(cartSettings.isCanRemove() ? 1f : 0.5f);
        minusBtn.setEnabled(cartSettings.isCanRemove());
        sending = false;
    }

    void onClickOnMinus() {
        if (!sending) {
            count--;
            // Clamps at zero: pressing minus at count 0 gives -1, then 0, and the text shows 0
            // again.
            count = count < 0 ? 0 : count;
            numberTextView.setText(count + "");

            // restart the pending delayed update with the new count
            BackgroundExecutor.cancelAll("cancelable_task", true);

            delayedSendCountToAPI();
        }
    }

    void onClickOnPlus() {
        if (!sending) {
            count++;
            numberTextView.setText(count + "");
            // When the send is delayed, as in ButtonPlusMinusWidgetView_, each click cancels the
            // pending send and schedules a new one. For example, three quick plus clicks starting
            // from 2 send a single SET with 5.
            BackgroundExecutor.cancelAll("cancelable_task", true);
            delayedSendCountToAPI();
        }
    }

    /**
     * Sends straight away here; the delay comes from the subclass override, which runs this method
     * later in a background task.
     */
    void delayedSendCountToAPI() {
        sendCountToApi();
    }

    void sendCountToApi() {
        // Set before posting so that plus or minus clicks arriving after the send cannot start
        // another update.
        sending = true;
        jalvivioBus.post(new PlusMinusBuyEvent(PlusMinusBuyEvent.TYPE.SET, count));
    }

    void onInitUi() {
        // Called from the view-binding callback after the child views are found.
        Translations.translateAnnotations(getContext(), this);
    }

    void onClickOnNumber() {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Translations.getApiText(context, R.string.order_cart_dialog_change_count_text));
        builder.setNegativeButton(Translations.getApiText(context, R.string.general_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, 
                    int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(Translations.getApiText(context, R.string.general_action_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCountView != null) {
                    // An empty field sends a count of 0.
                    int quantity = 0;
                    if (mCountView.length() > 0) {
                        try {
                            quantity = Integer.valueOf(mCountView.getText().toString());
                            numberTextView.setText(quantity + "");
                        } catch (NumberFormatException e) {
                            Crashlytics.getInstance().core.log(Log.ERROR, "ButtonPlusMinusWidgetView", "Invalid count " + mCountView.getText());
                        }
                    }
                    // The typed count skips the sending flag and the delay and posts SET at once;
                    // for example, typing 7 shows 7 and sends 7.
                    count = quantity;
                    jalvivioBus.post(new PlusMinusBuyEvent(PlusMinusBuyEvent.TYPE.SET, quantity));
                    dialog.dismiss();
                } else {
                    Crashlytics.getInstance().core.log(Log.ERROR, "ButtonPlusMinusWidgetView", "mCountView is null");
                }
                dialog.dismiss();
            }
        });
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the dialog hosts it.
        View cartCountView = inflater.inflate(R.layout.cart_count_view, null, false);

        builder.setView(cartCountView);
        final AlertDialog dialog = builder.create();
        mCountView = (EditText) cartCountView.findViewById(R.id.count);
        mCountView.setHint(Translations.getApiText(context, R.string.order_cart_action_product_count));
        // Prefilled with the cart settings count from the last bind, not the local count, and
        // fully selected so that typing replaces it.
        mCountView.setText(String.valueOf(buttonPlusMinusWidget.getCartSettings().getCount()));
        mCountView.selectAll();
        mCountView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // show the keyboard while the count field is focused
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
        dialog.show();
    }
}
