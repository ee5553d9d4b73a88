package com.torrono.mobile.zjt.module.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.fragment.ChallengeFragment;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.web.WebActivity;
import com.torrono.mobile.zjt.net.response.ChallengeBean;
import com.torrono.standin.LearningPart;
import com.torrono.standin.Store;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Base of the learning tab's tests: a signed-in parent whose student is in a grade and semester,
 * the tab opened from MainActivity, practice answered as the H5 answer page records it, and the
 * option pickers and answer page as a user meets them.
 */
public abstract class LearningTabTest extends StandInTest {
    protected static final String PHONE = "13800000081";
    protected String studentId;

    @Before
    public void allowOneChallengeAtATime() {
        ReflectionHelpers.setStaticField(BusinessHelper.class, "sAddChallengeRequesting", false);
    }

    /**
     * The app started, signed in as a parent whose student is in the grade (and semester, or
     * none), with the learning tab open.
     */
    protected MainActivity openLearningTab(String gradeId, String semester) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Config.getGradeSubjectInfo() != null);
        studentId = server.seedStudent(PHONE, "小明", gradeId, null);
        synchronized (server.store()) {
            server.store().students.get(studentId).semester = semester;
        }
        signIn(PHONE);
        LiveEventBus.get("loginStatusChange", String.class).post("");
        controller.pause().resume();
        selectTab(controller.get(), "学习");
        waitFor(() -> learningTab(controller.get()) != null);
        return controller.get();
    }

    protected static ChallengeFragment learningTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChallengeFragment && fragment.getView() != null) {
                return (ChallengeFragment) fragment;
            }
        }
        return null;
    }

    protected static View tabView(MainActivity activity, int id) {
        return learningTab(activity).requireView().findViewById(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A sync practice of the subject made through the API on the first book of the student's
     * grade (unit 1, base questions), answered in order as given (LearningPart.RIGHT or a wrong
     * answer's reason). Returns the session's id.
     */
    protected String practised(String gradeId, String subjectId, String... results) {
        String bookId = gradeId + "-" + subjectId + "-1-1";
        call(ApiService.post("content/category/list").addParam("bookId", bookId), List.class);
        ChallengeBean challenge = call(ApiService.post("challenge/add")
                .addParam("subjectCode", subjectId)
                .addParam("gradeCode", gradeId)
                .addParam("challengeType", "synchronize")
                .addParam("difficulty", "base")
                .addParam("questionCount", results.length)
                .addParam("category", new org.json.JSONArray(List.of(bookId + "-c1-1", bookId + "-c1-2"))), ChallengeBean.class);
        LearningPart.answer(server, challenge.getId(), results);
        return challenge.getId();
    }

    /**
     * In the option picker showing now, taps the row with this text and confirms.
     */
    protected static void pick(String row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("picker showing", dialog != null && dialog.isShowing());
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
            }
        }
        click(find(dialog.getWindow().getDecorView(), TextView.class, "确定"));
    }

    /**
     * The first view of the type (and text, when given) under root.
     */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The practice session the screen opened the H5 answer page for, as the server keeps it.
     */
    protected Store.Challenge answerPageOpenedBy(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.answerPageUrl() + "?id="));
        String id = url.substring(url.indexOf("?id=") + 4, url.indexOf('&'));
        synchronized (server.store()) {
            Store.Challenge challenge = server.store().challenges.get(id);
            assertNotNull(challenge);
            return challenge;
        }
    }
}
