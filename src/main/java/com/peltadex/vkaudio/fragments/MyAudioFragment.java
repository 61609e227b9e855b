/*
 * Shows the current user's audio list in a single fragment. onCreateView inflates the music list
 * and starts a VK API audio request with no parameters. When the reply arrives, the callback fills
 * the shared static_data.musics, state and musicAdapter before attaching the adapter. Clicking a
 * track toggles its flag in static_data.state.
 */
package com.peltadex.vkaudio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltadex.vkaudio.MainActivity;
import com.peltadex.vkaudio.R;
import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.music.MusicAdapter;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VkAudioArray;

import java.util.ArrayList;

public class MyAudioFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View musicView = inflater.inflate(R.layout.pager_music_list, container, false);
    final ListView musicListView = (ListView)musicView.findViewById(R.id.music_list);
    musicListView.setOnItemClickListener(new MusicItemClickListener());
        // The view is returned right after the request is started, and the rows appear only when
        // onComplete sets the adapter.
        VKRequest vkRequest = VKApi.audio().get();
        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                VkAudioArray audioArray = (VkAudioArray)response.parsedModel;
                ArrayList<Music> music_list = new ArrayList<>();
                // One flag per returned track, all false. state_i keeps flag i aligned with
                // music_list entry i.
                static_data.state = new boolean[audioArray.size()];
                int state_i = 0;
                for(VKApiAudio audio : audioArray){
                    music_list.add(new Music(audio.title,audio.artist,audio.url,String.valueOf(audio.duration)));
                    static_data.state[state_i] = false;
                    state_i++;

                }
                // musics, state and the adapter all come from the same reply, so a list position
                // indexes the matching track and flag.
                static_data.musics = music_list;
                static_data.musicAdapter = new MusicAdapter(MainActivity.ctx,music_list,static_data.state);
                musicListView.setAdapter(static_data.musicAdapter);
            }
        });
        return musicView;
    }
    /* the click listener for the music list: toggles the item's state */
    private class MusicItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // position is in range because state and the list's adapter were built from the same
            // reply. Before the reply arrives, the list has no adapter and so no rows to click.
            static_data.state[position] = !static_data.state[position];
            static_data.musicAdapter.notifyDataSetChanged();
        }
    }
}
