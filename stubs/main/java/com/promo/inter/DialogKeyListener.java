package com.promo.inter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** Stand-in for the promo interstitial library's key handling: back does what decline does; other keys pass. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final DeclineClickListener decline;

    public DialogKeyListener(InterAdPresenter presenter, Dialog dialog) {
        decline = new DeclineClickListener(presenter, dialog);
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) decline.onClick(null);
        return true;
    }
}
