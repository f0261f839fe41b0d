/*
 * Saripaar validation rule that passes when a checkbox's checked state equals the configured
 * value. Its error text is looked up by resource ID through Translations.
 */
package com.jalvivio.utils;

import android.content.Context;
import android.widget.CheckBox;

import com.jalvivio.translation.Translations;
import com.mobsandgeeks.saripaar.QuickRule;

public class CheckboxRule extends QuickRule<CheckBox> {
    boolean requiredValue = true;

    int errorMsg = 0;

    public CheckboxRule(boolean requiredValue, int errorMsg) {
        this.errorMsg = errorMsg;
        this.requiredValue = requiredValue;
    }

    /**
     * With requiredValue false, an unchecked box is the valid state.
     */
    @Override
    public boolean isValid(CheckBox cb) {
        return (cb.isChecked() == requiredValue);
    }


    @Override
    public String getMessage(final Context context) {
        return Translations.getApiText(context, errorMsg);
    }

}
