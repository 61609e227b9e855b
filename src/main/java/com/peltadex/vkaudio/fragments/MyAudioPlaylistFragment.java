/*
 * Shows a two-page pager: a Playlists page listing the current user's audio albums and a Music
 * page listing the tracks of the album picked there. The pager adapter builds both pages. It loads
 * the albums once from the raw JSON reply of getAlbums and keeps them in static_data.playlists. A
 * click on a playlist stores its id in selected_playlist and moves to the Music page. The page
 * change listener then requests that album's tracks and rebuilds the shared static_data.musics,
 * state and musicAdapter. Going back to Playlists clears those fields and the pick, and clicking a
 * track toggles its flag.
 */
package com.peltadex.vkaudio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltadex.vkaudio.MainActivity;
import com.peltadex.vkaudio.R;
import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.music.MusicAdapter;
import com.peltadex.vkaudio.fragments.playlist.Playlist;
import com.peltadex.vkaudio.fragments.playlist.PlaylistAdapter;
import com.peltadex.vkaudio.google.SlidingTabLayout;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VkAudioArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAudioPlaylistFragment extends Fragment {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Album id picked on the Playlists page. 0 stands for no pick and makes the Music page skip
     * its request.
     */
    private int selected_playlist;
    public MyAudioPlaylistFragment(){
        selected_playlist = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_audio_fragment,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new myAudioPlaylistPagerAdapter());

        slidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(viewPager);

        // Page changes drive both the loading and the clearing of the music list, whether they
        // come from a swipe or from setCurrentItem in PlaylistItemClickListener.
        viewPager.addOnPageChangeListener(new MusicPageChangeListener());


    }

    /* the click listener for the Playlists page */
    private class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // The row position indexes static_data.playlists directly, because the playlist
            // adapter is built from that same list.
            Playlist playlist = static_data.playlists.get(position);
            // Set before setCurrentItem, because the page switch fires onPageSelected, which reads
            // this id to choose the album to fetch.
            selected_playlist = playlist.id;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private class MusicPageChangeListener implements ViewPager.OnPageChangeListener{
        /* Reaction on Page Changed */
        @Override
        public void onPageSelected(int position) {
            // The music list is looked up in the fragment's view on every page change, so both the
            // reset and the request callbacks write into that ListView.
            ListView listView = (ListView)getView().findViewById(R.id.music_list);
            switch (position){
                /* If Page is Playlists, show EMPTY musics list */
                case 0: {
                    // Tracks and flags are replaced by empty ones, so nothing from the last album
                    // survives. musics is set to null rather than left empty.
                    ArrayList<Music> musics = new ArrayList<Music>();
                    static_data.state = new boolean[0];
                    static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, musics, static_data.state);
                    listView.setAdapter(static_data.musicAdapter);
                    // Resetting the pick makes any album reply still in flight fail the requested
                    // check, so it is dropped. Example: pick album 7, go back before the reply
                    // arrives, and since 7 != 0 the reply is ignored.
                    selected_playlist = 0;
                    static_data.musics = null;
                }
                break;
                /* If Page is Music, make a request for list from playlist */
                case 1:{
                    // Swiping to Music without a pick makes no request, and the list keeps what it
                    // showed.
                    if(selected_playlist != 0){
                        // A reply that comes after the pick has changed is dropped.
                        final int requested = selected_playlist;
                        // owner_id is the logged-in user's id taken from the stored access token,
                        // and album_id limits the tracks to the picked playlist.
                        VKRequest vkRequest = VKApi.audio().get(VKParameters.from("owner_id", VKSdk.getAccessToken().userId, "album_id",selected_playlist));
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener(){
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                if(requested != selected_playlist)
                                    return;
                                VkAudioArray audioArray = (VkAudioArray)response.parsedModel;
                                ArrayList<Music> music_list = new ArrayList<Music>();
                                // One flag per returned track, each starting false. state_i keeps
                                // flag i aligned with music_list entry i.
                                static_data.state = new boolean[audioArray.size()];
                                int state_i = 0;
                                for(VKApiAudio audio : audioArray){
                                    music_list.add(new Music(audio.title,audio.artist,audio.url,String.valueOf(audio.duration)));
                                    static_data.state[state_i] = false;
                                    state_i++;

                                }
                                // musics, state and the adapter are replaced together, so that a
                                // click position indexes both a track and its flag.
                                static_data.musics = music_list;
                                static_data.musicAdapter = new MusicAdapter(MainActivity.ctx,music_list,static_data.state);
                                listView.setAdapter(static_data.musicAdapter);
                            }
                            @Override
                            public void onError(VKError error) {
                                super.onError(error);
                                if(requested != selected_playlist)
                                    return;
                                // On error the list is emptied the same way as when Playlists is
                                // selected, and then a short toast is shown.
                                ArrayList<Music> musics = new ArrayList<Music>();
                                static_data.state = new boolean[0];
                                static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, musics, static_data.state);
                                listView.setAdapter(static_data.musicAdapter);
                                Toast.makeText(MainActivity.ctx,getString(R.string.audio_hide),Toast.LENGTH_SHORT).show();
                                static_data.musics = null;
                            }
                        });
                    }

                }
                break;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    private class MusicItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // position stays within state because the list's adapter was built from a track list
            // of the same length. After a reset, state is empty and the list has no rows.
            static_data.state[position] = !static_data.state[position];
            // Redraws the rows after the flag flips.
            static_data.musicAdapter.notifyDataSetChanged();
        }
    }

    class myAudioPlaylistPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There are exactly two pages, 0 for Playlists and 1 for Music. The switches in this
            // class handle only these two.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page View itself as the key, so an identity comparison
            // is enough.
            return o == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String title = "";
            switch(position){
                case 0:
                    title = getResources().getString(R.string.playlist);
                    break;
                case 1:
                    title = getResources().getString(R.string.music);
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = null;
            switch(position){
                /* Playlists Page */
                case 0: {
                    pageView = getActivity().getLayoutInflater().inflate(R.layout.pager_playlist_list, container, false);
                    ListView playlistListView = (ListView)pageView.findViewById(R.id.playlist_list);
                    /* Set Click Listener to Items to move page to Music's page */
                    playlistListView.setOnItemClickListener(new PlaylistItemClickListener());
                    // The albums are fetched only while static_data.playlists is null. Once
                    // filled, the cache is reused by later page builds without a request.
                    if(static_data.playlists != null) {
                        PlaylistAdapter playlistAdapter = new PlaylistAdapter(MainActivity.ctx, static_data.playlists);
                        playlistListView.setAdapter(playlistAdapter);
                    }
                    else
                    {
                        // The reply is read from the raw JSON rather than from a parsed model. It
                        // expects response.items, with each item holding an integer id and a
                        // string title.
                        VKRequest vkRequest = VKApi.audio().getAlbums();
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener(){
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                 JSONObject jsonAnswer = response.json;
                                // If response or items is missing, the cache stays null and the
                                // list gets no adapter, so the next build of this page asks again.
                                if(jsonAnswer.has("response")){
                                    try {
                                        jsonAnswer = jsonAnswer.getJSONObject("response");
                                        if(jsonAnswer.has("items")) {
                                            JSONArray array = jsonAnswer.getJSONArray("items");
                                            // The cache is created only once items is found, and
                                            // then filled in reply order.
                                            static_data.playlists = new ArrayList<Playlist>();
                                            for(int i=0;i < array.length();i++){
                                                static_data.playlists.add(new Playlist(array.getJSONObject(i).getInt("id"),array.getJSONObject(i).getString("title")));
                                            }
                                            PlaylistAdapter playlistAdapter = new PlaylistAdapter(MainActivity.ctx,static_data.playlists);
                                            playlistListView.setAdapter(playlistAdapter);
                                        }
                                    } catch (JSONException e) {
                                        // A JSONException is only printed, and the list is given
                                        // no adapter.
                                        e.printStackTrace();
                                    }

                                }

                            }
                        });
                    }

                }
                break;
                /* Music Page */
                case 1: {
                    // The Music page starts with no adapter. onPageSelected(1) fills it once a
                    // playlist has been picked.
                    pageView = getActivity().getLayoutInflater().inflate(R.layout.pager_music_list, container, false);
                    ListView musicListView = (ListView)pageView.findViewById(R.id.music_list);
                    musicListView.setOnItemClickListener(new MusicItemClickListener());
                }
                break;
            }
            // Both page kinds share this add and return, so destroyItem removes the same View that
            // was added here.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
