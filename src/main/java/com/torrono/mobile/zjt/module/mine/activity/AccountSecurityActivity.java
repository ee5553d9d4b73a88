/*
 * Shows the signed-in user's bound phone masked, and offers changing it through PhoneRebindDialog
 * or deleting the account through DeleteAccountActivity. The number is reread from UserInfoHelper
 * at start and on each bindPhoneChange event, so the label follows the stored profile instead of
 * keeping its own copy. Only the last rebind dialog is kept: opening a new one first dismisses one
 * still showing.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.mine.dialog.PhoneRebindDialog;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;

/**
 * 账号与安全 for parents and teachers: the bound phone, which can be changed, and deleting the
 * account.
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initViewAndData; showPhone must not run before that.
     */
    private TextView mTvPhone;
    /**
     * The most recent rebind dialog; null until the first tap on change phone.
     */
    private PhoneRebindDialog mPhoneRebindDialog;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initViewAndData() {
        mTvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.ll_change_phone).setOnClickListener(this);
        findViewById(R.id.ll_delete_account).setOnClickListener(this);

        // Fills the label right away, before any bindPhoneChange event has come in.
        showPhone();
        // PhoneRebindDialog posts this after saving the new number.
        LiveEventBus.get("bindPhoneChange", String.class).observe(this, s -> showPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_phone:
                showPhoneRebindDialog();
                break;
            case R.id.ll_delete_account:
                DeleteAccountActivity.start(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * The bound number masked as on the password dialog: 13812345678 shows as 138****5678.
     */
    private void showPhone() {
        String phone = getPhone();
        // The pattern masks the first eleven-digit run it finds. A value without eleven digits in
        // a row is shown unchanged, so "12345" stays "12345". A null or empty number shows as
        // blank.
        mTvPhone.setText(TextUtils.isEmpty(phone) ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    private String getPhone() {
        ParentInfoBean parentInfo = UserInfoHelper.getParentInfo();
        // Null when no profile is stored. showPhone shows that as blank, and the dialog is given
        // null as the old number.
        return parentInfo == null ? null : parentInfo.getPhone();
    }

    /**
     * The dialog starts with the current number as the old one.
     */
    private void showPhoneRebindDialog() {
        // Dismissing first keeps two rebind dialogs from stacking when the row is tapped twice.
        if (mPhoneRebindDialog != null && mPhoneRebindDialog.isShowing()) {
            mPhoneRebindDialog.dismiss();
        }
        mPhoneRebindDialog = new PhoneRebindDialog.Builder(mActivity)
                .phone(getPhone())
                .build();
        mPhoneRebindDialog.show();
    }
}
