/*
 * Drives the AI-writing screens reached from the home tab's writing card, using openHome, home,
 * row and text from CameraFeatureTest. write picks a suggested title, a word count and a type
 * through their dialogs, then starts generation. It waits until the server holds exactly one chat
 * log and the essay view shows that log's markdown rendered by Markwon, so the stream is complete
 * before any check. The tests then check the request, copying to the clipboard, and reopening and
 * deleting from the history.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.AIWritingActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.AIWritingListActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.AIWritingPresentsActivity;
import com.torrono.standin.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.noties.markwon.Markwon;

/**
 * AI essays from the home tab's writing card: the request, the streamed markdown essay, copying
 * it, and the history.
 */
public class AIWritingTest extends CameraFeatureTest {

    /**
     * Copies the chat logs under the store's lock, so callers iterate a snapshot rather than the
     * live collection.
     */
    private List<Store.ChatLog> logs() {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().chatLogs.values());
        }
    }

    private static View pickIn(AIWritingActivity activity, String tag, int optionId) {
        // The option dialogs are found by fragment tag. The tag must already be shown, or dialog
        // is null and the wait fails.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> dialog.getView() != null);
        return dialog.requireView().findViewById(optionId);
    }

    /** The essay as the screen should show it: its whole markdown rendered. */
    private static String rendered(Context context, String markdown) {
        return Markwon.create(context).toMarkdown(markdown).toString();
    }

    private AIWritingActivity openWriting() {
        MainActivity main = openHome();
        click(home(main).requireView().findViewById(R.id.cl_writing));
        return startedBy(main, AIWritingActivity.class);
    }

    private AIWritingPresentsActivity write(AIWritingActivity activity) {
        // Tapping the suggested title fills the requirement field. The topic is read back from it
        // afterwards and must equal the logged input.
        click(activity.findViewById(R.id.tv_title2));
        click(activity.findViewById(R.id.cl_words_count));
        // The 500 option is shown as the range 400-500.
        click(pickIn(activity, "WordsCountDialog", R.id.tv_count_500));
        click(activity.findViewById(R.id.cl_type));
        click(pickIn(activity, "WritingTypeDialog", R.id.tv_argumentation));
        click(activity.findViewById(R.id.tv_write));
        AIWritingPresentsActivity essay = startedBy(activity, AIWritingPresentsActivity.class);
        // The comparison uses the whole rendered markdown, so a partly streamed essay does not
        // satisfy it.
        waitFor(() -> logs().size() == 1
                && rendered(essay, logs().get(0).content).equals(text(essay.getWindow().getDecorView(), R.id.tv_presents)));
        return essay;
    }

    @Test
    public void anEssayIsAskedForFromTheHomeCardStreamedAsMarkdownAndCopied() {
        AIWritingActivity activity = openWriting();

        // With the requirement still empty, writing is refused with a toast.
        click(activity.findViewById(R.id.tv_write));
        assertEquals("请输入作文要求", latestToast());

        AIWritingPresentsActivity essay = write(activity);
        String topic = ((EditText) activity.findViewById(R.id.edt_content)).getText().toString();
        assertEquals("400-500", text(activity.getWindow().getDecorView(), R.id.tv_words_count));
        assertEquals("议论文", text(activity.getWindow().getDecorView(), R.id.tv_type));
        assertEquals(topic, logs().get(0).input);
        // The logged essay names the chosen type and range. The content is passed as the failure
        // message to show what came back.
        assertTrue(logs().get(0).content, logs().get(0).content.contains("**议论文**，字数400-500"));
        assertEquals(topic, text(essay.getWindow().getDecorView(), R.id.tv_title));

        click(essay.findViewById(R.id.tv_copy));
        assertEquals("已复制", latestToast());
        ClipboardManager clipboard = (ClipboardManager) essay.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly what the essay view shows, which is the rendered text, not
        // the raw markdown.
        assertEquals(text(essay.getWindow().getDecorView(), R.id.tv_presents),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theHistoryReopensAnEssayAndDeletesIt() {
        AIWritingActivity activity = openWriting();
        // Finishing the essay returns to the writing screen with one essay in the history.
        write(activity).finish();

        click(activity.findViewById(R.id.iv_history));
        AIWritingListActivity list = startedBy(activity, AIWritingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_writings);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(logs().get(0).input, text(row(rows, 0), R.id.tv_title));

        click(row(rows, 0));
        AIWritingPresentsActivity saved = startedBy(list, AIWritingPresentsActivity.class);
        assertEquals(rendered(saved, logs().get(0).content), text(saved.getWindow().getDecorView(), R.id.tv_presents));
        // The saved essay's write button finishes it and opens a fresh writing screen.
        click(saved.findViewById(R.id.tv_write));
        assertTrue(saved.isFinishing());
        startedBy(saved, AIWritingActivity.class);

        // Delete mode, then selecting the row, then deleting. This empties both the list, which
        // shows its empty view, and the server's logs.
        click(list.findViewById(R.id.iv_delete));
        click(row(rows, 0));
        click(list.findViewById(R.id.btn_delete));
        waitFor(() -> list.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertTrue(logs().isEmpty());
    }
}
