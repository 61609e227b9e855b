package com.peltadex.vkaudio.fragments.playlist;

/**
 * An album of the signed-in user, as audio.getAlbums gives it.
 */
public class Playlist {
    public int id;
    public String title;

    public Playlist(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /* The row text of PlaylistAdapter */
    @Override
    public String toString() {
        return title;
    }
}
