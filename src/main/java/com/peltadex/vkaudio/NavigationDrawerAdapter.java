/*
 * Supplies the navigation drawer rows: one per string in the given array, each showing that string
 * and an icon chosen by its position.
 */
package com.peltadex.vkaudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationDrawerAdapter extends BaseAdapter {

    private String[] list;
    private Context ctx;

    public NavigationDrawerAdapter(Context ctx, String[] list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the array order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View row = inflate.inflate(R.layout.drawer_list_item, parent, false);
        TextView name = (TextView) row.findViewById(R.id.name);
        name.setText(list[position]);

        ImageView imageView = (ImageView) row.findViewById(R.id.photo);

        // Icons are tied to positions 0 to 4, so the array order must match this mapping; any
        // later position keeps whatever image the layout defines.
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.ic_my_audio);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_playlist);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_friends);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_groups);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_settings);
                break;
        }

        return row;
    }
}
