/*
 * Runs homework correction from the home tab's homework card and checks both HomeworkActivity's
 * views and the homework records in the server store. correct picks a 400 by 300 picture drawn
 * with the given bars. records copies the stored records, and tagColor reads a question tag's
 * color. The tests cover a record being saved, collecting a question, a picture with no questions,
 * and the records list.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.HomeworkActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.HomeworkListActivity;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework correction from the home tab's homework card: a picked photo split into questions and
 * corrected one by one, a question collected into the wrong book, the records list.
 */
public class HomeworkTest extends CameraFeatureTest {

    /** Two questions: the first answered in the right half, the second left blank. */
    private static final int[][] TWO_QUESTIONS = {{20, 40, 10, 150}, {20, 40, 250, 380}, {120, 140, 10, 150}};

    /**
     * With no bars the picture is plain white, which is what the retake test relies on.
     */
    private HomeworkActivity correct(MainActivity main, int[]... bars) {
        CameraCaptureActivity camera = camera(main, R.id.card_homework);
        return pick(camera, picture("hw.png", 400, 300, bars), HomeworkActivity.class);
    }

    private List<Store.Homework> records() {
        // The store is read and copied under its own lock. Each call returns a fresh snapshot.
        synchronized (server.store()) {
            return new ArrayList<>(server.store().homework.values());
        }
    }

    private static int tagColor(RecyclerView tags, int position) {
        // A tag row is a TextView, and the default color of its color list shows which selector
        // the adapter gave it.
        return ((TextView) row(tags, position)).getTextColors().getDefaultColor();
    }

    @Test
    public void aPickedPhotoIsCorrectedQuestionByQuestionAndKeptAsARecord() {
        HomeworkActivity homework = correct(openHome(), TWO_QUESTIONS);

        // Correction counts as done once the bar shows and the first record has status 1. Only
        // then are the tags and the record checked.
        waitFor(() -> homework.findViewById(R.id.cl_bar).getVisibility() == View.VISIBLE
                && !records().isEmpty() && records().get(0).status == 1);
        assertEquals(View.GONE, homework.findViewById(R.id.cl_correct).getVisibility());
        RecyclerView tags = homework.findViewById(R.id.rv_tag_numbers);
        // There is one tag for each of the two question rows. The blank second question gets the
        // incorrect selector.
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals(ContextCompat.getColorStateList(homework, R.color.selector_homework_tag_number).getDefaultColor(),
                tagColor(tags, 0));
        assertEquals(ContextCompat.getColorStateList(homework, R.color.selector_homework_tag_number_incorrect).getDefaultColor(),
                tagColor(tags, 1));
        // the record holds both questions with their corrected answers
        assertEquals(2, JsonParser.parseString(records().get(0).detail).getAsJsonArray().size());
        assertTrue(records().get(0).detail.contains("\"answerCorrect\":false"));
    }

    @Test
    public void aCollectedQuestionGoesToTheWrongBookWithItsHandwritingFreeCopy() {
        HomeworkActivity homework = correct(openHome(), TWO_QUESTIONS);
        // The wait ends when the private mRemovePath field, read by reflection, holds a path
        // containing homework_remove.
        waitFor(() -> homework.findViewById(R.id.cl_bar).getVisibility() == View.VISIBLE
                && String.valueOf((Object) ReflectionHelpers.getField(homework, "mRemovePath")).contains("homework_remove"));

        Button collect = homework.findViewById(R.id.btn_add_to_wrongs);
        click(collect);
        waitFor(() -> "已加入错题记录中".equals(latestToast()));
        // After success the button is relabelled and disabled.
        assertEquals("已加记录", collect.getText().toString());
        assertFalse(collect.isEnabled());
        List<String> uploaded = new ArrayList<>();
        synchronized (server.store()) {
            // Uploads are picked out by the type the server stored them with, and other stored
            // files are ignored.
            for (Store.StoredFile file : server.store().files.values()) {
                if ("question".equals(file.type)) {
                    uploaded.add(file.name);
                }
            }
        }
        // the crop of the photo, then the crop of its handwriting-free copy
        assertEquals(2, uploaded.size());
        assertTrue(uploaded.get(0), uploaded.get(0).endsWith("_hw.png"));
        assertTrue(uploaded.get(1), uploaded.get(1).contains("homework_remove"));
    }

    @Test
    public void aPhotoWithoutQuestionsOffersToRetakeIt() {
        HomeworkActivity homework = correct(openHome());

        // A white picture offers a retake. The retake starts the camera with section 4, the
        // homework section, and finishes this screen.
        waitFor(() -> homework.findViewById(R.id.tv_retry).getVisibility() == View.VISIBLE);
        assertEquals("出了点小状况", text(homework.getWindow().getDecorView(), R.id.tv_correct_title));
        click(homework.findViewById(R.id.tv_retry));
        assertEquals(4, startedBy(homework, CameraCaptureActivity.class).getIntent().getIntExtra("section", -1));
        assertTrue(homework.isFinishing());
    }

    @Test
    public void theRecordsListShowsCorrectedHomeworkOnlyReopensAndDeletesIt() {
        MainActivity main = openHome();
        HomeworkActivity first = correct(main, TWO_QUESTIONS);
        waitFor(() -> !records().isEmpty() && records().get(0).status == 1);
        first.finish();
        // a second photo still being corrected
        synchronized (server.store()) {
            // A second record for the same student and image is put straight into the store with
            // only its id, student and image set. The list must still show one item.
            Store.Homework pending = new Store.Homework();
            pending.id = server.store().nextId();
            pending.studentId = records().get(0).studentId;
            pending.imageUrl = records().get(0).imageUrl;
            server.store().homework.put(pending.id, pending);
        }

        CameraCaptureActivity camera = camera(main, R.id.card_homework);
        // On the homework camera, the jump label opens the records list.
        click(camera.findViewById(R.id.jump));
        HomeworkListActivity list = startedBy(camera, HomeworkListActivity.class);
        RecyclerView grid = list.findViewById(R.id.rv_homework);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        click(row(grid, 0));
        HomeworkActivity reopened = startedBy(list, HomeworkActivity.class);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.cl_bar).getVisibility());
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.rv_tag_numbers)).getAdapter().getItemCount());

        // iv_delete turns on selection, a tap selects the row, and the delete button counts the
        // selection. Deleting empties the list, yet the store still holds one record, with status
        // 0.
        click(list.findViewById(R.id.iv_delete));
        click(row(grid, 0));
        assertEquals("删除(1)", text(list.getWindow().getDecorView(), R.id.btn_delete));
        click(list.findViewById(R.id.btn_delete));
        waitFor(() -> list.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals(1, records().size());
        assertEquals(0, records().get(0).status);
    }
}
