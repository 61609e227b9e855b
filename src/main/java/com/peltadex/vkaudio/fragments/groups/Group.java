package com.peltadex.vkaudio.fragments.groups;

/**
 * A group of the signed-in user, as groups.get (extended) gives it.
 */
public class Group {
    public int id;
    public String name;
    public String photo_100;

    public Group(int id, String name, String photo_100) {
        this.id = id;
        this.name = name;
        this.photo_100 = photo_100;
    }
}
