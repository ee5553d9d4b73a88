/*
 * Binds the login screen's views from a root view into LoginActivity's fields and routes clicks on
 * nine of them to the activity's onClick. The constructor looks up each view by id and casts it to
 * the field's type. For each clickable view it also keeps a reference of its own and attaches a
 * debouncing listener that forwards the clicked view. unbind reverses this once: it clears the
 * activity's fields, detaches the listeners and drops the kept references. A second call to unbind
 * throws.
 */
package com.torrono.mobile.zjt.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.PhoneEditText;
import com.torrono.mobile.zjt.widget.VerificationCodeInputView;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; its being null is how unbind detects a
     * repeated call.
     */
    private LoginActivity target;

    /**
     * Each view field holds one clickable view found by the constructor, kept apart from the
     * activity's fields so unbind can still remove its listener after clearing those fields.
     */
    private View view7f090276;

    private View view7f09008f;

    private View view7f090097;

    private View view7f090336;

    private View view7f09032f;

    private View view7f09032e;

    private View view7f0902a7;

    private View view7f0902a6;

    private View view7f0900a0;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // window; the content view must already be set, or the first required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched by id, and target is captured by every click listener created
     * below.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: found untyped, then cast for the field, then stored for
        // unbind and given a listener.
        View view;
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", PhoneEditText.class);
        // The description string names both the field and the method, and is used in the exception
        // message if the id is not found under source.
        view = Utils.findRequiredView(source, R.id.iv_clear_input, "field 'mIvClearInput' and method 'onClick'");
        target.mIvClearInput = Utils.castView(view, R.id.iv_clear_input, "field 'mIvClearInput'", ImageView.class);
        view7f090276 = view;
        // The debouncing listener filters rapid repeat clicks before calling doClick; the clicked
        // view is passed on so onClick can tell the nine views apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_get_verification_code, "field 'mBtnGetVerificationCode' and method 'onClick'");
        target.mBtnGetVerificationCode = Utils.castView(view, R.id.btn_get_verification_code, "field 'mBtnGetVerificationCode'", Button.class);
        view7f09008f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one step, and no extra reference is
        // kept for them.
        target.mCbLicence = Utils.findRequiredViewAsType(source, R.id.cb_licence, "field 'mCbLicence'", CheckBox.class);
        target.mTvLicence = Utils.findRequiredViewAsType(source, R.id.tv_licence, "field 'mTvLicence'", TextView.class);
        target.mTvRequestValidationCode = Utils.findRequiredViewAsType(source, R.id.tv_request_validation_code, "field 'mTvRequestValidationCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        view7f090097 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvVerificationCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_verification_code_tip, "field 'mTvVerificationCodeTip'", TextView.class);
        target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
        target.mVcivCode = Utils.findRequiredViewAsType(source, R.id.vciv_code, "field 'mVcivCode'", VerificationCodeInputView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_request_validation_code, "field 'mLlRequestValidationCode' and method 'onClick'");
        // castView checks the found view against the given class and throws, naming the field, if
        // the layout declares a different type.
        target.mLlRequestValidationCode = Utils.castView(view, R.id.ll_request_validation_code, "field 'mLlRequestValidationCode'", ConstraintLayout.class);
        view7f090336 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone_login, "field 'mLlPhoneLogin' and method 'onClick'");
        target.mLlPhoneLogin = Utils.castView(view, R.id.ll_phone_login, "field 'mLlPhoneLogin'", LinearLayout.class);
        view7f09032f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_password_login, "field 'mLlPasswordLogin' and method 'onClick'");
        target.mLlPasswordLogin = Utils.castView(view, R.id.ll_password_login, "field 'mLlPasswordLogin'", LinearLayout.class);
        view7f09032e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two containers are only bound to fields; clicks on them are not forwarded.
        target.mClPhoneLogin = Utils.findRequiredViewAsType(source, R.id.cl_phone_login, "field 'mClPhoneLogin'", ConstraintLayout.class);
        target.mClPasswordLogin = Utils.findRequiredViewAsType(source, R.id.cl_password_login, "field 'mClPasswordLogin'", ConstraintLayout.class);
        target.mEdtPasswordPhone = Utils.findRequiredViewAsType(source, R.id.edt_password_phone, "field 'mEdtPasswordPhone'", PhoneEditText.class);
        view = Utils.findRequiredView(source, R.id.iv_phone_clear_input, "field 'mIvPhoneClear' and method 'onClick'");
        target.mIvPhoneClear = Utils.castView(view, R.id.iv_phone_clear_input, "field 'mIvPhoneClear'", ImageView.class);
        view7f0902a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound without a listener, unlike the views around it.
        target.mEdtPasswordCode = Utils.findRequiredViewAsType(source, R.id.edt_password_code, "field 'mEdtPasswordCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_password_visible, "field 'mPasswordVisible' and method 'onClick'");
        target.mPasswordVisible = Utils.castView(view, R.id.iv_password_visible, "field 'mPasswordVisible'", ImageView.class);
        view7f0902a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_password_login, "field 'mBtnPasswordLogin' and method 'onClick'");
        target.mBtnPasswordLogin = Utils.castView(view, R.id.btn_password_login, "field 'mBtnPasswordLogin'", Button.class);
        view7f0900a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last lookup; a failure at any earlier step throws out of the constructor, so a
        // constructed binding has all nine clickable views set.
        target.mTvLoginDescr = Utils.findRequiredViewAsType(source, R.id.tv_login_descr, "field 'mTvLoginDescr'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first, so any later call finds null and throws
        // instead of unbinding twice.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields read as null, so code that runs after unbind must
        // not use them.
        target.mEtPhoneNumber = null;
        target.mIvClearInput = null;
        target.mBtnGetVerificationCode = null;
        target.mCbLicence = null;
        target.mTvLicence = null;
        target.mTvRequestValidationCode = null;
        target.mBtnLogin = null;
        target.mTvVerificationCodeTip = null;
        target.mViewFlipper = null;
        target.mVcivCode = null;
        target.mTvTime = null;
        target.mLlRequestValidationCode = null;
        target.mLlPhoneLogin = null;
        target.mLlPasswordLogin = null;
        target.mClPhoneLogin = null;
        target.mClPasswordLogin = null;
        target.mEdtPasswordPhone = null;
        target.mIvPhoneClear = null;
        target.mEdtPasswordCode = null;
        target.mPasswordVisible = null;
        target.mBtnPasswordLogin = null;
        target.mTvLoginDescr = null;

        // Each listener holds the activity, so detaching them lets the views stop keeping it
        // reachable; the fields are non-null here because the constructor sets all nine or throws.
        view7f090276.setOnClickListener(null);
        view7f090276 = null;
        view7f09008f.setOnClickListener(null);
        view7f09008f = null;
        view7f090097.setOnClickListener(null);
        view7f090097 = null;
        view7f090336.setOnClickListener(null);
        view7f090336 = null;
        view7f09032f.setOnClickListener(null);
        view7f09032f = null;
        view7f09032e.setOnClickListener(null);
        view7f09032e = null;
        view7f0902a7.setOnClickListener(null);
        view7f0902a7 = null;
        view7f0902a6.setOnClickListener(null);
        view7f0902a6 = null;
        view7f0900a0.setOnClickListener(null);
        view7f0900a0 = null;
    }
}
