package com.peltadex.vkaudio;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog to pick a folder: it shows the current folder and its sub-folders (a tap enters one),
 * Up, New folder, Select and Cancel, and tells its listener what was picked.
 */
public class DirectoryChooserFragment extends DialogFragment {
    private static final String ARG_NEW_DIRECTORY_NAME = "new_directory_name";
    private static final String ARG_INITIAL_DIRECTORY = "initial_directory";

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(@NonNull String path);

        void onCancelChooser();
    }

    private OnFragmentInteractionListener listener;
    private File currentDirectory;
    private TextView pathView;
    private ArrayAdapter<String> folders;

    public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEW_DIRECTORY_NAME, newDirectoryName);
        args.putString(ARG_INITIAL_DIRECTORY, initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDirectoryChooserListener(OnFragmentInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directory_chooser, container, false);
        pathView = (TextView) view.findViewById(R.id.chooser_path);
        folders = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView folderList = (ListView) view.findViewById(R.id.chooser_folders);
        folderList.setAdapter(folders);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                open(new File(currentDirectory, folders.getItem(position)));
            }
        });
        view.findViewById(R.id.chooser_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDirectory.getParentFile() != null) {
                    open(currentDirectory.getParentFile());
                }
            }
        });
        view.findViewById(R.id.chooser_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File created = new File(currentDirectory, getArguments().getString(ARG_NEW_DIRECTORY_NAME));
                created.mkdir();
                open(created);
            }
        });
        view.findViewById(R.id.chooser_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectDirectory(currentDirectory.getAbsolutePath());
            }
        });
        view.findViewById(R.id.chooser_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelChooser();
            }
        });
        open(new File(getArguments().getString(ARG_INITIAL_DIRECTORY)));
        return view;
    }

    /* Makes directory the current folder and lists its sub-folders by name */
    private void open(File directory) {
        currentDirectory = directory;
        pathView.setText(directory.getAbsolutePath());
        ArrayList<String> names = new ArrayList<String>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        folders.clear();
        folders.addAll(names);
    }
}
