package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.static_data;

import org.junit.Test;

public class PlaylistsTest extends AppTest {

    @Test
    public void pickingAnAlbumListsItsTracksAndGoingBackEmptiesTheList() throws Exception {
        tap(list(R.id.left_drawer), 1);
        ListView albums = waitForRows(R.id.playlist_list, 2);
        assertEquals("Road", albums.getAdapter().getItem(0).toString());
        tap(albums, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        ListView music = waitForRows(R.id.music_list, 2);
        assertEquals("AC/DC", ((Music) music.getAdapter().getItem(0)).artist);
        assertEquals("Kino", ((Music) music.getAdapter().getItem(1)).artist);

        ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, list(R.id.music_list).getAdapter().getCount());
        assertNull(static_data.musics);
    }
}
