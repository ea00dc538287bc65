/*
 * Queries the media store for videos, lists their titles in a ListView and opens a tapped video's
 * content URI with ACTION_VIEW. show clears two parallel lists, fills them row by row through add,
 * then refreshes the adapter. names and ids must stay index-aligned, because onItemClick turns a
 * list position into an id by index. Subclasses reuse the query by overriding add or by calling
 * show with a filter text.
 */
package ixrafen.hdvideo.player.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** The device's videos by title; a tap opens one for viewing. */
public class AllVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<Long> ids = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // The adapter wraps names itself, so changes to that list appear only after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        show(null);
    }

    /** Lists the videos whose title holds text: all of them for null, none for an empty text. */
    void show(String text) {
        names.clear();
        ids.clear();
        // Without read permission the lists stay empty for this call, and the permission is
        // requested with request code 1.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else if (!"".equals(text)) {
            // The text is passed as a selection argument wrapped in %, so it matches anywhere in
            // the title: "it" matches "City Lights". A typed % or _ also acts as a wildcard. Rows
            // come back sorted by title.
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                    text == null ? null : MediaStore.Video.Media.TITLE + " LIKE ?",
                    text == null ? null : new String[]{"%" + text + "%"},
                    MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                add(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    void add(long id, String title, String folder) {
        // Only the id and title are kept here; FolderFragment's override uses the folder.
        ids.add(id);
        names.add(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids.get(position))));
    }
}
