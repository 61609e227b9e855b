package com.peltadex.vkaudio.fragments.music;

/**
 * One track of a list: what its row shows and where DownloadManager fetches it from.
 */
public class Music {
    public String title;
    public String artist;
    public String url;
    /* Length in seconds, as a decimal string */
    public String duration;

    public Music(String title, String artist, String url, String duration) {
        this.title = title;
        this.artist = artist;
        this.url = url;
        this.duration = duration;
    }
}
