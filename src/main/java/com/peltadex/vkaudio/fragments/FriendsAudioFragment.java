/*
 * Shows a two-page swipeable screen: the first page lists the user's VK friends, and the second
 * lists the audio of the friend picked there, where a tap toggles each track's selection. Tapping
 * a friend stores its id in selected_friend and advances the pager. The page-change listener then
 * requests that friend's audio and installs a MusicAdapter backed by static_data.musics and a
 * parallel static_data.state flag array. Returning to the first page clears the list, the flags
 * and the pick. The friend list is kept in static_data.friends, so it is fetched once and reused
 * by later page instances.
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
import com.peltadex.vkaudio.fragments.friends.Friend;
import com.peltadex.vkaudio.fragments.friends.FriendsAdapter;
import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.music.MusicAdapter;
import com.peltadex.vkaudio.google.SlidingTabLayout;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKUsersArray;
import com.vk.sdk.api.model.VkAudioArray;

import java.util.ArrayList;

public class FriendsAudioFragment extends Fragment {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Id of the picked friend; 0 means none, which makes the music page skip loading.
     */
    private int selected_friend = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_audio_playlist_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        FriendsAudioPagerAdapter adapter = new FriendsAudioPagerAdapter();
        viewPager.setAdapter(adapter);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(viewPager);

        // This listener, not instantiateItem, fills the music list, so the list stays empty until
        // a page change selects the music page.
        viewPager.addOnPageChangeListener(new MusicPageChangeListener());
    }

    class FriendsAudioPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is the friend list and position 1 the music list, and
            // getPageTitle and instantiateItem assume exactly these.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (o == view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabs = "";
            switch (position) {
                case 0:
                    tabs = getResources().getString(R.string.friends);
                    break;
                case 1:
                    tabs = getResources().getString(R.string.music);
                    break;
            }

            return tabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = null;

            switch (position) {
                case 0:
                    v = getActivity().getLayoutInflater().inflate(R.layout.pager_friends_list, container, false);
                    final ListView friendListView = (ListView) v.findViewById(R.id.friends_list);
                    friendListView.setOnItemClickListener(new FriendItemClickListener());
                    // The friends request runs only while static_data.friends is null; once it is
                    // filled, recreated pages reuse the cached list without a network call.
                    if (static_data.friends == null) {
                        VKRequest vkRequest = VKApi.friends().get(VKParameters.from("fields", "domain,photo_100"));
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                // The cache is filled only here, when the reply arrives, and the
                                // adapter is then set on the ListView captured from the page that
                                // sent the request.
                                static_data.friends = new ArrayList<Friend>();
                                VKUsersArray friendsList = (VKUsersArray) response.parsedModel;
                                // photo_100 is filled because it is named in the requested
                                // fields.
                                for (VKApiUserFull userFull : friendsList) {
                                    static_data.friends.add(new Friend(userFull.id, userFull.first_name, userFull.last_name, userFull.photo_100));
                                }
                                FriendsAdapter friendsAdapter = new FriendsAdapter(MainActivity.ctx, static_data.friends);
                                friendListView.setAdapter(friendsAdapter);
                            }
                        });

                    } else {
                        FriendsAdapter friendsAdapter = new FriendsAdapter(MainActivity.ctx, static_data.friends);
                        friendListView.setAdapter(friendsAdapter);
                    }
                    break;
                case 1:
                    v = getActivity().getLayoutInflater().inflate(R.layout.pager_music_list, container, false);
                    ListView musicListView = (ListView) v.findViewById(R.id.music_list);
                    // No adapter is set here; onPageSelected installs one when this page is
                    // selected.
                    musicListView.setOnItemClickListener(new MusicItemClickListener());
                    break;
            }

            // The view must be added to the container here and removed in destroyItem, as the
            // PagerAdapter contract requires.
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
    }

    private class MusicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes static_data.state, which onPageSelected sizes to the loaded track
            // list, so flag i belongs to track i; the adapter is refreshed to redraw the toggled
            // row.
            static_data.state[position] = !static_data.state[position];
            static_data.musicAdapter.notifyDataSetChanged();
        }
    }

    private class FriendItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position matches static_data.friends because the FriendsAdapter is built from that
            // same list.
            Friend selectedFriend = static_data.friends.get(position);
            selected_friend = selectedFriend.id;
            // From page 0 this moves to page 1, which fires onPageSelected(1) and starts loading
            // this friend's audio.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

    }

    private class MusicPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Found through the fragment's root view and captured by the callbacks below, which
            // set adapters on it once the reply arrives.
            final ListView musicList = (ListView) getView().findViewById(R.id.music_list);
            switch (i) {
                case 0:
                    ArrayList<Music> arrayListMusic = new ArrayList<Music>();
                    // Leaving for the friends page resets everything: an empty adapter with a
                    // zero-length flag array, no pick and no musics, so coming back without a new
                    // tap shows an empty list.
                    static_data.state = new boolean[0];
                    static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, arrayListMusic, static_data.state);
                    musicList.setAdapter(static_data.musicAdapter);
                    selected_friend = 0;
                    static_data.musics = null;
                    break;
                case 1:
                    // With no pick the page keeps its current adapter, which after a visit to page
                    // 0 is the empty one.
                    if (selected_friend != 0) {
                        // A reply that comes after the pick has changed is dropped.
                        final int requested = selected_friend;
                        VKRequest audioGetRequest = VKApi.audio().get(VKParameters.from("user_id", selected_friend));

                        audioGetRequest.executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                // Example: pick friend 5, swipe back (the pick resets to 0), then
                                // pick friend 7; a late reply for 5 has requested 5 and
                                // selected_friend 7, so it is ignored.
                                if (requested != selected_friend)
                                    return;

                                VkAudioArray vkAudioArray = (VkAudioArray) response.parsedModel;
                                ArrayList<Music> arrayListMusic = new ArrayList<Music>();
                                int state_i = 0;
                                // The flag array is sized to the reply and filled in the same
                                // order as the list, keeping state[i] paired with track i; every
                                // track starts unselected.
                                static_data.state = new boolean[vkAudioArray.size()];
                                for (VKApiAudio vkApiAudio : vkAudioArray) {
                                    arrayListMusic.add(new Music(vkApiAudio.title, vkApiAudio.artist, vkApiAudio.url, String.valueOf(vkApiAudio.duration)));

                                    static_data.state[state_i] = false;
                                    state_i++;
                                }
                                // musics, state and musicAdapter are replaced together here so
                                // they describe the same track list.
                                static_data.musics = arrayListMusic;
                                static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, arrayListMusic, static_data.state);
                                musicList.setAdapter(static_data.musicAdapter);
                            }

                            @Override
                            public void onError(VKError error) {
                                super.onError(error);
                                if (requested != selected_friend)
                                    return;
                                ArrayList<Music> arrayListMusic = new ArrayList<Music>();
                                // On a failed request the page shows an empty list, clears musics
                                // and shows the audio_hide message instead of the previous
                                // friend's tracks.
                                static_data.state = new boolean[0];
                                static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, arrayListMusic, static_data.state);
                                musicList.setAdapter(static_data.musicAdapter);
                                Toast.makeText(MainActivity.ctx, getString(R.string.audio_hide), Toast.LENGTH_SHORT).show();
                                static_data.musics = null;
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
