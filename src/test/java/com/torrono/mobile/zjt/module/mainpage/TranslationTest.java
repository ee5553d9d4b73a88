/*
 * Opens the home tab, picks a generated picture through the translation card's camera screen, and
 * checks the streamed translation against the chat logs the server stores. Each translation
 * request adds one log, so the log count tracks how many times the photo was sent. The second test
 * reopens a saved translation from the records list and deletes it.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.TranslationActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.TranslationListActivity;
import com.torrono.standin.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo translation from the home tab's translation card: the streamed translation, the other
 * direction, and the records list.
 */
public class TranslationTest extends CameraFeatureTest {

    /**
     * Copies the logs while holding the store's lock, so the caller can read them after the lock
     * is released while the server keeps adding logs.
     */
    private List<Store.ChatLog> logs() {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().chatLogs.values());
        }
    }

    private TranslationActivity translate(MainActivity main) {
        CameraCaptureActivity camera = camera(main, R.id.card_translation);
        return pick(camera, picture("english.png", 300, 200, new int[]{20, 30, 10, 200}), TranslationActivity.class);
    }

    private static String shown(TranslationActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_translation);
    }

    @Test
    public void aPickedPhotoIsTranslatedAsItStreamsThenTheOtherWayRound() {
        TranslationActivity activity = translate(openHome());
        assertEquals("英文", text(activity.getWindow().getDecorView(), R.id.tv_trans_from));

        // A single log whose content matches the shown text means the stream has finished and all
        // of it is on screen.
        waitFor(() -> logs().size() == 1 && logs().get(0).content.equals(shown(activity)));
        // The file name in the reply carries a prefix added in front of the picked file's name.
        assertTrue(shown(activity), shown(activity).startsWith("【中文译文】图片“resize_compress_english.png”"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_translation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_translation).getVisibility());

        // the stream has ended: switching the language sends the photo again
        click(activity.findViewById(R.id.ll_translation));
        // The source language flips to Chinese.
        assertEquals("中文", text(activity.getWindow().getDecorView(), R.id.tv_trans_from));
        // A second log shows that the photo was sent again for the other direction.
        waitFor(() -> logs().size() == 2 && logs().get(1).content.equals(shown(activity)));
        assertTrue(shown(activity), shown(activity).startsWith("【英文译文】"));

        // the text and the photo take turns
        click(activity.findViewById(R.id.tv_translation));
        // Clicking the text hides it and shows the photo instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_translation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_translation).getVisibility());
    }

    @Test
    public void theRecordsListReopensATranslationAndDeletesIt() {
        MainActivity main = openHome();
        TranslationActivity first = translate(main);
        waitFor(() -> logs().size() == 1 && logs().get(0).content.equals(shown(first)));
        // Finishing the first translation screen lets the camera screen be opened again from home.
        first.finish();

        CameraCaptureActivity camera = camera(main, R.id.card_translation);
        // The camera screen's jump button leads to the records list.
        click(camera.findViewById(R.id.jump));
        TranslationListActivity list = startedBy(camera, TranslationListActivity.class);
        RecyclerView grid = list.findViewById(R.id.rv_translation);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        click(row(grid, 0));
        TranslationActivity reopened = startedBy(list, TranslationActivity.class);
        // A reopened record shows the stored content. Its language switch is hidden.
        assertEquals(logs().get(0).content, shown(reopened));
        assertEquals(View.GONE, reopened.findViewById(R.id.ll_translation).getVisibility());

        // Enters delete mode, selects the one row and confirms. The list then shows empty and the
        // store has no logs.
        click(list.findViewById(R.id.iv_delete));
        click(row(grid, 0));
        click(list.findViewById(R.id.btn_delete));
        waitFor(() -> list.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertTrue(logs().isEmpty());
    }
}
