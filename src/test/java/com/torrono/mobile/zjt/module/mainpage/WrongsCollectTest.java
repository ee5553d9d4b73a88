/*
 * Feeds pages through the camera screen with section 2. The rectify screen finishes on its own and
 * opens the collect screen, whose box view shows the areas found. Touches on the box view pick
 * areas, and confirm uploads the picked ones as wrong questions, which are checked in the server
 * store. The first test uses QuestionAnsweringTest's drawn page. The second uses PapersTest's desk
 * page: it straightens it by hand, deletes an area, adds one through a simulated edit result and
 * collects two.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static com.torrono.mobile.zjt.module.mainpage.QuestionAnsweringTest.file;
import static com.torrono.mobile.zjt.module.mainpage.QuestionAnsweringTest.near;
import static com.torrono.mobile.zjt.module.mainpage.QuestionAnsweringTest.photo;
import static com.torrono.mobile.zjt.module.mainpage.QuestionAnsweringTest.pickFromCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.ImageRectifyActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsCollectActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsCollectSuccessActivity;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.widget.AutoContourView;
import com.torrono.standin.Store;

import android.content.Intent;
import com.torrono.mobile.zjt.module.mainpage.activity.ImageRectifyManualActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsContourManualActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.widget.ManualRectifyView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Collecting wrong questions from a photographed page: the areas found are offered, the picked
 * ones are cut out and added to the wrong-question book.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrongsCollectTest extends StandInTest {
    /**
     * Account for this class's setup, separate from QuestionAnsweringTest's.
     */
    private static final String PHONE = "13800000052";

    /**
     * Same seeding and grade-subject fetch as QuestionAnsweringTest, for this class's phone.
     */
    @Before
    public void signInWithCodes() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
    }

    /** A tap at x, y of the page image on the box view showing it (the image is smaller than the view). */
    private static void tap(AutoContourView view, float x, float y) {
        // Maps image coordinates to view coordinates, taking the 600x800 image as centred and
        // unscaled in the view; a 1080-wide view gives dx = 240. Only a DOWN event is sent, and
        // the pick registers on it alone, as the following assertion shows.
        float dx = (view.getWidth() - 600) / 2f;
        float dy = (view.getHeight() - 800) / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + dx, y + dy, 0));
    }

    @Test
    public void aPickedAreaOfAPhotographedPageIsAddedToTheWrongQuestionBook() throws IOException {
        ImageRectifyActivity rectify = pickFromCamera(2, photo("wrongs.jpg"), ImageRectifyActivity.class);
        // The rectify screen finishes by itself once it has handed the page on.
        waitFor(rectify::isFinishing);
        WrongsCollectActivity collect = startedBy(rectify, WrongsCollectActivity.class);
        Button confirm = collect.findViewById(R.id.confirm);
        // Confirm stays disabled until at least one area is picked.
        assertFalse(confirm.isEnabled());

        View root = collect.getWindow().getDecorView();
        // The window needs a size before the box view has the width and height that tap's offsets
        // use.
        laidOut(root, 1920);
        // ViewPager2's first child is its internal RecyclerView, which gives access to the page
        // holders.
        RecyclerView pages = (RecyclerView) ((ViewPager2) collect.findViewById(R.id.viewpager2)).getChildAt(0);
        // Holder for page 0; this is null if the page is not yet bound.
        AutoContourView boxes = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wrongs_edit_view);
        // the second of the two areas found: rows 380-470 with the scribble
        tap(boxes, 150, 420);
        // The confirm label counts the picked areas.
        assertEquals("加入错题本(1)", confirm.getText().toString());

        click(confirm);
        // After the upload, the collect screen finishes and opens the success screen.
        waitFor(collect::isFinishing);
        WrongsCollectSuccessActivity success = startedBy(collect, WrongsCollectSuccessActivity.class);
        assertEquals("1道错题已加入【错题本-语文】，要记得及时复习哦！",
                ((TextView) success.findViewById(R.id.content)).getText().toString());
        synchronized (server.store()) {
            assertEquals(1, server.store().wrongQuestions.size());
            Store.WrongQuestion saved = server.store().wrongQuestions.values().iterator().next();
            // The subject code matches the subject named in the success message.
            assertEquals("1", saved.subjectCode);
            byte[] cut = file(server, saved.imageUrl);
            // Same cut as in QuestionAnsweringTest: 440 = 520 - 80. In the restored image, point
            // (270, 80) falls in the removed scribble.
            assertEquals(440, BitmapFactory.decodeByteArray(cut, 0, cut.length).getWidth());
            byte[] restored = file(server, saved.restoreUrl);
            assertEquals(Color.WHITE, near(BitmapFactory.decodeByteArray(restored, 0, restored.length).getPixel(270, 80)));
        }
    }

    private static AutoContourView boxesOf(WrongsCollectActivity collect) {
        // Lays the screen out again before each lookup, because the page holder is rebound after
        // returning from another screen.
        PapersTest.layOut(collect);
        RecyclerView pages = (RecyclerView) ((ViewPager2) collect.findViewById(R.id.viewpager2)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wrongs_edit_view);
    }

    @Test
    public void aPageIsStraightenedByHandAndItsAreasDeletedAddedAndCollected() throws IOException {
        // a page lying on a dark desk: the desk's dark rows make one area of the whole photo
        ImageRectifyActivity rectify = pickFromCamera(2, PapersTest.page("desk.jpg"), ImageRectifyActivity.class);
        waitFor(rectify::isFinishing);
        WrongsCollectActivity collect = startedBy(rectify, WrongsCollectActivity.class);

        // Manual straightening starts from the collect screen.
        click(collect.findViewById(R.id.manual));
        ImageRectifyManualActivity manual = startedBy(collect, ImageRectifyManualActivity.class);
        ManualRectifyView corners = manual.findViewById(R.id.picture);
        // Corner points appear once the picture is loaded; confirming earlier would have none.
        waitFor(() -> corners.getPoints() != null);
        click(manual.findViewById(R.id.confirm));
        waitFor(manual::isFinishing);
        // returnTo hands the manual screen's result back to the collect screen, which then shows
        // the straightened page.
        PapersTest.returnTo(collect, manual);
        // the straightened page holds the printed line and, apart, the blue scribble; the first goes
        AutoContourView boxes = boxesOf(collect);
        // Centres the straightened page, here 421x620, in the view the same way tap does for
        // 600x800.
        float dx = (boxes.getWidth() - 421) / 2f;
        float dy = (boxes.getHeight() - 620) / 2f;
        // the edit corner of the first area, where the screen draws it
        long now = SystemClock.uptimeMillis();
        // Reads the private block list by reflection. From its use here, a bbox is [left, top,
        // right, bottom] in page pixels. The touch falls 30 to the left of the right edge and 20
        // below the top, where the edit corner is drawn.
        float[] first = ((java.util.List<com.torrono.mobile.zjt.net.response.QuestionBlockBean>) org.robolectric.util.ReflectionHelpers
                .getField(collect, "mQuestionBlocks")).get(0).getBlockBbox();
        boxes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first[2] + dx - 30, first[1] + dy + 20, 0));
        WrongsContourManualActivity edit = startedBy(collect, WrongsContourManualActivity.class);
        // Editing an existing area offers delete.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
        click(edit.findViewById(R.id.btn_delete));
        // Returning the edit result removes the first area from the collect screen.
        PapersTest.returnTo(collect, edit);

        // a new area drawn by hand is picked at once
        click(collect.findViewById(R.id.edit));
        WrongsContourManualActivity add = startedBy(collect, WrongsContourManualActivity.class);
        // Adding a new area hides delete, since there is nothing to remove yet.
        assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
        // its box is placed once the picture is drawn (Glide shows nothing here): the box as it saves it
        org.robolectric.Shadows.shadowOf(collect).receiveResult(new Intent(collect, WrongsContourManualActivity.class), 102,
                new Intent().putExtra("left", 20f).putExtra("top", 500f).putExtra("right", 400f)
                        .putExtra("bottom", 600f).putExtra("index", -1));
        // The first area is gone and the hand-drawn one is picked at once, so the count is 1.
        Button confirm = collect.findViewById(R.id.confirm);
        assertEquals("加入错题本(1)", confirm.getText().toString());

        // With the first area deleted, block 0 is now the scribble's area. Its bbox centre is
        // tapped.
        float[] scribble = ((java.util.List<com.torrono.mobile.zjt.net.response.QuestionBlockBean>) org.robolectric.util.ReflectionHelpers
                .getField(collect, "mQuestionBlocks")).get(0).getBlockBbox();
        // The view is fetched again because the page was rebound after the result.
        boxes = boxesOf(collect);
        now = SystemClock.uptimeMillis();
        boxes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (scribble[0] + scribble[2]) / 2 + dx, (scribble[1] + scribble[3]) / 2 + dy, 0));
        // Hand-drawn area plus the scribble's area.
        assertEquals("加入错题本(2)", confirm.getText().toString());
        click(confirm);
        waitFor(collect::isFinishing);
        WrongsCollectSuccessActivity success = startedBy(collect, WrongsCollectSuccessActivity.class);
        synchronized (server.store()) {
            assertEquals(2, server.store().wrongQuestions.size());
        }
        click(success.findViewById(R.id.look));
        Intent list = org.robolectric.Shadows.shadowOf(success).getNextStartedActivity();
        assertEquals(WrongQuesListActivity.class.getName(), list.getComponent().getClassName());
        // The list opens on the subject code the wrong questions were filed under.
        assertEquals("1", list.getStringExtra("firstSubject"));
    }
}
