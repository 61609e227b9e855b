package com.peltadex.vkaudio.fragments.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltadex.vkaudio.R;

import java.util.ArrayList;

/**
 * A row per track: artist, title, duration as m:ss, and a tick that shows state[position].
 */
public class MusicAdapter extends ArrayAdapter<Music> {
    private boolean[] state;

    public MusicAdapter(Context ctx, ArrayList<Music> musics, boolean[] state) {
        super(ctx, R.layout.music_list_item, musics);
        this.state = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.music_list_item, parent, false);
        Music music = getItem(position);
        ((TextView) row.findViewById(R.id.artist)).setText(music.artist);
        ((TextView) row.findViewById(R.id.title)).setText(music.title);
        int seconds = Integer.parseInt(music.duration);
        ((TextView) row.findViewById(R.id.duration)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        ((CheckBox) row.findViewById(R.id.check)).setChecked(state[position]);
        return row;
    }
}
