/*
 * Each test seeds accounts in the server store, signs in, drives the mine tab, its dialogs and the
 * account screens, and then checks the store and UserInfoHelper. Dialogs are reached through
 * ShadowDialog's latest dialog, so every lookup gets whichever dialog was shown last. Tests with
 * timers swap RxJava's computation scheduler for a TestScheduler, and resetRx restores the global
 * plugins after each test. The TV tests build the scanner activity by hand and pass its result
 * back. The WeChat test also checks the manifest alias. The last test points the API base at a
 * closed port to make the tab's look-up fail.
 */
package com.torrono.mobile.zjt.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.module.mine.activity.AccountSecurityActivity;
import com.torrono.mobile.zjt.module.mine.activity.BindFamilyActivity;
import com.torrono.mobile.zjt.module.mine.activity.BindTVActivity;
import com.torrono.mobile.zjt.module.mine.activity.DeleteAccountActivity;
import com.torrono.mobile.zjt.module.mine.activity.ScanQrcodeActivity;
import com.torrono.mobile.zjt.module.mine.dialog.FamilyInviteDialog;
import com.torrono.mobile.zjt.module.mine.dialog.FamilyListDialog;
import com.torrono.mobile.zjt.module.mine.dialog.PhoneRebindDialog;
import com.torrono.mobile.zjt.module.mine.fragment.MineFragment;
import com.torrono.mobile.zjt.module.wxapi.WXApiManager;
import com.torrono.mobile.zjt.module.wxapi.WXEntryActivity;
import com.torrono.mobile.zjt.net.response.InviteResponse;
import com.torrono.mobile.zjt.util.FileUtils;
import com.torrono.qrcode.zxing.encode.CodeCreator;
import com.torrono.standin.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * The mine tab's family and account jobs: inviting and binding family members, the account's
 * phone and its deletion, binding a TV by QR code, and WeChat's absence.
 */
public class FamilyAndAccountTest extends StandInTest {
    /**
     * Signed-in parent in most tests.
     */
    private static final String PARENT = "13800000011";
    /**
     * Second parent, who binds through an invite or owns a student of their own.
     */
    private static final String OTHER = "13800000012";
    /**
     * Target number for the phone change.
     */
    private static final String NEW_PHONE = "13800000013";

    @After
    public void resetRx() {
        // RxJavaPlugins are global, so a test clock left installed would leak into the next test.
        RxJavaPlugins.reset();
    }

    /**
     * The app's start with the mine tab showing; the relationship codes have arrived.
     */
    private MainActivity openMain() {
        // Waits for both the relationship codes and the mine fragment's view, since taps and
        // dialogs read them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(main, "我的");
        waitFor(() -> Config.getRelationship() != null && mine(main) != null && mine(main).getView() != null);
        return main;
    }

    /**
     * First MineFragment in the manager, or null before the tab exists.
     */
    private static MineFragment mine(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Assumes the mine view exists, as openMain ensures; otherwise this throws
     * NullPointerException.
     */
    private static void tap(MainActivity main, int id) {
        click(mine(main).getView().findViewById(id));
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Null when no user holds the phone, which the phone-change and delete tests rely on.
     */
    private Store.User user(String phone) {
        synchronized (server.store()) {
            return server.store().userByPhone(phone);
        }
    }

    private Store.Student onlyStudentOf(String phone) {
        synchronized (server.store()) {
            // Takes the first student of that user; throws if the user has none.
            return server.store().studentsOf(user(phone).id).get(0);
        }
    }

    /* ---------------- family ---------------- */

    @Test
    public void inviteShowsTheCodeAndAQrHoldingIt() {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        MainActivity main = openMain();
        tap(main, R.id.cl_family_info_root_container);
        // The family row opens the list dialog, and its invite button replaces it as the latest
        // dialog.
        assertTrue(latestDialog() instanceof FamilyListDialog);
        click(latestDialog().findViewById(R.id.tv_invite));

        Dialog invite = latestDialog();
        assertTrue(invite instanceof FamilyInviteDialog);
        TextView code = invite.findViewById(R.id.tv_invite_code);
        // The code shows "--" until the server's reply arrives.
        waitFor(() -> !"--".equals(code.getText().toString()));
        synchronized (server.store()) {
            // Invites are keyed by their code. This one is a family invite owned by the signed-in
            // parent.
            Store.Invite held = server.store().invites.get(code.getText().toString());
            assertEquals("family", held.type);
            assertEquals(user(PARENT).id, held.ownerId);
        }
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The QR bitmap is decoded back and must hold exactly the code shown.
        assertEquals(code.getText().toString(), FileUtils.decodeQR(qr).getText());
    }

    @Test
    public void secondParentBindsByInviteThenSeesAndUnbindsTheFirst() {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        // The invite is fetched directly through the API while the first parent is signed in, then
        // the session switches to the second parent.
        String inviteCode = call(ApiService.post("user/family-qrcode"), InviteResponse.class).getInviteCode();
        signIn(OTHER);
        MainActivity main = openMain();

        tap(main, R.id.cl_family_info_root_container);
        Dialog list = latestDialog();
        // The second parent has no family yet, so the list shows its empty state.
        waitFor(() -> list.findViewById(R.id.tv_no_binds).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.tv_bind));
        BindFamilyActivity bind = startedBy(main, BindFamilyActivity.class);
        ((EditText) bind.findViewById(R.id.edt_invite_code)).setText(inviteCode);
        click(bind.findViewById(R.id.rb_mama));
        click(bind.findViewById(R.id.btn_bind));
        waitFor(() -> "绑定成功".equals(latestToast()));
        // The student's parents map goes from user id to relationship code; the chosen radio
        // button sends "2".
        assertEquals("2", onlyStudentOf(PARENT).parents.get(user(OTHER).id));
        // the tab shows the family's student instead of the add-student card
        View tab = mine(main).getView();
        // After binding, the tab swaps the add-student card for the family's student.
        waitFor(() -> "小明".equals(((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals(View.GONE, tab.findViewById(R.id.cl_add_student).getVisibility());

        tap(main, R.id.cl_family_info_root_container);
        Dialog again = latestDialog();
        RecyclerView rows = again.findViewById(R.id.rv_family);
        // One row: the first parent.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("家长", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        click(rows.getChildAt(0).findViewById(R.id.tv_unbind));
        Dialog confirm = latestDialog();
        assertEquals("确定要解除与家长的互绑关系吗？", ((TextView) confirm.findViewById(R.id.tv_tips)).getText().toString());
        click(confirm.findViewById(R.id.btn_confirm));

        // Confirming the unbind empties the list and drops the second parent from the student's
        // parents.
        waitFor(() -> again.findViewById(R.id.tv_no_binds).getVisibility() == View.VISIBLE);
        assertFalse(onlyStudentOf(PARENT).parents.containsKey(user(OTHER).id));
    }

    @Test
    public void inviteClosesOnceTheInvitedParentHasBoundAndTheTabShowsTheirStudent() {
        // The second parent owns the student. seedParent returns their token for a direct API call
        // later.
        server.seedStudent(OTHER, "小红", "3", null);
        String otherToken = server.seedParent(OTHER);
        signIn(PARENT);
        MainActivity main = openMain();
        View tab = mine(main).getView();
        // The signed-in parent has no student yet, so the add-student card shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cl_add_student).getVisibility());
        tap(main, R.id.cl_family_info_root_container);
        click(latestDialog().findViewById(R.id.tv_invite));
        Dialog invite = latestDialog();
        TextView code = invite.findViewById(R.id.tv_invite_code);
        waitFor(() -> !"--".equals(code.getText().toString()));

        // the invited parent binds on their own phone
        String token = ApiService.getToken();
        // The token is swapped only for this one call and restored, so the rest of the test runs
        // as the signed-in parent.
        ApiService.updateToken(otherToken);
        call(ApiService.post("user/family-bind").addParam("inviteCode", code.getText().toString())
                .addParam("relationship", "2"), String.class);
        ApiService.updateToken(token);

        // Idling the main looper for 10 s lets the dialog's and tab's delayed work run. After the
        // bind, the invite dialog closes and the tab shows the new student.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> !invite.isShowing());
        assertEquals("小红", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.cl_add_student).getVisibility());
    }

    @Test
    public void bindingAFamilyNeedsAValidInviteCode() {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(OTHER);
        openMain();
        BindFamilyActivity bind = Robolectric.buildActivity(BindFamilyActivity.class).setup().get();
        // An empty code is refused by toast without a request.
        click(bind.findViewById(R.id.btn_bind));
        assertEquals("请输入邀请码哦", latestToast());

        ((EditText) bind.findViewById(R.id.edt_invite_code)).setText("999999");
        click(bind.findViewById(R.id.btn_bind));
        waitFor(() -> "邀请码无效".equals(latestToast()));
        // An unknown code binds nothing: the student still has only its first parent.
        assertEquals(1, onlyStudentOf(PARENT).parents.size());
    }

    /* ---------------- account security ---------------- */

    private AccountSecurityActivity openAccountSecurity() {
        MainActivity main = openMain();
        tap(main, R.id.ll_account_security);
        return startedBy(main, AccountSecurityActivity.class);
    }

    @Test
    public void changingThePhoneMovesTheAccountAndShowsTheNewNumber() {
        signIn(PARENT);
        AccountSecurityActivity security = openAccountSecurity();
        TextView shown = security.findViewById(R.id.tv_phone);
        // The number is masked to its first 3 and last 4 digits.
        assertEquals("138****0011", shown.getText().toString());

        click(security.findViewById(R.id.ll_change_phone));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PhoneRebindDialog);
        // The old number is prefilled from the signed-in account.
        assertEquals(PARENT, ((EditText) dialog.findViewById(R.id.edt_old_phone)).getText().toString());
        click(dialog.findViewById(R.id.btn_old_phone_validate_code));
        // The server records each code it sends. smsCode is null until one has gone out.
        waitFor(() -> server.smsCode(PARENT) != null);
        ((EditText) dialog.findViewById(R.id.edt_old_phone_validate_code)).setText(server.smsCode(PARENT));
        ((EditText) dialog.findViewById(R.id.edt_new_phone)).setText(NEW_PHONE);
        click(dialog.findViewById(R.id.btn_new_phone_validate_code));
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        ((EditText) dialog.findViewById(R.id.edt_new_phone_validate_code)).setText(server.smsCode(NEW_PHONE));
        click(dialog.findViewById(R.id.btn_confirm));

        waitFor(() -> !dialog.isShowing());
        // The account now lives under the new number and none remains under the old one.
        assertNull(user(PARENT));
        assertNotNull(user(NEW_PHONE));
        waitFor(() -> "138****0013".equals(shown.getText().toString()));
    }

    /**
     * The delete button waits 30 s; the countdown runs on RxJava's computation scheduler, here a
     * test clock.
     */
    private TestScheduler rxClock() {
        // The computation scheduler becomes the test clock and IO work runs on the calling thread
        // through trampoline. This must happen before the screen is built, so its countdown
        // subscribes on the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        return clock;
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        TestScheduler clock = rxClock();
        AccountSecurityActivity security = openAccountSecurity();
        click(security.findViewById(R.id.ll_delete_account));
        DeleteAccountActivity delete = startedBy(security, DeleteAccountActivity.class);
        View button = delete.findViewById(R.id.btn_delete_account);
        // The button is disabled while the countdown runs.
        assertFalse(button.isEnabled());

        // Advancing the test clock by the full 30 s ends the countdown.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        waitFor(button::isEnabled);
        // The agreement tick must be set before delete will proceed.
        click(delete.findViewById(R.id.iv_check));
        click(button);

        waitFor(delete::isFinishing);
        // The account is removed, the local login is cleared and the login screen opens.
        assertNull(user(PARENT));
        assertFalse(UserInfoHelper.isLogin());
        startedBy(delete, LoginActivity.class);
    }

    @Test
    public void aWrongCodeKeepsTheOldPhone() {
        signIn(PARENT);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        click(security.findViewById(R.id.ll_change_phone));
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt_new_phone)).setText("1380000001");
        click(dialog.findViewById(R.id.btn_new_phone_validate_code));
        assertEquals("请输入合法手机号码", ShadowToast.getTextOfLatestToast());

        click(dialog.findViewById(R.id.btn_old_phone_validate_code));
        waitFor(() -> server.smsCode(PARENT) != null);
        // Picks a code sure to differ from the real one: "000000", or "111111" when the real code
        // is "000000".
        String code = server.smsCode(PARENT);
        ((EditText) dialog.findViewById(R.id.edt_old_phone_validate_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) dialog.findViewById(R.id.edt_new_phone)).setText(NEW_PHONE);
        click(dialog.findViewById(R.id.btn_new_phone_validate_code));
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        ((EditText) dialog.findViewById(R.id.edt_new_phone_validate_code)).setText(server.smsCode(NEW_PHONE));
        click(dialog.findViewById(R.id.btn_confirm));

        // On failure the dialog stays open and the old phone is kept in the store, in local user
        // info and on screen.
        waitFor(() -> "绑定失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNotNull(user(PARENT));
        assertEquals(PARENT, UserInfoHelper.getParentInfo().getPhone());
        assertEquals("138****0011", ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void deleteNeedsTheTickAndItsCountdownOutlivesAPause() {
        signIn(PARENT);
        TestScheduler clock = rxClock();
        // The controller is kept so the lifecycle can be cycled later.
        ActivityController<DeleteAccountActivity> controller = Robolectric.buildActivity(DeleteAccountActivity.class).setup();
        Button button = controller.get().findViewById(R.id.btn_delete_account);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // 10 s into the 30 s countdown, the label shows 20s remaining.
        waitFor(() -> "20s".equals(button.getText().toString()));

        // The countdown survives stop and restart: 20 more seconds are enough to enable the
        // button.
        controller.pause().stop().restart().start().resume();
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        waitFor(button::isEnabled);
        // Without the tick, clicking only shows the agreement tip. Nothing is deleted and the
        // screen stays.
        click(button);
        assertEquals(controller.get().getString(R.string.delete_account_agree_tips), latestToast());
        assertFalse(controller.get().isFinishing());
        assertNotNull(user(PARENT));
    }

    /* ---------------- TV ---------------- */

    /**
     * A PNG of a QR code holding the text, where a picked gallery image would be.
     */
    private static Uri qrImage(String text) throws Exception {
        // Fixed file name in the cache dir; each call overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            CodeCreator.createQRCode(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void tvIsBoundByAQrPickedFromTheGallery() throws Exception {
        // seedStudent returns the new student's id, which the binding must carry.
        String studentId = server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        MainActivity main = openMain();
        tap(main, R.id.cl_bind_tv);
        BindTVActivity bindTv = startedBy(main, BindTVActivity.class);
        click(bindTv.findViewById(R.id.tv_confirm));
        // Confirm starts the scanner for result. The test builds the scanner itself from that
        // intent.
        ShadowActivity.IntentForResult scan = shadowOf(bindTv).getNextStartedActivityForResult();
        ScanQrcodeActivity scanner = Robolectric.buildActivity(ScanQrcodeActivity.class, scan.intent).setup().get();

        // Storage permissions let the gallery pick go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(scanner.findViewById(R.id.img_photo));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The scanned text is JSON with thirdId and thirdKey.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(qrImage("{\"thirdId\":\"tv-7\",\"thirdKey\":\"key-7\"}")));

        // A readable code makes the scanner finish. Its result is then handed to the bind screen
        // by hand.
        assertTrue(scanner.isFinishing());
        shadowOf(bindTv).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> "绑定成功".equals(latestToast()));
        synchronized (server.store()) {
            // Bindings are keyed by thirdId and tie the key to both the student and the parent.
            Store.TvBinding binding = server.store().tvBindings.get("tv-7");
            assertEquals("key-7", binding.thirdKey);
            assertEquals(studentId, binding.studentId);
            assertEquals(user(PARENT).id, binding.userId);
        }
    }

    @Test
    public void whatIsNotATvsCodeIsRefused() throws Exception {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        BindTVActivity bindTv = Robolectric.buildActivity(BindTVActivity.class).setup().get();
        click(bindTv.findViewById(R.id.tv_confirm));
        ShadowActivity.IntentForResult scan = shadowOf(bindTv).getNextStartedActivityForResult();
        ScanQrcodeActivity scanner = Robolectric.buildActivity(ScanQrcodeActivity.class, scan.intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(scanner.findViewById(R.id.img_photo));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        // A blank white image holds no QR code, so the scanner reports it and stays open.
        File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        assertEquals("暂时无法识别", latestToast());
        assertFalse(scanner.isFinishing());

        // codes the scanner reads from other things: a link, and a TV code without its key
        for (String text : new String[]{"https://example.com/page", "{\"thirdId\":\"tv-7\"}"}) {
            // Clearing toasts each round, so latestToast reflects only this result.
            ShadowToast.reset();
            // The scan result is fed straight to the bind screen under the "scanResult" extra,
            // skipping the scanner.
            shadowOf(bindTv).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scanResult", text));
            assertEquals(text, "二维码错误", latestToast());
        }
        synchronized (server.store()) {
            // Neither refused code left a binding.
            assertTrue(server.store().tvBindings.isEmpty());
        }
    }

    /* ---------------- WeChat ---------------- */

    @Test
    public void weChatIsReportedMissingAndItsCallbackAliasReachesTheEntryActivity() throws Exception {
        openMain();
        // A one-element array lets the anonymous callback store the message. The following
        // assertion expects the failure to be reported before sendAuthReq returns.
        String[] failure = new String[1];
        WXApiManager.getInstance().sendAuthReq(new WXApiManager.OnWXAuthCallback() {
            @Override
            public void onAuthSuccess(String authInfo) {
            }

            @Override
            public void onAuthFailure(String errMsg) {
                failure[0] = errMsg;
            }
        });
        assertEquals("您尚未安装微信哦！", failure[0]);

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The alias named package + ".wxapi.WXEntryActivity" must resolve in the manifest to
        // WXEntryActivity and be exported.
        ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"), 0);
        assertEquals(WXEntryActivity.class.getName(), alias.targetActivity);
        assertTrue(alias.exported);
    }

    @Test
    public void aFailedLookUpWhileInvitingKeepsTheSavedStudent() {
        server.seedStudent(PARENT, "小明", "3", null);
        signIn(PARENT);
        MainActivity main = openMain();
        tap(main, R.id.cl_family_info_root_container);
        click(latestDialog().findViewById(R.id.tv_invite));
        TextView code = latestDialog().findViewById(R.id.tv_invite_code);
        waitFor(() -> !"--".equals(code.getText().toString()));

        // the server cannot be reached when the tab looks for the student
        com.torrono.mobile.zjt.common.BaseConfig.URL_API = "http://127.0.0.1:1/";
        // With the API base pointing at an unreachable port, 10 s of idling lets the tab's delayed
        // look-up run and fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Reads the fragment's private handler by reflection and waits for a message with what 101
        // to be queued on it.
        android.os.Handler poll = org.robolectric.util.ReflectionHelpers.getField(mine(main), "mHandler");
        waitFor(() -> poll.hasMessages(101));
        // After the failed look-up, the saved user info still holds the seeded student's id.
        assertEquals(onlyStudentOf(PARENT).id, UserInfoHelper.getUserInfoBean().getUserId());
    }
}
