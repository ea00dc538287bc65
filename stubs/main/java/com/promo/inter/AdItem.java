package com.promo.inter;

import android.graphics.Bitmap;

/** Stand-in for the promo interstitial library's ad: its id, its image and the page it links to. */
public final class AdItem {
    public String adId;
    public Bitmap image;
    public String url;
}
