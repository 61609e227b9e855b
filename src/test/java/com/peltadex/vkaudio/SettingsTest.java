package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class SettingsTest extends AppTest {
    private final File root = Environment.getExternalStorageDirectory();
    private final File settingsFile = new File(root, "VA_Settings.json");

    @Before
    public void openSettings() {
        tap(list(R.id.left_drawer), 4);
    }

    private String shownFolder() {
        return ((TextView) activity.findViewById(R.id.currentDirectoryTextView)).getText().toString();
    }

    private DirectoryChooserFragment openChooser() {
        activity.findViewById(R.id.buttonChooseDirectory).performClick();
        idle();
        return chooser();
    }

    private DirectoryChooserFragment chooser() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DirectoryChooserFragment) {
                return (DirectoryChooserFragment) fragment;
            }
        }
        return null;
    }

    private void press(DirectoryChooserFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    private String chooserFolder(DirectoryChooserFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.chooser_path)).getText().toString();
    }

    @Test
    public void showsTheDefaultFolderThatLoadSettingsSet() {
        assertEquals(root + File.separator + "VK_Audio/", shownFolder());
        assertTrue(new File(root, "VK_Audio").isDirectory());
    }

    @Test
    public void aFolderPickedInTheChooserIsShownStoredAndReadBack() throws Exception {
        assertTrue(new File(root, "Music").mkdir());
        DirectoryChooserFragment dialog = openChooser();
        assertEquals(root.getAbsolutePath(), chooserFolder(dialog));
        ListView folders = (ListView) dialog.getView().findViewById(R.id.chooser_folders);
        int music = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Music".equals(folders.getAdapter().getItem(i))) {
                music = i;
            }
        }
        tap(folders, music);
        assertEquals(new File(root, "Music").getAbsolutePath(), chooserFolder(dialog));
        press(dialog, R.id.chooser_up);
        press(dialog, R.id.chooser_new_folder);
        String picked = new File(root, "VK Audio").getAbsolutePath();
        assertTrue(new File(picked).isDirectory());
        press(dialog, R.id.chooser_select);

        assertEquals(picked, shownFolder());
        assertEquals(activity.getString(R.string.directory_created), ShadowToast.getTextOfLatestToast());
        assertNull(chooser());
        assertTrue(new String(Files.readAllBytes(settingsFile.toPath()), "UTF-8").contains("VK Audio"));
        Settings.save_path = "null";
        Settings.loadSettings();
        assertEquals(picked, Settings.save_path);
    }

    @Test
    public void cancelClosesTheChooserAndKeepsTheFolder() {
        String before = Settings.save_path;
        press(openChooser(), R.id.chooser_cancel);
        assertNull(chooser());
        assertEquals(before, Settings.save_path);
        assertEquals(before, shownFolder());
    }

    @Test
    public void anEmptySettingsFileAtStartGivesTheDefaultFolder() throws Exception {
        new FileWriter(settingsFile).close();
        Settings.save_path = "null";
        Settings.loadSettings();
        assertEquals(root + File.separator + "VK_Audio/", Settings.save_path);
        assertFalse(new File("null").exists());
    }
}
