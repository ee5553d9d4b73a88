/*
 * Seeds a teacher's class and three students' homework straight into the server store, signs the
 * teacher in and follows each card on the teacher page of MainActivity. MainActivity is built once
 * before sign-in only to load the grade-subject codes into Config; the build after signIn is the
 * one the tests use. Each student's homework holds two tagged questions, so the class figures
 * asserted in the analysis and report screens can be worked out by hand from the seeding.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.StudentScoresAnalysisActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.StudentScoresInsightActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;
import com.torrono.mobile.zjt.module.mainpage.fragment.NoticeListFragment;
import com.torrono.mobile.zjt.module.mainpage.fragment.TeacherPageFragment;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The teacher's home tab and the screens it leads to: class notices by type, the class analysis
 * and the student reports, from the homework of the class's students. The page is the first tab
 * MainActivity shows a teacher.
 */
public class TeacherPageTest extends CameraFeatureTest {
    /**
     * The greeting asserted in the first test carries this number's last four digits.
     */
    private static final String TEACHER = "13800000062";

    /**
     * A signed-in teacher with class 八年级一班: 小明 (question 2 wrong) and 小红 (both right) bound
     * to it, and 小刚 (question 2 wrong) in no class. Returns MainActivity on the teacher page.
     */
    private FragmentActivity openTeacherPage() {
        // This first build only triggers the grade-subject fetch. The activity is thrown away once
        // Config holds the info.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Config.getGradeSubjectInfo() != null);
        server.seedClass(TEACHER, "八年级一班", "8", "实验中学");
        // homework writes to the store's maps directly, so all of the seeding runs under the
        // store's lock.
        synchronized (server.store()) {
            // The only class seeded, so the iterator's first value is the teacher's class.
            Store.SchoolClass schoolClass = server.store().classes.values().iterator().next();
            homework(server.seedStudent("13800000063", "小明", "8", null), false, schoolClass.id);
            homework(server.seedStudent("13800000064", "小红", "8", null), true, schoolClass.id);
            // A null class id means no binding is made, so this student's homework must not count
            // for the class.
            homework(server.seedStudent("13800000065", "小刚", "8", null), false, null);
        }
        signIn(TEACHER);
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // page returns null until the teacher fragment has a view, so this waits for the tab to be
        // built.
        waitFor(() -> page(host) != null);
        return host;
    }

    /**
     * Binds the student to the class only when classId is non-null, then adds one homework with
     * status 1 and two questions. Question 1 is always right and question 2 follows secondRight,
     * so false gives 1 of 2 right.
     */
    private void homework(String studentId, boolean secondRight, String classId) {
        Store store = server.store();
        if (classId != null) {
            Store.ClassBinding binding = new Store.ClassBinding();
            binding.id = store.nextId();
            binding.classId = classId;
            binding.studentId = studentId;
            store.classBindings.put(binding.id, binding);
        }
        Store.Homework homework = new Store.Homework();
        homework.id = store.nextId();
        homework.studentId = studentId;
        homework.status = 1;
        // secondRight is concatenated in as the JSON literal true or false.
        homework.detail = "[{\"tagNumber\":\"1\",\"items\":[{\"answerCorrect\":true}]},"
                + "{\"tagNumber\":\"2\",\"items\":[{\"answerCorrect\":" + secondRight + "}]}]";
        store.homework.put(homework.id, homework);
    }

    private static View page(FragmentActivity host) {
        // Returns the view of the first TeacherPageFragment that has one, or null if none is built
        // yet.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeacherPageFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String field(android.app.Activity activity, int id) {
        // Searching from the decor view finds the view anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void theTeacherPageGreetsAndLeadsToTheTeacherScreens() {
        FragmentActivity host = openTeacherPage();
        assertEquals("用户0062老师，你好", text(page(host), R.id.tv_greeting));

        click(page(host).findViewById(R.id.cl_notices));
        startedBy(host, TeacherNoticesActivity.class);
        click(page(host).findViewById(R.id.cl_analysis));
        startedBy(host, StudentScoresAnalysisActivity.class);
        click(page(host).findViewById(R.id.cl_insight));
        startedBy(host, StudentScoresInsightActivity.class);
    }

    @Test
    public void classNoticesArePagedByTypeInStepWithTheirTabs() {
        FragmentActivity host = openTeacherPage();
        click(page(host).findViewById(R.id.cl_notices));
        TeacherNoticesActivity notices = startedBy(host, TeacherNoticesActivity.class);
        RecyclerView types = notices.findViewById(R.id.rl_types);
        ViewPager2 pages = notices.findViewById(R.id.vp_notice_page);
        // One tab per notice type and one page per type, so both adapters report 5.
        assertEquals(5, types.getAdapter().getItemCount());
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals("考试信息", text(row(types, 3), R.id.tv_type_name));

        // Clicking type 3 must move the pager to page 3 and leave only that tab selected.
        click(row(types, 3).findViewById(R.id.tv_type_name));
        assertEquals(3, pages.getCurrentItem());
        assertTrue(row(types, 3).findViewById(R.id.tv_type_name).isSelected());
        assertTrue(!row(types, 0).findViewById(R.id.tv_type_name).isSelected());
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is how the
        // shown page is found.
        Fragment shown = notices.getSupportFragmentManager().findFragmentByTag("f" + pages.getAdapter().getItemId(3));
        assertTrue(String.valueOf(shown), shown instanceof NoticeListFragment);
        // The page's type argument equals its position here.
        assertEquals(3, shown.requireArguments().getInt("type"));
    }

    @Test
    public void theClassAnalysisCountsTheClassHomeworkOnceASubjectIsChosen() {
        FragmentActivity host = openTeacherPage();
        click(page(host).findViewById(R.id.cl_analysis));
        StudentScoresAnalysisActivity analysis = startedBy(host, StudentScoresAnalysisActivity.class);
        // Before a subject is chosen, the screen only asks for one by toast. The class field is
        // already filled from the teacher's one class.
        waitFor(() -> "您还没有选择科目哦".equals(latestToast()));
        assertEquals("八年级一班", field(analysis, R.id.tv_class_val));

        click(analysis.findViewById(R.id.tv_subject_val));
        pickOptions("数学");
        // 小刚 is in no class: only 小明's and 小红's answers count
        waitFor(() -> "1".equals(field(analysis, R.id.tv_wrongs_count)));
        assertEquals("错题上传人数：1人", field(analysis, R.id.tv_wrongs_uploads));
        // Two bound students answer 2 questions each, giving 4 answers; only one student got
        // question 2 wrong, so 3 of 4 are right (75%), with 1 wrong question, 1 uploader and 2 who
        // practised.
        assertEquals("75%", field(analysis, R.id.tv_corrects_rate));
        assertEquals("练习人数：2", field(analysis, R.id.tv_corrects_uploads));
        RecyclerView knowledge = analysis.findViewById(R.id.rv_knowledge);
        // One row per question. Question 2 comes first, at 50% (1 of 2 right).
        assertEquals(2, knowledge.getAdapter().getItemCount());
        assertEquals("第2题", text(row(knowledge, 0), R.id.tv_title));
        assertEquals("练习正确率50%", text(row(knowledge, 0), R.id.tv_correctness));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.rv_category).getVisibility());
    }

    @Test
    public void studentReportsAreSearchedByName() {
        FragmentActivity host = openTeacherPage();
        click(page(host).findViewById(R.id.cl_insight));
        StudentScoresInsightActivity insight = startedBy(host, StudentScoresInsightActivity.class);
        RecyclerView reports = insight.findViewById(R.id.rv_insights);
        // Only the two class-bound students get reports; the unbound student is left out.
        waitFor(() -> reports.getAdapter().getItemCount() == 2);
        assertEquals("小明", text(row(reports, 0), R.id.tv_name));
        // One homework of 2 questions with 1 right, the first student's seeding.
        assertEquals("批改作业1次，共2题，答对1题", text(row(reports, 0), R.id.tv_insight));

        ((EditText) insight.findViewById(R.id.edt_search)).setText("红");
        // The list is filtered as the search text changes: a partial name leaves one match.
        waitFor(() -> reports.getAdapter().getItemCount() == 1);
        assertEquals("小红", text(row(reports, 0), R.id.tv_name));

        ((EditText) insight.findViewById(R.id.edt_search)).setText("小刚");
        // The unbound student's name matches no report, so the empty view shows.
        waitFor(() -> insight.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
    }
}
