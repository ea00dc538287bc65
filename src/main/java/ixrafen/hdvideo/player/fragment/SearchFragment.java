/*
 * Stacks an EditText above the inherited video list and re-runs the title query after every edit.
 * An empty field lists nothing rather than everything, because show treats an empty text as
 * matching nothing.
 */
package ixrafen.hdvideo.player.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A text field over the videos whose title holds the typed text. */
public class SearchFragment extends AllVideoFragment implements TextWatcher {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first so the list and its adapter exist before any text change calls show.
        View list = super.onCreateView(inflater, container, savedInstanceState);
        EditText field = new EditText(getContext());
        field.setHint("Search videos");
        field.addTextChangedListener(this);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(field);
        layout.addView(list);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts empty instead of showing the parent's full list.
        show("");
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs once per edit. Clearing the field passes an empty string, which empties the list
        // again.
        show(text.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
