/*
 * Runs the student login screen, which offers two login modes: an SMS code sent to a phone number,
 * and a phone number with a password. Text watchers and the licence checkbox enable or disable the
 * submit buttons as the user types. A successful login starts a chain of requests: store the token
 * and login info, let a new phone user pick a role, load parent info, then student info, then the
 * class list and textbooks, then log in to IM. Only after IM login succeeds does the screen open
 * the main activity and finish. Each login request is added to mRequestTags, and the countdown
 * shares mHandler and mCountdown.
 */
package com.torrono.mobile.zjt.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.listener.BaseCallback;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.IMHelper;
import com.torrono.mobile.zjt.module.login.dialog.RoleChooseDialog;
import com.torrono.mobile.zjt.module.web.WebActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ClassListBean;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.TextCheckUtil;
import com.torrono.mobile.zjt.widget.ColorfulClickableSpan;
import com.torrono.mobile.zjt.widget.PhoneEditText;
import com.torrono.mobile.zjt.widget.VerificationCodeInputView;

/**
 * Login screen. Its phone-code panel and password panel are swapped in onClick, and it drives the
 * request chain that ends in jumpToActivity.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivityTAG";
    @BindView(R.id.ll_phone_login)
    LinearLayout mLlPhoneLogin;
    @BindView(R.id.ll_password_login)
    LinearLayout mLlPasswordLogin;
    @BindView(R.id.cl_phone_login)
    ConstraintLayout mClPhoneLogin;
    @BindView(R.id.cl_password_login)
    ConstraintLayout mClPasswordLogin;
    @BindView(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.iv_clear_input)
    ImageView mIvClearInput;
    @BindView(R.id.iv_phone_clear_input)
    ImageView mIvPhoneClear;
    @BindView(R.id.btn_get_verification_code)
    Button mBtnGetVerificationCode;
    @BindView(R.id.vciv_code)
    VerificationCodeInputView mVcivCode;
    @BindView(R.id.tv_verification_code_tip)
    TextView mTvVerificationCodeTip;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_request_validation_code)
    TextView mTvRequestValidationCode;
    @BindView(R.id.ll_request_validation_code)
    ConstraintLayout mLlRequestValidationCode;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.cb_licence)
    CheckBox mCbLicence;
    @BindView(R.id.tv_licence)
    TextView mTvLicence;
    @BindView(R.id.et_phone_number)
    PhoneEditText mEtPhoneNumber;
    @BindView(R.id.edt_password_phone)
    PhoneEditText mEdtPasswordPhone;
    @BindView(R.id.edt_password_code)
    EditText mEdtPasswordCode;
    @BindView(R.id.btn_password_login)
    Button mBtnPasswordLogin;

    /**
     * Holds the last full code reported by the code input's onComplete. It stays null until the
     * user first fills every box, so checkCanSubmit keeps the phone login button disabled until
     * then.
     */
    private String mVerificationCode;
    /**
     * Main-looper handler that runs the once-per-second countdown ticks. onDestroy removes all of
     * its callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before a new code can be requested. A tick counts it down to 0, and the tick
     * after that resets it to 60 for the next round.
     */
    private int mCountdown = 60;

    @BindView(R.id.tv_login_descr)
    TextView mTvLoginDescr;

    @BindView(R.id.iv_password_visible)
    ImageView mPasswordVisible;

    /**
     * The role dialog that is open, or null. showRoleChooseDialog and hideRoleChooseDialog keep at
     * most one open at a time.
     */
    private RoleChooseDialog mRoleChooseDialog;

    /**
     * Returns without doing anything when context is null. Otherwise it starts this screen with a
     * plain intent and no extras.
     */
    public static void start(Context context) {
        if (null == context) {
            return;
        }
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewAndData() {
        // The two spans below use the character offsets of this exact text: 10 to 16 covers 《注册协议》
        // and 17 to 23 covers 《隐私协议》. Changing the wording means recounting these offsets.
        SpannableString ss = new SpannableString("我已阅读并同意刻后学《注册协议》和《隐私协议》");
        int linkColor = ContextCompat.getColor(this, R.color.text_primary);
        // Tapping the registration agreement title opens it in WebActivity with its page title.
        ss.setSpan(new ColorfulClickableSpan(linkColor, v -> {
            // 添加点击事件
            WebActivity.start(mActivity, "https://static.example/mobile/agreement/index.html#/e-book?code=register", "刻后学用户注册协议");
        }), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping the privacy agreement title opens it the same way.
        ss.setSpan(new ColorfulClickableSpan(linkColor, v -> {
            // 添加点击事件
            WebActivity.start(mActivity, "https://static.example/mobile/agreement/index.html#/e-book?code=privacy", "刻后学用户隐私协议");
        }), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The TextView only passes taps to the clickable spans when LinkMovementMethod is set. The
        // transparent highlight hides the tap flash.
        mTvLicence.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLicence.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTvLicence.setText(ss);

        // Phone login starts disabled. Checking the licence box, completing the code, or editing
        // the phone number runs checkCanSubmit again.
        mBtnLogin.setEnabled(false);
        mCbLicence.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkCanSubmit();
        });
        // Only onComplete matters here. A finished code is stored and the submit state is checked
        // again.
        mVcivCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String content) {
                mVerificationCode = content;
                checkCanSubmit();
            }
        });
        // Every edit of the phone number refreshes the clear icon, the get-code button and the
        // login button.
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanGetVerifyCode();
                checkCanSubmit();
            }
        });
        // Sets the clear icon and get-code button for an empty phone field before the user types.
        checkCanGetVerifyCode();

        // The phone-code tab is selected at first, to match the panel that is visible at first.
        mLlPhoneLogin.setSelected(true);
        // Password login stays disabled until the phone number passes checkMobile and the password
        // has at least 6 characters.
        mBtnPasswordLogin.setEnabled(false);
        mEdtPasswordPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field holds text.
                mIvPhoneClear.setVisibility(TextUtils.isEmpty(mEdtPasswordPhone.getPhoneText()) ? View.GONE : View.VISIBLE);
                // The same rule is checked in the password watcher below, so editing either field
                // updates the button.
                if (TextCheckUtil.checkMobile(mEdtPasswordPhone.getPhoneText()) && mEdtPasswordCode.getText().length() >= 6) {
                    mBtnPasswordLogin.setEnabled(true);
                } else {
                    mBtnPasswordLogin.setEnabled(false);
                }
            }
        });

        mEdtPasswordCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the phone watcher's rule because a change to the password can also make
                // the pair valid or invalid.
                if (TextCheckUtil.checkMobile(mEdtPasswordPhone.getPhoneText()) && mEdtPasswordCode.getText().length() >= 6) {
                    mBtnPasswordLogin.setEnabled(true);
                } else {
                    mBtnPasswordLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != mHandler) {
            // Countdown ticks go on while the screen is only paused (the user may be reading the
            // SMS), so the resend link comes back; they are dropped with the screen.
            mHandler.removeCallbacksAndMessages(null);
        }
        // A pending role choice is dismissed when the activity is destroyed.
        hideRoleChooseDialog();
        super.onDestroy();
    }

    @OnClick({R.id.btn_login, R.id.ll_request_validation_code, R.id.iv_clear_input,
            R.id.btn_get_verification_code, R.id.ll_phone_login, R.id.ll_password_login, R.id.btn_password_login,
            R.id.iv_password_visible, R.id.iv_phone_clear_input})
    public void onClick(View view) {
        // The click is ignored when the base class's allowClick returns false.
        if (!allowClick()) {
            return;
        }
        if (view.getId() == R.id.iv_clear_input) {
            mEtPhoneNumber.setText("");
        } else if (view.getId() == R.id.btn_get_verification_code) {
            // The first code request needs the licence box checked. A resend from the countdown
            // row skips this check.
            if (!mCbLicence.isChecked()) {
                showToast("请先勾选同意服务协议再进行登录");
                return;
            }
            // true makes the view flipper slide to the code-entry page once the code is sent. A
            // resend stays on that page.
            getVerificationCode(true);
        } else if (view.getId() == R.id.ll_request_validation_code) {
            getVerificationCode(false);
        } else if (view.getId() == R.id.btn_login) {
            onLoginBtnClick();
        } else if (view.getId() == R.id.ll_phone_login) {
            // Switches to the phone-code panel: its tab is selected and shown, the password panel
            // is hidden, and the description line changes.
            mLlPhoneLogin.setSelected(true);
            mClPhoneLogin.setVisibility(View.VISIBLE);

            mLlPasswordLogin.setSelected(false);
            mClPasswordLogin.setVisibility(View.GONE);

            mTvLoginDescr.setText("手机验证码直接注册和登录");
        } else if (view.getId() == R.id.ll_password_login) {
            mLlPhoneLogin.setSelected(false);
            mClPhoneLogin.setVisibility(View.GONE);

            mLlPasswordLogin.setSelected(true);
            mClPasswordLogin.setVisibility(View.VISIBLE);

            mTvLoginDescr.setText("使用学生独立密码登录");
        } else if (view.getId() == R.id.btn_password_login) {
            // 密码登录
            onPasswordLogin();
        } else if (view.getId() == R.id.iv_password_visible) {
            // Switches the password field between masked and plain text.
            int inputType = mEdtPasswordCode.getInputType();
            Log.e("wtf", "inputType:" + inputType);
            // Only the exact text-plus-password type counts as masked. Any other type, including
            // the visible-password type, is switched back to masked.
            if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mPasswordVisible.setImageResource(R.drawable.ic_password_visible);
                mEdtPasswordCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPasswordVisible.setImageResource(R.drawable.ic_password_invisible);
                mEdtPasswordCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Moves the cursor back to the end of the text after the input type changes.
            mEdtPasswordCode.setSelection(mEdtPasswordCode.getText().length());
        } else if (view.getId() == R.id.iv_phone_clear_input) {
            mEdtPasswordPhone.setText("");
        }
    }

    /**
     * Shows the clear icon for a non-empty phone field. The get-code button is enabled only for
     * exactly 11 characters of phone text.
     */
    private void checkCanGetVerifyCode() {
        mIvClearInput.setVisibility(TextUtils.isEmpty(mEtPhoneNumber.getPhoneText()) ? View.GONE : View.VISIBLE);
        mBtnGetVerificationCode.setEnabled(!TextUtils.isEmpty(mEtPhoneNumber.getPhoneText()) && mEtPhoneNumber.getPhoneText().length() == 11);
    }

    /**
     * Enables phone login only when a complete code is stored and the phone text is 11 characters
     * long and passes checkMobile. Anything missing or of the wrong length disables the button.
     */
    private void checkCanSubmit() {
        Log.d(TAG, "checkCanSubmit() called mVerificationCode empty = " + TextUtils.isEmpty(mVerificationCode));
        String phoneText = mEtPhoneNumber.getPhoneText();
        Log.d(TAG, "checkCanSubmit() called phoneText = " + phoneText);
        if (TextUtils.isEmpty(mVerificationCode) || TextUtils.isEmpty(phoneText) || phoneText.length() != 11) {
            mBtnLogin.setEnabled(false);
            return;
        }
        // A number of the right length that fails checkMobile leaves the button as it was.
        if (TextCheckUtil.checkMobile(phoneText)) {
            mBtnLogin.setEnabled(true);
        }
    }

    /**
     * Validates the phone format, then the licence box, then that the trimmed password is not
     * empty, showing a toast and stopping at the first failure. Then it posts the student account
     * login.
     */
    private void onPasswordLogin() {
        String phone = mEdtPasswordPhone.getPhoneText();
        String password = mEdtPasswordCode.getText().toString().trim();
        if (!TextCheckUtil.checkMobile(phone)) {
            showToast("手机号码格式有误");
            return;
        }
        if (!mCbLicence.isChecked()) {
            showToast("请先勾选同意服务协议再进行登录");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请先输入密码");
            return;
        }

        // On success the token and login info are stored and the chain goes straight to
        // requestStudentInfo. The parent-info and role steps of the phone flow are skipped.
        mRequestTags.add(ApiService.post("login/student")
                .addParam("account", phone)
                .addParam("password", password)
                .addParam("platformId", 2)
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM)
                .enqueue(new ApiCallback<ApiResponse<LoginBean>, LoginBean>() {
                    @Override
                    protected void onApiSuccess(LoginBean loginBean) {
                        if (null != loginBean) {
                            // 存数数据
                            ApiService.updateToken(loginBean.getToken());
                            // Password login stores role 1 on the login info before saving it.
                            loginBean.setRole(1);
                            // 存数据
                            UserInfoHelper.saveLoginInfo(loginBean);

                            // 学生信息
                            requestStudentInfo();
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        // Loading and the error toast are touched only while the screen's context
                        // is still valid.
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errMsg);
                        }
                    }
                }));
    }

    /**
     * Checks the phone, then the code format, then the licence box, and stops with a toast at the
     * first failure before calling loginV2.
     */
    private void onLoginBtnClick() {
        String phoneNumber = mEtPhoneNumber.getPhoneText();
        if (!TextCheckUtil.checkMobile(phoneNumber)) {
            showToast("手机号码格式有误");
            return;
        }

        if (!TextCheckUtil.checkValidationCode(mVerificationCode)) {
            showToast("验证码错误");
            return;
        }
        if (!mCbLicence.isChecked()) {
            showToast("请先勾选同意服务协议再进行登录");
            return;
        }
        loginV2(phoneNumber, mVerificationCode);
    }

    /**
     * 手机新登录
     *
     * @param phoneNumber
     * @param verifyCode
     */
    private void loginV2(String phoneNumber, String verifyCode) {
        // Phone-and-code login. On success the token is saved first so the requests that follow
        // can use it.
        mRequestTags.add(ApiService.post("login/mobile-v2")
                .addParam("mobile", phoneNumber)
                .addParam("verifyCode", verifyCode)
                .addParam("platformId", 2)
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM)
                .enqueue(new ApiCallback<ApiResponse<LoginBean>, LoginBean>() {
                    @Override
                    protected void onApiSuccess(LoginBean loginBean) {
                        if (null != loginBean) {
                            // 存数数据
                            ApiService.updateToken(loginBean.getToken());
                            // 存数据
                            UserInfoHelper.saveLoginInfo(loginBean);
                            // 新用户先选择角色
                            if (loginBean.isNew()) {
                                // A new user picks a role before the chain goes on. The dialog
                                // callback then calls changeRole or requestParentInfo. Existing
                                // users go straight to parent info.
                                showRoleChooseDialog(loginBean.getRole());
                            } else {
                                requestParentInfo();
                            }
                            // The start-up log request is sent only when UserInfoHelper reports a
                            // logged-in state after the save above.
                            if (UserInfoHelper.isLogin()) {
                                // 启动日志
                                mRequestTags.add(BusinessHelper.requestRecordAppStartUpLog());
                            }
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errMsg);
                        }
                    }
                }));
    }

    /**
     * Slides the flipper to its next child, from the phone entry page to the code-entry page.
     */
    private void showLoginAnim() {
        mViewFlipper.setInAnimation(this, R.anim.in_rightleft);
        mViewFlipper.setOutAnimation(this, R.anim.out_rightleft);
        mViewFlipper.showNext();
    }

    /**
     * Shows "60" right away. Each tick runs 1000 ms later, lowers the count by one, and posts
     * itself again. The tick after the count reaches 0 re-enables the resend row, so a full round
     * lasts about 61 seconds.
     */
    private void startCountdown() {
        mTvRequestValidationCode.setText(" 秒后可重新获取");
        mTvTime.setText(String.valueOf(60));
        mTvRequestValidationCode.setVisibility(View.VISIBLE);
        mLlRequestValidationCode.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mLlRequestValidationCode) {
                    // The resend row stays disabled on every tick while seconds remain.
                    if (mCountdown > 0) {
                        mLlRequestValidationCode.setEnabled(false);
                        mCountdown--;
                        mTvTime.setText(String.valueOf(mCountdown));
                        mHandler.postDelayed(this, 1000);
                    } else {
                        // Resets the count so the next startCountdown starts again from 60.
                        mCountdown = 60;
                        mTvTime.setText("重新获取");
                        mTvRequestValidationCode.setVisibility(View.GONE);
                        mLlRequestValidationCode.setEnabled(true);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Checks the phone format and then asks the server to send a code. On success it slides to the
     * code page if isNeedOnAnimEnd is set and starts the countdown.
     */
    private void getVerificationCode(boolean isNeedOnAnimEnd) {
        String phoneNumber = mEtPhoneNumber.getPhoneText().trim();
        if (!TextCheckUtil.checkMobile(phoneNumber)) {
            showToast("手机号码格式有误");
            return;
        }
        // In the test environment no code is sent and the masked-number tip is not set. The screen
        // only animates and counts down.
        if (BaseConfig.IS_TEST_ENVIRONMENT) {
            runOnUiThreadCheckContext(() -> {
                if (isNeedOnAnimEnd) {
                    showLoginAnim();
                }
                startCountdown();
            });
            return;
        }
        // Disables the resend text while the request is in flight.
        mTvRequestValidationCode.setEnabled(false);
        // Masks the middle of the number. For an 11-digit number such as 12345678901 the tip shows
        // 123****8901, built from the first 3 characters and everything from index 7.
        mTvVerificationCodeTip.setText(String.format("验证码已发送到%s****%s，请注意查收", phoneNumber.substring(0, 3), phoneNumber.substring(7)));

        mRequestTags.add(ApiService.postForm("login/send-mobile-verify-code")
                .addParam("mobile", phoneNumber)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String o) {
                        // The success callback switches to the UI thread with a context check
                        // before it touches the flipper and the countdown views.
                        runOnUiThreadCheckContext(() -> {
                            if (isNeedOnAnimEnd) {
                                showLoginAnim();
                            }
                            startCountdown();
                        });
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        // On failure there is no animation or countdown, so the user can ask for a
                        // code again right away.
                        showToast(errMsg);
                    }
                }));
    }

    /**
     * Older code-login request: it saves the returned token string as the token and then continues
     * with requestParentInfo.
     */
    private void verifyCode(final String phoneNumber, String verifyCode) {
        mRequestTags.add(ApiService.post("login/mobile")
                .addParam("mobile", phoneNumber)
                .addParam("verifyCode", verifyCode)
                .addParam("source", "student")
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String token) {
                        ApiService.updateToken(token);

                        // 家长信息
                        requestParentInfo();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errMsg);
                        }
                    }
                }));
    }

    /**
     * 家长信息
     */
    private void requestParentInfo() {
        // Saves the parent info and then continues to student info. Failing here stops the chain
        // with a toast.
        mRequestTags.add(ApiService.post("user/getUserInfo")
                .enqueue(new ApiCallback<ApiResponse<ParentInfoBean>, ParentInfoBean>() {
                    @Override
                    protected void onApiSuccess(ParentInfoBean parentInfoBean) {
                        Log.d(TAG, "login parentInfo: " + parentInfoBean);
                        // 存数据
                        UserInfoHelper.saveParentInfo(parentInfoBean);
                        // 学生信息
                        requestStudentInfo();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errMsg);
                        }
                    }
                }));
    }

    /**
     * 学生信息
     */
    private void requestStudentInfo() {
        // On success it saves the student info, posts the loginStatusChange and roleChange events,
        // loads the class list and selected textbooks, and then logs in to IM.
        mRequestTags.add(ApiService.post("user/getStudentInfo")
                .enqueue(new ApiCallback<ApiResponse<UserInfoBean>, UserInfoBean>() {
                    @Override
                    protected void onApiSuccess(UserInfoBean userInfoBean) {
                        Log.d(TAG, "login saveUserInfo: " + userInfoBean);
                        // 存数据
                        UserInfoHelper.saveUserInfo(userInfoBean);
                        // 登录成功
                        LiveEventBus.get("loginStatusChange", String.class).post("");
                        LiveEventBus.get("roleChange", String.class).post("");

                        // The class list and textbooks are fetched without being awaited, so
                        // opening the main screen does not wait for them.
                        requestClassList();

                        BusinessHelper.requestGetSelectedTextbooks();

                        requestLoginIm();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        // On failure the saved student info is cleared to null, but the events are
                        // still posted and IM login is still tried when the context is valid.
                        UserInfoHelper.saveUserInfo(null);
                        if (!isContextInvalid()) {
                            hideLoading();
                            LiveEventBus.get("loginStatusChange", String.class).post("");
                            LiveEventBus.get("roleChange", String.class).post("");
                            requestLoginIm();
                        }
                    }
                }));
    }

    /**
     * 登录im
     */
    private void requestLoginIm() {
        // IM login needs the saved login info for its IM token. Without it the chain stops here
        // and the screen stays open.
        if (UserInfoHelper.getLoginInfo() == null) {
            Log.i(TAG, "requestLoginIm: error UserInfoHelper.getLoginInfo()==null");
            return;
        }
        BusinessHelper.aliPushBindAccount();
        // Binds the push account, then logs in to IM with the token from the saved login info.
        IMHelper.loginIm(UserInfoHelper.getLoginInfo().getImToken(), new BaseCallback<String>() {
            @Override
            public void onSuccess(String resultBean) {
                // The main screen opens only once IM login succeeds.
                jumpToActivity();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Log.d(TAG, "loginIm onError() called with: code = [" + errCode + "], error = [" + errMsg + "]");
                // On IM failure only a toast is shown, and the user stays on the login screen.
                showToast("登录出错");
            }
        });

    }

    /**
     * The class list is saved only when the response holds a non-empty list. An empty or missing
     * list leaves the stored list unchanged.
     */
    private void requestClassList() {
        ApiService.post("org/class/list").enqueue(new ApiCallback<ApiResponse<ClassListBean>, ClassListBean>() {
            @Override
            protected void onApiSuccess(ClassListBean classListBean) {
                Log.i(TAG, "onApiSuccess: " + classListBean);
                if (classListBean != null && classListBean.getDataList() != null && !classListBean.getDataList().isEmpty()) {
                    UserInfoHelper.saveClassList(classListBean.getDataList());
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
            }
        });
    }

    /**
     * Opens the main screen and closes the login screen, so going back does not return here.
     */
    private void jumpToActivity() {
        MainActivity.start(mActivity);
        finish();
    }

    /**
     * Any dialog that is already open is closed first, so only one role dialog is shown.
     */
    private void showRoleChooseDialog(int role) {
        hideRoleChooseDialog();
        mRoleChooseDialog = new RoleChooseDialog.Builder(this)
                .callback((dialog, which) -> {
                    // Maps the dialog choice to a role: choice 1 becomes role 2, and any other
                    // choice becomes role 3.
                    int need;
                    if (which == 1)
                        need = 2;
                    else need = 3;
                    // When the chosen role already matches the server's role, the change request
                    // is skipped and the chain goes on to parent info.
                    if (role != need) {
                        changeRole(need);
                    } else {
                        requestParentInfo();
                    }
                })
                .build();
        mRoleChooseDialog.show();
    }

    /**
     * Posts the role change with isNew set to true. Success continues the chain with
     * requestParentInfo.
     */
    private void changeRole(int role) {
        LoginBean loginInfo = UserInfoHelper.getLoginInfo();
        // The chosen role is saved locally before the request. On success it is overwritten with
        // the role the server returns. On error the previous role is restored and the role dialog
        // is shown again.
        final int oldRole = loginInfo.getRole();
        loginInfo.setRole(role);
        UserInfoHelper.saveLoginInfo(loginInfo);
        mRequestTags.add(ApiService.post("user/change-role")
                .addParam("isNew", true)
                .addParam("platformId", 2)
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM)
                .enqueue(new ApiCallback<ApiResponse<LoginBean>, LoginBean>() {
                    @Override
                    protected void onApiSuccess(LoginBean loginBean) {
                        Log.i(TAG, "onApiSuccess: " + loginBean);
                        if (loginBean != null) {
                            // Reloads the saved login info and stores the server's role on it. The
                            // token and other fields stay as they were.
                            LoginBean loginInfo = UserInfoHelper.getLoginInfo();
                            loginInfo.setRole(loginBean.getRole());
                            UserInfoHelper.saveLoginInfo(loginInfo);
                            requestParentInfo();
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        LoginBean current = UserInfoHelper.getLoginInfo();
                        if (current != null) {
                            current.setRole(oldRole);
                            UserInfoHelper.saveLoginInfo(current);
                        }
                        // After rolling back, the dialog opens again with the old role, so
                        // choosing that role skips the request and continues the chain.
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errMsg);
                            showRoleChooseDialog(oldRole);
                        }
                    }
                }));
    }

    /**
     * Dismisses the dialog only if it is showing.
     */
    private void hideRoleChooseDialog() {
        if (mRoleChooseDialog != null && mRoleChooseDialog.isShowing()) {
            mRoleChooseDialog.dismiss();
            // The field is cleared only in this branch, so a dialog that is not showing keeps its
            // reference.
            mRoleChooseDialog = null;
        }
    }
}
