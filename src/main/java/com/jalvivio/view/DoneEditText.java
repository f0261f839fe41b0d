/*
 * An EditText whose only change is in the keyboard settings it reports; its constructors pass
 * straight through to EditText.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class DoneEditText extends EditText {

    public DoneEditText(Context context) {
        super(context);
    }

    public DoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    // Replaces the IME action with Done and lets the Enter key trigger it
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // The test is a bitwise overlap with IME_ACTION_DONE, not an equality check; when it
        // passes, the XOR clears just the masked action bits and keeps the other flags, and the OR
        // then sets DONE.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        // Only outAttrs is changed; the connection from EditText is returned as it is.
        return ic;
    }
}
