package ixrafen.hdvideo.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One promo app in the dialogs' grid: its icon and name. */
public final class AdViewHolder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView title;

    public AdViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
    }
}
