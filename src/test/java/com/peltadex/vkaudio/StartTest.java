/*
 * Checks, through the list, waitForRows and tap helpers inherited from AppTest, that the drawer
 * shows its five rows in order and that the music list shows its tracks, where a second tap on a
 * row undoes the first.
 */
package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.peltadex.vkaudio.fragments.static_data;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void signsInAndShowsTheDrawerRows() {
        ListView drawer = list(R.id.left_drawer);
        String[] rows = {"My audio", "Playlists", "Friends", "Groups", "Settings"};
        assertEquals(rows.length, drawer.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            TextView name = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.name);
            assertEquals(rows[i], name.getText().toString());
        }
    }

    @Test
    public void myAudioListsTheTracksAndATapTicksARow() throws Exception {
        // Waits for three rows so that row 1 exists before its adapter view is built and read.
        ListView music = waitForRows(R.id.music_list, 3);
        TextView artist = (TextView) music.getAdapter().getView(1, null, music).findViewById(R.id.artist);
        assertEquals("Kino", artist.getText().toString());
        tap(music, 1);
        assertTrue(static_data.state[1]);
        // Passing null as the view to reuse makes the adapter build row 1 afresh, so the tick has
        // to come from the row's data and not from a view that was shown earlier.
        assertTrue(((CheckBox) music.getAdapter().getView(1, null, music).findViewById(R.id.check)).isChecked());
        // A second tap on the same row must clear the flag again, so a tap toggles the row rather
        // than only setting it.
        tap(music, 1);
        assertFalse(static_data.state[1]);
    }
}
