package com.peltadex.vkaudio.fragments.groups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.peltadex.vkaudio.R;
import com.peltadex.vkaudio.fragments.friends.FriendsAdapter;

import java.util.ArrayList;

/**
 * A row per group: its name and the photo loaded from photo_100.
 */
public class GroupsAdapter extends ArrayAdapter<Group> {

    public GroupsAdapter(Context ctx, ArrayList<Group> groups) {
        super(ctx, R.layout.drawer_list_item, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Group group = getItem(position);
        return FriendsAdapter.photoRow(getContext(), convertView, parent, group.name, group.photo_100);
    }
}
