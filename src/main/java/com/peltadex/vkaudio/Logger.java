/*
 * Writes one message to VA_Error.log in the external storage root, replacing the file's contents,
 * so only the latest message is kept.
 */
package com.peltadex.vkaudio;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    public static void Log(String data) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(Environment.getExternalStorageDirectory() + "//VA_Error.log", false);
            // A null message is written as the text null.
            fw.write(String.valueOf(data));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
