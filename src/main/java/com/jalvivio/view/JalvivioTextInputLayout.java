/*
 * TextInputLayout that, on each draw, moves a non-empty hint from its EditText onto the layout's
 * own hint and then clears the EditText's hint.
 */
package com.jalvivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

public class JalvivioTextInputLayout extends TextInputLayout {
    public JalvivioTextInputLayout(Context context) {
        super(context);
    }

    public JalvivioTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getEditText must return a view here, or this line throws.
        CharSequence hint=getEditText().getHint();
        // A missing hint becomes the empty string, so the equals checks below never run on null.
        if (hint==null){
            hint ="";
        }

        // Move the edit text's own hint up to the layout's floating hint
        if(!hint.equals("") || !hint.equals(getHint()) && !hint.equals("")) {
            setHint(hint);
            // After this, the layout holds the hint and the EditText's hint is empty.
            getEditText().setHint("");
        }

    }
}
