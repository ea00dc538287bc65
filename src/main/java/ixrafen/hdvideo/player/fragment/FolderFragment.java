/*
 * Reuses the video query but turns its rows into one entry per folder, in first-seen order,
 * labelled with its count: two videos in Holiday give "Holiday (2)".
 */
package ixrafen.hdvideo.player.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** Each folder that holds videos, with how many. */
public class FolderFragment extends AllVideoFragment {
    private final ArrayList<String> folders = new ArrayList<>();
    private final ArrayList<Integer> counts = new ArrayList<>();

    @Override
    void add(long id, String title, String folder) {
        int i = folders.indexOf(folder);
        if (i < 0) {
            i = folders.size();
            folders.add(folder);
            counts.add(0);
            names.add(folder);
        }
        counts.set(i, counts.get(i) + 1);
        names.set(i, folder + " (" + counts.get(i) + ")");
    }

    /**
     * Left empty because the inherited handler reads ids, which this add never fills.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
