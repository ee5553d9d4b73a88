// Stand-in for Android-PickerView (com.bigkoo.pickerview): the builder that sets up an options picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Collects the settings of an {@link OptionsPickerView}; the setters return this builder so they
 * can be chained before {@link #build()}.
 */
public class OptionsPickerBuilder {

    private static final int DEFAULT_BUTTON_COLOR = 0xFF1E88E5;

    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private OnOptionsSelectChangeListener mChangeListener;
    private String mTitleText = "";
    private int mCancelColor = DEFAULT_BUTTON_COLOR;
    private int mSubmitColor = DEFAULT_BUTTON_COLOR;
    private int mItemVisibleCount = 7;
    private boolean mIsDialog;

    /**
     * listener is called with the selected rows when the user confirms.
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mSelectListener = listener;
    }

    /**
     * Called when the user selects a different row while the picker is open.
     */
    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        mTitleText = titleText;
        return this;
    }

    /**
     * Text colour (ARGB) of the cancel button.
     */
    public OptionsPickerBuilder setCancelColor(int color) {
        mCancelColor = color;
        return this;
    }

    /**
     * Text colour (ARGB) of the confirm button.
     */
    public OptionsPickerBuilder setSubmitColor(int color) {
        mSubmitColor = color;
        return this;
    }

    /**
     * How many rows each column shows at once (7 by default); longer lists scroll.
     */
    public OptionsPickerBuilder setItemVisibleCount(int count) {
        mItemVisibleCount = count;
        return this;
    }

    /**
     * true shows the picker as a dialog in the middle of the screen; false (the default) as a
     * full-width panel at the bottom.
     */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    /**
     * Makes the picker. It has no columns until setPicker or setNPicker is called.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mSelectListener, mChangeListener, mTitleText,
                mCancelColor, mSubmitColor, mItemVisibleCount, mIsDialog);
    }
}
