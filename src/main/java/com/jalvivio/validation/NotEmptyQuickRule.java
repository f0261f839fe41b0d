/*
 * Saripaar quick rule that passes an EditText only when it holds some text, and reports a failure
 * with a translated message from Translations.
 */
package com.jalvivio.validation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.jalvivio.aqt.R;
import com.jalvivio.translation.Translations;
import com.mobsandgeeks.saripaar.QuickRule;

public class NotEmptyQuickRule extends QuickRule<EditText> {

    @Override
    public boolean isValid(EditText editText) {
        // Whitespace counts as text, so only zero-length input fails.
        return !editText.getText().toString().isEmpty();
    }

    @Override
    public String getMessage(Context context) {
        return Translations.getApiText(context,R.string.order_billing_validation_empty);
    }
}
