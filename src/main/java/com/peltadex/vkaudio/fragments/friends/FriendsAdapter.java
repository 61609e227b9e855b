package com.peltadex.vkaudio.fragments.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltadex.vkaudio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A row per friend: first and last name, and the photo loaded from photo_100.
 */
public class FriendsAdapter extends ArrayAdapter<Friend> {

    public FriendsAdapter(Context ctx, ArrayList<Friend> friends) {
        super(ctx, R.layout.drawer_list_item, friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend friend = getItem(position);
        return photoRow(getContext(), convertView, parent, friend.first_name + " " + friend.last_name, friend.photo_100);
    }

    /* A drawer_list_item row with that name and photo; the groups list uses it too */
    public static View photoRow(Context ctx, View convertView, ViewGroup parent, String name, String photo) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(R.layout.drawer_list_item, parent, false);
        ((TextView) row.findViewById(R.id.name)).setText(name);
        Picasso.with(ctx).load(photo).into((ImageView) row.findViewById(R.id.photo));
        return row;
    }
}
