/*
 * Drives the mine-tab flows of a signed-in parent or teacher under Robolectric against the server
 * held by the base class, and checks both what the screens show (toasts, visibility, row texts)
 * and what the server's store holds afterwards. Each test seeds users, students or classes through
 * server and signs in. It then either opens MainActivity on the mine tab and launches a screen by
 * tapping a row, or builds the screen directly. fromMineTab leaves MainActivity stopped, so
 * backOnMineTab must run before the tab is read again. Rows are found by any text inside them, and
 * every store read is made while holding the store's lock.
 */
package com.torrono.mobile.zjt.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mine.activity.AddStudentActivity;
import com.torrono.mobile.zjt.module.mine.activity.BindClassActivity;
import com.torrono.mobile.zjt.module.mine.activity.ClassListActivity;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.mine.activity.SwitchStudentActivity;
import com.torrono.mobile.zjt.module.mine.fragment.MineFragment;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.widget.TextbookSelectorView;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A parent's students from the mine tab: adding one, switching between them, editing the
 * profile, giving one its own password, and the classes it is bound to.
 */
public class StudentsTest extends StandInTest {
    /**
     * Phone number of the seeded parent; the set-password dialog shows it masked and the student
     * login uses it as the account.
     */
    private static final String PHONE = "13800000001";
    /**
     * Phone number of the teacher who is seeded alone or who owns the seeded classes.
     */
    private static final String TEACHER = "13900000009";

    /**
     * Set only by openMineTab, and read by mineTab, fromMineTab and backOnMineTab, so those
     * helpers need openMineTab to have run earlier in the same test.
     */
    private ActivityController<MainActivity> main;

    /**
     * The app as a signed-in user starts it, on the mine tab.
     */
    private MineFragment openMineTab() {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before selectTab taps it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(main.get(), "我的");
        // The fragment is added and its view inflated only after the tab switch is handled, so
        // both are polled for instead of being read at once.
        waitFor(() -> mineTab() != null && mineTab().getView() != null);
        return mineTab();
    }

    /**
     * Returns the first MineFragment among MainActivity's fragments, or null before the tab has
     * been selected; openMineTab's wait depends on that null.
     */
    private MineFragment mineTab() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Taps a row of the mine tab, which starts the given screen over MainActivity.
     */
    private <T extends Activity> T fromMineTab(int rowId, Class<T> screen) {
        // The row is clicked in the tab's own view, and startedBy then takes the activity that the
        // click started from MainActivity.
        click(mineTab().getView().findViewById(rowId));
        T started = startedBy(main.get(), screen);
        // Pausing and stopping MainActivity is what a screen covering it does, so the tab can
        // refresh when backOnMineTab resumes it; the tests check that refresh.
        main.pause().stop();
        return started;
    }

    /**
     * Back on the mine tab once the screen over it is gone.
     */
    private View backOnMineTab() {
        // Restarts and resumes MainActivity, then runs the queued main-looper work, so refreshed
        // texts and visibility are in place before the view is returned.
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return mineTab().getView();
    }

    /**
     * A tap on a radio button (it has no click listener of its own, so click() can't tell).
     */
    private static void tap(RadioButton button) {
        // performClick followed by an idle loop; the assertion afterwards makes a tap that the
        // group ignores fail here rather than later.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isChecked());
    }

    private static String text(View root, int id) {
        // Casts without a check, so the id must name a TextView (an EditText also works) under
        // root; the whole text is returned.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events; the id must name an EditText.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * Opens the grade picker of the screen and picks the grade by its name.
     */
    private static void pickGrade(FragmentActivity activity, String gradeName) {
        // The picker is a DialogFragment tagged mModifyGradeDialog; if no fragment has that tag,
        // the call on picker throws.
        click(activity.findViewById(R.id.tv_grade_name));
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mModifyGradeDialog");
        RecyclerView grades = picker.getDialog().findViewById(R.id.rv_grade);
        // Only rows the grade list has laid out are searched, so the wanted grade must be among
        // the visible rows.
        View option = row(grades, gradeName);
        assertNotNull("grade " + gradeName, option);
        click(option.findViewById(R.id.tv_option));
        // A pick closes the picker. Asserting that it is no longer added shows the choice was
        // taken and the tap did not miss.
        assertFalse(picker.isAdded());
    }

    /**
     * The row of a list whose text (any TextView in it) is the given one.
     */
    private static View row(RecyclerView list, String label) {
        // Searches only laid-out children, in display order, and returns the first match or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, label)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Recursive: a TextView (an EditText too) matches on exactly equal full text, and a ViewGroup
     * matches when any descendant does.
     */
    private static boolean holds(View view, String label) {
        if (view instanceof TextView) {
            return label.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the parent by PHONE while holding the store's lock.
     */
    private Store.User parent() {
        synchronized (server.store()) {
            return server.store().userByPhone(PHONE);
        }
    }

    /**
     * Looks the student up by id in the store's students map, under its lock.
     */
    private Store.Student student(String id) {
        synchronized (server.store()) {
            return server.store().students.get(id);
        }
    }

    /* ---------------- 1. add a student ---------------- */

    @Test
    public void parentAddsAStudentFromTheMineTab() {
        // A parent without students, so the add-student row of the tab is shown.
        server.seedParent(PHONE);
        signIn(PHONE);
        MineFragment mine = openMineTab();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.cl_add_student).getVisibility());

        AddStudentActivity add = fromMineTab(R.id.cl_add_student, AddStudentActivity.class);
        View form = add.getWindow().getDecorView();
        type(form, R.id.et_nick_name, "小红");
        type(form, R.id.et_school_name, "实验小学");
        // The grade is picked by its displayed name; the saved gradeId below is 3 for this name.
        pickGrade(add, "三年级");
        assertEquals("三年级", text(form, R.id.tv_grade_name));
        click(add.findViewById(R.id.btn_add_student));

        // Saving goes over the network, so the test polls until the screen finishes itself.
        waitFor(add::isFinishing);
        assertEquals("添加学生成功", latestToast());
        Store.Student added;
        synchronized (server.store()) {
            // Reads the student that the store treats as current for the session of the app's
            // token, so the test finds the new student without knowing its id.
            added = server.store().currentStudent(server.store().sessions.get(ApiService.getToken()));
        }
        assertEquals("小红", added.nickname);
        assertEquals("3", added.gradeId);
        assertEquals("实验小学", added.school);
        // The app's stored user now carries the new student's id.
        assertEquals(added.id, UserInfoHelper.getUserInfoBean().getUserId());

        View tab = backOnMineTab();
        // With a student present, the add row is gone and the header shows the nickname and "grade
        // | school".
        assertEquals(View.GONE, tab.findViewById(R.id.cl_add_student).getVisibility());
        assertEquals("小红", text(tab, R.id.tv_user_name));
        assertEquals("三年级 | 实验小学", text(tab, R.id.tv_grade));
    }

    /**
     * Fields are validated in a fixed order: nickname, then school (whitespace only counts as
     * empty), then grade. Each failure shows its toast and sends nothing, so the screen stays open
     * and no student is stored.
     */
    @Test
    public void addingAStudentNeedsNicknameSchoolAndGrade() {
        server.seedParent(PHONE);
        signIn(PHONE);
        // Built directly without MainActivity, because only the form's checks matter here.
        AddStudentActivity add = Robolectric.buildActivity(AddStudentActivity.class).setup().get();
        View form = add.getWindow().getDecorView();

        click(add.findViewById(R.id.btn_add_student));
        assertEquals("昵称不能为空", latestToast());
        type(form, R.id.et_nick_name, "小红");
        type(form, R.id.et_school_name, "   ");
        click(add.findViewById(R.id.btn_add_student));
        assertEquals("学校不能为空", latestToast());
        type(form, R.id.et_school_name, "实验小学");
        click(add.findViewById(R.id.btn_add_student));
        assertEquals("请选择年级", latestToast());

        assertFalse(add.isFinishing());
        synchronized (server.store()) {
            assertTrue(server.store().students.isEmpty());
        }
    }

    /* ---------------- 2. switch student ---------------- */

    @Test
    public void parentSwitchesToTheOtherStudent() {
        // Two students of one parent; the first one seeded is current, as the check marks below
        // show.
        server.seedStudent(PHONE, "小明", "3", null);
        String second = server.seedStudent(PHONE, "小红", "5", null);
        signIn(PHONE);
        openMineTab();

        SwitchStudentActivity switcher = fromMineTab(R.id.ll_switch_student, SwitchStudentActivity.class);
        RecyclerView students = switcher.findViewById(R.id.rv_student);
        // Three rows: one for each student plus a trailing row for adding one.
        waitFor(() -> students.getChildCount() == 3);
        assertEquals(View.VISIBLE, row(students, "小明").findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, row(students, "小红").findViewById(R.id.iv_check).getVisibility());
        // Tapping the row of the student that is not current switches to that student.
        click(row(students, "小红"));

        waitFor(switcher::isFinishing);
        assertEquals("切换成功", latestToast());
        // The switch shows on the server (the parent's current student) and in the app's stored
        // user.
        assertEquals(second, parent().currentStudentId);
        assertEquals(second, UserInfoHelper.getUserInfoBean().getUserId());
        assertEquals("小红", text(backOnMineTab(), R.id.tv_user_name));
    }

    @Test
    public void theLastRowOfTheStudentsAddsOne() {
        server.seedStudent(PHONE, "小明", "3", null);
        signIn(PHONE);
        SwitchStudentActivity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        RecyclerView students = switcher.findViewById(R.id.rv_student);
        // Two rows: the one student and, at index 1, the add row.
        waitFor(() -> students.getChildCount() == 2);

        // The last row starts AddStudentActivity; the switcher itself stays open.
        click(students.getChildAt(1));
        startedBy(switcher, AddStudentActivity.class);
        assertFalse(switcher.isFinishing());
    }

    /* ---------------- 3. edit profile and grade ---------------- */

    @Test
    public void studentProfileEditsReachTheServer() {
        // Seeded in grade 3, so the form first shows that grade's name.
        String id = server.seedStudent(PHONE, "小明", "3", null);
        signIn(PHONE);
        openMineTab();

        EditUserInfoActivity edit = fromMineTab(R.id.iv_edit, EditUserInfoActivity.class);
        View form = edit.getWindow().getDecorView();
        assertEquals("三年级", text(form, R.id.tv_grade_name));
        type(form, R.id.et_nick_name, "明明");
        type(form, R.id.edt_school_name, "第二中学");
        pickGrade(edit, "七年级");
        RadioGroup semesters = edit.findViewById(R.id.rg_semester);
        // The second button of the semester group; it is saved as semester "2" below.
        RadioButton second = (RadioButton) semesters.getChildAt(1);
        assertEquals("下学期", second.getText().toString());
        tap(second);
        LinearLayout books = edit.findViewById(R.id.ll_textbook);
        // the rows of the new grade replace those of the old one
        waitFor(() -> textbookRow(books, "数学") != null
                && "7".equals(textbookRow(books, "数学").getSelectedValue().getGradeId()));
        // The maths row of the new grade; the second textbook is chosen and its book id must
        // appear among the saved textbooks.
        TextbookSelectorView math = textbookRow(books, "数学");
        math.setSelectedPosition(1);
        String mathBook = math.getSelectedValue().getBookId();
        click(edit.findViewById(R.id.tv_save));

        waitFor(edit::isFinishing);
        assertEquals("用户信息保存成功！", latestToast());
        Store.Student saved = student(id);
        synchronized (server.store()) {
            assertEquals("明明", saved.nickname);
            assertEquals("第二中学", saved.school);
            assertEquals("7", saved.gradeId);
            assertEquals("2", saved.semester);
            assertTrue(saved.textbooks.stream().anyMatch(book -> book.bookId.equals(mathBook)));
            // The server keeps one textbook for each row of the form, so every subject row is
            // saved, not only the changed one.
            assertEquals(books.getChildCount(), saved.textbooks.size());
        }
        assertEquals("七年级 | 第二中学", text(backOnMineTab(), R.id.tv_grade));
    }

    /**
     * Searches only direct children that are TextbookSelectorView, matching any text inside them;
     * returns null when no such row exists.
     */
    private static TextbookSelectorView textbookRow(ViewGroup books, String subject) {
        for (int i = 0; i < books.getChildCount(); i++) {
            View child = books.getChildAt(i);
            if (child instanceof TextbookSelectorView && holds(child, subject)) {
                return (TextbookSelectorView) child;
            }
        }
        return null;
    }

    /**
     * Picks in the edit form are stored only by saving. After finish without saving, the stored
     * user keeps its grade and has no semester, and a fresh edit screen shows the old grade. A
     * teacher's picks behave the same.
     */
    @Test
    public void leavingTheEditScreenUnsavedKeepsTheSavedProfile() {
        server.seedStudent(PHONE, "小明", "3", null);
        signIn(PHONE);
        openMineTab();

        EditUserInfoActivity edit = fromMineTab(R.id.iv_edit, EditUserInfoActivity.class);
        pickGrade(edit, "五年级");
        tap((RadioButton) ((RadioGroup) edit.findViewById(R.id.rg_semester)).getChildAt(1));
        edit.finish();

        assertEquals("3", UserInfoHelper.getUserInfoBean().getGradeId());
        // The seeded student has no semester, so null here shows that the pick was never written.
        assertNull(UserInfoHelper.getUserInfoBean().getSemester());
        EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals("三年级", text(again.getWindow().getDecorView(), R.id.tv_grade_name));

        // a teacher's grade and subject the same way
        UserInfoHelper.clearUserInfo();
        // A teacher's grade and subject are read from the parent info rather than from the user
        // info.
        server.seedTeacher(TEACHER);
        signIn(TEACHER);
        EditUserInfoActivity teacher = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        pickGrade(teacher, "八年级");
        RecyclerView subjects = teacher.findViewById(R.id.rv_subjects);
        // The subject list is shown for a teacher; tapping the subject text of a row picks it.
        click(row(subjects, "物理").findViewById(R.id.tv_subject));
        teacher.finish();

        // Both are still null, so neither pick was stored.
        assertNull(UserInfoHelper.getParentInfo().getGradeId());
        assertNull(UserInfoHelper.getParentInfo().getSubjectId());
    }

    /**
     * Three cases must not break the edit screen: no grade and subject lists loaded, no stored
     * teacher profile, and a parent with no student. In the last two, a tap on save changes
     * nothing on the server and shows no toast.
     */
    @Test
    public void theEditScreenCopesWithoutGradeSubjectListsOrAStoredProfile() {
        server.seedTeacher(TEACHER);
        signIn(TEACHER);
        // the grade and subject lists come with the home screen, which has not loaded them yet
        assertNull(Config.getGradeSubjectInfo());
        // Config holds no grade or subject lists because MainActivity never ran in this test.
        EditUserInfoActivity teacher = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.cl_subject).getVisibility());
        // The subject section is still shown, with an empty list.
        assertEquals(0, ((RecyclerView) teacher.findViewById(R.id.rv_subjects)).getAdapter().getItemCount());
        teacher.finish();

        // without the teacher's stored profile, save does nothing
        UserInfoHelper.clearParentInfo();
        EditUserInfoActivity bare = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        type(bare.getWindow().getDecorView(), R.id.et_nick_name, "王老师");
        click(bare.findViewById(R.id.tv_save));
        assertFalse(bare.isFinishing());
        // No toast at all, not even an error.
        assertNull(latestToast());

        // nor for a parent with no student
        server.seedParent(PHONE);
        // The parent was seeded without students, so the edit screen has no student to save.
        signIn(PHONE);
        EditUserInfoActivity parent = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        type(parent.getWindow().getDecorView(), R.id.et_nick_name, "小明");
        click(parent.findViewById(R.id.tv_save));
        assertFalse(parent.isFinishing());
        assertNull(latestToast());
        synchronized (server.store()) {
            // Neither typed nickname reached the server.
            assertNotEquals("王老师", server.store().userByPhone(TEACHER).nickname);
            assertNotEquals("小明", server.store().userByPhone(PHONE).nickname);
        }
    }

    /* ---------------- 4. student password ---------------- */

    private Dialog openSetPassword(SwitchStudentActivity switcher, String nickname) {
        // Waits for the student's row, taps its set-password link and returns the latest dialog
        // shown, asserting that it is showing.
        RecyclerView students = switcher.findViewById(R.id.rv_student);
        waitFor(() -> row(students, nickname) != null);
        click(row(students, nickname).findViewById(R.id.tv_set_password));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Puts the same password into both password fields, so a mismatch is never the reason a test
     * fails.
     */
    private static void fill(Dialog dialog, String code, String password) {
        ((EditText) dialog.findViewById(R.id.edt_validate_code)).setText(code);
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.edt_new_password_again)).setText(password);
    }

    @Test
    public void parentGivesAStudentItsOwnPassword() {
        String id = server.seedStudent(PHONE, "小明", "3", null);
        signIn(PHONE);
        SwitchStudentActivity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();

        Dialog dialog = openSetPassword(switcher, "小明");
        // The title names the student, and the phone shows its first three and last four digits
        // with four stars in between.
        assertEquals("为小明设置独立登录密码", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("138****0001", text(dialog.getWindow().getDecorView(), R.id.edt_phone));
        click(dialog.findViewById(R.id.btn_phone_validate_code));
        // The code reaches the server asynchronously, so the test waits until the server holds one
        // for PHONE.
        waitFor(() -> server.smsCode(PHONE) != null);
        fill(dialog, server.smsCode(PHONE), "abc12345");
        click(dialog.findViewById(R.id.btn_confirm));

        waitFor(() -> !dialog.isShowing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Logs in through the student endpoint with the new password, bypassing the UI; role 1 and
        // the seeded student's id show that the password belongs to that student.
        LoginBean login = call(ApiService.post("login/student")
                .addParam("account", PHONE)
                .addParam("password", "abc12345"), LoginBean.class);
        assertEquals(1, login.getRole());
        assertEquals(id, login.getUserId());
    }

    /**
     * A five-character password is refused before any request. A wrong code is refused by the
     * server, so that toast is waited for. The dialog stays open and no password is stored.
     */
    @Test
    public void aWrongCodeOrAShortPasswordIsRefused() {
        String id = server.seedStudent(PHONE, "小明", "3", null);
        signIn(PHONE);
        SwitchStudentActivity switcher = Robolectric.buildActivity(SwitchStudentActivity.class).setup().get();
        Dialog dialog = openSetPassword(switcher, "小明");
        click(dialog.findViewById(R.id.btn_phone_validate_code));
        waitFor(() -> server.smsCode(PHONE) != null);
        String code = server.smsCode(PHONE);

        fill(dialog, code, "abc12");
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

        // Chooses whichever of two six-digit codes differs from the one sent, so the code is
        // always wrong.
        fill(dialog, code.equals("000000") ? "111111" : "000000", "abc12345");
        click(dialog.findViewById(R.id.btn_confirm));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(student(id).password);
    }

    /* ---------------- 5. classes ---------------- */

    @Test
    public void studentBindsAClassFromTheClassList() {
        String id = server.seedStudent(PHONE, "小明", "3", null);
        // seedClass returns the class's invite code, which is typed into the bind screen and used
        // as the key into invites.
        String first = server.seedClass(TEACHER, "三年级一班", "3", "实验小学");
        String second = server.seedClass(TEACHER, "三年级二班", "3", "实验小学");
        signIn(PHONE);
        // Binds the first class through the API, so the list starts with one class.
        call(ApiService.post("ssg/invite/inviteCode").addParam("inviteCode", first), Object.class);
        openMineTab();

        ClassListActivity classes = fromMineTab(R.id.cl_class_info_root_container, ClassListActivity.class);
        RecyclerView rows = classes.findViewById(R.id.rv_class);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("已绑定1个班级", text(classes.getWindow().getDecorView(), R.id.tv_class_count));
        assertNotNull(row(rows, "三年级一班"));

        click(classes.findViewById(R.id.btn_bind_class));
        BindClassActivity bind = startedBy(classes, BindClassActivity.class);
        type(bind.getWindow().getDecorView(), R.id.et_input_class_number, second);
        click(bind.findViewById(R.id.btn_bind_confirm));
        // The confirmation appears only after the code is looked up on the server, so it is polled
        // for.
        waitFor(() -> bind.getSupportFragmentManager().findFragmentByTag("BindClassConfirmDialog") != null);
        Dialog confirm = ((DialogFragment) bind.getSupportFragmentManager()
                .findFragmentByTag("BindClassConfirmDialog")).getDialog();
        View shown = confirm.getWindow().getDecorView();
        // It shows the looked-up class's school, grade and name before the student number and name
        // are entered.
        assertEquals("实验小学", text(shown, R.id.tv_value_school));
        assertEquals("三年级", text(shown, R.id.tv_value_grade));
        assertEquals("三年级二班", text(shown, R.id.tv_value_class));
        type(shown, R.id.et_student_number, "07");
        type(shown, R.id.et_student_name, "王小明");
        click(confirm.findViewById(R.id.btn_commit));

        waitFor(bind::isFinishing);
        assertEquals("绑定成功", latestToast());
        synchronized (server.store()) {
            // The student's second binding is expected to be the new one, and its classId is the
            // target of the invite.
            Store.ClassBinding binding = server.store().bindingsOf(id).get(1);
            assertEquals(server.store().invites.get(second).targetId, binding.classId);
            assertEquals("07", binding.studentCode);
            assertEquals("王小明", binding.realName);
        }
        // The class list refreshes once the bind screen is gone, showing two rows and the new
        // count.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("已绑定2个班级", text(classes.getWindow().getDecorView(), R.id.tv_class_count));
        assertNotNull(row(rows, "三年级二班"));
    }

    @Test
    public void aClassIsUnboundFromTheClassList() {
        String id = server.seedStudent(PHONE, "小明", "3", null);
        String code = server.seedClass(TEACHER, "三年级一班", "3", "实验小学");
        signIn(PHONE);
        call(ApiService.post("ssg/invite/inviteCode").addParam("inviteCode", code), Object.class);
        ClassListActivity classes = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        RecyclerView rows = classes.findViewById(R.id.rv_class);
        waitFor(() -> rows.getChildCount() == 1);

        // Taps unbind on the row, then confirms with the right button of the dialog that appears.
        click(row(rows, "三年级一班").findViewById(R.id.tv_unbind));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));

        // With no bindings, the list's empty view shows and the count reads 0.
        waitFor(() -> classes.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals("已绑定0个班级", text(classes.getWindow().getDecorView(), R.id.tv_class_count));
        synchronized (server.store()) {
            assertTrue(server.store().bindingsOf(id).isEmpty());
        }
    }

    @Test
    public void aWrongInviteCodeOrAMissingStudentNumberIsRefused() {
        String id = server.seedStudent(PHONE, "小明", "3", null);
        String code = server.seedClass(TEACHER, "三年级一班", "3", "实验小学");
        signIn(PHONE);
        BindClassActivity bind = Robolectric.buildActivity(BindClassActivity.class).setup().get();

        // The same choice as in the password test: a code that is surely not the seeded one.
        type(bind.getWindow().getDecorView(), R.id.et_input_class_number, code.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.btn_bind_confirm));

        // The lookup is made on the server, so its toast is waited for.
        waitFor(() -> latestToast() != null);
        assertEquals("邀请码无效", latestToast());
        assertNull(bind.getSupportFragmentManager().findFragmentByTag("BindClassConfirmDialog"));
        assertFalse(bind.isFinishing());

        // the right code, but no student number in the confirmation
        type(bind.getWindow().getDecorView(), R.id.et_input_class_number, code);
        click(bind.findViewById(R.id.btn_bind_confirm));
        waitFor(() -> bind.getSupportFragmentManager().findFragmentByTag("BindClassConfirmDialog") != null);
        Dialog confirm = ((DialogFragment) bind.getSupportFragmentManager()
                .findFragmentByTag("BindClassConfirmDialog")).getDialog();
        // The name is filled but the student number is left empty; this is refused before any
        // request, and the dialog stays open.
        type(confirm.getWindow().getDecorView(), R.id.et_student_name, "王小明");
        click(confirm.findViewById(R.id.btn_commit));
        assertEquals("请输入学号", latestToast());
        assertTrue(confirm.isShowing());
        synchronized (server.store()) {
            assertTrue(server.store().bindingsOf(id).isEmpty());
        }
    }

    /**
     * The answer to a lookup that arrives while the screen is stopped, with its state saved, must
     * still show its confirmation once the screen resumes.
     */
    @Test
    public void aClassFoundWhileTheScreenIsAwayIsConfirmedOnReturn() {
        server.seedStudent(PHONE, "小明", "3", null);
        String code = server.seedClass(TEACHER, "三年级一班", "3", "实验小学");
        signIn(PHONE);
        ActivityController<BindClassActivity> screen = Robolectric.buildActivity(BindClassActivity.class).setup();
        BindClassActivity bind = screen.get();
        type(bind.getWindow().getDecorView(), R.id.et_input_class_number, code);

        // the tap (no looper run after it, unlike click()), and the screen goes to the
        // background before the answer is handled
        assertTrue(bind.findViewById(R.id.btn_bind_confirm).performClick());
        // Once the state is saved, the fragment manager refuses plain commits until the screen
        // restarts, so the answer is handled in that state.
        screen.pause().stop().saveInstanceState(new Bundle());
        waitFor(() -> bind.getSupportFragmentManager().findFragmentByTag("BindClassConfirmDialog") != null);

        // Restarting and idling lets a confirmation held back while the screen was stopped come
        // up.
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ((DialogFragment) bind.getSupportFragmentManager()
                .findFragmentByTag("BindClassConfirmDialog")).getDialog();
        assertTrue(confirm.isShowing());
        assertEquals("三年级一班", text(confirm.getWindow().getDecorView(), R.id.tv_value_class));
    }
}
