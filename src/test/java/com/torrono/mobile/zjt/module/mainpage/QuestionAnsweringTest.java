/*
 * Drives the photo-question flow under Robolectric with native graphics, against the in-process
 * server whose store the assertions read while holding its lock. A drawn test page goes in through
 * the camera screen's gallery pick. The confirm screen finds the question area, and the analysis
 * screen streams the explanation and files a wrong question whose stored images are decoded and
 * checked pixel by pixel. The static helpers photo, file, near and pickFromCamera are also used by
 * WrongsCollectTest. A second test feeds a file that is not an image and checks that both
 * recognising screens report it and stay open.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.TextView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.QuestionAnalysisActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.QuestionConfirmActivity;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.widget.QuestionContourView;
import com.torrono.standin.Store;

import com.torrono.mobile.zjt.module.mainpage.activity.ImageRectifyActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.entity.WrongQuestionClassifyChangeBean;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesClassifyActivity;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Answering a photographed question: its area is found and cut out, the AI explanation streams
 * in, a similar question is offered and the question lands in the wrong-question book.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionAnsweringTest extends StandInTest {
    /**
     * Account the setup seeds and signs in with; WrongsCollectTest uses a different number for its
     * own account.
     */
    private static final String PHONE = "13800000051";

    /**
     * Signed in as a parent of an eighth-grader, with the codes the start fetches.
     */
    @Before
    public void signInWithCodes() {
        // The student is seeded under this phone before signIn, so the signed-in parent already
        // has a grade-8 student.
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        // The four code types go out in one request, made synchronously through call. The response
        // is saved into Config before any activity is built, so screens that read grade and
        // subject names find them already loaded.
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
    }

    /**
     * A 600x800 white page with black lines of print at rows 100-160 and 380-440, and a blue
     * scribble in the second.
     */
    static Uri photo(String name) throws IOException {
        // Every coordinate below is in this 600x800 pixel space, and the cut sizes asserted later
        // follow from it.
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        // First print line: x 50-550, y 100-160.
        canvas.drawRect(50, 100, 550, 160, ink);
        // Second print line: x 80-520, y 380-440. Its width of 440 is the cut width the test
        // expects.
        canvas.drawRect(80, 380, 520, 440, ink);
        ink.setColor(Color.BLUE);
        // Blue scribble at x 300-400, y 450-470, just under the second line. An area that takes it
        // in runs from 380 to 470, so it is 90 pixels high.
        canvas.drawRect(300, 450, 400, 470, ink);
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, which is why pixels read back are passed
            // through near before comparing.
            page.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return Uri.fromFile(file);
    }

    /** The bytes the server keeps at a file URL it handed out (under the store's lock). */
    static byte[] file(com.torrono.standin.ApiStandIn server, String url) {
        // The file key is the first path segment after "/files/", e.g. "…/files/abc/q.jpg" gives
        // "abc". A URL without "/files/" throws ArrayIndexOutOfBoundsException. Callers hold the
        // store's lock around this.
        String[] parts = url.split("/files/")[1].split("/");
        return server.store().files.get(parts[0]).bytes;
    }

    /** The colour among white, black and the primaries that a JPEG pixel stands for. */
    static int near(int pixel) {
        // Each channel is thresholded at 128, so a blurred JPEG pixel such as (20, 30, 240)
        // becomes exactly Color.BLUE and can be compared with equals.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    /**
     * Grants camera and storage permissions before building the camera screen. The "section" extra
     * picks what comes next: 0 leads to QuestionConfirmActivity and 2 to ImageRectifyActivity in
     * these tests. The gallery click starts a picker for result, which is answered with the photo
     * Uri, and the method returns the activity the camera screen then started, checked against
     * next.
     */
    static <T extends Activity> T pickFromCamera(int section, Uri photo, Class<T> next) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                new Intent().putExtra("section", section)).setup().get();
        click(camera.findViewById(R.id.gallery));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        return startedBy(camera, next);
    }

    @Test
    public void aPhotographedQuestionIsExplainedAndKeptAsAWrongQuestion() throws IOException {
        QuestionConfirmActivity confirm = pickFromCamera(0, photo("question.jpg"), QuestionConfirmActivity.class);
        QuestionContourView contour = confirm.findViewById(R.id.question_contour);
        // Area detection finishes asynchronously, so the contour is polled until it is set.
        waitFor(() -> contour.getContour() != null);
        // of the two areas found, the one nearer the middle of the page, with the blue scribble under it
        assertEquals(new RectF(80, 380, 520, 470), contour.getContour());

        click(confirm.findViewById(R.id.btn_confirm));
        // Confirming closes this screen and hands over to the analysis screen.
        assertTrue(confirm.isFinishing());
        QuestionAnalysisActivity analysis = startedBy(confirm, QuestionAnalysisActivity.class);
        // The wrong question is saved by the server while the explanation streams. The store is
        // read under the same lock the server writes under.
        waitFor(() -> {
            synchronized (server.store()) {
                return !server.store().wrongQuestions.isEmpty();
            }
        });
        TextView answer = analysis.findViewById(R.id.tv_analysis);
        // The explanation text grows as it streams, so only its opening is waited for.
        waitFor(() -> answer != null && answer.getText().toString().startsWith("这道题在图片"));
        assertEquals("题目（", ((TextView) analysis.findViewById(R.id.tv_question_content)).getText().toString().substring(0, 3));
        synchronized (server.store()) {
            // Exactly one wrong question exists at this point, so the iterator's first value is
            // the one this flow saved.
            Store.WrongQuestion saved = server.store().wrongQuestions.values().iterator().next();
            assertEquals(3, saved.questionType);
            assertEquals(1, saved.questions.size());
            assertTrue(saved.explanation.contains("这道题在图片"));
            // the question as cut from the page
            byte[] cut = file(server, saved.imageUrl);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the size, without decoding the pixels.
            BitmapFactory.decodeByteArray(cut, 0, cut.length, bounds);
            assertEquals(440, bounds.outWidth);
            assertEquals(90, bounds.outHeight);
            // the scribble is there, and gone from the handwriting-removed cut
            assertEquals(Color.BLUE, near(BitmapFactory.decodeByteArray(cut, 0, cut.length).getPixel(270, 80)));
            // Pixel (270, 80) of the cut is page point (350, 460): 80+270 and 380+80, inside the
            // scribble. It reads blue in the cut and white in the restored image.
            byte[] restored = file(server, saved.restoreUrl);
            assertEquals(Color.WHITE, near(BitmapFactory.decodeByteArray(restored, 0, restored.length).getPixel(270, 80)));
        }
        TextView label = analysis.findViewById(R.id.tv_class_subject_content);
        // The class/subject label is filled in asynchronously, so it is polled.
        waitFor(() -> label.getText().toString().startsWith("语文/"));

        // filed elsewhere on the classify screen, which answers through the event bus
        click(analysis.findViewById(R.id.tv_class_subject));
        // Only the started intent is checked; the classify screen itself is never built. Its
        // answer is simulated by posting on the event bus.
        assertEquals(WrongQuesClassifyActivity.class.getName(),
                shadowOf(analysis).getNextStartedActivity().getComponent().getClassName());
        // Posting on the key the analysis screen listens to. The three codes become the label text
        // the next wait compares against.
        LiveEventBus.get("wrongQuestionClassifyChange", WrongQuestionClassifyChangeBean.class)
                .post(new WrongQuestionClassifyChangeBean("2", "8", "2"));
        waitFor(() -> "数学/八年级/下学期".equals(label.getText().toString()));
    }

    @Test
    public void aPhotoTheServerCannotReadIsReportedOnBothRecognisingScreens() throws IOException {
        // The file holds plain text bytes, so no image decoder can read it.
        File broken = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "broken.jpg");
        try (FileOutputStream os = new FileOutputStream(broken)) {
            os.write("not a picture".getBytes());
        }
        QuestionConfirmActivity confirm = pickFromCamera(0, Uri.fromFile(broken), QuestionConfirmActivity.class);
        waitFor(() -> "未能识别题目区域".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the progress dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(confirm.findViewById(R.id.btn_confirm));
        // Without a recognised area, confirm does nothing and the screen stays open.
        assertFalse(confirm.isFinishing());

        // Section 2 leads to the rectify screen, which reports the failure in its tip text rather
        // than by toast.
        ImageRectifyActivity rectify = pickFromCamera(2, Uri.fromFile(broken), ImageRectifyActivity.class);
        TextView tip = rectify.findViewById(R.id.tv_tip);
        waitFor(() -> "无法识别哦，请重新拍摄试试".equals(tip.getText().toString()));
        assertFalse(rectify.isFinishing());
    }
}
