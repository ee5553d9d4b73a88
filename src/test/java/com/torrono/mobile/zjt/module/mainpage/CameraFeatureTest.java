/*
 * Helpers shared by tests of the camera features. openHome takes MainActivity from a guest start
 * to a parent signed in with a grade-8 student. camera taps a home card and returns the camera
 * screen it started, and pick answers the gallery with a file drawn by picture. row, text,
 * pickOptions and viewWithText then read lists and dialogs, searching view trees depth-first. The
 * server, signIn, click, waitFor and startedBy come from StandInTest.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.fragment.MainPageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * What the camera features' tests share: the home tab of a signed-in parent with a student, the
 * camera opened from a home card, a picture drawn by the test and picked from the gallery (the
 * camera gives none here), lists laid out, and the picker dialog.
 */
public abstract class CameraFeatureTest extends StandInTest {
    /**
     * Phone number of the parent that openHome seeds and signs in.
     */
    protected static final String PHONE = "13800000061";

    /**
     * MainActivity as the user has it once signed in as a parent with a student in grade 8.
     */
    protected MainActivity openHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The guest start must settle first, with grade and subject info loaded and the home view
        // created. Only after that are the student seeded and the sign-in done.
        waitFor(() -> Config.getGradeSubjectInfo() != null && home(controller.get()) != null);
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        // Posting loginStatusChange and then pausing and resuming the activity makes the home
        // reload as signed in, as the return from the login screen does.
        LiveEventBus.get("loginStatusChange", String.class).post("");
        controller.pause().resume();
        return controller.get();
    }

    protected static MainPageFragment home(MainActivity activity) {
        // Returns the first MainPageFragment whose view exists, or null while none has a view; the
        // wait above polls for that.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPageFragment && fragment.getView() != null) {
                return (MainPageFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Taps a card of the home tab and opens the camera it starts, with the permissions granted.
     */
    protected CameraCaptureActivity camera(MainActivity main, int cardId) {
        // Granting first lets the camera screen the card starts open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home(main).requireView().findViewById(cardId));
        return startedBy(main, CameraCaptureActivity.class);
    }

    /**
     * Picks the picture from the gallery and opens the screen the camera sends it to.
     */
    protected static <T extends Activity> T pick(CameraCaptureActivity camera, File picture, Class<T> next) {
        click(camera.findViewById(R.id.gallery));
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The picture arrives as a single file URI in the result data. startedBy then returns the
        // screen of the given class that the camera opened.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return startedBy(camera, next);
    }

    /**
     * A white picture with a dark bar per row given as {top, bottom, left, right}.
     */
    protected static File picture(String name, int width, int height, int[]... bars) {
        // A new TYPE_INT_RGB image starts all black, so every pixel is set to white first.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int[] bar : bars) {
            // Bounds are inclusive: {20, 40, 10, 150} paints rows 20 to 40 and columns 10 to 150,
            // a block 21 rows by 141 columns.
            for (int y = bar[0]; y <= bar[1]; y++) {
                for (int x = bar[2]; x <= bar[3]; x++) {
                    image.setRGB(x, y, 0x202020);
                }
            }
        }
        // The PNG is written to the app's external cache directory under the given name.
        // IOException is rethrown unchecked, so callers need no throws clause.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    protected static View row(RecyclerView list, int position) {
        // Holders exist only for rows that have been laid out, so the list is laid out first. A
        // position with no holder fails with its number in the message.
        RecyclerView.ViewHolder holder = laidOut(list, 1920).findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, holder != null);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * In the picker dialog showing now, selects the given item in each column and confirms.
     */
    protected static void pickOptions(String... items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("picker showing", dialog != null && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        int column = 0;
        // Each ListView in the dialog, in depth-first order, is one column and takes the item at
        // the same index. In a column, the last entry whose String.valueOf equals the wanted text
        // is chosen. Columns past the end of items stay unchanged, and extra items are ignored.
        for (ListView list : listViews(root, new java.util.ArrayList<>())) {
            if (column < items.length) {
                int position = -1;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (items[column].equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        position = i;
                    }
                }
                assertTrue("option " + items[column], position >= 0);
                list.performItemClick(null, position, position);
            }
            column++;
        }
        // Confirms by tapping the first view whose text is exactly 确定.
        click(viewWithText(root, "确定"));
    }

    /**
     * Collects ListViews in pre-order and does not search inside a ListView.
     */
    private static java.util.List<ListView> listViews(View view, java.util.List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    protected static View viewWithText(View view, String text) {
        // contentEquals compares characters, so styled text still matches. The first match in
        // depth-first order wins, and null means no view shows exactly this text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
