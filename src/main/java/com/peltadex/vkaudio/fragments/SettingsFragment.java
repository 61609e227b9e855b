/*
 * Shows the current download folder and lets the user pick a new one. The button opens a directory
 * chooser dialog rooted at external storage. Choosing a folder updates the text, stores the path
 * in Settings, persists it and closes the dialog, while cancelling only closes it.
 */
package com.peltadex.vkaudio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peltadex.vkaudio.DirectoryChooserFragment;
import com.peltadex.vkaudio.MainActivity;
import com.peltadex.vkaudio.R;
import com.peltadex.vkaudio.Settings;

public class SettingsFragment extends Fragment {
    /* Dialog for check (choose) directory for downloading */
    DirectoryChooserFragment mDialog;
    /* Textview with Current Directory */
    TextView currentDirectoryTextView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_settings,container,false);
        currentDirectoryTextView = (TextView)view.findViewById(R.id.currentDirectoryTextView);
        // Shows the path held in Settings when the view is built.
        currentDirectoryTextView.setText(Settings.save_path);
        Button chooseDirectory = (Button)view.findViewById(R.id.buttonChooseDirectory);
        chooseDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each press and kept in mDialog so the callbacks below
                // can dismiss it.
                mDialog = DirectoryChooserFragment.newInstance("VK Audio", Environment.getExternalStorageDirectory().toString());
                mDialog.setDirectoryChooserListener(new DirectoryChooserFragment.OnFragmentInteractionListener() {
                    @Override
                    public void onSelectDirectory(@NonNull String path) {
                        currentDirectoryTextView.setText(path);
                        // The path is set before saveSettings so the stored value is the newly
                        // chosen folder.
                        Settings.save_path = path;
                        Settings.saveSettings();
                        Toast.makeText(MainActivity.ctx,R.string.directory_created,Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onCancelChooser() {
                        mDialog.dismiss();
                    }
                });
                // No tag is passed, so the dialog is not looked up by tag later.
                mDialog.show(getFragmentManager(), null);
            }
        });
        return view;
    }
}
