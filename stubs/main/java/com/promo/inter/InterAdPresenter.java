package com.promo.inter;

import android.app.Activity;

/** Stand-in for the promo interstitial library's presenter: the activity that shows the ad and who hears it close. */
public final class InterAdPresenter {
    public Activity context;
    public CloseListener closeListener;

    public InterAdPresenter(Activity context) {
        this.context = context;
    }

    public interface CloseListener {
        void onClose();
    }
}
