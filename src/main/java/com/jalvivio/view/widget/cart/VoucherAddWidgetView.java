/*
 * Concrete voucher row with no behaviour beyond AbsVoucherWidgetView; VoucherAddWidgetView_
 * supplies its layout.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;

public class VoucherAddWidgetView extends AbsVoucherWidgetView {
    public VoucherAddWidgetView(Context context) {
        super(context);
    }
}
