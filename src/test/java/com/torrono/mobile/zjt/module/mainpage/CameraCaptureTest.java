/*
 * Each test starts the camera screen for one section number and feeds it pictures by answering its
 * gallery pick request with a result intent. open starts the screen with permissions already
 * granted, pick taps the gallery button and returns the request it answered, and text reads a
 * label. Sections 0, 1, 2, 4 and 5 send one picked photo straight on to their own screen. Section
 * 3 collects up to nine pages and passes them on only when next is tapped. The denied-permission
 * test builds the screen itself instead of using open.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.HomeworkActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.ImageRectifyActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.NotesEditActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersEditActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.QuestionConfirmActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.TranslationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera screen of each section: its labels, and where a photo picked from the gallery goes
 * (the camera itself gives no picture here).
 */
public class CameraCaptureTest extends StandInTest {

    /**
     * Both permissions are granted before the activity is built, so setup runs with no permission
     * prompt and no settings dialog. The section number goes in the int extra "section".
     */
    private static CameraCaptureActivity open(int section) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CameraCaptureActivity.class).putExtra("section", section);
        return Robolectric.buildActivity(CameraCaptureActivity.class, intent).setup().get();
    }

    /** Opens the gallery and answers it with the given result; returns the pick request. */
    private static Intent pick(Activity camera, Intent result) {
        // The tap must leave a started-for-result request. It is taken off the shadow's queue and
        // checked to be a pick before it is answered.
        click(camera.findViewById(R.id.gallery));
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // Answering with RESULT_OK delivers the given intent to the activity's result handling.
        // The request is returned so callers can check its extras.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedPhotoGoesToTheScreenOfEachSection() {
        // Each row is {section number, expected jump label, screen a single picked photo opens}.
        // Section 3 is missing here because it batches pages; the papers tests below cover it.
        Object[][] sections = {
                {0, "答疑记录", QuestionConfirmActivity.class},
                {1, "笔记记录", NotesEditActivity.class},
                {2, "错题记录", ImageRectifyActivity.class},
                {4, "批改记录", HomeworkActivity.class},
                {5, "翻译记录", TranslationActivity.class}};
        Uri photo = Uri.parse("file:///sdcard/DCIM/page.jpg");
        for (Object[] section : sections) {
            CameraCaptureActivity camera = open((Integer) section[0]);
            assertEquals(section[1], text(camera, R.id.jump));

            // A one-photo section must not ask the gallery for several pictures, so the request
            // has no EXTRA_ALLOW_MULTIPLE.
            Intent request = pick(camera, new Intent().setData(photo));
            assertFalse(request.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
            // Each pass opens a fresh camera, so the next activity it started is the one the pick
            // caused. That activity must carry the exact URI that was picked.
            Intent started = shadowOf(camera).getNextStartedActivity();
            assertEquals(((Class<?>) section[2]).getName(), started.getComponent().getClassName());
            assertEquals(photo, started.getData());
        }
    }

    @Test
    public void translationSendsTheDirectionTheUserSwitchedTo() {
        CameraCaptureActivity camera = open(5);
        // One tap on ll_translation swaps the two sides. After that swap, the screen a pick opens
        // gets mode 1; the -1 default would mean the extra is missing.
        assertEquals("英文", text(camera, R.id.tv_trans_from));

        click(camera.findViewById(R.id.ll_translation));
        assertEquals("中文", text(camera, R.id.tv_trans_from));
        assertEquals("英文", text(camera, R.id.tv_trans_to));
        pick(camera, new Intent().setData(Uri.parse("file:///sdcard/DCIM/words.jpg")));
        assertEquals(1, shadowOf(camera).getNextStartedActivity().getIntExtra("mode", -1));
    }

    /** The gallery's answer when pages p1 to p{count} are picked at once. */
    private static Intent pagesPicked(int count) {
        ClipData pages = ClipData.newRawUri("pages", Uri.parse("file:///sdcard/DCIM/p1.jpg"));
        for (int i = 2; i <= count; i++) {
            pages.addItem(new ClipData.Item(Uri.parse("file:///sdcard/DCIM/p" + i + ".jpg")));
        }
        Intent result = new Intent();
        result.setClipData(pages);
        return result;
    }

    @Test
    public void papersTakeAtMostNinePickedPagesToTheEditor() {
        // Twelve pages come back from a multiple pick. The screen shows the limit toast and keeps
        // nine, and the badge reads 9.
        CameraCaptureActivity camera = open(3);
        assertEquals("试卷记录", text(camera, R.id.jump));
        Intent request = pick(camera, pagesPicked(12));
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("一次最多只能9张哦", ShadowToast.getTextOfLatestToast());
        assertEquals("9", text(camera, R.id.badge));

        click(camera.findViewById(R.id.next));
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(PapersEditActivity.class.getName(), started.getComponent().getClassName());
        // The ninth entry being p9 shows the first nine pages are kept in pick order and p10 to
        // p12 are dropped.
        Parcelable[] uris = started.getParcelableArrayExtra("uris");
        assertEquals(9, uris.length);
        assertEquals(Uri.parse("file:///sdcard/DCIM/p9.jpg"), uris[8]);
    }

    @Test
    public void aDeniedCameraSendsTheUserToTheSettingsUntilItIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is denied. The activity is built directly because open would grant it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                new Intent(app, CameraCaptureActivity.class).putExtra("section", 2)).setup().get();
        // the system prompt answers "deny, don't ask again"
        camera.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is fed in by hand with request code 101, and the screen answers with a
        // dialog.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("请从设置-隐私-权限管理中开启相机权限",
                ((TextView) settings.findViewById(R.id.tv_tips)).getText().toString());
        // btn_go must open this app's details page in the system settings and also finish the
        // camera screen.
        click(settings.findViewById(R.id.btn_go));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());
        assertTrue(camera.isFinishing());

        // granted there, the camera opens without the dialog
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The latest dialog is still the earlier one, so this start showed no new dialog.
        CameraCaptureActivity again = open(2);
        assertEquals(settings, ShadowDialog.getLatestDialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aSinglePickedPageJoinsThePapersBatchWhichStaysAtNine() {
        CameraCaptureActivity camera = open(3);
        // A single pick counts as one page (badge 1). Nine more would make ten, yet the badge
        // stays 9 and the editor gets nine URIs, so the limit applies to the whole batch.
        pick(camera, new Intent().setData(Uri.parse("file:///sdcard/DCIM/p0.jpg")));
        assertEquals("1", text(camera, R.id.badge));

        pick(camera, pagesPicked(9));
        assertEquals("9", text(camera, R.id.badge));
        click(camera.findViewById(R.id.next));
        assertEquals(9, shadowOf(camera).getNextStartedActivity().getParcelableArrayExtra("uris").length);
    }
}
