package com.peltadex.vkaudio.fragments.friends;

/**
 * A friend of the signed-in user, as friends.get gives it.
 */
public class Friend {
    public int id;
    public String first_name;
    public String last_name;
    public String photo_100;

    public Friend(int id, String first_name, String last_name, String photo_100) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.photo_100 = photo_100;
    }
}
