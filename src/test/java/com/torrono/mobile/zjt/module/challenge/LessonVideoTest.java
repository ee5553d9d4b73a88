/*
 * Opens lesson videos from the learning tab's after-school card, walks the chapter list to a
 * chapter without videos and back, and plays one video in PlayActivity. Robolectric's
 * ShadowMediaPlayer provides the media. play builds the player screen from the intent
 * PlayActivity.start issues. The tests then drive pause, stop and restart through the
 * ActivityController to read the watch time each stop reports to the server's store, or press back
 * with and without the lock to test full screen.
 */
package com.torrono.mobile.zjt.module.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.module.challenge.activity.PlayActivity;
import com.torrono.mobile.zjt.module.challenge.activity.VideoResourcesActivity;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Lesson videos: the chapters of the grade's first textbook with their lessons' videos, and a
 * video played on the URL the server hands out, reporting the seconds watched.
 */
public class LessonVideoTest extends LearningTabTest {
    /**
     * Name of the video file the server serves; the stored file must carry it and the play URL
     * ends with it.
     */
    private static final String VIDEO = "8-1-1-1-c1-1-1.mp4";

    @Before
    public void videosLastAMinute() {
        // the device's player: every source plays for a minute and prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so the list is
        // laid out first.
        laidOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFirstChaptersVideosAreListedAndOneIsOpened() {
        MainActivity activity = openLearningTab("8", "1");
        click(tabView(activity, R.id.card_after_school_study));
        VideoResourcesActivity screen = startedBy(activity, VideoResourcesActivity.class);
        RecyclerView chapters = screen.findViewById(R.id.rv_chapter);
        RecyclerView content = screen.findViewById(R.id.rv_content);

        // The first chapter's two lessons load after the screen opens, so the test waits for them.
        waitFor(() -> content.getAdapter().getItemCount() == 2);
        assertEquals("八年级上册-人教版", text(screen, R.id.tv_textbook));
        assertEquals("第一单元", text(screen, R.id.tv_title));
        View lesson = row(content, 0);
        assertEquals("第一单元第1课", ((TextView) lesson.findViewById(R.id.tv_section_title)).getText().toString());

        // The third chapter, 第三单元, has no videos, so the empty view shows.
        click(row(chapters, 2));
        waitFor(() -> screen.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        assertEquals("第三单元", text(screen, R.id.tv_title));

        click(row(chapters, 0));
        waitFor(() -> content.getAdapter().getItemCount() == 2);
        // A lesson's video views are added after its row binds, so the test waits for at least
        // one.
        waitFor(() -> ((LinearLayout) row(content, 0).findViewById(R.id.ll_videos)).getChildCount() > 0);
        click(((LinearLayout) row(content, 0).findViewById(R.id.ll_videos)).getChildAt(0));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is built from BaseConfig.URL_RESOURCES and the file name, and the resource id
        // travels with it.
        assertEquals(BaseConfig.URL_RESOURCES + "resource/video/2/1/" + VIDEO, intent.getStringExtra("url"));
        assertEquals("v-8-1-1-1-c1-1-1", intent.getStringExtra("resourceId"));
    }

    private ActivityController<PlayActivity> play() {
        // The tab is opened only for the sign-in; the player is started from a separate plain
        // activity.
        openLearningTab("8", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only issues the intent on host; the next line builds PlayActivity from that
        // intent.
        PlayActivity.start(host, BaseConfig.URL_RESOURCES + "resource/video/2/1/" + VIDEO, "v-8-1-1-1-c1-1-1");
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        IjkVideoView player = controller.get().findViewById(R.id.ijk_player);
        // Playback begins once the shadow player prepares, which happens after setup returns.
        waitFor(() -> player.isPlaying());
        return controller;
    }

    @Test
    public void theServedVideoPlaysAndTheSecondsWatchedAreSentOnEachStop() {
        ActivityController<PlayActivity> controller = play();
        PlayActivity screen = controller.get();
        IjkVideoView player = screen.findViewById(R.id.ijk_player);
        synchronized (server.store()) {
            Store.StoredFile file = server.store().files.values().iterator().next();
            assertEquals(VIDEO, file.name);
            // The player plays the stored file's URL, not the path it was started with.
            assertEquals(file.url, player.getUrl());
        }

        // The video plays ten seconds, is paused and resumed, then plays ten more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(screen.findViewById(R.id.iv_play));
        assertFalse(player.isPlaying());
        click(screen.findViewById(R.id.iv_play));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Stopping the screen sends the watch record; the wait below lets the request reach the
        // store.
        controller.pause().stop();

        waitFor(() -> {
            synchronized (server.store()) {
                return !server.store().videoRecords.isEmpty();
            }
        });
        synchronized (server.store()) {
            Store.VideoRecord record = server.store().videoRecords.get(0);
            assertEquals("v-8-1-1-1-c1-1-1", record.resourceId);
            // a tick as playback starts and each second after; again at the resume
            assertEquals(22, record.studyDuration);
        }

        // Five seconds pass on the returned screen, then a second stop sends a second record.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        waitFor(() -> {
            synchronized (server.store()) {
                return server.store().videoRecords.size() == 2;
            }
        });
        synchronized (server.store()) {
            // only the seconds since the last report: none, as the video stays paused on return
            assertEquals(0, server.store().videoRecords.get(1).studyDuration);
        }
    }

    @Test
    public void backLeavesFullScreenFirstButNotWhileLocked() {
        PlayActivity screen = play().get();
        IjkVideoView player = screen.findViewById(R.id.ijk_player);

        // In full screen with the lock on, back is refused with a toast and full screen stays.
        click(screen.findViewById(R.id.iv_full_screen));
        assertTrue(player.isFullScreen());
        click(screen.findViewById(R.id.iv_lock));
        screen.onBackPressed();
        assertEquals("请先解锁", latestToast());
        assertTrue(player.isFullScreen());

        click(screen.findViewById(R.id.iv_lock));
        // Once unlocked, back only leaves full screen; the iv_back button is what finishes the
        // screen.
        screen.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(screen.isFinishing());
        click(screen.findViewById(R.id.iv_back));
        assertTrue(screen.isFinishing());
    }
}
