/*
 * Shows a confirmation dialog with a title, a hint and two choices, built through a Builder that
 * also sets the theme, cancelability and a Callback. onCreate applies these values to the layout
 * and routes the cancel and confirm text views to the Callback, passing the dialog itself. Neither
 * button dismisses the dialog here, so closing is left to the Callback.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class SwitchVersionDialog extends AppCompatDialog {

    private String mTitle = "";
    private String mHint = "";
    /**
     * Copied from the Builder, where it defaults to false, and applied in onCreate. When true, a
     * back-key cancel closes the dialog without calling Callback.onCancel, which only the cancel
     * text view triggers.
     */
    private boolean cancelable;
    private Callback mCallback;
    private TextView mTvTitle;
    private TextView mTvHint;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Both methods receive this dialog so the caller decides whether to dismiss it or keep it
     * open.
     */
    public interface Callback {

        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder {
        private int themeResId;
        private Context context;
        private boolean cancelable = false;
        private String title;
        private String hint;
        private Callback callback;

        public Builder(@NonNull Context context) {
            // The one-argument constructor falls back to the app's Dialog style.
            themeResId = R.style.Dialog;
            this.context = context;
        }

        public Builder(@NonNull Context context, @StyleRes int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder hint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public SwitchVersionDialog build() {
            return new SwitchVersionDialog(this);
        }
    }

    private SwitchVersionDialog(@NonNull Builder builder) {
        super(builder.context, builder.themeResId);
        cancelable = builder.cancelable;
        mCallback = builder.callback;
        // Overwrites the empty-string field defaults, so a title or hint never set on the Builder
        // arrives as null.
        mTitle = builder.title;
        mHint = builder.hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_switch_version);
        setCancelable(cancelable);

        mTvTitle = findViewById(R.id.tv_title);
        mTvHint = findViewById(R.id.tv_hint);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvTitle.setText(mTitle);
        mTvHint.setText(mHint);

        // A callback must be supplied through the Builder, because these listeners call it without
        // a null check.
        mTvCancel.setOnClickListener(v -> mCallback.onCancel(this));
        mTvConfirm.setOnClickListener(v -> mCallback.onConfirm(this));
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
