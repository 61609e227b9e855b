/*
 * Downloads a list of tracks one after another on a background thread and reports progress through
 * a single status-bar notification. doInBackground reads only the first list passed to execute.
 * For each track it opens an HTTP connection to the track's url, streams the body into an .mp3
 * file under Settings.save_path, and updates the notification before each transfer. The first
 * failure stops the whole batch and turns the notification into an error; if every track finishes,
 * it shows a success state.
 */
package com.peltadex.vkaudio;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.peltadex.vkaudio.fragments.music.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadManager extends AsyncTask<ArrayList<Music>, String, String> {

    /**
     * context supplies the notification service and every string used, so it must be non-null
     * before execute, since doInBackground uses it first.
     */
    private Context context = null;
    private NotificationManager notificationManager;
    /**
     * One builder is reused for every update, so values set earlier, such as the icon, stay unless
     * they are set again.
     */
    private NotificationCompat.Builder builder;

    public DownloadManager(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected String doInBackground(ArrayList<Music>... sUrl) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.dm_init))
                .setSmallIcon(android.R.drawable.stat_sys_download);

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        // Only sUrl[0] is read; any further lists passed to execute are ignored.
        for (int i = 0; i < sUrl[0].size(); i++) {
            try {
                URL url = new URL(sUrl[0].get(i).url);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 status ends the whole batch and returns this text, while the
                    // notification keeps its last progress state instead of switching to the error
                    // look.
                    return "Server returned HTTP: " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                input = connection.getInputStream();
                // Slashes in artist and title become dots so they cannot create subdirectories:
                // artist "A/B" with title "Song" gives "A.B - Song.mp3".
                output = new FileOutputStream(Settings.save_path + File.separator + sUrl[0].get(i).artist.replace("/", ".") + " - " + sUrl[0].get(i).title.replace("/", ".") + ".mp3");

                builder.setContentTitle(sUrl[0].get(i).artist + " - " + sUrl[0].get(i).title);
                // The text counts from 1 while the bar counts finished tracks, so with 3 tracks
                // the second shows "2/3" and a bar at 1 of 3. Id 1 makes each notify replace the
                // same notification.
                builder.setContentText(String.valueOf(i + 1) + "/" + String.valueOf(sUrl[0].size()));
                builder.setProgress(sUrl[0].size(), i, false);
                notificationManager.notify(1, builder.build());

                // Transferring data
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                if (input != null)
                    input.close();
                if (output != null)
                    output.close();

                if (connection != null)
                    connection.disconnect();
            } catch (IOException e) {
                // Any failure abandons the remaining tracks. setProgress(0, 0, false) removes the
                // bar, and the icon switches to the error one.
                builder.setContentTitle(context.getString(R.string.dm_download_error));
                builder.setContentText(context.getString(R.string.dm_download_error_info));
                builder.setProgress(0, 0, false);
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                notificationManager.notify(1, builder.build());
                Logger.Log(e.getMessage());
                return null;
            } catch (Exception e) {
                builder.setContentTitle(context.getString(R.string.dm_download_error));
                builder.setContentText(context.getString(R.string.dm_download_error_info));
                builder.setProgress(0, 0, false);
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                notificationManager.notify(1, builder.build());
                Logger.Log(e.getMessage());
                return null;
            } finally {
                // Also runs on the early return and on failures, so nothing stays open.
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                }
                if (connection != null)
                    connection.disconnect();
            }
        }

        // Reached only when every track answered 200 and was copied; the bar is removed and the
        // done icon is shown.
        builder.setContentTitle(context.getString(R.string.dm_download_success));
        builder.setContentText("-/-");
        builder.setProgress(0, 0, false);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationManager.notify(1, builder.build());
        return null;
    }
}
