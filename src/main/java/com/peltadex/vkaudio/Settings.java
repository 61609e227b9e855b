package com.peltadex.vkaudio;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings are kept as JSON in VA_Settings.json at the external storage root.
 */
public class Settings {
    /**
     * Holds the literal "null" until loadSettings runs, which replaces it from the file or with
     * the default folder.
     */
    public static String save_path = "null";

    /**
     * Writes only save_path. Returns true even when building or writing the file fails.
     */
    public static boolean saveSettings() {
        JSONObject json = new JSONObject();

        FileOutputStream outputStream = null;

        try {
            json.put("save_path", save_path);
            outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "VA_Settings.json"));
            outputStream.write(json.toString().getBytes());
        } catch (JSONException e) {
            // errors are ignored; the stream is closed below
        } catch (IOException e) {
            // errors are ignored; the stream is closed below
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Always returns true. A missing or unreadable file sets the default folder and writes it
     * back. Empty or unparsable JSON sets the default folder.
     */
    public static boolean loadSettings() {
        BufferedReader bufferedReader = null;

        File settingsFile = new File(Environment.getExternalStorageDirectory(), "VA_Settings.json");
        StringBuffer configFileBuffer = new StringBuffer();

        try {
            String readData;
            char[] configFileBufferRead = new char[1024];
            int numRead;

            bufferedReader = new BufferedReader(new FileReader(settingsFile));
            while ((numRead = bufferedReader.read(configFileBufferRead)) != -1) {
                readData = String.valueOf(configFileBufferRead, 0, numRead);
                configFileBuffer.append(readData);
            }

            try {
                JSONObject jsonObject = new JSONObject(configFileBuffer.toString());
                save_path = jsonObject.getString("save_path");

            } catch (JSONException e) {
                // empty or unparsable file: use the default folder
                save_path = Environment.getExternalStorageDirectory() + File.separator + "VK_Audio/";
            }

            File folder = new File(save_path);
            if (!folder.exists() && !folder.isDirectory()) {
                // mkdir creates only the last path element, so the parent folder must already
                // exist.
                folder.mkdir();
            }

            return true;

        } catch (IOException e) {
            // no readable settings file: fall back to the default folder and store it
            save_path = Environment.getExternalStorageDirectory() + File.separator + "VK_Audio/";
            saveSettings();

            File folder = new File(save_path);
            if (!folder.exists() && !folder.isDirectory()) {
                folder.mkdir();
            }
            return true;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
