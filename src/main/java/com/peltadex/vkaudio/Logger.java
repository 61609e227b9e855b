package com.peltadex.vkaudio;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    /**
     * Opening with append false makes each call replace the log file, so it holds only the latest
     * message.
     */
    public static void Log(String data) {
        try {
            FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory() + "//VA_Error.log", false);
            fw.write(data);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
