/*
 * Runs the "my papers" screen under Robolectric against the server's store, which signInWithPapers
 * fills before each test. The store gets two restored papers, built by restored and image, and a
 * wrong-question paper listing one missing question and the kept one in mKept. openPapers reaches
 * the screen the way the wrong-question book does and keeps its controller in mPapers, so a test
 * can pause and resume it to make the list load again. titles, paper and count read the rows that
 * are laid out. The tests follow the time filter and deletion, the wrong-question paper's detail
 * and reprint, and a restored paper's download into the save screen.
 */
package com.torrono.mobile.zjt.module.mypaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersSaveActivity;
import com.torrono.mobile.zjt.module.mypaper.activity.MyPaperActivity;
import com.torrono.mobile.zjt.module.mypaper.activity.WrongPaperDetailActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.PdfPreviewActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * My papers: two restored papers (maths, made today; Chinese, made 40 days ago) and a paper made
 * from two wrong questions, one of them since deleted.
 */
public class MyPaperTest extends StandInTest {
    private static final String PHONE = "13800000072";
    /**
     * Forty days back, in milliseconds: 40L × 24 × 3600 × 1000 = 3,456,000,000, more than an int
     * holds, hence the long literal. Being older than 30 days, the Chinese paper made at this time
     * drops out under the "30天内" filter.
     */
    private static final String OLD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000));

    /**
     * Id of the one seeded student; it must be set before restored runs, since each paper copies
     * it as its owner.
     */
    private String mStudentId;
    /**
     * The wrong question the paper still points at; its id is what the detail screen must pass on
     * when a question is opened.
     */
    private Store.WrongQuestion mKept;

    /**
     * Signs in before calling the grade-subject lookup, and saves the codes it returns through
     * Config before any screen is built.
     */
    @Before
    public void signInWithPapers() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
        // Every write here and every store read in the assertions locks the store object itself,
        // so the seeding happens as one step for any code holding the same lock.
        synchronized (server.store()) {
            Store store = server.store();
            // Only one student is seeded, so the first value of the map is that student.
            mStudentId = store.students.values().iterator().next().id;
            // The maths paper is made now and the Chinese one at OLD; the list shows maths first,
            // as the first test asserts.
            restored("数学卷", "2", Store.now());
            restored("语文卷", "1", OLD);
            mKept = new Store.WrongQuestion();
            mKept.id = store.nextId();
            mKept.userId = mStudentId;
            mKept.subjectCode = "2";
            mKept.gradeCode = "8";
            mKept.semesterCode = "1";
            mKept.questionType = 1;
            mKept.imageUrl = image("q.png");
            mKept.createTime = Store.now();
            store.wrongQuestions.put(mKept.id, mKept);
            Store.WrongPaper paper = new Store.WrongPaper();
            paper.id = store.nextId();
            paper.studentId = mStudentId;
            paper.title = "八年级数学错题卷";
            paper.subjectCode = "2";
            paper.gradeCode = "8";
            paper.semesterCode = "1";
            paper.createTime = Store.now();
            // fontSize 60 is what the preview shows as the small font, and tag:false leaves its
            // tag switch off; picking the middle font saves 80, as the second test checks.
            paper.printConfig = JsonParser.parseString("{answerArea:true,tag:false,removeHandwriting:true,fontSize:60}").getAsJsonObject();
            // The entry 'gone' matches no stored question, so it stands for a deleted one. The
            // detail marks it deleted, opening a question passes on only mKept's id, and saving
            // the print settings leaves one entry. Both entries start with grasped '0', shown as
            // not mastered.
            paper.questionList = JsonParser.parseString("[{id:'gone',grasped:'0'},{id:'" + mKept.id + "',grasped:'0'}]").getAsJsonArray();
            store.wrongPapers.put(paper.id, paper);
        }
    }

    /** A small PNG kept by the server, its URL. */
    private String image(String name) {
        // The picture is a blank 60×80 RGB image; only that it encodes as a PNG matters, since the
        // download test checks just that the cached files are not empty.
        try {
            java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(page, "png", out);
            return server.store().addFile(name, "paper", "image/png", out.toByteArray(), server.apiUrl().replace("/khx-api/", "")).url;
        } catch (java.io.IOException e) {
            // An IOException is rethrown as AssertionError, so seeding stops with the test failed
            // rather than storing a paper without an image URL.
            throw new AssertionError(e);
        }
    }

    /** A restored paper of one page with one marked question, as the camera features keep it. */
    private void restored(String title, String subject, String created) {
        // Each paper gets one page holding two server files, the cleaned image and the original
        // page, both named after the paper's id so two papers never share a file name.
        Store.RestoredPaper paper = new Store.RestoredPaper();
        paper.id = server.store().nextId();
        paper.studentId = mStudentId;
        paper.title = title;
        paper.subjectCode = subject;
        paper.gradeCode = "8";
        paper.semesterCode = "1";
        paper.createTime = created;
        JsonObject page = new JsonObject();
        page.addProperty("imageUrl", image(paper.id + "-clean.png"));
        page.addProperty("originalImageUrl", image(paper.id + "-page.png"));
        // The marked box is x 10, y 20, width 30, height 15. The download test expects it back as
        // left 10, top 20, right 10 + 30 = 40, bottom 20 + 15 = 35.
        page.add("wrongQuestions", JsonParser.parseString("[{id:'b1',x:10,y:20,width:30,height:15,imageUrl:''}]"));
        paper.pageList = new JsonArray();
        paper.pageList.add(page);
        server.store().restoredPapers.put(paper.id, paper);
    }

    /** The lifecycle of the last screen openPapers opened. */
    private ActivityController<MyPaperActivity> mPapers;

    /** My papers as the wrong-question book's "paper record" opens it. */
    private MyPaperActivity openPapers() {
        // The book is set up only to tap its paper-record entry; the intent it starts is handed to
        // a new MyPaperActivity, so the screen gets the same extras it would get in the app.
        WrongQuesListActivity book = Robolectric.buildActivity(WrongQuesListActivity.class).setup().get();
        click(book.findViewById(R.id.tv_paper_record));
        mPapers = Robolectric.buildActivity(MyPaperActivity.class, shadowOf(book).getNextStartedActivity()).setup();
        return mPapers.get();
    }

    /** The titles of the papers the list shows. */
    private static List<String> titles(MyPaperActivity papers) {
        // Only the list inside the fragment container is read. A list that is absent or not
        // visible, as when the empty view is shown, counts as no papers.
        View list = papers.findViewById(R.id.fl_fragment_container).findViewById(R.id.rv_paper_list);
        List<String> titles = new ArrayList<>();
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        // Only child views are read, not the adapter's items, so the result is what is laid out on
        // screen.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Finds the row by its title among the laid-out rows; a missing title fails with an
     * AssertionError naming it, instead of a NullPointerException later.
     */
    private static View paper(MyPaperActivity papers, String title) {
        RecyclerView list = papers.findViewById(R.id.rv_paper_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no paper " + title);
    }

    /** The question count the wrong-question paper's row shows. */
    private static String count(MyPaperActivity papers) {
        // Reads the count text on the wrong-question paper's row, so that row must be on screen.
        return ((TextView) paper(papers, "八年级数学错题卷").findViewById(R.id.tv_count)).getText().toString();
    }

    private static View option(RecyclerView grid, String text) {
        // Lets the main looper run for 20 ms, so the grid lays out the options of a panel that has
        // just opened before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView option = grid.getChildAt(i).findViewById(R.id.tv_option);
            if (text.contentEquals(option.getText())) {
                return option;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /**
     * In order: the two restored papers, newest first; the 30-day filter leaving the maths paper;
     * delete refused with nothing checked, then done for the checked one; management refused on
     * the empty list; the empty view's camera; and the wrong-question tab.
     */
    @Test
    public void papersAreListedByTabFilteredByTimeAndDeleted() {
        MyPaperActivity papers = openPapers();
        waitFor(() -> titles(papers).size() == 2);
        assertEquals("[数学卷, 语文卷]", titles(papers).toString());

        click(papers.findViewById(R.id.ll_make_paper_time));
        click(option(papers.findViewById(R.id.rv_make_paper_time), "30天内"));
        waitFor(() -> titles(papers).size() == 1);
        assertEquals("[数学卷]", titles(papers).toString());
        assertEquals("30天内", ((TextView) papers.findViewById(R.id.tv_time)).getText().toString());

        click(papers.findViewById(R.id.tv_manager));
        click(papers.findViewById(R.id.btn_delete));
        // With nothing checked, the delete button only shows a toast.
        assertEquals("暂未选中重练卷", latestToast());
        click(paper(papers, "数学卷"));
        assertEquals("删除(1)", ((TextView) papers.findViewById(R.id.btn_delete)).getText().toString());
        click(papers.findViewById(R.id.btn_delete));
        waitFor(() -> titles(papers).isEmpty());
        assertEquals("删除成功", latestToast());
        synchronized (server.store()) {
            // One restored paper, the Chinese one, stays on the server: deletion removed the maths
            // paper alone.
            assertEquals(1, server.store().restoredPapers.size());
        }
        // out of managing, nothing is left to manage in this time span
        click(papers.findViewById(R.id.tv_manager));
        assertEquals("管理", ((TextView) papers.findViewById(R.id.tv_manager)).getText().toString());
        click(papers.findViewById(R.id.tv_manager));
        assertEquals("暂无重练卷", latestToast());
        // the empty list offers to photograph a paper
        click(papers.findViewById(R.id.tv_ques_collect));
        // The camera is opened on its papers section, read from the "section" extra.
        assertEquals(CameraCaptureActivity.SECTION_PAPERS, shadowOf(papers).getNextStartedActivity().getIntExtra("section", -1));

        click(papers.findViewById(R.id.tv_wrong_paper));
        waitFor(() -> titles(papers).size() == 1);
        assertEquals("[八年级数学错题卷]", titles(papers).toString());
    }

    /**
     * The detail lists the missing question and the kept one. Opening a question passes on only
     * kept ones. The reprint starts from the stored settings, and saving stores the new font size
     * and the trimmed question list.
     */
    @Test
    public void aWrongQuestionPaperShowsItsQuestionsAndIsPrintedAgainWithItsSettings() {
        MyPaperActivity papers = openPapers();
        click(papers.findViewById(R.id.tv_wrong_paper));
        waitFor(() -> titles(papers).size() == 1);
        click(paper(papers, "八年级数学错题卷"));
        WrongPaperDetailActivity detail = startedBy(papers, WrongPaperDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.rv_wrong_paper);
        // Two rows, one for the missing entry and one for mKept.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("第1题", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_already_delete).getVisibility());
        assertEquals("未掌握", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_learn)).getText().toString());

        // a question opens among the paper's questions still kept
        click(rows.getChildAt(1));
        Intent question = shadowOf(detail).getNextStartedActivity();
        assertEquals("[" + mKept.id + "]", question.getStringArrayListExtra("quesIds").toString());
        // Position 0: the kept question heads that trimmed list, although it is the second row.
        assertEquals(0, question.getIntExtra("position", -1));

        click(detail.findViewById(R.id.btn_download));
        PdfPreviewActivity preview = startedBy(detail, PdfPreviewActivity.class);
        assertTrue(preview.findViewById(R.id.tv_font_small).isSelected());
        assertTrue(!preview.findViewById(R.id.tv_tag).isSelected());
        click(preview.findViewById(R.id.tv_font_middle));
        click(preview.findViewById(R.id.btn_save_setting));
        // The save goes to the server, so the test waits for its toast before reading the store.
        waitFor(() -> "编辑试卷成功".equals(latestToast()));
        synchronized (server.store()) {
            Store.WrongPaper saved = server.store().wrongPapers.values().iterator().next();
            assertEquals(80, saved.printConfig.get("fontSize").getAsInt());
            // The missing entry is dropped on save, so one question is left.
            assertEquals(1, saved.questionList.size());
        }
        // back on the list, the reloaded row counts the questions kept
        assertEquals("共2题", count(papers));
        preview.finish();
        detail.finish();
        // With the two screens above closed, pausing and resuming the list makes it fetch again,
        // after which the row counts one question.
        mPapers.pause().resume();
        waitFor(() -> "共1题".equals(count(papers)));
    }

    /**
     * The page images are downloaded before the save screen is started, so the test polls for the
     * started intent rather than reading it at once.
     */
    @Test
    public void aRestoredPaperIsDownloadedAndOpenedForSaving() {
        MyPaperActivity papers = openPapers();
        waitFor(() -> titles(papers).size() == 2);
        click(paper(papers, "数学卷"));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        waitFor(() -> (next[0] = shadowOf(papers).getNextStartedActivity()) != null);
        assertEquals(PapersSaveActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("数学卷", next[0].getStringExtra("title"));
        ArrayList<PaperBean> pages = next[0].getParcelableArrayListExtra("papers");
        assertEquals(1, pages.size());
        // both images of the page are in the cache, the marked question as a box
        assertTrue(new File(pages.get(0).path).length() > 0);
        assertTrue(new File(pages.get(0).handwriteRemovePath).length() > 0);
        PaperBlockBean block = pages.get(0).blocks.get(0);
        // The int casts drop fractions, so the box compares as whole numbers in one string.
        assertEquals("b1 10 20 40 35", block.id + " " + (int) block.left + " " + (int) block.top + " " + (int) block.right + " " + (int) block.bottom);
    }
}
