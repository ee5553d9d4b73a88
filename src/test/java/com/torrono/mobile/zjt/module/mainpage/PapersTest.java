/*
 * Exercises paper restoring through real screens and the test server. Pages chosen from the
 * gallery on camera section 3 are cleaned into the editor, then cropped, marked, erased, rotated,
 * sorted or deleted, and saved through the save screen, which also edits a saved paper and exports
 * pages. Results between screens are handed over with returnTo, which parcels the result intent
 * first so the receiver gets its own copy. Before each test a student signs in and the grade and
 * subject codes are stored in Config; native graphics mode lets the tests draw and measure real
 * bitmaps, and every store read holds its lock.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static com.torrono.mobile.zjt.module.mainpage.QuestionAnsweringTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersEditActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersExportActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersSaveActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsContourManualActivity;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.standin.Store;

import android.app.Dialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.torrono.mobile.zjt.module.mainpage.activity.PaperRectifyActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersContourActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersEraseActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersSortActivity;
import com.torrono.mobile.zjt.widget.ManualRectifyView;
import com.torrono.mobile.zjt.widget.PaperContourView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Restoring papers: photographed pages are straightened and cleaned, a wrong question is marked,
 * and the paper is saved, or a saved one edited.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PapersTest extends StandInTest {
    /**
     * A phone number used only by this class, seeded as a grade 8 student before each test.
     */
    private static final String PHONE = "13800000053";

    @Before
    public void signInWithCodes() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        // The four code kinds asked for in one call; their answer is kept in Config for the
        // screens that read grade and subject data.
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
    }

    /**
     * A 600x800 photo of a page lying askew on a dark desk: a white quadrilateral with corners
     * (100,80) (520,100) (500,720) (80,700), a printed line and a blue scribble on it.
     */
    static Uri page(String name) throws IOException {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // A dark background, so the white sheet drawn next stands out as the page to detect.
        canvas.drawColor(0xff303030);
        Path sheet = new Path();
        // The corners, clockwise from top left, give a top edge of about 420.5 px (420 across, 20
        // down) and a left edge of about 620.3 px (20 across, 620 down); the straightened size
        // checked later is about 421 × 620 because of these.
        sheet.moveTo(100, 80);
        sheet.lineTo(520, 100);
        sheet.lineTo(500, 720);
        sheet.lineTo(80, 700);
        sheet.close();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(sheet, paint);
        paint.setColor(Color.BLACK);
        // A black bar standing for printed text and a blue bar standing for a handwritten mark,
        // both inside the sheet.
        canvas.drawRect(150, 200, 450, 230, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 300, 300, 320, paint);
        // Written to the app's external cache directory under the given name, so a repeated name
        // replaces the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // JPEG at quality 95, so the pixels read back are close to the drawn colours but not
            // exact.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return Uri.fromFile(file);
    }

    private static View withText(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence matches plain text too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first and returns the first match in child order, or null when no view in
        // the tree shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static BitmapFactory.Options bounds(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: outWidth and outHeight are set and no bitmap is kept, which is
        // enough for size checks on uploaded files.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        return options;
    }

    /** The paper editor with the pages picked on the camera screen, once they are cleaned. */
    private static PapersEditActivity openEditor(String... names) throws IOException {
        // The camera screen needs camera and storage permissions; granting them up front keeps it
        // from asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Section 3 opens the camera screen for papers, and the gallery button starts a picker for
        // a result.
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                new Intent().putExtra("section", 3)).setup().get();
        click(camera.findViewById(R.id.gallery));
        // The first page creates the ClipData and the rest are added as further items, so the
        // pages arrive in the order named.
        ClipData pages = ClipData.newRawUri("pages", page(names[0]));
        for (int i = 1; i < names.length; i++) {
            pages.addItem(new ClipData.Item(page(names[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(pages);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        click(camera.findViewById(R.id.next));
        PapersEditActivity edit = startedBy(camera, PapersEditActivity.class);
        ViewPager2 pager = edit.findViewById(R.id.viewPager2);
        // The pager gets its adapter only once the pages are cleaned, so this wait covers the
        // processing; the count then has to equal the number of pages picked.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(names.length, pager.getAdapter().getItemCount());
        return edit;
    }

    /**
     * Gives the caller the result of a screen it started for one. Intents go through a parcel as
     * the system hands them over (Robolectric would pass the very objects, so a list handed back
     * would be the caller's own).
     */
    static void returnTo(Activity caller, Activity screen) {
        // The caller's next started-for-result intent identifies the request, and the screen's own
        // result code and intent are passed back in a parcelled copy.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), parceled(shadowOf(screen).getResultIntent()));
    }

    static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, because writing leaves the position at its end;
        // recycle returns it to the pool afterwards.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Saves the edited paper as a new one, picking the subject first as the first save asks. */
    private void saveNew(PapersEditActivity edit, boolean syncWrongs) {
        click(edit.findViewById(R.id.save));
        PapersSaveActivity save = startedBy(edit, PapersSaveActivity.class);
        ((android.widget.Switch) save.findViewById(R.id.wrongs_submit)).setChecked(syncWrongs);
        click(save.findViewById(R.id.save));
        // The save asks for confirmation in a dialog; its 确定 button is found by its text.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor(save::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The save screen's result goes back to the editor, which has to finish on receiving it.
        returnTo(edit, save);
        assertTrue(edit.isFinishing());
    }

    /** Lays a screen out as on a 1080x1920 phone. */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        laidOut(root, 1920);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same, with metaState 0, as for a single fresh touch.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void photographedPagesAreStraightenedMarkedAndSaved() throws IOException {
        PapersEditActivity edit = openEditor("page1.jpg", "page2.jpg");
        // a question marked on the first page, as the box screen answers
        click(edit.findViewById(R.id.contour));
        Intent contour = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(WrongsContourManualActivity.class.getName(), contour.getComponent().getClassName());
        // A box 340 wide (40 to 380) and 60 high (100 to 160) on page index 0; the width and
        // height checked after the save come from these edges.
        Intent box = new Intent().putExtra("left", 40f).putExtra("top", 100f).putExtra("right", 380f)
                .putExtra("bottom", 160f).putExtra("index", 0);
        shadowOf(edit).receiveResult(contour, 102, box);
        // The same box delivered a second time is refused with a toast and not added, which is why
        // only one wrong question is stored later.
        shadowOf(edit).receiveResult(contour, 102, box);
        assertEquals("不可重复框选哦", ShadowToast.getTextOfLatestToast());

        saveNew(edit, true);
        synchronized (server.store()) {
            Store.RestoredPaper paper = server.store().restoredPapers.values().iterator().next();
            assertEquals(2, paper.pageList.size());
            JsonObject first = paper.pageList.get(0).getAsJsonObject();
            // the photo as taken, and the page straightened to its own size (about 420 x 620) and cleaned
            assertEquals(600, bounds(file(server, first.get("originalImageUrl").getAsString())).outWidth);
            BitmapFactory.Options cleaned = bounds(file(server, first.get("imageUrl").getAsString()));
            assertTrue(cleaned.outWidth + "x" + cleaned.outHeight,
                    Math.abs(cleaned.outWidth - 421) < 8 && Math.abs(cleaned.outHeight - 620) < 8);
            JsonObject wrong = first.getAsJsonArray("wrongQuestions").get(0).getAsJsonObject();
            assertEquals(340, wrong.get("width").getAsInt());
            assertEquals(60, wrong.get("height").getAsInt());
            // The wrong question's picture is cut at the marked width, 340.
            assertEquals(340, bounds(file(server, wrong.get("imageUrl").getAsString())).outWidth);
            assertEquals(1, server.store().wrongQuestions.size());
        }
    }

    @Test
    public void aSavedPaperIsEditedInPlace() throws IOException {
        // A saved paper is set up by calling the upload and add endpoints directly, so the test
        // starts from a paper that is already stored under the returned id.
        String url = call(ApiService.fileUpload("base/upload/file")
                .addFiles(java.util.Collections.singletonList(new File(page("saved.jpg").getPath())), "file",
                        okhttp3.MediaType.parse("application/octet-stream")), String.class);
        java.util.List<com.torrono.mobile.zjt.net.request.PaperRequestBean> pageList = new ArrayList<>();
        pageList.add(new com.torrono.mobile.zjt.net.request.PaperRequestBean(url, url, new ArrayList<>()));
        String id = call(ApiService.post("exam-paper/restore/add").addObject(new com.torrono.mobile.zjt.net.request.PapersAddRequest(
                10, false, "8", "1", "2", "期中", pageList)), String.class);

        // as the paper list opens it: the saved pages, downloaded
        PaperBean saved = new PaperBean(page("saved.jpg").getPath(), true, new ArrayList<>());
        // The cleaned path equals the original one, and the single block gives the page one mark,
        // which rotating clears.
        saved.handwriteRemovePath = saved.path;
        saved.blocks.add(new PaperBlockBean(10, 20, 210, 120));
        ArrayList<PaperBean> papers = new ArrayList<>();
        papers.add(saved);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The save screen is started as the paper list would start it and built from that intent
        // through a controller, so newIntent can be delivered to it later.
        PapersSaveActivity.start(list, id, "期中", "2", "8", "1", papers);
        org.robolectric.android.controller.ActivityController<PapersSaveActivity> saveScreen = Robolectric
                .buildActivity(PapersSaveActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        PapersSaveActivity save = saveScreen.get();
        // a page tapped opens the editor on the saved pages; its save comes back to this screen
        layOut(save);
        // Tapping a page opens the editor; the started intent is parcelled before the editor is
        // built so the editor gets a copy of the page list.
        click(((RecyclerView) save.findViewById(R.id.recyclers)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.paper));
        PapersEditActivity edit = Robolectric.buildActivity(PapersEditActivity.class,
                parceled(shadowOf(save).getNextStartedActivity())).setup().get();
        click(edit.findViewById(R.id.rotate));
        // Rotating clears the page's marks and asks for them to be chosen again, so the saved page
        // has no wrong questions.
        assertEquals("请重新选择错题", ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.save));
        assertTrue(edit.isFinishing());
        // The editor's save starts the save screen again for a result; handing that intent to the
        // open save screen as a new intent brings the edited pages back to it.
        saveScreen.newIntent(parceled(shadowOf(edit).getNextStartedActivityForResult().intent));

        // Tapping the name opens a rename dialog whose own paper_name field takes the new title
        // and whose done button applies it.
        click(save.findViewById(R.id.paper_name));
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) rename.findViewById(R.id.paper_name)).setText("期中订正");
        click(rename.findViewById(R.id.done));
        click(save.findViewById(R.id.save));
        waitFor(save::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(1, server.store().restoredPapers.size());
            // Still a single paper, stored under the same id with the new title and the subject
            // code it was given, so the save replaced the paper instead of adding one.
            Store.RestoredPaper paper = server.store().restoredPapers.get(id);
            assertEquals("期中订正", paper.title);
            assertEquals("2", paper.subjectCode);
            JsonObject edited = paper.pageList.get(0).getAsJsonObject();
            assertEquals(0, edited.getAsJsonArray("wrongQuestions").size());
            // The edited page's stored file name begins with rotate_, which shows that the rotated
            // image was uploaded.
            assertTrue(storedName(server, edited.get("imageUrl").getAsString()).startsWith("rotate_"));
        }
    }

    @Test
    public void aPaperWhosePagesCannotBeUploadedIsNotSaved() throws IOException {
        PapersEditActivity edit = openEditor("refused.jpg");
        synchronized (server.store()) {
            // Refusal is switched on after the pages are cleaned, so only the uploads made by the
            // save fail.
            server.store().uploadsRefused = true;
        }
        click(edit.findViewById(R.id.save));
        PapersSaveActivity save = startedBy(edit, PapersSaveActivity.class);
        click(save.findViewById(R.id.save));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog);
        // Waits for the loading dialog to close, then checks that the failure toast is shown, the
        // save screen stays open and no paper is stored.
        waitFor(() -> !loading.isShowing());

        assertEquals("添加失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        synchronized (server.store()) {
            assertTrue(server.store().restoredPapers.isEmpty());
        }
    }

    /** The select button of a page in the export list, laid out as on a phone. */
    private static View check(RecyclerView pages, int position) {
        // Laid out first so that the list has view holders to find by position.
        laidOut(pages, 1920);
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check);
    }

    private static File pdfIn(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".pdf"));
        // listFiles returns null when the directory cannot be listed; that case and an empty
        // result both give null, so waitFor keeps polling.
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void chosenPagesAreExportedAsAPdfAndOneAsAPicture() throws IOException {
        ArrayList<PaperBean> papers = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            PaperBean paper = new PaperBean(page(name).getPath(), false, new ArrayList<>());
            paper.handwriteRemovePath = paper.path;
            papers.add(paper);
        }
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Both pages use their original file as the cleaned one; the id, title and codes are only
        // passed through to the export.
        PapersSaveActivity.start(list, "1", "期中", "2", "8", "1", papers);
        PapersSaveActivity save = startedBy(list, PapersSaveActivity.class);
        click(save.findViewById(R.id.tv_export));
        PapersExportActivity export = startedBy(save, PapersExportActivity.class);
        RecyclerView pages = export.findViewById(R.id.recyclers);

        click(export.findViewById(R.id.save));
        // Saving with nothing selected is refused with a toast.
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        click(check(pages, 0));
        click(check(pages, 1));
        click(export.findViewById(R.id.save));
        // the PDF file is made for both pages; PdfDocument is native and draws nothing here, so
        // the export ends without a share
        File[] pdf = new File[1];
        waitFor(() -> (pdf[0] = pdfIn(export.getCacheDir())) != null);
        // The PDF is named from a fixed prefix followed by the paper title 期中.
        assertTrue(pdf[0].getName(), pdf[0].getName().startsWith("刻后学_期中_"));

        Intent[] shared = new Intent[1];
        // a radio button's tap checks it without a click listener
        export.findViewById(R.id.rb_image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With both pages checked, tapping the second one unchecks it, leaving a single page for
        // the picture export.
        click(check(pages, 1));
        click(export.findViewById(R.id.save));
        waitFor(() -> (shared[0] = shadowOf(export).getNextStartedActivity()) != null);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and that
        // inner intent is typed image/png.
        assertEquals("image/png", ((Intent) shared[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    private static String storedName(com.torrono.standin.ApiStandIn server, String url) {
        // Takes the path segment after /files/ as the key into the store's files and returns that
        // file's stored name.
        return server.store().files.get(url.split("/files/")[1].split("/")[0]).name;
    }

    @Test
    public void aPageIsCroppedByHandErasedAndAMarkTappedAndDeleted() throws IOException {
        PapersEditActivity edit = openEditor("crop.jpg");

        click(edit.findViewById(R.id.crop));
        PaperRectifyActivity crop = startedBy(edit, PaperRectifyActivity.class);
        ManualRectifyView corners = crop.findViewById(R.id.picture);
        waitFor(() -> corners.getPoints() != null);
        // the user drags the lower corners up to the middle of the page
        corners.setPoints(new float[]{100, 80, 520, 100, 510, 400, 90, 390}, 600, 800);
        click(crop.findViewById(R.id.tv_save));
        waitFor(crop::isFinishing);
        // The crop screen finishes after saving, and its result goes back to the editor, which
        // replaces the page with the cropped one.
        returnTo(edit, crop);

        click(edit.findViewById(R.id.contour));
        // Two marks on page 0: the first spans y 40 to 100, the second y 150 to 200, both x 40 to
        // 200.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 102, new Intent()
                .putExtra("left", 40f).putExtra("top", 40f).putExtra("right", 200f).putExtra("bottom", 100f).putExtra("index", 0));
        click(edit.findViewById(R.id.contour));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 102, new Intent()
                .putExtra("left", 40f).putExtra("top", 150f).putExtra("right", 200f).putExtra("bottom", 200f).putExtra("index", 0));
        // a tap on the second mark where the page shows it opens it; delete drops it
        layOut(edit);
        PaperContourView shown = ((RecyclerView) ((ViewPager2) edit.findViewById(R.id.viewPager2)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.paperView);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // The cleaned page's size is read from the editor's mPaperList through reflection, to
        // locate the page inside the view.
        BitmapFactory.decodeFile(((PaperBean) ((ArrayList<?>) org.robolectric.util.ReflectionHelpers
                .getField(edit, "mPaperList")).get(0)).handwriteRemovePath, size);
        float dx = (shown.getWidth() - size.outWidth) / 2f;
        float dy = (shown.getHeight() - size.outHeight) / 2f;
        // The offsets assume the page is drawn centred at its own size, which puts this touch at
        // image point (120, 175), inside the second mark only.
        touch(shown, android.view.MotionEvent.ACTION_DOWN, dx + 120, dy + 175);
        PapersContourActivity mark = startedBy(edit, PapersContourActivity.class);
        click(mark.findViewById(R.id.btn_delete));
        // The mark screen's delete result goes back to the editor, so only the first mark, at y
        // 40, is left.
        returnTo(edit, mark);

        click(edit.findViewById(R.id.erase));
        PapersEraseActivity erase = startedBy(edit, PapersEraseActivity.class);
        layOut(erase);
        View sheet = erase.findViewById(R.id.paper_erase_view);
        // A horizontal stroke from x 400 to x 600 at y 900 in the laid-out erase view, sent as
        // down, move and up.
        touch(sheet, android.view.MotionEvent.ACTION_DOWN, 400, 900);
        touch(sheet, android.view.MotionEvent.ACTION_MOVE, 600, 900);
        touch(sheet, android.view.MotionEvent.ACTION_UP, 600, 900);
        click(erase.findViewById(R.id.tv_save));
        returnTo(edit, erase);

        saveNew(edit, false);
        synchronized (server.store()) {
            JsonObject page = server.store().restoredPapers.values().iterator().next().pageList.get(0).getAsJsonObject();
            String cleaned = page.get("imageUrl").getAsString();
            // The stored name begins with erase_, so the erased image was the one uploaded after
            // the crop.
            assertTrue(storedName(server, cleaned), storedName(server, cleaned).startsWith("erase_"));
            // the top half of the page: as wide as before, half as high
            BitmapFactory.Options half = bounds(file(server, cleaned));
            assertTrue(half.outWidth + "x" + half.outHeight,
                    Math.abs(half.outWidth - 421) < 4 && Math.abs(half.outHeight - 310) < 4);
            assertEquals(1, page.getAsJsonArray("wrongQuestions").size());
            assertEquals(40, page.getAsJsonArray("wrongQuestions").get(0).getAsJsonObject().get("y").getAsInt());
            // The save was made with the wrong-question switch off, so the store gains no wrong
            // questions even though the page keeps one mark.
            assertEquals(0, server.store().wrongQuestions.size());
        }
    }

    @Test
    public void pagesAreRotatedReorderedAndDeleted() throws IOException {
        PapersEditActivity edit = openEditor("first.jpg", "second.jpg");
        click(edit.findViewById(R.id.contour));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 102, new Intent()
                .putExtra("left", 40f).putExtra("top", 40f).putExtra("right", 200f).putExtra("bottom", 100f).putExtra("index", 0));
        // Rotating clears the mark just made on the first page, as the toast says.
        click(edit.findViewById(R.id.rotate));
        // the marks no longer fit the turned page
        assertEquals("请重新选择错题", ShadowToast.getTextOfLatestToast());

        TextView original = edit.findViewById(R.id.tv_show_original);
        click(original);
        assertEquals("展示去手写", original.getText().toString());
        click(original);
        // The button switches between showing the original and the cleaned page and swaps its own
        // label; two taps bring the first label back.
        assertEquals("展示原图", original.getText().toString());

        click(edit.findViewById(R.id.sort));
        PapersSortActivity sort = startedBy(edit, PapersSortActivity.class);
        layOut(sort);
        RecyclerView grid = sort.findViewById(R.id.paper_list);
        // The last item decoration on the grid is the ItemTouchHelper that handles dragging; its
        // callback is read through reflection and onMove is called to swap positions 0 and 1 as a
        // drag would.
        ItemTouchHelper drag = (ItemTouchHelper) grid.getItemDecorationAt(grid.getItemDecorationCount() - 1);
        ((ItemTouchHelper.Callback) org.robolectric.util.ReflectionHelpers.getField(drag, "mCallback"))
                .onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        click(sort.findViewById(R.id.tv_save));
        // The sort screen's result reorders the editor's pages, so the turned page is now second.
        returnTo(edit, sort);

        // the page shown first is now the unturned one; it goes
        click(edit.findViewById(R.id.delete));
        // Deleting a page asks for confirmation first; the confirmed delete leaves only the turned
        // page.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Dialog asked = ShadowDialog.getLatestDialog();
        // With one page left, delete opens no new dialog and keeps the page, as checked next.
        click(edit.findViewById(R.id.delete));
        // the last page is kept without asking
        assertEquals(asked, ShadowDialog.getLatestDialog());

        saveNew(edit, false);
        synchronized (server.store()) {
            Store.RestoredPaper paper = server.store().restoredPapers.values().iterator().next();
            assertEquals(1, paper.pageList.size());
            JsonObject page = paper.pageList.get(0).getAsJsonObject();
            String cleaned = page.get("imageUrl").getAsString();
            assertTrue(storedName(server, cleaned), storedName(server, cleaned).startsWith("rotate_"));
            BitmapFactory.Options turned = bounds(file(server, cleaned));
            // The turned page is stored wider than high, the cleaned sheet of about 421 × 620
            // turned a quarter.
            assertTrue(turned.outWidth + "x" + turned.outHeight, turned.outWidth > turned.outHeight);
            assertEquals(0, page.getAsJsonArray("wrongQuestions").size());
        }
    }

    @Test
    public void aPageThatCannotBeCleanedTakesTheLoadingDialogDown() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                new Intent().putExtra("section", 3)).setup().get();
        click(camera.findViewById(R.id.gallery));
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("pages", page("page1.jpg")));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // the server cannot be reached any more
        com.torrono.mobile.zjt.common.BaseConfig.URL_API = "http://127.0.0.1:1/";
        click(camera.findViewById(R.id.next));
        startedBy(camera, PapersEditActivity.class);
        // the editor's loading dialog was shown (the failure can already have come back by now)
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog);
        // The editor must close its loading dialog once cleaning fails; the dialog is read right
        // after the editor starts, which may already be after the failure came back.
        waitFor(() -> !loading.isShowing());
    }
}
