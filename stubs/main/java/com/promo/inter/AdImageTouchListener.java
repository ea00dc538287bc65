package com.promo.inter;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the promo interstitial library's image touch: a touch opens the first ad's page. */
public final class AdImageTouchListener implements View.OnTouchListener {
    private final InterAdPresenter presenter;

    public AdImageTouchListener(InterAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            presenter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InterAdManager.ads.get(0).url)));
        }
        return true;
    }
}
