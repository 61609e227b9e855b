/*
 * Holds lists shared by the audio fragments. groups, friends and playlists stay null until first
 * loaded, while state, musics and musicAdapter describe the track list now shown and are replaced
 * together.
 */
package com.peltadex.vkaudio.fragments;

import com.peltadex.vkaudio.fragments.friends.Friend;
import com.peltadex.vkaudio.fragments.groups.Group;
import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.music.MusicAdapter;
import com.peltadex.vkaudio.fragments.playlist.Playlist;

import java.util.ArrayList;

public class static_data {
    public static ArrayList<Group> groups = null;
    public static ArrayList<Friend> friends = null;
    public static ArrayList<Playlist> playlists = null;
    public  static boolean[] state;
    public static ArrayList<Music> musics = null;
    public static MusicAdapter musicAdapter;
}
