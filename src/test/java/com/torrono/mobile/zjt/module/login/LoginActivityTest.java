package com.torrono.mobile.zjt.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.widget.PhoneEditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in: by phone and SMS code, and a student by account and password. The screen is left
 * only once the IM login has gone through.
 */
public class LoginActivityTest extends StandInTest {
    /**
     * Unseeded unless a test seeds it, so by default it logs in as a new user.
     */
    private static final String PHONE = "13800000001";

    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_licence)).setChecked(true);
        return activity;
    }

    /**
     * Types the phone number, asks for a code and types the code given; returns the code sent.
     */
    private String askForCode(LoginActivity activity, String phone) {
        ((PhoneEditText) activity.findViewById(R.id.et_phone_number)).setText(phone);
        // The code request has gone through once the flipper shows child 1, the code-entry page.
        // Only then does the server hold a code to read back.
        click(activity.findViewById(R.id.btn_get_verification_code));
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        waitFor(() -> flipper.getDisplayedChild() == 1);
        return server.smsCode(phone);
    }

    private static void typeCode(LoginActivity activity, String code) {
        // The whole code is set into the first box of the code input. The tests rely on that alone
        // being enough for login.
        EditText firstBox = (EditText) ((android.view.ViewGroup) activity.findViewById(R.id.vciv_code)).getChildAt(0);
        firstBox.setText(code);
    }

    @Test
    public void newUserLogsInByCodeAsTeacherAndLandsOnMain() {
        LoginActivity activity = open();
        typeCode(activity, askForCode(activity, PHONE));
        click(activity.findViewById(R.id.btn_login));

        // A new account gets a role dialog. Login waits for a role to be confirmed there.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog roles = ShadowDialog.getLatestDialog();
        click(roles.findViewById(R.id.rb_teacher));
        click(roles.findViewById(R.id.btn_confirm));

        // The screen finishes only after login, including the IM login, has gone through. It then
        // starts MainActivity.
        waitFor(activity::isFinishing);
        startedBy(activity, MainActivity.class);
        assertTrue(UserInfoHelper.isLogin());
        assertTrue(UserInfoHelper.isTeacher());
        assertTrue(server.imLoggedIn(UserInfoHelper.getLoginUserId()));
    }

    @Test
    public void wrongCodeIsRefusedAndTheScreenStays() {
        // Seeded as a parent, so login needs no role choice and the account is not a teacher.
        server.seedParent(PHONE);
        LoginActivity activity = open();
        String code = askForCode(activity, PHONE);
        // Picks a code guaranteed to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        typeCode(activity, code.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.btn_login));

        // Any toast means the server has answered. The screen must stay and no login may be
        // stored.
        waitFor(() -> latestToast() != null);
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoHelper.isLogin());

        // The same screen then accepts the right code.
        typeCode(activity, code);
        click(activity.findViewById(R.id.btn_login));
        waitFor(activity::isFinishing);
        assertFalse(UserInfoHelper.isTeacher());
    }

    @Test
    public void resendComesBackAfterTheCountdownEvenIfPausedMeanwhile() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.cb_licence)).setChecked(true);
        askForCode(activity, PHONE);
        View resend = activity.findViewById(R.id.ll_request_validation_code);
        // Resend is disabled while the countdown runs.
        assertFalse(resend.isEnabled());

        controller.pause();
        // 62 seconds of main-looper time pass while paused. Resend must be enabled after resume,
        // so the countdown must neither stop nor lose its end during the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        controller.resume();

        assertTrue(resend.isEnabled());
    }

    @Test
    public void studentLogsInByPassword() {
        server.seedParent(PHONE);
        // The student account gets a password, which is what the password form checks.
        String studentId = server.seedStudent(PHONE, "小明", "3", "abc12345");
        LoginActivity activity = open();
        click(activity.findViewById(R.id.ll_password_login));
        ((PhoneEditText) activity.findViewById(R.id.edt_password_phone)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.edt_password_code)).setText("abc12345");
        click(activity.findViewById(R.id.btn_password_login));

        waitFor(activity::isFinishing);
        // A student login yields role 1, and the stored user id is the student's.
        assertEquals(1, UserInfoHelper.getLoginInfo().getRole());
        assertEquals(studentId, UserInfoHelper.getUserInfoBean().getUserId());
        assertTrue(server.imLoggedIn(UserInfoHelper.getLoginUserId()));
    }

    @Test
    public void passwordLoginChecksItsInputFirst() {
        LoginActivity activity = open();
        click(activity.findViewById(R.id.ll_password_login));
        PhoneEditText phone = activity.findViewById(R.id.edt_password_phone);
        EditText password = activity.findViewById(R.id.edt_password_code);

        // A malformed phone number is refused on the spot, before any request.
        phone.setText("12345");
        password.setText("abc12345");
        click(activity.findViewById(R.id.btn_password_login));
        assertEquals("手机号码格式有误", latestToast());

        phone.setText(PHONE);
        // A password of spaces only counts as missing.
        password.setText("   ");
        click(activity.findViewById(R.id.btn_password_login));
        assertEquals("请先输入密码", latestToast());

        ((CheckBox) activity.findViewById(R.id.cb_licence)).setChecked(false);
        password.setText("abc12345");
        click(activity.findViewById(R.id.btn_password_login));
        assertEquals("请先勾选同意服务协议再进行登录", latestToast());

        ((CheckBox) activity.findViewById(R.id.cb_licence)).setChecked(true);
        // A wrong password passes the local checks and reaches the server. A different toast then
        // marks the server's answer, and the screen stays.
        password.setText("wrong-password");
        click(activity.findViewById(R.id.btn_password_login));
        waitFor(() -> !"请先勾选同意服务协议再进行登录".equals(latestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theRoleChoiceSurvivesLeavingTheAppAndLoginFinishes() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.cb_licence)).setChecked(true);
        typeCode(activity, askForCode(activity, PHONE));
        click(activity.findViewById(R.id.btn_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog roles = ShadowDialog.getLatestDialog();

        // Pausing and resuming while the role dialog is up must not dismiss it.
        controller.pause().resume();

        assertTrue(roles.isShowing());
        // Confirming without tapping a role still completes the login.
        click(roles.findViewById(R.id.btn_confirm));
        waitFor(activity::isFinishing);
        assertTrue(UserInfoHelper.isLogin());
    }
}
