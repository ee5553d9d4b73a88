/*
 * Checks MainActivity's home tab, MainPageFragment, against the server seeded by each test.
 * findHome, view and text find the fragment and read its views, and view waits until the fragment
 * exists. openSignedIn takes the app from a guest start to a parent signed in with a student in
 * the given grade. The tests cover the guest redirect, the grade label with unread dots and preset
 * questions, the grade dialog, a preset question answered in chat, and where each shortcut leads.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInHistoryActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeListActivity;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.AIWritingActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.fragment.MainPageFragment;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.xiaokchat.activity.EncyclopediaActivity;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The home tab: guest and signed-in views, unread dots, the grade switch, the preset XiaoK
 * questions and each shortcut.
 */
public class MainPageFragmentTest extends StandInTest {
    /**
     * Phone number of the parent this class seeds and signs in.
     */
    private static final String PHONE = "13800000021";

    /**
     * Returns null until a MainPageFragment with a created view is attached.
     */
    private static MainPageFragment findHome(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPageFragment && fragment.getView() != null) {
                return (MainPageFragment) fragment;
            }
        }
        return null;
    }

    private static View view(MainActivity activity, int id) {
        // Every lookup waits for the home fragment, so tests can read views right after starting
        // or signing in.
        waitFor(() -> findHome(activity) != null);
        return findHome(activity).requireView().findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * The app started as a guest, then signed in as a parent with a student in the grade, back
     * from the login screen as it leaves things.
     */
    private MainActivity openSignedIn(String gradeId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The sign-in comes after the guest home has loaded, so the home is seen switching from
        // guest to signed in. The event post and the pause and resume then do what returning from
        // the login screen does.
        waitFor(() -> Config.getGradeSubjectInfo() != null && findHome(controller.get()) != null);
        server.seedStudent(PHONE, "小明", gradeId, null);
        signIn(PHONE);
        LiveEventBus.get("loginStatusChange", String.class).post("");
        controller.pause().resume();
        return controller.get();
    }

    @Test
    public void aGuestIsSentToLoginFromAShortcut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without a sign-in, the grade label is a prompt and a shortcut opens LoginActivity with a
        // toast instead of its feature.
        assertEquals("选择年级", text(activity, R.id.tv_grade));
        click(view(activity, R.id.card_question));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", latestToast());
    }

    @Test
    public void theSignedInHomeShowsGradeUnreadNoticesAndRotatesPresetQuestions() {
        // The parent is seeded first so its user id exists. A sentMessages entry of the form
        // id/notice/1 gives it an unread notice before the home loads, and there is no check-in
        // entry.
        server.seedParent(PHONE);
        synchronized (server.store()) {
            server.store().sentMessages.add(server.store().userByPhone(PHONE).id + "/notice/1");
        }
        MainActivity activity = openSignedIn("8");

        // The notice dot and the first preset question both have to show, so the test waits for
        // both.
        waitFor(() -> view(activity, R.id.v_notice_dot).getVisibility() == View.VISIBLE
                && text(activity, R.id.tv_question1).length() > 0);
        assertEquals(View.GONE, view(activity, R.id.v_check_in_dot).getVisibility());
        assertEquals("八年级", text(activity, R.id.tv_grade));
        assertEquals("怎样提高数学计算的准确率？", text(activity, R.id.tv_question1));
        assertEquals("如何背英语单词更高效？", text(activity, R.id.tv_question2));

        // tv_change_question replaces both preset questions with the next pair.
        click(view(activity, R.id.tv_change_question));
        assertEquals("写作文时怎样开好头？", text(activity, R.id.tv_question1));
        assertEquals("孩子写作业拖拉怎么办？", text(activity, R.id.tv_question2));
    }

    @Test
    public void switchingTheGradeSavesItAndRelabelsTheHome() {
        MainActivity activity = openSignedIn("8");
        click(view(activity, R.id.tv_grade));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectGradeDialog");
        waitFor(() -> dialog.getView() != null);
        RecyclerView high = dialog.requireView().findViewById(R.id.rv_high);
        // The grade list is laid out so its first holder exists. Confirming its first entry, 高一,
        // saves grade id 10 on the current student.
        laidOut(high, 600);

        click(high.findViewHolderForAdapterPosition(0).itemView);
        click(dialog.requireView().findViewById(R.id.btn_confirm));

        waitFor(() -> "高一".equals(text(activity, R.id.tv_grade)));
        assertEquals("已切换到高一模式", latestToast());
        synchronized (server.store()) {
            Store.User parent = server.store().userByPhone(PHONE);
            assertEquals("10", server.store().students.get(parent.currentStudentId).gradeId);
        }
    }

    @Test
    public void aPresetQuestionIsAnsweredByXiaoK() {
        MainActivity activity = openSignedIn("8");
        waitFor(() -> text(activity, R.id.tv_question1).length() > 0);

        click(view(activity, R.id.tv_question1));
        // The question opens the home's ChatBot child fragment. Running the main looper for 300 ms
        // lets its delayed work finish before its views are read.
        Fragment chat = findHome(activity).getChildFragmentManager().findFragmentByTag("ChatBot");
        waitFor(() -> chat.getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = chat.requireView();
        assertEquals("我是小K", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView messages = root.findViewById(R.id.recycler_view);
        String answer = "小K来回答“怎样提高数学计算的准确率？”：先弄清题目问的是什么，再一步一步找答案。";
        // The answer is expected at position 1 and may arrive late, so each poll lays the list out
        // again.
        waitFor(() -> {
            laidOut(messages, 1920);
            RecyclerView.ViewHolder holder = messages.findViewHolderForAdapterPosition(1);
            return holder != null && answer.equals(((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
        });
    }

    @Test
    public void eachShortcutOpensItsFeature() {
        MainActivity activity = openSignedIn("8");
        // ids and screens are parallel arrays: the card at each index must open the screen at the
        // same index.
        int[] ids = {R.id.card_question, R.id.cl_notes, R.id.card_wrongs, R.id.cl_papers, R.id.card_homework,
                R.id.card_translation, R.id.cl_writing, R.id.cl_encyclopedia, R.id.iv_check_in_icon,
                R.id.iv_notice_icon, R.id.v_avatar};
        Class<?>[] screens = {CameraCaptureActivity.class, CameraCaptureActivity.class, CameraCaptureActivity.class,
                CameraCaptureActivity.class, CameraCaptureActivity.class, CameraCaptureActivity.class,
                AIWritingActivity.class, EncyclopediaActivity.class, CheckInHistoryActivity.class,
                GroupNoticeListActivity.class, EditUserInfoActivity.class};
        int section = 0;
        // getNextStartedActivity takes each intent off the queue, so each click is checked against
        // its own intent. The camera cards must carry sections 0 to 5 in order, and the final
        // check proves six of them opened the camera.
        for (int i = 0; i < ids.length; i++) {
            click(view(activity, ids[i]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == CameraCaptureActivity.class) {
                assertEquals(section++, intent.getIntExtra("section", -1));
            }
        }
        assertTrue(section == 6);
    }
}
