package com.peltadex.vkaudio.fragments.playlist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A row per album, showing its title.
 */
public class PlaylistAdapter extends ArrayAdapter<Playlist> {

    public PlaylistAdapter(Context ctx, ArrayList<Playlist> playlists) {
        super(ctx, android.R.layout.simple_list_item_1, playlists);
    }
}
