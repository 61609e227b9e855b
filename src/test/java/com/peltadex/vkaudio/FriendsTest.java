package com.peltadex.vkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.static_data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class FriendsTest extends AppTest {
    private ListView friends;

    @Before
    public void openFriends() throws Exception {
        tap(list(R.id.left_drawer), 2);
        friends = waitForRows(R.id.friends_list, 2);
    }

    @Test
    public void pickingAFriendListsThatFriendsTracks() throws Exception {
        TextView name = (TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.name);
        assertEquals("Ivan Sokolov", name.getText().toString());
        tap(friends, 0);
        ListView music = waitForRows(R.id.music_list, 1);
        assertEquals("Zemfira", ((Music) music.getAdapter().getItem(0)).artist);
    }

    @Test
    public void aFriendWithClosedAudioGivesTheToastAndAnEmptyList() throws Exception {
        tap(friends, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.audio_hide), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(R.id.music_list).getAdapter().getCount());
        assertNull(static_data.musics);
    }
}
