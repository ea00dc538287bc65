/*
 * Makes a fragment whose whole view is a TextView showing the title given to newInstance.
 */
package ixrafen.hdvideo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A page that shows the title it is made with. */
public class PageFragmentFactory extends Fragment {
    public static PageFragmentFactory newInstance(String title) {
        PageFragmentFactory fragment = new PageFragmentFactory();
        Bundle args = new Bundle();
        // The title goes into the arguments bundle rather than a field because Android keeps the
        // arguments when it re-creates the fragment with the empty constructor.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText(getArguments().getString("title"));
        return view;
    }
}
