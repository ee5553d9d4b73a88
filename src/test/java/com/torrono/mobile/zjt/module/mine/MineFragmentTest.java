/*
 * Robolectric tests that open MainActivity, move to its mine tab and check its views against the
 * server fixture inherited from StandInTest. Every widget lookup goes through mineTab, which
 * reselects the tab and waits for an attached MineFragment with a view, so tests always read the
 * live fragment, even after the tabs are rebuilt. Tests that need an account seed it on the server
 * and call signIn before the activity is built, so MainActivity starts with that login. Reads of
 * the shared server store are made while synchronized on the store object.
 */
package com.torrono.mobile.zjt.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.home.adapter.TeacherTabPagerAdapter;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.module.mine.activity.AboutUsActivity;
import com.torrono.mobile.zjt.module.mine.dialog.ContactCustomerServiceDialog;
import com.torrono.mobile.zjt.module.mine.dialog.RoleVerifyDialog;
import com.torrono.mobile.zjt.module.mine.dialog.SwitchVersionDialog;
import com.torrono.mobile.zjt.module.mine.fragment.MineFragment;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mine tab of MainActivity: the guest and signed-in headers, logging out, a forced logout on
 * 401, verifying and switching the role, and the cache, customer service and about rows.
 */
public class MineFragmentTest extends StandInTest {
    /**
     * Phone number that each signed-in test seeds as a parent and signs in with; account() looks
     * the same account up in the store.
     */
    private static final String PHONE = "13800000002";

    /**
     * Returns the first MineFragment that is both added and has a view, so a detached or
     * not-yet-created instance is skipped; null when none qualifies, which is what mineTab polls
     * on.
     */
    private static MineFragment findMineTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment && fragment.isAdded() && fragment.getView() != null) {
                return (MineFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The second findMineTab call returns whichever instance is current, which after a tab rebuild
     * differs from one fetched earlier (the teacher-switch test checks this with assertNotSame).
     */
    private static MineFragment mineTab(MainActivity activity) {
        selectTab(activity, "我的");
        waitFor(() -> findMineTab(activity) != null);
        return findMineTab(activity);
    }

    private static View view(MainActivity activity, int id) {
        // Each call reselects the tab and searches the current fragment's view, so a reference
        // from before a rebuild is never used.
        return mineTab(activity).requireView().findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        // The cast needs id to name a TextView or a subclass such as a Button.
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static boolean shown(MainActivity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view(activity, id).getVisibility() == View.VISIBLE;
    }

    private static MainActivity openMain() {
        // setup() carries the activity through create, start and resume before the mine tab is
        // selected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab(activity);
        return activity;
    }

    /**
     * MainActivity for the signed-in user once what its start sends (IM login, start-up log,
     * chosen textbooks) has been answered.
     */
    private MainActivity openMainSignedIn(LoginBean login) {
        MainActivity activity = openMain();
        // All three checks must pass before the test goes on: the server reports IM login for this
        // user id, at least one start-up log is stored, and the chosen textbooks are saved
        // locally; asserting earlier could race these start-up requests.
        waitFor(() -> server.imLoggedIn(login.getUserId()) && startupLogged()
                && UserInfoHelper.getSelectedTextbooks() != null);
        return activity;
    }

    private boolean startupLogged() {
        // Held on the store's monitor, as every store access in this class is, so the read is not
        // interleaved with changes made under the same lock.
        synchronized (server.store()) {
            return !server.store().startupLogs.isEmpty();
        }
    }

    private Store.User account() {
        synchronized (server.store()) {
            return server.store().userByPhone(PHONE);
        }
    }

    private static Dialog latestDialog() {
        // Polls until ShadowDialog's latest dialog exists and is showing, then returns that
        // dialog; callers check its type or title where it matters.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView.Adapter<?> tabs(MainActivity activity) {
        // Tests compare this adapter's identity before and after an action to detect that the tabs
        // were rebuilt.
        return ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter();
    }

    @Test
    public void guestSeesTheLoginButtonWhichOpensLogin() {
        MainActivity activity = openMain();

        assertTrue(shown(activity, R.id.tv_guest));
        assertFalse(shown(activity, R.id.tv_user_name));
        assertFalse(shown(activity, R.id.tv_id));
        assertFalse(shown(activity, R.id.ll_switch_wrapper));
        assertFalse(shown(activity, R.id.ll_contact_customer_service));
        assertEquals("登录", text(activity, R.id.btn_login_or_not));

        // For a guest the button opens LoginActivity while MainActivity stays open, unlike logging
        // out, which finishes it.
        click(view(activity, R.id.btn_login_or_not));
        startedBy(activity, LoginActivity.class);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signedInParentSeesTheirStudentAndTheTeacherVerifyRow() {
        server.seedParent(PHONE);
        // The header shows the seeded student's name and id, not the parent's, and the role label
        // is the student one.
        String studentId = server.seedStudent(PHONE, "小明", "3", null);
        // signIn runs before the activity is built, so MainActivity starts already signed in.
        MainActivity activity = openMainSignedIn(signIn(PHONE));

        assertFalse(shown(activity, R.id.tv_guest));
        assertEquals("小明", text(activity, R.id.tv_user_name));
        assertEquals("ID: " + studentId, text(activity, R.id.tv_id));
        assertEquals("学生", text(activity, R.id.tv_role_icon));
        assertEquals("退出该账号", text(activity, R.id.btn_login_or_not));
        assertTrue(shown(activity, R.id.ll_switch_student));
        assertTrue(shown(activity, R.id.ll_role_verify));
        assertEquals("老师认证", text(activity, R.id.tv_role_verify));
        assertFalse(shown(activity, R.id.ll_switch_version));
        assertTrue(shown(activity, R.id.ll_contact_customer_service));
    }

    @Test
    public void loggingOutEndsTheSessionAndIMAndOpensLogin() {
        server.seedParent(PHONE);
        LoginBean login = signIn(PHONE);
        MainActivity activity = openMainSignedIn(login);

        // The same button now logs out; the activity finishes itself, the local token becomes
        // empty, the server drops the session, and IM logout is polled last.
        click(view(activity, R.id.btn_login_or_not));

        waitFor(activity::isFinishing);
        startedBy(activity, LoginActivity.class);
        assertFalse(UserInfoHelper.isLogin());
        assertEquals("", ApiService.getToken());
        synchronized (server.store()) {
            assertFalse(server.store().sessions.containsKey(login.getToken()));
        }
        waitFor(() -> !server.imLoggedIn(login.getUserId()));
    }

    @Test
    public void aSessionTheServerDroppedLogsOutByForceBackToAGuestTab() {
        server.seedParent(PHONE);
        LoginBean login = signIn(PHONE);
        MainActivity activity = openMainSignedIn(login);
        // Captured before the session is dropped so that the rebuild after the forced logout can
        // be detected by identity.
        RecyclerView.Adapter<?> before = tabs(activity);
        synchronized (server.store()) {
            // With the token gone from the server's sessions, the next authenticated request
            // fails, which triggers the forced logout.
            server.store().sessions.remove(login.getToken());
        }
        List<String> forced = new ArrayList<>();
        // Collects every value posted on the "forceLogout" key; the observer is removed in finally
        // so it does not outlive this test.
        Observer<String> observer = forced::add;
        LiveEventBus.get("forceLogout", String.class).observeForever(observer);
        try {
            // Confirming role verification sends a request with the dropped token; bothRoles
            // staying false afterwards shows that it took no effect.
            click(view(activity, R.id.ll_role_verify));
            click(latestDialog().findViewById(R.id.tv_confirm));

            waitFor(() -> !forced.isEmpty());
        } finally {
            LiveEventBus.get("forceLogout", String.class).removeObserver(observer);
        }
        assertEquals("", ApiService.getToken());
        assertFalse(UserInfoHelper.isLogin());
        assertFalse(account().bothRoles);
        assertFalse(activity.isFinishing());
        // The activity stays open, but its tabs get a new adapter at position 0 and the mine tab
        // returns to the guest header.
        assertNotSame(before, tabs(activity));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(shown(activity, R.id.tv_guest));
        assertEquals("登录", text(activity, R.id.btn_login_or_not));
    }

    /**
     * A parent verifies as teacher, the app is started again (the verified state must have been
     * kept), then switches to teacher mode: the tabs are rebuilt for the teacher.
     */
    @Test
    public void verifyingAsTeacherThenSwitchingRebuildsTheTabsForTheTeacher() {
        server.seedParent(PHONE);
        LoginBean login = signIn(PHONE);
        // The controller is kept, unlike in openMain, so this instance can be paused, stopped and
        // destroyed later.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.imLoggedIn(login.getUserId()) && startupLogged()
                && UserInfoHelper.getSelectedTextbooks() != null);
        MainActivity activity = first.get();

        click(view(activity, R.id.ll_role_verify));
        Dialog verify = latestDialog();
        assertTrue(verify instanceof RoleVerifyDialog);
        assertEquals("教师认证中...", ((TextView) verify.findViewById(R.id.tv_title)).getText().toString());
        click(verify.findViewById(R.id.tv_confirm));
        // Success shows up as the switch-version row appearing; the server account then holds both
        // roles and the verify row is hidden.
        waitFor(() -> shown(activity, R.id.ll_switch_version));
        assertTrue(account().bothRoles);
        assertFalse(shown(activity, R.id.ll_role_verify));

        // a new start of the app: the login is read back from storage
        first.pause().stop().destroy();
        // Nulling the static sLoginBean drops the in-memory login, so the assertions on the new
        // activity can only pass from what was persisted.
        ReflectionHelpers.setStaticField(UserInfoHelper.class, "sLoginBean", null);
        MainActivity again = openMain();
        assertTrue(shown(again, R.id.ll_switch_version));
        assertFalse(shown(again, R.id.ll_role_verify));
        assertEquals("当前为家长模式", text(again, R.id.tv_current_version));

        // The adapter and mine fragment are captured so that, after confirming, the test can check
        // that a TeacherTabPagerAdapter and a new mine fragment replaced them.
        RecyclerView.Adapter<?> before = tabs(again);
        MineFragment parentTab = mineTab(again);
        click(view(again, R.id.ll_switch_version));
        Dialog confirm = latestDialog();
        assertTrue(confirm instanceof SwitchVersionDialog);
        assertEquals("确认切换到教师模式?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        click(confirm.findViewById(R.id.tv_confirm));

        // Reference comparison: it passes once the pager holds any other adapter object.
        waitFor(() -> tabs(again) != before);
        assertTrue(tabs(again) instanceof TeacherTabPagerAdapter);
        assertEquals(Store.ROLE_TEACHER, account().role);
        assertTrue(UserInfoHelper.isTeacher());
        assertNotSame(parentTab, mineTab(again));
        assertEquals("教师", text(again, R.id.tv_role_icon));
        assertEquals("当前为老师模式", text(again, R.id.tv_current_version));
        // In teacher mode the header ID is the signed-in user's own id, and the family info
        // container is hidden.
        assertEquals("ID: " + login.getUserId(), text(again, R.id.tv_id));
        assertFalse(shown(again, R.id.cl_family_info_root_container));
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws IOException {
        // Writes 3 * 1024 = 3072 zero bytes into a subdirectory of the app cache before opening,
        // so the size label must differ from "0M".
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        File cached = new File(cacheDir, "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        MainActivity main = openMain();
        assertFalse("0M".equals(text(main, R.id.tv_cache_size)));

        click(view(main, R.id.ll_clear_cache));
        // Checked straight after the click, so the files must be deleted before the click returns;
        // the label and toast are read only after the main looper idles for one second.
        assertFalse(cached.exists());
        // A count of 0 means the img subdirectory was removed as well, not only the file inside
        // it.
        assertEquals(0, cacheDir.listFiles().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0M", text(main, R.id.tv_cache_size));
        assertEquals("清理完成", latestToast());
    }

    @Test
    public void contactCustomerServiceShowsThePhoneToDial() {
        server.seedParent(PHONE);
        MainActivity activity = openMainSignedIn(signIn(PHONE));

        click(view(activity, R.id.ll_contact_customer_service));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ContactCustomerServiceDialog);
        // The expected number comes from the string resource; the confirm button must then start
        // ACTION_DIAL with a tel: URI of that same value.
        String phone = activity.getString(R.string.customer_service_phone);
        assertEquals(phone, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        click(dialog.findViewById(R.id.btn_confirm));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        MainActivity activity = openMain();

        click(view(activity, R.id.ll_about_us));
        // The version label is the literal prefix followed by BaseConfig.VERSION_NAME.
        AboutUsActivity about = startedBy(activity, AboutUsActivity.class);
        assertEquals("版本号：V" + BaseConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
