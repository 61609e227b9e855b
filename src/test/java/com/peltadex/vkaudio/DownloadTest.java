package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executor;

public class DownloadTest extends AppTest {
    private ListView music;

    @Before
    public void showMyAudio() throws Exception {
        // DownloadManager's work runs inside the Download press
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        music = waitForRows(R.id.music_list, 3);
    }

    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    private String download(int... rows) {
        for (int row : rows) {
            tap(music, row);
        }
        shadowOf(activity).clickMenuItem(R.id.action_download);
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private File saved(String name) {
        return new File(Settings.save_path, name);
    }

    @Test
    public void theTickedTracksLandInTheDownloadFolder() throws Exception {
        assertEquals(activity.getString(R.string.dm_download_success), download(0, 1));
        assertEquals("ONE-BYTES", new String(Files.readAllBytes(saved("AC.DC - Back In Black.mp3").toPath()), "UTF-8"));
        assertEquals("TWO-BYTES", new String(Files.readAllBytes(saved("Kino - Gruppa krovi.mp3").toPath()), "UTF-8"));
        assertFalse(saved("Aria - Lost.mp3").exists());
    }

    @Test
    public void aTrackThatAnswers404EndsTheBatchWithoutAFile() {
        // The notification keeps the progress of the track before, not the success
        assertEquals("AC/DC - Back In Black", download(0, 2));
        assertTrue(saved("AC.DC - Back In Black.mp3").exists());
        assertFalse(saved("Aria - Lost.mp3").exists());
    }

    @Test
    public void aFileThatCannotBeWrittenGivesTheErrorAndTheLog() throws Exception {
        Settings.save_path = new File(Environment.getExternalStorageDirectory(), "missing").getPath();
        assertEquals(activity.getString(R.string.dm_download_error), download(0));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "VA_Error.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("missing"));
    }
}
