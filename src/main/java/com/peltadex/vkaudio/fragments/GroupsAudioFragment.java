/*
 * Shows a two-page pager: a Groups page listing the user's communities and a Music page listing
 * the audio of the community picked there. The pager adapter builds both pages. It loads the
 * groups from the VK API once and keeps them in static_data.groups. A click on a group stores its
 * id in selected_group and moves to the Music page. The page change listener then requests that
 * community's audio and rebuilds the shared static_data.musics, state and musicAdapter. Going back
 * to the Groups page clears those shared fields and the pick, and clicking a track toggles its
 * flag in static_data.state.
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
import com.peltadex.vkaudio.fragments.groups.Group;
import com.peltadex.vkaudio.fragments.groups.GroupsAdapter;
import com.peltadex.vkaudio.fragments.music.Music;
import com.peltadex.vkaudio.fragments.music.MusicAdapter;
import com.peltadex.vkaudio.google.SlidingTabLayout;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiAudio;
import com.vk.sdk.api.model.VKApiCommunityArray;
import com.vk.sdk.api.model.VKApiCommunityFull;
import com.vk.sdk.api.model.VkAudioArray;

import java.util.ArrayList;

public class GroupsAudioFragment extends Fragment {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Id of the community picked on the Groups page. 0 means no pick, which makes the Music page
     * skip its request. It is set back to 0 each time the Groups page is selected.
     */
    private int selected_group;

    public GroupsAudioFragment(){
        selected_group = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groups_audio_fragment,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new GroupsAudioPagerAdapter());

        slidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(viewPager);

        // Page changes drive both the loading and the clearing of the music list, whether they
        // come from a swipe or from setCurrentItem in GroupItemClickListener.
        viewPager.addOnPageChangeListener(new MusicPageChangeListener());


    }

    /* the click listener for the Groups's page */
    private class GroupItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // The row position indexes static_data.groups directly. This holds because the groups
            // adapter is built from that same list.
            Group group = static_data.groups.get(position);
            // Stored before the page switch, because setCurrentItem fires onPageSelected, which
            // reads selected_group to decide what to fetch.
            selected_group = group.id;
            // From page 0 this moves to page 1, the Music page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private class MusicPageChangeListener implements ViewPager.OnPageChangeListener{
        /* Reaction on Page Changed */
        @Override
        public void onPageSelected(int position) {
            // The music list is looked up in the fragment's view on every page change, so both the
            // reset below and the request callbacks write into that ListView.
            ListView listView = (ListView)getView().findViewById(R.id.music_list);
            switch (position){
                /* If Page is Groups, show EMPTY musics list */
                case 0: {
                    // The old tracks are replaced by an empty list with a zero-length flag array,
                    // so no stale rows or flags survive on the Music page. musics is set to null
                    // rather than left empty.
                    ArrayList<Music> musics = new ArrayList<Music>();
                    static_data.state = new boolean[0];
                    static_data.musicAdapter = new MusicAdapter(MainActivity.ctx, musics, static_data.state);
                    listView.setAdapter(static_data.musicAdapter);
                    // Clearing the pick also makes any audio reply still in flight fail the
                    // requested check below, so it is dropped. Example: pick group 5, go back
                    // before the reply arrives, and since 5 != 0 the reply is ignored.
                    selected_group = 0;
                    static_data.musics = null;
                }
                    break;
                /* If Page is Music, make a request for list from group */
                case 1:{
                    // With no pick, for example after swiping straight to Music, no request is
                    // made and the list keeps whatever it already showed.
                    if(selected_group != 0){
                        // A reply that comes after the pick has changed is dropped.
                        final int requested = selected_group;
                        // The id is negated because the VK API addresses a community's audio by a
                        // negative owner id, so group 123 is asked for as owner_id -123.
                        VKRequest vkRequest = VKApi.audio().get(VKParameters.from("owner_id",selected_group*-1));
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener(){
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                if(requested != selected_group)
                                    return;
                                VkAudioArray audioArray = (VkAudioArray)response.parsedModel;
                                ArrayList<Music> music_list = new ArrayList<Music>();
                                // One flag per returned track, each starting false. state_i keeps
                                // flag i aligned with music_list entry i, and each track's
                                // duration is passed on as text.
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
                                if(requested != selected_group)
                                    return;
                                // On error the list is emptied the same way as when the Groups
                                // page is selected, and then a short toast is shown.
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
            // position stays within state because the list's current adapter was built from a
            // track list of the same length. After a reset, state has length 0 and the list has no
            // rows to click.
            static_data.state[position] = !static_data.state[position];
            // Redraws the rows after the flag flips.
            static_data.musicAdapter.notifyDataSetChanged();
        }
    }

    class GroupsAudioPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There are exactly two pages, 0 for Groups and 1 for Music. Every switch in this
            // class covers only these two.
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
                    title = getResources().getString(R.string.groups);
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
                /* Groups Page */
                case 0: {
                    // Inflated with attachToRoot set to false, because the view is added to the
                    // container once at the end of the method.
                    pageView = getActivity().getLayoutInflater().inflate(R.layout.pager_groups_list, container, false);
                    ListView groupsListView = (ListView)pageView.findViewById(R.id.groups_list);
                    /* Set Click Listener to Items to move page to Music's page */
                    groupsListView.setOnItemClickListener(new GroupItemClickListener());
                    // The groups are fetched only while static_data.groups is null. Once a reply
                    // has filled it, later page builds, even in a new fragment, reuse it without a
                    // request.
                    if(static_data.groups != null) {
                        GroupsAdapter groupsAdapter = new GroupsAdapter(MainActivity.ctx, static_data.groups);
                        groupsListView.setAdapter(groupsAdapter);
                    }
                    else
                    {
                        // Asks for up to 1000 communities. extended=1 requests full community
                        // objects, which are read below as VKApiCommunityFull for id, name and
                        // photo_100.
                        VKRequest vkRequest = VKApi.groups().get(VKParameters.from("count",1000,"extended",1));
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener(){
                            @Override
                            public void onComplete(VKResponse response) {
                                super.onComplete(response);
                                // A fresh list replaces the cache before it is filled, so the
                                // cache holds exactly this reply's groups.
                                static_data.groups = new ArrayList<Group>();
                                VKApiCommunityArray communityArray = (VKApiCommunityArray)response.parsedModel;
                                for(VKApiCommunityFull community : communityArray){
                                    static_data.groups.add(new Group(community.id,community.name,community.photo_100));
                                }
                                GroupsAdapter groupsAdapter = new GroupsAdapter(MainActivity.ctx,static_data.groups);
                                groupsListView.setAdapter(groupsAdapter);
                            }
                        });
                    }
                }
                    break;
                /* Music Page */
                case 1: {
                    // The Music page starts with no adapter. onPageSelected(1) fills it once a
                    // group has been picked.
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
