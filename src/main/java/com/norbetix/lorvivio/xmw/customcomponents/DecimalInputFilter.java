package com.norbetix.lorvivio.xmw.customcomponents;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the characters after the first '.' or ','; null keeps the input, "" drops it.
 */
public class DecimalInputFilter implements InputFilter {
    private final int decimalDigits;

    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dotPos = -1;
        int len = dest.length();

        // With 2 digits, typing after "1.2" gives 2 decimals, so it fits; typing after "1.23" gives 3
        // and is refused.
        for (int i = 0; i < len; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }

        if (dotPos >= 0) {
            // if the source is a dot or comma then prevent adding another dot/comma
            if (".".contentEquals(source) || ",".contentEquals(source)) {
                return "";
            }

            // edits before or over the separator are always allowed
            if (dstart <= dotPos) {
                return null;
            }

            // protect against more decimals than allowed
            if (len - (dend - dstart) + (end - start) - dotPos - 1 > decimalDigits) {
                return "";
            }
        }

        return null;
    }
}
