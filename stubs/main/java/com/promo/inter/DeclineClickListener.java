package com.promo.inter;

import android.app.Dialog;
import android.view.View;

/** Stand-in for the promo interstitial library's decline button: closes the ad, then tells the close listener. */
public final class DeclineClickListener implements View.OnClickListener {
    private final InterAdPresenter presenter;
    private final Dialog dialog;

    public DeclineClickListener(InterAdPresenter presenter, Dialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        presenter.closeListener.onClose();
    }
}
