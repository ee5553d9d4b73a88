/*
 * Keeps an EditText formatted as a mobile number by rewriting its whole text after each edit:
 * non-digits are stripped, the digits are cut to 11 and regrouped 3-4-4 with spaces, and the
 * cursor is put back after the same digit it followed. The rewrite happens inside
 * afterTextChanged, so the mFormatting flag stops the listener from reacting to its own change.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for an 11-digit mobile number, shown in groups as "138 0000 0000". Anything but digits is
 * dropped while typing; getPhoneText gives the digits alone.
 */
public class PhoneEditText extends AppCompatEditText {

    private static final int MAX_DIGITS = 11;

    private boolean mFormatting;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 digits plus the two spaces; this replaces a maxLength that would count no spaces.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS + 2)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                format(s);
            }
        });
    }

    /**
     * The phone number without spaces, e.g. "13800000000".
     */
    public String getPhoneText() {
        Editable text = getText();
        return text == null ? "" : digitsOf(text, text.length());
    }

    /**
     * Rewrites the text as 3-4-4 groups, keeping the cursor after the same digit.
     */
    private void format(Editable s) {
        int cursor = Selection.getSelectionEnd(s);
        // The selection end is -1 when the text has no selection; then every digit counts as
        // before the cursor.
        int digitsBeforeCursor = digitsOf(s, cursor < 0 ? s.length() : cursor).length();
        String digits = digitsOf(s, s.length());
        // The 13-character filter still lets 12 or 13 digits through when no spaces are typed; the
        // extra digits are dropped here.
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Example: digits "13800000000" with 4 before the cursor give "138 0000 0000", and
            // newCursor is last set at i = 3 to the length of "138 0", which is 5.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
            if (i < digitsBeforeCursor) {
                newCursor = formatted.length();
            }
        }
        // Skipping an unchanged text avoids a needless replace and cursor move.
        if (formatted.toString().equals(s.toString())) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        // setSelection throws for a position past the text, so the min keeps the cursor within it.
        Selection.setSelection(s, Math.min(newCursor, s.length()));
    }

    private static String digitsOf(CharSequence text, int end) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
