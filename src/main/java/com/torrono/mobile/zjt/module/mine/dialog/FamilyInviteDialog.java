/*
 * Shows the user's family invite. On each onCreate it posts "user/family-qrcode", and a successful
 * response fills the creation-time label, the invite-code text and a QR image encoded from the
 * same code. The copy button puts the invite-code label's current text on the clipboard, so it
 * copies whatever that label shows when it is tapped. The Builder sets only the context and theme,
 * and the dialog is always cancelable.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.zxing.WriterException;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.InviteResponse;
import com.torrono.qrcode.zxing.encode.CodeCreator;

/**
 * 家长邀请码
 */
public class FamilyInviteDialog extends AppCompatDialog {

    private static final String TAG = "FamilyInviteDialog";
    /**
     * These views are looked up in onCreate and then filled by the request callback.
     */
    ImageView mIvQRCode;
    Button mBtnExit;
    Button mBtnCopy;
    TextView mTvCreateTime;
    TextView mTvInviteCode;

    private FamilyInviteDialog(Builder builder) {
        super(builder.context, builder.themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_family_invite);
        setCancelable(true);

        mBtnExit = findViewById(R.id.btn_exit);
        mBtnCopy = findViewById(R.id.btn_invite_code_copy);
        mTvCreateTime = findViewById(R.id.tv_invite_create_time);
        mIvQRCode = findViewById(R.id.iv_qrcode);
        mTvInviteCode = findViewById(R.id.tv_invite_code);

        mBtnExit.setOnClickListener((view) -> {
            dismiss();
        });

        // Copies the displayed text rather than the response value, so before the response arrives
        // it copies the layout's initial text.
        mBtnCopy.setOnClickListener((v) -> {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("invite", mTvInviteCode.getText().toString());
            cm.setPrimaryClip(mClipData);

            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        });

        // The request tag is not stored, and a new request is made each time the dialog is
        // created.
        ApiService.post("user/family-qrcode")
                .enqueue(new ApiCallback<ApiResponse<InviteResponse>, InviteResponse>() {
                    @Override
                    protected void onApiSuccess(InviteResponse data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        // A null payload leaves every view as the layout defined it.
                        if (data != null) {
                            mTvCreateTime.setText("邀请码生成时间：" + data.getInviteTime());
                            mTvInviteCode.setText(data.getInviteCode());

                            try {
                                // The QR image encodes the same invite code that the text view
                                // shows.
                                Bitmap b = CodeCreator.createQRCode(data.getInviteCode());
                                mIvQRCode.setImageBitmap(b);
                            } catch (WriterException e) {
                                // An encoding failure is rethrown unchecked inside the callback
                                // instead of being swallowed.
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        // Errors are only logged; no message is shown, and the views keep their
                        // layout defaults.
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 加载dialog builder
     */
    public static class Builder {
        /**
         * The theme defaults to R.style.Dialog unless the two-argument constructor is used.
         */
        private Context context;
        private int themeResId = R.style.Dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public FamilyInviteDialog build() {
            return new FamilyInviteDialog(this);
        }
    }
}
