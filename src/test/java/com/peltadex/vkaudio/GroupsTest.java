package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.peltadex.vkaudio.fragments.music.Music;

import org.junit.Test;

public class GroupsTest extends AppTest {

    @Test
    public void pickingAGroupListsThatGroupsTracks() throws Exception {
        tap(list(R.id.left_drawer), 3);
        ListView groups = waitForRows(R.id.groups_list, 2);
        TextView name = (TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.name);
        assertEquals("Rock Club", name.getText().toString());
        tap(groups, 0);
        ListView music = waitForRows(R.id.music_list, 1);
        assertEquals("Queen", ((Music) music.getAdapter().getItem(0)).artist);
    }
}
