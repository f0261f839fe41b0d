package com.jalvivio.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Span that turns off underlining for the text it covers. It carries no state, so the Parcel
 * constructor reads nothing, and CREATOR rebuilds it from a parcel as a fresh span.
 */
public class URLSpanNoUnderline extends UnderlineSpan {
    public URLSpanNoUnderline() {}

    public URLSpanNoUnderline(Parcel src) {}

    public static final Parcelable.Creator<URLSpanNoUnderline> CREATOR = new Parcelable.Creator<URLSpanNoUnderline>() {
        @Override
        public URLSpanNoUnderline createFromParcel(Parcel source) {
            return new URLSpanNoUnderline(source);
        }

        @Override
        public URLSpanNoUnderline[] newArray(int size) {
            return new URLSpanNoUnderline[size];
        }
    };

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline flag is cleared; color and other paint settings from other spans stay
        // as they are.
        ds.setUnderlineText(false);
    }
}
