package com.torrono.mobile.zjt.module.mine.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.util.ToastUtils;

/**
 * 联系客服: shows the service phone number, with a button that opens the dialer on it.
 */
public class ContactCustomerServiceDialog extends AppCompatDialog {

    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    public ContactCustomerServiceDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_customer_service);
        setCancelable(true);

        mTvContent = findViewById(R.id.tv_content);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        String phone = getContext().getString(R.string.customer_service_phone);
        mTvContent.setText(phone);

        mBtnCancel.setOnClickListener((view) -> dismiss());

        // ACTION_DIAL only fills in the number; the user places the call, so no permission is
        // needed.
        mBtnConfirm.setOnClickListener((view) -> {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Devices without telephony, e.g. tablets, have no dialer.
                ToastUtils.getInstance().show("当前设备无法拨打电话");
            }
        });
    }
}
