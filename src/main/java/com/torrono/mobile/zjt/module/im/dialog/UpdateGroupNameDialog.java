/*
 * Shows a cancelable dialog with one text field for a group name, created through the nested
 * Builder, which carries the context, a fixed dialog theme, an optional starting name and a
 * confirm listener. On confirm the trimmed text is checked; valid input goes to the listener
 * before the dialog closes, and invalid input keeps the dialog open with a toast.
 */
package com.torrono.mobile.zjt.module.im.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

/**
 * 只有一个EditText的dialog
 */
public class UpdateGroupNameDialog extends AppCompatDialog {

    private EditText mEdtName;

    private String mInitName;

    private OnConfirmListener mListener;

    private UpdateGroupNameDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mInitName = builder.initName;
        mListener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_group_name);
        setCancelable(true);
        mEdtName = findViewById(R.id.edt_group_name);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        if (!TextUtils.isEmpty(mInitName)) {
            mEdtName.setText(mInitName);
            // Puts the cursor after the prefilled name so typing continues from its end.
            mEdtName.setSelection(mInitName.length());
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> {
                dismiss();
            });
        }
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(v -> {
                handleConfirm();
            });
        }
    }

    private void handleConfirm() {
        // Because of trimming, a name of only spaces counts as empty, and leading or trailing
        // spaces never reach the listener.
        String groupName = mEdtName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(getContext(), "群名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit counts Java chars, so a 20-character name passes and 21 is rejected; a
        // character outside the basic plane counts as two.
        if (groupName.length() > 20) {
            Toast.makeText(getContext(), "群名称不能超过20个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a listener, the dialog still closes after valid input and the name is dropped.
        if (mListener != null) {
            mListener.onConfirm(groupName);
        }
        dismiss();
    }

    public static class Builder {
        private Context context;
        private int themeResId;
        private String initName;

        private OnConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
            this.themeResId = R.style.Dialog;
        }

        public Builder initName(String name) {
            initName = name;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public UpdateGroupNameDialog build() {
            return new UpdateGroupNameDialog(this);
        }

    }

    public interface OnConfirmListener {
        void onConfirm(String groupName);
    }
}
