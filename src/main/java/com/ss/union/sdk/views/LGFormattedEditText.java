/*
 * Phone number field whose getPhone strips spaces from the typed text.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The phone number field; the number may be typed with spaces ("138 0000 0000").
 */
public class LGFormattedEditText extends EditText {

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number without spaces. */
    public String getPhone() {
        // Only space characters are removed, so "138 0000 0000" gives "13800000000"; other
        // separators stay.
        return getText().toString().replace(" ", "");
    }
}
