package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of single-digit boxes for an SMS code, built in code. Typing moves on to the next box and
 * delete on an empty box goes back; several digits pasted into a box fill the boxes after it.
 * The listener hears every change and, once every box holds a digit, the whole code.
 */
public class VerificationCodeInputView extends LinearLayout {

    /**
     * Number of boxes, the length of a code.
     */
    private static final int CODE_LENGTH = 6;

    private static final int COLOR_BOX = Color.parseColor("#DDDDDD");
    private static final int COLOR_BOX_FOCUSED = Color.parseColor("#3D7EFF");
    private static final int COLOR_TEXT = Color.parseColor("#333333");

    private final EditText[] mBoxes = new EditText[CODE_LENGTH];

    private OnInputListener mOnInputListener;

    private boolean mUpdating;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            mBoxes[i] = createBox(i);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) {
                params.leftMargin = dp(10);
            }
            addView(mBoxes[i], params);
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    private EditText createBox(int index) {
        EditText box = new EditText(getContext());
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setGravity(Gravity.CENTER);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        box.setTextColor(COLOR_TEXT);
        box.setMinHeight(dp(48));
        box.setPadding(0, 0, 0, 0);
        box.setCursorVisible(false);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, boxShape(COLOR_BOX_FOCUSED));
        background.addState(new int[]{}, boxShape(COLOR_BOX));
        box.setBackground(background);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mUpdating) {
                    return;
                }
                onBoxChanged(index);
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            // Delete on an empty box clears the one before it and moves there.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.length() == 0 && index > 0) {
                mBoxes[index - 1].setText("");
                focusBox(index - 1);
                return true;
            }
            return false;
        });
        return box;
    }

    /**
     * Keeps one digit in the changed box and hands the rest on to the boxes after it, then moves
     * the focus to the first empty box.
     */
    private void onBoxChanged(int index) {
        String digits = mBoxes[index].getText().toString().replaceAll("[^0-9]", "");
        mUpdating = true;
        String keep = digits.isEmpty() ? "" : digits.substring(0, 1);
        if (!keep.contentEquals(mBoxes[index].getText())) {
            mBoxes[index].setText(keep);
        }
        for (int i = 1; i < digits.length() && index + i < CODE_LENGTH; i++) {
            mBoxes[index + i].setText(digits.substring(i, i + 1));
        }
        mUpdating = false;

        if (!digits.isEmpty()) {
            int next = CODE_LENGTH - 1;
            for (int i = index; i < CODE_LENGTH; i++) {
                if (mBoxes[i].length() == 0) {
                    next = i;
                    break;
                }
            }
            focusBox(next);
        }

        if (mOnInputListener == null) {
            return;
        }
        mOnInputListener.onInput();
        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            code.append(box.getText());
        }
        if (code.length() == CODE_LENGTH) {
            mOnInputListener.onComplete(code.toString());
        }
    }

    private void focusBox(int index) {
        EditText box = mBoxes[index];
        box.requestFocus();
        box.setSelection(box.length());
    }

    private GradientDrawable boxShape(int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(dp(6));
        shape.setStroke(dp(1), strokeColor);
        return shape;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnInputListener {
        /**
         * Any box changed.
         */
        void onInput();

        /**
         * Every box holds a digit.
         *
         * @param content the whole code, e.g. "123456"
         */
        void onComplete(String content);
    }
}
