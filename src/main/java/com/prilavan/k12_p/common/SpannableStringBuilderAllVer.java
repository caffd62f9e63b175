/*
 * Extends SpannableStringBuilder so that both append overloads skip null text and return this
 * subclass, which keeps the subclass type through chained calls.
 */
package com.prilavan.k12_p.common;

import android.text.SpannableStringBuilder;

public class SpannableStringBuilderAllVer extends SpannableStringBuilder {

    public SpannableStringBuilderAllVer() {
        super("");
    }

    public SpannableStringBuilderAllVer(CharSequence text) {
        // Copies the whole text; a null argument throws NullPointerException here because length()
        // is called on it.
        super(text, 0, text.length());
    }

    public SpannableStringBuilderAllVer(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    @Override
    public SpannableStringBuilderAllVer append(CharSequence text) {
        if (text != null) {
            int start = length();
            replace(start, start, text, 0, text.length());
        }
        return this;
    }

    @Override
    public SpannableStringBuilderAllVer append(CharSequence text, Object what,
                                               int flags) {
        if (text != null) {
            // Start is read before appending, so the span covers only the new text: appending
            // "abc" to a builder of length 5 spans 5 to 8.
            int start = length();
            append(text);
            setSpan(what, start, length(), flags);
        }
        return this;
    }
}
