/*
 * An EditText limited to one line of numeric input, with a helper that focuses it and asks for the
 * soft keyboard, and one that returns its current text.
 */
package com.prilavan.k12_p.util;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Input field for the SMS verification code.
public class PhoneCode extends EditText {

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
    }

    public void showSoftInput() {
        setFocusableInTouchMode(true);
        requestFocus();
        // The keyboard request is queued on the view's message queue so it runs after the focus
        // request above has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT lets the system decline to show the keyboard; a missing
                    // InputMethodManager is skipped.
                    imm.showSoftInput(PhoneCode.this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public String getPhoneCode() {
        return getText().toString();
    }
}
