/*
 * Runs the wrong-question book under Robolectric on a phone-sized screen, against a server store
 * that signInWithQuestions fills before each test with one student, the grade and subject codes,
 * and three questions made by keep. openBook reaches the book through the collect-success screen.
 * rows, row and detailPage read what the current ViewPager2 page shows, and option finds a filter
 * grid's option. The tests cover the opening subject, the mastery and grade·semester filters,
 * deletion, and making a paper and sharing its PDF. They also cover the question detail with
 * analysis, mastery and reclassification, the classify dialog's defaults, screen recreation, the
 * hard-question book, and a preview whose image never loads.
 */
package com.torrono.mobile.zjt.module.wrongqueslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonParser;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsCollectSuccessActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.PdfPreviewActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesClassifyActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesDetailActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.standin.Store;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.entity.MsgPdfExportBean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question book: three wrong questions kept in two subjects (two of maths, eighth
 * grade, one mastered; one of Chinese), browsed, filtered, deleted and made into a paper.
 * On a phone's screen: the grade·semester panel needs the height to show its semesters.
 */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class WrongQuesBookTest extends StandInTest {
    private static final String PHONE = "13800000071";

    /**
     * Signs in before calling the grade-subject lookup, and saves the codes it returns through
     * Config before any screen is built.
     */
    @Before
    public void signInWithQuestions() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
        // The three questions: maths, grade 8, first semester, not mastered; maths, grade 7,
        // second semester, mastered; Chinese, grade 8, second semester, not mastered. Their
        // creation times rise in that order, and the book lists the newest first.
        keep("2", "8", "1", false, "2026-12-01 10:00:00");
        keep("2", "7", "2", true, "2026-12-02 10:00:00");
        keep("1", "8", "2", false, "2026-12-03 10:00:00");
    }

    /** A photographed wrong question of the signed-in student, as the camera features keep it. */
    private Store.WrongQuestion keep(String subject, String grade, String semester, boolean grasped, String created) {
        // Locks the store for the whole build, so a question enters the map complete. The owner is
        // the first student, the one seeded. questionType 1 keeps it out of the hard-question
        // book, which lists only the type-3 question the camera helper makes. The image URL names
        // a file the server does not serve, which the preview test relies on.
        synchronized (server.store()) {
            Store.WrongQuestion question = new Store.WrongQuestion();
            question.id = server.store().nextId();
            question.userId = server.store().students.values().iterator().next().id;
            question.subjectCode = subject;
            question.gradeCode = grade;
            question.semesterCode = semester;
            question.grasped = grasped;
            question.questionType = 1;
            question.imageUrl = server.apiUrl() + "none.jpg";
            question.createTime = created;
            server.store().wrongQuestions.put(question.id, question);
            return question;
        }
    }

    /** The book as "look" on the collect-success screen opens it, on the given subject. */
    static WrongQuesListActivity openBook(String subjectCode) {
        // The success screen gets a count, a subject code and a subject name as extras, and "look"
        // opens the book on that subject. An empty code opens the page that lists both subjects'
        // questions, as filtersByMasteryAndByGradeOrSemesterAlone shows.
        WrongsCollectSuccessActivity success = Robolectric.buildActivity(WrongsCollectSuccessActivity.class,
                new Intent().putExtra("number", 1).putExtra("subjectCode", subjectCode).putExtra("subject", "数学"))
                .setup().get();
        click(success.findViewById(R.id.look));
        return startedBy(success, WrongQuesListActivity.class);
    }

    /** The rows the visible page of the book shows (their time texts). */
    static List<String> rows(WrongQuesListActivity book) {
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, so the shown page
        // is that list's view at the current item. A page that is not laid out yet, or that shows
        // its empty view, gives no rows.
        ViewPager2 pager = book.findViewById(R.id.vp_subject);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getLayoutManager().findViewByPosition(pager.getCurrentItem());
        List<String> rows = new ArrayList<>();
        if (page == null || page.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE) {
            return rows;
        }
        RecyclerView list = page.findViewById(R.id.rv_ques_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
        }
        return rows;
    }

    /** The option of a grid with that text. */
    static View option(ViewGroup grid, String text) {
        // a frame, for the grid to lay out what it was told changed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The texts seen are gathered only for the failure message, which then lists what the grid
        // held.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView option = grid.getChildAt(i).findViewById(R.id.tv_option);
            seen.append(option.getText()).append(',');
            if (text.contentEquals(option.getText())) {
                return option;
            }
        }
        throw new AssertionError("no option " + text + " in " + seen);
    }

    /**
     * Opened on maths, the book shows the page at index 2. The default not-mastered filter leaves
     * only the grade-8 maths question; the mastered grade-7 one is hidden.
     */
    @Test
    public void theBookOpensOnTheCollectedSubjectWithItsQuestionsNotYetMastered() {
        WrongQuesListActivity book = openBook("2");
        assertEquals("错题本", ((com.torrono.mobile.zjt.widget.LtTitleBar) book.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        waitFor(() -> rows(book).size() == 1);
        assertEquals(2, ((ViewPager2) book.findViewById(R.id.vp_subject)).getCurrentItem());
        assertEquals("[2026-12-01 10:00:00]", rows(book).toString());
        assertEquals("未掌握", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());
    }

    /**
     * With every subject, two not-mastered questions show, newest first. "已掌握" leaves the grade-7
     * one, and "不限" shows all three and resets the label. Then grade 8 with the second semester
     * leaves the Chinese question, and with the first semester the grade-8 maths one.
     */
    @Test
    public void filtersByMasteryAndByGradeOrSemesterAlone() {
        WrongQuesListActivity book = openBook("");
        waitFor(() -> rows(book).size() == 2);
        assertEquals("[2026-12-03 10:00:00, 2026-12-01 10:00:00]", rows(book).toString());

        click(book.findViewById(R.id.ll_learn));
        click(option(book.findViewById(R.id.rv_learn), "已掌握"));
        waitFor(() -> rows(book).size() == 1);
        assertEquals("[2026-12-02 10:00:00]", rows(book).toString());
        assertEquals("已掌握", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());
        click(book.findViewById(R.id.ll_learn));
        click(option(book.findViewById(R.id.rv_learn), "不限"));
        waitFor(() -> rows(book).size() == 3);
        assertEquals("掌握程度", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());

        // a semester is only open once a grade is picked
        click(book.findViewById(R.id.ll_grade_semester));
        assertTrue(!option(book.findViewById(R.id.rv_semester), "下学期").isEnabled());
        click(option(book.findViewById(R.id.rv_grade), "八年级"));
        click(option(book.findViewById(R.id.rv_semester), "下学期"));
        click(book.findViewById(R.id.btn_grade_semester_ok));
        waitFor(() -> rows(book).size() == 1);
        assertEquals("[2026-12-03 10:00:00]", rows(book).toString());
        assertEquals("八年级·下", ((TextView) book.findViewById(R.id.tv_grade_semester)).getText().toString());

        // the same grade with the other semester
        click(book.findViewById(R.id.ll_grade_semester));
        click(option(book.findViewById(R.id.rv_semester), "上学期"));
        click(book.findViewById(R.id.btn_grade_semester_ok));
        // Waits on the exact rows, since the count is 1 both before and after the change and a
        // wait on the size would pass at once.
        waitFor(() -> rows(book).toString().equals("[2026-12-01 10:00:00]"));
        assertEquals("八年级·上", ((TextView) book.findViewById(R.id.tv_grade_semester)).getText().toString());
    }

    /** The row of the visible page with that time. */
    static View row(WrongQuesListActivity book, String time) {
        // Same page lookup as rows, but returns the row view whose time matches so it can be
        // tapped; an absent time fails naming it.
        ViewPager2 pager = book.findViewById(R.id.vp_subject);
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        RecyclerView list = page.findViewById(R.id.rv_ques_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (time.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + time);
    }

    /**
     * In management mode, tapping a row checks it and the delete button counts it. Deleting
     * removes that one question from both the list and the server, three becoming two.
     */
    @Test
    public void checkedQuestionsAreDeleted() {
        WrongQuesListActivity book = openBook("");
        waitFor(() -> rows(book).size() == 2);
        click(book.findViewById(R.id.ll_manager));
        click(row(book, "2026-12-01 10:00:00"));
        TextView delete = book.findViewById(R.id.btn_delete);
        assertEquals("删除(1)", delete.getText().toString());
        click(delete);
        waitFor(() -> rows(book).size() == 1);
        assertEquals("删除成功", latestToast());
        assertEquals("[2026-12-03 10:00:00]", rows(book).toString());
        synchronized (server.store()) {
            assertEquals(2, server.store().wrongQuestions.size());
        }
    }

    /**
     * Maths opens with one not-mastered question; "不限" adds the mastered grade-7 one, and
     * check-all takes both.
     */
    @Test
    public void checkedQuestionsOfOneSubjectMakeAPaperThatIsSavedAndShared() {
        WrongQuesListActivity book = openBook("2");
        waitFor(() -> rows(book).size() == 1);
        click(book.findViewById(R.id.ll_learn));
        click(option(book.findViewById(R.id.rv_learn), "不限"));
        waitFor(() -> rows(book).size() == 2);
        click(book.findViewById(R.id.btn_make_paper));
        click(book.findViewById(R.id.ll_check_all));
        TextView print = book.findViewById(R.id.btn_print);
        assertEquals("下载打印(2)", print.getText().toString());
        click(print);

        // the paper is of the highest grade among the questions
        DialogFragment dialog = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("mMakePaperDialog");
        // The dialog offers a default name; the test keeps it and later expects it as the stored
        // title and in the PDF's file name.
        String name = ((TextView) dialog.getDialog().findViewById(R.id.et_paper_name)).getText().toString();
        assertTrue(name, name.startsWith("八年级数学上学期"));
        click(dialog.getDialog().findViewById(R.id.btn_ok));
        PdfPreviewActivity preview = startedBy(book, PdfPreviewActivity.class);

        click(preview.findViewById(R.id.tv_font_big));
        click(preview.findViewById(R.id.tv_tag));
        click(preview.findViewById(R.id.btn_save_setting));
        // The first save creates the paper and the second edits the same one, so the store holds a
        // single paper.
        waitFor(() -> "新增试卷成功".equals(latestToast()));
        click(preview.findViewById(R.id.btn_save_setting));
        waitFor(() -> "编辑试卷成功".equals(latestToast()));
        synchronized (server.store()) {
            assertEquals(1, server.store().wrongPapers.size());
            Store.WrongPaper paper = server.store().wrongPapers.values().iterator().next();
            assertEquals(name, paper.title);
            assertEquals("2", paper.subjectCode);
            assertEquals("8", paper.gradeCode);
            // 100 is the big font, next to the 60 and 80 that MyPaperTest shows for small and
            // middle.
            assertEquals(100, paper.printConfig.get("fontSize").getAsInt());
            assertTrue(!paper.printConfig.get("tag").getAsBoolean());
            // Each entry keeps its question's mastery as a string, so toString prints it quoted:
            // "1" for the first, "0" for the second.
            assertEquals("[\"1\", \"0\"]", "[" + paper.questionList.get(0).getAsJsonObject().get("grasped")
                    + ", " + paper.questionList.get(1).getAsJsonObject().get("grasped") + "]");
        }

        // exported to the cache as a PDF named after the paper and handed to a chooser; PdfDocument
        // has no native side under Robolectric, so its pages fail and the success PdfExportUtil
        // then posts is posted here
        click(preview.findViewById(R.id.btn_share_and_print));
        // The file already exists in the cache under the paper's name, even though its pages fail.
        File pdf = new File(preview.getCacheDir(), name + ".pdf");
        assertTrue(pdf.exists());
        LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(true, pdf.getPath(), "保存成功"));
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the send intent. The stream URI ends in the file name percent-encoded,
        // hence Uri.encode, since the name holds Chinese characters.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Uri.encode(name + ".pdf")));
    }

    /** The page the detail screen shows. */
    static View detailPage(WrongQuesDetailActivity detail) {
        // Same ViewPager2 lookup as rows, returning the shown page or null until it is laid out.
        ViewPager2 pager = detail.findViewById(R.id.vp_subject);
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    /** Waits until the detail screen shows its question. */
    private static void questionShown(WrongQuesDetailActivity detail) {
        // A visible mastery label on the current page is taken as the sign that the question is
        // filled in.
        waitFor(() -> detailPage(detail) != null && detailPage(detail).findViewById(R.id.tv_learn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aQuestionOpenedFromTheListIsAnalysedMarkedMasteredAndReclassified() {
        // The question given an explanation and a knowledge point is the first the store yields,
        // which the test expects to be the first kept, grade-8 maths in the first semester. A bank
        // question on the same knowledge point gives the practice something to draw from.
        synchronized (server.store()) {
            Store.WrongQuestion analysed = server.store().wrongQuestions.values().iterator().next();
            // The answer 5 in resolveArray is shown as "5\n", and errorPoint as the errors text.
            analysed.explanation = "{errorPoint:'漏了平方',solutionTechnique:'先画图',resolveArray:[{explanation:'三四五',answer:'5'}]}";
            analysed.knowledges.add(com.google.gson.JsonParser.parseString("{knowledgeId:'k1',name:'勾股定理'}"));
            server.store().questions.add(com.google.gson.JsonParser.parseString("{id:'bank1',subjectCode:'2',knowledgeId:'k1'}").getAsJsonObject());
        }
        WrongQuesListActivity book = openBook("");
        waitFor(() -> rows(book).size() == 2);
        click(row(book, "2026-12-01 10:00:00"));
        WrongQuesDetailActivity detail = startedBy(book, WrongQuesDetailActivity.class);
        // The row opened is the older of the two, listed newest first, so the detail starts at 2
        // of 2.
        assertEquals("2/2", ((TextView) detail.findViewById(R.id.tv_index)).getText().toString());
        questionShown(detail);
        TextView learn = detailPage(detail).findViewById(R.id.tv_learn);
        TextView info = detailPage(detail).findViewById(R.id.tv_info);
        assertEquals("未掌握", learn.getText().toString());
        assertEquals("学科年级: 数学/八年级/上学期", info.getText().toString());
        RecyclerView practice = detailPage(detail).findViewById(R.id.practice_recycler);
        waitFor(() -> practice.getChildCount() == 1);
        assertEquals("勾股定理", ((TextView) practice.getChildAt(0).findViewById(R.id.tv_knowledge)).getText().toString());
        // practising the knowledge point opens the answer page on a practice of its questions
        click(practice.getChildAt(0).findViewById(R.id.btn_practice));
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = shadowOf(detail).getNextStartedActivity()) != null);
        synchronized (server.store()) {
            Store.Challenge challenge = server.store().challenges.values().iterator().next();
            // The practice challenge holds the bank question of knowledge k1.
            assertEquals("bank1", challenge.questions.get(0).get("id").getAsString());
            // The answer page is opened with the new challenge's id first in its query.
            assertTrue(web[0].getStringExtra("url").startsWith(server.answerPageUrl() + "?id=" + challenge.id + "&"));
        }
        // the answer under the mask
        click(detailPage(detail).findViewById(R.id.cl_question_mask));
        waitFor(() -> detailPage(detail).findViewById(R.id.tv_answer) != null);
        assertEquals("5\n", ((TextView) detailPage(detail).findViewById(R.id.tv_answer)).getText().toString());
        assertEquals("漏了平方", ((TextView) detailPage(detail).findViewById(R.id.tv_errors)).getText().toString());

        // Tapping the label toggles mastery, and the server stores it.
        click(learn);
        waitFor(() -> "已掌握".contentEquals(learn.getText()));
        Store.WrongQuestion question;
        synchronized (server.store()) {
            question = server.store().wrongQuestions.values().iterator().next();
            assertTrue(question.grasped);
        }

        click(detailPage(detail).findViewById(R.id.tv_edit));
        WrongQuesClassifyActivity classify = startedBy(detail, WrongQuesClassifyActivity.class);
        // Physics is subject code 4; the grade and mastery stay as they were.
        click(option(classify.findViewById(R.id.rv_subject), "物理"));
        click(classify.findViewById(R.id.btn_ok));
        waitFor(classify::isFinishing);
        assertEquals("修改成功", latestToast());
        synchronized (server.store()) {
            assertEquals("4", question.subjectCode);
            assertEquals("8", question.gradeCode);
            assertTrue(question.grasped);
        }
        // The detail shows the new subject on return, without being reopened.
        assertEquals("学科年级: 物理/八年级/上学期", info.getText().toString());
    }

    /**
     * A question with no grade and an unknown semester code. OK in the dialog without picking
     * takes the first grade and semester, stored as codes 1 and 1, and the subject stays 3.
     */
    @Test
    public void aQuestionWithNoGradeNorKnownSemesterTakesTheFirstOnesTheClassifyDialogHighlights() {
        Store.WrongQuestion question = keep("3", null, "3", false, "2026-12-05 10:00:00");
        WrongQuesListActivity book = openBook("3");
        waitFor(() -> rows(book).size() == 1);
        click(row(book, "2026-12-05 10:00:00"));
        WrongQuesDetailActivity detail = startedBy(book, WrongQuesDetailActivity.class);
        questionShown(detail);
        click(detailPage(detail).findViewById(R.id.tv_edit));
        WrongQuesClassifyActivity classify = startedBy(detail, WrongQuesClassifyActivity.class);

        // OK in the grade·semester dialog without picking: the highlighted first grade and semester
        click(classify.findViewById(R.id.ll_edit));
        DialogFragment dialog = (DialogFragment) classify.getSupportFragmentManager().findFragmentByTag("mModifyGradeSemesterDialog");
        click(dialog.getDialog().findViewById(R.id.btn_ok));
        assertEquals("一年级上学期", ((TextView) classify.findViewById(R.id.tv_grade_semester)).getText().toString());
        click(classify.findViewById(R.id.btn_ok));
        waitFor(classify::isFinishing);
        assertEquals("修改成功", latestToast());
        synchronized (server.store()) {
            assertEquals("3", question.subjectCode);
            assertEquals("1", question.gradeCode);
            assertEquals("1", question.semesterCode);
        }
    }

    /**
     * The analysis is checked twice on one controller, before and after recreate. So the answer,
     * analysis, errors, technique and knowledge point must all come back on the recreated screen.
     */
    @Test
    public void theAnalysisPageStillShowsTheExplanationAfterTheScreenTurns() {
        Store.WrongQuestion question = keep("3", "8", "1", false, "2026-12-05 10:00:00");
        synchronized (server.store()) {
            question.explanation = "{errorPoint:'漏了平方',solutionTechnique:'先画图',resolveArray:[{explanation:'三四五',answer:'5'}]}";
            question.knowledges.add(JsonParser.parseString("{knowledgeId:'k1',name:'勾股定理'}"));
        }
        WrongQuesListActivity book = openBook("3");
        waitFor(() -> rows(book).size() == 1);
        click(row(book, "2026-12-05 10:00:00"));
        ActivityController<WrongQuesDetailActivity> controller =
                Robolectric.buildActivity(WrongQuesDetailActivity.class, shadowOf(book).getNextStartedActivity()).setup();
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1) {
                controller.recreate();
            }
            WrongQuesDetailActivity detail = controller.get();
            questionShown(detail);
            click(detailPage(detail).findViewById(R.id.cl_question_mask));
            waitFor(() -> detailPage(detail).findViewById(R.id.tv_errors) != null
                    && ((TextView) detailPage(detail).findViewById(R.id.tv_errors)).length() > 0);
            View page = detailPage(detail);
            String shown = ((TextView) page.findViewById(R.id.tv_answer)).getText() + "|"
                    + ((TextView) page.findViewById(R.id.tv_analysis)).getText() + "|"
                    + ((TextView) page.findViewById(R.id.tv_errors)).getText() + "|"
                    + ((TextView) page.findViewById(R.id.tv_technique)).getText();
            assertEquals("turn " + turn, "5\n|三四五\n|漏了平方|先画图", shown);
            RecyclerView knowledge = page.findViewById(R.id.recyclers_knowledge);
            // The wait also ends if the knowledge list has no adapter, so that case fails on the
            // assertion below, labelled with its turn, instead of by timing out.
            waitFor(() -> knowledge.getChildCount() > 0 || knowledge.getAdapter() == null);
            assertTrue("turn " + turn, knowledge.getChildCount() == 1);
            assertEquals("勾股定理", ((TextView) knowledge.getChildAt(0).findViewById(R.id.tv_knowledge)).getText().toString());
        }
    }

    /** Keeps one answered hard question and taps the answering camera's book; the camera starts it. */
    private CameraCaptureActivity hardQuestionBookTappedOnTheAnsweringCamera() {
        // Type 3 marks the question for the hard-question book. Camera and storage permissions are
        // granted first, so the camera screen sets up without asking. Its jump button then starts
        // the book, and the caller reads the started intent.
        keep("2", "8", "1", false, "2026-12-04 10:00:00").questionType = 3;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                new Intent().putExtra("section", CameraCaptureActivity.SECTION_PUZZLES)).setup().get();
        click(camera.findViewById(R.id.jump));
        return camera;
    }

    /**
     * Of the four kept questions, only the type-3 one is listed, under the hard-question title;
     * the book's camera opens on the answering section.
     */
    @Test
    public void theHardQuestionBookFromTheAnsweringCameraListsAnsweredQuestionsOnly() {
        CameraCaptureActivity camera = hardQuestionBookTappedOnTheAnsweringCamera();
        WrongQuesListActivity book = startedBy(camera, WrongQuesListActivity.class);
        assertEquals("难题本", ((com.torrono.mobile.zjt.widget.LtTitleBar) book.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        waitFor(() -> rows(book).size() == 1);
        assertEquals("[2026-12-04 10:00:00]", rows(book).toString());
        // its camera answers questions
        click(book.findViewById(R.id.iv_camera));
        assertEquals(CameraCaptureActivity.SECTION_PUZZLES, shadowOf(book).getNextStartedActivity().getIntExtra("section", -1));
    }

    /**
     * After recreation the book still lists only the type-3 question; the wait on non-empty rows
     * lets the new instance load again.
     */
    @Test
    public void theHardQuestionBookStillListsAnsweredQuestionsOnlyAfterTheScreenTurns() {
        CameraCaptureActivity camera = hardQuestionBookTappedOnTheAnsweringCamera();
        org.robolectric.android.controller.ActivityController<WrongQuesListActivity> controller =
                Robolectric.buildActivity(WrongQuesListActivity.class, shadowOf(camera).getNextStartedActivity()).setup();
        waitFor(() -> rows(controller.get()).size() == 1);
        controller.recreate();
        WrongQuesListActivity book = controller.get();
        waitFor(() -> !rows(book).isEmpty());
        assertEquals("[2026-12-04 10:00:00]", rows(book).toString());
    }

    /**
     * A paper of the one not-mastered maths question, made as above but with the default name kept
     * unread.
     */
    @Test
    public void aPaperIsPreviewedEvenWhenAQuestionImageCannotBeLoaded() {
        WrongQuesListActivity book = openBook("2");
        waitFor(() -> rows(book).size() == 1);
        click(book.findViewById(R.id.btn_make_paper));
        click(book.findViewById(R.id.ll_check_all));
        click(book.findViewById(R.id.btn_print));
        DialogFragment dialog = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("mMakePaperDialog");
        click(dialog.getDialog().findViewById(R.id.btn_ok));
        PdfPreviewActivity preview = startedBy(book, PdfPreviewActivity.class);

        // the server does not serve the question's image ("none.jpg"): its page is laid out all the same
        ViewGroup pages = preview.findViewById(R.id.ll_bg_container);
        waitFor(() -> pages.getChildCount() == 1);
        assertEquals("第1页", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_page)).getText().toString());
    }
}
